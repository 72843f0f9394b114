/*
 * Parses an XPath 1.0 source expression with Jaxen, sorts its top expression into an
 * ExpressionType and works out its return type, and records only the prefixes it actually uses,
 * with their namespaces. The constructor parses once and hands the result to the prefix walk and
 * to the type checks. PathXML calls the same parse and usedPrefixes for statement targets, so both
 * reject the same bad input. Any failure surfaces as IllegalArgumentException.
 */
package oracle.apps.oic.integration.stitch;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jaxen.JaxenHandler;
import org.jaxen.expr.AdditiveExpr;
import org.jaxen.expr.BinaryExpr;
import org.jaxen.expr.EqualityExpr;
import org.jaxen.expr.Expr;
import org.jaxen.expr.FilterExpr;
import org.jaxen.expr.FunctionCallExpr;
import org.jaxen.expr.LiteralExpr;
import org.jaxen.expr.LocationPath;
import org.jaxen.expr.LogicalExpr;
import org.jaxen.expr.MultiplicativeExpr;
import org.jaxen.expr.NameStep;
import org.jaxen.expr.NumberExpr;
import org.jaxen.expr.PathExpr;
import org.jaxen.expr.Predicate;
import org.jaxen.expr.Predicated;
import org.jaxen.expr.RelationalExpr;
import org.jaxen.expr.UnaryExpr;
import org.jaxen.expr.VariableReferenceExpr;
import org.jaxen.saxpath.SAXPathException;
import org.jaxen.saxpath.XPathReader;
import org.jaxen.saxpath.helpers.XPathReaderFactory;

/**
 * An XPath 1.0 source expression. Its type and return type come from the parsed expression; a
 * return type the stitch declares wins (the return types of extension functions are known only
 * to the designer).
 */
public class ExpressionXML implements Expression {
    /** Return types of the XPath 1.0 core functions that return no string. */
    private static final Map<String, ExpressionReturnType> CORE_FUNCTIONS = new HashMap<>();
    static {
        // Core functions missing from this map, such as concat or substring, fall back to
        // XML_TYPE_STRING in returnTypeOf.
        CORE_FUNCTIONS.put("id", ExpressionReturnType.XML_TYPE_NODE_NODESET);
        for (String name : new String[] { "last", "position", "count", "sum", "floor", "ceiling", "round", "number",
                                          "string-length" }) {
            CORE_FUNCTIONS.put(name, ExpressionReturnType.XML_TYPE_NUMBER);
        }
        for (String name : new String[] { "boolean", "not", "true", "false", "lang", "starts-with", "contains" }) {
            CORE_FUNCTIONS.put(name, ExpressionReturnType.XML_TYPE_BOOLEAN);
        }
    }

    private final String expression;
    /**
     * Holds only the prefixes that occur in the expression, not the stitch's whole map.
     */
    private final Map<String, String> usedPrefixNamespaceMap;
    private final ExpressionType expressionType;
    private final ExpressionReturnType returnType;

    /**
     * @param namespaces the stitch's prefix to namespace map
     * @param returnType the declared return type, or null to infer it
     * @throws IllegalArgumentException when the expression is no XPath or uses an undeclared prefix
     */
    public ExpressionXML(String expression, Map<String, String> namespaces, ExpressionReturnType returnType) {
        // Parsing comes first, so a blank or invalid expression throws before any field is set.
        Expr expr = parse(expression);
        this.expression = expression;
        this.usedPrefixNamespaceMap = usedPrefixes(expr, namespaces, expression);
        // For example, 'abc' and 42 are literals, count($x) is a function, and $a + 1 is an
        // operation. Anything else, including $v/ns0:Id and bare variables, counts as a location
        // path.
        this.expressionType = expr instanceof LiteralExpr || expr instanceof NumberExpr ? ExpressionType.XPATH_LITERAL :
                              expr instanceof FunctionCallExpr ? ExpressionType.XPATH_FUNCTION :
                              expr instanceof BinaryExpr || expr instanceof UnaryExpr ? ExpressionType.XPATH_OPERATION :
                              ExpressionType.XPATH_LOCATIONPATH;
        // A declared type is kept even when it differs from the inferred one.
        this.returnType = returnType != null ? returnType : returnTypeOf(expr);
    }

    public String getExpression() {
        return expression;
    }

    /** The prefixes the expression uses, with their namespaces. */
    public Map<String, String> getUsedPrefixNamespaceMap() {
        return usedPrefixNamespaceMap;
    }

    @Override
    public ExpressionType getExpressionType() {
        return expressionType;
    }

    @Override
    public ExpressionReturnType getReturnType() {
        return returnType;
    }

