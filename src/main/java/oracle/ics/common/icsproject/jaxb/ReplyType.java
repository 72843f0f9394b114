package oracle.ics.common.icsproject.jaxb;

/**
 * A reply to the trigger.
 */
public class ReplyType extends ActivityType {

}
