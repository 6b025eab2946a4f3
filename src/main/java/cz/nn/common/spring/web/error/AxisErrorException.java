/*
 * Carries an AxisErrorResponse up to whatever answers the request. The exception message is built
 * from the body's code and text, for example "400 Invalid value of mcastRange".
 */
package cz.nn.common.spring.web.error;

import org.springframework.http.HttpStatus;

/**
 * Unchecked exception carrying the error body and, in its code, the HTTP status to answer with.
 */
public class AxisErrorException extends RuntimeException {

    /**
     * transient keeps the body out of Java serialization of the exception, so after such a round
     * trip it reads as null.
     */
    private final transient AxisErrorResponse axisErrorResponse;

    public AxisErrorException(AxisErrorResponse axisErrorResponse) {
        super(axisErrorResponse.getError().getCode() + " " + axisErrorResponse.getError().getMessage());
        this.axisErrorResponse = axisErrorResponse;
    }

    public AxisErrorResponse getAxisErrorResponse() {
        return axisErrorResponse;
    }

    /**
     * Always throws a 400 error naming the field; the return type only lets callers write
     * {@code throw AxisErrorException.reportInvalidValue(..)}.
     */
    public static AxisErrorException reportInvalidValue(String field, String message) {
        // The top-level message names the field, while the per-field entry carries the detail. For
        // example, field mcastRange gets reason INVALID_DATA and the caller's message.
        AxisErrorResponse response = new AxisErrorResponse("Invalid value of " + field, HttpStatus.BAD_REQUEST);
        response.getError().addDataFieldError(field, ReasonType.INVALID_DATA.name(), message);
        // Throws instead of returning, so code after a call never runs.
        throw new AxisErrorException(response);
    }
}
