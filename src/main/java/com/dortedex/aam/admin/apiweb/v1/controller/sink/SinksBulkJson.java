/*
 * Request body with a set of sink ids, so an id repeated in the JSON array collapses into one.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sink;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter public class SinksBulkJson {

  @Schema(example = "[1, 2]", description = "Ids of sinks") private Set<Integer> sinkIds;

}
