/*
 * Keeps DVM objects as ICS_DVM resources in the service bus configuration framework and deploys
 * them as archives to MDS. Create, update and delete each first make sure the tenant project and
 * its resources and dvms folders exist, then address the DVM by a resource ref under
 * tenant/resources/dvms built from its name. Read confirms the name through the DESIGNTIME store,
 * then scans all ICS_DVM resources in the config session for a case-insensitive name match. Every
 * method takes the ConfigMBean from its caller. Deployment builds a uniquely named temporary
 * folder, archives one or more DVMs into it and hands the archive to the SOA deploy utility.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.Ref;
import com.bea.wli.config.component.CreateException;
import com.bea.wli.config.component.DeleteException;
import com.bea.wli.config.component.NotFoundException;
import com.bea.wli.config.component.UpdateException;
import com.bea.wli.config.component.ValidationException;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.resource.ResourceQuery;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.orchestration.deployment.ICSSOADeployUndeployUtil;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.util.ICSDvmUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;

/**
 * 
 * This class specifies the common operations for Dvm persistence using osb
 * configfmwk.
 *
 */

public class ICSDvmCommon {

  private Ref folderRef = null;

  /**
   * Set by createProject to the ref for the project name it was given, before the project is
   * created, so it holds that ref even if creation fails.
   */
  private Ref projectRef = null;

  /**
   * Creates the DVM as a new ICS_DVM resource named after icsdvm.getName() under
   * tenant/resources/dvms; creation or validation failures are logged with the DVM name and
   * wrapped in ICSAbstractionException.
   */
  public void createDvm(ICSDvm icsdvm, ConfigMBean configMBean)
    throws ICSAbstractionException {
    try {
      Ref tenantRef = Ref.makeProjectRef("tenant");
      // The tenant project, then the resources folder, then the dvms folder are each created only
      // when absent, parent first, because each folder ref is built from the one above it.
      if (!configMBean.projectExists("tenant")) {
        configMBean.createProject("tenant", "This is for TENANT folder");
        tenantRef = Ref.makeProjectRef("tenant");
      }
      // create resources folder for the tenant.
      Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
      if (!configMBean.exists(resourcesRef)) {
        configMBean.createFolder(tenantRef, "resources",
          "This Folder is for projects");
        resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
      }

      // create dvms folder for the tenant.
      Ref dvmsRef = Ref.makeFolderRef(resourcesRef, "dvms");
      if (!configMBean.exists(dvmsRef)) {
        configMBean.createFolder(resourcesRef, "dvms",
          "This Folder is for dvm resources");
        dvmsRef = Ref.makeFolderRef(resourcesRef, "dvms");
      }

      // create the resourceRef with global folder reference
      Ref resourceRef =
        Ref.makeResourceRef("ICS_DVM", dvmsRef, icsdvm.getName());

      // create the resource with global folder reference.
      configMBean.createResource(resourceRef, icsdvm);
    } catch (CreateException e) {
      Diag.ABSTRACTION_API.severe(icsdvm.getName() + e.getMessage());
      throw new ICSAbstractionException(e);
    } catch (ValidationException e) {
      Diag.ABSTRACTION_API.severe(icsdvm.getName() + e.getMessage());
      throw new ICSAbstractionException(e);
    }

  }

