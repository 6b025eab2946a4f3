/*
 * An RTP session type whose documented type property allows only RTP; it adds one string id.
 */
package com.dortedex.aam.admin.operationalapi.audioSessions;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.SchemaProperty;

@SchemaProperty(
        name = "type",
        schema =
        @Schema(
                description = "Type",
                allowableValues = {"RTP"}))
public class AudioSessionRTP extends AudioSessionBaseType {
    // Read-only only in the schema; the setter still assigns it freely.
    @Schema(
            description = "Unique audio session id",
            example = "156",
            accessMode = Schema.AccessMode.READ_ONLY)
    String rtp;

    public String getRtp() {
        return rtp;
    }

    public void setRtp(final String rtp) {
        this.rtp = rtp;
    }
}
