package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Source categories (aam_category.type). Same codes as
 * cz.nn.netspeaker.common.enums.NetspkEAamSourceCategory, which reads the same column;
 * ADVERTISEMENT = 2 is also written literally in SQL (ClassSettingRepoImpl).
 */
public enum NetspkEAamSourceCategory implements HasCode {

    ANY(0),
    MUSIC(1),
    ADVERTISEMENT(2),
    ANNOUNCEMENT(3),
    PAGING(4),
    ;

    private final int code;

    NetspkEAamSourceCategory(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
