/*
 * Turns one raw zone–source row from the property-source DAO into its JSON view. It copies the
 * identifiers and names, and it derives the zone type enum, the priority group and two presence
 * flags from the row's raw values.
 */
package com.dortedex.aam.admin.mapper;

import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.api.json.ZoneSourceGlobJson;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.util.EnumAUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import org.springframework.stereotype.Component;

@Component
public class ZoneSourceGlobMapper {

    /**
     * Counts become flags: a row with schedsCount 3 and ctrlsCount 0 gives hasScheduler true and
     * hasControlFunc false.
     */
    public ZoneSourceGlobJson asJson(AamPropSourceDao.ZoneSourceGlobRaw zoneSourceRaw) {
        return ZoneSourceGlobJson.builder()
                .id(zoneSourceRaw.getId())
                .sourceId(zoneSourceRaw.getSourceId())
                .sourceName(zoneSourceRaw.getSourceName())
                .contentZoneId(zoneSourceRaw.getZoneId())
                .zoneType(EnumAUtil.getEnum(NetspkEAamZoneType.class, zoneSourceRaw.getZoneType()))
                .zoneName(zoneSourceRaw.getZoneName())
                .priorityGroup(SourcePriorityGroup.priorityGroup(zoneSourceRaw.getPriority()))
                .precedingId(zoneSourceRaw.getPrecedingId())
                .hasScheduler(zoneSourceRaw.getSchedsCount() > 0)
                .hasControlFunc(zoneSourceRaw.getCtrlsCount() > 0)
                .build();
    }
}
