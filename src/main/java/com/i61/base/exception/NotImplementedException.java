/*
 * Unchecked exception that carries only a message, with no extra fields.
 */
package com.i61.base.exception;

public class NotImplementedException extends RuntimeException {

    public NotImplementedException(String message) {
        super(message);
    }
}
