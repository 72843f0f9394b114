package oracle.apps.oic.integration.schemaparser.xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;
import org.jaxen.JaxenHandler;
import org.jaxen.expr.Expr;
import org.jaxen.expr.LocationPath;
import org.jaxen.expr.NameStep;
import org.jaxen.expr.PathExpr;
import org.jaxen.saxpath.Axis;
import org.jaxen.saxpath.SAXPathException;
import org.jaxen.saxpath.XPathReader;
import org.jaxen.saxpath.helpers.XPathReaderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The schema along one location path: for each step, the node and the child elements its type
 * allows, in schema order. At runtime it tells where a missing node of the path goes among its
 * siblings. It is built at design time from the schema of the path's root element and handed on
 * in its serialized (java.io) form.
 */
public class SchemaNavigator implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** One step of the path. */
    public static class Step implements Serializable {
        private static final long serialVersionUID = 1L;
        private final QName name;
        private final boolean attribute;
        private final List<QName> children;

        Step(QName name, boolean attribute, List<QName> children) {
            this.name = name;
            this.attribute = attribute;
            this.children = children;
        }

        public QName getName() {
            return name;
        }

        public boolean isAttribute() {
            return attribute;
        }

        /** The child elements the node's type allows, in schema order. */
        public List<QName> getChildren() {
            return children;
        }
    }

    private final String locationPath;
    private final List<Step> steps;

    private SchemaNavigator(String locationPath, List<Step> steps) {
        this.locationPath = locationPath;
        this.steps = steps;
    }

    public String getLocationPath() {
        return locationPath;
    }

    /** The root element, then one step per step of the path. */
    public List<Step> getSteps() {
        return steps;
    }

    /**
     * Builds the navigator of a location path and serializes it.
     *
     * @param locationPath a path from the root element, e.g. /ns0:Order/ns0:Line[$i]; its first
     *                     step may name the root element itself; empty for the root element alone
     * @param schema       the schema, or a WSDL whose types hold it, declaring the root element
     * @param rootElement  the global element the path starts from
     * @param namespaces   the path's prefixes
     * @throws IllegalArgumentException when the path leaves what the schema declares
     */
    public static byte[] buildLocationPathNavigatorAndSerialize(String locationPath, URI schema, QName rootElement,
                                                                Map<String, String> namespaces) throws IOException,
                                                                                                       XmlException {
        SchemaGlobalElement root = load(schema).findElement(rootElement);
        if (root == null) {
            throw new IllegalArgumentException("The element " + rootElement + " is not declared in " + schema);
        }
        List<Step> steps = new ArrayList<>();
        steps.add(new Step(rootElement, false, children(root.getType())));
        SchemaType type = root.getType();
        boolean first = true;
        for (NameStep step : nameSteps(locationPath)) {
            String prefix = step.getPrefix();
            String namespace = prefix == null || prefix.isEmpty() ? "" : namespaces == null ? null : namespaces.get(prefix);
            if (namespace == null) {
                throw new IllegalArgumentException("The prefix " + prefix + " of " + locationPath + " is not declared");
            }
            QName name = new QName(namespace, step.getLocalName());
            if (first && name.equals(rootElement)) {
                first = false;
                continue;
            }
            first = false;
            boolean attribute = step.getAxis() == Axis.ATTRIBUTE;
            SchemaProperty property = attribute ? type.getAttributeProperty(name) : type.getElementProperty(name);
            if (property == null) {
                throw new IllegalArgumentException(name + " of " + locationPath + " is not declared in " + type);
            }
            type = property.getType();
            steps.add(new Step(name, attribute, attribute ? Collections.emptyList() : children(type)));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new SchemaNavigator(locationPath, steps));
        }
        return bytes.toByteArray();
    }

    private static List<QName> children(SchemaType type) {
        List<QName> children = new ArrayList<>();
        for (SchemaProperty property : type.getElementProperties()) {
            children.add(property.getName());
        }
        return children;
    }

    private static List<NameStep> nameSteps(String locationPath) {
        if (locationPath == null || locationPath.trim().isEmpty()) {
            return Collections.emptyList();
        }
        Expr expr;
        try {
            XPathReader reader = XPathReaderFactory.createReader();
            JaxenHandler handler = new JaxenHandler();
            reader.setXPathHandler(handler);
            reader.parse(locationPath);
            expr = handler.getXPathExpr().getRootExpr();
        } catch (SAXPathException e) {
            throw new IllegalArgumentException("Invalid location path " + locationPath + ": " + e.getMessage(), e);
        }
        LocationPath path = expr instanceof PathExpr ? ((PathExpr) expr).getLocationPath() :
                            expr instanceof LocationPath ? (LocationPath) expr : null;
        List<NameStep> steps = new ArrayList<>();
        for (Object step : path == null ? Collections.emptyList() : path.getSteps()) {
            if (!(step instanceof NameStep) || "*".equals(((NameStep) step).getLocalName())) {
                throw new IllegalArgumentException("Only named steps can be followed in the schema: " + locationPath);
            }
            steps.add((NameStep) step);
        }
        return steps;
    }

    /**
     * Compiles the schemas of the file (the file itself, or each schema in a WSDL's types) with
     * XMLBeans; imports and includes are read from their locations.
     */
    private static SchemaTypeLoader load(URI location) throws IOException, XmlException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new File(location));
        } catch (ParserConfigurationException | SAXException e) {
            throw new XmlException("Can't read " + location + ": " + e.getMessage(), e);
        }
        XmlOptions options = new XmlOptions();
        options.setDocumentSourceName(location.toString());
        options.setCompileDownloadUrls();
        options.setCompileNoUpaRule();
        List<XmlObject> schemas = new ArrayList<>();
        NodeList elements = document.getElementsByTagNameNS(XSD, "schema");
        for (int i = 0; i < elements.getLength(); i++) {
            schemas.add(SchemaDocument.Factory.parse(standalone((Element) elements.item(i)), options));
        }
        return XmlBeans.typeLoaderUnion(XmlBeans.compileXsd(schemas.toArray(new XmlObject[0]),
                                                            XmlBeans.getBuiltinTypeSystem(), options),
                                        XmlBeans.getBuiltinTypeSystem());
    }

    /** A schema element as a document of its own, with the namespaces its ancestors declare. */
    private static Document standalone(Element schema) throws XmlException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().newDocument();
            Element copy = (Element) document.importNode(schema, true);
            document.appendChild(copy);
            for (Node parent = schema.getParentNode(); parent instanceof Element; parent = parent.getParentNode()) {
                NamedNodeMap attributes = parent.getAttributes();
                for (int i = 0; i < attributes.getLength(); i++) {
                    Node attribute = attributes.item(i);
                    if ("http://www.w3.org/2000/xmlns/".equals(attribute.getNamespaceURI()) &&
                        !copy.hasAttributeNS(attribute.getNamespaceURI(), attribute.getLocalName())) {
                        copy.setAttributeNS(attribute.getNamespaceURI(), attribute.getNodeName(), attribute.getNodeValue());
                    }
                }
            }
            return document;
        } catch (ParserConfigurationException e) {
            throw new XmlException(e.getMessage(), e);
        }
    }
}
