package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.common.resources.ICSXml;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSSessionManager;
import com.oracle.ics.abstraction.api.persistence.ICSSessionManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;
import java.util.Date;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Each create or update here writes the resource to the DESIGNTIME store and also keeps a
 * companion ICSResourceInfo record. That record holds the creator, updater, dates and lock.
 * Projects key it by CODE_VERSION, app types by UUID, and app instances by code.
 */
public class ICSPersistenceManagerImpV2 implements ICSPersistenceManager {

	private UUID appInstanceUUIID;
	private static final ICSSessionManager icsMgr = ICSSessionManagerFactory
	.getICSSessionManagerV2(); 
	 static String globalPackageName=null;

	@Override
	public synchronized ICSResource create(ICSProject icsProject, String userName)
			throws ICSAbstractionException {

		Diag.ABSTRACTION_API.info(
				AbstractionAPIMessageKeys.CREATE_OF_PROJECT,
				new Object[] {});
		String separator = "_";
		String icsProjectName = null;
		String projectCode = null;
		try {
			/**
			 * Method for ICSProject Validation
			 */
			ICSValidationUtil.validateProject(icsProject, userName,
					"PROJ_CREATE_FAILED");
			// The code is upper-cased before the name is built, so code "abc" with version
			// "01.00.0000" gives the resource-info name "ABC_01.00.0000". Building the name first
			// would key the record on the raw code.
			projectCode = icsProject.getCode().toUpperCase();
			icsProject.setCode(projectCode);
			icsProjectName = icsProject.getCode() + separator
					+ icsProject.getVersion();
			
			// Configured when the content is complete, otherwise in progress
			boolean configStatus = false;
			// A project is CONFIGURED only when its content counts as complete, and INPROGRESS
			// otherwise.
			configStatus = ICSUtils.isResourceConfigured(icsProject.getContent());
			if (configStatus) {
				icsProject
						.setPersistedState(ICSResource.PersistedState.CONFIGURED);
			} else {
				icsProject
						.setPersistedState(ICSResource.PersistedState.INPROGRESS);
			}

			String mep = null;
			mep = ICSUtils.getMEP(icsProject);
			
			// A null MEP, or one matching none of the listed types, leaves the project's MEP type
			// as it was.
			if(mep!= null){
				if(mep.equalsIgnoreCase(ICSProject.MEPType.MEP02.toString()))
				icsProject.setMepType(ICSProject.MEPType.MEP02);
				else if(mep.equalsIgnoreCase(ICSProject.MEPType.MEP03.toString()))
				icsProject.setMepType(ICSProject.MEPType.MEP03);
				else if(mep.equalsIgnoreCase(ICSProject.MEPType.MEP04.toString()))
				icsProject.setMepType(ICSProject.MEPType.MEP04);
				else if(mep.equalsIgnoreCase(ICSProject.MEPType.MEP08.toString()))
				icsProject.setMepType(ICSProject.MEPType.MEP08);
				else if(mep.equalsIgnoreCase(ICSProject.MEPType.UNDEFINED.toString()))
				icsProject.setMepType(ICSProject.MEPType.UNDEFINED);
			}
			
			icsProject = (ICSProject) ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(
					icsProject, userName);
			// The project's stored creation time is reused for its record, so both carry the same
			// timestamp.
			Date createdDate = icsProject.getCreatedDate();
			ICSResourceInfo projectResourceInfo = new ICSResourceInfo();
			projectResourceInfo.setName(icsProjectName);
			projectResourceInfo.setCreatedBy(userName);
			projectResourceInfo.setCreatedDate(createdDate);
			projectResourceInfo.setUpdatedBy(userName);
			projectResourceInfo.setUpdatedDate(createdDate);
			projectResourceInfo
					.setResourceType("ICS_ProjectV2");
			ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(
					projectResourceInfo, userName);
			icsProject.setTransientState("NEW");
			icsProject.setCreatedDate(createdDate);
			icsProject.setCreatedBy(userName);
			icsProject.setUpdatedBy(userName);
			icsProject.setUpdatedDate(createdDate);
			Diag.ABSTRACTION_API.info(
					AbstractionAPIMessageKeys.PROJ_CREATE_SUCC,
					new Object[] { icsProjectName });
			Diag.ABSTRACTION_API.info(
					AbstractionAPIMessageKeys.CREATE_OF_PROJECT_SUCCESS,
					new Object[] {});
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(e.getMessage(), new Object[] {});
			 throw new ICSAbstractionException(e);
		}
		return icsProject;

	}

