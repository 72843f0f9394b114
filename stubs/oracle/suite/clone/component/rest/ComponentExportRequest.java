// Stand-in for the clone service's export request, read from its JSON.
package oracle.suite.clone.component.rest;

import oracle.suite.common.storage.StorageInfo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ComponentExportRequest {
    private String jobId;
    private String archiveFilename;
    private String configFilename;
    private String connectionSettingsFilename;
    private String interceptorCallbackUrl;
    private StorageInfo storageInfo;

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

    public String getConnectionSettingsFilename() {
        return connectionSettingsFilename;
    }

    public void setConnectionSettingsFilename(String connectionSettingsFilename) {
        this.connectionSettingsFilename = connectionSettingsFilename;
    }

    public String getInterceptorCallbackUrl() {
        return interceptorCallbackUrl;
    }

    public void setInterceptorCallbackUrl(String interceptorCallbackUrl) {
        this.interceptorCallbackUrl = interceptorCallbackUrl;
    }

    public StorageInfo getStorageInfo() {
        return storageInfo;
    }

    public void setStorageInfo(StorageInfo storageInfo) {
        this.storageInfo = storageInfo;
    }
}
