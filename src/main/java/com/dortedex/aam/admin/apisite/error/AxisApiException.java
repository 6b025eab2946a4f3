/*
 * An unchecked exception carrying an HTTP status and an integer error code besides its message.
 * Lombok makes the getters, and both constructors set the same two fields, one also keeping a
 * cause.
 */
package com.dortedex.aam.admin.apisite.error;

import lombok.Getter;

import org.springframework.http.HttpStatus;

/**
 * Error of the site API: the HTTP status to answer with and a JSON-RPC style error code.
 */
@Getter
public class AxisApiException extends RuntimeException {

    private final HttpStatus status;
    private final int code;

    public AxisApiException(HttpStatus status, int code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    public AxisApiException(HttpStatus status, int code, String message, Throwable cause) {
        super(message, cause);
        this.status = status;
        this.code = code;
    }
}
