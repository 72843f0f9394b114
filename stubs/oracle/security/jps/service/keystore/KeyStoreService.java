// Stand-in for the app server's platform security (JPS): the key store service (KSS), key stores
// by "kss://<stripe>/<name>" and the domain trust store.
package oracle.security.jps.service.keystore;

import java.security.KeyStore;

import oracle.security.jps.JpsException;

public interface KeyStoreService {

    KeyStore getKeyStore(String name, char[] password) throws JpsException;

    KeyStore getDomainTrustStore() throws JpsException;
}
