package oracle.ics.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;

/**
 * Reads the properties the installer wrote (ics.version, ics.build.label ...) from the file
 * installer.properties in the property file location, {@link ICSCommonUtils#getPropertyFileLocation()}.
 */
public final class InstallerPropertiesReader {

  private static final String FILE_NAME = "installer.properties";

  private InstallerPropertiesReader() {
  }

  /** The value of the property, or null when the file or the property is missing. */
  public static String getProperty(String name) {
    File file = file();
    if (!file.isFile()) {
      return null;
    }
    Properties props = new Properties();
    try (InputStream in = Files.newInputStream(file.toPath())) {
      props.load(in);
    } catch (IOException e) {
      throw new IllegalStateException("Unable to read " + file, e);
    }
    return props.getProperty(name);
  }

  /** When the installer properties were last written, or null when the file is missing. */
  public static Date getLastModified() {
    File file = file();
    return file.isFile() ? new Date(file.lastModified()) : null;
  }

  private static File file() {
    return new File(ICSCommonUtils.getPropertyFileLocation() + FILE_NAME);
  }
}
