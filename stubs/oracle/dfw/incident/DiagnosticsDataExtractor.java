// Stand-in for the app server's diagnostics framework: creates incidents (a new numbered folder
// under the ADR home with the incident's facts, the throwable and the files of the dumps the facts
// name, each run through the dump manager) and keeps the diagnostics rules registered with it.
package oracle.dfw.incident;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import oracle.dfw.dump.DumpManager;
import oracle.dfw.dump.DumpResult;

public class DiagnosticsDataExtractor {

    private static final Map<String, String> RULES = new ConcurrentHashMap<>();

    private final IncidentManager incidentManager;
    private final DumpManager dumpManager;

    public DiagnosticsDataExtractor(IncidentManager incidentManager, DumpManager dumpManager) {
        this.incidentManager = incidentManager;
        this.dumpManager = dumpManager;
    }

    public void registerRules(Reader rules, String name, boolean replace, String applicationName) throws IOException {
        StringWriter text = new StringWriter();
        rules.transferTo(text);
        if (replace) {
            RULES.put(name, text.toString());
        } else {
            RULES.putIfAbsent(name, text.toString());
        }
    }

    public Incident createIncident(IncidentFacts facts, boolean runDumps) throws IOException {
        File directory = newIncidentDirectory();
        String id = directory.getName().substring("incdir_".length());
        Properties fields = new Properties();
        fields.setProperty("INCIDENT_ID", id);
        fields.setProperty("CREATE_TIME", String.valueOf(facts.getTimeOfIncident()));
        String errorId = facts.getErrorMessage() == null ? null : facts.getErrorMessage().getMessageId();
        fields.setProperty("ERROR_MESSAGE", String.valueOf(errorId));
        fields.setProperty("COMPONENT_ID", String.valueOf(facts.getComponentId()));
        fields.setProperty("MODULE_ID", String.valueOf(facts.getModuleId()));
        fields.setProperty("PROBLEM_KEY", errorId + " [" + facts.getComponentId() + "][" + facts.getModuleId() + "]");
        if (facts.getDescription() != null) {
            fields.setProperty("DESCRIPTION", facts.getDescription());
        }
        for (Map.Entry<String, String> value : facts.getContextValues().entrySet()) {
            if (value.getValue() != null) {
                fields.setProperty("CONTEXT." + value.getKey(), value.getValue());
            }
        }
        if (facts.getThrowable() != null) {
            StringWriter trace = new StringWriter();
            facts.getThrowable().printStackTrace(new PrintWriter(trace));
            Files.write(new File(directory, "throwable.txt").toPath(), trace.toString().getBytes(StandardCharsets.UTF_8));
        }
        for (int i = 0; runDumps && i < facts.getDumpNames().size(); i++) {
            String dumpName = facts.getDumpNames().get(i);
            try {
                DumpResult result = dumpManager.executeDump(dumpName, facts.getDumpArguments().get(i), directory, facts);
                fields.setProperty("DUMP." + (i + 1) + "." + dumpName, String.join(",", result.getFiles()));
            } catch (Exception e) {
                fields.setProperty("DUMP." + (i + 1) + "." + dumpName, "failed: " + e.getMessage());
            }
        }
        try (Writer writer = Files.newBufferedWriter(new File(directory, Incident.PROPERTIES_FILE).toPath(),
                StandardCharsets.UTF_8)) {
            fields.store(writer, null);
        }
        return new Incident(directory, fields);
    }

    private File newIncidentDirectory() throws IOException {
        File folder = IncidentManager.incidentFolder(incidentManager.getADRHome());
        folder.mkdirs();
        synchronized (DiagnosticsDataExtractor.class) {
            int next = 1;
            String[] names = folder.list((dir, name) -> name.matches("incdir_\\d+"));
            for (String name : names == null ? new String[0] : names) {
                next = Math.max(next, Integer.parseInt(name.substring("incdir_".length())) + 1);
            }
            File directory = new File(folder, "incdir_" + next);
            if (!directory.mkdir()) {
                throw new IOException("Cannot create incident folder " + directory);
            }
            return directory;
        }
    }
}
