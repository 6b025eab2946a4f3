/*
 * Turns a numeric result type and result id into an AamResultStatus. The type code is first
 * matched against the AppEResultType codes. GENERAL gives OK whatever the id is, MEDIA and FS pass
 * the id to their own valueOf, and any other type gives UNKNOWN.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.enums.AamFsResultStatus;
import com.dortedex.aam.admin.enums.AamGeneralResultStatus;
import com.dortedex.aam.admin.enums.AamMediaResultStatus;
import com.dortedex.aam.admin.enums.AamResultStatus;

import cz.nn.netspeaker.common.gen.enums.AppEResultType;

public class AamResultStatusUtil {

    /**
     * Throws so the class cannot be instantiated even by reflection; only the static methods are
     * meant to be used.
     */
    private AamResultStatusUtil() {
        throw new IllegalStateException("Utility class");
    }

    public static AamResultStatus getResultStatus(Integer resultType, Integer resultId) {
        AamResultStatus status;

        switch (getResultType(resultType)) {
            case GENERAL:
                status = AamGeneralResultStatus.OK;
                break;
            case MEDIA:
                status = AamMediaResultStatus.valueOf(resultId);
                break;
            case FS:
                status = AamFsResultStatus.valueOf(resultId);
                break;
            default:
                status = AamGeneralResultStatus.UNKNOWN;
                break;
        }

        return status;
    }

    /**
     * Linear scan that returns the first enum constant whose code matches; an unmatched code falls
     * back to GENERAL, so an unknown type reports OK rather than UNKNOWN.
     */
    private static AppEResultType getResultType(Integer resultType) {
        for (AppEResultType e : AppEResultType.values()) {
            if (e.getCode() == resultType) {
                return e;
            }
        }
        return AppEResultType.GENERAL;
    }

}
