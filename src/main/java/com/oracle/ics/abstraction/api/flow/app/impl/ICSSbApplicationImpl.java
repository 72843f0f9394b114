/*
 * Builds the Service Bus artifacts for an SB-typed application in a flow by filling templates and
 * registering them with the facade. For the source side, loadProxyService first lets the
 * web-service implementation load the proxy. It then rewires the flow's shared "orchestration"
 * pipeline to route to a "sourceBS" business service, whose SOAP binding and direct t3 URI come
 * from the endpoint's WSDL. For each target, loadBusinessService builds a proxy and a pipeline
 * named after the application, stores that pipeline back in the flow definition, and finally
 * delegates to the web-service implementation. Scheduled FTP pull targets skip all of this.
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
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationType;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectBPELParamSubstitute;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSScheduledOrchestrationOSBUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;

/**
 * The class represents the SB Application implementation.
 */
public class ICSSbApplicationImpl implements ICSApplicationType {

 

  @Override
  public void loadProxyService(ICSFlowDef icsFlowDef,
                               ICSFlowEndPoint icsFlowEndPoint,
                               ICSCommonFacade icsConectionManagerFacade,
                               String applicationType,
                               String applicationTypeId) throws ICSAbstractionException {
    
    // Every later step reads the adapter name, MEP and app type name from this entry, so the flow
    // definition must hold one under the key "source".
    ICSFlowApplicationType appTypeSource =
      icsFlowDef.getICSAppType().get("source");

    ICSWebServiceApplicationImpl webServiceImpl = new ICSWebServiceApplicationImpl();

    webServiceImpl.loadProxyService(icsFlowDef, icsFlowEndPoint,
                                    icsConectionManagerFacade,
                                    applicationType,
                                    applicationTypeId);
    //Update BPEL PIPELINE
    PipelineEntryDocument orchestrationPipeDoc =
      icsFlowDef.getPipelines().get("orchestration");
    
    // The route target is the flow name plus "/sourceBS", which matches the business service
    // registered at the end of this method; for a flow named ORDERS it is "ORDERS/sourceBS".
    ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(orchestrationPipeDoc,
                                                             icsFlowDef.getFlowDefName() +
                                                             "/" +
                                                             "sourceBS",
                                                             icsFlowDef);

    ICSProjectOSBParamsSubstitute.setRouteOperation(orchestrationPipeDoc,icsFlowEndPoint.getOperation(),
                                                    icsFlowDef);
    
    // The list is positional: version, project code, display name, operation, adapter name, invoke
    // id, adapter name again, then the RECEIVE action type; the target side builds the same
    // layout.
    List<String> logData = new ArrayList<String>();
    logData.add(icsFlowDef.getProjectVersion());
    logData.add(icsFlowDef.getProjectCode());
    logData.add(icsFlowDef.getDisplayName());
    logData.add(icsFlowEndPoint.getOperation());
    logData.add(appTypeSource.getIcsAdapterType().getName());
    Map<String, String> orchMap = icsFlowDef.getOrchestrationMap();
    String appName = appTypeSource.getAppTypeName();
    String invokeId = orchMap.get(appName);
    // When the orchestration map has no entry for the source app type name, the invoke id defaults
    // to "M1".
    if (invokeId == null) {
      invokeId = "M1";
    }
    logData.add(invokeId);
    logData.add(appTypeSource.getIcsAdapterType().getName());
    logData.add(ICSFlowOrchestrationAction.Type.RECEIVE.getActionType());
    
    ICSProjectBPELParamSubstitute.addLogging(orchestrationPipeDoc, logData,
                                             false);
    ICSProjectBPELParamSubstitute.setSbLogMessage(orchestrationPipeDoc,
                                                  logData, true, true);
    // Only the asynchronous exchange patterns "push-async" and "fire-and-forget"
    // (case-insensitive) get the pipeline fault handler disabled; any other MEP keeps it as the
    // template has it.
    if ("push-async".equalsIgnoreCase(appTypeSource.getMep()) ||
        "fire-and-forget".equalsIgnoreCase(appTypeSource.getMep())) {
      ICSProjectBPELParamSubstitute.disableFaultHandler(orchestrationPipeDoc,
                                                        "true");
    }

    BusinessServiceEntryDocument sourceBusServDoc =
      ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, false,
                                           "orchestration");


