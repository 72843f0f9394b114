// Stand-in for the internal messaging service's exception for a service URL that is not valid.
package oracle.cloud.messaging.common;

import oracle.cloud.messaging.MessagingException;

public class NamespaceException extends MessagingException {
    public NamespaceException(String message) {
        super(message);
    }
}
