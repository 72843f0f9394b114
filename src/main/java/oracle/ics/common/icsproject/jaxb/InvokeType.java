package oracle.ics.common.icsproject.jaxb;

/**
 * An invoke of a target application.
 */
public class InvokeType extends ActivityType {

}
