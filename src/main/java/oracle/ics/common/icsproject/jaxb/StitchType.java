package oracle.ics.common.icsproject.jaxb;

/**
 * A stitch (data assignment).
 */
public class StitchType extends ActivityType {

}
