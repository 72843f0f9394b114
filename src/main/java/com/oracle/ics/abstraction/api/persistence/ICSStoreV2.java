package com.oracle.ics.abstraction.api.persistence;

import com.bea.wli.config.mbeans.ConfigMBean;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ConnectionCount;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.IntegrationCount;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.PackageCount;

import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Persistence operations for design-time resources, addressed by code together with a version
 * (string or UUID), a registry id, or a type. Most operations take the name of the user making the
 * request.
 */
public interface ICSStoreV2 {
    
    /**
     * Create a Resource
     * 
     * @param icsResource - Resource to be saved
     * @param userName - The user requesting to do this
     * @return icsResource - Saved ICSResource Resource
     * @throws ICSAbstractionException
     */

    ICSResource create(ICSResource icsResource, String userName)
        throws ICSAbstractionException;

    /**
     * Creates the resource info for a resource
     * 
     * @throws ICSAbstractionException 
     * 
     */
    void create(ICSResourceInfo icsResourceInfo, String userName) throws ICSAbstractionException;

    /**
     * Update a Resource
     * 
     * @param icsResource - Resource to be updated
     * @return icsResource - Updated ICSResource
     * 
     * @throws ICSAbstractionException
     */
    ICSResource update(ICSResource icsResource, String userName)
        throws ICSAbstractionException;
    
    /**
     * Update a DVM
     * 
     * @param icsDvm - DVM to be updated
     * @param version - The version of the DVM
     * @return icsResource - Updated ICSResource
     * 
     * @throws ICSAbstractionException
     */
    ICSResource update(ICSDvm icsDvm, String version, String userName)
        throws ICSAbstractionException;
    
    
    /**
     * Update ICSProjectV2
     * 
     * @param icsProject - Resource to be updated
     * @param locked - If the ICSProject should be Locked
     * @return icsResource - Updated ICSResource
     * 
     * @throws ICSAbstractionException
     */
    ICSResource update(ICSProject icsProject, String userName, boolean locked)
        throws ICSAbstractionException;

    /**
     * Read a Resource from code and version
     * 
     * @param code - Resource code
     * @param version - Resource version
     * @return icsResource - Read ICSResource
     * @throws ICSAbstractionException
     */
    ICSResource read(String code, String version, String userName)
        throws ICSAbstractionException;


    /**
     * Read any Resource from Code and Version
     * 
     * @param code - Resource code
     * @param version - Resource version
     * @param locked - If the ICSProject should be Locked
     * @return icsResource - Read ICSResource
     * @throws ICSAbstractionException
     */
    ICSResource read(String code, String version, String userName, boolean locked) throws ICSAbstractionException;
    
    
    /**
     * Read a Resource from code and reuirement type
     * 
     * @param code - Resource code
     * @param type - Resource type - WS/ REST
     * @param locked - If the ICSProject should be Locked
     * @return list<ICSResource> - List of ICSResource
     * @throws ICSAbstractionException
     */
    List<ICSResource> read(String code, ICSProject.ProjectType type, String userName, boolean locked)
        throws ICSAbstractionException;


    /**
     * @param code - Resource Code
     * @param version - Resource Version
     * @throws ICSAbstractionException
     */
    void delete(String code, String version, String userName) throws ICSAbstractionException;

    /**
     * @param code - Resource Code
     * @param version - Resource Version
     * @throws ICSAbstractionException
     */
    void delete(String code, UUID version, String userName) throws ICSAbstractionException;
    
    /**
     * Read a Resource from code.
     * 
     * @param code
     * @return ICSResource
     * @throws ICSAbstractionException
     */
    ICSResource read(String code, String userName) throws ICSAbstractionException;

    /**
     * Delete a Resource
     * 
     * @param code -  of resource to be deleted
     * @param userName The user requesting to do this
     * @throws ICSAbstractionException
     */
    
    void delete(String code, String userName) throws ICSAbstractionException;
    
    /**
     * Read a Resource from code and uuid.
     * 
     * @param code
     * @return ICSResource
     * @throws ICSAbstractionException
     */
    ICSResource read(String code, UUID version, String userName)
            throws ICSAbstractionException;

    /**
     * Read a Resource from registry id and code.
     * 
     * @param registerId
     * @param Code
     * @return ICSResource
     * @throws ICSAbstractionException
     */
    ICSResource read(UUID registerId, String Code, String userName) throws ICSAbstractionException;


    /**
     * Read a Resource info
     * 
     * @param icsResourceInfo
     * @param userName
     * @return ICSResourceInfo
     * @throws ICSAbstractionException
     */
    ICSResourceInfo readResourceInfo(ICSResourceInfo icsResourceInfo, String userName) throws ICSAbstractionException;
    
    /**
     * ICSSessionManagerImplV2 persists lock state through this method by passing a modified
     * resource info with a null uuid. The method declares plain Exception, so callers must catch
     * more than ICSAbstractionException.
     */
    void updateResourceInfo(ICSResourceInfo icsResource, String uuid, String userName) throws ICSAbstractionException, Exception;
   
    /**
     * 
     * Delete a Resource Info
     * 
     * @param icsResourceInfo
     * @param userName
     * @throws Exception 
     * @throws ICSAbstractionException
     */
    void deleteResourceInfo(ICSResourceInfo icsResourceInfo, String userName) throws ICSAbstractionException, Exception;

