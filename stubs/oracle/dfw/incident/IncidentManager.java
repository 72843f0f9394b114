// Stand-in for the app server's diagnostics framework: reads the incidents kept under the ADR home
// folder (setting ics.diagnostics.dir, default <java.io.tmpdir>/ics-diagnostics).
package oracle.dfw.incident;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

public class IncidentManager {

    public String getADRHome() {
        String home = System.getProperty("ics.diagnostics.dir");
        if (home == null || home.isEmpty()) {
            home = System.getenv("ICS_DIAGNOSTICS_DIR");
        }
        if (home == null || home.isEmpty()) {
            home = new File(System.getProperty("java.io.tmpdir"), "ics-diagnostics").getPath();
        }
        return home;
    }

    public Incident getIncident(String incidentId) throws IOException {
        File directory = new File(incidentFolder(getADRHome()), "incdir_" + incidentId);
        return new File(directory, Incident.PROPERTIES_FILE).isFile() ? read(directory) : null;
    }

    /**
     * Lists the incidents of the ADR home that meet the query "<FIELD> notNull", e.g.
     * "PROBLEM_KEY notNull", in the order of their ids.
     */
    public List<Incident> queryIncidents(String adrHome, String query) throws IOException {
        String[] terms = query.trim().split("\\s+");
        if (terms.length != 2 || !terms[1].equalsIgnoreCase("notNull")) {
            throw new IllegalArgumentException("Unsupported incident query: " + query);
        }
        List<Incident> incidents = new ArrayList<>();
        File[] directories = incidentFolder(adrHome).listFiles((dir, name) -> name.startsWith("incdir_"));
        if (directories != null) {
            for (File directory : directories) {
                if (new File(directory, Incident.PROPERTIES_FILE).isFile()) {
                    Incident incident = read(directory);
                    String value = incident.getField(terms[0]);
                    if (value != null && !value.isEmpty()) {
                        incidents.add(incident);
                    }
                }
            }
        }
        incidents.sort(Comparator.comparingLong(incident -> Long.parseLong(incident.getIncidentId())));
        return incidents;
    }

    static File incidentFolder(String adrHome) {
        return new File(adrHome, "incident");
    }

    private static Incident read(File directory) throws IOException {
        Properties fields = new Properties();
        try (Reader reader = Files.newBufferedReader(new File(directory, Incident.PROPERTIES_FILE).toPath(),
                StandardCharsets.UTF_8)) {
            fields.load(reader);
        }
        return new Incident(directory, fields);
    }
}
