package oracle.ics.common.icsproject.jaxb;

/**
 * A notification.
 */
public class NotificationType extends ActivityType {

}
