// Stand-in for the clone service's summary of an export: its status, resource count and error.
package oracle.suite.clone.component.rest;

public class ExportSummaryReport {
    public enum Status {
        COMPLETE,
        FAILED
    }

    private Status status;
    private String resourceCount;
    private String errorMessage;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getResourceCount() {
        return resourceCount;
    }

    public void setResourceCount(String resourceCount) {
        this.resourceCount = resourceCount;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
