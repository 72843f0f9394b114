// Stand-in for the app server's execution context (DMS): makes parameter descriptors.
package oracle.dms.context;

public class ContextParameterFactory {

    ContextParameterFactory() {
    }

    public ContextParameterDescriptor createDescriptor(String name, Class<?> bundleClass, String descriptionKey,
                                                       int version, int flags, boolean propagate,
                                                       ContextParameterDescriptor.Scope scope, String defaultValue,
                                                       int maxLength) {
        return new ContextParameterDescriptor(name, maxLength);
    }
}
