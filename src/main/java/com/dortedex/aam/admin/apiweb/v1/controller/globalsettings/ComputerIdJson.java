/*
 * Wraps the computer id as one string property with a plain getter and setter, so it serializes as
 * an object with a computerId key.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * JSON model for the id of the computer a licence is issued for.
 */
public class ComputerIdJson {

    @Schema(example = "3f2a9c0d51e84b7a", description = "Computer id, as the system core reports it.")
    private String computerId;

    public String getComputerId() {
        return computerId;
    }

    public void setComputerId(final String computerId) {
        this.computerId = computerId;
    }
}
