package oracle.ics.common.icsproject.jaxb;

/**
 * A raise-error (error hospital) stop.
 */
public class EhStopType extends ActivityType {

}
