package com.oracle.ics.abstraction.api.flow.artifact.impl;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSTrackingVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Static helper that writes flow-definition tracking data into the report, trace and endpoint
 * expressions of an OSB pipeline template.
 */
public class ICSProjectOSBParamsSubstitute {
	
	
	/**
	 * Method which will update all the report node with specific payload
	 * @param icsFlowDef
	 * @param pipeDoc
	 * @param pipename
	 */
	public static void setReportMessage(ICSFlowDef icsFlowDef,PipelineEntryDocument pipeDoc,String pipename)  {
		
		boolean custompropertiesFlag = false;
		XmlObject xmlObj = null;
		// The list order (version, code, display name) is shared by every report update in this
		// method.
		List<String> logData = new ArrayList<>();
		logData.add(icsFlowDef.getProjectVersion());
		logData.add(icsFlowDef.getProjectCode());
		logData.add(icsFlowDef.getDisplayName());
		Map<String,String> customMap = new HashMap<>();
		
		for(ICSFlowProcessor processor :icsFlowDef.getIcsProcessor()){
			
			if(processor.getType().equalsIgnoreCase("messageTracker")){
				
				// Numbering restarts for each messageTracker processor, so a second such processor
				// overwrites rep.cust.prop.1 onward in customMap.
				int order = 1 ;
				for (Iterator<ICSTrackingVariable> iterator = processor.getTrackingVariableGroup().gettrackingVariables().iterator(); iterator.hasNext();) {
					ICSTrackingVariable trackingVarble = (ICSTrackingVariable) iterator.next();
					
					String xpathValue = trackingVarble.getXpath().replaceAll("/", "[1]/*:");
					String variable = "$body";
					String xpath = null;
					
					if(xpathValue.contains("@")){
						String attrReplace = xpathValue.replace("/*:@", "/@*:");
						xpath = variable+attrReplace;
					}else{
						xpath = variable+xpathValue;
					}
					
					// The primary variable takes no number. If several are primary, the last one
					// wins under "rep.flow.inst.name".
					if(trackingVarble.isPrimary()){
						customMap.put("rep.flow.inst.name", xpath);
					}else{
						customMap.put("rep.cust.prop."+order,xpath);
						order++;
					}
					
				}
				// This is set even when the processor has no tracking variables, so the
				// custom-property updates below can run with an empty customMap.
				custompropertiesFlag = true;
			}
			
		}
		
		// The binding type is compared case-insensitively. A non-SOAP pipeline gets updates here
		// only when its name starts with "push-async_push-sync".
		if(pipeDoc.getPipelineEntry().getCoreEntry().getBinding().getType().toString().equalsIgnoreCase("SOAP")){
			
			// Each selectPath(...)[0] needs the template to contain the node, or it throws
			// ArrayIndexOutOfBoundsException. Only the first match is updated.
			xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];  
	        ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
	        
	        xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
	        ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
	        
	        xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@name ='RouteErrorHandler']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
	        ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
			// Unlike the selectPath calls made on getRouter(), these path strings start with the
			// router step.
			String xpathReqApplicationslist = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='endpointCalc']/*:expr/*:xqueryText";
	        ICSOSBArtifactModifier.updatePipeLineTemplateWithAppInstReportAction(pipeDoc,xpathReqApplicationslist,icsFlowDef.getICSAppType());
	        if(icsFlowDef.isSyncRouting()){
	        	String firstTarget = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpointCalc']/*:expr/*:xqueryText";
	        	ICSOSBArtifactModifier.updatePipeLineTemplateWithAppInstReportAction(pipeDoc,firstTarget,icsFlowDef.getICSAppType());
	        	// Only a count of exactly 2 updates the second case. Any other count updates only
	        	// the first.
	        	if(icsFlowDef.getTargetAppCount() == 2){
	        		String secondTarget = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpointCalc']/*:expr/*:xqueryText";
		        	ICSOSBArtifactModifier.updatePipeLineTemplateWithAppInstReportAction(pipeDoc,secondTarget,icsFlowDef.getICSAppType());
	        	}
	        }
	        
	        if(custompropertiesFlag){
	        	 String xpathCustpropAssign = "*:router/*:pipeline[@type='request']/*:stage/*:actions";
	        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomAssignProps(pipeDoc,xpathCustpropAssign,customMap);
	        	 
	        	 String requestReport = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:report";
	        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,requestReport, customMap);
	        	 
	        	 String errorReport = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:report";
	        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,errorReport, customMap);
	        	 String errorRouteReport = "*:router/*:pipeline[@name='RouteErrorHandler']/*:stage/*:actions/*:report";
	        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,errorRouteReport, customMap);
	        }
		}
		else{
			
			//Updating Payload for pipeline-request report of pushproxy
			if(pipename.startsWith("push-async_push-sync")){
				xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];  
		        ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
		        //Updating Payload for isGlobalTraceEnable  report of pushproxy
		        
		        String xpathTrace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
		        ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace, logData, 0);
		        String xpathTrace_payload = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
		        ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace_payload, logData, 0);
		        
				if(icsFlowDef.isSyncRouting()){
					xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
					ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
					if(icsFlowDef.getTargetAppCount() == 2){
						xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
						ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
					}
				}else{
					xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
					ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
				}
				//Updating Payload for pipeline-response report of pushproxy
				xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='response']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
				ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);				
				
				if(custompropertiesFlag){
		        	 String xpathCustpropAssign = "*:router/*:pipeline[@type='request']/*:stage/*:actions";
		        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomAssignProps(pipeDoc,xpathCustpropAssign,customMap);
		        	 
		        	 String requestReport = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:report";
		        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,requestReport, customMap);
		        	 
		        	 String errorReport = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:report";
		        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,errorReport, customMap);
		        }
			}
		
		}
		
		// "Response" and "Request" are matched ignoring case, but the enrichment names must match
		// exactly. These checks run after the binding block, so one pipeline can receive both sets
		// of updates.
		if(pipename.equalsIgnoreCase("Response") || pipename.equals("RespEnrichment") ||pipename.equals("ReqEnrichment") ||pipename.equals("Request")){
			
			 // The descendant steps let the trackingfields assign sit at any depth under any case.
			 // Only the first match is updated.
			 xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse//*:case//*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
			 ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
			 String xpathTrace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
		     ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace, logData, 0);
		     String xpathTrace_payload = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
		     ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace_payload, logData, 0);
		    
		     if(pipename.equalsIgnoreCase("Request")){
		    	 // Updating Outbound Tracing  **Enrich** report payload of pipeline-error
		    	 XmlComplexContentImpl xmlObjOutboundTracing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse[4]/*:case")[0];
		    	 xmlObj = xmlObjOutboundTracing.selectPath("*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
			     ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
			     
			     XmlComplexContentImpl xmlObjcaseOutboundTracing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse[4]/*:case")[1];
			     xmlObj = xmlObjcaseOutboundTracing.selectPath("*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
			     ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
		     }	
		     
			 if(custompropertiesFlag){
	        	 String errorReport = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse//*:report";
	        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,errorReport, customMap);
	        	 
	        	 if(pipename.equalsIgnoreCase("Request")){
	        		 // This is the same path used just above. Request pipelines get both the
	        		 // regular and the pipe custom-report updates on these report nodes.
	        		 String errorReport1 = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse//*:report";
		        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportPipeAction(pipeDoc,errorReport1,customMap);

	        	 }
	        	 
			}
		}
		
		if(pipename.equalsIgnoreCase("Error")){
			 xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
			 ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
			 // Only the first case's trackingfields assign is updated here. The custom report
			 // update below reaches every case path the modifier matches.
			 xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
			 ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
			 if(custompropertiesFlag){
	        	 String errorReport = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:report";
	        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,errorReport, customMap);
	        	 String businesserrorReport = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:report";
	        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,businesserrorReport, customMap);
			}
		}
		
	}
	

}
