/*
 * Builds the BPEL assignments that fill an integration-metadata variable with details of the
 * project, the running flow and its environment. addIntegrationMetadataActivity maps seven
 * slash-separated element paths to XPath source expressions and passes them to
 * getIntegrationMetadataInitNode, which builds an empty element tree covering those paths. A copy
 * of that tree into the variable is added to the static assignment first, so the target elements
 * exist. Then one copy per path writes its value, addressed by a namespace-prefixed XPath from the
 * document root.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.orchestration.IntegrationMetadataAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TCopy;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.xml.jaxp.JXDocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ICSBpelIntegrationActivity {
    private ICSBpelActivity addActivities;

    ICSBpelIntegrationActivity(ICSBpelActivity addActivities) {
        this.addActivities = addActivities;
    }

    /**
     * The output message context and the metadata variable are both looked up by the same
     * reference URI, so the variable list must hold an entry under that name.
     */
    public void addIntegrationMetadataActivity(IntegrationMetadataAction integrationMetadataAction, ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {

        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        // Only the first output of the processor is used, and an empty output list throws
        // IndexOutOfBoundsException here.
        String outputMessageContextName = integrationMetadataAction.getProcessor().getOutput().get(0).getMessageContextRef().getRefUri();
        ICSFlowMessageContext outputMessageContext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(bpelCommonVars.getIcsFlowDef(), outputMessageContextName);
        ICSVariable metadataVar = bpelCommonVars.getFromVarList(outputMessageContextName);

        String metadataNamespace = outputMessageContext.getRootElement().getNameSpace();
        String metadataRootElementName = outputMessageContext.getRootElement().getElementName();

        // Now create the copy statements based on
        // To xpath => structure is integration/name, integration/identifier and so on:
        Map<String, String> elementToExpressionMap = new HashMap<>();
        // Project values are known while the BPEL is generated, so they become quoted XPath string
        // literals. The runtime entries below are function calls that are evaluated when the flow
        // runs.
        elementToExpressionMap.put("integration/name", getLiteralForString(bpelCommonVars.getOrchCommonVars().getICSProject().getName()));
        elementToExpressionMap.put("integration/identifier", getLiteralForString(bpelCommonVars.getOrchCommonVars().getICSProject().getCode()));
        elementToExpressionMap.put("integration/version", getLiteralForString(bpelCommonVars.getOrchCommonVars().getICSProject().getVersion()));
        elementToExpressionMap.put("runtime/instanceId", "ora:getFlowId()");
        elementToExpressionMap.put("runtime/invokedBy", "oic:getInvokedBy()");
        elementToExpressionMap.put("environment/serviceInstanceName", getLiteralForString(ICSCommonUtils.getPodName()));
        elementToExpressionMap.put("environment/baseURL", getLiteralForString(new UrlUtil().getBaseUrl()));

        // Now we need to create first the static structure
        Node structMetadataNode = getIntegrationMetadataInitNode(elementToExpressionMap, metadataNamespace, metadataRootElementName);
        // The from side carries the literal skeleton node and the to side names the variable and
        // part. This copy is added before the per-element copies because those copies address
        // elements that only this skeleton creates.
        TCopy structCopy = ICSBpelCreationUtils.getBasicActivitiesUtils().createDummyCopy();
        structCopy.getFrom().getAny().add(structMetadataNode);
        structCopy.getTo().setVariable(metadataVar.getVarName());
        structCopy.getTo().setPart(metadataVar.getPartName());
        bpelCommonVars.addToStaticAssignment(structCopy);

        // At this point we have added the static structure element and sub-elements to the variable:
        // Let's assign each value to its element, addressed by the full XPath below the root element.

        Map<String, String> namespaces = new HashMap<>();
        // The icsmetadata prefix is bound to the root element's namespace in the map passed with
        // each copy. baseLength marks the end of the root step so that every loop pass can
        // truncate back to it.
        StringBuilder toQuery = new StringBuilder("/icsmetadata:"+metadataRootElementName);
        int baseLength = toQuery.length();

        for (Map.Entry<String, String> elementToExpression : elementToExpressionMap.entrySet()) {
            namespaces.put("icsmetadata", metadataNamespace);
            // With a root named root, the key runtime/instanceId yields
            // /icsmetadata:root/icsmetadata:runtime/icsmetadata:instanceId.
            toQuery.setLength(baseLength);
            for (String elementStep : elementToExpression.getKey().split("/")) {
                toQuery.append("/icsmetadata:").append(elementStep);
            }
            // The map value is the from expression and toQuery is the target inside metadataVar.
            List<String> copy = ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(elementToExpression.getValue(), metadataVar, toQuery.toString());
            bpelCommonVars.addToStaticAssignment(copy, namespaces);
        }
    }

    /**
     * Turns a value into an XPath 1.0 string literal, which has no escape for a quote of its own
     * kind. A null input becomes the text null through String.valueOf, giving 'null'. For example,
     * abc gives 'abc', while O'Brien gives concat('O', "'", 'Brien'), where the apostrophe is
     * supplied as a double-quoted literal.
     */
    private String getLiteralForString(String input) {
        String value = String.valueOf(input);
        if (value.indexOf('\'') < 0) {
            return "'"+value+"'";
        }
        return "concat('"+value.replace("'", "', \"'\", '")+"')";
    }

    /**
     * Returns the document element of a new document with one namespaced element per path step.
     * Sibling order follows HashMap iteration, not the order in which the paths were put.
     */
    private Node getIntegrationMetadataInitNode(Map<String, String> elementToExpressionMap, String namespace, String rootElementName) throws ICSAbstractionException {
        // Keys are slash paths from the root, such as root/integration. Paths sharing a prefix,
        // such as integration/name and integration/identifier, reuse one integration element.
        Map<String, Element> elementCache = new HashMap<>();
        try {
            DocumentBuilderFactory docFactory = new JXDocumentBuilderFactory();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();

            Element integrationMetadataElement = doc.createElementNS(namespace, rootElementName);
            doc.appendChild(integrationMetadataElement);

            elementCache.put(rootElementName, integrationMetadataElement);

            // Only elements as we only need the structure
            for (Map.Entry<String, String> elementToExpression : elementToExpressionMap.entrySet()) {
                String basePath = rootElementName;
                for (String elemName: elementToExpression.getKey().split("/")) {
                    String currentElemPath = basePath+"/"+elemName;
                    if (!elementCache.containsKey(currentElemPath)) {
                        Element elem = doc.createElementNS(namespace, elemName);
                        // The parent lookup cannot miss, because basePath is either the root key
                        // cached above or the path cached in the previous step.
                        elementCache.get(basePath).appendChild(elem);
                        elementCache.put(currentElemPath, elem);
                    }
                    basePath = currentElemPath;
                }
            }

            // Now we have the correct structure; serialize it without the XML declaration
            // and return the document element.
            elementCache.clear();

            DOMSource source = new DOMSource(doc);
            StreamResult sresult = new StreamResult(new StringWriter());
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(source, sresult);

            // The element stays owned by doc; the caller adds it to the copy's from content.
            return doc.getDocumentElement();
        } catch (Exception e) {
            // Any parser or transformer failure is logged and rethrown wrapped, so the generation
            // stops instead of adding an incomplete skeleton.
            Diag.ABSTRACTION_API.severe("Integration metadata structure creation failed", e);
            throw new ICSAbstractionException("Integration metadata structure creation failed", e);
        }
    }
}
