package oracle.ics.common.icsproject.jaxb;

/**
 * The integration properties of the orchestration.
 */
public class IntegrationPropertiesType extends ActivityType {

}
