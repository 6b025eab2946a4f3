/*
 * Carries what a sink is currently playing, as statistics report it: source id, stream type,
 * stream address and output buffer size. Lombok generates plain getters and setters for each
 * field.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamStreamType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * The stream a sink plays, as its statistics report it.
 */
@Getter @Setter public class AamDevSinkStatJson {

  @Schema(example = "432", description = "Id of the actually playing source") private Integer sourceId;

  @Schema(example = "MCAST", description = "streamType, possible values: UNKNOWN, MONITOR, MCAST, UCAST")
  private NetspkEAamStreamType streamType;

  @Schema(example = "10.20.30.40", description = "IP address of the stream") private String ipAddress;

  /**
   * Despite its name, this holds the output buffer size in milliseconds, not a measured delay.
   */
  @Schema(example = "5", description = "Size of the output buffer (in ms)") private Integer latency;

}
