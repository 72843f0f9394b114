// Stand-in for the app server's security: an authenticated identity; actions run as it through the
// JDK's javax.security.auth.Subject.
package weblogic.security.acl.internal;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

public class AuthenticatedSubject {

    private final Subject subject;

    public AuthenticatedSubject(Subject subject) {
        this.subject = subject;
    }

    public <T> T doAs(AuthenticatedSubject identity, PrivilegedExceptionAction<T> action) throws PrivilegedActionException {
        return Subject.doAs(identity.subject, action);
    }
}
