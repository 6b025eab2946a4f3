/*
 * Holds static helpers only; the private constructor prevents instances.
 */
package com.dortedex.aam.admin.apisite;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;

/**
 * Converts between a nullable Boolean of the site API and the NetspkEAamDefaultBool code of a mute
 * or enable column: false 0, true 1, null (inherit the default) 2.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Any code other than the TRUE or FALSE code, including DEFAULT and unknown values, yields
     * null.
     */
    public static Boolean code2bool(int code) {
        if (code == NetspkEAamDefaultBool.TRUE.getCode()) {
            return Boolean.TRUE;
        }
        if (code == NetspkEAamDefaultBool.FALSE.getCode()) {
            return Boolean.FALSE;
        }
        return null;
    }

    /**
     * For example, bool2code(true) gives the TRUE code, and code2bool of that gives Boolean.TRUE,
     * so known values round-trip.
     */
    public static Integer bool2code(Boolean value) {
        if (value == null) {
            return NetspkEAamDefaultBool.DEFAULT.getCode();
        }
        return value ? NetspkEAamDefaultBool.TRUE.getCode() : NetspkEAamDefaultBool.FALSE.getCode();
    }
}
