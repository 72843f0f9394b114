package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.ICSSessionConflictException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;
import static oracle.ics.common.resource.AbstractionAPIMessageKeys.*;

/**
 * Keeps the project, generic resource, properties and API library content in the DESIGNTIME store,
 * with a separate resource info record per resource. Each info record holds the created and
 * updated user and date and the lock, and is found by name and resource type.
 */
public class ICSPersistenceManagerImpV2 implements ICSPersistenceManager {

    /**
     * Returns only ICSProject entries whose project type is set and is not PREBUILT, compared
     * ignoring case. Entries of other classes and projects with a null type are dropped. An empty
     * package gives an empty list, never null.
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
     * Writes a new info record for a resource whose record is missing. Both created and updated
     * fields get this user and the same current time, so the resource reads as just created.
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
                // The conflicting session may already have written the record, so its copy is
                // returned and the one built here is dropped.
                ICSResourceInfo resourceInfoFromCF =
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo,
                                                                                 userName);

                if (null != resourceInfoFromCF) {
                    return resourceInfoFromCF;
                }

                // Nothing was found after the conflict, so the create is tried once more; a second
                // failure of any kind is wrapped and thrown.
                try {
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

        // Reached only when this call's own create succeeded, so the dates are this call's time.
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

        Diag.ABSTRACTION_API.info(RESOURCE_DELETE_START,
                                  new Object[]{"ICSProperties"});

        try {
            // This check runs inside the try, so the ICSAbstractionException thrown here, and the
            // lock one below, reach the caller wrapped in another ICSAbstractionException.
            // RESOURCE_DELETE_ERROR is logged as well.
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
                // A lock held by the same user does not block the delete; the compare uses the
                // trimmed name.
                if (resourceInfoRead.isBLock() &&
                    !resourceInfoRead.getLockedUserName().equals(userName)) {
                    Diag.ABSTRACTION_API.severe(RESOURCE_LOCKED,
                                                new Object[]{resourceInfoRead.getLockedUserName()});
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_LOCKED") +
                                                      resourceInfoRead.getLockedUserName(),
                                                      RESOURCE_LOCKED.toString());
                } else {
                    // The properties are removed before their info record. If the second delete
                    // fails, the properties are already gone and the info record is left behind.
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteICSProperties(propertiesName,
                                                                                    userName);
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteResourceInfo(resourceInfoRead,
                                                                                   userName);
                }
            }

            // When no info record exists, nothing is deleted, not even the properties, and the
            // call still ends as complete.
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

        Diag.ABSTRACTION_API.info(RESOURCE_CREATE_START,
                                  new Object[]{"ICSGenericResource"});

        Date createdDate = null;

        try {

            // The state is set on the caller's object before it is stored, so it is written with
            // the resource.
            icsGenericResource.setPersistedState(ICSResource.PersistedState.CONFIGURED);

            synchronized (icsGenericResource) {
                // The store's return value replaces the argument, and everything below works on
                // that returned object, including the name for the info record.
                icsGenericResource =
                        (ICSGenericResource)ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(icsGenericResource,
                                                                                               userName);
            }
            ICSResourceInfo resourceInfo = new ICSResourceInfo();
            // The date is taken after the store write, and the same value is used for both the
            // info record and the returned resource.
            createdDate = new Date();
            resourceInfo.setName(icsGenericResource.getName());
            resourceInfo.setCreatedBy(userName);
            resourceInfo.setCreatedDate(createdDate);
            resourceInfo.setUpdatedBy(userName);
            resourceInfo.setUpdatedDate(createdDate);
            resourceInfo.setResourceType(ResourceTypes.ICS_GENERICRESOURCE.toString());

            // If this fails, the resource itself is already stored and the error is still thrown
            // to the caller.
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
        ICSResource genericResource = null;
        if (userName != null) {
            userName = userName.trim();
        }
        // The name is trimmed before this check, so a name of only spaces is rejected here. There
        // is no try in this method, so this exception reaches the caller unwrapped.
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

                // The audit fields always come from the info record, not from the stored resource
                // content.
                genericResource.setCreatedBy(resourceInfo.getCreatedBy());
                genericResource.setCreatedDate(resourceInfo.getCreatedDate());
                genericResource.setUpdatedBy(resourceInfo.getUpdatedBy());
                genericResource.setUpdatedDate(resourceInfo.getUpdatedDate());

                // LOCKED is set whenever the record carries a lock, whoever holds it.
                if (resourceInfo.isBLock()) {
                    genericResource.setTransientState("LOCKED");
                }

                boolean newlyCreated =
                    resourceStatus(genericResource.getUpdatedDate());

                // NEW is added or removed on every read, so a NEW flag left from an earlier call
                // does not survive.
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
                // A missing resource is only a warning, and null is returned to the caller.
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

                // As in the deletes, only a lock held by a different user refuses the update.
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
                    // The store's returned object replaces the argument, and its name is written
                    // into the info record below.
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

                // The created fields come from the existing info record, so the original creator
                // and date are kept across updates.
                icsGenericResource.setCreatedBy(resourceInfo.getCreatedBy());
                icsGenericResource.setCreatedDate(resourceInfo.getCreatedDate());
                icsGenericResource.setUpdatedBy(userName);
                icsGenericResource.setUpdatedDate(updatedDate);
                // An updated resource is flagged NEW, the same as a freshly created one.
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

        Diag.ABSTRACTION_API.info(RESOURCE_CREATE_START,
                                  new Object[]{"APILibrary"});

        Date createdDate = null;

        String apiLibraryName = null;
        try {
            // Validation runs before any change to the argument. If it fails, apiLibraryName is
            // still null and that null is what the error log shows.
            ICSValidationUtil.validateApiLibrary(apiLibrary, userName, "APILIBRARY_CREATE_FAILED");
            
            // The code is stored upper case, and deleteAPILibrary upper-cases its code the same
            // way so that both build the same name.
            apiLibrary.setCode(apiLibrary.getCode().toUpperCase());
            
            // For example, code "crm" and version "1.0" give the info record name "CRM_1.0".
            apiLibraryName = apiLibrary.getCode() + "_" + apiLibrary.getVersion();

            // API libraries are stored as INPROGRESS, while generic resources are stored as
            // CONFIGURED.
            apiLibrary.setPersistedState(ICSResource.PersistedState.INPROGRESS);

            synchronized (apiLibrary) {
                apiLibrary =
                        (APILibrary)ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(apiLibrary,
                                                                                       userName);
            }

            ICSResourceInfo resourceInfo = new ICSResourceInfo();

            // The created date is read from the object the store returned, not taken from the
            // clock as createICSGenericResource does. It is used as both the created and updated
            // date.
            createdDate = apiLibrary.getCreatedDate();
            resourceInfo.setName(apiLibraryName);
            resourceInfo.setCreatedBy(userName);
            resourceInfo.setCreatedDate(createdDate);
            resourceInfo.setUpdatedBy(userName);
            resourceInfo.setUpdatedDate(createdDate);
            resourceInfo.setResourceType(ResourceTypes.API_LIBRARY.toString());

            // If this fails, the library is already stored and the error is still thrown.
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

        Diag.ABSTRACTION_API.info(RESOURCE_DELETE_START,
                                  new Object[]{"APILibrary"});

        String apiLibraryName = null;
        try {
            // The checks run inside the try, so their exceptions reach the caller wrapped, and
            // RESOURCE_DELETE_ERROR is logged too.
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

            // The upper-casing must match createAPILibrary, or the info record would not be found.
            // The version is used exactly as given.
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
                    // The store gets the upper-cased code and the unchanged version. The library
                    // is deleted before its info record, so a failed second delete leaves the info
                    // record behind.
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteAPILibrary(apiLibraryCode,
                                                                                 apiLibraryVersion,
                                                                                 userName);

                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteResourceInfo(resourceInfoRead,
                                                                                   userName);
                }
            }

            // When no info record matches, nothing is deleted and the call still ends as complete.
            Diag.ABSTRACTION_API.info(RESOURCE_DELETE_COMPLETE,
                                      new Object[]{"APILibrary"});

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(RESOURCE_DELETE_ERROR,
                                        new Object[]{"APILibrary"});
            throw new ICSAbstractionException(e);
        }
    }
}
