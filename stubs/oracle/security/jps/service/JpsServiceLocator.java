// Stand-in for the app server's platform security (JPS): serves its credential store and key store
// service. Credentials live in memory, or, when the setting ics.jps.dir (env ICS_JPS_DIR) names a
// folder, in <folder>/credstore/<map>.properties (<key>.name and <key>.password). Key stores are
// PKCS12 stores kept in memory by name.
package oracle.security.jps.service;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.CredStoreException;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialFactory;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;
import oracle.security.jps.service.keystore.KeyStoreService;

public class JpsServiceLocator implements ServiceLocator {

    private static final JpsServiceLocator INSTANCE = new JpsServiceLocator();

    private final CredentialStore credentialStore = new PropertiesCredentialStore();
    private final KeyStoreService keyStoreService = new MemoryKeyStoreService();

    public static ServiceLocator getServiceLocator() {
        return INSTANCE;
    }

    @Override
    public <T> T lookup(Class<T> serviceType) throws JpsException {
        if (serviceType == CredentialStore.class) {
            return serviceType.cast(credentialStore);
        }
        if (serviceType == KeyStoreService.class) {
            return serviceType.cast(keyStoreService);
        }
        throw new JpsException("No security service of type " + serviceType.getName());
    }

    private static final class PropertiesCredentialStore implements CredentialStore {

        private final Map<String, Properties> maps = new ConcurrentHashMap<>();

        @Override
        public synchronized Credential getCredential(String mapName, String key) throws CredStoreException {
            Properties map = map(mapName);
            String name = map.getProperty(key + ".name");
            String password = map.getProperty(key + ".password");
            if (name == null && password == null) {
                return null;
            }
            return CredentialFactory.newPasswordCredential(name, password == null ? null : password.toCharArray());
        }

        @Override
        public synchronized boolean containsCredential(String mapName, String key) throws CredStoreException {
            return getCredential(mapName, key) != null;
        }

        @Override
        public synchronized void setCredential(String mapName, String key, Credential credential)
                throws CredStoreException {
            if (containsCredential(mapName, key)) {
                throw new CredStoreException("Credential " + mapName + "/" + key + " already exists", null);
            }
            resetCredential(mapName, key, credential);
        }

        @Override
        public synchronized void resetCredential(String mapName, String key, Credential credential)
                throws CredStoreException {
            // Only password credentials are stored here: any other kind of Credential fails this
            // cast with a ClassCastException, unlike the JPS credential store, which also keeps
            // other credential kinds such as generic credentials.
            PasswordCredential password = (PasswordCredential) credential;
            Properties map = map(mapName);
            map.setProperty(key + ".name", password.getName() == null ? "" : password.getName());
            map.setProperty(key + ".password", password.getPassword() == null ? "" : new String(password.getPassword()));
            File file = file(mapName);
            if (file != null) {
                file.getParentFile().mkdirs();
                try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                    map.store(writer, null);
                } catch (IOException e) {
                    throw new CredStoreException("Cannot write " + file, e);
                }
            }
        }

        private Properties map(String mapName) throws CredStoreException {
            Properties map = maps.get(mapName);
            if (map == null) {
                map = new Properties();
                File file = file(mapName);
                if (file != null && file.isFile()) {
                    try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                        map.load(reader);
                    } catch (IOException e) {
                        throw new CredStoreException("Cannot read " + file, e);
                    }
                }
                maps.put(mapName, map);
            }
            return map;
        }

        private static File file(String mapName) {
            String folder = System.getProperty("ics.jps.dir");
            if (folder == null || folder.isEmpty()) {
                folder = System.getenv("ICS_JPS_DIR");
            }
            return folder == null || folder.isEmpty() ? null : new File(new File(folder, "credstore"), mapName + ".properties");
        }
    }

    private static final class MemoryKeyStoreService implements KeyStoreService {

        private final Map<String, KeyStore> keyStores = new ConcurrentHashMap<>();

        @Override
        public KeyStore getKeyStore(String name, char[] password) throws JpsException {
            try {
                return keyStores.computeIfAbsent(name, n -> {
                    try {
                        KeyStore keyStore = KeyStore.getInstance("PKCS12");
                        keyStore.load(null, null);
                        return keyStore;
                    } catch (GeneralSecurityException | IOException e) {
                        throw new IllegalStateException(e);
                    }
                });
            } catch (IllegalStateException e) {
                throw new JpsException("Cannot open key store " + name, e.getCause());
            }
        }

        @Override
        public KeyStore getDomainTrustStore() throws JpsException {
            return getKeyStore("kss://system/trust", null);
        }
    }
}
