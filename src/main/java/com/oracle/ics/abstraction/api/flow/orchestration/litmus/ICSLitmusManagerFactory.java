/*
 * Lazily creates one shared ICSLitmusManagerImpl on first request, with double-checked locking so
 * concurrent callers get the same instance; if construction throws, the error is logged and null
 * is returned.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.litmus;

import oracle.ics.common.diagnostics.Diag;

public class ICSLitmusManagerFactory {
    private ICSLitmusManagerFactory() {
        super();
    }

    /**
     * Volatile so a thread that skips the lock sees a fully constructed manager.
     */
    private static volatile ICSLitmusManager litmusManager;

    public static ICSLitmusManager getLitmusManager() {
        try {
            if (litmusManager == null) {
                synchronized (ICSLitmusManagerFactory.class) {
                    if (litmusManager == null) {
                        litmusManager = new ICSLitmusManagerImpl();
                    }
                }
            }
        } catch (Exception ex) {
            Diag.ABSTRACTION_API.severe("Issues in getting Litmus Manager", new Object[]{ex});
            // The field stays null here, so the next call tries construction again.
            return null;
        }
        return litmusManager;
    }
}
