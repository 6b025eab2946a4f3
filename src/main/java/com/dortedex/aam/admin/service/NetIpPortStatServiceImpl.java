/*
 * Serves the port list from NetIpPortStatDao and schedules its refresh by inserting an
 * aam_maintenance command row. updateUsedPorts and isUpdateIpPortCommand share the command code,
 * so a caller holding a maintenance id can tell whether that id is this rescan.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.IpPortStatJson;
import com.dortedex.aam.admin.db.model.sub.AamMaintenance;
import com.dortedex.aam.admin.orm.dao.AamMaintenanceDao;
import com.dortedex.aam.admin.orm.dao.NetIpPortStatDao;

import cz.nn.nnmapper.exception.NoRecordException;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class NetIpPortStatServiceImpl implements NetIpPortStatService {

	/**
	 * aam_maintenance.command of a rescan of the ports in use; state 1 = scheduled, and the core
	 * sets 2 when it has written the ports.
	 */
	static final int UPDATE_IP_PORT_COMMAND = 14;
	private static final int STATE_SCHEDULED = 1;

	private final NetIpPortStatDao netIpPortStatDao;
	private final AamMaintenanceDao aamMaintenanceDao;

	public NetIpPortStatServiceImpl(NetIpPortStatDao netIpPortStatDao, AamMaintenanceDao aamMaintenanceDao) {
		this.netIpPortStatDao = netIpPortStatDao;
		this.aamMaintenanceDao = aamMaintenanceDao;
	}

	@Override
	public List<IpPortStatJson> getUsedPorts() {
		// Each stored row maps one to one onto an IpPortStatJson. An emptied table, as left by
		// updateUsedPorts, gives an empty list.
		return netIpPortStatDao.getIpPortStats().stream()
				.map(stat -> new IpPortStatJson(stat.getId(), stat.getNodeid(), stat.getAddrid(), stat.getProtocol(),
						stat.getPort(), stat.getRange(), stat.getOwn(), stat.getUpdate()))
				.collect(Collectors.toList());
	}

	@Override
	@Transactional
	public void updateUsedPorts() {
		// The truncate and the insert share one transaction, so an insert that fails with a
		// runtime exception leaves the old list in place.
		netIpPortStatDao.truncate();
		AamMaintenance command = new AamMaintenance();
		command.setCommand(UPDATE_IP_PORT_COMMAND);
		command.setState(STATE_SCHEDULED);
		aamMaintenanceDao.create(command);
	}

	@Override
	public boolean isUpdateIpPortCommand(Integer id) {
		try {
			// A maintenance id with no row is answered with false rather than an error.
			return aamMaintenanceDao.getById(id).getCommand() == UPDATE_IP_PORT_COMMAND;
		} catch (NoRecordException e) {
			return false;
		}
	}
}
