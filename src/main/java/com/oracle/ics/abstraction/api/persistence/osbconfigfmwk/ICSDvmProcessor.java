package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.component.NotFoundException;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.session.impl.SessionManager;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.ICSResourceNotFoundException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.orchestration.deployment.ICSSOADeployUndeployUtil;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;

import java.util.Date;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Resource processor for DVM resources in the design time and run time stores.
 */
public class ICSDvmProcessor implements ICSResourceProcessor {
    /**
     * Holds the run time facade only for the span of one operation. It is set before run time work
     * and reset to null in each finally block, and the inner create and delete read it through
     * getCommonFacade().
     */
    private ICSCommonFacade commonFacade = null;
    /**
     * Method to Create session and call DVM resource creation implementation
     * Example :
     * <p>
     * <code>
     *   String userName = "admin";
     *   ICSDvm icsDvm = ICSResourceCreationFactory.createDvmResource(dvmName);
     *   SessionManager sessionManageraV2 = DesignTimeFactory.getSessionManagerV2();
     *   ConfigService configServiceV2 = DesignTimeFactory.getConfigServiceV2();
     *   ICSDvm result = (ICSDvm) icsResource.create(icsDvm, userName, sessionManageraV2,configServiceV2);
     *   System.out.println("Created DVM Resource successfully with its name as : " + result.getName());
     * </code></p>
     * @param icsResource
     * @param userName
     * @param sessionManagerV2
     * @param configServiceV2
     * @return ICSResource for ICS_DVM
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource create(ICSResource icsResource, String userName, SessionManager sessionManagerV2,
        ConfigService configServiceV2) throws ICSAbstractionException {
        ICSDvm icsDvm = (ICSDvm) icsResource;
        String sessionName = UUID.randomUUID().toString();
        try {
            sessionManagerV2.createSession(sessionName, false);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CRETE_DVM_STR_DSGNTME, new Object[] { icsDvm.getName() });
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, new Object[] { sessionName });
            ConfigMBean configMBean = configServiceV2.getConfigContext(sessionName).getConfigMBean();
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION, new Object[] { configMBean });
            // This call stages the DVM in the run time store and activates that run time session
            // before it returns. By the time the design time commit below runs, the run time entry
            // is already persisted, which is why a failed commit has to remove it again through
            // deleteDVMFromRT.
            create(icsDvm, userName, configMBean);
            Diag.ABSTRACTION_API.info("Successfully created a DVM resource in design time store with identifier name : " +
                                      icsDvm.getName(), new Object[] { });
            // sessionName comes from UUID.randomUUID().toString() and is never null here, so the
            // commit always runs.
            if(sessionName!= null) {
                try {
                    sessionManagerV2.commitSession(sessionName, null, 660000L, null);
                } catch (Exception e) {
                    // Roll back the run time store entry and the MDS deployment when the design time commit fails
                    deleteDVMFromRT(icsDvm.getName(), userName, getCommonFacade());
                    undeployDVMFromMDS(icsDvm.getName());
                    // Rethrown so the outer catch logs it and wraps it in ICSAbstractionException;
                    // the finally block still discards the design time session.
                    throw e;
                }
            }
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, new Object[] { sessionName });
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Error in creating DVM Resource in design time store.", new Object[] { });
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e.getMessage(), e);
        } finally {
            ICSUtils.discardSession(sessionManagerV2, sessionName);
        }
        return icsDvm;
    }
    
    /**
     * Undoes the run time entry after a failed design time commit. It opens its own run time
     * facade, deletes the DVM and activates the session. An ICSAbstractionException here is logged
     * and swallowed, so the caller still rethrows the original commit failure.
     */
    private void deleteDVMFromRT(String dvmName, String userName, ICSCommonFacade commonFacade) throws ICSAbstractionException {        
        try {
            // This replaces whatever facade the field held; the finally block below resets the
            // field to null.
            setCommonFacade(((ICSOSBRunTimeStoreV2)ICSStoreFactory.getICSStoreV2("RUNTIME")).createCommonFacade());
            ((ICSOSBRunTimeStoreV2)ICSStoreFactory.getICSStoreV2("RUNTIME")).delete(dvmName, userName, getCommonFacade());
            getCommonFacade().activateSession();
        } catch (ICSAbstractionException absException) {
            Diag.ABSTRACTION_API.severe("Error while deleting DVM resource from run time store.", new Object[] { });
            Diag.ABSTRACTION_API.severe(absException);
        } finally {
            // Runs whether or not the delete succeeded, leaving the field null afterwards.
            if(getCommonFacade() != null) {
                getCommonFacade().discardSession();
                setCommonFacade(null);
            }
        }
    }

