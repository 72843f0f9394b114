package oracle.ics.common.diagnostics;

import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.dfw.framework.DiagnosticsFramework;
import oracle.dfw.incident.ErrorMessage;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSIncidentUtils;

/**
 * Logs through java.util.logging. A text is a MessageFormat pattern for the arguments; a message
 * key is logged with its text from {@link AbstractionAPIMessageResourceBundle}, so the formatter
 * fills that text with the arguments. A Throwable among the arguments is also attached to the
 * record. trace is logged at FINE.
 */
public class SmartDiagLogger {

  private static final String BUNDLE_NAME = AbstractionAPIMessageResourceBundle.class.getName();

  private final Logger logger;

  SmartDiagLogger(String name) {
    this.logger = Logger.getLogger(name);
  }

  public void severe(String msg, Object... args) {
    log(Level.SEVERE, null, msg, args);
  }

  public void warning(String msg, Object... args) {
    log(Level.WARNING, null, msg, args);
  }

  public void info(String msg, Object... args) {
    log(Level.INFO, null, msg, args);
  }

  public void trace(String msg, Object... args) {
    log(Level.FINE, null, msg, args);
  }

  public void severe(AbstractionAPIMessageKeys key, Object... args) {
    log(Level.SEVERE, key, null, args);
  }

  public void warning(AbstractionAPIMessageKeys key, Object... args) {
    log(Level.WARNING, key, null, args);
  }

  public void info(AbstractionAPIMessageKeys key, Object... args) {
    log(Level.INFO, key, null, args);
  }

  public void trace(AbstractionAPIMessageKeys key, Object... args) {
    log(Level.FINE, key, null, args);
  }

  /** Logs the throwable's own text at SEVERE, with its stack. */
  public void severe(Throwable t) {
    log(Level.SEVERE, null, String.valueOf(t), new Object[] { t });
  }

  public boolean isTraceLoggable() {
    return logger.isLoggable(Level.FINE);
  }

  /**
   * Logs the key at SEVERE as raised in className.method, then records an incident for it with the
   * diagnostics framework (the key is its error message, a Throwable among the arguments is
   * attached). Returns the incident's id across servers, or null when no incident was created.
   */
  public String incident(AbstractionAPIMessageKeys key, String className, String method, Object... args) {
    LogRecord rec = record(Level.SEVERE, key, null, args);
    rec.setSourceClassName(className);
    rec.setSourceMethodName(method);
    logger.log(rec);
    try {
      IncidentFacts facts = IncidentFacts.createSystemIncidentFacts(System.currentTimeMillis(),
          new ErrorMessage(key.toString()), logger.getName(), className);
      facts.setThrowable(rec.getThrown());
      Incident inc = new DiagnosticsFramework().getDDE().createIncident(facts, true);
      String incidentId = ICSIncidentUtils.getGlobalIncidentId(inc, ICSIncidentUtils.getLocalServerIdentifier());
      logger.log(Level.SEVERE, "Incident {0} created for {1}", new Object[] { incidentId, key });
      return incidentId;
    } catch (Exception e) {
      logger.log(Level.SEVERE, "Unable to create an incident for " + key, e);
      return null;
    }
  }

  private void log(Level level, AbstractionAPIMessageKeys key, String msg, Object[] args) {
    if (logger.isLoggable(level)) {
      LogRecord rec = record(level, key, msg, args);
      StackWalker.getInstance().walk(frames -> frames
          .filter(f -> !f.getClassName().equals(SmartDiagLogger.class.getName())).findFirst())
          .ifPresent(f -> {
            rec.setSourceClassName(f.getClassName());
            rec.setSourceMethodName(f.getMethodName());
          });
      logger.log(rec);
    }
  }

  private LogRecord record(Level level, AbstractionAPIMessageKeys key, String msg, Object[] args) {
    LogRecord rec = new LogRecord(level, key != null ? key.toString() : msg);
    if (key != null) {
      rec.setResourceBundle(ResourceBundle.getBundle(BUNDLE_NAME));
      rec.setResourceBundleName(BUNDLE_NAME);
    }
    rec.setLoggerName(logger.getName());
    rec.setParameters(args);
    if (args != null) {
      for (Object arg : args) {
        if (arg instanceof Throwable) {
          rec.setThrown((Throwable) arg);
        }
      }
    }
    return rec;
  }
}
