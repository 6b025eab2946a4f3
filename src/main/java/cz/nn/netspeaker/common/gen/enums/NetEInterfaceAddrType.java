/*
 * One-value enum that maps the PAGING address type to its stored code.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Logical address type of a network interface (net_interface_addr_type.type).
 */
public enum NetEInterfaceAddrType implements HasCode {

    /**
     * The code is explicit, so adding or reordering constants does not shift PAGING's stored 0.
     */
    PAGING(0),
    ;

    private final int code;

    NetEInterfaceAddrType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
