// Stand-in for the app server's platform security (JPS): credentials by map and key.
package oracle.security.jps.service.credstore;

public interface CredentialStore {

    Credential getCredential(String mapName, String key) throws CredStoreException;

    boolean containsCredential(String mapName, String key) throws CredStoreException;

    void setCredential(String mapName, String key, Credential credential) throws CredStoreException;

    void resetCredential(String mapName, String key, Credential credential) throws CredStoreException;
}
