/*
 * Holds one category's current and default volume for JSON, both as whole hundredths of a decibel.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * Volume of one source category on a zone (aam_prop_category).
 */
@Getter @Setter public class CategoryVolumeJson {

  /**
   * For example, -250 hundredths is -2.5 dB.
   */
  @Schema(example = "-250", description = "Volume in hundredths of dB") private Integer volume;

  @Schema(example = "0", description = "Default volume in hundredths of dB") private Integer defVolume;

}
