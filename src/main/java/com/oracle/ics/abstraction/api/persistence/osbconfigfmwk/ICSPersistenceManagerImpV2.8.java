package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ClonePackageParams;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSIntegrationSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSPackageParams;
import com.oracle.ics.abstraction.api.util.ICSDvmUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Persistence manager that reads and writes API libraries through the DESIGNTIME V2 store and
 * keeps their resource info in step. Operations whose message says they are implemented only in
 * jdbc persistence throw ICSAbstractionException here, so callers must handle the exception rather
 * than expect a result.
 */
public class ICSPersistenceManagerImpV2 implements ICSPersistenceManager {

    /**
     * This method is responsible to persist API library in meta data repo
     * @param apiLibrary : APILibrary whoes persistence is being done
     * @param userName : user who is saving this apilibrary
     * @return Persisted API library
     * @throws ICSAbstractionException
     */

    @Override
    public ICSResource updateAPILibrary(APILibrary apiLibrary,String userName) throws ICSAbstractionException {

        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_UPDATE_START, new Object[] { "APILibrary" });
        Date updatedDate = null;
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        String apiLibraryName = null;
        try{
            ICSValidationUtil.validateApiLibrary(apiLibrary, userName, "APILIBRARY_CREATE_FAILED");
            // Resource info is keyed by this name plus the API_LIBRARY type. For example, code
            // ORDERS and version 01.00.0000 give "ORDERS_01.00.0000".
            apiLibraryName =apiLibrary.getCode() + "_"+apiLibrary.getVersion();
            resourceInfo.setName(apiLibraryName);
            resourceInfo.setResourceType(ResourceTypes.API_LIBRARY.toString());
            //get resourceInfo
            resourceInfo=ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);

            if (null==resourceInfo) {
                // re-create resourceInfo if it is null
                resourceInfo=reCreateResourceInfo(apiLibraryName,ResourceTypes.API_LIBRARY.toString(), userName);
            } else {
                // A lock held by another user rejects the update, with that user's name appended
                // to the message. The lock holder, or anyone when there is no lock, goes on to
                // persist.
                if(resourceInfo.isBLock()) {
                    if(!resourceInfo.getLockedUserName().equals(userName)) {

                        Diag.ABSTRACTION_API.severe(
                                AbstractionAPIMessageKeys.RESOURCE_LOCKED,
                                new Object[] { resourceInfo.getLockedUserName() });
                        throw new ICSAbstractionException(
                                ICSUtils.getICSResourceMessage("RESOURCE_LOCKED") + resourceInfo.getLockedUserName(), AbstractionAPIMessageKeys.RESOURCE_LOCKED.toString());
                    }
                }

                //Persisting APILibrary
                synchronized (apiLibrary) {
                    // The lock is taken on the incoming instance, so it only serializes callers
                    // that share that same object. The store's returned object replaces
                    // apiLibrary, and the audit fields below are set on that returned object.
                    apiLibrary = (APILibrary) ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(apiLibrary, userName);
                }
                // One Date is shared so the resource info and the returned library carry the same
                // updated timestamp.
                updatedDate = new Date();
                resourceInfo.setUpdatedBy(userName);
                resourceInfo.setUpdatedDate(updatedDate);
                
                // Updating resourceInfo
                ICSStoreFactory.getICSStoreV2("DESIGNTIME").updateResourceInfo(resourceInfo, null, userName);

                // Creation audit comes from the resource info, not from the stored library, so it
                // survives updates.
                apiLibrary.setCreatedBy(resourceInfo.getCreatedBy());
                apiLibrary.setCreatedDate(resourceInfo.getCreatedDate());
                apiLibrary.setUpdatedBy(userName);
                apiLibrary.setUpdatedDate(updatedDate);
                // A successful update always marks the returned library as NEW.
                apiLibrary.setTransientState("NEW");

                Diag.ABSTRACTION_API.info(
                        AbstractionAPIMessageKeys.RESOURCE_UPDATE_COMPLETE,
                        new Object[] { "API_LIBRARY " + apiLibraryName });

            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(
                    AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,
                    new Object[] { "API_LIBRARY " + apiLibraryName });
            // Every failure, including the lock rejection above, is wrapped in a new
            // ICSAbstractionException, so the RESOURCE_LOCKED exception reaches the caller only as
            // the cause of this one.
            throw new ICSAbstractionException(e);
        }

