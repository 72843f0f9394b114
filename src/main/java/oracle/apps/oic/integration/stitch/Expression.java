package oracle.apps.oic.integration.stitch;

/**
 * The source of an assign or append statement.
 */
public interface Expression {

    ExpressionType getExpressionType();

    ExpressionReturnType getReturnType();
}
