/*
 * Converts between a zone's stored source link and its JSON form in both directions. asJson
 * attaches a source JSON that the caller has already built, and asEntity binds the link to the
 * property id passed in.
 */
package com.dortedex.aam.admin.mapper;

import com.dortedex.aam.admin.api.json.SourceJson;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.api.json.ZoneSourceJson;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;

import org.springframework.stereotype.Component;

@Component
public class ZoneSourceMapper {

    public ZoneSourceJson asJson(AamPropSource propSource, SourceJson sourceJson) {
        ZoneSourceJson result = new ZoneSourceJson();
        result.setId(propSource.getId());
        result.setSourceId(propSource.getSourceid());
        // The numeric priority is reduced to its group, so the exact value does not reach the
        // JSON.
        result.setPriorityGroup(SourcePriorityGroup.priorityGroup(propSource.getPriority()));
        result.setEnabled(propSource.getEnableEnum());
        result.setMuted(propSource.getMuteEnum());
        result.setSource(sourceJson);
        return result;
    }

    public AamPropSource asEntity(ZoneSourceJson zoneSource, int propId) {
        AamPropSource propSource = new AamPropSource();
        propSource.setId(zoneSource.getId());
        propSource.setPropid(propId);
        propSource.setSourceid(zoneSource.getSourceId());
        propSource.setEnableEnum(zoneSource.getEnabled());
        propSource.setMuteEnum(zoneSource.getMuted());
        // Priority is always stored as 0 here, because the JSON's priority group is not read back
        // into the entity.
        propSource.setPriority(0);
        return propSource;
    }
}
