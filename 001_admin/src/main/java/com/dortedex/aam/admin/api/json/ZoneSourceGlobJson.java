package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.With;

@AllArgsConstructor @With
@Data
@Builder
public class ZoneSourceGlobJson {

    @Schema(example = "1", description = "ID of the zone source")
    String id;

    @Schema(example = "1", description = "ID of the source")
    String sourceId;
    @Schema(example = "My awesome source", description = "Name of the source")
    String sourceName;

    @Schema(example = "1", description = "ID of the content (or API content) zone")
    String contentZoneId;
    @Schema(example = "CONTENT", description = "Type of zone")
    NetspkEAamZoneType zoneType;
    @Schema(example = "My awesome destination", description = "Name of the content zone")
    String zoneName;
    @Schema(example = "HIGH", description = "Priority group. Possible values: HIGH, MEDIUM, LOW")
    SourcePriorityGroup priorityGroup;
    @Schema(example = "4", description = "ID of the preceding zone source with lower priority")
    String precedingId;

    /**
     * Boxed, so this and hasControlFunc may be null when not filled in; callers must not unbox
     * them unchecked.
     */
    @Schema(example = "true", description = "Returns true when for such zone-source a scheduler exists")
    Boolean hasScheduler;
    @Schema(example = "true", description = "Returns true when for such zone-source a sip mic function exists")
    Boolean hasControlFunc;

    @Schema(description = "Details of the source identified by the sourceId")
    SourceJson source;

}
