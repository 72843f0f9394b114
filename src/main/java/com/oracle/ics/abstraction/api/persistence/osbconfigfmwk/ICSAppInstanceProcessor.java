/*
 * Stores app instance resources in a config store under the tenant project, in its
 * resources/appinstances folder, with each resource named by the instance code. Each write
 * (create, update, delete) opens a session with a fresh UUID name, makes its change through that
 * session's ConfigMBean, and commits with a 660000 ms (11 minute) timeout; the finally block
 * passes the session to ICSUtils.discardSession whether or not the commit succeeded. The
 * code-and-UUID read queries a config context obtained with a null session name and neither opens
 * nor commits a session. The static tokenization flag decides whether connection details are
 * replaced by the instance code before storing and restored on read. The methods for project, DVM,
 * app type and resource-name signatures only throw METHOD_NOT_SUPPORTED.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.resource.ResourceQuery;
import com.bea.wli.config.session.impl.SessionManager;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSAppInstanceProcessor implements ICSResourceProcessor {
	/**
	 * Copied once when the class is initialized, so later changes to
	 * ICSOSBDesignTimeStoreV2.tokenization are not seen here.
	 */
	private static boolean tokenization = ICSOSBDesignTimeStoreV2.tokenization;
	@Override
	public ICSResource create(ICSResource icsResource, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2) throws ICSAbstractionException {
		
		// The cast sits outside the try, so a wrong resource type surfaces as ClassCastException
		// rather than a wrapped ICSAbstractionException.
		ICSAppInstance appInstance=(ICSAppInstance)icsResource;

		String sessionName = null;
		try {
			sessionName = UUID.randomUUID().toString();
			sessionManagerV2.createSession(sessionName, false);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, new Object[] {sessionName});
			ConfigMBean configMBeanV2 = configServiceV2
					.getConfigContext(sessionName).getConfigMBean();
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION, new Object[] {configMBeanV2});
			// The project and both folders are created on demand, so the first create against an
			// empty store builds the whole path; later calls only run the exists checks.
			if (!configMBeanV2.projectExists("tenant")) {
				configMBeanV2.createProject("tenant",
						"This is for TENANT folder");
			}
			Ref tenantRef = Ref.makeProjectRef("tenant");
			Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");

			if (!configMBeanV2.exists(resourcesRef)) {
				configMBeanV2.createFolder(tenantRef, "resources",
						"This Folder is for resources");
				resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
			}
			Ref appinstancesRef = Ref.makeFolderRef(resourcesRef,
					"appinstances");
			if (!configMBeanV2.exists(appinstancesRef)) {
				configMBeanV2
						.createFolder(resourcesRef, "appinstances",
								"This Folder is for appinstance resources");
				appinstancesRef = Ref
						.makeFolderRef(resourcesRef, "appinstances");
			}

			// The resource name is the instance code, so the code must be unique within the
			// appinstances folder.
			Ref resourceRef = Ref.makeResourceRef("ICS_AppInstance", appinstancesRef,
					appInstance.getCode());
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_REF, new Object[] {resourceRef});
			// With tokenization on, the stored object (and the one returned) has connections
			// replaced by the instance code; otherwise it is marked as tokens removed so the read
			// method skips its one-time conversion.
			if (tokenization) {
				appInstance = ICSUtils.replaceConnectionswithAppInstanceCode(appInstance);
			} else {
				appInstance.setIsTokensRemoved(Boolean.TRUE);
			}
			
			configMBeanV2.createResource(resourceRef, appInstance);
			// Only a successful commit makes the change visible; any failure up to here leaves the
			// session uncommitted for the finally block to discard.
			sessionManagerV2.commitSession(sessionName, null, 660000L, null);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, new Object[] {sessionName});
		} catch (Exception e) {
			// Every failure, including one from commitSession, is logged with its stack trace and
			// rethrown wrapped in ICSAbstractionException.
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { ICSUtils.getStackTrace(e) });
			Diag.ABSTRACTION_API.severe("Error in creating Application Instance Resource.", new Object[] {});
			throw new ICSAbstractionException(e);
		}
		finally{
			ICSUtils.discardSession(sessionManagerV2, sessionName);
		}
	
		// Returns the possibly tokenized instance, not necessarily the object passed in.
		return appInstance;
	}

	@Override
	public ICSResource update(ICSResource icsResource, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2,
			boolean token) throws ICSAbstractionException {
		
		String sessionName = null;
		sessionName = ICSUtils.generateUUID().toString();
		// As in create, the cast runs before the try, so a wrong type is not wrapped.
		ICSAppInstance icsAppInst = (ICSAppInstance)icsResource;
		try {
			sessionManagerV2.createSession(sessionName, false);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, new Object[] {sessionName});
			ConfigMBean configMBeanV2 = configServiceV2
					.getConfigContext(sessionName).getConfigMBean();
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION, new Object[] {configMBeanV2});
			
			// No folders are created here; update needs the resource to exist already at
			// tenant/resources/appinstances/code.
			Ref tenantRef = Ref.makeProjectRef("tenant");
			Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
			Ref appinstancesRef = Ref.makeFolderRef(resourcesRef,
					"appinstances");
			Ref resourceRef = Ref.makeResourceRef("ICS_AppInstance", appinstancesRef, icsAppInst.getCode());
			// A missing resource raises an ICSAbstractionException inside the try, which the catch
			// below logs again and wraps in a second ICSAbstractionException.
			if (configMBeanV2.exists(resourceRef)) {
				if (tokenization) {
					icsAppInst = ICSUtils.replaceConnectionswithAppInstanceCode(icsAppInst);
				} else {
					icsAppInst.setIsTokensRemoved(Boolean.TRUE);
				}
				configMBeanV2.updateResource(resourceRef, icsAppInst);
			} else {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_UPDTE_WITH_IDENTIFIERS, new Object [] {icsAppInst.getUUID() + ", " + icsAppInst.getCode()});
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_UPDTE_WITH_IDENTIFIERS") + icsAppInst.getUUID() + ", " + icsAppInst.getCode(), AbstractionAPIMessageKeys.APPINST_UPDTE_WITH_IDENTIFIERS.toString());
			}
			sessionManagerV2.commitSession(sessionName, null, 660000L, null);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, new Object[] {sessionName});
		} catch (Exception updateAppInstException) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { ICSUtils.getStackTrace(updateAppInstException)});
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_UPDTE_ERROR, new Object [] {icsAppInst});
			throw new ICSAbstractionException(updateAppInstException);
		} finally {
			ICSUtils.discardSession(sessionManagerV2, sessionName);
		}
		return icsAppInst;
	}

	@Override
	public ICSResource read(String appInstanceCode, UUID uuid, String userName,
			ConfigService configServiceV2) throws ICSAbstractionException {
		ICSAppInstance inst = null;
		try{
			// Reads through the context returned for a null session name, so nothing here needs
			// committing or discarding.
			ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(null).getConfigMBean();
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION, new Object[] {configMBeanV2});
			
			ResourceQuery rs = new ResourceQuery ("ICS_AppInstance");
			// Both filters are optional; with neither set the query matches every ICS_AppInstance
			// resource, and with both set it adds both key searches.
			if (appInstanceCode != null) {
				rs.addKeySearch("code", appInstanceCode);
			}
			if (uuid != null) {
				rs.addKeySearch("uuid", uuid.toString());
			}
			
			Set<Ref> refSet = configMBeanV2.getResources(rs);
			// No match is only a warning; inst stays null and null is returned.
			if (refSet.size() == 0) {
				Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.APPINST_RESRCE_DOESNT_EXIST, new Object [] {uuid + ", " + appInstanceCode});
			} else {
				Iterator<Ref> it = refSet.iterator();
				// When several resources match, each is loaded in turn and the last one the
				// iterator yields is kept.
				while (it.hasNext()) {
					Ref ref = it.next();
					inst = (ICSAppInstance)configMBeanV2.getResourceData(ref);
				}
			
				// Null or empty data is returned as is, without restoring connections.
				if (inst == null || inst.isEmpty()) {
					return inst;
				}
			
				// With tokenization on, the stored code tokens are swapped back for connection
				// details on every read.
				if (tokenization) {
					inst = ICSUtils.replaceAppInstanceCodewithConnections(inst);
				}
				// With tokenization off, a resource not yet marked as tokens removed has its
				// connections restored, is marked, and is written back through the persistence
				// manager. Later reads then skip this branch, so the conversion runs once per
				// resource.
				if (!inst.isTokensRemoved() && !tokenization) {
					inst = ICSUtils.replaceAppInstanceCodewithConnections(inst);
					inst.setIsTokensRemoved(Boolean.TRUE);
					ICSPersistenceManagerFactory.getPersistenceManagerV2().update(inst, userName);
				}
			}

		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_READ_ERROR_WITH_IDENTFRS, new Object [] {uuid + ", " + appInstanceCode});
			Diag.ABSTRACTION_API.severe(e);
			throw new ICSAbstractionException(e);
		}
		return inst;
	}

	@Override
	public ICSResource read(String projectCode, String projectVersion,
			String userName, ConfigService configServiceV2, boolean token)
			throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public void delete(String projectCode, String projectVersion,
			String userName, SessionManager sessionManagerV2,
			ConfigService configServiceV2) throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public void delete(String appInstanceCode, UUID uuid, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
			throws ICSAbstractionException {
		String sessionName = null;
		ICSResource icsResource = null;
		try{
			// The existence check reuses read, so it can also trigger read's one-time write back.
			// With both identifiers null, read's query matches every app instance.
			icsResource = this.read(appInstanceCode, uuid, userName, configServiceV2);
			if (icsResource == null) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_NOTEXIST_DELETE, new Object [] {});
				// Thrown inside the try, so the catch below wraps it again.
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_NOTEXIST_DELETE") + appInstanceCode + ", " + uuid, AbstractionAPIMessageKeys.APPINST_NOTEXIST_DELETE.toString());
			}
			// The code must match only when one was given; a null code skips this check.
			if (appInstanceCode != null && !icsResource.getCode().equals(appInstanceCode)) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_NOTEXIST_WITH_IDENTFRS, new Object [] { appInstanceCode });
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_NOTEXIST_WITH_IDENTFRS") + appInstanceCode, AbstractionAPIMessageKeys.APPINST_NOTEXIST_WITH_IDENTFRS.toString()); 
			} 
			// The UUID check always runs; a null uuid fails it whenever the stored UUID is
			// non-null, because equals returns false for null.
			if (!icsResource.getUUID().equals(uuid)) { 
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_NOTEXIST_WITH_UUIDIDENTFRS, new Object [] { uuid });
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_NOTEXIST_WITH_UUIDIDENTFRS") + uuid, AbstractionAPIMessageKeys.APPINST_NOTEXIST_WITH_UUIDIDENTFRS.toString()); 
			}
			
			// The code names the resource, so when only a UUID was given it is taken from the
			// resource read above.
			if (appInstanceCode == null) {
				appInstanceCode = icsResource.getCode();
			}
			
			// The session is opened only after every check passes; earlier failures reach the
			// finally block with sessionName still null.
			sessionName = ICSUtils.generateUUID().toString();
			sessionManagerV2.createSession(sessionName, false);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, new Object[] {sessionName});
			ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(sessionName).getConfigMBean();
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION, new Object[] {configMBeanV2});
	
			Ref tenantRef = Ref.makeProjectRef("tenant");
			Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
			Ref appinstancesRef = Ref.makeFolderRef(resourcesRef, "appinstances");
	
			Ref resRef = Ref.makeResourceRef("ICS_AppInstance", appinstancesRef, appInstanceCode);
			configMBeanV2.deleteResource(resRef);
			sessionManagerV2.commitSession(sessionName, null, 660000L, null);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, new Object[] {sessionName});
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINST_DELETE, new Object [] {appInstanceCode}); 
			// Connection properties are removed only after the commit succeeds; if this call
			// fails, the resource is already deleted but the caller still gets an exception.
			ICSUtils.deleteAppInsanceConnectionProperties(appInstanceCode);
		} catch (Exception e ) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_ERROR_DELETE, new Object[] {uuid + ", " + appInstanceCode});
			throw new ICSAbstractionException(e);
		} finally {
			ICSUtils.discardSession(sessionManagerV2, sessionName);
		}
	}

	@Override
	public ICSResource create(ICSDvm icsDvm, String userName,
			ConfigMBean configMBean) throws ICSAbstractionException {
		// DVM resources are not handled by this processor; every DVM call fails immediately.
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

	}

	@Override
	public ICSResource update(ICSDvm icsdvm, String dvmName, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
			throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

	}

	@Override
	public ICSResource read(UUID uuid, String appTypeName, String userName,
			ConfigService configServiceV2) throws ICSAbstractionException {
		// Lookup by UUID and app type name is not supported here; callers must use the code and
		// UUID read.
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

	}

	@Override
	public ICSResource read(String resourceName, String userName,
			ConfigService configServiceV2) throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public void delete(UUID uuid, String appTypeName, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
			throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

	}

	@Override
	public void delete(String resourceName, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
			throws ICSAbstractionException {
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public void delete(String resourceName, String userName,
			ConfigMBean configMBean) throws ICSAbstractionException {
		// As with every other unsupported signature, no session or config context is touched
		// before throwing.
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}
}
