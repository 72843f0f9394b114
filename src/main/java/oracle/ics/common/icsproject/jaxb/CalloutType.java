package oracle.ics.common.icsproject.jaxb;

/**
 * A function call.
 */
public class CalloutType extends ActivityType {

}
