/*
 * Rejects an activation before it starts. The context's resource must exist and have content. A
 * non-OSB scheduled pull orchestration with no pull reference application must not track on
 * "filename". The persisted state must not be activation in progress, activated or in progress.
 * Checks run in that order, and the first failure throws an ICSAbstractionException with a
 * localized message; otherwise the method returns null.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.text.MessageFormat;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Activation step for checking if the project is in activatable state.
 *
 */
public class ICSActivationValidatePreConditionsAction implements ICSActivationSyncAction {
  @Override
  public Object execute(ICSActivationResourceContext integrationContext) throws ICSAbstractionException {
    String integrationName = null;
    // A null resource fails first, so the later checks can dereference it.
    if(integrationContext.getICSResource() == null) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.READ_PRJCT, 
              new Object[] {integrationContext.getProjectCode() + " " + integrationContext.getProjectVersion() +" is failed(returned null object)"}); 
      throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("READ_PRJCT")+ 
              integrationContext.getProjectCode() + " " + integrationContext.getProjectVersion() + " failed(returned null object)").
              classify(ICSExceptionType.VALIDATION);
    }
    else {
      integrationName = integrationContext.getICSResource().getName();
    }
    
    if(integrationContext.getICSResource().getContent() == null ) {

      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_CONTENT_NULL, new Object[]{integrationName});
      String[] params = { integrationName };

      // The message comes from AbstractionAPIMessageResourceBundle with the integration name
      // filled in; unlike the other failures here, this exception is not classified as VALIDATION.
      final MessageFormat message = new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
              .getString(AbstractionAPIMessageKeys.PROJECT_CONTENT_NULL.toString()));

      throw new ICSAbstractionException(message.format(params));
    }
    
    //Scheduled pull orchestrations must not use "filename" as a tracking identifier
    if (!integrationContext.getIsOSBActivation()) {
        ICSProject icsProj = (ICSProject)integrationContext.getICSResource();
        ICSFlowDef icsFlowDef = new ICSFlowDef(icsProj, icsProj.getResourceMap(), integrationContext.getProjectCode());
        // Both conditions must hold: the flow is a scheduled pull and its project names no pull
        // reference application.
        if (ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef) && 
                ICSProjectModelUtils.getApplicationUtils().getPullReferenceApplicationName(icsProj) == null) {
           Set<String> trackingVarNames = ICSBpelDesignTimeUtils.getTrackingUtils().getDesignTimeTrackingVarNames(icsFlowDef);
           if (trackingVarNames.contains("filename")) {
              // The exception carries the formatted message plus the key text of
              // INVALID_TRACKING_IDENTIFIER as a second argument.
              throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                      .getString(AbstractionAPIMessageKeys.INVALID_TRACKING_IDENTIFIER.toString())).
                            format(new String[]{"filename"}), AbstractionAPIMessageKeys.INVALID_TRACKING_IDENTIFIER.toString()).
                      classify(ICSExceptionType.VALIDATION);
           }
        }
    }

    // States are compared ignoring case against each enum constant's toString value; litmus
    // activations may proceed while an activation is in progress or after the project is
    // activated, and all others are refused.
    if((integrationContext.getICSResource().getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString())) && 
            (!integrationContext.getActivationParameters().isIsLitmusActivation())) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ACTIVATION_IN_PROGRESS, new Object[]{integrationName});
      String[] params = { integrationName };
      
     final MessageFormat message = new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
              .getString(AbstractionAPIMessageKeys.ACTIVATION_IN_PROGRESS.toString()));
      
      throw new ICSAbstractionException(message.format(params)).classify(ICSExceptionType.VALIDATION);
    }
    
    if((integrationContext.getICSResource().getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.ACTIVATED.toString())) &&
            (!integrationContext.getActivationParameters().isIsLitmusActivation())) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_ACTIVATED, new Object[]{integrationName});
      String[] params = { integrationName };
      
      final MessageFormat message = new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
              .getString(AbstractionAPIMessageKeys.PROJECT_ACTIVATED.toString()));
      
      throw new ICSAbstractionException(message.format(params)).classify(ICSExceptionType.VALIDATION);
    }
    
    // The INPROGRESS check has no litmus exception, so this state blocks every activation.
    if((integrationContext.getICSResource().getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.INPROGRESS.toString())))
    {
     Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_INPROGRESS, new Object[]{integrationName});
      String[] params = { integrationName };
      
      final MessageFormat message = new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
              .getString(AbstractionAPIMessageKeys.PROJECT_INPROGRESS.toString()));
      
      throw new ICSAbstractionException(message.format(params)).classify(ICSExceptionType.VALIDATION);
   }
    return null;
  }

}
