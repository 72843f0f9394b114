package oracle.ics.common.icsproject.jaxb;

/**
 * A stage-file action.
 */
public class StageFileType extends ActivityGroupType {

}
