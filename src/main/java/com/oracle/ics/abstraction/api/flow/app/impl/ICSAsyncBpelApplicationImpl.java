/*
 * Builds the service bus artifacts that connect a flow to an asynchronous BPEL publish/subscribe
 * composite. loadBusinessService deploys the composite, fills a producer business service template
 * with its concrete WSDL and a t3 direct URI, and registers it through the facade.
 * loadProxyService fills a consumer proxy service template and points it at a pipeline named from
 * the source and target message exchange patterns. It then builds that pipeline from a template
 * and keeps it in the flow definition's pipeline map instead of passing it to the facade. Neither
 * method returns anything; results land in the facade and in that map.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationType;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSAsyncBPELUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.diagnostics.Diag;

public class ICSAsyncBpelApplicationImpl implements ICSApplicationType {

       private static final String BPEL_BS = "bpelProducer";
       private static final String BPEL_PROXY = "bpelConsumer";
       private static final String BPEL_PRODUCER_WSDL = "OneToOneProducer-concrete";
       private static final String BPEL_CONSUMER_WSDL = "Consumer-concrete";
       private static final String DELIM = "/";
       private static final String RESOURCES = "Resources";
       private static final String CALLBACKRESPONSE = "response-callback";
       private static final String CALLBACKFAULT = "fault-callback";


       @Override
       public void loadBusinessService(ICSFlowDef icsFlowDef, ICSFlowEndPoint icsFlowEndPoint, ICSCommonFacade icsConectionManagerFacade, 
                String applicationType,  String srcAppTypeID, String application) throws ICSAbstractionException {
           
           // A new utility is created on each call, and the composite is deployed before the
           // business service that targets it is built.
           ICSAsyncBPELUtils bpelUtils = new ICSAsyncBPELUtils();
           // Deploy the PubSub BPEL composite
           bpelUtils.deployBPELComposite();
           BusinessServiceEntryDocument bussServDoc = ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, BPEL_BS);
           // This is the resource path of the producer WSDL inside the flow's project; for a flow
           // named OrderFlow it becomes
           // OrderFlow/Resources/resources/bpel/OneToOneProducer-concrete.
           String bpelProdConcrete = icsFlowDef.getFlowDefName() + DELIM + RESOURCES + DELIM + "resources/bpel" + DELIM + BPEL_PRODUCER_WSDL;
           ICSProjectOSBParamsSubstitute.setWSDLRef(bussServDoc, bpelProdConcrete);
           // Set URL for the published Async BPEL Integration
           UrlUtil urlutil = new UrlUtil();
           // The managed server's HTTP port is reused in a t3 URI on localhost, so the business
           // service addresses the local server.
           String managedServerPort = Integer.toString(urlutil.getManagedServerHttpPort());
           String version = ICSAsyncBPELUtils.getStaticArtifactVersion("sca_PubSubComposite");
           String URI = "t3://localhost:"+managedServerPort+"/"+ICSUtils.getPartition()+"PubSubComposite!"+version+"/OneToOnePublisherDirectService";
           ICSProjectOSBParamsSubstitute.setSoaDirectURI(bussServDoc, URI);
           // The service is registered under the name bpelPublishBS, which is not the bpelProducer
           // template name used to load it.
           icsConectionManagerFacade.createBusinessService("bpelPublishBS", bussServDoc);
           Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()+": PublisherBS Business service added to session task");
       }

       @Override
       public void loadProxyService(ICSFlowDef icsFlowDef, ICSFlowEndPoint icsFlowEndPoint, ICSCommonFacade icsConectionManagerFacade,
                                     String applicationType, String applicationTypeId) throws ICSAbstractionException {

           // Both the source and target entries must exist in the app-type map; if either is
           // missing, the next line throws a NullPointerException.
           ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
           ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
           // The pipeline key joins the two MEPs, so a push-async source and a push-async target
           // give push-async_push-async.
           String pipeName = sourceApp.getMep()+"_"+targetApp.getMep();
           String targetTech = (icsFlowDef.getICSAppType().get("target")).getIcsAdapterType().getCode();
           
           ProxyServiceEntryDocument proxyServDoc = ICSOSBMSProjectHandler.getPStemplate(icsFlowDef, BPEL_PROXY);
           String bpelConsConcrete = icsFlowDef.getFlowDefName() + DELIM + RESOURCES + DELIM + "resources/bpel" + DELIM + BPEL_CONSUMER_WSDL;
           ICSProjectOSBParamsSubstitute.setWSDLRef(proxyServDoc, bpelConsConcrete);

           // Project code ABC and version 01.00 give ABC_01.00_SubscriberPS, which is written as
           // the proxy's adapter JNDI value.
           String endPointURI = icsFlowDef.getProjectCode()+"_"+icsFlowDef.getProjectVersion()+
                                 "_SubscriberPS";
           ICSProjectOSBParamsSubstitute.setAdapterJndi(proxyServDoc, endPointURI);
           // The invoke reference is the flow name, a slash, pipeName and the suffix pipe, e.g.
           // OrderFlow/push-async_push-asyncpipe.
           ICSProjectOSBParamsSubstitute.setPipeLineInvoke(proxyServDoc, icsFlowDef.getFlowDefName()+DELIM+pipeName+"pipe");
           icsConectionManagerFacade.createProxyService("SubscriberPS", proxyServDoc);
           Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()+": SubscriberPS Proxy service added to session task");

           //pipeline service adding to the flowdef
           PipelineEntryDocument pipelineDoc = ICSOSBMSProjectHandler.getPipeLinetemplate(icsFlowDef, "bpel"+"_"+pipeName);
           // The log values are passed in this fixed order: version, code, display name, then the
           // endpoint operation.
           List<String> logData = new ArrayList<>();
           logData.add(icsFlowDef.getProjectVersion());
           logData.add(icsFlowDef.getProjectCode());
           logData.add(icsFlowDef.getDisplayName());
           logData.add(icsFlowEndPoint.getOperation());
           ICSProjectOSBParamsSubstitute.setLogMessage(icsFlowDef, pipelineDoc, logData, pipeName);
           ICSProjectOSBParamsSubstitute.setAsyncReportMessage(icsFlowDef, pipelineDoc, pipeName);
           // The pipeline is given the same consumer WSDL as the proxy service.
           ICSProjectOSBParamsSubstitute.setWSDLRef(pipelineDoc, bpelConsConcrete);
           String callbackInboundName = null, faultsInboundName = null;
           String callbackOperation = null, faultoperation = null;
           // Roles are compared ignoring case, and when several endpoints share a role the last
           // one read wins; a null role throws.
           for (ICSFlowEndPoint inbound: sourceApp.getIcsInboundList() ) {
                if(inbound.getRole().equalsIgnoreCase(CALLBACKRESPONSE)){
                       callbackInboundName = inbound.getName();
                       callbackOperation = inbound.getOperation();
                       // Once the response role has matched, continue skips the fault-role check
                       // for that endpoint.
                       continue;
                }
                if(inbound.getRole().equalsIgnoreCase(CALLBACKFAULT)){
                       faultsInboundName = inbound.getName();
                       faultoperation = inbound.getOperation();
               }
           }
           
           String tarInboundName = null;
           // Only the first target inbound endpoint is read; an empty list throws
           // IndexOutOfBoundsException.
           ICSFlowEndPoint inbound = targetApp.getIcsInboundList().get(0);
           tarInboundName = inbound.getName();
           
           // In either branch the route reference resolves to the flow name followed by
           // /RequestPS.
           if(pipeName.equals("push-async_push-async")){
               String routeBSRefValue =  icsFlowDef.getFlowDefName()+DELIM+"Request"+"PS";
               ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipelineDoc, routeBSRefValue, icsFlowDef);
           } else {
               ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipelineDoc, icsFlowDef.getFlowDefName()+DELIM+"RequestPS", icsFlowDef);
           }
           // The pipeline is stored under pipeName in the flow definition's map.
           icsFlowDef.getPipelines().put(pipeName, pipelineDoc);
           Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()+": "+pipeName+" pipeline service added in map");
        }
}
