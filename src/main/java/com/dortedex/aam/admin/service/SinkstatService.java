/*
 * Reads the statistics of every sink or of one, and zeroes chosen counters.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.ResetSinkstatJson;
import com.dortedex.aam.admin.api.json.SinkstatJson;

import java.util.List;

/**
 * Statistics of the sinks. A sink without statistics raises NoRecordException.
 */
public interface SinkstatService {

	List<SinkstatJson> getSinkstats();

	SinkstatJson getSinkstat(Integer sinkId);

	/**
	 * Only the counters flagged true in the body are zeroed.
	 */
	void resetSinkstat(Integer sinkId, ResetSinkstatJson resetSinkstatJson);

	void resetAllSinkstats(ResetSinkstatJson resetSinkstatJson);
}
