// Stand-in for the app server's execution context (DMS): describes one named parameter that can be
// set in a thread's execution context.
package oracle.dms.context;

public class ContextParameterDescriptor {

    public enum Scope {
        LOCAL_CONTEXT_FAMILY_PLUS_CHILDREN_AND_DB
    }

    private final String name;
    private final int maxLength;

    ContextParameterDescriptor(String name, int maxLength) {
        this.name = name;
        this.maxLength = maxLength;
    }

    public String getName() {
        return name;
    }

    int getMaxLength() {
        return maxLength;
    }
}
