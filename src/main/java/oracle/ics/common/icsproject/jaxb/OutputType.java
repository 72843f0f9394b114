package oracle.ics.common.icsproject.jaxb;

/**
 * One route of a router, with its body.
 */
public class OutputType extends ActivityGroupType {

}
