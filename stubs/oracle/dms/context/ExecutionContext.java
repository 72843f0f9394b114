// Stand-in for the app server's execution context (DMS): the parameter values of the current
// thread (inherited by the threads it starts), longer values cut to the descriptor's length.
package oracle.dms.context;

import java.util.HashMap;
import java.util.Map;

public class ExecutionContext {

    private static final InheritableThreadLocal<ExecutionContext> CURRENT = new InheritableThreadLocal<>() {
        @Override
        protected ExecutionContext initialValue() {
            return new ExecutionContext(new HashMap<>());
        }

        @Override
        protected ExecutionContext childValue(ExecutionContext parent) {
            return new ExecutionContext(new HashMap<>(parent.values));
        }
    };

    private final Map<String, String> values;

    private ExecutionContext(Map<String, String> values) {
        this.values = values;
    }

    public static ExecutionContext get() {
        return CURRENT.get();
    }

    public void setValue(ContextParameterDescriptor descriptor, String value) {
        if (value == null) {
            values.remove(descriptor.getName());
        } else {
            values.put(descriptor.getName(), value.length() > descriptor.getMaxLength()
                    ? value.substring(0, descriptor.getMaxLength()) : value);
        }
    }

    public String getValue(ContextParameterDescriptor descriptor) {
        return values.get(descriptor.getName());
    }

    /** The values set in this context, by parameter name. */
    public Map<String, String> getValues() {
        return new HashMap<>(values);
    }
}
