package com.oracle.ics.abstraction.api.flow.artifact.impl;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.stages.config.NsDeclType;
import com.bea.wli.sb.stages.config.StageContextType;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.w3c.dom.Node;

// Rewrites pipeline documents: registers namespace prefixes, sets tracking and
// report values, and copies report and assign nodes into response and request pipelines.
public class ICSProjectOSBParamsSubstitute {

    /**
     * Adds one new context to the first route node only and one user namespace declaration per map
     * entry. An empty map leaves an empty context, and entries are written in the map's key order.
     */
    public static void registerNamespacePrefixStage(
            PipelineEntryDocument pipeDoc, Map<String, String> namespaces) {

        StageContextType stagecontx;

        stagecontx = stagecontx = pipeDoc.getPipelineEntry().getRouter().getFlow().getRouteNodeArray(0).addNewContext();
        for (String prefix : namespaces.keySet()) {
            NsDeclType namespaceDcl = stagecontx.addNewUserNsDecl();
            namespaceDcl.setPrefix(prefix);
            namespaceDcl.setNamespace(namespaces.get(prefix));
        }
    }

    public static void updateRequestPipeLineReport(PipelineEntryDocument pipeDoc){

        XmlComplexContentImpl xqueryText = null;
        XmlComplexContentImpl xmlObj = null;
        /*Below code sets the tracking data in the outbound transform*/
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        // store_text replaces the text content of xqueryText. The value is an XQuery expression,
        // so the quotes make E4 a string literal and not a path.
        xqueryText.get_store().store_text("'E4'");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[1];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'E5'");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpoint']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        // This text is left unquoted so it is evaluated as a path over $endpointCalc at run time.
        xqueryText.get_store().store_text("$endpointCalc//*:application[@role='target']/text()");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='flowlocation']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'Target'");
    }

    public static void updateRequestPipeLineReportOfFirstTargetForMep02(PipelineEntryDocument pipeDoc){

        XmlComplexContentImpl xqueryText = null;
        XmlComplexContentImpl xmlObj = null;
        /*Below code sets the tracking data in the outbound transform*/
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'E4'");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[1];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'E5'");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpoint']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("$endpointCalc//*:application[@role='target']/text()");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='flowlocation']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'Target'");
    }

    public static void updateRequestPipeLineReportOfSecondTargetForMep02(PipelineEntryDocument pipeDoc){

        XmlComplexContentImpl xqueryText = null;
        XmlComplexContentImpl xmlObj = null;
        /*Below code sets the tracking data in the outbound transform*/
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'E4'");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[1];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'E5'");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpoint']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("$endpointCalc//*:application[@role='target']/text()");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='flowlocation']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'Target'");
    }

    public static void setRequestPipeLineResponseReport(PipelineEntryDocument pipeDoc){

        // Every node appended below lands as the last child of the first responseTransform, in
        // call order: the tracking assign first, then the report.
        Node refNode = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform")[0].getDomNode();
        PipelineEntryDocument pipelineEntryTemp = null;
        // The assign is taken from a copy, so the template assign in pipeDoc's outboundTransform
        // stays where it is, and only the copy gets the new tracking text.
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        String updateXpath = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath )[0];
        // The braces are XQuery enclosed expressions, so the flow variables are filled in at run
        // time while the rest is literal markup.
        xmlxpathTemp.setStringValue("<tracking><state>ProcessCompleted</state><flowType>Standalone</flowType><milestoneId>M3</milestoneId><flowCode>{$flowcode}</flowCode><flowVersion>{$flowversion}</flowVersion><flowType>{$flowtype}</flowType></tracking>");
        Node instlabel =pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']")[0].getDomNode();
        refNode.appendChild(instlabel);
        pipelineEntryTemp = null;
        // A fresh copy is needed for the report. The earlier copy has lost its assign node, and
        // this copy carries an unchanged report.
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        Node reportlabel   =  pipelineEntryTemp .getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:report")[0].getDomNode();
        refNode.appendChild(reportlabel);

    }

    public static void setRequestPipeLineResponseReportOfFirstTargetForMep02(PipelineEntryDocument pipeDoc){

        Node refNode = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform")[0].getDomNode();
        PipelineEntryDocument pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        String updateXpath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath )[0];
        xmlxpathTemp.setStringValue("<tracking><state>ProcessCompleted</state><flowType>Standalone</flowType><milestoneId>M3</milestoneId><flowCode>{$flowcode}</flowCode><flowVersion>{$flowversion}</flowVersion><flowType>{$flowtype}</flowType></tracking>");
        Node instlabel =pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']")[0].getDomNode();
        refNode.appendChild(instlabel);
        pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        Node reportlabel   =  pipelineEntryTemp .getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:report")[0].getDomNode();
        refNode.appendChild(reportlabel);

    }

    public static void setRequestPipeLineResponseReportOfSecondTargetForMep02(PipelineEntryDocument pipeDoc){

        Node refNode = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform")[0].getDomNode();
        PipelineEntryDocument pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        String updateXpath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath )[0];
        xmlxpathTemp.setStringValue("<tracking><state>ProcessCompleted</state><flowType>Standalone</flowType><milestoneId>M3</milestoneId><flowCode>{$flowcode}</flowCode><flowVersion>{$flowversion}</flowVersion><flowType>{$flowtype}</flowType></tracking>");
        Node instlabel =pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']")[0].getDomNode();
        refNode.appendChild(instlabel);
        pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        Node reportlabel   =  pipelineEntryTemp .getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:report")[0].getDomNode();
        refNode.appendChild(reportlabel);

    }

    public static void setResponsePipeLineResponseReport(PipelineEntryDocument pipeDoc){
        Node refNode = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform")[0].getDomNode();
        PipelineEntryDocument pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        String updateXpath = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath )[0];
        // Unlike the request variants, this tracking value has no Standalone flowType element.
        xmlxpathTemp.setStringValue("<tracking><state>ProcessCompleted</state><milestoneId>M3</milestoneId><flowCode>{$flowcode}</flowCode><flowVersion>{$flowversion}</flowVersion><flowType>{$flowtype}</flowType></tracking>");
        Node instlabel =pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']")[0].getDomNode();
        refNode.appendChild(instlabel);
        pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        Node reportlabel   =  pipelineEntryTemp .getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:report")[0].getDomNode();
        refNode.appendChild(reportlabel);
        
        XmlComplexContentImpl xmlObj = null;
        // Removal works on pipeDoc itself, after the copies were taken, so the appended nodes are
        // built from the full template.
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
        QName assignName = new QName("http://www.bea.com/wli/sb/stages/transform/config", "assign");
        // Removes the assign at index 6, the seventh assign child, counting only elements with
        // this QName, from the first outboundTransform.
        xmlObj.get_store().remove_element(assignName, 6);
        // Re-selected after the removal so the report is removed from the current tree.
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
        QName reportName = new QName("http://www.bea.com/wli/sb/stages/logging/config", "report");
        // Removes the first report child of the same outboundTransform.
        xmlObj.get_store().remove_element(reportName, 0);

    }

    public static void setRequestPipeLineRequestWithAssigns(PipelineEntryDocument pipeDoc){
        String xPath = "*:router/*:pipeline[@type='request']/*:stage/*:actions";
        String assignPath = xPath+"/*:assign[@varName='custproperties']";
        // actionNode is the first stage's actions in the request pipeline, and refNode is its
        // custproperties assign. Each new assign is placed before refNode.
        Node actionNode = pipeDoc.getPipelineEntry().selectPath(xPath )[0].getDomNode();
        Node refNode = pipeDoc.getPipelineEntry().selectPath(assignPath )[0].getDomNode();
        PipelineEntryDocument pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        XmlObject xmlkeyTemp =pipelineEntryTemp.getPipelineEntry().selectPath(assignPath )[0];
        // This relies on the attribute at index 0 being varName. If it isn't, the lookup by the
        // new varName below finds nothing and [0] throws.
        xmlkeyTemp.getDomNode().getAttributes().item(0).setNodeValue("rep.parent.flow.id");
        String updateXpath = xPath+"/*:assign[@varName='rep.parent.flow.id']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath )[0];
        xmlxpathTemp.setStringValue("insQr:getFlowId()");
        Node instlabel =pipelineEntryTemp.getPipelineEntry().selectPath(xPath+"/*:assign[@varName='rep.parent.flow.id']" )[0].getDomNode();
        // insertBefore of the same refNode keeps insertion order. The result is parent.flow.id,
        // correlation.id, parent.correlation.id, then custproperties.
        actionNode.insertBefore(instlabel, refNode);

        PipelineEntryDocument pipelineEntryTemp1 = null;
        // Each assign is built from its own fresh copy. Renaming the custproperties assign in an
        // earlier copy would make the assignPath lookup miss.
        pipelineEntryTemp1 = (PipelineEntryDocument) pipeDoc.copy();
        XmlObject xmlkeyTemp1 =pipelineEntryTemp1.getPipelineEntry().selectPath(assignPath )[0];
        xmlkeyTemp1.getDomNode().getAttributes().item(0).setNodeValue("rep.correlation.id");
        String updateXpath1 = xPath+"/*:assign[@varName='rep.correlation.id']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp1 =(XmlAnyTypeImpl) pipelineEntryTemp1.getPipelineEntry().selectPath(updateXpath1 )[0];
        xmlxpathTemp1.setStringValue("insQr:setCorrelationFlowId()");
        Node instlabel1 =pipelineEntryTemp1.getPipelineEntry().selectPath(xPath+"/*:assign[@varName='rep.correlation.id']" )[0].getDomNode();
        actionNode.insertBefore(instlabel1, refNode);

        PipelineEntryDocument pipelineEntryTemp2 = null;
        pipelineEntryTemp2 = (PipelineEntryDocument) pipeDoc.copy();
        XmlObject xmlkeyTemp2 =pipelineEntryTemp2.getPipelineEntry().selectPath(assignPath )[0];
        xmlkeyTemp2.getDomNode().getAttributes().item(0).setNodeValue("rep.parent.correlation.id");
        String updateXpath2 = xPath+"/*:assign[@varName='rep.parent.correlation.id']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp2 =(XmlAnyTypeImpl) pipelineEntryTemp2.getPipelineEntry().selectPath(updateXpath2 )[0];
        xmlxpathTemp2.setStringValue("insQr:getCorrelationFlowId()");
        Node instlabel2 =pipelineEntryTemp2.getPipelineEntry().selectPath(xPath+"/*:assign[@varName='rep.parent.correlation.id']" )[0].getDomNode();
        actionNode.insertBefore(instlabel2, refNode);

        String reportxPath = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:report";
        String labels = reportxPath+"/*:labels";
        String keyPath = labels+"/*:key";
        String varPath = labels+"/*:varName";
        String xpathPath = labels+"/*:value/*:xpathText";
        // Labels are appended to the first report in the request stage's actions, after any labels
        // it already has.
        Node reportNode = pipeDoc.getPipelineEntry().selectPath(reportxPath )[0].getDomNode();
                
        // The template labels element comes from a copy, so pipeDoc's own first labels stays
        // unchanged. Its key, varName and xpath are rewritten before the move.
        PipelineEntryDocument pipelineEntry = (PipelineEntryDocument) pipeDoc.copy();
        XmlAnyTypeImpl xmlkey =(XmlAnyTypeImpl) pipelineEntry.getPipelineEntry().selectPath(keyPath )[0];
        xmlkey.setStringValue("rep.parent.correlation.id");
        XmlAnyTypeImpl xmlavrTemp =(XmlAnyTypeImpl) pipelineEntry.getPipelineEntry().selectPath(varPath )[0];
        xmlavrTemp.setStringValue("trackingfields");
        XmlAnyTypeImpl xmlxpath =(XmlAnyTypeImpl) pipelineEntry.getPipelineEntry().selectPath(xpathPath )[0];
        // The xpath is relative to the trackingfields variable named above. For example, this
        // label reads trackingfields/rep.parent.correlation.id.
        xmlxpath.setStringValue("./rep.parent.correlation.id");
        Node parentcorrelationidlabel = pipelineEntry.getPipelineEntry().selectPath(labels )[0].getDomNode();
        reportNode.appendChild(parentcorrelationidlabel);

        // A second fresh copy is used because the first copy's labels node was moved out. The
        // resulting order is the correlation label, then the flow label.
        PipelineEntryDocument pipelineEntryflow = (PipelineEntryDocument) pipeDoc.copy();
        XmlAnyTypeImpl xmlkeyflow =(XmlAnyTypeImpl) pipelineEntryflow.getPipelineEntry().selectPath(keyPath )[0];
        xmlkeyflow.setStringValue("rep.parent.flow.id");
        XmlAnyTypeImpl xmlavrflow =(XmlAnyTypeImpl) pipelineEntryflow.getPipelineEntry().selectPath(varPath )[0];
        xmlavrflow.setStringValue("trackingfields");
        XmlAnyTypeImpl xmlxpathflow =(XmlAnyTypeImpl) pipelineEntryflow.getPipelineEntry().selectPath(xpathPath )[0];
        xmlxpathflow.setStringValue("./rep.parent.flow.id");
        Node parentflowidlabel = pipelineEntryflow.getPipelineEntry().selectPath(labels )[0].getDomNode();
        reportNode.appendChild(parentflowidlabel);         

    }


}
