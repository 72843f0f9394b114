package oracle.apps.oic.integration.stitch;

/**
 * The target of a statement: where in a variable it writes.
 */
public interface Path {
}
