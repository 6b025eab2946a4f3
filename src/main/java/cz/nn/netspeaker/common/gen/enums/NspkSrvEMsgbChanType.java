/*
 * One-value enum that maps the SPEAKER channel configuration type to code 0.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Configuration type of a message board channel (msgbt_nspk_app.cfg_type).
 */
public enum NspkSrvEMsgbChanType implements HasCode {

    SPEAKER(0),
    ;

    /**
     * The value stored in cfg_type; any other stored value matches no constant.
     */
    private final int code;

    NspkSrvEMsgbChanType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
