/*
 * Keeps aam_zone_sink rows through a Relation bound to AamZoneSink, each row keyed by the zoneid
 * and sinkid pair.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.db.model.sub.AamZoneSink;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SinkServiceImpl implements SinkService {

	private final DSConf dsConf;

	private final Relation<AamZoneSink> relation = new Relation<>(AamZoneSink.class);

	public SinkServiceImpl(DSConf dsConf) {
		this.dsConf = dsConf;
	}

	@Override
	public void assignSinkToZone(Integer zoneId, Integer sinkId) {
		// Saves only when no row with the pair exists, so a repeated assignment leaves the table
		// as it was.
		if (relation.loadManyByFields(dsConf, Map.of("zoneid", zoneId, "sinkid", sinkId)).isEmpty()) {
			AamZoneSink zoneSink = new AamZoneSink();
			zoneSink.setZoneid(zoneId);
			zoneSink.setSinkid(sinkId);
			relation.save(dsConf, zoneSink);
		}
	}

	@Override
	public void deleteSinkFromZone(Integer zoneId, Integer sinkId) {
		// Checking first turns a missing pair into NoRecordException; the delete then removes
		// every row with the pair.
		if (relation.loadManyByFields(dsConf, Map.of("zoneid", zoneId, "sinkid", sinkId)).isEmpty()) {
			throw new NoRecordException("Sink " + sinkId + " is not in zone " + zoneId);
		}
		relation.deleteManyByFields(dsConf, Map.of("zoneid", zoneId, "sinkid", sinkId));
	}
}
