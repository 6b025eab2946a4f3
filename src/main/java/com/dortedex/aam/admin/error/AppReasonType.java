/*
 * The constant names are sent to clients as reason codes, so renaming one changes what clients
 * receive.
 */
package com.dortedex.aam.admin.error;

/**
 * Reasons of this application given in the field errors of an AxisErrorResponse.
 */
public enum AppReasonType {
    INVALID_LICENCE
}
