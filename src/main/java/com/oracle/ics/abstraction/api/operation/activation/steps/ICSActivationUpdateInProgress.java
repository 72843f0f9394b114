/*
 * Marks the project in progress through the operation manager helper, except for non-OSB litmus
 * activations. It then runs the prepare-context step inline, so preparation always follows the
 * state update within this one step.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.operation.ICSOperationManagerHelper;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;

/***
 * Activation step for updating the activation status in the activation context 
 * and persistence layer
 * 
 */
public class ICSActivationUpdateInProgress implements ICSActivationSyncAction {
  @Override
  public Object execute(ICSActivationResourceContext integrationContext) throws ICSAbstractionException {
    // Only a litmus, non-OSB activation skips the update; OSB activations are updated even when
    // flagged litmus.
    if(!integrationContext.getActivationParameters().isIsLitmusActivation() || integrationContext.getIsOSBActivation() ) {
        ICSOperationManagerHelper omHelper = new ICSOperationManagerHelper();
        omHelper.updateIntegrationStateToInProgress(integrationContext.getICSProject());
    }
    ICSActivationPrepareContextAction prepareContextAction = new ICSActivationPrepareContextAction();
    prepareContextAction.execute(integrationContext);
    return null;
    
  }
}
