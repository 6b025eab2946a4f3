package com.dortedex.aam.admin.publicapi;

import com.dortedex.aam.admin.publicapi.device.DeviceJson;
import com.dortedex.aam.admin.publicapi.sinkstat.SinkstatJson;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Page;

/**
 * Turns the web API's JSON into the public API's.
 */
public final class JsonTransformer {

    private JsonTransformer() {
    }

    public static Page<DeviceJson> transformPageToPublic(Page<com.dortedex.aam.admin.api.json.DeviceJson> devices) {
        return devices.map(JsonTransformer::transformDeviceToPublic);
    }

    public static DeviceJson transformDeviceToPublic(com.dortedex.aam.admin.api.json.DeviceJson device) {
        DeviceJson json = new DeviceJson();
        BeanUtils.copyProperties(device, json);
        return json;
    }

    /**
     * The ids become text; the other properties are copied.
     */
    public static SinkstatJson transformSinkStatToPublic(com.dortedex.aam.admin.api.json.SinkstatJson sinkstat) {
        SinkstatJson json = new SinkstatJson();
        BeanUtils.copyProperties(sinkstat, json);
        json.setSinkid(String.valueOf(sinkstat.getSinkid()));
        json.setSourceid(sinkstat.getSourceid() == null ? null : String.valueOf(sinkstat.getSourceid()));
        return json;
    }
}
