/*
 * Lists source categories, each with a fixed integer code returned by getCode, running from 0 to 4
 * in declaration order.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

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
