/*
 * It holds no codes of its own, only the three constant names.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.device;

/**
 * The device status a device list is filtered by (aam_dev.status, NetspkEAamStatus of the same
 * name).
 */
public enum SpkStatusFilter {
  ONLINE, OFFLINE, UNKNOWN
}
