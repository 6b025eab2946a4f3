/*
 * Holds a final list created empty. There is no setter, so the list can only be filled through its
 * getter.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sink;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * The ids of a batch whose operation succeeded.
 */
@Getter public class SimpleBatchResponse {

  @Schema(example = "[1, 2]", description = "Ids that succeeded") private final List<Integer> successfulIds = new ArrayList<>();

}
