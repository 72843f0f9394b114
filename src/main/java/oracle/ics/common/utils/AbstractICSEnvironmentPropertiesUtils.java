package oracle.ics.common.utils;

/**
 * Reads and writes the environment properties of the installation; the abstraction API implements
 * it over its design-time store.
 */
public abstract class AbstractICSEnvironmentPropertiesUtils {

  public abstract String getICSEnvProperty(String propertyName) throws Exception;

  public abstract void setICSEnvProperty(String propertyName, String propertyValue) throws Exception;

  public abstract boolean isPersistenceManagerV3Enabled() throws Exception;
}
