/*
 * Registers a subscriber-pattern integration in the database as a synchronous activation step,
 * acting only once the activation status code is DEPLOYED.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.util.ICSPubSubUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.activation.ActivationStatusCode;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSSubscriberRegistrationAction implements ICSActivationSyncAction {
    
    @Override
    public Object execute(ICSActivationResourceContext integrationContext) throws ICSAbstractionException {
        // getActivationStatus must return non-null here; for any status other than DEPLOYED the
        // step does nothing, writes no trace and returns null.
        if(ActivationStatusCode.DEPLOYED.equals(integrationContext.getActivationStatus().getStatusCode())) {
            // The start and end traces carry the same method label, project code, version and a
            // timestamp, so the two entries can be matched in the log.
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.START_OF_METHOD, new Object[] {"ICSSubscriberRegistrationAction:execute",integrationContext.getProjectCode(),integrationContext.getProjectVersion(),ICSUtils.getCurrentTimeStamp()});
            ICSProject icsProject = integrationContext.getICSProject();
            // Registration is limited to projects whose MEP type ICSPubSubUtil treats as a
            // subscriber; other deployed projects pass through with only the start and end traces.
            if (ICSPubSubUtil.isSubscriberMepType(icsProject)){
               ICSPubSubUtil.registerSubscriberInDB(icsProject);
               
            }
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.END_OF_METHOD, new Object[] {"ICSSubscriberRegistrationAction:execute",integrationContext.getProjectCode(),integrationContext.getProjectVersion(),ICSUtils.getCurrentTimeStamp()});
        } 
        return null;
    }
}
