/*
 * Checks the handler that startLogging attaches. With icsLogFilePath set to a temporary directory,
 * pipeline records marked ICS_LOG are written to ics-flow.log as the text after the last "]"
 * followed by "---" and the record's date. The static handler is flushed, removed, closed and
 * nulled at the end so a later startLogging builds a new one.
 */
package com.oracle.ics.abstraction.api.runtime.osb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/** The flow log the server starts at boot: the pipeline's ICS_LOG records, as text after the last "]" with their date. */
class FlowLogTest {

    @Test
    void icsLogRecordsOfThePipelineAreWrittenAsTheirTextAndDate() throws Exception {
        Path logs = Files.createTempDirectory("flowlog");
        System.setProperty("icsLogFilePath", logs.toString());
        Logger pipeline = Logger.getLogger("oracle.osb.logging.pipeline");
        LogRecord received = record(pipeline, "[OSB Tracing] [ORDERS_01] [ICS_LOG] order 42 received");
        // No bracket, so the whole message is kept.
        LogRecord rejected = record(pipeline, "ICS_LOG order 43 rejected");
        try {
            new ICSApiLogStartUp().startLogging();
            pipeline.log(received);
            pipeline.log(rejected);
            // No ICS_LOG marker, so nothing is written for it.
            pipeline.log(record(pipeline, "[OSB Tracing] order 44 held"));
            ICSApiLogStartUp.icsLoghandler.flush();
            // The first line starts with a space because that is what follows the last "]" in its
            // message.
            assertEquals(List.of(" order 42 received---" + new Date(received.getMillis()),
                    "ICS_LOG order 43 rejected---" + new Date(rejected.getMillis())),
                    Files.readAllLines(logs.resolve("ics-flow.log")));
        } finally {
            System.clearProperty("icsLogFilePath");
            pipeline.removeHandler(ICSApiLogStartUp.icsLoghandler);
            ICSApiLogStartUp.icsLoghandler.close();
            ICSApiLogStartUp.icsLoghandler = null;
        }
    }

    /**
     * Builds the record by hand so its millis are known for the expected date, and sets the logger
     * name, which logging a prebuilt record does not fill in.
     */
    private static LogRecord record(Logger logger, String message) {
        LogRecord record = new LogRecord(Level.INFO, message);
        record.setLoggerName(logger.getName());
        return record;
    }
}
