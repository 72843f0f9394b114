// Stand-in for the app server's diagnostic logging (ODL): a java.util.logging logger registered
// with the JDK's log manager.
package oracle.core.ojdl.logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class ODLLogger extends Logger {

    private static final Map<String, ODLLogger> LOGGERS = new ConcurrentHashMap<>();

    private ODLLogger(String name, String resourceBundleName) {
        super(name, resourceBundleName);
    }

    public static ODLLogger getODLLogger(String name, String resourceBundleName) {
        return LOGGERS.computeIfAbsent(name, n -> {
            ODLLogger logger = new ODLLogger(n, resourceBundleName);
            LogManager.getLogManager().addLogger(logger);
            return logger;
        });
    }
}
