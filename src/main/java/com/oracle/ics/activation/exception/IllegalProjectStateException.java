package com.oracle.ics.activation.exception;

/**
 * The integration or shared artifact is busy with another operation; the caller may retry later.
 */
public class IllegalProjectStateException extends Exception {
    private static final long serialVersionUID = 1L;

    public IllegalProjectStateException(String message) {
        super(message);
    }
}
