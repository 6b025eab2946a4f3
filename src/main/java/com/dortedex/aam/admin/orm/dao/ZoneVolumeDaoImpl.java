/*
 * Resets the volume of one audio category to its default for every physical zone nested below a
 * given zone, all in one SQL update. A recursive query walks aam_zone_bind downward from the zone
 * and selects the zone-owned aam_prop rows of those zones. The update then copies defvolume into
 * volume on their aam_prop_category rows for the category.
 */
package com.dortedex.aam.admin.orm.dao;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.RsCommand;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

@Repository
public class ZoneVolumeDaoImpl implements ZoneVolumeDao {
	
	private static final Logger log = LoggerFactory.getLogger(ZoneVolumeDaoImpl.class);
	
	// recursively collects all physical subzones of the given zone (excluding the zone itself)
	 private static final String SQL_RESET_VOLUME_SUBZONES_TPL = ""
		+ "update aam_prop_category "
		+ " set volume=defvolume "
		+ " where categoryid = :categoryId and propid in   "
		+ "(select id from aam_prop where objecttype=:objectType and objectid in ("
		+ "    with recursive ids(id) as (\n"
		+ "      select id from aam_zone where id = :zoneId and \"type\" = :zoneType\n"
		+ "    union \n"
		+ "      select azb.childid from aam_zone az \n"
		+ "        join aam_zone_bind azb on az.\"type\" = :zoneType and az.id = azb.childid \n"
		+ "        join ids on ids.id = azb.zoneid \n"
		+ "    ) select id from ids where id <> :zoneId\n"
		+ " ))";
	
	private final DSConf dsConf;
	
	public ZoneVolumeDaoImpl(DSConf dsConf) {
		this.dsConf = dsConf;
	}

	@Override
	public void resetVolumeForZonesInZone(int zoneId, int categoryId) {
		// zoneType limits both the start zone and each descendant to physical zones. A
		// non-physical start zone gives an empty set and updates nothing, and the walk stops at
		// any non-physical child. objectType keeps only props owned by zones.
		Map<String, Object> params = Map.of(
				"zoneId", zoneId,
				"objectType", NetspkEAamPropType.ZONE.getCode(),
				"zoneType", NetspkEAamZoneType.PHYSICAL.getCode(),
				"categoryId", categoryId);
		
		// Runs as a single statement. The start zone is excluded by the id <> :zoneId filter.
		// UNION drops repeated ids, so a zone reached by two paths is handled once.
		RsCommand.execute(dsConf, SQL_RESET_VOLUME_SUBZONES_TPL, params);
	}

}
