/*
 * Acts only when the activation status in the context reports DEPLOYMENT_FAILED. It then records
 * the failure in the context: the state FAILEDACTIVATION, a categorized error message, the raw
 * failure message as the complete error stack, and a short summary of the categorized error as the
 * cause. Any other status leaves the context untouched.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.activation.ActivationStatusCode;

public class ICSActivationErrorCatogarizationAction implements ICSActivationSyncAction {

    @Override
    public Object execute(final ICSActivationResourceContext integrationContext) throws ICSAbstractionException {

        if (integrationContext.getActivationStatus().getStatusCode() == ActivationStatusCode.DEPLOYMENT_FAILED) {

            // The categorized error is built from the code, the version and the full status, and
            // it is the input for the short summary below, so it has to be computed first.
            String error = ICSCategorizationUtil.getCategorizationError(integrationContext.getProjectCode(),
                integrationContext.getProjectVersion(), integrationContext.getActivationStatus());
            integrationContext.setPersistedState(ICSResource.PersistedState.FAILEDACTIVATION);
            integrationContext.setErrorMessage(error);
            integrationContext.setCompleteErrorStack(integrationContext.getActivationStatus().getFailureMessage());
            String shortSummary = ICSCategorizationUtil.getActivationFailureShortSummary(error);
            integrationContext.setErrorCause(shortSummary);

        }
        return null;
    }

}
