// Stand-in for the internal messaging service's factory: one service, with its destinations in memory, per namespace URL.
package oracle.cloud.messaging.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.cloud.messaging.MessagingException;
import oracle.cloud.messaging.common.Credentials;
import oracle.cloud.messaging.common.Namespace;

public class MessagingServiceFactory {
    private static final MessagingServiceFactory INSTANCE = new MessagingServiceFactory();

    private final Map<String, MessagingService> services = new ConcurrentHashMap<String, MessagingService>();

    public static MessagingServiceFactory getInstance() {
        return INSTANCE;
    }

    public MessagingService getMessagingService(Namespace namespace, Credentials credentials) throws MessagingException {
        if (namespace == null || credentials == null || credentials.getUserName() == null) {
            throw new MessagingException("A namespace and a user are required");
        }
        return services.computeIfAbsent(namespace.getUrl(), url -> new MessagingService());
    }
}
