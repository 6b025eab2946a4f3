/*
 * Enum of device kinds with stored codes, where UNKNOWN is 0.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Kind of device (aam_dev.type, aam_dis_dev.type).
 */
public enum NetspkEAamDevType implements HasCode {

    UNKNOWN(0),
    SPEAKER(1),
    /**
     * SIP_MIC is code 2, and these codes must mean the same in both tables that store a device
     * type.
     */
    SIP_MIC(2),
    ;

    private final int code;

    NetspkEAamDevType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
