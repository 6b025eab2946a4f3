/*
 * Response model for one target, built by TargetsService from a zone, a site or a device sink.
 * @ConstructorProperties names the parameters of the package-private constructor, so JSON mappers
 * that honour it can build instances. CONTENT zones are reported with type "destination".
 */
package com.dortedex.aam.admin.operationalapi.targets;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor_ = @ConstructorProperties({"id", "type", "niceName", "enabled", "children"}))
@Schema(description = "Targets object")
public class Targets {

    @Schema(description = "Unique target id", requiredMode = Schema.RequiredMode.REQUIRED, example = "zon_1256")
    String id;

    @Schema(description = "Type of target: physicalZone, site, device, destination", requiredMode = Schema.RequiredMode.REQUIRED, example = "physicalZone",
    allowableValues = {"physicalZone", "site", "device", "destination"})
    String type;

    @Schema(description = "Target nice name", requiredMode = Schema.RequiredMode.REQUIRED, example = "Zone for first floor")
    String niceName;

    // The builder default is false; TargetsService sets true only for a non-zero stored flag on
    // zones and sites, or for an enabled device.
    @Schema(description = "Indicates if a target should play audio. For a destination, all mapped sources will be stopped, but other audio can still play in the destination's targets.", requiredMode = Schema.RequiredMode.REQUIRED)
    boolean enabled;

    // TargetsService fills this only for zones, with an empty list when they have no children;
    // site and device targets leave it null.
    @ArraySchema(arraySchema = @Schema(description = "The immediate children of this target." +
            " For physical zones, a child zone refers to a zone that is one level deeper in the hierarchy of physical zones, " +
            "moving away from the root of the tree. For destinations, a child zone is a physical zone that is set as the target for the destination.", example="[\"zon_1256\",\"zon_1257\"]"),
            schema = @Schema(requiredMode = Schema.RequiredMode.REQUIRED))
    List<String> children;
}
