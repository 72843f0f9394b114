package oracle.apps.oic.integration.stitch;

/**
 * Removes the target's nodes.
 */
public class RemoveStatement extends Statement {

    public RemoveStatement(Path to) {
        super(to);
    }
}
