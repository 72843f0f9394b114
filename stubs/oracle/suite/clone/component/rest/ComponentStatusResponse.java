// Stand-in for the clone service's job status: the reply with the callback URL, completion and the reports.
package oracle.suite.clone.component.rest;

public class ComponentStatusResponse extends ComponentResponse {
    private String interceptorCallbackUrl;
    private Boolean completed;
    private ExportSummaryReport exportSummaryReport;
    private Object importSummaryReport;
    private DetailReport detailReport;

    public String getInterceptorCallbackUrl() {
        return interceptorCallbackUrl;
    }

    public void setInterceptorCallbackUrl(String interceptorCallbackUrl) {
        this.interceptorCallbackUrl = interceptorCallbackUrl;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public ExportSummaryReport getExportSummaryReport() {
        return exportSummaryReport;
    }

    public void setExportSummaryReport(ExportSummaryReport exportSummaryReport) {
        this.exportSummaryReport = exportSummaryReport;
    }

    /** Set by the clone service for an import job. */
    public Object getImportSummaryReport() {
        return importSummaryReport;
    }

    public void setImportSummaryReport(Object importSummaryReport) {
        this.importSummaryReport = importSummaryReport;
    }

    /** Set by the clone service for an import job. */
    public DetailReport getDetailReport() {
        return detailReport;
    }

    public void setDetailReport(DetailReport detailReport) {
        this.detailReport = detailReport;
    }
}
