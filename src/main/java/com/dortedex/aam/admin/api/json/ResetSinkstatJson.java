/*
 * Request body choosing which of six sink statistics counters to reset, with one Boolean flag per
 * counter and Lombok accessors.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * The counters of a sink's statistics to set back to zero; those not true stay.
 */
@Getter @Setter public class ResetSinkstatJson {

  /**
   * Each flag is boxed, so an omitted key arrives as null, and that counter stays just as it would
   * for false.
   */
  @Schema(example = "true", description = "Reset number of received packets") private Boolean rx;

  @Schema(example = "true", description = "Reset number of lost packets") private Boolean lost;

  @Schema(example = "true", description = "Reset number of resynchronized packets") private Boolean resync;

  @Schema(example = "true", description = "Reset number of buffer overruns") private Boolean overrun;

  @Schema(example = "true", description = "Reset number of buffer underruns") private Boolean underrun;

  @Schema(example = "true", description = "Reset number of corrections") private Boolean correction;

}
