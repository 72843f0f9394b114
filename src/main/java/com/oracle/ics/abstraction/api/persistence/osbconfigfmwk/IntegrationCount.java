package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

/**
 * Holds the number of Integrations per status.
 */
public class IntegrationCount {
    
    //holds the number of Integrations in progress
    private int inprogressIntegCount;
    
    //holds the number of configured Integrations
    private int configuredIntegCount;
    
    //holds the number of activated Integrations
    private int activatedIntegCount;
    
    //holds the number of Integrations whose activation failed
    private int failedActivationIntegCount;
    
    //holds the total number of Integrations
    private int totalIntegCount;
    
    /**
     * All counts start at zero. Nothing here rejects negative values.
     */
    public IntegrationCount() {
        super();
    }
    
    public void setInprogressIntegCount(int inprogressIntegCount) {
        this.inprogressIntegCount = inprogressIntegCount;
    }
    
    public int getInprogressIntegCount() {
        return inprogressIntegCount;
    }
    
    public void setConfiguredIntegCount(int configuredIntegCount) {
        this.configuredIntegCount = configuredIntegCount;
    }
    
    public int getConfiguredIntegCount() {
        return configuredIntegCount;
    }
    
    public void setActivatedIntegCount(int activatedIntegCount) {
        this.activatedIntegCount = activatedIntegCount;
    }
    
    public int getActivatedIntegCount() {
        return activatedIntegCount;
    }
    
    public void setFailedActivationIntegCount(int failedActivationIntegCount) {
        this.failedActivationIntegCount = failedActivationIntegCount;
    }
    
    public int getFailedActivationIntegCount() {
        return failedActivationIntegCount;
    }
    
    /**
     * The total is set on its own. Nothing here keeps it equal to the sum of the per-status
     * counts.
     */
    public void setTotalIntegCount(int totalIntegCount) {
        this.totalIntegCount = totalIntegCount;
    }
    
    public int getTotalIntegCount() {
        return totalIntegCount;
    }
}
