package com.oracle.ics.abstraction.api.operation.osb;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.ICSProjectHandler;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.facade.ICSFacadeFactory;
import com.oracle.ics.abstraction.api.operation.ActivationParameters;
import com.oracle.ics.abstraction.api.operation.ICSOperationManager;
import com.oracle.ics.abstraction.api.operation.ICSOperationManagerHelper;
import com.oracle.ics.abstraction.api.operation.REEngine;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationOperationManager;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.runtime.osb.ICSDeployedProjectsData;
import com.oracle.ics.abstraction.api.util.ICSAsyncDBUtils;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentCreator;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentCreatorFactory;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentMetaData;
import com.oracle.ics.abstraction.api.util.diagnostics.creator.ICSDeactivationIncidentMetadata;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * Every activate overload ends in processActivation, and every deactivate overload ends in
 * processDeactivation.
 */
public class ICSOSBOperationManager implements ICSOperationManager {

  private static final String DELIMIT = "_";
  private static final String PIPEDELIMIT = "|";

  public ICSOSBOperationManager() {
      super();
  }

  @Override
  public ICSDeployedProjectsData activate(String projectCode,
                                          String projectVersion, String userName)
                                          throws ICSAbstractionException {
	// This overload runs with both activity stream and tracing off. The tracing overload below
	// turns the activity stream on instead.
	ActivationParameters actParam = new ActivationParameters();
	actParam.setActivityStreamEnabled(false);
    actParam.setTracingEnabled(false);
	return activate(projectCode, projectVersion, userName,REEngine.getRecommendationEnginePublishFlag(),actParam);
  }

  @Override
  public ICSDeployedProjectsData activate(String projectCode,
                                          String projectVersion,
                                          boolean tracingEnabled,
                                          String userName)
                                          throws ICSAbstractionException {
	ActivationParameters actParam = new ActivationParameters();
	// The activity stream is always on here, unlike the other convenience overloads; only tracing
	// follows the caller.
	actParam.setActivityStreamEnabled(true);
    actParam.setTracingEnabled(tracingEnabled);
	return activate(projectCode, projectVersion, userName,REEngine.getRecommendationEnginePublishFlag(),actParam);
  }
  
  @Override
  public ICSDeployedProjectsData activate(String projectCode,
                                          String projectVersion,
                                          String userName,
                                          ActivationParameters actParam)
                                          throws ICSAbstractionException {
	return activate(projectCode, projectVersion, userName,REEngine.getRecommendationEnginePublishFlag(),actParam);	
  }
  
  @Override
  public ICSDeployedProjectsData activate(String projectCode,
          String projectVersion,
          String userName,
          boolean publish)
          throws ICSAbstractionException {
	  ActivationParameters actParam = new ActivationParameters();
      actParam.setActivityStreamEnabled(false);
      actParam.setTracingEnabled(false);
      return activate(projectCode, projectVersion, userName,publish,actParam);
  }
  
  /**
   * Activates the given project and returns the deployed project data. This
   * implementation is derived from
   * com.oracle.ics.abstraction.api.operation.ICSOperationManager.activate.
   * Arguments: projectCode: String - Project's code projectVersion: String -
   * Project's version userName: String - User name initiating the activation
   * request publish: Boolean - Publish flag actParam - Activation parameters
   * Returns: A Pojo with the deployed project data.
   * @throws ICSAbstractionException 
   */
  @Override
  @Deprecated
  public ICSDeployedProjectsData activate(String projectCode,
                                          String projectVersion,
                                          String userName,
                                          boolean publish,
                                          ActivationParameters actParam) throws ICSAbstractionException {
                                          
    ICSDeployedProjectsData projectData = null;
    boolean isInternalCompute = ICSCommonUtils.isInternalCompute();
    Diag.ABSTRACTION_API.info("The value of isInternalCompute is  - " + isInternalCompute);
    // Both branches call processActivation with isFromMigration false. The only difference is that
    // the internal-compute path is synchronized on this instance, so concurrent internal
    // activations through one manager run one at a time.
    if (!isInternalCompute){
      projectData = activateInExternalCompute(projectCode, projectVersion, userName,actParam);

    } else {
      projectData = activateInInternalCompute(projectCode, projectVersion, userName,actParam);
    }
    
    return projectData;
  }

