/*
 * Owner kinds of users and digest realms, each constant carrying its fixed integer code, which
 * getCode returns for HasCode-based persistence.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Owner of a user or digest realm (sec_users.owner_type, sec_digest_realms.owner_type). USER = 0 is
 * the plain web user (owner_id 0) and a user-owned realm.
 */
public enum SecEUserOwnerType implements HasCode {

    USER(0),
    SITE(1),
    SIP_STACK_USER(1114112),
    ;

    private final int code;

    SecEUserOwnerType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
