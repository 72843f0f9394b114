package com.oracle.ics.abstraction.api.operation.bpel;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSBPELMSProjectHandler;
import com.oracle.ics.abstraction.api.operation.ActivationParameters;
import com.oracle.ics.abstraction.api.operation.ICSOperationManager;
import com.oracle.ics.abstraction.api.operation.ICSOperationManagerHelper;
import com.oracle.ics.abstraction.api.operation.REEngine;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationOperationManager;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.runtime.osb.ICSDeployedProjectsData;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentCreator;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentCreatorFactory;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentMetaData;
import com.oracle.ics.abstraction.api.util.diagnostics.creator.ICSDeactivationIncidentMetadata;
import com.oracle.ics.activation.ActivationManager;
import com.oracle.ics.activation.ActivationStatus;
import com.oracle.ics.activation.ActivationStatusCode;
import com.oracle.ics.activation.util.LocalActivationHelper;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Operation Manager for BPEL based integration flows. Activation and deactivation are processed in the external
 * compute.
 */
public class ICSBPELOperationManager implements ICSOperationManager {

	private static final String DELIMIT = "_";

	private static final String PIPEDELIMIT = "|";
	
	/**
	 * Activate this integration flow with activity stream and tracing disabled.
	 *
	 * @param projectCode The code of the integration flow.
	 * @param projectVersion Version of the integration flow.
	 * @param userName User performing the activation.
	 */
	@Override
	public ICSDeployedProjectsData activate(String projectCode,
			String projectVersion, String userName)
					throws ICSAbstractionException {
		// Both diagnostics are off by default for this overload.
		ActivationParameters actParam = new ActivationParameters();
		actParam.setActivityStreamEnabled(false);
		actParam.setTracingEnabled(false);
		return activate(projectCode, projectVersion, userName, false,
				actParam);
	}

	/**
	 * Activate this integration flow. This method takes the activation parameters of
	 * {@code oracle.ics.abstraction.api.operation.ActivationParameters}.
	 *
	 * @param projectCode The code of the integration flow.
	 * @param projectVersion Version of the integration flow.
	 * @param userName User performing the activation.
	 * @param actParam Specific parameters to control the activation process.
	 */

	@Override
	public ICSDeployedProjectsData activate(String projectCode, String projectVersion, String userName,
			ActivationParameters actParam) throws ICSAbstractionException {
		return activate(projectCode, projectVersion, userName, false, actParam);

	}

	/**
	 * Activate this integration flow. This method takes the activation parameters of
	 * {@code oracle.ics.abstraction.api.operation.ActivationParameters}.
	 *
	 * @param projectCode The code of the integration flow.
	 * @param projectVersion Version of the integration flow.
	 * @param userName User performing the activation.
	 * @param publish Not used by this operation manager.
	 * @param actParam Specific parameters to control the activation process.
	 */
	@Override
	public ICSDeployedProjectsData activate(String projectCode, String projectVersion, String userName, boolean publish,
			ActivationParameters actParam) throws ICSAbstractionException {
	    // The publish flag is not passed on, so activation behaves the same for either value.
	    ICSDeployedProjectsData projectData = null;
	    projectData = activateInExternalCompute(projectCode, projectVersion, userName, actParam);
	    return projectData;
	}
	
	private ICSDeployedProjectsData activateInExternalCompute(String integrationCode,
			String integrationVersion, String userName, ActivationParameters diagFlags) 
			throws ICSAbstractionException {
		return processActivation(integrationCode, integrationVersion, userName, diagFlags,false);
	}
	
