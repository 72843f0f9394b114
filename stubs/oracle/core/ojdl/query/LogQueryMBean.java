// Stand-in for the app server's log query service MBean ("oracle.logging:type=LogQuery,..."): lists
// a server's log files and queries their records; see LogQuery.
package oracle.core.ojdl.query;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

public interface LogQueryMBean {

    CompositeData[] getLogsAsCompositeData(ObjectName target) throws Exception;

    String createQuery(ObjectName target, String[] logPaths);

    void executeQuery(String handle, CompositeData condition, long fromTime, long toTime, int timeout,
                      boolean ascending, int maxRecords, boolean latest, String[] fields) throws Exception;

    String[] getQueryResultsAsXml(String handle, int count) throws Exception;

    void closeQuery(String handle);

    String createLogFileHandle(CompositeData logFile, int maxLines);

    String[] getLogFileLines(String handle, int maxLines) throws Exception;

    void closeLogFile(String handle);
}
