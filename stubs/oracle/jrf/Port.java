// Stand-in for the app server's platform layer (JRF): one listen port of a server.
package oracle.jrf;

public class Port {

    private final String protocol;
    private final String host;
    private final int port;

    public Port(String protocol, String host, int port) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getURLString() {
        return protocol + "://" + host + ":" + port;
    }
}
