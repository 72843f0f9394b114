/*
 * Checks that every AbstractionAPIMessageKeys value has non-empty text in the resource bundle. It
 * then captures what Diag.ABSTRACTION_API logs through a temporary handler on the
 * oracle.ics.abstraction.api logger. Logging by key gives the bundle text with its argument filled
 * in, and logging a plain pattern fills its arguments the same way.
 */
package oracle.ics.common.diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

import org.junit.jupiter.api.Test;

class SmartDiagLoggerTest {

  @Test
  void everyKeyHasATextAndAKeyIsLoggedWithIt() {
    ResourceBundle bundle = ResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName());
    for (AbstractionAPIMessageKeys key : AbstractionAPIMessageKeys.values()) {
      // getString throws MissingResourceException for a key with no text, so a missing text fails
      // here as well as an empty one.
      assertFalse(bundle.getString(key.toString()).isEmpty());
    }
    List<String> lines = new ArrayList<>();
    Handler handler = new Handler() {
      // formatMessage fills {0}-style placeholders from the record's parameters, localizing
      // through the record's bundle when it has one.
      @Override public void publish(LogRecord r) { lines.add(new SimpleFormatter().formatMessage(r)); }
      @Override public void flush() { }
      @Override public void close() { }
    };
    Logger logger = Logger.getLogger("oracle.ics.abstraction.api");
    // The expected two lines must arrive at this named logger.
    logger.addHandler(handler);
    try {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.GETTING_INCIDENT_FAILED, "server1-7");
      Diag.ABSTRACTION_API.severe("Read {0} of {1}", 2, 3);
    } finally {
      // Removed in finally so later logging does not keep adding to this list.
      logger.removeHandler(handler);
    }
    assertEquals(List.of("Getting incident failed: server1-7", "Read 2 of 3"), lines);
  }
}
