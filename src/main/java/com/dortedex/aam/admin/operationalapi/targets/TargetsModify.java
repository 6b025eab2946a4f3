/*
 * Request body for patching a target: TargetsService stores it as 1 or 0 in a zone's or site's
 * property, or as the device's own enable flag.
 */
package com.dortedex.aam.admin.operationalapi.targets;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Schema(description = "Object for enabling/disabling targets")
public class TargetsModify {
    @Schema(description = "Indicates if a target should play audio. For a destination, all mapped sources will be stopped, but other audio can still play in the destination's targets.", requiredMode = Schema.RequiredMode.REQUIRED)
    boolean enabled;
}
