package com.oracle.ics.activation.exception;

/**
 * The activation service failed while serving a request.
 */
public class InternalServerProcessingException extends Exception {
    private static final long serialVersionUID = 1L;

    public InternalServerProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
