/*
 * Generates the OSB artifact for a plain OSB activation, and acts only when the BPEL generation
 * step has flagged the run as OSB. The OSB handler builds the project under the partition-prefixed
 * project name. Its result becomes the OSB artifact and the deployed data on a new flow, and
 * static MDS artifacts are chosen by MEP type. The event subscription properties from the deployed
 * data become the flow's callback settings, here with no litmus check.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps.generation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.flow.activation.ICSIntegrationArtifactImpl;
import com.oracle.ics.abstraction.api.flow.activation.ICSIntegrationFlowImpl;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSMDSUtils;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.activation.ArtifactType;
import com.oracle.ics.activation.IntegrationArtifact;

import java.util.List;
import java.util.Properties;

import oracle.ics.common.diagnostics.Diag;

/**
 * ICSGenerateOSBArtifactsAction class instance is used to generate OSB Artifacts i.e OSB exported String.
 */
public class ICSGenerateOSBArtifactsAction implements ICSActivationSyncAction
{
    /**
     * Gets OSB Artifacts
     * @param activationContext Activation Context
     *
     */


    @Override
    public Object execute(ICSActivationResourceContext activationContext) throws ICSAbstractionException
    {



        // The BPEL step sets this flag for non-freeform runs. When it is false, this step changes
        // nothing in the context.
        if (activationContext.getIsOSBActivation())
        {
            //plain osb activation
            activationContext.setICSDeployedProjectsData2(new ICSOSBMSProjectHandler().createProject(activationContext.getICSProject(),
                    activationContext.getPartition() + activationContext.getProjectName(), activationContext.getUserName(),activationContext.isIsFromDownloadArtifacts()));
            // The artifact's location is the OSB deployed directory the handler has just produced.
            activationContext.setOsbArtifact(new ICSIntegrationArtifactImpl(ArtifactType.OSB_ARTIFACT,activationContext.getPartition() + activationContext.getProjectName() ,activationContext.getICSDeployedProjectsData().getOSBDeployedDir()));
            // As on the freeform path, the flow is keyed by the project code plus the major
            // version.
            activationContext.setFlow(new ICSIntegrationFlowImpl(activationContext.getICSProject().getCode(), ICSUtils.getMajorVersion(activationContext.getICSProject().getVersion())));
            List<IntegrationArtifact> list = activationContext.getFlow().getStaticArtifacts();
            // With no MEP type, no static artifacts are added here.
            if (activationContext.getMepType() != null)
            {
                // MEP07_FILEA gets the base static set plus the scheduled set, while MEP00, MEP02,
                // MEP03 and MEP08 get the async BPEL set. Any other type gets none, and every
                // comparison ignores letter case.
                if (ICSProject.MEPType.MEP07_FILEA.toString().equalsIgnoreCase(activationContext.getMepType()))
                {
                    ICSMDSUtils.addStaticArtifactsToList(list);
                    ICSMDSUtils.addScheduledStaticArtifactsToList(list, activationContext.getMepType());
                }
                else if (ICSProject.MEPType.MEP00.toString().equalsIgnoreCase(activationContext.getMepType())
                        || ICSProject.MEPType.MEP02.toString().equalsIgnoreCase(activationContext.getMepType())
                        || ICSProject.MEPType.MEP03.toString().equalsIgnoreCase(activationContext.getMepType())
                        || ICSProject.MEPType.MEP08.toString().equalsIgnoreCase(activationContext.getMepType()))
                {
                    ICSMDSUtils.addAsyncBPELStaticArtifactsToList(list);
                }
            }
            activationContext.getFlow().setArtifacts(activationContext.getOsbArtifact());
            activationContext.getFlow().setDeployedData(activationContext.getICSDeployedProjectsData());
            // Unlike the freeform path, the callback settings are applied here for litmus
            // activations as well.
            Properties eventProps = activationContext.getICSDeployedProjectsData().getEventSubcriptionProp();
            String JCACallbackApplicationID = eventProps.getProperty("application.id");
            Diag.ABSTRACTION_API.info("JCACallbackApplicationID is : " + JCACallbackApplicationID);
            activationContext.getFlow().setJCACallbackApplicationID(JCACallbackApplicationID);
            activationContext.getFlow().setJCACallbackProperties(eventProps);
        }
        return null;
    }
}
