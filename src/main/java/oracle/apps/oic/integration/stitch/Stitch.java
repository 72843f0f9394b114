package oracle.apps.oic.integration.stitch;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import oracle.apps.oic.integration.stitch.impl.xml.XMLComplexDataType;

/**
 * A stitch: statements that assign, append or remove parts of variables, read from its JSON
 * definition:
 * <pre>
 * {"namespaces": {"ns0": "http://example.com/order"},
 *  "variables":  [{"name": "order", "element": "ns0:Order", "schema": "order.xsd"},
 *                 {"name": "count"}],
 *  "statements": [{"operation": "ASSIGN", "from": "$in/ns0:Order/ns0:Id", "to": "$order/ns0:Order/ns0:Id"},
 *                 {"operation": "APPEND", "from": "ext:lines($in)", "returnType": "XML_TYPE_NODE_NODESET",
 *                  "to": "$order/ns0:Order/ns0:Line"},
 *                 {"operation": "REMOVE", "to": "$order/ns0:Order/ns0:Note"}]}
 * </pre>
 * A variable with an "element" (a prefixed name or {namespace}local) holds that element of the
 * schema at "schema" (a path relative to the stitch's folder); one without holds a simple value.
 * "returnType" declares an expression's {@link ExpressionReturnType}, which is otherwise inferred.
 * Statements keep their order.
 */
public class Stitch {
    private final Set<Variable> variables;
    private final List<Statement> statements;

    private Stitch(Set<Variable> variables, List<Statement> statements) {
        this.variables = variables;
        this.statements = statements;
    }

    /**
     * Reads a stitch from its JSON definition.
     *
     * @throws IOException              when the text is no JSON
     * @throws IllegalArgumentException when the definition is incomplete, an XPath is invalid, or a
     *                                  statement writes to an undeclared variable
     */
    public static Stitch getForParsing(String json) throws IOException {
        JsonNode root = new ObjectMapper().readTree(json);
        Map<String, String> namespaces = new LinkedHashMap<>();
        for (Iterator<Map.Entry<String, JsonNode>> it = root.path("namespaces").fields(); it.hasNext();) {
            Map.Entry<String, JsonNode> namespace = it.next();
            namespaces.put(namespace.getKey(), namespace.getValue().asText());
        }
        Set<Variable> variables = new LinkedHashSet<>();
        Set<String> names = new LinkedHashSet<>();
        for (JsonNode variable : root.path("variables")) {
            DataType type = null;
            if (variable.hasNonNull("element")) {
                type = new XMLComplexDataType(qname(variable.get("element").asText(), namespaces),
                                              URI.create(required(variable, "schema")));
            }
            String name = required(variable, "name");
            names.add(name);
            variables.add(new Variable(name, type));
        }
        List<Statement> statements = new ArrayList<>();
        for (JsonNode statement : root.path("statements")) {
            String operation = required(statement, "operation");
            PathXML to = new PathXML(required(statement, "to"), namespaces);
            String variable = to.getPath().startsWith("$") ? to.getPath().substring(1).split("[/\\[]", 2)[0] : null;
            if (variable != null && !names.contains(variable)) {
                throw new IllegalArgumentException("The variable " + variable + " of " + to.getPath() + " is not declared");
            }
            if ("REMOVE".equals(operation)) {
                statements.add(new RemoveStatement(to));
                continue;
            }
            ExpressionXML from =
                new ExpressionXML(required(statement, "from"), namespaces,
                                  statement.hasNonNull("returnType") ?
                                  ExpressionReturnType.valueOf(statement.get("returnType").asText()) : null);
            if ("ASSIGN".equals(operation)) {
                statements.add(new AssignStatement(from, to));
            } else if ("APPEND".equals(operation)) {
                statements.add(new AppendStatement(from, to));
            } else {
                throw new IllegalArgumentException("Unknown stitch operation " + operation);
            }
        }
        return new Stitch(variables, statements);
    }

    public Set<Variable> getVariables() {
        return variables;
    }

    public List<Statement> getStatements() {
        return statements;
    }

    private static String required(JsonNode node, String field) {
        if (!node.hasNonNull(field) || node.get(field).asText().isEmpty()) {
            throw new IllegalArgumentException("The stitch has no \"" + field + "\" in " + node);
        }
        return node.get(field).asText();
    }

    /** A name given as {namespace}local or prefix:local. */
    private static QName qname(String name, Map<String, String> namespaces) {
        if (name.startsWith("{")) {
            return QName.valueOf(name);
        }
        int colon = name.indexOf(':');
        if (colon < 0) {
            return new QName(name);
        }
        String namespace = namespaces.get(name.substring(0, colon));
        if (namespace == null) {
            throw new IllegalArgumentException("The prefix of " + name + " is not declared");
        }
        return new QName(namespace, name.substring(colon + 1), name.substring(0, colon));
    }
}
