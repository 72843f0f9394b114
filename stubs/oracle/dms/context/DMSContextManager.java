// Stand-in for the app server's execution context (DMS): hands out the parameter factory.
package oracle.dms.context;

public class DMSContextManager {

    private static final ContextParameterFactory FACTORY = new ContextParameterFactory();

    public static ContextParameterFactory getContextParameterFactory() {
        return FACTORY;
    }
}
