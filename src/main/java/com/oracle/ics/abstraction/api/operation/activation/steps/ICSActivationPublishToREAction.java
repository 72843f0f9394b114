/*
 * Acts only when the activation status code is DEPLOYED. It asks the operation manager helper to
 * publish the project to the recommendation engine, passing the engine's publish flag. It then
 * marks the context ACTIVATED and resets the error message, full stack and cause to empty strings.
 * Any other status leaves the context unchanged.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.operation.ICSOperationManagerHelper;
import com.oracle.ics.abstraction.api.operation.REEngine;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.activation.ActivationStatusCode;

/**
 * Activation step for sending the project data for 
 * being processed by the Recommendation Engine for metric collection 
 * 
 */
public class ICSActivationPublishToREAction implements ICSActivationSyncAction {

  @Override
  public Object execute(ICSActivationResourceContext integrationContext) throws ICSAbstractionException {
     if(integrationContext.getActivationStatus().getStatusCode() == ActivationStatusCode.DEPLOYED){
         ICSOperationManagerHelper omHelper = new ICSOperationManagerHelper();
         // The publish flag is passed through rather than checked here, so the helper decides what
         // happens when the flag is off.
         omHelper.publishToREEngine(REEngine.getRecommendationEnginePublishFlag(), integrationContext.getProjectCode(), integrationContext.getProjectVersion(), integrationContext.getUserName());
           integrationContext.setPersistedState(ICSResource.PersistedState.ACTIVATED);
           integrationContext.setErrorMessage("");
           integrationContext.setCompleteErrorStack("");
           integrationContext.setErrorCause("");
     }

    return null;
  }

}
