/*
 * Rebuilds the project from the persistence store after activation, reapplies the tracing,
 * activity stream and litmus flags from the activation parameters, and links the project to the
 * deployed-projects data in the context. OSB activations then increment a design-time metrics
 * counter for the internal messaging system they use. Other activations copy the endpoint URI,
 * proxy WSDL, source application name and application ID onto the project. The project is then
 * stamped with major version, updater and time, and compressed. It is written back as a full
 * ACTIVATED update on the migration path, through an activation-params and endpoint update
 * otherwise, and not at all for a litmus activation.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSAsyncDBUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.sql.Timestamp;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Activation step for populating activating information collected during the activation and 
 * updating the persistence store with updated activation information 
 *
 */
public class ICSActivationPopulateEndPointInfoAction implements ICSActivationSyncAction {
  @Override
  public Object execute(ICSActivationResourceContext integrationContext) throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info("API Activation -> Stage: Activation -> Starting Step :ICSActivationPopulateEndPointInfoAction -> TimeStamp:"
            + ICSUtils.getCurrentTimeStamp());
    
    // The project in the context is replaced by a fresh read keyed by code, version and user, so
    // flags set on the earlier copy by the prepare step must be set again below.
    integrationContext.setICSProject((ICSProject)
            integrationContext.getPersistenceManager().read(integrationContext.getProjectCode(), 
                    integrationContext.getProjectVersion(), integrationContext.getUserName()));
    // The context is passed to its own setter, which builds the deployed-projects data from it.
    integrationContext.setICSDeployedProjectsData(integrationContext);
    
    //Logic for enabling the tracing and Activity Stream
    integrationContext.getICSProject().setTracingEnabled(integrationContext.getActivationParameters().isTracingEnabled());
    integrationContext.getICSProject().setActivityStreamEnabled(integrationContext.getActivationParameters().isActivityStreamEnabled());
    // Only this step sets the litmus flag; the prepare step copies just the tracing and activity
    // stream flags.
    integrationContext.getICSProject().setLitmusEnabled(integrationContext.getActivationParameters().isLitmusEnabled());

    integrationContext.getICSDeployedProjectsData().setIcsProject(integrationContext.getICSProject());
    if (null == integrationContext.getICSDeployedProjectsData())
      throw new ICSAbstractionException("activation failed deployedProjectData is null "+integrationContext.getProjectCode());
    
    // OSB activations take only the metrics branch; endpoint and application details are copied
    // only for non-OSB activations.
    if (integrationContext.getIsOSBActivation()) {
       this.updateInternalMessagingCount(integrationContext.getProjectName(), integrationContext.getICSProject());
    }
    else {
      
      //Copying the source and proxy endpoints created during activation onto the project
      String sourceEndPointURI = integrationContext.getICSDeployedProjectsData().getEndPointURI(); 
      String proxyServiceWsdl = integrationContext.getICSDeployedProjectsData().getProxyServiceWsdl();
      String bindingName = integrationContext.getICSDeployedProjectsData().getBindingName();
      
      integrationContext.getICSProject().setProxyEndPointURL(sourceEndPointURI);
      integrationContext.getICSProject().setProxyWSDLEndPointURL(proxyServiceWsdl);
      
      integrationContext.getICSProject().setSourceApplicationName(integrationContext.getSourceApplicationName());
      integrationContext.getICSProject().setApplicationID(integrationContext.getApplicationID());
      // The values read above are written back onto the deployed-projects data, together with the
      // updated project reference.
      integrationContext.getICSDeployedProjectsData().setEndPointURI(sourceEndPointURI);
      
      integrationContext.getICSDeployedProjectsData().setBindingName(bindingName);
      integrationContext.getICSDeployedProjectsData().setProxyServiceWsdl(proxyServiceWsdl);
      integrationContext.getICSDeployedProjectsData().setIcsProject(integrationContext.getICSProject());
    }
    // Major version, compression and the updater stamp apply on every path, after the branch, so
    // any write below sees the compressed form.
    integrationContext.getICSProject().setMajorVersion(ICSUtils.getMajorVersion(integrationContext.getProjectVersion()));
    integrationContext.getICSProject().compressProject();
    integrationContext.getICSProject().setUpdatedBy(integrationContext.getUserName());
    integrationContext.getICSProject().setUpdatedDate(new Timestamp(System.currentTimeMillis()));
    // On the migration path the project is marked ACTIVATED here and the whole project is written
    // through the persistence manager.
    if (integrationContext.getIsFromMigration()) {

      integrationContext.getICSProject().setPersistedState(ICSResource.PersistedState.ACTIVATED);

      integrationContext.getPersistenceManager().update(integrationContext.getICSProject(), integrationContext.getUserName(), false, true);
    }
    else
    {
       //updating activation parameters and endpoint info of the project
       if(!integrationContext.getActivationParameters().isIsLitmusActivation()){
    	   ICSJDBCHelperUtils.updateActivationParamsAndEndpointInfo(integrationContext.getICSProject(),integrationContext.getUserName());
       }
    }
   
    Diag.ABSTRACTION_API.info("API Activation -> Stage: Activation -> Executed Step :ICSActivationPopulateEndPointInfoAction -> TimeStamp:"
            + ICSUtils.getCurrentTimeStamp());
    return null;
  }

  /**
   * updating Recommendation Engine events tracking store with usage of internal messaging system
   * @param projectName
   *          Project Name
   * @param icsProject
   *          Project
   * @throws ICSAbstractionException
   */
  private void updateInternalMessagingCount(String projectName, ICSProject icsProject) throws ICSAbstractionException {

    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD, new Object[] { "ICSOSBOM:updateInternalMessagingCount",
            projectName, icsProject.getVersion(), ICSUtils.getCurrentTimeStamp() });

    // When the ICSDesignTimeMetrics properties resource does not exist, nothing is counted and the
    // method only logs its start and end.
    if (ICSPersistenceManagerFactory.getPersistenceManagerV2().resourceExists("ICSDesignTimeMetrics",
            ResourceTypes.ICS_PROPERTIES.toString(), UUID.randomUUID().toString())) {
      ICSResource icsPropsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().readICSResource("ICSDesignTimeMetrics",
              UUID.randomUUID().toString());
      ICSProperties icsProperties = (ICSProperties) icsPropsResource;
      // A flow definition is built with the project's tracing and activity stream flags so that
      // calculateInternalMessagingSystem can choose the property key to count.
      ICSFlowDef icsFlowDef = new ICSFlowDef(icsProject, icsProject.getResourceMap(), projectName);
      icsFlowDef.setTracingEnabled(icsProject.isTracingEnabled());
      icsFlowDef.setActivityStreamEnabled(icsProject.isActivityStreamEnabled());

      String internalMSGType = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
      // The stored counter must parse as an int, or parseInt throws NumberFormatException; for
      // example "4" becomes "5", which is then saved through ICSAsyncDBUtils.
      final int count = Integer.parseInt(icsProperties.getProperty(internalMSGType)) + 1;
      icsProperties.setProperty(internalMSGType, String.valueOf(count));
      ICSAsyncDBUtils.updateInternalMessagingCountforProjects(icsProperties);
    }

    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD, new Object[] { "ICSOSBOM:updateInternalMessagingCount",
            projectName, icsProject.getVersion(), ICSUtils.getCurrentTimeStamp() });
  }
}
