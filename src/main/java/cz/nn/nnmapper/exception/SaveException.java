/*
 * Unchecked, so write paths need no throws clause; the two-argument constructor keeps the database
 * error in the stack trace.
 */
package cz.nn.nnmapper.exception;

/**
 * A write of the mapper failed; the cause, when there is one, is the database error.
 */
public class SaveException extends RuntimeException {

    public SaveException(String message) {
        super(message);
    }

    public SaveException(String message, Throwable cause) {
        super(message, cause);
    }

}
