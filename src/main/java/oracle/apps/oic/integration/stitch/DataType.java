package oracle.apps.oic.integration.stitch;

/**
 * The data type of a stitch variable.
 */
public interface DataType {
}
