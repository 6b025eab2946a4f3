/*
 * Single-constant enum that maps the owner kind of an address container to its stored code.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Owner of an address container (net_addr_container.ownertype). AAM_GLOBAL_MCAST owns the
 * system-wide multicast address range.
 */
public enum NetEAddrContainerOwnerType implements HasCode {

    /**
     * Code 0 is the only owner kind, so any other stored value has no constant.
     */
    AAM_GLOBAL_MCAST(0),
    ;

    private final int code;

    NetEAddrContainerOwnerType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
