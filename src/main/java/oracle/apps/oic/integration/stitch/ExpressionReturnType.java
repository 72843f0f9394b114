package oracle.apps.oic.integration.stitch;

/**
 * The XPath 1.0 type an expression of a stitch returns.
 */
public enum ExpressionReturnType {
    XML_TYPE_NODE_NODESET,
    XML_TYPE_STRING,
    XML_TYPE_NUMBER,
    XML_TYPE_BOOLEAN;
}