    private static ExpressionReturnType returnTypeOf(Expr expr) {
        if (expr instanceof LiteralExpr) {
            return ExpressionReturnType.XML_TYPE_STRING;
        }
        // In XPath 1.0 a UnaryExpr is numeric negation, so it always yields a number.
        if (expr instanceof NumberExpr || expr instanceof AdditiveExpr || expr instanceof MultiplicativeExpr ||
            expr instanceof UnaryExpr) {
            return ExpressionReturnType.XML_TYPE_NUMBER;
        }
        // A union such as a | b is none of these kinds, so it reaches the node-set fall-through.
        if (expr instanceof EqualityExpr || expr instanceof RelationalExpr || expr instanceof LogicalExpr) {
            return ExpressionReturnType.XML_TYPE_BOOLEAN;
        }
        if (expr instanceof FunctionCallExpr) {
            FunctionCallExpr function = (FunctionCallExpr) expr;
            // A prefixed function is an extension whose result is unknown here, so ext:lines($in)
            // is inferred as a string. A stitch that needs a node-set must declare "returnType".
            boolean core = function.getPrefix() == null || function.getPrefix().isEmpty();
            return core ? CORE_FUNCTIONS.getOrDefault(function.getFunctionName(), ExpressionReturnType.XML_TYPE_STRING) :
                   ExpressionReturnType.XML_TYPE_STRING;
        }
        // Paths, variables and unions.
        return ExpressionReturnType.XML_TYPE_NODE_NODESET;
    }

    /** Parses an XPath 1.0 expression into its top expression. */
    static Expr parse(String xpath) {
        // Checked before Jaxen, so blank input gets its own message.
        if (xpath == null || xpath.trim().isEmpty()) {
            throw new IllegalArgumentException("An empty XPath expression");
        }
        try {
            XPathReader reader = XPathReaderFactory.createReader();
            JaxenHandler handler = new JaxenHandler();
            reader.setXPathHandler(handler);
            reader.parse(xpath);
            // The root expression is the top node that the type checks and PathXML's target check
            // inspect.
            return handler.getXPathExpr().getRootExpr();
        } catch (SAXPathException e) {
            throw new IllegalArgumentException("Invalid XPath " + xpath + ": " + e.getMessage(), e);
        }
    }

    /** The prefixes of the names, functions and variables in the expression, with their namespaces. */
    static Map<String, String> usedPrefixes(Expr expr, Map<String, String> namespaces, String xpath) {
        // LinkedHashMap keeps the prefixes in the order the walk first meets them.
        Map<String, String> used = new LinkedHashMap<>();
        collect(expr, namespaces, used, xpath);
        return used;
    }

    private static void collect(Object expr, Map<String, String> namespaces, Map<String, String> used, String xpath) {
        // Stays null for nodes that carry no prefix of their own; those only recurse into their
        // parts.
        String prefix = null;
        if (expr instanceof LocationPath) {
            for (Object step : ((LocationPath) expr).getSteps()) {
                collect(step, namespaces, used, xpath);
            }
        } else if (expr instanceof PathExpr) {
            // A path such as $x/ns0:a has a filter part and a location part. A null part matches
            // no branch and adds nothing.
            collect(((PathExpr) expr).getFilterExpr(), namespaces, used, xpath);
            collect(((PathExpr) expr).getLocationPath(), namespaces, used, xpath);
        } else if (expr instanceof FilterExpr) {
            collect(((FilterExpr) expr).getExpr(), namespaces, used, xpath);
        } else if (expr instanceof BinaryExpr) {
            collect(((BinaryExpr) expr).getLHS(), namespaces, used, xpath);
            collect(((BinaryExpr) expr).getRHS(), namespaces, used, xpath);
        } else if (expr instanceof UnaryExpr) {
            collect(((UnaryExpr) expr).getExpr(), namespaces, used, xpath);
        } else if (expr instanceof FunctionCallExpr) {
            // The function's own prefix is stored after its parameters are walked, so
            // ext:f($a/ns0:x) yields ns0 before ext.
            prefix = ((FunctionCallExpr) expr).getPrefix();
            for (Object parameter : ((FunctionCallExpr) expr).getParameters()) {
                collect(parameter, namespaces, used, xpath);
            }
        } else if (expr instanceof VariableReferenceExpr) {
            prefix = ((VariableReferenceExpr) expr).getPrefix();
        } else if (expr instanceof NameStep) {
            prefix = ((NameStep) expr).getPrefix();
        }
        // Checked apart from the branches above because name steps and filter expressions carry
        // predicates besides their main part. For example, ns0:Line[ns1:Id = 1] also adds ns1.
        if (expr instanceof Predicated) {
            for (Object predicate : (List<?>) ((Predicated) expr).getPredicates()) {
                collect(((Predicate) predicate).getExpr(), namespaces, used, xpath);
            }
        }
        // An empty prefix means no namespace and is skipped. A prefix already recorded is not
        // looked up again, and an expression without prefixes never reads namespaces.
        if (prefix != null && !prefix.isEmpty() && !used.containsKey(prefix)) {
            String namespace = namespaces.get(prefix);
            if (namespace == null) {
                throw new IllegalArgumentException("The prefix " + prefix + " of " + xpath + " is not declared");
            }
            used.put(prefix, namespace);
        }
    }
}
