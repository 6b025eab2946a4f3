/*
 * Maps file-system result codes from FsEResult onto a smaller set of statuses. Each constant wraps
 * one FsEResult, and valueOf converts a raw integer code back into a constant.
 */
package com.dortedex.aam.admin.enums;

import cz.nn.netspeaker.common.gen.enums.FsEResult;

public enum AamFsResultStatus implements AamResultStatus {

    OK(FsEResult.OK),
    PENDING(FsEResult.PENDING),
    UNKNOWN(FsEResult.UNKNOWN),
    ACCESS_DENIED(FsEResult.ACCESS_DENIED),
    PATH_NOT_FOUND(FsEResult.PATH_NOT_FOUND);

    private final FsEResult result;

    AamFsResultStatus(FsEResult result) {
        this.result = result;
    }

    /**
     * Scans the constants in declaration order and returns the first whose wrapped code equals
     * resultId. Any code with no match falls back to UNKNOWN.
     */
    public static AamFsResultStatus valueOf(Integer resultId) {
        for (AamFsResultStatus e : values()) {
            if (e.result.getCode() == resultId) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
