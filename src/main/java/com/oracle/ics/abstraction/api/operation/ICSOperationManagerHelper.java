/*
 * Drives the activation lifecycle of integrations against a runtime reached either in-process
 * through an ActivationManager or over REST through ICSRestActivationHelper. Most methods are
 * polling loops: they query a status every 3 seconds for up to 9 minutes, stop on a success code
 * and throw ICSAbstractionException on a failure code. Activation timeouts are also categorized
 * and written to the database through ICSCategorizationUtil. Where a method builds the runtime
 * name itself, it joins the code to its major version with an underscore, while database updates
 * through ICSJDBCHelperUtils use the bare code. Other methods guard and cancel in-progress
 * activations by persisted state and start timestamp, copy activation parameters into projects,
 * and hand deployments to a background REEngine task; the only shared state is a static date
 * format.
 */
package com.oracle.ics.abstraction.api.operation;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResource.PersistedState;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.activation.ICSRestActivationHelper;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationOperationManager;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.activation.ActivationManager;
import com.oracle.ics.activation.ActivationStatus;
import com.oracle.ics.activation.ActivationStatusCode;
import com.oracle.ics.activation.exception.BadRequestException;
import com.oracle.ics.activation.exception.IllegalProjectStateException;
import com.oracle.ics.activation.exception.InternalServerProcessingException;
import com.oracle.ics.activation.util.LocalActivationHelper;
import com.sun.jersey.api.client.ClientResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlNCNameImpl;
import org.apache.xmlbeans.impl.values.XmlStringImpl;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * This is ICSOperationManagerHelper class which handles activation for local and external compute.
 */
