package com.oracle.ics.abstraction.api.operation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.runtime.osb.ICSDeployedProjectsData;

/**
 * This Interface provides APIs for activate ,deactivate operations <br/>
 * and discover number of projects with internal messaging settings like <br/>
 * OMS/JMS
 */
public interface ICSOperationManager {
    /**
     * 
     * @param activationName
     * @param instanceName
     * @param user
     * @throws ICSAbstractionException
     */
    public ICSDeployedProjectsData activate(String activationName, String instanceName,
            String user) throws ICSAbstractionException;

    /**
     * activate aynchronously
     * 
     * @param activationName
     * @param instanceName
     * @param async:
     *            true - for asynch activation
     * @param user
     * @throws ICSAbstractionException
     */
    @Deprecated
    public ICSDeployedProjectsData activate(String activationName, String instanceName,
            boolean async, String user) throws ICSAbstractionException;

    /**
     * 
     * @param activationName
     * @param instanceName
     * @param user
     * @param activationParameters
     * @throws ICSAbstractionException
     */
    public ICSDeployedProjectsData activate(String activationName, String instanceName,
            String user, ActivationParameters activationParameters)
            throws ICSAbstractionException;

    /**
     * activate asynchronously
     * 
     * @param activationName
     * @param instanceName
     * @param user
     * @param async
     * @param activationParameters
     * @throws ICSAbstractionException
     */
    @Deprecated
    public ICSDeployedProjectsData activate(String activationName, String instanceName,
            String user, boolean async, ActivationParameters activationParameters)
            throws ICSAbstractionException;

    /**
     * 
     * @param activationName
     * @param instanceName
     * @param user
     * @param async
     * @throws ICSAbstractionException
     */
    @Deprecated
    public ICSDeployedProjectsData activate(String activationName, String instanceName,
            String user, boolean async) throws ICSAbstractionException;

    /**
     * Deactivate the project with given name.
     * 
     * @param activationName
     * @param instanceName
     * @param user
     * @throws ICSAbstractionException
     */
    public void deactivate(String activationName, String instanceName, String user)
            throws ICSAbstractionException;

    /**
     * Deactivates the project with optional parameters.
     * 
     * @param activationName
     * @param instanceName
     * @param user
     * @param async
     * @throws ICSAbstractionException
     */
    public void deactivate(String activationName, String instanceName, String user, boolean async)
            throws ICSAbstractionException;

    /**
     * Deactivates the project with optional parameters.
     * 
     * @param activationName
     * @param instanceName
     * @param user
     * @param async
     * @param deleteLogicalId
     * @throws ICSAbstractionException
     */
    @Deprecated
    public void deactivate(String activationName, String instanceName, String user, boolean async,
            boolean deleteLogicalId) throws ICSAbstractionException;

    /**
     * Returns the identity domain id. It is implemented per technology type by the managers that
     * ICSOperationManagerFactory returns.
     */
    public String getIdentityDomainId() throws ICSAbstractionException;

    /**
     * Returns the number of projects with "internalmessaging" setting set to <br/>
     * "jms".
     * 
     * @return
     * @throws ICSAbstractionException
     */
    public int getCountOfProjectsWithJMSInternalMessaging()
            throws ICSAbstractionException;

    /**
     * Returns the number of projects with "internalmessaging" setting set to <br/>
     * "oms".
     * 
     * @return
     * @throws ICSAbstractionException
     */
    public int getCountOfProjectsWithOMSInternalMessaging()
            throws ICSAbstractionException;


    /**
     * This activation entry point is keyed by project name and tenant id rather than by a
     * resource. Like activate, it returns the deployed projects data.
     */
    public ICSDeployedProjectsData processActivation(String projectName, String tenantId, String user,
            ActivationParameters activationParameters, boolean sendNotification) throws ICSAbstractionException;

    /**
     * This is the resource-based variant. Its async flag is not deprecated, unlike the activate
     * overloads that take one.
     */
    public ICSDeployedProjectsData processActivation(ICSResource icsResource, ActivationParameters activationParameters,
            String user, boolean isAsync) throws ICSAbstractionException;

    /**
     * The activation state is passed as a plain String, together with the acting user and the
     * project code.
     */
    public void cancelActivation(String activationState, String user, String projectCode)
            throws ICSAbstractionException;

    /**
     * Returns the ICSResource PersistedState for the given latest activation name and instance of
     * the project.
     */
    public ICSResource.PersistedState getUpdatedDeploymentStatus(String latestActivationName,
            String instanceName, String user, ICSProject icsProject) throws ICSAbstractionException;
}
