/*
 * Role permission types, each constant paired with the fixed integer code that is stored in the
 * database and returned through getCode for HasCode.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

/**
 * Permissions a role can grant (sec_role_permissions.type). The name is the authority: the web API
 * requires AAM_WEB_API, the public API AAM_PUBLIC_API.
 */
public enum SecEPermission implements HasCode {

    AAM_WEB_API(0),
    AAM_PUBLIC_API(1),
    ;

    private final int code;

    SecEPermission(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
