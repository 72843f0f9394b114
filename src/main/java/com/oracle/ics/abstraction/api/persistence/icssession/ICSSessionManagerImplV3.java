/*
 * Manages edit locks on persisted integration resources by delegating every lock operation to the
 * distributed lock returned by DistributedLockFactory, with validation, existence checks and audit
 * records added around it. The public lock and unlock methods that take a resource or a code route
 * into the private lockResource and unlock helpers. These map the resource to a lockable type
 * string through getResourceType, reject a null or blank user, confirm through ICSJDBCUtils that
 * the resource is persisted, call the distributed lock, then set or clear the resource's LOCKED
 * transient state. Locks taken without a group id use the short lease with the user as owner.
 * Locks taken with a group id use the longer interval with the group id as owner. The static list
 * of lockable types is shared by all instances and is filled by the first constructor call.
 */
package com.oracle.ics.abstraction.api.persistence.icssession;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.ICSLockedException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSSessionManager;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

public class ICSSessionManagerImplV3 implements ICSSessionManager {

	/**
	 * Holds the toString names of the lockable ResourceTypes, which getResourceType matches
	 * against; it is static, so every instance sees the same contents.
	 */
	public static final List<String> resourceTypesForLock = new ArrayList<String>();

	public ICSSessionManagerImplV3() {

		// Fills the shared list only while it is empty, so creating more managers adds no
		// duplicate entries.
		populateResourceTypesForLock();
	}
	
    /**
     * All lock state lives behind this object; the two interval fields below are in milliseconds,
     * 15*60*1000 = 900,000 (15 minutes) for per-user leases and 3*60*60*1000 = 10,800,000 (3
     * hours) for group locks.
     */
    IDistributedLock dLock = DistributedLockFactory.getLock();

    // lease for locks held by a single user (no group id)
    long  leaseExpiryInterval = 15 * 60 * 1000;
    
    // lease for locks held on behalf of a group / session
    long expiryInterval = 3 * 60 * 60 * 1000;	

	@Override
	public Lock lock(final ICSResource icsResource, final String userName) throws ICSLockedException, ICSAbstractionException {
		
		// A null group id sends lockResource down the per-user branch, with the user as owner and
		// the 15-minute lease.
		Lock lock = lockResource(icsResource, userName, null); 
		
	    // The audit record is written only after lockResource returns without throwing.
	    if(userName != null && icsResource != null) {
			ICSAuditingUtil.addLockRecord(userName, icsResource);
	    }
	    
		return lock;
	}

	
    /* Locking of Resource work for the following Resource types
     * ICS_ProjectV2
     * ICS_DVM
     * ICS_AppInstance
     * ICS_Schedule
     * ICS_AgentDefinition
     * ICS_AgentInstance
     * API_LIBRARY
     * ICS_PROPERTIES
     */

    @Override
    public Lock lock(String code, String version, ResourceTypes resourceType, String userName, String groupId) throws ICSLockedException,
            ICSAbstractionException {
    	
    	// getICSResource builds a bare resource carrying only code, version and type id, and it
    	// throws for types outside its map, such as ICS_PROPERTIES.
    	ICSResource icsResource = getICSResource(code, version, resourceType);
    	
    	// A non-null group id selects the group branch, with the group id as owner and the 3-hour
    	// interval.
    	Lock lock =  lockResource(icsResource, userName, groupId);
    	
    	if(userName != null && icsResource != null) {
			ICSAuditingUtil.addLockRecord(userName, icsResource);
	    }
    	
		return lock;
    }

	@Override
	public Lock unlock(final ICSResource icsResource, final String userName) throws ICSLockedException,
			ICSAbstractionException {

		// force=false means the caller must match the owner recorded by the distributed lock.
		Lock lock =  unlock(icsResource, userName, false);
		
	    if(userName != null && icsResource != null) {
			ICSAuditingUtil.addUnlockRecord(userName, icsResource);
	    }
		
		return lock;

	}

	@Override
	public Lock forceUnlock(final ICSResource icsResource, final String userName) throws ICSLockedException,
			ICSAbstractionException {
		
		// force=true skips the owner comparison, but the resource must still be persisted and
		// currently locked.
		Lock lock = unlock(icsResource, userName, true);
		
		if(userName != null && icsResource != null) {
			ICSAuditingUtil.addUnlockRecord(userName, icsResource);
	    }
		return lock;
	}

