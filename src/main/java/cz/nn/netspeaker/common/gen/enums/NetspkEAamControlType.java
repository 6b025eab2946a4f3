/*
 * Enum of device control functions with stored codes 0 and 1.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Function of a device control (aam_dev_control.type). For PAGING_CALL objectid is an aam_dev_source
 * id, for PROP_SOURCE_TRIGGER an aam_prop_source id.
 */
public enum NetspkEAamControlType implements HasCode {

    /**
     * The type decides which table objectid refers to. Changing a row's type without changing its
     * objectid leaves the id naming the wrong kind of object.
     */
    PAGING_CALL(0),
    PROP_SOURCE_TRIGGER(1),
    ;

    private final int code;

    NetspkEAamControlType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
