// Stand-in for the internal messaging service's exception for a destination that does not exist.
package oracle.cloud.messaging.common;

import oracle.cloud.messaging.MessagingException;

public class DestinationNotFoundException extends MessagingException {
    public DestinationNotFoundException(String message) {
        super(message);
    }
}
