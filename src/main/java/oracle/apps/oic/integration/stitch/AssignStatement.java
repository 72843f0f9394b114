package oracle.apps.oic.integration.stitch;

/**
 * Sets the target to the value of the source expression.
 */
public class AssignStatement extends Statement {
    private final Expression from;

    public AssignStatement(Expression from, Path to) {
        super(to);
        this.from = from;
    }

    public Expression getFrom() {
        return from;
    }
}
