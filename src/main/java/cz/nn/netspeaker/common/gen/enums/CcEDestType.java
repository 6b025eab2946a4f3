/*
 * Gives each destination kind a fixed int code through HasCode.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Destination type of a call routing entry (cct_properties.outdest_type, cct_routers_number.dest_type).
 */
public enum CcEDestType implements HasCode {

    /**
     * Codes are explicit, so reordering the constants does not change what is stored.
     */
    USER(0),
    ROUTER(1),
    ;

    private final int code;

    CcEDestType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
