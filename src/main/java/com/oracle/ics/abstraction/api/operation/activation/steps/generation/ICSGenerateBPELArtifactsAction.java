/*
 * For a freeform project, generates both the SOA and OSB artifacts; for any other project, it only
 * flags the run as a plain OSB activation for the next step. On the freeform path, the project
 * gets a fresh unique ID, the BPEL handler builds the SOA project, and then the OSB handler builds
 * the OSB project. Artifacts for both go on a new flow, together with static MDS artifacts and the
 * deployed data. Outside litmus activations, the event subscription properties from the deployed
 * data also become the flow's callback settings.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps.generation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.flow.activation.ICSIntegrationArtifactImpl;
import com.oracle.ics.abstraction.api.flow.activation.ICSIntegrationFlowImpl;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSBPELMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSMDSUtils;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.activation.ArtifactType;
import com.oracle.ics.activation.IntegrationArtifact;

import java.util.List;
import java.util.Properties;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;

/**
 * ICSGenerateBPELArtifactsAction  class instance is used to generate BPEL artifacts i.e osb Exported String and BPEL ZipFiles.
  */
public class ICSGenerateBPELArtifactsAction implements ICSActivationSyncAction
{
    /**
     * Gets BPEL Artifacts
     * @param activationContext Activation Context
     */
    @Override
    public Object execute(ICSActivationResourceContext activationContext) throws ICSAbstractionException
    {
    	// Only a model type whose value is freeform, in any letter case, takes this path. A null
    	// model type falls through to the plain OSB branch.
    	if(activationContext.getIcsPrjTyp().getModelType() !=null && activationContext.getIcsPrjTyp().getModelType().value().equalsIgnoreCase("freeform")){
    		// A random UUID with its dashes removed gives a 32-character hex ID.
    		String uniqueID = UUID.randomUUID().toString().replaceAll("-", "");
    		activationContext.getICSProject().setUniqueID(uniqueID);
    		activationContext.getICSProject().setModelType("freeform");
    		activationContext.setICSDeployedProjectsData2(new ICSBPELMSProjectHandler().createProject(activationContext.getICSProject(), activationContext.getProjectName(), activationContext.getUserName(),
    				activationContext.isIsFromDownloadArtifacts()));

    		// The BPEL directory is captured before the OSB handler's result is stored in the
    		// context. It is written back onto the deployed data at the end of this block.
    		final String bpelDir = activationContext.getICSDeployedProjectsData().getBpelDeployedDir();

    		// The OSB project name is the partition followed by the project name, the same string
    		// used below as the OSB artifact's name.
    		activationContext.setICSDeployedProjectsData2(new ICSOSBMSProjectHandler().createProject(activationContext.getICSProject(),
    				activationContext.getPartition() + activationContext.getProjectName(), activationContext.getUserName(),activationContext.isIsFromDownloadArtifacts()));
    		//Artifacts
    		activationContext.setOsbArtifact(new ICSIntegrationArtifactImpl(ArtifactType.OSB_ARTIFACT,activationContext.getPartition() + activationContext.getProjectName(), activationContext.getICSDeployedProjectsData().getOSBDeployedDir()));
    		// The SOA artifact name is partition, code, '!' and version. For example, code ORDERS
    		// and version 01.00.0000 give <partition>ORDERS!01.00.0000, and the partition here
    		// comes from ICSUtils rather than the context.
    		activationContext.setBpelArtifact(new ICSIntegrationArtifactImpl(ArtifactType.SOA_ARTIFACT,ICSUtils.getPartition() + activationContext.getICSProject().getCode() + "!" + activationContext.getICSProject().getVersion(), bpelDir));
    		activationContext.getICSDeployedProjectsData().setBpelDeployedDir(bpelDir);

    		// The flow is keyed by the project code and the major version only.
    		activationContext.setFlow(new ICSIntegrationFlowImpl(activationContext.getICSProject().getCode(), ICSUtils.getMajorVersion(activationContext.getICSProject().getVersion())));
    		List<IntegrationArtifact> list = activationContext.getFlow().getStaticArtifacts();
    		ICSMDSUtils.addStaticArtifactsToList(list);
    		// Scheduled static artifacts are added only for MEP07; other MEP types keep the base
    		// static set added above.
    		if (activationContext.getMepType() != null) {
    			if (ICSProject.MEPType.MEP07.toString().equalsIgnoreCase(activationContext.getMepType())) {
    				ICSMDSUtils.addScheduledStaticArtifactsToList(list, activationContext.getMepType());
    			}
    		}
    		activationContext.getFlow().setArtifacts(activationContext.getOsbArtifact());
    		activationContext.getFlow().setArtifacts(activationContext.getBpelArtifact());
    		activationContext.getFlow().setDeployedData(activationContext.getICSDeployedProjectsData());

    		//CALLBACK
    		if (!activationContext.getIsLitmusActivation()) {
    			Properties eventProps = activationContext.getICSDeployedProjectsData().getEventSubcriptionProp();
    			String JCACallbackApplicationID = eventProps.getProperty("application.id");
    			Diag.ABSTRACTION_API.info("JCACallbackApplicationID is : " + JCACallbackApplicationID);
    			activationContext.getFlow().setJCACallbackApplicationID(JCACallbackApplicationID);
    			activationContext.getFlow().setJCACallbackProperties(eventProps);
    		}
    		//FOR PLAIN OSB
    	}else{
    		// Non-freeform runs generate nothing here. The OSB generation step acts only when this
    		// flag is set.
    		boolean isOsbActivation = true;
    		activationContext.setIsOSBActivation(isOsbActivation);	
        }
        return null;
    }
}
