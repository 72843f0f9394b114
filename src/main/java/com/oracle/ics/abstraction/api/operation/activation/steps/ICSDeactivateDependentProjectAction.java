/*
 * Before an integration is activated, this step takes older activated versions of the same
 * integration off the runtime. It is skipped for litmus activations unless the activation is an
 * OSB one. It looks up the dependent projects for the integration's code and major version. With
 * exactly one, it hands that project to the OSB or BPEL operation manager for deactivation. With
 * several, it removes each project's deployed artifacts itself and resets its stored row to
 * CONFIGURED. The step always returns null.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.ICSProjectHandler;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSBPELMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.operation.REEngine;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.operation.bpel.ICSBPELOperationManager;
import com.oracle.ics.abstraction.api.operation.osb.ICSOSBOperationManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.sql.Timestamp;
import java.util.List;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSDeactivateDependentProjectAction implements ICSActivationSyncAction{

    /**
     * The condition lets a litmus activation through only when it is also an OSB activation; every
     * other non-litmus activation always runs the step.
     */
    public Object execute(ICSActivationResourceContext integrationContext) throws ICSAbstractionException {
        if(!integrationContext.getActivationParameters().isIsLitmusActivation() || integrationContext.getIsOSBActivation()) {
            boolean projectAlreadyExists;
            
            ICSProjectHandler osbProjectHandler = new ICSOSBMSProjectHandler();
            // This check only decides whether the warning below is logged; it does not change
            // which projects are deactivated.
            projectAlreadyExists =
                osbProjectHandler.projectExists(integrationContext.getProjectCode(), integrationContext.getProjectVersion());
            
            ICSProject dependentProj = null;
            // The integration's own code is passed twice, together with the major version of the
            // version being activated, so the lookup is scoped to that code and major version.
            List<ICSProject> dependentProjList =
                ICSUtils.getDependentProjects(integrationContext.getProjectCode(), integrationContext.getUserName(),
                                              integrationContext.getPersistenceManager(), integrationContext.getProjectCode(),
                                              ICSUtils.getMajorVersion(integrationContext.getProjectVersion()));
            
            if (projectAlreadyExists) {
                Diag.ABSTRACTION_API.warning("Integration is already in activated state, activation service will redeploy only if there are any changes in Integration",
                                             new Object[] { integrationContext.getProjectCode() +
                                                            integrationContext.getProjectVersion() });
            }

            // A single dependent project goes through the operation managers' full deactivation. A
            // list with two or more projects takes the loop path in undeployOSBandSOAprojects,
            // which deletes artifacts and updates rows directly. An empty list does nothing.
            if (dependentProjList.size() == 1) {
                dependentProj = dependentProjList.get(0);
                if (integrationContext.getIsOSBActivation()) {
                    // The version being replaced is recorded on the context only on the OSB path.
                    // Later steps can read it from there.
                    integrationContext.setDeActivatedProjectVersion(dependentProj.getVersion());
                    ICSOSBOperationManager osbOperationManager = new ICSOSBOperationManager();
                    osbOperationManager.deactivate(dependentProj.getCode(), dependentProj.getVersion(),
                                                   integrationContext.getUserName(),
                                                   REEngine.getRecommendationEnginePublishFlag(), false);
                } else {
                    ICSBPELOperationManager bpelOPManager = new ICSBPELOperationManager();
                    bpelOPManager.deactivate(dependentProj, integrationContext.getUserName(), false);
                }
            } else {
                // With "_" as the delimiter, the runtime project names become code_majorVersion,
                // matching the names used elsewhere in activation.
                if (dependentProjList.size() != 0) {
                    undeployOSBandSOAprojects(osbProjectHandler, integrationContext.getPersistenceManager(),
                                              integrationContext.getUserName(), dependentProjList,
                                              integrationContext.getIsOSBActivation(), "_");
                }
            }
        }
        return null;
    }
    
    /**
     * Each project is handled in list order and persisted before the next one starts. An
     * ICSAbstractionException from the OSB delete or from the update stops the loop, leaving
     * earlier projects already reset. SAR failures are swallowed inside undeploySar.
     */
    private void undeployOSBandSOAprojects(ICSProjectHandler osbProjectHandler, ICSPersistenceManager persistenceManager,String userName,List<ICSProject> projectList,boolean OSBUndeployment,String delimiter)throws ICSAbstractionException {
            
            for (int i = 0; i < projectList.size(); i++) {
                ICSProject icsProject = projectList.get(i);
                
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD, new Object[] {
                                          "undeployOSBandSOAprojects", icsProject.getCode(), icsProject.getVersion(),
                                          ICSUtils.getCurrentTimeStamp() });
                // For example, a code of ORDERS with major version 01 and delimiter "_" gives
                // ORDERS_01.
                String projectName = icsProject.getCode() + delimiter + ICSUtils.getMajorVersion(icsProject.getVersion());
                // The OSB delete runs only if the OSB project exists. A missing one is skipped
                // rather than treated as an error.
                if (osbProjectHandler.projectExists(icsProject.getCode(), icsProject.getVersion())) {
                    osbProjectHandler.deleteProject(projectName, userName, icsProject);
                }
                // When the activation is not OSB-based, the project also has an SOA archive that
                // must be removed.
                if (!OSBUndeployment) {
                    undeploySar(icsProject, delimiter);
                }
                // Update project info in the database
                icsProject.setProxyEndPointURL(null);
                // Clearing the endpoints, the deployed data and the state makes the stored row
                // look like an integration that was never activated.
                icsProject.setProxyWSDLEndPointURL(null);
                icsProject.setPersistedState(ICSResource.PersistedState.CONFIGURED);
                icsProject.setDeployedProjectData(null);
                icsProject.setMajorVersion(ICSUtils.getMajorVersion(icsProject.getVersion()));
                icsProject.setUpdatedBy(userName);
                icsProject.setUpdatedDate(new Timestamp(System.currentTimeMillis()));
                persistenceManager.update(icsProject, userName, false, true);

                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD, new Object[] {
                                          "undeployOSBandSOAprojects", icsProject.getCode(), icsProject.getVersion(),
                                          ICSUtils.getCurrentTimeStamp() });
            }
        }
    /**
     * A null project is ignored. Any exception, not only ICSAbstractionException, is logged and
     * dropped, so one failed SAR removal never stops the caller's loop. The delete is issued under
     * the fixed user name icsdeveloper rather than the caller's user. The method is protected, so
     * a subclass can replace it.
     */
    protected void undeploySar(ICSProject icsProject,String delimiter) throws ICSAbstractionException {
         try {
             if(null != icsProject){
                 String projectName = icsProject.getCode()+delimiter+ICSUtils.getMajorVersion(icsProject.getVersion());
                 ICSBPELMSProjectHandler projectRestHandler = new ICSBPELMSProjectHandler();
                 projectRestHandler.deleteProject(projectName, "icsdeveloper", icsProject);
             }
         } catch (Exception e) {
             Diag.ABSTRACTION_API.severe("Couldnt undeploy the SOA artifact",new Object[]{e.getMessage()});
         }
     }
}
