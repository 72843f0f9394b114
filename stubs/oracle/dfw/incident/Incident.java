// Stand-in for the app server's diagnostics framework: one incident, as recorded in its folder
// <ADR home>/incident/incdir_<id>/incident.properties.
package oracle.dfw.incident;

import java.io.File;
import java.util.Properties;

public class Incident {

    static final String PROPERTIES_FILE = "incident.properties";

    private final File directory;
    private final Properties fields;

    Incident(File directory, Properties fields) {
        this.directory = directory;
        this.fields = fields;
    }

    public String getIncidentId() {
        return fields.getProperty("INCIDENT_ID");
    }

    public String getIncidentDirectory() {
        return directory.getAbsolutePath();
    }

    public long getTimeOfIncident() {
        return Long.parseLong(fields.getProperty("CREATE_TIME"));
    }

    String getField(String name) {
        return fields.getProperty(name);
    }
}
