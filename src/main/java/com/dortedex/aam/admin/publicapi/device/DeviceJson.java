package com.dortedex.aam.admin.publicapi.device;

/**
 * A managed device as the public API shows it.
 */
public class DeviceJson extends com.dortedex.aam.admin.api.json.DeviceJson {
}
