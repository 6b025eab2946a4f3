/*
 * Two generic statuses with fixed numeric codes: OK is 0 and UNKNOWN is -1.
 */
package com.dortedex.aam.admin.enums;

public enum AamGeneralResultStatus implements AamResultStatus {

    UNKNOWN(-1),
    OK(0);

    private final int code;

    AamGeneralResultStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
