/*
 * Stores, reads, updates and deletes ICS properties resources in the config framework, under the
 * folder chain tenant/resources/icsproperties. create and update each open a uniquely named
 * session and create any missing level of that chain. They then write the resource, commit, and
 * pass the session to ICSUtils.discardSession in a finally block. read uses the config context for
 * a null session name. It confirms the folder chain, asks the DESIGNTIME store whether the name
 * exists, then scans ICS properties resources for a case-insensitive name match. delete calls read
 * first and fails when it returns null, before any session is opened.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.component.ValidationException;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.resource.ResourceQuery;
import com.bea.wli.config.session.impl.SessionManager;
import com.bea.wli.config.task.TaskDescription;
import com.bea.wli.config.task.impl.CreateOrUpdateResourceTask;
import com.bea.wli.config.task.impl.SessionedTask;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.ICSResourceNotFoundException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Serves only the ICS properties type; the overloads keyed by a DVM, a ConfigMBean, UUIDs or a
 * project code and version all throw METHOD_NOT_SUPPORTED.
 */
public class ICSPropertiesProcessor implements ICSResourceProcessor {

	/**
	 * Label logged when create fails; it plays no part in building any ref path.
	 */
	private static final String ICS_PROPERTIES_REF = "ICSProperties";

	/**
	 * Writes the properties through a CreateOrUpdateResourceTask run in a fresh session and
	 * returns the same object it was given, so callers get back their own instance rather than a
	 * re-read copy.
	 */
	@Override
	public ICSResource create(ICSResource icsResource, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
					throws ICSAbstractionException {
		String sessionName = null;
		SessionedTask sessionedTask = null;
		ICSProperties properties = (ICSProperties) icsResource;

		Diag.ABSTRACTION_API.info("Creating  ICSProperties", new Object[0]);
		List<SessionedTask> sessList = new ArrayList();
		try {
			// The user name followed by a generated UUID keeps two concurrent calls by the same
			// user in separate sessions.
			sessionName = userName + ICSUtils.generateUUID();
			sessionManagerV2.createSession(sessionName, false);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED,
					new Object[] { sessionName });
			ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(sessionName).getConfigMBean();
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION,
					new Object[] { configMBeanV2 });
			// This check runs after the session is opened, so a null resource still creates a
			// session that the finally block then discards; the thrown exception is caught below
			// and wrapped again.
			if (null == properties) {
				throw new ICSAbstractionException(
						AbstractionAPIMessageResourceBundle
						.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
						.getString(AbstractionAPIMessageKeys.RESOURCE_NULL.toString()),
						AbstractionAPIMessageKeys.RESOURCE_NULL.toString());
			}
			// Each level of the chain is created only when missing, so repeated calls leave an
			// existing hierarchy as it is; rebuilding the ref after creation yields the same path.
			Ref tenantRef = Ref.makeProjectRef("tenant");
			if (!configMBeanV2.projectExists("tenant")) {
				configMBeanV2.createProject("tenant", "This is for TENANT folder");
				tenantRef = Ref.makeProjectRef("tenant");
			}
			Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
			if (!configMBeanV2.exists(resourcesRef)) {
				configMBeanV2.createFolder(tenantRef, "resources",
						"This Folder is for resources");
				resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
			}

			Ref rootPropertiesRef = Ref.makeFolderRef(resourcesRef, "icsproperties");
			if (!configMBeanV2.exists(rootPropertiesRef)) {
				configMBeanV2.createFolder(resourcesRef, "icsproperties","This Folder is for ics properties");
				rootPropertiesRef = Ref.makeFolderRef(resourcesRef, "icsproperties");
			}

			// The resource is keyed by properties.getName(); read later finds it by comparing that
			// name ignoring case.
			Ref resourceRef =
					Ref.makeResourceRef(ResourceTypes.ICS_PROPERTIES.toString(), rootPropertiesRef,
							properties.getName());

			sessList.add(new CreateOrUpdateResourceTask(resourceRef, properties));
			TaskDescription td =
					new TaskDescription("Task to create or update the ics properties");
			// commitSession runs only if doExecute returned without throwing; any exception skips
			// the commit and goes to the catch.
			SessionedTask.doExecute(configServiceV2, sessionName, true, sessList, td);
			sessionManagerV2.commitSession(sessionName, null, 660000L, null);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED,
					new Object[] { "" });
		} catch (Exception e) {
			// Every failure is logged under the fixed ICSProperties label and rethrown as an
			// ICSAbstractionException, including the null-resource check above.
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,
					new Object[] { ICS_PROPERTIES_REF });
			throw new ICSAbstractionException(e);
		} finally {
			// Runs on success as well as failure; sessionName is still null here if generating it
			// threw.
			ICSUtils.discardSession(sessionManagerV2, sessionName);
		}
		return properties;
	}

	/**
	 * Returns null instead of throwing when the config service is null, when the tenant project or
	 * either folder is missing, or when the store reports no resource of that name.
	 */
	@Override
	public ICSResource read(String propertiesName, String userName,ConfigService configServiceV2)
			throws ICSAbstractionException {
		ICSProperties icsProperties=null;
		Ref propertiesRef=null;
		ConfigMBean configMBean=null;
		try {
			if (null == configServiceV2) {
				return icsProperties;
			}
			configMBean = configServiceV2.getConfigContext(null).getConfigMBean();
			Ref tenantRef = Ref.makeProjectRef("tenant");
			if (!configMBean.projectExists("tenant")) {
				Diag.ABSTRACTION_API.warning(
						AbstractionAPIMessageKeys.RESOURCE_NOTEXIST, new Object[] {});
				return null;
			}
			Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
			if (!configMBean.exists(resourcesRef)) {
				Diag.ABSTRACTION_API.warning(
						AbstractionAPIMessageKeys.RESOURCE_NOTEXIST, new Object[] {});
				return null;
			}
			propertiesRef = Ref.makeFolderRef(resourcesRef, "icsproperties");
			if (configMBean.exists(propertiesRef)) {
				Ref.makeResourceRef(ResourceTypes.ICS_PROPERTIES.toString(),
						propertiesRef, propertiesName);
				// Existence is asked of the DESIGNTIME store from ICSStoreFactory, not of this
				// MBean; a null or empty name makes the helper throw RESOURCE_NULL instead of
				// returning false.
				if (!isPropertiesResourceExist(propertiesName, userName)) {
					Diag.ABSTRACTION_API.warning(
							AbstractionAPIMessageKeys.DVM_READ_FAILD_DOESNOT_EXIST,
							new Object[] { propertiesName });
					return icsProperties;
				}
				// The query is built from the resource type alone. The loop keeps the first
				// resource whose name equals propertiesName ignoring case, so a request for
				// "Global" finds a stored "GLOBAL". If nothing matches, null is returned.
				ResourceQuery propertiesResourceQuery =
						new ResourceQuery(ResourceTypes.ICS_PROPERTIES.toString());
				Set<Ref> propertiesResourceRefSet =
						configMBean.getResources(propertiesResourceQuery);
				for (Iterator<Ref> it = propertiesResourceRefSet.iterator(); it.hasNext();) {
					Ref ref = it.next();
					ICSProperties tempICSProperties=(ICSProperties) configMBean.getResourceData(ref);
					// propertiesName is non-null here because the existence helper above throws on
					// a null or empty name.
					if(propertiesName.equalsIgnoreCase(tempICSProperties.getName())) {
						icsProperties=tempICSProperties;
						break;
					}
				}
			} else {
				Diag.ABSTRACTION_API.warning(
						AbstractionAPIMessageKeys.RESOURCE_NOTEXIST, new Object[] {});
				return null;
			}
		} catch (ICSResourceNotFoundException | ValidationException ex) {
			// Only these two exception types are wrapped here.
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR,
					new Object[] { propertiesName });
			throw new ICSAbstractionException(ex);
		}
		return icsProperties;
	}

	/**
	 * This overload and the others not built for properties throw METHOD_NOT_SUPPORTED, so this
	 * processor answers only create, read, update and delete by properties name.
	 */
	@Override
	public ICSResource create(ICSDvm icsDvm, String userName, ConfigMBean configMBean) throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils
				.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	/**
	 * Unlike create, the session name is a bare random UUID, the write goes through updateResource
	 * directly rather than a task, and the token flag is not read; missing folders are still
	 * created first.
	 */
	@Override
	public ICSResource update(ICSResource icsResource, String userName,
			SessionManager sessionManagerV2,
			ConfigService configServiceV2, boolean token)
					throws ICSAbstractionException {
		String sessionName = UUID.randomUUID().toString();
		Ref propertiesRef = null;
		ConfigMBean configMBean = null;
		ICSProperties properties = (ICSProperties) icsResource;
		// getName() runs before the try, so a null icsResource ends in a NullPointerException that
		// the catch below never sees.
		String propertiesName = icsResource.getName();
		try {
			sessionManagerV2.createSession(sessionName, false);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED,
					new Object[] { sessionName });
			configMBean = configServiceV2.getConfigContext(sessionName).getConfigMBean();
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION,
					new Object[] { configMBean });

			Ref tenantRef = Ref.makeProjectRef("tenant");
			if (!configMBean.projectExists("tenant")) {
				configMBean.createProject("tenant", "This is for TENANT folder");
				tenantRef = Ref.makeProjectRef("tenant");
			}
			Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
			if (!configMBean.exists(resourcesRef)) {
				configMBean.createFolder(tenantRef, "resources",
						"This Folder is for projects");
				resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
			}
			propertiesRef = Ref.makeFolderRef(resourcesRef, "icsproperties");
			if (!configMBean.exists(propertiesRef)) {
				configMBean.createFolder(resourcesRef, "icsproperties" , "This Folder is for properties resources");
				propertiesRef = Ref.makeFolderRef(resourcesRef, "icsproperties");
			}

			Ref propertiesNameRef = Ref.makeResourceRef(ResourceTypes.ICS_PROPERTIES.toString(),
					propertiesRef, icsResource.getName());
			configMBean.updateResource(propertiesNameRef, properties);
			// Commit happens only after updateResource returned; a failure in it skips the commit
			// and lands in the catch.
			sessionManagerV2.commitSession(sessionName, null, 660000L, null);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED,
					new Object[] { sessionName });
			Diag.ABSTRACTION_API.info(
					AbstractionAPIMessageKeys.DVM_UPDATION_SUCESS_DSGNTME,
					new Object[] { ((ICSProperties) icsResource).getName() });
		} catch (Exception exception) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,
					new Object[] { propertiesName });
			throw new ICSAbstractionException(exception);
		} finally {
			// Runs on success too, handing the same session name to ICSUtils.discardSession.
			ICSUtils.discardSession(sessionManagerV2, sessionName);
		}
		return properties;
	}

	/**
	 * Confirms the resource through read before opening a session. When read returns null no
	 * session is created, and the finally passes a null sessionName. The folder refs are then
	 * built without existence checks, since read has already walked that chain.
	 */
	@Override
	public void delete(String propertiesName, String userName,
			SessionManager sessionManagerV2,
			ConfigService configServiceV2) throws ICSAbstractionException {
		ICSResource icsResource=null;
		String sessionName = null;
		try {
			icsResource = read(propertiesName, userName, configServiceV2);
			if(icsResource==null){
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST, new Object[] {});
				// This exception is caught by the catch below, logged as a delete error and
				// wrapped again.
				throw new ICSAbstractionException(
						ICSUtils.getICSResourceMessage("RESOURCE_NOTEXIST"),
						AbstractionAPIMessageKeys.RESOURCE_NOTEXIST.toString());
			}
			sessionName = userName + ICSUtils.generateUUID();
			sessionManagerV2.createSession(sessionName, false);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED,
					new Object[] { sessionName });
			ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(sessionName).getConfigMBean();
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION,
					new Object[] { configMBeanV2 });
			final Ref tenantRef = Ref.makeProjectRef("tenant");
			final Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
			final Ref propertiesRef = Ref.makeFolderRef(resourcesRef, "icsproperties");
			final Ref resRef = Ref.makeResourceRef(ResourceTypes.ICS_PROPERTIES.toString(),
					propertiesRef,propertiesName);
			// deleteResource runs in the new session, and commitSession runs only if it returned
			// without throwing.
			configMBeanV2.deleteResource(resRef);
			sessionManagerV2.commitSession(sessionName, null, 660000L, null);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED,
					new Object[] { sessionName });
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DELETE_ERROR,
					new Object[] { propertiesName });
			throw new ICSAbstractionException(e);
		} finally {
			ICSUtils.discardSession(sessionManagerV2, sessionName);
		}
	}

	/**
	 * Returns the DESIGNTIME store's answer for this name under the ICS properties type and the
	 * given user; a null or empty name throws RESOURCE_NULL rather than reporting false.
	 */
	private boolean isPropertiesResourceExist(String propertiesName, String userName)
			throws ICSAbstractionException {
		if (null != propertiesName && !propertiesName.isEmpty()) {
			return ICSStoreFactory.getICSStoreV2("DESIGNTIME")
					.resourceExists(propertiesName, ResourceTypes.ICS_PROPERTIES.toString(),
					userName);
		}
		throw new ICSAbstractionException(
				AbstractionAPIMessageResourceBundle
				.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
				.getString(AbstractionAPIMessageKeys.RESOURCE_NULL.toString()),
				AbstractionAPIMessageKeys.RESOURCE_NULL.toString());
	}

	@Override
	public void delete(String resourceName, String userName, ConfigMBean configMBean) throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils
				.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public ICSResource update(ICSDvm icsdvm, String dvmName, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
					throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils
				.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public ICSResource read(String projectCode, String projectVersion, String userName,
			ConfigService configServiceV2, boolean token) throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils
				.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public ICSResource read(String appInstanceCode, UUID uuid, String userName,
			ConfigService configServiceV2) throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils
				.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public ICSResource read(UUID uuid, String appTypeName, String userName,
			ConfigService configServiceV2) throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils
				.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public void delete(String projectCode, String projectVersion, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
					throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils
				.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public void delete(String appInstanceCode, UUID uuid, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
					throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils
				.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public void delete(UUID uuid, String appTypeName, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
					throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils
				.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

}
