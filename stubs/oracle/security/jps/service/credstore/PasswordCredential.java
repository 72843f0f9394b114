// Stand-in for the app server's platform security (JPS): a user name and password credential.
package oracle.security.jps.service.credstore;

public class PasswordCredential implements Credential {

    private final String name;
    private final char[] password;

    PasswordCredential(String name, char[] password) {
        this.name = name;
        this.password = password == null ? null : password.clone();
    }

    public String getName() {
        return name;
    }

    public char[] getPassword() {
        return password == null ? null : password.clone();
    }
}
