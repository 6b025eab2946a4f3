/*
 * Holds a start and an end, each as an anchor (opening or closing) plus a signed offset in
 * minutes, with Lombok accessors.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * A play time given as offsets from the opening or closing of the opening hours.
 */
@Getter @Setter public class RelativeOpenTimeJson {

  @Schema(example = "OPENING", description = "Start is relative to opening or closing") private RelativeToType startRelativeTo;

  @Schema(example = "30", description = "Start offset in minutes") private Integer relativeStartOffset;

  @Schema(example = "CLOSING", description = "End is relative to opening or closing") private RelativeToType endRelativeTo;

  /**
   * Offsets are signed: -15 from CLOSING ends a quarter hour before closing.
   */
  @Schema(example = "-15", description = "End offset in minutes") private Integer relativeEndOffset;

}
