package oracle.ics.common.icsproject.jaxb;

/**
 * A global variable declaration.
 */
public class GlobalVariableType extends ActivityType {

}
