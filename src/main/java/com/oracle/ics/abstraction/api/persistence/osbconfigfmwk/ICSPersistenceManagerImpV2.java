/*
 * Checks arguments, resource states and locks, then passes persistence work for projects, DVMs,
 * app types, app instances, notification settings, properties, generic resources, API libraries,
 * agents, schedules and packages to the V2 store that ICSStoreFactory returns for "DESIGNTIME"; a
 * DVM update also writes to "RUNTIME". Most of these resources are paired with an ICSResourceInfo
 * record, found by a name built from the resource plus a type string, that holds the creator,
 * updater, dates and lock. Creates write that record, updates check its lock and refresh it, reads
 * copy it onto the result and recreate it through reCreateResourceInfo when missing, and deletes
 * remove it after the resource. Package export parses project XML to gather the DVMs, app
 * instances, API libraries and schedules it references. Package delete then removes the
 * connections and lookups that no remaining project uses. Many operations with no V2
 * implementation throw or return null or false.
 */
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
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSSortComparator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import com.oracle.ics.abstraction.api.common.ICSResourceNotFoundException;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import java.io.IOException;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import com.oracle.xmlns.adapters.cloud.ApplicationInstance;
import com.oracle.xmlns.adapters.cloud.ApplicationInstanceDocument;
import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.HashSet;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlStringImpl;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import java.util.Set;
import com.oracle.ics.abstraction.api.common.ICSSessionConflictException;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import static oracle.ics.common.resource.AbstractionAPIMessageKeys.*;
import com.oracle.ics.abstraction.api.common.resources.ClonePackageParams;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSIntegrationSchedule;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSPackageParams;
import com.oracle.ics.abstraction.api.util.ICSDvmUtils;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;

/**
 * Each create or update here writes the resource to the DESIGNTIME store and also keeps a
 * companion ICSResourceInfo record. That record holds the creator, updater, dates and lock.
 * Projects key it by CODE_VERSION, app types by UUID, and app instances by code.
 *
 * Reads resources from the design-time store and copies created and updated user and date, plus
 * the LOCKED and NEW transient states, from each resource's ICSResourceInfo record onto the
 * returned objects.
 *
 * Persistence manager that checks input, locks and state, then hands each operation to the V2
 * stores. Design-time data goes to the "DESIGNTIME" store. A DVM update also writes to "RUNTIME".
 * One session manager is shared by all instances.
 *
 * Persistence operations are delegated to the "DESIGNTIME" V2 store. App instance and app type
 * deletes enforce the resource-info lock before removing the record and then its resource info.
 *
 * This class is used to implement the public ICSPersistenceManager
 * interface methods.
 *
 * Each method fetches the DESIGNTIME store from ICSStoreFactory on every call, and the class keeps
 * no fields. Notification settings live under the single name NOTIFICATION_SETTINGS with type
 * ICS_NOTIFICATION_SETTINGS. Properties are keyed by their own name with type ICS_PROPERTIES. Each
 * resource pairs a data record with a resource info record that carries the audit and lock data.
 *
 * Keeps the project, generic resource, properties and API library content in the DESIGNTIME store,
 * with a separate resource info record per resource. Each info record holds the created and
 * updated user and date and the lock, and is found by name and resource type.
 *
 * Persistence manager that reads and writes API libraries through the DESIGNTIME V2 store and
 * keeps their resource info in step. Operations whose message says they are implemented only in
 * jdbc persistence throw ICSAbstractionException here, so callers must handle the exception rather
 * than expect a result.
 *
 * Persistence manager that checks and trims its inputs and then hands the work to the DESIGNTIME
 * store. Export builds one resource list per project inside the package.
 *
 * Persistence manager implementation. The create, read, update and delete
 * operations for agent definitions, agent instances and schedules, plus
 * integration cloning, are delegated to the design-time store.
 *
 * Persistence manager that delegates most calls to the "DESIGNTIME" V2 store; several operations
 * below always throw because only the jdbc persistence supports them.
 */
public class ICSPersistenceManagerImpV2 implements ICSPersistenceManager {

	/**
	 * Passed as the uuid argument whenever an app instance is read or deleted by code during
	 * export and package delete. No method in this class assigns it, so those calls pass a null
	 * uuid together with a non-null code, which the app instance read and delete validations
	 * accept.
	 */
	private UUID appInstanceUUIID;
	/**
	 * Session manager shared by every instance of this class. It reports lock status in the DVM
	 * not-found fallback and in releaseResourceLock, and it performs the unlock in
	 * releaseResourceLock.
	 */
	private static final ICSSessionManager icsMgr = ICSSessionManagerFactory
	.getICSSessionManagerV2(); 
	 static String globalPackageName=null;

	/**
	 * Synchronized on this manager, so project creates through one instance run one after another
	 * and also wait for the other synchronized project methods. Any failure, validation included,
	 * is logged and rethrown as the cause of a new ICSAbstractionException.
	 */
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
			// The code is upper-cased before anything else uses it, so the stored project and its
			// info record agree: code "orders" with version "01.00.0000" gives the info name
			// "ORDERS_01.00.0000".
			projectCode = icsProject.getCode().toUpperCase();
			// Writes the upper-cased code back onto the project, so the store receives it as well.
			icsProject.setCode(projectCode);
			icsProjectName = icsProject.getCode() + separator
					+ icsProject.getVersion();
			
			// Configured when the content is complete, otherwise in progress
			boolean configStatus = false;
			configStatus = ICSUtils.isResourceConfigured(icsProject.getContent());
			if (configStatus) {
				icsProject
						.setPersistedState(ICSResource.PersistedState.CONFIGURED);
			} else {
				icsProject
						.setPersistedState(ICSResource.PersistedState.INPROGRESS);
			}

			String mep = null;
			// The MEP string is matched case-insensitively against five enum names. A null or
			// unmatched value leaves the project's MEP type as it was.
			mep = ICSUtils.getMEP(icsProject);
			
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
			
