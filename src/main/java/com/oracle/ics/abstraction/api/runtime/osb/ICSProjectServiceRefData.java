/*
 * Mutable holder for a project's name, type, state, proxy name, service count and run statistics,
 * with one plain getter and setter per field.
 */
package com.oracle.ics.abstraction.api.runtime.osb;

/**
 * Unlike ICSDeployedProjectsData in the same package, this class does not implement Serializable.
 */
public class ICSProjectServiceRefData {

    /**
     * String fields start null until they are set.
     */
    private String projectName;
    /**
     * Counters and times start at zero. The average is stored as given rather than computed from
     * totalTimetaken and totalRuns, so the two can disagree unless the caller sets both.
     */
    private long successInstances = 0;
    private long errorInstances = 0;
    private String state;
    private long totalRuns = 0;
    private double totalTimetaken = 0;
    private double averageResponseTime = 0;
    private String prjType;
    private int serviceCount;
    private String proxyName;

    public void setServiceCount(int serviceCount) {
        this.serviceCount = serviceCount;
    }

    public int getServiceCount() {
        return serviceCount;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setTotalRuns(long totalRuns) {
        this.totalRuns = totalRuns;
    }

    public long getTotalRuns() {
        return totalRuns;
    }

    public void setTotalTimetaken(double totalTimetaken) {
        this.totalTimetaken = totalTimetaken;
    }

    public double getTotalTimetaken() {
        return totalTimetaken;
    }

    public void setAverageResponseTime(double averageResponseTime) {
        this.averageResponseTime = averageResponseTime;
    }

    public double getAverageResponseTime() {
        return averageResponseTime;
    }

    public void setSuccessInstances(long successInstances) {
        this.successInstances = successInstances;
    }

    public long getSuccessInstances() {
        return successInstances;
    }

    public void setErrorInstances(long errorInstances) {
        this.errorInstances = errorInstances;
    }

    public long getErrorInstances() {
        return errorInstances;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setPrjType(String prjType) {
        this.prjType = prjType;
    }

    public String getPrjType() {
        return prjType;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    public String getProxyName() {
        return proxyName;
    }
    
}
