/*
 * Maps the internal web-API JSON to the public API's JSON and back. Internal integer ids become
 * strings on the way out and are parsed back on the way in, and internal three-state flags become
 * nullable booleans. Page mappers apply the single-item methods element by element. Inbound source
 * selections copy only the fields the client actually sent.
 */
package com.dortedex.aam.admin.publicapi;

import com.dortedex.aam.admin.api.json.ContentZoneJson;
import com.dortedex.aam.admin.api.json.PhysZoneJson;
import com.dortedex.aam.admin.api.json.SourceSelectionJson;
import com.dortedex.aam.admin.api.json.ZoneCreateData;
import com.dortedex.aam.admin.api.json.ZoneJson;
import com.dortedex.aam.admin.api.json.ZoneSourceJson;
import com.dortedex.aam.admin.publicapi.device.DeviceJson;
import com.dortedex.aam.admin.publicapi.sinkstat.SinkstatJson;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Page;

/**
 * Turns the web API's JSON into the public API's.
 */
public final class JsonTransformer {

    /**
     * Only static helpers, so no instances are created.
     */
    private JsonTransformer() {
    }

    public static Page<DeviceJson> transformPageToPublic(Page<com.dortedex.aam.admin.api.json.DeviceJson> devices) {
        // Page.map keeps the paging metadata and converts each element.
        return devices.map(JsonTransformer::transformDeviceToPublic);
    }

    public static DeviceJson transformDeviceToPublic(com.dortedex.aam.admin.api.json.DeviceJson device) {
        DeviceJson json = new DeviceJson();
        // Properties with the same name and a compatible type are copied, and all others are left
        // at their defaults.
        BeanUtils.copyProperties(device, json);
        return json;
    }

    /**
     * The ids become text; the other properties are copied.
     */
    public static SinkstatJson transformSinkStatToPublic(com.dortedex.aam.admin.api.json.SinkstatJson sinkstat) {
        SinkstatJson json = new SinkstatJson();
        // copyProperties skips properties whose types differ, so the text ids are set by hand
        // afterwards.
        BeanUtils.copyProperties(sinkstat, json);
        json.setSinkid(String.valueOf(sinkstat.getSinkid()));
        // A missing source stays null instead of becoming the text "null".
        json.setSourceid(sinkstat.getSourceid() == null ? null : String.valueOf(sinkstat.getSourceid()));
        return json;
    }

    /**
     * Public ids are the internal ones as text; anything else is an IllegalArgumentException.
     */
    public static int transformIdFromPublic(String id) {
        // Integer.parseInt throws NumberFormatException, a subclass of IllegalArgumentException.
        // "12" gives 12, while "abc", " 12" and null all throw.
        return Integer.parseInt(id);
    }

    public static Page<PhysZoneJson> transformPhysZonesPageToPublic(Page<ZoneJson> zones) {
        return zones.map(JsonTransformer::transformPhysZoneToPublic);
    }

    public static PhysZoneJson transformPhysZoneToPublic(ZoneJson zone) {
        PhysZoneJson json = new PhysZoneJson();
        json.setId(String.valueOf(zone.getId()));
        json.setName(zone.getName());
        // A null parent stays null, and parent 7 becomes "7".
        json.setParentZoneId(Objects.toString(zone.getParentZoneId(), null));
        // Null stays null and TRUE becomes true. Both FALSE and DEFAULT become false here, unlike
        // toBoolean, which maps DEFAULT to null.
        json.setHasMulticast(zone.getHasMulticast() == null ? null : zone.getHasMulticast() == NetspkEAamDefaultBool.TRUE);
        return json;
    }

    public static ZoneCreateData transformToPhysZoneCreateData(PhysZoneJson zone) {
        // The parent id is parsed, so a non-numeric parent throws before anything is created.
        ZoneCreateData data = createData(zone.getName(), NetspkEAamZoneType.PHYSICAL, zone.getParentZoneId());
        // When the flag is absent, the create data's multicast field is left unset rather than
        // forced to FALSE.
        if (zone.getHasMulticast() != null) {
            data.setHasMulticast(zone.getHasMulticast() ? NetspkEAamDefaultBool.TRUE : NetspkEAamDefaultBool.FALSE);
        }
        return data;
    }

