// Stand-in for the app server's diagnostics framework: the registry of dumps by "<owner>.<name>",
// and their execution into a folder.
package oracle.dfw.dump;

import java.io.File;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.dfw.incident.IncidentFacts;

public class DumpManager {

    private static final Map<String, DiagnosticDump> DUMPS = new ConcurrentHashMap<>();

    public void registerDump(DiagnosticDump dump, boolean enabled, String applicationName) {
        DUMPS.put(dump.getOwner() + "." + dump.getName(), dump);
    }

    public DumpResult executeDump(String dumpName, Map<String, Serializable> arguments, File folder,
                                  IncidentFacts incidentFacts) throws DumpExecutionException, DumpWriterException {
        DiagnosticDump dump = DUMPS.get(dumpName);
        if (dump == null) {
            throw new DumpExecutionException("Dump " + dumpName + " is not registered");
        }
        if (dump instanceof ComponentDiagnosticDump) {
            ((ComponentDiagnosticDump) dump).checkArguments(arguments);
        }
        return dump.executeDump(new DumpContext(dumpName, folder, arguments, incidentFacts));
    }
}
