package oracle.ics.common.icsproject.jaxb;

/**
 * A map.
 */
public class TransformerType extends ActivityType {

}
