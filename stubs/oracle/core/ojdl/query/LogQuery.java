// Stand-in for the app server's log query service MBean: reads the ODL text log files of one
// server, in <log folder>/<server name>/ (setting ics.log.dir, env ICS_LOG_DIR, default
// <java.io.tmpdir>/ics-logs). A record starts with a line "[time] [component] [type] [message id]
// [module] [attribute: value]... text" (lines after it that do not start with "[" belong to its
// text); a query keeps the records in the time range that meet the condition. register() puts it,
// with the server's LogConfig MBean, into an MBean server.
package oracle.core.ojdl.query;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

import oracle.core.ojdl.ODLTextFormatter;
import oracle.core.ojdl.logging.LogConfig;
import oracle.core.ojdl.reader.LogRecord;
import oracle.core.ojdl.reader.LogRecordUtil;

public class LogQuery implements LogQueryMBean {

    private static final Pattern FIELD = Pattern.compile("\\[([^\\]]*)\\] ?");

    private final File folder;
    private final Map<String, List<String>> queryPaths = new ConcurrentHashMap<>();
    private final Map<String, List<LogRecord>> queryResults = new ConcurrentHashMap<>();
    private final Map<String, File> logFiles = new ConcurrentHashMap<>();

    public LogQuery(String serverName) {
        String root = System.getProperty("ics.log.dir");
        if (root == null || root.isEmpty()) {
            root = System.getenv("ICS_LOG_DIR");
        }
        if (root == null || root.isEmpty()) {
            root = new File(System.getProperty("java.io.tmpdir"), "ics-logs").getPath();
        }
        this.folder = new File(root, serverName);
    }

    /** Registers the log query and log config MBeans of the server in the MBean server. */
    public static void register(MBeanServer server, String serverName) throws JMException {
        server.registerMBean(new LogQuery(serverName),
                new ObjectName("oracle.logging:type=LogQuery,name=" + serverName + ",Location=" + serverName));
        server.registerMBean(new LogConfig(), new ObjectName("oracle.logging:type=LogConfig,ServerName=" + serverName));
    }

    /** One "FileBasedLog" per file of the server's log folder, named by its absolute path. */
    @Override
    public CompositeData[] getLogsAsCompositeData(ObjectName target) throws OpenDataException {
        CompositeType fileType = new CompositeType("LogFile", "Log file", new String[] { "name", "absolutePath", "lastModified", "size" },
                new String[] { "name", "absolutePath", "lastModified", "size" },
                new OpenType<?>[] { SimpleType.STRING, SimpleType.STRING, SimpleType.LONG, SimpleType.LONG });
        CompositeType logType = new CompositeType("FileBasedLog", "File based log", new String[] { "name", "logFiles" },
                new String[] { "name", "logFiles" }, new OpenType<?>[] { SimpleType.STRING, new ArrayType<CompositeData>(1, fileType) });
        File[] files = folder.listFiles(File::isFile);
        List<CompositeData> logs = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            CompositeData logFile = new CompositeDataSupport(fileType, new String[] { "name", "absolutePath", "lastModified", "size" },
                    new Object[] { file.getName(), file.getAbsolutePath(), file.lastModified(), file.length() });
            logs.add(new CompositeDataSupport(logType, new String[] { "name", "logFiles" },
                    new Object[] { file.getAbsolutePath(), new CompositeData[] { logFile } }));
        }
        return logs.toArray(new CompositeData[0]);
    }

    @Override
    public String createQuery(ObjectName target, String[] logPaths) {
        String handle = UUID.randomUUID().toString();
        queryPaths.put(handle, Arrays.asList(logPaths));
        return handle;
    }

    @Override
    public void executeQuery(String handle, CompositeData condition, long fromTime, long toTime, int timeout,
                             boolean ascending, int maxRecords, boolean latest, String[] fields) throws IOException, OpenDataException {
        Condition filter = condition == null ? null : Condition.fromCompositeData(condition);
        List<LogRecord> found = new ArrayList<>();
        for (String path : queryPaths.get(handle)) {
            for (LogRecord record : read(new File(path))) {
                Long time = time(record);
                boolean inRange = time == null ? fromTime == Long.MIN_VALUE && toTime == Long.MAX_VALUE
                        : time >= fromTime && time <= toTime;
                if (inRange && (filter == null || filter.matches(record))) {
                    found.add(record);
                }
            }
        }
        if (maxRecords >= 0 && found.size() > maxRecords) {
            found = latest ? found.subList(found.size() - maxRecords, found.size()) : found.subList(0, maxRecords);
        }
        queryResults.put(handle, new ArrayList<>(found));
    }

    /** The next count results of the query, each as XML. */
    @Override
    public String[] getQueryResultsAsXml(String handle, int count) throws Exception {
        List<LogRecord> results = queryResults.get(handle);
        List<String> xml = new ArrayList<>();
        while (!results.isEmpty() && xml.size() < count) {
            xml.add(LogRecordUtil.toXML(results.remove(0)));
        }
        return xml.toArray(new String[0]);
    }

    @Override
    public void closeQuery(String handle) {
        queryPaths.remove(handle);
        queryResults.remove(handle);
    }

    @Override
    public String createLogFileHandle(CompositeData logFile, int maxLines) {
        String handle = UUID.randomUUID().toString();
        logFiles.put(handle, new File((String) logFile.get("absolutePath")));
        return handle;
    }

    /** The last maxLines lines of the file. */
    @Override
    public String[] getLogFileLines(String handle, int maxLines) throws IOException {
        List<String> lines = Files.readAllLines(logFiles.get(handle).toPath(), StandardCharsets.UTF_8);
        return lines.subList(Math.max(0, lines.size() - maxLines), lines.size()).toArray(new String[0]);
    }

    @Override
    public void closeLogFile(String handle) {
        logFiles.remove(handle);
    }

    private static List<LogRecord> read(File file) throws IOException {
        List<LogRecord> records = new ArrayList<>();
        Map<String, String> fields = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("[")) {
                if (fields != null) {
                    records.add(new LogRecord(fields));
                }
                fields = parse(line);
            } else if (fields != null) {
                fields.put("MSG_TEXT", fields.get("MSG_TEXT") + "\n" + line);
            }
        }
        if (fields != null) {
            records.add(new LogRecord(fields));
        }
        return records;
    }

    private static Map<String, String> parse(String line) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher matcher = FIELD.matcher(line);
        int end = 0;
        int header = 0;
        while (matcher.find() && matcher.start() == end) {
            String value = matcher.group(1);
            int colon = value.indexOf(": ");
            if (header < ODLTextFormatter.HEADER.size()) {
                fields.put(ODLTextFormatter.HEADER.get(header++), value);
            } else if (colon > 0) {
                fields.put(value.substring(0, colon), value.substring(colon + 2));
            } else {
                break;
            }
            end = matcher.end();
        }
        fields.put("MSG_TEXT", line.substring(end));
        return fields;
    }

    /** The record's time in milliseconds, or null when it has no readable time. */
    private static Long time(LogRecord record) {
        try {
            return OffsetDateTime.parse(String.valueOf(record.getField("TSTZ_ORIGINATING_STR"))).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
