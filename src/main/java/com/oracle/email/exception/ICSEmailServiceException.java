package com.oracle.email.exception;

/**
 * A mail could not be built or delivered.
 */
public class ICSEmailServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ICSEmailServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
