/*
 * Carries a zone of the zone tree through the JSON API, with Bean Validation on its name and
 * Lombok accessors.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;

/**
 * A zone of the zone tree.
 */
@Getter @Setter public class ZoneJson {

  @Schema(example = "12", description = "Id of zone") private Integer id;

  @Schema(example = "Hall", description = "Name of zone, at least two characters")
  @NotNull @Pattern(regexp = "^.{2,}$") private String name;

  @Schema(example = "PHYSICAL", description = "Type of zone") private NetspkEAamZoneType type;

  @Schema(example = "3", description = "Id of the parent zone, null for a top zone") private Integer parentZoneId;

  @Schema(example = "FALSE", description = "Whether the zone is played by multicast") private NetspkEAamDefaultBool hasMulticast;

}