			// The store's returned object replaces the local reference, and all later fields are
			// set on it.
			icsProject = (ICSProject) ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(
					icsProject, userName);
			// The date the store put on the returned project is reused for the info record and the
			// returned audit fields, so both share one timestamp.
			Date createdDate = icsProject.getCreatedDate();
			// Later updates, reads, searches and deletes find this record by the CODE_VERSION name
			// and the type ICS_ProjectV2, so both must keep exactly this form.
			ICSResourceInfo projectResourceInfo = new ICSResourceInfo();
			projectResourceInfo.setName(icsProjectName);
			projectResourceInfo.setCreatedBy(userName);
			projectResourceInfo.setCreatedDate(createdDate);
			projectResourceInfo.setUpdatedBy(userName);
			projectResourceInfo.setUpdatedDate(createdDate);
			projectResourceInfo
					.setResourceType("ICS_ProjectV2");
			// If this second write fails, the project is already stored without an info record.
			// Later reads, updates and searches then recreate one stamped with whoever calls them.
			ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(
					projectResourceInfo, userName);
			// These values are set only on the object handed back; the store and the info record
			// already hold the same user and date.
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
        // The DVM, its content and its name must all be present before anything is written.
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
			// This exception carries only the key text as its message, while the DVM check above
			// resolves its message from the resource bundle.
			throw new ICSAbstractionException("USERNAME_EMPTY_NULL");
		}
		// Only the trimmed user name reaches the store.
		userName = userName.trim();
		
		// A created DVM is always CONFIGURED; there is no completeness check, and no info record
		// is written here. A later read makes one through reCreateResourceInfo if the store has
		// none.
		icsdvm.setPersistedState(ICSResource.PersistedState.CONFIGURED);
		// The store's return value is ignored, so the caller gets back its own argument object.
		ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(icsdvm, userName);
		
		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_CREATE_SUCCESSFUL,new Object[]{});
		return icsdvm;
		
	}

	@Override
	public ICSResource cloneDvm(ICSDvm icsdvm, String userName)
			throws ICSAbstractionException {

		// Cloning is a plain create under the new DVM's name, with the same validation and the
		// same CONFIGURED state.
		return create(icsdvm,userName);
	}

	/**
	 * The caller decides through alreadyExists whether the imported DVM overwrites a stored one or
	 * is created new.
	 */
	@Override
	public ICSResource importDvm(ICSDvm icsdvm, boolean alreadyExists, String userName) throws ICSAbstractionException {
		ICSResource dvm;
		if(alreadyExists)
		{
			// A null old name makes the update look up resource info under the DVM's own name, so
			// an import never renames a DVM.
			dvm = update(icsdvm, null, userName);
		}
		else
		{
			dvm = create(icsdvm, userName);
		}
		
		return dvm;
	}

	
	/**
	 * Unlike the project and app instance creates, this method has no try block, so store errors
	 * reach the caller unwrapped, and the user name is not checked here.
	 */
	@Override
    public ICSResource create(ICSAppType icsAppType, String userName)
            throws ICSAbstractionException {

		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CREATE_OF_APPTYPERESOURCE, new Object[]{});
			
		// Used only to generate a UUID when the caller supplied none.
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
				// A java.util.UUID always has a 36-character string form, so only a null UUID
				// leads to a newly generated one.
				uuid = icsAppType.getUUID();
			} else {
				uuid = persistenceCommon.generateUUID();
				icsAppType.setUUID(uuid);
			}
			
			// A new app type always starts as INPROGRESS, whatever its content.
			icsAppType.setPersistedState(ICSResource.PersistedState.INPROGRESS);
			// Locks the argument object, which only makes callers that share that same instance
			// wait for each other.
			synchronized(icsAppType) {
				icsAppType = (ICSAppType) ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(icsAppType, userName);
			}
		}
		
		// The info record is found by the UUID string, not by name, so every later read, update
		// and delete of an app type needs the UUID.
		ICSResourceInfo appTypeResourceInfo = new ICSResourceInfo();		
		// The audit time is taken here, after the store write, and not from the stored object.
		Date createdDate = new Date();
		appTypeResourceInfo.setName(uuid.toString());
		appTypeResourceInfo.setCreatedBy(userName);
		appTypeResourceInfo.setCreatedDate(createdDate);
		appTypeResourceInfo.setUpdatedBy(userName);
		appTypeResourceInfo.setUpdatedDate(createdDate);
		appTypeResourceInfo.setResourceType("ICS_AppType");
		// If this write fails, the app type itself is already stored and the exception reaches the
		// caller as it was thrown.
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
	
	/**
	 * Validation and store errors are logged and rethrown as the cause of a new
	 * ICSAbstractionException.
	 */
	@Override
	public ICSResource create(ICSAppInstance icsAppInst, String userName)
			throws ICSAbstractionException {

		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CREATE_OF_APPINSTERESOURCE, new Object[]{});
		
		String appInstCode = null;
		try {
			/**Method for ICSAppInstance Validation**/
			 ICSValidationUtil.validateAppinstance(icsAppInst,"APPINST_CREATE_ERROR");
			 // Upper-casing the code keeps it equal to the info record name, which is the code
			 // itself.
			 appInstCode = icsAppInst.getCode().toUpperCase();
			 icsAppInst.setCode(appInstCode);
			 boolean configStatus = false;
		     // Uses this class's own check on the percentageComplete element, not ICSUtils.
		     // Content without that element makes the check throw, so the create fails.
		     configStatus = isResourceConfigured(icsAppInst.getContent());
		     
		     if (configStatus) {
			      icsAppInst.setPersistedState(ICSResource.PersistedState.CONFIGURED);
			 } else {
				icsAppInst.setPersistedState(ICSResource.PersistedState.INPROGRESS);
			 }
		     synchronized(icsAppInst) {
				icsAppInst = (ICSAppInstance) ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(icsAppInst, userName);
			 }
			// The info record is found by the upper-cased code under type ICS_AppInstance;
			// searchResources, reads, updates and deletes build exactly this key.
			ICSResourceInfo appInstResourceInfo = new ICSResourceInfo();
			Date createdDate = new Date();
			// This is the stored object's code, which went into the store upper-cased.
			appInstResourceInfo.setName(icsAppInst.getCode());
			appInstResourceInfo.setCreatedBy(userName);
			appInstResourceInfo.setCreatedDate(createdDate);
			appInstResourceInfo.setUpdatedBy(userName);
			appInstResourceInfo.setUpdatedDate(createdDate);
			appInstResourceInfo.setResourceType("ICS_AppInstance");
			// If this write fails, the app instance is already stored. The catch below wraps the
			// error without undoing the first write.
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

	/**
	 * Cloning is an ordinary create, so the clone needs its own code and gets a new info record.
	 */
	@Override
	public ICSResource cloneAppInstance(ICSAppInstance icsAppInst, String userName)
			throws ICSAbstractionException {

		return create(icsAppInst, userName);
	}
	
	/**
	 * Always throws METHOD_NOT_SUPPORTED; templates cannot be created through this manager.
	 */
	@Override
	@Deprecated
	public void createTemplates(ICSXml icsTemplate) throws ICSAbstractionException {

		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	/**
	 * Delegates with token true; the three-argument overload then passes skipUpdatedInfo as false.
	 */
	@Override
	public synchronized ICSResource update(ICSProject icsproject, String userName) throws ICSAbstractionException {

		return update(icsproject, userName, true);
	}

	/**
	 * Keeps the updated user and date refreshed by passing skipUpdatedInfo as false.
	 */
	@Override
	public synchronized ICSResource update(ICSProject icsproject, String userName, boolean token) throws ICSAbstractionException {
		return update(icsproject, userName, token, false);
	}

	/**
	 * Steps run in this order: validate, load the stored project, take the activated shortcut when
	 * it applies, derive the persisted state, check the info record and lock, map the MEP, store
	 * the project, then write the info record back. The whole method holds the instance lock, as
	 * do the two overloads that call into it, so a nested call does not block.
	 */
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

			// Code and version are optional here. When either is null, the existence check and the
			// activated shortcut are skipped and the update carries on.
			ICSResource readProject = null;
			if (icsproject.getCode() != null && icsproject.getVersion()!= null) {

				// With token true the three-argument read is used; otherwise the four-argument
				// read gets token false. The store update further down picks its overload by the
				// same flag.
				if(token) {
					  readProject = read(icsproject.getCode(),icsproject.getVersion(),userName);
				}
				else {
					 readProject = read(icsproject.getCode(),icsproject.getVersion(),userName, token);
				}
				
				
				// A project that does not exist is never created by an update; the method fails
				// here instead.
				if(readProject == null) {
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_NOT_EXIST,
				    	       new Object[] {icsproject.getCode()+ ", "+icsproject.getVersion()});
					throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_NOT_EXIST") + icsproject.getCode()+ ", "+icsproject.getVersion(),
					    		AbstractionAPIMessageKeys.PROJ_NOT_EXIST.toString());		
					}
				
				// An activated project without a given state only gets its content replaced
				if(icsproject.getPersistedState() == null && readProject.getPersistedState() != null && readProject.getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.ACTIVATED.toString()) ) {
						                	
					// The stored object, not the caller's, is written, so every field except the
					// content keeps its stored value. The lock check, MEP mapping and info record
					// update below are not reached on this path.
					readProject.setContent(icsproject.getContent());
						
					// This store call always passes token through, while the main path below
					// chooses between two store overloads.
					icsproject = (ICSProject) ICSStoreFactory.getICSStoreV2("DESIGNTIME").update((ICSProject) readProject, userName, token);
						
				  // Returns the store's result without audit fields or transient states applied.
				  return icsproject;
                } 
				
			}
			
			// Configured when the content is complete, otherwise in progress
			if (ICSResource.PersistedState.INPROGRESS.toString().equals(icsproject.getPersistedState()) || icsproject.getPersistedState() == null) {
				// Only an INPROGRESS or missing state is recomputed; a caller that passes
				// CONFIGURED, ACTIVATED or any other state keeps it.
				boolean configStatus = ICSUtils.isResourceConfigured(icsproject.getContent());
				if (configStatus) {
					icsproject
							.setPersistedState(ICSResource.PersistedState.CONFIGURED);
				} else {
					icsproject
							.setPersistedState(ICSResource.PersistedState.INPROGRESS);
				}
			}
			// Same CODE_VERSION key as create builds, but the code is used as given here, without
			// upper-casing.
			projectName = icsproject.getCode() + separator
					+ icsproject.getVersion();
			resourceInfo.setName(projectName);
			resourceInfo.setResourceType("ICS_ProjectV2");
			resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(
					resourceInfo, userName);
			// A project whose info record is missing gets a fresh one stamped with the current
			// user and time, so it then reports that user as its creator.
			if (null == resourceInfo) {
				resourceInfo = reCreateResourceInfo(projectName,
						ResourceTypes.ICS_ProjectV2.toString(), userName);
			}
			// A record without a creator stops the update; the message says the project may be
			// new.
			if (resourceInfo.getCreatedBy() == null) {
				throw new ICSAbstractionException(
						"ResourceInfo doesn't exist for this project:"
								+ projectName + ", so it can be a new project");
			} else {
				// Only a lock held by another user blocks the update; the lock owner may update.
				// The user names are compared case-sensitively.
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
			// Same case-insensitive MEP mapping as in create.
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

			
			// token picks the store overload: true uses the two-argument update, false passes the
			// flag on explicitly.
			if(token)
			icsproject = (ICSProject) ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(
					icsproject, userName);
			else
			icsproject = (ICSProject) ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(
			    icsproject, userName, token);
			 // Updates made as ics_internal, in any letter case, do not add the NEW transient
			 // state.
			 if(!userName.equalsIgnoreCase("ics_internal"))
			icsproject.setTransientState("NEW");
			// Creation fields always come from the info record, whatever the caller sent.
			icsproject.setCreatedDate(resourceInfo.getCreatedDate());
			icsproject.setCreatedBy(resourceInfo.getCreatedBy());
			resourceInfo.setName(projectName);
			// With skipUpdatedInfo set, neither the returned object nor the info record gets a new
			// updated user or date, so the previous values stay in the store.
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
			// Every failure, including the not-found and locked cases raised above, leaves the
			// method as the cause of a new ICSAbstractionException.
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
					new Object[] { e.toString() });
			 throw new ICSAbstractionException(e);
		}
		return icsproject;
	}

	
	
	/**
	 * All app type updates through any instance of this class in the JVM wait for each other on
	 * the ICSAppType class lock. Name and UUID are required; the UUID is the info record key.
	 * Errors are logged with the name and wrapped.
	 */
	@Override
	public ICSResource update(ICSAppType icsAppType, String userName) throws ICSAbstractionException {

		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_UPDAT_STRT, new Object[]{});
		ICSResourceInfo resourceInfo = new ICSResourceInfo();
		ICSAppType icsApp = null;
		try {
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
					// The store's returned object becomes the result; the caller's object is still
					// used afterwards for the UUID and for logging.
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
		// These assignments come after the try block, so they run only when the update succeeded.
		// Creation fields come from the info record read above.
		icsApp.setCreatedBy(resourceInfo.getCreatedBy());
		icsApp.setCreatedDate(resourceInfo.getCreatedDate());		
		icsApp.setUpdatedBy(userName);
		// This date comes from its own new Date() call, so it can differ slightly from the updated
		// date written to the info record.
		icsApp.setUpdatedDate(new Date());
		icsApp.setTransientState("NEW");
		// The UUID on the returned object is copied from the argument.
		icsApp.setUUID(icsAppType.getUUID());
		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_UPDAT_SUCC,new Object[]{icsApp.getName()});
		return icsApp;
	}


    /**
     * Update resource based on ICSAppInstance in parameter.
     *
     * @param icsAppInst
     *            ICS Abstraction Association Instance.
     * @param userName
     *            The user name to be used.
     * @return the updated resource instance.
     * @throws ICSAbstractionException
     *             if an error occurred.
     */
    @Override
    public ICSResource update(ICSAppInstance icsAppInst, String userName)
        throws ICSAbstractionException {
        // Passes skipUpdatedInfo as false to the three-argument overload at the end of the class,
        // so the updated user, date and NEW state are refreshed.
        return update(icsAppInst, userName, false);

    }

    /**
     * With no type set, the store is not queried and an empty list is returned. Every hit is
     * enriched from its info record, so the work grows by one info read per result, plus one
     * create for each result whose record is missing. Results are then sorted by name, user or
     * time.
     */
    @Override
    public List<ICSResource> searchResources(ICSQueryInput icsQueryInput, String userName)
        throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.EXECUTING_SEARCH_RESOURCE_INFO_MESSAGE, " ICSPersistenceManagerImpV2");
        Map<String, Object> resultMap = new TreeMap<String, Object>();
        List<ICSResource> icsResourcesList = new ArrayList<ICSResource>();
        List<Object> resourceList = null;
        String resourceType = null;
        String sortString = null;
        ICSResourceInfo resourceInfo = null;
        String resourceName = null;
        String resourceInfoType = null;

        if (icsQueryInput.getTypes() != null) {
            resourceType = icsQueryInput.getTypes().toString();

            // The store groups hits in a map whose values are lists; only the values are used, and
            // the final order comes from the sort below.
            resultMap = ICSStoreFactory.getICSStoreV2("DESIGNTIME").search(icsQueryInput,
                userName);
            // Each map value is cast to a List of ICSResource without a type check.
            resourceList = new ArrayList(resultMap.values());
            for (Object obj : resourceList) {
                List<ICSResource> icsResourceList = (List) obj;
                for (ICSResource icsResource : icsResourceList) {
                    resourceInfo = new ICSResourceInfo();
                    // Each resource type has its own info key: app instances, agent definitions
                    // and agent instances use the code; schedules, projects and API libraries use
                    // CODE_VERSION; DVMs use the name; app types use the UUID string. These keys
                    // must match the ones the create and update methods write.
                    if (icsResource instanceof ICSAppInstance) {
                        resourceInfo.setName(icsResource.getCode());
                        resourceInfo.setResourceType("ICS_AppInstance");
                        // When the design-time store's static tokenization flag is on, the app
                        // instance is passed through
                        // ICSUtils.replaceAppInstanceCodewithConnections and the result replaces
                        // it. The info key was already taken from the original code.
                        if (ICSOSBDesignTimeStoreV2.tokenization) {
                            icsResource = ICSUtils.replaceAppInstanceCodewithConnections((ICSAppInstance) icsResource);
                        }
                    }
                    if (icsResource instanceof ICSAgentDefinition) {
                        resourceInfo.setName(icsResource.getCode());
                        resourceInfo.setResourceType(ResourceTypes.ICS_AgentDefinition
                            .toString());
                    }
                    if (icsResource instanceof ICSAgentInstance) {
                        resourceInfo.setName(icsResource.getCode());
                        resourceInfo.setResourceType(ResourceTypes.ICS_AgentInstance
                            .toString());
                    }
                    // Schedules and projects share the CODE_VERSION pattern but use different
                    // resource types, so the type keeps their records apart.
                    if (icsResource instanceof ICSSchedule) {
                        resourceInfo.setName(icsResource.getCode() + "_" +
                            icsResource.getVersion());
                        resourceInfo.setResourceType(ResourceTypes.ICS_Schedule
                            .toString());
                    }
                    if (icsResource instanceof ICSDvm) {
                        resourceInfo.setName(icsResource.getName());
                        resourceInfo.setResourceType("ICS_DVM");
                    }
                    // App types need a UUID here, since the key is its string form.
                    if (icsResource instanceof ICSAppType) {
                        resourceInfo.setName(icsResource.getUUID().toString());
                        resourceInfo.setResourceType("ICS_AppType");
                    }
                    if (icsResource instanceof ICSProject) {
                        resourceInfo.setName(icsResource.getCode() + "_" +
                            icsResource.getVersion());
                        resourceInfo.setResourceType("ICS_ProjectV2");
                    }
                    if (icsResource instanceof APILibrary) {
                        resourceInfo.setName(icsResource.getCode() + "_" +
                            icsResource.getVersion());
                        resourceInfo.setResourceType("API_LIBRARY");
                    }

                    // Name and type are saved first because the store read below replaces
                    // resourceInfo and may return null, and the recreate needs both.
                    resourceName = resourceInfo.getName();
                    resourceInfoType = resourceInfo.getResourceType();

                    resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo,
                        userName);
                    if (null == resourceInfo)
                        resourceInfo = reCreateResourceInfo(resourceName, resourceInfoType, userName);
                    icsResource.setCreatedDate(resourceInfo.getCreatedDate());
                    icsResource.setCreatedBy(resourceInfo.getCreatedBy());
                    icsResource.setUpdatedBy(resourceInfo.getUpdatedBy());
                    icsResource.setUpdatedDate(resourceInfo.getUpdatedDate());
                    // Lock status is mirrored both ways: LOCKED is added for a locked record and
                    // removed otherwise. The single-resource reads only ever add it.
                    if (resourceInfo.isBLock()) {
                        icsResource.setTransientState("LOCKED");
                    } else {
                        // A LOCKED state already present on the returned object is removed, so the
                        // result reflects the current record.
                        Set<String> transSatet = icsResource.getTransientState();
                        if (transSatet.contains("LOCKED")) {
                            icsResource.unsetTransientState("LOCKED");
                        }
                    }

                    // NEW is set when the updated date is at most four whole hours old and removed
                    // otherwise; see resourceStatus.
                    boolean newlyCreated = resourceStatus(icsResource.getUpdatedDate());
                    if (newlyCreated) {

                        icsResource.setTransientState("NEW");
                    } else {
                        Set<String> transSatet = icsResource.getTransientState();
                        if (transSatet.contains("NEW")) {
                            icsResource.unsetTransientState("NEW");
                        }
                    }
                    // Resources are collected in store order and sorted afterwards.
                    icsResourcesList.add(icsResource);
                }
            }
            // The sort value's string form selects the comparator: "Name", "User" or "Time", in
            // exact case.
            if (icsQueryInput.getSort() != null) {
                sortString = icsQueryInput.getSort().toString();
            }
            // An unknown or missing sort value falls back to Name, which uses ICSSortComparator's
            // own ordering.
            if (icsResourcesList.size() > 0) {
                String sortBasedOn = null;
                // codePointCount over the whole string is non-zero exactly when the string is not
                // empty.
                if (sortString != null && sortString.codePointCount(0, sortString.length()) != 0) {

                    if (sortString.equals("Name".toString())) {
                        sortBasedOn = "Name".toString();
                    }
                    if (sortString.equals("User".toString())) {
                        sortBasedOn = "User".toString();
                    }
                    if (sortString.equals("Time".toString())) {
                        sortBasedOn = "Time".toString();
                    }

                }
                if (sortBasedOn == null) {
                    sortBasedOn = "Name".toString();
                }
                if (sortBasedOn.equals("Name".toString())) {
                    Collections.sort(icsResourcesList, new ICSSortComparator());
                } else if (sortBasedOn.equals("User".toString())) {
                    Collections.sort(icsResourcesList, ICSSortComparator.UserComparator);
                } else if (sortBasedOn.equals("Time".toString())) {
                    Collections.sort(icsResourcesList, ICSSortComparator.DateComparator);
                }
            }

        }
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESULTOF_SEARCH_RESOURCE_INFO_MESSAGE, " - " + icsResourcesList.size());
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.COMPLETED_SEARCH_RESOURCE_INFO_MESSAGE, " ICSPersistenceManagerImpV2");

        return icsResourcesList;

    }


    /**
     * Checks run in the order user, code, version, and each missing value throws with its own key.
     * Only the user name is trimmed; code and version go to the store as given. A missing project
     * is logged as a warning and returned as null rather than thrown.
     */
    @Override
    public ICSResource read(String projectCode, String projectVersion,
                            String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_READ_START);

        String projectName = null;
        String separator = "_";
        ICSResourceInfo resourceInfo = null;

        if (userName != null && !userName.isEmpty()) {
            userName = userName.trim();

            if (projectCode != null && !projectCode.isEmpty()) {
                if (projectVersion != null && !projectVersion.isEmpty()) {

                    // Reading ICS Project information from Design time store
                    ICSResource icsResource =
                        (ICSProject)ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(projectCode, projectVersion,
                                                                                      userName);

                    // check if Project is available in Design Time store
                    if (icsResource != null) {

                        // The store read here passes no token flag; the four-argument overload
                        // below passes it through.
                        resourceInfo = new ICSResourceInfo();
                        // Setting resource information attribute to read the
                        // project info
                        projectName = projectCode + separator + projectVersion;

                        resourceInfo.setName(projectName);
                        resourceInfo.setResourceType("ICS_ProjectV2");

                        // Reading the information by passing the resource
                        // information object in design time store
                        resourceInfo =
                                ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);

                        // The recreated record carries the current user and time, so the returned
                        // project then shows the reader as creator and updater.
                        if (null == resourceInfo)
                            resourceInfo = reCreateResourceInfo(projectName, "ICS_ProjectV2", userName);

                        // Assigning the references to corresponding project
                        // resource and returning the resource at the end
                        icsResource.setCreatedBy(resourceInfo.getCreatedBy());
                        icsResource.setCreatedDate(resourceInfo.getCreatedDate());
                        icsResource.setUpdatedBy(resourceInfo.getUpdatedBy());
                        icsResource.setUpdatedDate(resourceInfo.getUpdatedDate());
                        // This method only adds LOCKED and never removes it, unlike
                        // searchResources.
                        if (resourceInfo.isBLock()) {
                            icsResource.setTransientState("LOCKED");
                        }

                        // NEW follows the same four-hour rule as everywhere else in this class.
                        boolean newlyCreated = resourceStatus(icsResource.getUpdatedDate());
                        if (newlyCreated) {

                            icsResource.setTransientState("NEW");
                        } else {
                            Set<String> transSatet = icsResource.getTransientState();
                            if (transSatet.contains("NEW")) {
                                icsResource.unsetTransientState("NEW");
                            }
                        }
                        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJ_READ_SUCC,
                            (projectCode + ", " + projectVersion));
                    } else
                        Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.PROJ_READ_ERRORSUCC,
                            (projectCode + ", " + projectVersion));
                    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_READ_END);



                    return icsResource;
                } else {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_VERSN_NULL);
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_VERSN_NULL"),
                                                      AbstractionAPIMessageKeys.PROJ_VERSN_NULL.toString());
                }
            } else {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_CODE_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_CODE_NULL"),
                                                  AbstractionAPIMessageKeys.PROJ_CODE_NULL.toString());
            }
        } else {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                                              AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }

    }

    /**
     * Same checks, enrichment and null handling as the three-argument read, with token forwarded
     * to the store read.
     */
    @Override
    public ICSResource read(String projectCode, String projectVersion, String userName,
                            boolean token) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_READ_START);

        ICSResource icsResource = null;
        String projectName = null;
        String separator = "_";
        ICSResourceInfo resourceInfo = null;

        if (userName != null && !userName.isEmpty()) {
            userName = userName.trim();

            if (projectCode != null && !projectCode.isEmpty()) {
                if (projectVersion != null && !projectVersion.isEmpty()) {

                    // Reading ICS Project information from Design time store
                    icsResource =
                            (ICSProject)ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(projectCode, projectVersion, userName, token);

                    // check if Project is available in Design Time store
                    if (icsResource != null) {

                        resourceInfo = new ICSResourceInfo();
                        // Setting resource information attribute to read the
                        // project info
                        projectName = projectCode + separator + projectVersion;

                        resourceInfo.setName(projectName);
                        resourceInfo.setResourceType("ICS_ProjectV2");

                        // Reading the information by passing the resource
                        // information object in design time store
                        resourceInfo =
                                ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);

                        if (null == resourceInfo)
                            resourceInfo = reCreateResourceInfo(projectName, "ICS_ProjectV2", userName);

                        // Assigning the references to corresponding project
                        // resource and returning the resource at the end
                        icsResource.setCreatedBy(resourceInfo.getCreatedBy());
                        icsResource.setCreatedDate(resourceInfo.getCreatedDate());
                        icsResource.setUpdatedBy(resourceInfo.getUpdatedBy());
                        icsResource.setUpdatedDate(resourceInfo.getUpdatedDate());
                        if (resourceInfo.isBLock()) {
                            icsResource.setTransientState("LOCKED");
                        }
                        boolean newlyCreated = resourceStatus(icsResource.getUpdatedDate());
                        if (newlyCreated) {

                            icsResource.setTransientState("NEW");
                        } else {
                            Set<String> transSatet = icsResource.getTransientState();
                            if (transSatet.contains("NEW")) {
                                icsResource.unsetTransientState("NEW");
                            }
                        }
                        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJ_READ_SUCC,
                                                  (projectCode + ", " + projectVersion));
                    } else
                        Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.PROJ_READ_ERRORSUCC,
                                                     (projectCode + ", " + projectVersion));
                    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_READ_END);


                } else {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_VERSN_NULL);
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_VERSN_NULL"),
                                                      AbstractionAPIMessageKeys.PROJ_VERSN_NULL.toString());
                }
            } else {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_CODE_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_CODE_NULL"),
                                                  AbstractionAPIMessageKeys.PROJ_CODE_NULL.toString());
            }
        } else {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                                              AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }

        // Reached only after a successful read, because every failed check above throws.
        return icsResource;

    }

    /**
     * Reads all projects with the given code and project type and enriches each from its
     * CODE_VERSION info record. A null list from the store is returned as null. Null entries stay
     * in the list and are only logged as warnings.
     */
    @Override
    public List<ICSResource> read(String projectCode,
                                  ICSProject.ProjectType projectType, String userName,
                                  boolean token) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_READ_START);

        List<ICSResource> icsProjectList = null;
        String projectName = null;
        String separator = "_";
        ICSResourceInfo resourceInfo = null;

        if (userName != null && !userName.isEmpty()) {
            userName = userName.trim();

            if (projectCode != null && !projectCode.isEmpty()) {
                // The project type's string form must not be empty.
                if (projectType != null && !projectType.toString().isEmpty()) {

                    // Reading ICS Project information from Design time store
                    icsProjectList = ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(projectCode, projectType, userName,
                                                                                      token);

                    // check if Project is available in Design Time store
                    if (icsProjectList != null) {

                        for (ICSResource res : icsProjectList) {
                            if (res != null) {
                                resourceInfo = new ICSResourceInfo();
                                // Setting resource information attribute to
                                // read the
                                // project info
                                projectName = res.getCode() + separator + res.getVersion();

                                // The key uses each entry's own code and version rather than the
                                // projectCode argument.
                                resourceInfo.setName(projectName);
                                resourceInfo.setResourceType("ICS_ProjectV2");

                                // Reading the information by passing the
                                // resource
                                // information object in design time store
                                resourceInfo =
                                        ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo,
                                                                                                     userName);

                                if (null == resourceInfo)
                                    resourceInfo = reCreateResourceInfo(projectName, "ICS_ProjectV2", userName);

                                // Assigning the references to corresponding
                                // project
                                // resource and returning the resource at the
                                // end
                                res.setCreatedBy(resourceInfo.getCreatedBy());
                                res.setCreatedDate(resourceInfo.getCreatedDate());
                                res.setUpdatedBy(resourceInfo.getUpdatedBy());
                                res.setUpdatedDate(resourceInfo.getUpdatedDate());
                                if (resourceInfo.isBLock()) {
                                    res.setTransientState("LOCKED");
                                }

                                boolean newlyCreated = resourceStatus(res.getUpdatedDate());
                                if (newlyCreated) {

                                    res.setTransientState("NEW");
                                } else {
                                    Set<String> transSatet = res.getTransientState();
                                    if (transSatet.contains("NEW")) {
                                        res.unsetTransientState("NEW");
                                    }
                                }
                                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJ_READ_SUCC,
                                                          (projectCode + ", " + projectType.toString()));
                            } else
                                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.PROJ_READ_ERRORSUCC,
                                                             (projectCode + ", " + projectType.toString()));
                        }
                    }
                    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_READ_END);

                    return icsProjectList;
                } else {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_TYPE_NULL);
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_TYPE_NULL"),
                                                      AbstractionAPIMessageKeys.PROJ_TYPE_NULL.toString());
                }
            } else {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_CODE_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_CODE_NULL"),
                                                  AbstractionAPIMessageKeys.PROJ_CODE_NULL.toString());
            }
        } else {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                                              AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }

    }

    /**
     * Deleting a project removes its schedule first, then the project, then its info record.
     * Projects that are ACTIVATED or ACTIVATION_INPROGRESS, or locked by another user, cannot be
     * deleted. Synchronized on this manager, like the other project methods.
     */
    @Override
    public synchronized void delete(String projectCode, String projectVersion, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_DELETE_START, new Object[0]);
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        String projectName = null;
        String separator = "_";
        ICSResource icsResource = null;
        String persistedState = null;
        ICSSchedule icsSchedule = new ICSSchedule();
        projectName = projectCode + separator + projectVersion;
        if (userName != null && !userName.isEmpty()) {
            userName = userName.trim();
            if (projectCode != null && !projectCode.isEmpty()) {
                if (projectVersion != null && !projectVersion.isEmpty()) {
                    try {
                        // Reads through this class, so the returned project already carries audit
                        // data from its info record, and a missing info record is recreated even
                        // though the project is about to be deleted.
                        icsResource = this.read(projectCode, projectVersion, userName, false);
                        if (icsResource == null) {
                            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_DELETE_WITH_IDENTIFIERS, new Object[]{projectCode + ", " + projectVersion});
                            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_DELETE_WITH_IDENTIFIERS") + projectCode + ", " + projectVersion, AbstractionAPIMessageKeys.PROJ_DELETE_WITH_IDENTIFIERS.toString());
                        } else if (!icsResource.getCode().equals(projectCode) || !icsResource.getVersion().equals(projectVersion)) {
                            // Reached when the store returned a project whose code or version
                            // differs, in exact case, from the arguments.
                            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_DELETE_WITH_IDENTIFIERS, new Object[]{projectCode + ", " + projectVersion});
                            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_DELETE_WITH_IDENTIFIERS") + projectCode + ", " + projectVersion, AbstractionAPIMessageKeys.PROJ_DELETE_WITH_IDENTIFIERS.toString());
                        } else {
                            persistedState = icsResource.getPersistedState();
                            // Both activation states block the delete; any other state, including
                            // CONFIGURED and INPROGRESS, lets it continue.
                            if (persistedState.equalsIgnoreCase(ICSResource.PersistedState.ACTIVATED.toString())) {
                                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_IN_ACVT_V2, new Object[]{icsResource.getName(), icsResource.getCode(), icsResource.getVersion()});
                                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJECT_IN_ACVT_V2", new String[]{icsResource.getName(), icsResource.getCode(), icsResource.getVersion()}), AbstractionAPIMessageKeys.PROJECT_IN_ACVT_V2.toString());
                            } else if (persistedState.equalsIgnoreCase(ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString())) {
                                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DELETE_PROJECT_IN_ACVT_IN_PROG_V2, new Object[]{icsResource.getName(), icsResource.getCode(), icsResource.getVersion()});
                                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DELETE_PROJECT_IN_ACVT_IN_PROG_V2", new String[]{icsResource.getName(), icsResource.getCode(), icsResource.getVersion()}), AbstractionAPIMessageKeys.DELETE_PROJECT_IN_ACVT_IN_PROG_V2.toString());
                            } else {
                                ICSResourceInfo resourceInfoRead = new ICSResourceInfo();
                                resourceInfoRead.setName(projectName);
                                resourceInfoRead.setResourceType("ICS_ProjectV2");
                                // The info record is read again straight from the store for the
                                // lock check; a missing record counts as unlocked.
                                resourceInfoRead = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfoRead, userName);
                                // The lock owner may delete; user names are compared
                                // case-sensitively.
                                if (resourceInfoRead != null && resourceInfoRead.isBLock() && !resourceInfoRead.getLockedUserName().equals(userName)) {
                                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_DEL_UPDAT_LOCKED, new Object[]{resourceInfoRead.getLockedUserName()});
                                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_DEL_UPDAT_LOCKED") + resourceInfoRead.getLockedUserName(), AbstractionAPIMessageKeys.PROJ_DEL_UPDAT_LOCKED.toString());
                                } else {
                                    // A schedule stored under the same code and version is deleted
                                    // before the project itself.
                                    icsSchedule = (ICSSchedule) ICSStoreFactory.getICSStoreV2("DESIGNTIME").readSchedule(projectCode, projectVersion, userName);
                                    if (icsSchedule != null) {
                                        ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteSchedule(projectCode, projectVersion, userName);
                                    }
                                }
                            }
                        }
                    } catch (ICSAbstractionException icsException) {
                        // Missing connection details do not stop the delete
                        if (null == icsException.getErrorCode() || !icsException.getErrorCode().equalsIgnoreCase("INTEGRATION_CONNECTIONDETAILS_MISSING")) {
                            // Every other abstraction error, including the not-found, activated
                            // and locked cases above, is rethrown unchanged.
                            throw icsException;
                        }
                    }
                    // Runs after the checks, or straight after a tolerated
                    // INTEGRATION_CONNECTIONDETAILS_MISSING error; in that case the steps after
                    // the failing call did not run. Errors from this store delete are not wrapped.
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").delete(projectCode, projectVersion, userName);
                    resourceInfo.setName(projectName);
                    resourceInfo.setResourceType("ICS_ProjectV2");

                    try {
                        // Removing the info record is the last step; a failure here is wrapped
                        // with its own message, and the project record is already gone by then.
                        ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteResourceInfo(resourceInfo, userName);
                        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_DELETE_END, new Object[0]);
                    } catch (Exception e) {
                        Diag.ABSTRACTION_API.severe(e.getMessage(), new Object[0]);
                        throw new ICSAbstractionException("Error in delete operation of a project resource.", e);
                    }
                } else {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_VERSN_NULL, new Object[0]);
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_VERSN_NULL"), AbstractionAPIMessageKeys.PROJ_VERSN_NULL.toString());
                }
            } else {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_CODE_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_CODE_NULL"), AbstractionAPIMessageKeys.PROJ_CODE_NULL.toString());
            }
        } else {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }
    }

    /**
     * Updates a DVM, optionally renamed from dvmName, in the RUNTIME and DESIGNTIME stores and
     * keeps its info record current. An ICSResourceNotFoundException from any step switches to a
     * fallback that deletes the stored DVM and creates the new one in its place. Every other
     * failure is wrapped.
     */
    @Override
    public ICSResource update(ICSDvm icsdvm, String dvmName, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_UPDATION_START, new Object[0]);
        // Null stays null so the check below can reject it; a name that is empty after trimming is
        // not rejected.
        userName = userName == null ? null : userName.trim();
        ICSResourceInfo resourceInfo = new ICSResourceInfo();

        try {
            // The DVM, its content and its name must all be present; otherwise DVM_UPDE_NAME_NULL
            // is thrown, and the catch below wraps it.
            if (icsdvm != null && icsdvm.getContent() != null && icsdvm.getName() != null) {
                if (userName == null) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDE_USR_NULL, new Object[0]);
                    // Like every exception thrown inside this try, this one is wrapped by the
                    // catch below.
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_UPDE_USR_NULL"), AbstractionAPIMessageKeys.DVM_UPDE_USR_NULL.toString());
                } else {
                    // Passing the DVM's current name as dvmName means no rename and is handled
                    // like null.
                    if (icsdvm.getName().equals(dvmName)) {
                        dvmName = null;
                    }
                    resourceInfo.setResourceType("ICS_DVM");
                    // When renaming, the info record is looked up under the old name, so the lock
                    // of the DVM being renamed is the one checked: renaming "Countries" to
                    // "CountryCodes" reads the record for "Countries".
                    if (dvmName == null) {
                        resourceInfo.setName(icsdvm.getName());
                        resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
                        if (null == resourceInfo) {
                            resourceInfo = this.reCreateResourceInfo(icsdvm.getName(), ResourceTypes.ICS_DVM.toString(), userName);
                        }
                    } else {
                        resourceInfo.setName(dvmName);
                        resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
                        if (null == resourceInfo) {
                            resourceInfo = this.reCreateResourceInfo(dvmName, ResourceTypes.ICS_DVM.toString(), userName);
                        }
                    }

                    if (resourceInfo.isBLock() && !resourceInfo.getLockedUserName().equals(userName)) {
                        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_RES_LOCKED, new Object[]{resourceInfo.getLockedUserName()});
                        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_RES_LOCKED") + resourceInfo.getLockedUserName(), AbstractionAPIMessageKeys.DVM_RES_LOCKED.toString());
                    } else {
                        // DVMs are always CONFIGURED, on update as on create.
                        icsdvm.setPersistedState(ICSResource.PersistedState.CONFIGURED);
                        // The RUNTIME store is written first, then the DVM is deployed to MDS,
                        // then the DESIGNTIME store is written, so the MDS flag set in between
                        // reaches only the design-time copy.
                        ICSStoreFactory.getICSStoreV2("RUNTIME").update(icsdvm, dvmName, userName);
                        ICSDvmCommon dvmCommon = new ICSDvmCommon();
                        // The MDS flag is only ever set to TRUE here; a deploy that returns false
                        // leaves the flag as it came in.
                        if (dvmCommon.deployDVMToMDS(icsdvm)) {
                            icsdvm.setIsDeployedInMDS(Boolean.TRUE);
                        }

                        // The design-time write receives the same old name as the runtime write.
                        ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(icsdvm, dvmName, userName);
                        String createdBy = null;
                        Date createdDate = null;
                        createdBy = resourceInfo.getCreatedBy();
                        createdDate = resourceInfo.getCreatedDate();
                        // Creation fields come from the info record that the old-name lookup found
                        // or recreated.
                        icsdvm.setCreatedBy(createdBy);
                        icsdvm.setCreatedDate(createdDate);
                        icsdvm.setUpdatedBy(userName);
                        icsdvm.setUpdatedDate(new Date());
                        icsdvm.setTransientState("NEW");
                        resourceInfo.setUpdatedBy(userName);
                        resourceInfo.setUpdatedDate(new Date());
                        resourceInfo.setResourceType("ICS_DVM");
                        // The record is renamed to the new DVM name and written with the old name
                        // passed alongside.
                        synchronized (resourceInfo) {
                            resourceInfo.setName(icsdvm.getName());
                            ICSStoreFactory.getICSStoreV2("DESIGNTIME").updateResourceInfo(resourceInfo, dvmName, userName);
                        }
                    }
                }
            } else {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDE_NAME_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_UPDE_NAME_NULL"), AbstractionAPIMessageKeys.DVM_UPDE_NAME_NULL.toString());
            }
        } catch (Exception e) {
            // Only ICSResourceNotFoundException takes the fallback; every other failure is logged,
            // when a DVM was given, and wrapped.
            if (!(e instanceof ICSResourceNotFoundException)) {
                if (icsdvm != null) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDATION_ERR, new Object[]{icsdvm.getName()});
                }
                throw new ICSAbstractionException(e);
            }
            // The resource is missing in the store: replace it with a fresh one
            ICSDvm existingICSDvm = (ICSDvm) this.read(icsdvm.getName(), userName);
            // The fallback looks the DVM up by the new object's name, not by dvmName. When nothing
            // is found it throws ICSResourceNotFoundException itself, outside the wrapping above.
            if (null == existingICSDvm) {
                throw new ICSResourceNotFoundException("DVM withe given name: " + icsdvm.getName() + " dosent exist");
            }

            // This lock check asks the session manager, not the info record used on the normal
            // path.
            if (icsMgr.getLock(existingICSDvm).isLocked()) {
                throw new ICSAbstractionException("DVM withe given name: " + existingICSDvm.getName() + " is locked");
            }

            // Replacement is delete then create, so the delete's own info-record lock check
            // applies and the new DVM is stored as CONFIGURED.
            this.delete(existingICSDvm.getName(), userName);
            icsdvm = (ICSDvm) this.create(icsdvm, userName);
        }

        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_UPDTE_END, new Object[0]);
        return icsdvm;
    }


    /**
     * Both the user and the DVM name are trimmed before use. A missing DVM comes back as null,
     * logging only the start and end messages.
     */
    @Override
    public ICSResource read(String dvmName, String userName) throws ICSAbstractionException {
        ICSResource icsdvm = null;
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_READ_START, new Object[0]);
        if (userName != null && !userName.isEmpty()) {
            userName = userName.trim();
            if (dvmName != null && !dvmName.isEmpty()) {
                // The trimmed name serves as both the store key and the info record name.
                dvmName = dvmName.trim();
                icsdvm = ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(dvmName, userName);
                if (icsdvm != null) {
                    resourceInfo.setName(dvmName);
                    resourceInfo.setResourceType("ICS_DVM");
                    resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
                    if (null == resourceInfo) {
                        resourceInfo = this.reCreateResourceInfo(dvmName, "ICS_DVM", userName);
                    }

                    icsdvm.setCreatedBy(resourceInfo.getCreatedBy());
                    icsdvm.setCreatedDate(resourceInfo.getCreatedDate());
                    icsdvm.setUpdatedBy(resourceInfo.getUpdatedBy());
                    icsdvm.setUpdatedDate(resourceInfo.getUpdatedDate());
                    if (resourceInfo.isBLock()) {
                        icsdvm.setTransientState("LOCKED");
                    }
                    // Mark recently updated resources as new

                    boolean newlyCreated = this.resourceStatus(icsdvm.getUpdatedDate());
                    if (newlyCreated) {
                        icsdvm.setTransientState("NEW");
                    } else {
                        Set<String> transSatet = icsdvm.getTransientState();
                        if (transSatet.contains("NEW")) {
                            icsdvm.unsetTransientState("NEW");
                        }
                    }
                    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.READ_SUCESSFUL, new Object[]{dvmName});
                }

                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_READ_END, new Object[0]);
                return icsdvm;
            } else {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_NAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_NAME_EMPTY_NULL"), AbstractionAPIMessageKeys.DVM_NAME_EMPTY_NULL.toString());
            }
        } else {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }
    }

    /**
     * Checks the info record's lock and then deletes only the DVM record; deleteResourceInfo is
     * not called here. A missing info record counts as unlocked.
     */
    @Override
    public void delete(String dvmName, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_DELETE_START, new Object[]{dvmName});

        ICSResourceInfo resourceInfoRead = new ICSResourceInfo();
        if (userName != null && !userName.isEmpty()) {
            userName = userName.trim();
            if (dvmName == null || dvmName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_NAME_EMPTY_NULL, new Object[0]);

                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
                        "DVM_NAME_EMPTY_NULL"), AbstractionAPIMessageKeys.DVM_NAME_EMPTY_NULL.toString());
            } else {
                dvmName = dvmName.trim();
                resourceInfoRead.setName(dvmName);
                resourceInfoRead.setResourceType("ICS_DVM");
                resourceInfoRead = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfoRead, userName);
                if (resourceInfoRead != null && (resourceInfoRead.isBLock() && !resourceInfoRead.getLockedUserName().equals(userName))) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_DEL_RES_LOCKED, new Object[0]);
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_DEL_RES_LOCKED"), AbstractionAPIMessageKeys.DVM_DEL_RES_LOCKED.toString());
                } else {
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").delete(dvmName, userName);

                    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_DELETE_END, new Object[0]);
                }
            }
        } else {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }
    }

    // True when the resource was modified within the last four hours
    private boolean resourceStatus(Date modifiedTime) {
        Date currentTime = new Date();
        long diff = currentTime.getTime() - modifiedTime.getTime();
        // Integer division counts whole hours, so anything under five hours old counts as new: 4 h
        // 59 min is 17,940,000 ms, giving 4 and true, while exactly 5 h gives 5 and false. A date
        // in the future gives a negative count and also counts as new. modifiedTime must not be
        // null.
        long diffHours = diff / 3600000L;
        int maxHours = (int) diffHours;
        return maxHours <= 4;
    }

    /**
     * Either the code or the UUID must be given. The user name is trimmed, but an empty one is not
     * rejected. The info record is found by the code of the instance the store returned, so a
     * lookup by UUID alone still finds its record.
     */
    @Override
    public ICSResource read(String appInstanceCode, UUID uuid, String userName) throws ICSAbstractionException {
        ICSResource icsAppInstance = null;
        userName = userName == null ? null : userName.trim();
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINSTANCE_READ_START, new Object[0]);
        if (userName == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        } else if (appInstanceCode == null && uuid == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_READ_NULL_IDENTIFIRES, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_READ_NULL_IDENTIFIRES"), AbstractionAPIMessageKeys.APPINST_READ_NULL_IDENTIFIRES.toString());
        } else {
            // Both identifiers go to the store unchanged; the code is not upper-cased here.
            icsAppInstance = ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(appInstanceCode, uuid, userName);
            if (icsAppInstance != null) {
                resourceInfo.setName(icsAppInstance.getCode());
                resourceInfo.setResourceType("ICS_AppInstance");
                resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
                if (null == resourceInfo) {
                    resourceInfo = this.reCreateResourceInfo(icsAppInstance.getCode(), "ICS_AppInstance", userName);
                }

                icsAppInstance.setCreatedBy(resourceInfo.getCreatedBy());
                icsAppInstance.setCreatedDate(resourceInfo.getCreatedDate());
                icsAppInstance.setUpdatedBy(resourceInfo.getUpdatedBy());
                icsAppInstance.setUpdatedDate(resourceInfo.getUpdatedDate());
                if (resourceInfo.isBLock()) {
                    icsAppInstance.setTransientState("LOCKED");
                }
                // Mark recently updated resources as new

                boolean newlyCreated = this.resourceStatus(icsAppInstance.getUpdatedDate());
                if (newlyCreated) {
                    icsAppInstance.setTransientState("NEW");
                } else {
                    Set<String> transSatet = icsAppInstance.getTransientState();
                    if (transSatet.contains("NEW")) {
                        icsAppInstance.unsetTransientState("NEW");
                    }
                }

                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINST_READ_RESULT, new Object[]{appInstanceCode});
            } else {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.FAILURE_APPINST_READ_RESULT, new Object[]{appInstanceCode});
            }

            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINSTANCE_READ_END, new Object[0]);
            return icsAppInstance;
        }
    }

    /**
     * When only one identifier is given, the missing one is filled in by reading the instance from
     * the store, so the store delete receives both. The lock is checked on the code-keyed info
     * record; then the record and its info are removed. Any failure, a lock refusal included, is
     * logged and wrapped.
     */
    @Override
    public void delete(String appInstanceCode, UUID uuid, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINSTANCE_DELETE_START);
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        ICSResource appinstance = null;
        try {
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            } else {
                userName = userName.trim();
            }
            //Check Primary key values
            if (appInstanceCode == null && uuid == null) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_DEL_NULL_IDENTFIRES);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_DEL_NULL_IDENTFIRES"), AbstractionAPIMessageKeys.APPINST_DEL_NULL_IDENTFIRES.toString());
            }

            // A lookup by UUID supplies the code needed for the info record key.
            if (appInstanceCode == null) {
                appinstance = ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(appInstanceCode, uuid, userName);
                appInstanceCode = appinstance.getCode();
            }

            // A lookup by code supplies the UUID the store delete needs; package delete takes this
            // path because it passes a null UUID.
            if (uuid == null) {
                appinstance = ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(appInstanceCode, uuid, userName);
                uuid = appinstance.getUUID();
            }

            ICSResourceInfo resourceInfoRead = new ICSResourceInfo();
            resourceInfoRead.setName(appInstanceCode);
            resourceInfoRead.setResourceType("ICS_AppInstance");

            // The info key is the code, taken from the argument or from the stored instance above.
            resourceInfoRead = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfoRead, userName);
            //Check resource lock
            if (resourceInfoRead != null) {
                if (resourceInfoRead.isBLock() && !resourceInfoRead.getLockedUserName().equals(userName)) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_DEL_LOCKED,
                            resourceInfoRead.getLockedUserName());
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_DEL_LOCKED") + resourceInfoRead.getLockedUserName(), AbstractionAPIMessageKeys.APPINST_DEL_LOCKED.toString());
                }
            }

            //Delete AppInstance record:
            ICSStoreFactory.getICSStoreV2("DESIGNTIME").delete(appInstanceCode, uuid, userName);

            //Delete AppInstance ResourceInfo Record:
            resourceInfo.setName(appInstanceCode);
            resourceInfo.setResourceType("ICS_AppInstance");
            ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteResourceInfo(resourceInfo, userName);

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINSTANCE_DELETE_ERR, appInstanceCode + ", " + uuid);
            Diag.ABSTRACTION_API.severe(e.getMessage());
            throw new ICSAbstractionException(e);
        }
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINSTANCE_DELETE_END);
    }

    /**
     * Reads an app type by UUID, by name, or by both. The user name is trimmed, but an empty one
     * is not rejected. The info record key is the uuid argument's string form, taken from the
     * argument rather than from the stored app type.
     */
    @Override
    public ICSResource read(UUID uuid, String appTypeName, String userName) throws ICSAbstractionException {
        ICSResource icsAppType = null;
        if (userName != null) {
            userName = userName.trim();
        }
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_READ_START);
        //Check UserName
        if (userName == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }
        //Check Primary key values
        if (appTypeName == null && uuid == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_READ_NULL_IDENTFIRES);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_READ_NULL_IDENTFIRES"), AbstractionAPIMessageKeys.APPTYPE_READ_NULL_IDENTFIRES.toString());
        }

        //Read ICSAppType record from store
        icsAppType = ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(uuid, appTypeName, userName);


        if (icsAppType != null) {

            //Read the ResourceInfo
            resourceInfo.setName(uuid.toString());
            resourceInfo.setResourceType("ICS_AppType");
            resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
            if (null == resourceInfo) {
                resourceInfo = reCreateResourceInfo(uuid.toString(), "ICS_AppType", userName);
            }
            icsAppType.setCreatedBy(resourceInfo.getCreatedBy());
            icsAppType.setCreatedDate(resourceInfo.getCreatedDate());
            icsAppType.setUpdatedBy(resourceInfo.getUpdatedBy());
            icsAppType.setUpdatedDate(resourceInfo.getUpdatedDate());


            if (resourceInfo.isBLock()) {

                icsAppType.setTransientState("LOCKED");
            }

            boolean newlyCreated = resourceStatus(icsAppType.getUpdatedDate());
            if (newlyCreated) {

                icsAppType.setTransientState("NEW");
            } else {

                Set<String> transSatet = icsAppType.getTransientState();
                if (transSatet.contains("NEW")) {
                    icsAppType.unsetTransientState("NEW");

                }


            }


            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_READ_RESULT, appTypeName + ", " + uuid);


        } else {
            Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.FAILURE_READ_APPTYPE, appTypeName + ", " + uuid);
        }


        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_READ_END);
        return icsAppType;
    }

	    /**
	     * Any failure, a lock held by another user included, is reported as the generic
	     * APPTYPE_DELETE_ERR; the original exception is only logged and not attached as the cause.
	     * A missing info record counts as unlocked.
	     */
	    @Override
	    public void delete(UUID uuid, String appTypename, String userName) throws ICSAbstractionException {    
	        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_DELETE_START);
	        try {
	            //Check the Arguments
	            if (userName == null || userName.isEmpty()) {
	                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
	                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
	            } else {
	                userName = userName.trim();
	            }
	            //Check Primary key values
	            if (appTypename == null && uuid == null) {
	                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_DEL_NULL_IDENTFIRES);
	                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_DEL_NULL_IDENTFIRES"), AbstractionAPIMessageKeys.APPTYPE_DEL_NULL_IDENTFIRES.toString());
	            }
	            ICSResourceInfo resourceInfoRead = new ICSResourceInfo();
	            // The key comes from the uuid argument, so this step needs it even when a name was
	            // supplied.
	            resourceInfoRead.setName(uuid.toString());
	            resourceInfoRead.setResourceType("ICS_AppType");

	            resourceInfoRead = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfoRead, userName);
	            //Check resource lock
	            if (resourceInfoRead != null) {
	                if (resourceInfoRead.isBLock() && !resourceInfoRead.getLockedUserName().equals(userName)) {
	                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_DEL_LOCKED,
	                            resourceInfoRead.getLockedUserName());
	                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_DEL_LOCKED") + resourceInfoRead.getLockedUserName(), AbstractionAPIMessageKeys.APPTYPE_DEL_LOCKED.toString());
	                }
	            }

	            //Delete ApplicationType Record:
	            ICSStoreFactory.getICSStoreV2("DESIGNTIME").delete(uuid, appTypename, userName);

	           //Delete ApplicationType Resource Info Record
	            ICSResourceInfo resourceInfo = new ICSResourceInfo();
	            resourceInfo.setName(uuid.toString());
	            resourceInfo.setResourceType("ICS_AppType");
	            ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteResourceInfo(resourceInfo, userName);

	        } catch (Exception e) {
	            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_DELETE_ERR);
	            Diag.ABSTRACTION_API.severe(e.getMessage());
	            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_DELETE_ERR"), AbstractionAPIMessageKeys.APPTYPE_DELETE_ERR.toString());
	        }
	        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_DELETE_END);
	    }
	    
	    
	    /**
	     * Plain pass-through; the object built on the first line is replaced by the store's
	     * result, which may be null.
	     */
	    @Override
	    public ICSResourceInfo readResourceInfo(ICSResourceInfo resourceName, String userName)
	            throws ICSAbstractionException {
	        ICSResourceInfo returnResourceInfo = new ICSResourceInfo();
	        returnResourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceName, userName);
	        return returnResourceInfo;

	    }

	    /**
	     * Requires the DESIGNTIME store to be an ICSOSBDesignTimeStoreV2, since any other store
	     * type fails the cast with ClassCastException; the next two methods use the same cast.
	     */
	    public List<ICSResourceInfo> readAllResourceInfo(ICSResourceInfo resourceName, String userName)
	            throws ICSAbstractionException {
	        return ((ICSOSBDesignTimeStoreV2)ICSStoreFactory.getICSStoreV2("DESIGNTIME")).readAllResourceInfo(resourceName, userName);

	    }
	    public List<ICSResource> searchProjectByCodeAndVersion(String code, String version)
	            throws ICSAbstractionException {
	        return ((ICSOSBDesignTimeStoreV2)ICSStoreFactory.getICSStoreV2("DESIGNTIME")).searchProjectByCodeAndVersion(code,
	                    version);

	    }
	    public List<ICSResource> searchAppInstanceBycode(String code)
	            throws ICSAbstractionException {
	        return ((ICSOSBDesignTimeStoreV2)ICSStoreFactory.getICSStoreV2("DESIGNTIME")).searchAppInstanceByCode(code);

	    }
	    
	    /**
	     * Delegates straight to the store; no user name is involved.
	     */
	    @Override
	    public boolean hasResourceOfType(ICSQueryInput icsQueryInput) throws ICSAbstractionException {
	        boolean hasResources = false;
	        hasResources =
	                ICSStoreFactory.getICSStoreV2("DESIGNTIME").hasResourceOfType(icsQueryInput);
	        return hasResources;
	    }
	    
	    /**
	     * Synchronized on this manager, so it waits for the synchronized project methods; it
	     * declares Exception as well as ICSAbstractionException.
	     */
	    @Override
	    public synchronized void updateResourceInfo(ICSResourceInfo resourceName, String name,
	                                                String userName) throws ICSAbstractionException, Exception {
	        ICSStoreFactory.getICSStoreV2("DESIGNTIME").updateResourceInfo(resourceName, name, userName);
	    }

	    /**
	     * Builds a package for one project holding the DVMs named in its dependent-dvms
	     * properties, the API libraries it calls out to, copies of its app instances without
	     * connections or credentials, the project itself and its schedule, in that order.
	     * Synchronized on this manager. Inputs are trimmed; parsing and lookup failures are
	     * wrapped.
	     */
	    @Override
	    public synchronized ICSPackage exportProjectV2(String projectCode, String projectVersion, String userName) throws ICSAbstractionException {

	        //validate Arguments
	        if (userName != null && !userName.isEmpty()) {
	            userName = userName.trim();
	        } else {
	            // These checks throw plain-text messages without an error key, unlike most checks
	            // in this class.
	            throw new ICSAbstractionException("UserName can't be empty or null");
	        }
	        if (projectCode != null && !projectCode.isEmpty()) {
	            projectCode = projectCode.trim();
	        } else {
	            throw new ICSAbstractionException("ProjectCode can't be empty or null");
	        }
	        if (projectVersion != null && !projectVersion.isEmpty()) {
	            projectVersion = projectVersion.trim();
	        } else {
	            throw new ICSAbstractionException("ProjectVersion can't be empty or null");
	        }
	        // Read ICS_project
	        ICSProject icsProject = ICSStoreFactory.getICSStoreV2("DESIGNTIME").exportProjectV2(projectCode, projectVersion, userName);
	        ICSPackage icsPackage = new ICSPackage();
	        // A missing project, or one without content, is refused with a plain message naming
	        // code and version.
	        if (null != icsProject && icsProject.getContent() != null) {
	            String icsProjectContentXML = icsProject.getContent();
	            List<String[]> dvmValuesList = new ArrayList<String[]>();
	            List<String> appInstanceValuesList = new ArrayList<String>();
	            ICSSchedule icsSchedule = new ICSSchedule();
	            //DVM references are listed in the "value" of the "dependent-dvms" property
	            DocumentBuilderFactory factory;
	            try {
	                // Parsing uses the shared document builder factory from XMLUtils.
	                factory = XMLUtils.getInstance().getJXDocumentBuilderFactory();
	                DocumentBuilder builder;

	                builder = factory.newDocumentBuilder();
	                // The content is parsed once; the same document serves the DVM, adapter and
	                // API library scans.
	                Document doc = builder.parse(new InputSource(new StringReader(icsProjectContentXML)));
	                NodeList nodeList = doc.getElementsByTagName("property");

	                for (int i = 0; i < nodeList.getLength(); i++) {
	                    Element el = (Element)nodeList.item(i);

	                    // The attribute name is the lower-case literal "name", and its value
	                    // matches "dependent-dvms" in any case. The value is split on commas, so
	                    // value="Countries,Currencies" yields two DVM names.
	                    if (el.hasAttribute("Name".toLowerCase()) &&
	                        el.getAttribute("Name".toLowerCase()).equalsIgnoreCase("dependent-dvms")) {
	                        dvmValuesList.add(el.getAttribute("value").split(","));
	                    }


	                }
	                nodeList = doc.getElementsByTagName("adapter");

	                //Collect the app instance codes of all adapters
	                for (int i = 0; i < nodeList.getLength(); i++) {
	                    Element el = (Element)nodeList.item(i);
	                    // Every code element below an adapter counts, at any depth, and duplicates
	                    // are kept.
	                    NodeList appCodeList = el.getElementsByTagName("code");
	                    for(int j = 0; j < appCodeList.getLength(); j++) {
	                        
	                    Element e2 = (Element)appCodeList.item(j);
	                              appInstanceValuesList.add(e2.getTextContent());
	                    }
	                   

	                }
	                for (String[] dvmValues : dvmValuesList) {
	                    for (String dvmName : dvmValues) {
	                        // DVMs and app instances are read through the V2 manager from
	                        // ICSPersistenceManagerFactory rather than this instance; a DVM named
	                        // more than once is read and added once per mention.
	                        ICSDvm icsDvm =
	                            (ICSDvm) ICSPersistenceManagerFactory.getPersistenceManagerV2().read(dvmName,userName);
	                        icsPackage.addIcsProject(icsDvm);
	                    }


	                }
	                //API libraries referenced by the adapters

	                ArrayList<APILibrary> icsAPILib = getAPILibrary(userName, doc, nodeList);
	                // return in the same way DVMs are exported
	                for (APILibrary apiLib : icsAPILib) {
	                    icsPackage.addIcsProject(apiLib);
	                }
	                for (String appInstanceCode :appInstanceValuesList ) {
	                    //don't export GENERIC Web Service and Messaging Service
		       if ((null != appInstanceCode && !appInstanceCode.equalsIgnoreCase("Generic Web Service (SOAP)") && 
			          !appInstanceCode.equalsIgnoreCase(
			          "ICS_Messaging_Service"))) {
		           // The two built-in connection codes are skipped; every other code must resolve
		           // to an instance.
		           ICSAppInstance icsAppInstance = 
		           (ICSAppInstance) ICSPersistenceManagerFactory.getPersistenceManagerV2().read(appInstanceCode,appInstanceUUIID,userName);
		           if (null == icsAppInstance) {
		               // A missing app instance stops the export; the message names its code.
		               throw new ICSAbstractionException("ICSAppInstance does not exist for the code:" + appInstanceCode);
		           }
		          // Only code, content, name, version, app type name, description, package name
		          // and state are carried over to the copy.
		          ICSAppInstance clonedIcsAppInstance = new ICSAppInstance();
		          //clone only the exported fields, then strip connections and credentials
		          clonedIcsAppInstance.setCode(icsAppInstance.getCode());
		          clonedIcsAppInstance.setContent(icsAppInstance.getContent());
		          clonedIcsAppInstance.setName(icsAppInstance.getName());
		          clonedIcsAppInstance.setVersion(icsAppInstance.getVersion());
		          clonedIcsAppInstance.setAppTypeName(icsAppInstance.getAppTypeName());
		          clonedIcsAppInstance.setDescription(icsAppInstance.getDescription());
		          clonedIcsAppInstance.setPackageName(icsAppInstance.getPackageName());

		          // Any state other than CONFIGURED, ACTIVATED included, is exported as
		          // INPROGRESS.
		          if (icsAppInstance.getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.CONFIGURED.toString())) {
		              clonedIcsAppInstance.setPersistedState(ICSResource.PersistedState.CONFIGURED);
		          } else {
		              clonedIcsAppInstance.setPersistedState(ICSResource.PersistedState.INPROGRESS);
		          }
		          clonedIcsAppInstance =
		              ICSUtils.replaceConnectionswithAppInstanceCode(clonedIcsAppInstance);
		          clonedIcsAppInstance = ICSUtils.removeCredentialsAtttachments(clonedIcsAppInstance);
		          icsPackage.addIcsProject(clonedIcsAppInstance);
		       }
	                }

	                icsPackage.addIcsProject(icsProject);

	               //replace JCA with projectPlaceHolders
	                icsProject = ICSOSBDesignTimeStoreHelper.replaceProjectJcaWithTokens(icsProject);
	                //ICS_Schedule
	                 icsSchedule =
	                        (ICSSchedule) ICSStoreFactory.getICSStoreV2("DESIGNTIME").readSchedule(projectCode, projectVersion, userName);
	                // A schedule is optional and added only when the store holds one for this code
	                // and version.
	                if(icsSchedule != null) {
	                    icsPackage.addIcsProject(icsSchedule);
	                }

	                // The package takes the project's package name, trimmed, only if it has no
	                // name yet.
	                if (icsPackage.getName() == null && icsProject.getPackageName() != null) {
	                    icsPackage.setName(icsProject.getPackageName().trim());
	                }
	            } catch (ParserConfigurationException | IOException | SAXException | ICSAbstractionException e) {
	                // Parsing, IO and abstraction errors raised in the block are wrapped once
	                // more.
	                throw new ICSAbstractionException(e);
	            }

	        } else
	            throw new ICSAbstractionException("ICSProject is null or does not exist for the code:"+ projectCode + ", and the version:" + projectVersion);


	        return icsPackage;

	    }


	    /**
	     * Puts an already read project into a new package without parsing it or collecting any
	     * dependencies.
	     */
	    @Override
	    public ICSPackage exportReadProjectV2(ICSProject icsProject) throws ICSAbstractionException {

	        if (null != icsProject) {

	            ICSPackage icsPackage = new ICSPackage();
	            icsPackage.addIcsProject(icsProject);
	            return icsPackage;

	        } else
	            throw new ICSAbstractionException("icsProject is empty");

	    }

	    /**
	     * Validates the user and the byte array, then hands the archive to the store's import with
	     * a fixed set of extra arguments. A missing project type is reported as
	     * PROJECT_TYPE_NULL_EMPTY.
	     */
	    @Override
	    public ICSPackage importProjectV2(byte[] bytes, String userName,
	                                      boolean projectExistsV2, ICSProject.ProjectType projectType) throws ICSAbstractionException {
	        if (userName != null && !userName.isEmpty()) {
	            userName = userName.trim();
	        }else
	          throw new ICSAbstractionException("UserName can't be empty or null");
	        if(bytes == null){
	            throw new ICSAbstractionException("byte stream can't be null for import");
	        }
	        if (projectType != null && !projectType.toString().isEmpty()) {
	            return ICSStoreFactory.getICSStoreV2("DESIGNTIME").importProjectV2(bytes, userName, projectExistsV2, projectType, false, null, null, false);
	        } else {
	            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_TYPE_NULL_EMPTY);
	            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJECT_TYPE_NULL_EMPTY") + projectType, AbstractionAPIMessageKeys.PROJECT_TYPE_NULL_EMPTY.toString());
	        }
	    }




    /**
     * Orders packages by name ignoring case, so "alpha" sorts before "Beta". A package with a null
     * name makes compare throw NullPointerException.
     */
    class ICSPackageArchiveComparator implements Comparator<ICSPackage> {

        /**
         * Returns whatever String.compareToIgnoreCase gives for the two names.
         */
        @Override
        public int compare(ICSPackage e1, ICSPackage e2) {
            int k = 0;

            k = e1.getName().compareToIgnoreCase(e2.getName());

            return k;
        }

    }

    /**
     * Decides whether an app instance is fully configured from the first percentageComplete
     * element in its content, in any namespace. The value is parsed as a double and truncated:
     * "99.9" becomes 99 and gives false, while "100" or "150" give true. A missing value, a value
     * of another XML type or a non-numeric value gives false. Content that does not parse, or has
     * no such element, throws ICSAbstractionException.
     */
    public boolean isResourceConfigured(String contentxml) throws Exception {

        String percentComplete = null;
        ApplicationInstanceDocument entryDoc = null;
        ApplicationInstance entry = null;

        try {
            entryDoc =
                    ApplicationInstanceDocument.Factory.parse(contentxml);
            entry = entryDoc.getApplicationInstance();
            // selectPath returns an array, and indexing [0] on an empty result throws; the outer
            // catch turns that into ICSAbstractionException.
            XmlObject obj = entry.selectPath("//*:percentageComplete")[0];
            if(obj instanceof XmlAnyTypeImpl){
               XmlAnyTypeImpl xmlAnyImpl=(XmlAnyTypeImpl)obj;
               percentComplete=xmlAnyImpl.getStringValue();
                } else if(obj instanceof XmlStringImpl){
                    XmlStringImpl xmlStringImpl=(XmlStringImpl)obj;
                   percentComplete=xmlStringImpl.getStringValue();
                    }

            if (percentComplete == null) {
                return false;
            } else {
                try {
                    Double pc = Double.parseDouble(percentComplete);
                    // longValue drops the fraction before the comparison, so only values of 100 or
                    // more count as complete.
                    if (pc.longValue() < 100) {
                        Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.CONNECTION_IS_NOT_FULLY_CONFIGURED);
                        return false;
                    } else {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PERCENTAGE_COMPLETE_PARSING_EXCEPTION, e.toString());
                    return false;
                }
            }

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(
                "PercentageComplete element is not exist" + e.toString());
            throw new ICSAbstractionException(e);

        }
    }



	/**
     * @see ICSPersistenceManager
     */
    @Override
    public synchronized boolean projectExistsV2(byte[] bytes,
                        String userName) throws ICSAbstractionException {
        // Writes the archive into a unique folder under /tmp, unzips it, and treats each
        // sub-folder of icspackage/project as a project name. The last underscore-separated part
        // is the version and the rest, rejoined with underscores, is the code:
        // "MY_FLOW_01.00.0000" gives code "MY_FLOW" and version "01.00.0000". Returns true for the
        // first project the store holds with exactly that code and version. The folder is removed
        // before returning or rethrowing.
        UUID uuid = UUID.randomUUID();
        // The random UUID gives each call its own folder; the method is also synchronized on this
        // manager.
        String projectExistsDir = "/tmp/ICSProjectExists" + uuid;
        String projectExistsZip = "/tmp/ICSProjectExists" + uuid + "/ICSProjectExists.zip";
        String projectDir = "/tmp/ICSProjectExists" + uuid + "/" + "icspackage/project";
        File[] filelist = null;
        String projectFileName = null;
        String projectCode = "";
        String projectVersion = null;
        try {
            if(bytes == null){
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.BYTE_STREAM_NULL_PRJEXISTS, bytes);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("BYTE_STREAM_NULL_PRJEXISTS")+bytes, AbstractionAPIMessageKeys.BYTE_STREAM_NULL_PRJEXISTS.toString());
            }
            // Only null is rejected; an empty user name goes on to the store read.
            if(userName == null){
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USER_NULL_PRJEXISTS, userName);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USER_NULL_PRJEXISTS")+userName, AbstractionAPIMessageKeys.USER_NULL_PRJEXISTS.toString());
            }
            // mkdirs builds the whole /tmp path; its result is not checked, so a failure shows up
            // when the zip is written.
            File importDir = new File(projectExistsDir);
            importDir.mkdirs();
            FileOutputStream fos = new FileOutputStream(projectExistsZip);
            fos.write(bytes);
            fos.close();
            // The archive is extracted into the same folder that holds the zip.
            ICSUtils.unZipIt(projectExistsZip, projectExistsDir);
            File importProjectDir = new File(projectDir);
            if (importProjectDir.exists()) {
                    filelist = importProjectDir.listFiles();
            }
            // A missing icspackage/project folder leaves filelist null and is reported as
            // NO_VALID_PROJECTS_IN_PACKAGE.
            if(null == filelist){
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NO_VALID_PROJECTS_IN_PACKAGE);
                throw new ICSAbstractionException(AbstractionAPIMessageKeys.NO_VALID_PROJECTS_IN_PACKAGE.toString());
            }
            for (File file : filelist) {
                // Plain files at this level are ignored; only folders name projects.
                if (file.isDirectory()) { // project directory found
                    Diag.ABSTRACTION_API.info("Directory name or file name is " + file.getName());
                    projectFileName = file.getName();
                    if(projectFileName != null){
                        String[] projtokens =
                            projectFileName.split("_");
                        // For a name without an underscore the loop does not run, so the code
                        // stays empty and the whole name becomes the version.
                        for (int i = 0; i < projtokens.length - 1; i++) { //appending the project code.
                            if (i == projtokens.length - 2) { //if it is last item of the array then replacing the extra "_" in the project code.
                                projectCode = projectCode + projtokens[i];
                            } else {
                                projectCode =
                                        projectCode + projtokens[i] + "_";
                            }
                        }
                        projectVersion =
                                projtokens[projtokens.length - 1]; //getting the project version
                    }
                    if(projectCode != null && projectVersion != null){
                        ICSProject icsProject = new ICSProject();
                        // Read straight from the store with token false, without info record
                        // enrichment.
                        icsProject =
                                (ICSProject)ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(projectCode,
                                                                                             projectVersion,
                                                                                             userName,
                                                                                             false);
                        // The folder is removed right after the store read, before the match is
                        // checked.
                        if (importDir.exists()) {
                            ICSUtils.delete(importDir);
                        }
                        // Code and version are compared case-sensitively.
                        if(null != icsProject && icsProject.getCode() != null && icsProject.getVersion() != null
                           && projectCode.equals(icsProject.getCode()) && projectVersion.equals(icsProject.getVersion())){
                            return true;
                        }
                    }
                }
            }
            if (importDir.exists()) {
                ICSUtils.delete(importDir);
            }
        } catch (Exception e) {
            // On any failure the temporary folder is removed; a failure while removing it is only
            // logged, and the original error is rethrown wrapped.
            File tmpDir = new File(projectExistsDir);
            try {
                if (tmpDir.exists())
                    ICSUtils.delete(tmpDir);
            } catch (Exception ex) {
                Diag.ABSTRACTION_API.severe(ex.toString());
            }
            throw new ICSAbstractionException(e);
        }
		return false;
    }

	/**
     * @see ICSPersistenceManager
     */
    @Override
    public ICSProject getExistingProject(byte[] bytes,
                        String userName) throws ICSAbstractionException {
      // Delegates with token true, so the project is read through the three-argument read.
      return getExistingProject(bytes, userName, true);

    }

    /**
     * Handles the archive as projectExistsV2 does, but under /tmp/ICSProjectStatus<uuid>, and
     * returns the project read for the first sub-folder of icspackage/project instead of a flag.
     * The result is null when that project is not stored. A missing project folder is reported as
     * NOT_VALID_FILE. Every failure is wrapped as GET_EXISTING_PROJECT_ERROR_MSG with the original
     * as cause.
     */
    @Override
    public ICSProject getExistingProject(byte[] bytes, String userName,
                                         boolean token) throws ICSAbstractionException {
      UUID uuid = UUID.randomUUID();
      String projectExistsDir = "/tmp/ICSProjectStatus" + uuid;
      String projectExistsZip = "/tmp/ICSProjectStatus" + uuid + "/" +
                                "ICSProjectStatus.zip";
      String projectDir = "/tmp/ICSProjectStatus" + uuid + "/" +
                          "icspackage/project";
      File[] filelist = null;
      ICSProject icsProject = null;
      String projectFileName = null;
      String projectCode = "";
      String projectVersion = null;
      try {
        if(bytes == null){
          Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.BYTE_STREAM_NULL_PRJEXISTS, bytes);
          throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("BYTE_STREAM_NULL_PRJEXISTS")+bytes, AbstractionAPIMessageKeys.BYTE_STREAM_NULL_PRJEXISTS.toString());
        }
        if(userName == null){
          Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USER_NULL_PRJEXISTS, userName);
          throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USER_NULL_PRJEXISTS")+userName, AbstractionAPIMessageKeys.USER_NULL_PRJEXISTS.toString());
        }
        File importDir = new File(projectExistsDir);
        importDir.mkdirs();
        FileOutputStream fos = new FileOutputStream(projectExistsZip);
        fos.write(bytes);
        fos.close();
        ICSUtils.unZipIt(projectExistsZip, projectExistsDir);
        File importProjectDir = new File(projectDir);
        if (importProjectDir.exists()) {
          filelist = importProjectDir.listFiles();
        }
        if (null == filelist) {
          Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOT_VALID_FILE);
          throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("NOT_VALID_FILE"), AbstractionAPIMessageKeys.NOT_VALID_FILE.toString());
        }
        for (File file : filelist) {
          if (file.isDirectory()) { // project directory found
            icsProject = new ICSProject();
            Diag.ABSTRACTION_API.info("Directory name or file name is " + file.getName());
            projectFileName = file.getName();
            if (projectFileName != null) {
              String[] projtokens =
                projectFileName.split("_");
              for (int i = 0; i < projtokens.length - 1; i++) { //appending the project code.
                if (i == projtokens.length - 2) { //if it is last item of the array then replacing the extra "_" in the project code.
                  projectCode = projectCode + projtokens[i];
                } else {
                  projectCode =
                      projectCode + projtokens[i] + "_";
                }
              }
              projectVersion =
                  projtokens[projtokens.length - 1]; //getting the project version
            }
            if (projectCode != null && projectVersion != null) {
              // token picks the read: true uses the three-argument read, false the four-argument
              // read with token false, both through the factory's V2 manager.
              if(token){
                icsProject =
                    (ICSProject)ICSPersistenceManagerFactory.getPersistenceManagerV2().read(projectCode,
                                                                                            projectVersion,
                                                                                            userName);
              }else{
                icsProject =
                    (ICSProject)ICSPersistenceManagerFactory.getPersistenceManagerV2().read(projectCode,
                                                                                            projectVersion,
                                                                                            userName,
                                                                                            token);
                }
              if (importDir.exists())
                ICSUtils.delete(importDir);
              // This return is reached for the first project folder found, so later project
              // folders in the archive are not looked at.
              return icsProject;
            }
          }
        }
        if (importDir.exists())
            ICSUtils.delete(importDir);
      } catch (Exception e) {
       File tmpDir = new File(projectExistsDir);
       try {
         if (tmpDir.exists())
           ICSUtils.delete(tmpDir);
       } catch (Exception ex) {
         Diag.ABSTRACTION_API.severe(ex.toString());
       }
       Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.GET_EXISTING_PROJECT_ERROR_MSG);
       throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("GET_EXISTING_PROJECT_ERROR_MSG"), e, AbstractionAPIMessageKeys.GET_EXISTING_PROJECT_ERROR_MSG.toString());
      }
        return icsProject;

    }

    /**
     * @see ICSPersistenceManager
     */
    @Override
    public void releaseResourceLock(String userName) throws ICSAbstractionException {

        // Unlocks, through the shared session manager, every locked project, app type, app
        // instance, DVM and resource info record whose creator matches this user, ignoring case.
        // The test uses the resource's creator, not the user holding the lock. A null user name is
        // refused.
        if (null != userName) {
            ICSQueryInput query = new ICSQueryInput();

            // One search per type reuses the same query object; searchResources enriches each hit
            // from its info record and may recreate missing records along the way.
            for (ICSQueryInput.Types resourceType : getAllICSResourceTypes()) {
                query.setTypes(resourceType);
                List<ICSResource> resources = searchResources(query, userName);
                for (ICSResource res : resources) {
                    // Lock status comes from the session manager's lock object for the resource,
                    // separate from the info record's lock flag.
                    if (icsMgr.getLock(res).isLocked() &&
                        ((res.getCreatedBy()).equalsIgnoreCase(userName))) {
                        icsMgr.unlock(res, userName);
                    }
                }
            }
        } else {
            throw new ICSAbstractionException("Username cannot be null.");
        }
    }

    /**
     * Get all the ICS resource types.
     * @return List<ICS_Resource_Types>
     */
    private List<ICSQueryInput.Types> getAllICSResourceTypes() {

        // Covers five types; API libraries, agents, schedules and other kinds are not included.
        List<ICSQueryInput.Types> resourceType = new ArrayList<ICSQueryInput.Types>();
        resourceType.add(ICSQueryInput.Types.ICS_ProjectV2);
        resourceType.add(ICSQueryInput.Types.ICS_AppType);
        resourceType.add(ICSQueryInput.Types.ICS_AppInstance);
        resourceType.add(ICSQueryInput.Types.ICS_DVM);
        resourceType.add(ICSQueryInput.Types.ICS_RESINFO);

        return resourceType;
    }

    /**
     * @see ICSPersistenceManager
     */
    @Override
    public ICSPackage readPackage(String packageName, String userName) throws ICSAbstractionException {
        // Validates and trims the user, rejects an empty package name, and reads the package from
        // the store; the package name is passed as given. Any failure, including these checks, is
        // rethrown as UNABLE_READ_ICSPACKAGE with the original message appended and without the
        // original as cause.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_READ_START);
        ICSPackage icsPackage = null;
        try {
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();

            if (packageName == null || packageName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PKGNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL.toString());
            }

            icsPackage =
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").readPackage(packageName, userName);
                    
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_READ_ICSPACKAGE, e.getMessage());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_READ_ICSPACKAGE")+ e.getMessage(),
                                                  AbstractionAPIMessageKeys.UNABLE_READ_ICSPACKAGE.toString());
        }
        
        return icsPackage;
    }

    /**
     * @see ICSPersistenceManager
     */
    @Override
    public List<ICSPackage> readAllPackages(ICSQueryInput icsQueryInput, String userName) throws ICSAbstractionException {
        // Returns all packages sorted by name ignoring case when there is no search name;
        // otherwise only those whose names match. The search name is trimmed and each '*' becomes
        // '.*' under a case-insensitive flag, so "ord*" becomes "(?i)ord.*" and matches "Orders".
        // Other characters keep their regular-expression meaning, so '.' matches any character.
        List<ICSPackage> icsPackages = new ArrayList<ICSPackage>();
        List<ICSPackage> icsSearchPackages = new ArrayList<ICSPackage>();
        String searchOriginalName = null;
        String searchModifiedName = null;
        String starChar = null;
        String ignoreCaseRegexpPrefix = "(?i)";

        try {
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();

            icsPackages = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readAllPackages(userName);
                    
            // A null or empty result from the store is returned as it is.
            if (icsPackages == null || icsPackages.size() <= 0) {
                return icsPackages;
            }

            //Sort the icspackages using ICSPackageArchiveComparator class.
            Collections.sort(icsPackages, new ICSPackageArchiveComparator());

      
            if (null == icsQueryInput || icsQueryInput.getSearchName() == null) {
                return icsPackages;
            }
               
            starChar = "*";
            searchOriginalName = icsQueryInput.getSearchName().trim();
            searchModifiedName = new String(ignoreCaseRegexpPrefix+searchOriginalName.replace(starChar, ".*"));

            for (ICSPackage icsPackage : icsPackages) {

                // A search name that is empty after trimming lets every package through.
                if (!searchOriginalName.equals("") && !icsPackage.getName().matches(searchModifiedName)) { //Checking if the search string matches with the 
                //fetched icspackagenames
                    continue;
                }
                icsSearchPackages.add(icsPackage);
            }

            if (icsSearchPackages != null && icsSearchPackages.size() > 0) {

                // The filtered list keeps the order of the sorted input and is sorted again with
                // the same comparator.
                Collections.sort(icsSearchPackages, new ICSPackageArchiveComparator());    //Sort the searched icspackages using the comparator class
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_READ_ALL_ICSPACKAGES, e.getMessage());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_READ_ALL_ICSPACKAGES")+ e.getMessage(),
                                                  AbstractionAPIMessageKeys.UNABLE_READ_ALL_ICSPACKAGES.toString());
        }
        
        return icsSearchPackages;

    }

    /**
     * @see ICSPersistenceManager
     */
    @Override
    public List<String> getAllPackagesNames(String userName) throws ICSAbstractionException {
        // Reads every package with no search filter and sorts the names in String's natural,
        // case-sensitive order, which differs from readAllPackages' ordering: "beta", "Alpha",
        // "Zed" become "Alpha", "Zed", "beta". Failures are wrapped as GET_ICSPACKAGE_NAMES_FAILED
        // with the cause attached.
        List<ICSPackage> icsPackages = new ArrayList<ICSPackage>();
        List<String> icsPackageNames = new ArrayList<String>();

        try {
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();

            //The readAllPackages will return the sorted package names
            icsPackages = readAllPackages(null, userName);
            
            if (icsPackages != null && icsPackages.size() > 0) {
                for (ICSPackage icsPackage : icsPackages)
                    icsPackageNames.add(icsPackage.getName());
                if (icsPackageNames != null && icsPackageNames.size() > 0)
                    Collections.sort(icsPackageNames);

            }

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.GET_ICSPACKAGE_NAMES_FAILED, e.getMessage());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("GET_ICSPACKAGE_NAMES_FAILED")+ e.getMessage(), e,
                                                  AbstractionAPIMessageKeys.GET_ICSPACKAGE_NAMES_FAILED.toString());
        }
        
        return icsPackageNames;

    }

    /**
     * @see ICSPersistenceManager
     */
    @Override
    public void deletePackage(String packageName,
                                String userName) throws ICSAbstractionException {

        // Deletes each project in the package, then every connection and lookup those projects
        // used that no remaining project still references. Nothing is deleted when any project is
        // ACTIVATED, ACTIVATION_INPROGRESS or LOCKED. Projects already deleted stay deleted if a
        // later step fails. All errors are wrapped as DELETE_ICSPACKAGE_FAILED with the original
        // as cause.
        ICSPackage icsPackage = null;
        List<ICSResource> icsProjects = new ArrayList<ICSResource>();
        HashSet<String> packageIntegrationConnections =
            new HashSet<String>();
        HashSet<String> packageIntegrationLookups =
            new HashSet<String>();


        try {
            // The package name is checked before the user name here, the reverse of readPackage.
            if (packageName == null || packageName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PKGNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL.toString());
            }
            packageName = packageName.trim();

            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();

          //Read the icspackage using icspackage name
            icsPackage = readPackage(packageName, userName);

            if (icsPackage != null) {
                // The package's list may also hold non-project resources; only ICSProject entries
                // are scanned and deleted.
                icsProjects = icsPackage.getIcsProjects();  //Fetching the icsprojects for the icspackage

                // A package without projects is left as it is and nothing is deleted.
                if (icsProjects.size() > 0) {
                    //record the list of ics projects in the strings

                    String sbProjString = getICSProjectNamesAndCompressedVersions(icsProjects);

                    /*
                     * Check if any ICSProject is in the ACTIVATED/LOCKED state, 
                     * if so then we can't delete the ICSPackage also.
                     */

                    if (sbProjString != null) {
                        // The summary names each blocking project with its shortened version and
                        // state, for example "  ( Orders | 1.0 { ACTIVE } )", and goes into the
                        // error message.
                        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_IN_PKG_ACTIVATED_LOCKED, packageName, sbProjString);
                        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_IN_PKG_ACTIVATED_LOCKED",
                                                                                         new String[] {
                                                                                             packageName,
                                                                                             sbProjString}), AbstractionAPIMessageKeys.PROJ_IN_PKG_ACTIVATED_LOCKED.toString());
                    }
        
                    for (ICSResource icsResource : icsProjects) {
                        if (icsResource instanceof ICSProject) {

                            // A project without content cannot be scanned for references, so the
                            // whole delete stops; the message comes from the resource bundle text
                            // for PROJECT_CONTENT_NULL.
                            if (icsResource.getContent() == null) {
                                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_CONTENT_NULL,
                                                            icsResource.getName());
                                throw new ICSAbstractionException((new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.PROJECT_CONTENT_NULL.toString()))).format(new String[] { icsResource.getName() }));
                            }
            
                            // References are collected before each project is deleted, while its
                            // content is still at hand.
                            getIntegrationConnections((ICSProject)icsResource, userName, packageIntegrationConnections);
                            getIntegrationLookups((ICSProject)icsResource, userName,
                                                  packageIntegrationLookups);
                            // Each project goes through the full project delete, so the state,
                            // lock and schedule steps apply again per project.
                            delete(icsResource.getCode(), icsResource.getVersion(),userName);
                        }
                    }
                    // Runs once after all projects are gone, so a connection used only by projects
                    // of this package is deleted too.
                    deleteIntegrationDependentConnectionsandLookups(packageIntegrationConnections,
                                                                    packageIntegrationLookups,
                                                                    userName);

                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DELETE_ICSPACKAGE_FAILED, e);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DELETE_ICSPACKAGE_FAILED")+ e.getMessage(),
                                                  e,
                                                  AbstractionAPIMessageKeys.DELETE_ICSPACKAGE_FAILED.toString());
        }
        
    }


    /**
     * @name: getPackageCount
     * @description: This method takes the package count from the store.
     * @return: Returns the packageCount.
     */
    @Override
    public PackageCount getPackageCount() throws ICSAbstractionException {

        // Counts come straight from the store; a failure is rethrown with its message appended and
        // no cause. The integration and connection counts below work the same way.
        PackageCount packageCount = null;
        try {
            packageCount = ICSStoreFactory.getICSStoreV2("DESIGNTIME").getPackageCount();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_GET_PACKAGE_COUNT, new Object[]{e.getMessage()});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_GET_PACKAGE_COUNT") + e.getMessage(),
                    AbstractionAPIMessageKeys.UNABLE_GET_PACKAGE_COUNT.toString());
        }

        return packageCount;

    }

    /**
     * @name: getIntegrationCount
     * @description: This method takes the integration count from the store.
     * @return: Returns the integration count.
     */
    @Override
    public IntegrationCount getIntegrationCount() throws ICSAbstractionException {
        IntegrationCount integrationCount = null;
        try {
            integrationCount = ICSStoreFactory.getICSStoreV2("DESIGNTIME").getIntegrationCount();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_GET_INTEGRATION_COUNT, new Object[]{e.getMessage()});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_GET_INTEGRATION_COUNT") + e.getMessage(),
                    AbstractionAPIMessageKeys.UNABLE_GET_INTEGRATION_COUNT.toString());
        }

        return integrationCount;
    }

    /**
     * @name: getConnectionCount
     * @description: This method takes the connection count from the store.
     * @return: Returns the connection count.
     */
    @Override
    public ConnectionCount getConnectionCount() throws ICSAbstractionException {
        ConnectionCount connectionCount = null;
        try {
            connectionCount = ICSStoreFactory.getICSStoreV2("DESIGNTIME").getConnectionCount();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_GET_CONNECTION_COUNT, new Object[]{e.getMessage()});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_GET_CONNECTION_COUNT") + e.getMessage(),
                    AbstractionAPIMessageKeys.UNABLE_GET_CONNECTION_COUNT.toString());
        }
        return connectionCount;
    }

    /**
     * @name: convertBytesToProject
     * @description: This method imports the given byte array as a project through the design-time store.
     * @input-params: byte array, userName
     * @return: Returns the ICSPackage.
     */
    @Override
    public ICSPackage convertBytesToProject(byte[] zipFileAsByteArray, String userName) throws ICSAbstractionException {

        // The archive goes to the store's import with a null project type and fixed flags; nothing
        // is validated here, so bad input fails inside the store and is wrapped as
        // CONVERT_BYTES_TO_PROJECT_FAILED.
        ICSPackage icsPackage = null;
        try {
            icsPackage = ICSStoreFactory.getICSStoreV2("DESIGNTIME").importProjectV2(zipFileAsByteArray, userName, false, null, false, null, null, true);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CONVERT_BYTES_TO_PROJECT_FAILED, new Object[]{e.getMessage()});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CONVERT_BYTES_TO_PROJECT_FAILED") + e.getMessage(),
                    AbstractionAPIMessageKeys.CONVERT_BYTES_TO_PROJECT_FAILED.toString());
        }

        return icsPackage;
    }

    /**
     * @name: convertBytesToPackage
     * @description: This method imports the given byte array as a package through the design-time store.
     * @input-params: byte array, userName
     * @return: Returns the ICSPackage.
     */
    @Override
    public ICSPackage convertBytesToPackage(byte[] zipFileAsByteArray, String userName) throws ICSAbstractionException {
        // Requires the DESIGNTIME store to be an ICSOSBDesignTimeStoreV2; the archive is imported
        // with a null project type and the last flag true.
        ICSPackage icsPackage = null;
        try {
            icsPackage = ((ICSOSBDesignTimeStoreV2) ICSStoreFactory.getICSStoreV2("DESIGNTIME")).importPackage(zipFileAsByteArray, null, userName,true);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CONVERT_BYTES_TO_PACKAGE_FAILED, new Object[]{e.getMessage()});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CONVERT_BYTES_TO_PACKAGE_FAILED") + e.getMessage(),
                    AbstractionAPIMessageKeys.CONVERT_BYTES_TO_PACKAGE_FAILED.toString());
        }

        return icsPackage;
    }
  

    /**
     * @name: create
     * @description: This API creates a notification settings with a given user
     * @input-params: ICSNotificationSettings object, userName
     * @return: Returns the persisted ICSNotificationSettings.
     */
    @Override
    public ICSResource create(ICSNotificationSettings notifSettings, String userName) throws ICSAbstractionException {
        // Notification settings exist once, under the fixed code and info name
        // NOTIFICATION_SETTINGS. The user name is not validated, and failures are wrapped without
        // a severe log entry.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_CREATE_START, new Object[]{"ICSNotificationSettings"});
        
        Date createdDate = null;
        try {

            /*Set statis code NOTIFICATION_SETTINGS */
            notifSettings.setCode("NOTIFICATION_SETTINGS");

            /* persisted state is CONFIGURED */
            notifSettings.setPersistedState(ICSResource.PersistedState.CONFIGURED);

            /*
             * Invoke store
             */
            synchronized (notifSettings) {
                notifSettings = (ICSNotificationSettings) ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(notifSettings, userName);
            }
            
            ICSResourceInfo notifSettingsResourceInfo = new ICSResourceInfo();
            // The audit time comes from this call, after the store write.
            createdDate = new Date();
            /* created date and last modified date are same for create */
            notifSettingsResourceInfo.setName("NOTIFICATION_SETTINGS");
            notifSettingsResourceInfo.setCreatedBy(userName);
            notifSettingsResourceInfo.setCreatedDate(createdDate);
            notifSettingsResourceInfo.setUpdatedBy(userName);
            notifSettingsResourceInfo.setUpdatedDate(createdDate);
            notifSettingsResourceInfo.setResourceType("ICS_NOTIFICATION_SETTINGS");
            ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(notifSettingsResourceInfo, userName);

            notifSettings.setCreatedDate(createdDate);

            /*
             * Sets the transient state.
             */
            notifSettings.setTransientState("NEW");
            /*
             * Sets the userName and time.
             */
            notifSettings.setCreatedBy(userName);
            notifSettings.setUpdatedBy(userName);
            notifSettings.setUpdatedDate(createdDate);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_CREATE_COMPLETE, new Object[]{"ICSNotificationSettings"});
        } catch (Exception e) {
            
            throw new ICSAbstractionException(e);
        }

        return notifSettings;

    }

    /**
     * @name: update
     * @description: This API updates an already persisted notification settings with a given user
     * @input-params: ICSNotificationSettings object, userName
     * @return: Returns the persisted ICSNotificationSettings.
     */
    @Override
    public ICSResource update(ICSNotificationSettings notifSettings, String userName) throws ICSAbstractionException {
        // Creates the settings when no info record exists. Otherwise refuses a lock held by
        // another user, stores the settings as CONFIGURED and refreshes the record's updated user
        // and date. Failures are logged and wrapped.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_UPDATE_START, new Object[]{"ICSNotificationSettings"});
       
        Date updatedDate = null;

        /* lets check the lock status first */
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        try {

            resourceInfo.setName("NOTIFICATION_SETTINGS");
            resourceInfo.setResourceType("ICS_NOTIFICATION_SETTINGS");
            resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
            if (resourceInfo == null) {
                // create writes the settings and a fresh info record; no lock check is made on
                // this path.
                create(notifSettings, userName);
            } else {
                /*
                 * Here we need to check the locked information. if the resource is locked by anyone else, we don't allow
                 */
                if (resourceInfo.isBLock() && !resourceInfo.getLockedUserName().equals(userName)) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_LOCKED, new Object[]{resourceInfo.getLockedUserName()});
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_LOCKED") + resourceInfo.getLockedUserName(),
                            AbstractionAPIMessageKeys.RESOURCE_LOCKED.toString());
                }
                /* persisted state is CONFIGURED */
                notifSettings.setPersistedState(ICSResource.PersistedState.CONFIGURED);
                /*
                 * Invoke store
                 */
                synchronized (notifSettings) {
                    notifSettings = (ICSNotificationSettings) ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(notifSettings, userName);
                }
                
                // The record keeps its creator; only the updated user and date change.
                updatedDate = new Date();
                resourceInfo.setName("NOTIFICATION_SETTINGS");
                resourceInfo.setUpdatedBy(userName);
                resourceInfo.setUpdatedDate(updatedDate);
                ICSStoreFactory.getICSStoreV2("DESIGNTIME").updateResourceInfo(resourceInfo, null, userName);

                notifSettings.setCreatedBy(resourceInfo.getCreatedBy());
                notifSettings.setCreatedDate(resourceInfo.getCreatedDate());
                notifSettings.setUpdatedBy(userName);
                notifSettings.setUpdatedDate(updatedDate);
                notifSettings.setTransientState("NEW");
               
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_UPDATE_COMPLETE, new Object[]{"ICSNotificationSettings"});
            }
            
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, new Object[]{"ICSNotificationSettings"});
            throw new ICSAbstractionException(e);
        }

        /*
         * Returns the ICSNotificationSettings.
         */
        return notifSettings;
    }

    /**
     * @name: readNotificationSettings
     * @description: This API reads the persisted notification settings for a given user
     * @input-params: userName, lastRetrievedDate, modified
     * @return: Returns the ICSNotificationSettings object.
     */
    @Override
    public ICSResource readNotificationSettings(String userName, Date lastRetrievedDate, boolean modified) throws ICSAbstractionException {
        /*
         * Read from the store.
         */
        ICSResourceInfo resourceInfo = null;
        // Returns null without reading the settings when no info record exists. When
        // lastRetrievedDate is given, the method throws SAME_RESOURCE_AVAILABLE if the stored
        // updated date is before it, or if modified is false: settings updated at 10:00 with a
        // last retrieval at 11:00 throw. Otherwise the settings get audit fields, LOCKED and NEW
        // from the record.
        ICSResource notifSettings = null;
    
        userName = userName == null ? null : userName.trim();
        if(userName == null || userName.isEmpty()){
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils
                    .getICSResourceMessage("USERNAME_EMPTY_NULL"),
                    AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }
        /* lets check the locked information as well */
        resourceInfo = new ICSResourceInfo();
        resourceInfo.setName("NOTIFICATION_SETTINGS");
        resourceInfo.setResourceType("ICS_NOTIFICATION_SETTINGS");
        // Only the single NOTIFICATION_SETTINGS record is consulted, whatever the user.
        resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
        if(resourceInfo!= null){
            /* check with the modified date */
            if(lastRetrievedDate != null && (resourceInfo.getUpdatedDate().before(lastRetrievedDate) || !(modified))){
               // With a date given and modified false, this throws whatever the dates are.
               throw new ICSAbstractionException("Same settings available", AbstractionAPIMessageKeys.SAME_RESOURCE_AVAILABLE.toString());
            }
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_READ_START, new Object[]{"ICSNotificationSettings"});
            notifSettings = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readNotificationSettings(userName);

            if (notifSettings != null ) {
                
                notifSettings.setCreatedBy(resourceInfo.getCreatedBy());
                notifSettings.setCreatedDate(resourceInfo.getCreatedDate());
                notifSettings.setUpdatedBy(resourceInfo.getUpdatedBy());
                notifSettings.setUpdatedDate(resourceInfo.getUpdatedDate());
                /*
                 * In addition to that adding the locked status to the transient state.
                 */

                if (resourceInfo.isBLock()) {
                    notifSettings.setTransientState("LOCKED");
                }
                /* Now adding the newly created state from the persisted modifiedTime */
                boolean newlyCreated = resourceStatus(notifSettings.getUpdatedDate());
                if (newlyCreated) {
                    notifSettings.setTransientState("NEW");
                } else {
                    Set<String> transSatet = notifSettings.getTransientState();
                    if (transSatet.contains("NEW")) {
                        notifSettings.unsetTransientState("NEW");
                    }
                }

                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_READ_COMPLETE, new Object[]{"ICSNotificationSettings"});
            } else {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR, new Object[]{"ICSNotificationSettings"});
            }
            
        }
        
        
        return notifSettings;
        
    }

    /**
     * @name: deleteNotificationSettings
     * @description: This API deletes and persisted ICSNotificationSettings with the given user
     * @input-params: userName
     */
    @Override
    public void deleteNotificationSettings(String userName) throws ICSAbstractionException {
        // Deletes the settings and then their info record, only when that record exists and no
        // other user holds its lock. With no record nothing is deleted, yet completion is still
        // logged.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_DELETE_START, new Object[]{"ICSNotificationSettings"});
       
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        try {
            if(userName == null || userName.isEmpty()){
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils
                        .getICSResourceMessage("USERNAME_EMPTY_NULL"),
                        AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();
            /* lets check the locked information as well */
            ICSResourceInfo resourceInfoRead = new ICSResourceInfo();
            resourceInfoRead.setName("NOTIFICATION_SETTINGS");
            resourceInfoRead.setResourceType("ICS_NOTIFICATION_SETTINGS");
            resourceInfoRead = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfoRead, userName);
            if(resourceInfoRead!= null){
                /*
                 * Here we need to check the locked information. if the resource is locked by anyone else, we don't allow
                 */
                if (resourceInfoRead.isBLock() && !resourceInfoRead.getLockedUserName().equals(userName)) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_LOCKED, new Object[]{resourceInfoRead.getLockedUserName()});
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_LOCKED") + resourceInfoRead.getLockedUserName(),
                            AbstractionAPIMessageKeys.RESOURCE_LOCKED.toString());
                }else{
                    // The settings go first; if that delete fails, the record stays and the lock
                    // check runs again on the next attempt.
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteNotificationSettings(userName);
                    /*After successful deletion of notification settings, delete the resource info it self */
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteResourceInfo(resourceInfoRead, userName);
                }
               
               
            }
           
        }  catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DELETE_ERROR, new Object[]{"ICSNotificationSettings"});
            throw new ICSAbstractionException(e);
        }
       
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_DELETE_COMPLETE, new Object[]{"ICSNotificationSettings"});
    }

    /**
     * Properties are found by their own name under ICS_PROPERTIES and always stored as CONFIGURED.
     * The user name is not validated here.
     */
    @Override
    public ICSResource createICSResource(ICSProperties icsProperties, String userName)
            throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_CREATE_START,
                new Object[]{"ICSProperties"});

        Date createdDate = null;
        try {
            /*
             * persisted state is CONFIGURED
             */
            icsProperties.setPersistedState(ICSResource.PersistedState.CONFIGURED);
            /*
             * Invoke store
             */
            synchronized ((icsProperties)) {
                icsProperties = (ICSProperties) ICSStoreFactory
                        .getICSStoreV2("DESIGNTIME").create(
                                icsProperties, userName);
            }

            ICSResourceInfo propertiesResourceInfo = new ICSResourceInfo();
            createdDate = new Date();
            /*
             * created date and last modified date are same for create
             */
            propertiesResourceInfo.setName(icsProperties.getName());
            propertiesResourceInfo.setCreatedBy(userName);
            propertiesResourceInfo.setCreatedDate(createdDate);
            propertiesResourceInfo.setUpdatedBy(userName);
            propertiesResourceInfo.setUpdatedDate(createdDate);
            propertiesResourceInfo.setResourceType(ResourceTypes.ICS_PROPERTIES
                    .toString());
            // The info record is named after the stored object's name, so a later update, read or
            // delete must use the same name.
            ICSStoreFactory.getICSStoreV2("DESIGNTIME")
                    .create(propertiesResourceInfo, userName);

            icsProperties.setCreatedDate(createdDate);

            /*
             * Sets the transient state.
             */
            icsProperties.setTransientState("NEW");
            /*
             * Sets the userName and time.
             */
            icsProperties.setCreatedBy(userName);
            icsProperties.setUpdatedBy(userName);
            icsProperties.setUpdatedDate(createdDate);
            Diag.ABSTRACTION_API.info(
                    AbstractionAPIMessageKeys.RESOURCE_CREATE_COMPLETE,
                    new Object[]{"ICSProperties"});
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(
                    AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,
                    new Object[]{"ICSProperties"});
            throw new ICSAbstractionException(e);
        }
        return icsProperties;
    }

    /**
     * Reads the info record by the properties' name and checks the lock before storing. The store
     * update and the record refresh sit in the else branch, so when no record existed a new one is
     * created and the object is returned without a store update.
     */
    @Override
    public ICSResource updateICSResource(ICSProperties icsProperties, String userName)
            throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_UPDATE_START,
                new Object[]{"ICSProperties"});

        Date updatedDate = null;

        /*
         * lets check the lock status first
         */
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        try {

            resourceInfo.setName(icsProperties.getName());
            resourceInfo.setResourceType(ResourceTypes.ICS_PROPERTIES.toString());
            resourceInfo = ICSStoreFactory.getICSStoreV2(
                    "DESIGNTIME").readResourceInfo(resourceInfo,
                    userName);
            if (null == resourceInfo) {
                resourceInfo = reCreateResourceInfo(icsProperties.getName(), ResourceTypes.ICS_PROPERTIES.toString(), userName);
            } else {
                /*
                 * Here we need to check the locked information. if the
                 * resource is locked by anyone else, we don't allow
                 */
                if (resourceInfo.isBLock()
                        && !resourceInfo.getLockedUserName().equals(userName)) {
                    Diag.ABSTRACTION_API.severe(
                            AbstractionAPIMessageKeys.RESOURCE_LOCKED,
                            new Object[]{resourceInfo.getLockedUserName()});
                    throw new ICSAbstractionException(
                            ICSUtils.getICSResourceMessage("RESOURCE_LOCKED")
                                    + resourceInfo.getLockedUserName(),
                            AbstractionAPIMessageKeys.RESOURCE_LOCKED
                                    .toString());
                }
                /*
                 * persisted state is CONFIGURED
                 */
                icsProperties.setPersistedState(ICSResource.PersistedState.CONFIGURED);
                /*
                 * Invoke store
                 */
                synchronized ((icsProperties)) {
                    icsProperties = (ICSProperties) ICSStoreFactory
                            .getICSStoreV2("DESIGNTIME").update(
                                    icsProperties, userName);
                }

                updatedDate = new Date();
                // The record name is set from the stored object before it is written back.
                resourceInfo.setName(icsProperties.getName());
                resourceInfo.setUpdatedBy(userName);
                resourceInfo.setUpdatedDate(updatedDate);
                ICSStoreFactory
                        .getICSStoreV2("DESIGNTIME")
                        .updateResourceInfo(resourceInfo, null, userName);

                icsProperties.setCreatedBy(resourceInfo.getCreatedBy());
                icsProperties.setCreatedDate(resourceInfo.getCreatedDate());
                icsProperties.setUpdatedBy(userName);
                icsProperties.setUpdatedDate(updatedDate);
                icsProperties.setTransientState("NEW");

                Diag.ABSTRACTION_API.info(
                        AbstractionAPIMessageKeys.RESOURCE_UPDATE_COMPLETE,
                        new Object[]{"ICSProperties"});
            }

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(
                    AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,
                    new Object[]{"ICSProperties"});
            throw new ICSAbstractionException(e);
        }

        /*
         * Returns the ICSProperties Resource.
         */
        return icsProperties;
    }

    /**
     * The properties name is neither checked nor trimmed; only the user name is. A missing
     * resource is logged as a warning and returned as null, and the info record is read only once
     * the resource is found.
     */
    @Override
    public ICSResource readICSResource(String propertiesName, String userName)
            throws ICSAbstractionException {
        /*
         * Read from the store.
         */
        ICSResourceInfo resourceInfo = null;
        ICSResource properties = null;

        userName = userName == null ? null : userName.trim();
        if (userName == null || userName.isEmpty()) {
            Diag.ABSTRACTION_API
                    .severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils
                    .getICSResourceMessage("USERNAME_EMPTY_NULL"),
                    AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }
        /*
         * lets check the locked information as well
         */
        resourceInfo = new ICSResourceInfo();

        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_READ_START, new Object[]{"ICSProperties"});
        properties = ICSStoreFactory.getICSStoreV2(
                "DESIGNTIME").readICSProperties(propertiesName, userName);

        if (properties != null) {
            resourceInfo.setName(propertiesName);
            resourceInfo.setResourceType(ResourceTypes.ICS_PROPERTIES.toString());
            resourceInfo = ICSStoreFactory.getICSStoreV2(
                    "DESIGNTIME").readResourceInfo(resourceInfo,
                    userName);
            if (null == resourceInfo) {
                resourceInfo = reCreateResourceInfo(propertiesName, ResourceTypes.ICS_PROPERTIES.toString(), userName);
            }
            properties.setCreatedBy(resourceInfo.getCreatedBy());
            properties.setCreatedDate(resourceInfo.getCreatedDate());
            properties.setUpdatedBy(resourceInfo.getUpdatedBy());
            properties.setUpdatedDate(resourceInfo.getUpdatedDate());
            /*
             * In addition to that adding the locked status to the transient
             * state.
             */

            if (resourceInfo.isBLock()) {
                properties
                        .setTransientState("LOCKED");
            }
            /*
             * Now adding the newly created state from the persisted
             * modifiedTime
             */
            boolean newlyCreated = resourceStatus(properties.getUpdatedDate());
            if (newlyCreated) {
                properties.setTransientState("NEW");
            } else {
                Set<String> transSatet = properties.getTransientState();
                if (transSatet.contains("NEW")) {
                    properties.unsetTransientState("NEW");
                }
            }

            Diag.ABSTRACTION_API.info(
                    AbstractionAPIMessageKeys.RESOURCE_READ_COMPLETE,
                    new Object[]{"ICSProperties"});
        } else {
            Diag.ABSTRACTION_API.warning(
                    AbstractionAPIMessageKeys.RESOURCE_READ_ERROR,
                    new Object[]{"ICSProperties"});
        }
        return properties;

    }

    /**
     * Keeps only projects whose project type is set and is not PREBUILT, ignoring case;
     * non-project resources and projects without a type are left out.
     */
    private List<ICSResource> getIcsProjectsWithOutPreBuilt(ICSPackage icsPackage) {
        List<ICSResource> icsResourceList = new ArrayList<ICSResource>();

        if (icsPackage.getIcsProjects().size() > 0) {

            for (ICSResource icsResource :
                 icsPackage.getIcsProjects()) {
                if (icsResource instanceof ICSProject) {

                    ICSProject icsProject = (ICSProject)icsResource;

                    String projectType = icsProject.getProjectType();

                    if (projectType != null &&
                        !projectType.equalsIgnoreCase(ICSProject.ProjectType.PREBUILT.toString())) {
                        icsResourceList.add(icsResource);
                    }
                }
            }
        }
        return icsResourceList;
    }

    /**
     * Writes a fresh info record stamped with the given user and the current time. On
     * ICSSessionConflictException the stored copy is read and returned, and if that read finds
     * nothing the create is tried once more. Other failures, and a failed retry, are logged and
     * wrapped. On success the locally built record is returned, so callers see the current user as
     * creator.
     */
    private ICSResourceInfo reCreateResourceInfo(String resourceName,
                                                 String resourceType,
                                                 String userName) throws
        ICSAbstractionException {
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        Date createdDate = new Date();
        resourceInfo.setName(resourceName);
        resourceInfo.setCreatedBy(userName);
        resourceInfo.setCreatedDate(createdDate);
        resourceInfo.setUpdatedBy(userName);
        resourceInfo.setUpdatedDate(createdDate);
        resourceInfo.setResourceType(resourceType);

        try {
            ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(resourceInfo,
                                                               userName);

        } catch (Exception e) {
            //If another session with same UserName 
            //tries to ReCreate resourceInfo simultaneously,
            //We will throw ICSSessionConflictException which we will handle here
            //So that the simultaneous session tries to Read resourceInfo from CFwk
            if (e instanceof ICSSessionConflictException) {
                // The lookup uses the locally built record, with its name and type, as the key.
                ICSResourceInfo resourceInfoFromCF =
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo,
                                                                                 userName);

                if (null != resourceInfoFromCF) {
                    return resourceInfoFromCF;
                }

                try {
                    // The second create is not repeated; its failure ends the method.
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(resourceInfo,
                                                                       userName);
                } catch (Exception ex) {
                    Diag.ABSTRACTION_API.severe("re-creation of resourceinfo failed",
                                                new Object[]{ex});
                    throw new ICSAbstractionException(ex);
                }
            } else {
                Diag.ABSTRACTION_API.severe("re-creation of resourceinfo failed",
                                            new Object[]{e});
                throw new ICSAbstractionException(e);
            }
        }

        return resourceInfo;

    }

    /**
     * Delete ICSProperties from the persistence mechanism.
     *
     * @param propertiesName
     * @param userName
     * @throws ICSAbstractionException
     */
    @Override
    public void deleteICSResource(String propertiesName,
                                  String userName) throws ICSAbstractionException {

        // Deletes the properties and then their info record, only when that record exists and no
        // other user holds its lock; the properties name is used as given.
        Diag.ABSTRACTION_API.info(RESOURCE_DELETE_START,
                                  new Object[]{"ICSProperties"});

        try {
            if (userName == null ||
                userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                                                  USERNAME_EMPTY_NULL.toString());
            }

            userName = userName.trim();

            ICSResourceInfo resourceInfoRead = new ICSResourceInfo();
            resourceInfoRead.setName(propertiesName);
            resourceInfoRead.setResourceType(ResourceTypes.ICS_PROPERTIES.toString());

            resourceInfoRead =
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfoRead,
                                                                                 userName);

            if (resourceInfoRead != null) {
                if (resourceInfoRead.isBLock() &&
                    !resourceInfoRead.getLockedUserName().equals(userName)) {
                    Diag.ABSTRACTION_API.severe(RESOURCE_LOCKED,
                                                new Object[]{resourceInfoRead.getLockedUserName()});
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_LOCKED") +
                                                      resourceInfoRead.getLockedUserName(),
                                                      RESOURCE_LOCKED.toString());
                } else {
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteICSProperties(propertiesName,
                                                                                    userName);
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteResourceInfo(resourceInfoRead,
                                                                                   userName);
                }
            }

            Diag.ABSTRACTION_API.info(RESOURCE_DELETE_COMPLETE,
                                      new Object[]{"ICSProperties"});

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(RESOURCE_DELETE_ERROR,
                                        new Object[]{"ICSProperties"});
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Create ICSGenericResource in the persistence mechanism.
     *
     * @param icsGenericResource
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource createICSGenericResource(ICSGenericResource icsGenericResource,
                                                String userName) throws ICSAbstractionException {

        // Generic resources are found by name under ICS_GENERICRESOURCE and always stored as
        // CONFIGURED; the user name is not validated.
        Diag.ABSTRACTION_API.info(RESOURCE_CREATE_START,
                                  new Object[]{"ICSGenericResource"});

        Date createdDate = null;

        try {

            icsGenericResource.setPersistedState(ICSResource.PersistedState.CONFIGURED);

            synchronized (icsGenericResource) {
                icsGenericResource =
                        (ICSGenericResource)ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(icsGenericResource,
                                                                                               userName);
            }
            ICSResourceInfo resourceInfo = new ICSResourceInfo();
            createdDate = new Date();
            resourceInfo.setName(icsGenericResource.getName());
            resourceInfo.setCreatedBy(userName);
            resourceInfo.setCreatedDate(createdDate);
            resourceInfo.setUpdatedBy(userName);
            resourceInfo.setUpdatedDate(createdDate);
            resourceInfo.setResourceType(ResourceTypes.ICS_GENERICRESOURCE.toString());

            ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(resourceInfo,
                                                               userName);


            icsGenericResource.setCreatedDate(createdDate);
            icsGenericResource.setTransientState("NEW");
            icsGenericResource.setCreatedBy(userName);
            icsGenericResource.setUpdatedBy(userName);
            icsGenericResource.setUpdatedDate(createdDate);

            Diag.ABSTRACTION_API.info(RESOURCE_CREATE_COMPLETE,
                                      new Object[]{"ICSGenericResource"});
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(RESOURCE_PERSISTANCE_ERROR,
                                        new Object[]{"ICSGenericResource"});
            throw new ICSAbstractionException(e);
        }

        return icsGenericResource;
    }


    /**
     * Read ICSGenericResource from persistence mechanism
     * @param genericResourceName
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource readICSGenericResource(String genericResourceName,
                                              String userName) throws ICSAbstractionException {
        // The user name is trimmed, and one that is empty after trimming is rejected; the resource
        // name is passed as given.
        ICSResource genericResource = null;
        if (userName != null) {
            userName = userName.trim();
        }
        if (userName != null && !userName.isEmpty()) {
            ICSResourceInfo resourceInfo = new ICSResourceInfo();


            Diag.ABSTRACTION_API.info(RESOURCE_READ_START,
                                      new Object[]{"ICSGenericResource"});

            genericResource =
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").readICSGenericResource(genericResourceName,
                                                                                       userName);

            if (genericResource != null) {

                resourceInfo.setName(genericResourceName);
                resourceInfo.setResourceType(ResourceTypes.ICS_GENERICRESOURCE.toString());

                resourceInfo =
                        ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo,
                                                                                     userName);

                //Re-Create resourceInfo if not present	
                if (null == resourceInfo) {
                    resourceInfo =
                            reCreateResourceInfo(genericResourceName, ResourceTypes.ICS_GENERICRESOURCE.toString(),
                                                 userName);
                }

                genericResource.setCreatedBy(resourceInfo.getCreatedBy());
                genericResource.setCreatedDate(resourceInfo.getCreatedDate());
                genericResource.setUpdatedBy(resourceInfo.getUpdatedBy());
                genericResource.setUpdatedDate(resourceInfo.getUpdatedDate());

                if (resourceInfo.isBLock()) {
                    genericResource.setTransientState("LOCKED");
                }

                boolean newlyCreated =
                    resourceStatus(genericResource.getUpdatedDate());

                if (newlyCreated) {
                    genericResource.setTransientState("NEW");
                } else {
                    Set<String> transSatet =
                        genericResource.getTransientState();
                    if (transSatet.contains("NEW")) {
                        genericResource.unsetTransientState("NEW");
                    }
                }


                Diag.ABSTRACTION_API.info(RESOURCE_READ_COMPLETE,
                                          new Object[]{"ICSGenericResource"});
            } else {
                Diag.ABSTRACTION_API.warning(RESOURCE_READ_ERROR,
                                             new Object[]{"ICSGenericResource"});
            }

            return genericResource;
        } else {
            Diag.ABSTRACTION_API.severe(USERNAME_EMPTY_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                                              USERNAME_EMPTY_NULL.toString());
        }
    }

    /**
     * Update ICSGenericResource in the persistence mechanism.
     * @param icsGenericResource
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource updateICSGenericResource(ICSGenericResource icsGenericResource,
                                                String userName) throws ICSAbstractionException {

        // Same shape as updateICSResource: the lock check, store update and record refresh happen
        // only when an info record already existed; otherwise a new record is created and the
        // object is returned without a store update.
        Diag.ABSTRACTION_API.info(RESOURCE_UPDATE_START,
                                  new Object[]{"ICSGenericResource"});

        Date updatedDate = null;
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        try {
            resourceInfo.setName(icsGenericResource.getName());
            resourceInfo.setResourceType(ResourceTypes.ICS_GENERICRESOURCE.toString());

            resourceInfo =
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo,
                                                                                 userName);

            //Re-Create resourceInfo if not present		
            if (null == resourceInfo) {
                resourceInfo =
                        reCreateResourceInfo(icsGenericResource.getName(), ResourceTypes.ICS_GENERICRESOURCE.toString(),
                                             userName);
            } else {

                if (resourceInfo.isBLock() &&
                    !resourceInfo.getLockedUserName().equals(userName)) {
                    Diag.ABSTRACTION_API.severe(RESOURCE_LOCKED,
                                                new Object[]{resourceInfo.getLockedUserName()});
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_LOCKED") +
                                                      resourceInfo.getLockedUserName(),
                                                      RESOURCE_LOCKED.toString());
                }

                icsGenericResource.setPersistedState(ICSResource.PersistedState.CONFIGURED);

                synchronized (icsGenericResource) {
                    icsGenericResource =
                            (ICSGenericResource)ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(icsGenericResource,
                                                                                                   userName);
                }


                updatedDate = new Date();
                //Update ResourceInfo
                resourceInfo.setName(icsGenericResource.getName());
                resourceInfo.setUpdatedBy(userName);
                resourceInfo.setUpdatedDate(updatedDate);

                ICSStoreFactory.getICSStoreV2("DESIGNTIME").updateResourceInfo(resourceInfo,
                                                                               null,
                                                                               userName);

                icsGenericResource.setCreatedBy(resourceInfo.getCreatedBy());
                icsGenericResource.setCreatedDate(resourceInfo.getCreatedDate());
                icsGenericResource.setUpdatedBy(userName);
                icsGenericResource.setUpdatedDate(updatedDate);
                icsGenericResource.setTransientState("NEW");
                Diag.ABSTRACTION_API.info(RESOURCE_UPDATE_COMPLETE,
                                          new Object[]{"ICSGENERICRESOURCE"});
            }
            return icsGenericResource;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(RESOURCE_PERSISTANCE_ERROR,
                                        new Object[]{"ICSGENERICRESOURCE"});
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Delete ICSGenericResource in persistence mechanism.
     * @param genericResourceName
     * @param userName
     * @throws ICSAbstractionException
     */
    @Override
    public void deleteICSGenericResource(String genericResourceName,
                                         String userName) throws ICSAbstractionException {

        // Deletes the generic resource and its info record, only when that record exists and no
        // other user holds its lock.
        Diag.ABSTRACTION_API.info(RESOURCE_DELETE_START,
                                  new Object[]{"ICSGenericResource"});

        try {
            if (userName == null ||
                userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                                                  USERNAME_EMPTY_NULL.toString());
            }

            userName = userName.trim();

            ICSResourceInfo resourceInfoRead = new ICSResourceInfo();
            resourceInfoRead.setName(genericResourceName);
            resourceInfoRead.setResourceType(ResourceTypes.ICS_GENERICRESOURCE.toString());

            resourceInfoRead =
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfoRead,
                                                                                 userName);

            if (resourceInfoRead != null) {
                if (resourceInfoRead.isBLock() &&
                    !resourceInfoRead.getLockedUserName().equals(userName)) {
                    Diag.ABSTRACTION_API.severe(RESOURCE_LOCKED,
                                                new Object[]{resourceInfoRead.getLockedUserName()});
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_LOCKED") +
                                                      resourceInfoRead.getLockedUserName(),
                                                      RESOURCE_LOCKED.toString());
                } else {
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteICSGenericResource(genericResourceName,
                                                                                         userName);

                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteResourceInfo(resourceInfoRead,
                                                                                   userName);
                }
            }

            Diag.ABSTRACTION_API.info(RESOURCE_DELETE_COMPLETE,
                                      new Object[]{"ICSGenericResource"});

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(RESOURCE_DELETE_ERROR,
                                        new Object[]{"ICSGenericResource"});
            throw new ICSAbstractionException(e);
        }
    }

    /**
     *Create APIlibrary in the persistence  mechanism
     * @param apiLibrary
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource createAPILibrary(APILibrary apiLibrary,
                                        String userName) throws ICSAbstractionException {

        // API libraries are validated, stored with an upper-cased code and INPROGRESS state, and
        // get a CODE_VERSION info record of type API_LIBRARY dated with the store's created date:
        // "mylib" at "01.00.0000" gets the key "MYLIB_01.00.0000".
        Diag.ABSTRACTION_API.info(RESOURCE_CREATE_START,
                                  new Object[]{"APILibrary"});

        Date createdDate = null;

        String apiLibraryName = null;
        try {
            ICSValidationUtil.validateApiLibrary(apiLibrary, userName, "APILIBRARY_CREATE_FAILED");
            
            // Upper-casing follows validation, so the validator sees the caller's casing.
            apiLibrary.setCode(apiLibrary.getCode().toUpperCase());
            
            apiLibraryName = apiLibrary.getCode() + "_" + apiLibrary.getVersion();

            apiLibrary.setPersistedState(ICSResource.PersistedState.INPROGRESS);

            synchronized (apiLibrary) {
                apiLibrary =
                        (APILibrary)ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(apiLibrary,
                                                                                       userName);
            }

            ICSResourceInfo resourceInfo = new ICSResourceInfo();

            // Uses the created date the store put on the returned library.
            createdDate = apiLibrary.getCreatedDate();
            resourceInfo.setName(apiLibraryName);
            resourceInfo.setCreatedBy(userName);
            resourceInfo.setCreatedDate(createdDate);
            resourceInfo.setUpdatedBy(userName);
            resourceInfo.setUpdatedDate(createdDate);
            resourceInfo.setResourceType(ResourceTypes.API_LIBRARY.toString());

            ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(resourceInfo,
                                                               userName);

            apiLibrary.setCreatedDate(createdDate);
            apiLibrary.setTransientState("NEW");
            apiLibrary.setCreatedBy(userName);
            apiLibrary.setUpdatedBy(userName);
            apiLibrary.setUpdatedDate(createdDate);

            Diag.ABSTRACTION_API.info(RESOURCE_CREATE_COMPLETE,
                                      new Object[]{apiLibraryName});
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(RESOURCE_PERSISTANCE_ERROR,
                                        new Object[]{apiLibraryName});
            throw new ICSAbstractionException(e);
        }

        return apiLibrary;
    }

    /**
     *Delete APIlibrary in the persistence  mechanism
     * @param apiLibraryCode
     * @param apiLibraryVersion
     * @param userName
     * @throws ICSAbstractionException
     */
    @Override
    public void deleteAPILibrary(String apiLibraryCode,
                                 String apiLibraryVersion,
                                 String userName) throws ICSAbstractionException {

        // The code is upper-cased before the key is built, so deleting "mylib" finds the record
        // written for "MYLIB". The library and its info record are deleted only when that record
        // exists and no other user holds its lock.
        Diag.ABSTRACTION_API.info(RESOURCE_DELETE_START,
                                  new Object[]{"APILibrary"});

        String apiLibraryName = null;
        try {
            if (userName == null ||
                userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                                                  USERNAME_EMPTY_NULL.toString());
            }

            userName = userName.trim();

            if (apiLibraryCode == null ||
                apiLibraryCode.isEmpty()) {
                Diag.ABSTRACTION_API.severe(APILIBRARY_CODE_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARY_EMPTY"),
                                                  APILIBRARY_CODE_NULL.toString());
            }

            if (apiLibraryVersion == null ||
                apiLibraryVersion.isEmpty()) {
                Diag.ABSTRACTION_API.severe(APILIBRARY_VERSN_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARYNAME_EMPTY"),
                                                  APILIBRARY_VERSN_NULL.toString());
            }

            apiLibraryCode = apiLibraryCode.toUpperCase();
            apiLibraryName = apiLibraryCode + "_" + apiLibraryVersion;

            ICSResourceInfo resourceInfoRead = new ICSResourceInfo();
            resourceInfoRead.setName(apiLibraryName);
            resourceInfoRead.setResourceType(ResourceTypes.API_LIBRARY.toString());

            resourceInfoRead =
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfoRead,
                                                                                 userName);

            if (resourceInfoRead != null) {
                if (resourceInfoRead.isBLock() &&
                    !resourceInfoRead.getLockedUserName().equals(userName)) {
                    Diag.ABSTRACTION_API.severe(RESOURCE_LOCKED,
                                                new Object[]{resourceInfoRead.getLockedUserName()});
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_LOCKED") +
                                                      resourceInfoRead.getLockedUserName(),
                                                      RESOURCE_LOCKED.toString());
                } else {
                    // The store delete receives the upper-cased code and the version as given.
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteAPILibrary(apiLibraryCode,
                                                                                 apiLibraryVersion,
                                                                                 userName);

                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteResourceInfo(resourceInfoRead,
                                                                                   userName);
                }
            }

            Diag.ABSTRACTION_API.info(RESOURCE_DELETE_COMPLETE,
                                      new Object[]{"APILibrary"});

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(RESOURCE_DELETE_ERROR,
                                        new Object[]{"APILibrary"});
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * This method is responsible to persist API library in meta data repo
     * @param apiLibrary : APILibrary whoes persistence is being done
     * @param userName : user who is saving this apilibrary
     * @return Persisted API library
     * @throws ICSAbstractionException
     */

    @Override
    public ICSResource updateAPILibrary(APILibrary apiLibrary,String userName) throws ICSAbstractionException {

        // Unlike the properties and generic resource updates, this method always stores the
        // library, recreating a missing info record first. The persisted state is left unchanged,
        // and validation uses the same key as create.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_UPDATE_START, new Object[] { "APILibrary" });
        Date updatedDate = null;
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        String apiLibraryName = null;
        try{
            ICSValidationUtil.validateApiLibrary(apiLibrary, userName, "APILIBRARY_CREATE_FAILED");
            apiLibrary.setCode(apiLibrary.getCode().toUpperCase());
            apiLibraryName =apiLibrary.getCode() + "_"+apiLibrary.getVersion();
            resourceInfo.setName(apiLibraryName);
            resourceInfo.setResourceType(ResourceTypes.API_LIBRARY.toString());
            //get resourceInfo
            resourceInfo=ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);

            if (null==resourceInfo) {
                // re-create resourceInfo if it is null
                resourceInfo=reCreateResourceInfo(apiLibraryName,ResourceTypes.API_LIBRARY.toString(), userName);
            }
                if(resourceInfo.isBLock()) {
                    if(!resourceInfo.getLockedUserName().equals(userName)) {

                        Diag.ABSTRACTION_API.severe(
                                AbstractionAPIMessageKeys.RESOURCE_LOCKED,
                                new Object[] { resourceInfo.getLockedUserName() });
                        throw new ICSAbstractionException(
                                ICSUtils.getICSResourceMessage("RESOURCE_LOCKED") + resourceInfo.getLockedUserName(), AbstractionAPIMessageKeys.RESOURCE_LOCKED.toString());
                    }
                }

                //Persisting APILibrary
                synchronized (apiLibrary) {
                    apiLibrary = (APILibrary) ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(apiLibrary, userName);
                }
                updatedDate = new Date();
                resourceInfo.setUpdatedBy(userName);
                resourceInfo.setUpdatedDate(updatedDate);
                
                // Updating resourceInfo
                ICSStoreFactory.getICSStoreV2("DESIGNTIME").updateResourceInfo(resourceInfo, null, userName);

                apiLibrary.setCreatedBy(resourceInfo.getCreatedBy());
                apiLibrary.setCreatedDate(resourceInfo.getCreatedDate());
                apiLibrary.setUpdatedBy(userName);
                apiLibrary.setUpdatedDate(updatedDate);
                apiLibrary.setTransientState("NEW");

                Diag.ABSTRACTION_API.info(
                        AbstractionAPIMessageKeys.RESOURCE_UPDATE_COMPLETE,
                        new Object[] { "API_LIBRARY " + apiLibraryName });

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(
                    AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,
                    new Object[] { "API_LIBRARY " + apiLibraryName });
            throw new ICSAbstractionException(e);
        }

        return apiLibrary;
    }
        /**
         * This method is responsible to read API library
         * @param apiLibraryCode : APILibrary code
         * @param apiLibraryVersion : APILibrary version
         * @param userName : user who is reading this
         * @return API library
         * @throws ICSAbstractionException 
         */
        @Override
        public ICSResource readAPILibrary(String apiLibraryCode, String apiLibraryVersion, String userName) throws ICSAbstractionException {

            // The user name is trimmed and must not be empty; the code is upper-cased before the
            // store read, so any casing finds the library. Code and version are required. A
            // missing library is returned as null with a warning.
            ICSResource apiLibrary = null;
            userName = userName != null ? userName.trim() : null;
            String apiLibraryName = null;
            //Validations
            if (userName != null && !userName.isEmpty()) {
                if (apiLibraryCode != null && !apiLibraryCode.isEmpty()) {
                    if (apiLibraryVersion != null && !apiLibraryVersion.isEmpty()) {

                        apiLibraryCode = apiLibraryCode.toUpperCase();
                        ICSResourceInfo resourceInfo = new ICSResourceInfo();
                        Diag.ABSTRACTION_API.info(
                                AbstractionAPIMessageKeys.RESOURCE_READ_START,
                                new Object[] { "APILibrary" });

                        //getting api library from store
                        apiLibrary = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readApiLibrary(apiLibraryCode, apiLibraryVersion, userName);
                        if (apiLibrary != null) {
                            // Getting resourceInfo
                            apiLibraryName = apiLibraryCode + "_" + apiLibraryVersion;
                            resourceInfo.setName(apiLibraryName);
                            resourceInfo.setResourceType(ResourceTypes.API_LIBRARY.toString());
                            resourceInfo=ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
                            if (null==resourceInfo) {
                                // re-create resourceInfo if it is null
                                resourceInfo=reCreateResourceInfo(apiLibraryName,ResourceTypes.API_LIBRARY.toString(), userName);
                            }
                            apiLibrary.setCreatedBy(resourceInfo.getCreatedBy());
                            apiLibrary.setCreatedDate(resourceInfo.getCreatedDate());
                            apiLibrary.setUpdatedBy(resourceInfo.getUpdatedBy());
                            apiLibrary.setUpdatedDate(resourceInfo.getUpdatedDate());
                            if(resourceInfo.isBLock()) {
                                apiLibrary.setTransientState("LOCKED");
                            }
                            boolean newlyCreated = resourceStatus(apiLibrary.getUpdatedDate());
                            if (newlyCreated) {
                                apiLibrary.setTransientState("NEW");
                            } else {
                                Set<String> transSatet = apiLibrary.getTransientState();
                                if (transSatet.contains("NEW")) {
                                    apiLibrary.unsetTransientState("NEW");
                                }
                            }
                            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_READ_COMPLETE, 
                                    new Object[]{"APILibrary " + apiLibraryName});
                        } else {
                                Diag.ABSTRACTION_API.warning(
                                        AbstractionAPIMessageKeys.RESOURCE_READ_ERROR,
                                        //Adding VERSION detail
                                        new Object[] { "APILibrary " + apiLibraryCode + "_" + apiLibraryVersion});
                        }
                    }
                    else{
                        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_VERSN_NULL, new Object[] {});
                        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARYNAME_EMPTY"), 
                                AbstractionAPIMessageKeys.APILIBRARY_VERSN_NULL.toString());
                    }
                }else{
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_CODE_NULL, new Object[] {});
                        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARYNAME_EMPTY"), 
                                AbstractionAPIMessageKeys.APILIBRARY_CODE_NULL.toString());
                    }  
            }else{
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[] {});
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                        AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());

            }

            return apiLibrary;
        }

        /**
         * True when the project model reports a pull reference application name; an
         * ICSAbstractionException from that lookup counts as false.
         */
        @Override
        public boolean isPullScheduledOrchestrationFlow(ICSProject icsproj) {
            boolean result = false;
            try {
                String pullReferenceAppName = ICSProjectModelUtils.getApplicationUtils().getPullReferenceApplicationName(icsproj);

                if (pullReferenceAppName != null) {

                    result = true;
                }

            } catch (ICSAbstractionException e) {
                result = false;
            }
            return result;
        }
        /**
         * Scans every type element whose text is exactly "callout" and walks its following
         * siblings to the first element whose name attribute is "operation". That element's value
         * is split on '/': the first part is the API library code and the second the version, so
         * "MYLIB/01.00.0000" reads library MYLIB at 01.00.0000. The value must contain a '/'. The
         * nodeList argument is replaced by the search for type elements.
         */
        private ArrayList<APILibrary> getAPILibrary(String userName, Document doc, NodeList nodeList) throws ICSAbstractionException  {
            ArrayList<APILibrary> apiLibList = new ArrayList<APILibrary>();
            nodeList = doc.getElementsByTagName("type");
            String apiLIbaryar;
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element e1 = (Element) nodeList.item(i);
                // getTextContent includes all descendant text, so the element must hold exactly
                // "callout" with no surrounding whitespace.
                if ("callout".equals(e1.getTextContent())) {
                    Node sbiling = e1.getNextSibling();
                    while (sbiling != null) {
                        if (sbiling.getNodeType() == Node.ELEMENT_NODE) {
                            if (((Element) sbiling).hasAttribute("name")) {
                                if (((Element) sbiling).getAttribute("name").equals("operation")) {
                                    String[] value = ((Element) sbiling).getAttribute("value").split("/");
                                    apiLIbaryar = value[0];
                                    // Read through the V2 manager from
                                    // ICSPersistenceManagerFactory and cast to APILibrary.
                                    apiLibList.add((APILibrary) ICSPersistenceManagerFactory.getPersistenceManagerV2().readAPILibrary(apiLIbaryar, value[1], userName));
                                    // Only the first operation sibling counts for each callout.
                                    break;
                                }
                            }
                        }
                        
                        sbiling = sbiling.getNextSibling();
                    }
                }
            }
            return apiLibList;
        }
        
        /**
         * Hands the migration of DVMs to MDS to ICSDvmUtils for the given user.
         */
        @Override
        public void deployDVMToMDS(String userName) throws ICSAbstractionException {
            
            
            ICSDvmUtils.processDVMsMigrationToMDS(userName);
            
        }
    
    //Returns the activated flows matching the given MEP and resource type
    @Override
    public List<ICSResource> getMepActivatedFlows(ICSQueryInput.meps mepTypes, ICSQueryInput.Types resType) throws ICSAbstractionException {

        // The search runs as the fixed user "ICSUser" through the factory's V2 manager, sorted by
        // name, and keeps only ACTIVATED results, ignoring case.
        List<ICSResource> list = new ArrayList<ICSResource>();
        List<ICSResource> filteredList = new ArrayList<ICSResource>();
        ICSQueryInput icsQueryInputMEP = new ICSQueryInput();

        icsQueryInputMEP.setMep(mepTypes);
        icsQueryInputMEP.setTypes(resType);
        icsQueryInputMEP.setSort(ICSQueryInput.Sort.Name);
        
        list = ICSPersistenceManagerFactory.getPersistenceManagerV2().searchResources(icsQueryInputMEP, "ICSUser");
        for (ICSResource resource : list) {
            if (resource.getPersistedState().equalsIgnoreCase(ICSQueryInput.persistedStates.ACTIVATED.toString())) {
                filteredList.add(resource);
            }
        }
        return filteredList;
    }
    
    /**
     * Returns null; app types cannot be read by name and version here.
     */
    @Override
    public ICSResource readAppType(String appTypeName,String version, String userName) throws ICSAbstractionException {
        return null;
    }

    /**
     * Does nothing.
     */
    @Override
    public void deleteAppType(String appTypename, String version, String userName) throws ICSAbstractionException {
    }
    /**
     * Always throws METHOD_NOT_SUPPORTED.
     */
    @Override
    public byte[] exportSchedules(List<ICSSchedule> schedules) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED")
                , AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * Throws unconditionally; every method from here through
     * deleteAllIntegrationAssociationForSchedule does the same with the V3 message.
     */
    @Override
    public ICSPackage exportPackageWithRecordings(String packageName, String userName, boolean exportRecordings) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public ICSPackage exportProjectV2WithRecordings(String projectCode, String projectVersion, String userName, boolean exportRecordings) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public ICSPackage importPackageWithRecordings(byte[] bytes, ICSProject.ProjectType projectType, String userName, boolean importRecordings) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public ICSPackage importProjectV2WithRecordings(byte[] bytes, String userName, boolean projectExistsV2, ICSProject.ProjectType projectType, boolean importRecordings) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public ICSPackage importProjectV2WithRecordings(byte[] bytes, String userName, boolean projectExistsV2, ICSProject.ProjectType projectType, boolean importRecordings, UUID uuid) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public String getDeploymentStatus(String projectCode, String projectVersion) throws Exception {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public String getUndeploymentStatus(String projectCode, String projectVersion) throws Exception {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public ICSPackage exportAll() throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public ICSPackage importAll(byte[] bytes) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public List<String> fetchSystemConnectionList() throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public ICSIntegrationSchedule readIntegrationAndScheduleAssociation(String scheduleName, String integrationCode, String integrationVersion) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");

    }

    @Override
    public void createOrUpdateIntegrationAndScheduleAssociation(String scheduleName, ICSIntegrationSchedule integrationSchedule) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");

    }

    @Override
    public void cancelIntegrationAndScheduleAssociation(String scheduleName, List<ICSIntegrationSchedule> integrationSchedules) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");

    }

    @Override
    public void deleteIntegrationAndScheduleAssociation(String scheduleName, List<ICSIntegrationSchedule> integrationSchedules) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");

    }

    @Override
    public void deleteAllIntegrationAssociationForSchedule(String scheduleName) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");

    }
    /**
     * Returns null without doing anything, as does deleteCertificateResource below.
     */
    @Override
    public ICSResource deleteResource(String code, String version, ResourceTypes resourceType, String userName,String  groupId) throws ICSAbstractionException {
        
        return null;
    }

    @Override
    public ICSResource deleteCertificateResource(String code, String userName) throws ICSAbstractionException {
        
        return null;
    }
    /**
     * Always throws with the jdbc persistence message.
     */
    @Override
    public List<String> getAllNonPrebuiltPackageName(String userName) throws ICSAbstractionException {
        throw new ICSAbstractionException("getAllNonPrebuiltPackageName is implemented only in jdbc persistence");
    }
    /**
     * Returns false without recording anything.
     */
    @Override
    public boolean persistActivationFailureDetails(String code, String version, String errorMessage) throws ICSAbstractionException {
        return false;
    }

    /**
     * Always throws; the message names readAPILibraryWithMethods.
     */
    @Override
    public ICSResource readAPILibAndFilterByClassificationType(String apiLibraryCode, String apiLibraryVersion, String classificationType, String userName) throws ICSAbstractionException {
        throw new ICSAbstractionException("readAPILibraryWithMethods is implemented only in jdbc persistence");    
    }

    /**
     * The temporary copy methods through promote, and the certificate methods after them, do
     * nothing and return null or false.
     */
    @Override
    public ICSResource createTempCopy(String code, String version, ResourceTypes resourceType, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    @Override
    public ICSResource update(ICSResource icsResource, ResourceTypes resourceType, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    @Override
    public ICSResource read(String code, String version, ResourceTypes resourceType, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    @Override
    public boolean deleteTempCopy(String code, String version, ResourceTypes resourceType, String userName, String uniqueId) throws ICSAbstractionException {
        return false;
    }

    @Override
    public ICSResource promote(String code,String version, ResourceTypes resourceType,
    		String userName, String uniqueId) throws ICSAbstractionException {
    	return null;
    }

    @Override
    public ICSResource create(ICSCertificate icsCertificate, String userName, byte[] certyBytes) throws ICSAbstractionException {
        return null;
    }

    @Override
    public ICSResource readICSCertificate(String Code, String userName) throws ICSAbstractionException {
        return null;
    }

    @Override
    public ICSResource update(ICSCertificate icsCertificate, String userName, byte[] certBytes, boolean isNewCertUploaded) throws ICSAbstractionException {

        return null;
    }
    /**
     * Always throws, as does clonePackage below.
     */
    @Override
    public ICSPackage exportPackageAsBarta(String packageName, ICSPackage.BARTA bartaEnum, String builtBy,
    		String userName, boolean openable, boolean cloneable) throws ICSAbstractionException {
    	throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }
    
    @Override
    public ICSPackage clonePackage(ClonePackageParams cloneParams,String userName) throws ICSAbstractionException {
    	throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }
    
    /**
     * Returns null without looking at the archive.
     */
    @Override
    public ICSPackage validateImportPackage(byte[] bytes, String userName) throws ICSAbstractionException {

        return null;
    }
	/**
	 * Returns null without building a package.
	 */
	@Override
	public ICSPackage exportPackageAsBarta(ICSPackageParams packageParams, String userName)
			throws ICSAbstractionException {
		return null;
	}

    /**
     * Exports a regular package; exportPackageAsPreBuilt runs the same code with the pre-built
     * flag set.
     */
    @Override
    public ICSPackage exportPackage(String packageName, String userName) throws ICSAbstractionException {
        return processExportPackage(packageName, userName, false);
    }

    /**
     * Builds one list per non-prebuilt project holding the project with its JCA replaced by
     * tokens, the DVMs from its dependent-dvms properties, copies of its app instances, its
     * schedule and its API libraries, in that order. Each list is added to the package read from
     * the store, and the package takes the argument as its name when it has none. Every failure is
     * rethrown as EXPORT_ICSPACKAGE_FAILED with the message appended and no cause.
     */
    private ICSPackage processExportPackage(String packageName, String userName, boolean isPreBuilt)
            throws ICSAbstractionException {
        ICSPackage icsPackage = null;
        ICSProject icsProject = null;
        try {
            if (packageName == null || packageName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PKGNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL.toString());
            }
            packageName = packageName.trim();
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();
            ICSSchedule icsSchedule = new ICSSchedule();
            // The package read from the store is the one returned, even when it holds no
            // exportable projects.
            icsPackage = readPackage(packageName, userName);
            // The pre-built flag marks the package itself; the project filter below still drops
            // PREBUILT projects either way.
            if (isPreBuilt)
                icsPackage.setPreBuilt(true);
            List<ICSResource> icsResourceList = getIcsProjectsWithOutPreBuilt(icsPackage);
            if (icsResourceList.size() > 0) {
                for (ICSResource icsResource : icsResourceList) {
                    if (icsResource instanceof ICSProject) {
                        // One list per project keeps each project grouped with its own
                        // dependencies.
                        List<ICSResource> oneProjectWithResourcesList = new ArrayList<ICSResource>();
                        icsProject = (ICSProject) icsResource;
                        if (null != icsProject) {
                            if (icsProject.getContent() != null) {
                                ICSOSBDesignTimeStoreHelper.replaceProjectJcaWithTokens(icsProject);
                                oneProjectWithResourcesList.add(icsProject);
                                String icsProjectContentXML = icsProject.getContent();
                                List<String[]> dvmValuesList = new ArrayList<String[]>();
                                List<String> appInstanceValuesList = new ArrayList<String>();
                                try {
                                    DocumentBuilderFactory factory = XMLUtils.getInstance().getJXDocumentBuilderFactory();
                                    DocumentBuilder builder = factory.newDocumentBuilder();
                                    Document doc = builder.parse(new InputSource(
                                            new StringReader(icsProjectContentXML)));
                                    // The scan matches exportProjectV2: dependent-dvms values
                                    // split on commas, and every code element below any adapter.
                                    NodeList nodeList = doc.getElementsByTagName("property");
                                    for (int i = 0; i < nodeList.getLength(); i++) {
                                        Element el = (Element) nodeList.item(i);
                                        if (el.hasAttribute("Name".toLowerCase())) {
                                            if (el.getAttribute("Name".toLowerCase())
                                                    .equalsIgnoreCase("dependent-dvms")) {
                                                dvmValuesList.add(el.getAttribute("value").split(","));
                                            }
                                        }
                                    }
                                    nodeList = doc.getElementsByTagName("adapter");
                                    for (int i = 0; i < nodeList.getLength(); i++) {
                                        Element el = (Element) nodeList.item(i);
                                        NodeList appCodeList = el.getElementsByTagName("code");
                                        for (int j = 0; j < appCodeList.getLength(); j++) {
                                            Element e2 = (Element) appCodeList.item(j);
                                            appInstanceValuesList.add(e2.getTextContent());
                                        }
                                    }
                                    for (String[] dvmValues : dvmValuesList) {
                                        for (String dvmName : dvmValues) {
                                            ICSDvm icsDvm = (ICSDvm) ICSPersistenceManagerFactory
                                                    .getPersistenceManagerV2().read(dvmName, userName);
                                            // DVMs that cannot be found are left out rather than
                                            // failing the export.
                                            if (icsDvm != null) {
                                                oneProjectWithResourcesList.add(icsDvm);
                                            }
                                        }
                                    }
                                    // The same two built-in codes are skipped as in
                                    // exportProjectV2, but a missing app instance is left out here
                                    // instead of failing the export.
                                    for (String appInstanceCode : appInstanceValuesList) {

                                        if (null != appInstanceCode) {
                                            if (!appInstanceCode.equalsIgnoreCase(
                                                    "Generic Web Service (SOAP)") && !appInstanceCode.equalsIgnoreCase(
                                                    "ICS_Messaging_Service")) {
                                                ICSAppInstance icsAppInstance = null;
                                                // The copy exists before the read. If the read
                                                // returns null, the check below keeps this empty
                                                // instance out.
                                                ICSAppInstance clonedIcsAppInstance = new ICSAppInstance();
                                                icsAppInstance = (ICSAppInstance) ICSPersistenceManagerFactory
                                                        .getPersistenceManagerV2().read(appInstanceCode,
                                                                appInstanceUUIID, userName);
                                                if (icsAppInstance != null) {
                                                    clonedIcsAppInstance.setCode(icsAppInstance.getCode());
                                                    clonedIcsAppInstance.setContent(icsAppInstance.getContent());
                                                    clonedIcsAppInstance.setName(icsAppInstance.getName());
                                                    clonedIcsAppInstance.setVersion(icsAppInstance.getVersion());
                                                    clonedIcsAppInstance
                                                            .setAppTypeName(icsAppInstance.getAppTypeName());
                                                    clonedIcsAppInstance
                                                            .setDescription(icsAppInstance.getDescription());
                                                    clonedIcsAppInstance
                                                            .setPackageName(icsAppInstance.getPackageName());
                                                    if (icsAppInstance.getPersistedState()
                                                            .equalsIgnoreCase(ICSResource.PersistedState.CONFIGURED.toString())) {
                                                        clonedIcsAppInstance
                                                                .setPersistedState(ICSResource.PersistedState.CONFIGURED);
                                                    } else {
                                                        clonedIcsAppInstance
                                                                .setPersistedState(ICSResource.PersistedState.INPROGRESS);
                                                    }
                                                    // After connections are replaced with the app
                                                    // instance code, the state is set to INPROGRESS,
                                                    // overriding the choice just made, so every exported
                                                    // copy is INPROGRESS.
                                                    clonedIcsAppInstance = ICSUtils.replaceConnectionswithAppInstanceCode(clonedIcsAppInstance);
                                                    clonedIcsAppInstance
                                                            .setPersistedState(ICSResource.PersistedState.INPROGRESS);
                                                }
                                                if (icsAppInstance != null) {
                                                    oneProjectWithResourcesList.add(clonedIcsAppInstance);
                                                }
                                            }
                                        }
                                    }
                                    // The schedule is read by this project's own code and version.
                                    icsSchedule = (ICSSchedule) ICSStoreFactory
                                            .getICSStoreV2("DESIGNTIME")
                                            .readSchedule(icsProject.getCode(), icsProject.getVersion(), userName);
                                    if (icsSchedule != null) {
                                        oneProjectWithResourcesList.add(icsSchedule);
                                    }
                                    // doc is the parsed project content; nodeList is replaced
                                    // inside getAPILibrary, so the adapter list passed here does
                                    // not affect the scan.
                                    ArrayList<APILibrary> icsAPILib = getAPILibrary(userName, doc, nodeList);
                                    for (APILibrary apiLib : icsAPILib) {
                                        oneProjectWithResourcesList.add(apiLib);
                                    }
                                } catch (ParserConfigurationException | IOException | SAXException e) {
                                    // Both catch clauses wrap the error the same way, and the
                                    // outer catch wraps it again as EXPORT_ICSPACKAGE_FAILED.
                                    throw new ICSAbstractionException(e);
                                } catch (Exception e) {
                                    throw new ICSAbstractionException(e);
                                }
                            }
                            // A project without content still gets its own, empty, list.
                            icsPackage.addToMultipleProjectsList(oneProjectWithResourcesList);
                        }
                    }
                }
                // Naming happens only when at least one non-prebuilt project was found.
                if (icsPackage.getName() == null) {
                    icsPackage.setName(packageName);
                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXPORT_ICSPACKAGE_FAILED, new Object[] { e.getMessage() });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("EXPORT_ICSPACKAGE_FAILED") + e.getMessage(), AbstractionAPIMessageKeys.EXPORT_ICSPACKAGE_FAILED.toString());
        }
        return icsPackage;
    }

    /**
     * Imports as a regular package with the caller's project type.
     */
    @Override
    public ICSPackage importPackage(byte[] bytes, ICSProject.ProjectType projectType, String userName)
            throws ICSAbstractionException {
            return processImportPackage(bytes, projectType, userName, false);
        }

    /**
     * Validates the user and archive. A pre-built import forces the project type to PREBUILT
     * before the type check, so the caller's type is ignored. Requires the DESIGNTIME store to be
     * an ICSOSBDesignTimeStoreV2.
     */
    private ICSPackage processImportPackage(byte[] bytes, ICSProject.ProjectType projectType, String userName,
            boolean isPreBuilt) throws ICSAbstractionException {
        ICSPackage icsMainPackage = new ICSPackage();
        if (userName == null || userName.isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }
        userName = userName.trim();
        if (bytes == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.BYTE_STREAM_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("BYTE_STREAM_NULL") + bytes, AbstractionAPIMessageKeys.BYTE_STREAM_NULL.toString());
        }
        if (isPreBuilt) {
            projectType = ICSProject.ProjectType.PREBUILT;
        }
        if (projectType == null || projectType.toString().isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_TYPE_NULL_EMPTY, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJECT_TYPE_NULL_EMPTY") + projectType, AbstractionAPIMessageKeys.PROJECT_TYPE_NULL_EMPTY.toString());
        }

        icsMainPackage = ((ICSOSBDesignTimeStoreV2) ICSStoreFactory.getICSStoreV2("DESIGNTIME")).importPackage(bytes,
                projectType, userName, false);

        return icsMainPackage;
    }

    @Override
    public ICSPackage exportPackageAsPreBuilt(String packageName, String userName)
            throws ICSAbstractionException {
        return processExportPackage(packageName, userName, true);
    }

    @Override
    public ICSPackage importPackageAsPreBuilt(byte[] bytes, ICSProject.ProjectType projectTyepe, String userName)
            throws ICSAbstractionException {
        return processImportPackage(bytes, projectTyepe, userName, true);
    }

    /**
     * Asks the store whether any package exists; a failure is rethrown as HAS_ICSPACKAGE_FAILED
     * with the message appended and no cause.
     */
    @Override
    public boolean hasPackage(String userName) throws ICSAbstractionException {
        boolean hasPackage = false;
        try {
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();
            hasPackage = ICSStoreFactory.getICSStoreV2("DESIGNTIME").hasPackage(userName);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED, new Object[] { e.getMessage() });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("HAS_ICSPACKAGE_FAILED") + e.getMessage(), AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED.toString());
        }
        return hasPackage;
    }

    /**
     * True when the named package has at least one project. Any failure, readPackage's included,
     * is rethrown as HAS_ICSPACKAGE_FAILED with the cause attached.
     */
    @Override
    public boolean hasPackage(String packageName, String userName) throws ICSAbstractionException {
        boolean hasPkg = false;
        try {
            if (packageName == null || packageName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PKGNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL.toString());
            }
            packageName = packageName.trim();
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();
            hasPkg = readPackage(packageName, userName).getIcsProjects().size() > 0;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED, new Object[] { e.getMessage() });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("HAS_ICSPACKAGE_FAILED") + e.getMessage(), e, AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED.toString());
        }
        return hasPkg;
    }

    /**
     * Writes the archive to /tmp/icspackageexists<uuid>/packages, unzips it there, and reads
     * package_name from ics_package_attributes.properties at the top of that folder. The temporary
     * folder is removed before the package is looked up. Returns the stored package of that name,
     * or null when it is missing or unnamed. A missing package_name throws ERROR_PACKAGE_EXISTS.
     */
    @Override
    public ICSPackage packageExists(byte[] bytes, String userName) throws ICSAbstractionException {
        UUID uuid = UUID.randomUUID();
        String packageExistsDir = "/tmp/icspackageexists" + uuid + "/packages";
        String packageExistsZip = "/tmp/icspackageexists" + uuid + "/packages/icspackageexists.par";
        String projectdetailsprops = "/ics_package_attributes.properties";
        String packageExistsMainDir = "/tmp/icspackageexists" + uuid;
        Properties prop = new Properties();
        InputStream input = null;
        String packageName = null;
        ICSPackage icsPackage = null;
        try {

            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();
            if (bytes == null) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.BYTE_STREAM_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("BYTE_STREAM_NULL") + bytes, AbstractionAPIMessageKeys.BYTE_STREAM_NULL.toString());
            }
            File pkgExistsDir = new File(packageExistsDir);
            // Only the packages folder is created explicitly; mkdirs also creates the folders
            // above it.
            if (!pkgExistsDir.exists()) {
                pkgExistsDir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(packageExistsZip);
            fos.write(bytes);
            fos.close();
            ICSUtils.unZipIt(packageExistsZip, packageExistsDir);
            // The properties file must sit at the top of the unzipped archive; if it is absent the
            // stream cannot open and the error path cleans up.
            input = new FileInputStream(packageExistsDir + projectdetailsprops);
            prop.load(input);
            input.close();
            packageName = prop.getProperty("package_name");
            File icsPkgExistsMainDir = new File(packageExistsMainDir);
            if (icsPkgExistsMainDir.exists()) {
                ICSUtils.delete(icsPkgExistsMainDir);
            }
            if (packageName == null || packageName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_PACKAGE_EXISTS, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ERROR_PACKAGE_EXISTS"), AbstractionAPIMessageKeys.ERROR_PACKAGE_EXISTS.toString());
            }
            // readPackage runs after cleanup; its failures reach the catch below and are wrapped
            // again as ERROR_PACKAGE_EXISTS.
            icsPackage = readPackage(packageName, userName);
            if (icsPackage == null || icsPackage.getName() == null) {
                return null;
            }
        } catch (Exception e) {
            // Cleanup closes the properties stream if it was opened and removes the temporary
            // folder; a cleanup failure is only logged.
            try {
                if (input != null) {
                    input.close();
                }
                File tmpMainDir = new File(packageExistsMainDir);
                if (tmpMainDir.exists()) {
                    ICSUtils.delete(tmpMainDir);
                }
            } catch (Exception ex) {
                Diag.ABSTRACTION_API.severe(ex.toString());
            }
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_PACKAGE_EXISTS, new Object[] { e.getMessage() });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ERROR_PACKAGE_EXISTS") + e.getMessage(), e, AbstractionAPIMessageKeys.ERROR_PACKAGE_EXISTS.toString());
        }
        return icsPackage;
    }

	/**
	 * Validates and trims the user, rejects an empty package name, and asks the store; the package
	 * name is passed untrimmed.
	 */
	@Override
	public boolean isPrebuiltPackage(String packageName, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.IS_PREBUILT_PACKAGE, new Object[0]);
        boolean isPrebuiltPackage = false;
        try {
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();
            if (packageName == null || packageName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PKGNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL.toString());
            }
            isPrebuiltPackage = ICSStoreFactory.getICSStoreV2("DESIGNTIME").isPrebuiltPackage(packageName, userName);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.FAILED_IS_PREBUILT_PACKAGE, new Object[] { e.getMessage() });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("FAILED_IS_PREBUILT_PACKAGE") + e.getMessage(), e, AbstractionAPIMessageKeys.FAILED_IS_PREBUILT_PACKAGE.toString());
        }
        return isPrebuiltPackage;
	}

	/**
	 * Same validation as isPrebuiltPackage; the type string comes from the store.
	 */
	@Override
	public String getPackageType(String packageName, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.GET_PACKAGE_TYPE, new Object[0]);
        String packageType = null;
        try {
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();
            if (packageName == null || packageName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PKGNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL.toString());
            }
            packageType = ICSStoreFactory.getICSStoreV2("DESIGNTIME").getPackageType(packageName, userName);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.FAILED_GET_PACKAGE_TYPE, new Object[] { e.getMessage() });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("FAILED_GET_PACKAGE_TYPE") + e.getMessage(), e, AbstractionAPIMessageKeys.FAILED_GET_PACKAGE_TYPE.toString());
        }
        return packageType;
	}

	/**
	 * Searches MEP03 projects as the fixed user "ICSUser" and keeps those that are not INPROGRESS,
	 * not marked LOCKED by the search's info record enrichment, and whose connections ICSUtils
	 * reports as configured.
	 */
	@Override
	public List<ICSResource> getMep03Flows() throws ICSAbstractionException {
		List<ICSResource> list = new ArrayList<ICSResource>();
		List<ICSResource> filteredList = new ArrayList<ICSResource>();
        ICSQueryInput icsQueryInputMEP03 = new ICSQueryInput();
        icsQueryInputMEP03.setMep(ICSQueryInput.meps.MEP03);
        icsQueryInputMEP03.setTypes(ICSQueryInput.Types.ICS_ProjectV2);
        icsQueryInputMEP03.setSort(ICSQueryInput.Sort.Name);
        list = ICSPersistenceManagerFactory.getPersistenceManagerV2().searchResources(icsQueryInputMEP03, "ICSUser");
        for (ICSResource resource:list) {
        	if ((resource instanceof ICSProject) && 
        		 !(resource.getPersistedState().equalsIgnoreCase(ICSQueryInput.persistedStates.INPROGRESS.toString())) && 
        		 !(resource.getTransientState().contains("LOCKED"))) {
        		boolean connectionsConfigured = false;
        		// Only candidates that pass the state and lock tests get the connection check.
        		connectionsConfigured = ICSUtils.checkConnectionsConfigured((ICSProject) resource);
        		if (connectionsConfigured) {
        			filteredList.add(resource);
        		}
        	}
        }
        return filteredList;
	}


  /**
   * Agent definitions have no info record: the code is upper-cased after validation and the
   * definition is stored as it is. Failures are logged and wrapped.
   */
  @Override
  public ICSResource createAgentDefinition(ICSAgentDefinition icsAgentDefinition, String userName)
      throws ICSAbstractionException {
    ICSResource persistedICSAgentDefResrc = null;
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_CREATE_START);
    try {
      // Agent Definition Validation
      ICSValidationUtil.validateAgentDefinition(icsAgentDefinition, userName,
          "AGENTDEFINITION_CREATE_ERROR");
      // Upper-casing follows validation, so the stored code is always upper-case.
      icsAgentDefinition.setCode(icsAgentDefinition.getCode().toUpperCase());
      synchronized (icsAgentDefinition) {
        persistedICSAgentDefResrc =
            (ICSAgentDefinition) ICSStoreFactory.getICSStoreV2("DESIGNTIME")
                .create(icsAgentDefinition, userName);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_CREATE_END);
    return persistedICSAgentDefResrc;
  }


  /**
   * User name and code must not be blank; only the user name is trimmed before the store read, and
   * the result comes back without audit or transient state enrichment.
   */
  @Override
  public ICSResource readAgentDefinition(String icsAgentDefinitionCode, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_START);
    ICSAgentDefinition icsAgentDefinition = null;
    // userName should not be null or empty
    if (userName == null || userName.trim().isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
          AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
    }

    if (icsAgentDefinitionCode == null || icsAgentDefinitionCode.trim().isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_NULL_IDENTIFIRES);
      throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
          "AGENTDEFINITION_READ_NULL_IDENTIFIRES"),
          AbstractionAPIMessageKeys.AGENTDEFINITION_READ_NULL_IDENTIFIRES.toString());
    }
    icsAgentDefinition = (ICSAgentDefinition) ICSStoreFactory
        .getICSStoreV2("DESIGNTIME")
        .readAgentDefinition(icsAgentDefinitionCode, userName.trim());
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_END);
    return icsAgentDefinition;
  }


  /**
   * Validation runs outside the try block, so its failures reach the caller unwrapped; the code is
   * not upper-cased here, unlike in create.
   */
  @Override
  public ICSResource updateAgentDefinition(ICSAgentDefinition icsAgentDefinition, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDATE_STRT);
    ICSValidationUtil.validateAgentDefinition(icsAgentDefinition, userName,
        "AGENTDEFINITION_UPDATE_ERROR");
    try {
      synchronized (icsAgentDefinition) {
        icsAgentDefinition = (ICSAgentDefinition) ICSStoreFactory
            .getICSStoreV2("DESIGNTIME")
            .update(icsAgentDefinition, userName.trim());
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDATE_CODE_ERROR,
          icsAgentDefinition.getCode());
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDATE_END);
    return icsAgentDefinition;
  }


  /**
   * The user name is checked for emptiness but not trimmed, and the code is passed as given; there
   * is no lock check.
   */
  @Override
  public void deleteAgentDefinition(String icsAgentDefinitionCode, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_DELETE_START);
    ICSResource icsAgentDefinition = null;
    try {
      if (userName == null || userName.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
            AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
      } else if (icsAgentDefinitionCode == null || icsAgentDefinitionCode.isEmpty()) {
        Diag.ABSTRACTION_API
            .severe(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_NULL_IDENTIFIRES);
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
            "AGENTDEFINITION_READ_NULL_IDENTIFIRES"),
            AbstractionAPIMessageKeys.AGENTDEFINITION_READ_NULL_IDENTIFIRES.toString());
      } else {
        ICSStoreFactory.getICSStoreV2("DESIGNTIME")
            .deleteAgentDefinition(icsAgentDefinitionCode, userName);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_DELETE_ERR,
          icsAgentDefinitionCode);
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_DELETE_END);
  }

  /**
   * Mirrors createAgentDefinition for agent instances: upper-cased code, no info record, wrapped
   * failures.
   */
  @Override
  public ICSResource createAgentInstance(ICSAgentInstance icsAgentInstance, String userName)
      throws ICSAbstractionException {
    ICSResource persistedICSAgentInstResrc = null;
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_CREATE_START);
    try {
      // Run Agent Instance validation
      ICSValidationUtil.validateAgentInstance(icsAgentInstance, userName,
          "AGENTINSTANCE_CREATE_ERROR");
      icsAgentInstance.setCode(icsAgentInstance.getCode().toUpperCase());
      synchronized (icsAgentInstance) {
        persistedICSAgentInstResrc =
            (ICSAgentInstance) ICSStoreFactory.getICSStoreV2("DESIGNTIME")
                .create(icsAgentInstance, userName);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_CREATE_END);
    return persistedICSAgentInstResrc;
  }

  /**
   * Mirrors readAgentDefinition: user and code must not be blank, only the user is trimmed, and no
   * enrichment is applied.
   */
  @Override
  public ICSResource readAgentInstance(String icsAgentInstanceCode, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_START);
    ICSAgentInstance icsAgentInstance = null;
    // userName should not be null or empty
    if (userName == null || userName.trim().isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
          AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
    }

    if (icsAgentInstanceCode == null || icsAgentInstanceCode.trim().isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_NULL_IDENTIFIRES);
      throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
          "AGENTINSTANCE_READ_NULL_IDENTIFIRES"),
          AbstractionAPIMessageKeys.AGENTINSTANCE_READ_NULL_IDENTIFIRES.toString());
    }
    icsAgentInstance = (ICSAgentInstance) ICSStoreFactory
        .getICSStoreV2("DESIGNTIME")
        .readAgentInstance(icsAgentInstanceCode, userName.trim());
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_END);
    return icsAgentInstance;
  }

  /**
   * Mirrors updateAgentDefinition, including unwrapped validation failures.
   */
  @Override
  public ICSResource updateAgentInstance(ICSAgentInstance icsAgentInstance, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_UPDATE_STRT);

    ICSValidationUtil.validateAgentInstance(icsAgentInstance, userName,
        "AGENTINSTANCE_UPDATE_ERROR");

    try {
      synchronized (icsAgentInstance) {
        icsAgentInstance = (ICSAgentInstance) ICSStoreFactory
            .getICSStoreV2("DESIGNTIME")
            .update(icsAgentInstance, userName.trim());
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_UPDATE_CODE_ERROR,
          icsAgentInstance.getCode());
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_UPDATE_END);
    return icsAgentInstance;
  }

  /**
   * Mirrors deleteAgentDefinition, with no lock check.
   */
  @Override
  public void deleteAgentInstance(String icsAgentInstanceCode, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_DELETE_START);

    try {
      if (userName == null || userName.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
            AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
      } else if (icsAgentInstanceCode == null || icsAgentInstanceCode.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_NULL_IDENTIFIRES);
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
            "AGENTINSTANCE_READ_NULL_IDENTIFIRES"),
            AbstractionAPIMessageKeys.AGENTINSTANCE_READ_NULL_IDENTIFIRES.toString());
      } else {
        ICSStoreFactory.getICSStoreV2("DESIGNTIME")
            .deleteAgentInstance(icsAgentInstanceCode, userName);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_DELETE_ERR,
          icsAgentInstanceCode);
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_DELETE_END);
  }

  /**
   * Schedules are validated, given an upper-cased code and stored without an info record of their
   * own; searchResources still looks one up under CODE_VERSION with type ICS_Schedule.
   */
  @Override
  public ICSResource createSchedule(ICSSchedule icsSchedule, String userName)
      throws ICSAbstractionException {
    ICSResource persistedICSScheduleResrc = null;
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_CREATE_START);

    try {
      // ics schedule Validation
      ICSValidationUtil.validateSchedule(icsSchedule, userName, "SCHEDULE_CREATE_ERROR");
      icsSchedule.setCode(icsSchedule.getCode().toUpperCase());
      synchronized (icsSchedule) {
        persistedICSScheduleResrc = (ICSSchedule) ICSStoreFactory
            .getICSStoreV2("DESIGNTIME").create(icsSchedule, userName);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }

    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_CREATE_END);

    return persistedICSScheduleResrc;
  }

  /**
   * Code, version and user must not be blank; only the user name is trimmed before the store read.
   */
  @Override
  public ICSResource readSchedule(String icsScheduleCode, String icsScheduleVersion,
      String userName) throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_READ_START);

    ICSSchedule icsSchedule = null;
    // userName should not be null or empty

    if (userName == null || userName.trim().isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
          AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
    }

    if (icsScheduleCode == null || icsScheduleCode.trim().isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_READ_CODE_EMPTY_NULL);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("SCHEDULE_READ_CODE_EMPTY_NULL"),
          AbstractionAPIMessageKeys.SCHEDULE_READ_CODE_EMPTY_NULL.toString());
    }

    if (icsScheduleVersion == null || icsScheduleVersion.trim().isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_READ_VERSION_EMPTY_NULL);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("SCHEDULE_READ_VERSION_EMPTY_NULL"),
          AbstractionAPIMessageKeys.SCHEDULE_READ_VERSION_EMPTY_NULL.toString());
    }

    icsSchedule = (ICSSchedule) ICSStoreFactory.getICSStoreV2("DESIGNTIME")
        .readSchedule(icsScheduleCode, icsScheduleVersion, userName.trim());
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_READ_END);

    return icsSchedule;
  }

  /**
   * Validation failures are not wrapped; store failures are logged with the schedule's code and
   * wrapped.
   */
  @Override
  public ICSResource updateSchedule(ICSSchedule icsSchedule, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_STRT);
    ICSValidationUtil.validateSchedule(icsSchedule, userName, "SCHEDULE_UPDATE_ERROR");
    try {
      synchronized (icsSchedule) {
        icsSchedule = (ICSSchedule) ICSStoreFactory.getICSStoreV2("DESIGNTIME")
            .update(icsSchedule, userName.trim());
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_CODE_ERROR,
          icsSchedule.getCode());
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_END);
    return icsSchedule;
  }

  /**
   * The update type is ignored; every kind of update goes through the plain schedule update.
   */
  @Override
  public ICSResource updateSchedule(ICSSchedule icsSchedule, ScheduleUpdateType updateType,
      String userName) throws ICSAbstractionException {
    return updateSchedule(icsSchedule, userName);
  }

  /**
   * Blank values are rejected, but the user name passed to the store is not trimmed.
   */
  @Override
  public void deleteSchedule(String icsScheduleCode, String icsScheduleVersion, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_DELETE_START);

    ICSResource icsSchedule = null;

    try {
      if (userName == null || userName.trim().isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
            AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
      } else if (icsScheduleCode == null || icsScheduleCode.trim().isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_DELETE_CODE_EMPTY_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("SCHEDULE_DELETE_CODE_EMPTY_NULL"),
            AbstractionAPIMessageKeys.SCHEDULE_DELETE_CODE_EMPTY_NULL.toString());
      } else if (icsScheduleVersion == null || icsScheduleVersion.trim().isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_DELETE_VERSION_EMPTY_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("SCHEDULE_DELETE_VERSION_EMPTY_NULL"),
            AbstractionAPIMessageKeys.SCHEDULE_DELETE_VERSION_EMPTY_NULL.toString());
      } else {

        ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteSchedule(icsScheduleCode,
            icsScheduleVersion, userName);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_DELETE_ERR, icsScheduleCode);
      Diag.ABSTRACTION_API.severe(e.getMessage());

      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_DELETE_END);

  }

  /**
   * Copies an existing integration under the cloned project's identity. Original code and version
   * are checked first, then the cloned project, then the user. A clone with the same code and
   * version as the original, ignoring case, is refused with CLONED_INTEGRATION_ALREADY_EXISTS:
   * "ORDERS" "01.00.0000" against "orders" "01.00.0000" is refused, while a different version is
   * cloned.
   */
  @Override
  public ICSResource cloneIntegration(String originalCode, String originalVersion,
      ICSProject clonedProject, String userName) throws ICSAbstractionException {
    ICSProject icsClonedProject = null;
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CLONE_INTEGRATION_START);

    try {
      if (originalCode == null || originalCode.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_CODE_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("PROJ_CODE_NULL"),
            AbstractionAPIMessageKeys.PROJ_CODE_NULL.toString());
      }
      if (originalVersion == null || originalVersion.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_VERSN_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("PROJ_VERSN_NULL"),
            AbstractionAPIMessageKeys.PROJ_VERSN_NULL.toString());
      }

      // validateProject receives the user name before the explicit user check below, so a null
      // user may fail inside the validator first.
      ICSValidationUtil.validateProject(clonedProject, userName, "PROJ_CREATE_FAILED");
      if (userName == null || userName.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
            AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());

      } else {
        userName = userName.trim();
      }

      if (!(originalCode.equalsIgnoreCase(clonedProject.getCode())
          && originalVersion.equalsIgnoreCase(clonedProject.getVersion()))) {
        // The store makes the copy and returns the new project.
        icsClonedProject =
            (ICSProject) ICSStoreFactory.getICSStoreV2("DESIGNTIME").cloneIntegration(
                originalCode, originalVersion, clonedProject, userName);
      } else {
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("CLONED_INTEGRATION_ALREADY_EXISTS"),
            AbstractionAPIMessageKeys.CLONED_INTEGRATION_ALREADY_EXISTS.toString());
      }

    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CLONE_INTEGRATION_END);
    return icsClonedProject;
  }
  
  /**
   * A new integration version goes through exactly the clone logic, so its version must differ
   * from the original's.
   */
  @Override
  public ICSResource createIntegrationVersion(String originalCode, String originalVersion, ICSProject clonedProject, String userName)
    throws ICSAbstractionException
  {
    return cloneIntegration(originalCode, originalVersion, clonedProject, userName);
  }
  
  /**
   * The two existence checks and the persistence mode query go straight to the design-time store.
   */
  @Override
  public boolean resourceExists(String name, String resourceType, String userName)
    throws ICSAbstractionException
  {
    return ICSStoreFactory.getICSStoreV2("DESIGNTIME").resourceExists(name, resourceType, userName);
  }
  
  @Override
  public boolean resourceExists(String resourceName, String version, String resourceType, String userName)
    throws ICSAbstractionException
  {
    return ICSStoreFactory.getICSStoreV2("DESIGNTIME").resourceExists(resourceName, version, resourceType, userName);
  }
  
  @Override
  public Enum getDesigntimePersistenceMode()
    throws ICSAbstractionException
  {
    return ICSStoreFactory.getICSStoreV2("DESIGNTIME").getDesigntimePersistenceMode();
  }
  
  /**
   * Adds to the given set the code of every app instance referenced by a code element below an
   * adapter in the project's content, leaving out the two built-in connection codes. Each code is
   * also read through the factory's V2 manager, so a failing read stops the scan; all failures are
   * wrapped.
   */
  private void getIntegrationConnections(ICSProject icsProject, String userName, HashSet<String> integrationConnections)
    throws ICSAbstractionException
  {
    String icsProjectContentXML = icsProject.getContent();
    try
    {
      DocumentBuilderFactory factory = XMLUtils.getInstance().getJXDocumentBuilderFactory();
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(new InputSource(new StringReader(icsProjectContentXML)));
      NodeList nodeList = doc.getElementsByTagName("adapter");
      for (int i = 0; i < nodeList.getLength(); i++)
      {
        Element el = (Element)nodeList.item(i);
        NodeList appCodeList = el.getElementsByTagName("code");
        for (int j = 0; j < appCodeList.getLength(); j++)
        {
          Element e2 = (Element)appCodeList.item(j);
          String appInstanceCode = e2.getTextContent();
          if ((null != appInstanceCode) && (!appInstanceCode.equalsIgnoreCase("Generic Web Service (SOAP)")) && (!appInstanceCode.equalsIgnoreCase("ICS_Messaging_Service")))
          {
            ICSAppInstance icsAppInstance = (ICSAppInstance)ICSPersistenceManagerFactory.getPersistenceManagerV2().read(appInstanceCode, this.appInstanceUUIID, userName);
            
            // The set keeps each connection once, even when several projects use it.
            integrationConnections.add(appInstanceCode);
          }
        }
      }
    }
    catch (ParserConfigurationException|IOException|SAXException e)
    {
      throw new ICSAbstractionException(e);
    }
    catch (Exception e)
    {
      throw new ICSAbstractionException(e);
    }
  }
  
  /**
   * Adds to the given set each DVM name from the project's dependent-dvms properties for which a
   * DVM read returns a result; names are kept as written in the attribute.
   */
  private void getIntegrationLookups(ICSProject icsProject, String userName, HashSet<String> integrationLookups)
    throws ICSAbstractionException
  {
    List<String[]> dvmValuesList = new ArrayList<>();
    
    String icsProjectContentXML = icsProject.getContent();
    try
    {
      DocumentBuilderFactory factory = XMLUtils.getInstance().getJXDocumentBuilderFactory();
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(new InputSource(new StringReader(icsProjectContentXML)));
      NodeList nodeList = doc.getElementsByTagName("property");
      for (int i = 0; i < nodeList.getLength(); i++)
      {
        Element el = (Element)nodeList.item(i);
        if ((el.hasAttribute("Name".toLowerCase())) && (el.getAttribute("Name".toLowerCase()).equalsIgnoreCase("dependent-dvms"))) {
          dvmValuesList.add(el.getAttribute("value").split(","));
        }
      }
      for (String[] dvmValues : dvmValuesList) {
        for (String dvmName : dvmValues)
        {
          ICSDvm icsDvm = (ICSDvm)ICSPersistenceManagerFactory.getPersistenceManagerV2().read(dvmName, userName);
          if (icsDvm != null) {
            integrationLookups.add(dvmName);
          }
        }
      }
    }
    catch (ParserConfigurationException|IOException|SAXException e)
    {
      throw new ICSAbstractionException(e);
    }
    catch (Exception e)
    {
      throw new ICSAbstractionException(e);
    }
  }
  
  /**
   * Gathers the connections and lookups referenced by every project still stored and deletes each
   * candidate that none of them uses. Failures in the search or the scan are thrown as they are,
   * while delete failures are wrapped.
   */
  private void deleteIntegrationDependentConnectionsandLookups(HashSet<String> integrationConnections, HashSet<String> integrationLookups, String userName)
    throws ICSAbstractionException
  {
    HashSet<String> iConnections = new HashSet<>();
    HashSet<String> iLookups = new HashSet<>();
    ICSQueryInput query = new ICSQueryInput();
    query.setTypes(ICSQueryInput.Types.ICS_ProjectV2);
    
    query.setSearchName("*");
    // The search runs after the package's projects were deleted, so only projects outside the
    // package remain to hold references.
    List<ICSResource> resources = searchResources(query, userName);
    for (ICSResource res : resources) {
      if ((res instanceof ICSProject))
      {
        getIntegrationConnections((ICSProject)res, userName, iConnections);
        getIntegrationLookups((ICSProject)res, userName, iLookups);
      }
    }
    try
    {
      for (String connectionCode : integrationConnections) {
        if (!iConnections.contains(connectionCode)) {
          // The app instance is deleted by code with a null UUID, so the delete first reads it to
          // get the UUID.
          delete(connectionCode, this.appInstanceUUIID, userName);
        }
      }
      for (String lookupName : integrationLookups) {
        if (!iLookups.contains(lookupName)) {
          // Lookups are deleted by name, which checks the DVM's lock but leaves its info record in
          // place.
          delete(lookupName, userName);
        }
      }
    }
    catch (Exception e)
    {
      throw new ICSAbstractionException(e);
    }
  }
  
  /**
   * Builds a summary of the projects that block a package delete, or returns null when none do.
   * Per project the first match wins, checked as ACTIVATED, then LOCKED in the transient state,
   * then ACTIVATION_INPROGRESS, with an exact-case comparison of the persisted state. Two blocked
   * projects give "  ( Orders | 1.0 { ACTIVE }, Invoices | 2.1 { LOCKED } )".
   */
  private String getICSProjectNamesAndCompressedVersions(List<ICSResource> icsProjects)
  {
    StringBuilder sbICSProjects = null;
    if (icsProjects.size() > 0) {
      for (ICSResource icsResource : icsProjects) {
        if ((icsResource instanceof ICSProject))
        {
          if (icsResource.getPersistedState().equals(ICSResource.PersistedState.ACTIVATED.toString()))
          {
            if (sbICSProjects == null)
            {
              sbICSProjects = new StringBuilder();
              sbICSProjects.append("  ( ");
            }
            else
            {
              sbICSProjects.append(", ");
            }
            sbICSProjects.append(icsResource.getName() + " | " + formatOptimizedVersionString(icsResource.getVersion())).append(" { ACTIVE }");
          }
          else if (icsResource.getTransientState().contains("LOCKED"))
          {
            if (sbICSProjects == null)
            {
              sbICSProjects = new StringBuilder();
              sbICSProjects.append("  ( ");
            }
            else
            {
              sbICSProjects.append(", ");
            }
            sbICSProjects.append(icsResource.getName() + " | " + formatOptimizedVersionString(icsResource.getVersion())).append(" { LOCKED }");
          }
          else if (icsResource.getPersistedState().equals(ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString()))
          {
            if (sbICSProjects == null)
            {
              sbICSProjects = new StringBuilder();
              sbICSProjects.append("  ( ");
            }
            else
            {
              sbICSProjects.append(", ");
            }
            sbICSProjects.append(icsResource.getName() + " | " + formatOptimizedVersionString(icsResource.getVersion())).append(" { ACTIVATION_INPROGRESS }");
          }
        }
      }
    }
    if (sbICSProjects != null) {
      return sbICSProjects.append(" )").toString();
    }
    return null;
  }
  
  // Strips leading zeros from each version term and drops trailing zero terms, keeping two terms.
  private String formatOptimizedVersionString(String version)
  {
    // For example "01.00.0000" splits into "01", "00" and "0000", loses leading zeros to "1.0.0",
    // then drops one trailing ".0" to give "1.0"; "02.10.0000" becomes "2.10". The lookahead keeps
    // a single "0" for an all-zero term. A null version is returned as null.
    if (version != null)
    {
      String[] terms = version.split("\\.");
      StringBuffer optimizedVersion = new StringBuffer();
      for (String t : terms) {
        optimizedVersion.append(t.replaceFirst("^0+(?!$)", "")).append(".");
      }
      version = optimizedVersion.toString();
      // Removes the dot appended after the last term.
      version = version.substring(0, version.length() - 1);
      while (version.endsWith("0.0") && version.indexOf('.') != version.lastIndexOf('.')) {
        version = version.substring(0, version.length() - 2);
      }
    }
    return version;
  }
  
  /**
   * Updates an app instance after a lock check on its code-keyed info record, setting CONFIGURED
   * or INPROGRESS from its percentageComplete value. With skipUpdatedInfo set, neither the record
   * nor the returned object gets a new updated user, date or NEW state; creation fields are always
   * copied from the record. Errors are logged with a stack trace and wrapped.
   */
  public ICSResource update(ICSAppInstance icsAppInst, String userName, boolean skipUpdatedInfo)
    throws ICSAbstractionException
  {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINST_UPDAT_STRT, new Object[0]);
    ICSResourceInfo resourceInfo = new ICSResourceInfo();
    try
    {
      ICSValidationUtil.validateAppinstance(icsAppInst, "APPINST_CREATE_ERROR");
      // The code is used as given, without the upper-casing create applies.
      resourceInfo.setName(icsAppInst.getCode());
      resourceInfo.setResourceType("ICS_AppInstance");
      
      resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
      if (null == resourceInfo) {
        resourceInfo = reCreateResourceInfo(icsAppInst.getCode(), ResourceTypes.ICS_AppInstance.toString(), userName);
      }
      if ((resourceInfo.isBLock()) && (!resourceInfo.getLockedUserName().equals(userName)))
      {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_UPDAT_LOCKED, new Object[] { resourceInfo.getLockedUserName() });
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_UPDAT_LOCKED") + resourceInfo.getLockedUserName(), AbstractionAPIMessageKeys.APPINST_UPDAT_LOCKED.toString());
      }
      // Content without a percentageComplete element makes this check throw, so the update fails.
      boolean configStatus = isResourceConfigured(icsAppInst.getContent());
      if (configStatus) {
        icsAppInst.setPersistedState(ICSResource.PersistedState.CONFIGURED);
      } else {
        icsAppInst.setPersistedState(ICSResource.PersistedState.INPROGRESS);
      }
      synchronized (icsAppInst)
      {
        icsAppInst = (ICSAppInstance)ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(icsAppInst, userName);
      }
      // The record name is taken from the stored object's code before the write.
      resourceInfo.setName(icsAppInst.getCode());
      if (!skipUpdatedInfo)
      {
        resourceInfo.setUpdatedBy(userName);
        resourceInfo.setUpdatedDate(new Date());
      }
      resourceInfo.setResourceType("ICS_AppInstance");
      ICSStoreFactory.getICSStoreV2("DESIGNTIME").updateResourceInfo(resourceInfo, null, userName);
    }
    catch (Exception e)
    {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_UPDATE_ERROR, new Object[] { icsAppInst.getCode() });
      Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e), new Object[0]);
      throw new ICSAbstractionException(e);
    }
    icsAppInst.setCreatedBy(resourceInfo.getCreatedBy());
    icsAppInst.setCreatedDate(resourceInfo.getCreatedDate());
    if (!skipUpdatedInfo)
    {
      icsAppInst.setUpdatedBy(userName);
      icsAppInst.setUpdatedDate(new Date());
      icsAppInst.setTransientState("NEW");
    }
    Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.APPINST_UPDAT_SUCC, new Object[] { icsAppInst.getCode() });
    
    return icsAppInst;
  }
  
  /**
	 * @see com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager#getResourceCount(java.lang.String)
	 */
	@Override
	public Integer getResourceCount(String resourceType)
			throws ICSAbstractionException {
		// Both resource count overloads always throw here.
		throw new ICSAbstractionException("Resource count is implemented only in jdbc persistence");
	}

	@Override
	public Integer getResourceCount(ICSQueryInput queryInput, String userName)
			throws ICSAbstractionException {
		throw new ICSAbstractionException("Resource count is implemented only in jdbc persistence");
	}

	/**
	 * Activated integration counts by MEP or by model type come straight from the store.
	 */
	@Override
	public int getActivatedIntegrationCountByMEP(String mepName)
			throws ICSAbstractionException {
		return ICSStoreFactory.getICSStoreV2("DESIGNTIME").getActivatedIntegrationCountByMEP(mepName);
	}
	
	@Override
	public int getActivatedIntegrationCountByModelType(String modelType)
			throws ICSAbstractionException {
		return ICSStoreFactory.getICSStoreV2("DESIGNTIME").getActivatedIntegrationCountByModelType(modelType);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public List< ICSSchedule > updateSchedules( List< ICSSchedule > scheduleList,  ScheduleUpdateType updateType, String userName)
			throws ICSAbstractionException {
		// Always throws. The pull/push check and the UUID-based project, import, clone and exists
		// variants below also always throw with jdbc persistence messages.
		throw new ICSAbstractionException("Bulk update of Schedule is implemented only in jdbc persistence");
	}

	@Override
	public String checkPullPushScheduleOrchFlows(ICSProject icsProject)
			throws ICSAbstractionException {
		throw new ICSAbstractionException("checkPullPushScheduleOrchFlows is implemented only in jdbc persistence");
	}

	@Override
	public ICSProject getExistingProject(byte[] projectData, String userName, boolean allowReplacePartialProject,
			UUID renameUUID) throws ICSAbstractionException {
		throw new ICSAbstractionException("get existing project with UUID is implemented only in jdbc persistence");
	}

	@Override
	public ICSPackage importProjectV2(byte[] projectData, String userName, boolean allowCleanImport,
			com.oracle.ics.abstraction.api.common.resources.ICSProject.ProjectType projectType, UUID uuid)
			throws ICSAbstractionException {
		throw new ICSAbstractionException("import project with UUID is implemented only in jdbc persistence");
	}

	@Override
	public ICSResource cloneIntegration(String originalProjectCode, String originalProjectVersion, 
			ICSProject clonedProject, String userName, ICSProject opsRestNonStageMDSProjectToReplace)
			throws ICSAbstractionException {
		throw new ICSAbstractionException("clone project is implemented only in jdbc persistence");
	}

	@Override
	public boolean projectExistsV2(byte[] projectData, String userName, UUID uuid) throws ICSAbstractionException {
		throw new ICSAbstractionException("project exists with UUID is implemented only in jdbc persistence");

	}
}