    /**
     * 
     * @param registryId
     * @param Code
     */
    void delete(UUID registryId, String Code, String userName) throws ICSAbstractionException;

   
    /**
     * 
     * 
     * @param queryInput
     * @param userName
     * @throws ICSAbstractionException
     */
    TreeMap<String, Object> search(ICSQueryInput queryInput, String userName) throws ICSAbstractionException ;

    /**
     * Unlike search, this takes no user name. The result depends only on the query input.
     */
    boolean hasResourceOfType(ICSQueryInput queryInput) throws ICSAbstractionException;
  
    
    /**
     * 
     * @param code
     * @param version
     * @throws ICSAbstractionException
     */
    ICSProject exportProjectV2(String code, String version, String userName) throws ICSAbstractionException;
    
    /**
     * Builds a package from the raw archive bytes under the given project name. The boolean flags
     * decide whether to override existing content and whether the project's DVMs and notification
     * settings are used.
     */
    ICSPackage importProjectV2(byte[] b, String projectName, boolean override, ICSProject.ProjectType projectType ,boolean useProjectDvm, ConfigMBean mbean, ICSPackage pkg,
            boolean useProjectNotification) throws ICSAbstractionException;

    /**
     * 
     * 
     * @param code
     * @param version
     * @param userName
     */
    boolean resourceExists(String code, String version, String userName) throws ICSAbstractionException;
    
    /**
     * Same check as the three-argument form, with an extra owner value passed to the store.
     */
    boolean resourceExists(String code, String version, String userName, String owner) throws ICSAbstractionException;
  
    /**
     * Returns a list, so one code can match several project resources.
     */
    List<ICSResource> searchProjectByCode(String bkey, String userName) throws ICSAbstractionException;
    
    
    /**
     * Looks up a single package by its code.
     */
    ICSPackage readPackage(String code, String userName) throws ICSAbstractionException; 
    
    /**
     * Returns every package visible to the given user.
     */
    List<ICSPackage> readAllPackages(String userName) throws ICSAbstractionException;
     
    /**
     * Asks the store whether the named package is prebuilt. The answer is a flag, while
     * getPackageType returns the stored type string.
     */
    boolean isPrebuiltPackage(String name, String userName) throws ICSAbstractionException; 
    
    String getPackageType(String name, String userName) throws ICSAbstractionException; 

    /**
     * Takes only a folder and no user name.
     */
    boolean hasPackage(String folder) throws ICSAbstractionException;  
    
    /**
     * Agent definitions and agent instances each have their own read and delete calls, keyed by
     * code alone.
     */
    ICSResource readAgentDefinition(String code, String userName) throws ICSAbstractionException;
    
    void deleteAgentDefinition(String code, String userName) throws ICSAbstractionException;
    
    ICSResource readAgentInstance(String code, String userName) throws ICSAbstractionException;
    
    void deleteAgentInstance(String code, String userName) throws ICSAbstractionException;
    
    /**
     * The count methods take no arguments and return aggregate holder objects.
     */
    PackageCount getPackageCount() throws ICSAbstractionException;
    
    IntegrationCount getIntegrationCount() throws ICSAbstractionException;
    
    ConnectionCount getConnectionCount() throws ICSAbstractionException;
    
    /**
     * Schedules are addressed by code and version, like projects.
     */
    ICSResource readSchedule(String code, String version, String userName) throws ICSAbstractionException;
    
    void deleteSchedule(String code, String version, String userName) throws ICSAbstractionException;
    
    /**
     * Notification settings are read and deleted with only a user name and no code.
     */
    ICSResource readNotificationSettings(String userName) throws ICSAbstractionException;
    
    void deleteNotificationSettings(String userName) throws ICSAbstractionException;
    
    /**
     * Reads one ICS property resource, selected by propertyCode.
     */
    ICSResource readICSProperties(String userName, String propertyCode)  throws ICSAbstractionException;
    
    void deleteICSProperties(String code, String userName) throws ICSAbstractionException;
    
    /**
     * Copies the integration identified by code and version, using the supplied project, and
     * returns the new resource.
     */
    ICSResource cloneIntegration(String code, String version, ICSProject project, String userName) throws ICSAbstractionException;
    
    /**
     * Counts only activated integrations that match the given MEP value.
     */
    int getActivatedIntegrationCountByMEP(String mep) throws ICSAbstractionException;
    
    /**
     * Counts only activated integrations that match the given model type.
     */
    int getActivatedIntegrationCountByModelType(String modelType) throws ICSAbstractionException;
    
    /**
     * Declared with the raw Enum type, so callers must compare or cast the result themselves.
     */
    Enum getDesigntimePersistenceMode() throws ICSAbstractionException;

    /**
     * Generic resources are keyed by code plus a type string and take no user name.
     */
    ICSResource readICSGenericResource(String code, String type) throws ICSAbstractionException;

    void deleteICSGenericResource(String code, String type) throws ICSAbstractionException;
    
    /**
     * API libraries are read by code and version.
     */
    ICSResource readApiLibrary(String code, String version, String userName) throws ICSAbstractionException;

    void deleteAPILibrary(String code, String version, String userName) throws ICSAbstractionException;
    
    /**
     * Returns the DVMs that the design-time store holds but MDS does not.
     */
    List<ICSDvm> getDVMsNotInMDSFromDesignTimeStore() throws ICSAbstractionException;
}
