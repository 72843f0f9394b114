/*
 * This post-activation step finalises an integration's stored state after the deployment callback.
 * It acts only when the database still shows ACTIVATION_INPROGRESS, so a callback that arrives
 * after the state has moved on changes nothing. The context's target state selects the outcome:
 * FAILEDACTIVATION records failure audit entries and masks the error message, and any other state
 * records success and an activated audit record. It then writes the target state, error message
 * and cause to the project row. The step always returns null.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.orchestration.deployment.ICSSoaArchiveGenerator;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSUpdateIntegrationStatusPostActivationAction implements ICSActivationSyncAction {
    @Override
    public Object execute(ICSActivationResourceContext integrationContext) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD, new Object[]{"ISCallbackImpl:checkInProgress", integrationContext.getProjectCode(), integrationContext.getProjectVersion(), ICSUtils.getCurrentTimeStamp() });
        // The state is read fresh from the database rather than from the context, because the
        // context carries the target state set by the callback.
        String persistedState = ICSJDBCHelperUtils.getPersistedState(integrationContext.getProjectCode(),integrationContext.getProjectVersion(),ResourceTypes.ICS_ProjectV2.toString());
        if (ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString().equalsIgnoreCase(persistedState)) {
            if(ICSResource.PersistedState.FAILEDACTIVATION.equals(integrationContext.getPersistedState())){
                ICSAuditingUtil.addActivationStepRecord("Deployment Phase failed",integrationContext.getUserName(),integrationContext.getICSProject());
                Diag.ABSTRACTION_API.info("API Activation -> Stage: Activation -> Executed Step Callback: Deployment Failed-> TimeStamp:"+
                                          ICSUtils.getCurrentTimeStamp(),
                                          new Object[] {  });
                // The audit record shows the move from in progress to failed before the row itself
                // is updated below.
                ICSAuditingUtil.addChangeStateRecord(integrationContext.getICSProject(), ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString(), ICSResource.PersistedState.FAILEDACTIVATION.toString());
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ACTIVATION_DEPLOYMENT_FAILED,
                                    new Object[]{integrationContext.getProjectCode(),integrationContext.getCompleteErrorStack()});
                // Masking happens only when a message exists. The masked text replaces the raw one
                // on the context and is what gets persisted below.
                if(null != integrationContext.getErrorMessage()){
                    integrationContext.setErrorMessage(ICSSoaArchiveGenerator.getMaskedFaultMessage(integrationContext.getProjectCode(),integrationContext.getProjectVersion(),integrationContext.getErrorMessage()));
                }
                Diag.ABSTRACTION_API.severe("Activation failed in phase-2, formatted error in callback:"+integrationContext.getProjectCode(), new Object[]{integrationContext.getErrorMessage()});
            }else{
                ICSAuditingUtil.addActivationStepRecord("Deployment Phase completed",integrationContext.getUserName(),integrationContext.getICSProject());
                Diag.ABSTRACTION_API.info("API Activation -> Stage: Activation -> Executed Step Callback: Deployment Succeded-> TimeStamp:"+
                                          ICSUtils.getCurrentTimeStamp(),
                                          new Object[] {  });
                // The record reports the project in the state the row is given below.
                integrationContext.getICSProject().setPersistedState(integrationContext.getPersistedState());
                ICSAuditingUtil.addActivatedRecord(integrationContext.getUserName(),
                                                   integrationContext.getICSProject() );
            }
            Diag.ABSTRACTION_API.info("updating project activation status in activation callback flow for -"+integrationContext.getProjectCode()+":"+integrationContext.getPersistedState().toString(), new Object[]{});
            // On success the error message and cause are usually null, so this call clears or
            // leaves them empty while setting the new state.
            ICSJDBCHelperUtils.updatePersistedStateWithMessage(integrationContext.getProjectCode(),
                                                               integrationContext.getProjectVersion(),
                                                               integrationContext.getPersistedState(),
                                                               integrationContext.getErrorMessage(),
                                                               null, integrationContext.getErrorCause());
        }
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD, new Object[]{"ISCallbackImpl:checkInProgress", integrationContext.getProjectCode(), integrationContext.getProjectVersion(), ICSUtils.getCurrentTimeStamp() });
        return null;
    }
}
