/*
 * Declares the operations for taking, querying and releasing locks on resources named by resource
 * name or full name plus a type string, on behalf of a user and a lock owner. Every method can
 * fail with ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.persistence.icssession;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;

import java.util.Date;
import java.util.List;

public interface IDistributedLock {
    
    public boolean lock(String userName, String lockOwner,
                        String resourceName, String resourceFullName,
                        String resourceType, long leaseExpiry, Date lockedDate) throws ICSAbstractionException;
    
    public boolean lockOverride(String userName, String lockOwner,
                        String resourceName, String resourceFullName,
                        String resourceType, long leaseExpiry) throws ICSAbstractionException;
    
    public String lockUser(String resourceName, String resourceType, String userName) throws ICSAbstractionException;
    
    public String lockOwner(String resourceName, String resourceType, String userName) throws ICSAbstractionException;

    /**
     * Unlike releaseLock, takes no lock owner or full name.
     */
    public boolean adminReleaseLock(String resourceName, String resourceType, String userName) throws ICSAbstractionException;

    /**
     * The string parameters come in a different order from lock, so callers passing them
     * positionally must follow this order; swapped strings still compile.
     */
    public boolean releaseLock(String userName, String resourceName, String resourceFullName,
                    String resourceType, String lockOwner) throws ICSAbstractionException;
    
    public boolean commitAndUnlock(String userName, String lockOwner, String resourceName, 
                                   String resourceFullName, String resourceType, ICommit commit) throws ICSAbstractionException;
    
    public boolean lockStatus(String resourceFullName, String resourceType, String userName) throws ICSAbstractionException;
    
    public void unlockAll(String lockOwner) throws ICSAbstractionException;
    
    /**
     * Returns nothing, so any lock details reach the caller only through the Lock passed in.
     */
    public void getLockDetails(String userName, String resourceFullName, String resourceType, Lock lock) throws ICSAbstractionException;
    
    /**
     * Takes only the full name, with no type, user or owner.
     */
    public boolean unLock(String resourceFullName) throws ICSAbstractionException;
    
    public List<ICSResource> getLockOwner(String lockOwner) throws ICSAbstractionException;
    
}
