/*
 * Stores, updates, deletes and reads ICSResourceInfo objects as ICS_RESINFO resources in the
 * configuration framework. Each one lives at tenant/resourcesinfo/<type folder>/<name>, and the
 * type folder is picked from the info's resource type string. Each write method opens its own
 * session named by a random UUID, creates any missing project or folder on that path inside it,
 * makes its change through that session's ConfigMBean and commits. updateResourceInfo with a new
 * name reuses deleteResourceInfo and createResourceInfo, which run in sessions of their own. The
 * read methods use the config context for a null session name and build refs through
 * getRefForResourceInfo. Failures are logged through Diag and rethrown as ICSAbstractionException,
 * keeping an existing exception type and classifying anything else as SYSTEM.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.component.CreateException;
import com.bea.wli.config.component.NotFoundException;
import com.bea.wli.config.component.ValidationException;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.resource.ResourceQuery;
import com.bea.wli.config.session.SessionConflictException;
import com.bea.wli.config.session.impl.SessionManager;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.ICSSessionConflictException;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Each public method takes the SessionManager and ConfigService it works with as arguments, and
 * each write opens and commits its own session, so callers need no setup between calls.
 */
public class ICSResourceInfoProcessor {

  /**
   * Written by createProject with the ref of the project it creates; the public methods each
   * declare a local projectRef that shadows this field.
   */
  private Ref projectRef;

