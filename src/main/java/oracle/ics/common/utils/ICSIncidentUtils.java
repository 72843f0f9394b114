package oracle.ics.common.utils;

import oracle.dfw.incident.Incident;

/**
 * Incident ids across servers. The diagnostics framework numbers incidents per server; the id used
 * across servers is the creating server's identifier, a dash and that local number, for example
 * "ics_server1-42". The server identifier is the server's name.
 */
public final class ICSIncidentUtils {

  private static final char SEPARATOR = '-';

  private ICSIncidentUtils() {
  }

  public static String getGlobalIncidentId(Incident incident, String serverIdentifier) {
    return serverIdentifier + SEPARATOR + incident.getIncidentId();
  }

  /** This server's identifier: its name (setting weblogic.Name, else localhost). */
  public static String getLocalServerIdentifier() {
    String name = ICSCommonUtils.discoverProperty("weblogic.Name");
    return ICSCommonUtils.isValidString(name) ? name : "localhost";
  }

  public static String getLocalIncidentId(String globalIncidentId) {
    return globalIncidentId.substring(separatorIndex(globalIncidentId) + 1);
  }

  public static String getLocalServerIdentifierForIncidentId(String globalIncidentId) {
    return globalIncidentId.substring(0, separatorIndex(globalIncidentId));
  }

  public static String getServerNameFromeIdentifier(String serverIdentifier) {
    return serverIdentifier;
  }

  public static boolean isSameServer(String serverIdentifier) {
    return getLocalServerIdentifier().equals(serverIdentifier);
  }

  private static int separatorIndex(String globalIncidentId) {
    int index = globalIncidentId == null ? -1 : globalIncidentId.lastIndexOf(SEPARATOR);
    if (index <= 0 || index == globalIncidentId.length() - 1) {
      throw new IllegalArgumentException("Not an incident id: " + globalIncidentId);
    }
    return index;
  }
}
