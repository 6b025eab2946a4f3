/*
 * Three-level quality enum whose codes rise with quality, from LOW at 0 to HIGH at 2.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Quality of a network stream source.
 */
public enum MediaEQuality implements HasCode {

    LOW(0),
    MEDIUM(1),
    HIGH(2),
    ;

    /**
     * The int that stands for the level.
     */
    private final int code;

    MediaEQuality(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