	@Override
	public Lock getLock(ICSResource icsResource) throws ICSAbstractionException {
		
		if(icsResource == null)
		{
			Diag.ABSTRACTION_API.severe("In getLock() method - Resource can not be Null", new Object[] {});
			throw new ICSAbstractionException("Resource is null");
		}
		
		Lock icsLock = new Lock();
		
		icsLock.setIcsResource(icsResource);
		
		// Resources whose type is not lockable yield null here and are rejected just below.
		String resourceType = getResourceType(icsResource);
	
		String code = icsResource.getCode();
		
		// Code falls back to name, the same rule lockResource and unlock use, so all three address
		// the same lock key.
		if (code == null)
		{
			code = icsResource.getName();
		}

		if(resourceType == null)
		{
			Diag.ABSTRACTION_API.severe("In getLock() method - Resource Type is Null , Resource Type not required to getLock", new Object[] {});
			throw new ICSAbstractionException("Resource Type not required to getLock");
		}

		// The distributed lock fills icsLock in place; the returned object is never null, even
		// when nothing is locked.
		dLock.getLockDetails(code, icsResource.getVersion(), resourceType, icsLock);

		return icsLock;
	}

	@Override
	public void unLockAllResources() throws ICSAbstractionException {

		try {
			Diag.ABSTRACTION_API	.info("Server name while unlocking all the resources by server : " +
									UrlUtil.getLocalServerName(), new Object[] {});
			// Releases the locks tied to this server's name, and any failure is logged and
			// rethrown as ICSAbstractionException.
			dLock.unlockAll(UrlUtil.getLocalServerName());

		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(e);
			throw new ICSAbstractionException(e.getMessage(), e);
		}

	}

	@Override
	public void resetAll() throws ICSAbstractionException {

	}

