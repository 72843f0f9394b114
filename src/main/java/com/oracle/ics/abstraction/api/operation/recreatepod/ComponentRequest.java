/*
 * Holds the data for one component of a request as a plain mutable bean: a job id, the names of an
 * archive, a config, a custom adapter and two connection settings files, a StorageInfo, and an
 * interceptor callback URL. Each getter returns its field as stored and each setter overwrites it
 * with no check, so any field may be null until it is set.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

import oracle.suite.common.storage.StorageInfo;

/**
 * 
 * Bean to represent individual component item of the request
 *
 */
public class ComponentRequest {
    /**
     * The explicit null here, and on the callback URL, is the value Java already gives every unset
     * reference field, so a fresh instance returns null from all eight getters.
     */
    private String jobId = null;
    private String archiveFilename;
    private String configFilename;
    private String customAdapterFilename;
    /**
     * The setter stores the caller's StorageInfo reference itself, so a later change made to that
     * object through either the caller or getStorageInfo is seen by both.
     */
    private StorageInfo storageInfo;
    private String interceptorCallbackUrl = null;
    private String connectionSettingsFilename;
    private String connectionSecuritySettingsFilename;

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

    public String getCustomAdapterFilename() {
        return customAdapterFilename;
    }

    public void setCustomAdapterFilename(String customAdapterFilename) {
        this.customAdapterFilename = customAdapterFilename;
    }

    public StorageInfo getStorageInfo() {
        return storageInfo;
    }

    public void setStorageInfo(StorageInfo storageInfo) {
        this.storageInfo = storageInfo;
    }

    public String getInterceptorCallbackUrl() {
        return interceptorCallbackUrl;
    }

    public void setInterceptorCallbackUrl(String interceptorCallbackUrl) {
        this.interceptorCallbackUrl = interceptorCallbackUrl;
    }

    public String getConnectionSettingsFilename() {
        return connectionSettingsFilename;
    }

    public void setConnectionSettingsFilename(String connectionSettingsFilename) {
        this.connectionSettingsFilename = connectionSettingsFilename;
    }

    public String getConnectionSecuritySettingsFilename() {
        return connectionSecuritySettingsFilename;
    }

    public void setConnectionSecuritySettingsFilename(String connectionSecuritySettingsFilename) {
        this.connectionSecuritySettingsFilename = connectionSecuritySettingsFilename;
    }
}
