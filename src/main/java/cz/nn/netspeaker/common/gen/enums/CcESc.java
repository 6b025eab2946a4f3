/*
 * One-constant enum that maps the SIP station class to its stored code.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Station class of a call station (cct_stations.stationclass).
 */
public enum CcESc implements HasCode {

    /**
     * Adding another class needs a new constant with an unused code.
     */
    SIP(0),
    ;

    private final int code;

    CcESc(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
