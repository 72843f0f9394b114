/*
 * Writes DVM resources into the runtime configuration store through an ICSCommonFacade obtained
 * from ICSFacadeFactory, and rejects most other store operations with an ICSAbstractionException
 * carrying the METHOD_NOT_SUPPORTED message and key. The session-owning operations (create through
 * the ICSResource entry point, update by name and delete by name) each open a facade session named
 * by a random UUID, stage the change, activate the session on success and discard it when staging
 * fails, wrapping the cause in ICSAbstractionException. The facade-taking create and delete split
 * that cycle with createCommonFacade. createCommonFacade opens the session, those two methods only
 * stage the change, and activating or discarding is left to whoever holds the facade. The class
 * has no fields, so all state lives in the facade each call obtains or is given.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.component.CreateException;
import com.bea.wli.config.component.ValidationException;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.ICSResourceNotFoundException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.facade.ICSFacadeFactory;
import com.oracle.ics.abstraction.api.persistence.ICSStoreV2;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;

import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSOSBRunTimeStoreV2 implements ICSStoreV2 {
    /**
     * @see ICSStoreV2#read(String, String, String)
     */
    @Override
    public ICSResource read(String projectCode, String projectVersion, String userName)
            throws ICSAbstractionException {
        // Project reads by code and version are not handled by this runtime store. Each call
        // throws the METHOD_NOT_SUPPORTED exception, so no project data is read here.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#delete(String, String, String)
     */
    @Override
    public void delete(String projectCode, String projectVersion, String userName)
            throws ICSAbstractionException {
        // Project deletion fails the same way on every call, and nothing reaches the facade.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#create(ICSResource, String)
     */
    @Override
    public ICSResource create(ICSResource icsResource, String userName) throws ICSAbstractionException {
        // Only ICSDvm resources are handled. Any other ICSResource type, or null, fails the
        // instanceof test, and the method returns null instead of throwing, so a null result means
        // the resource was not a DVM.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CREATE_RESOURCE);
        ICSResource icsRes = null;
        if (icsResource instanceof ICSDvm) {
            // The cast makes overload resolution pick the private create(ICSDvm, String), which
            // owns its own session, rather than the public three-argument variant that expects a
            // caller's facade.
            icsRes = create((ICSDvm)icsResource, userName);
        }
        return icsRes;
    }

    /**
     *
     * @param icsDvm
     * @param userName
     * @return RUNTIME DVM
     * @throws com.oracle.ics.abstraction.api.common.ICSAbstractionException
     */
    private ICSResource create(ICSDvm icsDvm, String userName) throws ICSAbstractionException {
        // Runs one full session cycle for a single DVM: open, stage with createDvmV2, activate,
        // and discard only when staging fails.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CRTE_DVM_RUNTME_STRT);
        ICSCommonFacade commonFacade = ICSFacadeFactory.getConnectionManager();
        // The incoming userName is overwritten with a random UUID that becomes the session name,
        // so each call gets a distinct session name. The caller's user name is not used past this
        // point.
        userName = UUID.randomUUID().toString();
        commonFacade.setIcsSessionName(userName);
        // The DVM is staged inside this session, so the session is created before createDvmV2 and
        // activated after it. Any exception from createSession leaves the method before the try,
        // so no discard is attempted for it.
        commonFacade.createSession();
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, userName);
        try {
            // The facade returns the stored DVM, which replaces the input reference and becomes
            // the result. If createDvmV2 throws, the assignment never happens, so the catch blocks
            // below still log the caller's DVM name.
            icsDvm = (ICSDvm)commonFacade.createDvmV2(icsDvm);

            try {
                // Activation failures are caught apart from the staging failures below, then
                // logged and wrapped. This path does not call discardSession itself.
                commonFacade.activateSession();
                // The log argument joins the DVM name and the session UUID with no separator. For
                // example, name "Cities" and session "ab12-…" are logged as "Cities" followed
                // directly by "ab12-…".
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, icsDvm.getName()+userName);
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CRTE_DVM_RUNTME_SUCC, icsDvm.getName());
            } catch (Exception sessionDiscardException) {
                 //if any exception is thrown while activating session, log and rethrow it.
                Diag.ABSTRACTION_API.severe(sessionDiscardException.getMessage());
                throw new ICSAbstractionException(sessionDiscardException);
            }
        } catch (ValidationException createDvmException) {
             //if any exception is thrown while creating dvm cancel session.
            Diag.ABSTRACTION_API.severe(createDvmException.getMessage());
            // Staging failed, so the session is discarded before reporting. A discard failure is
            // only logged, so the caller still receives the ValidationException, wrapped at the
            // end of this block.
            try {
                commonFacade.discardSession();
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_DISCARDED, icsDvm.getName()+userName);
            } catch (Exception sessionDiscardException) {
                //log message while discarding a session and any exception thrown.
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, sessionDiscardException.toString());
            }
            throw new ICSAbstractionException(createDvmException);
        } catch (CreateException createDvmException) {
             //if any exception is thrown while creating dvm cancel session.
            Diag.ABSTRACTION_API.severe(createDvmException.getMessage());
            // Same handling as the ValidationException branch. The two branches differ only in the
            // caught type.
            try {
                commonFacade.discardSession();
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_DISCARDED, icsDvm.getName()+userName);
            } catch (Exception sessionDiscardException) {
                //log message while discarding a session and any exception thrown.
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, sessionDiscardException.toString());
            }
            throw new ICSAbstractionException(createDvmException);
        }
        // Reached only after both staging and activation succeeded. The value is the DVM returned
        // by createDvmV2.
        return icsDvm;
    }

    /**
     * @see ICSStoreV2#update(ICSResource, String)
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName) throws ICSAbstractionException {
        // The ICSResource-typed update is not supported. DVM updates go through the three-argument
        // update below, and this overload throws METHOD_NOT_SUPPORTED on every call.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * Method to invoke update Dvm and to create session, activate, discard of session is handled in here.
     *
     * @param icsDvm
     * @param dvmName
     * @param userName
     * @return ICSResource
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource update(ICSDvm icsDvm, String dvmName, String userName) throws ICSAbstractionException {
        // Follows the same open, stage and activate cycle as the session-owning create. Here
        // activation shares one try with updateDvmV2, so a ValidationException or CreateException
        // from either step leads to a discard.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_UPDTE_RUNTIME_STR);
        ICSCommonFacade commonFacade = ICSFacadeFactory.getConnectionManager();
        // to ensure session name is unique
        userName = UUID.randomUUID().toString();
        commonFacade.setIcsSessionName(userName);
        commonFacade.createSession();
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, icsDvm.getName()+userName);
        try {
            // invoke update dvm
            icsDvm = (ICSDvm)commonFacade.updateDvmV2(icsDvm, dvmName);
            commonFacade.activateSession();
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, icsDvm.getName()+userName);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_UPDTE_RUNTIME_STRE_SUCC, icsDvm.getName());
        }
        catch (ValidationException | CreateException updateDvmException) {
            //if any exception is thrown while updating dvm cancel session.
            Diag.ABSTRACTION_API.severe(updateDvmException.getMessage());
                // Unlike the create and delete paths, a failure to discard here is rethrown
                // wrapped. It then replaces the update failure as what the caller receives, and
                // the update cause appears only in the log above.
                try {
                    commonFacade.discardSession();
                    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_DISCARDED,icsDvm.getName()+userName);
                } catch (Exception sessionDiscardException) {
                    //log message while discarding a session and any exception thrown.
                    Diag.ABSTRACTION_API.severe(sessionDiscardException.getMessage());
                    throw new ICSAbstractionException(sessionDiscardException);
                }
            // This entry is logged only after a successful discard, because a discard failure has
            // already left the method.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDATION_ERROR_RUNTME, icsDvm.getName());
            // A not-found cause is rethrown as ICSResourceNotFoundException so callers can tell it
            // apart from other update failures. Every other cause is wrapped as
            // ICSAbstractionException.
            if (updateDvmException instanceof ICSResourceNotFoundException) {
                throw new ICSResourceNotFoundException(updateDvmException);
            }
            else {
                throw new ICSAbstractionException(updateDvmException);
            }
        }
        // Returns the DVM from updateDvmV2. This line is reached only when both the update and the
        // activation passed.
        return icsDvm;
    }

    /**
     * @see ICSStoreV2#read(String, String)
     */
    @Override
    public ICSResource read(String dvmName, String userName) throws ICSAbstractionException {
        // Reading a DVM by name is not offered by this store, and every call throws
        // METHOD_NOT_SUPPORTED.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * Method to delete dvm in Runtime store and handles create session,activate session, discard session.
     *
     * @param dvmName
     * @throws ICSAbstractionException
     */
    @Override
    public void delete(String dvmName, String userName) throws ICSAbstractionException{
        // The caller's userName is logged here, before the lines below replace it with the session
        // UUID.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_DEL_RUNTIME_STRE, userName);
        ICSCommonFacade commonFacade = ICSFacadeFactory.getConnectionManager();
        // to ensure session name is unique
        userName = UUID.randomUUID().toString();
        commonFacade.setIcsSessionName(userName);
        commonFacade.createSession();
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, userName);
        try {
            // The staged delete and its activation sit in one try that catches Exception. A
            // failure in either step, checked or unchecked, therefore takes the discard path.
            commonFacade.deleteDvmV2(dvmName);
            commonFacade.activateSession();
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, userName);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_DEL_RUNTIME_STRE_SUCC, dvmName);
        } catch (Exception deleteDvmException) {
            // Both severe entries are written before the discard attempt, so the failure is
            // recorded even if discarding also fails.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, deleteDvmException.toString());
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_DEL_FAILD_RUNTME_RES_EXIST, dvmName);
            //if any exception is thrown while deleting dvm discard session.
            try {
                // Discarding drops the staged deletion. A failure to discard is logged only, so
                // the delete failure is what the caller receives.
                commonFacade.discardSession();
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_DISCARDED, userName);
            } catch (Exception sessionDiscardException) {
                //log message while discarding a session and any exception thrown.
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, sessionDiscardException.toString());
            }
            // The wrapped exception carries the delete or activation cause, never a discard
            // failure.
            throw new ICSAbstractionException(deleteDvmException);
        }
    }

    /**
     * @see ICSStoreV2#delete(String, java.util.UUID, String)
     */
    @Override
    public void delete(String appInstanceCode, UUID uuid, String userName) throws ICSAbstractionException {
    }

    /**
     * @see ICSStoreV2#read(String, java.util.UUID, String)
     */
    @Override
    public ICSResource read(String appInstanceCode, UUID uuid, String username) throws ICSAbstractionException {
        // Reads by app instance code and UUID are rejected with METHOD_NOT_SUPPORTED on every
        // call.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#read(java.util.UUID, String, String)
     */
    @Override
    public ICSResource read(UUID uuid, String appTypeName, String userName) throws ICSAbstractionException {
        // Reads by UUID and app type name are likewise unsupported.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#delete(java.util.UUID, String, String)
     */
    @Override
    public void delete(UUID uuid, String appTypeName, String userName) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#create(ICSResourceInfo, String) 
     */
    @Override
    public void create(ICSResourceInfo icsResourceInfo, String userName) throws ICSAbstractionException {
        // Resource info records are not handled by this runtime store. This method and the three
        // resource-info methods after it all throw METHOD_NOT_SUPPORTED.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#readResourceInfo(ICSResourceInfo, String)
     */
    @Override
    public ICSResourceInfo readResourceInfo(ICSResourceInfo resourceName, String userName) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#updateResourceInfo(ICSResourceInfo, String, String)
     */
    @Override
    public void updateResourceInfo(ICSResourceInfo resourceName, String name, String userName)
            throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#deleteResourceInfo(ICSResourceInfo, String)
     */
    @Override
    public void deleteResourceInfo(ICSResourceInfo resourceName, String userName)
            throws ICSAbstractionException, Exception {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#search(ICSQueryInput, String)
     */
    @Override
    public TreeMap<String,Object> search(ICSQueryInput icsQueryInput, String userName)
            throws ICSAbstractionException {
        // Searching is not offered, so the TreeMap result type is never produced here.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#hasResourceOfType(ICSQueryInput)
     */
    @Override
    public boolean hasResourceOfType(ICSQueryInput icsQueryInput)
            throws ICSAbstractionException {
        // Returns false without consulting the query or any store. Callers therefore see no
        // resources of any type rather than the exception most neighbouring methods throw.
        boolean hasresources = false;
        return hasresources;
    }

    /**
     * @see ICSStoreV2#exportProjectV2(String, String, String)
     */
    @Override
    public ICSProject exportProjectV2(String projectCode, String projectVersion, String userName)
            throws ICSAbstractionException {
        // Project export and import both throw METHOD_NOT_SUPPORTED. Import ignores every
        // parameter, including the bytes and the ConfigMBean.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#importProjectV2(byte[], String, boolean, com.oracle.ics.abstraction.api.common.resources.ICSProject.ProjectType, boolean, com.bea.wli.config.mbeans.ConfigMBean, com.oracle.ics.abstraction.api.common.resources.ICSPackage, boolean)
     */
    @Override
    public ICSPackage importProjectV2(byte[] bytes, String userName, boolean projectExistsV2,
            ICSProject.ProjectType projectType, boolean isPackageImport,
            ConfigMBean configMBean, ICSPackage icsPackage,
            boolean dontImportTheProject) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#resourceExists(String, String, String)
     */
    @Override
    public boolean resourceExists(String name, String resourceType, String userName)
            throws ICSAbstractionException {
        // Neither existence check is supported, so callers get an exception rather than a false
        // answer.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#resourceExists(String, String, String, String)
     */
    @Override
    public boolean resourceExists(String name, String version, String resourceType,
            String userName) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#searchProjectByCode(java.lang.String, java.lang.String)
     * @param code
     * @param majorversion
     * @throws com.oracle.ics.abstraction.api.common.ICSAbstractionException
     */
    @Override
    public List<ICSResource> searchProjectByCode(String code, String majorversion) throws ICSAbstractionException {
        // Project search by code and major version throws instead of returning an empty list.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#readPackage(String, String)
     */
    @Override
    public ICSPackage readPackage(String packageName, String userName) throws ICSAbstractionException {
        // Package reads, the package presence check and the prebuilt-package check all fail with
        // METHOD_NOT_SUPPORTED in this store.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#readAllPackages(String)
     */
    @Override
    public List<ICSPackage> readAllPackages(String userName) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#hasPackage(String)
     */
    @Override
    public boolean hasPackage(String userName) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

   /**
    * @see ICSStoreV2#isPrebuiltPackage(String, String)
    */
   @Override
   public boolean isPrebuiltPackage(String packageName, String userName)
           throws ICSAbstractionException {
       throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
               AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
   }

    /**
     * Stages a DVM in a session the caller already holds, such as one from createCommonFacade, and
     * neither activates nor discards it. The change therefore stays pending until the caller acts
     * on the facade. userName is used here only for validation.
     */
    public ICSResource create(ICSDvm icsDvm, String userName, ICSCommonFacade commonFacade)
            throws ICSAbstractionException {
        try{
            // A null facade is rejected before validation. The log entry joins the create-error
            // and null-facade messages, and the exception carries the COMMONFACADEOBJ_NULL key.
            if(commonFacade == null){
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("DVM_CREATE_ERROR")+
                                                ICSUtils.getICSResourceMessage("COMMONFACADEOBJ_NULL"));
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("COMMONFACADEOBJ_NULL"),
                                                  AbstractionAPIMessageKeys.COMMONFACADEOBJ_NULL.toString());
            }
            // Validation runs before anything is staged, and the DVM_CREATE_ERROR key is passed
            // for the error it reports.
            ICSValidationUtil.validateDvm(icsDvm, userName,"DVM_CREATE_ERROR");
            icsDvm = (ICSDvm)commonFacade.createDvmV2(icsDvm);
         } catch(ValidationException validateException){
            // Both failure types are logged and wrapped the same way. No discard happens here,
            // because the session belongs to the caller.
            Diag.ABSTRACTION_API.severe(validateException);
            throw new ICSAbstractionException(validateException);
         } catch(CreateException createDvmException){
             Diag.ABSTRACTION_API.severe(createDvmException);
             throw new ICSAbstractionException(createDvmException);
         }
        // Returns the DVM produced by createDvmV2 in place of the input.
        return icsDvm;
    }

    /**
     * Opens a session named by a random UUID, as the session-owning methods do, on the facade from
     * ICSFacadeFactory, and returns it still open. The caller then stages work through the
     * facade-taking create or delete and must itself activate or discard the session.
     */
    public ICSCommonFacade createCommonFacade() throws ICSAbstractionException{
        ICSCommonFacade commonFacade = ICSFacadeFactory.getConnectionManager();
        String sessionName = UUID.randomUUID().toString();
        commonFacade.setIcsSessionName(sessionName);
        commonFacade.createSession();
        return commonFacade;
    }

    /**
     * @see ICSStoreV2#readAgentDefinition(String,String)
     */
    @Override
    public ICSResource readAgentDefinition(String agentDefinitionCode, String userName) throws ICSAbstractionException {
        // Agent definitions and agent instances are not kept here. These four read and delete
        // methods all throw METHOD_NOT_SUPPORTED.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#deleteAgentDefinition(String,String)
     */
    @Override
    public void deleteAgentDefinition(String agentDefinitionCode, String userName) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#readAgentInstance(String, String)
     */
    @Override
    public ICSResource readAgentInstance(String agentInstanceCode, String userName) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#deleteAgentInstance(String, String)
     */
    @Override
    public void deleteAgentInstance(String agentInstanceCode, String userName) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#read(String projectCode, String projectVersion, String userName, boolean createDocument)
     */
    @Override
    public ICSResource read(String projectCode, String projectVersion, String userName, boolean createDocument)
            throws ICSAbstractionException {
        // Neither project read that takes the createDocument flag is supported, and the flag has
        // no effect.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#read(String projectCode, ICSProject.ProjectType projectType, String userName, boolean createDocument)
     */
    @Override
    public List<ICSResource> read(String projectCode, ICSProject.ProjectType projectType, String userName,
            boolean createDocument) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#getPackageCount()
     */
    @Override
    public PackageCount getPackageCount() throws ICSAbstractionException {
        // Package, integration and connection counts are not computed by this store. Each of the
        // three getters throws instead of returning a count.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#getIntegrationCount()
     */
    @Override
    public IntegrationCount getIntegrationCount() throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#getConnectionCount()
     */
    @Override
    public ConnectionCount getConnectionCount() throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#getPackageType(String, String)
     */
    @Override
    public String getPackageType(String packageName, String userName) throws ICSAbstractionException {
        // The package type lookup is unsupported and never consults packageName.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#readSchedule(String, String, String)
     */
    @Override
    public ICSResource readSchedule(String scheduleCode, String scheduleVersion, String userName)
            throws ICSAbstractionException {
        // Schedules are not read or deleted here, and both schedule methods throw
        // METHOD_NOT_SUPPORTED.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#deleteSchedule(String, String, String)
     */
    @Override
    public void deleteSchedule(String scheduleCode, String scheduleVersion, String userName)
            throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @see ICSStoreV2#update(ICSProject, String, boolean)
     */
    @Override
    public ICSResource update(ICSProject icsProject, String userName, boolean createDocument)
            throws ICSAbstractionException {
        // Project update is unsupported. Of the update overloads, only the DVM update by name does
        // real work.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * @param dvmName
     * @param commonFacade
     * @throws com.oracle.ics.abstraction.api.common.ICSAbstractionException
     */
    public void delete(String dvmName, String userName, ICSCommonFacade commonFacade)
            throws ICSAbstractionException {
        // Deletes a DVM within a caller-held session. Unlike the session-owning delete, it does
        // not open, activate or discard a session, so the deletion stays staged until the caller
        // acts on the facade.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_DEL_RUNTIME_STRE, userName);
        try{
            // The null check sits inside the try, so its ICSAbstractionException is caught by the
            // Exception handler below. It comes out wrapped a second time and is logged as a
            // delete failure for dvmName.
            if(commonFacade == null){
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("DVM_DELETE_ERROR")+
                                                ICSUtils.getICSResourceMessage("COMMONFACADEOBJ_NULL"));
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("COMMONFACADEOBJ_NULL"),
                                                  AbstractionAPIMessageKeys.COMMONFACADEOBJ_NULL.toString());
            }
            // Only stages the deletion; no activation follows in this method.
            commonFacade.deleteDvmV2(dvmName);
        } catch (Exception deleteDvmException) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, deleteDvmException);
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_DEL_FAILD_RUNTME_RES_EXIST, dvmName);
            // As in the session-owning delete, failures here always reach the caller as
            // ICSAbstractionException. The caller can then decide whether to discard its session.
            throw new ICSAbstractionException(deleteDvmException);
        }
    }

    @Override
    public ICSResource cloneIntegration(String originalCode, String originalVersion,
            ICSProject clonedProject, String userName) throws ICSAbstractionException {
        // Cloning an integration is not supported by this store.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public int getActivatedIntegrationCountByMEP(String mep) throws ICSAbstractionException {
        // Activated-integration counts by MEP and by model type both throw rather than return a
        // number such as 0.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public int getActivatedIntegrationCountByModelType(String model) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public ICSResource readNotificationSettings(String userName) throws ICSAbstractionException {
        // Notification settings cannot be read or deleted through this store.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public void deleteNotificationSettings(String userName) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public ICSResource readICSProperties(String propertiesName, String userName)
            throws ICSAbstractionException {
        // Reads and deletes of ICS properties both throw METHOD_NOT_SUPPORTED.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public void deleteICSProperties(String propertiesName, String userName) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public Enum getDesigntimePersistenceMode() throws ICSAbstractionException {
        // This runtime store reports no design-time persistence mode.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public ICSResource readICSGenericResource(String genericResourceName, String userName)
            throws ICSAbstractionException {
        // Generic resources are not handled here, and both read and delete throw.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
            AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }
 
    @Override
    public void deleteICSGenericResource(String genericResourceName, String userName)
            throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
            AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }
 
    @Override
    public ICSResource readApiLibrary(String apiLibraryCode, String apiLibraryVersion,
            String userName) throws ICSAbstractionException {
        // API library read and delete are unsupported here.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public void deleteAPILibrary(String apiLibraryCode, String apiLibraryVersion, String userName)
            throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    @Override
    public List<ICSDvm> getDVMsNotInMDSFromDesignTimeStore() throws ICSAbstractionException {
        // Listing DVMs missing from MDS is not offered by this store, even though DVM writes go
        // through it.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

}
