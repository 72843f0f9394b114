/*
 * Builds the error handling for asynchronous flows by editing the "Request" pipeline's error route
 * and registering an error pipeline for the source's fault callback. process first loads the
 * "Error" pipeline for each fault-callback inbound of the source, then, for each processor whose
 * role contains "fault", writes that fault's transform and condition into an ifThenElse case,
 * cloning the case for every fault after the first. With no such processor it removes the
 * business-error node and adds two cases matching runtime fault codes. The flow definition must
 * hold "source" and "target" applications and a "Request" pipeline.
 */
package com.oracle.ics.abstraction.api.flow.processor;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSLoadCommonProxyPipeline;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Map;

import javax.xml.soap.SOAPException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.w3c.dom.Node;

/**
 * This class builds the catch error artifacts for async flows.
 * 
 */
public class ICSAsyncSourceFaultProcessorImpl extends ICSFlowErrorUtils implements ICSSourceFaultProcessor{
	
	public ICSAsyncSourceFaultProcessorImpl() {
		
	}
	
	@Override
	public void process(ICSFlowDef icsFlowDef, ICSCommonFacade icsConectionManagerFacade)throws ICSAbstractionException, SOAPException{
		String xslName=null;
		String icsFault=null;
		int faultCount=1;
		Boolean faultsExists=false;
		String xformLocCase=null;
		String xformLocIf=null;

		ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
		
		loadFaultArtifacts(icsFlowDef, icsConectionManagerFacade);
		
		PipelineEntryDocument pipelineEntry=icsFlowDef.getPipelines().get("Request");
		
		// A messaging-service target keeps its business-fault cases in the second ifThenElse of
		// the error pipeline and every other target in the third, so these paths must match the
		// pipeline template.
		if(targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")){
			xformLocCase = "*:pipelineEntry/*:router/*:pipeline[@type='error']//*:ifThenElse[2]/*:case";
			xformLocIf = "*:pipelineEntry/*:router/*:pipeline[@type='error']//*:ifThenElse[2]";
		}else{
			xformLocCase = "*:pipelineEntry/*:router/*:pipeline[@type='error']//*:ifThenElse[3]/*:case";
			xformLocIf = "*:pipelineEntry/*:router/*:pipeline[@type='error']//*:ifThenElse[3]";	
		}
		
		String tempPipeXML = pipelineEntry.getPipelineEntry().toString();

		String errorCond = null;
		
		String businessFaultStage = "*:pipelineEntry/*:router/*:pipeline[@type='error']/*:stage";
		
		// Both selections take element [0], so the template must contain the chosen ifThenElse and
		// case or an array index error follows; these nodes belong to the live document and anchor
		// every inserted case.
		Node nodeIfThen = pipelineEntry.selectPath(xformLocIf)[0].getDomNode();
		Node nodeCase = pipelineEntry.selectPath(xformLocCase)[0].getDomNode();
			
		for (ICSFlowProcessor processor : icsFlowDef.getIcsProcessor()) {			
			// Message-tracker processors are skipped, compared without case; of the rest, only
			// those whose role contains "fault" (a case-sensitive match) change the pipeline.
			if(!processor.getType().equalsIgnoreCase("messageTracker")) {
				ICSFlowWirepoint wirePointInput = processor.getInput().get(0);
				if(processor.getRole()!=null && processor.getRole().contains("fault")){
					String inputMsgCtxRef = wirePointInput.getMessageContextRef().getRefUri();
					String trgFaultName = getTargetFaultName(icsFlowDef, inputMsgCtxRef);
					
					// A generic SOAP target always gets SOAP-style condition and fault text; other
					// targets are decided by ICSUtils.checkSoapAdapterAndProperty. This comparison
					// is case-sensitive, unlike the messaging-service check.
					if(targetApp.getIcsAdapterType().getCode().equals("Generic Web Service (SOAP)")){
						errorCond = constructErrorCondition(trgFaultName, true);
						icsFault = getICSFaultString(true);
					}else{
						
						errorCond = constructErrorCondition(trgFaultName, ICSUtils.checkSoapAdapterAndProperty(targetApp));
						icsFault = getICSFaultString(ICSUtils.checkSoapAdapterAndProperty(targetApp));
					}
					
					ICSFlowResourceGroupType resourceGroupType = processor.getResourceGroup().get(0);
					ICSFlowResource resource = resourceGroupType.getResource().get(0);
					String location = resource.getLocation();
					xslName = location;		
					// The transform reference is the flow name, "/Resources/", the location's path
					// without its resource name, "/", and the resource name, so a flow F gives the
					// form F/Resources/path/name.
					xslName = icsFlowDef.getFlowDefName()+"/Resources/"+ICSUtils.getResourcePathWithoutResourceName(location)+"/"+ICSUtils.getICSResourceNameFromUrl(location);
					
						// the first fault fills the template case, later faults insert a copy of it
						if(faultCount>1){
							// The copy is taken after the first fault has filled the template, so
							// only its transform reference and condition are overwritten and the
							// ICS fault expression set for the first fault is kept.
							PipelineEntryDocument pipelineEntryTemp=(PipelineEntryDocument) pipelineEntry.copy();
							XmlAnyTypeImpl xmlObjXform=(XmlAnyTypeImpl)pipelineEntryTemp.selectPath(xformLocCase+"/*:actions/*:route/*:outboundTransform/*:replace/*:expr/*:xsltTransform/*:resource/@ref")[0];
							xmlObjXform.setStringValue(xslName);

							XmlAnyTypeImpl xmlObjCond=(XmlAnyTypeImpl)pipelineEntryTemp.selectPath(xformLocCase+"/*:condition/*:xqueryText")[0];
							xmlObjCond.setStringValue(errorCond);
							
							Node nodecase2 = pipelineEntryTemp.selectPath(xformLocCase)[0].getDomNode();
							// Each clone goes before the same anchor case, so with three faults
							// the order becomes the second fault's case, the third's, then the
							// template case holding the first.
							nodeIfThen.insertBefore(nodecase2,nodeCase);
						}else{
							ICSProjectOSBParamsSubstitute.setAsyncErrorHandlerXSL(pipelineEntry, xslName);
							ICSProjectOSBParamsSubstitute.setAsyncErrorCondition(pipelineEntry, errorCond);
							ICSProjectOSBParamsSubstitute.setAsyncICSfaultExpr(pipelineEntry, icsFault);
							ICSProjectOSBParamsSubstitute.removePipeLineReportNode(pipelineEntry);
						}
						faultsExists=true;
						faultCount++;
						
						// Runs once per fault processor, setting the same callback reference each
						// time.
						setFaultCallback(icsFlowDef, icsConectionManagerFacade);
				}
			}
		}
		// Without fault processors the business-error node is dropped, by the messaging-service
		// variant or the general one, and two clones of the template case are added that match
		// RequestErrorFault and UnexpectedErrorFault in the JCA runtime fault detail; the template
		// case must survive that removal for the [0] selections below.
		if(!faultsExists){
			String pipeEntryStr = pipelineEntry.toString();
			if(targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")){
				
				ICSProjectOSBParamsSubstitute.removePipeLineCompressAsyncBusinessErrorNode(pipelineEntry);
				
			}else{
				pipeEntryStr = pipelineEntry.toString();
				
				ICSProjectOSBParamsSubstitute.removePipeLineAsyncBusinessErrorNode(pipelineEntry);
			}

			PipelineEntryDocument pipelineEntryTemp=(PipelineEntryDocument) pipelineEntry.copy();
			XmlAnyTypeImpl xmlObjCond=(XmlAnyTypeImpl)pipelineEntryTemp.selectPath(xformLocCase+"/*:condition/*:xqueryText")[0];
			xmlObjCond.setStringValue("fn:contains($body/*:Fault/*:detail/*:jca-runtime-fault-detail/*:eis-error-code/text(),'RequestErrorFault')");
			
			Node nodecase1 = pipelineEntryTemp.selectPath(xformLocCase)[0].getDomNode();
			nodeIfThen.insertBefore(nodecase1,nodeCase);
			
			PipelineEntryDocument pipelineEntryCaseTemp=(PipelineEntryDocument) pipelineEntry.copy();
			XmlAnyTypeImpl xmlObjCond1=(XmlAnyTypeImpl)pipelineEntryCaseTemp.selectPath(xformLocCase+"/*:condition/*:xqueryText")[0];
			xmlObjCond1.setStringValue("fn:contains($body/*:Fault/*:detail/*:jca-runtime-fault-detail/*:eis-error-code/text(),'UnexpectedErrorFault')");
			
			Node nodecase2 = pipelineEntryCaseTemp.selectPath(xformLocCase)[0].getDomNode();
			// Inserted before the anchor, after the RequestErrorFault clone, so the order is
			// RequestErrorFault, UnexpectedErrorFault, then the untouched template case.
			nodeIfThen.insertBefore(nodecase2,nodeCase);
		}
	}
	
