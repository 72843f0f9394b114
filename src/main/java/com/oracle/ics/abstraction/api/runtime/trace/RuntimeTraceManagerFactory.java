package com.oracle.ics.abstraction.api.runtime.trace;

import com.oracle.ics.abstraction.api.runtime.trace.impl.BpelTraceManager;

import oracle.ics.common.diagnostics.Diag;

/**
 * Factory which provides the instance of the trace manager
 */
public class RuntimeTraceManagerFactory {

    /**
     * The trace manager instance
     */
    private static RuntimeTraceManager traceManager = null;

    private RuntimeTraceManagerFactory() {
        // This private constructor will preventing instantiation
    }

    /**
     * Creates one BpelTraceManager lazily, using double-checked locking. If the constructor
     * throws, the error is logged and null is returned, so callers must handle null. A later call
     * tries again.
     */
    public static RuntimeTraceManager getTraceManager(){
        try {
            if (traceManager == null) {
                synchronized (RuntimeTraceManagerFactory.class) {
                    if (traceManager == null) {
                        traceManager = new BpelTraceManager();
                    }
                }
            }
        } catch (Exception exc) {
            Diag.ABSTRACTION_API.severe("Unable to initialize the TraceManager object", new Object[] { exc });

        }
        return traceManager;
    }
}
