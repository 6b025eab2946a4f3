/*
 * Turns an AppReasonType into the field-error format of AxisErrorResponse, so callers only supply
 * the reason, the text and the parameter.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;

import org.springframework.http.HttpStatus;

/**
 * Builds the errors of this application's own reasons.
 */
public final class AppErrorUtil {

    private AppErrorUtil() {
    }

    /**
     * A 422 error naming the parameter and the reason; the caller throws it.
     */
    public static AxisErrorException reportException(AppReasonType reason, String message, String paramName) {
        AxisErrorResponse response = new AxisErrorResponse(message, HttpStatus.UNPROCESSABLE_ENTITY);
        // The same message is used both as the response text and as the field error text. For
        // example, INVALID_LICENCE on parameter "licence" yields a field error with reason
        // "INVALID_LICENCE".
        response.getError().addDataFieldError(paramName, reason.name(), message);
        return new AxisErrorException(response);
    }
}
