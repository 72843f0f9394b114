// Stand-in for the app server's platform security (JPS): a credential store failure.
package oracle.security.jps.service.credstore;

import oracle.security.jps.JpsException;

public class CredStoreException extends JpsException {

    public CredStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
