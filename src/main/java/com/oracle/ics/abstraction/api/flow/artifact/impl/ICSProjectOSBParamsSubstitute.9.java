package com.oracle.ics.abstraction.api.flow.artifact.impl;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import java.util.List;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Holds only static helpers and no state, so each call works entirely on the document it is given.
 */
public class ICSProjectOSBParamsSubstitute {
	// Sets the tracing and log message texts in a pipeline document, chosen by the pipeline name.
	public static void setLogEnrichMentMessage(ICSFlowDef icsFlowDef, PipelineEntryDocument pipeDoc,
			List<String> logData, String pipelineName) {

		// Names are matched exactly and case-sensitively against five values; any other name
		// leaves the document unchanged, and a null name throws a NullPointerException here.
		if (pipelineName.equals("Request")) {
			
			// These strings are XQuery source, not plain text: fn:concat runs when the pipeline
			// runs, so insQr:getFlowId() is evaluated per message. The inner literals are
			// single-quoted so that the whole expression can sit in one Java string.
			String trackingText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Request sending to Target for processing')";
			String trackingOutboundtrnfText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Response received successfully from Target.')";
			// The cast assumes the "target" entry is an ICSFlowApplicationType. When there is no
			// such entry the lookup yields null and the default texts above are kept.
			ICSFlowApplicationType targetAppType = (ICSFlowApplicationType) icsFlowDef.getICSAppType().get("target");
			
			if(targetAppType!=null){
				// Only the target is null-checked here; a null adapter type or code would throw.
				// The comparison ignores case, so any casing of the code selects the enqueue
				// wording.
				if((targetAppType.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service"))){
					trackingText ="fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Request sending for enqueue')";
					trackingOutboundtrnfText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Request Enqueued successfully.')";
				}
			}
			
			// In an XQuery string literal '&#xa;' is read as a line feed, so the serialized $body
			// is logged on its own line beneath the error text.
			String trackingErrorText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Error occured while processing request at Target ','&#xa;','Response:' ,fn:concat('&#xa;',fn-bea:serialize($body)))";

			// Every lookup below takes element [0] of the selectPath result with no length check.
			// A template without this exact nesting throws ArrayIndexOutOfBoundsException, and the
			// nodes set before it stay modified. The "*:" steps match any namespace, so only local
			// names have to agree.
			XmlComplexContentImpl xmlObjTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			// The path is relative to the log element found above, so it reaches only that log's
			// expression and not other xqueryText nodes in the router.
			XmlComplexContentImpl trackingTextNode = (XmlComplexContentImpl) xmlObjTracking
					.selectPath("*:expr/*:xqueryText")[0];
			// store_text replaces the element's entire text content, so whatever expression the
			// template held there is discarded rather than extended.
			trackingTextNode.get_store().store_text(trackingText);

			// Set the Error log message
			XmlComplexContentImpl xmlObjErrorTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingErrorTextNode = (XmlComplexContentImpl) xmlObjErrorTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingErrorTextNode.get_store().store_text(trackingErrorText);
			
			XmlComplexContentImpl xmlObjOutboundTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl Outbound = (XmlComplexContentImpl) xmlObjOutboundTracking
					.selectPath("*:expr/*:xqueryText")[0];
			Outbound.get_store().store_text(trackingOutboundtrnfText);
		
			// Set the Log text for OutboundTransform
			String xpathOutboundTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform";
			// The paths handed to ICSOSBArtifactModifier begin with *:router, whereas the
			// selectPath calls above start below the router, because those calls are made on the
			// router object while this one receives the whole document. The texts stored above sit
			// inside these subtrees, so moving these calls ahead of them would make them act on
			// the template's texts instead.
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathOutboundTransform, logData);

			// Set the Log text for ResponseTransform
			String xpathResponseTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathResponseTransform, logData);

			// Set the Log Message for Fault
			String xpathFaultStage = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathFaultStage, logData);
			
			// Each value is itself an XQuery string literal, quotes included, because it replaces
			// an assign expression that must evaluate to a string.
			String preAssingmapping = "'Request to Target service - payload(pre-mapping) '";
			// This is the first of the locationinflow assigns inside outboundTransform in document
			// order, and it is labelled pre-mapping.
			XmlComplexContentImpl xmlObjPreAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingPreAssignTextNode = (XmlComplexContentImpl) xmlObjPreAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPreAssignTextNode.get_store().store_text(preAssingmapping);
			
