package oracle.ics.common.utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.stream.XMLInputFactory;

/**
 * Facts about the installation and the server, read from settings, plus small string and file
 * helpers.
 * <p>
 * A setting is the system property of its name, else the environment variable of that name, else
 * the environment variable of the name upper-cased with every other character as '_' (so
 * oracle.ics.mode may come from ORACLE_ICS_MODE). Property values ({@link #getPropertyValue}) are
 * first those set with {@link #setPropertyValue}, then settings. Feature flags are property values
 * "true"/"false", off unless set.
 * <p>
 * Homes: MW_HOME (default: install/ under the working folder), ALSB_HOME (default MW_HOME/osb),
 * DOMAIN_HOME (default ics/domain under the temp folder) and ICS_PROPERTY_FILE_LOCATION (default
 * ALSB_HOME/ics/config/); temp folders go under ICS_TMP_DIR (default ics/ under java.io.tmpdir).
 */
public final class ICSCommonUtils {

  /** Formats of the product version. */
  public enum ICSVersionFormat {
    /** Five numbers joined by periods, as 24.4.0.0.0. */
    WITH_PERIODS_5
  }

  /** The markers that start the lines of the product's own logs. */
  public enum ICSLogTypeString {
    ACTIVITY_LOGGING("[ICS Activity Stream Logging]"),
    AUDIT_LOGGING("[ICS Audit Log]");

    private final String logString;

    ICSLogTypeString(String logString) {
      this.logString = logString;
    }

    public String getLogString() {
      return logString;
    }
  }

  private static final Map<String, String> PROPERTY_VALUES = new ConcurrentHashMap<String, String>();

  private static volatile byte[] jwtKey;

  private ICSCommonUtils() {
  }

  // ---- settings and properties

