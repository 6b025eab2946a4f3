/*
 * Describes one device for the JSON API: its custom and discovered names, address, type, status
 * and firmware, plus a nested list of its sinks. Lombok supplies a getter and setter per field, so
 * each field is filled on its own.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDevType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A managed device with its sinks.
 */
@Getter @Setter public class DeviceJson {

  @Schema(example = "00:0a:95:9d:68:31", description = "MAC address of device") private String mac;

  @Schema(example = "Name 1", description = "Custom name of device") private String name;

  @Schema(example = "AXIS C1004-E", description = "Name of device as discovered") private String nameDis;

  @Schema(example = "10.20.30.40", description = "IP address of device") private String ipAddress;

  @Schema(example = "SPEAKER", description = "Type of device") private NetspkEAamDevType type;

  @Schema(example = "ONLINE", description = "Status of device") private NetspkEAamStatus status;

  @Schema(example = "1.2.3", description = "Firmware version of device") private String fwVersion;

  /**
   * The list has no initializer, so it stays null until it is set.
   */
  @Schema(description = "Sinks of device") private List<AamDevSinkJson> sinks;

}
