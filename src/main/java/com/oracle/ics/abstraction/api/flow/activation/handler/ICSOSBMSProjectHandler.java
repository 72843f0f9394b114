/*
 * Generates Service Bus artifacts for an integration project, packages them into a jar under the
 * project's stage directory, and removes an integration's messaging resources when it is deleted.
 * The public createProject overloads and reActivateProject all lead into the private
 * createProject. That method builds an ICSFlowDef, opens or joins a configuration session, creates
 * the project and its Resources folder, hands the flow to the flow processor, writes the jar and
 * fills an ICSDeployedProjectsData. reActivateProject owns a session around that call and
 * activates it afterwards, while the standalone path discards its session once the jar exists.
 * Both deleteProject overloads deactivate the project externally and then call postDeleteCleanup
 * to remove queues and topics, and the static template getters choose a template name and load it
 * through ICSTemplateReader.
 */
package com.oracle.ics.abstraction.api.flow.activation.handler;

import com.bea.wli.config.CallContext;
import com.bea.wli.config.transaction.TransactionAlreadyMarkedAsRollbackException;
import com.bea.wli.config.transaction.TransactionConflictException;
import com.bea.wli.sb.ALSBConfigService;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProperty;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.ICSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSApplicationImplUtil;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSJMSQueueCreatorImpl;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSJMSTopicCreatorImpl;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSOMSQueueCreatorImpl;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSOMSTopicCreatorImpl;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectProxyServerImpl;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.facade.ICSFacadeFactory;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSScheduledOrchestrationOSBUtils;
import com.oracle.ics.abstraction.api.flow.processor.ICSFlowDefProcessor;
import com.oracle.ics.abstraction.api.flow.processor.ICSProcessorFactory;
import com.oracle.ics.abstraction.api.flow.template.ICSTemplateReader;
import com.oracle.ics.abstraction.api.operation.ICSOperationManagerHelper;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.runtime.osb.ICSDeployedProjectsData;
import com.oracle.ics.abstraction.api.util.ICSAsyncDBUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.io.File;
import java.sql.Timestamp;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;

import org.apache.xmlbeans.XmlException;

/**
 * Has no instance fields; the instance is used only as the lock in ICSActivateSession, so
 * activations through one handler run one at a time.
 */
public class ICSOSBMSProjectHandler implements ICSProjectHandler {

	/**
	 * Source MEP value, compared case-insensitively, that marks an integration whose queue or
	 * topic is removed after a failed activation or on delete.
	 */
	public static final String PUSH_ASYNC = "push-async";
	/**
	 * Suffix appended to the project name when artifacts are regenerated for an already activated
	 * project, e.g. "OrderFlow" becomes "OrderFlowV1".
	 */
	private static final String GENERATE_ARTIFACTS_V1 = "V1";

	@Override
	public ICSDeployedProjectsData createProject(ICSProject icsProj,
			String projectName, String userName)
			throws ICSAbstractionException {

		// A null facade makes the private overload open and discard its own session, and false
		// keeps the persistence update at the end of a successful run.
		return this.createProject(icsProj, projectName, userName, null, false);

	}

	/**
	 * Creates the project; when isGenerateArtifacts is true and the ICS project
	 * is already activated, 'V1' is appended to the given projectName.
	 */
	public ICSDeployedProjectsData createProject(ICSProject icsProj,
			String projectName, String userName, boolean isGenerateArtifacts)
			throws ICSAbstractionException {

		return this.createProject(icsProj, projectName, userName, null, isGenerateArtifacts);
	}

	/**
	 * When icsConnMgr is null, this method opens and owns its own session. Otherwise it works
	 * inside the caller's session, as reActivateProject does. A session this method owns is
	 * discarded once the jar is written; on failure the session is discarded either way.
	 */
	private ICSDeployedProjectsData createProject(ICSProject icsProj,
			String projectName, String userName, ICSCommonFacade icsConnMgr, boolean isGenerateArtifacts)
					throws ICSAbstractionException {
		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD,
				new Object[] { "ICSOSBMSPH:createProject", projectName,
						icsProj.getVersion(),
						ICSUtils.getCurrentTimeStamp() });
		// Set to false when the caller supplies a facade, so the caller's session is left open
		// after the jar is written and the caller decides whether to activate it.
		boolean shouldCommit = true;
		ICSDeployedProjectsData deployedData = null;
		ICSCommonFacade icsConectionManagerFacade = null;
		ICSFlowDef icsFlowDef = null;
		String sourcePattern = null;
		String userSessionName = null;
		String proxyServer = null;
		String proxyServerPort = null;
		// Read once, with Boolean.TRUE's text as the second argument; it is consulted only when
		// neither https proxy property is found.
		String createDefaultProxy = ICSCommonUtils.getPropertyValue(
				"oracle.ics.flows.osb.proxyserver.default", Boolean.TRUE.toString());
		// Stays 0 unless this call creates its own session; it is handed to addFailedSession if
		// the discard on failure throws.
		long sessionStartTime = 0;
		try {
			// Checked before any session work so that the suffixed name is the one used for the
			// flow definition, the jar and the log lines; a null persisted state skips the suffix.
			if (isGenerateArtifacts && null != icsProj.getPersistedState()
					&& icsProj.getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.ACTIVATED.toString())) {
				projectName = projectName + GENERATE_ARTIFACTS_V1;
			}
			// A fresh random name for each call; the same name is entered into CallContext here
			// and given to the facade's session, and leaveSession in the finally block undoes the
			// enter.
			userSessionName = UUID.randomUUID().toString();
			CallContext.enterSession(userSessionName);

