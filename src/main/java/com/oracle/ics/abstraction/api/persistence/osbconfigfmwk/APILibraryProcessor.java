/*
 * Persists API libraries in the configuration store. Each library is an API_LIBRARY resource named
 * code_version inside the tenant/resources/apilibrary folder chain. Each of create, update and
 * delete opens its own session, makes or locates the folder chain, applies one change and commits.
 * Each then passes the session name to ICSUtils.discardSession in a finally block, and logs and
 * rewraps any failure as ICSAbstractionException. The five-argument read queries a context with no
 * session by code and version keys and returns null when nothing matches; update and delete call
 * it first to confirm the library exists. The remaining overloads only throw METHOD_NOT_SUPPORTED,
 * and the APILIBRARY_REF field is overwritten by every write call on the instance.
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
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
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
 * The Class APILibraryProcessor.
 */
public class APILibraryProcessor implements ICSResourceProcessor
{
    
    /** The APILIBRARY ref. */
    private String APILIBRARY_REF;
    
    /** The Constant separator. */
    private static final String separator = "_";
    
    /**
     * Nothing is set up at construction, so APILIBRARY_REF stays null until a create, update or
     * delete call reaches the line that assigns it.
     */
    public APILibraryProcessor()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSResourceProcessor.create(com.oracle.ics.abstraction
     * .api.common.resources.ICSResource, java.lang.String, com.bea.wli.config.session.impl.SessionManager,
     * com.bea.wli.config.ConfigService)
     */
    @Override
    public ICSResource create(ICSResource icsResource, String userName, SessionManager sessionManagerV2,
                                         ConfigService configServiceV2) throws ICSAbstractionException
    {
        // sessionName starts null and is assigned only once the session name is built, and the
        // finally block passes whatever value it holds at that point to discardSession.
        String sessionName = null;
        SessionedTask sessionedTask = null;
        // The cast runs outside the try, so a resource of another type fails with an unwrapped
        // ClassCastException, while a null resource passes the cast and is rejected inside the
        // try.
        APILibrary apiLibrary = (APILibrary) icsResource;
        Diag.ABSTRACTION_API.info("Creating APILibrary", new Object[0]);
        // The list carries one task, the create-or-update of this library, and is handed to
        // SessionedTask.doExecute as a batch.
        List<SessionedTask> sessList = new ArrayList<SessionedTask>();
        try
        {
            // The session name is the user name followed by a generated UUID, so two writes by the
            // same user get separate sessions.
            sessionName = userName + ICSUtils.generateUUID();
            sessionManagerV2.createSession(sessionName, false);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, new Object[] { sessionName });
            // get the ConfigObj MBean of the session
            ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(sessionName).getConfigMBean();
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION,
                                                   new Object[] { configMBeanV2 });
            // This null check runs after the session is opened, so a null resource still leaves a
            // session for the finally block. Like every exception thrown in this try, it is caught
            // below and rewrapped.
            if (apiLibrary == null)
            {
                throw new ICSAbstractionException(
                                                                   AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                                                                                                                     .getString(AbstractionAPIMessageKeys.RESOURCE_NULL.toString()),
                                                                   AbstractionAPIMessageKeys.RESOURCE_NULL.toString());
            }
            // The three folder levels are created only when missing and in parent-to-child order,
            // because each folder ref is built from its parent's ref. After each creation the ref
            // is rebuilt with the same arguments.
            Ref tenantRef = Ref.makeProjectRef("tenant");
            if (!configMBeanV2.projectExists("tenant"))
            {
                configMBeanV2.createProject("tenant", "This is for TENANT folder");
                tenantRef = Ref.makeProjectRef("tenant");
            }
            Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
            if (!configMBeanV2.exists(resourcesRef))
            {
                configMBeanV2.createFolder(tenantRef, "resources", "This Folder is for resources");
                resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
            }
            Ref rootPropertiesRef = Ref.makeFolderRef(resourcesRef, "apilibrary");
            if (!configMBeanV2.exists(rootPropertiesRef))
            {
                configMBeanV2.createFolder(resourcesRef, "apilibrary", "This Folder is for APILIBRARY");
                rootPropertiesRef = Ref.makeFolderRef(resourcesRef, "apilibrary");
            }
            // Code and version are checked only after any missing folders were created in the
            // session. A failure here throws before the commit, so those folders are never
            // committed.
            if (apiLibrary.getCode() == null || apiLibrary.getCode().isEmpty())
            {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_CODE_NULL,new Object[0]);

