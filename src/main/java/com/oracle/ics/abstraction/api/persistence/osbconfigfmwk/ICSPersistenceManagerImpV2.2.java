package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSSortComparator;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Reads resources from the design-time store and copies created and updated user and date, plus
 * the LOCKED and NEW transient states, from each resource's ICSResourceInfo record onto the
 * returned objects.
 */
public class ICSPersistenceManagerImpV2 implements ICSPersistenceManager {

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
        // Delegates to the three-argument update with false.
        return update(icsAppInst, userName, false);

    }

    /**
     * Searches the design-time store, decorates every hit with its resource info record and
     * returns one flat list. The list is sorted by Name, User or Time as the query asks.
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

        // With no types in the query, the store is never called and an empty list is returned.
        if (icsQueryInput.getTypes() != null) {
            resourceType = icsQueryInput.getTypes().toString();

            resultMap = ICSStoreFactory.getICSStoreV2("DESIGNTIME").search(icsQueryInput,
                userName);
            // Map keys are dropped, and every value must be a List of ICSResource or the cast
            // below throws ClassCastException. The final order comes from the sort further down,
            // not from map order.
            resourceList = new ArrayList(resultMap.values());
            for (Object obj : resourceList) {
                List<ICSResource> icsResourceList = (List) obj;
                for (ICSResource icsResource : icsResourceList) {
                    resourceInfo = new ICSResourceInfo();
                    if (icsResource instanceof ICSAppInstance) {
                        // For app instances the name comes from the code before the tokenization
                        // call below swaps the resource. The store lookup uses that code, while
                        // the replaced object is the one that gets the audit fields and goes into
                        // the result.
                        resourceInfo.setName(icsResource.getCode());
                        resourceInfo.setResourceType("ICS_AppInstance");
                        if (ICSOSBDesignTimeStoreV2.tokenization) {
                            icsResource = ICSUtils.replaceAppInstanceCodewithConnections((ICSAppInstance) icsResource);
                        }
                    }
                    // These are independent ifs, not else-if. A resource matching several types
                    // ends up with the name and type of the last match. A resource matching none
                    // is still looked up with whatever a fresh ICSResourceInfo holds.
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
                    // Schedules, projects and API libraries are keyed as code + "_" + version. For
                    // example, code ORDERS and version 01.00.0000 give ORDERS_01.00.0000.
                    if (icsResource instanceof ICSSchedule) {
                        resourceInfo.setName(icsResource.getCode() + "_" +
                            icsResource.getVersion());
                        resourceInfo.setResourceType(ResourceTypes.ICS_Schedule
                            .toString());
                    }
                    // DVMs are keyed by name and app types by UUID string, while app instances and
                    // agents use the bare code.
                    if (icsResource instanceof ICSDvm) {
                        resourceInfo.setName(icsResource.getName());
                        resourceInfo.setResourceType("ICS_DVM");
                    }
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

                    // Name and type are saved here because the next call replaces resourceInfo
                    // with the store's result, which may be null, and the fallback below still
                    // needs the values derived from the resource.
                    resourceName = resourceInfo.getName();
                    resourceInfoType = resourceInfo.getResourceType();

                    resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo,
                        userName);
                    // A missing record is replaced by the result of reCreateResourceInfo with the
                    // saved name and type. That result is dereferenced immediately, so it must not
                    // be null.
                    if (null == resourceInfo)
                        resourceInfo = reCreateResourceInfo(resourceName, resourceInfoType, userName);
                    icsResource.setCreatedDate(resourceInfo.getCreatedDate());
                    icsResource.setCreatedBy(resourceInfo.getCreatedBy());
                    icsResource.setUpdatedBy(resourceInfo.getUpdatedBy());
                    icsResource.setUpdatedDate(resourceInfo.getUpdatedDate());
                    // Both branches keep LOCKED in step with the store record, so a LOCKED flag
                    // already on the object is removed once the lock is gone. getTransientState
                    // must not return null here.
                    if (resourceInfo.isBLock()) {
                        icsResource.setTransientState("LOCKED");
                    } else {
                        Set<String> transSatet = icsResource.getTransientState();
                        if (transSatet.contains("LOCKED")) {
                            icsResource.unsetTransientState("LOCKED");
                        }
                    }

                    // This must follow the updated-date copy above. The NEW flag is decided from
                    // the store record's update date, not from the date the resource arrived with.
                    boolean newlyCreated = resourceStatus(icsResource.getUpdatedDate());
                    if (newlyCreated) {

                        icsResource.setTransientState("NEW");
                    } else {
                        Set<String> transSatet = icsResource.getTransientState();
                        if (transSatet.contains("NEW")) {
                            icsResource.unsetTransientState("NEW");
                        }
                    }
                    icsResourcesList.add(icsResource);
                }
            }
            if (icsQueryInput.getSort() != null) {
                sortString = icsQueryInput.getSort().toString();
            }
            // An empty result skips sorting. Only the exact, case-sensitive values Name, User and
            // Time are recognised. A null, empty or unknown sort value falls back to Name, so a
            // non-empty result is always sorted.
            if (icsResourcesList.size() > 0) {
                String sortBasedOn = null;
                // codePointCount over the whole string is non-zero exactly when the string is
                // non-empty.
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
                    // Collections.sort is stable, so resources the comparator ranks equal keep
                    // their order from the store.
                    Collections.sort(icsResourcesList, new ICSSortComparator());
                } else if (sortBasedOn.equals("User".toString())) {
                    Collections.sort(icsResourcesList, ICSSortComparator.UserComparator);
                } else if (sortBasedOn.equals("Time".toString())) {
                    Collections.sort(icsResourcesList, ICSSortComparator.DateComparator);
                }
            }

        }
        // The logged count is the size of the final list, which is zero when the query had no
        // types.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESULTOF_SEARCH_RESOURCE_INFO_MESSAGE, " - " + icsResourcesList.size());
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.COMPLETED_SEARCH_RESOURCE_INFO_MESSAGE, " ICSPersistenceManagerImpV2");

        return icsResourcesList;

    }


    /**
     * Reads one project by code and version and overlays its audit fields and transient states
     * from the design-time resource info record.
     */
    @Override
    public ICSResource read(String projectCode, String projectVersion,
                            String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_READ_START);

        String projectName = null;
        String separator = "_";
        ICSResourceInfo resourceInfo = null;

        // Checks run user, then code, then version. The first failure logs at severe and throws
        // with the matching message key. The emptiness test comes before trim, so a name of only
        // spaces passes and reaches the store as an empty string.
        if (userName != null && !userName.isEmpty()) {
            userName = userName.trim();

            if (projectCode != null && !projectCode.isEmpty()) {
                // The store result is cast to ICSProject, so any other resource type throws
                // ClassCastException. A null result is only logged as a warning and returned as
                // null, not thrown.
                if (projectVersion != null && !projectVersion.isEmpty()) {

                    // Reading ICS Project information from Design time store
                    ICSResource icsResource =
                        (ICSProject)ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(projectCode, projectVersion,
                                                                                      userName);

                    // check if Project is available in Design Time store
                    if (icsResource != null) {

                        resourceInfo = new ICSResourceInfo();
                        // Setting resource information attribute to read the
                        // project info
                        projectName = projectCode + separator + projectVersion;

                        // Project records are keyed code_version, the same key searchResources
                        // builds for ICSProject.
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
                        // LOCKED is only added here, so a LOCKED flag already present stays when
                        // the record is unlocked. NEW, by contrast, is both set and cleared.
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
     * Same steps as the three-argument read, with token passed through to the store read.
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

        // Reached only when every check passed, because each failed check throws. The value is
        // null when the store has no such project.
        return icsResource;

    }

    /**
     * Reads all projects for a code and project type and decorates each one in place. The store's
     * own list is returned, or null if the store returned null.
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
                // A type whose toString is empty is rejected the same way as a null type.
                if (projectType != null && !projectType.toString().isEmpty()) {

                    // Reading ICS Project information from Design time store
                    icsProjectList = ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(projectCode, projectType, userName,
                                                                                      token);

                    // check if Project is available in Design Time store
                    if (icsProjectList != null) {

                        for (ICSResource res : icsProjectList) {
                            // Null entries stay in the returned list, and each one is only logged
                            // as a warning.
                            if (res != null) {
                                resourceInfo = new ICSResourceInfo();
                                // Setting resource information attribute to
                                // read the
                                // project info
                                projectName = res.getCode() + separator + res.getVersion();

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
                                // The log names the requested code and type, not the element's
                                // version.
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

}
