/*
 * Helpers for reading flow XML during design-time BPEL generation. They parse a resource from a
 * resource map into a DOM document, keep only the element children of a node list, read the
 * refUri, default and push attributes, set a value selected by XPath in an XmlBeans object, and
 * extract a document's targetNamespace. The methods share no state, so each call stands on its
 * own.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime;

import com.google.common.base.Charsets;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ics.common.utils.XMLUtils;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlShortImpl;
import org.apache.xmlbeans.impl.values.XmlStringImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ICSBpelDesignTimeNodeUtils {

    /**
     * Package-private, so instances can be created only within this package.
     */
    ICSBpelDesignTimeNodeUtils(){}

    public Document getDocObject(String resourceLocation, Map<String, ICSResource> resourceMap) throws Exception{
        String content = ICSUtils.getICSResourceContent(resourceLocation, resourceMap);
        DocumentBuilderFactory dbFactory = XMLUtils.getInstance().getJXDocumentBuilderFactory();

        DocumentBuilder dBuilder;
        dBuilder = dbFactory.newDocumentBuilder();
        Document xmlDoc;
        xmlDoc = dBuilder.parse(new InputSource(new StringReader(content)));
        // normalize merges adjacent text nodes under the root, so later traversal sees one text
        // node per run of text.
        xmlDoc.getDocumentElement().normalize();

        return xmlDoc;
    }

    public List<Node> getElementNodeList(NodeList nodeList){
        List<Node> nodes = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node childNode = nodeList.item(i);
            // Only element nodes are kept, in their original order; whitespace text, comments and
            // other node kinds are dropped.
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                nodes.add(childNode);
            }
        }
        return nodes;
    }

    public String getReference(Node node){
        Attr attribute = ((Attr)node.getAttributes().getNamedItem("refUri"));
        if(attribute != null){
            return attribute.getNodeValue();
        } else {
            return null;
        }
    }

    /**
     * Returns true only when the attribute exists and reads "true" in any case; a missing
     * attribute, "yes" or "1" all give false.
     */
    public boolean isDefaultStop(Node stopNode){
        if(stopNode.hasAttributes()){
            Attr attribute = ((Attr)stopNode.getAttributes().getNamedItem("default"));
            if(attribute != null) {
                return Boolean.parseBoolean(attribute.getNodeValue());
            }
        }
        return false;
    }

    /**
     * Same rule as isDefaultStop, applied to the push attribute.
     */
    public boolean isPushScheduledReceive(Node schReceiveNode){
        if(schReceiveNode.hasAttributes()){
            Attr attribute = ((Attr)schReceiveNode.getAttributes().getNamedItem("push"));
            if(attribute != null) {
                return Boolean.parseBoolean(attribute.getNodeValue());
            }
        }
        return false;
    }

    public void updateXmlObjectValue(XmlObject xmlObject, String xpath, String updatedValue){
        // Only the first XPath match is updated, and matches of other XmlBeans types are left
        // unchanged. A short-typed match needs text that parses as a short, so "40000" throws
        // NumberFormatException.
        XmlObject xmlObj = xmlObject.selectPath(xpath)[0];
        if(xmlObj instanceof XmlAnyTypeImpl){
            XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl)xmlObj;
            xmlAnyImpl.setStringValue(updatedValue);
        } else if (xmlObj instanceof XmlStringImpl){
            XmlStringImpl xmlStringImpl = (XmlStringImpl)xmlObj;
            xmlStringImpl.setStringValue(updatedValue);
        } else if (xmlObj instanceof XmlShortImpl){
            Short s = Short.valueOf(updatedValue);
            XmlShortImpl xmlShortImpl = (XmlShortImpl)xmlObj;
            xmlShortImpl.setShortValue(s);
        }
    }

    public String getTargetNamespace(ICSResource res) {
        DocumentBuilderFactory factory =
                XMLUtils.getInstance().getDocumentBuilderFactory();
        String targetNamespace = null;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse((new ByteArrayInputStream(res.
                    getContent().getBytes(Charsets.UTF_8))));
            Element root = doc.getDocumentElement();
            // getAttribute gives an empty string when the root lacks targetNamespace; null is
            // returned only when building or parsing throws, since the catch keeps the initial
            // null.
            targetNamespace = root.getAttribute("targetNamespace");
        } catch (Exception e) {
        }
        return targetNamespace;
    }
}
