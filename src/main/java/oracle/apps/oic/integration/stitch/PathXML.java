package oracle.apps.oic.integration.stitch;

import java.util.Map;

import org.jaxen.expr.Expr;
import org.jaxen.expr.FilterExpr;
import org.jaxen.expr.LocationPath;
import org.jaxen.expr.PathExpr;
import org.jaxen.expr.VariableReferenceExpr;

/**
 * An XPath 1.0 location path into a variable, such as $order/ns0:Order/ns0:Line.
 */
public class PathXML implements Path {
    private final String path;
    private final Map<String, String> usedPrefixNamespaceMap;

    /**
     * @param namespaces the stitch's prefix to namespace map
     * @throws IllegalArgumentException when the path is no location path or uses an undeclared prefix
     */
    public PathXML(String path, Map<String, String> namespaces) {
        Expr expr = ExpressionXML.parse(path);
        if (!(expr instanceof LocationPath || expr instanceof PathExpr || expr instanceof FilterExpr ||
              expr instanceof VariableReferenceExpr)) {
            throw new IllegalArgumentException("A statement's target must be a location path: " + path);
        }
        this.path = path;
        this.usedPrefixNamespaceMap = ExpressionXML.usedPrefixes(expr, namespaces, path);
    }

    public String getPath() {
        return path;
    }

    /** The prefixes the path uses, with their namespaces. */
    public Map<String, String> getUsedPrefixNamespaceMap() {
        return usedPrefixNamespaceMap;
    }
}
