/*
 * Unchecked, because EntityNotFoundException is a runtime exception, so DAO callers declare
 * nothing; it carries a message and no cause.
 */
package cz.nn.nnmapper.exception;

import javax.persistence.EntityNotFoundException;

/**
 * No row matched where exactly one was asked for. It is a missing entity to the web layer.
 */
public class NoRecordException extends EntityNotFoundException {

    public NoRecordException(String message) {
        super(message);
    }

}
