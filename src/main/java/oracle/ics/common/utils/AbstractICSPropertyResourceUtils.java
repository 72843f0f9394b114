package oracle.ics.common.utils;

import java.util.Properties;

/**
 * Reads and writes properties kept in named property resources; the abstraction API implements it
 * over its design-time store.
 */
public abstract class AbstractICSPropertyResourceUtils {

  public abstract String getProperty(String propertyFileName, String propertyName) throws Exception;

  public abstract void setProperty(String propertyFileName, String propertyName, String propertyValue)
      throws Exception;

  public abstract Properties getPropertiesFile(String propertyFileName) throws Exception;
}
