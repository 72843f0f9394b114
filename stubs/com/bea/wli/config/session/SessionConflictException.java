// Stand-in for the service bus's session error: the named session already exists, or does not.
package com.bea.wli.config.session;

public class SessionConflictException extends Exception {
    public SessionConflictException(String message) {
        super(message);
    }
}