        return apiLibrary;
    }
        /**
         * This method is responsible to read API library
         * @param apiLibraryCode : APILibrary code
         * @param apiLibraryVersion : APILibrary version
         * @param userName : user who is reading this
         * @return API library
         * @throws ICSAbstractionException 
         */
        @Override
        public ICSResource readAPILibrary(String apiLibraryCode, String apiLibraryVersion, String userName) throws ICSAbstractionException {

            ICSResource apiLibrary = null;
            // The name is trimmed first, so a whitespace-only user name becomes empty and is
            // rejected below.
            userName = userName != null ? userName.trim() : null;
            String apiLibraryName = null;
            //Validations
            if (userName != null && !userName.isEmpty()) {
                // The checks run in order user name, code, version, so only the first missing
                // value is reported.
                if (apiLibraryCode != null && !apiLibraryCode.isEmpty()) {
                    if (apiLibraryVersion != null && !apiLibraryVersion.isEmpty()) {

                        // The code is uppercased before both the lookup and the resource-info
                        // name, but the version is not. For example, "orders" and "1.0" resolve to
                        // "ORDERS_1.0".
                        apiLibraryCode = apiLibraryCode.toUpperCase();
                        ICSResourceInfo resourceInfo = new ICSResourceInfo();
                        Diag.ABSTRACTION_API.info(
                                AbstractionAPIMessageKeys.RESOURCE_READ_START,
                                new Object[] { "APILibrary" });

                        //getting api library from store
                        apiLibrary = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readApiLibrary(apiLibraryCode, apiLibraryVersion, userName);
                        // A library that is not found is logged as a warning and null is returned;
                        // no exception is thrown for it.
                        if (apiLibrary != null) {
                            // Getting resourceInfo
                            apiLibraryName = apiLibraryCode + "_" + apiLibraryVersion;
                            resourceInfo.setName(apiLibraryName);
                            resourceInfo.setResourceType(ResourceTypes.API_LIBRARY.toString());
                            resourceInfo=ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
                            if (null==resourceInfo) {
                                // re-create resourceInfo if it is null
                                resourceInfo=reCreateResourceInfo(apiLibraryName,ResourceTypes.API_LIBRARY.toString(), userName);
                            }
                            // Audit fields from the resource info override whatever the stored
                            // library carries.
                            apiLibrary.setCreatedBy(resourceInfo.getCreatedBy());
                            apiLibrary.setCreatedDate(resourceInfo.getCreatedDate());
                            apiLibrary.setUpdatedBy(resourceInfo.getUpdatedBy());
                            apiLibrary.setUpdatedDate(resourceInfo.getUpdatedDate());
                            // LOCKED is only ever added here, never removed, and it is set before
                            // the NEW check, so a read library can carry both states.
                            if(resourceInfo.isBLock()) {
                                apiLibrary.setTransientState("LOCKED");
                            }
                            // NEW is recomputed from the updated date on every read rather than
                            // kept from the stored state. It is added when resourceStatus reports
                            // a recent change and removed otherwise.
                            boolean newlyCreated = resourceStatus(apiLibrary.getUpdatedDate());
                            if (newlyCreated) {
                                apiLibrary.setTransientState("NEW");
                            } else {
                                Set<String> transSatet = apiLibrary.getTransientState();
                                if (transSatet.contains("NEW")) {
                                    apiLibrary.unsetTransientState("NEW");
                                }
                            }
                            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_READ_COMPLETE, 
                                    new Object[]{"APILibrary " + apiLibraryName});
                        } else {
                                Diag.ABSTRACTION_API.warning(
                                        AbstractionAPIMessageKeys.RESOURCE_READ_ERROR,
                                        //Adding VERSION detail
                                        new Object[] { "APILibrary " + apiLibraryCode + "_" + apiLibraryVersion});
                        }
                    }
                    else{
                        // Code and version failures share the same message text, so callers tell
                        // them apart only by the message key passed as the second argument.
                        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_VERSN_NULL, new Object[] {});
                        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARYNAME_EMPTY"), 
                                AbstractionAPIMessageKeys.APILIBRARY_VERSN_NULL.toString());
                    }
                }else{
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_CODE_NULL, new Object[] {});
                        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARYNAME_EMPTY"), 
                                AbstractionAPIMessageKeys.APILIBRARY_CODE_NULL.toString());
                    }  
            }else{
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[] {});
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                        AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());

            }

            return apiLibrary;
        }

        /**
         * Returns true only when a pull reference application name is found. An
         * ICSAbstractionException during the lookup yields false instead of propagating.
         */
        @Override
        public boolean isPullScheduledOrchestrationFlow(ICSProject icsproj) {
            boolean result = false;
            try {
                String pullReferenceAppName = ICSProjectModelUtils.getApplicationUtils().getPullReferenceApplicationName(icsproj);

                if (pullReferenceAppName != null) {

                    result = true;
                }

            } catch (ICSAbstractionException e) {
                result = false;
            }
            return result;
        }
        /**
         * Scans every "type" element whose text is "callout", walks its following siblings to the
         * first element with name="operation", and reads that element's value as code/version. For
         * example, "ORDERS/01.00.0000" reads library ORDERS version 01.00.0000. A value without
         * "/" throws ArrayIndexOutOfBoundsException. A library that is not found adds null to the
         * list.
         */
        private ArrayList<APILibrary> getAPILibrary(String userName, Document doc, NodeList nodeList) throws ICSAbstractionException  {
            ArrayList<APILibrary> apiLibList = new ArrayList<APILibrary>();
            nodeList = doc.getElementsByTagName("type");
            String apiLIbaryar;
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element e1 = (Element) nodeList.item(i);
                if ("callout".equals(e1.getTextContent())) {
                    Node sbiling = e1.getNextSibling();
                    while (sbiling != null) {
                        if (sbiling.getNodeType() == Node.ELEMENT_NODE) {
                            if (((Element) sbiling).hasAttribute("name")) {
                                if (((Element) sbiling).getAttribute("name").equals("operation")) {
                                    String[] value = ((Element) sbiling).getAttribute("value").split("/");
                                    apiLIbaryar = value[0];
                                    apiLibList.add((APILibrary) ICSPersistenceManagerFactory.getPersistenceManagerV2().readAPILibrary(apiLIbaryar, value[1], userName));
                                    // Only the first operation sibling of each callout is used.
                                    break;
                                }
                            }
                        }
                        
                        sbiling = sbiling.getNextSibling();
                    }
                }
            }
            return apiLibList;
        }
        
        @Override
        public void deployDVMToMDS(String userName) throws ICSAbstractionException {
            
            
            // All DVM migration work, including any failure, is left to ICSDvmUtils.
            ICSDvmUtils.processDVMsMigrationToMDS(userName);
            
        }
    
    //Returns the activated flows matching the given MEP and resource type
    @Override
    public List<ICSResource> getMepActivatedFlows(ICSQueryInput.meps mepTypes, ICSQueryInput.Types resType) throws ICSAbstractionException {

        List<ICSResource> list = new ArrayList<ICSResource>();
        List<ICSResource> filteredList = new ArrayList<ICSResource>();
        ICSQueryInput icsQueryInputMEP = new ICSQueryInput();

        icsQueryInputMEP.setMep(mepTypes);
        icsQueryInputMEP.setTypes(resType);
        icsQueryInputMEP.setSort(ICSQueryInput.Sort.Name);
        
        // The search always runs as the fixed user "ICSUser", whatever the caller. Results come
        // back sorted by name, and the filter below keeps that order.
        list = ICSPersistenceManagerFactory.getPersistenceManagerV2().searchResources(icsQueryInputMEP, "ICSUser");
        for (ICSResource resource : list) {
            // Only resources whose persisted state matches ACTIVATED, ignoring case, are kept. An
            // empty search gives an empty list.
            if (resource.getPersistedState().equalsIgnoreCase(ICSQueryInput.persistedStates.ACTIVATED.toString())) {
                filteredList.add(resource);
            }
        }
        return filteredList;
    }
    
    @Override
    public ICSResource readAppType(String appTypeName,String version, String userName) throws ICSAbstractionException {
        return null;
    }

    @Override
    public void deleteAppType(String appTypename, String version, String userName) throws ICSAbstractionException {
    }
    @Override
    public byte[] exportSchedules(List<ICSSchedule> schedules) throws ICSAbstractionException {
        // Always throws, with METHOD_NOT_SUPPORTED as the message key.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED")
                , AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public ICSPackage exportPackageWithRecordings(String packageName, String userName, boolean exportRecordings) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public ICSPackage exportProjectV2WithRecordings(String projectCode, String projectVersion, String userName, boolean exportRecordings) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public ICSPackage importPackageWithRecordings(byte[] bytes, ICSProject.ProjectType projectType, String userName, boolean importRecordings) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public ICSPackage importProjectV2WithRecordings(byte[] bytes, String userName, boolean projectExistsV2, ICSProject.ProjectType projectType, boolean importRecordings) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public ICSPackage importProjectV2WithRecordings(byte[] bytes, String userName, boolean projectExistsV2, ICSProject.ProjectType projectType, boolean importRecordings, UUID uuid) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public String getDeploymentStatus(String projectCode, String projectVersion) throws Exception {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public String getUndeploymentStatus(String projectCode, String projectVersion) throws Exception {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public ICSPackage exportAll() throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public ICSPackage importAll(byte[] bytes) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public List<String> fetchSystemConnectionList() throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }

    @Override
    public ICSIntegrationSchedule readIntegrationAndScheduleAssociation(String scheduleName, String integrationCode, String integrationVersion) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");

    }

    @Override
    public void createOrUpdateIntegrationAndScheduleAssociation(String scheduleName, ICSIntegrationSchedule integrationSchedule) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");

    }

    @Override
    public void cancelIntegrationAndScheduleAssociation(String scheduleName, List<ICSIntegrationSchedule> integrationSchedules) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");

    }

    @Override
    public void deleteIntegrationAndScheduleAssociation(String scheduleName, List<ICSIntegrationSchedule> integrationSchedules) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");

    }

    @Override
    public void deleteAllIntegrationAssociationForSchedule(String scheduleName) throws ICSAbstractionException {
        throw new ICSAbstractionException("Implemented only in jdbc persistence V3");

    }
    @Override
    public ICSResource deleteResource(String code, String version, ResourceTypes resourceType, String userName,String  groupId) throws ICSAbstractionException {
        
        return null;
    }

    @Override
    public ICSResource deleteCertificateResource(String code, String userName) throws ICSAbstractionException {
        
        return null;
    }
    @Override
    public List<String> getAllNonPrebuiltPackageName(String userName) throws ICSAbstractionException {
        throw new ICSAbstractionException("getAllNonPrebuiltPackageName is implemented only in jdbc persistence");
    }
    @Override
    public boolean persistActivationFailureDetails(String code, String version, String errorMessage) throws ICSAbstractionException {
        return false;
    }

    @Override
    public ICSResource readAPILibAndFilterByClassificationType(String apiLibraryCode, String apiLibraryVersion, String classificationType, String userName) throws ICSAbstractionException {
        throw new ICSAbstractionException("readAPILibraryWithMethods is implemented only in jdbc persistence");    
    }

    @Override
    public ICSResource createTempCopy(String code, String version, ResourceTypes resourceType, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    @Override
    public ICSResource update(ICSResource icsResource, ResourceTypes resourceType, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    @Override
    public ICSResource read(String code, String version, ResourceTypes resourceType, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    @Override
    public boolean deleteTempCopy(String code, String version, ResourceTypes resourceType, String userName, String uniqueId) throws ICSAbstractionException {
        return false;
    }

    @Override
    public ICSResource promote(String code,String version, ResourceTypes resourceType,
    		String userName, String uniqueId) throws ICSAbstractionException {
    	return null;
    }

    @Override
    public ICSResource create(ICSCertificate icsCertificate, String userName, byte[] certyBytes) throws ICSAbstractionException {
        return null;
    }

    @Override
    public ICSResource readICSCertificate(String Code, String userName) throws ICSAbstractionException {
        return null;
    }

    @Override
    public ICSResource update(ICSCertificate icsCertificate, String userName, byte[] certBytes, boolean isNewCertUploaded) throws ICSAbstractionException {

        return null;
    }
    @Override
    public ICSPackage exportPackageAsBarta(String packageName, ICSPackage.BARTA bartaEnum, String builtBy,
    		String userName, boolean openable, boolean cloneable) throws ICSAbstractionException {
    	throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }
    
    @Override
    public ICSPackage clonePackage(ClonePackageParams cloneParams,String userName) throws ICSAbstractionException {
    	throw new ICSAbstractionException("Implemented only in jdbc persistence V3");
    }
    
    @Override
    public ICSPackage validateImportPackage(byte[] bytes, String userName) throws ICSAbstractionException {

        return null;
    }
	@Override
	public ICSPackage exportPackageAsBarta(ICSPackageParams packageParams, String userName)
			throws ICSAbstractionException {
		return null;
	}

    /**
     * Orders packages by name, ignoring case. Names that differ only in case compare as equal, so
     * a sorted set keeps just one of them.
     */
    class ICSPackageArchiveComparator implements Comparator<ICSPackage> {

        @Override
        public int compare(ICSPackage e1, ICSPackage e2) {

            int k = 0;
            k = e1.getName().compareToIgnoreCase(e2.getName());
            return k;
        }
    }

    @Override
    public ICSPackage exportPackage(String packageName, String userName) throws ICSAbstractionException {
        return processExportPackage(packageName, userName, false);
    }
}
