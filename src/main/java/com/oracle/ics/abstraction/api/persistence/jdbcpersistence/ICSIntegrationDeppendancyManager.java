/*
 * Starts a background migration run and turns the stored migration status string into an enum.
 * startMigration holds the class lock while it reads the status through
 * getIntegrationDependancyMigrationStatus and checks the executor kept from an earlier start.
 * Unless the stored status is COMPLETED, it then runs a new MigrateIntegrationDependancyEngine on
 * its own single-thread executor, which is kept so the next call can tell whether that run has
 * ended.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oracle.ics.common.diagnostics.Diag;

public class ICSIntegrationDeppendancyManager
{
    public static enum migrationStates{
      NOT_STARTED,
      RUNNING,
      COMPLETED,
      FAILED;
      
      @Override
      public String toString() 
      {
        return super.toString();
      }
    }
    
    
    /**
     * Executor of the latest successful start, null before any; read and replaced only under the
     * class lock in startMigration.
     */
    private static ExecutorService migrationExecutor;

    public static void startMigration() throws ICSAbstractionException
    {
        Diag.ABSTRACTION_API.info("Starting migration process");

        // A stored status of RUNNING, or an engine started here that has not yet finished, rejects a
        // second start. An unrecognised stored status throws
        // here as well.
        synchronized (ICSIntegrationDeppendancyManager.class)
        {
            migrationStates status = getIntegrationDependancyMigrationStatus();

            if (status == migrationStates.RUNNING || (migrationExecutor != null && !migrationExecutor.isTerminated()))
                throw new ICSAbstractionException("Migration is already running");

        // A stored COMPLETED returns without starting anything or throwing; NOT_STARTED, FAILED or
        // no status starts a new run, so a failed migration can be retried.
        if (!"COMPLETED".equalsIgnoreCase(MigrateIntegrationDependancy.getMigrationStatus())) {

            MigrateIntegrationDependancyEngine migEngine = new MigrateIntegrationDependancyEngine();
            ExecutorService executor = Executors.newSingleThreadExecutor();
            try {
                executor.execute(migEngine);
                migrationExecutor = executor;
                Diag.ABSTRACTION_API.info("New thread started for migration.");
                // shutdown admits no further tasks but lets the submitted engine run on;
                // isTerminated becomes true only after it returns, which the check above relies
                // on.
                executor.shutdown();
            } catch (Exception e) {
                // The failure is only logged: the caller returns normally and migrationExecutor
                // keeps its earlier value.
                Diag.ABSTRACTION_API.severe("Failed to start new thread for migration.", e);
            }
        }
        }
    }
    
    /**
     * Compares ignoring case: null or "not_started" gives NOT_STARTED, "Completed" gives
     * COMPLETED, and any other string such as "paused" throws.
     */
    public static migrationStates getIntegrationDependancyMigrationStatus() throws ICSAbstractionException
    {
        String status = MigrateIntegrationDependancy.getMigrationStatus();
            
        if (status == null || status.equalsIgnoreCase(migrationStates.NOT_STARTED.toString()))
            return migrationStates.NOT_STARTED;
        else if (status.equalsIgnoreCase(migrationStates.COMPLETED.toString()))
            return migrationStates.COMPLETED;
        else if (status.equalsIgnoreCase(migrationStates.FAILED.toString()))
            return migrationStates.FAILED;
        else if (status.equalsIgnoreCase(migrationStates.RUNNING.toString()))
            return migrationStates.RUNNING;
        else 
            throw new ICSAbstractionException("Unexpected state found for Integration Dependancy migration process");
        
        
    }
}
