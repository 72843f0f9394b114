// Stand-in for the app server's platform layer (JRF): facts about the domain and its servers.
package oracle.jrf;

public interface ServerPlatformSupport {

    PortConfig getPortConfig(String serverName) throws PortabilityLayerException;

    String getAdminServerName() throws PortabilityLayerException;

    String getDomainName() throws PortabilityLayerException;
}
