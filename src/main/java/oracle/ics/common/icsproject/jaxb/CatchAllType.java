package oracle.ics.common.icsproject.jaxb;

/**
 * A catch-all of a scope or of the global fault handler.
 */
public class CatchAllType extends ActivityGroupType {

}
