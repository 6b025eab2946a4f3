/*
 * Enum of zone kinds, PHYSICAL as 0 and CONTENT as 1, read through getCode.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Kind of zone (aam_zone.type).
 */
public enum NetspkEAamZoneType implements HasCode {

    PHYSICAL(0),
    CONTENT(1),
    ;

    /**
     * The int kept in the zone's type column.
     */
    private final int code;

    NetspkEAamZoneType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
