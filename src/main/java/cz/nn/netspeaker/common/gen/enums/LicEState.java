/*
 * Enum of licence states mapped to stored codes through getCode.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * State of an uploaded licence (lic_sources_installed.state). A new upload is INSTALLED until the
 * core has checked it and set VALID, INVALID or EXPIRED.
 */
public enum LicEState implements HasCode {

    /**
     * VALID, INVALID and EXPIRED take codes 1 to 3. Changing any code would misread rows that are
     * already stored.
     */
    INSTALLED(0),
    VALID(1),
    INVALID(2),
    EXPIRED(3),
    ;

    private final int code;

    LicEState(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
