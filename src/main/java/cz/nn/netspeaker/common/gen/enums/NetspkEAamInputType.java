/*
 * Two-value enum for device audio inputs: line is 0 and microphone is 1.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Kind of a device audio input (aam_dev_source_input.type).
 */
public enum NetspkEAamInputType implements HasCode {

    LINE(0),
    MIC(1),
    ;

    /**
     * The value written to the type column; rows already stored depend on it staying fixed.
     */
    private final int code;

    NetspkEAamInputType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
