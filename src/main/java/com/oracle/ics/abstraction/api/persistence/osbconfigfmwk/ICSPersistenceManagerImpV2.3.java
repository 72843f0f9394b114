package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.ICSResourceNotFoundException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSSessionManager;
import com.oracle.ics.abstraction.api.persistence.ICSSessionManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Persistence manager that checks input, locks and state, then hands each operation to the V2
 * stores. Design-time data goes to the "DESIGNTIME" store. A DVM update also writes to "RUNTIME".
 * One session manager is shared by all instances.
 */
public class ICSPersistenceManagerImpV2 implements ICSPersistenceManager {
    private static final ICSSessionManager icsMgr = ICSSessionManagerFactory.getICSSessionManagerV2();

    @Override
    public synchronized void delete(String projectCode, String projectVersion, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_DELETE_START, new Object[0]);
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        String projectName = null;
        String separator = "_";
        ICSResource icsResource = null;
        String persistedState = null;
        ICSSchedule icsSchedule = new ICSSchedule();
        // Built before the input checks. A null code or version still gives a name such as
        // "null_1", but the checks below throw before it is used.
        projectName = projectCode + separator + projectVersion;
        if (userName != null && !userName.isEmpty()) {
            userName = userName.trim();
            if (projectCode != null && !projectCode.isEmpty()) {
                if (projectVersion != null && !projectVersion.isEmpty()) {
                    try {
                        icsResource = this.read(projectCode, projectVersion, userName, false);
                        // A missing project and a read that returns a different code or version
                        // are rejected with the same message key.
                        if (icsResource == null) {
                            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_DELETE_WITH_IDENTIFIERS, new Object[]{projectCode + ", " + projectVersion});
                            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_DELETE_WITH_IDENTIFIERS") + projectCode + ", " + projectVersion, AbstractionAPIMessageKeys.PROJ_DELETE_WITH_IDENTIFIERS.toString());
                        } else if (!icsResource.getCode().equals(projectCode) || !icsResource.getVersion().equals(projectVersion)) {
                            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_DELETE_WITH_IDENTIFIERS, new Object[]{projectCode + ", " + projectVersion});
                            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_DELETE_WITH_IDENTIFIERS") + projectCode + ", " + projectVersion, AbstractionAPIMessageKeys.PROJ_DELETE_WITH_IDENTIFIERS.toString());
                        } else {
                            persistedState = icsResource.getPersistedState();
                            // Activated and activation-in-progress projects cannot be deleted. The
                            // state comparison ignores case.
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
                                resourceInfoRead = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfoRead, userName);
                                // A lock held by the calling user does not block the delete. When
                                // no resource info exists, no lock check is made.
                                if (resourceInfoRead != null && resourceInfoRead.isBLock() && !resourceInfoRead.getLockedUserName().equals(userName)) {
                                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_DEL_UPDAT_LOCKED, new Object[]{resourceInfoRead.getLockedUserName()});
                                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_DEL_UPDAT_LOCKED") + resourceInfoRead.getLockedUserName(), AbstractionAPIMessageKeys.PROJ_DEL_UPDAT_LOCKED.toString());
                                } else {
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
                            throw icsException;
                        }
                    }
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").delete(projectCode, projectVersion, userName);
                    resourceInfo.setName(projectName);
                    resourceInfo.setResourceType("ICS_ProjectV2");