    /**
     * Removes a DVM deployed to MDS during a create that did not complete. Errors are logged and
     * swallowed so the original failure is still reported.
     */
    private void undeployDVMFromMDS(String dvmName) {
        try {
            ICSSOADeployUndeployUtil.deleteDVMFromMDS(dvmName);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Error while removing DVM resource from MDS.", new Object[] { });
            Diag.ABSTRACTION_API.severe(e);
        }
    }

    /**
     * This method is for creating DVM in design time store.
     * Example :
     * <p>
     *    <code>
     *        String userName = "admin";
     *        ICSDvm icsDvm = ICSResourceCreationFactory.createDvmResource(dvmName);
     *        SessionManager sessionManagerV2 = DesignTimeFactory.getSessionManagerV2();
     *        ConfigService configServiceV2 = DesignTimeFactory.getConfigServiceV2();
     *        String sessionName = UUID.randomUUID().toString();
     *        sessionManagerV2.createSession(sessionName, false);
     *        ConfigMBean configMBean = configServiceV2.getConfigContext(sessionName).getConfigMBean();
     *        ICSDvm result = (ICSDvm) icsResourceProcessor.create(icsDvm, userName, configMBean);
     *    </code>
     * </p>             
     * @param icsDvm
     * @param userName
     * @param configMBean
     * @return ICSDvm
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource create(ICSDvm icsDvm, String userName, ConfigMBean configMBean) throws ICSAbstractionException {
        boolean isResourceExist = false;
        boolean deployedToMDS = false;
        try {
            ICSValidationUtil.validateConfigMBean(configMBean, "DVM_CREATE_ERROR");
            ICSValidationUtil.validateDvm(icsDvm, userName, "DVM_CREATE_ERROR");
            ICSDvmCommon dvmCommon = new ICSDvmCommon();
            // The name is trimmed after validation, and the trimmed value is what is stored as
            // creator and updater and passed to the stores.
            userName = userName.trim();
            ICSOSBDesignTimeStoreV2 designtimeStore = new ICSOSBDesignTimeStoreV2();
            // The duplicate check runs before any run time write, so an existing name fails with
            // DVM_RESOURCE_EXISTS and nothing is written to either store.
            isResourceExist = designtimeStore.resourceExists(icsDvm.getName(), 
                                                             "ICS_DVM", userName);
            if (isResourceExist) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_RESOURCE_EXISTS, new Object[] { icsDvm.getName() });
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_RESOURCE_EXISTS") + icsDvm.getName(), 
                                                  AbstractionAPIMessageKeys.DVM_RESOURCE_EXISTS.toString());
            }
            // The facade is created only after the duplicate check, so a rejected name never opens
            // a run time session.
            setCommonFacade(((ICSOSBRunTimeStoreV2)ICSStoreFactory.getICSStoreV2("RUNTIME")).createCommonFacade());
            // The state change, the run time create, the MDS deploy and the design time createDvm
            // all run while holding this DVM object's monitor. Another thread synchronizing on the
            // same instance cannot see these steps half done.
            synchronized (icsDvm) {
                // Set before the run time create so the object handed to the run time store
                // already carries CONFIGURED.
                icsDvm.setPersistedState(ICSResource.PersistedState.CONFIGURED);
                ((ICSOSBRunTimeStoreV2)ICSStoreFactory.getICSStoreV2("RUNTIME")).create(icsDvm, userName, getCommonFacade());
                // When the MDS deploy returns false, isDeployedInMDS is left as it was and
                // creation still continues in the design time store.
                if(dvmCommon.deployDVMToMDS(icsDvm)) {
                    deployedToMDS = true;
                    icsDvm.setIsDeployedInMDS(Boolean.TRUE);
                }
                dvmCommon.createDvm(icsDvm, configMBean);
            }
            ICSResourceInfo dvmResourceInfo = new ICSResourceInfo();
            // One Date instance serves as both created and updated time on the resource info and
            // on the DVM, so all four values are identical.
            Date createdDate = new java.util.Date();
            dvmResourceInfo.setName(icsDvm.getName());
            dvmResourceInfo.setCreatedBy(userName);
            dvmResourceInfo.setCreatedDate(createdDate);
            dvmResourceInfo.setUpdatedBy(userName);
            dvmResourceInfo.setUpdatedDate(createdDate);
            dvmResourceInfo.setResourceType("ICS_DVM");
            icsDvm.setCreatedBy(userName);
            icsDvm.setCreatedDate(createdDate);
            icsDvm.setUpdatedBy(userName);
            icsDvm.setUpdatedDate(createdDate);
            icsDvm.setTransientState("NEW");
            icsDvm.setPersistedState(ICSResource.PersistedState.CONFIGURED);
            // The resource info is written in the same design time session as the DVM, so both
            // become visible together when the caller commits.
            designtimeStore.createResourceInfo(dvmResourceInfo, configMBean);
            // The run time session is activated only after every design time step in this method
            // has succeeded. Any earlier exception skips activation, and the finally block
            // discards the session instead. The design time session is not committed here; the
            // caller commits or discards it.
            if(getCommonFacade() != null) {
                getCommonFacade().activateSession();
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { ICSUtils.getStackTrace(e) });
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_CREATE_ERROR, new Object[] { });
            if (deployedToMDS) {
                undeployDVMFromMDS(icsDvm.getName());
            }
            throw new ICSAbstractionException(e.getMessage(), e);
        } finally {
            // The facade session is discarded even after a successful activation, and the field is
            // cleared for the next call.
            if(getCommonFacade() != null) {
                getCommonFacade().discardSession();
                setCommonFacade(null);
            }
        }
        return icsDvm;
    }

    /**
     * This method is to update already created DVM Resource 
     * @param icsdvm
     * @param dvmName
     * @param userName
     * @param sessionManagerV2
     * @param configServiceV2
     * @return ICSDvm
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource update(ICSDvm icsdvm, String dvmName, String userName, SessionManager sessionManagerV2, 
                          ConfigService configServiceV2) throws ICSAbstractionException {
        String sessionName = UUID.randomUUID().toString();
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_UPDTE_DSGNTME_STR, new Object[] { });
        try {
            sessionManagerV2.createSession(sessionName, false);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, new Object[] { sessionName });
            ConfigMBean configMBean = configServiceV2.getConfigContext(sessionName).getConfigMBean();
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION, new Object[] { configMBean });
            ICSDvmCommon dvmCommon = new ICSDvmCommon();
            // An update touches only the design time store; no run time facade is opened.
            dvmCommon.updateDvm(icsdvm, dvmName, configMBean);
            sessionManagerV2.commitSession(sessionName, null, 660000L, null);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, new Object[] { sessionName });
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_UPDATION_SUCESS_DSGNTME, new Object[] { icsdvm.getName() });
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDATION_ERROR_DSGNTME, new Object[] { icsdvm.getName() });
            throw new ICSAbstractionException(e);
        } finally {
            ICSUtils.discardSession(sessionManagerV2, sessionName);
        }
        return icsdvm;
    }
    /**
     * This method not supported by DVM 
     * This will throw exception if you call
     * @param icsResource
     * @param userName
     * @param sessionManagerV2
     * @param configServiceV2
     * @param token
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName, SessionManager sessionManagerV2, 
                              ConfigService configServiceV2, boolean token) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), 
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }


    /**
     * Method to get the Already existing Dvm details from design time store based on DVM name.
     * Example :
     * <p><code>
        String userName = "admin";
        icsResource = icsResourceFactory.read("oldDvm",userName,configServiceV2);
        System.out.println(icsResource);
        </code></p>
     * @param dvmName
     * @param userName
     * @param configServiceV2
     * @return ICSResource
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource read(String dvmName, String userName, ConfigService configServiceV2) throws ICSAbstractionException {
        ICSResource icsDvm = null;
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_READ_STR_DSGNTME, new Object[] { dvmName });
        try {
            // No session is created for a read, so there is nothing to discard afterwards.
            ConfigMBean configMBean = configServiceV2.getConfigContext(null).getConfigMBean();
            Diag.ABSTRACTION_API.info("Retrieved the Config Mbean from the ConfigContext with the created session. Config Mbean is: " +
                                      configMBean, new Object[] { });
            ICSDvmCommon dvmCommon = new ICSDvmCommon();
            icsDvm = dvmCommon.read(dvmName, userName, configMBean);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_READ_SUCC_STR_DSGNTME, new Object[] { dvmName });
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_READ_ERR_DSGNTME, new Object[] { dvmName });
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e), new Object[] { });
            // If resource not found then throw resource not found exception other-wise 
            // throw generic abstraction exception
            if(e instanceof ICSResourceNotFoundException) {
                throw ((ICSResourceNotFoundException) e);
            } else {
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_READ_ERR_DSGNTME") + dvmName, 
                                              AbstractionAPIMessageKeys.DVM_READ_ERR_DSGNTME.toString());
            }
        }
        return icsDvm;
    }
    
    /**
     * This method is not supported by DVM this will throw exception if you call
     * @param projectCode
     * @param projectVersion
     * @param userName
     * @param configServiceV2
     * @param token
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource read(String projectCode, String projectVersion, String userName, ConfigService configServiceV2, 
                            boolean token) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), 
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }
    /**
     * This method is not supported by DVM this will throw exception if you call
     * @param appInstanceCode
     * @param uuid
     * @param userName
     * @param configServiceV2
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource read(String appInstanceCode, UUID uuid, String userName, 
                            ConfigService configServiceV2) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), 
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }
    /**
     * This method is not supported by DVM this will throw exception if you call
     * @param uuid
     * @param appTypeName
     * @param userName
     * @param configServiceV2
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource read(UUID uuid, String appTypeName, String userName, 
                            ConfigService configServiceV2) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), 
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * This method is for deleting a DVM already created from design time store.
     * Example :
     * <p><code>
         String userName = "admin"; 
         String dvmName = "DVMName1";
         ConfigService configServiceV2 = DesignTimeFactory.getConfigServiceV2();
         SessionManager sessionManagerV2 = DesignTimeFactory.getSessionManagerV2();
         icsResourceProcessor.delete(dvmName, userName, sessionManagerV2, configServiceV2);
     * </code></p> 
     * @param dvmName
     * @param userName
     * @param sessionManagerV2
     * @param configServiceV2
     * @throws ICSAbstractionException
     */
    @Override
    public void delete(String dvmName, String userName, SessionManager sessionManagerV2, 
                       ConfigService configServiceV2) throws ICSAbstractionException {
        String sessionName = UUID.randomUUID().toString();
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DELETE_DVM_STARTED_DSGNTIME, new Object[] { dvmName });
        try {
            sessionManagerV2.createSession(sessionName, false);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, new Object[] { sessionName });
            ConfigMBean configMBean = configServiceV2.getConfigContext(sessionName).getConfigMBean();
            // Created before the inner delete, because that method reads the facade from the field
            // for the run time delete.
            setCommonFacade(((ICSOSBRunTimeStoreV2)ICSStoreFactory.getICSStoreV2("RUNTIME")).createCommonFacade());
            delete(dvmName, userName, configMBean);
            // The design time session is committed before the run time session is activated, and
            // the DVM is removed from MDS only after both. If the commit throws, activation and the
            // MDS removal are skipped and the finally block discards both sessions.
            if((sessionName != null) && (getCommonFacade() != null)){
                sessionManagerV2.commitSession(sessionName, null, 660000L, null);
                getCommonFacade().activateSession();
                ICSSOADeployUndeployUtil.deleteDVMFromMDS(dvmName);
            }
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, new Object[] { sessionName });            
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DELETE_DVM_SCC, new Object[] { dvmName });
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_DEL_FAILD_DSGNTME_RES_EXIST, new Object[] { dvmName });
            throw new ICSAbstractionException(e);
        } finally {
            // Both sessions are discarded on every path, including after a successful commit and
            // activation.
            ICSUtils.discardSession(sessionManagerV2, sessionName);
            if(getCommonFacade() != null) {
                getCommonFacade().discardSession();
                setCommonFacade(null);
            }
        }
    }

    /**
     * This method is for deleting a DVM already created from design time store.
     * This api will not commit the design time session;
     * the caller has to commit or discard it, and removes the DVM from MDS once committed.
     * Example :
     * <p>
        <code>
            ConfigService configServiceV2 = DesignTimeFactory.getConfigServiceV2();
            String sessionName = UUID.randomUUID().toString();
            sessionManagerV2.createSession(sessionName, false);
            ConfigMBean configMBean = configServiceV2.getConfigContext(sessionName).getConfigMBean();
            icsResourceProcessor.delete(dvmName, userName, configMBean);
        </code>
    </p> 
         * 
         * @param dvmName
         * @param userName
         * @param configMBean
         * @throws ICSAbstractionException
         */
    @Override
    public void delete(String dvmName, String userName, 
                       ConfigMBean configMBean) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DELETE_DVM_STARTED_DSGNTIME, new Object[] { dvmName });
        boolean isResourceExist = false;
        try {
            ICSValidationUtil.validateConfigMBean(configMBean, "DVM_CREATE_ERROR");
            ICSOSBDesignTimeStoreV2 designtimeStore = new ICSOSBDesignTimeStoreV2();
            // A DVM absent from the design time store fails with DVM_RESOURCE_NOT_EXISTS before
            // any store or MDS is touched.
            isResourceExist = designtimeStore.resourceExists(dvmName, "ICS_DVM", userName);
            if (isResourceExist == false) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_RESOURCE_NOT_EXISTS, new Object[] { dvmName });
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_RESOURCE_NOT_EXISTS") + dvmName, 
                                                  AbstractionAPIMessageKeys.DVM_RESOURCE_NOT_EXISTS.toString());
            }
            ((ICSOSBRunTimeStoreV2)ICSStoreFactory.getICSStoreV2("RUNTIME")).delete(dvmName, userName, getCommonFacade());
            // The deletes run in this order: run time store, design time DVM, then the resource
            // info entry. The run time delete uses the facade held in the field, so the caller
            // must set it first, as the session-based delete does. The run time removal only
            // takes effect once the caller activates that facade session; the MDS removal is left
            // to the caller after its commit, since MDS has no session to discard.
            ICSDvmCommon dvmCommon = new ICSDvmCommon();
            dvmCommon.delete(dvmName, userName, configMBean);
            // The resource info entry is addressed as project "tenant", folder resourcesinfo/dvms,
            // named after the DVM, with type ICS_RESINFO.
            Ref tenantRef = Ref.makeProjectRef("tenant");
            Ref resourceInfoRef = Ref.makeFolderRef(tenantRef, "resourcesinfo");
            Ref dvmResourceInfoRef = Ref.makeFolderRef(resourceInfoRef, "dvms");
            Ref dvmResInfoRef = Ref.makeResourceRef("ICS_RESINFO", dvmResourceInfoRef, dvmName);
            // A missing resource info entry fails with RESOURCE_NOT_EXIST even though the earlier
            // deletes are already staged. The caller's discard of the sessions is what drops them.
            if (!configMBean.exists(dvmResInfoRef)) {
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_NOT_EXIST"), 
                                                  AbstractionAPIMessageKeys.RESOURCE_NOT_EXIST.toString());
            } else {
                try{
                    configMBean.deleteResource(dvmResInfoRef);
                } catch (NotFoundException e){
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_NOT_EXIST"), 
                                                      AbstractionAPIMessageKeys.RESOURCE_NOT_EXIST.toString());
                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_DEL_FAILD_DSGNTME_RES_EXIST, new Object[] { dvmName });
            // Every failure, including the not-exists case, is rewrapped here with the original as
            // its cause.
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * This method is not supported by DVM this will throw exception if you call
     * @param projectCode
     * @param projectVersion
     * @param userName
     * @param sessionManagerV2
     * @param configServiceV2
     * @throws ICSAbstractionException
     */
    @Override
    public void delete(String projectCode, String projectVersion, String userName, SessionManager sessionManagerV2, 
                       ConfigService configServiceV2) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), 
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }
    /**
     * This method is not supported by DVM this will throw exception if you call
     * @param appInstanceCode
     * @param uuid
     * @param userName
     * @param sessionManagerV2
     * @param configServiceV2
     * @throws ICSAbstractionException
     */
    @Override
    public void delete(String appInstanceCode, UUID uuid, String userName, SessionManager sessionManagerV2, 
                       ConfigService configServiceV2) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), 
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * This method is not supported by DVM this will throw exception if you call
     * @param uuid
     * @param appTypeName
     * @param userName
     * @param sessionManagerV2
     * @param configServiceV2
     * @throws ICSAbstractionException
     */
    @Override
    public void delete(UUID uuid, String appTypeName, String userName, SessionManager sessionManagerV2, 
                       ConfigService configServiceV2) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), 
                                          AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * Declares ICSAbstractionException although it only assigns the field, so every caller has to
     * handle it.
     */
    public void setCommonFacade(ICSCommonFacade commonFacade) throws ICSAbstractionException {
        this.commonFacade = commonFacade;
    }

    public ICSCommonFacade getCommonFacade() {
        return commonFacade;
    }
}
