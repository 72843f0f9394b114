package com.oracle.ics.activation;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Status of one phase of an integration's activation. A bean, so that the status the REST form
 * of the service returns as JSON reads back into it. The cause stays out of the JSON: the
 * failure message and the stack trace carry it there.
 */
public class ActivationStatus {
    private ActivationStatusCode statusCode;
    private String failureMessage;
    private String stackTrace;
    private Throwable cause;

    public ActivationStatus() {
    }

    public ActivationStatus(ActivationStatusCode statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * A failed status. The failure message and the stack trace are the failure's printed stack
     * trace, which the error categorization reads (it looks for the exception class names and the
     * frames).
     */
    public ActivationStatus(ActivationStatusCode statusCode, Throwable failure) {
        this.statusCode = statusCode;
        this.cause = failure;
        StringWriter trace = new StringWriter();
        failure.printStackTrace(new PrintWriter(trace));
        this.stackTrace = trace.toString();
        this.failureMessage = this.stackTrace;
    }

    public ActivationStatusCode getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(ActivationStatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public void setFailureMessage(String failureMessage) {
        this.failureMessage = failureMessage;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    @JsonIgnore
    public Throwable getCause() {
        return cause;
    }

    @JsonIgnore
    public void setCause(Throwable cause) {
        this.cause = cause;
    }
}