    public static Page<ContentZoneJson> transformContZonesPageToPublic(Page<ZoneJson> zones) {
        return zones.map(JsonTransformer::transformContZoneToPublic);
    }

    /**
     * Content zones carry no multicast flag, so only id, name and parent are mapped.
     */
    public static ContentZoneJson transformContZoneToPublic(ZoneJson zone) {
        ContentZoneJson json = new ContentZoneJson();
        json.setId(String.valueOf(zone.getId()));
        json.setName(zone.getName());
        json.setParentZoneId(Objects.toString(zone.getParentZoneId(), null));
        return json;
    }

    public static ZoneCreateData transformToContZoneCreateData(ContentZoneJson zone) {
        return createData(zone.getName(), NetspkEAamZoneType.CONTENT, zone.getParentZoneId());
    }

    private static ZoneCreateData createData(String name, NetspkEAamZoneType type, String parentZoneId) {
        ZoneCreateData data = new ZoneCreateData();
        data.setName(name);
        data.setType(type);
        // A null parent stays null, and any other value must parse as an integer.
        data.setParentZoneId(parentZoneId == null ? null : transformIdFromPublic(parentZoneId));
        return data;
    }

    public static Page<SourceSelectionJson> transformZoneSourcesPageToPublic(Page<ZoneSourceJson> zoneSources, String zoneId) {
        // ZoneSourceJson has no zone id, so the caller's zoneId is stamped on every mapped
        // element.
        return zoneSources.map(zoneSource -> {
            SourceSelectionJson json = transformZoneSourceToPublic(zoneSource);
            json.setContentZoneId(zoneId);
            return json;
        });
    }

    public static SourceSelectionJson transformZoneSourceToPublic(ZoneSourceJson zoneSource) {
        SourceSelectionJson json = new SourceSelectionJson();
        json.setId(String.valueOf(zoneSource.getId()));
        // The source id is turned into text in the same way as the selection id.
        json.setSourceId(String.valueOf(zoneSource.getSourceId()));
        json.setPriorityGroup(zoneSource.getPriorityGroup());
        // Flags go through toBoolean, so DEFAULT reaches the public side as null.
        json.setEnabled(toBoolean(zoneSource.getEnabled()));
        json.setMuted(toBoolean(zoneSource.getMuted()));
        json.setQueueable(zoneSource.getQueueable());
        return json;
    }

    /**
     * Only the fields the public JSON was given are set.
     */
    public static ZoneSourceJson transformSourceSelectionFromPublic(SourceSelectionJson sourceSelection) {
        // Fields the client did not send stay null in the result.
        ZoneSourceJson json = new ZoneSourceJson();
        if (sourceSelection.isDirtyField(SourceSelectionJson.Fields.sourceId)) {
            // A sent source id is parsed, so non-numeric text throws.
            json.setSourceId(transformIdFromPublic(sourceSelection.getSourceId()));
        }
        if (sourceSelection.isDirtyField(SourceSelectionJson.Fields.priorityGroup)) {
            json.setPriorityGroup(sourceSelection.getPriorityGroup());
        }
        if (sourceSelection.isDirtyField(SourceSelectionJson.Fields.enabled)) {
            // An explicitly sent null becomes DEFAULT, while an absent field stays null.
            json.setEnabled(toDefaultBool(sourceSelection.getEnabled()));
        }
        if (sourceSelection.isDirtyField(SourceSelectionJson.Fields.muted)) {
            json.setMuted(toDefaultBool(sourceSelection.getMuted()));
        }
        if (sourceSelection.isDirtyField(SourceSelectionJson.Fields.queueable)) {
            json.setQueueable(sourceSelection.getQueueable());
        }
        return json;
    }

    private static Boolean toBoolean(NetspkEAamDefaultBool value) {
        // Null and DEFAULT give null, TRUE gives true and FALSE gives false.
        return value == null || value == NetspkEAamDefaultBool.DEFAULT ? null : value == NetspkEAamDefaultBool.TRUE;
    }

    private static NetspkEAamDefaultBool toDefaultBool(Boolean value) {
        // This is the inverse of toBoolean. Null gives DEFAULT, so DEFAULT survives a round trip
        // out and back.
        return value == null ? NetspkEAamDefaultBool.DEFAULT : value ? NetspkEAamDefaultBool.TRUE : NetspkEAamDefaultBool.FALSE;
    }
}