  /** The setting of the name, or null. */
  public static String discoverProperty(String name) {
    String value = System.getProperty(name);
    if (value == null) {
      value = System.getenv(name);
    }
    if (value == null) {
      value = System.getenv(name.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "_"));
    }
    return value;
  }

  public static String getPropertyValue(String name, String defaultValue) {
    String value = PROPERTY_VALUES.get(name);
    if (value == null) {
      value = discoverProperty(name);
    }
    return value != null ? value : defaultValue;
  }

  public static void setPropertyValue(String name, String value) {
    PROPERTY_VALUES.put(name, value);
  }

  public static boolean isFeatureEnabled(String featureName) {
    return Boolean.parseBoolean(getPropertyValue(featureName, "false").trim());
  }

  // ---- homes and folders

  public static String getMWHome() {
    return setting("MW_HOME", new File(System.getProperty("user.dir"), "install").getPath());
  }

  public static String getALSBHome() {
    return setting("ALSB_HOME", getMWHome() + File.separator + "osb");
  }

  public static String getDomainHome() {
    return setting("DOMAIN_HOME", Paths.get(System.getProperty("java.io.tmpdir"), "ics", "domain").toString());
  }

  /** The folder of the product's property and rule files, ending with a separator. */
  public static String getPropertyFileLocation() {
    String location = setting("ICS_PROPERTY_FILE_LOCATION",
        getALSBHome() + File.separator + "ics" + File.separator + "config");
    return location.endsWith("/") || location.endsWith(File.separator) ? location : location + File.separator;
  }

  /** The component's working folder, created when missing. */
  public static String getICSTmpFolder(ICSStorageHandler.Component component) throws IOException {
    Path base = Paths.get(setting("ICS_TMP_DIR", Paths.get(System.getProperty("java.io.tmpdir"), "ics").toString()));
    return Files.createDirectories(base.resolve(component.getFolderName())).toAbsolutePath().toString();
  }

  // ---- versions and modes

  /** The product version, ics.version of the installer properties. */
  public static String getVersion() {
    return InstallerPropertiesReader.getProperty("ics.version");
  }

  /** The product version in the given format; fails when the version is not known. */
  public static String getICSVersion(ICSVersionFormat format) {
    String version = getVersion();
    if (!isValidString(version)) {
      throw new IllegalStateException("The product version (ics.version) is not set");
    }
    String[] fields = version.trim().split("\\.");
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < 5; i++) {
      result.append(i == 0 ? "" : ".").append(i < fields.length ? Integer.parseInt(fields[i]) : 0);
    }
    return result.toString();
  }

  /** The version the installation started with (oracle.ics.original.version), else the version. */
  public static String getOriginalVersion() {
    return getPropertyValue("oracle.ics.original.version", getVersion());
  }

  public static String getBuildLabel() {
    return InstallerPropertiesReader.getProperty("ics.build.label");
  }

  public static String getIcsEdition() {
    return getPropertyValue("oracle.ics.edition", "");
  }

  public static String getFeatureMode() {
    return getPropertyValue("oracle.ics.feature.mode", "");
  }

  public static String getLastUpgradeType() {
    return getPropertyValue("oracle.ics.last.upgrade.type", "");
  }

  /** normal, or maintenance while the server is being changed. */
  public static String getICSMode() {
    return getPropertyValue("oracle.ics.mode", "normal");
  }

  /** Whether the integrations run in this server (compute mode IC) rather than outside it (EC). */
  public static boolean isInternalCompute() {
    return "IC".equalsIgnoreCase(getPropertyValue("oracle.ics.compute.mode", "IC").trim());
  }

  public static boolean isExternalCompute() {
    return !isInternalCompute();
  }

  public static Boolean isGovMode() {
    return isFeatureEnabled("oracle.ics.gov.mode");
  }

  /** An installation is a trial one; no setting turns that off. */
  private static boolean trialVersion = true;

  public static boolean isTrialVersion() {
    return trialVersion;
  }

  public static boolean isViewBasedSetup() {
    return isFeatureEnabled("oracle.ics.view.based.setup");
  }

  public static boolean isDeveloperMode() {
    return isFeatureEnabled("oracle.ics.developer.mode");
  }

  public static boolean isSingleTenantPoD() {
    return isFeatureEnabled("oracle.ics.single.tenant.pod");
  }

  public static boolean isPCSColocated(String userName) {
    return isFeatureEnabled("oracle.ics.pcs.colocated");
  }

  // ---- feature flags

  public static boolean isReplaceExecWithBPELXActivityFeatureEnabled() {
    return isFeatureEnabled("oic.ics.feature.replace-exec-with-bpelx-activity");
  }

  public static boolean isMultipleScheduleFeatureModeEnabled() {
    return isFeatureEnabled("oic.ics.feature.multiple-schedule");
  }

  public static boolean isNoSchemaValidationEnabled() {
    return isFeatureEnabled("oic.ics.feature.no-schema-validation");
  }

  public static boolean isOracleLitmusFeatureEnabled() {
    return isFeatureEnabled("oic.ics.feature.litmus");
  }

  public static boolean isOracleLitmusFeatureWithAdaptersEnabled() {
    return isFeatureEnabled("oic.ics.feature.litmus-with-adapters");
  }

  public static boolean isDTAuditLogInDBEnabled() {
    return isFeatureEnabled("oic.ics.feature.dt-audit-log-in-db");
  }

  public static boolean isB2BCustomizationFeatureEnabled() {
    return isFeatureEnabled("oic.ics.feature.b2b-customization");
  }

  public static boolean isKeywordSmartTagSearchFeatureEnabled() {
    return isFeatureEnabled("oic.ics.feature.keyword-smarttag-search");
  }

  public static boolean isNotificationAttachmentFeatureEnabled() {
    return isFeatureEnabled("oic.ics.feature.notification-attachment");
  }

  public static boolean isRecommendationEnginePublishEnabled() {
    return isFeatureEnabled("oic.ics.feature.recommendation-engine-publish");
  }

  public static boolean isParallelForEachFeatureFlagEnabled() {
    return isFeatureEnabled("oic.ics.feature.parallel-for-each");
  }

  public static boolean isIarChecksumFeatureEnabled() {
    return isFeatureEnabled("oic.ics.feature.iar-checksum");
  }

  public static boolean isAllowIarTamperFeatureEnabled() {
    return isFeatureEnabled("oic.ics.feature.allow-iar-tamper");
  }

  public static boolean isOCIEmailServiceFeatureEnabled() {
    return isFeatureEnabled("oic.ics.feature.oci-email-service");
  }

  public static boolean isCMSExternalMetricsEnabled() {
    return isFeatureEnabled("oic.ics.feature.cms-external-metrics");
  }

  public static boolean isAgentsFeatureModeEnabled() {
    return isFeatureEnabled("oic.ics.feature.agents");
  }

  public static boolean isAcceleratorProducerEnabled() {
    return isFeatureEnabled("oic.ics.feature.accelerator-producer");
  }

  public static boolean isAcceleratorConsumerEnabled() {
    return isFeatureEnabled("oic.ics.feature.accelerator-consumer");
  }

  // ---- the server and its tenant

  public static String getTenantId() {
    return discoverProperty("TenantId");
  }

  public static String getExternalServiceInstanceName() {
    return discoverProperty("InstanceName");
  }

  /** The setting InstanceName; empty when it is not set. */
  public static String getPodName() {
    String podName = discoverProperty("InstanceName");
    return podName == null ? "" : podName;
  }

  /** http://&lt;hostname setting, default localhost&gt;:&lt;this server's listen port&gt; */
  public static String getServerUrlUsingMbean() {
    return "http://" + getPropertyValue("hostname", "localhost") + ":" + JMXMBeanUtils.getLocalServerPort();
  }

  public static String getManagedServerUrl() {
    return getServerUrlUsingMbean();
  }

  /** The URL of the process service next to this server: oracle.ics.pcs.url, else this server. */
  public static String getColocatedPCSUrl(String userName) {
    String url = getPropertyValue("oracle.ics.pcs.url", null);
    return url != null ? url : getManagedServerUrl();
  }

  /** wlsAdminUserName and wlsAdminUserPassword from the settings of those names, or null. */
  public static Map<String, String> discoverWLSAdminCredentials() {
    String user = discoverProperty("wlsAdminUserName");
    if (user == null) {
      return null;
    }
    Map<String, String> credentials = new HashMap<String, String>();
    credentials.put("wlsAdminUserName", user);
    credentials.put("wlsAdminUserPassword", discoverProperty("wlsAdminUserPassword"));
    return credentials;
  }

  /**
   * "Bearer " and a JWT for the user, valid five minutes, signed (HS256) with the key of the setting
   * ics.jwt.secret, else with a key made for this process.
   */
  public static String getJwtAuthorizationValue(String user) {
    try {
      long now = System.currentTimeMillis() / 1000;
      Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
      String header = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
      String claims = b64.encodeToString(("{\"sub\":\"" + String.valueOf(user).replace("\\", "\\\\").replace("\"", "\\\"")
          + "\",\"iat\":" + now + ",\"exp\":" + (now + 300) + "}").getBytes(StandardCharsets.UTF_8));
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(jwtKey(), "HmacSHA256"));
      byte[] signature = mac.doFinal((header + "." + claims).getBytes(StandardCharsets.UTF_8));
      return "Bearer " + header + "." + claims + "." + b64.encodeToString(signature);
    } catch (Exception e) {
      throw new IllegalStateException("Unable to sign a token for " + user, e);
    }
  }

  /**
   * Opens the connection with the JDK's own handler for the protocol: the URL is made again from
   * its text, so a handler it was made with (such as HTTPClient's) is not used.
   */
  public static URLConnection createConnectionWithSunHandler(URL url) throws IOException {
    return new URL(url.toExternalForm()).openConnection();
  }

  // ---- strings, files and XML

  public static boolean isValidString(String value) {
    return value != null && !value.trim().isEmpty();
  }

  public static String stringToLowerCase(String value) {
    return value == null ? null : value.toLowerCase(Locale.ROOT);
  }

  /** Escapes the characters that mean something in a regular expression. */
  public static String prepareStringForRegex(String value) {
    return value == null ? null : value.replaceAll("([\\\\.\\[\\]{}()*+?^$|-])", "\\\\$1");
  }

  /** A search pattern with * (any text) and ? (one character) as a whole-text regular expression. */
  public static String convertWildcardToRegex(String wildcard) {
    StringBuilder regex = new StringBuilder("^");
    for (char c : wildcard.toCharArray()) {
      if (c == '*') {
        regex.append(".*");
      } else if (c == '?') {
        regex.append('.');
      } else {
        regex.append(prepareStringForRegex(String.valueOf(c)));
      }
    }
    return regex.append('$').toString();
  }

  /**
   * An SQL condition that the column matches, ignoring case, the regular expression given as an
   * SQL literal. Backslashes are doubled because MariaDB reads them as escapes in literals.
   */
  public static String createRegexCondition(String column, String regexLiteral) {
    return "(" + column + " REGEXP CONCAT('(?i)', " + regexLiteral.replace("\\", "\\\\") + "))";
  }

  /**
   * The value of the key in a project description made of key:value (or key=value) entries
   * separated by ';', ',' or line breaks, or null.
   */
  public static String getValueFromProjectDescription(String description, String key) {
    if (description == null) {
      return null;
    }
    for (String entry : description.split("[;,\\r\\n]")) {
      int sep = entry.indexOf(':') >= 0 ? entry.indexOf(':') : entry.indexOf('=');
      if (sep > 0 && entry.substring(0, sep).trim().equals(key)) {
        return entry.substring(sep + 1).trim();
      }
    }
    return null;
  }

  /** The name of a DVM from its path: the last path part without ".dvm". */
  public static String getDVMNameFromPath(String path) {
    if (path == null) {
      return null;
    }
    String trimmed = path.trim();
    String name = trimmed.substring(Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf('\\')) + 1);
    return name.toLowerCase(Locale.ROOT).endsWith(".dvm") ? name.substring(0, name.length() - 4) : name;
  }

  /**
   * SHA-256 (hex) over the files of the folder in path order: each file's path relative to the
   * folder and its text read in the charset, written as UTF-8. The file that carries the checksum,
   * ics_project_attributes.properties, is left out.
   */
  public static String calculateHashForFolder(String folder, Charset charset) throws Exception {
    Path root = Paths.get(folder);
    MessageDigest digest = MessageDigest.getInstance("SHA-256");
    List<Path> files;
    try (Stream<Path> walk = Files.walk(root)) {
      files = walk.filter(Files::isRegularFile)
          .filter(p -> !p.getFileName().toString().equals("ics_project_attributes.properties"))
          .sorted().collect(Collectors.toList());
    }
    for (Path file : files) {
      digest.update(root.relativize(file).toString().replace('\\', '/').getBytes(StandardCharsets.UTF_8));
      digest.update(new String(Files.readAllBytes(file), charset).getBytes(StandardCharsets.UTF_8));
    }
    return HexFormat.of().formatHex(digest.digest());
  }

  /** A StAX input factory that reads no DTD and no external entity. */
  public static XMLInputFactory getXMLInputFactory() {
    XMLInputFactory factory = XMLInputFactory.newFactory();
    factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    return factory;
  }

  // ---- helpers

  private static String setting(String name, String defaultValue) {
    String value = discoverProperty(name);
    return isValidString(value) ? value.trim() : defaultValue;
  }

  private static synchronized byte[] jwtKey() {
    String secret = discoverProperty("ics.jwt.secret");
    if (secret != null) {
      return secret.getBytes(StandardCharsets.UTF_8);
    }
    if (jwtKey == null) {
      byte[] key = new byte[32];
      new SecureRandom().nextBytes(key);
      jwtKey = key;
    }
    return jwtKey;
  }
}
