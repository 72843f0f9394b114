package com.oracle.ics.abstraction.api.common.resources;

/**
 * This class is a container for storing information corresponding to an audit entry
 */
public class ICSAuditResource
{
    /**
     * A plain mutable holder with no validation; every field stays null until its setter is
     * called.
     */
    private String userName;
    private String operationName;
    /**
     * Code, version, type and name are stored as given; nothing checks that they agree with each
     * other.
     */
    private String resourceCode;
    private String resourceVersion;
    private String resourceType;
    private String resourceName;
    /**
     * Held as Object so the message can be any payload type; readers must cast it to what the
     * writer stored.
     */
    private Object auditMessage;

    /**
     * @param userName
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * @return the userName
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * @param operationName the operationName to set
     */
    public void setOperationName(String operationName)
    {
        this.operationName = operationName;
    }

    /**
     * @return the operationName
     */
    public String getOperationName()
    {
        return operationName;
    }


    /**
     * @param resourceCode
     */
    public void setResourceCode(String resourceCode)
    {
        this.resourceCode = resourceCode;
    }

    /**
     * @return the resourceCode
     */
    public String getResourceCode()
    {
        return resourceCode;
    }

    /**
     * @param resourceVersion
     */
    public void setResourceVersion(String resourceVersion)
    {
        this.resourceVersion = resourceVersion;
    }

    /**
     * @return the resourceVersion
     */
    public String getResourceVersion()
    {
        return resourceVersion;
    }


    /**
     * @param resourceType
     */
    public void setResourceType(String resourceType)
    {
        this.resourceType = resourceType;
    }

    /**
     * @return the resourceType
     */
    public String getResourceType()
    {
        return resourceType;
    }

    /**
     * @param resourceName
     */
    public void setResourceName(String resourceName)
    {
        this.resourceName = resourceName;
    }

    /**
     * @return the resourceName
     */
    public String getResourceName()
    {
        return resourceName;
    }

    /**
     * @param auditMessage
     */
    public void setAuditMessage(Object auditMessage)
    {
        this.auditMessage = auditMessage;
    }

    /**
     * @return the auditMessage
     */
    public Object getAuditMessage()
    {
        return auditMessage;
    }
}
