// Stand-in for the connectivity service's per-thread context holder: the host sets the context, the code reads it.
package oracle.cloud.connectivity;

public class ConnectivityServiceContextHolder {
    private static final ThreadLocal<ConnectivityServiceContext> CONTEXT = new ThreadLocal<ConnectivityServiceContext>();

    public static ConnectivityServiceContext getContext() {
        return CONTEXT.get();
    }

    public static void setContext(ConnectivityServiceContext context) {
        CONTEXT.set(context);
    }
}
