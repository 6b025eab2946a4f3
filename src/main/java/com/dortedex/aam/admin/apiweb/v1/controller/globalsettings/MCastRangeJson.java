/*
 * Holds the multicast range strings in one list field that the setter stores and the getter
 * returns as the same object; this class neither parses the ranges nor checks them for overlap.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * JSON model for the multicast address ranges used by the system.
 */
public class MCastRangeJson {

    @Schema(example = "[\"239.0.0.0-239.0.0.100\", \"239.0.0.255\"]",
            description = "IPv4 multicast ranges, each first-last or one address. The ranges must not overlap.")
    private List<String> ranges;

    public List<String> getRanges() {
        return ranges;
    }

    public void setRanges(final List<String> ranges) {
        this.ranges = ranges;
    }
}
