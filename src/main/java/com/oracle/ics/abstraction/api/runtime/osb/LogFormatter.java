package com.oracle.ics.abstraction.api.runtime.osb;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter {

    
    public LogFormatter() {
        super();
    }

    /**
     * This is used to strip the unwanted info coming from the domain in the log message
     *
     * @param record
     * @return String
     */
    @Override
    public String format(LogRecord record) {
        String newstr = record.getMessage();
        String strMessage = record.getMessage();
        if (null != strMessage && strMessage.length() > 0) {
            // Keeps only the text after the last "]", so a bracket inside the message text also
            // cuts: "[a][b] x] y" becomes " y". A null message prints as "null".
            int endIndex = strMessage.lastIndexOf("]");
            if (endIndex != -1) {
                newstr = strMessage.substring(endIndex + 1, strMessage.length());
            }
        }
        return newstr + "---" + new Date(record.getMillis()) + "\n";
    }
}
