// Stand-in for the app server's key store MBean (com.oracle.jps:type=JpsKeyStore) of its platform
// security: importKeyStore reads a key store file and copies the named key entries, each with its
// certificate chain and under its own key password, into the key store service's store
// "kss://<stripe>/<keystore>". The last argument (the permission flag) is not used.
package oracle.security.jps.service.keystore;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import oracle.security.jps.service.JpsServiceLocator;

public final class JpsKeyStore {

    public interface JpsKeyStoreMBean {
        void importKeyStore(String stripe, String keystore, char[] password, String aliases, String keyPasswords,
                String type, byte[] content, boolean permission) throws Exception;
    }

    private JpsKeyStore() {
    }

    /** Registers the MBean in the MBean server unless it is there already. */
    public static synchronized void register(MBeanServer server) {
        try {
            ObjectName name = new ObjectName("com.oracle.jps:type=JpsKeyStore");
            if (!server.isRegistered(name)) {
                server.registerMBean(new StandardMBean((stripe, keystore, password, aliases, keyPasswords, type, content,
                        permission) -> {
                    KeyStore file = KeyStore.getInstance(type);
                    file.load(new ByteArrayInputStream(content), password);
                    KeyStore target = JpsServiceLocator.getServiceLocator().lookup(KeyStoreService.class)
                            .getKeyStore("kss://" + stripe + "/" + keystore, null);
                    String[] names = aliases.split(",");
                    String[] passwords = keyPasswords.split(",");
                    for (int i = 0; i < names.length; i++) {
                        Key key = file.getKey(names[i], passwords[i].toCharArray());
                        if (key == null) {
                            throw new IllegalArgumentException("No key entry " + names[i] + " in the key store file");
                        }
                        target.setKeyEntry(names[i], key, passwords[i].toCharArray(), file.getCertificateChain(names[i]));
                    }
                }, JpsKeyStoreMBean.class), name);
            }
        } catch (JMException e) {
            throw new IllegalStateException("Cannot register the key store MBean", e);
        }
    }
}
