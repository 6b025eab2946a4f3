/*
 * Enum of the object kinds that can be bound to an interface address.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Kind of object bound to an interface address (net_interface_bind.objecttype).
 */
public enum NetEInterfaceBindType implements HasCode {

    MEDIA_RTP_INTERFACE(0),
    ;

    /**
     * getCode returns this value as the stored objecttype.
     */
    private final int code;

    NetEInterfaceBindType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
