/*
 * Records test tone requests as rows in the maintenance table and reads them back. createCommand
 * writes a set ident row with the sink and tone length. getCommand turns a row's state into a
 * handled flag and adds the sink's device id. isSetIdentCommand checks a row's command code.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.TestToneData;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.TestToneEvent;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamMaintenance;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamMaintenanceDao;

import cz.nn.nnmapper.exception.NoRecordException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("testToneService")
public class TestToneServiceImpl implements TestToneService {

	private static final Logger log = LoggerFactory.getLogger(TestToneServiceImpl.class);

	private final AamMaintenanceDao aamMaintenanceDao;

	private final AamDevSinkDao aamDevSinkDao;

	public TestToneServiceImpl(AamMaintenanceDao aamMaintenanceDao, AamDevSinkDao aamDevSinkDao) {
		this.aamMaintenanceDao = aamMaintenanceDao;
		this.aamDevSinkDao = aamDevSinkDao;
	}

	@Override
	public void createCommand(TestToneData data) {
		AamMaintenance aamMaintenance = new AamMaintenance();
		// command 13 = set ident, state 1 = scheduled
		aamMaintenance.setCommand(13);
		aamMaintenance.setState(1);
		// The generic integer columns carry the payload: int1 holds the sink id and int2 the tone
		// length, so readers of the row must use this mapping.
		aamMaintenance.setInt1(data.getSinkId());
		aamMaintenance.setInt2(data.getToneLength());
		aamMaintenanceDao.create(aamMaintenance);
	}

	@Override
	public TestToneEvent getCommand(int sinkId) {
		// The sink id passed in is used as the row key. With no row found, the status is false.
		AamMaintenance aamMaintenance = aamMaintenanceDao.getOne(sinkId);
		TestToneEvent testToneEvent = new TestToneEvent();
		testToneEvent.setSinkId(sinkId);
		// state 2 = handled
		testToneEvent.setStatus(aamMaintenance == null? false : aamMaintenance.getState().intValue() == 2);

		// The device id comes from the sink record, not from the maintenance row.
		AamDevSink aamDevSink = aamDevSinkDao.getAamDevSink(sinkId);
		testToneEvent.setDeviceId(aamDevSink.getDevid());
		return testToneEvent;
	}

	@Override
	public boolean isSetIdentCommand(int id) {
		AamMaintenance aamMaintenance;
		try{
			// A missing row raises NoRecordException, which becomes false. An unknown id and a row
			// with another command therefore give the same answer.
			aamMaintenance = aamMaintenanceDao.getById(id);
		} catch (NoRecordException ex) {
			return false;
		}
		return aamMaintenance.getCommand().intValue() == 13;
	}
}
