package com.oracle.ics.abstraction.api.flow.artifact.impl;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import java.util.List;

import javax.xml.namespace.QName;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class ICSProjectOSBParamsSubstitute {

	/**
	 * Strips transform steps from the single route's outboundTransform.
	 */
	public static void removeOutboundTransform( PipelineEntryDocument pipeDoc) {
		
		// selectPath is relative to the router element. Only the first match is edited; no match
		// throws ArrayIndexOutOfBoundsException at [0].
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath(
				"*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
		
		
		QName pipelineAssignNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "assign");
		QName pipelineTransfrmNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "replace");
		
		// Indexes count per element name and are zero-based: this removes the second assign child
		// and the first replace child.
		xmlObj.get_store().remove_element(pipelineAssignNode,1);
		xmlObj.get_store().remove_element(pipelineTransfrmNode,0);
		
	}
	
	public static void removeOutboundTransformOfFirstTargetForMep02( PipelineEntryDocument pipeDoc) {
		
		// The unindexed case matches every case, and [0] keeps the first in document order. The
		// second-target method selects case[2] instead.
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath(
				"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform")[0];
		
		
		QName pipelineAssignNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "assign");
		
		xmlObj.get_store().remove_element(pipelineAssignNode,1);
		
	}
	
	
	public static void removeOutboundTransformOfSecondTargetForMep02( PipelineEntryDocument pipeDoc) {
		
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath(
				"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform")[0];
		
		
		QName pipelineAssignNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "assign");
		
		xmlObj.get_store().remove_element(pipelineAssignNode,1);
		
	}
	
	
	public static void setResponseTransformVar( PipelineEntryDocument pipeDoc, String varName) {
		
		// The // step finds the responseTransform at any depth under route. The result is the
		// varName attribute itself, whose text is overwritten.
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc.getPipelineEntry().getRouter().selectPath(
				"*:flow/*:route-node/*:actions/*:route//*:responseTransform/*:assign/@varName")[0];
		
		
		
		xmlObj.get_store().store_text(varName);
	
	}
	
	
	public static void setResponseTransformVarOfFirstTargetForMep02( PipelineEntryDocument pipeDoc, String varName) {
		
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc.getPipelineEntry().getRouter().selectPath(
				"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route//*:responseTransform/*:assign/@varName")[0];
		
		
		
		xmlObj.get_store().store_text(varName);
	
	}
	
	
	
	
	public static void setResponseTransformVarOfSecondTargetForMep02( PipelineEntryDocument pipeDoc, String varName) {
		
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc.getPipelineEntry().getRouter().selectPath(
				"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route//*:responseTransform/*:assign/@varName")[0];
		
		
		
		xmlObj.get_store().store_text(varName);
	
	}
	
	
	
	
	/**
	 * Pushes logData into log or wsCallout templates chosen by the pipename prefix.
	 */
	public static void setEnrichMentLogMessage( ICSFlowDef icsFlowDef, PipelineEntryDocument pipeDoc, List<String> logData,
			String pipename) {

		
		
		
		// Prefix tests: a push-sync_push-sync name also takes this branch, so it gets the
		// wsCallout updates and then the log updates below. Names matching none of the three
		// prefixes leave the document unchanged.
		if (pipename.startsWith("push-async_push-sync") || pipename.startsWith("push-sync_push-sync")) {

			String xpathRequestWsCallout = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout";
		
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathRequestWsCallout, logData);

			
			String xpathResponseWsCallout = "*:router/*:pipeline[@type='response']/*:stage/*:actions/*:wsCallout";
			
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathResponseWsCallout, logData);

			
			
			if (pipename.startsWith("push-sync_push-sync")) {
				
				String xPathreqXform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
				
				ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathreqXform,logData);
				
				
				 xPathreqXform = "*:router/*:pipeline[@type='response']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
				
				ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathreqXform,logData);
				
				
				 xPathreqXform = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
				
				ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathreqXform,logData);
				
				
			}
			
			

		} else if (pipename.startsWith("push-async_push-async")) {

			String xPathoutboundxform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
			
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathoutboundxform,logData);
			
			String xPathoutboundProcessedxform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathoutboundProcessedxform,logData);
			
		}
	
	}
	
	
}
