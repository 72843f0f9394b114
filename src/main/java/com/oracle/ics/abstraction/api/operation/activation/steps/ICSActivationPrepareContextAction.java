/*
 * Readies the context's project for activation. It copies the tracing and activity stream flags,
 * assigns a fresh unique ID, marks non-OSB projects freeform and decompresses the content. For OSB
 * activations with the recommendation-engine publish flag on, it swaps in a token-replaced copy of
 * the project. It then copies the source application name and application ID into the context and
 * sets the project name from the code and major version.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.operation.REEngine;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSOSBDesignTimeStoreV2;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.UUID;

/**
 * Activation step for preparing the activation context and pre-processing the data .
 *
 */
public class ICSActivationPrepareContextAction implements ICSActivationSyncAction {

  @Override
  public Object execute(ICSActivationResourceContext integrationContext) throws ICSAbstractionException {
    integrationContext.getICSProject().setTracingEnabled(integrationContext.getActivationParameters().isTracingEnabled());
    integrationContext.getICSProject().setActivityStreamEnabled(integrationContext.getActivationParameters().isActivityStreamEnabled());
      
    // Removing the hyphens from the 36-character UUID text leaves 32 hex characters.
    String uniqueID = UUID.randomUUID().toString().replaceAll("-", "");
    integrationContext.getICSProject().setUniqueID(uniqueID);
     
    if (!integrationContext.getIsOSBActivation()) {
      integrationContext.getICSProject().setModelType("freeform");
    }
    // Decompression runs before the optional token replacement, so that call receives the
    // decompressed project.
    integrationContext.getICSProject().decompressProject();
    if(integrationContext.getIsOSBActivation() && REEngine.getRecommendationEnginePublishFlag()){
        integrationContext.setICSProject(ICSOSBDesignTimeStoreV2.replaceTokensWithConcreteData(integrationContext.getICSProject()));
    
    }
    
    integrationContext.setSourceApplicationName (integrationContext.getICSProject().getSourceApplicationName());
    integrationContext.setApplicationID(integrationContext.getICSProject().getApplicationID());
    
    // The name is the code, an underscore, then getMajorVersion of the version; the migration step
    // passes this name to REST activation.
    integrationContext.setProjectName(integrationContext.getProjectCode() + "_" + ICSUtils.getMajorVersion(integrationContext.getProjectVersion()));
    
    return true;
  }

}
