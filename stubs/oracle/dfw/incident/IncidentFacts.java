// Stand-in for the app server's diagnostics framework: what an incident is created from: the
// error, component and module, a description, the throwable, the dumps to run with their
// arguments, and the execution context values (taken from the DMS execution context of the
// creating thread, then set by the caller).
package oracle.dfw.incident;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dms.context.ExecutionContext;

public class IncidentFacts {

    private final long timeOfIncident;
    private final ErrorMessage errorMessage;
    private final String componentId;
    private final String moduleId;
    private final Map<String, String> contextValues = new LinkedHashMap<>();
    private final List<String> dumpNames = new ArrayList<>();
    private final List<Map<String, Serializable>> dumpArguments = new ArrayList<>();
    private String description;
    private Throwable throwable;
    private boolean synchronous = true;

    private IncidentFacts(long timeOfIncident, ErrorMessage errorMessage, String componentId, String moduleId) {
        this.timeOfIncident = timeOfIncident;
        this.errorMessage = errorMessage;
        this.componentId = componentId;
        this.moduleId = moduleId;
        contextValues.putAll(ExecutionContext.get().getValues());
    }

    public static IncidentFacts createSystemIncidentFacts(long timeOfIncident, ErrorMessage errorMessage,
                                                          String componentId, String moduleId) {
        return new IncidentFacts(timeOfIncident, errorMessage, componentId, moduleId);
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContextValue(String name, String value) {
        contextValues.put(name, value);
    }

    public Map<String, String> getContextValues() {
        return contextValues;
    }

    public void addNamedDiagnosticDump(String dumpName, Map<String, Serializable> arguments, String applicationName) {
        dumpNames.add(dumpName);
        dumpArguments.add(arguments == null ? new HashMap<>() : new HashMap<>(arguments));
    }

    long getTimeOfIncident() {
        return timeOfIncident;
    }

    ErrorMessage getErrorMessage() {
        return errorMessage;
    }

    String getComponentId() {
        return componentId;
    }

    String getModuleId() {
        return moduleId;
    }

    String getDescription() {
        return description;
    }

    Throwable getThrowable() {
        return throwable;
    }

    List<String> getDumpNames() {
        return dumpNames;
    }

    List<Map<String, Serializable>> getDumpArguments() {
        return dumpArguments;
    }
}