	/**
	 * Points the Request pipeline's fault-callback business-service reference at the flow's
	 * ErrorPS, e.g. F/ErrorPS for flow F, once for each fault-callback inbound of the source;
	 * every inbound needs a non-null role for the comparison.
	 */
	private void setFaultCallback(ICSFlowDef icsFlowDef, ICSCommonFacade icsConectionManagerFacade){
		ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
		String faultoperation=null;
		String srcAppTypeID = ICSUtils.getAppNameFromAplicationInstanceId(sourceApp.getIcsAdapterType().getCode());
		String faultsInboundName=null;
		
		for (ICSFlowEndPoint inbound: sourceApp.getIcsInboundList()) {
			if(inbound.getRole().equalsIgnoreCase("fault-callback")){
				faultsInboundName=inbound.getName();
				faultoperation=inbound.getOperation();
				PipelineEntryDocument pipelineReq=icsFlowDef.getPipelines().get("Request");
				
				ICSProjectOSBParamsSubstitute.setFaultCallBackBusinessServiceRef(pipelineReq,icsFlowDef.getFlowDefName()+"/ErrorPS");
			}
		}
	}

	
	/**
	 * For each fault-callback inbound of the source, loads the common proxy pipeline under the
	 * "Error" key from the source app type id joined to the inbound name, plus its operation, then
	 * creates an "Errorpipe" service from each pipeline whose key equals "Error" ignoring case and
	 * logs it; failures propagate to process.
	 */
	private void loadFaultArtifacts(ICSFlowDef icsFlowDef, ICSCommonFacade icsConectionManagerFacade) throws ICSAbstractionException {
		ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
		String faultoperation=null;
		String srcAppTypeID = ICSUtils.getAppNameFromAplicationInstanceId(sourceApp.getIcsAdapterType().getCode());
		String faultsInboundName=null;
		
		for (ICSFlowEndPoint inbound: sourceApp.getIcsInboundList()) {
			if(inbound.getRole().equalsIgnoreCase("fault-callback")){
				faultsInboundName=inbound.getName();
				faultoperation=inbound.getOperation();
				try {
					ICSLoadCommonProxyPipeline.process(icsFlowDef,
							icsConectionManagerFacade,
							"Error",
							srcAppTypeID + faultsInboundName, faultoperation);
					for (Map.Entry<String, PipelineEntryDocument> pipelines : icsFlowDef
							.getPipelines().entrySet()) {
						if (pipelines.getKey().equalsIgnoreCase(
								"Error")) {
							icsConectionManagerFacade.createPipelineService(
									pipelines.getKey() + "pipe",
									pipelines.getValue());
							Diag.ABSTRACTION_API
									.info(AbstractionAPIMessageKeys.PIPELINE_ADDED,
											new Object[]{icsFlowDef.getFlowDefName() + ": "
													+ pipelines.getKey()
													+ "pipe"});
						}
					}

				} catch (ICSAbstractionException e) {
					throw e;
				}
			}
		}
		

	}
	
}
