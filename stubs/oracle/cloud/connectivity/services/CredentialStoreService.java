// Stand-in for the connectivity service's credential store: properties kept per map and key, as put.
package oracle.cloud.connectivity.services;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import oracle.cloud.connectivity.SecurityPolicy;

public class CredentialStoreService {
    static final CredentialStoreService INSTANCE = new CredentialStoreService();

    private final Map<String, Properties> store = new ConcurrentHashMap<String, Properties>();

    /** A copy of what was stored under the map and key; empty when nothing was. */
    public Properties getCredentials(String map, String key, SecurityPolicy policy) {
        Properties properties = new Properties();
        Properties stored = store.get(map + "/" + key);
        if (stored != null) {
            properties.putAll(stored);
        }
        return properties;
    }

    /** Replaces the entry under the map and key with a copy of the given properties. */
    public void setCredentials(String map, String key, Properties properties, SecurityPolicy policy) {
        Properties copy = new Properties();
        copy.putAll(properties);
        store.put(map + "/" + key, copy);
    }

    public void deleteCredentials(String map, String key) {
        store.remove(map + "/" + key);
    }
}
