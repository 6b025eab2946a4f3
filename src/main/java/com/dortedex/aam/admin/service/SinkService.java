package com.dortedex.aam.admin.service;

/**
 * Assignment of device sinks to zones (aam_zone_sink).
 */
public interface SinkService {

	/**
	 * NoRecordException when the zone or the sink does not exist.
	 */
	void assignSinkToZone(Integer zoneId, Integer sinkId);

	/**
	 * NoRecordException when the sink is not in the zone.
	 */
	void deleteSinkFromZone(Integer zoneId, Integer sinkId);
}
