package com.oracle.ics.activation.exception;

/**
 * The request can't be served as asked: an unknown integration (404) or bad input (400).
 */
public class BadRequestException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public BadRequestException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /** An HTTP-style code: 404 when the integration or artifact is unknown, 400 for bad input. */
    public int getErrorCode() {
        return errorCode;
    }
}
