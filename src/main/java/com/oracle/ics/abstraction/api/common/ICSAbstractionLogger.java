/*
 * A static facade that sends all logging for the abstraction layer through one shared ODLLogger,
 * built with a fixed logger name and message bundle. Every method delegates straight to that
 * instance. getLevel also climbs the logger's ancestors to find the level that actually applies
 * when none is set on the logger itself. The class is never instantiated.
 */
package com.oracle.ics.abstraction.api.common;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLogger;

public class ICSAbstractionLogger {
  private static ODLLogger odlLogger;
  private static String ICS_ABSTRACTION_LOGGER_NAME =
    "oracle.ics.abstraction";

  // initialize the logger when ICSAbstractionLogger is loaded
  static {
    getICSLoggerInstance();
  }

  /**
   * The private constructor keeps all use static.
   */
  private ICSAbstractionLogger() {
  }

  private static void getICSLoggerInstance() {
    String errorloggerName = null;
    errorloggerName = ICS_ABSTRACTION_LOGGER_NAME;
    odlLogger =
        ODLLogger.getODLLogger(errorloggerName, "com.oracle.ics.abstraction.api.common.resources.ICSAbstractionLoggingBundle");
  }

  public static void entering(String className, String methodName) {
    odlLogger.entering(className, methodName);
  }

  public static void entering(String className, String methodName,
                              Object param) {
    odlLogger.entering(className, methodName, param);
  }

  public static void entering(String className, String methodName,
                              Object[] params) {
    odlLogger.entering(className, methodName, params);
  }

  public static void exiting(String className, String methodName) {
    odlLogger.exiting(className, methodName);
  }

  public static void exiting(String className, String methodName,
                             Object result) {
    odlLogger.exiting(className, methodName, result);
  }

  /**
   * Error messages are logged at SEVERE, and no separate error level is used.
   */
  public static void error(String errorMessage) {
    odlLogger.log(Level.SEVERE, errorMessage);
  }

  public static void warning(String msg) {
    odlLogger.warning(msg);
  }

  public static void info(String msg) {
    odlLogger.info(msg);
  }

  public static void fine(String msg) {
    odlLogger.fine(msg);
  }

  public static void finer(String msg) {
    odlLogger.finer(msg);
  }

  public static void finest(String msg) {
    odlLogger.finest(msg);
  }

  public static void log(Level level, String message) {
    odlLogger.log(level, message);
  }

  public static void log(Level level, String msg, Object param1) {
    odlLogger.log(level, msg, param1);
  }

  public static void log(Level level, String msg, Object[] params) {
    odlLogger.log(level, msg, params);
  }

  public static void log(Level level, String msg, Throwable thrown) {
    odlLogger.log(level, msg, thrown);
  }

  public static void logp(Level level, String sourceClass,
                          String sourceMethod, String msg) {
    odlLogger.logp(level, sourceClass, sourceMethod, msg);
  }

  public static void logp(Level level, String sourceClass,
                          String sourceMethod, String msg, Object param1) {
    odlLogger.logp(level, sourceClass, sourceMethod, msg, param1);
  }

  public static void logp(Level level, String sourceClass,
                          String sourceMethod, String msg, Object[] params) {
    odlLogger.logp(level, sourceClass, sourceMethod, msg, params);
  }

  public static void logp(Level level, String sourceClass,
                          String sourceMethod, String msg, Throwable thrown) {
    odlLogger.logp(level, sourceClass, sourceMethod, msg, thrown);
  }

  public static void throwing(String sourceClass, String sourceMethod,
                              Throwable thrown) {
    odlLogger.throwing(sourceClass, sourceMethod, thrown);
  }

  public static ODLLogger getLogger() {
    return odlLogger;
  }

  /**
   * Under java.util.logging, a logger with no explicitly set level returns null, so the ancestors
   * are searched instead. For example, if this logger and its parent are unset and the root is
   * INFO, the result is INFO. The result is still null if no ancestor has a level.
   */
  public static Level getLevel() {
    Level level = odlLogger.getLevel();
    if (level == null) {
      level = getLevel(odlLogger.getParent());
    }
    return level;
  }

  /**
   * The loop stops at the first logger with a non-null level, or at a logger that has no parent.
   */
  private static Level getLevel(Logger logger) {
    Level level = logger.getLevel();
    while (level == null && logger.getParent() != null) {
      logger = logger.getParent();
      level = logger.getLevel();
    }
    return level;
  }
}
