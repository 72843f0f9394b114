// Stand-in for the service bus's call context: the session the current thread works in. Sessions
// entered on a thread nest; leaving returns to the one entered before.
package com.bea.wli.config;

import java.util.ArrayDeque;
import java.util.Deque;

public final class CallContext {
    private static final ThreadLocal<Deque<String>> SESSIONS = ThreadLocal.withInitial(ArrayDeque::new);

    private CallContext() {
    }

    public static void enterSession(String sessionName) {
        SESSIONS.get().push(sessionName);
    }

    public static void leaveSession() {
        SESSIONS.get().poll();
    }

    /** The innermost session entered on this thread, or null outside any session. */
    public static String getCurrentSession() {
        return SESSIONS.get().peek();
    }
}
