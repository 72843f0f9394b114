// Stand-in for the internal messaging service's namespace given by its URL.
package oracle.cloud.messaging.client;

import java.net.URI;

import oracle.cloud.messaging.common.Namespace;
import oracle.cloud.messaging.common.NamespaceException;

public class MessagingServiceNamespace implements Namespace {
    private final String url;

    public MessagingServiceNamespace(String url) throws NamespaceException {
        try {
            if (url == null || new URI(url).getScheme() == null) {
                throw new NamespaceException("Not a messaging service URL: " + url);
            }
        } catch (java.net.URISyntaxException e) {
            throw new NamespaceException("Not a messaging service URL: " + url + ": " + e.getMessage());
        }
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