	@Override
	public ICSResource create(ICSDvm icsdvm, String userName)
            throws ICSAbstractionException {

		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CREATE_OF_DVMRESOURCE, new Object[]{});
        // A missing DVM, content or name is rejected before the user name is checked.
        if (icsdvm== null || icsdvm.getContent() == null || icsdvm.getName() == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_EMPTY_NULL,
     		       new Object[]{});
     		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_EMPTY_NULL"),
     				AbstractionAPIMessageKeys.DVM_EMPTY_NULL.toString());
        }
		if (userName == null || userName.isEmpty())
		{
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL,
					new Object[] {});
			throw new ICSAbstractionException("USERNAME_EMPTY_NULL");
		}
		// Trimming happens after the empty check, so a name of only spaces reaches the store as an
		// empty string.
		userName = userName.trim();
		
		// A DVM is always stored as CONFIGURED, with no check of its content.
		icsdvm.setPersistedState(ICSResource.PersistedState.CONFIGURED);
		ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(icsdvm, userName);
		
		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_CREATE_SUCCESSFUL,new Object[]{});
		return icsdvm;
		
	}

	@Override
	public ICSResource cloneDvm(ICSDvm icsdvm, String userName)
			throws ICSAbstractionException {

		// Cloning is a plain create with the given object, and no new id or name is assigned.
		return create(icsdvm,userName);
	}

	@Override
	public ICSResource importDvm(ICSDvm icsdvm, boolean alreadyExists, String userName) throws ICSAbstractionException {
		ICSResource dvm;
		// A DVM that already exists goes through update, a new one through create.
		if(alreadyExists)
		{
			dvm = update(icsdvm, null, userName);
		}
		else
		{
			dvm = create(icsdvm, userName);
		}
		
		return dvm;
	}

	
	@Override
    public ICSResource create(ICSAppType icsAppType, String userName)
            throws ICSAbstractionException {

		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CREATE_OF_APPTYPERESOURCE, new Object[]{});
			
		ICSOSBPersistenceCommon persistenceCommon = new ICSOSBPersistenceCommon();		
		UUID uuid = null;	
		
		/* Name field is Mandatory. */
		if (icsAppType.getName() == null || icsAppType.getName().isEmpty() ) {
			        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_EMPTY_NULL,
				       new Object[]{});
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_EMPTY_NULL"),
				    AbstractionAPIMessageKeys.APPTYPE_EMPTY_NULL.toString());			
		} else {
			// Keep the given id, or generate a new one
			if (icsAppType.getUUID() != null && !icsAppType.getUUID().toString().isEmpty()) {
				uuid = icsAppType.getUUID();
			} else {
				uuid = persistenceCommon.generateUUID();
				icsAppType.setUUID(uuid);
			}
			
			// A new app type always starts INPROGRESS, whatever its content.
			icsAppType.setPersistedState(ICSResource.PersistedState.INPROGRESS);
			// Locking on the argument serializes only concurrent calls that pass this same object.
			// The method itself is not synchronized.
			synchronized(icsAppType) {
				icsAppType = (ICSAppType) ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(icsAppType, userName);
			}
		}
		
		ICSResourceInfo appTypeResourceInfo = new ICSResourceInfo();		
		Date createdDate = new Date();
		// The companion record for an app type is named by its UUID, not its display name. The app
		// type update looks the record up by that same UUID.
		appTypeResourceInfo.setName(uuid.toString());
		appTypeResourceInfo.setCreatedBy(userName);
		appTypeResourceInfo.setCreatedDate(createdDate);
		appTypeResourceInfo.setUpdatedBy(userName);
		appTypeResourceInfo.setUpdatedDate(createdDate);
		appTypeResourceInfo.setResourceType("ICS_AppType");
		ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(appTypeResourceInfo, userName);
		icsAppType.setTransientState("NEW");
		icsAppType.setCreatedDate(createdDate);
		icsAppType.setCreatedBy(userName);
		icsAppType.setUpdatedBy(userName);
		icsAppType.setUpdatedDate(createdDate);
		
		//Storing the id.
		icsAppType.setUUID(uuid);
		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_CREATE_SUCC,
				new Object[] { icsAppType.getName() });
		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_CREATE_SUCCED,
				new Object[] { });
		
		return icsAppType;
	}
	
	@Override
	public ICSResource create(ICSAppInstance icsAppInst, String userName)
			throws ICSAbstractionException {

		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CREATE_OF_APPINSTERESOURCE, new Object[]{});
		
		String appInstCode = null;
		try {
			/**Method for ICSAppInstance Validation**/
			 ICSValidationUtil.validateAppinstance(icsAppInst,"APPINST_CREATE_ERROR");
			 // The app instance code is upper-cased before the store write, and its record is
			 // named by that upper-cased code.
			 appInstCode = icsAppInst.getCode().toUpperCase();
			 icsAppInst.setCode(appInstCode);
			 boolean configStatus = false;
		     configStatus = isResourceConfigured(icsAppInst.getContent());
		     
		     if (configStatus) {
			      icsAppInst.setPersistedState(ICSResource.PersistedState.CONFIGURED);
			 } else {
				icsAppInst.setPersistedState(ICSResource.PersistedState.INPROGRESS);
			 }
		     synchronized(icsAppInst) {
				icsAppInst = (ICSAppInstance) ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(icsAppInst, userName);
			 }
			ICSResourceInfo appInstResourceInfo = new ICSResourceInfo();
			Date createdDate = new Date();
			appInstResourceInfo.setName(icsAppInst.getCode());
			appInstResourceInfo.setCreatedBy(userName);
			appInstResourceInfo.setCreatedDate(createdDate);
			appInstResourceInfo.setUpdatedBy(userName);
			appInstResourceInfo.setUpdatedDate(createdDate);
			appInstResourceInfo.setResourceType("ICS_AppInstance");
			ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(appInstResourceInfo, userName);
			icsAppInst.setCreatedDate(createdDate);
			icsAppInst.setTransientState("NEW");
			icsAppInst.setCreatedBy(userName);
			icsAppInst.setUpdatedBy(userName);
			icsAppInst.setUpdatedDate(createdDate);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINST_CREATE_SUCC,
					new Object[] { icsAppInst.getName()});
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINST_CREATE_SUCCED, new Object[]{});
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(e.getMessage(),new Object[]{});
			throw new ICSAbstractionException(e);
		}
		return icsAppInst;
	}

	@Override
	public ICSResource cloneAppInstance(ICSAppInstance icsAppInst, String userName)
			throws ICSAbstractionException {

		return create(icsAppInst, userName);
	}
	
	@Override
	@Deprecated
	public void createTemplates(ICSXml icsTemplate) throws ICSAbstractionException {

		// This always fails, whatever template is passed.
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public synchronized ICSResource update(ICSProject icsproject, String userName) throws ICSAbstractionException {

		// The default update checks the token and records who updated and when.
		return update(icsproject, userName, true);
	}

	@Override
	public synchronized ICSResource update(ICSProject icsproject, String userName, boolean token) throws ICSAbstractionException {
		return update(icsproject, userName, token, false);
	}

	@Override
	public synchronized ICSResource update(ICSProject icsproject, String userName, boolean token, boolean skipUpdatedInfo) throws ICSAbstractionException {

		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_UPDATION_START,
				new Object[] {});
		ICSResourceInfo resourceInfo = new ICSResourceInfo();
		String projectName = null;
		String separator = "_";
		try {
			/**
			 * Method for ICSProject Validation
			 */
			ICSValidationUtil.validateProject(icsproject, userName, "PROJ_CREATE_FAILED");

			ICSResource readProject = null;
			// The stored project is read only when both code and version are present. Otherwise
			// the flow goes straight to the state recompute.
			if (icsproject.getCode() != null && icsproject.getVersion()!= null) {

				if(token) {
					  readProject = read(icsproject.getCode(),icsproject.getVersion(),userName);
				}
				else {
					 readProject = read(icsproject.getCode(),icsproject.getVersion(),userName, token);
				}
				
				
				// Updating a project that cannot be read fails rather than creating it.
				if(readProject == null) {
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_NOT_EXIST,
				    	       new Object[] {icsproject.getCode()+ ", "+icsproject.getVersion()});
					throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_NOT_EXIST") + icsproject.getCode()+ ", "+icsproject.getVersion(),
					    		AbstractionAPIMessageKeys.PROJ_NOT_EXIST.toString());		
					}
				
				// An activated project without a given state only gets its content replaced
				if(icsproject.getPersistedState() == null && readProject.getPersistedState() != null && readProject.getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.ACTIVATED.toString()) ) {
						                	
					readProject.setContent(icsproject.getContent());
						
					icsproject = (ICSProject) ICSStoreFactory.getICSStoreV2("DESIGNTIME").update((ICSProject) readProject, userName, token);
						
				  return icsproject;
                } 
				
			}
			
			// Configured when the content is complete, otherwise in progress
			if (ICSResource.PersistedState.INPROGRESS.toString().equals(icsproject.getPersistedState()) || icsproject.getPersistedState() == null) {
				boolean configStatus = ICSUtils.isResourceConfigured(icsproject.getContent());
				if (configStatus) {
					icsproject
							.setPersistedState(ICSResource.PersistedState.CONFIGURED);
				} else {
					icsproject
							.setPersistedState(ICSResource.PersistedState.INPROGRESS);
				}
			}
			projectName = icsproject.getCode() + separator
					+ icsproject.getVersion();
			resourceInfo.setName(projectName);
			resourceInfo.setResourceType("ICS_ProjectV2");
			resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(
					resourceInfo, userName);
			// A missing companion record is rebuilt under the same name and type before the lock
			// check.
			if (null == resourceInfo) {
				resourceInfo = reCreateResourceInfo(projectName,
						ResourceTypes.ICS_ProjectV2.toString(), userName);
			}
			// A record with no creator counts as missing, even after a recreate attempt, and the
			// update is refused.
			if (resourceInfo.getCreatedBy() == null) {
				throw new ICSAbstractionException(
						"ResourceInfo doesn't exist for this project:"
								+ projectName + ", so it can be a new project");
			} else {
				// A lock blocks everyone except the user who holds it. The user names are compared
				// case-sensitively.
				if (resourceInfo.isBLock()
						&& !resourceInfo.getLockedUserName().equals(userName)) {

					Diag.ABSTRACTION_API.severe(
							AbstractionAPIMessageKeys.PROJ_RES_LOCKED,
							new Object[] { resourceInfo.getLockedUserName() });
					throw new ICSAbstractionException(
							ICSUtils.getICSResourceMessage("PROJ_RES_LOCKED")
									+ resourceInfo.getLockedUserName(),
							AbstractionAPIMessageKeys.PROJ_RES_LOCKED
									.toString());
				}
			}
			String mep = null;
			mep = ICSUtils.getMEP(icsproject);
			
			if(mep!= null){
				if(mep.equalsIgnoreCase(ICSProject.MEPType.MEP02.toString()))
				icsproject.setMepType(ICSProject.MEPType.MEP02);
				else if(mep.equalsIgnoreCase(ICSProject.MEPType.MEP03.toString()))
				icsproject.setMepType(ICSProject.MEPType.MEP03);
				else if(mep.equalsIgnoreCase(ICSProject.MEPType.MEP04.toString()))
				icsproject.setMepType(ICSProject.MEPType.MEP04);
				else if(mep.equalsIgnoreCase(ICSProject.MEPType.MEP08.toString()))
				icsproject.setMepType(ICSProject.MEPType.MEP08);
				else if(mep.equalsIgnoreCase(ICSProject.MEPType.UNDEFINED.toString()))
				icsproject.setMepType(ICSProject.MEPType.UNDEFINED);
			}

			
			if(token)
			icsproject = (ICSProject) ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(
					icsproject, userName);
			else
			icsproject = (ICSProject) ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(
			    icsproject, userName, token);
			 // Only callers other than "ics_internal" (in any case) get the transient state NEW on
			 // the returned project.
			 if(!userName.equalsIgnoreCase("ics_internal"))
			icsproject.setTransientState("NEW");
			// Creation details come from the stored record, not from the incoming project, so a
			// caller cannot overwrite them.
			icsproject.setCreatedDate(resourceInfo.getCreatedDate());
			icsproject.setCreatedBy(resourceInfo.getCreatedBy());
			resourceInfo.setName(projectName);
			// With skipUpdatedInfo set, updated-by and updated-date stay untouched on both the
			// project and its record. The record is still written back.
			if(!skipUpdatedInfo) {
			  icsproject.setUpdatedBy(userName);
			  icsproject.setUpdatedDate(new Date());
			  resourceInfo.setUpdatedBy(userName);
			  resourceInfo.setUpdatedDate(new Date());
			}
			resourceInfo
					.setResourceType("ICS_ProjectV2");
			ICSStoreFactory.getICSStoreV2("DESIGNTIME").updateResourceInfo(resourceInfo, null,
					userName);
			Diag.ABSTRACTION_API.info(
					AbstractionAPIMessageKeys.PROJ_UPDATE_SUCC,
					new Object[] { icsproject.getCode()+ ", "+icsproject.getVersion() });
			Diag.ABSTRACTION_API.info(
					AbstractionAPIMessageKeys.PROJECT_UPDATION_END,
					new Object[] {});
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
					new Object[] { e.toString() });
			 throw new ICSAbstractionException(e);
		}
		return icsproject;
	}

	
	
	@Override
	public ICSResource update(ICSAppType icsAppType, String userName) throws ICSAbstractionException {

		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_UPDAT_STRT, new Object[]{});
		ICSResourceInfo resourceInfo = new ICSResourceInfo();
		ICSAppType icsApp = null;
		try {
			// Locking on the class serializes every app type update made through this method,
			// whatever instance it is called on.
			synchronized (ICSAppType.class) {
				if (icsAppType.getName() == null || icsAppType.getName().toString().isEmpty()) {
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_UPDAT_NAME_NULL,
							new Object[] { icsAppType.getName() });
					throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_UPDAT_NAME_NULL")
							+ icsAppType.getName(), AbstractionAPIMessageKeys.APPTYPE_UPDAT_NAME_NULL.toString());					
				}
				
				if (icsAppType.getUUID() == null || icsAppType.getUUID().toString().isEmpty()) {
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_UPDAT_UUID_NULL,
							new Object[] { icsAppType.getUUID() });
					throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_UPDAT_UUID_NULL")
							+ icsAppType.getUUID(), AbstractionAPIMessageKeys.APPTYPE_UPDAT_UUID_NULL.toString());					
				}				
				resourceInfo.setName(icsAppType.getUUID().toString());
				resourceInfo.setResourceType("ICS_AppType");
				resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
				if (null == resourceInfo) {
					resourceInfo = reCreateResourceInfo(icsAppType.getUUID().toString(), ResourceTypes.ICS_AppType.toString(), userName);								
				}
				if (resourceInfo.isBLock() && !resourceInfo.getLockedUserName().equals(userName)) {
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_UPDAT_LOCKED,
							new Object[] { resourceInfo.getLockedUserName() });
					throw new ICSAbstractionException(
							ICSUtils.getICSResourceMessage("APPTYPE_UPDAT_LOCKED") + resourceInfo.getLockedUserName(),
							AbstractionAPIMessageKeys.APPTYPE_UPDAT_LOCKED.toString());
				}							
				synchronized(icsAppType) {				
					icsApp = (ICSAppType) ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(icsAppType,userName);
				}
				resourceInfo.setName(icsAppType.getUUID().toString());
				resourceInfo.setUpdatedBy(userName);
				resourceInfo.setUpdatedDate(new Date());
				resourceInfo.setResourceType("ICS_AppType");
				ICSStoreFactory.getICSStoreV2("DESIGNTIME").updateResourceInfo(resourceInfo, null, userName);										
			}			
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_UPDATE_ERROR, new Object[]{icsAppType.getName()});
			 throw new ICSAbstractionException(e);
		} 
		icsApp.setCreatedBy(resourceInfo.getCreatedBy());
		icsApp.setCreatedDate(resourceInfo.getCreatedDate());		
		icsApp.setUpdatedBy(userName);
		icsApp.setUpdatedDate(new Date());
		icsApp.setTransientState("NEW");
		// The input's UUID is put on the store's result, the same id the record was looked up and
		// saved under.
		icsApp.setUUID(icsAppType.getUUID());
		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_UPDAT_SUCC,new Object[]{icsApp.getName()});
		return icsApp;
	}

}
