package com.oracle.ics.abstraction.api.operation.activation.steps.generation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;

/**
 * ICSGenerationErrorhandlerAction class instance is used to update the local db and Audit the package.
 */
public class ICSGenerationErrorhandlerAction implements ICSActivationSyncAction
{
    /**
     * Used to update the local db and Audit the package.
     */
    @Override
    public Object execute(ICSActivationResourceContext activationContext) throws ICSAbstractionException
    {
        // Audits the failed generation and records the resource state moving from
        // ACTIVATION_INPROGRESS to FAILEDACTIVATION. Both records use the resource chosen by the
        // construct step.
        ICSAuditingUtil.addActivationStepRecord("Generation Phase Failed", activationContext.getUserName(), activationContext.getICSResource());
        ICSAuditingUtil.addChangeStateRecord(activationContext.getICSResource(), ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString(), ICSResource.PersistedState.FAILEDACTIVATION.toString());
        return null;
    }
}
