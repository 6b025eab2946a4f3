/*
 * Enum of what a colour map entry applies to, schedulers or calendars, with codes 0 and 1.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Kind of object a colour map entry colours (aam_colour_map.type).
 */
public enum NetspkEAamColouringType implements HasCode {

    SCHEDULER(0),
    CALENDAR(1),
    ;

    /**
     * The number kept in the type column and read back through getCode.
     */
    private final int code;

    NetspkEAamColouringType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
