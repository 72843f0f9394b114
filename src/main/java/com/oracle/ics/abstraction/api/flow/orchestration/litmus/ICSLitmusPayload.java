/*
 * Holds one captured message of a Litmus recording as a mutable bean. ICSLitmusManagerImpl creates
 * one per JSON line when rebuilding a recording, and every field starts as null or false until a
 * setter fills it.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.litmus;

import java.util.Date;

public class ICSLitmusPayload {

    private String content = null;
    /**
     * The reader in ICSLitmusManagerImpl puts the JSON "type" value into recordType, not into this
     * field.
     */
    private String type = null;
    private String operation = null;
    private String partName = null;
    private String serviceOrReferenceName = null;
    /**
     * The reader sets this to the time the recording file is parsed, not the capture time.
     */
    private Date createdDate = null;
    /**
     * Set to the recording's test-case name, which is also the name of its directory and JSON
     * file.
     */
    private String testCaseName = null;
    private String recordType = null;
    private String namespace = null;
    private String msgContextName = null;
    private String elementName = null;
    private String actionId = null;
    private String variableName = null;
    private String activityName = null;
    /**
     * Parsed from text, so only a "true" value (any letter case) sets it.
     */
    private boolean isAsyncFlow = false;
    /**
     * The value "API" is the default when a captured message carried no location.
     */
    private String location = null;


    public ICSLitmusPayload() {
        super();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getPartName() {
        return partName;
    }

    public void setServiceOrReferenceName(String serviceOrReferenceName) {
        this.serviceOrReferenceName = serviceOrReferenceName;
    }

    public String getServiceOrReferenceName() {
        return serviceOrReferenceName;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setTestCaseName(String testCaseName) {
        this.testCaseName = testCaseName;
    }

    public String getTestCaseName() {
        return testCaseName;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setMsgContextName(String msgContextName) {
        this.msgContextName = msgContextName;
    }

    public String getMsgContextName() {
        return msgContextName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }

    /**
     * The setter keeps the "Is" prefix, while the getter is isAsyncFlow().
     */
    public void setIsAsyncFlow(boolean isAsyncFlow) {
        this.isAsyncFlow = isAsyncFlow;
    }

    public boolean isAsyncFlow() {
        return isAsyncFlow;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