  /**
   * Activates the given project in the external compute environment and
   * returns the deployed project data. Arguments: projectCode: String -
   * Project's code projectVersion: String - Project's version userName:
   * String - User name initiating the activation request actParam -
   * Activation parameters
   */
  private ICSDeployedProjectsData activateInExternalCompute(String projectCode,
                                          String projectVersion,
                                          String userName,
                                          ActivationParameters actParam) 
                                          throws ICSAbstractionException {
    return processActivation(projectCode, projectVersion, userName,actParam,false);
  }

  /**
   * Activates the given project in the internal compute environment and
   * returns the deployed project data. Arguments: projectCode: String -
   * Project's code projectVersion: String - Project's version userName:
   * String - User name initiating the activation request actParam -
   * Activation parameters
   */
  private synchronized ICSDeployedProjectsData activateInInternalCompute(String projectCode,
                                          String projectVersion,
                                          String userName,
                                          ActivationParameters actParam) 
                                          throws ICSAbstractionException {
    return processActivation(projectCode, projectVersion, userName,actParam,false); 
  }

  /**
   * The entry Processing sequence for the activation flow
   * @param projectCode 
   * @param projectVersion
   * @param userName
   * @param actParam
   * @param isFromMigration  -used during migrationflow
   * @return
   * @throws ICSAbstractionException
   */
  @Override
  public ICSDeployedProjectsData processActivation(String projectCode, String projectVersion, String userName, ActivationParameters actParam, boolean isFromMigration )
      throws ICSAbstractionException {

    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD,
                              new Object[] { "processActivation", projectCode,
                                             projectVersion,
                                             ICSUtils.getCurrentTimeStamp() });
    ICSActivationResourceContext integrationContext = null;
    boolean isOSBActivation = true;
    integrationContext =
        new ICSActivationResourceContext(projectCode, projectVersion, userName);
    
