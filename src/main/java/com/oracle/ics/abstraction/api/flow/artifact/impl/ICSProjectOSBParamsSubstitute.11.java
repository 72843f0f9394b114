package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.sb.pipeline.config.MixedBindingType;
import com.bea.wli.sb.pipeline.config.PipelineCoreEntry;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.bea.wli.sb.typesystem.config.SchemaDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.util.xpath.DefaultXpathBuilder;
import com.oracle.ics.abstraction.api.util.xpath.Expression;
import com.oracle.ics.abstraction.api.util.xpath.JaxenXPathParser;
import com.oracle.ics.abstraction.api.util.xpath.OSBXpathFormater;
import com.oracle.ics.abstraction.api.util.xpath.XpathBuilder;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.w3c.dom.Node;

/**
 * Static helpers that edit OSB proxy, business-service and pipeline documents in place, using
 * XPath lookups that assume a fixed template layout.
 */
public class ICSProjectOSBParamsSubstitute {

    /**
     * Removes the 'adapter.jms.receive.threads' endpoint property. Unlike
     * deleteDistributedConnectionEveryMember, a missing property is not caught: indexing [0] into
     * an empty selectPath result throws.
     */
    public static void deleteReceiveThreads(ProxyServiceEntryDocument proxyServDoc){
        XmlObject xmlObj;
        xmlObj = proxyServDoc.getProxyServiceEntry().getEndpointConfig().getProviderSpecific();
        XmlAnyTypeImpl xmlObjXform = (XmlAnyTypeImpl) xmlObj.selectPath("//*:dynamic-endpoint-properties")[0];
        Node n= (Node) xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='adapter.jms.receive.threads']")[0].getDomNode();
        // The property must be a direct child of the first dynamic-endpoint-properties match, or
        // removeChild fails.
        xmlObjXform.getDomNode().removeChild(n);
    }

    public static void deleteDistributedConnectionEveryMember(ProxyServiceEntryDocument proxyServDoc){
        try {
        XmlObject xmlObj;
        xmlObj = proxyServDoc.getProxyServiceEntry().getEndpointConfig().getProviderSpecific();
        XmlAnyTypeImpl xmlObjXform = (XmlAnyTypeImpl) xmlObj.selectPath("//*:dynamic-endpoint-properties")[0];
        Node n= (Node) xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='adapter.jms.DistributedDestinationConnectionEveryMember']")[0].getDomNode();
        xmlObjXform.getDomNode().removeChild(n);
        }catch (Exception ex){
            // A missing property is only logged, and the document is left unchanged.
            Diag.ABSTRACTION_API.warning("proxyservdoc does not have this tag, we do not need to delete this", new Object[]{ex});
        }

    }

    public static void removeSourceApplicationObjectParam(PipelineEntryDocument pipeDoc){
        // Takes the first xsltTransform under the route's outbound replace and drops its first
        // (index 0) param element in the stages config namespace.
        XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:replace//*:xsltTransform")[0];
        QName paramNode = new QName("http://www.bea.com/wli/sb/stages/config","param");
        int index =0;
        xmlObj.get_store().remove_element(paramNode,index);

    }

    /**
     * Turns each routing expression into an OSB XPath, writes them and the milestone assigns into
     * the pipeline, and registers any namespace prefixes they use.
     */
    public static void processRoutingCase(ICSFlowDef icsFlowDef, PipelineEntryDocument pipeDoc,  boolean isAsync) {
        String variable = null;
        // Formatted expressions are rooted at $MReq0 for async flows and at $body otherwise.
        if (isAsync) {
            variable = "$MReq0";
        }else{
            variable = "$body";
        }
        String expr = null;
        String namespacelist = null;
        int xpathIndex = 0;
        int nameSpaceIndex = 0;
        int expressionNameIndex = 0;
        int namespacelist1 = 0;
        String XpathExpression = null;
        String finalNamespaceList = null;
        String[] namespaceArray = null;
        String[] namespacekeyValueArray = null;

        Map<String, ICSResource> exprResourceMap = icsFlowDef.getRoutingPropMap();
        Map<String, String> milestoneMap = icsFlowDef.getRoutingMilestoneNamesMap();
        Map<String, String> expressionsMap = new LinkedHashMap<String, String>();
        Map<String, String> namespacePrefix = new LinkedHashMap<String, String>();
        Expression expression;
        int expressionsCount = exprResourceMap.size();
        if (expressionsCount > 0) {
            int order = 1;

            // Expression numbers (expr1, expr2, ...) follow the iteration order of the map
            // returned by getRoutingPropMap.
            for (String express : exprResourceMap.keySet()) {
                ICSResource exprResouce = exprResourceMap.get(express);
                expr = exprResouce.getContent();
                xpathIndex = expr.indexOf("XpathExpression");
                nameSpaceIndex = expr.indexOf("NamespaceList");
                expressionNameIndex = expr.indexOf("ExpressionName");
                // Skips the 15-character "XpathExpression" key plus three separator characters,
                // and stops one character before "NamespaceList". For example, if the key starts
                // at 0 and "NamespaceList" at 40, the expression is characters 18 to 38. If either
                // key is absent, indexOf returns -1 and substring throws, and nothing here catches
                // it.
                XpathExpression = expr.substring(xpathIndex + 18, nameSpaceIndex - 1);
                String oldDVMNS = "http://www.oracle.com/XSL/Transform/java/com.bea.wli.sb.functions.dvm.DVMFunctions";
                String newDVMNS = "http://www.oracle.com/osb/xpath-functions/dvm";
                // A literal "true" expression adds no namespaces; it becomes fn:true() further
                // down.
                if (XpathExpression != null && !XpathExpression.trim().equals("true")) {
                    if(expressionNameIndex == -1) {
                        namespacelist = expr.substring(nameSpaceIndex);
                    }else{
                        namespacelist = expr.substring(nameSpaceIndex, expressionNameIndex);
                    }
                    // Keeps the text after the first colon, then splits it on single spaces into
                    // prefix=uri pairs.
                    namespacelist1 = namespacelist.indexOf(":");
                    finalNamespaceList = namespacelist.substring(namespacelist1 + 1);
                    namespaceArray = finalNamespaceList.trim().split(" ");
                    for (String str : namespaceArray) {
                        namespacekeyValueArray = str.split("=");
                        // Entries without '=' are ignored. A prefix seen again, even in a later
                        // expression, overwrites the earlier URI.
                        if (namespacekeyValueArray.length >= 2) {
                            // The old DVM function namespace is compared case-insensitively and
                            // replaced with the newer one.
                            if (oldDVMNS.equalsIgnoreCase(namespacekeyValueArray[1])) {
                                namespacekeyValueArray[1] = newDVMNS;
                            }

                            namespacePrefix.put(namespacekeyValueArray[0], namespacekeyValueArray[1]);
                        }
                    }
                }

                if (XpathExpression != null && !XpathExpression.trim().equals("true")) {
                    // Whitespace runs, including newlines, are collapsed to one space before
                    // parsing.
                    XpathExpression = XpathExpression.replaceAll("\\s+", " ");
                    XpathBuilder xpathBuilder = new DefaultXpathBuilder();
                    try {
                        expression = JaxenXPathParser.parse(XpathExpression, xpathBuilder);
                        String exprStr = OSBXpathFormater.format(expression, variable);

                        expressionsMap.put("expr" + order, exprStr);
                    } catch (Exception e) {
                        // A parse or format failure is logged, and no entry is added for this
                        // order number. The expression count still includes it, and later
                        // expressions move up one slot in the routing table.
                        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{e});
                    }
                } else if (XpathExpression != null && XpathExpression.trim().equals("true")) {
                    expressionsMap.put("expr" + order, "fn:true()");
                }

                order++;
            }
        }
        // Both "source" and "target" app types must be present, or the cast or getMep call fails.
        String pipeName = ((ICSFlowApplicationType) icsFlowDef.getICSAppType().get("source")).getMep() + "_" + ((ICSFlowApplicationType) icsFlowDef.getICSAppType().get("target")).getMep();

        if (!pipeName.equals("push-async_push-sync")) {
            int expindex = 0;
            // Milestone assigns are written at indexes 0, 1, ... in milestone map order.
            for (String outName : milestoneMap.keySet()) {
                updateRoutingMilestonesAssign(pipeDoc, milestoneMap.get(outName), expindex);
                expindex++;
            }

        }else if(pipeName.equals("push-async_push-sync"))
        {
            int expindex = 0;
            for (String outName : milestoneMap.keySet()) {
                updateRoutingMilestonesAssign(pipeDoc, milestoneMap.get(outName), expindex);
                expindex++;
            }
        }
        // expressionsCount counts every routing resource, including any that failed to parse. With
        // no routing resources, the second-target flag is left as it was.
        if (expressionsCount == 1){
            removeRoutingtableCase(pipeDoc);
            icsFlowDef.setSecondTargetExists(false);
        }else if (expressionsCount > 1){
            icsFlowDef.setSecondTargetExists (true);
        }

        // The routing table index counts only the expressions that were added, not their expr
        // numbers.
        int index = 0;

        for (String expression1 : expressionsMap.keySet()) {
            updateAssignExprRoutingTable(pipeDoc, expressionsMap.get(expression1), index);
            index++;

        }

        if (namespacePrefix.size() > 0) {
            registerNamespacePrefixStage(pipeDoc, namespacePrefix);
        }
    }

    public static void setFlowName (ProxyServiceEntryDocument proxyDoc, String flowName, String flowMajorVersion, String flowMep){
        // Flow Name
        String flowNameXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.name']/*:value";
        ICSOSBArtifactModifier.updatePSTemplate(proxyDoc, flowNameXpath, flowName);

        // Flow Version
        String flowNameXVersion = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.version']/*:value";
        ICSOSBArtifactModifier.updatePSTemplate(proxyDoc, flowNameXVersion, flowMajorVersion);

        // Flow MEP
        String flowMepXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.mep']/*:value";
        ICSOSBArtifactModifier.updatePSTemplate(proxyDoc, flowMepXpath, flowMep);
    }

    public static void setJcaOutBoundProperties(BusinessServiceEntryDocument listBusServDoc, String physicalDirectory, String recursive, String includeFiles) {
        // Physical Directory
        String dirXpath = "*:endpointConfig/*:provider-specific/*:outbound-properties/*:operation-properties/*:spec-properties/*:property[*:name='PhysicalDirectory']/*:value";

        // recursive
        String recursiveXpath = "*:endpointConfig/*:provider-specific/*:outbound-properties/*:operation-properties/*:spec-properties/*:property[*:name='Recursive']/*:value";

        // includeFiles
        String includeFilesXpath = "*:endpointConfig/*:provider-specific/*:outbound-properties/*:operation-properties/*:spec-properties/*:property[*:name='IncludeFiles']/*:value";

        ICSOSBArtifactModifier.updateBSTemplate (listBusServDoc, dirXpath, physicalDirectory);
        ICSOSBArtifactModifier.updateBSTemplate (listBusServDoc, recursiveXpath, recursive);
        ICSOSBArtifactModifier.updateBSTemplate (listBusServDoc, includeFilesXpath, includeFiles);
    }

    public static void setMixedBinding(PipelineEntryDocument pipeDoc, SchemaDocument.Schema schema){

        PipelineCoreEntry pipecoreEntry = pipeDoc.getPipelineEntry().getCoreEntry();
        // Assumes the core entry's binding is a MixedBindingType. Only the request schema is
        // replaced, and the binding is then written back.
        MixedBindingType mixedBinding = (MixedBindingType) pipecoreEntry.getBinding();
        mixedBinding.getRequest().setSchema(schema);
        pipecoreEntry.setBinding(mixedBinding);
    }

    public static void setSchemaFileLocation (ICSFlowDef icsFlowDef, PipelineEntryDocument workerPipeDoc, String schemaFile) {

        String xPath = "*:coreEntry/*:binding/*:request/*:schema/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(workerPipeDoc, xPath, schemaFile,0);
    }
    public static void setAdapterName (BusinessServiceEntryDocument ftpBusServDoc, String adapterName){

        // Adapter Name
        String adapterXpath = "*:endpointConfig/*:provider-specific/*:adapter-name";
        ICSOSBArtifactModifier.updateBSTemplate(ftpBusServDoc, adapterXpath, adapterName);
    }

    /**
     * Builds two assigns for the first route's outbound transform by editing the locationinflow
     * assign in a copy of the document, then inserting the edited nodes into pipeDoc.
     */
    public static void updateCompressNodeEntries(PipelineEntryDocument pipeDoc){
        Node refNode = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0].getDomNode();
        PipelineEntryDocument pipelineEntryTemp = null;
        // The edits are made on a copy, so the locationinflow assign in pipeDoc keeps its
        // expression and name.
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        String updateXpath = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath)[0];
        xmlxpathTemp.setStringValue("'BASE64'");
        // Renames the first assign in the copy, so the locationinflow assign is expected to be the
        // first assign there.
        String name ="*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign/@varName";
        XmlAnyTypeImpl tmp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(name)[0];
        tmp.setStringValue("compressProperty");
        // [1] is a zero-based Java index, so the new assign goes before the second
        // transport-headers element.
        Node templabel = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:transport-headers")[1].getDomNode();
        Node instlabel = pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressProperty']")[0].getDomNode();
        refNode.insertBefore(instlabel, templabel);

        Node refNode1 = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0].getDomNode();
        String updateXpath1 = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp1 =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath1)[0];
        // This expression reads $compressProperty, so its assign has to come after the
        // compressProperty assign inserted above.
        xmlxpathTemp1.setStringValue("cus5e:enqueueBody($body, $compressProperty)");
        String name1 ="*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign/@varName";
        XmlAnyTypeImpl tmp1 =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(name1)[0];
        tmp1.setStringValue("compressedB64Payload");
        // XPath [4] is one-based: the payload assign goes before the fourth ifThenElse.
        Node templabel1 = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[4]")[0].getDomNode();
        Node instlabel1 = pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressedB64Payload']")[0].getDomNode();
        refNode1.insertBefore(instlabel1, templabel1);

        XmlComplexContentImpl xmlObjref = null;
        XmlComplexContentImpl xmlObj = null;
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressedB64Payload']")[0];
        xmlObjref = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        // Sets the expression on the inserted assign in pipeDoc itself, not only on the copy.
        xmlObjref.get_store().store_text("cus5e:enqueueBody($body, $compressProperty)");

    }

    /**
     * Same steps as updateCompressNodeEntries, but for the route inside the first case of the
     * top-level ifThenElse.
     */
    public static void updateCompressNodeEntriesOfFirstTargetForMep02(PipelineEntryDocument pipeDoc){
        Node refNode = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform")[0].getDomNode();
        PipelineEntryDocument pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        String updateXpath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath)[0];
        xmlxpathTemp.setStringValue("'BASE64'");
        String name ="*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign/@varName";
        XmlAnyTypeImpl tmp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(name)[0];
        tmp.setStringValue("compressProperty");
        Node templabel = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:transport-headers")[1].getDomNode();
        Node instlabel = pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressProperty']")[0].getDomNode();
        refNode.insertBefore(instlabel, templabel);

        Node refNode1 = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform")[0].getDomNode();
        String updateXpath1 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp1 =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath1)[0];
        xmlxpathTemp1.setStringValue("cus5e:enqueueBody($body, $compressProperty)");
        String name1 ="*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign/@varName";
        XmlAnyTypeImpl tmp1 =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(name1)[0];
        tmp1.setStringValue("compressedB64Payload");
        // Here the payload assign goes before the first ifThenElse under the outbound transform.
        Node templabel1 = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:ifThenElse")[0].getDomNode();
        Node instlabel1 = pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressedB64Payload']")[0].getDomNode();
        refNode1.insertBefore(instlabel1, templabel1);

        XmlComplexContentImpl xmlObjref = null;
        XmlComplexContentImpl xmlObj = null;
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressedB64Payload']")[0];
        xmlObjref = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xmlObjref.get_store().store_text("cus5e:enqueueBody($body, $compressProperty)");
    }
}
