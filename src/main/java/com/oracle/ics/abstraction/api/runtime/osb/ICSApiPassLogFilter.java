package com.oracle.ics.abstraction.api.runtime.osb;

import java.util.logging.Filter;
import java.util.logging.LogRecord;

/**
 * Passes only ICS_LOG messages from the OSB pipeline logger.
 *
 */
public class ICSApiPassLogFilter implements Filter {

    public ICSApiPassLogFilter() {
    }

    
    @Override
    public boolean isLoggable(LogRecord rec) {
        try {

            // Both tests must pass: the message contains "ICS_LOG" (case-sensitive) and the logger
            // name matches the pipeline logger ignoring case; a null message or logger name
            // rejects the record.
            if ((rec.getMessage() != null) && (rec.getMessage().contains("ICS_LOG")) &&
                (rec.getLoggerName() != null) &&
                (rec.getLoggerName().equalsIgnoreCase("oracle.osb.logging.pipeline"))) {
                    return true;
                }
        } catch (Exception e) {
            // any failure rejects the record
        }
        return false;
    }
}
