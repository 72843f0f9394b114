// Stand-in for the app server's platform layer (JRF): hands out the platform support of this server.
package oracle.jrf;

import oracle.jrf.wls.WlsServerPlatformSupport;

public class ServerPlatformSupportFactory {

    public static ServerPlatformSupport getInstance() throws PortabilityLayerException {
        return new WlsServerPlatformSupport();
    }
}
