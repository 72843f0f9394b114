// Stand-in for the app server's security: gives the server's own (kernel) identity.
package weblogic.security.service;

import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.Collections;

import javax.security.auth.Subject;

import weblogic.security.acl.internal.AuthenticatedSubject;

public class PrivilegedActions {

    private static final Principal KERNEL = () -> "<WLS Kernel>";
    private static final AuthenticatedSubject KERNEL_IDENTITY = new AuthenticatedSubject(
            new Subject(true, Collections.singleton(KERNEL), Collections.emptySet(), Collections.emptySet()));

    public static PrivilegedAction<AuthenticatedSubject> getKernelIdentityAction() {
        return () -> KERNEL_IDENTITY;
    }
}
