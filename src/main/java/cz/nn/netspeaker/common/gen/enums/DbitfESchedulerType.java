/*
 * Single-value enum that names what a scheduler targets, with its stored code.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Kind of object a scheduler plays (db_itf_schedulers.type); extid is the id of that object.
 */
public enum DbitfESchedulerType implements HasCode {

    /**
     * Code 0 is the only mapped type, so any other stored value matches no constant.
     */
    AAM_PROP_SOURCE(0),
    ;

    private final int code;

    DbitfESchedulerType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
