// Stand-in for the app server's platform layer (JRF): the HTTP and HTTPS ports of a server (the
// HTTPS one null when the server has none).
package oracle.jrf;

public class PortConfig {

    private final Port httpPort;
    private final Port httpSslPort;

    public PortConfig(Port httpPort, Port httpSslPort) {
        this.httpPort = httpPort;
        this.httpSslPort = httpSslPort;
    }

    public Port getHttpPort() {
        return httpPort;
    }

    public Port getHttpSslPort() {
        return httpSslPort;
    }
}
