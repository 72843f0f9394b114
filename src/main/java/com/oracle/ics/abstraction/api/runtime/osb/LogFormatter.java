package com.oracle.ics.abstraction.api.runtime.osb;

import com.oracle.ics.abstraction.api.util.UrlUtil;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    
    public LogFormatter() {
        super();
    }

    /**
     * Writes the record as one entry of the server's flow log in the ODL text form its log query
     * reads: [time] [server] [level] [] [logger] message.
     *
     * @param record
     * @return String
     */
    @Override
    public String format(LogRecord record) {
        return "[" + TIME.format(record.getInstant().atZone(ZoneId.systemDefault())) + "] [" + UrlUtil.getLocalServerName() + "] ["
            + record.getLevel().getName() + "] [] [" + record.getLoggerName() + "] " + record.getMessage() + "\n";
    }
}
