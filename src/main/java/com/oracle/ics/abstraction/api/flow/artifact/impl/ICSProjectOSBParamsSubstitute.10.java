package com.oracle.ics.abstraction.api.flow.artifact.impl;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import java.util.List;

import javax.xml.namespace.QName;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.w3c.dom.Node;

/**
 * Static helpers that edit OSB pipeline and proxy service documents: log
 * messages, transport headers, compression nodes, and JMS endpoint properties.
 */
public class ICSProjectOSBParamsSubstitute
{

	/**
	 * Rewrites the tracking and error log expressions for the first routing case of a two-target
	 * flow. Each selectPath(...)[0] throws ArrayIndexOutOfBoundsException when the template lacks
	 * the node, and nothing here catches it.
	 */
	public static void setLogEnrichMentMessageOfFirstTargetForMep02(ICSFlowDef icsFlowDef,
			PipelineEntryDocument pipeDoc, List<String> logData, String pipelineName)
	{
		// Only the "Request" pipeline is edited; any other name leaves the document unchanged. A
		// null pipelineName throws NullPointerException.
		if (pipelineName.equals("Request"))
		{

			// tracking for request

			// Target1
			String trackingText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Request sending to Target1 for processing')";
			String trackingErrorText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Error occured while processing request at Target1')";

			// "*:case" has no index, so it matches every case branch; [0] picks the first in
			// document order, which is the first target. The second-target method uses case[2]
			// instead.
			XmlComplexContentImpl xmlObjTracking = (XmlComplexContentImpl) pipeDoc
					.getPipelineEntry()
					.getRouter()
					.selectPath(
							"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingTextNode = (XmlComplexContentImpl) xmlObjTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingTextNode.get_store().store_text(trackingText);

			// The error handler log is set only here. The second-target method leaves it as it is,
			// so both targets share one error message.
			XmlComplexContentImpl xmlObjErrorTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
					.getRouter()
					.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log")[0];

			XmlComplexContentImpl trackingErrorTextNode = (XmlComplexContentImpl) xmlObjErrorTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingErrorTextNode.get_store().store_text(trackingErrorText);

			// tracking respones.
			String trackingOutboundtrnfText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Response received successfully from Target1.')";
			XmlComplexContentImpl xmlObjOutboundTracking = (XmlComplexContentImpl) pipeDoc
					.getPipelineEntry()
					.getRouter()
					.selectPath(
							"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl Outbound = (XmlComplexContentImpl) xmlObjOutboundTracking
					.selectPath("*:expr/*:xqueryText")[0];
			Outbound.get_store().store_text(trackingOutboundtrnfText);

			// These paths include the *:router step, unlike the selectPath calls above, which
			// start from getRouter(). They point at the same xqueryText nodes and run after the
			// literal texts are stored, so each helper sees the new expressions with their
			// PROJECT_CODE, VERSION and OPERATION_NAME tokens.
			String xPathoutboundxform = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundxform, logData);

			String xPathFaultxform = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathFaultxform, logData);

			String xPathoutboundProcessedxform = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundProcessedxform, logData);

			String xPathReqxformTrace = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:log";

			String xPathoutboundProcessedxformTrace = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:log";

			String xPathremoveFaultxform = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log";
			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathremoveFaultxform, "info", logData, 1);

		}
	}

	/**
	 * Same as the first-target method, but every path is pinned to case[2] and no error handler
	 * log is touched.
	 */
	public static void setLogEnrichMentMessageOfSecondTargetForMep02(ICSFlowDef icsFlowDef,
			PipelineEntryDocument pipeDoc, List<String> logData, String pipelineName)
	{
		if (pipelineName.equals("Request"))
		{
			// tracking for request

			// Target2
			String trackingText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Request sending to Target2 for processing')";
			String trackingErrorText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Error occured while processing request at Target2')";

			XmlComplexContentImpl xmlObjTracking = (XmlComplexContentImpl) pipeDoc
					.getPipelineEntry()
					.getRouter()
					.selectPath(
							"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingTextNode = (XmlComplexContentImpl) xmlObjTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingTextNode.get_store().store_text(trackingText);

			// tracking respones.
			String trackingOutboundtrnfText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Response received successfully from Target2.')";
			XmlComplexContentImpl xmlObjOutboundTracking = (XmlComplexContentImpl) pipeDoc
					.getPipelineEntry()
					.getRouter()
					.selectPath(
							"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl Outbound = (XmlComplexContentImpl) xmlObjOutboundTracking
					.selectPath("*:expr/*:xqueryText")[0];
			Outbound.get_store().store_text(trackingOutboundtrnfText);

			String xPathoutboundxform = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundxform, logData);

			String xPathoutboundProcessedxform = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundProcessedxform, logData);

		}
	}

	/**
	 * Writes deletesubscription as the value of the adapter.jms.deleteSubscription endpoint
	 * property.
	 */
	public static void setJcaSubscriptionEndPointProperties(ProxyServiceEntryDocument psDoc,
			String deletesubscription)
	{
		String flowNameXpath = "*:endpointConfig/*:provider-specific" + "/*:dynamic-endpoint-properties/*:endpoint-property"
				+ "[*:name='adapter.jms.deleteSubscription']"
				+ "/*:value";
		ICSOSBArtifactModifier.updatePSTemplate(psDoc, flowNameXpath, deletesubscription);

	}

	/**
	 * Removes the adapter.jms.deleteSubscription endpoint property. The "//" search takes the
	 * first dynamic-endpoint-properties anywhere below provider-specific. The property must be a
	 * direct child of that element, or removeChild throws a DOMException. A missing element or
	 * property makes [0] throw.
	 */
	public static void deleteSubscriptionEndPointProprtyproxyServDoc(ProxyServiceEntryDocument proxyDoc)
	{

		XmlObject xmlObj = proxyDoc.getProxyServiceEntry().getEndpointConfig().getProviderSpecific();

		XmlAnyTypeImpl xmlObjXform = (XmlAnyTypeImpl) xmlObj.selectPath("//*:dynamic-endpoint-properties")[0];
		Node n = xmlObj
				.selectPath(
						"//*:dynamic-endpoint-properties/*:endpoint-property[*:name='adapter.jms.deleteSubscription']")[0]
				.getDomNode();

		xmlObjXform.getDomNode().removeChild(n);

	}

	public static void removeTransportHeadersNode(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"transport-headers");
		// remove_element deletes the child at that index among children with this QName, so index
		// 0 removes only the first transport-headers.
		xmlObj.get_store().remove_element(transPortNode, 0);
	}

	/**
	 * Same as removeTransportHeadersNode, but inside the first routing case of the if-then-else.
	 */
	public static void removeTransportHeadersNodeOfFirstTargetForMep02(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"transport-headers");
		xmlObj.get_store().remove_element(transPortNode, 0);
	}

	/**
	 * Same again, inside the second routing case, case[2].
	 */
	public static void removeTransportHeadersNodeOfSecondTargetForMep02(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"transport-headers");
		xmlObj.get_store().remove_element(transPortNode, 0);
	}

	public static void removeIfThenCaseNode(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"ifThenElse");
		xmlObj.get_store().remove_element(transPortNode, 0);
	}

	public static void removeIfThenCaseNodeOfFirstTargetForMep02(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"ifThenElse");
		xmlObj.get_store().remove_element(transPortNode, 0);
	}

	public static void removeIfThenCaseNodeOfSecondTargetForMep02(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"ifThenElse");
		xmlObj.get_store().remove_element(transPortNode, 0);
	}

	public static void removeCompressionDequeueNodes(PipelineEntryDocument pipeDoc)
	{

		// Takes the actions of the first stage in the request pipeline. The ifThenElse below must
		// be a direct child of that same actions element, since removeChild accepts only a direct
		// child.
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
				.selectPath("*:router/*:pipeline[@type='request']/*:stage/*:actions")[0];

		Node refNode = pipeDoc.getPipelineEntry()
				.selectPath(
						"*:router/*:pipeline[@type='request']/*:stage/*:actions/*:ifThenElse[*:id='_ActionId-af05270.7d94fb44.9.1501dbe5a28.N8000']")[0]
				.getDomNode();

		xmlObj.getDomNode().removeChild(refNode);

	}

	public static void removeCompressionEnqueueNodes(PipelineEntryDocument pipeDoc)
	{
		String compressAbstractionServicePrj = pipeDoc.toString();
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
		// QName equality ignores the prefix, so "con4" has no effect on which element matches.
		// Only the namespace URI and the local name count.
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"transport-headers", "con4");
		// Each removal is applied right away. If a later step fails, the earlier removals stay in
		// place, and the exception is only logged.
		try
		{

			// Two calls with index 0 remove the first two transport-headers, because the second
			// call sees the list already shifted up by one.
			xmlObj.get_store().remove_element(transPortNode, 0);
			xmlObj.get_store().remove_element(transPortNode, 0);

			// The ifThenElse and assign nodes are found by their fixed action ids. The ids must
			// match the template exactly, or [0] throws and the remaining removals are skipped.
			Node refNode = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[*:id='_ActionId-af80861.N7414e792.1.14fb5ef9ce9.N8000']")[0]
					.getDomNode();

			xmlObj.getDomNode().removeChild(refNode);

			Node refNode1 = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[*:id='_ActionId-af150a9.55bd2b37.4.14c457ce9c1.N7fff']")[0]
					.getDomNode();
			xmlObj.getDomNode().removeChild(refNode1);

			Node refNode2 = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[*:id='_ActionId-af80861.N7414e792.1.14fb5ef9ae9.N8000']")[0]
					.getDomNode();
			xmlObj.getDomNode().removeChild(refNode2);

		}
		catch (Exception e)
		{
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { e });
		}

	}

	/**
	 * Same as removeCompressionEnqueueNodes without removing the assign and the second ifThenElse.
	 */
	public static void removeCompressionEnqueueNodesJms(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"transport-headers", "con4");
		try
		{

			xmlObj.get_store().remove_element(transPortNode, 0);
			xmlObj.get_store().remove_element(transPortNode, 0);

			Node refNode = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[*:id='_ActionId-af80861.N7414e792.1.14fb5ef9ce9.N8000']")[0]
					.getDomNode();

			xmlObj.getDomNode().removeChild(refNode);

		}
		catch (Exception e)
		{
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { e });
		}

		pipeDoc.toString();

	}

	/**
	 * Removes only the assign and the second ifThenElse. transport-headers elements are left in
	 * place.
	 */
	public static void removeCompressionEnqueueNodesAsyncBpel(PipelineEntryDocument pipeDoc)
	{

		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"transport-headers", "con4");
		try
		{

			Node refNode1 = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[*:id='_ActionId-af150a9.55bd2b37.4.14c457ce9c1.N7fff']")[0]
					.getDomNode();
			xmlObj.getDomNode().removeChild(refNode1);

			Node refNode2 = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[*:id='_ActionId-af80861.N7414e792.1.14fb5ef9ae9.N8000']")[0]
					.getDomNode();
			xmlObj.getDomNode().removeChild(refNode2);
		}
		catch (Exception e)
		{
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { e });
		}

	}

	public static void removeCompressionEnqueueNodesOfFirstTargetForMep02(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"transport-headers", "con4");
		try
		{

			// Removes one transport-headers element, then the second replace element (index 1),
			// while the first replace element stays.
			xmlObj.get_store().remove_element(transPortNode, 0);
			QName replacePortNode = new QName(
					"http://www.bea.com/wli/sb/stages/transform/config",
					"replace", "con4");
			xmlObj.get_store().remove_element(replacePortNode, 1);
			Node refNode = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:ifThenElse[*:id='_ActionId-af80861.N7414e792.1.14fb5ef9ce9.N8000']")[0]
					.getDomNode();

			xmlObj.getDomNode().removeChild(refNode);

		}
		catch (Exception e)
		{
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { e });
		}

	}

	/**
	 * Only the ifThenElse in case[2] is removed. A failure is printed to standard error rather
	 * than sent to Diag.
	 */
	public static void removeCompressionEnqueueNodesOfSecondTargetForMep02(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform")[0];
		try
		{

			Node refNode = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:ifThenElse[*:id='_ActionId-af80861.N7414e792.1.14fb5ef9ce9.N8000']")[0]
					.getDomNode();

			xmlObj.getDomNode().removeChild(refNode);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Removes the fourth assign child (index 3) of the element that xpath selects, with xpath
	 * evaluated from the router. Fewer than four assign children, or no match for xpath, makes the
	 * call fail uncaught.
	 */
	public static void removeAssignNodes(PipelineEntryDocument pipeDoc, String xpath)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						xpath)[0];
		QName node = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"assign");
		xmlObj.get_store().remove_element(node, 3);
	}

	/**
	 * Removes the first report child of the element that xpath selects, with xpath evaluated from
	 * the router.
	 */
	public static void removeReportNodes(PipelineEntryDocument pipeDoc, String xpath)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						xpath)[0];
		QName node = new QName(
				"http://www.bea.com/wli/sb/stages/logging/config",
				"report");
		xmlObj.get_store().remove_element(node, 0);
	}

	/**
	 * Writes threads as the value of the adapter.jms.receive.threads endpoint property.
	 */
	public static void setReceiveThreads(ProxyServiceEntryDocument proxyDoc, String threads)
	{
		String flowNameXpath = "*:endpointConfig/*:provider-specific" 
					+ "/*:dynamic-endpoint-properties/*:endpoint-property"
					+ "[*:name='adapter.jms.receive.threads']"
					+ "/*:value";
		ICSOSBArtifactModifier.updatePSTemplate(proxyDoc, flowNameXpath, threads);
	}

	/**
	 * Removes the adapter.jms.SinglePollCycle endpoint property. The same lookup rules as the
	 * deleteSubscription removal apply: the first dynamic-endpoint-properties wins, and the
	 * property must be its direct child.
	 */
	public static void deleteSinglePollCycle(ProxyServiceEntryDocument proxyServDoc)
	{

		XmlObject xmlObj = proxyServDoc.getProxyServiceEntry().getEndpointConfig().getProviderSpecific();

		XmlAnyTypeImpl xmlObjXform = (XmlAnyTypeImpl) xmlObj.selectPath("//*:dynamic-endpoint-properties")[0];
		Node n = xmlObj
				.selectPath(
						"//*:dynamic-endpoint-properties/*:endpoint-property[*:name='adapter.jms.SinglePollCycle']")[0]
				.getDomNode();

		xmlObjXform.getDomNode().removeChild(n);

	}
}
