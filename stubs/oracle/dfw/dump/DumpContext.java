// Stand-in for the app server's diagnostics framework: what one dump execution gets: its
// arguments, the incident facts (when an incident runs it) and the folder its files go to.
package oracle.dfw.dump;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import oracle.dfw.incident.IncidentFacts;

public class DumpContext {

    private final String dumpName;
    private final File folder;
    private final Map<String, Serializable> arguments;
    private final IncidentFacts incidentFacts;

    public DumpContext(String dumpName, File folder, Map<String, Serializable> arguments, IncidentFacts incidentFacts) {
        this.dumpName = dumpName;
        this.folder = folder;
        this.arguments = arguments == null ? Collections.emptyMap() : arguments;
        this.incidentFacts = incidentFacts;
    }

    String getDumpName() {
        return dumpName;
    }

    public Arguments getArguments() {
        return new Arguments();
    }

    public IncidentFacts getIncidentFacts() {
        return incidentFacts;
    }

    /**
     * Creates a new empty file in the dump folder: a suffix with a dot is kept as the end of the
     * file name (e.g. "ORDERS_01.iar"), one without is taken as the extension (e.g. "zip").
     */
    public File generateUniqueFile(String suffix) throws IOException {
        folder.mkdirs();
        for (int n = 1;; n++) {
            String base = dumpName + "_" + n;
            File file = new File(folder, suffix.contains(".") ? base + "_" + suffix : base + "." + suffix);
            if (file.createNewFile()) {
                return file;
            }
        }
    }

    /** The arguments given to this execution of the dump. */
    public class Arguments {

        public String getString(String name) {
            Serializable value = arguments.get(name);
            return value == null ? null : value.toString();
        }
    }
}
