/*
 * Lists source types with explicit integer codes returned by getCode. Only UNKNOWN and INPUT take
 * 0 and 1, and the rest run from 32 to 40, so for every other constant the code differs from the
 * ordinal, for example RTP has ordinal 2 but code 32.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Definition of AAM sources types
 */
public enum NetspkEAamSourceType implements HasCode {
    UNKNOWN(0),
    INPUT(1),
    RTP(32),
    NET_SOURCE(33),
    PLAYLIST(34),
    PAGING(35),
    HW_ENDPOINT(36),
    PLAYFILE(37),
    PAGING_2WAY(38),
    PLAYSESSION(39),
    PLAYONESHOT(40);

    private final int code;

    NetspkEAamSourceType(int code) {
        this.code = code;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return code;
    }
}
