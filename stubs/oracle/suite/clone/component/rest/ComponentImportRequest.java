// Stand-in for the clone service's import request, read from its JSON.
package oracle.suite.clone.component.rest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ComponentImportRequest {
    private String jobId;
    private String archiveFilename;
    private String configFilename;
    private String configArchiveFilename;
    private String connectionSettings;
    private boolean importSecurity;
    private boolean importScheduleParams;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getArchiveFilename() {
        return archiveFilename;
    }

    public void setArchiveFilename(String archiveFilename) {
        this.archiveFilename = archiveFilename;
    }

    public String getConfigFilename() {
        return configFilename;
    }

    public void setConfigFilename(String configFilename) {
        this.configFilename = configFilename;
    }

    public String getConfigArchiveFilename() {
        return configArchiveFilename;
    }

    public void setConfigArchiveFilename(String configArchiveFilename) {
        this.configArchiveFilename = configArchiveFilename;
    }

    public String getConnectionSettings() {
        return connectionSettings;
    }

    public void setConnectionSettings(String connectionSettings) {
        this.connectionSettings = connectionSettings;
    }

    public boolean getImportSecurity() {
        return importSecurity;
    }

    public void setImportSecurity(boolean importSecurity) {
        this.importSecurity = importSecurity;
    }

    public boolean getImportScheduleParams() {
        return importScheduleParams;
    }

    public void setImportScheduleParams(boolean importScheduleParams) {
        this.importScheduleParams = importScheduleParams;
    }
}
