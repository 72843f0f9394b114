package com.oracle.ics.activation;

/**
 * Generation of an integration's artifacts failed.
 */
public class IntegrationFlowProcessingException extends Exception {
    private static final long serialVersionUID = 1L;

    public IntegrationFlowProcessingException(Throwable cause) {
        super(cause);
    }
}
