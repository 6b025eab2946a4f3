/*
 * Gives start and end as LocalTime values, such as 08:00:00 to 09:30:00, with Lombok accessors.
 * Their order is not checked here.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A play time given as times of day.
 */
@Getter @Setter public class SpecificTimeJson {

  @Schema(example = "08:00:00", description = "Start time") private LocalTime startTime;

  @Schema(example = "09:30:00", description = "End time") private LocalTime endTime;

}