	@Override
	public ICSDeployedProjectsData processActivation(ICSResource icsResource, ActivationParameters actParam, String userName, boolean isFromMigration) throws ICSAbstractionException {
		// A null resource is rejected as a validation error before any code or version is read
		// from it.
		if(icsResource==null) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.READ_PRJCT, new Object[]{" is failed(returned null object)"});
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("READ_PRJCT") + " failed(returned null object)").classify(ICSExceptionType.VALIDATION);
		}
			
		else
		return processActivation(icsResource.getCode(), icsResource.getVersion(), userName, actParam, isFromMigration);
	}

	@Override
	public ICSDeployedProjectsData processActivation(String integrationCode,
			String integrationVersion, String userName, ActivationParameters actParam, boolean isFromMigration) 
					throws ICSAbstractionException {				
		ICSActivationResourceContext integrationContext = null;
		boolean isOSBActivation = false;
		
			integrationContext = new ICSActivationResourceContext(integrationCode, integrationVersion, userName);
			integrationContext.setActivationParameters(actParam);
			integrationContext.setIsFromMigration(isFromMigration);
			// The display name joins code and major version with "|". This differs from the "_"
			// form used for activation manager keys.
			integrationContext.setIntegrationName(integrationCode+PIPEDELIMIT+ICSUtils.getMajorVersion(integrationVersion));
			
			// This manager always activates with the OSB flag false.
			integrationContext.setIsOSBActivation(isOSBActivation);
			// The resource must be an ICSProject, because ICSActivationOperationManager.activate
			// works from the project set on the context.
			integrationContext.setICSResource(integrationContext.getPersistenceManager().read(integrationCode, integrationVersion, "ICSUserTest"));
			if(integrationContext.getICSResource() instanceof ICSProject) {
				integrationContext.setICSProject((ICSProject)integrationContext.getICSResource());
				//activate and set integrationContext.setICSDeployedProjectsData()
				ICSActivationOperationManager.activate(integrationContext);
			}else {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.READ_PRJCT, new Object[]{integrationCode+" "+ integrationVersion+" failed(returned object is not an instance of ICSProject)"});
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("READ_PRJCT") + integrationCode+" "+ integrationVersion+" failed(returned object is not an instance of ICSProject)");
			}
			// Both the start and end entries are logged after activation has finished, so their
			// timestamps reflect completion.
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD, new Object[]{"processActivation", integrationCode, integrationVersion, ICSUtils.getCurrentTimeStamp()});
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD, new Object[]{"processActivation", integrationCode, integrationVersion, ICSUtils.getCurrentTimeStamp()});
			return integrationContext.getICSDeployedProjectsData();
	}
	
	
	/**
	 * Activate this integration flow with activity stream enabled.
	 *
	 * @param projectCode The code of the integration flow.
	 * @param projectVersion Version of the integration flow.
	 * @param enablePayloadTracing whether or not payload tracing is enabled.
	 * @param userName User performing the activation.
	 */

	@Override
	public ICSDeployedProjectsData activate(String projectCode,
			String projectVersion, boolean enablePayloadTracing, String userName)
					throws ICSAbstractionException {
		ActivationParameters actParam = new ActivationParameters();
		// The activity stream is always on for this overload, and only tracing follows the caller.
		actParam.setActivityStreamEnabled(true);
		actParam.setTracingEnabled(enablePayloadTracing);
		return activate(projectCode, projectVersion, userName, false,
				actParam);
	}

	@Override
	public ICSDeployedProjectsData activate(String projectCode,
			String projectVersion, String userName, boolean publish)
					throws ICSAbstractionException {
		ActivationParameters actParam = new ActivationParameters();
		actParam.setActivityStreamEnabled(false);
		actParam.setTracingEnabled(false);
		// The publish argument is ignored here. Activity stream and tracing are always off.
		return activate(projectCode, projectVersion, userName, false,
				actParam);

	}
	/**
	 * deactive this integration flow. The unsubscribe flag is taken from {@code ICSUtils.getUnsubcribeFlag()} and the
	 * publish flag from the Recommendation Engine settings.
	 * This method internally calls "deactivate(String projectCode, String projectVersion, String userName, boolean publish, boolean unregisterSubcription)"
	 * method to deactivate the current integration flow.
	 *
	 * @param projectCode The code of the integration flow. If the {@code projectCode} is {@code null}, the
	 * operation will fail by throwing ICSAbstractionException.
	 * @param projectVersion Version of the integration flow. If the {@code projectVersion} is {@code null}, the
	 * operation will fail by throwing ICSAbstractionException.
	 * @param userName User performing the deactivation.
	 */
	@Override
	public void deactivate(String projectCode, String projectVersion,
			String userName) throws ICSAbstractionException {
		// The publish flag comes from the Recommendation Engine setting, and the unsubscribe flag
		// comes from ICSUtils.
		deactivate(projectCode, projectVersion, userName, REEngine.getRecommendationEnginePublishFlag(), ICSUtils.getUnsubcribeFlag());
	}
	
	/**
	 * deactive this integration flow. This method needs the integration code, version and user name.  
	 * This method internally calls "deactivate(String projectCode, String projectVersion, String userName, boolean publish, boolean unregisterSubcription)"
     * method to deactivate the current integration flow.
	 * @param projectCode The code of the integration flow. If the {@code projectCode} is {@code null}, the
	 * operation will fail by throwing ICSAbstractionException.
	 * @param projectVersion Version of the integration flow. If the {@code projectVersion} is {@code null}, the
	 * operation will fail by throwing ICSAbstractionException.
	 * @param userName User performing the deactivation.
	 * @param unsubcribeEvent flag for unsubcribing from events like runtime/system endpoint create/update/delete
	 */

	@Override
	public void deactivate(String projectCode, String projectVersion, String userName, boolean unsubcribeEvent) throws ICSAbstractionException {
		// Only the publish flag is taken from the Recommendation Engine setting. The caller
		// decides the unsubscribe flag.
		deactivate(projectCode, projectVersion, userName, REEngine.getRecommendationEnginePublishFlag(), unsubcribeEvent);
	}
	
	/**
	 * deactive this integration flow. This method needs the integration code, version and user name.  
	 * 1) Validate whether or not integration is in {@code ACTIVATED} state. If not, it throws an exception.
	 * 2) Get the {@code ICSProject} Object
	 * 3) Call deactivate(icsProj,userName,unregisterSubcription).
	 * @param projectCode The code of the integration flow. If the {@code projectCode} is {@code null}, the
	 * operation will fail by throwing ICSAbstractionException.
	 * @param projectVersion Version of the integration flow. If the {@code projectVersion} is {@code null}, the
	 * operation will fail by throwing ICSAbstractionException.
	 * @param userName User performing the deactivation.
	 * @param publish publish flag for Recommendation Engine
	 * @param unregisterSubcription unregisterSubcription flag for unsubcribing from events like runtime/system endpoint create/update/delete
	 */
	@Override
	public void deactivate(String projectCode, String projectVersion,
			String userName, boolean publish, boolean unregisterSubcription)
					throws ICSAbstractionException {
		
		ICSPersistenceManager persistenceManager = null;
		// This is set before the try so the catch block always has a name for its message. Once
		// the resource is read, it is replaced by the resource name.
		String integrationName = projectCode+PIPEDELIMIT+ICSUtils.getMajorVersion(projectVersion);
        ICSResource icsResource = null;


		// These checks sit outside the try block, so a null code or version fails with a
		// validation exception and no incident is created.
		if(projectCode==null) {
			throw new ICSAbstractionException("projectCode is null").classify(ICSExceptionType.VALIDATION);
		}
		if(projectVersion==null) {
			throw new ICSAbstractionException("projectVersion is null").classify(ICSExceptionType.VALIDATION);
		}
		
		try {
			persistenceManager = ICSPersistenceManagerFactory.getPersistenceManagerV2();
			//First dispatch call to recommendation engine
			if(publish)
			{
				REEngine reengine = new REEngine(projectCode, projectVersion, userName, "D");
				// shutdown() still lets the submitted task run but accepts no new ones.
				// Deactivation does not wait for the task, and a failure inside it never reaches
				// this method.
				ExecutorService executor = Executors.newSingleThreadExecutor();
				try {
					executor.submit(reengine);
				} finally {
					executor.shutdown();
				}
			}
			
			icsResource = persistenceManager.read(projectCode, projectVersion, "ICSUserTest");
			if(icsResource==null) {
				throw new ICSAbstractionException("Unable to read project from Design Time store");
			}
			else {
				integrationName = icsResource.getName();
				// Only an ACTIVATED integration may be deactivated. Any other state, including
				// in-progress ones, is rejected as a validation error.
				if(!ICSResource.PersistedState.ACTIVATED.toString().equals(icsResource.getPersistedState())) {	
					throw new ICSAbstractionException("Integration is not in ACTIVATED state. Activate the integration first and then De-Activate").classify(ICSExceptionType.VALIDATION);	
				}
				else {
					if(icsResource instanceof ICSProject) {
						ICSProject icsProj = (ICSProject)icsResource;

						deactivate(icsProj,userName,unregisterSubcription);
					}
					else {
						Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.READ_PRJCT, new Object[]{projectCode+" "+ projectVersion+" failed(returned object is not an instance of ICSProject)"});
						throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("READ_PRJCT") + projectCode+" "+ projectVersion+" failed(returned object is not an instance of ICSProject)");
					}
				}
			}


		}
		catch(ICSAbstractionException abstractionException) {
			//create deactivation specific error incident
			ICSProject icsProj = icsResource instanceof ICSProject ? (ICSProject)icsResource : null;

			String incidentID = createDeactivationIncident(icsProj,AbstractionAPIMessageKeys.PROJECT_DEACTIVATIN_ERROR, getClass().getName(), "deactivate", abstractionException);
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{"The IncidentID created for the Deactivation Error is - " +incidentID});
			// The throw inside this try is not a NumberFormatException, so it escapes to the
			// caller. Only a NumberFormatException raised while building that message falls
			// through to the no-incident exception below.
			try{
				// A null incident ID means no incident exists to cite, so the message without an
				// incident reference is used instead.
				if(null!=incidentID){				

					String[]   params             = {integrationName,incidentID} ;
					throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.PROJECT_FAILED_DEACTIVATION.toString())).format(params), abstractionException, AbstractionAPIMessageKeys.PROJECT_FAILED_DEACTIVATION.toString(),incidentID).classify(abstractionException.getExceptionType());		

				}
			}catch(NumberFormatException exception){
				Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{exception.getMessage()});
			}
			String[]   params             = {integrationName} ;
			throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.PROJECT_FAILED_DEACTIVATION_NO_INCIDENT.toString())).format(params), abstractionException, AbstractionAPIMessageKeys.PROJECT_FAILED_DEACTIVATION_NO_INCIDENT.toString()).classify(abstractionException.getExceptionType());
		}


	}
	
	public void deactivate(ICSProject icsProj, String userName, boolean unregisterSubcription) throws ICSAbstractionException {
		
		deactivateInExternalCompute(icsProj,userName,unregisterSubcription);
		
		
	}
	
	private void deactivateInExternalCompute(ICSProject icsProj, String userName, boolean unregisterSubcription) throws ICSAbstractionException {
		processDeactivation(icsProj,userName,unregisterSubcription);				
	}
	
	private void processDeactivation(ICSProject icsProj, String userName, boolean unregisterSubcription) throws ICSAbstractionException {
		// Remote project names join code and major version with "_". Display names use "|". For
		// example, if getMajorVersion gives 01 for code ORDERS, this is ORDERS_01 and the display
		// name is ORDERS|01.
		String projectName = icsProj.getCode()+DELIMIT+ICSUtils.getMajorVersion(icsProj.getVersion());
		//Add deactivation_inprogress activity
		ICSAuditingUtil.addChangeStateRecord(icsProj,icsProj.getPersistedState(), ICSResource.PersistedState.DEACTIVATION_INPROGRESS.toString());
		ICSBPELMSProjectHandler projectRestHandler = new ICSBPELMSProjectHandler();
		// With the flag false, the overload without the subscription argument is used.
		if(unregisterSubcription)
		{
			projectRestHandler.deleteProject(projectName, userName, icsProj, unregisterSubcription);
		}
		else
		{
			projectRestHandler.deleteProject(projectName, userName, icsProj);
		}
		// Runs only after the remote delete returned normally, so a failed delete leaves the
		// project state as it was.
		clearProjectData(icsProj,userName);


		//Add "DEACTIVATED" activity
		ICSAuditingUtil.addDeActivatedRecord(userName, icsProj);
	}
	
	
	
	
	private void clearProjectData(ICSProject icsProj, String userName) throws ICSAbstractionException{
		// Fields are reset before resetActivationParamsPostDeActivation so the helper receives the
		// project already in CONFIGURED state with tracing and activity stream off.
		icsProj.setTracingEnabled(false);
		icsProj.setActivityStreamEnabled(false);
		icsProj.setProxyEndPointURL(null);
		icsProj.setProxyWSDLEndPointURL(null);
		icsProj.setPersistedState(ICSResource.PersistedState.CONFIGURED);
		icsProj.setDeployedProjectData(null);


		//update version for deactivation in designtime DB to major version
		icsProj.setMajorVersion(ICSUtils.getMajorVersion(icsProj.getVersion()));
		icsProj.setUpdatedBy(userName);
		icsProj.setUpdatedDate(new java.sql.Timestamp(System.currentTimeMillis()));
		ICSJDBCHelperUtils.resetActivationParamsPostDeActivation(userName, icsProj);
	}
	/**
	 * Incident metadata carries the code, version and cause only when a project is known.
	 */
	private String createDeactivationIncident(ICSProject icsProj,AbstractionAPIMessageKeys msgCode, String className, String methodName, Throwable cause) 
	{		
		ICSIncidentCreator.IncidentType type = ICSIncidentCreator.IncidentType.DEACTIVATION;
		ICSIncidentMetaData metaData = null;
		if(icsProj!=null){
			metaData = new ICSDeactivationIncidentMetadata(msgCode.toString(), className, methodName,icsProj.getCode(),icsProj.getVersion());
			metaData.setCause(cause);
		}
		else
			metaData = new ICSIncidentMetaData(msgCode.toString(),className,methodName);
		ICSIncidentCreator creator = ICSIncidentCreatorFactory.getInstance().get(type);
		// The returned ID may be null, and the caller then reports the failure without an incident
		// reference.
		String incidentID = creator.createIncident(metaData);

		return incidentID;
	}

	@Override
	public String getIdentityDomainId() throws ICSAbstractionException {
		// This manager has no identity domain to report.
		return null;
	}

	@Override
	public int getCountOfProjectsWithJMSInternalMessaging()
			throws ICSAbstractionException {
		// This manager always reports no projects using these messaging types.
		return 0;
	}

	@Override
	public int getCountOfProjectsWithOMSInternalMessaging()
			throws ICSAbstractionException {
		return 0;
	}
	
	@Override
	public void cancelActivation(String projectCode, String projectVersion, String userName) throws ICSAbstractionException {
		// Cancellation is handled entirely by the shared helper.
		ICSOperationManagerHelper omHelper = new ICSOperationManagerHelper();
		omHelper.cancelActivation(projectCode, projectVersion, userName);
		
	}

	@Override
	public ICSResource.PersistedState getUpdatedDeploymentStatus(String projectCode, String projectVersion, String userName, ICSProject icsProject) throws ICSAbstractionException {
		boolean isStatusUpdated = false;

		ICSResource.PersistedState updatedStatus= null;	
		// The activation manager is keyed by code_majorVersion, with the full version passed
		// separately.
		String projectCodeVersion = projectCode+DELIMIT+ICSUtils.getMajorVersion(projectVersion);

		ActivationManager activationManager = LocalActivationHelper.getActivationManager();
		ActivationStatus deploymentStatus = null;
		try {
			deploymentStatus = activationManager.getDeploymentStatus(projectCodeVersion, projectVersion);
		} catch (Exception e) {
			throw new ICSAbstractionException(e);
		}
		// The DEPLOYED check runs first, and the activation status is queried only when deployment
		// is neither DEPLOYED nor DEPLOYMENT_FAILED.
		if (deploymentStatus.getStatusCode() == ActivationStatusCode.DEPLOYED) {
			Diag.ABSTRACTION_API.info("checkForDeploymentStatusAndUpdateProjectInDB : Integration flow has been Deployed  -"+ projectCodeVersion + projectVersion, new Object[0]);
			// ACTIVATED is returned only if the database update succeeded. The audit records
			// follow the same rule.
			isStatusUpdated = ICSJDBCHelperUtils.updatePersistedStateWithMessage(projectCode, projectVersion, ICSResource.PersistedState.ACTIVATED, "", null, "");
			if (isStatusUpdated==true) {
				ICSAuditingUtil.addActivationStepRecord("Deployment Phase completed", userName, icsProject);
				Diag.ABSTRACTION_API.info("API Activation -> Stage: Activation -> Executed Fallback Step : Deployment Succeded-> TimeStamp:"+ICSUtils.getCurrentTimeStamp(), new Object[0]);
				icsProject.setPersistedState(ICSResource.PersistedState.ACTIVATED);
				ICSAuditingUtil.addActivatedRecord(userName, icsProject);
				updatedStatus= ICSResource.PersistedState.ACTIVATED;
			}

			// The Recommendation Engine publish happens for every DEPLOYED status, even when the
			// state update above returned false.
			ICSOperationManagerHelper opMgr = new ICSOperationManagerHelper();
			opMgr.publishToREEngine(REEngine.getRecommendationEnginePublishFlag(), projectCode, projectVersion, "weblogic");
		} else if (deploymentStatus.getStatusCode() == ActivationStatusCode.DEPLOYMENT_FAILED) {
			// The state is written twice: first with empty error fields, then with the categorised
			// error and short summary. Only the second result decides the returned status.
			isStatusUpdated = ICSJDBCHelperUtils.updatePersistedStateWithMessage(projectCode, projectVersion, ICSResource.PersistedState.FAILEDACTIVATION, "", null, "");
			String error = ICSCategorizationUtil.getCategorizationError(projectCode, projectVersion, deploymentStatus);
			Diag.ABSTRACTION_API.severe("Activation failed in phase-2, formatted error in fallback:"+ projectCodeVersion, new Object[] {error});
			Diag.ABSTRACTION_API.info("API Activation -> Stage: Activation -> Executed Fallback Step : Deployment Failed-> TimeStamp:"+ICSUtils.getCurrentTimeStamp(), new Object[0]);
			ICSAuditingUtil.addActivationStepRecord("Deployment Phase failed", userName, icsProject);
			String shortSummary = ICSCategorizationUtil.getActivationFailureShortSummary(error);
			isStatusUpdated = ICSJDBCHelperUtils.updatePersistedStateWithMessage(projectCode, projectVersion, ICSResource.PersistedState.FAILEDACTIVATION, error, null, shortSummary);
			if (isStatusUpdated==true) {
				updatedStatus= ICSResource.PersistedState.FAILEDACTIVATION;
				ICSAuditingUtil.addChangeStateRecord(icsProject,ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString(), ICSResource.PersistedState.FAILEDACTIVATION.toString());
			}
		}

		else {
			ActivationStatus activationStatus = null;
			try {
				activationStatus = activationManager.getStatus(projectCodeVersion, projectVersion);
				// Status codes are compared by name, ignoring case.
				if (activationStatus.getStatusCode().toString().equalsIgnoreCase("NOT_ACTIVATED")) {
					String customError="Failed to Activate Integration.";
					isStatusUpdated = ICSJDBCHelperUtils.updatePersistedStateWithMessage(projectCode, projectVersion, ICSResource.PersistedState.FAILEDACTIVATION, "", null, "");
					String error = ICSCategorizationUtil.createCustomCategorizationError(projectCode, projectVersion, customError);
					Diag.ABSTRACTION_API.severe(customError+" : "+projectCodeVersion, new Object[] {error});
					String shortSummary = ICSCategorizationUtil.getActivationFailureShortSummary(error);
					isStatusUpdated = ICSJDBCHelperUtils.updatePersistedStateWithMessage(projectCode, projectVersion, ICSResource.PersistedState.FAILEDACTIVATION, error, null, shortSummary);
					if (isStatusUpdated==true) {
						updatedStatus= ICSResource.PersistedState.FAILEDACTIVATION;
						ICSAuditingUtil.addChangeStateRecord(icsProject,ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString(), ICSResource.PersistedState.FAILEDACTIVATION.toString());
					}
				}
				// These two cases only log. The persisted state is left unchanged and null is
				// returned.
				if (activationStatus.getStatusCode().toString().equalsIgnoreCase("ACTIVATED") && deploymentStatus.getStatusCode().toString().equalsIgnoreCase("NOT_DEPLOYED")) {
					Diag.ABSTRACTION_API.trace("Activation " + " Phase1: Passed ; Phase2: In Progress", new Object[0]);
				}
				if (activationStatus.getStatusCode().toString().equalsIgnoreCase("ACTIVATION_PENDING")) {
					Diag.ABSTRACTION_API.trace("Activation " + "Phase1:  In Progress", new Object[0]);
				}
				Diag.ABSTRACTION_API.trace("Activation " + "status returned is - "+ activationStatus.getStatusCode().toString(), new Object[0]);
				Diag.ABSTRACTION_API.trace("Deployemnt status returned is - "+ deploymentStatus.getStatusCode().toString(), new Object[0]);
			} catch (Exception e) {
				// Any failure while reading or updating the activation status is logged and
				// wrapped, so the caller never gets a partial status.
				Diag.ABSTRACTION_API.severe("Activation " + "status error is - "+ e.getStackTrace(), new Object[0]);
				throw new ICSAbstractionException(e);
			} 
		}
		// Null means the stored state was not changed, either because deployment is still in
		// progress or because the database update reported false.
		return updatedStatus;
	}

}
