/*
 * Enum with one range kind, IP, stored as code 0.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Kind of an address range (net_addr_range.type): IP is base address plus size.
 */
public enum NetEAddrRangeType implements HasCode {

    /**
     * A new range layout needs its own constant with an unused code.
     */
    IP(0),
    ;

    private final int code;

    NetEAddrRangeType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