  public ICSResourceInfoProcessor() {
    super();
  }
//===================================== CREATE RESOURCEINFO =====================================
  public void createResourceInfo(ICSResourceInfo icsResourceInfo, String userName, SessionManager sessionManagerV2, ConfigService configServiceV2) throws ICSAbstractionException {

    // The session name is a fresh random UUID, so this call gets a session of its own; the same
    // name is committed at the end and handed to discardSession in the finally block.
    String sessionName = UUID.randomUUID().toString();
    Ref folderRef = null;
    Ref projectRef = null;
    Ref resourceRef = null;
    Ref resourceFolderRef = null;

    try {
      // The session must exist before getConfigContext is asked for it, since the MBean below is
      // looked up by this session's name.
      sessionManagerV2.createSession(sessionName, false);
      // Every lookup and change below goes through this MBean, which is bound to the session named
      // above.
      ConfigMBean configMBeanV2 = (configServiceV2.getConfigContext(sessionName)).getConfigMBean();
      projectRef = Ref.makeProjectRef("tenant");
      // The tenant project is created on first use, because every resource info path starts there.
      if (!configMBeanV2.projectExists("tenant")) {
        try {
          createProject("tenant", "Tenant Project Folder", configMBeanV2);

        } catch (ICSAbstractionException e) {
          Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
          // createProject already classifies its failure as SYSTEM; rewrapping with
          // e.getExceptionType() keeps that type.
          throw new ICSAbstractionException(e).classify(e.getExceptionType());
        }
        projectRef = Ref.makeProjectRef("tenant");
      }
      // resourcesinfo is the shared parent folder; each resource type gets its own subfolder
      // beneath it.
      folderRef = Ref.makeFolderRef(projectRef, "resourcesinfo");
      if (!configMBeanV2.exists(folderRef)) {
        try {
          configMBeanV2.createFolder(projectRef, "resourcesinfo", "This Folder is for UserInfo Resources");
        } catch (ValidationException | CreateException e) {
          Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
          // A failed folder creation is reported as SYSTEM; it is logged here and logged again by
          // the ICSAbstractionException catch at the end of the method.
          throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        folderRef = Ref.makeFolderRef(projectRef, "resourcesinfo");
      }
      // The type string selects the subfolder. For example, type ICS_DVM with name Colors is
      // stored as an ICS_RESINFO resource named Colors in tenant/resourcesinfo/dvms. Every type
      // except API_LIBRARY is compared with equals, so its case must match exactly.
      if (icsResourceInfo.getResourceType().equals("ICS_ProjectV2")) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "projects");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          try {
            configMBeanV2.createFolder(folderRef, "projects", "This Folder is for UserInfo Resources");
          } catch (ValidationException | CreateException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
          }
          resourceFolderRef = Ref.makeFolderRef(folderRef, "projects");
        }
      } else if (icsResourceInfo.getResourceType().equals("ICS_DVM")) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "dvms");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          try {
            configMBeanV2.createFolder(folderRef, "dvms", "This Folder is for UserInfo Resources");
          } catch (ValidationException | CreateException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
          }
          resourceFolderRef = Ref.makeFolderRef(folderRef, "dvms");
        }
      } else if (icsResourceInfo.getResourceType().equals("ICS_AppType")) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "apptypes");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          try {
            configMBeanV2.createFolder(folderRef, "apptypes", "This Folder is for UserInfo Resources");
          } catch (ValidationException | CreateException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
          }
          resourceFolderRef = Ref.makeFolderRef(folderRef, "apptypes");
        }
      } else if (icsResourceInfo.getResourceType().equals("ICS_AppInstance")) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "appinstances");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          try {
            configMBeanV2.createFolder(folderRef, "appinstances", "This Folder is for UserInfo Resources");
          } catch (ValidationException | CreateException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
          }
          resourceFolderRef = Ref.makeFolderRef(folderRef, "appinstances");
        }
      } else if (icsResourceInfo.getResourceType().equals("ICS_NOTIFICATION_SETTINGS")) {

        resourceFolderRef = Ref.makeFolderRef(folderRef, "icsnotificationsettings");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          try {
            configMBeanV2.createFolder(folderRef, "icsnotificationsettings", "This Folder is for ics notification settings Resources");
          } catch (ValidationException | CreateException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
          }
          resourceFolderRef = Ref.makeFolderRef(folderRef, "icsnotificationsettings");
        }

      } else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_AgentDefinition.toString())) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "agentdefinitions");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          // Unlike the branches above, a ValidationException or CreateException here has no local
          // catch; it reaches the general Exception handler at the end and is classified as
          // SYSTEM.
          configMBeanV2.createFolder(folderRef, "agentdefinitions", "This Folder is for Agent Definition");
        }
      } else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_AgentInstance.toString())) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "agentinstances");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          // Same as the agent definition branch: a folder failure here reaches the general
          // handler.
          configMBeanV2.createFolder(folderRef, "agentinstances", "This Folder is for Agent Instances");
        }
      } else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_Schedule.toString())) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "schedules");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          // Same as the agent definition branch: a folder failure here reaches the general
          // handler.
          configMBeanV2.createFolder(folderRef, "schedules", "This Folder is for Schedule");
        }
      } else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_PROPERTIES.toString())) {

        resourceFolderRef = Ref.makeFolderRef(folderRef, "icsproperties");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          try {
            configMBeanV2.createFolder(folderRef, "icsproperties", "This Folder is for ics properties Resources");
          } catch (ValidationException | CreateException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
          }
          resourceFolderRef = Ref.makeFolderRef(folderRef, "icsproperties");
        }


      } else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_GENERICRESOURCE.toString())) {
          resourceFolderRef = Ref.makeFolderRef(folderRef, "icsgenericresource");
          if (!configMBeanV2.exists(resourceFolderRef)) {
            try {
              configMBeanV2.createFolder(folderRef, "icsgenericresource", "This Folder is for ICSGENERICRESOURCE");
            } catch (ValidationException | CreateException e) {
              Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
              throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
            }
            resourceFolderRef = Ref.makeFolderRef(folderRef, "icsgenericresource");
          }
      } else if (icsResourceInfo.getResourceType().equalsIgnoreCase(ResourceTypes.API_LIBRARY.toString())) {

              // API_LIBRARY is the one type matched with equalsIgnoreCase, so a type string that
              // differs from ResourceTypes.API_LIBRARY only in case still lands in apilibrary.
              resourceFolderRef = Ref.makeFolderRef(folderRef, "apilibrary");
              if (!configMBeanV2.exists(resourceFolderRef)) {
                try {
                  configMBeanV2.createFolder(folderRef, "apilibrary", "This folder is for APILIBRARY");
                } catch (ValidationException | CreateException e) {
                  Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
                  throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
                }
                resourceFolderRef = Ref.makeFolderRef(folderRef, "apilibrary");
              }

         }
       // The resource takes the info's own name inside the chosen type folder; if the type matched
       // none of the branches, resourceFolderRef is still null here.
       resourceRef = Ref.makeResourceRef("ICS_RESINFO", resourceFolderRef, icsResourceInfo.getName());
       // The whole ICSResourceInfo object is passed as the resource data for the new ref.
       configMBeanV2.createResource(resourceRef, icsResourceInfo);
       // The commit is the last step, so a failure at any earlier step throws before it and
       // nothing from this session is committed.
       sessionManagerV2.commitSession(sessionName, null, 660000L, null);
      } catch (SessionConflictException e) {
       // A commit conflict is rethrown as ICSSessionConflictException so callers can tell it apart
       // from other failures; this catch has to come before the generic Exception catch to take
       // effect.
       throw new ICSSessionConflictException(e);
      } catch (ICSAbstractionException e) {
       Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
       // Rewrapping keeps the message and the exception type, so a SYSTEM error from createProject
       // or from a folder creation stays SYSTEM.
       throw new ICSAbstractionException(e.getMessage(), e).classify(e.getExceptionType());
      } catch (Exception e) {
       Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
       // Any other failure becomes SYSTEM, including a folder failure from the branches that have
       // no local catch.
       throw new ICSAbstractionException(e.getMessage(), e).classify(ICSExceptionType.SYSTEM);
      } finally {
       // Runs after a successful commit as well as after any failure, so the UUID session is
       // always handed to discardSession before the method returns.
       ICSUtils.discardSession(sessionManagerV2, sessionName);
     }

  }


  //=============== UPDATE RESOURCEINFO ======================================================
  public void updateResourceInfo(ICSResourceInfo icsResourceInfo, String name, String userName, SessionManager sessionManagerV2, ConfigService configServiceV2) throws ICSAbstractionException {

    // With a null name the stored data is replaced in place. Otherwise name is the old name: the
    // resource stored under it is removed, and icsResourceInfo is stored under its own name.
    String sessionName = UUID.randomUUID().toString();
    Ref folderRef = null;
    Ref projectRef = null;
    Ref resourceRef = null;
    Ref resourceFolderRef = null;

    try {
      // Unlike createResourceInfo, this session is discarded only in the outer catch; a successful
      // run ends at commitSession.
      sessionManagerV2.createSession(sessionName, false);
      ConfigMBean configMBeanV2 = (configServiceV2.getConfigContext(sessionName)).getConfigMBean();
      projectRef = Ref.makeProjectRef("tenant");
      if (!configMBeanV2.projectExists("tenant")) {

        // Here the project and folder are created straight through the MBean with no local catch,
        // so a failure reaches the outer catch and is classified as SYSTEM.
        configMBeanV2.createProject("tenant", "This is for TENANT folder");
        projectRef = Ref.makeProjectRef("tenant");
      }
      folderRef = Ref.makeFolderRef(projectRef, "resourcesinfo");
      if (!configMBeanV2.exists(folderRef)) {

        configMBeanV2.createFolder(projectRef, "resourcesinfo", "This Folder is for projects");
        folderRef = Ref.makeFolderRef(projectRef, "resourcesinfo");
      }

      // icsResourceInfoV2 carries only the matched type and, on the rename path, the old name; it
      // is the key that deleteResourceInfo uses to find the resource to remove.
      ICSResourceInfo icsResourceInfoV2 = new ICSResourceInfo();
      // This uses the same type-to-subfolder mapping as createResourceInfo, except that
      // API_LIBRARY is compared with equals here. Each branch also copies the matched type into
      // icsResourceInfoV2.
      if (icsResourceInfo.getResourceType().equals("ICS_ProjectV2")) {
        icsResourceInfoV2.setResourceType("ICS_ProjectV2");
        resourceFolderRef = Ref.makeFolderRef(folderRef, "projects");
        if (!configMBeanV2.exists(resourceFolderRef)) {

          // Folder creation in these branches has no local catch; a failure surfaces through the
          // outer handler as SYSTEM.
          configMBeanV2.createFolder(folderRef, "projects", "This Folder is for projects");
          resourceFolderRef = Ref.makeFolderRef(folderRef, "projects");
        }
      } else if (icsResourceInfo.getResourceType().equals("ICS_DVM")) {
        icsResourceInfoV2.setResourceType("ICS_DVM");
        resourceFolderRef = Ref.makeFolderRef(folderRef, "dvms");
        if (!configMBeanV2.exists(resourceFolderRef)) {

          configMBeanV2.createFolder(folderRef, "dvms", "This Folder is for DVMs");
          resourceFolderRef = Ref.makeFolderRef(folderRef, "dvms");
        }
      } else if (icsResourceInfo.getResourceType().equals("ICS_AppType")) {
        icsResourceInfoV2.setResourceType("ICS_AppType");
        resourceFolderRef = Ref.makeFolderRef(folderRef, "apptypes");
        if (!configMBeanV2.exists(resourceFolderRef)) {

          configMBeanV2.createFolder(folderRef, "apptypes", "This Folder is for AppTypes");
          resourceFolderRef = Ref.makeFolderRef(folderRef, "apptypes");
        }
      } else if (icsResourceInfo.getResourceType().equals("ICS_AppInstance")) {
        icsResourceInfoV2.setResourceType("ICS_AppInstance");
        resourceFolderRef = Ref.makeFolderRef(folderRef, "appinstances");
        if (!configMBeanV2.exists(resourceFolderRef)) {

          configMBeanV2.createFolder(folderRef, "appinstances", "This Folder is for AppInstances");
          resourceFolderRef = Ref.makeFolderRef(folderRef, "appinstances");
        }
       } else if (icsResourceInfo.getResourceType().equals("ICS_NOTIFICATION_SETTINGS")) {
        icsResourceInfoV2.setResourceType("ICS_NOTIFICATION_SETTINGS");
        resourceFolderRef = Ref.makeFolderRef(folderRef, "icsnotificationsettings");
        if (!configMBeanV2.exists(resourceFolderRef)) {

          configMBeanV2.createFolder(folderRef, "icsnotificationsettings", "This Folder is for ics notification settings resource");
          resourceFolderRef = Ref.makeFolderRef(folderRef, "icsnotificationsettings");
        }
       }
      else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_AgentDefinition.toString())) {
        icsResourceInfoV2.setResourceType(ResourceTypes.ICS_AgentDefinition.toString());
        resourceFolderRef = Ref.makeFolderRef(folderRef, "agentdefinitions");
        if (!configMBeanV2.exists(resourceFolderRef)) {

          configMBeanV2.createFolder(folderRef, "agentdefinitions", "This Folder is for Agent Definition");
          resourceFolderRef = Ref.makeFolderRef(folderRef, "agentdefinitions");
        }
       }
      else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_AgentInstance.toString())) {
        icsResourceInfoV2.setResourceType(ResourceTypes.ICS_AgentInstance.toString());
        resourceFolderRef = Ref.makeFolderRef(folderRef, "agentinstances");
        if (!configMBeanV2.exists(resourceFolderRef)) {

          configMBeanV2.createFolder(folderRef, "agentinstances", "This Folder is for Agent Instances");
          resourceFolderRef = Ref.makeFolderRef(folderRef, "agentinstances");
        }
       }
      else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_Schedule.toString())) {
        icsResourceInfoV2.setResourceType(ResourceTypes.ICS_Schedule.toString());
        resourceFolderRef = Ref.makeFolderRef(folderRef, "schedules");
        if (!configMBeanV2.exists(resourceFolderRef)) {

          configMBeanV2.createFolder(folderRef, "schedules", "This Folder is for Schedule");
          resourceFolderRef = Ref.makeFolderRef(folderRef, "schedules");
        }
       }else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_PROPERTIES.toString())) {
         icsResourceInfoV2.setResourceType(ResourceTypes.ICS_PROPERTIES.toString());
         resourceFolderRef = Ref.makeFolderRef(folderRef, "icsproperties");
         if (!configMBeanV2.exists(resourceFolderRef)) {

           configMBeanV2.createFolder(folderRef, "icsproperties", "This Folder is for properties");
           resourceFolderRef = Ref.makeFolderRef(folderRef, "icsproperties");
         }
        }
      else if (icsResourceInfo.getResourceType().equals( ResourceTypes.ICS_GENERICRESOURCE.toString())) {
          icsResourceInfoV2.setResourceType( ResourceTypes.ICS_GENERICRESOURCE.toString());
          resourceFolderRef = Ref.makeFolderRef(folderRef, "icsgenericresource");
          if (!configMBeanV2.exists(resourceFolderRef)) {

            configMBeanV2.createFolder(folderRef, "icsgenericresource", "This Folder is for ICSGENERICRESOURCE");
            resourceFolderRef = Ref.makeFolderRef(folderRef, "icsgenericresource");
          }
         }
      else if (icsResourceInfo.getResourceType().equals(ResourceTypes.API_LIBRARY.toString())) {
              icsResourceInfoV2.setResourceType(ResourceTypes.API_LIBRARY.toString());
              resourceFolderRef = Ref.makeFolderRef(folderRef, "apilibrary");
              if (!configMBeanV2.exists(resourceFolderRef)) {
                try {
                  // Only the API_LIBRARY folder creation is caught locally and rethrown as SYSTEM.
                  configMBeanV2.createFolder(folderRef, "apilibrary", "This folder is for APILIBRARY");
                } catch (ValidationException | CreateException e) {
                  Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
                  throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
                }
                resourceFolderRef = Ref.makeFolderRef(folderRef, "apilibrary");
              }

         }



      if (name == null) {
        // The ref is built from icsResourceInfo's own name, so the resource must already be stored
        // under that name in the type folder.
        resourceRef = Ref.makeResourceRef("ICS_RESINFO", resourceFolderRef, icsResourceInfo.getName());

        // updateResource runs inside the outer session, so its change is committed only by
        // commitSession further down.
        configMBeanV2.updateResource(resourceRef, icsResourceInfo);
      } else {

        // Here the ref points at the resource under its old name. For example, name Old with
        // icsResourceInfo named New removes Old and stores New in the same type folder.
        resourceRef = Ref.makeResourceRef("ICS_RESINFO", resourceFolderRef, name);
        try {
          icsResourceInfoV2.setName(name);
          // The old data is read through the outer session before the delete, so it can be written
          // back if the create fails; it is null when nothing is stored under the old name.
          ICSResourceInfo oldResourceInfo = configMBeanV2.exists(resourceRef) ? (ICSResourceInfo) configMBeanV2.getResourceData(resourceRef) : null;
          // Delete and create the resource instead of renaming it
        	deleteResourceInfo(icsResourceInfoV2, userName, sessionManagerV2, configServiceV2);
        	// Delete and create each open, commit and discard their own session, independent of
        	// sessionName, so both are already committed when the outer commit below runs. If no
        	// resource has the old name, the delete throws and nothing is created. If the create
        	// fails, the old resource is created again.
        	try {
        	  createResourceInfo(icsResourceInfo, userName, sessionManagerV2, configServiceV2);
        	} catch (ICSAbstractionException createException) {
        	  if (oldResourceInfo != null) {
        	    // The restore is another createResourceInfo in its own session; if it also fails,
        	    // its exception propagates in place of createException.
        	    createResourceInfo(oldResourceInfo, userName, sessionManagerV2, configServiceV2);
        	  }
        	  // Rethrown after a successful restore, so the caller still sees the update as failed
        	  // even though the old resource is back.
        	  throw createException;
        	}
        } catch (ICSAbstractionException e) {
          Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
          // This wrap is caught again by the outer catch, so a failure on the rename path is
          // logged twice and wrapped twice, each time keeping its exception type.
          throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
          Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
          throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
      }
      // Commits the in-place update and any project or folder created in this session; on the
      // rename path the delete and create were already committed by their own sessions.
      sessionManagerV2.commitSession(sessionName, null, 660000L, null);
    } catch (Exception updateResourceInfoException) {
      // A SessionConflictException also lands here and is classified as SYSTEM, unlike in
      // createResourceInfo.
      Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(updateResourceInfoException));
      // The discard sits here, not in a finally block, so it runs only when something failed.
      ICSUtils.discardSession(sessionManagerV2, sessionName);
      if(updateResourceInfoException instanceof ICSAbstractionException)
        throw new ICSAbstractionException(updateResourceInfoException).classify(((ICSAbstractionException)updateResourceInfoException).getExceptionType());
      else
        throw new ICSAbstractionException(updateResourceInfoException).classify(ICSExceptionType.SYSTEM);
    }
  }

  //============================== DELETE RESOURCEINFO =======================================
  public void deleteResourceInfo(ICSResourceInfo icsResourceInfo, String userName, SessionManager sessionManagerV2, ConfigService configServiceV2) throws ICSAbstractionException, Exception {

    // Only the resource type and name of icsResourceInfo are read, which is why updateResourceInfo
    // can pass an object holding just those two. The session is committed on success and handed to
    // discardSession on every exit.
    String sessionName = UUID.randomUUID().toString();
    Ref folderRef = null;
    Ref projectRef = null;
    Ref resourceRef = null;
    Ref resourceFolderRef = null;

    try {
      sessionManagerV2.createSession(sessionName, false);
    ConfigMBean configMBeanV2 = (configServiceV2.getConfigContext(sessionName)).getConfigMBean();
      projectRef = Ref.makeProjectRef("tenant");
      // Missing project and folders are created even though a delete follows; they belong to the
      // same session and are committed only if the delete succeeds.
      if (!configMBeanV2.projectExists("tenant")) {
        try {
          createProject("tenant", "Tenant Project Folder", configMBeanV2);

        } catch (ICSAbstractionException e) {
          Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
          throw new ICSAbstractionException(e).classify(e.getExceptionType());
        }
        projectRef = Ref.makeProjectRef("tenant");
      }
      folderRef = Ref.makeFolderRef(projectRef, "resourcesinfo");
      if (!configMBeanV2.exists(folderRef)) {
        try {
          configMBeanV2.createFolder(projectRef, "resourcesinfo", "This Folder is for UserInfo Resources");
        } catch (ValidationException | CreateException e) {
          Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
          throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        folderRef = Ref.makeFolderRef(projectRef, "resourcesinfo");
      }

      if (icsResourceInfo.getResourceType().equals("ICS_ProjectV2")) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "projects");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          try {
            configMBeanV2.createFolder(folderRef, "projects", "This Folder is for UserInfo Resources");
          } catch (ValidationException | CreateException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
          }
          resourceFolderRef = Ref.makeFolderRef(folderRef, "projects");
        }
      } else if (icsResourceInfo.getResourceType().equals("ICS_DVM")) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "dvms");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          try {
            configMBeanV2.createFolder(folderRef, "dvms", "This Folder is for UserInfo Resources");
          } catch (ValidationException | CreateException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
          }
          resourceFolderRef = Ref.makeFolderRef(folderRef, "dvms");
        }
       } else if (icsResourceInfo.getResourceType().equals("ICS_AppType")) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "apptypes");
        if (!configMBeanV2.exists(resourceFolderRef)) {
             try {
               configMBeanV2.createFolder(folderRef, "apptypes", "This Folder is for UserInfo Resources");
             } catch (ValidationException | CreateException e) {
               Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
               throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
             }
          resourceFolderRef = Ref.makeFolderRef(folderRef, "apptypes");
        }
      } else if (icsResourceInfo.getResourceType().equals("ICS_AppInstance")) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "appinstances");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          try {
              configMBeanV2.createFolder(folderRef, "appinstances", "This Folder is for UserInfo Resources");
          } catch (ValidationException | CreateException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
          }
          resourceFolderRef = Ref.makeFolderRef(folderRef, "appinstances");
        }
      } else if (icsResourceInfo.getResourceType().equals("ICS_NOTIFICATION_SETTINGS")) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "icsnotificationsettings");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          try {
              configMBeanV2.createFolder(folderRef, "icsnotificationsettings", "This Folder is for ics notification settings Resources");
          } catch (ValidationException | CreateException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
          }
          resourceFolderRef = Ref.makeFolderRef(folderRef, "icsnotificationsettings");
        }
      } else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_AgentDefinition.toString())) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "agentdefinitions");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          // Folder failures in this and the next two branches have no local catch and reach the
          // general handler as SYSTEM.
          configMBeanV2.createFolder(folderRef, "agentdefinitions", "This Folder is for Agent Definition");
        }
      } else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_AgentInstance.toString())) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "agentinstances");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          configMBeanV2.createFolder(folderRef, "agentinstances", "This Folder is for Agent Instances");
        }
      } else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_Schedule.toString())) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "schedules");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          configMBeanV2.createFolder(folderRef, "schedules", "This Folder is for Schedule");
        }
      } else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_PROPERTIES.toString())) {

        resourceFolderRef = Ref.makeFolderRef(folderRef, "icsproperties");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          try {
            configMBeanV2.createFolder(folderRef, "icsproperties", "This Folder is for ics properties Resources");
          } catch (ValidationException | CreateException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
          }
          resourceFolderRef = Ref.makeFolderRef(folderRef, "icsproperties");
        }

      } else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_GENERICRESOURCE.toString())) {
        resourceFolderRef = Ref.makeFolderRef(folderRef, "icsgenericresource");
        if (!configMBeanV2.exists(resourceFolderRef)) {
          try {
            configMBeanV2.createFolder(folderRef, "icsgenericresource", "This Folder is for ICSGENERICRESOURCE");
          } catch (ValidationException | CreateException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
          }
          resourceFolderRef = Ref.makeFolderRef(folderRef, "icsgenericresource");
        }
      }else if (icsResourceInfo.getResourceType().equals(ResourceTypes.API_LIBRARY.toString())) {

              resourceFolderRef = Ref.makeFolderRef(folderRef, "apilibrary");
              if (!configMBeanV2.exists(resourceFolderRef)) {
                try {
                  configMBeanV2.createFolder(folderRef, "apilibrary", "This Folder is for APILIBRARY");
                } catch (ValidationException | CreateException e) {
                  Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
                  throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
                }
                resourceFolderRef = Ref.makeFolderRef(folderRef, "apilibrary");
              }

         }

      // The ref is built the same way as in createResourceInfo, so for the same type string and
      // name the delete targets what a create stored.
      resourceRef = Ref.makeResourceRef("ICS_RESINFO", resourceFolderRef, icsResourceInfo.getName());
      if (!configMBeanV2.exists(resourceRef)) {
        // A missing resource is reported before deleteResource is tried. This exception is thrown
        // without classify, so the rewrap below passes on whatever type it holds by default.
        throw new ICSAbstractionException (" Resource Dosen't Exists");
      } else {
        try {
          configMBeanV2.deleteResource(resourceRef);
        } catch (NotFoundException e)  {
          // A NotFoundException from the delete itself gets the same message and is classified as
          // SYSTEM.
          throw new ICSAbstractionException("Resource Dosen't Exists", e).classify(ICSExceptionType.SYSTEM);
        }
      }
      // The commit makes the delete permanent; when called from updateResourceInfo, this happens
      // before the create is attempted.
      sessionManagerV2.commitSession(sessionName, null, 660000L, null);
    }catch (ICSAbstractionException e) {
      Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
      // The ICSAbstractionException catch keeps the exception type; the next catch turns
      // everything else into SYSTEM.
      throw new ICSAbstractionException(e).classify(e.getExceptionType());
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    } finally {
      ICSUtils.discardSession(sessionManagerV2, sessionName);
    }
  }

  /**
   * Returns the stored info for the type and name in icsResourceInfo, or null when nothing
   * matches. No session is opened here, though getRefForResourceInfo may create missing folders in
   * sessions of its own.
   */
  public ICSResourceInfo readResourceInfo(ICSResourceInfo icsResourceInfo, String userName, SessionManager sessionManagerV2, ConfigService configServiceV2) throws ICSAbstractionException {
    Ref resourceRef = null;
    ICSResourceInfo resourceInfo = null;
    ICSResourceInfo tempICSResourceInfo ;
    ICSOSBDesignTimeStoreV2 designtimeStore ;
    try {
      // The config context is asked for with a null session name instead of a session opened by
      // this method.
      ConfigMBean configMBeanV2 = (configServiceV2.getConfigContext(null)).getConfigMBean();
      // The ref is computed for every type, so missing folders on the path get created even on a
      // read.
      resourceRef = getRefForResourceInfo(icsResourceInfo, sessionManagerV2, configServiceV2, configMBeanV2);
      // A new store object is built on each call; it is used only for the DVM existence check.
      designtimeStore = new ICSOSBDesignTimeStoreV2();
      // DVMs are matched by name, ignoring case, among all DVM resource infos
      if (icsResourceInfo.getResourceType().equals("ICS_DVM")) {
        // The full scan runs only when resourceExists answers true for the requested name, the
        // ICS_RESINFO type and userName; otherwise the method returns null for a DVM.
        if (designtimeStore.resourceExists(icsResourceInfo.getName(), "ICS_RESINFO", userName)) {
          try {
              ResourceQuery resourceInfoQuery = new ResourceQuery("ICS_RESINFO");
              // Lists every ICS_RESINFO resource across all folders and reads each one's data
              // until the first DVM match, so the cost grows with the total number of resource
              // infos.
              Set<Ref> resourceInfoSet = configMBeanV2.getResources(resourceInfoQuery);
              for(Iterator<Ref> it = resourceInfoSet.iterator(); it.hasNext(); ) {
                Ref ref = it.next();
                tempICSResourceInfo = (ICSResourceInfo) configMBeanV2.getResourceData(ref);
                // Type is compared exactly and name ignoring case: a request for colors returns
                // the DVM stored as Colors. If several names differ only in case, the first one in
                // the set's iteration order wins.
                if ("ICS_DVM".equals(tempICSResourceInfo.getResourceType()) && icsResourceInfo.getName().equalsIgnoreCase(tempICSResourceInfo.getName()))                    {
                  resourceInfo = tempICSResourceInfo;
                  break;
            }
              }
          } catch (NotFoundException e) {
            throw new ICSAbstractionException("Resource Dosen't Exists", e).classify(ICSExceptionType.SYSTEM);
          }
        }
      } else {
        // Other types are looked up only at the exact ref; a missing resource yields null rather
        // than an exception.
        if (configMBeanV2.exists(resourceRef)) {
          try {
            resourceInfo = (ICSResourceInfo) configMBeanV2.getResourceData(resourceRef);
          } catch (NotFoundException e) {
            throw new ICSAbstractionException("Resource Dosen't Exists", e).classify(ICSExceptionType.SYSTEM);
          }
        }
      }
    } catch (ICSAbstractionException e) {
     Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
     // Rewrapping keeps the message and exception type; any other failure below becomes SYSTEM.
     throw new ICSAbstractionException(e.getMessage(), e).classify(e.getExceptionType());
    } catch (Exception e) {
     Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
     throw new ICSAbstractionException(e.getMessage(), e).classify(ICSExceptionType.SYSTEM);
    }
    // Null here means neither branch found a match.
    return resourceInfo;
  }

  /**
   * Builds the ICS_RESINFO ref at tenant/resourcesinfo/<type folder>/<name>. A missing project is
   * created through the given MBean, and each missing folder through createFolder in a committed
   * session of its own.
   */
  public Ref getRefForResourceInfo(ICSResourceInfo icsResourceInfo, SessionManager sessionManagerV2, ConfigService configServiceV2,
      ConfigMBean configMBeanV2) throws ICSAbstractionException {
    Ref resourceFolderRef = null;
    Ref resourceRef = null;
    Ref folderRef = null;
    Ref projectRef = null;
    projectRef = Ref.makeProjectRef("tenant");
    if (!configMBeanV2.projectExists("tenant")) {
      try {
        // The project is created directly on configMBeanV2, with no session opened here, unlike
        // the folders below.
        createProject("tenant", "Tenant Project Folder", configMBeanV2);
      } catch (com.oracle.ics.abstraction.api.common.ICSAbstractionException e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
      throw new ICSAbstractionException(e).classify(e.getExceptionType());
      }
      projectRef = Ref.makeProjectRef("tenant");
    }
    folderRef = Ref.makeFolderRef(projectRef, "resourcesinfo");
    if (!configMBeanV2.exists(folderRef)) {
      // createFolder commits the folder in its own session and returns the same ref makeFolderRef
      // would give, so folderRef names the folder either way.
      folderRef = createFolder(projectRef, "resourcesinfo", "This Folder is for UserInfo Resources", sessionManagerV2,
          configServiceV2);
    }
    // This is the same type-to-folder mapping as the write methods; API_LIBRARY again matches
    // ignoring case, and the other types match exactly.
    if (icsResourceInfo.getResourceType().equals("ICS_ProjectV2")) {
      resourceFolderRef = Ref.makeFolderRef(folderRef, "projects");
      if (!configMBeanV2.exists(resourceFolderRef)) {
        resourceFolderRef = createFolder(folderRef, "projects", "This Folder is for UserInfo Resources", sessionManagerV2,
            configServiceV2);
      }
    } else if (icsResourceInfo.getResourceType().equals("ICS_DVM")) {
      resourceFolderRef = Ref.makeFolderRef(folderRef, "dvms");
      if (!configMBeanV2.exists(resourceFolderRef)) {
        resourceFolderRef = createFolder(folderRef, "dvms", "This Folder is for UserInfo Resources", sessionManagerV2,
            configServiceV2);
      }
    } else if (icsResourceInfo.getResourceType().equals("ICS_AppType")) {
      resourceFolderRef = Ref.makeFolderRef(folderRef, "apptypes");
      if (!configMBeanV2.exists(resourceFolderRef)) {
        resourceFolderRef = createFolder(folderRef, "apptypes", "This Folder is for UserInfo Resources", sessionManagerV2,
            configServiceV2);
      }
    } else if (icsResourceInfo.getResourceType().equals("ICS_AppInstance")) {
      resourceFolderRef = Ref.makeFolderRef(folderRef, "appinstances");
      if (!configMBeanV2.exists(resourceFolderRef)) {
        resourceFolderRef = createFolder(folderRef, "appinstances", "This Folder is for UserInfo Resources", sessionManagerV2,
            configServiceV2);
      }
    }else if(icsResourceInfo.getResourceType().equals("ICS_NOTIFICATION_SETTINGS")){
      resourceFolderRef = Ref.makeFolderRef(folderRef, "icsnotificationsettings");
      if(!configMBeanV2.exists(resourceFolderRef)){
        resourceFolderRef = createFolder(folderRef, "icsnotificationsettings", "This Folder is for ics notification settings Resources", sessionManagerV2, configServiceV2);
      }
    }else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_AgentDefinition.toString())) {
      resourceFolderRef = Ref.makeFolderRef(folderRef, "agentdefinitions");
      if (!configMBeanV2.exists(resourceFolderRef)) {
        resourceFolderRef = createFolder(folderRef, "agentdefinitions", "This Folder is for agent definition resources info", sessionManagerV2,
            configServiceV2);
      }
    }else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_AgentInstance.toString())) {
      resourceFolderRef = Ref.makeFolderRef(folderRef, "agentinstances");
      if (!configMBeanV2.exists(resourceFolderRef)) {
        resourceFolderRef = createFolder(folderRef, "agentinstances", "This Folder is for agent instance resources info", sessionManagerV2,
            configServiceV2);
      }
    }else if (icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_Schedule.toString())) {
      resourceFolderRef = Ref.makeFolderRef(folderRef, "schedules");
      if (!configMBeanV2.exists(resourceFolderRef)) {
        resourceFolderRef = createFolder(folderRef, "schedules", "This Folder is for schedule resources info", sessionManagerV2,
            configServiceV2);
      }
    }
    else if(icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_PROPERTIES.toString())){
      resourceFolderRef = Ref.makeFolderRef(folderRef, "icsproperties");
      if(!configMBeanV2.exists(resourceFolderRef)){
        resourceFolderRef = createFolder(folderRef, "icsproperties", "This Folder is for properties resources info", sessionManagerV2, configServiceV2);
      }
    }else if(icsResourceInfo.getResourceType().equals(ResourceTypes.ICS_GENERICRESOURCE.toString())){
        resourceFolderRef = Ref.makeFolderRef(folderRef, "icsgenericresource");
        if(!configMBeanV2.exists(resourceFolderRef)){
          resourceFolderRef = createFolder(folderRef, "icsgenericresource", "This Folder is for ICSGENERICRESOURCE resources info", sessionManagerV2, configServiceV2);
        }
    } else if (icsResourceInfo.getResourceType().equalsIgnoreCase(ResourceTypes.API_LIBRARY.toString()))
    {
      resourceFolderRef = Ref.makeFolderRef(folderRef, "apilibrary");
      if (!configMBeanV2.exists(resourceFolderRef)) {
       resourceFolderRef = createFolder(folderRef, "apilibrary", "This Folder is for APILIBRARY Resources", sessionManagerV2, configServiceV2);
          }
         }

    // If the type matched no branch, resourceFolderRef is still null here.
    resourceRef = Ref.makeResourceRef("ICS_RESINFO", resourceFolderRef, icsResourceInfo.getName());
    return resourceRef;
  }

  /**
   * Returns the data of every ICS_RESINFO resource in all folders. The type and name in
   * icsResourceInfo do not narrow the result, and a store with no such resources gives an empty
   * list.
   */
  public List<ICSResourceInfo> readAllResourceInfo(ICSResourceInfo icsResourceInfo, String userName, SessionManager sessionManagerV2, ConfigService configServiceV2) throws ICSAbstractionException {
    ICSResourceInfo tempICSResourceInfo ;
    List<ICSResourceInfo> resourceInfoList = new ArrayList<ICSResourceInfo>() ;
    try {
      ConfigMBean configMBeanV2 = (configServiceV2.getConfigContext(null)).getConfigMBean();
      try {
        ResourceQuery resourceInfoQuery = new ResourceQuery ( "ICS_RESINFO");
        // The list order follows the iteration order of the set returned by getResources.
        Set<Ref> resourceInfoSet = configMBeanV2.getResources(resourceInfoQuery);
        for ( Iterator<Ref> it = resourceInfoSet.iterator(); it.hasNext(); ) {
          Ref ref = it.next();
          // Each data object is cast to ICSResourceInfo as it is added; a NotFoundException on any
          // single ref ends the whole read with a SYSTEM error.
          tempICSResourceInfo = (ICSResourceInfo) configMBeanV2.getResourceData(ref);
          resourceInfoList.add(tempICSResourceInfo);
          }
          } catch (NotFoundException e) {
        throw new ICSAbstractionException("Resource Dosen't Exists", e).classify(ICSExceptionType.SYSTEM);
      }
    } catch (ICSAbstractionException e) {
     Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
     throw new ICSAbstractionException(e.getMessage(), e).classify(e.getExceptionType());
    } catch (Exception e) {
     Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
     throw new ICSAbstractionException(e.getMessage(), e).classify(ICSExceptionType.SYSTEM);
    }
    return resourceInfoList;
  }

  /**
   * Creates one folder in a session of its own and commits it at once, so the folder is committed
   * independently of any session the caller uses. It returns the new folder's ref, built from
   * parent and name.
   */
  private Ref createFolder(Ref folderReference,String refType, String message,SessionManager sessionManagerV2, ConfigService configServiceV2) throws ICSAbstractionException {
    String sessionName = UUID.randomUUID().toString();
    try {
      // The session name is a fresh UUID, separate from any session a caller may hold.
      sessionManagerV2.createSession(sessionName, false);
      ConfigMBean configMBeanV2 = (configServiceV2.getConfigContext(sessionName)).getConfigMBean();

      configMBeanV2.createFolder(folderReference ,refType,message);
      sessionManagerV2.commitSession(sessionName, null, 660000L, null);
    } catch (ValidationException | CreateException e) {
      // Validation and create failures are logged before being rethrown as SYSTEM; any other
      // failure is rethrown as SYSTEM without a log entry here.
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
      throw new ICSAbstractionException (e).classify(ICSExceptionType.SYSTEM);
    }
    catch (Exception e) {
      throw new ICSAbstractionException(e.getMessage(),e).classify(ICSExceptionType.SYSTEM);
    } finally {
     // Discard runs after a successful commit too, as in createResourceInfo.
     ICSUtils.discardSession(sessionManagerV2, sessionName);
    }
    // Reached only when the commit succeeded, since every catch rethrows.
    return Ref.makeFolderRef(folderReference, refType);
  }

  /**
   * Creates the project through the caller's MBean, so it belongs to whatever session or context
   * that MBean is bound to.
   */
  private void createProject(String projectName,String description,ConfigMBean configMBean) throws ICSAbstractionException {
    // The field is set before the create, so it holds the ref even if the creation then fails.
    projectRef = Ref.makeProjectRef(projectName);
    try {
      configMBean.createProject(projectName,description);
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
      // Every failure, whatever its kind, is logged and classified as SYSTEM; callers rewrap it
      // keeping that type.
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    }
  }
}
