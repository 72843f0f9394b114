// Stand-in for the app server's diagnostics framework: base class of a component's dump, holding
// the arguments it defines; the framework checks the mandatory ones before executing it.
package oracle.dfw.dump;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.dfw.common.ArgumentType;

public abstract class ComponentDiagnosticDump implements DiagnosticDump {

    /** Argument name to whether it is mandatory. */
    private final Map<String, Boolean> arguments = new LinkedHashMap<>();

    protected void defineArgument(String name, ArgumentType type, boolean mandatory, String description) {
        arguments.put(name, mandatory);
    }

    @Override
    public DumpRunMode getRunMode() {
        return DumpRunMode.SYNCHRONOUS_ASYNCHRONOUS;
    }

    /** Throws when a mandatory argument is missing from the given ones. */
    void checkArguments(Map<String, ?> given) throws DumpExecutionException {
        for (Map.Entry<String, Boolean> argument : arguments.entrySet()) {
            if (argument.getValue() && (given == null || given.get(argument.getKey()) == null)) {
                throw new DumpExecutionException("Mandatory argument " + argument.getKey() + " missing for dump "
                        + getOwner() + "." + getName());
            }
        }
    }
}
