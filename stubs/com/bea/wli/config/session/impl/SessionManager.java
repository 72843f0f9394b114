// Stand-in for the service bus's session manager (also its session and session-management MBean):
// creates, activates (commits) and discards the named sessions of ConfigServiceImpl's store.
package com.bea.wli.config.session.impl;

import com.bea.wli.config.impl.ConfigServiceImpl;
import com.bea.wli.config.mbeans.SessionMBean;
import com.bea.wli.config.session.SessionConflictException;
import com.bea.wli.sb.management.configuration.SessionManagementMBean;

import java.io.IOException;
import java.util.Map;

public class SessionManager implements SessionMBean, SessionManagementMBean {
    private final ConfigServiceImpl store;

    public SessionManager(ConfigServiceImpl store) {
        this.store = store;
    }

    /**
     * Starts a session. The flag has no effect here; IOException is declared because callers catch a
     * failure to reach the session folder, which the in-memory store does not have.
     */
    public void createSession(String sessionName, boolean exclusive) throws SessionConflictException, IOException {
        store.createSession(sessionName);
    }

    public boolean sessionExists(String sessionName) {
        return store.sessionExists(sessionName);
    }

    /** Activates the session's changes; description, timeout and options are not used by the store. */
    public void commitSession(String sessionName, String description, long timeoutMillis, Map<String, String> options)
            throws SessionConflictException {
        store.commitSession(sessionName);
    }

    @Override
    public void discardSession(String sessionName) throws SessionConflictException {
        store.discardSession(sessionName);
    }

    @Override
    public void createSession(String sessionName) throws SessionConflictException {
        store.createSession(sessionName);
    }

    @Override
    public void commitSession(String sessionName) throws SessionConflictException {
        store.commitSession(sessionName);
    }

    @Override
    public void activateSession(String sessionName, String description) throws SessionConflictException {
        store.commitSession(sessionName);
    }
}
