/*
 * A zone reduced to its id and name, with Lombok accessors.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter public class ZoneShortJson {

  @Schema(example = "12", description = "Id of zone") private Integer id;

  @Schema(example = "Hall", description = "Name of zone") private String name;

}
