/*
 * Holds the audit and lock details of one named, typed resource as a serializable bean: who
 * created it and when, who last updated it and when, and who locked it and when. Each of the nine
 * fields is read and written through its own accessor with no checks. The fields stay independent
 * of each other, so setting bLock does not change lockedUserName or lockedDate.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.io.Serializable;
import java.util.Date;

/**
 * Session and lock information about one resource: who created and updated it, when, and who
 * holds its lock.
 */
public class ICSResourceInfo implements Serializable {

    /**
     * Fixed serialization version; changing it stops instances serialized under the old value from
     * being deserialized.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String resourceType;
    private String createdBy;
    private Date createdDate;
    private String updatedBy;
    private Date updatedDate;
    private String lockedUserName;
    private Date lockedDate;
    /**
     * Lock flag kept apart from lockedUserName and lockedDate; it is false until setBLock(true) is
     * called.
     */
    private boolean bLock = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getLockedUserName() {
        return lockedUserName;
    }

    public void setLockedUserName(String lockedUserName) {
        this.lockedUserName = lockedUserName;
    }

    /**
     * Returns the stored Date instance itself, so changing the returned object changes this bean.
     */
    public Date getLockedDate() {
        return lockedDate;
    }

    public void setLockedDate(Date lockedDate) {
        this.lockedDate = lockedDate;
    }

    public boolean isBLock() {
        return bLock;
    }

    public void setBLock(boolean bLock) {
        this.bLock = bLock;
    }
}
