/*
 * Body for the server-wide multicast range setting and its logical address type name. Each setter
 * marks its field in a dirty set, so isDirtyField shows which properties a request or caller
 * supplied.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.EnumSet;

import lombok.Getter;

@Getter
public class GlobalServerJson {

    /**
     * Kept as free text. The schema examples show a dashed range or a single address, and this
     * class does no parsing or validation of it.
     */
    @Schema(
            example = "239.0.0.0-239.0.0.100",
            description = "Requested multicast range used by system. Examples: 239.0.0.0 - 239.0.0.100, 239.0.0.200 - 239.0.0.210, 239.0.0.255")
    private String mcastRange;

    @Schema(
            example = "Streaming interface",
            description = "Read only. Unique name of logical address type.")
    private String addrTypeName;

    @JsonIgnore
    private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

    @JsonIgnore
    public boolean isDirtyField(Fields field) {
        return dirtyFields.contains(field);
    }

    public void setMcastRange(final String mcastRange) {
        this.dirtyFields.add(Fields.mcastRange);
        this.mcastRange = mcastRange;
    }

    public void setAddrTypeName(final String addrTypeName) {
        this.dirtyFields.add(Fields.addrTypeName);
        this.addrTypeName = addrTypeName;
    }

    public enum Fields {
        mcastRange,
        addrTypeName,
    }
}
