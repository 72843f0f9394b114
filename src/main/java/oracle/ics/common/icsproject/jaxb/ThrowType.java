package oracle.ics.common.icsproject.jaxb;

/**
 * A throw of a new fault.
 */
public class ThrowType extends ActivityType {

}
