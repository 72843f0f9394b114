package com.oracle.ics.abstraction.api.operation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oracle.ics.common.diagnostics.Diag;

/**
 * ICSCompressionManager exposes the Public APIs for project compression.
 * All methods throw general exception which should be caught at the caller.
 */
public class ICSCompressionManager
{
    /**
     * These names are the values stored under compressionMigrationStatus in
     * ICSCompression.properties, so renaming a constant changes which stored values
     * getCompressionStatus recognises.
     */
    public enum compressionStates {
        NOT_STARTED,
        RUNNING,
        COMPLETED,
        FAILED;

        /**
         * Returns the plain name of the state.
         */
        @Override
        public String toString() {
            // Returns the plain constant name, which is the form that is written to the config and
            // compared case-insensitively on read.
            String compressionState = super.toString();
            return compressionState;
        }
    }

    /**
     * Kick Starts the compression process.
     * It is not designed to allow simultaneous compression processes.
     * Status of a completed process cannot be overwritten by a new process.
     *
     * @throws ICSAbstractionException
     */
    public static void startCompression() throws ICSAbstractionException
    {
        Diag.ABSTRACTION_API.info("Starting compression process");
        // In JDBC design-time mode the call is rejected before the status is read or written, so
        // the stored status stays as it was.
        if(ICSPersistenceManagerFactory.getPersistenceManagerV2().getDesigntimePersistenceMode().
                equals(ICSPersistenceManager.PersistenceType.JDBC))
        {       
            throw new ICSAbstractionException("Design Time Persistence is Running on JDBC , Compression Enabled by default ");
        }
        // The status check and the write of RUNNING happen under the class lock, so two callers in
        // this JVM cannot both pass the check.
        synchronized (ICSCompressionManager.class)
        {
            compressionStates status = getCompressionStatus();
            if(status == compressionStates.RUNNING)
            {
                throw new ICSAbstractionException("Compression is already running");
            }
            else if(status == compressionStates.COMPLETED)
            {
                throw new ICSAbstractionException("Compression has already completed successfully");
            }
            else
            {
            	// Both NOT_STARTED and FAILED reach this branch, so a failed run can be started
            	// again.
            	ICSUtils.writeIntoConfig("compressionMigrationStatus",
                        compressionStates.RUNNING.toString(), "ICSCompression.properties");
            }
        }


        CompressionEngine comengine = new CompressionEngine();
        // A new single-thread executor is created per call. Calling shutdown after execute lets
        // the queued engine finish while this method returns without waiting.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try
        {
            executor.execute(comengine);
            Diag.ABSTRACTION_API.info("New thread started for compression.");
            executor.shutdown();
        } catch (Exception e)
        {
            Diag.ABSTRACTION_API.severe("Failed to start new thread for compression.", e);
        }
    }


    /**
     * Returns the status of the Compression Process
     *
     * @return compressionStates
     * @throws ICSAbstractionException
     */
    public static compressionStates getCompressionStatus() throws ICSAbstractionException
    {
        // A missing key means NOT_STARTED. Any stored value other than the three names raises an
        // exception instead of being mapped to a state.
        String globalProperty = ICSUtils.readFromConfig("compressionMigrationStatus", "ICSCompression.properties");
                
        if(globalProperty == null)
            return compressionStates.NOT_STARTED;
        else if(globalProperty.equalsIgnoreCase(compressionStates.COMPLETED.toString()))
            return compressionStates.COMPLETED;
        else if(globalProperty.equalsIgnoreCase(compressionStates.FAILED.toString()))
            return compressionStates.FAILED;
        else if(globalProperty.equalsIgnoreCase(compressionStates.RUNNING.toString()))
            return compressionStates.RUNNING;
        else  //should not reach here
            throw new ICSAbstractionException("Unexpected state found for compression process");
    }
}
