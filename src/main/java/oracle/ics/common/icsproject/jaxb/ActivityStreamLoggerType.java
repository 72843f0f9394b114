package oracle.ics.common.icsproject.jaxb;

/**
 * A logger action.
 */
public class ActivityStreamLoggerType extends ActivityType {

}
