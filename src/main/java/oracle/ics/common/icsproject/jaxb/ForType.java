package oracle.ics.common.icsproject.jaxb;

/**
 * A for-each loop.
 */
public class ForType extends ActivityGroupType {

}
