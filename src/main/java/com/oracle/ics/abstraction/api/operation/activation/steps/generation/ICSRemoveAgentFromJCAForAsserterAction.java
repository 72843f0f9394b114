/*
 * For litmus activations only, removes the "onpremise" and "agent" attributes from every element
 * that carries "onpremise" in each JCA of the project, then writes the re-serialized XML back to
 * the resource. It reads the litmus flag that the refresh step sets on the shared context. Other
 * activations return at once without touching any resource.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps.generation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ICSRemoveAgentFromJCAForAsserterAction implements ICSActivationSyncAction {

    @Override
    public Object execute(ICSActivationResourceContext context) 
        throws ICSAbstractionException {
        // Non-litmus activations leave every JCA unchanged.
        if(!context.getIsLitmusActivation() ){
            return null;
        }
        try {
            for (Map.Entry<String, ICSResource> entryMap : context.getICSProject().getResourceMap().entrySet()) {
                String resourcePath = entryMap.getKey();
                String extension = ICSUtils.getResourceType(resourcePath);
                // Uses the same JCA filter as the refresh step: the key's type must be "jca" and
                // the value an ICSJca.
                if ("jca".equalsIgnoreCase(extension)) {
                    ICSResource jcaResource = entryMap.getValue();

                    if (jcaResource instanceof ICSJca) {
                        ICSJca jca = (ICSJca)jcaResource;
                        String jcaContent = jca.getContent();
                        if (jcaContent == null) {
                            throw new ICSAbstractionException(jca.getName() + " content is empty");
                        } else {
                            DocumentBuilderFactory factory = 
                                XMLUtils.getInstance().getJXDocumentBuilderFactory();
                            // A new builder and a new document are created for each JCA.
                            DocumentBuilder builder = factory.newDocumentBuilder();

                            Document doc =
                                builder.parse(new InputSource(new StringReader(jcaContent)));
                            XPathExpression expr =
                                XPathFactory.newInstance().newXPath().compile("//@onpremise");
                            NodeList nodes =
                                (NodeList)expr.evaluate(doc, XPathConstants.NODESET);
                            for (int i = 0; i < nodes.getLength(); i++) {
                                // An element holds at most one onpremise attribute, so each
                                // element is visited once.
                                Element el = ((Attr)nodes.item(i)).getOwnerElement();
                               if(el.hasAttribute("onpremise")){
                                   el.removeAttribute("onpremise");
                               }
                                if(el.hasAttribute("agent")){
                                    el.removeAttribute("agent");
                                }
                            }
                            StreamResult result = null;
                            // The document is re-serialized and its content replaced even when no
                            // attribute was removed.
                            Transformer transformer =
                                XMLUtils.getInstance().getTransformerFactory().newTransformer();      
                            result = new StreamResult(new StringWriter());
                            DOMSource source = new DOMSource(doc);
                            transformer.transform(source, result);
                            String xmlString = result.getWriter().toString();
                            jca.setContent(xmlString);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including null JCA content, is logged and stops the step with an
            // exception. JCAs handled before the failure keep their changes.
            Diag.ABSTRACTION_API.severe(e);
            // Abstraction exceptions are rethrown unchanged. Others are wrapped with their
            // message, which reads "null" when absent, and keep the original as the cause.
            if (e instanceof ICSAbstractionException) {
                throw (ICSAbstractionException)e;
            }
            ICSAbstractionException wrapped = new ICSAbstractionException(String.valueOf(e.getMessage()));
            wrapped.initCause(e);
            throw wrapped;
        } 
        // Always returns null; changes are made in place on the project's JCA resources.
        return null;
    }
}
