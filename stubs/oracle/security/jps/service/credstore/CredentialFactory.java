// Stand-in for the app server's platform security (JPS): makes credentials.
package oracle.security.jps.service.credstore;

public class CredentialFactory {

    public static PasswordCredential newPasswordCredential(String name, char[] password) {
        return new PasswordCredential(name, password);
    }
}