			String postAssingmapping = "'Request to Target service - payload(post-mapping) '";
			// Index [1] means the template needs at least two locationinflow assigns under
			// outboundTransform. The path is evaluated again here, so the index counts from the
			// first match in document order.
			XmlComplexContentImpl xmlObjPostAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[1];
			XmlComplexContentImpl tracingPostAssignTextNode = (XmlComplexContentImpl) xmlObjPostAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPostAssignTextNode.get_store().store_text(postAssingmapping);
			
			
			// The responseTransform lookup runs separately from the outboundTransform one, so
			// index [0] here is the first assign in the response path, not a continuation of the
			// request indices.
			String responseAssingmapping = "'Response payload from Target service '";
			XmlComplexContentImpl xmlObjResponseOutboundTracing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingResOutboundTextNode = (XmlComplexContentImpl) xmlObjResponseOutboundTracing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingResOutboundTextNode.get_store().store_text(responseAssingmapping);

		} else if (pipelineName.equals("ReqEnrichment")) {
			String trackingText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Processing Enrichment Request point.')";
			
			String trackingErrorText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Error occured while processing request at Request Enrichment')";
			
			
			XmlComplexContentImpl xmlObjTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingTextNode = (XmlComplexContentImpl) xmlObjTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingTextNode.get_store().store_text(trackingText);

			// Set the Error log message
			XmlComplexContentImpl xmlObjErrorTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingErrorTextNode = (XmlComplexContentImpl) xmlObjErrorTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingErrorTextNode.get_store().store_text(trackingErrorText);
			
			String trackingOutboundtrnfText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Processed Enrichment Request point.')";
			XmlComplexContentImpl xmlObjOutboundTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl Outbound = (XmlComplexContentImpl) xmlObjOutboundTracking
					.selectPath("*:expr/*:xqueryText")[0];
			Outbound.get_store().store_text(trackingOutboundtrnfText);
			
			//Source Service Request Mapping + Invoke
			String xpathOutboundTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathOutboundTransform, logData);

			// Set the Log text for ResponseTransform
			String xpathResponseTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathResponseTransform, logData);

			// Set the Log Message for Fault
			String xpathFaultStage = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathFaultStage, logData);
			
			String preAssingmapping = "'Source Enrichment request payload(pre-mapping) '";
			XmlComplexContentImpl xmlObjPreAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingPreAssignTextNode = (XmlComplexContentImpl) xmlObjPreAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPreAssignTextNode.get_store().store_text(preAssingmapping);
			
			String postAssingmapping = "'Source Enrichment request payload(post-mapping) '";
			XmlComplexContentImpl xmlObjPostAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[1];
			XmlComplexContentImpl tracingPostAssignTextNode = (XmlComplexContentImpl) xmlObjPostAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPostAssignTextNode.get_store().store_text(postAssingmapping);
			
			String invkeAssingmapping = "'Source Enrichment request '";
			// The enrichment and Response branches also read index [2], so their templates need at
			// least three locationinflow assigns under outboundTransform, one more than the
			// Request branch reads.
			XmlComplexContentImpl xmlObjInvkeAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[2];
			XmlComplexContentImpl tracingInvkeAssignTextNode = (XmlComplexContentImpl) xmlObjInvkeAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingInvkeAssignTextNode.get_store().store_text(invkeAssingmapping);
			
			String responseAssingmapping = "'Source Enrichment Response Payload '";
			XmlComplexContentImpl xmlObjResponseOutboundTracing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingResOutboundTextNode = (XmlComplexContentImpl) xmlObjResponseOutboundTracing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingResOutboundTextNode.get_store().store_text(responseAssingmapping);
			
		} else if (pipelineName.equals("RespEnrichment")) {
			// The error texts in the enrichment and Response branches do not append the serialized
			// body; only the Request branch adds it.
			String trackingText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Processing Enrichment Response point.')";
			
			String trackingErrorText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Error occured while processing request at Response Enrichment')";
			
			

			XmlComplexContentImpl xmlObjTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingTextNode = (XmlComplexContentImpl) xmlObjTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingTextNode.get_store().store_text(trackingText);

			// Set the Error log message
			XmlComplexContentImpl xmlObjErrorTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingErrorTextNode = (XmlComplexContentImpl) xmlObjErrorTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingErrorTextNode.get_store().store_text(trackingErrorText);
			
			String trackingOutboundtrnfText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Processed Enrichment Response point.')";
			XmlComplexContentImpl xmlObjOutboundTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl Outbound = (XmlComplexContentImpl) xmlObjOutboundTracking
					.selectPath("*:expr/*:xqueryText")[0];
			Outbound.get_store().store_text(trackingOutboundtrnfText);
			
		
			// Set the Log text for OutboundTransform
			String xpathOutboundTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathOutboundTransform, logData);

			// Set the Log text for ResponseTransform
			String xpathResponseTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathResponseTransform, logData);

			// Set the Log Message for Fault
			String xpathFaultStage = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathFaultStage, logData);
			String preAssingmapping = "'Response Enrichment Request Payload(pre-mapping) '";
			XmlComplexContentImpl xmlObjPreAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingPreAssignTextNode = (XmlComplexContentImpl) xmlObjPreAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPreAssignTextNode.get_store().store_text(preAssingmapping);
			
			String postAssingmapping = "'Response Enrichment Request Payload(post-mapping) '";
			XmlComplexContentImpl xmlObjPostAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[1];
			XmlComplexContentImpl tracingPostAssignTextNode = (XmlComplexContentImpl) xmlObjPostAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPostAssignTextNode.get_store().store_text(postAssingmapping);
			
			String invkeAssingmapping = "'Response Enrichment Request '";
			XmlComplexContentImpl xmlObjInvkeAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[2];
			XmlComplexContentImpl tracingInvkeAssignTextNode = (XmlComplexContentImpl) xmlObjInvkeAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingInvkeAssignTextNode.get_store().store_text(invkeAssingmapping);
			
			String responseAssingmapping = "'Response Enrichment Response Payload '";
			XmlComplexContentImpl xmlObjResponseOutboundTracing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingResOutboundTextNode = (XmlComplexContentImpl) xmlObjResponseOutboundTracing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingResOutboundTextNode.get_store().store_text(responseAssingmapping);
		} else if (pipelineName.equals("Response")) {
			String trackingText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Processing request to Source.')";
			String trackingErrorText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Error occured while processing request to Source')";
			
			XmlComplexContentImpl xmlObjTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingTextNode = (XmlComplexContentImpl) xmlObjTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingTextNode.get_store().store_text(trackingText);

			// Set the Error log message
			XmlComplexContentImpl xmlObjErrorTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingErrorTextNode = (XmlComplexContentImpl) xmlObjErrorTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingErrorTextNode.get_store().store_text(trackingErrorText);
			
			String trackingOutboundtrnfText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Processed request to Source Successfully.')";
			XmlComplexContentImpl xmlObjOutboundTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl Outbound = (XmlComplexContentImpl) xmlObjOutboundTracking
					.selectPath("*:expr/*:xqueryText")[0];
			Outbound.get_store().store_text(trackingOutboundtrnfText);
			
			
			// Set the Log text for OutboundTransform
			String xpathOutboundTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathOutboundTransform, logData);

			// Set the Log text for ResponseTransform
			String xpathResponseTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathResponseTransform, logData);

			// Set the Log Message for Fault
			String xpathFaultStage = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathFaultStage, logData);
			
			String preAssingmapping = "'Source Callback Request Payload(pre-mapping) '";
			XmlComplexContentImpl xmlObjPreAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingPreAssignTextNode = (XmlComplexContentImpl) xmlObjPreAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPreAssignTextNode.get_store().store_text(preAssingmapping);
			
			String postAssingmapping = "'Source Callback Request Payload(post-mapping) '";
			XmlComplexContentImpl xmlObjPostAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[1];
			XmlComplexContentImpl tracingPostAssignTextNode = (XmlComplexContentImpl) xmlObjPostAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPostAssignTextNode.get_store().store_text(postAssingmapping);
			
			String postInvkemapping = "'Source Callback Request '";
			XmlComplexContentImpl xmlObjInvkeAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[2];
			XmlComplexContentImpl tracingInvkeAssignTextNode = (XmlComplexContentImpl) xmlObjInvkeAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingInvkeAssignTextNode.get_store().store_text(postInvkemapping);
			
			String responseAssingmapping = "'Source Callback response payload '";
			XmlComplexContentImpl xmlObjResponseOutboundTracing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingResOutboundTextNode = (XmlComplexContentImpl) xmlObjResponseOutboundTracing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingResOutboundTextNode.get_store().store_text(responseAssingmapping);
			

		} else if (pipelineName.equals("Error")) {
			
			// This branch sets no tracking texts of its own. Its paths end at the xqueryText of a
			// log placed directly under outboundTransform, responseTransform or the fault actions,
			// not inside an ifThenElse case. Each path is therefore passed to the single-node
			// updatePipeLineTemplateLogMessage rather than the ...All variant.
			String xPathoutboundxform = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathoutboundxform, logData);
			String xPathFaultxform = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathFaultxform, logData);
			String xPathoutboundProcessedxform = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathoutboundProcessedxform, logData);
		}
	}

}
