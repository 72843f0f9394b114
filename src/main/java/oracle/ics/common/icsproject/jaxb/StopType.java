package oracle.ics.common.icsproject.jaxb;

/**
 * A stop.
 */
public class StopType extends ActivityType {

}
