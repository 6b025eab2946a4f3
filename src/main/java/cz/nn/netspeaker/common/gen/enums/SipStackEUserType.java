/*
 * SIP stack user kinds, each mapped to the integer code that getCode returns for HasCode.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Kind of a SIP stack user (sip_stack_users.type).
 */
public enum SipStackEUserType implements HasCode {

    AOR(0),
    TRUNK(1),
    ;

    private final int code;

    SipStackEUserType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
