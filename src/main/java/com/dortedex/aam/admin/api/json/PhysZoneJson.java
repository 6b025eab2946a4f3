/*
 * Exposes a physical zone's id, name, parent and multicast flag to the public API, with Lombok
 * accessors.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * A physical zone as the public API shows it.
 */
@Getter @Setter public class PhysZoneJson {

  @Schema(example = "12", description = "Id of zone") private String id;

  @Schema(example = "Hall", description = "Name of zone") private String name;

  @Schema(example = "3", description = "Id of the parent zone, null for a top zone") private String parentZoneId;

  /**
   * A plain Boolean here, while ZoneJson holds the same flag as NetspkEAamDefaultBool.
   */
  @Schema(example = "false", description = "Whether the zone is played by multicast") private Boolean hasMulticast;

}
