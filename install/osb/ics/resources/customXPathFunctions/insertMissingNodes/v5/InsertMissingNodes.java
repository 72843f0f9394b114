package oracle.apps.ics.xml.node;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import oracle.apps.oic.integration.schemaparser.xml.SchemaNavigator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XPath function insertMissingNodes(varName, partName, query, namespaces, navigatorVarName): creates
 * the elements of the location path query that the variable's part lacks, so that a following copy
 * can write to it. Each created element goes where the schema puts it among its siblings, as told
 * by the serialized schema navigator (Base64 text) held in the variable navigatorVarName; without
 * one it is appended. Returns true when an element was created. The host binds the function to the
 * instance's variables through the function given at construction.
 */
public class InsertMissingNodes implements XPathFunction {

    /** Where a created element goes: at its place in the schema, or last among its siblings. */
    public enum INSERT_NODE_MODE { SCHEMA_ORDER, APPEND }

    /** What the call did to the path. */
    public enum INSERT_NODE_RESULT { EXISTED, INSERTED }

    /** The instance's variables: (variable, part) to the node of the variable or of its part. */
    private final BiFunction<String, String, Node> variables;

    public InsertMissingNodes(BiFunction<String, String, Node> variables) {
        this.variables = variables;
    }

    public Object evaluate(List args) throws XPathFunctionException {
        if (args.size() < 4) {
            throw new XPathFunctionException("insertMissingNodes takes a variable, a part, a query and namespaces");
        }
        Node root = variables.apply(String.valueOf(args.get(0)), String.valueOf(args.get(1)));
        if (root == null) {
            throw new XPathFunctionException("No variable " + args.get(0));
        }
        SchemaNavigator navigator = null;
        if (args.size() > 4) {
            Node serialized = variables.apply(String.valueOf(args.get(4)), "");
            if (serialized != null && !serialized.getTextContent().trim().isEmpty()) {
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
                         Base64.getMimeDecoder().decode(serialized.getTextContent().trim())))) {
                    // A filter, not a subclass: the archive carries only the class files listed in
                    // ICSStitchUtility, so no further class file may be needed.
                    in.setObjectInputFilter(info -> info.serialClass() == null ? ObjectInputFilter.Status.UNDECIDED
                                            : allowedClass(info.serialClass().getName()) ? ObjectInputFilter.Status.ALLOWED
                                            : ObjectInputFilter.Status.REJECTED);
                    navigator = (SchemaNavigator) in.readObject();
                } catch (Exception e) {
                    throw new XPathFunctionException(e);
                }
            }
        }
        INSERT_NODE_RESULT result = insert(root, String.valueOf(args.get(2)), namespaces(String.valueOf(args.get(3))),
                                           navigator, navigator == null ? INSERT_NODE_MODE.APPEND : INSERT_NODE_MODE.SCHEMA_ORDER);
        return Boolean.valueOf(result == INSERT_NODE_RESULT.INSERTED);
    }

    /**
     * Follows the steps of query (prefix:name, with an optional [n] position) from root, the
     * variable's document element or part, creating each missing element.
     */
    public static INSERT_NODE_RESULT insert(Node root, String query, Map<String, String> namespaces,
                                            SchemaNavigator navigator, INSERT_NODE_MODE mode) throws XPathFunctionException {
        INSERT_NODE_RESULT result = INSERT_NODE_RESULT.EXISTED;
        Document document = root.getNodeType() == Node.DOCUMENT_NODE ? (Document) root : root.getOwnerDocument();
        Node current = root;
        List<QName> schemaChildren = null;
        int stepIndex = 0;
        for (String step : query.split("/")) {
            if (step.isEmpty() || step.startsWith("$")) {
                continue;
            }
            int position = 1;
            int bracket = step.indexOf('[');
            if (bracket > 0) {
                String predicate = step.substring(bracket + 1, step.indexOf(']', bracket)).trim();
                position = predicate.matches("\\d+") ? Integer.parseInt(predicate) : 1;
                step = step.substring(0, bracket);
            }
            if (step.startsWith("@")) {
                break;
            }
            int colon = step.indexOf(':');
            String namespace = colon < 0 ? "" : namespaces.get(step.substring(0, colon));
            if (namespace == null) {
                throw new XPathFunctionException("The prefix of " + step + " is not declared");
            }
            String local = step.substring(colon + 1);
            if (stepIndex == 0 && current.getNodeType() == Node.ELEMENT_NODE && matches(current, namespace, local)) {
                schemaChildren = children(navigator, 0);
                stepIndex = 1;
                continue;
            }
            List<Element> same = new ArrayList<Element>();
            for (Node child = current.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE && matches(child, namespace, local)) {
                    same.add((Element) child);
                }
            }
            while (same.size() < position) {
                Element created = document.createElementNS(namespace.isEmpty() ? null : namespace, step);
                Node before = same.isEmpty() ? null : same.get(same.size() - 1).getNextSibling();
                if (same.isEmpty() && mode == INSERT_NODE_MODE.SCHEMA_ORDER && schemaChildren != null) {
                    before = followingSibling(current, schemaChildren, new QName(namespace, local));
                }
                current.insertBefore(created, before);
                same.add(created);
                result = INSERT_NODE_RESULT.INSERTED;
            }
            current = same.get(position - 1);
            schemaChildren = children(navigator, stepIndex);
            stepIndex++;
        }
        return result;
    }

    /** The JSON array [{"prefix": .., "namespace": ..}] as prefix to namespace. */
    private static Map<String, String> namespaces(String json) {
        Map<String, String> namespaces = new HashMap<String, String>();
        Matcher m = Pattern.compile("\"prefix\"\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"namespace\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        while (m.find()) {
            namespaces.put(m.group(1), m.group(2));
        }
        return namespaces;
    }

    /** Whether a class may appear in a serialized schema navigator. */
    private static boolean allowedClass(String name) {
        String type = name.replaceFirst("^\\[+L?", "").replace(";", "");
        String navigatorPackage = SchemaNavigator.class.getName().substring(0, SchemaNavigator.class.getName().lastIndexOf('.') + 1);
        return (name.startsWith("[") && type.length() == 1)
            || (type.startsWith("java.lang.") && type.indexOf('.', "java.lang.".length()) < 0)
            || (type.startsWith("java.util.") && type.indexOf('.', "java.util.".length()) < 0)
            || type.equals(QName.class.getName())
            || type.startsWith(navigatorPackage);
    }

    private static boolean matches(Node node, String namespace, String local) {
        String uri = node.getNamespaceURI() == null ? "" : node.getNamespaceURI();
        String name = node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
        return uri.equals(namespace) && name.equals(local);
    }

    private static List<QName> children(SchemaNavigator navigator, int step) {
        return navigator == null || step >= navigator.getSteps().size() ? null : navigator.getSteps().get(step).getChildren();
    }

    /** The first existing child that the schema places after name, or null to append. */
    private static Node followingSibling(Node parent, List<QName> schemaChildren, QName name) {
        int place = schemaChildren.indexOf(name);
        if (place < 0) {
            return null;
        }
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                QName childName = new QName(child.getNamespaceURI() == null ? "" : child.getNamespaceURI(), child.getLocalName());
                if (schemaChildren.indexOf(childName) > place) {
                    return child;
                }
            }
        }
        return null;
    }
}
