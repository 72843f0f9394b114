/*
 * Serializable holder for one deployed project's name, call statistics, proxy endpoint, binding,
 * WSDL, security policy, event subscription properties and deployment folders. Every accessor only
 * stores or returns its field, so the totals and the average are independent values set by
 * callers. Nothing here derives the average from total time and count, or checks that the success
 * and error counts add up to the total.
 */
package com.oracle.ics.abstraction.api.runtime.osb;

import com.oracle.ics.abstraction.api.common.resources.ICSProject;

import java.io.Serializable;
import java.util.Properties;

/**
 * Holds data about a deployed project.
 */
public class ICSDeployedProjectsData implements Serializable {
    /**
     * Fixed at 1, so serialized forms stay compatible across field changes: fields added or
     * removed later are read back as defaults or ignored rather than rejected.
     */
    private static final long serialVersionUID = 1L;
    private String projectName;
    private long totalCount;
    private long totalSuccessCount;
    private long totalErrorCount;
    private double totalResponseTime;
    private double totalAvgResponseTime;
    /**
     * Starts null, like the other reference fields; each getter returns null until its setter is
     * called.
     */
    private String endPointURI = null;
    private String bindingName = null;
    /**
     * Held by reference and serialized with this object, so when it is non-null it must itself be
     * serializable for serialization to succeed.
     */
    private ICSProject icsProject;
    private String proxyServiceWsdl = null;
    private String securityPolicy = null;
    private String deactivatedProjectVersions = null;
    /**
     * Stored by reference, not copied, so later changes the caller makes to this Properties object
     * are seen through the getter.
     */
    private Properties eventSubcriptionProp = null;
    private String deployedBpelDir = null;
    private String deployedOsbDir = null;

    public ICSDeployedProjectsData() {
    }


    /**
     * Pairs with getOSBDeployedDir; the setter and getter have different names but share the
     * deployedOsbDir field.
     */
    public void setDeployedOsbDir(String deployedOsbDir) {
        this.deployedOsbDir = deployedOsbDir;
    }

    public String getOSBDeployedDir() {
        return deployedOsbDir;
    }


    public void setBpelDeployedDir(String deployedDir) {
        this.deployedBpelDir = deployedDir;
    }

    public String getBpelDeployedDir() {
        return deployedBpelDir;
    }

    public void setIcsProject(ICSProject icsProject) {
        this.icsProject = icsProject;
    }

    public void setSecurityPolicy(String securityPolicy) {
        this.securityPolicy = securityPolicy;
    }

    public String getSecurityPolicy() {
        return securityPolicy;
    }
    
    public ICSProject getIcsProject() {
        return icsProject;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setTotalSuccessCount(long totalSuccessCount) {
        this.totalSuccessCount = totalSuccessCount;
    }

    public long getTotalSuccessCount() {
        return totalSuccessCount;
    }

    public void setTotalErrorCount(long totalErrorCount) {
        this.totalErrorCount = totalErrorCount;
    }

    public long getTotalErrorCount() {
        return totalErrorCount;
    }

    public void setTotalAvgResponseTime(double totalAvgResponseTime) {
        this.totalAvgResponseTime = totalAvgResponseTime;
    }

    public double getTotalAvgResponseTime() {
        return totalAvgResponseTime;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalResponseTime(double totalResponseTime) {
        this.totalResponseTime = totalResponseTime;
    }

    public double getTotalResponseTime() {
        return totalResponseTime;
    }

    public String getEndPointURI() {
        return endPointURI;
    }

    public void setEndPointURI(String endPointURI) {
        this.endPointURI = endPointURI;
    }

    /**
     * @return The Binding name of the Proxy Service.
     */
    public String getBindingName() {
        return bindingName;
    }

    public void setBindingName(String bindingName) {
        this.bindingName = bindingName;
    }

    public void setProxyServiceWsdl(String proxyServiceWsdl) {
        this.proxyServiceWsdl = proxyServiceWsdl;
    }

    public String getProxyServiceWsdl() {
        return proxyServiceWsdl;
    }

    public String getDeactivatedProjectVersions() {
        return deactivatedProjectVersions;
    }

    public void setDeactivatedProjectVersions(String deactivatedProjectVersions) {
        this.deactivatedProjectVersions = deactivatedProjectVersions;
    }
    
    public void setEventSubcriptionProp(Properties eventSubcriptionProp){
        this.eventSubcriptionProp = eventSubcriptionProp;
    }
    
    public Properties getEventSubcriptionProp(){
        return eventSubcriptionProp;
    }

}