                    // Any failure here is wrapped with its cause. By this point the project itself
                    // is already deleted.
                    try {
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

    @Override
    public ICSResource update(ICSDvm icsdvm, String dvmName, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_UPDATION_START, new Object[0]);
        userName = userName.trim();
        ICSResourceInfo resourceInfo = new ICSResourceInfo();

        try {
            if (icsdvm != null && icsdvm.getContent() != null && icsdvm.getName() != null) {
                if (userName == null) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDE_USR_NULL, new Object[0]);
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_UPDE_USR_NULL"), AbstractionAPIMessageKeys.DVM_UPDE_USR_NULL.toString());
                } else {
                    // An unchanged name is treated as no rename. A non-null dvmName from here on
                    // means the old name of a DVM being renamed.
                    if (icsdvm.getName().equals(dvmName)) {
                        dvmName = null;
                    }
                    resourceInfo.setResourceType("ICS_DVM");
                    if (dvmName == null) {
                        resourceInfo.setName(icsdvm.getName());
                        resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
                        if (null == resourceInfo) {
                            resourceInfo = this.reCreateResourceInfo(icsdvm.getName(), ResourceTypes.ICS_DVM.toString(), userName);
                        }
                    } else {
                        // While renaming, the existing resource info is looked up under the old
                        // name.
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
                        // Runtime is written before the MDS deploy. The deployed flag is set
                        // before the design-time write, so only the design-time copy records it.
                        icsdvm.setPersistedState(ICSResource.PersistedState.CONFIGURED);
                        ICSStoreFactory.getICSStoreV2("RUNTIME").update(icsdvm, dvmName, userName);
                        ICSDvmCommon dvmCommon = new ICSDvmCommon();
                        if (dvmCommon.deployDVMToMDS(icsdvm)) {
                            icsdvm.setIsDeployedInMDS(Boolean.TRUE);
                        }

                        ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(icsdvm, dvmName, userName);
                        String createdBy = null;
                        Date createdDate = null;
                        // The creation audit fields are taken from the stored resource info, so an
                        // update keeps the original creator and creation date.
                        createdBy = resourceInfo.getCreatedBy();
                        createdDate = resourceInfo.getCreatedDate();
                        icsdvm.setCreatedBy(createdBy);
                        icsdvm.setCreatedDate(createdDate);
                        icsdvm.setUpdatedBy(userName);
                        icsdvm.setUpdatedDate(new Date());
                        icsdvm.setTransientState("NEW");
                        resourceInfo.setUpdatedBy(userName);
                        resourceInfo.setUpdatedDate(new Date());
                        resourceInfo.setResourceType("ICS_DVM");
                        synchronized (resourceInfo) {
                            resourceInfo.setName(icsdvm.getName());
                            // The name on the resource info is set to the new name, while dvmName
                            // still passes the old one.
                            ICSStoreFactory.getICSStoreV2("DESIGNTIME").updateResourceInfo(resourceInfo, dvmName, userName);
                        }
                    }
                }
            } else {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDE_NAME_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_UPDE_NAME_NULL"), AbstractionAPIMessageKeys.DVM_UPDE_NAME_NULL.toString());
            }
        } catch (Exception e) {
            // Every failure except ICSResourceNotFoundException is wrapped in a new
            // ICSAbstractionException. This includes this method's own validation and lock errors,
            // which end up as the cause.
            if (!(e instanceof ICSResourceNotFoundException)) {
                if (icsdvm != null) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDATION_ERR, new Object[]{icsdvm.getName()});
                }
                throw new ICSAbstractionException(e);
            }
            // The resource is missing in the store: replace it with a fresh one
            ICSDvm existingICSDvm = (ICSDvm) this.read(icsdvm.getName(), userName);
            // The replacement path uses the DVM's own name, not dvmName. Exceptions thrown from
            // here are not wrapped again.
            if (null == existingICSDvm) {
                throw new ICSResourceNotFoundException("DVM withe given name: " + icsdvm.getName() + " dosent exist");
            }

            // This uses the session manager's lock, not the resource info lock checked above.
            if (icsMgr.getLock(existingICSDvm).isLocked()) {
                throw new ICSAbstractionException("DVM withe given name: " + existingICSDvm.getName() + " is locked");
            }

            this.delete(existingICSDvm.getName(), userName);
            icsdvm = (ICSDvm) this.create(icsdvm, userName);
        }

        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_UPDTE_END, new Object[0]);
        return icsdvm;
    }


    @Override
    public ICSResource read(String dvmName, String userName) throws ICSAbstractionException {
        ICSResource icsdvm = null;
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_READ_START, new Object[0]);
        if (userName != null && !userName.isEmpty()) {
            userName = userName.trim();
            if (dvmName != null && !dvmName.isEmpty()) {
                dvmName = dvmName.trim();
                icsdvm = ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(dvmName, userName);
                if (icsdvm != null) {
                    resourceInfo.setName(dvmName);
                    resourceInfo.setResourceType("ICS_DVM");
                    resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
                    // Missing resource info is rebuilt, so the audit fields below always have a
                    // source.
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
                    // The NEW flag is added or removed on every read, so it follows the update
                    // date rather than being stored.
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
        // The hour count is truncated. A difference of 4 h 59 min gives 4 and counts as recent,
        // while 5 h 0 min gives 5 and does not. An update date in the future gives a negative
        // difference and also counts as recent.
        Date currentTime = new Date();
        long diff = currentTime.getTime() - modifiedTime.getTime();
        long diffHours = diff / 3600000L;
        int maxHours = (int) diffHours;
        return maxHours <= 4;
    }

    @Override
    public ICSResource read(String appInstanceCode, UUID uuid, String userName) throws ICSAbstractionException {
        ICSResource icsAppInstance = null;
        userName = userName.trim();
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINSTANCE_READ_START, new Object[0]);
        if (userName == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        } else if (appInstanceCode == null && uuid == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_READ_NULL_IDENTIFIRES, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_READ_NULL_IDENTIFIRES"), AbstractionAPIMessageKeys.APPINST_READ_NULL_IDENTIFIRES.toString());
        } else {
            icsAppInstance = ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(appInstanceCode, uuid, userName);
            if (icsAppInstance != null) {
                // Resource info is keyed by the instance's stored code, not the argument, so a
                // lookup by UUID alone still finds it.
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

                // This logs the code argument, which is null when the lookup was by UUID alone.
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINST_READ_RESULT, new Object[]{appInstanceCode});
            } else {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.FAILURE_APPINST_READ_RESULT, new Object[]{appInstanceCode});
            }

            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINSTANCE_READ_END, new Object[0]);
            return icsAppInstance;
        }
    }

}
