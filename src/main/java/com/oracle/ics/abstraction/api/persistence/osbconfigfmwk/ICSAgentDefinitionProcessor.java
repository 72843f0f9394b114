package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.component.NotFoundException;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.resource.ResourceQuery;
import com.bea.wli.config.session.impl.SessionManager;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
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
 * ICSAgentDefinitionProcessor represents the interface / implementation for agent definition
 *
 * Each processor for each resource should implement ICSResourceProcessor
 * where each resource specific must have create,update, read, delete functionality
 *
 *
 */
public class ICSAgentDefinitionProcessor implements ICSResourceProcessor {

    /**
     * create method will be responsible for creating new resource
     * corresponding for the given resource - ICSResource
     *
     * Each agent definition should be persisted with respect
     * ICSResourceInfo which has audit data information
     *
     * @param : ICSResource,userName,sessionManagerV2,configServiceV2
     *
     *
     *
     * @exception throws the icsAbstractionException.
     * This exception is only used for Abstraction Interface API, REST API and Service Manager
     */

    @Override
    public ICSResource create(ICSResource icsResource, String userName,
                    SessionManager sessionManagerV2, ConfigService configServiceV2) throws ICSAbstractionException {

        ICSAgentDefinition agentDefinition = (ICSAgentDefinition) icsResource;
        String sessionName = null;
        try {

            // Each call gets its own uniquely named session. The definition and its resource info
            // become visible together only when this session commits.
            sessionName = UUID.randomUUID().toString();
            sessionManagerV2.createSession(sessionName, false);

            ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(sessionName).getConfigMBean();

            Ref tenantRef = Ref.makeProjectRef("tenant");
            Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
            Ref agentDefinitionRef = Ref.makeFolderRef(resourcesRef, "agentdefinitions");

            Ref agentDefCodeResourceRef =
                Ref.makeResourceRef(ResourceTypes.ICS_AgentDefinition.toString(), agentDefinitionRef,
                                    agentDefinition.getCode());

            // The definition is stored under tenant/resources/agentdefinitions, keyed by its code.
            // Update and delete build the same reference from the code.
            configMBeanV2.createResource(agentDefCodeResourceRef, agentDefinition);

            ICSResourceInfo agentDefinitionResourceInfo = new ICSResourceInfo();

            // A created date supplied by the caller is kept. Only a null date is replaced with the
            // current time.
            Date createdDate = agentDefinition.getCreatedDate();
            if (null == createdDate) {
                createdDate = new Date();
            }
            // The info is named by the definition code. Update and delete look it up by that name.
            agentDefinitionResourceInfo.setName(agentDefinition.getCode());
            agentDefinitionResourceInfo.setCreatedBy(userName);
            agentDefinitionResourceInfo.setCreatedDate(createdDate);
            agentDefinitionResourceInfo.setUpdatedBy(userName);
            // The updated date reuses the created date, so a new record starts with both equal.
            agentDefinitionResourceInfo.setUpdatedDate(createdDate);
            agentDefinitionResourceInfo.setResourceType(ResourceTypes.ICS_AgentDefinition.toString());

            // The same audit values are written back onto the returned object, so the caller sees
            // what was stored in the info.
            agentDefinition.setCreatedDate(createdDate);
            agentDefinition.setCreatedBy(userName);
            agentDefinition.setUpdatedBy(userName);
            agentDefinition.setUpdatedDate(createdDate);

            //add IcsOsb data ==> kind of persisting other data
            ICSOSBDesignTimeStoreV2 designtimeStore =
                new ICSOSBDesignTimeStoreV2();
            // The resource info is written through the same ConfigMBean, so it is part of the same
            // session as the definition.
            designtimeStore.createResourceInfo(agentDefinitionResourceInfo, configMBeanV2);


            // create, update and delete all pass the same 660000L value to commitSession.
            sessionManagerV2.commitSession(sessionName, null, 660000L, null);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_CREATE, new Object[] { });

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { e.toString()});
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_CREATE_ERROR, new Object[] { });
            // Every failure, including ICSAbstractionException, reaches the caller wrapped in a
            // new ICSAbstractionException.
            throw new ICSAbstractionException(e);

        } finally {
            // This runs after success and failure alike, so the session named here is handed to
            // discardSession on every path.
            ICSUtils.discardSession(sessionManagerV2, sessionName);
        }
        return agentDefinition;
    }

    /**
     * create method will be responsible for creating new resource
     * corresponding for the given resource - ICSDvm
     *
     * This is not supported for AgentDefinition, thro exception
     *
     * @param : icsDvm,userName,configMBean
     *
     *
     *
     * @exception throws the icsAbstractionException.
     * This exception is only used for Abstraction Interface API, REST API and Service Manager
     */
    @Override
    public ICSResource create(ICSDvm icsDvm, String userName,
                              ConfigMBean configMBean) throws ICSAbstractionException {
        // Agent definitions are created, read and deleted only by code. This DVM variant and the
        // project, app instance and app type variants always throw METHOD_NOT_SUPPORTED.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * update method will be responsible for updating the given resource
     * corresponding for the given resource - ICSResource chk update will chk the
     * lock functionality first and check than update if lock validation allows
     *
     * @param : ICSResource,userName,sessionManagerV2,configServiceV2, boolean
     *
     *
     *
     * @exception throws the icsAbstractionException.
     * This exception is only used for Abstraction Interface API, REST API and Service Manager
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName, SessionManager sessionManagerV2,
			      ConfigService configServiceV2, boolean token) throws ICSAbstractionException {
	ICSAgentDefinition icsAgentDefinition = (ICSAgentDefinition)icsResource;
	String sessionName = null;
	// The session name is generated before the try, so the finally block always has a name to
	// discard.
	sessionName = ICSUtils.generateUUID().toString();
	try {

	    sessionManagerV2.createSession(sessionName, false);
	    ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(sessionName).getConfigMBean();
	    Ref tenantRef = Ref.makeProjectRef("tenant");
	    Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
	    Ref agentDefinitionRef = Ref.makeFolderRef(resourcesRef, "agentdefinitions");

	    Ref agentDefCodeResourceRef =
		Ref.makeResourceRef(ResourceTypes.ICS_AgentDefinition.toString(), agentDefinitionRef,
				    icsAgentDefinition.getCode());
	    //check for icsResourceinfo
	    ICSResourceInfo icsAgentDefinitionResourceInfo = new ICSResourceInfo();
	    icsAgentDefinitionResourceInfo.setName(icsAgentDefinition.getCode());
	    icsAgentDefinitionResourceInfo.setResourceType(ResourceTypes.ICS_AgentDefinition.toString());

	    // Update and delete expect the info at tenant/resourcesinfo/agentdefinitions with the
	    // ICS_RESINFO type and the code as its name.
	    Ref resourceInfoRef = Ref.makeFolderRef(tenantRef, "resourcesinfo");
	    Ref agentDefResourceInfoRef = Ref.makeFolderRef(resourceInfoRef, "agentdefinitions");
	    Ref agentDefCodeResourceInfoRef =
		Ref.makeResourceRef("ICS_RESINFO", agentDefResourceInfoRef, icsAgentDefinitionResourceInfo.getName());


	    // Both the definition and its resource info must already exist in this session. If either
	    // is missing, the update fails before anything is written.
	    if (!configMBeanV2.exists(agentDefCodeResourceRef) ||
		!configMBeanV2.exists(agentDefCodeResourceInfoRef)) {

		Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDTE_WITH_IDENTIFIERS,
						   new Object[] {  icsAgentDefinition.getCode(),icsAgentDefinition.getName()});
		// This throw is inside the try, so the catch below wraps it in a new
		// ICSAbstractionException. Callers see the message key only on the cause.
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTDEFINITION_UPDTE_WITH_IDENTIFIERS",
			 new String[] {  icsAgentDefinition.getCode(),
					 icsAgentDefinition.getName() }), AbstractionAPIMessageKeys.AGENTDEFINITION_UPDTE_WITH_IDENTIFIERS.toString());

	    }

	    ICSResourceInfo existingICSAgentDefinitionResourceInfo =
		(ICSResourceInfo)configMBeanV2.getResourceData(agentDefCodeResourceInfoRef);

	    //we just check for agent definition isblock

	    if ((existingICSAgentDefinitionResourceInfo.isBLock()) &&
		(!existingICSAgentDefinitionResourceInfo.getLockedUserName().equals(userName))) {

		Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDATE_LOCKED,
						   new Object[] {  existingICSAgentDefinitionResourceInfo.getLockedUserName() });
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTDEFINITION_UPDATE_LOCKED") +
			 existingICSAgentDefinitionResourceInfo.getLockedUserName(), AbstractionAPIMessageKeys.AGENTDEFINITION_UPDATE_LOCKED.toString());


	    }

	    configMBeanV2.updateResource(agentDefCodeResourceRef, icsAgentDefinition);

	    //update the lock info
	    icsAgentDefinitionResourceInfo.setBLock(existingICSAgentDefinitionResourceInfo.isBLock());
	    icsAgentDefinitionResourceInfo.setLockedUserName(existingICSAgentDefinitionResourceInfo.getLockedUserName());
	    icsAgentDefinitionResourceInfo.setLockedDate(existingICSAgentDefinitionResourceInfo.getLockedDate());
	    //update others
	    //the created info with present info
	    icsAgentDefinitionResourceInfo.setCreatedDate(existingICSAgentDefinitionResourceInfo.getCreatedDate());
	    icsAgentDefinitionResourceInfo.setCreatedBy(existingICSAgentDefinitionResourceInfo.getCreatedBy());
	    icsAgentDefinitionResourceInfo.setUpdatedBy(userName);
	    // This Date and the one set on the returned object are created separately, so the two
	    // updated dates can differ slightly.
	    icsAgentDefinitionResourceInfo.setUpdatedDate(new Date());
	    icsAgentDefinitionResourceInfo.setResourceType(ResourceTypes.ICS_AgentDefinition.toString());
	    configMBeanV2.updateResource(agentDefCodeResourceInfoRef, icsAgentDefinitionResourceInfo);
            // The returned object gets the new updatedBy and updatedDate only after the definition
            // has been passed to updateResource.
            icsAgentDefinition.setUpdatedBy(userName);
            icsAgentDefinition.setUpdatedDate(new Date());
	    sessionManagerV2.commitSession(sessionName, null, 660000L, null);
	    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDTE, new Object[] { icsAgentDefinition.getCode() });

	} catch (Exception updateAgentDefinitionException) {
	    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
					new Object[] { updateAgentDefinitionException.toString()});

	    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDTE_ERROR,
	       new Object[] {  icsAgentDefinition.getCode() });

	    throw new ICSAbstractionException(updateAgentDefinitionException);

	} finally {
    ICSUtils.discardSession(sessionManagerV2, sessionName);
	}
	return icsAgentDefinition;
    }

    /**
     * update method will be responsible for updating the given resource
     * corresponding for the given resource - ICSDvm
     *
     * This is not supported for AgentDefinition, thro exception
     *
     * @param : icsdvm,dvmName,userName,sessionManagerV2,configServiceV2
     *
     *
     *
     * @exception throws the icsAbstractionException.
     * This exception is only used for Abstraction Interface API, REST API and Service Manager
     */

    @Override
    public ICSResource update(ICSDvm icsdvm, String dvmName, String userName, SessionManager sessionManagerV2,
                              ConfigService configServiceV2) throws ICSAbstractionException {
        // Updating through a DVM is not available for agent definitions. This always throws
        // METHOD_NOT_SUPPORTED.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

    }

    /**
     * read method will be responsible for reading the given resource
     * corresponding for the given resource - projectCode,projectVersion,
     * userName,configServiceV2
     *
     * @param : projectCode,projectVersion, userName,configServiceV2
     *
     *
     *
     * @exception throws the icsAbstractionException.
     * This exception is only used for Abstraction Interface API, REST API and Service Manager
     */

    @Override
    public ICSResource read(String projectCode, String projectVersion, String userName,
                            ConfigService configServiceV2,boolean token) throws ICSAbstractionException {

        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

    }

    /**
     * read method will be responsible for reading the given resource
     * corresponding for the given resource - appInstanceCode,uuid,
     * userName,configServiceV2
     *
     * @param : appInstanceCode,uuid,userName,configServiceV2
     *
     *
     *
     * @exception throws the icsAbstractionException.
     * This exception is only used for Abstraction Interface API, REST API and Service Manager
     */

    @Override
    public ICSResource read(String appInstanceCode, UUID uuid, String userName,
                            ConfigService configServiceV2) throws ICSAbstractionException {

        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * read method will be responsible for reading the given resource
     * corresponding for the given resource - uuid,appTypeName,
     * userName,configServiceV2
     *
     * @param : uuid,appTypeName, userName,configServiceV2
     *
     *
     *
     * @exception throws the icsAbstractionException.
     * This exception is only used for Abstraction Interface API, REST API and Service Manager
     */

    @Override
    public ICSResource read(UUID uuid, String appTypeName, String userName,
                            ConfigService configServiceV2) throws ICSAbstractionException {

        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

    }

    /**
     * read method will be responsible for reading the given resource
     * corresponding for the given resource - agentDefinitionCode, userName,configServiceV2
     *
     * @param : agentDefinitionCode, userName,configServiceV2
     *
     *
     *
     * @exception throws the icsAbstractionException.
     * This exception is only used for Abstraction Interface API, REST API and Service Manager
     */

    @Override
    public ICSResource read(String agentDefinitionCode, String userName,
                            ConfigService configServiceV2) throws ICSAbstractionException {

        ICSAgentDefinition icsAgentDefinition = null;
        try {

            // No session is created for a read, which is why this method has no finally block and
            // discards nothing.
            ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(null).getConfigMBean();
            ResourceQuery resourceQuery = new ResourceQuery(ResourceTypes.ICS_AgentDefinition.toString());
            // With a null code, no key filter is added, so the query matches every agent
            // definition.
            if (agentDefinitionCode != null) {
                resourceQuery.addKeySearch("code", agentDefinitionCode);
            }

            Set<Ref> refSet = configMBeanV2.getResources(resourceQuery);

            // An empty result is not an error. It is logged as a warning and null is returned, and
            // delete relies on that null to report a missing definition.
            if (refSet.size() == 0) {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.AGENTDEFINITION_RESRCE_DOESNT_EXIST,new Object[] { agentDefinitionCode });
            } else {
                Iterator<Ref> it = refSet.iterator();
                // Only the last reference the iterator yields is kept. When the code is null and
                // several definitions exist, the one returned is whichever the set iterates last,
                // and set order is not specified.
                while (it.hasNext()) {
                    Ref ref = it.next();
                    icsAgentDefinition = (ICSAgentDefinition)configMBeanV2.getResourceData(ref);

                }

                ICSResourceInfo icsAgentDefinitionResourceInfo = new ICSResourceInfo();
                if (icsAgentDefinition != null) {

                    icsAgentDefinitionResourceInfo.setName(icsAgentDefinition.getCode());
                    icsAgentDefinitionResourceInfo.setResourceType(ResourceTypes.ICS_AgentDefinition.toString());
                    ICSOSBDesignTimeStoreV2 designtimeStore =
                        new ICSOSBDesignTimeStoreV2();

                    // readResourceInfo returns the info object used from here on. The audit fields
                    // on the returned definition come from it, not from the stored definition
                    // data.
                    icsAgentDefinitionResourceInfo =
                            designtimeStore.readResourceInfo(icsAgentDefinitionResourceInfo, userName);
                    icsAgentDefinition.setCreatedBy(icsAgentDefinitionResourceInfo.getCreatedBy());
                    icsAgentDefinition.setCreatedDate(icsAgentDefinitionResourceInfo.getCreatedDate());
                    icsAgentDefinition.setUpdatedBy(icsAgentDefinitionResourceInfo.getUpdatedBy());
                    icsAgentDefinition.setUpdatedDate(icsAgentDefinitionResourceInfo.getUpdatedDate());
                    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_RESULT,new Object[] { agentDefinitionCode });
                } else {
                    Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.AGENTDEFINITION_UNABLE_READ_RESULT,new Object[] { agentDefinitionCode });
                }
        }
    } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_ERROR_WITH_IDENTFRS, new Object[] { agentDefinitionCode });
            Diag.ABSTRACTION_API.severe(e.getMessage(), new Object[] { });
            throw new ICSAbstractionException(e);
        }
    return icsAgentDefinition;
    }



    /**
     * delete method will be responsible for deleting the given resource
     * corresponding for the given resource - projectCode,projectVersion,
     * userName,sessionManagerV2, configServiceV2
     *
     * This is not supported for AgentDefinition, thro exception
     *
     * @param : projectCode,projectVersion,userName,sessionManagerV2, configServiceV2
     *
     *
     *
     * @exception throws the icsAbstractionException.
     * This exception is only used for Abstraction Interface API, REST API and Service Manager
     */
    @Override
    public void delete(String projectCode, String projectVersion, String userName,
               SessionManager sessionManagerV2, ConfigService configServiceV2) throws ICSAbstractionException {
       throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * delete method will be responsible for deleting the given resource
     * corresponding for the given resource - appInstanceCode,uuid, userName,sessionManagerV2, configServiceV2
     *
     * This is not supported for AgentDefinition, thro exception
     *
     * @param : appInstanceCode,uuid,userName,sessionManagerV2, configServiceV2
     *
     *
     *
     * @exception throws the icsAbstractionException.
     * This exception is only used for Abstraction Interface API, REST API and Service Manager
     */

    @Override
    public void delete(String appInstanceCode, UUID uuid, String userName,
                       SessionManager sessionManagerV2, ConfigService configServiceV2) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * delete method will be responsible for deleting the given resource
     * corresponding for the given resource - uuid,appTypeName, userName,sessionManagerV2, configServiceV2
     *
     * This is not supported for AgentDefinition, thro exception
     *
     * @param : uuid,appTypeName,userName,sessionManagerV2, configServiceV2
     *
     *
     *
     * @exception throws the icsAbstractionException.
     * This exception is only used for Abstraction Interface API, REST API and Service Manager
     */

    @Override
    public void delete(UUID uuid, String appTypeName, String userName,
                       SessionManager sessionManagerV2, ConfigService configServiceV2) throws ICSAbstractionException {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /**
     * delete method will be responsible for deleting the given resource
     * corresponding for the given resource - agentDefinitionCode, userName,sessionManagerV2, configServiceV2
     *
     * chk dependency of this agent definition , if there is an agent instance under this then throw exception and do not allow to delete
     *
     * @param :agentDefinitionCode, userName,sessionManagerV2, configServiceV2
     *
     *
     *
     * @exception throws the icsAbstractionException.
     * This exception is only used for Abstraction Interface API, REST API and Service Manager
     */

    @Override
    public void delete(String agentDefinitionCode, String userName, SessionManager sessionManagerV2,
		       ConfigService configServiceV2) throws ICSAbstractionException {
	String sessionName = null;
	ICSResource icsResource = null;
	try {

	    //get the resource
	    icsResource = this.read(agentDefinitionCode, userName, configServiceV2);
	    if (icsResource == null) {
		Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_NOTEXIST_DELETE,new Object[] {});
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTDEFINITION_NOTEXIST_DELETE",
							  new String[] { agentDefinitionCode }), AbstractionAPIMessageKeys.AGENTDEFINITION_NOTEXIST_DELETE.toString());
	    }

	    //Chk the validations wrt user logic
	    if ((agentDefinitionCode != null) &&
		(!icsResource.getCode().equals(agentDefinitionCode))) {
		Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_NOTEXIST_WITH_CODE,
					    new Object[] { agentDefinitionCode });
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTDEFINITION_NOTEXIST_WITH_CODE",
									 new String[] { agentDefinitionCode }), AbstractionAPIMessageKeys.AGENTDEFINITION_NOTEXIST_WITH_CODE.toString());
	    }
	    sessionName = ICSUtils.generateUUID().toString();
	    sessionManagerV2.createSession(sessionName, false);
	    ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(sessionName).getConfigMBean();

	    // chk agent instance exist for this
	    ResourceQuery resourceQuery = new ResourceQuery(ResourceTypes.ICS_AgentInstance.toString());
	    // Without a code, the query has no key filter and matches every agent instance. Any
	    // existing instance then blocks the delete.
	    if (agentDefinitionCode != null) {
		resourceQuery.addKeySearch("agentDefinitionCode", agentDefinitionCode);
	    }

	    Set<Ref> refSet = configMBeanV2.getResources(resourceQuery);
	    // A definition that still has agent instances is never deleted. This check runs before any
	    // delete call is made in the session.
	    if (refSet.size() > 0) {
		Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_HAS_AGENTINSTANCE,
					    new Object[] { agentDefinitionCode });
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTDEFINITION_HAS_AGENTINSTANCE",
				new String[] { agentDefinitionCode }), AbstractionAPIMessageKeys.AGENTDEFINITION_HAS_AGENTINSTANCE.toString());
	    }


	    Ref tenantRef = Ref.makeProjectRef("tenant");
	    // Get the agent definition ref
	    Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
	    Ref agentDefinitionRef = Ref.makeFolderRef(resourcesRef, "agentdefinitions");

	    Ref agentDefCodeResourceRef =
		Ref.makeResourceRef(ResourceTypes.ICS_AgentDefinition.toString(), agentDefinitionRef,
				    agentDefinitionCode);
	    //delete the resource
	    configMBeanV2.deleteResource(agentDefCodeResourceRef);

	    //delete the resourceinfo
	    ICSResourceInfo icsAgentDefinitionResourceInfo = new ICSResourceInfo();
	    icsAgentDefinitionResourceInfo.setName(agentDefinitionCode);
	    icsAgentDefinitionResourceInfo.setResourceType(ResourceTypes.ICS_AgentDefinition.toString());

	    Ref resourceInfoRef = Ref.makeFolderRef(tenantRef, "resourcesinfo");
	    Ref agentDefResourceInfoRef = Ref.makeFolderRef(resourceInfoRef, "agentdefinitions");
	    Ref agentDefCoderesourceInfoRef =
		Ref.makeResourceRef("ICS_RESINFO", agentDefResourceInfoRef, icsAgentDefinitionResourceInfo.getName());
	    // A missing info entry and a NotFoundException during deletion raise the same
	    // RESOURCE_NOT_EXIST error. A definition without its info therefore cannot be deleted
	    // through this method.
	    if (configMBeanV2.exists(agentDefCoderesourceInfoRef)) {
		try {
		    configMBeanV2.deleteResource(agentDefCoderesourceInfoRef);
		} catch (NotFoundException e) {
		    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_NOT_EXIST"), AbstractionAPIMessageKeys.RESOURCE_NOT_EXIST.toString());
		}
	    } else {
		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_NOT_EXIST"), AbstractionAPIMessageKeys.RESOURCE_NOT_EXIST.toString());
	    }
	    sessionManagerV2.commitSession(sessionName, null, 660000L, null);
	    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_DELETE, new Object[] { agentDefinitionCode });

	} catch (Exception e) {
	    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_ERROR_DELETE,new Object[] {agentDefinitionCode });
	    // Every failure, including the ICSAbstractionExceptions thrown above, is rewrapped here,
	    // so the specific message key sits on the cause.
	    throw new ICSAbstractionException(e);
	} finally {
    ICSUtils.discardSession(sessionManagerV2, sessionName);
	}

    }

    /**
     * delete method will be responsible for deleting the given resource
     * corresponding for the given resource - dvmName,userName,configMBean
     *
     *  This is not supported for AgentDefinition, thro exception
     *
     * @param : dvmName,userName,configMBean
     *
     *
     *
     * @exception throws the icsAbstractionException.
     * This exception is only used for Abstraction Interface API, REST API and Service Manager
     */

    @Override
    public void delete(String dvmName, String userName,
                       ConfigMBean configMBean) throws ICSAbstractionException {
        // Deleting by DVM name is not available for agent definitions. This always throws
        // METHOD_NOT_SUPPORTED.
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }
}
