/*
 * Holds five connection counts: in progress, configured, activated, failed activation and total.
 * Each is an int that starts at zero and has its own getter and setter.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

public class ConnectionCount
{
    private int inprogressConnCount;
    private int configuredConnCount;
    private int activatedConnCount;
    private int failedActivationConnCount;
    /**
     * Not derived from the other four; it holds only what setTotalConnCount last stored.
     */
    private int totalConnCount;
    
    public void setInprogressConnCount(int inprogressConnCount) {
        this.inprogressConnCount = inprogressConnCount;
    }

    public int getInprogressConnCount() {
        return inprogressConnCount;
    }

    public void setConfiguredConnCount(int configuredConnCount) {
        this.configuredConnCount = configuredConnCount;
    }

    public int getConfiguredConnCount() {
        return configuredConnCount;
    }

    public void setActivatedConnCount(int activatedConnCount) {
        this.activatedConnCount = activatedConnCount;
    }

    public int getActivatedConnCount() {
        return activatedConnCount;
    }

    public void setFailedActivationConnCount(int failedActivationConnCount) {
        this.failedActivationConnCount = failedActivationConnCount;
    }

    public int getFailedActivationConnCount() {
        return failedActivationConnCount;
    }

    public void setTotalConnCount(int totalConnCount) {
        this.totalConnCount = totalConnCount;
    }

    public int getTotalConnCount() {
        return totalConnCount;
    }
}
