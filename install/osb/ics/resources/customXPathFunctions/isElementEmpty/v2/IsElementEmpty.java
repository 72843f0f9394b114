/*
 * Evaluates an XPath expression against a DOM node and reports whether every node it selects has
 * empty trimmed text. The class plays two roles: the instance registered as the function holds an
 * empty map, and each call to evaluate builds a second instance around the prefixes parsed from
 * its third argument to serve as that call's namespace context, so no prefixes carry over between
 * calls.
 */
package oracle.apps.ics.xml.node;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath function isElementEmpty(xpathExpression, rootElement, namespaceMapping): true when every
 * node the expression selects below rootElement holds no text in itself or its descendants (or
 * when it selects none). namespaceMapping is a JSON array of {"prefix": .., "namespace": ..}.
 */
public class IsElementEmpty implements XPathFunction, NamespaceContext {

    private final Map<String, String> namespaces;

    public IsElementEmpty() {
        this(new HashMap<String, String>());
    }

    private IsElementEmpty(Map<String, String> namespaces) {
        this.namespaces = namespaces;
    }

    /**
     * Matches a mapping only when "prefix" comes before "namespace" and neither value contains a
     * quote; {"prefix":"ns","namespace":"urn:x"} yields ns to urn:x.
     */
    private static final Pattern MAPPING = Pattern.compile("\"prefix\"\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"namespace\"\\s*:\\s*\"([^\"]*)\"");

    public Object evaluate(List args) throws XPathFunctionException {
        if (args.size() < 2) {
            throw new XPathFunctionException("isElementEmpty takes an expression, a root element and a namespace mapping");
        }
        // Without a third argument the empty array yields no prefixes.
        Map<String, String> namespaces = namespaces(args.size() > 2 ? String.valueOf(args.get(2)) : "[]");
        Node root = node(args.get(1));
        if (root == null) {
            return Boolean.TRUE;
        }
        try {
            javax.xml.xpath.XPath xpath = XPathFactory.newInstance().newXPath();
            xpath.setNamespaceContext(new IsElementEmpty(namespaces));
            NodeList selected = (NodeList) xpath.evaluate(String.valueOf(args.get(0)), root, XPathConstants.NODESET);
            for (int i = 0; i < selected.getLength(); i++) {
                // Whitespace-only text counts as empty, so <a> <b/> </a> is empty while
                // <a><b>x</b></a> is not; the first non-empty node ends the loop.
                if (!selected.item(i).getTextContent().trim().isEmpty()) {
                    return Boolean.FALSE;
                }
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            // An invalid expression, or one whose result cannot be a node set, is wrapped here.
            throw new XPathFunctionException(e);
        }
    }

    /**
     * An unmapped prefix resolves to the empty URI, meaning no namespace, rather than raising an
     * error.
     */
    public String getNamespaceURI(String prefix) {
        String uri = namespaces.get(prefix);
        return uri == null ? "" : uri;
    }

    public String getPrefix(String uri) {
        return null;
    }

    public Iterator getPrefixes(String uri) {
        return null;
    }

    static Map<String, String> namespaces(String json) {
        Map<String, String> namespaces = new HashMap<String, String>();
        Matcher m = MAPPING.matcher(json);
        while (m.find()) {
            // A prefix given twice keeps its last namespace.
            namespaces.put(m.group(1), m.group(2));
        }
        return namespaces;
    }

    // A DOM element may be a NodeList too (of its children), so a Node is taken as it is.
    static Node node(Object arg) {
        if (arg instanceof Node) {
            return (Node) arg;
        }
        if (arg instanceof NodeList) {
            return ((NodeList) arg).getLength() == 0 ? null : ((NodeList) arg).item(0);
        }
        return null;
    }
}
