package oracle.apps.oic.integration.stitch;

/**
 * What an XPath expression of a stitch is at its top: a literal, a location path (a variable
 * path included), a function call, or an operation (arithmetic, comparison, logic, union).
 */
public enum ExpressionType {
    XPATH_LITERAL,
    XPATH_LOCATIONPATH,
    XPATH_FUNCTION,
    XPATH_OPERATION;
}
