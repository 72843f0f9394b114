// Stand-in for the internal messaging service's user and password credentials.
package oracle.cloud.messaging.client;

import oracle.cloud.messaging.common.Credentials;

public class MessagingServiceCredentials implements Credentials {
    private final String userName;
    private final String password;

    public MessagingServiceCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }
}
