/*
 * Stores generic resources in a configuration repository under the folder path tenant / resources
 * / icsgenericresource, keyed by resource name. Create, update and delete each open their own
 * uniquely named session, change the resource through that session's config MBean and commit it.
 * Each of these three passes its session name to ICSUtils.discardSession in a finally block,
 * whether the work succeeded or failed. Read uses the config context obtained with a null session
 * name and returns null when any folder on the path is missing. Delete first calls that read and
 * refuses to go on if nothing is found; every other interface overload throws a
 * method-not-supported exception.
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
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Processor for the generic resource type; only the first create, the first update, the first read
 * and the first delete overloads do real work.
 */
public class ICSGenericResourceProcessor
  implements ICSResourceProcessor
{
  @Override
  public ICSResource create(ICSResource icrResource, String sessionName, SessionManager sessionManagerV2, ConfigService configServiceV2)
    throws ICSAbstractionException
  {
    // Stays null until the session name is built, so a failure before then hands null to
    // discardSession in the finally block.
    String sessName = null;
    SessionedTask sessionedTask = null;
    // The cast sits outside the try, so a resource of another type fails with an unwrapped
    // ClassCastException and no session is opened.
    ICSGenericResource genericResource = (ICSGenericResource)icrResource;
    Diag.ABSTRACTION_API.info("Creating  ICSGenericResource", new Object[0]);
    List<SessionedTask> sessList = new ArrayList();
    try
    {
      // Appending a generated UUID to the caller's name keeps concurrent creates that share a
      // sessionName from colliding on one session.
      sessName = sessionName + ICSUtils.generateUUID();
      sessionManagerV2.createSession(sessName, false);
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, new Object[] { sessName });
      ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(sessName).getConfigMBean();
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION, new Object[] { configMBeanV2 });
      // The null check runs after the session exists; its exception is caught below, wrapped again
      // in a new ICSAbstractionException, and the session is still discarded.
      if (genericResource == null) {
        throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.RESOURCE_NULL.toString()), AbstractionAPIMessageKeys.RESOURCE_NULL.toString());
      }
      // Each level of the folder chain is created only when absent, so the first create on an
      // empty repository builds tenant, then resources, then icsgenericresource, in that order,
      // because each folder needs its parent.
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
      Ref rootPropertiesRef = Ref.makeFolderRef(resourcesRef, "icsgenericresource");
      if (!configMBeanV2.exists(rootPropertiesRef))
      {
        configMBeanV2.createFolder(resourcesRef, "icsgenericresource", "This Folder is for ICS GENERIC RESOURCE");
        rootPropertiesRef = Ref.makeFolderRef(resourcesRef, "icsgenericresource");
      }
      // The resource is addressed by its own name inside the folder, and the task is
      // create-or-update, so a second create with the same name replaces the stored data instead
      // of failing.
      Ref resourceRef = Ref.makeResourceRef(ResourceTypes.ICS_GENERICRESOURCE.toString(), rootPropertiesRef, genericResource.getName());
      sessList.add(new CreateOrUpdateResourceTask(resourceRef, genericResource));
      TaskDescription td = new TaskDescription("Task to create or update the ICS GENERIC RESOURCE");
      SessionedTask.doExecute(configServiceV2, sessName, true, sessList, td);
      
      // Only after this commit are the task's changes applied outside the session; an exception
      // from doExecute skips the commit entirely.
      sessionManagerV2.commitSession(sessName, null, 660000L, null);
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, new Object[] { "" });
    }
    catch (Exception e)
    {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, new Object[] { "ICSGenericResource" });
      // Every failure in the block, including the null-resource case, leaves as an
      // ICSAbstractionException wrapping the original cause.
      throw new ICSAbstractionException(e);
    }
    finally
    {
      ICSUtils.discardSession(sessionManagerV2, sessName);
    }
    // Returns the same instance it was given, not a copy read back from the repository.
    return genericResource;
  }
  
  /**
   * Looks up a generic resource by name and returns it, or null when the folder path is missing or
   * no stored name matches.
   */
  public ICSResource read(String urn, String sessionName, ConfigService configServiceV2)
    throws ICSAbstractionException
  {
    ICSGenericResource icsGenericResource = null;
    ICSGenericResource tempICSGenericResource = null;
    Ref ref = null;
    Ref resourcesRef = null;
    Ref tenantRef = null;
    ConfigMBean configMBean = null;
    Set<Ref> resourceRefSet = null;
    try
    {
      // A null session name gives the config context used here, so uncommitted session changes are
      // not the source of this read.
      configMBean = configServiceV2.getConfigContext(null).getConfigMBean();
      tenantRef = Ref.makeProjectRef("tenant");
      // A missing level yields null with a warning instead of an exception; delete depends on that
      // null to report a missing resource.
      if (!configMBean.projectExists("tenant"))
      {
        Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST, new Object[0]);
        return null;
      }
      resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
      if (!configMBean.exists(resourcesRef))
      {
        Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST, new Object[0]);
        return null;
      }
      ref = Ref.makeFolderRef(resourcesRef, "icsgenericresource");
      if (!configMBean.exists(ref))
      {
        Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST, new Object[0]);
        return null;
      }
      Ref.makeResourceRef(ResourceTypes.ICS_GENERICRESOURCE
        .toString(), ref, urn);
      // Existence is checked through the design-time store using the caller's sessionName; a null
      // or empty urn throws from isResourceExist before any query runs.
      if (isResourceExist(urn, sessionName)) {
        // The query selects every resource of the generic type, not just those in the
        // icsgenericresource folder, and the loop keeps the first whose name equals urn ignoring
        // case. For example, urn "orders" matches a stored "Orders". With no match the method
        // returns null.
        ResourceQuery resourceQuery = new ResourceQuery(ResourceTypes.ICS_GENERICRESOURCE.toString());
        resourceRefSet = configMBean.getResources(resourceQuery);
        for (Ref ref1 : resourceRefSet)
        {
          tempICSGenericResource = (ICSGenericResource)configMBean.getResourceData(ref1);
          if (urn.equalsIgnoreCase(tempICSGenericResource.getName()))
          {
            icsGenericResource = tempICSGenericResource;
            break;
          }
        }
      } else {
        Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.DVM_READ_FAILD_DOESNOT_EXIST, new Object[] { urn });
      }
    }
    catch (ICSResourceNotFoundException|ValidationException ex)
    {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR, new Object[] { urn });
      throw new ICSAbstractionException(ex);
    }
    return icsGenericResource;
  }
  
  /**
   * Overload kept for the interface; always throws method-not-supported.
   */
  public ICSResource create(ICSDvm run, String sessionName, ConfigMBean configServiceV2)
    throws ICSAbstractionException
  {
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }
  
  /**
   * Writes new data over a generic resource of the same name in its own session and returns the
   * instance it was given.
   */
  public ICSResource update(ICSResource genericResourceNew, String sessionName, SessionManager sessionManagerV2, ConfigService configServiceV2, boolean token)
    throws ICSAbstractionException
  {
    // The session name is a bare random UUID and, unlike create and delete, does not include the
    // caller's sessionName.
    String session = UUID.randomUUID().toString();
    Ref ref = null;
    Ref resourcesRef = null;
    Ref tenantRef = null;
    Ref nameRef = null;
    ConfigMBean configMBean = null;
    ICSGenericResource genericResource = (ICSGenericResource)genericResourceNew;
    // Read outside the try, so a null argument fails with an unwrapped NullPointerException and
    // the session is never created.
    String name = genericResourceNew.getName();
    try
    {
      sessionManagerV2.createSession(session, false);
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, new Object[] { session });
      configMBean = configServiceV2.getConfigContext(session).getConfigMBean();
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION, new Object[] { configMBean });
      tenantRef = Ref.makeProjectRef("tenant");
      // Missing folders are created just as in create, so an update against an empty repository
      // still builds the full path before writing.
      if (!configMBean.projectExists("tenant"))
      {
        configMBean.createProject("tenant", "This is for TENANT folder");
        tenantRef = Ref.makeProjectRef("tenant");
      }
      resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
      if (!configMBean.exists(resourcesRef))
      {
        configMBean.createFolder(tenantRef, "resources", "This Folder is for projects");
        resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
      }
      ref = Ref.makeFolderRef(resourcesRef, "icsgenericresource");
      if (!configMBean.exists(ref))
      {
        configMBean.createFolder(resourcesRef, "icsgenericresource", "This Folder is for Generic Resource");
        ref = Ref.makeFolderRef(resourcesRef, "icsgenericresource");
      }
      nameRef = Ref.makeResourceRef(ResourceTypes.ICS_GENERICRESOURCE.toString(), ref, genericResourceNew.getName());
      // The resource is written directly through the MBean with updateResource, not through a
      // create-or-update task as in create.
      configMBean.updateResource(nameRef, genericResource);
      sessionManagerV2.commitSession(session, null, 660000L, null);
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, new Object[] { session });
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_UPDATION_SUCESS_DSGNTME, new Object[] { genericResource.getName() });
    }
    catch (Exception exception)
    {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, new Object[] { name });
      throw new ICSAbstractionException(exception);
    }
    finally
    {
      ICSUtils.discardSession(sessionManagerV2, session);
    }
    return genericResource;
  }
  
  /**
   * Deletes the named generic resource after confirming through read that it exists.
   */
  public void delete(String urn, String sessionName, SessionManager sessionManagerV2, ConfigService configServiceV2)
    throws ICSAbstractionException
  {
    String sessId = null;
    Ref resRef = null;
    Ref ref = null;
    Ref resourcesRef = null;
    Ref tenantRef = null;
    ICSResource icsResource = null;
    try
    {
      // This read goes through the null-session context, before the delete session is opened; when
      // it returns null the thrown exception is wrapped by the catch below, and discardSession
      // receives a null sessId.
      icsResource = read(urn, sessionName, configServiceV2);
      if (icsResource == null)
      {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST, new Object[0]);
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_NOTEXIST"),AbstractionAPIMessageKeys.RESOURCE_NOTEXIST.toString());
      }
      sessId = sessionName + ICSUtils.generateUUID();
      sessionManagerV2.createSession(sessId, false);
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, new Object[] { sessId });
      ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(sessId).getConfigMBean();
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION, new Object[] { configMBeanV2 });
      // The refs are built without existence checks because the earlier read already returned null
      // if any folder were missing.
      tenantRef = Ref.makeProjectRef("tenant");
      resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
      ref = Ref.makeFolderRef(resourcesRef, "icsgenericresource");
      resRef = Ref.makeResourceRef(ResourceTypes.ICS_GENERICRESOURCE.toString(), ref, urn);
      // The name given as urn must match the stored resource name exactly here, whereas read
      // matched it ignoring case.
      configMBeanV2.deleteResource(resRef);
      sessionManagerV2.commitSession(sessId, null, 660000L, null);
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, new Object[] { sessId });
    }
    catch (Exception e)
    {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DELETE_ERROR, new Object[] { urn });
      throw new ICSAbstractionException(e);
    }
    finally
    {
      ICSUtils.discardSession(sessionManagerV2, sessId);
    }
  }
  
  /**
   * Rejects a null or empty name with a resource-null exception, otherwise asks the design-time
   * store whether a generic resource with that name exists in the given session.
   */
  private boolean isResourceExist(String genericResourceCode, String sessionName)
    throws ICSAbstractionException
  {
    if ((null == genericResourceCode) || (genericResourceCode.isEmpty())) {
      throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.RESOURCE_NULL.toString()), AbstractionAPIMessageKeys.RESOURCE_NULL.toString());
    }
    return ICSStoreFactory.getICSStoreV2("DESIGNTIME").resourceExists(genericResourceCode, ResourceTypes.ICS_GENERICRESOURCE.toString(), sessionName);
  }
  
  /**
   * This and the overloads that follow all reject their call with a method-not-supported
   * exception.
   */
  public void delete(String resourceName, String sessionName, ConfigMBean configMBean)
    throws ICSAbstractionException
  {
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }
  
  public ICSResource update(ICSDvm icsdvm, String resourceName, String sessionName, SessionManager sessionManagerV2, ConfigService configServiceV2)
    throws ICSAbstractionException
  {
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }
  
  /**
   * Version-based reads are not offered for generic resources; callers must use the name-based
   * read.
   */
  public ICSResource read(String projectCode, String version, String sessionName, ConfigService configServiceV2, boolean liveData)
    throws ICSAbstractionException
  {
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }
  
  public ICSResource read(String instName, UUID mUUID, String sesssId, ConfigService configServiceV2)
    throws ICSAbstractionException
  {
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }
  
  public ICSResource read(UUID mUUID, String appTypeName, String sesssId, ConfigService configServiceV2)
    throws ICSAbstractionException
  {
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }
  
  public void delete(String code, String version, String sessionName, SessionManager sessionManagerV2, ConfigService configServiceV2)
    throws ICSAbstractionException
  {
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }
  
  public void delete(String instName, UUID mInstUUID, String sesssId, SessionManager sessionManagerV2, ConfigService configServiceV2)
    throws ICSAbstractionException
  {
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }
  
  public void delete(UUID mInstUUID, String appTypeName, String sesssId, SessionManager sessionManagerV2, ConfigService configServiceV2)
    throws ICSAbstractionException
  {
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }
}
