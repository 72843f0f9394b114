package oracle.apps.oic.integration.stitch;

/**
 * One statement of a stitch; every statement writes to a target path.
 */
public abstract class Statement {
    private final Path to;

    protected Statement(Path to) {
        this.to = to;
    }

    public Path getTo() {
        return to;
    }
}
