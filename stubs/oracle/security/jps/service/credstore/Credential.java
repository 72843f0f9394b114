// Stand-in for the app server's platform security (JPS): a credential kept in the credential store.
package oracle.security.jps.service.credstore;

public interface Credential {
}
