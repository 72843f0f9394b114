/*
 * Keeps per-resource edit locks by reading and rewriting the lock fields of a resource's stored
 * ICSResourceInfo record through the V2 persistence manager. lock, unlock and forceUnlock each
 * find the record with getResourceInfo, which picks the record's name and type from the resource's
 * concrete class. They then check the current flag and owner, write the changed record back and
 * adjust the resource's in-memory "LOCKED" transient state. getLock only reads the record into a
 * Lock, and bulk unlock and reset pass straight to static methods of ICSOSBDesignTimeStoreV2.
 */
package com.oracle.ics.abstraction.api.persistence.icssession;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.ICSLockedException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSSessionManager;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSOSBDesignTimeStoreV2;

import java.util.Date;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;

public class ICSSessionManagerImplV2 implements ICSSessionManager {

    /**
     * Takes the lock for userName on a stored resource. Locking a resource again when the same
     * user already holds it is allowed and only refreshes the stored owner and date; a lock held
     * by anyone else raises ICSLockedException. Any ICSAbstractionException raised inside is
     * logged and rethrown wrapped in a new ICSAbstractionException.
     */
    @Override
    public Lock lock(ICSResource icsResource, String userName) throws 
        ICSLockedException, ICSAbstractionException {
     
        Lock icsLock = new Lock();       
        
        // Trimming first means a user name made only of spaces, such as "  ", is rejected the same
        // way as null.
        String tempuserName = userName == null ? "" : userName.trim();
        if(userName==null || tempuserName.isEmpty()) {
            Diag.ABSTRACTION_API.severe("In lock() method - UserName can not be Null or Empty");
            throw new ICSAbstractionException("UserName is null or Empty");
        }
              
        if(icsResource == null) {
            Diag.ABSTRACTION_API.severe("In lock() method - Resource can not be Null");
            throw new ICSAbstractionException("Resource is null");
        }
              
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        
        try {
            
            // A null result means either that no record is stored or that the resource's class is
            // not one getResourceInfo maps.
            resourceInfo = getResourceInfo(icsResource, userName);
            
            if(resourceInfo == null) {
                throw new ICSLockedException("Resource is not persisted to lock");
            }
            
            if(resourceInfo.isBLock()) {
                String lockedUserName = resourceInfo.getLockedUserName();
                if (!lockedUserName.equals(userName)) {
                    throw new ICSLockedException("Resource is locked by another user");
                } else {
                    Diag.ABSTRACTION_API.warning("Resource is already locked by the same user");
                }
            }
        
          
            Diag.ABSTRACTION_API.info("In lock() method - Resource is being locked " + icsResource.getName());
            // Owner, date and flag change only on the record just read; nothing reaches the store
            // until updateResourceInfo below succeeds.
            resourceInfo.setLockedUserName(userName);
            resourceInfo.setLockedDate(new Date());
            resourceInfo.setBLock(true);
            
            try {
            	ICSPersistenceManagerFactory.getPersistenceManagerV2().updateResourceInfo(resourceInfo, null, userName);
            } catch (Exception e) {
                throw new ICSAbstractionException("ResourceInfo  updation failed" , e);
            }
            
            // The transient marker is set only after the store write succeeds, so a failed write
            // leaves the in-memory resource unmarked.
            icsResource.setTransientState("LOCKED");
            
            // The returned Lock gets its own new Date, taken a moment after the one stored in the
            // record.
            icsLock.setLockedDate(new Date());
            icsLock.setUserName(userName);
           
            icsLock.setIcsResource(icsResource);
            icsLock.setLock(true);
        
            } catch(ICSAbstractionException e) {
                Diag.ABSTRACTION_API.severe("Unable to lock the Resource" + e.getMessage());
                throw new ICSAbstractionException(e);
            }
            
            Diag.ABSTRACTION_API.info("In lock() method - Resource is locked " + icsResource.getName());
        
        return icsLock;
    }
    
    /**
     * Releases the lock whoever holds it; it differs from unlock only in skipping the owner check.
     */
    @Override
    public Lock forceUnlock(ICSResource icsResource, String userName)
        throws ICSLockedException, ICSAbstractionException {
        
           return unlock(icsResource, userName, true);
    
    }

    @Override
    public Lock unlock(ICSResource icsResource, String userName)
        throws ICSLockedException, ICSAbstractionException {
        
           return unlock(icsResource, userName, false);
        
    }
 
    /**
     * Reports the stored lock state without changing it. Because getLock takes no user, the fixed
     * name "ICSLOCKUSER" is passed as the reading user. Unlike lock and unlock, a missing record
     * raises a plain ICSAbstractionException here.
     */
    @Override
    public Lock getLock(ICSResource icsResource) throws ICSAbstractionException {
       
        Lock icsLock = new Lock();
        
        if(icsResource == null) {
            Diag.ABSTRACTION_API.severe("In unlock() method - Resource can not be Null");
            throw new ICSAbstractionException("Resource is null");
        }
        
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        resourceInfo = getResourceInfo(icsResource, "ICSLOCKUSER");
        if(resourceInfo == null) {
            throw new ICSAbstractionException("Resource is not Persisted");
        } else {
            icsLock.setIcsResource(icsResource);
            icsLock.setLock(resourceInfo.isBLock());
            icsLock.setLockedDate(resourceInfo.getLockedDate());
            icsLock.setUserName(resourceInfo.getLockedUserName());
        }
        
        return icsLock;
    }

