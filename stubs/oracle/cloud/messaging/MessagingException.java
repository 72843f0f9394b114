// Stand-in for the internal messaging service's base exception.
package oracle.cloud.messaging;

public class MessagingException extends Exception {
    public MessagingException(String message) {
        super(message);
    }
}
