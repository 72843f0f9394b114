/*
 * Rewrites a WSDL string so that it carries exactly one partnerLinkType element, made of a role
 * and a portType, in the plnk namespace. It also offers lookups between namespace prefixes and
 * URIs on an element's attributes. updatePartnerLinkType parses the text, declares the plnk prefix
 * on the root and finds the prefix bound to the caller's namespace. It then removes old
 * partnerLinkType elements, appends the newly built one and serialises with indentation. On any
 * failure it logs and returns the input unchanged.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.utils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ICSWsdlUtils {

    private static final String XMLNAMESPACE = "xmlns";
    public static final String PL_PREFIX = "plnk";
    public static final String PL_TAG = PL_PREFIX + ":partnerLinkType";
    public static final String ROLE_TAG = PL_PREFIX + ":role";
    public static final String PORT_TAG = PL_PREFIX + ":portType";

    public static final String PL_NAMESPACE = "http://schemas.xmlsoap.org/ws/2003/05/partner-link/";
    public static final String WSDL_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/";

    /**
     * Scans only this node's own attributes, not ancestors. For example, xmlns:tns="urn:a" with
     * namespace "URN:A" returns "tns", because value comparison ignores case. The default xmlns
     * declaration has no colon and is never matched, and the first match in attribute-map order
     * wins.
     */
    public static String getPrefixInfo(Node root, String namespace) {
        NamedNodeMap attributes = root.getAttributes();
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                Node node = attributes.item(i);
                if (node.getNodeType() == Node.ATTRIBUTE_NODE && node.getNodeName().startsWith(XMLNAMESPACE + ":")
                        && node.getNodeValue().equalsIgnoreCase(namespace)) {
                    return node.getNodeName().split(":")[1];
                }
            }
        }
        return null;
    }

    /**
     * Compares the full attribute name to prefix ignoring case, so callers pass the qualified
     * form. For example, "xmlns:tns" returns that attribute's URI, while plain "tns" only matches
     * an attribute literally named "tns".
     */
    public static String getNamespaceInfo(Node root, String prefix) {
        NamedNodeMap attributes = root.getAttributes();
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                Node node = attributes.item(i);
                if (node.getNodeType() == Node.ATTRIBUTE_NODE && node.getNodeName().equalsIgnoreCase(prefix)) {
                    return node.getNodeValue();
                }
            }
        }
        return null;
    }

    // Replaces any existing partnerLinkType elements with a newly built one
    private static void addPartnerLink(Document doc, String partnerLinkName, String portType, String namePrefix) {
        // The replacement is built before the old ones are removed. portType is passed twice, so
        // the role is named after the port type.
        Element partnerLinkTypeElement = getSourceElement(doc, partnerLinkName, portType, portType, namePrefix);
        Element e = null;
        for (String tag : new String[] { "partnerLinkType", PL_TAG }) {
            NodeList partnerTags = doc.getElementsByTagName(tag);
            // getElementsByTagName returns a live NodeList that shrinks as nodes are removed.
            // Iterating from the end keeps the indices of not-yet-visited nodes stable.
            for (int i = partnerTags.getLength() - 1; i >= 0; i--) {
                e = (Element) partnerTags.item(i);
                e.getParentNode().removeChild(e);
            }
        }
        // Appended to the document's root element.
        doc.getDocumentElement().appendChild(partnerLinkTypeElement);
    }

    public static String updatePartnerLinkType(String wsdlContent, String partnerLinkName, String portType,
            String namespace) {
        try {
            DocumentBuilderFactory docFactory = XMLUtils.getInstance().getJXDocumentBuilderFactory();
            // The content is parsed as characters, so no charset conversion is involved.
            Document doc = docFactory.newDocumentBuilder().parse(new InputSource(new StringReader(wsdlContent)));
            // Declares the plnk prefix on the root so the literally prefixed element names created
            // later resolve when the output is read back.
            doc.getDocumentElement().setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + PL_PREFIX,
                    PL_NAMESPACE);
            // When namespace has no prefix on the root, this is null and the portType name is
            // written without a prefix.
            String namePrefix = getPrefixInfo(doc.getDocumentElement(), namespace);
            addPartnerLink(doc, partnerLinkName, portType, namePrefix);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            transformer.transform(source, result);
            return writer.getBuffer().toString();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Couldnt update the wsdls with the partner links");
        }
        return wsdlContent;
    }

    /**
     * Builds a plnk:partnerLinkType element containing a plnk:role, which in turn contains a
     * plnk:portType. With usePrefix "tns" and portType "OrderPT", the portType name becomes
     * "tns:OrderPT". With a null prefix it is just "OrderPT". The elements are created by
     * qualified name without a namespace URI.
     */
    private static Element getSourceElement(Document doc, String partnerLinkName, String portType, String role,
            String usePrefix) {
        Element elemPLNK = doc.createElement(PL_TAG);
        elemPLNK.setAttribute("name", partnerLinkName);
        Element elemRole = doc.createElement(ROLE_TAG);
        elemRole.setAttribute("name", role);
        Element elemPort = doc.createElement(PORT_TAG);
        elemPort.setAttribute("name", usePrefix == null ? portType : usePrefix + ":" + portType);
        elemRole.appendChild(elemPort);
        elemPLNK.appendChild(elemRole);
        return elemPLNK;
    }

}
