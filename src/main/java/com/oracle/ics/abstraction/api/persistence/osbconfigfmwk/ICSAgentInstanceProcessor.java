/*
 * Creates, updates, reads and deletes agent instance resources in the configuration framework.
 * Each agent instance is stored under tenant/resources/agentinstances, keyed by its code, and is
 * paired with an info record under tenant/resourcesinfo/agentinstances that holds audit and lock
 * fields. Create, update and delete each open a session named by a random UUID and write through
 * that session's ConfigMBean. Each then commits the session and, in finally, passes the session
 * name to ICSUtils.discardSession, so a failure before the commit leaves none of that call's
 * writes committed. Read opens no session, and delete calls read first to confirm the instance
 * exists. Every other overload throws METHOD_NOT_SUPPORTED.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.component.NotFoundException;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.resource.ResourceQuery;
import com.bea.wli.config.session.impl.SessionManager;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class implements the CRUD operations for agent instance ICSResource.
 * 
 */
public class ICSAgentInstanceProcessor implements ICSResourceProcessor {

    /**
     * Writes the agent instance and its info record in one session and returns the same object,
     * with its audit fields filled in.
     */
    @Override
    public ICSResource create(ICSResource icsResource, String userName,
            SessionManager sessionManagerV2, ConfigService configServiceV2)
            throws ICSAbstractionException {
        // The cast sits before the try, so an argument of another type raises ClassCastException
        // without the logging and wrapping done in the catch below.
        ICSAgentInstance agentInstance = (ICSAgentInstance) icsResource;
        String sessionName = null;

        try {

            // A fresh random name per call keeps each create in its own session, so two concurrent
            // creates never share one.
            sessionName = UUID.randomUUID().toString();
            sessionManagerV2.createSession(sessionName, false);

            // Changes made through this MBean belong to the named session and are written out only
            // by commitSession below.
            ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(
                    sessionName).getConfigMBean();

            Ref tenantRef = Ref.makeProjectRef("tenant");
            Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
            Ref agentInstanceRef = Ref.makeFolderRef(resourcesRef, "agentinstances");
            // The resource path is tenant/resources/agentinstances/<code> with type
            // ICS_AgentInstance; for code A1 the name is A1, the same ref that update and delete
            // rebuild from the code.
            Ref agentInsCodeResourceRef = Ref.makeResourceRef(ResourceTypes.ICS_AgentInstance.toString(), agentInstanceRef, agentInstance.getCode());
            // The resource is created before the info record; if the info write or the commit
            // throws, the session is discarded, so neither write is committed.
            configMBeanV2.createResource(agentInsCodeResourceRef, agentInstance);
            
            ICSResourceInfo agentInstanceResourceInfo = new ICSResourceInfo();
            Date createdDate = agentInstance.getCreatedDate();
            // A caller-supplied creation date is kept; otherwise the current time is used, and the
            // same value fills both created and updated dates, so a new record shows equal times.
            if(null == createdDate) {
                createdDate = new Date();
            }
            // The info record is named by the code, and update and delete later locate it by that
            // name.
            agentInstanceResourceInfo.setName(agentInstance.getCode());
            agentInstanceResourceInfo.setCreatedBy(userName);
            agentInstanceResourceInfo.setCreatedDate(createdDate);
            agentInstanceResourceInfo.setUpdatedBy(userName);
            agentInstanceResourceInfo.setUpdatedDate(createdDate);
            agentInstanceResourceInfo.setResourceType(ResourceTypes.ICS_AgentInstance.toString());
            
            // The caller's object is changed in place and returned, so it carries the same audit
            // values as the stored info record.
            agentInstance.setCreatedDate(createdDate);
            agentInstance.setCreatedBy(userName);
            agentInstance.setUpdatedBy(userName);
            agentInstance.setUpdatedDate(createdDate);
            
            ICSOSBDesignTimeStoreV2 designtimeStore = new ICSOSBDesignTimeStoreV2();
            // The info record is written through the session's ConfigMBean, so it is committed or
            // discarded together with the resource.
            designtimeStore.createResourceInfo(agentInstanceResourceInfo, configMBeanV2);
            
            // This commit makes both writes permanent; the 660000L argument is the same one every
            // commit in this class passes.
            sessionManagerV2.commitSession(sessionName, null, 660000L, null);
            
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_CREATE_SUCCESS);
        } catch (Exception e) {
            // Any failure, including one from the commit, is logged and rethrown wrapped in
            // ICSAbstractionException.
            Diag.ABSTRACTION_API.severe(
                    AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{e.toString()});
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_CREATE_ERROR);
            throw new ICSAbstractionException(e);
        } finally {
            // discard session
            ICSUtils.discardSession(sessionManagerV2, sessionName);
        }
        return agentInstance;
    }

    /**
     * This DVM-based overload is not supported for agent instances and always throws.
     */
    @Override
    public ICSResource create(ICSDvm icsDvm, String userName,
            ConfigMBean configMBean) throws ICSAbstractionException {
        throw new ICSAbstractionException(
                ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * Replaces a stored agent instance by code and rewrites its info record, keeping the stored
     * creation and lock fields. The update is rejected when another user holds the lock.
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName,
            SessionManager sessionManagerV2, ConfigService configServiceV2, boolean token) throws ICSAbstractionException {
        ICSAgentInstance icsAgentInstance = (ICSAgentInstance) icsResource;
        String sessionName = null;
        // The session name is set before the try, so finally always has a non-null name to
        // discard.
        sessionName = ICSUtils.generateUUID().toString();

        try {
            sessionManagerV2.createSession(sessionName, false);
            ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(
                    sessionName).getConfigMBean();

            Ref tenantRef = Ref.makeProjectRef("tenant");
            Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
            Ref agentInstanceRef = Ref.makeFolderRef(resourcesRef, "agentinstances");
            Ref agentInsCodeResourceRef = Ref.makeResourceRef(ResourceTypes.ICS_AgentInstance.toString(), agentInstanceRef, icsAgentInstance.getCode());
            ICSResourceInfo icsAgentInstanceResourceInfo = new ICSResourceInfo();
            icsAgentInstanceResourceInfo.setName(icsAgentInstance.getCode());
            icsAgentInstanceResourceInfo.setResourceType(ResourceTypes.ICS_AgentInstance.toString());
            Ref resourceInfoRef = Ref.makeFolderRef(tenantRef, "resourcesinfo");
            Ref agentInsResourceInfoRef = Ref.makeFolderRef(resourceInfoRef, "agentinstances");
            // The info ref uses type ICS_RESINFO under tenant/resourcesinfo/agentinstances with
            // the code as name, which mirrors the path create uses for the info record.
            Ref agentInsCodeResourceInfoRef = Ref.makeResourceRef("ICS_RESINFO", agentInsResourceInfoRef, icsAgentInstanceResourceInfo.getName());

            // Both the resource and its info record must already exist; if either is missing, the
            // update fails and nothing is written. The exception thrown here is caught below and
            // wrapped again.
            if (!(configMBeanV2.exists(agentInsCodeResourceRef) && configMBeanV2.exists(agentInsCodeResourceInfoRef))) {
                Diag.ABSTRACTION_API.severe(
                        AbstractionAPIMessageKeys.AGENTINSTANCE_UPDTE_WITH_IDENTIFIERS,
                        new Object[] { icsAgentInstance.getCode(), icsAgentInstance.getName()});
                throw new ICSAbstractionException(
                        ICSUtils.getICSResourceMessage(
                                "AGENTINSTANCE_UPDTE_WITH_IDENTIFIERS",
                                new String[] {icsAgentInstance.getCode(), icsAgentInstance.getName()}),
                                AbstractionAPIMessageKeys.AGENTINSTANCE_UPDTE_WITH_IDENTIFIERS.toString());
            }

            //Check if the agent instance resource is lock.
            ICSResourceInfo existingICSAgentInstanceResourceInfo = (ICSResourceInfo) configMBeanV2.getResourceData(agentInsCodeResourceInfoRef);
            // A lock blocks only other users: if user u1 holds it, u1 may update while u2 gets
            // AGENTINSTANCE_UPDATE_LOCKED with the lock holder's name appended.
            if(existingICSAgentInstanceResourceInfo.isBLock()) {
                if(!existingICSAgentInstanceResourceInfo.getLockedUserName().equals(userName)) {
                    Diag.ABSTRACTION_API.severe(
                            AbstractionAPIMessageKeys.AGENTINSTANCE_UPDATE_LOCKED,
                            new Object[] {existingICSAgentInstanceResourceInfo.getLockedUserName()});
                    throw new ICSAbstractionException(
                            ICSUtils.getICSResourceMessage(
                                    "AGENTINSTANCE_UPDATE_LOCKED")+existingICSAgentInstanceResourceInfo.getLockedUserName(),
                                    AbstractionAPIMessageKeys.AGENTINSTANCE_UPDATE_LOCKED.toString());       
                }
            }
            
            // The caller's object replaces the stored resource in this session; it takes effect
            // only if the commit below succeeds.
            configMBeanV2.updateResource(agentInsCodeResourceRef, icsAgentInstance);
            // The lock state is copied from the stored record, so an update never takes or
            // releases a lock.
            icsAgentInstanceResourceInfo.setBLock(existingICSAgentInstanceResourceInfo.isBLock());
            icsAgentInstanceResourceInfo.setLockedUserName(existingICSAgentInstanceResourceInfo.getLockedUserName());
            icsAgentInstanceResourceInfo.setLockedDate(existingICSAgentInstanceResourceInfo.getLockedDate());
            // Creation audit fields are kept from the stored info, so an update never changes the
            // stored creation data.
            icsAgentInstanceResourceInfo.setCreatedDate(existingICSAgentInstanceResourceInfo.getCreatedDate());
            icsAgentInstanceResourceInfo.setCreatedBy(existingICSAgentInstanceResourceInfo.getCreatedBy());
            
            // Only the updater fields change on each update; together with the created fields
            // copied above, the new info record replaces the old one.
            icsAgentInstanceResourceInfo.setUpdatedBy(userName);
            icsAgentInstanceResourceInfo.setUpdatedDate(new Date());
            icsAgentInstanceResourceInfo.setResourceType(ResourceTypes.ICS_AgentInstance.toString());
            configMBeanV2.updateResource(agentInsCodeResourceInfoRef, icsAgentInstanceResourceInfo);
            
            // The returned object gets the updater and a time. That time comes from its own new
            // Date call, separate from the one stored in the info record.
            icsAgentInstance.setUpdatedBy(userName);
            icsAgentInstance.setUpdatedDate(new Date());
            sessionManagerV2.commitSession(sessionName, null,
                    660000L, null);
            Diag.ABSTRACTION_API.info(
                    AbstractionAPIMessageKeys.AGENTINSTANCE_UPDTE_SUCCESS, icsAgentInstance.getCode());
        } catch (Exception updateAgentDefinitionException) {

            // Validation, lock and store failures all arrive here, are logged with the code, and
            // are rethrown wrapped.
            Diag.ABSTRACTION_API.severe(
                    AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                    new Object[] { updateAgentDefinitionException.toString() });
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_UPDTE_ERROR, icsAgentInstance.getCode());
            throw new ICSAbstractionException(updateAgentDefinitionException);
        } finally {
            // discard session
            ICSUtils.discardSession(sessionManagerV2, sessionName);
        }
        return icsAgentInstance;
    }
    

    /**
     * Agent instances do not support DVM updates; this overload always throws.
     */
    @Override
    public ICSResource update(ICSDvm icsdvm, String dvmName, String userName, SessionManager sessionManagerV2, ConfigService configServiceV2)
            throws ICSAbstractionException {
        throw new ICSAbstractionException(
                ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }
    
    /**
     * Project-style reads are not supported here and always throw.
     */
    @Override
    public ICSResource read(String projectCode, String projectVersion, String userName, ConfigService configServiceV2, boolean token) throws ICSAbstractionException {
        throw new ICSAbstractionException(
                ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * Reading by application instance code and UUID is not supported for agent instances.
     */
    @Override
    public ICSResource read(String appInstanceCode, UUID uuid, String userName, ConfigService configServiceV2)
            throws ICSAbstractionException {
        throw new ICSAbstractionException(
                ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * Reading by UUID and application type name is not supported for agent instances.
     */
    @Override
    public ICSResource read(UUID uuid, String appTypeName, String userName, ConfigService configServiceV2)
            throws ICSAbstractionException {
        throw new ICSAbstractionException(
                ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * Finds an agent instance by code through a resource query and fills in its audit fields from
     * the stored info record. Returns null when no resource matches.
     */
    @Override
    public ICSResource read(String agentInstanceCode, String userName, ConfigService configServiceV2) throws ICSAbstractionException {
        
        ICSAgentInstance icsAgentInstance = null;
        try {
            // The context is requested with a null session name, so this read opens no session and
            // needs no discard.
            ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(null).getConfigMBean();
            ResourceQuery resourceQuery = new ResourceQuery(ResourceTypes.ICS_AgentInstance.toString());
            // With a null code, no key filter is added, so the query matches every agent instance.
            if (agentInstanceCode != null) {
                resourceQuery.addKeySearch("code", agentInstanceCode);
            } 
            Set<Ref> refSet = configMBeanV2.getResources(resourceQuery);
            // An empty result is only logged as a warning; the method then returns null instead of
            // throwing.
            if(refSet.size() == 0) {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.AGENTINSTANCE_RESOURCE_DOESNT_EXIST, new Object[]{agentInstanceCode});
            } else{
                Iterator<Ref> it = refSet.iterator();
                // Each match overwrites the previous one, so the last ref the set yields wins;
                // with a null code and three instances, one of the three is returned.
                while(it.hasNext()) {
                Ref ref = it.next();
                icsAgentInstance  = (ICSAgentInstance)configMBeanV2.getResourceData(ref);
            }
            
            ICSResourceInfo icsAgentInstanceResourceInfo = new ICSResourceInfo();
            if (icsAgentInstance != null) {
                icsAgentInstanceResourceInfo.setName(icsAgentInstance.getCode());
                icsAgentInstanceResourceInfo.setResourceType(ResourceTypes.ICS_AgentInstance.toString());
                //GetInfo from Design Time Store V2 implementation for agent instance
                ICSOSBDesignTimeStoreV2 designtimeStore = new ICSOSBDesignTimeStoreV2();
                // The probe record carries only the name and type; readResourceInfo returns the
                // stored record, whose audit fields are copied onto the instance.
                icsAgentInstanceResourceInfo = designtimeStore.readResourceInfo(icsAgentInstanceResourceInfo, userName);
                icsAgentInstance.setCreatedBy(icsAgentInstanceResourceInfo.getCreatedBy());
                icsAgentInstance.setCreatedDate(icsAgentInstanceResourceInfo.getCreatedDate());
                icsAgentInstance.setUpdatedBy(icsAgentInstanceResourceInfo.getUpdatedBy());
                icsAgentInstance.setUpdatedDate(icsAgentInstanceResourceInfo.getUpdatedDate());
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_RESULT, agentInstanceCode);
                
            } else {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.AGENTINSTANCE_UNABLE_READ_RESULT, agentInstanceCode);
            }
            
         }
        } 
    
        catch (Exception e) {
            // Any failure is logged with the requested code and rethrown wrapped.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_ERROR_WITH_IDENTFRS, new Object[] { agentInstanceCode});
            Diag.ABSTRACTION_API.severe(e.getMessage());
            throw new ICSAbstractionException(e);
        } 
        // Returns the instance with its audit fields filled in, or null when nothing matched.
        return icsAgentInstance;
    }

    /**
     * Project-style deletes are not supported here and always throw.
     */
    @Override
    public void delete(String projectCode, String projectVersion,
            String userName, SessionManager sessionManagerV2,
            ConfigService configServiceV2) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), 
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
        
    }

    /**
     * Deleting by application instance code and UUID is not supported for agent instances.
     */
    @Override
    public void delete(String appInstanceCode, UUID uuid, String userName,
            SessionManager sessionManagerV2, ConfigService configServiceV2)
            throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), 
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
        
    }

    /**
     * Deleting by UUID and application type name is not supported for agent instances.
     */
    @Override
    public void delete(UUID uuid, String appTypeName, String userName,
            SessionManager sessionManagerV2, ConfigService configServiceV2)
            throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), 
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
        
    }
    
    /**
     * Removes an agent instance and its info record in one session, after read confirms that the
     * instance exists.
     */
    @Override
    public void delete(String agentInstanceCode, String userName, SessionManager sessionManagerV2, ConfigService configServiceV2) throws ICSAbstractionException {
        
        String sessionName = null;
        ICSResource icsResource = null;
        try {
            // The existence check runs before any session is opened, so if it fails, sessionName
            // is still null when finally runs.
            icsResource = read(agentInstanceCode, userName, configServiceV2);
        if(icsResource == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_NOTEXIST_DELETE);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTINSTANCE_NOTEXIST_DELETE", new String[] {agentInstanceCode}), AbstractionAPIMessageKeys.AGENTINSTANCE_NOTEXIST_DELETE.toString());
        }
        if( agentInstanceCode != null) {
            // The code check runs only for a non-null code and rejects a read result whose code
            // differs from the one requested.
            if (!(icsResource.getCode().equals(agentInstanceCode))) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_NOTEXIST_WITH_CODE, new Object [] {agentInstanceCode});
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTINSTANCE_NOTEXIST_WITH_CODE", new String[] {agentInstanceCode}), AbstractionAPIMessageKeys.AGENTINSTANCE_NOTEXIST_WITH_CODE.toString());
            }
        }
            sessionName = ICSUtils.generateUUID().toString();
            sessionManagerV2.createSession(sessionName, false);
            ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(sessionName).getConfigMBean();
            Ref tenantRef = Ref.makeProjectRef("tenant");
            Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
            Ref agentInstanceRef = Ref.makeFolderRef(resourcesRef, "agentinstances");
            Ref agentInsCodeResourceRef = Ref.makeResourceRef(ResourceTypes.ICS_AgentInstance.toString(), agentInstanceRef, agentInstanceCode);
            
            // The resource is deleted before the info record is checked; if the info record is
            // missing, the throw leads to a discard, so the resource deletion is not committed
            // either.
            configMBeanV2.deleteResource(agentInsCodeResourceRef);
            ICSResourceInfo icsAgentInstanceResourceInfo = new ICSResourceInfo();
            icsAgentInstanceResourceInfo.setName(agentInstanceCode);
            icsAgentInstanceResourceInfo.setResourceType(ResourceTypes.ICS_AgentInstance.toString());
            Ref resourceInfoRef = Ref.makeFolderRef(tenantRef, "resourcesinfo");
            Ref agentInsResourceInfoRef = Ref.makeFolderRef(resourceInfoRef, "agentinstances");
            Ref agentInsCoderesourceInfoRef = Ref.makeResourceRef("ICS_RESINFO", agentInsResourceInfoRef, icsAgentInstanceResourceInfo.getName());
            if(!configMBeanV2.exists(agentInsCoderesourceInfoRef)) {
                throw new ICSAbstractionException(
                        ICSUtils.getICSResourceMessage("RESOURCE_NOT_EXIST"),
                        AbstractionAPIMessageKeys.RESOURCE_NOT_EXIST.toString());
            }
            // NotFoundException from the info delete is reported as RESOURCE_NOT_EXIST, the same
            // error used for the exists check just above.
            try{
                configMBeanV2.deleteResource(agentInsCoderesourceInfoRef);
            } catch(NotFoundException e) {
                throw new ICSAbstractionException(
                        ICSUtils.getICSResourceMessage("RESOURCE_NOT_EXIST"),
                        AbstractionAPIMessageKeys.RESOURCE_NOT_EXIST.toString());
            }
            // Only this commit makes both deletions permanent.
            sessionManagerV2.commitSession(sessionName, null, 660000L, null);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_DELETE_SUCCESS, agentInstanceCode);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_ERROR_DELETE, agentInstanceCode);
            throw new ICSAbstractionException(e);
        } finally {
            // discard session
            ICSUtils.discardSession(sessionManagerV2, sessionName);
        }
    
    }

    /**
     * This ConfigMBean-based delete is not supported for agent instances and always throws.
     */
    @Override
    public void delete(String resourceName, String userName,
            ConfigMBean configMBean) throws ICSAbstractionException {
        throw new ICSAbstractionException(
                ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }
    
}
