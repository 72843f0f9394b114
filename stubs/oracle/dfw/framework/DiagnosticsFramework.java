// Stand-in for the app server's diagnostics framework: the entry point to its dump manager,
// incident creation (DDE), incident manager and configuration.
package oracle.dfw.framework;

import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.dump.DumpManager;
import oracle.dfw.incident.DiagnosticsDataExtractor;
import oracle.dfw.incident.IncidentManager;

public class DiagnosticsFramework {

    private final DumpManager dumpManager = new DumpManager();
    private final IncidentManager incidentManager = new IncidentManager();

    public DumpManager getDumpManager() {
        return dumpManager;
    }

    public DiagnosticsDataExtractor getDDE() {
        return new DiagnosticsDataExtractor(incidentManager, dumpManager);
    }

    public IncidentManager getIncidentManager() {
        return incidentManager;
    }

    public DiagnosticsConfiguration getConfiguration() {
        return new DiagnosticsConfiguration();
    }
}