public class ICSOperationManagerHelper {
    /**
     * Polling budget in milliseconds of accumulated sleep: 540000 ms is 9 minutes, which matches
     * the timeout text written to the database; calls to the runtime are not counted.
     */
    private static final int POLLING_TIMEOUT = 540000;
    /**
     * Pause between polls. With the 540000 ms budget a loop makes at most 540000 / 3000 = 180
     * status queries before it gives up.
     */
    private static final int POLL_SLEEP_TIME = 3000;
    /**
     * Minutes that must pass after an activation starts before cancelActivation accepts an abort.
     * It is compared against whole elapsed minutes, not seconds.
     */
    private static final int ABORT_ACTIVATION_TIMEIN = 15;
    /**
     * SimpleDateFormat is not thread-safe and this single instance is shared by all callers, so
     * every parse below holds a lock on it.
     */
    private static final SimpleDateFormat ICS_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Waits for the in-process runtime to report ACTIVATED for projectName. projectName is what
     * the runtime is queried with, while projectCode keys the database rows written on failure or
     * timeout. InterruptedException from the sleep is not caught here and propagates to the
     * caller.
     */
    public void pollActivationAPIForStatus(String projectVersion, String projectName,
                                           ActivationManager activationManager, String uniqueId, String projectCode)
            throws Exception {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD,
                "ICSOMH:pollActivationAPIForStatus", projectName, projectVersion,
                ICSUtils.getCurrentTimeStamp());
        boolean done = false;
        int counter = 0;
        // done stops the loop on success; the counter stops it after 180 sleeps. An exception is
        // the only other way out.
        while (!done && counter < POLLING_TIMEOUT) {
            ActivationStatus activationStatus = null;
            // A non-null uniqueId selects the status of that particular activation run; otherwise
            // the runtime is asked for the status by name and version alone.
            if(null != uniqueId){
                activationStatus =
                    activationManager.getStatus(projectName, projectVersion, uniqueId);
            }else{
                activationStatus =
                    activationManager.getStatus(projectName, projectVersion);
            }
            if (activationStatus.getStatusCode() == ActivationStatusCode.ACTIVATED) {
                Diag.ABSTRACTION_API.info("Integration flow has been activated -",
                        new Object[] { projectName, projectVersion });

                done = true;
                // continue skips the sleep, so the loop condition sees done at once and exits
                // without another 3 second wait.
                continue;
            } else if (activationStatus.getStatusCode() ==
                    ActivationStatusCode.ACTIVATION_FAILED) {
                Diag.ABSTRACTION_API.severe("Activation failed in phase-1:"+projectCode
                                            +" Stack Trace:"+ activationStatus.getStackTrace());
                // Failure details are persisted first, so the database already holds
                // FAILEDACTIVATION and the categorized error when the exception reaches the
                // caller.
                String formattedError =
                    persistActivationFailureDetailsToDB(projectCode, projectVersion,
                                                        activationStatus);
                throw new ICSAbstractionException(formattedError);
            }
            // Any status other than ACTIVATED or ACTIVATION_FAILED, such as pending, falls through
            // to this sleep.
            Thread.sleep(POLL_SLEEP_TIME);
            counter += POLL_SLEEP_TIME;
        }
        // Reached only when all 180 polls passed without ACTIVATED. The categorized timeout error
        // is persisted and its formatted text becomes the exception message.
        if (!done) {
            String error =
                ICSCategorizationUtil.categorizeActivationErrorAndPersistToDB(projectVersion,
                                                                              projectCode,
                                                                              "Invoked activation service for activation. "+
                                                                              "Activation service didn't respond with the generation status even after polling for 9 mins. "+
                                                                              "Hence updated activation status as FAILED because of timeout",
                                                                              "Invoked activation service for activation. "+
                                                                              "Activation service didn't respond with the generation status even after polling for 9 mins. "+
                                                                              "Hence updated activation status as FAILED because of timeout");
            throw new ICSAbstractionException(error);
        }
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD,
                "ICSOMH:pollActivationAPIForStatus", projectName, projectVersion,
                ICSUtils.getCurrentTimeStamp());
    }

    /**
     * Waits for the in-process runtime to report DEPLOYED for the integration. The caller passes
     * the bare code, and this method builds the runtime name from it. Whenever the method returns,
     * it returns the empty string; DEPLOYMENT_FAILED is reported by throwing with the runtime's
     * failure message.
     */
    public String pollDeploymentAPIForStatus(String projectCode, String version) throws Exception {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD,
                "ICSOMH:pollDeploymentAPIForStatus", projectCode, version,
                ICSUtils.getCurrentTimeStamp());
        boolean done = false;
        int counter = 0;
        String deploymentError = "";
        // The bare code is kept for the database lookup, because the next line replaces
        // projectCode with the runtime name, code plus underscore plus major version.
        String codeWOVersion = projectCode;
        projectCode = projectCode+"_"+ICSUtils.getMajorVersion(version);
        ActivationManager activationManager = LocalActivationHelper.getActivationManager();
        // The unique id is looked up under the bare code and the ICS_ProjectV2 resource type. When
        // none is found it is null and the loop uses the name-and-version overload.
        String activationUniqueId = ICSJDBCHelperUtils.getActivationUniqueId(codeWOVersion, version, ResourceTypes.ICS_ProjectV2.toString());
        
        // Only DEPLOYED sets done. The counter reaching 540000 also ends the loop, and that path
        // throws nothing.
        while (!done && counter < POLLING_TIMEOUT) {
            ActivationStatus deploymentStatus = null ;
            if(null != activationUniqueId){
                deploymentStatus =
                    activationManager.getDeploymentStatus(projectCode, version, activationUniqueId);
            }else{
                deploymentStatus =
                    activationManager.getDeploymentStatus(projectCode, version);
            }
            if (deploymentStatus.getStatusCode() == ActivationStatusCode.DEPLOYED) {
                Diag.ABSTRACTION_API.info("pollDeploymentAPIForStatus : Integration flow has been activated from REST API -" +projectCode+
                                          version);
                done = true;
            } else {
                if (deploymentStatus.getStatusCode() ==
                        ActivationStatusCode.DEPLOYMENT_FAILED) {
                    throw new ICSAbstractionException(deploymentStatus.getFailureMessage());
                }
                // An interrupted sleep is logged and polling continues; the counter still
                // advances, so an interruption does not stretch the 9 minute budget.
                try {
                    Thread.sleep(POLL_SLEEP_TIME);
                } catch (InterruptedException e) {
                    Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                        e.getMessage());
                }
                counter += POLL_SLEEP_TIME;
            }
        }

        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD,
                "ICSOMH:pollDeploymentAPIForStatus",
                projectCode, version,
                ICSUtils.getCurrentTimeStamp());
        return deploymentError;
    }

    /**
     * Polls the REST deployment status endpoint until the body reports DEPLOYED. Any HTTP status
     * other than 200 aborts at once, DEPLOYMENT_FAILED throws with the failure message and stack
     * trace, and a timeout persists a categorized error under projectCode before throwing.
     */
    public void pollDeploymentRestServiceForStatus(String projectVersion, String projectName,
                                                   String projectCode) throws Exception {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD,
                "ICSOMH:pollDeploymentRestServiceForStatus", projectName, projectVersion,
                ICSUtils.getCurrentTimeStamp());
        boolean done = false;
        int counter = 0;
        while (!done && counter < POLLING_TIMEOUT) {

            // A new REST helper is built on each pass; no connection state is carried between
            // polls.
            ICSRestActivationHelper helper = new ICSRestActivationHelper();
            ClientResponse response = helper.getDeploymentStatus(projectName, projectVersion);
            // The response is closed before throwing. Reading getStatus afterwards still works,
            // because it only returns the status already received.
            if (response.getStatus() != 200) {
                response.close();
                throw new ICSAbstractionException("Failed in fetching the intergration status, error code : " +
                                                  response.getStatus());
            } else {
                // The body is read as JSON text and mapped with Jackson onto ActivationStatus, so
                // its field names must match that class.
                String statusResult = response.getEntity(String.class);
                ObjectMapper mapper = new ObjectMapper();
                ActivationStatus status =
                    mapper.readValue(statusResult, ActivationStatus.class);
                ActivationStatusCode code = status.getStatusCode();
                if (code == ActivationStatusCode.DEPLOYED) {
                    Diag.ABSTRACTION_API.info("integration flow has been DEPLOYED, HTTP code-",
                                              code);
                    done = true;
                    // Skips the sleep so the loop exits right after DEPLOYED is seen.
                    continue;
                } else if (code == ActivationStatusCode.DEPLOYMENT_FAILED) {
                    Diag.ABSTRACTION_API.severe("integration flow Deployment has been failed :" +
                                                projectName + "-" +
                                                status.getFailureMessage() + "\n" +
                                                status.getStackTrace());
                    throw new ICSAbstractionException(status.getFailureMessage() + "\n" +
                                                      status.getStackTrace());
                }
            }
            Thread.sleep(POLL_SLEEP_TIME);
            counter += POLL_SLEEP_TIME;
        }
        // This end-of-method log runs before the timeout check, so it is also written when the
        // method goes on to throw for a timeout.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD,
                "ICSOMH:pollDeploymentRestServiceForStatus",
                projectName, projectVersion,
                ICSUtils.getCurrentTimeStamp());
        if (!done) {
            String error =
                ICSCategorizationUtil.categorizeActivationErrorAndPersistToDB(projectVersion,
                                                                              projectCode,
                                                                              "Invoked activation service for activation. "+
                                                                              "Activation service didn't respond with the generation status even after polling for 9 mins. "+
                                                                              "Hence updated activation status as FAILED because of timeout",
                                                                              "Invoked activation service for activation. "+
                                                                              "Activation service didn't respond with the generation status even after polling for 9 mins. "+
                                                                              "Hence updated activation status as FAILED because of timeout");
            throw new ICSAbstractionException(error);
        }
    }

    /**
     * Waits for the in-process runtime to stop reporting the integration as deployed. Both
     * NOT_DEPLOYED and UNDEPLOYMENT_FAILED end the loop without an exception, so undeployment
     * failures are only logged. The method always returns the empty string.
     */
    public String pollUndeploymentAPIForStatus(String projectCode, String version) throws
                                                                                   Exception {
        boolean done = false;
        int counter = 0;
        String undeploymentError = "";
        // Builds the runtime name, code plus underscore plus major version. Callers therefore pass
        // the bare code.
        projectCode = projectCode+"_"+ICSUtils.getMajorVersion(version);
        ActivationManager activationManager = LocalActivationHelper.getActivationManager();
        while (!done && counter < POLLING_TIMEOUT) {
            ActivationStatus deploymentStatus =
                activationManager.getDeploymentStatus(projectCode, version);
            // There is no unique-id variant here; the status is always looked up by name and
            // version.
            if (deploymentStatus.getStatusCode() == ActivationStatusCode.NOT_DEPLOYED) {
                Diag.ABSTRACTION_API.info("pollUndeploymentAPIForStatus : Integration flow has been deactivated -",
                                          new Object[] { projectCode, version });
                done = true;
            } else if (deploymentStatus.getStatusCode() ==
                       ActivationStatusCode.UNDEPLOYMENT_FAILED) {
                Diag.ABSTRACTION_API.info("pollUndeploymentAPIForStatus : Integration flow has been deactivated, but undeployment has failures. -",
                                          new Object[] { projectCode, version });
                done = true;
            } else {
                try {
                    Thread.sleep(POLL_SLEEP_TIME);
                } catch (InterruptedException e) {
                    Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                        e.getMessage());
                }
                counter += POLL_SLEEP_TIME;
            }
        }

        return undeploymentError;
    }

    /**
     * Polls the REST activation status endpoint until it reports ACTIVATED. ACTIVATION_FAILED
     * throws, a non-200 response throws with its HTTP code, and a timeout persists a categorized
     * error under projectCode before throwing.
     */
    public void pollRestActivationServiceForStatus(String projectVersion,
                                                   String projectName,
                                                   String projectCode) throws Exception {
        boolean done = false;
        int counter = 0;
        while (!done && counter < POLLING_TIMEOUT) {
            ICSRestActivationHelper helper = new ICSRestActivationHelper();
            ClientResponse response = helper.getStatus(projectName, projectVersion);
            if (response.getStatus() != 200) {
                response.close();
                throw new ICSAbstractionException("Failed in fetching the intergration status, error code : " +
                                                  response.getStatus());
            } else {
                String statusResult = response.getEntity(String.class);
                ObjectMapper mapper = new ObjectMapper();
                ActivationStatus status =
                    mapper.readValue(statusResult, ActivationStatus.class);
                ActivationStatusCode code = status.getStatusCode();
                if (code == ActivationStatusCode.ACTIVATED) {
                    Diag.ABSTRACTION_API.info("integration flow has been activated, HTTP code-",
                                              code);
                    done = true;
                    continue;
                } else if (code == ActivationStatusCode.ACTIVATION_FAILED) {
                    // When the status carries a cause chain at least three levels deep, the
                    // third-level cause becomes the exception text as a full stack trace;
                    // otherwise the failure message and the runtime stack trace are joined with a
                    // blank line.
                    if (null != status.getCause() &&
                        null != status.getCause().getCause() &&
                        null != status.getCause().getCause().getCause()) {
                        Diag.ABSTRACTION_API.severe("integration Activation failed " +
                                                    projectName + "-" +
                                                    status.getCause().getCause().getCause());
                        throw new ICSAbstractionException(ICSCategorizationUtil.
                            getStackTrace(status.getCause().getCause().getCause()));
                    } else {
                        Diag.ABSTRACTION_API.severe("integration Activation failed " +
                                                    projectName + "-" +
                                                    status.getFailureMessage() + "\n \n" +
                                                    status.getStackTrace());
                        throw new ICSAbstractionException(status.getFailureMessage() +
                                                          "\n \n" +
                                                          status.getStackTrace());
                    }
                }
            }
            Thread.sleep(POLL_SLEEP_TIME);
            counter += POLL_SLEEP_TIME;
        }
        // Reached only after 180 polls without ACTIVATED; the timeout text is categorized and
        // persisted before it is thrown.
        if (!done) {
            String formattedError =
                ICSCategorizationUtil.categorizeActivationErrorAndPersistToDB(projectVersion,
                                                                              projectCode,
                                                                              "Invoked activation service for activation. "+
                                                                              "Activation service didn't respond with the generation status even after polling for 9 mins. "+
                                                                              "Hence updated activation status as FAILED because of timeout",
                                                                              "Invoked activation service for activation. "+
                                                                              "Activation service didn't respond with the generation status even after polling for 9 mins. "+
                                                                              "Hence updated activation status as FAILED because of timeout");
            throw new ICSAbstractionException(formattedError);
        }
    }

    /**
     * Waits for the in-process runtime to report NOT_ACTIVATED. DEACTIVATION_FAILED throws with
     * the failure message and stack trace. Unlike the activation pollers, a timeout throws a fixed
     * message and writes nothing to the database.
     */
    public void pollDeActivationAPIForStatus(String projectVersion, String projectName,
                                             ActivationManager activationManager) throws
                                                                                  Exception {
        boolean done = false;
        int counter = 0;
        while (!done && counter < POLLING_TIMEOUT) {
            ActivationStatus activationStatus =
                activationManager.getStatus(projectName, projectVersion);
            if (activationStatus.getStatusCode() ==
                ActivationStatusCode.NOT_ACTIVATED) {
                Diag.ABSTRACTION_API.info("Integration flow has been de-activated -",
                                          new Object[] { projectName, projectVersion });
                done = true;
            } else if (activationStatus.getStatusCode() ==
                       ActivationStatusCode.DEACTIVATION_FAILED) {
                // The exception text is the failure message, then a newline, then the runtime
                // stack trace.
                throw new ICSAbstractionException(activationStatus.getFailureMessage() +
                                                  "\n" +
                                                  activationStatus.getStackTrace());
            } else {
                Thread.sleep(POLL_SLEEP_TIME);
                counter += POLL_SLEEP_TIME;
            }
        }
        // After 180 polls without NOT_ACTIVATED the integration is treated as still active and the
        // caller gets an exception.
        if (!done) {
            throw new ICSAbstractionException("Integration flow is not de-activated." +
                                              "Check the server log for possible un-deployment failures");
        }
    }

    /**
     * REST counterpart of pollDeActivationAPIForStatus. A non-200 response throws with its HTTP
     * code. Other responses are parsed as ActivationStatus JSON and checked for NOT_ACTIVATED or
     * DEACTIVATION_FAILED.
     */
    public void pollRestDeActivationServiceForStatus(String projectVersion,
                                                     String projectName) throws Exception {
        boolean done = false;
        int counter = 0;
        while (!done && counter < POLLING_TIMEOUT) {
            ICSRestActivationHelper helper = new ICSRestActivationHelper();
            ClientResponse response = helper.getStatus(projectName, projectVersion);
            if (response.getStatus() != 200) {
                response.close();
                throw new ICSAbstractionException("Failed in fetching the intergration status, error code : " +
                                                  response.getStatus());
            } else {
                String statusResult = response.getEntity(String.class);
                ObjectMapper mapper = new ObjectMapper();
                ActivationStatus status =
                    mapper.readValue(statusResult, ActivationStatus.class);
                ActivationStatusCode code = status.getStatusCode();
                // Setting done without sleeping lets the next loop test end polling at once.
                if (code == ActivationStatusCode.NOT_ACTIVATED) {
                    Diag.ABSTRACTION_API.info("integration flow has been de-activated, HTTP code-",
                                              code);
                    done = true;
                } else
                if (code == ActivationStatusCode.DEACTIVATION_FAILED) {
                    throw new ICSAbstractionException(status.getFailureMessage() + "\n" +
                                                      status.getStackTrace());
                } else {
                    // The sleep and the counter sit only in this branch, so an in-progress status
                    // is the only case that uses up the budget.
                    Thread.sleep(POLL_SLEEP_TIME);
                    counter += POLL_SLEEP_TIME;
                }
            }
        }
        if (!done) {
            throw new ICSAbstractionException("Integration flow is not de-activated.  " +
                                              "Check the server log for possible un-deployment failures.");
        }
    }

    /**
     * Restarts an integration in the in-process runtime: deactivate, block until NOT_ACTIVATED,
     * then activate again from the export bytes. It returns right after activate is called and
     * does not poll the new activation's status.
     */
    public void reActivateUsingActivationApiInMS(String projectVersion, String projectName,
                                                 byte[] export,
                                                 ActivationManager activationManager) throws
                                                                                      Exception {
        Diag.ABSTRACTION_API.trace("activation failed due to illegal state in runtime, calling Deactivate & Activate",
                                  new Object[] { projectName });
        // Deactivation must be fully done before activating again; the poll below blocks until
        // NOT_ACTIVATED or throws.
        activationManager.deactivate(projectName, projectVersion);
        pollDeActivationAPIForStatus(projectVersion, projectName, activationManager);
        InputStream inputStream = new ByteArrayInputStream(export);
        // The export array is wrapped in memory for the runtime to read. A null array would fail
        // in the ByteArrayInputStream constructor.
        activationManager.activate(projectName, projectVersion, inputStream);
    }

    /**
     * Deactivates an integration through REST when no in-process activation runtime is running,
     * and through the in-process ActivationManager otherwise. A 404 BadRequestException is
     * tolerated when the runtime no longer reports the integration as ACTIVATED. Every other
     * failure is wrapped in a new ICSAbstractionException.
     */
    public void deActivateProjectInExternalCompute(String projectCode, String projectVersion,
                                                   boolean unregisterSubcription) throws
                                                                                  ICSAbstractionException {
        try {
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD,
                    "deActivateProjectInExternalCompute",
                    projectCode, projectVersion,
                    ICSUtils.getCurrentTimeStamp());

            // The in-process runtime is preferred when it is running; the REST service is used
            // only when it is not.
            if (!LocalActivationHelper.isActivationRunning()) {
                ICSRestActivationHelper restHelper = new ICSRestActivationHelper();
                ClientResponse response =
                    restHelper.deactivate(projectCode, projectVersion);
                pollRestDeActivationServiceForStatus(projectVersion,
                                                     projectCode);
                // The deactivate response is logged only after polling ends. Its body is read at
                // that point, so a polling exception skips this log.
                Diag.ABSTRACTION_API.info("ICS rest project deactivation status ",
                                          new Object[] {
                                          response.getStatus(),
                                          response.getEntity(String.class)
                                          });
            } else {
                ActivationManager activationManager =
                    LocalActivationHelper.getActivationManager();
                // The three-argument deactivate is used only when unsubscribing is requested;
                // false uses the plain two-argument overload.
                if (unregisterSubcription) {
                    activationManager.deactivate(projectCode, projectVersion,
                                                 unregisterSubcription);
                } else {
                    activationManager.deactivate(projectCode, projectVersion);
                }
                // Waits first for NOT_ACTIVATED and then for undeployment. The undeployment poller
                // builds the code-plus-major-version name itself, so both receive the same bare
                // code.
                pollDeActivationAPIForStatus(projectVersion, projectCode,
                                             activationManager);
                pollUndeploymentAPIForStatus(projectCode, projectVersion);
            }
        } catch (BadRequestException e) {
            // On a 404 the integration may already be de-activated; fail only if the runtime still reports it as activated.
            if (e.getErrorCode() == 404) {
                if (isIntegrationActivated(projectCode, projectVersion)) {
                    Diag.ABSTRACTION_API.severe("Deactivation of the integration {0} {1} failed. Deployment exists in the runtime.", new Object[] { projectCode, projectVersion, e });
                    throw new ICSAbstractionException("De-activation failed. Please try again after some time.");
                }
                Diag.ABSTRACTION_API.severe("Integration {0} {1} is not in Activated state in runtime, when de-activation called.", new Object[] { projectCode, projectVersion, e });
            } else {
                // Any HTTP error code other than 404 is wrapped and rethrown unchanged in meaning.
                throw (new ICSAbstractionException(e));
            }
        } catch (Exception e) {
            // Exceptions from the pollers, including ICSAbstractionException, are wrapped once
            // more here, so callers see the original as the cause.
            throw (new ICSAbstractionException(e));
        }
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD,
                "deActivateProjectInExternalCompute",
                projectCode, projectVersion,
                ICSUtils.getCurrentTimeStamp());
    }

    /**
     * When publishing is enabled, runs an REEngine task on a background thread and returns without
     * waiting for it. The result is true whether or not anything was published, so it carries no
     * outcome.
     */
    public boolean publishToREEngine(boolean isPublishEnabled, String projectCode,
                                     String projectVersion, String userName) {
        if (isPublishEnabled) {
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD,
                    "PublisToREEngine",
                    projectCode, projectVersion,
                    ICSUtils.getCurrentTimeStamp());
            // The constant "A" is passed through to REEngine unchanged.
            REEngine reengine =
                new REEngine(projectCode, projectVersion, userName, "A");
            // Each publish gets its own single-thread executor, so publishes do not queue behind
            // one another.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            try {
                executor.submit(reengine);
            } finally {
                // shutdown lets the submitted task finish but rejects new ones, so the executor's
                // thread ends once the task completes. Nothing waits for it here.
                executor.shutdown();
            }
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD,
                    "PublisToREEngine",
                    projectCode, projectVersion,
                    ICSUtils.getCurrentTimeStamp());
        }
        return true;
    }

    /**
     * Copies the activation flags from actParam onto every ICSProject in the package. Resources of
     * other types are skipped, and a null package or project list leaves everything unchanged.
     */
    public void populateActivationParamsInProject(ICSPackage icsPackage,
                                                  ActivationParameters actParam) {
        if (null != icsPackage && null != icsPackage.getIcsProjects()) {
            List<ICSResource> icsResourcesList = icsPackage.getIcsProjects();
            for (ICSResource resource : icsResourcesList) {
                if (resource instanceof ICSProject) {
                    ICSProject project = (ICSProject)resource;
                    project.setTracingEnabled(actParam.isTracingEnabled());

                    project.setActivityStreamEnabled(actParam.isActivityStreamEnabled());
                    project.setIsLitmusActivate(actParam.isIsLitmusActivation());
                    project.setLitmusEnabled(actParam.isLitmusEnabled());
                    // For a litmus activation the project is given a derived code. For example,
                    // code ORDERS becomes ORDERS_ORCL_LTPB, and the same value is written into the
                    // projectCode element of the project XML so that code and content agree.
                    if (actParam.isIsLitmusActivation()) {
                        project.setCode(project.getCode() + "_ORCL_LTPB");
                        String content = project.getContent();
                        XmlObject prjXml = null;
                        try {
                            prjXml = XmlObject.Factory.parse(content);
                            // The XPath uses namespace wildcards, so the icsproject/projectCode
                            // element matches whatever namespace the content uses; only the first
                            // match is updated.
                            XmlObject xmlObjectchild =
                                prjXml.selectPath("/*:icsproject/*:projectCode")[0];
                            // XmlBeans may type the element as any-type, string or NCName. Each of
                            // these three is updated; any other type leaves the XML text
                            // unchanged.
                            if (xmlObjectchild instanceof XmlAnyTypeImpl) {
                                XmlAnyTypeImpl xmlAnyImpl =
                                    (XmlAnyTypeImpl)xmlObjectchild;
                                xmlAnyImpl.setStringValue(project.getCode());
                            } else if (xmlObjectchild instanceof XmlStringImpl) {
                                XmlStringImpl xmlStringImpl =
                                    (XmlStringImpl)xmlObjectchild;
                                xmlStringImpl.setStringValue(project.getCode());
                            } else if (xmlObjectchild instanceof XmlNCNameImpl) {
                                XmlNCNameImpl xmlStringImpl =
                                    (XmlNCNameImpl)xmlObjectchild;
                                xmlStringImpl.setStringValue(project.getCode());
                            }
                            // The content is re-serialized from the parsed tree even when no
                            // branch above matched.
                            project.setContent(prjXml.xmlText());
                        } catch (XmlException e) {
                            Diag.ABSTRACTION_API.severe("Exception while updating the integration code in content:" + project.getCode(), new Object[] { e });
                            // The code on the project was already changed by this point, so a
                            // parse failure leaves the project with the new code but its old
                            // content before the unchecked exception is raised.
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the in-process deployment status once, without polling. DEPLOYED marks the bare code
     * ACTIVATED and triggers a publish; DEPLOYMENT_FAILED stores a categorized error as
     * FAILEDACTIVATION. The result is null for any other status or when the database update
     * reports false.
     */
    private PersistedState checkForDeploymentStatusAndUpdateProjectInDB(String code,
                                                                       String version, String activationUniqueId) throws BadRequestException,
                                                                                                      InternalServerProcessingException{
        boolean isStatusUpdated = false;
        PersistedState updatedStatus = null;
        // The runtime name adds the major version, while the database calls below keep the bare
        // code.
        String projectCode = code + "_" + ICSUtils.getMajorVersion(version);
        ActivationManager activationManager =
            LocalActivationHelper.getActivationManager();
        ActivationStatus deploymentStatus = null;
        if(null != activationUniqueId){
            deploymentStatus =
                activationManager.getDeploymentStatus(projectCode,
                    version, activationUniqueId);
        }else{
            deploymentStatus =
                activationManager.getDeploymentStatus(projectCode, version);
        }
        if (deploymentStatus.getStatusCode() ==
                ActivationStatusCode.DEPLOYED) {
            Diag.ABSTRACTION_API.info("checkForDeploymentStatusAndUpdateProjectInDB : Integration flow has been Deployed  -" +
                                      projectCode +
                                      version);
            // The ACTIVATED row gets empty message and summary texts and no start timestamp.
            isStatusUpdated =
                    ICSJDBCHelperUtils.updatePersistedStateWithMessage(code, version,
                                                                       PersistedState.ACTIVATED,
                                                                       "",
                                                                       null,
                                                                       "");
            if (isStatusUpdated) {
                updatedStatus = PersistedState.ACTIVATED;
            }
            // The publish flag comes from REEngine, and the user name passed on is the fixed
            // string "weblogic".
            publishToREEngine(REEngine.getRecommendationEnginePublishFlag(),
                              code, version, "weblogic");
        } else if (deploymentStatus.getStatusCode() ==
                   ActivationStatusCode.DEPLOYMENT_FAILED) {
            // The categorized error is stored in full, and the short summary derived from it goes
            // in the last column.
            String error =
                ICSCategorizationUtil.getCategorizationError(version,
            projectCode,
                                                             deploymentStatus);
            String shortSummary =
                ICSCategorizationUtil.getActivationFailureShortSummary(error);
            isStatusUpdated =
                    ICSJDBCHelperUtils.updatePersistedStateWithMessage(code, version,
                                                                       PersistedState.FAILEDACTIVATION,
                                                                       error,
                                                                       null,
                                                                       shortSummary);
            if (isStatusUpdated) {
                updatedStatus = PersistedState.FAILEDACTIVATION;
            }
        }

        return updatedStatus;
    }
    /**
     * Runs the activation framework in post-activation mode with the fallback flag set, then
     * returns the persisted state that the context records. Any exception is logged and turned
     * into a null result, so callers cannot tell a failure from an unchanged state.
     */
    public PersistedState checkForDeploymentStatusAndUpdateProjectInDB(ICSProject icsProject) {
        PersistedState updatedStatus = null;
        try{
            ICSActivationResourceContext integrationContext =
                new ICSActivationResourceContext(icsProject);
            integrationContext.setPostActivation(true);
            integrationContext.setFallBackFlag(true);
            ICSActivationOperationManager.activate(integrationContext);
            updatedStatus = integrationContext.getUpdatedStatus();
        }catch(Exception ex){
            Diag.ABSTRACTION_API.severe("Exception while checkForDeploymentStatusAndUpdateProjectInDB -", new Object[] { ex });
        }
        return updatedStatus;
    }

    /**
     * Accepts a timestamp only if the shared format can parse it. Null gives false.
     * DateFormat.parse(String) reads from the start and may ignore trailing text, so extra
     * characters after a valid prefix still count as valid.
     */
    private boolean isValidActivationStartTimeStamp(String activationStartTimeStamp) {
        boolean isValidActivationStartTimeStamp;
        if (activationStartTimeStamp == null) {
            isValidActivationStartTimeStamp = false;
        } else {
            try {
                // Holding the lock on the shared format is required, because SimpleDateFormat
                // keeps parse state inside the instance.
                synchronized (ICS_DATE_FORMAT) {
                    ICS_DATE_FORMAT.parse(activationStartTimeStamp);
                }
                isValidActivationStartTimeStamp = true;
            } catch (ParseException e) {
                isValidActivationStartTimeStamp = false;
            }
        }
        return isValidActivationStartTimeStamp;
    }

    /**
     * Tells whether more than timeOut whole minutes have passed since the start timestamp. A null
     * start counts as expired and returns true; a parse failure is logged and returns false.
     */
    private boolean isStartTimeGreaterThanTimeOut(String activationStartTimeStamp, int timeOut) {
        if (null != activationStartTimeStamp) {
            try {
                Date startDate;
                Date endDate;
                // Both parses happen under one lock. The current time goes through the same string
                // format, so both dates have one-second precision.
                synchronized (ICS_DATE_FORMAT) {
                    startDate = ICS_DATE_FORMAT.parse(activationStartTimeStamp);
                    endDate = ICS_DATE_FORMAT.parse(ICSUtils.getCurrentTimeStamp());
                }
                long diff = endDate.getTime() - startDate.getTime();
                // Integer division truncates. For example, 959000 ms elapsed is 15 minutes 59
                // seconds, giving diffMinutes 15, which is not over a timeout of 15; 960000 ms
                // gives 16, which is.
                long diffMinutes = diff / (60 * 1000);
                Diag.ABSTRACTION_API.trace("isStartTimeGreaterThanTimeOut -> timeout: " + timeOut + " ; time Elapsed: " + diff);
                if (diffMinutes <= timeOut) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                Diag.ABSTRACTION_API.severe("Exception while calculating time diff -", new Object[] { e });
            }
        } else {
            return true;
        }
        // Reached only when an exception was caught above.
        return false;
    }

    /**
     * Builds a customer-facing error text from the exception message, with the incident id in the
     * prefix when one is given. The result is the empty string for a null exception or a null or
     * empty message.
     */
    public static String getErrorMessageForActivationFailure(String incidentID, Exception exception) {
        if (null != exception) {
            String error = null;
            if (incidentID != null) {
                error = "Contact customer support with Incident id: " + incidentID + ". Cause: ";
            } else {
                error = "Contact customer support. Cause: ";
            }
            if (exception.getMessage() != null && exception.getMessage().length() > 0) {
                // Only the first 1990 characters of the message are kept. A 3000-character message
                // keeps characters 0 to 1989, and a 50-character one is kept whole; the prefix
                // comes on top of that length.
                error = error + exception.getMessage().substring(0, Math.min(exception.getMessage().length(), 1990));
                return error;
            }
        } else {
            Diag.ABSTRACTION_API.severe("Exception is null while trying to get the error message for activation failure");
        }
        return "";
    }

    /**
     * Moves a project to ACTIVATION_INPROGRESS only if ICSUtils returns no ACTIVATION_INPROGRESS
     * projects for its code and major version; otherwise it throws a validation exception.
     * synchronized makes concurrent calls on the same helper instance run the check-then-update
     * one at a time.
     */
    public synchronized void updateIntegrationStateToInProgress(ICSProject icsProject) throws
                                                                                       ICSAbstractionException {
        String projectCode = icsProject.getCode();
        String projectVersion = icsProject.getVersion();
        String projectOldState = icsProject.getPersistedState();
        // The old state is captured before any change, so the audit record below can show the
        // transition from it.
        List<ICSProject> activationInProgressIntegs =
            ICSUtils.getDependentProjects(projectCode, ICSUtils.getMajorVersion(projectVersion),
                                          PersistedState.ACTIVATION_INPROGRESS);

        if (activationInProgressIntegs.size() == 0) {
            String activationStartTimeStamp = ICSUtils.getCurrentTimeStamp();
            // The same timestamp string is written to the database and set on the in-memory
            // project, so both hold the same start time.
            ICSJDBCHelperUtils.updatePersistedStateWithMessage(projectCode, projectVersion,
                                                               PersistedState.ACTIVATION_INPROGRESS,
                                                               null, activationStartTimeStamp,
                                                               null);
            icsProject.setActivationStartTimeStamp(activationStartTimeStamp);
            icsProject.setPersistedState(PersistedState.ACTIVATION_INPROGRESS);
            // The audit record is written only after the database row and the in-memory project
            // both hold the new state.
            ICSAuditingUtil.addChangeStateRecord(icsProject, projectOldState, PersistedState.ACTIVATION_INPROGRESS.toString());

        } else {
            // The message text comes from the resource bundle under ANOTHER_PROJECT_INPROGRESS,
            // the same key is passed as the error key, and the exception is classified as
            // VALIDATION.
            throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.ANOTHER_PROJECT_INPROGRESS.
                                                                                        toString()),
                                              AbstractionAPIMessageKeys.ANOTHER_PROJECT_INPROGRESS.
                                              toString()).classify(ICSExceptionType.VALIDATION);
        }
    }

    /**
     * Asks the in-process runtime whether the integration is ACTIVATED, using code plus underscore
     * plus major version. Any exception is logged and gives false, so an unreachable runtime looks
     * the same as not activated.
     */
    public boolean isIntegrationActivated(String projectCode, String projectVersion) {
        boolean isIntegrationActivated = false;
        String projectName = projectCode + "_" + ICSUtils.getMajorVersion(projectVersion);
        try {
            ActivationManager activationManager = LocalActivationHelper.getActivationManager();
            ActivationStatus activationStatus = activationManager.getStatus(projectName, projectVersion);
            if (activationStatus.getStatusCode() == ActivationStatusCode.ACTIVATED) {
                Diag.ABSTRACTION_API.info("Integration flow has been activated -",
                        new Object[] { projectName, projectVersion });
                isIntegrationActivated = true;
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception while isIntegrationActivated check -", new Object[] { e });
        }
        return isIntegrationActivated;
    }

    /**
     * Aborts an activation that has been in progress for more than 15 whole minutes. It marks the
     * database row FAILEDACTIVATION with a message naming the user and, for runtime states
     * ACTIVATED and ACTIVATION_PENDING, also deactivates it in the runtime. Runtime exceptions are
     * logged and not rethrown.
     */
    public void cancelActivation(String projectCode, String projectVersion, String userName) throws
                                                                                                   ICSAbstractionException {
        boolean cancelActivationAllowed = false;
        String activationStartTime = ICSJDBCHelperUtils.getActivationStartTime(projectCode, projectVersion);
        // A null start time counts as expired, so a project with no recorded start time passes
        // this check at once.
        cancelActivationAllowed = isStartTimeGreaterThanTimeOut(activationStartTime, ABORT_ACTIVATION_TIMEIN);
        if (!cancelActivationAllowed) {
            throw new ICSAbstractionException("Aborting an activation is allowed only after 15 minutes from start of Integration Activation").classify(ICSExceptionType.VALIDATION);
        }
        ICSPersistenceManager persistenceManager = ICSPersistenceManagerFactory.getPersistenceManagerV2();
        // The project is read through the V2 persistence manager with the fixed argument
        // "ICSUserTest".
        ICSResource icsResource = persistenceManager.read(projectCode, projectVersion, "ICSUserTest");
        if (null != icsResource) {
            ICSProject project = (ICSProject)icsResource;
            // The state comparison ignores case, and anything other than ACTIVATION_INPROGRESS is
            // rejected before the runtime is contacted.
            if (!PersistedState.ACTIVATION_INPROGRESS.toString().equalsIgnoreCase(project.getPersistedState())) {
                throw new ICSAbstractionException("Integration activation is not in progress state to cancel the activation");
            } else {
                String errorMessage = "User " + userName + " aborted activation";

                try {
                    String projectCodeWithMajorVersion =
                        project.getCode() + "_" + ICSUtils.getMajorVersion(project.getVersion());
                    ActivationManager activationManager =
                        LocalActivationHelper.getActivationManager();
                    // The runtime is queried with the version argument, while deactivate below
                    // uses the version stored on the project read from the database.
                    ActivationStatus activationStatus = activationManager.getStatus(projectCodeWithMajorVersion, projectVersion);

                    // Every branch writes FAILEDACTIVATION with the abort message as both error
                    // and summary. The branches differ only in whether the runtime is also
                    // deactivated.
                    switch (activationStatus.getStatusCode()) {
                    case ACTIVATED:
                        ICSJDBCHelperUtils.updatePersistedStateWithMessage(projectCode, projectVersion, PersistedState.FAILEDACTIVATION,
                                                                           errorMessage, null, errorMessage
                                                                           );
                        // The database is updated before deactivate is called, so the row is
                        // already failed even if deactivation throws.
                        activationManager.deactivate(projectCodeWithMajorVersion, project.getVersion());
                        break;
                    case ACTIVATION_FAILED:
                        ICSJDBCHelperUtils.updatePersistedStateWithMessage(projectCode, projectVersion, PersistedState.FAILEDACTIVATION,
                                                                           errorMessage,
                                                                           null, errorMessage
                                                                           );
                        break;
                    // A pending activation is also deactivated, so that it does not finish later
                    // in the runtime.
                    case ACTIVATION_PENDING:
                        ICSJDBCHelperUtils.updatePersistedStateWithMessage(projectCode, projectVersion, PersistedState.FAILEDACTIVATION,
                                                                           errorMessage,
                                                                           null, errorMessage
                                                                           );
                        activationManager.deactivate(projectCodeWithMajorVersion, project.getVersion());
                        break;
                    // Any other runtime state, for example ACTIVATION_FAILED already handled above
                    // or an unknown code, only updates the database.
                    default:
                        ICSJDBCHelperUtils.updatePersistedStateWithMessage(projectCode, projectVersion, PersistedState.FAILEDACTIVATION,
                                                                           errorMessage,
                                                                           null, errorMessage);
                        break;
                    }
                    // The audit record is written only if the switch finished without an
                    // exception; a runtime error skips it, while the database update made before
                    // the error remains.
                    ICSAuditingUtil.addCancelActivationRecord(userName, icsResource);
                } catch (BadRequestException e) {
                    Diag.ABSTRACTION_API.severe("Exception while calling cancel activation:" +projectCode, new Object[] { e });
                } catch (final IllegalProjectStateException | InternalServerProcessingException ie) {
                    Diag.ABSTRACTION_API.severe("Exception while cancelling the activation:" + projectCode, new Object[] { ie });
                }
            }
        } else {
            throw new ICSAbstractionException("Integration not found in design time, to cancel the activation" + projectCode);
        }
    }

    /**
     * Marks the row FAILEDACTIVATION and returns the categorized error text. The first write sets
     * the state with empty texts before any categorization runs; the second write adds the
     * categorized error and the cause derived from it.
     */
    private String persistActivationFailureDetailsToDB(String code, String version,
                                                      ActivationStatus status) {
        ICSJDBCHelperUtils.updatePersistedStateWithMessage(code, version,
                PersistedState.FAILEDACTIVATION, "",
                null, "");
        String causeBy = ICSCategorizationUtil.getErrorCauseBy(status);
        String error =
            ICSCategorizationUtil.getCategorizationError(code, version,
                                                         status, causeBy);
        String errorCause = ICSCategorizationUtil.getActivationErrorCause(error);
        // The full categorized error goes in the message column, and the shorter cause extracted
        // from it goes in the last column.
        ICSJDBCHelperUtils.updatePersistedStateWithMessage(code, version,
                                                           PersistedState.FAILEDACTIVATION, error,
                                                           null,
                                                           errorCause);
        return error;
    }
}
