package oracle.ics.common.icsproject.jaxb;

/**
 * A wait.
 */
public class WaitType extends ActivityType {

}
