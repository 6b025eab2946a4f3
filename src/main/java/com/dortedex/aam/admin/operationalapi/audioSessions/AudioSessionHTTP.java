/*
 * A session type that adds no fields of its own; it only documents a type property limited to HTTP
 * on top of AudioSessionBaseType.
 */
package com.dortedex.aam.admin.operationalapi.audioSessions;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.SchemaProperty;

@SchemaProperty(
        name = "type",
        schema =
        @Schema(
                description =
                        "The type of the audio session. Currently only the http type is supported.",
                example = "HTTP",
                allowableValues = {"HTTP"},
                requiredMode = Schema.RequiredMode.REQUIRED))
public class AudioSessionHTTP extends AudioSessionBaseType {

}
