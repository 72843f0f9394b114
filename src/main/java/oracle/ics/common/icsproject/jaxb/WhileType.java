package oracle.ics.common.icsproject.jaxb;

/**
 * A while loop.
 */
public class WhileType extends ActivityGroupType {

}
