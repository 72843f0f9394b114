package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ClonePackageParams;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSIntegrationSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSXml;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.operation.ICSOperationManagerHelper;
import com.oracle.ics.abstraction.api.operation.recreatepod.ICSRecreatePOD;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSCloneProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSExportProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSImportProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCCertificateProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCProcessorHelper;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCScheduleProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSPackageParams;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSPackageProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSSearchHandler;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ConnectionCount;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.IntegrationCount;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.PackageCount;
import com.oracle.ics.abstraction.api.runtime.ICSArtifactChangeObserverFactory;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.icsproject.jaxb.ModelEnumType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

import org.xml.sax.SAXException;

/**This class implements the Persistence Interface.The implementation of the interface is based on JDBC DAO Layer
 *This class basically delegates the operations to the ICSJDBCResourceProcessorFactory .
 *Record audit operations are performed on the successful creation of the operation.
 *
 */
public class ICSPersistenceManagerImplV3 implements ICSPersistenceManager {
    /**
     * The method is overridden for creating integration both v1 and v2.If its just v1 then converts to v2
     * The creation of the resource is delegated to the ICS jdbc resource processor{@link com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCProjectProcessor}
     * After successful creation of the integration {@link com.oracle.ics.abstraction.api.util.ICSAuditingUtil#addCreatedRecord(java.lang.String, com.oracle.ics.abstraction.api.common.resources.ICSResource) } method is called to record this operation
     *
     * @param ICSProject the integration resource {@link com.oracle.ics.abstraction.api.common.resources.impl.ICSProjectImpl}
     * @param user the user creating the integration
     * @return ICSresource {@link com.oracle.ics.abstraction.api.common.resources.impl.ICSProjectImpl}
     */
    @Override
    public ICSResource create(ICSProject icsProject, String userName) throws ICSAbstractionException
    {
        // v1 and v2 input both go to the ICS_ProjectV2 processor. The audit record is written only
        // after create returns, so a failed create leaves no record. A failed audit call throws
        // after the project has already been created.
        ICSResource proj = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString()).create(icsProject, userName);
        ICSAuditingUtil.addCreatedRecord(userName, proj);
        return proj;
    }

    /**
     * The method is overridden to create DVMs
     * The creation of the resource is delegated to the ICS jdbc resource processor{@link com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCDVMProcessor}
     * After successful creation of the integration {@link com.oracle.ics.abstraction.api.util.ICSAuditingUtil#addCreatedRecord(java.lang.String, com.oracle.ics.abstraction.api.common.resources.ICSResource) } method is called to record this operation
     * @param ICSDvm the dvm resource
     * @param userName the user creating dvm
     * @return ICSresource {@link com.oracle.ics.abstraction.api.common.resources.impl.ICSDVMImpl}
     */

    @Override
    public ICSResource create(ICSDvm icsdvm, String userName) throws ICSAbstractionException
    {
        // The success message is logged only if create returns, so a failed create leaves only the
        // start message.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CREATE_OF_DVMRESOURCE);
        //Create the DVM
        ICSResource icsDvm = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_DVM.toString()).create(icsdvm, userName);
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_CREATE_SUCCESSFUL);
        ICSAuditingUtil.addCreatedRecord(userName, icsDvm);
        return icsDvm;

    }

    /**
     * The method is overridden to create DVMs as part of cloning
     * The creation of the resource is delegated to the ICS jdbc resource processor{@link com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCDVMProcessor}
     * After successful creation of the integration {@link com.oracle.ics.abstraction.api.util.ICSAuditingUtil#addClonedRecord(java.lang.String, com.oracle.ics.abstraction.api.common.resources.ICSResource) } method is called to record this cloning operation
     * @param ICSDvm the dvm resource to clone
     * @param userName the user cloning dvm definition
     * @return ICSresource {@link com.oracle.ics.abstraction.api.common.resources.impl.ICSDVMImpl}
     */
    @Override
    public ICSResource cloneDvm(ICSDvm icsdvm, String userName) throws ICSAbstractionException
    {
        //Create a dvm instance
        ICSResource icsDvm = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_DVM.toString()).create(icsdvm, userName);
        // Same create call as create(ICSDvm), but recorded as a clone instead of a creation.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_CREATE_SUCCESSFUL);
        ICSAuditingUtil.addClonedRecord(userName, icsDvm);
        return icsDvm;
    }

    /**
     * The imports a DVM from an uploaded zip files and creates it in the system
     * The import operation is delegated to the ICS jdbc resource processor{@link com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCImportProcessor}
     * After successful import operation {@link com.oracle.ics.abstraction.api.util.ICSAuditingUtil#addImportedRecord(java.lang.String, com.oracle.ics.abstraction.api.common.resources.ICSResource) } method is called to record this import operation
     * TODO  why passing on userName?
     * @param ICSDvm the dvm resource to import
     * @param userName the user for importing the dvm
     * @param alreadyExists the status of dvm already exists or not.
     * @return ICSresource {@link com.oracle.ics.abstraction.api.common.resources.impl.ICSDVMImpl}
     *
     */

    @Override
    public ICSResource importDvm(ICSDvm icsdvm, boolean alreadyExists,
            String userName) throws ICSAbstractionException {

        // The import record is written only after the import processor returns.
        ICSResource icsDvm = ICSJDBCHelperProcessorFactory.getImportProcessor().importDvm(icsdvm, alreadyExists, userName);
        ICSAuditingUtil.addImportedRecord(userName, icsDvm);
        return icsDvm;
    }

    /**
     * The creation of AppType is delegated to jdbcProcessor
     * Action is recorded into DB
     *
     * @param ICSAppType the app type resource object to be created(@link com.oracle.ics.abstraction.api.common.resources.impl.ICSAppTypeImpl)
     * @param userName the user creating the apptype
     * @return ICSresource {@link com.oracle.ics.abstraction.api.common.resources.ICSAppType}
     */

    @Override
    public ICSResource create(ICSAppType icsAppType, String userName)
            throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info("Entering the method create of ICSAPPTTYPE");

        //Create the appType
        ICSResource appType = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AppType.toString()).create(icsAppType, userName);
        // App types are recorded as registrations, not creations. Certificates and API libraries
        // are recorded the same way.
        ICSAuditingUtil.addRegisterRecord(userName, appType);
        return appType;
    }

    /**
     * The creation of AppInstance is delegated to jdbcProcessor
     * Action is recorded into DB
     * @param ICSAppInstance the app instance resource to be created
     * @param userName the user creating the app instance
     * @return ICSresource {@link com.oracle.ics.abstraction.api.common.resources.ICSAppInstance}
     */
    @Override
    public ICSResource create(ICSAppInstance icsAppInst, String userName)
            throws ICSAbstractionException {
        //Create the AppInstance
        ICSResource appInst = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AppInstance.toString()).create(icsAppInst, userName);
        // App instances are recorded as creations, unlike app types.
        ICSAuditingUtil.addCreatedRecord(userName, appInst);

        return appInst;
    }

    /**
     * The cloning of AppInstance is delegated to jdbcProcessor
     * Action is recorded into DB
     * @param ICSAppInstance the app instance resource to be cloned
     * @param userName the user cloning the app instance
     * @return ICSresource {@link com.oracle.ics.abstraction.api.common.resources.ICSAppInstance}
     */
    @Override
    public ICSResource cloneAppInstance(ICSAppInstance icsAppInst, String userName)
            throws ICSAbstractionException {
        //create an app instance as part of clone app instance.
        ICSResource appInst = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AppInstance.toString()).create(icsAppInst, userName);
        // Cloning an app instance is a plain create through the AppInstance processor, recorded as
        // a clone.
        ICSAuditingUtil.addClonedRecord(userName, appInst);
        return appInst;
    }

    /**
     * This API is to create notification settings
     * @param notifSettings the notification settings to create
     * @param userName the user considered for the creation of notification settings
     * @return the created notification settings
     */
    @Override
    public ICSResource create(ICSNotificationSettings notifSettings,
            String userName) throws ICSAbstractionException {
        //create a notification

        ICSResource nSetting = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString()).create(notifSettings, userName);
        // Notification settings are not audited on create, update or delete.
        return nSetting;

    }

    /**The creation of the certificate is delegated to the certificate processor, which stores it in the DB and the store
     * Action is recorded into DB
     * @param icsCertificate the certificate resource to be created
     * @param userName the user creating the certificate
     * @param certBytes the certificate content
     * @return ICSresource {@link com.oracle.ics.abstraction.api.common.resources.ICSCertificate}
     * @throws ICSAbstractionException
     **/

    @Override
    public ICSResource create(ICSCertificate icsCertificate, String userName, byte[] certBytes) throws ICSAbstractionException
    {
        Diag.ABSTRACTION_API.info("Entering the method create of ICSCertificate");

        // The factory's certificate processor must be an ICSJDBCCertificateProcessor, or this cast
        // throws ClassCastException. addCertificateToDBAndStore takes the bytes before the user
        // name, the reverse of this method's parameter order.
        ICSResource certInst = ((ICSJDBCCertificateProcessor)ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_CERTIFICATE.toString()))
                .addCertificateToDBAndStore(icsCertificate, certBytes, userName);
        ICSAuditingUtil.addRegisterRecord(userName, certInst);

        return certInst;
    }

    /**
     * The creation of CDF Project will fail 
     * jdbc implementation does not support CDF project registrations
     * @throws ICSAbstractionException always, the method is not supported
     * @param ICSXml CDF project Xml definition
     **/
    @Override
    public void createTemplates(ICSXml icsTemplate) throws ICSAbstractionException
    {
        // Always throws METHOD_NOT_SUPPORTED. The JDBC layer does not register CDF templates.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

    }

    /**
     * The update method for the ICSProject 
     * The resource locking is employed for updation of resource along with the audting
     * return ICSResource ICSProjectImpl object
     * @param icsproject
     * @param userName
     * @return 
     * @throws ICSAbstractionException 
     **/
    @Override
    public ICSResource update(ICSProject icsproject, String userName) throws ICSAbstractionException
    {

        // The processor is told not to skip the last updated info, and the change is always
        // audited.
        ICSResource resource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString()).update(icsproject, userName, false);
        ICSAuditingUtil.addUpdatedRecord(userName, resource);
        return resource;
    }

    /**
     * The update method for the ICSProject 
     * The resource locking is employed for updation of resource along with the audting
     * return ICSResource ICSProjectImpl object
     * @param ICSProject icsproject
     * @param String userName
     * @param boolean token,true-duplicate activation,false-update integration while in activated state
     * @return ICSResource
     * @throws ICSAbstractionException 
     **/
    @Override
    public ICSResource update(ICSProject icsproject, String userName, boolean token) throws ICSAbstractionException
    {

        // Works exactly like the two-argument update: the processor gets false and the change is
        // audited.
        ICSResource project = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString()).update(icsproject, userName, false);

        ICSAuditingUtil.addUpdatedRecord(userName, project);
        return project;
    }

    /**
     * Update method for the integration 
     * The resource locking mechanism is employed for preventing multiple people from making modifications to the project
     * The user name is for for audit
     *
     * @param ICSProject icsproject
     * @param String userName
     * @param boolean token,true-duplicate activation,false-update integration while in activated state
     * @param skipUpdatedInfo true: skip setting last updated info, false: the method will set last updated info
     *
     * @return ICSResource
     * @throws ICSAbstractionException 
     **/
    @Override
    public ICSResource update(ICSProject icsproject, String userName, boolean token, boolean skipUpdatedInfo) throws ICSAbstractionException
    {
        // skipUpdatedInfo is passed to the processor and also chooses the audit path below, so
        // both effects always follow the same flag.
        ICSResource project = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString()).update(icsproject, userName, skipUpdatedInfo);
        // Audit and observer notification are alternatives here. With skipUpdatedInfo false the
        // update gets an ordinary audit record. With it true, no audit record is written and only
        // the change observers are told of an UPDATE, so that change leaves no entry in the audit
        // trail.
        if (!skipUpdatedInfo) {
            ICSAuditingUtil.addUpdatedRecord(userName, project);
        } else {
            // Observers receive the icsproject argument rather than the project the processor
            // returned.
            ICSArtifactChangeObserverFactory.notifyObservers(ICSAuditingUtil.OperationName.UPDATE, icsproject);
        }
        return project;
    }

    /**
     * The update method for the ICSDVM resource
     * The resource locking is employed before updation 
     * The user name is for for audit
     *
     * @param ICSDvm icsdvm
     * @param String dvmName
     * @param String userName
     * TODO: investigate why there are 2 params name and icsdvm.getName() both
     * @return ICSResource
     * @throws ICSAbstractionException 
     **/

    @Override
    public ICSResource update(ICSDvm icsdvm, String dvmName, String userName) throws ICSAbstractionException
    {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_UPDATION_START);
        ICSResource icsDvm = null;
        // The audit call is inside the try, so a failure while auditing is logged and rethrown the
        // same way as a failure while updating. If auditing fails, the processor update has
        // already returned.
        try {
           icsDvm = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_DVM.toString()).update(icsdvm, userName, false);
           ICSAuditingUtil.addUpdatedRecord(userName, icsDvm);
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDATION_ERROR_DSGNTME, icsdvm.getName());
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDATION_ERROR_DSGNTME, icsdvm.getName());
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_UPDTE_END);
        return icsDvm;
    }

    /**
     * The update method for the ICSAppType resource
     * The resource locking is employed before updation 
     * The user name is for for audit
     *
     * @param ICSappType icsAppType
     * @param String userName
     * @return ICSResource
     * @throws ICSAbstractionException 
     **/
    @Override
    public ICSResource update(ICSAppType icsAppType, String userName) throws ICSAbstractionException
    {
        ICSResource appType = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AppType.toString()).update(icsAppType, userName, false);
        ICSAuditingUtil.addUpdatedRecord(userName, appType);
        return appType;

    }

    /**
    *
    * @param ICSAppInstance icsAppInst
    * @param String userName
    * @return
    * @throws ICSAbstractionException
    */
    @Override
    public ICSResource update(ICSAppInstance icsAppInst, String userName) throws ICSAbstractionException
    {
        ICSResource appInst = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AppInstance.toString()).update(icsAppInst, userName, false);
        ICSAuditingUtil.addUpdatedRecord(userName, appInst);
        return appInst;

    }

    /**
     * Updates a certificate through the certificate processor and records the update
     * @param icsCertificate the certificate to update
     * @param userName the user updating the certificate
     * @param certBytes the certificate content
     * @param isNewCertUploaded whether a new certificate was uploaded
     **/

    @Override
    public ICSResource update(ICSCertificate icsCertificate, String userName, byte[] certBytes, boolean isNewCertUploaded) throws ICSAbstractionException
    {

        // updateCertificate takes the user name before the bytes, unlike
        // addCertificateToDBAndStore.
        ICSResource appInst = ((ICSJDBCCertificateProcessor)ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_CERTIFICATE.toString()))
                .updateCertificate(icsCertificate, userName, certBytes, isNewCertUploaded);
        ICSAuditingUtil.addUpdatedRecord(userName, appInst);
        return appInst;
    }

    /**
     * The method updates the notification settings in the DB
     * @param notifSettings
     * @param userName
     **/
    @Override
    public ICSResource update(ICSNotificationSettings notifSettings,
            String userName) throws ICSAbstractionException
    {
        ICSResource nSetting = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString()).update(notifSettings, userName, false);

        return nSetting;
    }

    /**
     * The method will get the search query and fetch the resources from the db
     * @param user
     * @param ICSQueryInput search query
     * @return searchResources
     */
    @Override
    public List<ICSResource> searchResources(ICSQueryInput icsQueryInput, String userName) throws ICSAbstractionException
    {
        // Searching, counting and type checks all go through the search handle from
        // ICSSearchHandleFactory.
        return ICSSearchHandleFactory.getSearchHandle().searchResources(icsQueryInput, userName);
    }

    /**
     * The method will get the search query and fetch the resources count from db
     * @param icsQueryInput
     * @param userName
     * @return Integer 
     * @throws ICSAbstractionException 
     **/
    @Override
    public Integer getResourceCount(ICSQueryInput icsQueryInput, String userName) throws ICSAbstractionException
    {
        return ICSSearchHandleFactory.getSearchHandle().getResourceCount(icsQueryInput, userName);
    }

    /**
     * Reads a DVM from db, the user works on the resources
     * @param dvmName the name of the dvm
     * @param userName the user reading the DVM
     * @return ICSResource the dvm resource (ICSDvm)
     * @throws ICSAbstractionException 
     **/
    @Override
    public ICSResource read(String dvmName, String userName) throws ICSAbstractionException
    {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_READ_START);

        // DVMs are read by name alone, with a null version and forUpdate false.
        ICSResource icsdvm = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_DVM.toString()).read(dvmName, null, userName, false);
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_READ_END, dvmName);
        return icsdvm;
    }

    /**
     * Reads a integration from db with req details
     * The user works on the resources  
     * @param userName the user who created the integration
     * @param ICSProject icsproj the indentifier of integration
     * @param String user:s for audit.
     * @return ICSResource the integration
     * @see read(String projectCode, String projectVersion, String userName, boolean forUpdate) 
     * @throws ICSAbstractionException 
     **/
    @Override
    public ICSResource read(String projectCode,
            String projectVersion,
            String userName) throws ICSAbstractionException {
        // Same as the four-argument read with forUpdate false.
        return ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString()).read(projectCode, projectVersion, userName,false);
    }

    /**
     * Reads a integration from db with req details
     * @param String projectCode
     * @param String projectVersion
     * @param String user:s for audit
     * @param boolean forUpdate flag for isUpdate indicates
     * @return ICSResource the integration
     * @throws ICSAbstractionException 
     **/

    @Override
    public ICSResource read(String projectCode,
            String projectVersion,
            String userName,
            boolean forUpdate) throws ICSAbstractionException
    {
        // forUpdate is passed to the processor unchanged.
        return ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString()).read(projectCode, projectVersion, userName,forUpdate);
    }

    /**
     * Reads list of integration from db with req details
     * @param projectCode
     * @param projectType
     * @param user:s for audit.
     * @return
     * @throws ICSAbstractionException 
     **/
    @Override
    public List<ICSResource> read(String projectCode, ICSProject.ProjectType projectType, String userName, boolean token) throws ICSAbstractionException
    {

        // Listing by code and project type is delegated to the helper instead of a typed
        // processor.
        return ICSJDBCProcessorHelper.read(projectCode, projectType, userName, token);
    }


    /**
     * Reads a AppInstance from db with req details
     * The user works on the resources  
     * @param userName the user who created the AppInstance
     * @param ICSAppInstance appInst the indentifier of AppInstance
     * @param String user:s for audit.
     * @return ICSResource the AppInstance
     * @throws ICSAbstractionException 
     **/
    @Override
    public ICSResource read(String appInstanceCode, UUID uuid,
            String userName) throws ICSAbstractionException {
        // App instances are read by code with a null version.
        return ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AppInstance.toString()).read(appInstanceCode, null, userName, false);
    }

    /**
     * Reads a AppType from db with req details
     * The user works on the resources  
     * @param userName the user who created the AppType
     * @param uuid the id for reading the AppType
     * @param ICSAppInstance appInst the indentifier of AppType
     * @param String user:s for audit.
     * @return ICSResource the AppType
     * @throws ICSAbstractionException 
     **/

    @Override
    public ICSResource read(UUID uuid, String appTypeName,
            String userName) throws ICSAbstractionException {
        // App types read here by name pass a null version. readAppType below passes an explicit
        // version.
        return ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AppType.toString()).read(appTypeName, null, userName, false);
    }

    /**
     * Reads a ICSCertificate from db with req details
     * The user works on the resources  
     * @param Code the code of the certificate to be read
     * @return ICSResource the certificate
     * @throws ICSAbstractionException 
     **/
    @Override
    public ICSResource readICSCertificate(String Code, String userName) throws ICSAbstractionException
    {
        ICSResource icsCertificate = null;
        // Certificates are read by code with a null version.
        icsCertificate = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_CERTIFICATE.toString()).read(Code, null, userName, false);
        return icsCertificate;
    }
    /**
     * Reads a AppType from db with req details
     * The user works on the resources
     * @param appTypeName The appType name
     * @param version The appType version
     * @param userName user for audit.
     * @return ICSResource the AppType
     * @throws ICSAbstractionException
     **/

    @Override
    public ICSResource readAppType(String appTypeName, String version,
            String userName) throws ICSAbstractionException {
        return ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AppType.toString()).read(appTypeName, version, userName, false);
    }

    /**
     * Deletes the ICSProject from the db
     * @param icsproj the identifier of the project
     * @throws ICSAbstractionException 
     **/
    @Override
    public void delete(String projectCode, String projectVersion, String userName) throws ICSAbstractionException
    { String resourceType = ResourceTypes.ICS_ProjectV2.toString();
        // The audit record uses the resource that delete returns, not the code passed in.
        ICSResource icsResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType).delete(projectCode, projectVersion, userName);
        ICSAuditingUtil.addDeletedRecord(userName, icsResource);
    }

    /**
     *Deletes the APPInstance from the db
     * 
     * @param ICSAppInstance appInst the identifier of the app instance
     * @throws ICSAbstractionException 
     **/

    @Override
    public void delete(String appInstanceCode, UUID uuid,
            String userName) throws ICSAbstractionException {
        String resourceType = ResourceTypes.ICS_AppInstance.toString();
        // App instances are deleted by code with a null version.
        ICSResource icsResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType).delete(appInstanceCode, null, userName);
        ICSAuditingUtil.addDeletedRecord(userName, icsResource);
    }
    /**
     *Deletes the APPType from the db
     *
     * @param appTypename the name of the app type
     * @param user who requested for deletion of the app type
     * @param String user:s for audit.
     **/


    @Override
    public void delete(UUID uuid, String appTypename,
            String userName) throws ICSAbstractionException {
        String resourceType = ResourceTypes.ICS_AppType.toString();
        // App types deleted here pass a null version. deleteAppType below passes an explicit
        // version.
        ICSResource icsResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType).delete(appTypename, null, userName);
        ICSAuditingUtil.addDeletedRecord(userName, icsResource);
    }
    /**
     *Deletes the APPType from the db
     *
     * @param appType name
     * @param appType version
     * @param user who requested for deletion of the app type
     * @param String user:s for audit.
     **/

    @Override
    public void deleteAppType(String appTypeName, String version,
            String userName) throws ICSAbstractionException {
        String resourceType = ResourceTypes.ICS_AppType.toString();
        ICSResource icsResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType).delete(appTypeName, version, userName);
        ICSAuditingUtil.addDeletedRecord(userName, icsResource);
    }
    /**
     *Deletes the DVM from the repository 
     *
     * @param String DVM name
     * @param String user who trigerred the request
     **/
    @Override
    public void delete(String dvmName, String userName) throws ICSAbstractionException
    {
        String resourceType = ResourceTypes.ICS_DVM.toString();
        // DVMs are deleted by name with a null version, then audited.
        ICSResource icsResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType).delete(dvmName, null, userName);
        ICSAuditingUtil.addDeletedRecord(userName, icsResource);
    }


    /**
     * This API exports the integration as v2 zip extension
     * @param  projectCode The projectCode identifying the v2 integration
     * @param  String user The user exporting the integration
     * @param  String user:s for audit.
     * @return ICSPackage holding the exported integration
     *
     **/
    @Override
    public ICSPackage exportProjectV2(String projectCode, String projectVersion,
            String userName) throws ICSAbstractionException
    {
        return ICSExportProcessor.exportProjectV2(projectCode, projectVersion, userName, true);
    }

    /**
     * This API exports the integration as v2 zip extension
     * @param icsProject ICSProject
     * @return ICSPackage holding the exported integration
     *
     **/
    @Override
    public ICSPackage exportReadProjectV2(ICSProject icsProject) throws ICSAbstractionException
    {
        return ICSExportProcessor.exportReadProjectV2(icsProject);
    }

    /**
     * This API Imports the integration from gold cookie zip cookie
     * @param String srcZipInBytes - source v2 zip file
     * @param String user:user who is importing the integration
     * @param String user:s for audit
     * @param boolean overwrite(overwrite or not since the project already exists in system)
     * @param ICSProject.ProjectType projectType } 
     * @return ICSProject containing the integration component info
     *
     **/

    @Override
    public ICSPackage importProjectV2(byte[] srcZipInBytes, String userName, boolean overwrite,
            ICSProject.ProjectType projectType) throws ICSAbstractionException
    {

        ICSPackage importedPackage = ICSJDBCHelperProcessorFactory.getImportProcessor().importProjectV2(srcZipInBytes, userName, overwrite, projectType);
        List<ICSResource> projects = importedPackage.getIcsProjects();
        // Every project in the imported package gets an import record. getIcsProjects must not
        // return null, or this loop throws NullPointerException. An empty list writes no record.
        for (ICSResource project : projects) {
            ICSAuditingUtil.addImportedRecord(userName, project);
        }
        return importedPackage;
    }
    /**
     * This API Imports the integration from gold cookie zip cookie
     * @param srcZipInBytes
     * @param userName
     * @param overwrite
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSPackage importProjectV2(byte[] srcZipInBytes, String userName, boolean overwrite,
            ICSProject.ProjectType projectType, UUID uuid) throws ICSAbstractionException
    {
        // unzipFile is passed to the six-argument importer as a literal false.
        boolean unzipFile=false;
        ICSPackage importedPackage = ICSJDBCHelperProcessorFactory.getImportProcessor()
                .importProjectV2(srcZipInBytes, userName, overwrite, projectType, uuid, unzipFile);
        List<ICSResource> projects = importedPackage.getIcsProjects();
        // Same per-project auditing as the four-argument importProjectV2.
        for (ICSResource project : projects) {
            ICSAuditingUtil.addImportedRecord(userName, project);
        }
        return importedPackage;
    }

    /**
     * This API returns true if file exists.
     * @param srcZipInBytes
     * @param user:s for audit.
     * @return
     * @throws ICSAbstractionException 
     **/
    @Override
    public boolean projectExistsV2(byte[] srcZipInBytes, String userName) throws ICSAbstractionException 
    {

        return ICSImportProcessor.projectExistsV2(srcZipInBytes, userName);

    }

    /**
     * This method will return true if a project exists in the persistence.
     *
     * @param srcZipInBytes
     * @param userName
     * @param uuid
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public boolean projectExistsV2(byte[] srcZipInBytes, String userName, UUID uuid) throws ICSAbstractionException
    {
        // unzipFile is passed to the existence check as a literal false, as in the matching import
        // overload.
        boolean unzipFile=false;
        return ICSImportProcessor.projectExistsV2(srcZipInBytes, userName, uuid, unzipFile);

    }
    /**
     * Returns true if there are any packages in the system
     * @param String user-s for audit.
     * @return
     * @throws ICSAbstractionException 
     **/
    @Override
    public boolean hasPackage(String userName)
            throws ICSAbstractionException {
        return ICSPackageProcessor.hasPackage(userName);
    }
    /**
     * Returns true if there are any packages of a given name in the system
     * @param packageName
     * @param user-s for audit.
     * @return boolean true if package exists
     * @throws ICSAbstractionException 
     **/
    @Override
    public boolean hasPackage(String packageName, String userName)
            throws ICSAbstractionException {

        return ICSPackageProcessor.hasPackage(packageName, userName);
    }
    /**
     * Returns info about the resource,like if its locked and latest modified by whom
     * Not yet implemented,once the resource locking is implemented
     * @param resourceName
     * @param userName
     * @throws ICSAbstractionException 
     **/
    @Override
    public ICSResourceInfo readResourceInfo(ICSResourceInfo resourceName, String userName) throws ICSAbstractionException
    {
        // Always throws METHOD_NOT_SUPPORTED, whatever the arguments are.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * Updates info about the resource,
     * Not yet implemented,once the resource locking is implemented
     * @param resourceName
     * @param name
     * @param userName
     * @throws ICSAbstractionException 
     **/
    @Override
    public void updateResourceInfo(ICSResourceInfo resourceName, String name, String userName) throws ICSAbstractionException, Exception
    {
        // Always throws METHOD_NOT_SUPPORTED, whatever the arguments are.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

    }

    @Override
    public boolean hasResourceOfType(ICSQueryInput icsQueryInput)
            throws ICSAbstractionException
    {
        // Unlike searchResources and getResourceCount, this query is passed without a user name.
        ICSSearchHandler searchHandler = ICSSearchHandleFactory.getSearchHandle();
        return searchHandler.hasResourceOfType(icsQueryInput);
    }

    /**
     *
     * @param srcZipInBytes
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSProject getExistingProject(byte[] srcZipInBytes, String userName) throws ICSAbstractionException
    {

        // caseSetting defaults to true.
        return getExistingProject(srcZipInBytes, userName, true);
    }

    /**
     *
     * @param srcZipInBytes
     * @param userName
     * @param caseSetting
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSProject getExistingProject(byte[] srcZipInBytes, String userName, boolean caseSetting) throws ICSAbstractionException
    {
        return ICSImportProcessor.getExistingProject(srcZipInBytes, userName, caseSetting);
    }

    /**
     *
     * @param srcZipInBytes
     * @param userName
     * @param caseSetting
     * @param uuid
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSProject getExistingProject(byte[] srcZipInBytes, String userName, boolean caseSetting, UUID uuid) throws ICSAbstractionException
    {
        return ICSImportProcessor.getExistingProject(srcZipInBytes, userName, caseSetting, uuid);
    }

    /**
     * 
     * The method takes a user and releases the locks or resources held by the user
     * Not implemented yet
     * @param userName
     **/
    @Override
    public void releaseResourceLock(String userName) throws ICSAbstractionException
    {
        // Always throws METHOD_NOT_SUPPORTED. No locks are released here.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

    }

    /**
     * The method takes a package name and user and returns an ICSPackage
     * @param packageName
     * @param userName
     * @return 
     * @throws ICSAbstractionException 
     **/
    @Override
    public ICSPackage readPackage(String packageName, String userName) throws ICSAbstractionException
    {
        return ICSPackageProcessor.readPackage(packageName, userName);

    }

    /**
     * The method takes a query and user and returns list of packages
     * @param icsQueryInput
     * @param userName
     * @return 
     * @throws ICSAbstractionException 
     **/
    @Override
    public List<ICSPackage> readAllPackages(ICSQueryInput icsQueryInput, String userName) throws ICSAbstractionException
    {
        List<ICSPackage> icsPackageList = new ArrayList<ICSPackage>();
        // A null query returns an empty list without searching. A non-null query is changed in
        // place: its types and sort are overwritten, so the caller's object no longer holds the
        // values it passed in.
        if (icsQueryInput != null) {
            icsQueryInput.setTypes(ICSQueryInput.Types.ICS_Package);
            icsQueryInput.setSort(ICSQueryInput.Sort.PackageName);
            List<ICSResource> icsResourcesList = this.searchResources(icsQueryInput, userName);
            for (ICSResource resource : icsResourcesList) {
                // The cast relies on the search returning only ICSPackage instances when the type
                // is ICS_Package. Any other result throws ClassCastException.
                icsPackageList.add((ICSPackage) resource);
            }
        }
        return icsPackageList;
    }

    /**
     * The method takes a user and returns all the package names
     * The concept of user is associated with auditing
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public List<String> getAllPackagesNames(String userName) throws ICSAbstractionException
    {
        return ICSPackageProcessor.getAllPackagesNames(userName);
    }

    /**
     * This method exports the package zip file of all the integrations in the package
     * TODO needs good improvisation in releated to usename,prebuilt.jar,overwrite etc..
     * @param packageName
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSPackage exportPackage(String packageName, String userName)
            throws ICSAbstractionException
    {
        // The false flag is the only difference from exportPackageAsPreBuilt, which passes true to
        // the same call.
        ICSPackage exportPackage = ICSExportProcessor.processExportPackage(packageName, userName, false);
        return exportPackage;
    }
    
    /**
     * This method imports the the package zip file of all the integrations in the package
     * TODO needs good improvisation in releated to usename,prebuilt.jar,overwrite etc..
     * @param bytes
     * @param projectType
     * @param user
     * @return ICSPackage
     * @throws ICSAbstractionException 
     **/
    @Override
    public ICSPackage importPackage(byte[] bytes, ICSProject.ProjectType projectType, String userName)
            throws ICSAbstractionException
    {

        ICSPackage importedPackage = ICSJDBCHelperProcessorFactory.getImportProcessor().processImportPackage(bytes, projectType, userName, false);
        List<ICSResource> projects = importedPackage.getIcsProjects();
        for (ICSResource project : projects) {
            ICSAuditingUtil.addImportedRecord(userName, project);
        }
        // The package gets its own import record after all of its projects.
        ICSAuditingUtil.addImportedRecord(userName, importedPackage);
        return importedPackage;
    }
    
    /**
     * This method exports the package zip file of all integrations in the package and adds the prebuilt jar(ICS runtime and execution engine) to the package
     * @param packageName
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSPackage exportPackageAsPreBuilt(String packageName,
            String userName) throws ICSAbstractionException
    {
        // Same call as exportPackage, but with the flag set to true.
        ICSPackage exportPackage = ICSExportProcessor.processExportPackage(packageName, userName, true);
        return exportPackage;
    }
    
    /**
     * This method exports the package zip file of all integrations in the package and adds the prebuilt jar in Barta format
     * @param packageName
     * @param bartaType
     * @param bartaBuiltBy
     * @param userName
     * @param openable
     * @param cloneable
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSPackage exportPackageAsBarta(String packageName, ICSPackage.BARTA bartaType, String bartaBuiltBy, String userName, boolean openable, boolean cloneable) throws ICSAbstractionException {
        // Builds the same params object that the other exportPackageAsBarta overload takes.
        // isBarta is always true on this path.
        ICSPackageParams packageParams = new ICSPackageParams();
        packageParams.setPackageName(packageName);
        packageParams.setUserName(userName);
        packageParams.setBartaBuiltBy(bartaBuiltBy);
        packageParams.setBartaType(bartaType);
        packageParams.setIsBarta(true);
        packageParams.setOpenable(openable);
        packageParams.setCloneable(cloneable);
        return ICSExportProcessor.exportPackage(packageParams);
    }
    
    /**
     * 
     * @param packageParams
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSPackage exportPackageAsBarta(ICSPackageParams packageParams, String userName) throws ICSAbstractionException
    {
        // This overwrites any user name already set on the caller's params object. The caller's
        // object is changed, not a copy.
        packageParams.setUserName(userName);
        return ICSExportProcessor.exportPackage(packageParams);
    }
    
    /**
     * This method imports the the package zip file of all integrations in the package and adds the prebuilt jar(ICS runtime and execution engine) to the package
     * @param bytes
     * @param projectType
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSPackage importPackageAsPreBuilt(byte[] bytes, ICSProject.ProjectType projectType, String userName)
            throws ICSAbstractionException
    {
        ICSPackage importedPackage = ICSJDBCHelperProcessorFactory.getImportProcessor().processImportPackage(bytes, projectType, userName, true);
        List<ICSResource> projects = importedPackage.getIcsProjects();
        for (ICSResource project : projects) {
            ICSAuditingUtil.addImportedRecord(userName, project);
        }
        // Only the projects get import records. Unlike importPackage, no record is written for the
        // package itself.
        return importedPackage;
    }
    
    /**
     * The method deletes a package with the specified name
     * Automatically adjusts the Audit count and the dependencies
     * @param packageName
     * @param user
     * @throws ICSAbstractionException 
     **/
    @Override
    public void deletePackage(String packageName, String userName) throws ICSAbstractionException
    {

        // Each resource the processor reports as deleted gets its own deletion record.
        List<ICSResource> deletedResources = ICSPackageProcessor.deletePackage(packageName, userName);
        for(ICSResource resource:deletedResources)
        {
            ICSAuditingUtil.addDeletedRecord(userName, resource);
        }
        // The package itself is audited by name and type, apart from the resources returned above.
        // It is recorded even when that list is empty.
        ICSAuditingUtil.addDeletedRecord(userName, packageName, ResourceTypes.ICS_PACKAGE.toString());
    }

    /**
     * The method retutns the name as part of ICSPackage
     * @param bytes
     * @param userName
     * @return
     * @throws ICSAbstractionException 
     **/
    @Override
    public ICSPackage packageExists(byte[] bytes, String userName) throws ICSAbstractionException
    {
        return ICSPackageProcessor.packageExists(bytes, userName);
    }
    
    /**
     * 
     * @param packagename
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public boolean isPrebuiltPackage(String packagename, String userName) throws ICSAbstractionException {
        return ICSPackageProcessor.isPrebuiltPackage(packagename, userName);
    }
    /**
     * The method retutns the type of package as part of ICSPackage
     * @param packageName
     * @param userName
     * @return
     * @throws ICSAbstractionException 
     **/
    @Override
    public String getPackageType(String packageName, String userName) throws ICSAbstractionException
    {
        return ICSPackageProcessor.getPackageType(packageName, userName);
    }

    /**
     * The method xtracts the integration which are of type Interview
     * @return
     * @throws ICSAbstractionException
     **/
    @Override
    public List<ICSResource> getMep03Flows() throws ICSAbstractionException {

        // Delegated straight to the processor helper with no user name.
        return ICSJDBCProcessorHelper.getMep03Flows();
    }
    
    /**
     * This method is used when agent definition entity in DB is intercepted by MDS
     * @param ICSAgentDefinition -icsAgentDefinition object
     * @param userName  - username
     * @return ICSResource the agent(ICSAgentImpl object)
     * @throws ICSAbstractionException
     **/
    @Override
    public ICSResource createAgentDefinition(ICSAgentDefinition icsAgentDefinition, String userName)
            throws ICSAbstractionException
    {

        ICSResource agentDef = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AgentDefinition.toString()).create(icsAgentDefinition, userName);
        ICSAuditingUtil.addCreatedRecord(userName, agentDef);
        return agentDef;
        
    }

    
    @Override
    public ICSResource readAgentDefinition(String icsAgentDefinitionCode, String userName)
            throws ICSAbstractionException
    {
        ICSResource icsAgentDefinition = null;
        icsAgentDefinition = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AgentDefinition.toString()).read(icsAgentDefinitionCode, null, userName, false);
        return icsAgentDefinition;
        
    }
    
    @Override
    public ICSResource updateAgentDefinition(ICSAgentDefinition icsAgentDefinition, String userName)
            throws ICSAbstractionException
    {
        // The processor result is cast back to ICSAgentDefinition. A different type throws
        // ClassCastException before the audit record is written.
        icsAgentDefinition = (ICSAgentDefinition)ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AgentDefinition.toString()).update(icsAgentDefinition, userName, false);
        ICSAuditingUtil.addUpdatedRecord(userName, icsAgentDefinition);
        return icsAgentDefinition;
    }
    
    @Override
    public void deleteAgentDefinition(String agentDefinitionCode, String userName)
            throws ICSAbstractionException
    {

        String resourceType = ResourceTypes.ICS_AgentDefinition.toString();
        ICSResource icsResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType).delete(agentDefinitionCode, null, userName);
        ICSAuditingUtil.addDeletedRecord(userName, icsResource);
        
    }
    
    @Override
    public ICSResource createAgentInstance(ICSAgentInstance icsAgentInstance, String userName)
            throws ICSAbstractionException
    {

        // The created result is cast to ICSAgentInstance before auditing. A different type throws
        // ClassCastException and no record is written.
        icsAgentInstance = (ICSAgentInstance)ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AgentInstance.toString()).create(icsAgentInstance, userName);
        ICSAuditingUtil.addCreatedRecord(userName, icsAgentInstance);
        return icsAgentInstance;
        
    }

    @Override
    public ICSResource readAgentInstance(String icsAgentInstanceCode, String userName)
            throws ICSAbstractionException
    {
        ICSAgentInstance icsAgentInstance = null;
        // A null read result passes through the cast as null.
        icsAgentInstance = (ICSAgentInstance)ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AgentInstance.toString()).read(icsAgentInstanceCode, null, userName, false);
        return icsAgentInstance;
    }
    
    @Override
    public ICSResource updateAgentInstance(ICSAgentInstance icsAgentInstance, String userName)
            throws ICSAbstractionException
    {
        // Same cast-then-audit order as updateAgentDefinition.
        icsAgentInstance = (ICSAgentInstance)ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AgentInstance.toString()).update(icsAgentInstance, userName, false);
        ICSAuditingUtil.addUpdatedRecord(userName, icsAgentInstance);
        return icsAgentInstance;
    }

    @Override
    public void deleteAgentInstance(String icsAgentInstanceCode, String userName)
            throws ICSAbstractionException
    {
        String resourceType = ResourceTypes.ICS_AgentInstance.toString();
        ICSResource icsResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType).delete(icsAgentInstanceCode, null, userName);
        ICSAuditingUtil.addDeletedRecord(userName, icsResource);
        
    }

    @Override
    public PackageCount getPackageCount() throws ICSAbstractionException
    {
        return ICSJDBCResourceUtils.getPackageCount();
    }

    @Override
    public IntegrationCount getIntegrationCount() throws ICSAbstractionException
    {
        return ICSJDBCResourceUtils.getIntegrationCount();
    }
    
    @Override
    public ConnectionCount getConnectionCount() throws ICSAbstractionException {
        return ICSJDBCResourceUtils.getConnectionCount();
    }
    
    @Override
    public ICSPackage convertBytesToProject(byte[] bytes, String userName)
            throws ICSAbstractionException {
        // Only a conversion: the package is returned without the import records that
        // importProjectV2 writes.
        return ICSJDBCHelperProcessorFactory.getImportProcessor().importProjectV2(bytes, userName, false, null, false,null,true, null,false);
    }
    
    @Override
    public ICSPackage convertBytesToPackage(byte[] bytes, String userName)
            throws ICSAbstractionException {
        // Only a conversion: no audit record is written for the package or its projects.
        return ICSJDBCHelperProcessorFactory.getImportProcessor().importPackage(bytes, null, userName, Boolean.TRUE, Boolean.FALSE);
    }
    // ************** Schedule Resource Overloaded methods ***************//

    /**
     * This method is used when Schedule entity in DB is intercepted by MDS
     * @param icsSchedule
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */

    @Override
    public ICSResource createSchedule(ICSSchedule icsSchedule, String userName) throws ICSAbstractionException
    {
        ICSResource schedule = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString()).create(icsSchedule, userName);
        ICSAuditingUtil.addCreatedRecord(userName, schedule);
        return schedule;
    }

    /**
     * This method is used when Schedule entity in DB is intercepted by MDS
     * @param icsScheduleCode
     * @param icsScheduleVersion
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */

    @Override
    public ICSResource readSchedule(String icsScheduleCode, String icsScheduleVersion, String userName) throws ICSAbstractionException
    {
        return ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString()).read(icsScheduleCode, icsScheduleVersion, userName, false);
    }

    /**
     * This method is used when Schedule entity in DB is intercepted by MDS
     * @param ICSSchedule icsSchedule - icsSchedule object
     * @param userName  - userName Name
     * @return ICSResource the schedule(icsSchedule object)
     * @throws ICSAbstractionException
     */

    @Override
    public ICSResource updateSchedule(ICSSchedule icsSchedule, String userName) throws ICSAbstractionException
    {
        ICSResource schedule = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString()).update(icsSchedule, userName, false);
        ICSAuditingUtil.addUpdatedRecord(userName, schedule);
        return schedule;
    }
    
    @Override
    public ICSResource updateSchedule(ICSSchedule icsSchedule, ScheduleUpdateType updateType, String userName) throws ICSAbstractionException {
        ICSResource schedule = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString()).update(icsSchedule, userName, false);
        // This is the same update as the two-argument updateSchedule, but the kind of audit record
        // follows updateType instead of always being an update record.
        auditScheduleUpdate(schedule, updateType, userName);
        return schedule;
    }

    /**
     * This method is used to delete the Schedule entity from DB is intercepted by MDS
     * @param icsScheduleCode
     * @param icsScheduleVersion
     * @param userName
     * @throws ICSAbstractionException
     */

    @Override
    public void deleteSchedule(String icsScheduleCode, String icsScheduleVersion, String userName) throws ICSAbstractionException
    {
        String resourceType = ResourceTypes.ICS_Schedule.toString();
        ICSResource icsResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType).delete(icsScheduleCode, icsScheduleVersion, userName);
        ICSAuditingUtil.addDeletedRecord(userName, icsResource);
    }


    /**
     * The read method is used to read the notifications set from the repository
     * After fetching the notifications it validates the date types(ex get the modified ones,retrieveall etc)
     * @param String user:User information
     * @param Date lastRetrievedDate:It denotes the date
     * @param boolean modified: validates if all date notification should be returned 
     * @throws ICSAbstractionException
     * @return ICSResource
     */

    @Override
    public ICSResource readNotificationSettings(String userName, Date lastRetrievedDate, boolean modified) throws ICSAbstractionException {
        // Code and version are both null, so the settings are read as one resource without a key.
        // Delete below passes the same null pair.
        ICSResource notificationResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString())
                .read(null, null, userName, false);
         try {
            ICSJDBCResourceUtils.notificationsValidateDate(notificationResource, lastRetrievedDate, modified);
        } catch (ICSAbstractionException exception) {
            throw new ICSAbstractionException(exception).classify(exception.getExceptionType());
        }
        return notificationResource;
    }

    /**
     * Deleting a notification settings 
     */
    @Override
    public void deleteNotificationSettings(String userName)
            throws ICSAbstractionException {
        ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString())
                .delete(null, null, userName);
    }

    /**
     * Clones an existing integration to create a new integration
     * @param originalCode- the integration code
     * @param originalVersion-the integration version
     * @param clonedProject-the clone integration which is represented by ICSProject object
     * @param userName- the user name
     * @param icsExistingProject- incase of insight matches
     * @return ICSProject the resulting clonned Integration
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource cloneIntegration(String originalCode,
            String originalVersion,
            ICSProject clonedProject,
            String userName,
            ICSProject icsExistingProject) throws ICSAbstractionException
    {
        // The clone record is written only after the clone processor returns.
        ICSResource clonedIntegration = ICSCloneProcessor.cloneIntegration(originalCode, originalVersion, clonedProject, userName, icsExistingProject);
        ICSAuditingUtil.addClonedRecord(userName, clonedIntegration);
        return clonedIntegration;

    }
    @Override
    public ICSResource cloneIntegration(String originalCode,
            String originalVersion,
            ICSProject clonedProject,
            String userName) throws ICSAbstractionException
    {
        ICSProject icsExistingProject=null;
        // The shorter overload passes no existing project.
        return cloneIntegration(originalCode, originalVersion, clonedProject, userName, icsExistingProject);
    }
    
    /**
     * Clones an existing package to create a new package
     * @param ClonePackageParams 
     * @param userName- the user name
     * @return ICSPackage the resulting clonned package
     * @throws ICSAbstractionException
     */
    @Override
    public ICSPackage clonePackage(ClonePackageParams cloneParams, String userName) throws ICSAbstractionException {
        // No audit record is written here for package clones.
        return ICSPackageProcessor.clonePackage(cloneParams, userName);
    }
    
    /**
     * Duplicate integration now retained in DB
     * @param originalCode
     * @param originalVersion
     * @param clonedProject
     * @param userName
     * @return
     * @throws ICSAbstractionException 
     */
    // *TODO* Need to Consolidate with the create Integration version call
    @Override
    public ICSResource createIntegrationVersion(String originalCode,
            String originalVersion,
            ICSProject clonedProject,
            String userName) throws ICSAbstractionException {

        // Same clone processor as cloneIntegration, but with no existing project, and recorded as
        // a new version instead of a clone.
        ICSResource clonedIntegration = ICSCloneProcessor.cloneIntegration(originalCode, originalVersion, clonedProject, userName);
        ICSAuditingUtil.addCreateVersionRecord(userName, clonedIntegration);
        return clonedIntegration;
    }

   @Override
    public ICSResource createICSResource(ICSProperties icsProperties, String userName) throws ICSAbstractionException {
        
        icsProperties = (ICSProperties)ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_PROPERTIES.toString()).create(icsProperties, userName);
        // Properties resources are created, updated and deleted without audit records.
        return icsProperties;
        
    }

    @Override
    public ICSResource readICSResource(String propertiesName, String userName) throws ICSAbstractionException 
    {
        ICSResource icsProperties = null;
        icsProperties = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_PROPERTIES.toString()).read(propertiesName, null, userName, false);
        return icsProperties;
    }

    @Override
    public ICSResource updateICSResource(ICSProperties icsProperties, String userName) throws ICSAbstractionException 
    {
        icsProperties = (ICSProperties)ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_PROPERTIES.toString()).update(icsProperties, userName, false);
        return icsProperties;
    }

    @Override
    public void deleteICSResource(String propertiesName, String userName) throws ICSAbstractionException 
    {
        String resourceType = ResourceTypes.ICS_PROPERTIES.toString();
        ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType).delete(propertiesName, null, userName);
    }

    @Override
    public boolean resourceExists(String name, String resourceType, String userName) throws ICSAbstractionException
    {
        // Existence is checked by name and type only. The user name takes no part in the check.
        return ICSJDBCUtils.isResourceExists(name, resourceType);     

    }
    
    @Override
    public boolean resourceExists(String name, String version, String resourceType, String userName) throws ICSAbstractionException
    {
        // Same check as above, with the version added.
        return ICSJDBCUtils.isResourceExists(name, version, resourceType);     

    }
    
    @Override
    public Enum getDesigntimePersistenceMode() throws ICSAbstractionException
    {
        // Always JDBC for this implementation.
        return ICSPersistenceManager.PersistenceType.JDBC;
    }

    /**
     *
     * @param icsGenericResource
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource createICSGenericResource(ICSGenericResource icsGenericResource, String userName) throws ICSAbstractionException
    {
        // Generic resources are created, updated and deleted without audit records.
        icsGenericResource = (ICSGenericResource) ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_GENERICRESOURCE.toString()).create(icsGenericResource, userName);
        return icsGenericResource;
    }

    /**
     *
     * @param genericResourceName
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource readICSGenericResource(String genericResourceName, String userName) throws ICSAbstractionException
    {
        ICSResource genericResource = null;
        // Read start and completion are logged with the same type label, so a failed read leaves
        // only the start message.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_READ_START, "ICSGenericResource");
        genericResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_GENERICRESOURCE.toString()).read(genericResourceName, null, userName, false);
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_READ_COMPLETE, "ICSGenericResource");
        return genericResource;
    }

    /**
     *
     * @param icsGenericResource
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource updateICSGenericResource(ICSGenericResource icsGenericResource, String userName) throws ICSAbstractionException
    {
        icsGenericResource = (ICSGenericResource) ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_GENERICRESOURCE.toString()).update(icsGenericResource, userName, false);
        return icsGenericResource;
    }

    /**
     *
     * @param genericResourceName
     * @param userName
     * @throws ICSAbstractionException
     */
    @Override
    public void deleteICSGenericResource(String genericResourceName, String userName) throws ICSAbstractionException
    {

        String resourceType = ResourceTypes.ICS_GENERICRESOURCE.toString();
        ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType).delete(genericResourceName, null, userName);
    }

    /**
     * @param apiLibrary
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource createAPILibrary(APILibrary apiLibrary, String userName) throws ICSAbstractionException {
        apiLibrary = (APILibrary) ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.API_LIBRARY.toString()).create(apiLibrary, userName);
        // API libraries are recorded as registrations on create. Update and delete use the
        // ordinary update and delete records.
        ICSAuditingUtil.addRegisterRecord(userName, apiLibrary);
        return apiLibrary;
    }

    /**
     * @param apiLibraryCode
     * @param apiLibraryVersion
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource readAPILibrary(String apiLibraryCode, String apiLibraryVersion, String userName) throws ICSAbstractionException {
        ICSResource apiLibrary = null;
        apiLibrary = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.API_LIBRARY.toString()).read(apiLibraryCode, apiLibraryVersion, userName, false);
        return apiLibrary;
    }

    /**
     * @param apiLibraryCode
     * @param apiLibraryVersion
     * @param classificationType
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource readAPILibAndFilterByClassificationType(String apiLibraryCode, String apiLibraryVersion, String classificationType, String userName)
            throws ICSAbstractionException {
        ICSResource apiLibrary = null;
        apiLibrary = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.API_LIBRARY.toString())
                .read(apiLibraryCode, apiLibraryVersion, userName, false);
        // A missing library is returned as null without parsing its content.
        if (null != apiLibrary) {
            try {
                // A null classificationType selects the reader overload without a classification.
                // Otherwise the classification type is passed to the reader.
                if(null != classificationType) {
                    ICSJDBCResourceUtils.readLibraryMethodsFromContent((APILibrary) apiLibrary,classificationType);
                } else {
                    ICSJDBCResourceUtils.readLibraryMethodsFromContent((APILibrary) apiLibrary);                    
                }
            } catch (IOException | ParserConfigurationException | SAXException e) {
                // I/O and XML parser failures become an ICSAbstractionException without an
                // explicit classification.
                throw new ICSAbstractionException(e);
            }
        }
        return apiLibrary;
    }

    /**
     * @param apiLibrary
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource updateAPILibrary(APILibrary apiLibrary, String userName) throws ICSAbstractionException {
        apiLibrary = (APILibrary) ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.API_LIBRARY.toString()).update(apiLibrary, userName, false);
        ICSAuditingUtil.addUpdatedRecord(userName, apiLibrary);
        return apiLibrary;
    }

    /**
     * @param apiLibraryCode
     * @param apiLibraryVersion
     * @param userName
     * @throws ICSAbstractionException
     */
    @Override
    public void deleteAPILibrary(String apiLibraryCode, String apiLibraryVersion, String userName) throws ICSAbstractionException {
        String resourceType = ResourceTypes.API_LIBRARY.toString();
        ICSResource icsResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType).delete(apiLibraryCode, apiLibraryVersion, userName);
        ICSAuditingUtil.addDeletedRecord(userName, icsResource);
    }

    @Override
    public boolean isPullScheduledOrchestrationFlow(ICSProject icsproj)
    {
        return ICSJDBCProcessorHelper.isPullScheduledOrchestrationFlow(icsproj);
    }

    @Override
    public Integer getResourceCount(String resourceType) throws ICSAbstractionException {

        // Counts by type through the JDBC utilities, not through the search handle.
        return ICSJDBCUtils.getResourceCountByType(resourceType);
    }

    @Override
    public void deployDVMToMDS(String userName) throws ICSAbstractionException {
        ICSJDBCProcessorHelper.processJDBCDVMsMigrationToMDS(userName);
    }

    @Override
    public int getActivatedIntegrationCountByMEP(String mep) throws ICSAbstractionException{
        ICSQueryInput icsQueryInput = new ICSQueryInput();
        icsQueryInput.setTypes(ICSQueryInput.Types.ICS_ProjectV2);
        // Enum.valueOf needs the exact constant name. An unknown mep throws
        // IllegalArgumentException and a null one throws NullPointerException, before any query
        // runs. Unlike the model-type count below, no case conversion is done.
        icsQueryInput.setMep(ICSQueryInput.meps.valueOf(mep));
        icsQueryInput.setPersistedState(ICSQueryInput.persistedStates.ACTIVATED);

        // The count is requested with a null user name.
        return ICSSearchHandleFactory.getSearchHandle().getResourceCount(icsQueryInput, null);

    }

    @Override
    public int getActivatedIntegrationCountByModelType(String model) throws ICSAbstractionException {

        ICSQueryInput icsQueryInput = new ICSQueryInput();
        icsQueryInput.setTypes(ICSQueryInput.Types.ICS_ProjectV2);
        // The model name is upper-cased before lookup, so "abc", "Abc" and "ABC" all resolve to
        // the same constant ABC. A null model throws NullPointerException before the query is
        // built.
        icsQueryInput.setModelType(ModelEnumType.valueOf(model.toUpperCase()));
        icsQueryInput.setPersistedState(ICSQueryInput.persistedStates.ACTIVATED);
        // As with the MEP count, no user name is passed to the search handle.
        return ICSSearchHandleFactory.getSearchHandle().getResourceCount(icsQueryInput, null);
    }

    @Override
    public List<ICSResource> getMepActivatedFlows(ICSQueryInput.meps mepTypes, ICSQueryInput.Types resType)throws ICSAbstractionException {

        // This empty list is always replaced by the search result before it is read.
        List<ICSResource> list = new ArrayList<ICSResource>();
        List<ICSResource> filteredList = new ArrayList<ICSResource>();
        ICSQueryInput icsQueryInputMEP = new ICSQueryInput();
        icsQueryInputMEP.setMep(mepTypes);
        icsQueryInputMEP.setTypes(resType);
        icsQueryInputMEP.setSort(ICSQueryInput.Sort.Name);

        // The search goes through the V2 persistence manager from the factory rather than through
        // this instance. It uses the fixed user name "ICSUser" instead of one supplied by the
        // caller.
        list = ICSPersistenceManagerFactory.getPersistenceManagerV2().searchResources(icsQueryInputMEP, "ICSUser");
        for(ICSResource resource : list)
        {
            // Activation is filtered here in memory, not in the query. The comparison with the
            // ACTIVATED name ignores case. Each result must carry a persisted state, or the
            // comparison throws NullPointerException. The filter keeps the name order the query
            // asked for.
            if(resource.getPersistedState().equalsIgnoreCase(ICSQueryInput.persistedStates.ACTIVATED.toString()))
            {
                filteredList.add(resource);
            }
        }
        return filteredList;
    }

    @Override
    public String checkPullPushScheduleOrchFlows(ICSProject icsProject) throws ICSAbstractionException
    {
        return ICSProjectModelUtils.getApplicationUtils().checkPullPushScheduleOrchFlows(icsProject);
    }

    @Override
    public List<ICSSchedule> updateSchedules(List<ICSSchedule> schedulesList, ScheduleUpdateType updateType, String userName)
            throws ICSAbstractionException {
        // Audit records are written for the schedules the helper returns, not for the list passed
        // in. An empty result writes no record.
        List<ICSSchedule> schedules = ICSJDBCProcessorHelper.updateSchedules(schedulesList, userName);
        for (ICSSchedule schedule : schedules) {
            // Each returned schedule gets the same record kind, chosen once by updateType.
            auditScheduleUpdate(schedule, updateType, userName);
        }
        return schedules;
    }

  /**
   * Adds the audit record matching the schedule update type.
   * @param schedule
   * @param updateType the audit log type, start/stop/pause/resume/data update
   * @param userName the user name who is auditing
   */
    private void auditScheduleUpdate(ICSResource schedule, ICSPersistenceManager.ScheduleUpdateType updateType, String userName) {
        // A null updateType throws NullPointerException at the switch. Any update type without a
        // case falls to default and gets no audit record.
        switch (updateType) {
            case SCHEDULE_START:
                ICSAuditingUtil.addStartedRecord(userName, schedule);
                break;
            case SCHEDULE_STOP:
                ICSAuditingUtil.addStoppedRecord(userName, schedule);
                break;
            case SCHEDULE_PAUSE:
                ICSAuditingUtil.addPausedRecord(userName, schedule);
                break;
            case SCHEDULE_RESUME:
                ICSAuditingUtil.addResumedRecord(userName, schedule);
                break;
            case SCHEDULE_DATA:
                // A change to schedule data is audited as an ordinary update, not as a start,
                // stop, pause or resume event.
                ICSAuditingUtil.addUpdatedRecord(userName, schedule);
                break;
            default:
                break;
        }
    }

    /** This method exports the package zip file for all projects and resources listed in package definition exportRecordings param is delegated to do the same
     *
     * @param packageName is String which represents the name of the package
     * @param userName is String which represents the user name
     * @param exportRecordings is boolean used to distinguish whether to include recordings or not
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSPackage exportPackageWithRecordings(String packageName, String userName, boolean exportRecordings)
    throws ICSAbstractionException {
        // Same false flag as exportPackage, plus the exportRecordings choice.
        return ICSExportProcessor.processExportPackage(packageName, userName, false, exportRecordings);
    }

    /** This method exports the project v2 zip with recordings included
     *
     * @param projectCode
     * @param projectVersion
     * @param userName
     * @param exportRecordings
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSPackage exportProjectV2WithRecordings(String projectCode,
            String projectVersion, String userName, boolean exportRecordings)
            throws ICSAbstractionException
            {
       // Same true flag as exportProjectV2, plus the exportRecordings choice.
       return ICSExportProcessor.exportProjectV2(projectCode, projectVersion, userName, true, exportRecordings);
    }
    
    /**
     * * This method imports the the package zip file of all the integrations in the package along with recordings
     * exportRecordings param is delegated to do the same
     *
     * @param bytes
     * @param projectType
     * @param userName
     * @param isExportRecording
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSPackage importPackageWithRecordings(byte[] bytes, ICSProject.ProjectType projectType, String userName, boolean isExportRecording)
    throws ICSAbstractionException {

        ICSPackage importedPackage = ICSJDBCHelperProcessorFactory.getImportProcessor().processImportPackageWithRecordings(bytes, projectType, userName, false, isExportRecording);
        List<ICSResource> projects = importedPackage.getIcsProjects();
        for (ICSResource project : projects) {
            ICSAuditingUtil.addImportedRecord(userName, project);
        }
        // As in importPackage, the package gets its own record after its projects.
        ICSAuditingUtil.addImportedRecord(userName, importedPackage);
        return importedPackage;
    }

    @Override
    public ICSPackage importProjectV2WithRecordings(byte[] bytes,
            String userName, boolean overwrite,
            ICSProject.ProjectType projectType, boolean isExportRecording)
    throws ICSAbstractionException {
        ICSPackage importedPackage = ICSJDBCHelperProcessorFactory.getImportProcessor().importProjectV2WithRecordings(bytes, userName, overwrite, projectType, isExportRecording);
        // Only the projects are audited. No package-level record is written on this path.
        List<ICSResource> projects = importedPackage.getIcsProjects();
        for (ICSResource project : projects) {
            ICSAuditingUtil.addImportedRecord(userName, project);
        }
        return importedPackage;
    }

    @Override
    public ICSPackage importProjectV2WithRecordings(byte[] bytes,
            String userName, boolean overwrite,
            ICSProject.ProjectType projectType, boolean isExportRecording, UUID traceId)
    throws ICSAbstractionException {
        ICSPackage importedPackage = ICSJDBCHelperProcessorFactory.getImportProcessor().importProjectV2WithRecordings(bytes, userName, overwrite, projectType, isExportRecording, traceId);
        // Only the projects are audited, as in the overload without traceId.
        List<ICSResource> projects = importedPackage.getIcsProjects();
        for (ICSResource project : projects) {
            ICSAuditingUtil.addImportedRecord(userName, project);
        }
        return importedPackage;
    }

    @Override
    public byte[] exportSchedules(List<ICSSchedule> scheduleList) throws ICSAbstractionException
    {
        // Always throws, with a literal message instead of a resource-bundle key.
        throw new ICSAbstractionException("Unsupported operation, this operation is not available yet");
    }


    @Override
    public String getDeploymentStatus(String code, String version) throws Exception {
        // A new helper is created on each call, and the status is obtained by polling the
        // deployment API.
        ICSOperationManagerHelper OMHelper=new ICSOperationManagerHelper();
        return OMHelper.pollDeploymentAPIForStatus(code, version);
    }

    @Override
    public String getUndeploymentStatus(String code, String version) throws Exception {
        // A new helper is created on each call, and the undeployment status is obtained by
        // polling.
        ICSOperationManagerHelper OMHelper=new ICSOperationManagerHelper();
        return OMHelper.pollUndeploymentAPIForStatus(code, version);
    }


    @Override
    public List<String> fetchSystemConnectionList() throws ICSAbstractionException {

        return ICSJDBCHelperUtils.fetchSystemConnectionList();
    }

    /**
     * Exports all packages and resources through the recreate-pod processor
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSPackage exportAll() throws ICSAbstractionException
    {
       // The whole export is delegated to the recreate-pod processor. No audit record is written.
       return ICSRecreatePOD.processExportPackage();
    }

    /**
     * Not supported by the JDBC implementation, always returns null
     * @param bytes
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSPackage importAll(byte[] bytes) throws ICSAbstractionException
    {
        // Always returns null, so callers must handle a null package.
        return null;
    }

    @Override
    public ICSIntegrationSchedule readIntegrationAndScheduleAssociation(String scheduleCode, String integrationCode,
            String integrationVersion) throws ICSAbstractionException {

        // Every integration and schedule association method is gated on the multiple-schedule
        // feature flag. When the flag is off they throw an unchecked RuntimeException, which is
        // not an ICSAbstractionException and so is not covered by the declared throws clause.
        if (ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {

            // The factory's processor for ICS_Schedule must be an ICSJDBCScheduleProcessor, or
            // this cast throws ClassCastException. The same cast is repeated in each association
            // method below.
            ICSJDBCScheduleProcessor scheduleProcessor = (ICSJDBCScheduleProcessor) ICSJDBCResourceProcessorFactory
                    .getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString());

            ICSIntegrationSchedule integrationSchedule =
                    scheduleProcessor.readIntegrationAssociation(scheduleCode, integrationCode, integrationVersion);

            return integrationSchedule;
        } else {
            throw new RuntimeException(
                    "Unsupported operation. This API is availabe only with feature enabled");
        }
    }

    @Override
    public void createOrUpdateIntegrationAndScheduleAssociation(String scheduleCode,
            ICSIntegrationSchedule integrationSchedule) throws ICSAbstractionException {

        // Gated on the same feature flag as readIntegrationAndScheduleAssociation, with the same
        // unchecked exception when it is off.
        if (ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {

            ICSJDBCScheduleProcessor scheduleProcessor = (ICSJDBCScheduleProcessor) ICSJDBCResourceProcessorFactory
                    .getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString());

            scheduleProcessor.createOrUpdateIntegrationAssociation(scheduleCode, integrationSchedule);
        } else {
            throw new RuntimeException(
                    "Unsupported operation. This API is availabe only with feature enabled");
        }
    }

    @Override
    public void cancelIntegrationAndScheduleAssociation(String scheduleCode,
            List<ICSIntegrationSchedule> integrationSchedules) throws ICSAbstractionException {

        // Same feature gate and processor cast as the other association methods.
        if (ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {

            ICSJDBCScheduleProcessor scheduleProcessor = (ICSJDBCScheduleProcessor) ICSJDBCResourceProcessorFactory
                    .getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString());

            scheduleProcessor.cancelIntegrationAssociation(scheduleCode, integrationSchedules);
        } else {
            throw new RuntimeException(
                    "Unsupported operation. This API is availabe only with feature enabled");
        }
    }

    @Override
    public void deleteIntegrationAndScheduleAssociation(String scheduleCode,
            List<ICSIntegrationSchedule> integrationSchedule) throws ICSAbstractionException {

        // Same feature gate and processor cast as the other association methods.
        if (ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {

            ICSJDBCScheduleProcessor scheduleProcessor = (ICSJDBCScheduleProcessor) ICSJDBCResourceProcessorFactory
                    .getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString());

            scheduleProcessor.deleteIntegrationAssociation(scheduleCode, integrationSchedule);
        } else {
            throw new RuntimeException(
                    "Unsupported operation. This API is availabe only with feature enabled");
        }

    }

    @Override
    public void deleteAllIntegrationAssociationForSchedule(String scheduleCode) throws ICSAbstractionException {

        // Same feature gate and processor cast. This removes every association of the schedule,
        // not a given list.
        if (ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {

            ICSJDBCScheduleProcessor scheduleProcessor = (ICSJDBCScheduleProcessor) ICSJDBCResourceProcessorFactory
                    .getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString());

            scheduleProcessor.deleteAllIntegrationAssociation(scheduleCode);
        } else {
            throw new RuntimeException(
                    "Unsupported operation. This API is availabe only with feature enabled");
        }
    }
    @Override
    public ICSResource deleteResource(String code, String version, ResourceTypes resourceType, String userName, String uniqueId) throws ICSAbstractionException {
        // This check makes a missing type surface as ICSAbstractionException instead of a
        // NullPointerException from toString. The update, read, createTempCopy, deleteTempCopy and
        // promote methods that also take a ResourceTypes do not check, so a null type throws
        // NullPointerException there.
        if(resourceType == null){
            throw new ICSAbstractionException("Resource type is null");
        }
        // uniqueId goes to the processor's four-argument delete. The audit record is written for
        // whatever resource that delete returns.
        ICSResource icsResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType.toString()).delete(code, version, userName, uniqueId);
        ICSAuditingUtil.addDeletedRecord(userName, icsResource);
        return icsResource;
    }
    @Override
    public ICSResource deleteCertificateResource(String code, String userName) throws ICSAbstractionException {

        ICSResource icsResource = ((ICSJDBCCertificateProcessor) ICSJDBCResourceProcessorFactory
                .getICSJDBCResourceProcessor(ResourceTypes.ICS_CERTIFICATE.toString())).delete(code, "", "");
        ICSAuditingUtil.addDeletedRecord(userName, icsResource);
        return icsResource;

    }

    @Override
    public List<String> getAllNonPrebuiltPackageName(String userName) throws ICSAbstractionException {
        return ICSPackageProcessor.getAllNonPrebuiltPackagesNames(userName);
    }

    /**
     * Persists activation failure details in JDBC AUDIT_TRAIL table to be fetched later by get status calls.
     * 
     * @param code code
     * @param version version
     * @param error error message
     * @return the result of persisting the details
     * @throws ICSAbstractionException ICSAbstractionException
     */
    @Override
    public boolean persistActivationFailureDetails(String code, String version, String error)
            throws ICSAbstractionException {
        // The returned flag comes from the helper unchanged.
        return ICSJDBCHelperUtils.persistActivationFailureDetails(code, version, error);
    }

    @Override
    public ICSResource update(ICSResource icsResource, ResourceTypes resourceType, String userName, String uniqueId) throws ICSAbstractionException {
        // This form passes uniqueId to the processor instead of the skipUpdatedInfo flag. Unlike
        // the typed update methods, it writes no audit record.
        return ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType.toString()).update(icsResource, userName, uniqueId);
    }

    @Override
    public ICSResource read(String code, String version, ResourceTypes resourceType, String userName, String uniqueId) throws ICSAbstractionException {
        // Reads through the uniqueId form of the processor's read. No forUpdate flag is involved.
        return ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType.toString()).read(code, version, userName, uniqueId);
    }

    @Override
    public ICSResource createTempCopy(String code, String version, ResourceTypes resourceType, String userName, String uniqueId) throws ICSAbstractionException {
        // Creating, deleting and promoting a temporary copy write no audit records here. Each one
        // goes straight to the processor for the given type.
        return ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType.toString()).createTempCopy(code, version, userName, uniqueId);
    }

    @Override
    public boolean deleteTempCopy(String code, String version, ResourceTypes resourceType, String userName, String uniqueId) throws ICSAbstractionException {
        return ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType.toString()).deleteTempCopy(code, version, userName, uniqueId);
    }

    @Override
    public ICSResource promote(String code, String version, ResourceTypes resourceType, String userName, String uniqueId) throws ICSAbstractionException {
        return ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType.toString()).promote(code, version, userName, uniqueId);
    }

    @Override
    public ICSPackage validateImportPackage(byte[] bytes, String userName) throws ICSAbstractionException {
        return ICSPackageProcessor.validateImportPackage(bytes, userName);
    }
}