  /**
   * Writes icsdvm's data over a stored DVM; when dvmName is given it is the current stored name,
   * and the resource is first renamed to icsdvm.getName() before the data is written.
   */
  public void updateDvm(ICSDvm icsdvm, String dvmName,
    ConfigMBean configMBean) throws ICSAbstractionException {

    Ref resourceRef = null;
    ICSDvm readDvm = null;
    Ref dvmsRef = null;
    try {
      Ref tenantRef = Ref.makeProjectRef("tenant");
      if (!configMBean.projectExists("tenant")) {
        configMBean.createProject("tenant", "This is for TENANT folder");
        tenantRef = Ref.makeProjectRef("tenant");
      }
      // create resources folder for the tenant.
      Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
      if (!configMBean.exists(resourcesRef)) {
        configMBean.createFolder(tenantRef, "resources",
          "This Folder is for projects");
        resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
      }

      // create dvms folder for the tenant.
      dvmsRef = Ref.makeFolderRef(resourcesRef, "dvms");
      if (!configMBean.exists(dvmsRef)) {
        configMBean.createFolder(resourcesRef, "dvms",
          "This Folder is for dvm resources");
        dvmsRef = Ref.makeFolderRef(resourcesRef, "dvms");
      }
    } catch (ValidationException | CreateException e) {
      Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
        e);
    }
    // A null dvmName means the name is unchanged, so the ref is built straight from the new name.
    if (null == dvmName) {
      // create the resourceRef with global folder reference
      resourceRef = Ref.makeResourceRef("ICS_DVM", dvmsRef, icsdvm.getName());

    } else {
      // Example: dvmName "A" and icsdvm named "B" build tenant/resources/dvms/A, rename it to B,
      // and the returned ref to B is the one updated below.
      resourceRef = Ref.makeResourceRef("ICS_DVM", dvmsRef, dvmName);
      try {
        // The ref returned by renameResource replaces the old one, since the old name no longer
        // addresses the resource.
        resourceRef = configMBean.renameResource(resourceRef, icsdvm.getName());
      } catch (UpdateException e) {
        throw new ICSAbstractionException(e);
      } catch (ValidationException e) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
          e.toString());
        throw new ICSAbstractionException(e);
      }
    }

    try {
      configMBean.updateResource(resourceRef, icsdvm);
    } catch (UpdateException e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UPDATE_DVM_ERROR,
        icsdvm.getName());
      // Only the UpdateException message is appended to the error text; the ValidationException
      // branch below reports just the resource message and DVM name.
      throw new ICSAbstractionException(ICSUtils
        .getICSResourceMessage("UPDATE_DVM_ERROR")
        + icsdvm.getName() + e.getMessage(),
        AbstractionAPIMessageKeys.UPDATE_DVM_ERROR.toString());
    } catch (ValidationException e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UPDATE_DVM_ERROR,
        icsdvm.getName());
      throw new ICSAbstractionException(ICSUtils
        .getICSResourceMessage("UPDATE_DVM_ERROR") + icsdvm.getName(),
        AbstractionAPIMessageKeys.UPDATE_DVM_ERROR.toString());
    }

  }

  /**
   * Returns the DVM whose name matches dvmName ignoring case, or null when the DESIGNTIME store
   * reports no such DVM for userName or when the scan finds no match. A null or empty name throws
   * before any lookup.
   */
  public ICSResource read(String dvmName, String userName,
    ConfigMBean configMBean) throws ICSAbstractionException {
    ICSDvm icsDvm = null;
    if (isDVMResourceExist(dvmName, userName)) {
      try {
        ResourceQuery dvmResourceQuery = new ResourceQuery("ICS_DVM");
        // Every ICS_DVM resource in the session is returned, not just those under
        // tenant/resources/dvms, so the match is by the stored DVM name and not by folder path.
        Set<Ref> dvmResourceRefSet = configMBean.getResources(dvmResourceQuery);
        Iterator<Ref> it = dvmResourceRefSet.iterator();
        ICSDvm tempICSDvm;
        while (it.hasNext()) {
          Ref ref = it.next();
          tempICSDvm = (ICSDvm) configMBean.getResourceData(ref);
          // The loop stops at the first match in the set's iteration order, so if several DVMs
          // differ only in case, which one is returned is not fixed.
          if (dvmName.equalsIgnoreCase(tempICSDvm.getName())) {
            icsDvm = tempICSDvm;
            break;
          }
        }
      } catch (NotFoundException e) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_READ_ERROR,
          dvmName);
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
          "DVM_READ_ERROR") + dvmName,
          AbstractionAPIMessageKeys.DVM_READ_ERROR.toString());
      }
    } else {
      Diag.ABSTRACTION_API
        .warning(AbstractionAPIMessageKeys.DVM_READ_FAILD_DOESNOT_EXIST,
          dvmName);
    }
    return icsDvm;

  }

  /**
   * Deletes the DVM stored as tenant/resources/dvms/<dvmName>; the name must match exactly, unlike
   * read. A missing resource throws ICSAbstractionException, while a DeleteException is not caught
   * here and reaches the caller as declared.
   */
  public void delete(String dvmName, String userName, ConfigMBean configMBean)
    throws ICSAbstractionException, DeleteException {
    Ref dvmsRef = null;
    try {
      Ref tenantRef = Ref.makeProjectRef("tenant");
      if (!configMBean.projectExists("tenant")) {
        configMBean.createProject("tenant", "This is for TENANT folder");
        tenantRef = Ref.makeProjectRef("tenant");
      }
      // create resources folder for the tenant.
      Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
      if (!configMBean.exists(resourcesRef)) {
        configMBean.createFolder(tenantRef, "resources",
          "This Folder is for projects");
        resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
      }

      // create dvms folder for the tenant.
      dvmsRef = Ref.makeFolderRef(resourcesRef, "dvms");
      if (!configMBean.exists(dvmsRef)) {
        configMBean.createFolder(resourcesRef, "dvms",
          "This Folder is for dvm resources");
        dvmsRef = Ref.makeFolderRef(resourcesRef, "dvms");
      }
    } catch (ValidationException | CreateException e) {
      Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
        e);
    }
    Ref resourceRef = Ref.makeResourceRef("ICS_DVM", dvmsRef, dvmName);
    // This check lets a missing DVM be reported with its own message key instead of the
    // NotFoundException path below.
    if (!configMBean.exists(resourceRef)) {
      Diag.ABSTRACTION_API
        .severe(AbstractionAPIMessageKeys.DVM_DEL_FAILD_DOESNOT_EXIST, dvmName);
      throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
        "DVM_DEL_FAILD_DOESNOT_EXIST")
        + dvmName, AbstractionAPIMessageKeys.DVM_DEL_FAILD_DOESNOT_EXIST
          .toString());

    }

    try {
      configMBean.deleteResource(resourceRef);
    } catch (NotFoundException e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_DEL_ERROR,
        dvmName);
      throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
        "DVM_DEL_ERROR") + dvmName,
        AbstractionAPIMessageKeys.DVM_DEL_ERROR.toString());
    }
  }

  /**
   * Creates a project with the given name and description; any failure is logged and wrapped.
   */
  private void createProject(String projectName, String description,
    ConfigMBean configMBean) throws ICSAbstractionException {
    projectRef = Ref.makeProjectRef(projectName);
    try {
      configMBean.createProject(projectName, description);
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
        e.toString());
      throw new ICSAbstractionException(e);
    }
  }

  /**
   * Rejects a null or empty name with DVM_NAME_EMPTY_NULL, otherwise asks the DESIGNTIME store
   * whether an ICS_DVM resource with this name exists for userName.
   */
  private boolean isDVMResourceExist(String dvmName, String userName)
    throws ICSAbstractionException {

    if ((dvmName == null) || (dvmName.isEmpty())) {
      throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
        "DVM_NAME_EMPTY_NULL"),
        AbstractionAPIMessageKeys.DVM_NAME_EMPTY_NULL.toString());
    }

    return ICSStoreFactory.getICSStoreV2("DESIGNTIME").resourceExists(dvmName,
      ResourceTypes.ICS_DVM.toString(), userName);

  }

  /**
   * Archives a single DVM and deploys it under the DVM's own name. Every failure is thrown as
   * ICSAbstractionException, so a normal return always gives true.
   */
  public boolean deployDVMToMDS(ICSDvm icsDVM) throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info("Entering the method deployDVMToMDS");
    boolean isDeploymentSuc = Boolean.TRUE;
    try {
      // The random UUID keeps concurrent deployments from sharing a working folder.
      UUID uuid = UUID.randomUUID();

      // Arrive at a temporary location to create the archive.
      String domainTmpDir = null;
      try {
        domainTmpDir =
          ICSCommonUtils
            .getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
      } catch (Exception exc) {
        Diag.ABSTRACTION_API
          .severe("Unable to create the temporary directory for dmv to mds");
        // This exception is caught again by the outer catch below and wrapped a second time, so
        // the caller sees an ICSAbstractionException whose cause is another
        // ICSAbstractionException.
        throw new ICSAbstractionException(exc);
      }

      StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
      // Example: a temporary folder "/tmp/ics" gives a root folder of "/tmp/ics/DVM" followed by
      // the UUID text, with no separator between "DVM" and the UUID.
      tmpDirStringBuilder.append(File.separatorChar).append("DVM").append(uuid);
      String rootFolder = tmpDirStringBuilder.toString();

      String dvmArchiveLocation =
        ICSDvmUtils.generateDVMArchive(icsDVM, rootFolder);
      Diag.ABSTRACTION_API
        .info("DVM is archived and is availabel in " + dvmArchiveLocation);
      // The archive path and its root folder are both passed, and the DVM name serves as the
      // deployment name.
      ICSSOADeployUndeployUtil.deploySoaArtifact(dvmArchiveLocation, rootFolder,
        icsDVM.getName(), null);
      Diag.ABSTRACTION_API.info("Deployment of DVM to MDS is completed");

    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(
        "Error occured while deploying the DVM to MDS and the REASON is : " + e);
      isDeploymentSuc = Boolean.FALSE;
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info("Exiting the method deployDVMToMDS");
    return isDeploymentSuc;
  }

  /**
   * Same flow as deployDVMToMDS, but all DVMs in the list go into one archive, deployed under the
   * fixed name DVM_MIGRATION rather than any single DVM's name.
   */
  public boolean deployDVMListToMDS(List<ICSDvm> icsDVMList)
    throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info("Entering the method deployDVMListToMDS");
    boolean isDeploymentSuc = Boolean.TRUE;
    try {
      UUID uuid = UUID.randomUUID();

      // Arrive at a temporary location to create the archive.
      String domainTmpDir = null;
      try {
        domainTmpDir =
          ICSCommonUtils
            .getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
      } catch (Exception exc) {
        Diag.ABSTRACTION_API
          .severe("Unable to create the temporary directory for dvm to mds");
        throw new ICSAbstractionException(exc);
      }

      StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
      tmpDirStringBuilder.append(File.separatorChar).append("DVM").append(uuid);
      String rootFolder = tmpDirStringBuilder.toString();

      // The list is passed as is to the archive utility; its handling of an empty or null list is
      // decided there.
      String dvmArchiveLocation =
        ICSDvmUtils.generateDVMListArchive(icsDVMList, rootFolder);
      Diag.ABSTRACTION_API
        .info("DVM is archived and is availabel in " + dvmArchiveLocation);
      ICSSOADeployUndeployUtil.deploySoaArtifact(dvmArchiveLocation, rootFolder,
        "DVM_MIGRATION", null);
      Diag.ABSTRACTION_API.info("Deployment of DVM to MDS is completed");

    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(
        "Error occured while deploying the DVM to MDS and the REASON is : " + e);
      isDeploymentSuc = Boolean.FALSE;
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info("Exiting the method deployDVMListToMDS");
    return isDeploymentSuc;
  }

}
