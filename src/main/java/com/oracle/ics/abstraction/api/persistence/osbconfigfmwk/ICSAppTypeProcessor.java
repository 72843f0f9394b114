/*
 * Stores application type resources in the service bus configuration framework as ICS_AppType
 * resources under the tenant project at tenant/resources/apptypes, each with the resource's UUID
 * as its local name. Create, update and the working delete each run their change in a new session
 * named by a generated UUID: create the session, get that session's ConfigMBean, change the
 * resource, commit, then call ICSUtils.discardSession in a finally block. Update and delete first
 * call the UUID/name read, which creates no session, so they act only on resources that read can
 * find. The remaining overloads throw a METHOD_NOT_SUPPORTED exception.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.resource.ResourceQuery;
import com.bea.wli.config.session.impl.SessionManager;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class manages the APPLICATION TYPE resource Storage related operations
 */
public class ICSAppTypeProcessor implements ICSResourceProcessor {

    /**
     * Rejects a name that the design-time store already has for this user. Otherwise it builds any
     * missing folders, stores the object under its UUID in one committed session and returns the
     * object it was given.
     */
    @Override
    public ICSResource create(ICSResource icsResource, String userName, SessionManager sessionManagerV2, ConfigService configServiceV2) throws ICSAbstractionException {

        String sessionName = null;

        // Generate new Session Name
        sessionName = ICSUtils.generateUUID().toString();

        ICSAppType icsAppType = (ICSAppType) icsResource;

        try {

            // is there any existing resource in store?
            ICSOSBDesignTimeStoreV2 designtimeStore = new ICSOSBDesignTimeStoreV2();
            // Existence is checked by name, type and user before any session is opened, so a
            // duplicate name never reaches the session calls.
            boolean isResourceExist = designtimeStore.resourceExists(icsAppType.getName(), "ICS_AppType", userName);

            if (isResourceExist) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_FAILED_CREAT, icsAppType.getName());
                Diag.ABSTRACTION_API.severe("Create operation of Application Type resource is failed");
                // This throw is inside the try, so the catch below logs it again and rethrows it
                // wrapped in a new ICSAbstractionException; the caller gets the
                // APPTYPE_FAILED_CREAT exception only as the cause.
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_FAILED_CREAT") + icsAppType.getName(),
                        AbstractionAPIMessageKeys.APPTYPE_FAILED_CREAT.toString());
            } else {
                // Create a session
                sessionManagerV2.createSession(sessionName, false);
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, sessionName);

                // The ConfigMBean is taken from the context of the session just created, so the
                // folder and resource changes are made in that session and are persisted only by
                // the commitSession call below.
                ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(sessionName).getConfigMBean();
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION, configMBeanV2);

                // check here for project tenant folder
                if (!(configMBeanV2.projectExists("tenant"))) {
                    // create a project named as tenant
                    configMBeanV2.createProject("tenant", "This is for TENANT folder");
                }

                // Folders are checked top-down (tenant project, then resources, then apptypes)
                // because each createFolder call takes its parent's Ref, and that parent has to
                // exist first.
                Ref tenantRef = Ref.makeProjectRef("tenant");
                Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
                // check here for resource folder
                if (!(configMBeanV2.exists(resourcesRef))) {
                    configMBeanV2.createFolder(tenantRef, "resources", "This Folder is for projects");
                    // The Ref is rebuilt with the same arguments, so the code below gets the same
                    // path whether or not the folder was just created.
                    resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
                }
                Ref apptypesRef = Ref.makeFolderRef(resourcesRef, "apptypes");
                // check here for apptypes folder
                if (!(configMBeanV2.exists(apptypesRef))) {
                    configMBeanV2.createFolder(resourcesRef, "apptypes", "This Folder is for apptype resources");
                    apptypesRef = Ref.makeFolderRef(resourcesRef, "apptypes");
                }

                // The UUID becomes the resource's local name; read matches a UUID against it, and
                // update and delete rebuild the same ref from it, so the object must carry its
                // UUID before create is called.
                String uid = icsAppType.getUUID().toString();
                Ref resourceRef = Ref.makeResourceRef("ICS_AppType", apptypesRef, uid);

                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_REF, resourceRef);

                // If createResource or the commit throws, the catch wraps the exception and the
                // finally block still passes the session to ICSUtils.discardSession.
                configMBeanV2.createResource(resourceRef, icsAppType);

                // Activate Session
                sessionManagerV2.commitSession(sessionName, null, 660000L, null);

                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, sessionName);
            }

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Error is creating Application Type Resource." + ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e);
        } finally {
            // Runs on success as well as failure, so it also runs right after the commit;
            // sessionName is never null here because it is set before the try.
            ICSUtils.discardSession(sessionManagerV2, sessionName);
        }


        return icsAppType;
    }

    /**
     * Replaces the stored copy of an app type that read can find with the object passed in, which
     * is marked INPROGRESS and returned; it never creates a new record.
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName, SessionManager sessionManagerV2, ConfigService configServiceV2, boolean token)
            throws ICSAbstractionException {


        // In Update mode not allowing record creation if record doesn't exist
        ICSAppType icsAppType = (ICSAppType) icsResource;
        // This lookup is outside the try, so a missing resource reaches the caller as the
        // APPTYPE_UPDATE_NOTEXIST_INDENTFRS exception itself, not wrapped. If the object's UUID is
        // null, read matches by name alone.
        icsResource = this.read(icsAppType.getUUID(), icsAppType.getName(), userName, configServiceV2);
        if (icsResource == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_UPDATE_NOTEXIST_INDENTFRS, icsAppType.getUUID());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_UPDATE_NOTEXIST_INDENTFRS") + icsAppType.getUUID(),
                    AbstractionAPIMessageKeys.APPTYPE_UPDATE_NOTEXIST_INDENTFRS.toString());
        }

        // Mark resource as being inprogress
        icsAppType.setPersistedState(ICSResource.PersistedState.INPROGRESS);

        // The INPROGRESS state is set on the passed object before the session starts, so it is
        // part of the data saved by updateResource, and it stays set on the caller's object even
        // if the update then throws.
        String sessionName = null;

        // Generate new Session Name
        sessionName = ICSUtils.generateUUID().toString();

        try {

            // Create a session
            sessionManagerV2.createSession(sessionName, false);

            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, sessionName);

            ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(sessionName).getConfigMBean();

            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION, configMBeanV2);

            // Builds the same tenant/resources/apptypes path that create uses; update creates no
            // folders.
            Ref tenantRef = Ref.makeProjectRef("tenant");
            Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
            Ref apptypesRef = Ref.makeFolderRef(resourcesRef, "apptypes");

            // The ref uses the UUID of the stored copy returned by read, not the one on the passed
            // object. For example, an object with a null UUID and name 'A' still updates the
            // resource stored under the UUID of the app type named A.
            String uid = icsResource.getUUID().toString();
            Ref resourceRef = Ref.makeResourceRef("ICS_AppType", apptypesRef, uid);

            // This is where save operation (update) will happen in ALSB config fwm
            configMBeanV2.updateResource(resourceRef, icsAppType);

            // Activate Session
            sessionManagerV2.commitSession(sessionName, null, 660000L, null);

            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, icsAppType.getName() + sessionName);
        } catch (Exception updateAppInstException) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_UPDATE_ERROR, icsAppType.getName());
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(updateAppInstException));
            throw new ICSAbstractionException(updateAppInstException);
        } finally {
            ICSUtils.discardSession(sessionManagerV2, sessionName);
        }

        return icsAppType;
    }

    /**
     * Not supported for app types: it throws METHOD_NOT_SUPPORTED at once and never touches the
     * configuration.
     */
    @Override
    public ICSResource read(String projectCode, String projectVersion, String userName, ConfigService configServiceV2, boolean token) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public ICSResource read(String appInstanceCode, UUID uuid, String userName, ConfigService configServiceV2) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * Returns the stored app type that matches the given name and/or UUID, or null if none
     * matches; at least one identifier must be non-null.
     */
    @Override
    public ICSResource read(UUID uuid, String appTypeName, String userName, ConfigService configServiceV2) throws ICSAbstractionException {
        ICSAppType appType = null;
        try {
            // No session is created here; the context is requested with a null session name, so
            // read leaves nothing that needs to be discarded.
            ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(null).getConfigMBean();
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION, configMBeanV2);

            ResourceQuery rs = new ResourceQuery("ICS_AppType");

            // The throw is inside the try, so the caller gets this error wrapped by the catch
            // below.
            if (appTypeName == null && uuid == null) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_READ_NULL_IDENTIFIERS);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_READ_NULL_IDENTIFIERS"),
                        AbstractionAPIMessageKeys.APPINST_READ_NULL_IDENTIFIERS.toString());
            } else {
                // Adding Key Search details
                if (appTypeName != null) {
                    // Only the name becomes a query key; a UUID is checked later against each
                    // ref's local name. With only a UUID, the query returns every ICS_AppType
                    // resource and the loop scans all of them.
                    rs.addKeySearch("name", appTypeName);
                }
            }

            Set<Ref> refSet = configMBeanV2.getResources(rs);
            // An empty result only logs a warning; the loop then does nothing and null is
            // returned.
            if (refSet.size() == 0) {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.APPTYPE_RESRCE_DOESNT_EXIST, uuid + ", " + appTypeName);
            }

            // Each ref that passes the UUID filter overwrites appType, so the last match the
            // iterator yields is returned. For example, name 'A' with a null UUID that matches two
            // resources returns whichever comes last.
            for (Iterator<Ref> it = refSet.iterator(); it.hasNext(); ) {
                Ref ref = it.next();
                // Resources are stored under their UUID, so a given UUID must match the local name
                if (uuid != null && !uuid.toString().equals(ref.getLocalName())) {
                    continue;
                }
                // The stored data is cast to ICSAppType; if the cast fails, the catch below wraps
                // the ClassCastException.
                appType = (ICSAppType) configMBeanV2.getResourceData(ref);
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_READ_APPINST, uuid + ", " + appTypeName);
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e);
        }
        return appType;
    }

    @Override
    public void delete(String projectCode, String projectVersion, String userName, SessionManager sessionManagerV2, ConfigService configServiceV2)
            throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public void delete(String appInstanceCode, UUID uuid, String userName, SessionManager sessionManagerV2, ConfigService configServiceV2)
            throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * Deletes the app type that read finds, after checking that any given name matches it; the
     * stored copy's UUID chooses which resource is removed.
     */
    @Override
    public void delete(UUID uuid, String appTypeName, String userName, SessionManager sessionManagerV2, ConfigService configServiceV2)
            throws ICSAbstractionException {
        // sessionName stays null until both checks pass, so a failed lookup or a name mismatch
        // reaches the finally block with a null session name and no session created.
        String sessionName = null;
        ICSResource icsResource = null;

        try {

            // Read runs before any session exists. Its null result and the name check below both
            // throw inside the try, so the caller gets them wrapped.
            icsResource = this.read(uuid, appTypeName, userName, configServiceV2);

            if (icsResource == null) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_NOTEXIST_FOR_DEL, appTypeName + ", " + uuid);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_NOTEXIST_FOR_DEL"),
                        AbstractionAPIMessageKeys.APPTYPE_NOTEXIST_FOR_DEL.toString());
            }
            // A given name must match the name of the stored resource
            if (appTypeName != null && !icsResource.getName().equals(appTypeName)) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_DEL_NOTEXIST_WITH_IDENFIRES, appTypeName);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_DEL_NOTEXIST_WITH_IDENFIRES") + appTypeName,
                        AbstractionAPIMessageKeys.APPTYPE_DEL_NOTEXIST_WITH_IDENFIRES.toString());
            }

            // Generate new Session Name
            sessionName = ICSUtils.generateUUID().toString();

            // Create a session
            sessionManagerV2.createSession(sessionName, false);

            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, sessionName);

            ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(sessionName).getConfigMBean();

            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION, configMBeanV2);

            Ref tenantRef = Ref.makeProjectRef("tenant");
            Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
            Ref apptypesRef = Ref.makeFolderRef(resourcesRef, "apptypes");
            // Taking the UUID from the stored copy lets a caller delete by name alone:
            // delete(null, "A", ...) reads the app type named A and removes the ref under its
            // UUID.
            Ref resRef = Ref.makeResourceRef("ICS_AppType", apptypesRef, icsResource.getUUID().toString());

            configMBeanV2.deleteResource(resRef);

            // Activate Session
            sessionManagerV2.commitSession(sessionName, null, 660000L, null);

            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, sessionName);
            // Either identifier may be null, and then it appears as "null" in the logged text.
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_DELETE, appTypeName + ", " + uuid);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_DELE_ERROR, uuid + ", " + appTypeName);
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e);
        } finally {
            ICSUtils.discardSession(sessionManagerV2, sessionName);
        }
    }

    /**
     * This overload and the ICSDvm and resourceName overloads below also throw
     * METHOD_NOT_SUPPORTED for app types.
     */
    @Override
    public ICSResource create(ICSDvm icsDvm, String userName, ConfigMBean configMBean) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public ICSResource update(ICSDvm icsdvm, String dvmName, String userName, SessionManager sessionManagerV2, ConfigService configServiceV2)
            throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public ICSResource read(String resourceName, String userName, ConfigService configServiceV2) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public void delete(String resourceName, String userName, SessionManager sessionManagerV2, ConfigService configServiceV2)
            throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public void delete(String resourceName, String userName, ConfigMBean configMBean) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }
}