                throw new ICSAbstractionException(
                                                                   ICSUtils.getICSResourceMessage("APILIBRARYNAME_EMPTY"),
                                                                   AbstractionAPIMessageKeys.APILIBRARY_CODE_NULL.toString());
            }
            // A missing version reuses the APILIBRARYNAME_EMPTY message text and differs from a
            // missing code only in its key, APILIBRARY_VERSN_NULL.
            if (apiLibrary.getVersion() == null || apiLibrary.getVersion().isEmpty())
            {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_VERSN_NULL,new Object[0]);

                throw new ICSAbstractionException(
                                                                   ICSUtils.getICSResourceMessage("APILIBRARYNAME_EMPTY") ,
                                                                   AbstractionAPIMessageKeys.APILIBRARY_VERSN_NULL.toString());
            }
            // The resource name joins code and version with an underscore, e.g. code "ORDERS" and
            // version "1.0" give "ORDERS_1.0". It is kept in the instance field, so a later call
            // on this instance replaces it.
            APILIBRARY_REF = apiLibrary.getCode() + separator + apiLibrary.getVersion();
            // updateMethodTypes runs before getMethodTypes is read, and the result is parsed as an
            // int. A non-numeric value throws NumberFormatException, which the catch below wraps
            // like any other failure.
            apiLibrary.updateMethodTypes();
            int methods = Integer.parseInt(apiLibrary.getMethodTypes());
            // The persisted state follows the count: "3" gives CONFIGURED, while "0" or any
            // negative count gives INPROGRESS.
            if (methods>0) {
            	apiLibrary.setPersistedState(ICSResource.PersistedState.CONFIGURED);
            } else {
                apiLibrary.setPersistedState(ICSResource.PersistedState.INPROGRESS);
            }
            // The resource ref combines the API_LIBRARY type, the apilibrary folder and the
            // code_version name. update and delete build the same ref to reach this resource.
            Ref resourceRef = Ref.makeResourceRef(ResourceTypes.API_LIBRARY.toString(),
                                                               rootPropertiesRef, APILIBRARY_REF);
            sessList.add(new CreateOrUpdateResourceTask(resourceRef, apiLibrary));
            TaskDescription td = new TaskDescription("Task to create or update the APILIBRARY");
            // The single task runs inside the named session, and the commit below is reached only
            // if this call returns without throwing.
            SessionedTask.doExecute(configServiceV2, sessionName, true, sessList, td);
            // The commit is the only step that makes the change last. The finally block still
            // calls discardSession after a successful commit.
            sessionManagerV2.commitSession(sessionName, null, 660000L, null);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED,new Object[0]);
        }
        catch (Exception e)
        {
            // Every failure, including the validation exceptions thrown above, is logged under one
            // key and rethrown with the original exception as its cause.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,new Object[] { "APILIBRARY" });
            throw new ICSAbstractionException(e);
        }
        finally
        {
            // here to discard the session!
            ICSUtils.discardSession(sessionManagerV2, sessionName);
        }
        // Returns the caller's own object, now carrying the persisted state set above.
        return apiLibrary;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSResourceProcessor#create(com.oracle.ics.abstraction.api.
     * common.resources.ICSDvm, java.lang.String, com.bea.wli.config.mbeans.ConfigMBean)
     */
    @Override
    public ICSResource create(ICSDvm icsDvm, String userName, ConfigMBean configMBean) throws ICSAbstractionException
    {
        // This processor handles no ICSDvm input, so this overload always throws
        // METHOD_NOT_SUPPORTED.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                                           AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSResourceProcessor#update(com.oracle.ics.abstraction.api.
     * common.resources.ICSResource, java.lang.String, com.bea.wli.config.session.impl.SessionManager,
     * com.bea.wli.config.ConfigService, boolean)
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName, SessionManager sessionManagerV2,
                                         ConfigService configServiceV2, boolean token) throws ICSAbstractionException
    {

        String sessionName = null;
        Ref ref = null;
        ConfigMBean configMBean = null;
        // As in create, the cast happens before the try, so a wrong resource type escapes
        // unwrapped.
        APILibrary apiLibrary = (APILibrary) icsResource;
        try
        {
            // The existence check runs before any session is opened and goes through the lookup
            // that needs no session. That lookup rejects a null or blank code or version itself.
            icsResource = read(apiLibrary.getCode(), apiLibrary.getVersion(),userName,configServiceV2,token);
            // A null result covers both a missing folder level and no matching library. The
            // exception is thrown inside the try, so callers receive it wrapped by the catch
            // below.
            if(icsResource==null)
            {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_UPDT_NOTEXIST_INDENFIRES,
                                                        new Object[] { apiLibrary.getCode(), apiLibrary.getVersion() });
                 throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
                                                                                  "APILIBRARY_UPDT_NOTEXIST_INDENFIRES") +
                                                                                  apiLibrary.getCode() + " " + apiLibrary.getVersion(),
                                                              AbstractionAPIMessageKeys.APILIBRARY_UPDT_NOTEXIST_INDENFIRES.toString());

            }
            else
            {
            	// The empty branch lets a matching library through. A stored code or version that
            	// differs from the request is rejected with the same message and key as a missing
            	// library.
            	if((icsResource.getCode().equals(apiLibrary.getCode()))&&(icsResource.getVersion().equals(apiLibrary.getVersion())))
            	{
            		
                    
                }
            	else
                {
                	Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_UPDT_NOTEXIST_INDENFIRES,
                                                        new Object[] { apiLibrary.getCode(), apiLibrary.getVersion() });
                     throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
                                                                                      "APILIBRARY_UPDT_NOTEXIST_INDENFIRES") +
                                                                                      apiLibrary.getCode() + " " + apiLibrary.getVersion(),
                                                              AbstractionAPIMessageKeys.APILIBRARY_UPDT_NOTEXIST_INDENFIRES.toString());
                	
                }
            }
            			
            // Unlike create and delete, this session name is a bare random UUID without the user
            // name.
            sessionName = UUID.randomUUID().toString();
           sessionManagerV2.createSession(sessionName, false);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, new Object[] { sessionName });
            // get the ConfigObj MBean of the session
            configMBean = configServiceV2.getConfigContext(sessionName).getConfigMBean();
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION,
                                                   new Object[] { configMBean });

            // The folder chain is checked again inside the new session, and any level found
            // missing there is created before the resource update.
            Ref tenantRef = Ref.makeProjectRef("tenant");
            if (!configMBean.projectExists("tenant"))
            {
                configMBean.createProject("tenant", "This is for TENANT folder");
                tenantRef = Ref.makeProjectRef("tenant");
            }
            Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
            if (!configMBean.exists(resourcesRef))
            {
                configMBean.createFolder(tenantRef, "resources", "This Folder is for projects");
                resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
            }

            ref = Ref.makeFolderRef(resourcesRef, "apilibrary");
            if (!configMBean.exists(ref))
            {
                configMBean.createFolder(resourcesRef, "apilibrary", "This Folder is for ApiLibrary");
                ref = Ref.makeFolderRef(resourcesRef, "apilibrary");
            }
            // Same code_version naming as create, so the update targets the resource create stored
            // for this code and version.
            APILIBRARY_REF = apiLibrary.getCode() + separator + apiLibrary.getVersion();
            // The persisted state is recomputed from the current method types, so an update can
            // move a library between CONFIGURED and INPROGRESS.
            apiLibrary.updateMethodTypes();
            int methods = Integer.parseInt(apiLibrary.getMethodTypes());
            if (methods>0) {
            	apiLibrary.setPersistedState(ICSResource.PersistedState.CONFIGURED);
            } else {
                apiLibrary.setPersistedState(ICSResource.PersistedState.INPROGRESS);
            }
            Ref apiLibraryRef = Ref.makeResourceRef(ResourceTypes.API_LIBRARY.toString(),
                                                                 ref, APILIBRARY_REF);
            // These checks use isEmpty without trim, and run after the earlier lookup has already
            // rejected null or whitespace-only values.
            if (apiLibrary.getCode() == null || apiLibrary.getCode().isEmpty())
            {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_CODE_NULL,new Object[0]);

                throw new ICSAbstractionException(
                                                                   ICSUtils.getICSResourceMessage("APILIBRARYNAME_EMPTY"),
                                                                   AbstractionAPIMessageKeys.APILIBRARY_CODE_NULL.toString());
            }
            if (apiLibrary.getVersion() == null || apiLibrary.getVersion().isEmpty())
            {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_VERSN_NULL, new Object[0]);

                throw new ICSAbstractionException(
                                                                   ICSUtils.getICSResourceMessage("APILIBRARYNAME_EMPTY") ,
                                                                   AbstractionAPIMessageKeys.APILIBRARY_VERSN_NULL.toString());
            }
            // The update goes directly through the session's ConfigMBean rather than through a
            // CreateOrUpdateResourceTask as in create.
            configMBean.updateResource(apiLibraryRef, apiLibrary);
            // Commits with the same arguments as create and delete; the finally block still
            // discards the session by name afterwards.
            sessionManagerV2.commitSession(sessionName, null, 660000L, null);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, new Object[] { sessionName });
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_UPDATION_SUCESS_DSGNTME,
                                                   new Object[0]);

        }
        catch (Exception exception)

        {
            // Failures here are logged with no arguments, unlike create, which adds the resource
            // label.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,new Object[0]);
            throw new ICSAbstractionException(exception);
        }
        finally
        {
            // here to discard the session!
            ICSUtils.discardSession(sessionManagerV2, sessionName);
        }
        // Returns the caller's object, not the copy read back from the store.
        return apiLibrary;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSResourceProcessor#update(com.oracle.ics.abstraction.api.
     * common.resources.ICSDvm, java.lang.String, java.lang.String, com.bea.wli.config.session.impl.SessionManager,
     * com.bea.wli.config.ConfigService)
     */
    @Override
    public ICSResource update(ICSDvm icsdvm, String dvmName, String userName, SessionManager sessionManagerV2,
                                         ConfigService configServiceV2) throws ICSAbstractionException

    {
        // This processor does not update DVMs and always throws METHOD_NOT_SUPPORTED.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                                           AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSResourceProcessor#read(java.lang.String,
     * java.util.UUID, java.lang.String, com.bea.wli.config.ConfigService)
     */
    @Override
    public ICSResource read(String appInstanceCode, UUID uuid, String userName, ConfigService configServiceV2)
                                   throws ICSAbstractionException
    {
        // Lookup by application instance code and UUID is not supported here.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                                           AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSResourceProcessor#read(java.util.UUID,
     * java.lang.String, java.lang.String, com.bea.wli.config.ConfigService)
     */
    @Override
    public ICSResource read(UUID uuid, String appTypeName, String userName, ConfigService configServiceV2)
                                   throws ICSAbstractionException
    {
        // Lookup by UUID and application type name is not supported here.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                                           AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSResourceProcessor#read(java.lang.String,
     * java.lang.String, com.bea.wli.config.ConfigService)
     */
    @Override
    public ICSResource read(String resourceName, String userName, ConfigService configServiceV2)
                                   throws ICSAbstractionException
    {
        // Lookup by a single resource name is not supported; libraries are found only by code and
        // version.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                                           AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * Read.
     * 
     * @param apiLibraryCode
     *            the api library code
     * @param apiLibraryVersion
     *            the api library version
     * @param userName
     *            the user name
     * @param configServiceV2
     *            the config service v2
     * @param token
     *            the token
     * @return the iCS resource
     * @throws ICSAbstractionException
     *             the iCS abstraction exception
     */
    @Override
    public ICSResource read(String apiLibraryCode, String apiLibraryVersion, String userName, ConfigService configServiceV2,boolean token)
                                   throws ICSAbstractionException
    {
        // apiLibrary stays null unless the query below returns at least one match, and null is
        // what callers get for not found.
        APILibrary apiLibrary = null;
        Ref ref = null;
        ConfigMBean configMBean = null;
        try
        {
           

            // Values are trimmed before the check, so a whitespace-only code such as "  " is
            // rejected like null.
            if (apiLibraryCode == null || apiLibraryCode.trim().isEmpty())
            {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_CODE_NULL,new Object[0]);

                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARYNAME_EMPTY") ,
                                                                   AbstractionAPIMessageKeys.APILIBRARY_CODE_NULL.toString());

            }
            if (apiLibraryVersion == null || apiLibraryVersion.trim().isEmpty())
            {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_VERSN_NULL,new Object[0]);

                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARYNAME_EMPTY") ,
                                                                   AbstractionAPIMessageKeys.APILIBRARY_VERSN_NULL.toString());

            }
            // The context is requested with a null session name, so no session is opened and
            // nothing needs discarding on any path.
            configMBean = configServiceV2.getConfigContext(null).getConfigMBean();
            Ref tenantRef = Ref.makeProjectRef("tenant");
            // Each missing folder level logs a warning and returns null rather than throwing,
            // which update and delete then turn into their own errors.
            if (!configMBean.projectExists("tenant"))
            {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST,new Object[0]);
                return null;
            }
            Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
            if (!configMBean.exists(resourcesRef))
            {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST,new Object[0]);
                return null;
            }
            ref = Ref.makeFolderRef(resourcesRef, "apilibrary");
            if (!configMBean.exists(ref))
            {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST,new Object[0]);
                return null;
            }
            // The lookup uses the code and version search keys of the API_LIBRARY type, not the
            // code_version resource name that the write methods build.
            ResourceQuery resQuery = new ResourceQuery(ResourceTypes.API_LIBRARY.toString());
            resQuery.addKeySearch("code", apiLibraryCode);
            resQuery.addKeySearch("version", apiLibraryVersion);
            Set<Ref> refSet = configMBean.getResources(resQuery);
            // An empty result only logs a warning with "code, version" as its argument, and
            // apiLibrary stays null.
            if (refSet.size() == 0)
            {
                Diag.ABSTRACTION_API.warning(
                                                      AbstractionAPIMessageKeys.PROJ_RESRCE_DOESNT_EXIST,
                                                      new Object[] { apiLibraryCode + ", " + apiLibraryVersion });
            }
            else
            {
                // Each match overwrites apiLibrary, so when several refs match, the one last in
                // the set's iteration order is returned.
                for (Iterator<Ref> it = refSet.iterator(); it.hasNext();)
                {
                    Ref ref1 = it.next();
                    // The stored data is cast straight to APILibrary.
                    apiLibrary = (APILibrary) configMBean.getResourceData(ref1);

                }
            }

        }
        catch (ICSResourceNotFoundException ex)

        {
            // Only these two checked exceptions are wrapped here. The ICSAbstractionException from
            // the input checks and any runtime exception leave the method as thrown.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR,new Object[0]);
            throw new ICSAbstractionException(ex);
        }

        catch (ValidationException ex)
        {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR,new Object[0]);
            throw new ICSAbstractionException(ex);
        }

        // Returns the library found, or null when a folder or match is missing.
        return apiLibrary;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSResourceProcessor#delete(java.lang.String,
     * java.lang.String, com.bea.wli.config.session.impl.SessionManager, com.bea.wli.config.ConfigService)
     */
    @Override
    public void delete(String resourceName, String userName, SessionManager sessionManagerV2,
                                  ConfigService configServiceV2) throws ICSAbstractionException
    {
        // Deletion by a single resource name is not supported; only the code-and-version overload
        // deletes.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                                           AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSResourceProcessor#delete(java.lang.String,
     * java.util.UUID, java.lang.String, com.bea.wli.config.session.impl.SessionManager, com.bea.wli.config.ConfigService)
     */
    @Override
    public void delete(String appInstanceCode, UUID uuid, String userName, SessionManager sessionManagerV2,
                                  ConfigService configServiceV2) throws ICSAbstractionException
    {
        // Deletion by application instance code and UUID is not supported here.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                                           AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSResourceProcessor#delete(java.util.UUID,
     * java.lang.String, java.lang.String, com.bea.wli.config.session.impl.SessionManager, com.bea.wli.config.ConfigService)
     */
    @Override
    public void delete(UUID uuid, String appTypeName, String userName, SessionManager sessionManagerV2,
                                  ConfigService configServiceV2) throws ICSAbstractionException
    {
        // Deletion by UUID and application type name is not supported here.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                                           AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * Delete.
     * 
     * @param apiLibraryCode
     *            the api library code
     * @param apiLibraryVersion
     *            the api library version
     * @param userName
     *            the user name
     * @param sessionManagerV2
     *            the session manager v2
     * @param configServiceV2
     *            the config service v2
     * @throws ICSAbstractionException
     *             the iCS abstraction exception
     */
    @Override
    public void delete(String apiLibraryCode, String apiLibraryVersion, String userName,
                                  SessionManager sessionManagerV2, ConfigService configServiceV2)
                                  throws ICSAbstractionException
    {

        // sessionName stays null until the session name is built, and icsResource holds the lookup
        // result used to confirm the library exists.
        String sessionName = null;
        ICSResource icsResource = null;
        try
        {
            // These are the same trimmed checks that read applies, made here before read is
            // called.
            if (apiLibraryCode == null || apiLibraryCode.trim().isEmpty())
            {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_CODE_NULL,new Object[0]);

                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARYNAME_EMPTY") ,
                                                                   AbstractionAPIMessageKeys.APILIBRARY_CODE_NULL.toString());

            }
            if (apiLibraryVersion == null || apiLibraryVersion.trim().isEmpty())
            {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_VERSN_NULL,new Object[0]);

                throw new ICSAbstractionException(
                                                                   ICSUtils.getICSResourceMessage("APILIBRARYNAME_EMPTY") ,
                                                                   AbstractionAPIMessageKeys.APILIBRARY_VERSN_NULL.toString());

            }

            // read never uses its token argument, so passing false does not change the lookup.
            icsResource = read(apiLibraryCode, apiLibraryVersion, userName, configServiceV2,false);
            // Unlike read, a missing library is an error here. It is thrown inside the try, so the
            // caller receives it wrapped by the catch below.
            if (icsResource == null)
            {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST,new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_NOTEXIST"),
                                                                   AbstractionAPIMessageKeys.RESOURCE_NOTEXIST.toString());
            }
            else
            {
                // A match passes through the empty branch. A mismatch is rejected with the
                // APILIBRARY_DELETE_WITH_IDENTIFIERS message followed by "code, version".
                if(icsResource.getCode().equals(apiLibraryCode )&&icsResource.getVersion().equals(apiLibraryVersion))
                {
                    
                }
                else
                {
                	Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_DELETE_WITH_IDENTIFIERS,
                                                        new Object[] { apiLibraryCode + ", " + apiLibraryVersion });
                    throw new ICSAbstractionException(
                                                                       ICSUtils.getICSResourceMessage("APILIBRARY_DELETE_WITH_IDENTIFIERS") +
                                                                       apiLibraryCode + ", " + apiLibraryVersion,
                                                                       AbstractionAPIMessageKeys.APILIBRARY_DELETE_WITH_IDENTIFIERS.toString());
                	
                }
            }

            // The session name is the user name plus a generated UUID, as in create.
            sessionName = userName + ICSUtils.generateUUID();
            sessionManagerV2.createSession(sessionName, false);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, new Object[] { sessionName });
            // get the ConfigObj MBean of the session
            ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(sessionName).getConfigMBean();
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION,
                                                   new Object[] { configMBeanV2 });

            // The folder refs are built without existence checks, because read returned a library
            // only after finding all three folders.
            final Ref tenantRef = Ref.makeProjectRef("tenant");
            final Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
            final Ref ref = Ref.makeFolderRef(resourcesRef, "apilibrary");
            // e.g. code "ORDERS" and version "1.0" give "ORDERS_1.0", the same name create and
            // update use.
            APILIBRARY_REF = apiLibraryCode + separator + apiLibraryVersion;
            final Ref resRef = Ref.makeResourceRef(ResourceTypes.API_LIBRARY.toString(), ref,
                                                                APILIBRARY_REF);
            // The resource is deleted by its code_version name, not by the ref that read's key
            // query returned.
            configMBeanV2.deleteResource(resRef);
            // The deletion lasts only once this commit succeeds; any earlier exception skips it.
            sessionManagerV2.commitSession(sessionName, null, 660000L, null);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, new Object[] { sessionName });

        }

        catch (Exception e)

        {
            // The log argument is the instance field. If this call fails before assigning it, the
            // value logged comes from an earlier call on this instance, or is null.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DELETE_ERROR,new Object[] { APILIBRARY_REF });
            throw new ICSAbstractionException(e);
        }

        finally
        {
            // here to discard the session!
            ICSUtils.discardSession(sessionManagerV2, sessionName);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSResourceProcessor#delete(java.lang.String,
     * java.lang.String, com.bea.wli.config.mbeans.ConfigMBean)
     */
    @Override
    public void delete(String resourceName, String userName, ConfigMBean configMBean) throws ICSAbstractionException

    {
        // Deletion through a caller-supplied ConfigMBean is not supported and always throws
        // METHOD_NOT_SUPPORTED.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                                           AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }
}
