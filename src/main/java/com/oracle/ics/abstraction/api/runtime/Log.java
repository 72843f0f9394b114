/*
 * Holds the fields of one log result, as returned in the Log lists of ICSRuntimeStatistics. It
 * only stores what callers set. Every field starts null, and each getter returns the stored
 * reference unchanged, with no copying or validation. Two fields are renamed for XML binding: uuid
 * is written as flowVersion and projectCode as flowCode.
 */
package com.oracle.ics.abstraction.api.runtime;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.management.openmbean.CompositeData;
import javax.xml.bind.annotation.XmlElement;

public class Log implements Serializable {

    /**
     * Declared explicitly so serialization does not derive a version from the class shape; field
     * changes that break compatibility with already serialized data need a new value here.
     */
    private static final long serialVersionUID = 1L;
    private String logName;
    /**
     * Bound to XML under the element name flowVersion, so readers of that XML must use that name
     * rather than uuid.
     */
    @XmlElement(name="flowVersion")
    private String uuid;
    /**
     * Bound to XML under the element name flowCode.
     */
    @XmlElement(name = "flowCode")
    private String projectCode;
    private String flowName;
    private String operationName;
    private String logMessage;
    /**
     * Date is mutable and stored by reference, so later changes to the Date passed in also change
     * this record's timestamp.
     */
    private Date timeStamp;
    private String messageId;
    /**
     * Sizes are kept as strings, as is totalResCount below, so callers must parse them before
     * doing arithmetic.
     */
    private String size;
    private String absolutePath;
    private String server;
    /**
     * The CompositeData interface does not itself extend Serializable, so whether a Log holding
     * one can be serialized depends on the concrete object stored.
     */
    private CompositeData logFile;
    /**
     * Exposed through getLogLines and setLogLines, so bean introspection sees a property named
     * logLines, not listLines.
     */
    private String[] listLines;
    private String resourceType;
    private String userName;
    private String location;
    private String logString;
    private String suppDetail;
    private String actionId;
    private String actionName;
    private String actionType;
    private String source;
    private String jobId;
    private String status;
    /**
     * The setter stores the caller's list as is, so the caller and this record share the same
     * list.
     */
    private List<String> logEntries;
    private String detailSummary;
    private String totalResCount;
    
    
    
    
    /**
     * Returns the stored array itself, so changing its elements changes this record.
     */
    public String[] getLogLines() {
        return listLines;
    }

    public void setLogLines(String[] listLines) {
        this.listLines = listLines;
    }
    
    public void setLogEntries(List<String> logEntries) {
      this.logEntries = logEntries;
    }

    public List<String> getLogEntries() {
      return logEntries;
    }
    
    public CompositeData getLogFile() {
        return logFile;
    }

    public void setLogFile(CompositeData logFile) {
        this.logFile = logFile;
    }



    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setLogMessage(String logMessage) {
        this.logMessage = logMessage;
    }

    public String getLogMessage() {
        return logMessage;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public String getLogName() {
        return logName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getResourceType() {
      return resourceType;
    }

    public void setResourceType(String resourceType) {
      this.resourceType = resourceType;
    }

    public String getUserName() {
      return userName;
    }

    public void setUserName(String userName) {
      this.userName = userName;
    }

    public String getLocation() {
      return location;
    }

    public void setLocation(String location) {
      this.location = location;
    }

    public String getLogString() {
      return logString;
    }

    public void setLogString(String logString) {
      this.logString = logString;
    }

    public String getSuppDetail() {
        return suppDetail;
    }

    public void setSuppDetail(String suppDetail) {
        this.suppDetail = suppDetail;
    }

    public String getActionId() {
      return actionId;
    }

    public void setActionId(String actionId) {
      this.actionId = actionId;
    }

    public String getActionName() {
      return actionName;
    }

    public void setActionName(String actionName) {
      this.actionName = actionName;
    }
    
    public void setDetailSummary(String detailSummary) {
      this.detailSummary = detailSummary;
    }

    public String getDetailSummary() {
      return detailSummary;
    }

    public String getActionType() {
      return actionType;
    }

    public void setActionType(String actionType) {
      this.actionType = actionType;
    }

    public void setSource(String source) {
      this.source = source;
    }

    public String getSource() {
      return source;
    }

    public void setJobId(String jobId) {
      this.jobId = jobId;
    }

    public String getJobId() {
      return jobId;
    }

    public void setStatus(String status) {
      this.status = status;
    }

    public String getStatus() {
      return status;
    }

    public void setTotalResCount(String totalResCount) {
      this.totalResCount = totalResCount;
    }

    public String getTotalResCount() {
      return totalResCount;
    }

}
