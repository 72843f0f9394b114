/*
 * Lazily creates one ICSSessionManagerImplV3 behind a volatile field, using double-checked locking
 * so threads racing on first use share a single instance; if anything throws, the error is logged
 * and null is returned.
 */
package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.persistence.icssession.ICSSessionManagerImplV3;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSSessionManagerFactory {
    // V2 instance
    private static volatile ICSSessionManager sessionManagerV2;

    private ICSSessionManagerFactory() {
        super();
    }

    public static ICSSessionManager getICSSessionManagerV2() {
        ICSSessionManager manager = null;
        try {
            if (sessionManagerV2 == null) {
                synchronized (ICSSessionManagerFactory.class) {
                    if (sessionManagerV2 == null) {
                        sessionManagerV2 = new ICSSessionManagerImplV3();
                    }
                }
                // This log call sits outside the synchronized block, so each thread that saw the
                // field null logs it.
                Diag.ABSTRACTION_API.info("sessionManagerV3 is enabled");
            }
            manager = sessionManagerV2;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e);
        }
        return manager;

    }
}
