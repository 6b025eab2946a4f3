/*
 * Enum of port states with the codes UNKNOWN 0, DOWN 1 and UP 2.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * State of a SIP server port.
 */
public enum PsPortStateAttr implements HasCode {

    UNKNOWN(0),
    DOWN(1),
    UP(2),
    ;

    /**
     * Fixed for each constant; getCode returns it unchanged.
     */
    private final int code;

    PsPortStateAttr(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
