/*
 * Maps AamDevSinkStat rows to SinkstatJson and writes resets back through AamDevSinkStatDao. Both
 * reset paths share reset, which clears the requested counters and then saves the row once.
 * resetAllSinkstats wraps the whole sweep in one transaction, while resetSinkstat saves its single
 * row without one.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.ResetSinkstatJson;
import com.dortedex.aam.admin.api.json.SinkstatJson;
import com.dortedex.aam.admin.db.model.sub.AamDevSinkStat;
import com.dortedex.aam.admin.orm.dao.AamDevSinkStatDao;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SinkstatServiceImpl implements SinkstatService {

	private final AamDevSinkStatDao aamDevSinkStatDao;

	public SinkstatServiceImpl(AamDevSinkStatDao aamDevSinkStatDao) {
		this.aamDevSinkStatDao = aamDevSinkStatDao;
	}

	@Override
	public List<SinkstatJson> getSinkstats() {
		return aamDevSinkStatDao.getAll().stream().map(SinkstatServiceImpl::toJson).collect(Collectors.toList());
	}

	@Override
	public SinkstatJson getSinkstat(Integer sinkId) {
		return toJson(aamDevSinkStatDao.get(sinkId));
	}

	@Override
	public void resetSinkstat(Integer sinkId, ResetSinkstatJson resetSinkstatJson) {
		// The row is looked up first, so an unknown sink fails before anything is written.
		reset(aamDevSinkStatDao.get(sinkId), resetSinkstatJson);
	}

	@Override
	@Transactional
	public void resetAllSinkstats(ResetSinkstatJson resetSinkstatJson) {
		// All rows share one transaction, so a save failing with a runtime exception rolls back
		// the counters already cleared for other sinks.
		aamDevSinkStatDao.getAll().forEach(stat -> reset(stat, resetSinkstatJson));
	}

	private void reset(AamDevSinkStat stat, ResetSinkstatJson reset) {
		// Boolean.TRUE.equals treats null and false alike, so a body of all nulls clears nothing
		// yet still saves the row as it was.
		if (Boolean.TRUE.equals(reset.getRx())) {
			stat.setRx(0);
		}
		if (Boolean.TRUE.equals(reset.getLost())) {
			stat.setLost(0);
		}
		if (Boolean.TRUE.equals(reset.getResync())) {
			stat.setResync(0);
		}
		if (Boolean.TRUE.equals(reset.getOverrun())) {
			stat.setOverrun(0);
		}
		if (Boolean.TRUE.equals(reset.getUnderrun())) {
			stat.setUnderrun(0);
		}
		if (Boolean.TRUE.equals(reset.getCorrection())) {
			stat.setCorrection(0);
		}
		aamDevSinkStatDao.save(stat);
	}

	private static SinkstatJson toJson(AamDevSinkStat stat) {
		SinkstatJson json = new SinkstatJson();
		json.setSinkid(stat.getSinkid());
		json.setNodeid(stat.getNodeid());
		json.setSourceid(stat.getSourceid());
		// The stored volume is exposed under the name gain.
		json.setGain(stat.getVolume());
		json.setMute(stat.getMute());
		json.setIpaddr(stat.getIpaddr());
		json.setLatency(stat.getLatency());
		json.setRx(stat.getRx());
		json.setLost(stat.getLost());
		json.setResync(stat.getResync());
		json.setOverrun(stat.getOverrun());
		json.setUnderrun(stat.getUnderrun());
		json.setCorrection(stat.getCorrection());
		json.setAvrdelay(stat.getAvrdelay());
		json.setUpdatetime(stat.getUpdatetime());
		json.setConnecttime(stat.getConnecttime());
		json.setStreamType(stat.getStreamtypeEnum());
		return json;
	}
}
