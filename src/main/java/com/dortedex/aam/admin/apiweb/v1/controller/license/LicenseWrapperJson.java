/*
 * Bundles the computer id and the state of the licence in force into one object for the downloaded
 * licence file. Both fields are nullable and are set separately through plain setters.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.license;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.LicenseStateJson;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The licence file for download (license.json): the computer id with the state of the licence in
 * force. It is written by a plain ObjectMapper, so it holds no java.time values.
 */
public class LicenseWrapperJson {

    @Schema(description = "Computer id the licence is issued for; null until the system core reports it.")
    private String computerId;

    /**
     * Nests a LicenseStateJson, so the file shows a license object holding id and state.
     */
    @Schema(description = "State of the licence in force; null when no licence was uploaded.")
    private LicenseStateJson license;

    public String getComputerId() {
        return computerId;
    }

    public LicenseStateJson getLicense() {
        return license;
    }

    public void setComputerId(final String computerId) {
        this.computerId = computerId;
    }

    public void setLicense(final LicenseStateJson license) {
        this.license = license;
    }
}
