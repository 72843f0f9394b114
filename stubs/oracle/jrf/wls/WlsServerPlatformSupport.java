// Stand-in for the app server's platform layer (JRF): the domain and its servers, all on this
// machine, from settings (system property, then environment variable): ics.domain.name
// (ICS_DOMAIN_NAME, default ics_domain), ics.admin.server.name (ICS_ADMIN_SERVER_NAME, default
// AdminServer), ics.server.host (ICS_SERVER_HOST, default localhost), ics.server.http.port
// (ICS_SERVER_HTTP_PORT, default 7001) and ics.server.https.port (ICS_SERVER_HTTPS_PORT, no default:
// no HTTPS port).
package oracle.jrf.wls;

import oracle.jrf.Port;
import oracle.jrf.PortConfig;
import oracle.jrf.PortabilityLayerException;
import oracle.jrf.ServerPlatformSupport;

public class WlsServerPlatformSupport implements ServerPlatformSupport {

    @Override
    public PortConfig getPortConfig(String serverName) throws PortabilityLayerException {
        String host = setting("ics.server.host", "ICS_SERVER_HOST", "localhost");
        String sslPort = setting("ics.server.https.port", "ICS_SERVER_HTTPS_PORT", null);
        try {
            return new PortConfig(new Port("http", host, Integer.parseInt(setting("ics.server.http.port", "ICS_SERVER_HTTP_PORT", "7001"))),
                    sslPort == null ? null : new Port("https", host, Integer.parseInt(sslPort)));
        } catch (NumberFormatException e) {
            throw new PortabilityLayerException("Invalid port setting for server " + serverName, e);
        }
    }

    @Override
    public String getAdminServerName() {
        return setting("ics.admin.server.name", "ICS_ADMIN_SERVER_NAME", "AdminServer");
    }

    @Override
    public String getDomainName() throws PortabilityLayerException {
        return setting("ics.domain.name", "ICS_DOMAIN_NAME", "ics_domain");
    }

    private static String setting(String property, String env, String defaultValue) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) {
            value = System.getenv(env);
        }
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