    /**
     * Builds a lookup key whose name and type depend on the resource's class, then reads the
     * matching record. Project and schedule names join code and version with an underscore, so
     * code ORDERS and version 01.00.0000 give ORDERS_01.00.0000. An API library upper-cases the
     * code first, so myLib and 1.0 give MYLIB_1.0. DVMs use the name, app types the UUID, and app
     * instances and agents the code. The checks are separate ifs, so a resource matching several
     * types keeps the last lookup, and one matching none returns null.
     */
    private ICSResourceInfo getResourceInfo(ICSResource icsResource, String userName) throws ICSAbstractionException {
        
        ICSResourceInfo resInfo = null;
        ICSPersistenceManager icsPersistenceManager = ICSPersistenceManagerFactory.getPersistenceManagerV2();
        
        if (icsResource instanceof ICSProject) {
            String separator = "_";
            String icsProjectName = null;
            icsProjectName = icsResource.getCode() + separator +
                icsResource.getVersion();
            ICSResourceInfo projectResourceInfo = new ICSResourceInfo();
            projectResourceInfo.setName(icsProjectName);
            projectResourceInfo.setResourceType("ICS_ProjectV2");
            resInfo = icsPersistenceManager.readResourceInfo(projectResourceInfo, userName);
        } 
        if(icsResource instanceof ICSDvm)
        {
            ICSResourceInfo dvmResourceInfo = new ICSResourceInfo();
            dvmResourceInfo.setName(icsResource.getName());
            dvmResourceInfo.setResourceType("ICS_DVM");
            resInfo = icsPersistenceManager.readResourceInfo(dvmResourceInfo, userName);
        }
        
        if(icsResource instanceof ICSAppType)
        {
                ICSResourceInfo appTypeResourceInfo= new ICSResourceInfo();
                appTypeResourceInfo.setName(icsResource.getUUID().toString());
                appTypeResourceInfo.setResourceType("ICS_AppType");
                resInfo = icsPersistenceManager.readResourceInfo(appTypeResourceInfo, userName);
        }
        if(icsResource instanceof ICSAppInstance)
        {
                ICSResourceInfo appInstResourceInfo= new ICSResourceInfo();
                appInstResourceInfo.setName(icsResource.getCode());
                appInstResourceInfo.setResourceType("ICS_AppInstance");
                resInfo = icsPersistenceManager.readResourceInfo(appInstResourceInfo, userName);
        }
        
        if(icsResource instanceof ICSAgentDefinition)
        {
                ICSResourceInfo agentDefinitionResourceInfo= new ICSResourceInfo();
                agentDefinitionResourceInfo.setName(icsResource.getCode());
                agentDefinitionResourceInfo.setResourceType(ResourceTypes.ICS_AgentDefinition.toString());
                resInfo = icsPersistenceManager.readResourceInfo(agentDefinitionResourceInfo, userName);
        }
        
        if(icsResource instanceof ICSAgentInstance)
        {
                ICSResourceInfo agentInstanceResourceInfo= new ICSResourceInfo();
                agentInstanceResourceInfo.setName(icsResource.getCode());
                agentInstanceResourceInfo.setResourceType(ResourceTypes.ICS_AgentInstance.toString());
                resInfo = icsPersistenceManager.readResourceInfo(agentInstanceResourceInfo, userName);
        }
        
        if(icsResource instanceof ICSSchedule)
        {
                ICSResourceInfo scheduleResourceInfo= new ICSResourceInfo();
                scheduleResourceInfo.setName(icsResource.getCode() + "_" + icsResource.getVersion());
                scheduleResourceInfo.setResourceType(ResourceTypes.ICS_Schedule.toString());
                resInfo = icsPersistenceManager.readResourceInfo(scheduleResourceInfo, userName);
        }
        if(icsResource instanceof APILibrary)
        {
            ICSResourceInfo apiLibraryResourceInfo= new ICSResourceInfo();
            apiLibraryResourceInfo.setName(icsResource.getCode().toUpperCase() + "_" +icsResource.getVersion());
            apiLibraryResourceInfo.setResourceType(ResourceTypes.API_LIBRARY.toString());
            resInfo = icsPersistenceManager.readResourceInfo(apiLibraryResourceInfo, userName);
        }
        return resInfo;
    }

    /**
     * Delegates to the store's static bulk unlock; any failure is logged and rethrown with its
     * message kept.
     */
    @Override
    public void unLockAllResources() throws ICSAbstractionException {
        try {
                ICSOSBDesignTimeStoreV2.unlockAllResources();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(e.getMessage());
            throw new ICSAbstractionException(e.getMessage(), e);
        }

    }

