/*
 * Turns an HTTP flow endpoint into Service Bus artifacts. First the endpoint's resources are
 * created into the flow definition. Then a proxy service template is filled in and handed to the
 * facade, and a pipeline template is filled in and stored in the flow definition's pipeline map.
 * loadProxyService drives all of this and calls loadArtifacts first, so the resources exist before
 * the proxy and pipeline refer to the XSD. All shared state lives in the ICSFlowDef passed in: its
 * loaded-artifact list, application-type map and pipelines map.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationType;
import com.oracle.ics.abstraction.api.flow.artifact.ICSProjectArtifact;
import com.oracle.ics.abstraction.api.flow.artifact.ICSProjectArtifactFactory;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import oracle.ics.common.diagnostics.Diag;

public class ICSHTTPApplicationImpl implements ICSApplicationType {


    /**
     * Visits every resource in every resource group of the endpoint. A null location throws, and
     * the message names the resource type. Locations already in the flow's loaded-artifact list
     * are skipped, so a resource shared between groups or endpoints is created once. Otherwise the
     * factory picks an artifact handler by type and creates it into the flow definition.
     */
    private void loadArtifacts(ICSFlowDef icsFlowDef, ICSFlowEndPoint icsFlowEndPoint,
            ICSCommonFacade icsConectionManagerFacade, String ApplicationType) throws ICSAbstractionException {
        String resourceLocation = null;
        String type = null;
        for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()) {
            for (ICSFlowResource resource : resourceGrp.getResource()) {
                type = resource.getType();
                resourceLocation = resource.getLocation();
                if (resourceLocation == null) {
                    throw new ICSAbstractionException(type + " Location is invalid or null");
                }
                if (!icsFlowDef.getLoadedArtifactList().contains(resourceLocation)) {
                    ICSProjectArtifact icsResourceArtifact = ICSProjectArtifactFactory.getICSProjectArtifactType(type);
                    icsResourceArtifact.create(icsFlowDef, resourceLocation, icsConectionManagerFacade);
                }
            }
        }
    }


    @Override
    public void loadProxyService(ICSFlowDef icsFlowDef, ICSFlowEndPoint icsFlowEndPoint, ICSCommonFacade icsConectionManagerFacade,String applicationType,String applicationTypeId
            ) throws ICSAbstractionException {
        // The entry for applicationType is always dereferenced. The "target" entry is read only
        // for push-sync pipeline naming and for non-push-Async routing.
        ICSFlowApplicationType appType =  icsFlowDef.getICSAppType().get(applicationType);
        ICSFlowApplicationType appTypeTarget =  icsFlowDef.getICSAppType().get("target");
        String binding = icsFlowEndPoint.getBinding();
        String  pipeDoc = null;
        
        // The comparison is case-sensitive, unlike the push-Async check below. If the source MEP
        // is "push-sync" and the target MEP is "sync", the pipeline key becomes "push-sync_sync".
        // Any other MEP uses the endpoint binding as the key.
        if(appType.getMep().equals("push-sync")){
            pipeDoc = appType.getMep()+"_"+appTypeTarget.getMep();
        }
        else{
            pipeDoc = binding;
        }
    
        
                                                               
        loadArtifacts(icsFlowDef, icsFlowEndPoint, icsConectionManagerFacade,applicationType);
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " +applicationType +" "+ binding + " artifacts added to session task", new Object[] { });
        String xsdLocation = null;
        // If several xsd resources exist, the last one found supplies the schema location.
        for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()) {
            for (ICSFlowResource resource : resourceGrp.getResource()) {
                if (resource.getType().equalsIgnoreCase("xsd")) {
                    xsdLocation = resource.getLocation();
                }
            }
        }
        // The schema is referenced by its path in the flow's Resources folder, prefixed with the
        // flow definition name.
        String xsdName =
            icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getICSResourceNameFromUrl(xsdLocation);
        ProxyServiceEntryDocument proxyServDoc = ICSOSBMSProjectHandler.getPStemplate(icsFlowDef, binding);
        // The pipeline reference is the key plus "pipe", so a binding key "rest" gives "restpipe".
        ICSProjectOSBParamsSubstitute.setPipeLineRef(icsFlowDef, proxyServDoc, pipeDoc+"pipe");
        ICSProjectOSBParamsSubstitute.setBindingSchema(proxyServDoc, xsdName);
        
        ICSProjectOSBParamsSubstitute.updatePSDescription(proxyServDoc,"ICS_INTEG_ENTRY");
        // The proxy service is registered under applicationTypeId with "PS" appended.
        icsConectionManagerFacade.createProxyService(applicationTypeId+"PS", proxyServDoc);
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() +":" + applicationType+ " " + applicationTypeId+"PS" + " proxy service added to session task",
                                  new Object[] { });
        PipelineEntryDocument pipeDoc1 = ICSOSBMSProjectHandler.getPipeLinetemplate(icsFlowDef, pipeDoc);
        ICSProjectOSBParamsSubstitute.setBindingSchema(pipeDoc1, xsdName);
       // A push-Async source routes to the flow's OMSPubBS business service. Otherwise it routes
       // to a business service named from the target adapter code's application name plus "BS".
       if(appType.getMep().equalsIgnoreCase("push-Async")){
           ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc1,icsFlowDef.getFlowDefName() +"/OMSPubBS",icsFlowDef);
       }
       else{
       ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc1, 
                                                                icsFlowDef.getFlowDefName() +"/" +
                                                                ICSUtils.getAppNameFromAplicationInstanceId(appTypeTarget.getIcsAdapterType().getCode()) +
                                                            "BS", icsFlowDef);
       }
        // The pipeline is keyed without the "pipe" suffix and replaces any earlier pipeline stored
        // under the same key.
        icsFlowDef.getPipelines().put(pipeDoc, pipeDoc1);
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ":" + applicationType+ " " + binding +
                                  " pipeline service added in map", new Object[] { });

    }


    @Override
    public void loadBusinessService(ICSFlowDef icsFlowDef, ICSFlowEndPoint icsFlowEndPoint, ICSCommonFacade icsConectionManagerFacade,String ApplicationType, String name, String application) throws ICSAbstractionException {
    }
   
}
