// Stand-in for the app server's log configuration MBean ("oracle.logging:type=LogConfig,..."):
// logger levels by logger name.
package oracle.core.ojdl.logging;

public interface LogConfigMBean {

    String getLoggerLevel(String loggerName);

    void setLoggerLevel(String loggerName, String level);
}
