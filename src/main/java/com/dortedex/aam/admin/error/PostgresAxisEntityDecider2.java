/*
 * Walks the cause chain until it finds a SQLException whose state class is 22 or 23, then wraps
 * its combined message in an AxisErrorResponse.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.common.spring.web.error.ExceptionMessage;

import java.sql.SQLException;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Answers exceptions caused by a PostgreSQL error by the error's SQLSTATE class: integrity
 * constraint violations (23) are 409 CONFLICT, data exceptions (22) are 400 BAD REQUEST. Any other
 * exception is left undecided (null).
 */
public class PostgresAxisEntityDecider2 {

    public ResponseEntity<AxisErrorResponse> decide(RuntimeException ex) {
        // Each step moves to getCause. A cause that returns itself ends the walk, so a
        // self-referencing exception cannot loop forever.
        for (Throwable cause = ex; cause != null; cause = cause.getCause() == cause ? null : cause.getCause()) {
            // SQLExceptions without a state, or with a state of another class, are passed over and
            // the walk goes on to deeper causes.
            if (cause instanceof SQLException sqlException && sqlException.getSQLState() != null) {
                // The class is the first two characters of the five-character state. For example,
                // 23505 gives 23, which maps to CONFLICT.
                HttpStatus status = switch (sqlException.getSQLState().substring(0, 2)) {
                    case "23" -> HttpStatus.CONFLICT;
                    case "22" -> HttpStatus.BAD_REQUEST;
                    default -> null;
                };
                if (status != null) {
                    return new ResponseEntity<>(new AxisErrorResponse(
                            ExceptionMessage.getCombinedMessage("Database refused the data. ", sqlException), status), status);
                }
            }
        }
        return null;
    }

}
