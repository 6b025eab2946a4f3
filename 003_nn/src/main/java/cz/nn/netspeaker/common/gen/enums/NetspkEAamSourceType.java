package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Source types (aam_dev_source.type). Same codes as
 * cz.nn.netspeaker.common.enums.NetspkEAamSourceType, which reads the same column.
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
    PLAYONESHOT(40),
    ;

    private final int code;

    NetspkEAamSourceType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
