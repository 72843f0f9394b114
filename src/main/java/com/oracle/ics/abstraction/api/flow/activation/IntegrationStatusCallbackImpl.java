/*
 * Receives activation status callbacks for integration projects and writes the outcome to the
 * stored project state. A DEPLOYED status marks the project activated and then publishes it to the
 * recommendation engine under the configured user name. A DEPLOYMENT_FAILED status runs the
 * failure message through the error categorizer to build a formatted error, a short summary and a
 * unique id before recording a failed activation. checkInProgress writes a state only while the
 * stored state is still ACTIVATION_INPROGRESS. A callback for a project in any other state
 * therefore changes nothing.
 */
package com.oracle.ics.abstraction.api.flow.activation;

import com.oracle.ics.abstraction.api.categorization.categorizer.ICSErrorsCategorizerFactory;
import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.orchestration.deployment.ICSSoaArchiveGenerator;
import com.oracle.ics.abstraction.api.operation.ICSOperationManagerHelper;
import com.oracle.ics.abstraction.api.operation.REEngine;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.activation.ActivationStatus;
import com.oracle.ics.activation.ActivationStatusCode;
import com.oracle.ics.activation.IntegrationStatusCallback;

import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class IntegrationStatusCallbackImpl implements IntegrationStatusCallback {

    private static final int POLLING_TIMEOUT = 900000;     //15 minutes
    private static final int POLL_SLEEP_TIME = 6000;         //6 sec sleep
    /**
     * Passed as the user to publishToREEngine after a successful deployment; setUserName replaces
     * the default.
     */
    private String userName = "weblogic";

    
    
    /*
     * Callback API method invoked with the activation status of a project
     * @param projectCode
     * @param version
     * @param status
     */
    @Override
    public void update(String projectCode, String version, ActivationStatus status) {

        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD, "ISCallbackImpl:update", projectCode, version,
                ICSUtils.getCurrentTimeStamp());
        // A null status, or any status code other than the two below, only produces the start and
        // end log entries.
        if (null != status) {

            // strip the trailing "_<suffix>" from the project code
            projectCode=projectCode.substring(0,projectCode.lastIndexOf("_"));
            ActivationStatusCode code = status.getStatusCode();


            if (code == ActivationStatusCode.DEPLOYED) {
                Diag.ABSTRACTION_API.info("integration flow has been Deployed, code-" + projectCode);
                // Success passes empty strings for the message, stack, summary and id.
                checkInProgress(projectCode, version, ICSResource.PersistedState.ACTIVATED, "", "", "", "");

                // Publishing happens after checkInProgress even if that call left the state
                // unchanged because it was no longer in progress.
                ICSOperationManagerHelper omHelper= new ICSOperationManagerHelper();
                //recommendation started here
                omHelper.publishToREEngine(REEngine.getRecommendationEnginePublishFlag(), projectCode,version,userName);

            } else if (code == ActivationStatusCode.DEPLOYMENT_FAILED) {
                // The unique id is logged with the categorized error, so one log search can link a
                // categorization to this failure.
                String uniqueGenId = ICSCategorizationUtil.generateUniqueId(projectCode, version);
                Map<String, String> contextMap = ICSCategorizationUtil.getContextMapForCategorization(version, projectCode, status.getFailureMessage(),status.getFailureMessage(), uniqueGenId);
                Object categoryObject = ICSErrorsCategorizerFactory.getErrorsCategorizer("activation").categorize(contextMap);
                String error = ICSCategorizationUtil.getFormattedErrorStackFromCategoryObject(categoryObject);
                // When categorization yields no formatted stack, the raw failure message, cut to a
                // fixed length, is used.
                if (null == error) {
                    error = ICSCategorizationUtil.getFixedLengthFailureMessage(status.getFailureMessage());
                }
                String shortSummary = ICSCategorizationUtil.getActivationFailureShortSummary(error);
                // The full failure message is passed as completeErrorStack, which checkInProgress
                // only logs, while the short summary is stored as the error cause.
                checkInProgress(projectCode, version, ICSResource.PersistedState.FAILEDACTIVATION, error,status.getFailureMessage(), shortSummary, uniqueGenId);

            }
        }
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD, "ISCallbackImpl:update", projectCode, version,
                ICSUtils.getCurrentTimeStamp());
    }

    /*
     * Updates the persisted state of a project whose activation is still in progress
     * @param projectCode
     * @param version
     * @param status
     * @param errorMessage
     */
    private void checkInProgress(String projectCode, String version, ICSResource.PersistedState status, String errorMessage,String completeErrorStack, String errorCause, String uniqueGenId) {

        // Reads the stored state of the ICS_ProjectV2 resource first.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD, "ISCallbackImpl:checkInProgress", projectCode,
                version, ICSUtils.getCurrentTimeStamp());

        String persistedState = ICSJDBCHelperUtils.getPersistedState(projectCode, version, ResourceTypes.ICS_ProjectV2.toString());
        
        // The comparison ignores case; any other stored state, including an already finished
        // activation, skips the update entirely.
        if (ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString().equalsIgnoreCase(persistedState)) {        
        
        // Only failures are logged at severe with the full stack, and only their message is
        // masked.
        if (ICSResource.PersistedState.FAILEDACTIVATION.equals(status)) {
                
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ACTIVATION_DEPLOYMENT_FAILED, new Object[]{projectCode, completeErrorStack});
                
                
                
                if (null != errorMessage) {
                    // The message is masked before it is logged or persisted, so only the masked
                    // form reaches the stored state.
                    errorMessage = ICSSoaArchiveGenerator.getMaskedFaultMessage(projectCode, version, errorMessage);
                }
                Diag.ABSTRACTION_API.severe("Categorization Unique ID:" + uniqueGenId + "\n Activation failed in phase-2, formatted error in callback:" + projectCode + errorMessage);
            }
            Diag.ABSTRACTION_API.info("updating project activation status in activation callback flow for -" + projectCode + ":" + status.toString());
            // Saves the new state with the formatted message and the short summary.
            ICSJDBCHelperUtils.updatePersistedStateWithMessage(projectCode, version, status, errorMessage, null, errorCause);

        }
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD, "ISCallbackImpl:checkInProgress", projectCode,
                version, ICSUtils.getCurrentTimeStamp());
    }
    
    
    /**
     * Takes effect for later DEPLOYED callbacks only, since userName is read at publish time.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;
    }
}
