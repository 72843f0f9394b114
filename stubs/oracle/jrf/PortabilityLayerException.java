// Stand-in for the app server's platform layer (JRF): a server fact could not be read.
package oracle.jrf;

public class PortabilityLayerException extends Exception {

    public PortabilityLayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
