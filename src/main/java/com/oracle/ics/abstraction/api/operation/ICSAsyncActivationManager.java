/*
 * Runs one AsyncActivationEngine pass on a new single-thread executor and returns without waiting
 * for it. shutdown lets the queued task finish and then ends the thread.
 */
package com.oracle.ics.abstraction.api.operation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oracle.ics.common.diagnostics.Diag;

public class ICSAsyncActivationManager {
    public static void checkActivationInProgress() {
        AsyncActivationEngine asyncengine = new AsyncActivationEngine();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            executor.execute(asyncengine);
            Diag.ABSTRACTION_API.info("New thread started to check Integration In Progress.");
            // Only a failure to submit the task reaches the catch; errors inside the pass are
            // handled by the engine.
            executor.shutdown();
        }catch(Exception e){
            Diag.ABSTRACTION_API.severe("Failed to start new thread to check Integration In Progress.",e);
        }
    }
}
