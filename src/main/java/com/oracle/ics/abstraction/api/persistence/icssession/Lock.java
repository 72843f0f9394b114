/*
 * Holds the state of one lock as a serializable value: whether it is held, the resource and its
 * full name, the user, the owner and the date it was taken.
 */
package com.oracle.ics.abstraction.api.persistence.icssession;

import com.oracle.ics.abstraction.api.common.resources.ICSResource;

import java.io.Serializable;
import java.util.Date;

public class Lock implements Serializable{
     private boolean bLock = false;
     private String fullName;
     private String userName;
     private ICSResource icsResource;
     private java.util.Date lockedDate;

     private String lockOwner;

    /**
     * Keeps the caller's Date reference without copying it, so later changes to that Date show
     * through getLockedDate.
     */
    public void setLockedDate(java.util.Date lockedDate) {
        this.lockedDate = lockedDate;
    }

    public Date getLockedDate() {
        return lockedDate;
    }

    public void setIcsResource(ICSResource icsResource) {
        this.icsResource = icsResource;
    }

    public ICSResource getIcsResource() {
        return icsResource;
    }

    /**
     * Protected, so only code in this package or a subclass can change the locked flag, which
     * starts false.
     */
    protected void setLock(boolean lockValue) {
        this.bLock = lockValue;
    }

    public boolean isLocked() {
        return bLock;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setLockOwner(String lockOwner) {
        this.lockOwner = lockOwner;
    }

    public String getLockOwner() {
        return lockOwner;
    }

}