    // These keep null and false when no resource in the endpoint matches the check below.
    String wsdlNameSpace = null;
    String wsdlLocation = null;
    String wsdlBindingName = null;
    boolean isWsdlBinding12 = false;
    for (ICSFlowResourceGroupType resourceGrp :
         icsFlowEndPoint.getResourceGroup()) {
      for (ICSFlowResource resource : resourceGrp.getResource()) {
        // Only a resource of type wsdl (any case) with no role is used. The break leaves only the
        // inner loop, so if several groups hold such a resource, the last group's values win.
        if (resource.getType().equalsIgnoreCase("wsdl") &&
          resource.getRole() == null) {
          wsdlLocation = resource.getLocation();
          String wsdlContent =
            ICSUtils.getICSResourceContent(wsdlLocation,
                                           icsFlowDef.getResourceMap());
          wsdlNameSpace =
              ICSApplicationImplUtil.getWSDLNameSpace(wsdlLocation, wsdlContent);
          wsdlBindingName =
              ICSApplicationImplUtil.getWSDLBinding(wsdlLocation, wsdlContent, 
                                                    icsFlowEndPoint.getOperation());
           isWsdlBinding12 =
              ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, 
                                                     wsdlBindingName);
          break;
        }
      }
     
    }
    // The name has the form "<flow>/Resources/<path>/<name>" with the file type dropped. For path
    // part P and name N in flow ORDERS, it gives "ORDERS/Resources/P/N".
    String wsdlName =
      icsFlowDef.getFlowDefName() + "/Resources/" +
      ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
      ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
    // This is the resource-map key of a runtime copy of the WSDL, "P/N_RT.<type>", built from the
    // same parts as the name above.
    String newwsdlLocation =
      ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
      ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT." +
      ICSUtils.getResourceType(wsdlLocation);
    // The "_RT" name replaces the default only when both hold: the runtime copy is in the resource
    // map and the JCA runtime flag is present for the original location.
    if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation)
        && ICSUtils.isJCARTFlagPresent(wsdlLocation,
                                       icsFlowDef.getResourceMap())) {
      wsdlName = icsFlowDef.getFlowDefName() + "/Resources/" +
      ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
      ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT";

    }
    UrlUtil urlutil = new UrlUtil();
    String managedPort =
      Integer.toString(urlutil.getManagedServerHttpPort());
    String soaDirectURI =
      "t3://" + "localhost" + ":" + managedPort + "/" + ICSUtils.getPartition() +
      icsFlowDef.getProjectCode() + "!" + icsFlowDef.getProjectVersion() +
      "/" +
      appTypeSource.getIcsAdapterType().getName().toLowerCase() +
      appTypeSource.getAppTypeName().substring(11) + "_" +
      icsFlowEndPoint.getName();
      
    ICSProjectOSBParamsSubstitute.setSoaDirectURI(sourceBusServDoc, soaDirectURI);
    ICSProjectOSBParamsSubstitute.setSOAPBinding(sourceBusServDoc, wsdlBindingName,
                                                 wsdlNameSpace, isWsdlBinding12,wsdlName);
                                      
    // The fault steps below all take the SOAP 1.2 flag found while reading the WSDL.
    ICSProjectBPELParamSubstitute.removePipelineFaultVariableCreation(orchestrationPipeDoc);
    ICSProjectBPELParamSubstitute.replaceFaultCodeServer(appTypeSource,icsFlowDef, orchestrationPipeDoc,isWsdlBinding12);
    ICSProjectBPELParamSubstitute.replaceSoapFaultPayload( orchestrationPipeDoc,isWsdlBinding12);                                
   // create BS and Pipeline
    icsConectionManagerFacade.createPipelineService("orchestrationpipe",
                                                    orchestrationPipeDoc);
    Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() +
                                            "/orchestrationpipe Pipeline added to session task");
    // The name "sourceBS" here is the one the pipeline route was pointed at earlier in this
    // method.
    icsConectionManagerFacade.createBusinessService("sourceBS",
                                                 sourceBusServDoc);
    Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() +
                                             "/sourceBS Business service added to session task");
  }

  @Override
  public void loadBusinessService(ICSFlowDef icsFlowDef,
                                  ICSFlowEndPoint icsFlowEndPoint,
                                  ICSCommonFacade icsConectionManagerFacade,
                                  String applicationType, String applicationTypeId,
                                  String application) throws ICSAbstractionException {

    // The app type is looked up by applicationType, while the operation, invoke id and one-way
    // flag below are keyed by application.
    ICSFlowApplicationType icsAppType =
      icsFlowDef.getICSAppType().get(applicationType);

    Map<String, String> targetOpsMap = icsFlowDef.getTargetOpsMap();

    String wsdlLocation = null;
    String wsdlNameSpace = null;
    String wsdlBindingName = null;
    boolean isWsdlBinding12=false;
    String wsdlContent = null;
    String wsdlName = null;
    
    boolean isScheduledOrc =
      ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);

    // A scheduled pull orchestration with an FTP pull endpoint gets its own OSB artifacts and
    // returns here. No proxy or pipeline is built, and the web-service delegate at the end is not
    // called.
    if (isScheduledOrc && ICSProjectModelUtils.getApplicationUtils().isFTPPullApplication(icsFlowEndPoint) ) {

      ICSScheduledOrchestrationOSBUtils.addScheduledOrcOSBArtifacts(icsFlowEndPoint, icsFlowDef, applicationType, 
                                                     icsConectionManagerFacade);
      return;
    }
    ProxyServiceEntryDocument targetProxyServDoc =
      ICSOSBMSProjectHandler.getPStemplate(icsFlowDef, "orchestration");
    PipelineEntryDocument targetPipeDoc =
      ICSOSBMSProjectHandler.getPipeLinetemplate(icsFlowDef, "orchestration");
    String operation = null;
    for (ICSFlowResourceGroupType resourceGrp :
         icsFlowEndPoint.getResourceGroup()) {
      for (ICSFlowResource resource : resourceGrp.getResource()) {
        if (resource.getType().equalsIgnoreCase("wsdl") &&
            resource.getRole() == null) {
          wsdlLocation = resource.getLocation();
          // The source WSDL is updated with its binding before its content is fetched, so the
          // namespace and binding lookups below work on content read after that update.
          ICSApplicationImplUtil.updateSourceWSDlWithBinding(wsdlLocation, icsFlowDef);
          wsdlContent =
                ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
          wsdlNameSpace =
              ICSApplicationImplUtil.getWSDLNameSpace(wsdlLocation, wsdlContent);
           // The operation comes from the flow's target-operations map for this application, not
           // from the endpoint. If no WSDL resource matches, it stays null for the routing and
           // logging below.
           operation = targetOpsMap.get(application);
          wsdlBindingName =
              ICSApplicationImplUtil.getWSDLBinding(wsdlLocation, wsdlContent, operation);
          isWsdlBinding12 =
              ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, 
                                                     wsdlBindingName);
          break;
        }
      }
    }
    // The same default and "_RT" naming rules as the source side apply here.
    wsdlName =
       icsFlowDef.getFlowDefName() + "/Resources/" +
       ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
       ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
       String newwsdlLocation =
         ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
         ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT." +
         ICSUtils.getResourceType(wsdlLocation);
       if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation)
           && ICSUtils.isJCARTFlagPresent(wsdlLocation,
                                          icsFlowDef.getResourceMap())) {
         wsdlName =icsFlowDef.getFlowDefName() + "/Resources/" +
         ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
         ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT";

       }
    ICSProjectOSBParamsSubstitute.setSOAPBinding(targetProxyServDoc, wsdlBindingName,
                                                 wsdlNameSpace, isWsdlBinding12,wsdlName);
    // The reference "orchestration" + application is the same name this method later uses to store
    // and register the pipeline.
    ICSProjectOSBParamsSubstitute.setPipeLineRef(icsFlowDef,
        targetProxyServDoc,
        "orchestration" + application);
    
   // The endpoint URI is "<code>_<version>_<application>PS", the same string used as the proxy's
   // name when it is created below. For ORD, 01.00.0000 and TARGET1 it is
   // "ORD_01.00.0000_TARGET1PS".
   ICSProjectOSBParamsSubstitute.setEndPointURIValue(targetProxyServDoc,
                                                     icsFlowDef.getProjectCode()+"_" +icsFlowDef.getProjectVersion() +
                                                     "_" + application + "PS");
    
    
  // target PB
   ICSProjectOSBParamsSubstitute.setSOAPBinding(targetPipeDoc, wsdlBindingName,
                                                 wsdlNameSpace, isWsdlBinding12,wsdlName);
    // The route points to "<flow>/<applicationTypeId><endpoint name>BS"; for ORDERS, id A1 and
    // endpoint EP1 it is "ORDERS/A1EP1BS".
    ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(targetPipeDoc,
                                                             icsFlowDef.getFlowDefName() +
                                                             "/" +
                                                             applicationTypeId +
                                                             icsFlowEndPoint.getName() +
                                                             "BS",
                                                             icsFlowDef);
    ICSProjectOSBParamsSubstitute.setRouteOperation(targetPipeDoc,operation, icsFlowDef);
    List<String> logData = new ArrayList<String>();
    logData.add(icsFlowDef.getProjectVersion());
    logData.add(icsFlowDef.getProjectCode());
    logData.add(icsFlowDef.getDisplayName());
    logData.add(operation); 
    logData.add(icsAppType.getIcsAdapterType().getName());
    Map<String, String> orchMap = icsFlowDef.getOrchestrationMap();
    ICSFlowApplicationType appType =
      icsFlowDef.getICSAppType().get(application);
    // If the application has no app type entry, the orchestration map is searched by the
    // application name itself; otherwise it is searched by its app type name.
    String invokeId = "";
    if(appType==null){
       invokeId = orchMap.get(application);
    }
    else{
      String appName = appType.getAppTypeName();
       invokeId= orchMap.get(appName);
    }
   
    // A missing invoke id is logged as an empty string, unlike the source side, which falls back
    // to "M1".
    logData.add(invokeId == null ? "" : invokeId);
    logData.add(icsAppType.getIcsAdapterType().getName());
    logData.add(ICSFlowOrchestrationAction.Type.INVOKE.getActionType());
    
    ICSProjectBPELParamSubstitute.addLogging(targetPipeDoc, logData,
                                             true);
    ICSProjectBPELParamSubstitute.setSbLogMessage(targetPipeDoc, logData, true, true);
    
    ICSProjectBPELParamSubstitute.removeLogsForInvokes(icsFlowDef,targetPipeDoc);
    
    ICSProjectBPELParamSubstitute.removePipelineFaultCheckSource(targetPipeDoc);

    // A "SyncReadFile" operation (any case) or an FTP download-to-ICS endpoint adds a step to
    // delete the attachment.
    if("SyncReadFile".equalsIgnoreCase(icsFlowEndPoint.getOperation()) || ICSProjectModelUtils.getApplicationUtils().isFTPDownloadToICSApplication(icsFlowEndPoint)){
      ICSProjectBPELParamSubstitute.addDeleteAttachment(targetPipeDoc);
    }
    
    Map<String, String> onewayTargetsList = icsFlowDef.getOnewayTargetsMap();
    String isTargetOneWay = onewayTargetsList.get(application);
    // Only targets marked "true" (any case) in the one-way map get the raise-error flag updated in
    // the pipeline.
    if ("true".equalsIgnoreCase(isTargetOneWay)) {
      ICSProjectBPELParamSubstitute.updateRaiseErrorFlagInPipeline(targetPipeDoc);
    }  
    ICSProjectBPELParamSubstitute.replaceFaultCode(icsAppType,icsFlowDef, 
                                                           targetPipeDoc,isWsdlBinding12);
    ICSProjectBPELParamSubstitute.replaceSoapFaultPayload( targetPipeDoc,isWsdlBinding12);
    
    // Storing the pipeline under "orchestration" + application keeps the flow's pipeline map in
    // step with the name registered below.
    icsFlowDef.getPipelines().put("orchestration" + application,
                                  targetPipeDoc);

    icsConectionManagerFacade.createProxyService(icsFlowDef.getProjectCode()+"_" +icsFlowDef.getProjectVersion() +
                                                 "_" + application + "PS",
                                                 targetProxyServDoc);
    
    Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() +
                                             application +
                                             "PS Pipeline added to session task");
    icsConectionManagerFacade.createPipelineService("orchestration" +
                                                    application,
                                                    targetPipeDoc);
    Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() +
                                             "/orchestration" + application +
                                             " Pipeline added to session task");

    // Delegation runs last, after the proxy and the pipeline that routes to the business service
    // have been registered.
    ICSWebServiceApplicationImpl webServiceImpl =
      new ICSWebServiceApplicationImpl();
    webServiceImpl.loadBusinessService(icsFlowDef, icsFlowEndPoint,
                                       icsConectionManagerFacade,
                                       applicationType, applicationTypeId,
                                       application);

  }


}
