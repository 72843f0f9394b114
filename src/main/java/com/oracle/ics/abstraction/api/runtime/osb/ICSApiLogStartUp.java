/*
 * Sets up a size-rotated log file for flow messages on the logger named
 * oracle.osb.logging.pipeline. startLogging first reads the file path, name, size, count and
 * append mode from ICS properties into static fields. Then, only if no handler exists yet, it
 * builds a FileHandler from those fields, gives it a filter and a formatter, and attaches it.
 * Because the handler is static it is created once per loaded class; later calls reread and log
 * the properties but leave the existing file and its settings untouched.
 */
package com.oracle.ics.abstraction.api.runtime.osb;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.nio.file.Paths;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

import weblogic.logging.WLLevel;

/**
 * Attaches a file handler for ICS flow log messages to the OSB pipeline logger.
 *
 */
public class ICSApiLogStartUp {
    
   /**
    * Shared by all instances; once startLogging has assigned it, it stays non-null, and that is
    * what stops a second handler from being added.
    */
   static Handler icsLoghandler = null;

    public static final String DEFAULT_LOG_PATH = "";
    public static final int DEFAULT_FILE_SIZE_BYTES = 10000000;
    public static final int DEFAULT_FILE_COUNT = 1;
    public static final boolean DEFAULT_FILE_APPEND = true;
    public static final String DEFAULT_FILE_NAME = "ICSAPIFlow.log";

    private static String logPath = DEFAULT_LOG_PATH;
    private static int fileSizeBytes = DEFAULT_FILE_SIZE_BYTES;
    private static int fileCount = DEFAULT_FILE_COUNT;
    private static boolean fileAppend = DEFAULT_FILE_APPEND;
    /**
     * Overwritten by loadProperties, whose fallback name is ics-flow.log, so this default survives
     * only if property loading throws before that assignment.
     */
    protected static String fileName = DEFAULT_FILE_NAME;

    private final static Logger loggerObj = Logger.getLogger("oracle.osb.logging.pipeline");

    public ICSApiLogStartUp() {
    }

    public void startLogging() throws ICSAbstractionException {
        try {
            loadProperties();
            Diag.ABSTRACTION_API.info("is Handler initialized" + icsLoghandler, new Object[0]);
            if (icsLoghandler == null) {
                Diag.ABSTRACTION_API.info("Handler is not initialized yet", new Object[0]);
                // Size limit is per file in bytes and count is the number of rotated files; with
                // the defaults, 10000000 bytes and a count of 1, the single file starts over once
                // it passes the limit.
                // The file lies in the folder icsLogFilePath (default: the working folder).
                icsLoghandler = new FileHandler(Paths.get(logPath, fileName).toString(), fileSizeBytes, fileCount, fileAppend);
                // The handler accepts every level, but the logger is set to INFO below, so finer
                // records are dropped before they reach it; the filter then keeps only pipeline
                // records whose message contains ICS_LOG.
                icsLoghandler.setLevel(WLLevel.ALL);
                icsLoghandler.setFilter(new ICSApiPassLogFilter());
                icsLoghandler.setFormatter(new LogFormatter());
                loggerObj.addHandler(icsLoghandler);
                loggerObj.setLevel(Level.INFO);
                Diag.ABSTRACTION_API.info("*** Added ICS Flow Log handler to domain logger= ", new Object[0]);
            }

        } catch (Exception ex) {
            // Any failure reaches the caller wrapped; if the FileHandler constructor itself fails,
            // icsLoghandler stays null and a later call tries again.
            throw new ICSAbstractionException(ex);
        }
    }

    /**
     * Reads each setting in turn. A parse failure, such as a non-numeric size, is caught and
     * logged: settings read before it keep their new values, and the rest keep what they held
     * before, which is the defaults on the first call. Because of this it never actually throws,
     * despite its signature.
     */
    private void loadProperties() throws ICSAbstractionException {
        try {
            logPath = ICSCommonUtils.getPropertyValue("icsLogFilePath", DEFAULT_LOG_PATH);
            fileSizeBytes =
                    Integer.parseInt(ICSCommonUtils.getPropertyValue("icsLogFileSizeBytes", DEFAULT_FILE_SIZE_BYTES + ""));
            fileCount = Integer.parseInt(ICSCommonUtils.getPropertyValue("icsLogFileCount", DEFAULT_FILE_COUNT + ""));
            fileAppend = Boolean.parseBoolean(ICSCommonUtils.getPropertyValue("icsLogFileAppend", DEFAULT_FILE_APPEND +
                                                                              ""));
            fileName = ICSCommonUtils.getPropertyValue("icsLogFileName", "ics-flow.log");
        } catch (Throwable t) {
            Diag.ABSTRACTION_API.severe("*** Error loading the properties.Using default values.", new Object[0]);

        }
        Diag.ABSTRACTION_API.info("*** ICS OSB Flow Log path = " + logPath, new Object[0]);
        Diag.ABSTRACTION_API.info("*** ICS OSB Flow  Log fileName = " + fileName, new Object[0]);
        Diag.ABSTRACTION_API.info("*** ICS OSB Flow  Log fileSizeBytes = " + fileSizeBytes, new Object[0]);
        Diag.ABSTRACTION_API.info("*** ICS OSB Flow  Log fileCount = " + fileCount, new Object[0]);
        Diag.ABSTRACTION_API.info("*** ICS OSB Flow  Log fileAppend = " + fileAppend, new Object[0]);
    }
}
