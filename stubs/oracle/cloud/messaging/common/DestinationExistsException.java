// Stand-in for the internal messaging service's exception for a destination that already exists.
package oracle.cloud.messaging.common;

import oracle.cloud.messaging.MessagingException;

public class DestinationExistsException extends MessagingException {
    public DestinationExistsException(String message) {
        super(message);
    }
}
