/*
 * An SIP session type whose schema allows only SIP as type; Lombok generates the getter, setter
 * and a builder for its single SIP URI field.
 */
package com.dortedex.aam.admin.operationalapi.audioSessions;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.SchemaProperty;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@SchemaProperty(
        name = "type",
        schema =
        @Schema(
                description = "Type",
                allowableValues = {"SIP"}))
@Getter
@Setter
@Builder
public class AudioSessionSIP extends AudioSessionBaseType {
    @Schema(
            description = "Sip uri",
            example = "sip:557@172.25.13.223",
            accessMode = Schema.AccessMode.READ_ONLY)
    String sipUri;
}