			proxyServer = ICSCommonUtils.discoverProperty("https.proxyHost");
			proxyServerPort = ICSCommonUtils.discoverProperty("https.proxyPort");


			// loadProxy runs when either https proxy property is present; otherwise it runs only
			// when the default flag reads as true. Example: with no proxy host or port and the
			// flag set to "false", proxy creation is skipped.
			if (proxyServer != null || proxyServerPort != null) {
				loadProxy();
				
			} else if (Boolean.valueOf(createDefaultProxy) || (createDefaultProxy == null)) {
				loadProxy();
			}
			
			// The flow definition is built before any session work so that its app types can be
			// validated and the source MEP captured for the failure cleanup.
			icsFlowDef = new ICSFlowDef(icsProj, icsProj.getResourceMap(),
					projectName);
			
			//Capture the information on Project Tracing
			icsFlowDef.setTracingEnabled(icsProj.isTracingEnabled());
			icsFlowDef.setActivityStreamEnabled(icsProj.isActivityStreamEnabled());
			
			//Capture the information on whether Litmus is enabled for this project

			icsFlowDef.setIsLitmusEnabled(icsProj.isLitmusEnabled());
            
            // Litmus activation is flagged on the flow definition only when it is requested; the
            // same project flag also skips the persistence update at the end.
            if ( icsProj.isIsLitmusActivate() ) {
                
                icsFlowDef.setIsLitmusActivation(true);
                
            }
            
