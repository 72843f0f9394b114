package oracle.ics.common.icsproject;

/**
 * An action of the orchestration section of project.xml. Every action element carries its id and
 * the refUri that names the application, processor or wirepoint it works on.
 */
public interface OrchestrationType {

    String getId();

    String getRefUri();
}
