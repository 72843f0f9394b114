// Stand-in for the app server's diagnostics framework: the error (message id) an incident is about.
package oracle.dfw.incident;

public class ErrorMessage {

    private final String messageId;

    public ErrorMessage(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
