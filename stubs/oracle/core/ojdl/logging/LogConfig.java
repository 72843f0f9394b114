// Stand-in for the app server's log configuration MBean: the levels of the JDK's java.util.logging
// loggers (an empty string for a logger that inherits its level).
package oracle.core.ojdl.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogConfig implements LogConfigMBean {

    @Override
    public String getLoggerLevel(String loggerName) {
        Level level = Logger.getLogger(loggerName).getLevel();
        return level == null ? "" : level.getName();
    }

    @Override
    public void setLoggerLevel(String loggerName, String level) {
        Logger.getLogger(loggerName).setLevel(level == null || level.isEmpty() ? null : Level.parse(level));
    }
}
