// Stand-in for the app server's platform security (JPS): hands out the security context.
package oracle.security.jps;

public class JpsContextFactory {

    private static final JpsContextFactory INSTANCE = new JpsContextFactory();

    public static JpsContextFactory getContextFactory() {
        return INSTANCE;
    }

    public JpsContext getContext() {
        return new JpsContext();
    }
}
