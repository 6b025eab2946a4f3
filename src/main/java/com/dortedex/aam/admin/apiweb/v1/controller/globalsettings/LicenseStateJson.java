/*
 * Pairs the id of an uploaded licence with the LicEState the system core gave it, as a plain bean
 * with hand-written getters and setters.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import cz.nn.netspeaker.common.gen.enums.LicEState;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * JSON model for the state of the licence in force: the newest valid one, else the newest upload.
 */
public class LicenseStateJson {

    /**
     * A boxed Integer, so it stays null until setId is called.
     */
    @Schema(example = "5", description = "ID of the uploaded licence.")
    private Integer id;

    @Schema(example = "VALID", description = "State the system core has given the licence; INSTALLED until it "
            + "has checked it.")
    private LicEState state;

    public Integer getId() {
        return id;
    }

    public LicEState getState() {
        return state;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setState(final LicEState state) {
        this.state = state;
    }
}