	/**
	 * Checks run in a fixed order: resource type, then user, then resource; because
	 * getResourceType returns null for a null resource, a null resource with a blank user reports
	 * the user error.
	 */
	private Lock unlock(final ICSResource icsResource, final String userName, final boolean force)
			throws ICSLockedException, ICSAbstractionException {
		
		Lock icsLock = new Lock();
		
		String resourceType = getResourceType(icsResource);
		
		
		if (resourceType == null && icsResource != null) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_TYPE_NULL_UNLOCKED, new Object[] { });
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
					.getString(AbstractionAPIMessageKeys.RESOURCE_TYPE_NULL_UNLOCKED.toString()), 
					AbstractionAPIMessageKeys.RESOURCE_TYPE_NULL_UNLOCKED.toString());
		}
		else if (userName == null || userName.trim().isEmpty()) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USER_NULL_UNLOCKED, new Object[] { });
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
					.getString(AbstractionAPIMessageKeys.USER_NULL_UNLOCKED.toString()), 
					AbstractionAPIMessageKeys.USER_NULL_UNLOCKED.toString());
		}
		else if (icsResource == null) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NULL_UNLOCKED, new Object[] { });
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
					.getString(AbstractionAPIMessageKeys.RESOURCE_NULL_UNLOCKED.toString()), 
					AbstractionAPIMessageKeys.RESOURCE_NULL_UNLOCKED.toString());
		}
			
		String code = icsResource.getCode();
		
		if (code == null)
			code = icsResource.getName();

		
		// This call sits before the try block, so anything it throws bypasses the catch below.
		boolean resourseExists = ICSJDBCUtils.isResourceExists(code,
				icsResource.getVersion(), resourceType);
		try {
			if (!resourseExists) {
				throw new ICSLockedException("Resource is not persisted to unlock");
			} 
			else {

				// For a lock taken with a group id, the owner passed to dLock.lock was the group
				// id, and this compares userName against whatever the distributed lock records as
				// owner.
				String owner = dLock.lockOwner(code, icsResource.getVersion(), resourceType);


				if (owner == null)
				{
					throw new ICSLockedException("Resource is not locked..");
				}
				
				// Example: owner "alice" and userName "bob" throws RESOURCE_LOCKED when force is
				// false, but the same input proceeds to release when force is true.
				if (!force && !owner.equals(userName))
				{
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_LOCKED, new Object[]{});
					throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
							.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
							.getString(AbstractionAPIMessageKeys.RESOURCE_LOCKED.toString()), 
							AbstractionAPIMessageKeys.RESOURCE_LOCKED.toString());
				}
				
				
				Diag.ABSTRACTION_API.info("In unlock() method - Resource is being unlocked "
						+ icsResource.getName(), new Object[]{});

				try {
				    // adminReleaseLock does not check ownership, so the owner rule above is the
				    // only guard on this path.
				    dLock.adminReleaseLock(code, icsResource.getVersion(), resourceType);
					
				} catch (Exception e) {
					Diag.ABSTRACTION_API.severe("ResourceInfo updation failed ", 
							new Object[]{e.getMessage()});
					throw new ICSAbstractionException("ResourceInfo updation failed",  e);
				}

				// Clears the LOCKED marker that lockResource sets, so the in-memory resource
				// reflects the release.
				Set<String> transState = null;
				transState = icsResource.getTransientState();

				if (transState != null)
				{
					if (transState.contains("LOCKED"))
					{
						icsResource.unsetTransientState("LOCKED");					
					}
				}	


				// The returned Lock describes the unlocked state: no date, no user and lock=false.
				icsLock.setLockedDate(null);
				icsLock.setUserName(null);
				icsLock.setIcsResource(icsResource);
				icsLock.setLock(false);
			}
		} catch (ICSAbstractionException e) {
					// Errors raised inside the block are logged, then rewrapped in a new
					// ICSAbstractionException.
					Diag.ABSTRACTION_API.severe(e);
					throw new ICSAbstractionException(e);
		}

		Diag.ABSTRACTION_API.info("In unlock() method - Resource is unlocked "
				+ code, new Object[]{});
		
		return icsLock;
	}
	

	/**
	 * Prefers rtype over typeId and returns null for a null resource or an unlisted type. Example:
	 * rtype null with typeId ICS_DVM gives "ICS_DVM", while an unlisted non-null rtype gives null
	 * even when typeId is lockable, because typeId is consulted only when rtype is null.
	 */
	private String getResourceType(ICSResource icsResource)
			throws ICSAbstractionException {

		if (icsResource == null) {

			return null;

		} else if (icsResource.getRtype() == null) {

			if (resourceTypesForLock.contains(icsResource.getTypeId())) {

				return icsResource.getTypeId().toString();

			}

		} else if (resourceTypesForLock.contains(icsResource.getRtype())) {

			return icsResource.getRtype().toString();

		}
		return null;

	}


	/**
	 * The size check makes the fill run once for the shared list.
	 */
	private void populateResourceTypesForLock() {
		if (resourceTypesForLock.size() == 0) {

			resourceTypesForLock.add(ResourceTypes.ICS_ProjectV2.toString());
			resourceTypesForLock.add(ResourceTypes.ICS_DVM.toString());
			resourceTypesForLock.add(ResourceTypes.ICS_AppInstance.toString());
			resourceTypesForLock.add(ResourceTypes.ICS_AgentDefinition.toString());
			resourceTypesForLock.add(ResourceTypes.ICS_AgentInstance.toString());
			resourceTypesForLock.add(ResourceTypes.ICS_Schedule.toString());
			resourceTypesForLock.add(ResourceTypes.API_LIBRARY.toString());
			resourceTypesForLock.add(ResourceTypes.ICS_PROPERTIES.toString());
		}
	}

	private Lock lockResource(final ICSResource icsResource, final String userName, String groupId)
			throws ICSAbstractionException {

		Lock icsLock = new Lock();

		// The trimmed copy is used only for the emptiness check; the untrimmed userName is what
		// gets passed to the distributed lock and stored on the Lock.
		String tempuserName = userName == null ? null : userName.trim();
		
		String resourceType = getResourceType(icsResource);
		
		// Throws before icsResource is dereferenced, so the code lookup below never sees a null
		// resource.
		validateResourceForLock(icsResource, userName, tempuserName, resourceType);
		
		String code = icsResource.getCode();

		if (code == null)
			code = icsResource.getName();

		boolean resourseExists = ICSJDBCUtils.isResourceExists(code,
				icsResource.getVersion(), resourceType);

		try {

			if (!resourseExists) {

				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NOT_PERSISTED, new Object[] { });

				throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
						.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
						.getString(AbstractionAPIMessageKeys.RESOURCE_NOT_PERSISTED.toString()), 
						AbstractionAPIMessageKeys.RESOURCE_NOT_PERSISTED.toString());
			} else {

				Diag.ABSTRACTION_API.info("In lock() method - Resource is being locked "
						+ icsResource.getName(), new Object[]{});

				Date systemDate = new Date();

				boolean lockStatus = false;
				
				// The group branch does not re-read the owner after locking, unlike the per-user
				// branch.
				if (null != groupId) {
					
					// Despite its name, this holds the 3-hour interval, 10,800,000 ms.
					long neverExpireInterval = expiryInterval;
					
					lockStatus = dLock.lock(userName, groupId, code, icsResource.getVersion(), resourceType, neverExpireInterval, systemDate);
					
				}
				else {

					// The user is passed as both user and owner, with the 900,000 ms lease.
					lockStatus = dLock.lock(userName, userName, code, icsResource.getVersion(), resourceType, leaseExpiryInterval,  systemDate );

					// When the lock is granted, the owner is read back. A different owner throws
					// RESOURCE_LOCKED, and the same user only logs RESOURCE_LOCKED_SAME_USER. When
					// the lock is refused, no exception is thrown.
					if (lockStatus)
					{
						String owner = dLock.lockOwner(code, icsResource.getVersion(), resourceType);

						if (!owner.equals(userName))
						{
							Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_LOCKED, new Object[]{});
							throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
									.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
									.getString(AbstractionAPIMessageKeys.RESOURCE_LOCKED.toString()), 
									AbstractionAPIMessageKeys.RESOURCE_LOCKED.toString());
						}
						else { 
							Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_LOCKED_SAME_USER, new Object[]{ userName });
						}
					}
				}	

				// This is reached whether or not the distributed lock granted the lock, so callers
				// must read the lock flag on the returned Lock to learn the outcome.
				icsResource.setTransientState("LOCKED");

				icsLock.setLockedDate(systemDate);
				icsLock.setUserName(userName);
				icsLock.setIcsResource(icsResource);
				icsLock.setLock(lockStatus);

				Diag.ABSTRACTION_API.info("In lock() method - Resource is being locked "
						+ icsResource.getName(), new Object[]{});
			}
		} catch (ICSAbstractionException e) {
			
			// Every ICSAbstractionException from the block, including RESOURCE_LOCKED and
			// RESOURCE_NOT_PERSISTED, is logged as RESOURCE_NOT_LOCKED before being rewrapped.
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NOT_LOCKED, new Object[] { });

			throw new ICSAbstractionException(e);
		}

		Diag.ABSTRACTION_API.info("In lock() method - Resource is locked "
				+ icsResource.getName(), new Object[]{});
		
		return icsLock;
	}

	
	private void validateResourceForLock(final ICSResource icsResource, final String userName,
			String tempuserName, String resourceType)
			throws ICSAbstractionException {
		
		// Same check order as unlock: resource type, then user, then null resource.
		if (resourceType == null && icsResource != null)
		{
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_TYPE_NULL_LOCKED, new Object[] { });
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
					.getString(AbstractionAPIMessageKeys.RESOURCE_TYPE_NULL_LOCKED.toString()), 
					AbstractionAPIMessageKeys.RESOURCE_TYPE_NULL_LOCKED.toString());
		}
		else if (userName == null || tempuserName.isEmpty())
		{
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USER_NULL_LOCKED, new Object[] { });
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
					.getString(AbstractionAPIMessageKeys.USER_NULL_LOCKED.toString()), 
					AbstractionAPIMessageKeys.USER_NULL_LOCKED.toString());
		}
		else if (icsResource == null)
		{
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NULL_LOCKED, new Object[] { });
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
					.getString(AbstractionAPIMessageKeys.RESOURCE_NULL_LOCKED.toString()), 
					AbstractionAPIMessageKeys.RESOURCE_NULL_LOCKED.toString());
		}
		
	}

	@Override
	public boolean unlock(String code, String version, ResourceTypes resourceType, String userName)
			throws ICSLockedException, ICSAbstractionException {

		// Null code or type is rejected here with a plain message, ahead of the keyed checks
		// below.
		if(code == null || resourceType == null)
			throw new ICSAbstractionException("Code or resource type is null");
		
		if (resourceType == null) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_TYPE_NULL_UNLOCKED, new Object[] { });
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
					.getString(AbstractionAPIMessageKeys.RESOURCE_TYPE_NULL_UNLOCKED.toString()),  
					AbstractionAPIMessageKeys.RESOURCE_TYPE_NULL_UNLOCKED.toString());
		} else if (userName == null || userName.trim().isEmpty()) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USER_NULL_UNLOCKED, new Object[] { });
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
					.getString(AbstractionAPIMessageKeys.USER_NULL_UNLOCKED.toString()),  
					AbstractionAPIMessageKeys.USER_NULL_UNLOCKED.toString());
		} 
		
		
		boolean isUnLocked = false;
		
		// Existence is checked by code, version and type name, without building a resource object.
		boolean resourseExists = ICSJDBCUtils.isResourceExists(code, version, resourceType.toString()); 
		
		if(!resourseExists) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NOT_PERSISTED, new Object[] { });
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
					.getString(AbstractionAPIMessageKeys.RESOURCE_NOT_PERSISTED.toString()),  
					AbstractionAPIMessageKeys.RESOURCE_NOT_PERSISTED.toString());
		}
		
        // This is an administrative release that ignores the owner; userName is used only for
        // validation and the audit record.
        isUnLocked = dLock.adminReleaseLock(code, version, resourceType.toString());

		if(isUnLocked) {
			// The resource is rebuilt only for auditing; getICSResource throws for unmapped types,
			// and here that happens after the release has already taken effect.
			ICSResource icsResource = getICSResource(code, version, resourceType);
			if(icsResource != null) {
				ICSAuditingUtil.addUnlockRecord(userName, icsResource);
			}
		}
		
		return isUnLocked;
		
	}

	
	@Override
	public boolean unlock(String groupId, String userName) throws ICSLockedException, ICSAbstractionException {
	
		boolean isUnlocked = false;
		
		if(groupId == null)
			throw new ICSAbstractionException("groupId is null");

		if (userName == null || userName.trim().isEmpty()) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USER_NULL_UNLOCKED, new Object[] { });
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
					.getString(AbstractionAPIMessageKeys.USER_NULL_UNLOCKED.toString()),  
					AbstractionAPIMessageKeys.USER_NULL_UNLOCKED.toString());
		} 

		// Releases every lock held under the group id in one call.
		isUnlocked = dLock.unLock(groupId);

		if(isUnlocked && groupId != null && userName != null) {
			
			// Each resource the distributed lock reports for the group gets its own unlock audit
			// record.
			List<ICSResource> icsResList = dLock.getLockOwner(groupId);
			for(ICSResource icsResource : icsResList)
				ICSAuditingUtil.addUnlockRecord(userName, icsResource);
			
		}
		
		return isUnlocked;
		
	}

	@Override
	public boolean isLocked(String code, String version, ResourceTypes resourceType) throws ICSLockedException,
			ICSAbstractionException {


		if(code == null || resourceType == null)
			throw new ICSAbstractionException("Code or Resource type is null");
		
		Lock icsLock = new Lock();
		
		// The version is passed through as given, and the result comes only from the distributed
		// lock's details, not from any transient state.
		dLock.getLockDetails(code, version, resourceType.toString(), icsLock); 
		
		if(icsLock.isLocked())
			return true;
		
		return false;
		
	}


	/**
	 * Builds a fresh map and fresh resource objects on every call. The map covers seven types, and
	 * any other type, ICS_PROPERTIES included, ends in "Resource type is not found to lock".
	 */
	private ICSResource getICSResource(String code, String version, ResourceTypes resourceType) throws ICSAbstractionException {
		
		Map<String, ICSResource> resourceMap = new HashMap<String, ICSResource>();
		
		resourceMap.put(ResourceTypes.ICS_ProjectV2.toString(), new ICSProject());
		resourceMap.put(ResourceTypes.ICS_DVM.toString(), new ICSDvm());
		resourceMap.put(ResourceTypes.ICS_AppInstance.toString(), new ICSAppInstance());
		resourceMap.put(ResourceTypes.ICS_AgentDefinition.toString(), new ICSAgentDefinition());
		resourceMap.put(ResourceTypes.ICS_AgentInstance.toString(), new ICSAgentInstance());
		resourceMap.put(ResourceTypes.ICS_Schedule.toString(), new ICSSchedule());
		resourceMap.put(ResourceTypes.API_LIBRARY.toString(), new APILibrary());
		
		// Only the mapped instance is returned, with code, version and type id set.
		ICSResource resource = resourceMap.get(resourceType.toString());
		
		if(null != resource) {
			resource.setCode(code);
			resource.setVersion(version);
			if(resourceType == null)
				throw new ICSAbstractionException("Resource type is null");
			else resource.setTypeId(resourceType.toString());
			return resource;
		} else throw new ICSAbstractionException("Resource type is not found to lock");
		
	}

	
	@Override
	public boolean unlock(String code, String version, ResourceTypes resourceType, String userName, String groupId) throws ICSLockedException, ICSAbstractionException {
		
		if(code == null || groupId == null)
			throw new ICSAbstractionException("Code or group id/ session id is null");
		else if (resourceType == null) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_TYPE_NULL_UNLOCKED, new Object[] { });
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
					.getString(AbstractionAPIMessageKeys.RESOURCE_TYPE_NULL_UNLOCKED.toString()),  
					AbstractionAPIMessageKeys.RESOURCE_TYPE_NULL_UNLOCKED.toString());
		} else if (userName == null || userName.trim().isEmpty()) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USER_NULL_UNLOCKED, new Object[] { });
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
					.getString(AbstractionAPIMessageKeys.USER_NULL_UNLOCKED.toString()),  
					AbstractionAPIMessageKeys.USER_NULL_UNLOCKED.toString());
		} 
		
		boolean isUnLocked = false;
		
		boolean resourseExists = ICSJDBCUtils.isResourceExists(code, version, resourceType.toString()); 
		
		if(!resourseExists) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NOT_PERSISTED, new Object[] { });
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
					.getString(AbstractionAPIMessageKeys.RESOURCE_NOT_PERSISTED.toString()),  
					AbstractionAPIMessageKeys.RESOURCE_NOT_PERSISTED.toString());
		}
		
		// Unlike the four-argument unlock, this passes both user and group to releaseLock rather
		// than using the administrative release.
		isUnLocked = dLock.releaseLock(code, version, resourceType.toString(), userName, groupId);

		if(isUnLocked && userName != null) {
			// The audit record is written only when the release reports success.
			ICSResource icsResource = getICSResource(code, version, resourceType);
			ICSAuditingUtil.addUnlockRecord(userName, icsResource);
		}
		
		return isUnLocked;
		
		
	}


	@Override
	public Lock retrieveLock(String code, String version, ResourceTypes resourceType) throws ICSAbstractionException {
		
		if(code == null || resourceType == null)
			throw new ICSAbstractionException("Code or Resource type is null");
		
		Lock icsLock = new Lock();
		
		// Returns null when not locked, whereas getLock always returns a Lock object.
		dLock.getLockDetails(code, version, resourceType.toString(), icsLock); 
		
		if(icsLock.isLocked())
			return icsLock;
		
		return null;		
	}
	

	@Override
	public boolean lock(String user, String owner, String name, String version, String resourceType,
			  long leaseExpiryInterval, Date date)
					  throws ICSAbstractionException {

		// Direct pass-through: no validation, no existence check, no audit and no transient state;
		// the parameter leaseExpiryInterval shadows the field of the same name.
		return dLock.lock(user, owner, name, version, resourceType, leaseExpiryInterval, date); 

	}

	@Override
	public void commitAndRelease(String user, String owner, String name, String version, String resourceType, ICommit commit) 
			throws ICSAbstractionException {

		// Hands the caller's ICommit to the distributed lock unchanged, without validation or
		// audit.
		dLock.commitAndUnlock(user, owner, name, version, resourceType, commit); 

	}

	@Override
	public Lock getLock(String name, String version, String resourceType) throws ICSAbstractionException {
		// Unlike getLock(ICSResource), this performs no null or type checks before querying the
		// distributed lock.
		Lock icsLock = new Lock();
		dLock.getLockDetails(name, version, resourceType, icsLock); 
		return icsLock;
	}


}