			// An integration with no application types is rejected unless its MEP type is MEP07,
			// which is allowed to have no source or target app types.
			if ((icsFlowDef.getICSAppType().isEmpty())
					&& (!ICSProject.MEPType.MEP07.toString().equalsIgnoreCase(
									icsProj.getMepType()))) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.INVALID_ORCHESTARTION_INTEGRATION,
						new Object[] {});
				throw new ICSAbstractionException(
						AbstractionAPIMessageResourceBundle
								.getBundle(
										AbstractionAPIMessageResourceBundle.class
												.getName())
								.getString(
										AbstractionAPIMessageKeys.INVALID_ORCHESTARTION_INTEGRATION
												.toString()),
						AbstractionAPIMessageKeys.INVALID_ORCHESTARTION_INTEGRATION
								.toString());
			}
			// Captured early because the failure path deletes queues and topics only for
			// push-async sources; a failure before this point leaves sourcePattern null and skips
			// that cleanup.
			ICSFlowApplicationType sourceAppType = icsFlowDef
					.getICSAppType().get("source");
			if (sourceAppType != null) {
				sourcePattern = sourceAppType.getMep();
			}
			// With no caller facade, a new one is fetched and given the session name before
			// createSession; the start time is taken only after the session exists.
			if (icsConnMgr == null) {
				icsConectionManagerFacade = ICSFacadeFactory
						.getConnectionManager();
				if (icsConectionManagerFacade == null) {
					Diag.ABSTRACTION_API.severe(
							AbstractionAPIMessageKeys.UNABLE_TO_RETRIVE_CONFIG_SERVICE,
							new Object[] {});
					throw new ICSAbstractionException(
							ICSUtils.getICSResourceMessage("UNABLE_TO_RETRIVE_CONFIG_SERVICE"),
							AbstractionAPIMessageKeys.UNABLE_TO_RETRIVE_CONFIG_SERVICE
									.toString());
				}
				icsConectionManagerFacade.setIcsSessionName(userSessionName);
				icsConectionManagerFacade.createSession();
				sessionStartTime = System.currentTimeMillis();
			} else {
				// use the passed connection manager
				icsConectionManagerFacade = icsConnMgr;
				shouldCommit = false;
			}
            
			Diag.ABSTRACTION_API.info(
					AbstractionAPIMessageKeys.SESSION_CREATED,
					new Object[] { icsFlowDef.getFlowDefName() + ": "
							+ userSessionName });
			String projDescription = null;
			
			
			// The project description comes from a static artifact property chosen by MEP type;
			// any other MEP type gives a null description.
			if (icsProj.getMepType().equalsIgnoreCase(ICSProject.MEPType.MEP07_FILEA.toString())) {
				projDescription = ICSScheduledOrchestrationOSBUtils.getStaticArtifactPropertyValue("sca_ScheduledProcessFlow_rev1.0");
			} else if (icsProj.getMepType().equalsIgnoreCase(ICSProject.MEPType.MEP07.toString())){
				projDescription = ICSScheduledOrchestrationOSBUtils.getStaticArtifactPropertyValue("sca_ScheduledProcessFlow_rev2.0");
			}
			
			// A transaction rollback or conflict during project creation gets exactly one retry
			// after a one-second pause; any failure in the retry is wrapped and reaches the outer
			// catch.
			try {
				icsConectionManagerFacade.createProjectForGeneration(icsFlowDef.getFlowDefName(), projDescription);
			} catch (TransactionAlreadyMarkedAsRollbackException | TransactionConflictException tre) {
				retryProjectCreation(icsConectionManagerFacade, icsFlowDef, projDescription);
			}
			Diag.ABSTRACTION_API.info(
					AbstractionAPIMessageKeys.PROJECT_CREATED,
					new Object[] { icsFlowDef.getFlowDefName() });
			// The Resources folder follows the same single-retry rule and is created before the
			// flow processor runs against the same facade.
			try {
				icsConectionManagerFacade.createFolder("Resources",
					"Reource Folder creation");
			} catch (TransactionAlreadyMarkedAsRollbackException | TransactionConflictException tre) {
				retryCreateResourceFolder(icsConectionManagerFacade);
			}
			Diag.ABSTRACTION_API.info(
					AbstractionAPIMessageKeys.RESOURCE_FOLDER,
					new Object[] { icsFlowDef.getFlowDefName() });
			ICSFlowDefProcessor icsFlowProc = ICSProcessorFactory
					.getICSFlowProcessor();
			// Processing, doExecuteSessionTask and createOSBJar run in this order on one facade,
			// so the jar is built only after the session task has executed.
			icsFlowProc.processICSFlows(icsFlowDef, icsConectionManagerFacade);

			icsConectionManagerFacade.doExecuteSessionTask();
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DO_EXECUTE,
					new Object[] { icsFlowDef.getFlowDefName() });
			String deployedDir = null;
			File stageDir = icsProj.getStageDir();
			// Example: project code "ABC" and version "01.00.0000" give the directory
			// <stageDir>/osb/ABC_01.00.0000, which is passed to createOSBJar; its return value is
			// stored as the deployed directory.
			File osbDir = new File(stageDir, "/osb/"
					+ icsFlowDef.getProjectCode() + "_"
					+ icsFlowDef.getProjectVersion());
			deployedDir = icsConectionManagerFacade.createOSBJar(projectName,
					osbDir);
			// An owned session is discarded right after the jar is written and is never activated
			// here; a caller's session is left open for the caller.
			if (shouldCommit) {
				icsConectionManagerFacade.discardSession();
			}

			// The project is deployed directly by name only in offline mode, after any owned
			// session has already been discarded.
			if (ALSBConfigService.isOfflineMode()) {
				icsConectionManagerFacade.deployProject(icsFlowDef
						.getFlowDefName());
				Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.JAR_DEPLOYED,
						new Object[] { icsFlowDef.getFlowDefName() });
			}

			Diag.ABSTRACTION_API
					.info(AbstractionAPIMessageKeys.SESSION_ACTIVATING,
							new Object[] { icsFlowDef.getFlowDefName() });
			Diag.ABSTRACTION_API
					.info(AbstractionAPIMessageKeys.SESSION_ACTIVED,
							new Object[] { icsFlowDef.getFlowDefName() + ": "
									+ userSessionName });
			String proxyEndPoint = "";
			String proxyServiceWsdl = "";
			// Endpoint values: an empty source URI leaves both blank, a REST source gets the
			// endpoint only, and any other source also gets the WSDL address, e.g. <endpoint>
			// becomes <endpoint>?wsdl.
			if ("".equalsIgnoreCase(icsFlowDef.getSourceEndpointURI())) {
				proxyEndPoint = "";
				proxyServiceWsdl = "";
			} else {
				proxyEndPoint = icsFlowDef.getIcsEndPointURL();
				if(!(icsFlowDef.isSourceRest())){
					proxyServiceWsdl = icsFlowDef.getIcsEndPointURL() + "?wsdl";
				}
			}
			icsProj.setProxyEndPointURL(proxyEndPoint);
			icsProj.setProxyWSDLEndPointURL(proxyServiceWsdl);

			icsProj.setSecurityPolicy(icsFlowDef.getSecurityPolicy());
			icsProj.setBindingName(icsFlowDef.getSourceBindingName());
			// These setters change the project object in memory; the object reaches the store only
			// through the persistence update below.
			icsProj.setUpdatedBy(userName);
			icsProj.setUpdatedDate(new Timestamp(System.currentTimeMillis()));
			deployedData = new ICSDeployedProjectsData();
			
			try {
				// An XmlException from building the event subscription properties is logged and
				// wrapped, so it also goes through the discard and cleanup in the outer catch.
				Properties eventProp = ICSApplicationImplUtil.eventSubcriptionProperties(icsFlowDef, icsProj);
				deployedData.setEventSubcriptionProp(eventProp);
			} catch (XmlException xlmExcep ) {
				Diag.ABSTRACTION_API.severe("Exception occured while getting the event Subcription properties.",new Object[]{}); 
				throw new ICSAbstractionException (xlmExcep);
			}
			deployedData.setIcsProject(icsProj);
			deployedData.setSecurityPolicy(icsFlowDef.getSecurityPolicy());
			deployedData.setDeployedOsbDir(deployedDir);
			// The persisted project is updated only on a real activation. Artifact generation and
			// a Litmus activation both skip the update, although the in-memory project still
			// carries the new endpoints and audit fields.
			if(isGenerateArtifacts == false) {
				if(icsProj.isIsLitmusActivate() == false)
				{
					ICSPersistenceManager persistenceManager = ICSPersistenceManagerFactory
							.getPersistenceManagerV2();
					persistenceManager.update(icsProj, userName, false, true);
				}
			}
		} catch (Exception exception) {
			// Runs for an owned session and a caller's session alike. If the discard itself
			// throws, the session name and start time are recorded as failed instead of replacing
			// the original exception; for a caller's session the recorded start time is 0.
			if (icsConectionManagerFacade != null) {
				try {
					icsConectionManagerFacade.discardSession();
				} catch (Throwable t) {
					//Exception caught while discarding the session while rolling back, adding to the failed sessions list of OSB
					icsConectionManagerFacade.addFailedSession(userSessionName, sessionStartTime);
					Diag.ABSTRACTION_API.severe("Discard OSB session failed while generating the OSB artifacts, added failed session to OSB list:" + t,new Object[]{});
				}
			}
			// an internal OMS execution failure is rethrown with its own message key
			if (exception.getMessage() != null
					&& exception
							.getMessage()
							.equalsIgnoreCase(
									ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"))) {
				throw new ICSAbstractionException(
						ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
						exception,
						AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED
								.toString());
				
			}

			/**
			 * Catching the exceptions because when the activation fails, we should delete the Queues/topics which have been already created.
			 */
			try {
				// Cleanup applies only to push-async sources. A messaging-service source removes
				// the publisher's pubsub entry (bpel) or its JMS topic, a messaging-service target
				// removes this project's JMS topic, and any other push-async flow on JMS removes
				// its own queue.
				if (sourcePattern != null
						&& sourcePattern.equalsIgnoreCase(PUSH_ASYNC)) {
					if (icsFlowDef != null) {
						ICSFlowApplicationType targetApp = icsFlowDef
								.getICSAppType().get("target");
						ICSFlowApplicationType sourceApp = icsFlowDef
								.getICSAppType().get("source");
						if ((sourceApp != null)
								&& (sourceApp.getIcsAdapterType().getCode()
										.equalsIgnoreCase("ICS_Messaging_Service"))) {
							// Here we are taking the internal messaging system
							// of the activating integration
							String internalMessagingSystem = ICSUtils
									.calculateInternalMessagingSystem(icsFlowDef);
							// For a non-bpel system, the publisher project's code and major
							// version come from the source adapter's endpoint properties; when a
							// name repeats, the last matching property wins.
							if (internalMessagingSystem
									.equalsIgnoreCase("bpel")) {
								ICSAsyncDBUtils.deletePUBSUBTargetURL(
										icsFlowDef.getProjectCode(),
										icsFlowDef.getProjectVersion());
							} else {
							String mep03TopicName = null;
							String mep03Code = null;
							String mep03Version = null;
							List<ICSFlowProperty> mep03CodeVersion = sourceApp
									.getIcsAdapterType()
									.getIcsEndPointProperty();
							for (ICSFlowProperty property : mep03CodeVersion) {
								if (property
										.getName()
										.equalsIgnoreCase(
												"adapter:PublisherProjectCode")) {
									mep03Code = property.getValue();
								}
								if (property
										.getName()
										.equalsIgnoreCase(
												"adapter:PublisherProjectMajorVersion")) {
									mep03Version = property.getValue();
								}
							}
							String mep03UniqueId = null;
								// The publisher project is read by its code and raw version, and
								// only then is the version cut to its major part for the topic
								// name.
								ICSProject icsRes = (ICSProject) ICSPersistenceManagerFactory
										.getPersistenceManagerV2().read(
												mep03Code, mep03Version,
												"ICSUser");
								mep03Version = ICSUtils
										.getMajorVersion(mep03Version);
								if (icsRes != null
										&& icsRes instanceof ICSProject) {
									mep03UniqueId = icsRes.getUniqueID();
								}

								ICSJMSTopicCreatorImpl topicCreatorImpl = ICSJMSTopicCreatorImpl
										.getInstance();
								int durableConnections = 0;
								// Example: publisher code "ABC" and major version "01" give
								// "icsJMSTopicABC01". The topic is deleted only when it has no
								// durable subscriptions, so other subscribers keep it, and a
								// missing topic only logs a warning.
								mep03TopicName = "icsJMSTopic" + mep03Code+mep03Version;
							if (topicCreatorImpl
									.checkTopicExists(mep03TopicName)) {
								durableConnections = topicCreatorImpl
										.checkDurableSubscription(mep03TopicName);
								if (durableConnections == 0) {
									topicCreatorImpl.deleteTopic(mep03TopicName);
								}
							}
							else {
								Diag.ABSTRACTION_API.warning(
										AbstractionAPIMessageKeys.OMS_TOPIC_ALREADY_DELETED,
										new Object[] { mep03TopicName });
							}
						}
						} else if ((targetApp != null)
								&& (targetApp.getIcsAdapterType().getCode()
										.equalsIgnoreCase("ICS_Messaging_Service"))) {
							// Here we are taking the internal messaging system
							// of the activating integration
							String internalMessagingSystem = ICSUtils
									.calculateInternalMessagingSystem(icsFlowDef);
							if (internalMessagingSystem
									.equalsIgnoreCase("jms")) {
								ICSJMSTopicCreatorImpl topicCreatorImpl = ICSJMSTopicCreatorImpl.getInstance();
								int durableConnections = 0;
								// This project's own topic name combines the flow's project code
								// with the major part of the project version, the same name
								// postDeleteCleanup builds for JMS.
								String topicName = "icsJMSTopic" + icsFlowDef.getProjectCode() +ICSUtils.getMajorVersion(icsProj.getVersion());
								if (topicCreatorImpl.checkTopicExists(topicName)) {
									durableConnections = topicCreatorImpl.checkDurableSubscription(topicName);
									if (durableConnections == 0) {
										topicCreatorImpl.deleteTopic(topicName);
									}
								}
								else {
									Diag.ABSTRACTION_API.warning(
											AbstractionAPIMessageKeys.OMS_TOPIC_ALREADY_DELETED,
											new Object[] { topicName });
								}
							}
						} else {
							String internalMessagingSystem = ICSUtils
									.calculateInternalMessagingSystem(icsFlowDef);
							if (internalMessagingSystem
									.equalsIgnoreCase("jms")) {
								ICSJMSQueueCreatorImpl jmsImpl = ICSJMSQueueCreatorImpl.getInstance();
									// The queue name joins the prefix with the flow's project code
									// and major version; for systems other than jms, nothing is
									// deleted in this branch.
									String omsQueueName = "icsJMSQueue" + icsFlowDef.getProjectCode()+icsFlowDef.getMajorVersion();
									jmsImpl.deleteQueue(omsQueueName);
							}
	
						}
					}
				}
			}
			catch (Exception f) {
				// Any failure during cleanup is only logged, so the caller receives the original
				// activation exception, wrapped below.
				Diag.ABSTRACTION_API.severe("Exception caught while deleting a Queue/Topic after failed Activation ", new Object[] {f});
			}
			throw new ICSAbstractionException(exception);
		} finally
		{
			// cleaning resources
			CallContext.leaveSession();
		}

		// Reached only on success, since every failure path above throws.
		Diag.ABSTRACTION_API.info(
				AbstractionAPIMessageKeys.END_OF_METHOD,
				new Object[] { "ICSOSBMSPH:createProject", projectName,
						icsProj.getVersion(),
						ICSUtils.getCurrentTimeStamp() });
		return deployedData;
	}

	/**
	 * Synchronizes on this handler instance, so activations through one handler never overlap;
	 * calls on different handler instances are not ordered by it.
	 */
	protected void ICSActivateSession(
			ICSCommonFacade icsConectionManagerFacade)
			throws ICSAbstractionException {
		synchronized (this) {
			icsConectionManagerFacade.activateSession();
		}
	}

	@Override
	public void deleteProject(String projectName, String userName,
			ICSProject icsProj) throws ICSAbstractionException {
		try {
			// The messaging system is determined before the external deactivation and reused by
			// the cleanup; this overload passes false for unregistering subscriptions.
			String jmsOrOms = ICSUtils.checkJmsOrOmsForActivatedProject(icsProj);
			ICSOperationManagerHelper omHelper = new ICSOperationManagerHelper();
			omHelper.deActivateProjectInExternalCompute(projectName
					,icsProj.getVersion(), false);
			//delete other resources as well here.
			postDeleteCleanup(projectName, userName, icsProj, jmsOrOms);
		} catch (ICSAbstractionException e) {
            throw e;
        }
	}

	/**
	 * Three independent checks run in order: a queue for a plain push-async flow, this project's
	 * topic when the target is the messaging service, and the publisher's topic or pubsub entry
	 * when the source is the messaging service. Only ICSAbstractionException is caught and logged;
	 * other exceptions propagate to the delete caller.
	 */
	private void postDeleteCleanup(String projectName, String userName,
			ICSProject icsProj,String jmsOrOms) throws ICSAbstractionException {
        try {
			ICSFlowDef icsFlowDef = new ICSFlowDef(icsProj, icsProj.getResourceMap(),projectName);
			
			ICSFlowApplicationType sourceAppType = icsFlowDef
					.getICSAppType().get("source");
			ICSFlowApplicationType targetApp = icsFlowDef
					.getICSAppType().get("target");

			// A model type of "freeform", in any case, marks an orchestration, and an
			// orchestration never gets the queue deletion below.
			boolean isOrchestration = icsFlowDef.getModelType() != null
					&& icsFlowDef.getModelType().equalsIgnoreCase("freeform");

			/*
			 * A push-async integration that is not an orchestration and does not
			 * use the messaging service on either side owns a queue; delete it.
			 */
			if (!isOrchestration && sourceAppType != null
					&& PUSH_ASYNC.equalsIgnoreCase(sourceAppType.getMep())
					&& (targetApp == null
							|| !targetApp.getIcsAdapterType().getCode()
									.equalsIgnoreCase("ICS_Messaging_Service"))
					&& !sourceAppType.getIcsAdapterType().getCode()
							.equalsIgnoreCase("ICS_Messaging_Service")) {
				String omsQueueName = null;
				// The queue name depends on the system: JMS uses code plus major version, and OMS
				// also appends the project unique ID. Example: code "ABC", major "01" and unique
				// ID "U1" give "icsOMSQueueABC01U1". A null or other value here deletes nothing.
				if ("jms".equalsIgnoreCase(jmsOrOms)) {
					ICSJMSQueueCreatorImpl jmsImpl = ICSJMSQueueCreatorImpl.getInstance();
					omsQueueName = "icsJMSQueue" + icsFlowDef.getProjectCode() + icsFlowDef.getMajorVersion();
					jmsImpl.deleteQueue(omsQueueName);
				} else if ("oms".equalsIgnoreCase(jmsOrOms)) {
					ICSOMSQueueCreatorImpl queueCreation = ICSOMSQueueCreatorImpl.getInstance();
					omsQueueName = "icsOMSQueue" + icsProj.getCode() + ICSUtils.getMajorVersion(icsProj.getVersion()) + icsProj.getUniqueID();
					queueCreation.deleteQueue(omsQueueName);
				}
			}

			/*
			 * A target on the messaging service publishes to a topic of this
			 * integration; delete it when no durable subscriptions remain.
			 */
			if (targetApp != null
					&& targetApp.getIcsAdapterType().getCode()
							.equalsIgnoreCase("ICS_Messaging_Service")) {
				// Unlike the check above, jmsOrOms is dereferenced directly from here on, so it
				// must be non-null whenever the target or the source uses the messaging service.
				if (jmsOrOms.equalsIgnoreCase("JMS")) {
					ICSJMSTopicCreatorImpl topicCreatorImpl = ICSJMSTopicCreatorImpl.getInstance();
					String topicName = "icsJMSTopic"
							+ icsFlowDef.getProjectCode() + ICSUtils.getMajorVersion(icsProj.getVersion());
					if (topicCreatorImpl.checkTopicExists(topicName)) {
						int durableConnections = 0;
						durableConnections = topicCreatorImpl.checkDurableSubscription(topicName);
						if (durableConnections == 0) {
							topicCreatorImpl.deleteTopic(topicName);
						}
					}
					else {
						Diag.ABSTRACTION_API.warning(
								AbstractionAPIMessageKeys.OMS_TOPIC_ALREADY_DELETED,
								new Object[] { topicName });
					}
				} else if (jmsOrOms.equalsIgnoreCase("OMS")) {
					// The OMS topic name adds the flow's unique ID to the code and major version;
					// as with JMS, the topic is kept while any durable subscription remains.
					ICSOMSTopicCreatorImpl topicCreation = new ICSOMSTopicCreatorImpl(icsFlowDef);
					String topicName = "icsOMSTopic"
							+ icsFlowDef.getProjectCode() + ICSUtils.getMajorVersion(icsProj.getVersion())
							+ icsFlowDef.getUniqueID();
					if (topicCreation.checkTopicExists(topicName)) {
						int durableConnections = 0;
						durableConnections = topicCreation
								.checkDurableSubscription(topicName);
						if (durableConnections == 0) {
							topicCreation.deleteTopic(topicName);
						}
					}
					else {
						Diag.ABSTRACTION_API.warning(
								AbstractionAPIMessageKeys.OMS_TOPIC_ALREADY_DELETED,
								new Object[] { topicName });
					}
				}
			}
			
			// The source is looked up again under a new name; it is the same "source" entry as
			// sourceAppType.
			ICSFlowApplicationType appTypeSource = icsFlowDef
					.getICSAppType().get("source");
			if (null != appTypeSource
					&& appTypeSource
							.getIcsAdapterType()
							.getCode()
							.equalsIgnoreCase("ICS_Messaging_Service")) {
				
				String mep03TopicName = null;
				String mep03Code = null;
				String mep03Version = null;
				List<ICSFlowProperty> mep03CodeVersion = appTypeSource
						.getIcsAdapterType().getIcsEndPointProperty();
				for (ICSFlowProperty property : mep03CodeVersion) {
					if (property
							.getName()
							.equalsIgnoreCase(
									"adapter:PublisherProjectCode")) {
						mep03Code = property.getValue();
					}
					if (property
							.getName()
							.equalsIgnoreCase(
									"adapter:PublisherProjectMajorVersion")) {
						mep03Version = property.getValue();
					}
				}
				String mep03UniqueId = null;
					// The publisher's unique ID is needed only for the OMS topic name; a null read
					// leaves the ID null.
					ICSProject icsRes = (ICSProject) ICSPersistenceManagerFactory
							.getPersistenceManagerV2().read(mep03Code,
									mep03Version, "ICSUser");
					mep03Version = ICSUtils
							.getMajorVersion(mep03Version);
					if (icsRes != null && icsRes instanceof ICSProject) {
						mep03UniqueId = icsRes.getUniqueID();
					}
				/*
				 * Here we deleting the pubsub topic of that mep03
				 */
				if (jmsOrOms.equalsIgnoreCase("JMS")) {
					ICSJMSTopicCreatorImpl topicCreatorImpl = ICSJMSTopicCreatorImpl.getInstance();
					int durableConnections = 0;
					mep03TopicName = "icsJMSTopic" + mep03Code + mep03Version;
					if (topicCreatorImpl.checkTopicExists(mep03TopicName)) {
						durableConnections = topicCreatorImpl.checkDurableSubscription(mep03TopicName);
						if (durableConnections == 0) {
							topicCreatorImpl.deleteTopic(mep03TopicName);
						}
					}
					else {
						Diag.ABSTRACTION_API.warning(
								AbstractionAPIMessageKeys.OMS_TOPIC_ALREADY_DELETED,
								new Object[] { mep03TopicName });
					}
				} else if (jmsOrOms.equalsIgnoreCase("OMS")) {
					ICSOMSTopicCreatorImpl topicCreation = new ICSOMSTopicCreatorImpl(
							icsFlowDef);
					mep03TopicName = "icsOMSTopic" + mep03Code
							+ mep03Version + mep03UniqueId;
					if (topicCreation.checkTopicExists(mep03TopicName)) {
						int durableConnections = topicCreation
								.checkDurableSubscription(mep03TopicName);
						if (durableConnections == 0) {
							topicCreation.deleteTopic(mep03TopicName);
						}
					}
					else {
						Diag.ABSTRACTION_API.warning(
								AbstractionAPIMessageKeys.OMS_TOPIC_ALREADY_DELETED,
								new Object[] { mep03TopicName });
					}
				} else if (jmsOrOms.equalsIgnoreCase("bpel")) {
					// A bpel system deletes the pubsub target URL keyed by this project's code and
					// full version, not by the publisher's.
					ICSAsyncDBUtils.deletePUBSUBTargetURL(
							icsFlowDef.getProjectCode(),
							icsFlowDef.getProjectVersion());
				}
			}
		} catch (ICSAbstractionException icsae) {
			Diag.ABSTRACTION_API
					.severe("Some exception occured while doing the postCleanUp after project deactivation.",
							new Object[] { icsae });
		}
	}


	@Override
	public boolean projectExists(String projectCode, String projectVersion) throws ICSAbstractionException {
		ICSOperationManagerHelper omHelper = new ICSOperationManagerHelper();
		// Existence means activated, as reported by the operation manager helper for the given
		// code and version.
		boolean exists = omHelper.isIntegrationActivated(projectCode, projectVersion);
		return exists;
	}
	public static BusinessServiceEntryDocument getBStemplate(
			ICSFlowDef flowDef, String bsTemplateName)
			throws ICSAbstractionException {

		BusinessServiceEntryDocument bsDoc = null;
		// flowDef is not used; the template is loaded by the given name alone.
		bsDoc = ICSTemplateReader.getBusinessServiceTemplate(bsTemplateName);
		
		
		return bsDoc;
	}

	public static BusinessServiceEntryDocument getBStemplate(ICSFlowDef flowDef,
			Boolean secured, String bsTemplateName)
			throws ICSAbstractionException {

		String bsXmlFile = null;
		BusinessServiceEntryDocument bsDoc = null;

		// Only a "soap" name (in any case) with secured true switches to the secured template,
		// e.g. "soap" becomes "soap_Secured". secured is unboxed there, so it must be non-null
		// when the name is soap; other names ignore it.
		if (bsTemplateName.equalsIgnoreCase("soap") && secured) {
			bsXmlFile = bsTemplateName + "_Secured";
		} else {
			bsXmlFile = bsTemplateName;
		}
		bsDoc = ICSTemplateReader.getBusinessServiceTemplate(bsXmlFile);
		return bsDoc;
	}
	
	
	public static PipelineEntryDocument getPipeLinetemplate(ICSFlowDef flowDef,
			String pipeTemplateName) throws ICSAbstractionException {
		
		PipelineEntryDocument pipeDoc = null;
		// Loads the pipeline template by name alone; flowDef is not consulted.
		pipeDoc = ICSTemplateReader.getPipelineServiceTemplate(pipeTemplateName)
		;
		return pipeDoc;
	}
	
	

	public static ProxyServiceEntryDocument getPStemplate(ICSFlowDef flowDef,
			String proxyTemplateName) throws ICSAbstractionException {

		ProxyServiceEntryDocument psDoc = null;

		boolean isDBAdapter = false;

		ICSFlowApplicationType appTypeSource = flowDef
				.getICSAppType().get("source");

		/*
		 * Here following condition is checked, because DBAdapter is supposed to
		 * have transport as JCA.
		 */
		isDBAdapter =  ICSUtils.checkDBAdapter(appTypeSource);

		// A "jca" request for a source that checkDBAdapter reports as a DB adapter is redirected
		// to the "db" template; every other request loads the named template unchanged.
		if (proxyTemplateName.equalsIgnoreCase("jca") && isDBAdapter) {
			proxyTemplateName = "db";
		}

		psDoc = ICSTemplateReader.getProxyServiceTemplate(proxyTemplateName);

		return psDoc;
	}
	
	/**
	 * Uses a facade fetched fresh from the factory rather than the session createProject opens
	 * later, and creates the proxy server only when isProxyExist reports none. A creation failure
	 * is logged and rethrown with the CREATE_PROXYSERVER_FAILED key; the success message is logged
	 * even when nothing had to be created.
	 */
	private void loadProxy() throws ICSAbstractionException {
		Diag.ABSTRACTION_API.info(
				AbstractionAPIMessageKeys.CREATIN_PROXYSERVER_TRIGGERED,
				new Object[] {});
		ICSCommonFacade icsConectionManagerFacade = ICSFacadeFactory
				.getConnectionManager();
		ICSProjectProxyServerImpl proxy = new ICSProjectProxyServerImpl();
		try {
			if (!proxy.isProxyExist()) {
				proxy.create(null, null, icsConectionManagerFacade);
			}
		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.CREATE_PROXYSERVER_FAILED,
					new Object[] {});
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CREATE_PROXYSERVER_FAILED"), e,AbstractionAPIMessageKeys.CREATE_PROXYSERVER_FAILED.toString());
		}

		Diag.ABSTRACTION_API.info(
				AbstractionAPIMessageKeys.CREATED_PROXYSERVER,
				new Object[] {});
	}

	/**
	 * Owns one session for the whole replacement. The existing project is deleted, rebuilt through
	 * createProject inside the same session, and then activated, so the delete and the rebuild are
	 * activated together.
	 */
	public ICSDeployedProjectsData reActivateProject(ICSProject oldProj,
			ICSProject icsProj, String projectName, String userName)
			throws ICSAbstractionException {

		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.FLOWEXECUTION_OSB,
				new Object[] {});
		ICSDeployedProjectsData deployedData = null;
		ICSCommonFacade icsConectionManagerFacade = null;
		ICSFlowDef icsFlowDef = null;
		String sourcePattern = null;
		String userSessionName = null;

		try {
			userSessionName = UUID.randomUUID().toString();
			CallContext.enterSession(userSessionName);
			icsConectionManagerFacade = ICSFacadeFactory.getConnectionManager();
			if (icsConectionManagerFacade == null) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.UNABLE_TO_RETRIVE_CONFIG_SERVICE,
						new Object[] {});
				throw new ICSAbstractionException(
						ICSUtils.getICSResourceMessage("UNABLE_TO_RETRIVE_CONFIG_SERVICE"),
						AbstractionAPIMessageKeys.UNABLE_TO_RETRIVE_CONFIG_SERVICE
								.toString());
			}
			icsConectionManagerFacade.setIcsSessionName(userSessionName);
			icsConectionManagerFacade.createSession();
			icsConectionManagerFacade.deleteProject(projectName);
			deployedData = createProject(icsProj, projectName, userName, icsConectionManagerFacade,false);
			// Runs only after createProject returns; createProject leaves the session open because
			// it was given this facade.
			ICSActivateSession(icsConectionManagerFacade);
			// the session is activated; clear the reference so that the
			// finally block does not discard it
			icsConectionManagerFacade = null;
		} catch (ICSAbstractionException abstractionException) {

			if (icsFlowDef != null) {
				Diag.ABSTRACTION_API.info(
						AbstractionAPIMessageKeys.SESSION_DISCARDED,
						new Object[] { icsFlowDef.getFlowDefName() + ": "
								+ userSessionName });
			}
			throw abstractionException;
		} catch (Exception exception) {
			// Non-ICS exceptions are wrapped, and ICS ones pass through unchanged; in both cases
			// the finally block discards the session the facade still refers to.
			throw new ICSAbstractionException(exception);
		} finally {
			try {
				// If createProject failed, it already discarded this session in its own catch, so
				// the discard runs a second time here; any exception from it is only logged as a
				// warning.
				if (icsConectionManagerFacade != null) {
					icsConectionManagerFacade.discardSession();
				}
			} catch (Exception exception) {
				Diag.ABSTRACTION_API.warning(
						"exception occurred while gettin the connection ",
						new Object[] { exception });
			}
			// cleanning resources
			CallContext.leaveSession();
		}
		return deployedData;
	}
	
	
	
	@Override
	public void deleteProject(String projectName, String userName,
			ICSProject icsProj, boolean unregisterSubcription) throws ICSAbstractionException {
		 try {
	           // Same sequence as the three-argument delete, except that the caller decides
	           // whether deactivation unregisters subscriptions.
	           String jmsOrOms = ICSUtils.checkJmsOrOmsForActivatedProject(icsProj);
	           ICSOperationManagerHelper omHelper = new ICSOperationManagerHelper();
	           omHelper.deActivateProjectInExternalCompute(projectName,icsProj.getVersion(), unregisterSubcription);
	           //delete other resources as well here.
	           postDeleteCleanup(projectName, userName, icsProj, jmsOrOms);
		 } catch (ICSAbstractionException e) {
			 throw e;
		 }

	}
	
	/**
	 * Waits one second and tries once more; an InterruptedException from the sleep or any failure
	 * of the second attempt is wrapped in ICSAbstractionException.
	 */
	private void retryProjectCreation(ICSCommonFacade icsConectionManagerFacade, ICSFlowDef icsFlowDef, String projDescription) throws ICSAbstractionException {
		Diag.ABSTRACTION_API.warning("Encountered transaction exception during creation of project - OSB jar generation, ignoring and retrying ", new Object[] {});
		try {
			Thread.sleep(1000);
			icsConectionManagerFacade.createProjectForGeneration(icsFlowDef.getFlowDefName(), projDescription);
		} catch (Exception e) {
			throw new ICSAbstractionException(e);
		} 
	}

	/**
	 * The same single retry for the Resources folder, using the same name and description as the
	 * first attempt.
	 */
	private void retryCreateResourceFolder(ICSCommonFacade icsConectionManagerFacade) throws ICSAbstractionException {
		Diag.ABSTRACTION_API.warning("Encountered transaction exception during creation of resources folder - OSB jar generation, ignoring and retrying ", new Object[] {});
		try {
			Thread.sleep(1000);
			icsConectionManagerFacade.createFolder("Resources",
					"Reource Folder creation");
		} catch (Exception e) {
			throw new ICSAbstractionException(e);
		} 
	}
}
