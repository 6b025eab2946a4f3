/*
 * Carries one zone-source link between the admin API and its clients: which source feeds which
 * zone, its priority group, its place in a chain and its scheduler and control-function flags.
 * Lombok generates the accessors, builder, all-args constructor and `with` copy methods. There is
 * no no-args constructor, so a bean-aware deserializer has to build instances through the
 * annotated constructor.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.With;

import java.beans.ConstructorProperties;

@Data
@Builder
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"id", "sourceId", "sourceName",
        "contentZoneId", "zoneType", "zoneName", "priorityGroup", "precedingId", "hasScheduler", "hasControlFunc",
        "source"})))
@With
public class ZoneSourceGlobJson {

    @Schema(
            example = "1",
            description = "ID of the zone source"
    )
    String id;

    @Schema(
            example = "1",
            description = "ID of the source"
    )
    String sourceId;

    @Schema(
            example = "My awesome source",
            description = "Name of the source"
    )
    String sourceName;

    @Schema(
            example = "1",
            description = "ID of the content (or API content) zone"
    )
    String contentZoneId;

    @Schema(
            example = "CONTENT",
            description = "Type of zone"
    )
    NetspkEAamZoneType zoneType;

    @Schema(
            example = "My awesome destination",
            description = "Name of the content zone"
    )
    String zoneName;

    @Schema(
            example = "HIGH",
            description = "Priority group. Possible values: HIGH, MEDIUM, LOW"
    )
    SourcePriorityGroup priorityGroup;

    // This references another zone source's `id`, not a `sourceId`, so zone sources can be ordered
    // into a chain.
    @Schema(
            example = "4",
            description = "ID of the preceding zone source with lower priority"
    )
    String precedingId;

    // Both flags are `Boolean` wrappers, so null is a third state, distinct from false.
    @Schema(
            example = "true",
            description = "Returns true when for such zone-source a scheduler exists"
    )
    Boolean hasScheduler;

    @Schema(
            example = "true",
            description = "Returns true when for such zone-source a sip mic function exists"
    )
    Boolean hasControlFunc;

    @Schema(
            description = "Details of the source identified by the sourceId"
    )
    SourceJson source;
}
