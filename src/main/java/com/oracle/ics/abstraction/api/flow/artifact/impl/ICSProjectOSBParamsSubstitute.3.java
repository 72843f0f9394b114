package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.bea.wli.sb.transports.EndPointConfiguration;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import javax.xml.namespace.QName;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Static helpers that update pipeline, proxy service and business service
 * documents by locating nodes with XPath-style paths and rewriting their
 * values, routing targets, operations, XSL locations and endpoint settings.
 */
public class ICSProjectOSBParamsSubstitute {

    /**
     * Each selectPath(...)[0] below throws ArrayIndexOutOfBoundsException if the template lacks
     * the node, and the pipeline document is changed in place.
     */
    public static void updateRequestEnrichPipeLineReport(PipelineEntryDocument pipeDoc){
        pipeDoc.getPipelineEntry().toString();
        XmlComplexContentImpl qNameNode = null;
        XmlComplexContentImpl pipeNodeRef = null;
        // Rewrites the assign expressions of the route's outbound transform and drops the
        // seventh transform assign and the first logging report.

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[0];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        qNameNode.get_store().store_text("'E2'");

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[1];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        qNameNode.get_store().store_text("'E3'");

        // outboundTransform is selected again rather than reusing pipeNodeRef, because pipeNodeRef
        // still points at the last assign found.
        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
        javax.xml.namespace.QName varNode = new QName("http://www.bea.com/wli/sb/stages/transform/config","assign");
        // remove_element takes a zero-based position among child elements of the given QName, so 6
        // drops the seventh transform-namespace assign under outboundTransform. The milestoneId
        // assigns are rewritten first, and the endpoint and flowlocation assigns are found by
        // varName, so removing this assign does not change which nodes they select.
        pipeNodeRef.get_store().remove_element(varNode,6);

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
        javax.xml.namespace.QName varNode2 = new QName("http://www.bea.com/wli/sb/stages/logging/config","report");
        pipeNodeRef.get_store().remove_element(varNode2,0);

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpoint']")[0];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        qNameNode.get_store().store_text("$endpointCalc//*:application[@role='esrequest1']/text()");

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='flowlocation']")[0];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        qNameNode.get_store().store_text("'Source Enrichment Invocation'");
    }

    /**
     * Sets the response milestones, endpoint role and location text, then removes the same two
     * nodes as the request variant.
     */
    public static void updateResponseEnrichPipeLineReport(PipelineEntryDocument pipeDoc){

        XmlComplexContentImpl qNameNode = null;
        XmlComplexContentImpl pipeNodeRef = null;
        // Rewrites the assign expressions of the route's outbound transform and drops the
        // seventh transform assign and the first logging report.

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[0];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        qNameNode.get_store().store_text("'E6'");

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[1];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        qNameNode.get_store().store_text("'E7'");

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpoint']")[0];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        qNameNode.get_store().store_text("$endpointCalc//*:application[@role='esresponse1']/text()");

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='flowlocation']")[0];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        qNameNode.get_store().store_text("'Target Enrichment Invocation'");

        // Both removals run after all four expression rewrites. The rewrites also select assigns
        // by varName, so moving the removals earlier would not change what they select.
        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
        javax.xml.namespace.QName varNode1 = new QName("http://www.bea.com/wli/sb/stages/transform/config","assign");
        pipeNodeRef.get_store().remove_element(varNode1,6);

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
        javax.xml.namespace.QName varNode2 = new QName("http://www.bea.com/wli/sb/stages/logging/config","report");
        pipeNodeRef.get_store().remove_element(varNode2,0);

    }

    public static void setFaultCallBackBusinessServiceRef(PipelineEntryDocument pipeDoc, String businessServiceRef) {
        XmlComplexContentImpl qNameNode = null;
        XmlComplexContentImpl pipeNodeRef = null;
        // ifThenElse[3] is the third ifThenElse within its actions, and only the first case it
        // yields is used. Selecting an attribute and calling store_text replaces the ref value in
        // place.
        pipeNodeRef = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse[3]/*:case")[0];
        qNameNode = (XmlComplexContentImpl) pipeNodeRef.selectPath("*:actions/*:route/*:service/@ref")[0];
        qNameNode.get_store().store_text(businessServiceRef);
    }

    public static void setTargetErrorHandlerBusinessServiceOperation(PipelineEntryDocument pipeDoc, String operation) {
        XmlComplexContentImpl pipeNodeRef = null;
        XmlComplexContentImpl qNameNodeOPR = null;
        // Without a positional predicate this matches every case of every ifThenElse in the error
        // stage, and [0] takes the first in document order. Unlike the fault callback above, it
        // does not pick the third ifThenElse.
        pipeNodeRef = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse/*:case")[0];
        qNameNodeOPR = (XmlComplexContentImpl) pipeNodeRef.selectPath("*:actions/*:route/*:operation")[0];
        qNameNodeOPR.get_store().store_text(operation);
    }


    /**
     * For sync routing the caller's index is passed through to pick among the ifThenElse case
     * matches. Otherwise the plain route path is used and index is ignored in favour of 0.
     */
    public static void setTargetRouteRequestXSL(PipelineEntryDocument pipeDoc, String xslLocation, int index, ICSFlowDef icsFlowDef) {
        if (icsFlowDef.isSyncRouting()) {

            // Paths passed to ICSOSBArtifactModifier begin at *:router, whereas the report methods
            // above select from getRouter() and begin at *:flow.
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:replace//*:resource/@ref";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, index);
        } else {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:replace//*:resource/@ref";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
        }
    }

    /**
     * The index parameter is not used, and 0 is always passed. The unpredicated case step matches
     * cases of every ifThenElse.
     */
    public static void setTargetRouteRequestXSLOfFirstTargetForMep02(PipelineEntryDocument pipeDoc, String xslLocation, int index) {

        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:replace//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
    }

    public static void setTargetRouteRequestXSLOfSecondTargetForMep02(PipelineEntryDocument pipeDoc, String xslLocation, int index) {


        // case[2] selects the second case of each ifThenElse, so this method and the first-target
        // one edit different branches of the same template.
        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:replace//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
    }

    public static void setTargetRouteRequestXSLOfSecondTarget(PipelineEntryDocument pipeDoc, String xslLocation, int targetNumber) {

        // targetNumber is passed as the index into the routingTable case matches.
        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:routingTable/*:case/*:route/*:outboundTransform/*:replace//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, targetNumber);
    }

    public static void setTargetRouteResponseXSL(PipelineEntryDocument pipeDoc, String xslLocation) {
        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
    }

    /**
     * For sync routing the XSL goes into the route's responseTransform at the given index.
     * Otherwise it goes into the response pipeline stage, and index is ignored.
     */
    public static void setResponsePipeXSL(PipelineEntryDocument pipeDoc, String xslLocation, int index, ICSFlowDef icsFlowDef) {
        if (icsFlowDef.isSyncRouting()) {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:replace//*:resource/@ref";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, index);
        } else {
            String xformLoc = "*:router/*:pipeline[@type='response']/*:stage/*:actions/*:replace//*:resource/@ref";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
        }
    }

    public static void setFirstTargetsResponsePipeXSL(PipelineEntryDocument pipeDoc, String xslLocation) {

        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:replace//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
    }

    public static void setSecondTargetsResponsePipeXSL(PipelineEntryDocument pipeDoc, String xslLocation) {
        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:replace//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
    }

    public static void setErrorHandlerXSL(PipelineEntryDocument pipeDoc, String xslLocation) {

        // The ifThenElse is matched by its action id, not by position, so the template must keep
        // that id. The same XSL is also written into the RouteErrorHandler pipeline below.
        String xformLoc = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);

        String xformrouteLoc = "*:router/*:pipeline[@name='RouteErrorHandler']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformrouteLoc, xslLocation, 0);
    }

    public static void setAsyncErrorHandlerXSL(PipelineEntryDocument pipeDoc, String xslLocation) {

        // The ifThenElse is matched by action id, and only the route's outboundTransform inside
        // its case is updated.
        String xformLoc = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.N5a5031f5.3.14c2c5d4d54.N8000']/*:case/*:actions/*:route/*:outboundTransform//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
    }

    public static void setPipeLineRef(ICSFlowDef icsFlowDef, ProxyServiceEntryDocument pipeDoc, String name) {
        String pipePath = "*:coreEntry/*:invoke/@ref";
        // The invoke ref is "<flowDefName>/<name>"; for example, flow "F1" and name "P1" give
        // "F1/P1".
        String invokeRef = icsFlowDef.getFlowDefName() + "/" + name;
        ICSOSBArtifactModifier.updatePSTemplate(pipeDoc, pipePath, invokeRef);
    }

    public static void setEndPointURIValue(ProxyServiceEntryDocument psDoc, String uri) {
        // Only the first URI entry is replaced, and any further URIs stay as they are. An endpoint
        // with no URI makes getURIArray(0) throw IndexOutOfBoundsException.
        EndPointConfiguration epConfig = psDoc.getProxyServiceEntry().getEndpointConfig();
        epConfig.getURIArray(0).setValue(uri);
    }

    public static void setTransportConfigValue(ProxyServiceEntryDocument psDoc, String configValue) {
        // configValue is written as the text of the use-https element, exactly as given.
        String xPath = "*:endpointConfig/*:provider-specific/*:inbound-properties/*:use-https";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, xPath, configValue);
    }

    public static void setJCAFileLocation(ICSFlowDef icsFlowDef, BusinessServiceEntryDocument bsDoc, String jcaFile) {
        // The business service and proxy service overloads write the same relative path, but into
        // different document types.
        String xPath = "*:endpointConfig/*:provider-specific/*:jca-file/@ref";
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, xPath, jcaFile);
    }

    public static void setJCAFileLocation(ICSFlowDef icsFlowDef, ProxyServiceEntryDocument psDoc, String jcaFile) {
        String xPath = "*:endpointConfig/*:provider-specific/*:jca-file/@ref";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, xPath, jcaFile);
    }

    public static void setResponseWSCalloutOperation(PipelineEntryDocument pipeDoc, String operationName) {
        // Updates the wsCallout operation in the response pipeline stage, using the first match.
        String xformLoc = "*:router/*:pipeline[@type='response']/*:stage/*:actions/*:wsCallout/*:operation";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
    }

    public static void setRoutingResponseWSCalloutOperation(PipelineEntryDocument pipeDoc, String operationName, int sequenceCount) {
        // sequenceCount is one-based here: 1 selects the first case and 2 selects case[2]. Any
        // other value leaves the document unchanged.
        if (sequenceCount == 1) {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        } else if (sequenceCount == 2) {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        }
    }

    public static void setRoutingMep02TragetResponseOperation(PipelineEntryDocument pipeDoc, String operationName, int sequenceCount) {
        // sequenceCount is zero-based here, unlike setRoutingResponseWSCalloutOperation: 0 selects
        // the first case and 1 selects case[2]. Any other value changes nothing.
        if (sequenceCount == 0) {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        } else if (sequenceCount == 1) {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        }
    }


    public static void setRequestWSCalloutOperation(PipelineEntryDocument pipeDoc, String operationName) {

        // Updates the wsCallout operation in the request pipeline stage, using the first match.
        String xformLoc = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:operation";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
    }


    public static void setRouteOperation(PipelineEntryDocument pipeDoc, String operationName, ICSFlowDef icsFlowDef) {

        if (icsFlowDef.isSyncRouting()) {

            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        } else {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:route/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        }
    }


    /**
     * In the non-sync branch there is only a single route, so this writes the same node as
     * setRouteOperation.
     */
    public static void setRouteOperationOfSecondTarget(PipelineEntryDocument pipeDoc, String operationName, ICSFlowDef icsFlowDef) {

        if (icsFlowDef.isSyncRouting()) {

            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        } else {
            // Non-sync second-target updates overwrite the operation written by setRouteOperation.
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:route/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        }
    }

    public static void setRouteOperationOfFirstTargetForMep02(PipelineEntryDocument pipeDoc, String operationName) {
        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:operation";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
    }

    public static void setRouteOperationOfSecondTargetForMep02(PipelineEntryDocument pipeDoc, String operationName) {

        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:operation";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
    }


    public static void setOutboundJCAOperationProperties(BusinessServiceEntryDocument bsDoc, String operation) {

        // The same operation name is written to operation-name and to the targetOperation and
        // operationPath spec properties. Each property is matched by its name child, so all three
        // must exist in the template.
        String xPath = "*:endpointConfig/*:provider-specific/*:outbound-properties/*:operation-properties/*:operation-name";
        String targetOperationxPath = "*:endpointConfig/*:provider-specific/*:outbound-properties/*:operation-properties/*:spec-properties/*:property[*:name='targetOperation']/*:value";
        String operationPathxPath = "*:endpointConfig/*:provider-specific/*:outbound-properties/*:operation-properties/*:spec-properties/*:property[*:name='operationPath']/*:value";

        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, xPath, operation);
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, targetOperationxPath, operation);
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, operationPathxPath, operation);
    }

    public static void setInboundJCAOperation(ProxyServiceEntryDocument psDoc, String operation) {

        String xPath = "*:endpointConfig/*:provider-specific/*:inbound-properties/*:operation-properties/*:operation-name";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, xPath, operation);
    }


}
