package oracle.ics.common.icsproject.jaxb;

/**
 * A named catch of a scope.
 */
public class CatchType extends ActivityGroupType {

}
