/*
 * Describes the volume state of one zone: the muted flags, a volume entry per source category, and
 * optionally the same structure for parent zones. The Lombok annotations give it an empty
 * constructor, a builder and a named all-args constructor for deserialization.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonInclude;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;

import java.beans.ConstructorProperties;
import java.util.List;
import java.util.Map;

@Data
@With
@NoArgsConstructor
@Builder
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({
        "zoneId", "zoneName", "muted", "mutedAgg", "volumes", "parentVolumes"
})))
public class ZoneVolumesJson {
    Integer zoneId;
    String zoneName;
    NetspkEAamDefaultBool muted;
    NetspkEAamDefaultBool mutedAgg;
    Map<NetspkEAamSourceCategory, CategoryVolumeJson> volumes;

    // Each entry is a full `ZoneVolumesJson`, so parents nest recursively. When the list is null
    // the key is left out of the JSON, while an empty list is still written.
    @JsonInclude(JsonInclude.Include.NON_NULL)
    List<ZoneVolumesJson> parentVolumes;
}
