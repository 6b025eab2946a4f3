/*
 * Says which audio files to play and how often, as two nullable fields with schema annotations and
 * accessors.
 */
package com.dortedex.aam.admin.operationalapi.audioSessions;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public class AudioSessionPlayFile {
    /**
     * Each id in the list is marked required in the element schema.
     */
    @ArraySchema(
            arraySchema =
                    @Schema(
                            description = "The ids of the audio files to play",
                            example = "[\"15\",\"19\"]"),
            schema =
                    @Schema(
                            requiredMode = Schema.RequiredMode.REQUIRED))
    List<String> fileIds;


    /**
     * Boxed so an omitted value stays null; the default of 1 and the rule that negatives repeat
     * endlessly are documented, not applied here.
     */
    @Schema(
            description = "Indicating number of times the audio files will be played. A negative number indicates an infinite number of repetitions (stopped by calling stopAudioFiles or deleting the audioSession)",
            defaultValue = "1",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED,
            example = "[\"15\",\"19\"]")
    Integer repeat;

    public List<String> getFileIds() {
        return fileIds;
    }

    public Integer getRepeat() {
        return repeat;
    }

    public void setFileIds(final List<String> fileIds) {
        this.fileIds = fileIds;
    }

    public void setRepeat(final Integer repeat) {
        this.repeat = repeat;
    }
}
