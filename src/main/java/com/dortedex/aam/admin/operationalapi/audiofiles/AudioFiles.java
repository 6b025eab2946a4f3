/*
 * JSON model of one audio file, built through the Lombok builder by AudioFilesService; the Schema
 * annotations describe each field for the OpenAPI documentation.
 */
package com.dortedex.aam.admin.operationalapi.audiofiles;

import io.swagger.v3.oas.annotations.media.Schema;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor_ = @ConstructorProperties({"id", "name", "length", "path", "library"}))
@Schema(description = "Audio files object")
public class AudioFiles {

    @Schema(description = "Unique audio file id", requiredMode = Schema.RequiredMode.REQUIRED, example = "156")
    String id;

    @Schema(description = "File name or nice name for the audio file", requiredMode = Schema.RequiredMode.REQUIRED, example = "Closing announcement.mp3")
    String name;

    // Filled with the stored duration divided by 1000.0.
    @Schema(description = "Audio length in seconds", requiredMode = Schema.RequiredMode.REQUIRED, example = "35.613")
    Double length;

    // AudioFilesService always fills this with a folder that starts and ends with "/", and uses
    // just "/" for a file at the top level.
    @Schema(description = "Optional folder information for the audio file", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "/Closing/")
    String path;

    // Empty string when the item has no library id or its library is not found.
    @Schema(description = "The library containing the audio file", requiredMode = Schema.RequiredMode.REQUIRED, example = "Announcement", allowableValues = {"Announcement","Music"})
    String library;
}
