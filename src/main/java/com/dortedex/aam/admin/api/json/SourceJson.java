/*
 * Describes an audio source for the JSON API: its id, its name, and its type and category enums,
 * with Lombok accessors.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * An audio source (aam_dev_source).
 */
@Getter @Setter public class SourceJson {

  @Schema(example = "4", description = "Id of source") private Integer id;

  @Schema(example = "Radio", description = "Name of source") private String name;

  /**
   * Type and category are separate enums, so an RTP source can carry any category, such as MUSIC.
   */
  @Schema(example = "RTP", description = "Type of source") private NetspkEAamSourceType type;

  @Schema(example = "MUSIC", description = "Category of source") private NetspkEAamSourceCategory category;

}
