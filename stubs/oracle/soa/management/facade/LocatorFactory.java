// Stand-in for the process engine's management API: makes a locator. The engine runs in this JVM,
// so the JNDI environment given (provider URL, initial context factory) is not needed to reach it.
package oracle.soa.management.facade;

import java.util.Hashtable;

public class LocatorFactory {

    public static Locator createLocator(Hashtable<?, ?> jndiProperties) {
        return new Locator();
    }
}