    /**
     * Delegates to the store's static reset; any failure is logged and rethrown wrapped in an
     * ICSAbstractionException.
     */
    @Override
    public void resetAll() throws ICSAbstractionException {


        try {
                ICSOSBDesignTimeStoreV2.resetAll();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(e.getMessage());
            throw new ICSAbstractionException(e);
        }
    }


    /**
     * Shared by unlock and forceUnlock. It fails with ICSLockedException if the record is missing
     * or not locked, and also, unless force is true, if the stored owner differs from userName. On
     * success it clears owner, date and flag in the store, then removes the resource's LOCKED
     * transient state.
     */
    private Lock unlock(ICSResource icsResource, String userName,
        boolean force)  throws ICSLockedException,
        ICSAbstractionException {
        
        Lock icsLock = new Lock();
        
        // Always false here; it serves as the cleared value for both the stored flag and the
        // returned Lock.
        boolean unResourceLock = false;
        if(userName==null || userName.trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe("In unlock() method - UserName can not be Null or Empty");
            throw new ICSAbstractionException("UserName is null or Empty");
        }
        
        if(icsResource == null) {
            Diag.ABSTRACTION_API.severe("In unlock() method - Resource can not be Null");
            throw new ICSAbstractionException("Resource is null");
        }
        
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        
        try {
            resourceInfo = getResourceInfo(icsResource, userName);
            
            if(resourceInfo == null) {
                throw new ICSLockedException("Resource is not persisted to unlock");
            }
            
            if(!resourceInfo.isBLock()) {
                throw new ICSLockedException("Resource is not locked..");
            }
            String lockedUserName = resourceInfo.getLockedUserName();
            
            // With force set, any non-blank user can release another user's lock.
            if (!force) {
                if (!lockedUserName.equals(userName)) {
                    throw new ICSLockedException("Resource is locked by another user");
                }
            } 
            Diag.ABSTRACTION_API.info("In unlock() method - Resource is being unlocked " + icsResource.getName());
            resourceInfo.setLockedUserName(null);
            resourceInfo.setLockedDate(null);
            resourceInfo.setBLock(unResourceLock);
            
            try {
            	ICSPersistenceManagerFactory.getPersistenceManagerV2().updateResourceInfo(resourceInfo, null, userName);
            } catch (Exception e) {
                Diag.ABSTRACTION_API.severe("ResourceInfo updation failed ", new Object [] { e });
                throw new ICSAbstractionException("ResourceInfo updation failed" , e);
            }
            
            Set<String> transState = null; 
            transState = icsResource.getTransientState();
            
            // The null and contains checks let an unlock succeed for a resource object that does
            // not carry the marker.
            if (transState != null) {
                if (transState.contains("LOCKED"))
                    icsResource.unsetTransientState("LOCKED");
            }
            
            // The returned Lock reports the cleared state: no owner, no date and the flag false.
            icsLock.setLockedDate(null);
            icsLock.setUserName(null);
            icsLock.setIcsResource(icsResource);
            icsLock.setLock(unResourceLock);
            
            
  
        } catch(ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(e.getMessage());
            throw new ICSAbstractionException(e);
        }
        Diag.ABSTRACTION_API.info("In unlock() method - Resource is unlocked " + icsResource.getName());
        
        return icsLock;
    }
    
    /**
     * Returns null for any arguments; only the ICSResource-based methods above read or write lock
     * state. The other code, version and group overloads below likewise return false or null.
     */
    @Override
    public Lock lock(String code, String version, ResourceTypes resourceType, String userName, String groupId)
            throws ICSLockedException, ICSAbstractionException {
        return null;
    }

    @Override
    public boolean unlock(String code, String version, ResourceTypes resourceType, String userName) throws ICSLockedException,
                                                                                    ICSAbstractionException {
        return false;
    }

    @Override
    public Lock retrieveLock(String code, String versionId, ResourceTypes type) throws ICSAbstractionException {
        return null;
    }

    @Override
    public boolean unlock(String groupId, String user) throws ICSLockedException,
                                                         ICSAbstractionException {
        return false;
    }

    @Override
    public boolean isLocked(String code, String version, ResourceTypes rTypes) throws ICSLockedException,
                                                                                 ICSAbstractionException {
        return false;
    }

    @Override
    public boolean unlock(String code, String versionId, ResourceTypes type, String user, String groupId) throws ICSLockedException,
                                                                                                                 ICSAbstractionException {
        return false;
    }
    
    /**
     * Returns false for any arguments without storing a lease.
     */
    @Override
    public boolean lock(String user, String owner, String code, String versionId,
            String resourceType, long leaseExpiryInterval, Date expiryTime)
            throws ICSAbstractionException {
        return false;
    }

    @Override
    public Lock getLock(String code, String versionId,
            String resourceType) throws ICSAbstractionException {
        return null;
    }

    /**
     * Empty body, so no commit or release takes place.
     */
    @Override
    public void commitAndRelease(String user, String owner, String code,
            String versionId, String resourceType, ICommit commitFlag)
            throws ICSAbstractionException {
        
    }
}
