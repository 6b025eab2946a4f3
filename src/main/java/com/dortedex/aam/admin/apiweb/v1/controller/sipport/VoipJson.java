/*
 * Carries a SIP phone number and the source id of the speaker microphone input, with Schema
 * examples for the API docs. Each setter also records its field in dirtyFields, so the set shows
 * which values were assigned since construction.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipport;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.EnumSet;

public class VoipJson {
    @Schema(example = "22553", description = "SIP Phone number")
    private String phoneNumber;
    @Schema(example = "1234", description = "Source id of the input type source of the speakers microphone")
    private String speakerMicSrcId;

    public enum Fields {
        phoneNumber,
        speakerMicSrcId
    }

    /**
     * Starts empty and is kept out of JSON; a property missing from incoming JSON never reaches
     * its setter, so it stays unmarked.
     */
    @JsonIgnore
    private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.dirtyFields.add(Fields.phoneNumber);
        this.phoneNumber = phoneNumber;
    }

    public String getSpeakerMicSrcId() {
        return speakerMicSrcId;
    }

    public void setSpeakerMicSrcId(String speakerMicSrcId) {
        this.dirtyFields.add(Fields.speakerMicSrcId);
        this.speakerMicSrcId = speakerMicSrcId;
    }
}
