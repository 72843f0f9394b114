package oracle.apps.oic.integration.stitch;

/**
 * Appends the nodes (or value) of the source expression after the target's last node.
 */
public class AppendStatement extends Statement {
    private final Expression from;

    public AppendStatement(Expression from, Path to) {
        super(to);
        this.from = from;
    }

    public Expression getFrom() {
        return from;
    }
}