    // Litmus flags are cleared on the caller's own ActivationParameters object, so the caller sees
    // them off after this call.
    actParam.setIsLitmusActivation(false);
    actParam.setLitmusEnabled(false);
    integrationContext.setActivationParameters(actParam);
    integrationContext.setIsFromMigration(isFromMigration);
    integrationContext.setIsOSBActivation(isOSBActivation);
    // The integration name is the code and major version joined by '|'. The deployed project name
    // in deactivate joins the same parts with '_' instead.
    integrationContext.setIntegrationName(projectCode + PIPEDELIMIT +
        ICSUtils.getMajorVersion(projectVersion));
    // Read for the project from the Design Time Store
    integrationContext.setICSResource(integrationContext.getPersistenceManager().read(projectCode,
                                                                                      projectVersion,
                                                                                      "ICSUserTest"));
    if (integrationContext.getICSResource() instanceof ICSProject) {
      integrationContext.setICSProject(((ICSProject)integrationContext.getICSResource()));

    } else {
      // Throw exception if this condition is satisfied.
      // This condition is satisfied only if read returns Null
      // or if it returns an Object which is NOT of project type.
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.READ_PRJCT,
                                  new Object[] { projectCode + " " +
                                                 projectVersion +
                                                 " failed(returned object is not an instance of ICSProject)" });
      throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("READ_PRJCT") +
                                                                       projectCode +
                                                                       " " +
                                                                       projectVersion +
                                                                       " failed(returned object is not an instance of ICSProject)");
    }
    // The deployed project data returned below is read back from the context after this call, not
    // built here.
    ICSActivationOperationManager.activate(integrationContext);
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD,
                                new Object[] { "processActivation", projectCode,
                                               projectVersion,
                                               ICSUtils.getCurrentTimeStamp() });
    return integrationContext.getICSDeployedProjectsData();
  }
    
  /**
   * @param icsResource : ICSResource
   * @param actParam
   * @param userName
   * @param isFromMigration
   * @return
   * @throws ICSAbstractionException
   */
  @Override
  public ICSDeployedProjectsData processActivation(ICSResource icsResource, ActivationParameters actParam, String userName,
      boolean isFromMigration) throws ICSAbstractionException {
    // Null is rejected as a VALIDATION error. Otherwise only code and version are passed on, so
    // the project is read again from the design time store rather than taken from the passed
    // object.
    if (icsResource == null) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.READ_PRJCT, new Object[] {" is failed(returned null object)" });
      throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("READ_PRJCT") + " failed(returned null object)").classify(ICSExceptionType.VALIDATION);
    }
    return processActivation(icsResource.getCode(), icsResource.getVersion(), userName, actParam, isFromMigration);
  }

  /**
   * Deactivate an Integration based on the project code and version. User performing the action Integration should be in ACTIVATED state to be able to
   * deactivate
   * @param projectCode : ICS Project Code
   * @param projectVersion : ICS Project version
   * @param userName : User performing the action
   */
  @Override
  public void deactivate(String projectCode, String projectVersion,
                         String userName) throws ICSAbstractionException {
    // Publish and unsubscribe defaults come from REEngine and ICSUtils rather than from the
    // caller.
    deactivate(projectCode, projectVersion, userName,REEngine.getRecommendationEnginePublishFlag(),ICSUtils.getUnsubcribeFlag());
  }
  
  /**
   * Deactivate an Integration based on the project code and version. User performing the action
   * @param projectCode : ICS Project Code
   * @param projectVersion : ICS Project version
   * @param userName : User performing the action
   * @param unsubcribeEvent : flag passed on to control the subscription unregistration
   */
  @Override
  public void deactivate(String projectCode, String projectVersion,
		  				 String userName, boolean unsubcribeEvent) throws ICSAbstractionException {
	deactivate(projectCode, projectVersion, userName,REEngine.getRecommendationEnginePublishFlag(),unsubcribeEvent);
  }
  
  /**
   * Deactivate an Integration based on the project code and version. User
   * performing the action Integration should be in ACTIVATED state to be able
   * to deactivate
   *
   * Parameters : projectCode - ICS Project Code projectVersion - ICS Project
   * version userName - User performing the deactivation publish - Flag indicating
   * if publish an event to recommendation engine unregisterSubcription - A flag to
   * control the subscription unregistration to be controlled by the caller
   */
  @Override
	@Deprecated
  public void deactivate(String projectCode, String projectVersion,
                         String userName, boolean publish, boolean unregisterSubcription)
                         throws ICSAbstractionException {
    deActivateInExternalCompute(projectCode, projectVersion, userName,publish,unregisterSubcription);
  }
  
  /**
   * Deactivations happen in the external compute environment. Alters the state
   * of the integration in the design time store and publishes an event to the
   * recommendation engine
   * @param projectCode - Integration Project Code
   * @param projectVersion - Integration Project Version
   * @param userName - User making the REST API request
   * @param publish flag 
   * @param unsubcribeEvent
   * @throws ICSAbstractionException
   */
  private void deActivateInExternalCompute(String projectCode,
                                           String projectVersion,
                                           String userName,
                                           boolean publish,
                                           boolean unsubcribeEvent) 
                                           throws ICSAbstractionException {
	 processDeactivation(projectCode, projectVersion, userName, publish,
                             unsubcribeEvent);
  }

  /**
   * Performs the deactivation of ICS Project
   * @param projectCode
   * @param projectVersion
   * @param userName
   * @param publish
   * @param unregisterSubcription
   */
  private void processDeactivation(String projectCode, String projectVersion,
                                   String userName, boolean publish,
                                   boolean unregisterSubcription

                                  ) 
                                  throws ICSAbstractionException {
    ICSPersistenceManager persistenceManager = null;
    // This name is only used in error messages. It stays in the code|major-version form if the
    // read below fails, and is replaced by the stored resource name once the read succeeds.
    String integrationName = projectCode + PIPEDELIMIT + ICSUtils.getMajorVersion(projectVersion);

    if (projectCode == null) {
        throw new ICSAbstractionException ("projectCode is null").classify(ICSExceptionType.VALIDATION);
    }

    if (projectVersion == null) {
        throw new ICSAbstractionException ("projectVersion is null").classify(ICSExceptionType.VALIDATION);
    }
    ICSResource icsResource = null;
    try {
        persistenceManager = ICSPersistenceManagerFactory.getPersistenceManagerV2();
        icsResource = persistenceManager.read(projectCode, projectVersion, "ICSUserTest");
        // A null read goes to the catch below with no project, so the incident raised there is the
        // generic kind.
        if (icsResource == null) {
            throw new ICSAbstractionException ("Unable to read project from Design Time store");
        }
        integrationName = icsResource.getName();

        // Only an ACTIVATED integration can be deactivated. Any other state, including
        // DEACTIVATION_INPROGRESS, is a VALIDATION error.
        if (!ICSResource.PersistedState.ACTIVATED.toString().equals(icsResource.getPersistedState())) {
            throw new ICSAbstractionException("Integration is not in ACTIVATED state. Activate the integration first and then De-Activate").classify(ICSExceptionType.VALIDATION);
        }
        if (icsResource instanceof ICSProject) {
            ICSProject icsProj = (ICSProject )icsResource;
            if (publish) {
                // Publishing runs on a single-thread executor made for this call. shutdown lets
                // the submitted task finish but accepts no more, so the thread ends afterwards.
                // Deactivation does not wait for it, and because the Future is discarded, a
                // failure inside the task never reaches this caller.
                REEngine reengine = new REEngine(icsProj.getCode(),
                                                 icsProj.getVersion(),
                                                 userName, "D");
                ExecutorService executor =  Executors.newSingleThreadExecutor();
                try {
                   executor.submit(reengine);
                } finally {
                   executor.shutdown();
                }
            }
            // Success leaves only through this return. Every ICSAbstractionException from this
            // block, including those thrown by deactivate, goes to the catch below and is always
            // rethrown wrapped.
            deactivate(icsProj, userName, unregisterSubcription);
            return;

        } else {
            // Throw exception if this condition is satisfied.
            // This condition is satisfied only if read returns an Object
            // which is NOT of project type.
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.READ_PRJCT,
                                      new Object[] { projectCode + " " +
                                                     projectVersion +
                                                     " failed(returned object is not an instance of ICSProject)" });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("READ_PRJCT") +
                                                                             projectCode +
                                                                             " " +
                                                                             projectVersion +
                                                                             " failed(returned object is not an instance of ICSProject)");
        }
    } 
    catch(ICSAbstractionException abstractionException){
        
        // Handling ICS Project Deactivate Exception
        String incidentID =
            createDeactivationIncident(icsResource instanceof ICSProject ? (ICSProject)icsResource : null,
                                       AbstractionAPIMessageKeys.PROJECT_DEACTIVATIN_ERROR,
                                       this.getClass().getName(),
                                       "processDeactivation",
                                       abstractionException);
        // The incident is project-specific only when the read produced an ICSProject; otherwise
        // generic metadata is used.
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                    new Object[] {"The IncidentID created for the Deactivation Error is - " +
                                                  incidentID});

        try {
            // With an incident ID, the wrapper message names the incident. Without one, or if this
            // step throws NumberFormatException, the no-incident message below is thrown instead.
            // Both wrappers keep the original exception as cause and copy its classification.
            if (null != incidentID) {
                Object[] params = new Object[2];
                params[0] = integrationName;
                params[1] = incidentID;
                throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.PROJECT_FAILED_DEACTIVATION.toString())).format(params), abstractionException,


                                                  AbstractionAPIMessageKeys.PROJECT_FAILED_DEACTIVATION.toString(),
                                                  incidentID).classify(abstractionException.getExceptionType());
            }
        } catch (NumberFormatException exception) {
            Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                         new Object[] {exception.getMessage()});
        }
        Object[] params = new Object[1];
        params[0] = integrationName;
        throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.PROJECT_FAILED_DEACTIVATION_NO_INCIDENT.toString())).format(params), abstractionException,
                                            AbstractionAPIMessageKeys.PROJECT_FAILED_DEACTIVATION_NO_INCIDENT.toString()).classify(abstractionException.getExceptionType());
    }
  }
  
  /**
   * @param icsProj
   * @param msgCode
   * @param className
   * @param methodName
   * @param cause
   */
  private String createDeactivationIncident
	(
	  ICSProject 				 icsProj,
	  AbstractionAPIMessageKeys msgCode,
	  String 					 className,
	  String 					 methodName,
	  Throwable 				 cause) {
	  ICSIncidentCreator.IncidentType type = ICSIncidentCreator.IncidentType.DEACTIVATION;
	  ICSIncidentMetaData metaData = null;
	  
	  // Only the project-specific metadata gets the cause attached. Generic metadata carries just
	  // the message key, class and method.
	  if( icsProj != null ) {
		metaData =
			  new ICSDeactivationIncidentMetadata(msgCode.toString(),
			 											className,
			 											methodName,
			 											icsProj.getCode(),
			 											icsProj.getVersion());
		metaData.setCause(cause);
	  }
	  else {
		metaData =
			  new ICSIncidentMetaData(msgCode.toString(),
			 						  className,
			 						  methodName);
	  }

	  ICSIncidentCreator creator =
		  ICSIncidentCreatorFactory.getInstance().get(type);
	  
	  // The caller treats a null ID as no incident and falls back to the no-incident message.
	  String incidentID =  creator.createIncident(metaData);
	  return incidentID;
  }


  /**
   * The actual deactivation of ICS Projects. Deletes the project through the
   * project handler and updates its state in the design time store
   * @param icsProj
   * @param userName
   * @param unregisterSubcription
   * @throws ICSAbstractionException
   */
  public void deactivate(ICSProject icsProj, String userName,
                         boolean unregisterSubcription) throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD,
                              new Object[] { "ICSOSBOM:deactivate",
                                             icsProj.getCode(),
                                             icsProj.getVersion(),
                                             ICSUtils.getCurrentTimeStamp() });
    
    // Add a change state resource for the integration 
    ICSAuditingUtil.addChangeStateRecord(icsProj,icsProj.getPersistedState(),ICSResource.PersistedState.DEACTIVATION_INPROGRESS.toString());
    // The change-state record above logs the move from the current state to
    // DEACTIVATION_INPROGRESS before anything is removed. These two flags are cleared before the
    // update persists them and before the metrics block below reads them back.
    icsProj.setTracingEnabled(false);
    icsProj.setActivityStreamEnabled(false);
    ICSPersistenceManager persistenceManager =
      ICSPersistenceManagerFactory.getPersistenceManagerV2();
    // Delete the deployed project
    String projectName = icsProj.getCode() + DELIMIT + ICSUtils.getMajorVersion(icsProj.getVersion());
    ICSProjectHandler projectHandler = null;
    // The deployed name joins the code and major version with '_', unlike the '|' form used for
    // integration names.
    projectHandler = new ICSOSBMSProjectHandler();
    projectHandler.deleteProject(projectName, userName,icsProj,unregisterSubcription);
    
    // Clearing Proxy Endpoints
    icsProj.setProxyEndPointURL(null);
    // Endpoint URLs, persisted state and deployed data are reset only on this object until the
    // update call stores them.
    icsProj.setProxyWSDLEndPointURL(null);

    // update persistence state to CONFIGURED
    icsProj.setPersistedState(ICSResource.PersistedState.CONFIGURED);
    
    // Deployed Projects Data
    icsProj.setDeployedProjectData(null);
    
    icsProj.setMajorVersion(ICSUtils.getMajorVersion(icsProj.getVersion()));
    icsProj.setUpdatedBy(userName);
    icsProj.setUpdatedDate(new Timestamp(System.currentTimeMillis()));
    // Update the design time store with updated resources
    persistenceManager.update(icsProj, userName,false, true);
    
    // Add an audit record
    ICSAuditingUtil.addDeActivatedRecord(userName, icsProj);
    
    //This is for Design Time Metrics Dashboard
    if(ICSPersistenceManagerFactory.getPersistenceManagerV2().resourceExists("ICSDesignTimeMetrics", ResourceTypes.ICS_PROPERTIES.toString(),UUID.randomUUID().toString())) {       
          //Read properties resource
        ICSResource icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().readICSResource("ICSDesignTimeMetrics",UUID.randomUUID().toString());
        // The stored count for this project's internal messaging type goes down by one. The type
        // is computed from a flow definition built with tracing and activity stream already off.
        ICSProperties icsProperties = (ICSProperties)icsResource;
        //Determine internal messaging system
        
        ICSFlowDef icsFlowDef = new ICSFlowDef(icsProj,icsProj.getResourceMap(),projectName);
        icsFlowDef.setTracingEnabled(icsProj.isTracingEnabled());
        icsFlowDef.setActivityStreamEnabled(icsProj.isActivityStreamEnabled());
        String internalMSGType = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
        //update properties resource
        int count =Integer.parseInt(icsProperties.getProperty(internalMSGType))-1;
        icsProperties.setProperty(internalMSGType, String.valueOf(count));
        ICSAsyncDBUtils.updateInternalMessagingCountforProjects(icsProperties);
    }
    
    
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD,
                              new Object[] { "ICSOSBOM:deactivate",
                                             icsProj.getCode(),
                                             icsProj.getVersion(),
                                             ICSUtils.getCurrentTimeStamp() });
  }
  
  
  @Override
  public ICSResource.PersistedState getUpdatedDeploymentStatus(String projectCode,
                                                               String projectVersion,
                                                               String userName,
                                                               ICSProject icsProject) throws ICSAbstractionException {    
      return null;
  }


  @Override
  public String getIdentityDomainId() throws ICSAbstractionException {
      String identityDomainId = null;
      identityDomainId = ICSUtils.getTenantID();
      return identityDomainId;
  }

  @Override
  public int getCountOfProjectsWithJMSInternalMessaging() throws ICSAbstractionException {

      int count = 0;
      try {
          // Projects are counted by the internal messaging key "jms". A failure is rewrapped and
          // keeps the original exception type.
          ICSCommonFacade icsConectionManagerFacade = ICSFacadeFactory.getConnectionManager();
          count = icsConectionManagerFacade.getCountOfProjectsWithInternalMessaging("jms");
      } catch (ICSAbstractionException ex) {
          throw new ICSAbstractionException("Could not fetch the count for internal messaging." ,
                  ex).classify(ex.getExceptionType());
      }
      
      return count;
  }

  @Override
  public int getCountOfProjectsWithOMSInternalMessaging() throws ICSAbstractionException {

      int count = 0;
      try {
          // This mirrors the JMS count, using the key "oms".
          ICSCommonFacade icsConectionManagerFacade = ICSFacadeFactory.getConnectionManager();
          count = icsConectionManagerFacade.getCountOfProjectsWithInternalMessaging("oms");
      } catch (ICSAbstractionException ex) {
          throw new ICSAbstractionException("Could not fetch the count for internal messaging." ,
                  ex).classify(ex.getExceptionType());
      }
      
      return count;
  }


  /**
   * @param projectCode : String - Project's code
   * @param projectVersion : String - Project's version
   * @param userName - String - User Name
   * @throws ICSAbstractionException
   */
  @Override
  public void cancelActivation(String projectCode, String projectVersion,
                               String userName) throws ICSAbstractionException {
	  // This delegates entirely to ICSOperationManagerHelper, with a new helper for each call.
	  ICSOperationManagerHelper omHelper = new ICSOperationManagerHelper();
	  omHelper.cancelActivation(projectCode, projectVersion, userName);
  }

 

 
}
