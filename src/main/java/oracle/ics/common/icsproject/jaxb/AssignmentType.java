package oracle.ics.common.icsproject.jaxb;

/**
 * An assignment (inside a label).
 */
public class AssignmentType extends ActivityType {

}
