package com.oracle.ics.abstraction.api.common.resources;

import java.util.Date;
import java.util.Set;

/**
 * Filters of a search in the design-time audit log: time window, resource types, operation, user,
 * job, status, code and version, and paging.
 */
public class ICSAuditQueryInput {

    /**
     * Resource types as stored in the RESOURCE_TYPE column of the audit log. Each constant is
     * named exactly like the stored string, so valueOf(column value) and String.valueOf(constant)
     * round-trip.
     */
    public static enum ICSResourceTypes {
        ICS_ProjectV2, ICS_AppType, ICS_AppInstance, API_LIBRARY, ICS_Schedule, ICS_Schedule_Param,
        ICS_DVM, ICS_AgentDefinition, ICS_AgentInstance, ICS_PACKAGE, ICS_CERTIFICATE
    }

    private String code;
    private String version;
    private String status;
    private String jobId;
    private String operation;
    private String userName;
    private Date startDate;
    private Date endDate;
    private int limit = 0;
    private Integer pageLimit;
    private Integer pageOffset;
    private Set<ICSResourceTypes> resourceTypes;
    private boolean distinct = false;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public Integer getPageLimit() {
        return pageLimit;
    }

    public void setPageLimit(Integer pageLimit) {
        this.pageLimit = pageLimit;
    }

    public Integer getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(Integer pageOffset) {
        this.pageOffset = pageOffset;
    }

    public Set<ICSResourceTypes> getResourceTypes() {
        return resourceTypes;
    }

    public void setResourceTypes(Set<ICSResourceTypes> resourceTypes) {
        this.resourceTypes = resourceTypes;
    }

    /**
     * Whether only distinct records are wanted.
     */
    public boolean isDistinct() {
        return distinct;
    }

    /**
     * Whether only distinct records are wanted.
     */
    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }
}
