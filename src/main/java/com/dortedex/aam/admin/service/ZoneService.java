/*
 * Declares the operations for zones and the sources attached to them. These are typed listings,
 * creation returning the new integer id, lookups, three ways to update a zone, and source
 * priority. Zone-scoped source calls take the zone id along with the source id. The priority and
 * glob calls parallel those in SourceService, sharing SourcePriorityGroup and ZoneSourceGlobJson.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.DeviceJson;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.api.json.ZoneCreateData;
import com.dortedex.aam.admin.api.json.ZoneJson;
import com.dortedex.aam.admin.api.json.ZoneSourceGlobJson;
import com.dortedex.aam.admin.api.json.ZoneSourceJson;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.util.HashMap;
import java.util.List;

import javax.json.JsonMergePatch;
import javax.json.JsonPatch;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ZoneService {

    Page<ZoneJson> listZones(NetspkEAamZoneType type, Pageable pageable, String nameQuery);

    /**
     * This is the same listing as above, but the filters come as a map of names to single values
     * instead of a query string.
     */
    Page<ZoneJson> listZones(NetspkEAamZoneType type, HashMap<String, String> params, Pageable pageable);

    int createZone(ZoneCreateData data);

    /**
     * Returns nothing, so any outcome can reach the caller only through an exception or a side
     * effect. getZoneSourceSimple has the same shape.
     */
    void getZoneSimple(int zoneId);

    ZoneJson getZone(int id);

    Page<DeviceJson> listZoneDevices(Pageable pageable, int id);
    
    Page<DeviceJson> listZoneDevicesRec(Pageable pageable, int zoneId);

    /**
     * updateZone takes a whole ZoneJson. mergeZone takes a JSON merge patch, whose given fields
     * replace the current ones or, when null, remove them. patchZone takes an ordered list of JSON
     * Patch operations. Each of the three also takes the zone type.
     */
    void updateZone(final int zoneId, final NetspkEAamZoneType type, final ZoneJson data);

    void mergeZone(final int zoneId, final NetspkEAamZoneType type, final JsonMergePatch mergePatch);

    void patchZone(final int zoneId, final NetspkEAamZoneType type, final JsonPatch patch);

    void deleteZone(final int id);

    int findMaxChildZoneDepth(int zoneId, NetspkEAamZoneType zoneType);

    Page<ZoneSourceJson> listZoneSources(int zoneId, Pageable pageable);

    int createZoneSource(int zoneId, ZoneSourceJson zoneSourceJson);

    void getZoneSourceSimple(int zoneId, int sourceId);

    ZoneSourceJson getZoneSource(int zoneId, int sourceId);

    void deleteZoneSource(int zoneId, int sourceId);

    void updateZoneSource(int zoneId, int sourceId, ZoneSourceJson data);

    void mergeZoneSource(int zoneId, int sourceId, JsonMergePatch mergePatch);

    List<ZoneSourceGlobJson> listZoneSourcesGlob(NetspkEAamSourceCategory category);

    void setPriorityGroup(final int propSourceId, final SourcePriorityGroup priorityGroup, final NetspkEAamSourceCategory category);

    /**
     * Two overloads exist: this one names the zone as well as the zone source, and the next takes
     * the zone source id alone.
     */
    boolean zoneSourceCanBeDeleted(int zoneId, int zoneSourceId);

    boolean zoneSourceCanBeDeleted(int zoneSourceId);
}
