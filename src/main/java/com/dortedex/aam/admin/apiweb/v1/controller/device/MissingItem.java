/*
 * A plain enum with no codes; values are compared by constant.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.device;

/**
 * A column of the device list left unpopulated: the device has no IP address, or one of its sinks
 * has no stream.
 */
public enum MissingItem {
  IP_ADDRESS, STREAM
}
