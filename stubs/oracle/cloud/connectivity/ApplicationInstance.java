// Stand-in for the connectivity service's connection (application instance). It works on the
// connection content as stored (an ApplicationInstance document of http://xmlns.oracle.com/adapters/cloud):
// getters read its elements, setters change them, toContentString gives the document back with every
// element it does not touch left as it was.
package oracle.cloud.connectivity;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class ApplicationInstance {
    private final Document document;
    private final boolean declaration;

    private ApplicationInstance(Document document, boolean declaration) {
        this.document = document;
        this.declaration = declaration;
    }

    /** The connection held in the content, or null when the content is empty or no ApplicationInstance document. */
    public static ApplicationInstance fromContentString(String content) {
        if (content == null || content.trim().isEmpty()) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            Document document = builder.parse(new InputSource(new StringReader(content)));
            document.setXmlStandalone(true);
            if (!"ApplicationInstance".equals(document.getDocumentElement().getLocalName())) {
                return null;
            }
            return new ApplicationInstance(document, content.trim().startsWith("<?xml"));
        } catch (Exception e) {
            return null;
        }
    }

    public String toContentString() {
        try {
            javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration ? "no" : "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getInstanceCode() {
        return read(root(), "instanceCode");
    }

    public void setInstanceCode(String code) {
        write(root(), "instanceCode", code);
    }

    public String getDisplayName() {
        return read(root(), "displayName");
    }

    public String getApplicationTypeRef() {
        return read(root(), "applicationTypeRef");
    }

    public BigDecimal getPercentageComplete() {
        String value = read(root(), "percentageComplete");
        return value == null || value.isEmpty() ? null : new BigDecimal(value);
    }

    public void setPercentageComplete(BigDecimal percentage) {
        write(root(), "percentageComplete", percentage == null ? null : percentage.toPlainString());
    }

    public InstanceStatus getStatus() {
        String value = read(root(), "status");
        return value == null || value.isEmpty() ? null : InstanceStatus.valueOf(value);
    }

    public void setStatus(InstanceStatus status) {
        write(root(), "status", status == null ? null : status.name());
    }

    public void setSecurityPolicy(SecurityPolicy policy) {
        write(root(), "securityPolicy", policy == null ? null : policy.name());
    }

    public IntegrationRole getIntegrationRole() {
        String value = read(root(), "integrationRole");
        return value == null || value.isEmpty() ? null : IntegrationRole.valueOf(value);
    }

    public void setIntegrationRole(IntegrationRole role) {
        write(root(), "integrationRole", role == null ? null : role.name());
    }

    public boolean isHidden() {
        return Boolean.parseBoolean(read(root(), "hidden"));
    }

    public void setHidden(boolean hidden) {
        write(root(), "hidden", String.valueOf(hidden));
    }

    public List<NVPair> getConnectionProperty() {
        List<NVPair> properties = new ArrayList<NVPair>();
        for (Element element : children(child(root(), "connectionProperties"), "connectionProperty")) {
            properties.add(new NVPair(element));
        }
        return properties;
    }

    public List<Attachment> getAttachments() {
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (Element element : children(child(root(), "attachments"), "attachment")) {
            attachments.add(new Attachment(element));
        }
        return attachments;
    }

    public boolean hasAttachments() {
        return !getAttachments().isEmpty();
    }

    private Element root() {
        return document.getDocumentElement();
    }

    static Element child(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<Element>();
        if (parent != null) {
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && name.equals(node.getLocalName())) {
                    found.add((Element) node);
                }
            }
        }
        return found;
    }

    /** The text of the named child element, else of the named attribute, else null. */
    static String read(Element parent, String name) {
        Element element = child(parent, name);
        if (element != null) {
            return element.getTextContent();
        }
        return parent.hasAttribute(name) ? parent.getAttribute(name) : null;
    }

    /** Sets the named attribute when the element carries it, else the named child element (added when missing); null removes it. */
    static void write(Element parent, String name, String value) {
        Element element = child(parent, name);
        if (element == null && parent.hasAttribute(name)) {
            if (value == null) {
                parent.removeAttribute(name);
            } else {
                parent.setAttribute(name, value);
            }
            return;
        }
        if (value == null) {
            if (element != null) {
                parent.removeChild(element);
            }
            return;
        }
        if (element == null) {
            String qualified = parent.getPrefix() == null ? name : parent.getPrefix() + ":" + name;
            element = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), qualified);
            parent.appendChild(element);
        }
        element.setTextContent(value);
    }
}
