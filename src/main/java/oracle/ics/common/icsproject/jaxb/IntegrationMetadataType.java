package oracle.ics.common.icsproject.jaxb;

/**
 * The integration metadata of the orchestration.
 */
public class IntegrationMetadataType extends ActivityType {

}
