/*
 * Compresses stored design-time projects and app instances in one pass, with the system property
 * oracle.ics.mode set to maintenance while it runs. run calls startCompression, which walks the
 * ICS_ProjectV2 references and then the ICS_AppInstance references. Each resource is compressed on
 * the object, and the result is persisted under a lock on ICSAppType.class. Instance counters
 * track progress. The finally block of run restores normal mode, writes COMPLETED or FAILED to
 * ICSCompression.properties, logs the counters on failure and resets them.
 */
package com.oracle.ics.abstraction.api.operation;

import com.bea.wli.config.Ref;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSOSBDesignTimeStoreV2;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSPersistenceManagerImpV2;
import com.oracle.ics.abstraction.api.util.ICSCompressionUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Calendar;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

public class CompressionEngine implements Runnable{

    /**
     * These are plain ints with no synchronization: startCompression writes them, and the finally
     * block of run reads and resets them.
     */
    private int projectCompressed = 0;
    private int appInstanceCompressed = 0;
    private int projectsScanned = 0;
    private int projectsFailed = 0;
    private int appInstanceScanned = 0;
    private int appInstanceFailed = 0;
    private int totalProjects = 0;
    private int totalAppInstances = 0;

    @Override
    public void run() {
        // Starts false, so an exception thrown before startCompression returns leads the finally
        // block to write FAILED.
        boolean compressionSuccessful = false;
        try {
            ICSCommonUtils.setPropertyValue("oracle.ics.mode","maintenance");
            Diag.ABSTRACTION_API.info("Starting compression for uncompressed data");
            compressionSuccessful = startCompression();
            Diag.ABSTRACTION_API.info("Completed compression for uncompressed data");
        } catch(Exception e){
            Diag.ABSTRACTION_API.severe("Compression Process Failed. Ignoring compression. ",e);
            compressionSuccessful = false;
            // This return still runs the finally block below, so the mode restore and the status
            // write happen on this path too.
            return;
        } finally {
            try {
                // Done in finally, so maintenance mode is cleared whether compression succeeded,
                // returned false or threw.
                ICSCommonUtils.setPropertyValue("oracle.ics.mode","normal");
                Diag.ABSTRACTION_API.info("Updated the maintenance mode back to normal. ");
            } catch(Exception f){
                Diag.ABSTRACTION_API.severe("Failed to update the maintenance mode back to normal. ",f);
            }
            try{
                Diag.ABSTRACTION_API.info("Updating the status of Compression Process -> "+compressionSuccessful);
                // A false result from an interrupt also records FAILED and logs the partial
                // counts.
                if(compressionSuccessful) {
                    ICSUtils.writeIntoConfig("compressionMigrationStatus", ICSCompressionManager.compressionStates.COMPLETED.toString(), "ICSCompression.properties");
                }else{
                    ICSUtils.writeIntoConfig("compressionMigrationStatus", ICSCompressionManager.compressionStates.FAILED.toString(), "ICSCompression.properties");
                    Diag.ABSTRACTION_API.severe("Total projects in the system " +totalProjects);
                    Diag.ABSTRACTION_API.severe("Number of projects scanned "+projectsScanned);
                    Diag.ABSTRACTION_API.severe("Number of projects compressed "+projectCompressed);
                    Diag.ABSTRACTION_API.severe("Number of projects failed "+projectsFailed);
                    Diag.ABSTRACTION_API.severe("Total app instance in the system " +totalAppInstances);
                    Diag.ABSTRACTION_API.severe("Number of app instance  scanned "+appInstanceScanned);
                    Diag.ABSTRACTION_API.severe("Number of app instance  compressed "+appInstanceCompressed);
                    Diag.ABSTRACTION_API.severe("Number of app instance  failed "+appInstanceFailed);
                }
            }
            catch (Exception e){
                Diag.ABSTRACTION_API.severe("Failed to update the compression migration status - . "+compressionSuccessful,e);
            }
            // Reset after the status write, so a later run on the same instance starts from zero.
            resetCounters();
        }
    }

    private boolean startCompression() throws ICSAbstractionException {
        // Becomes false only when a persist fails, or through the return false on interrupt. A
        // resource whose compression call returns false is counted as scanned but neither
        // compressed nor failed.
        boolean compressionSuccessful = true;
        long millisStart = Calendar.getInstance().getTimeInMillis();
        // Milliseconds paused before each resolved resource; 0 or less means no pause. E.g. 100 ms
        // with 50 projects adds at least 5 000 ms.
        int sleep = ICSCompressionUtils.getSleepForCompression();
        Set<Ref> projectRefs = ((ICSOSBDesignTimeStoreV2) ICSStoreFactory.getICSStoreV2("DESIGNTIME")).getResourceReferences("ICS_ProjectV2");
        // A null or empty set skips the loop and leaves totalProjects at 0.
        if(projectRefs != null && projectRefs.size() > 0) {
            totalProjects =  projectRefs.size();
            for(Ref ref: projectRefs){
                // References that resolve to null count toward totalProjects but are not scanned,
                // so scanned can be lower than total.
                ICSResource icsResource = ((ICSOSBDesignTimeStoreV2) ICSStoreFactory.getICSStoreV2("DESIGNTIME")).getICSResourceForReference(ref);
                if(icsResource != null){
                    if(sleep > 0){
                        try {
                            // On interrupt the flag is restored and the run stops.
                            Thread.sleep(sleep);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return false;
                        }
                    }
                    projectsScanned++;
                    // Persisting happens only when this call reports true.
                    boolean isProjectCompressionDone = ((ICSProject)icsResource).compressProject();
                    Diag.ABSTRACTION_API.info("Compression completed for ICSProject -  "+icsResource.getCode()+"  , Status -"+isProjectCompressionDone);
                    if(isProjectCompressionDone){
                        try {
                            // Holding the monitor of ICSAppType.class serializes this update with
                            // any code that synchronizes on that same class object.
                            synchronized(ICSAppType.class){
                                ICSPersistenceManagerFactory.getPersistenceManagerV2().update(((ICSProject)icsResource), "ics_internal", false, true);
                            }
                            projectCompressed ++;
                        } catch(Exception ex){
                            // After a failed update the object gets decompressProject, the run is
                            // marked failed, and the loop goes on to the next project.
                            Diag.ABSTRACTION_API.severe("Compression Process Failed for one project. Ignoring compression for this project and moving on. "+icsResource.getCode(),ex);
                            ((ICSProject)icsResource).decompressProject();
                            compressionSuccessful = false;
                            projectsFailed++;
                        }
                    }
                }
            }
        }
        // App instances are processed even if some projects failed. They persist through the
        // ICSPersistenceManagerImpV2 update overload that takes one boolean.
        Set<Ref> appInstanceRefs = ((ICSOSBDesignTimeStoreV2) ICSStoreFactory.getICSStoreV2("DESIGNTIME")).getResourceReferences("ICS_AppInstance");
        if(appInstanceRefs != null && appInstanceRefs.size() > 0) {
            totalAppInstances = appInstanceRefs.size();
            for(Ref ref: appInstanceRefs){
                ICSResource icsResource = ((ICSOSBDesignTimeStoreV2) ICSStoreFactory.getICSStoreV2("DESIGNTIME")).getICSResourceForReference(ref);
                if(icsResource != null){
                    if(sleep > 0){
                        try {
                            Thread.sleep(sleep);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            // Returning here skips the timing and summary logs below.
                            return false;
                        }
                    }
                    appInstanceScanned++;
                    boolean isAppInstanceCompressionDone = ((ICSAppInstance)icsResource).compressContent();
                    Diag.ABSTRACTION_API.info("Compression completed for ICSAppInstance -  "+icsResource.getCode()+"  , Status -"+isAppInstanceCompressionDone);
                    if(isAppInstanceCompressionDone){
                        try {
                            synchronized(ICSAppType.class){
                                ((ICSPersistenceManagerImpV2)ICSPersistenceManagerFactory.getPersistenceManagerV2()).update((ICSAppInstance)icsResource, "ics_internal", true);
                            }
                            appInstanceCompressed ++;
                        } catch(Exception ex){
                            Diag.ABSTRACTION_API.severe("Compression Process Failed for one connection. Ignoring compression for this connection and moving on. "+icsResource.getCode(),ex);
                            ((ICSAppInstance)icsResource).decompressContent();
                            compressionSuccessful = false;
                            appInstanceFailed++;
                        }
                    }
                }
            }
        }
        // Elapsed wall-clock time across both loops, including the throttling sleeps.
        long millisEnd = Calendar.getInstance().getTimeInMillis();
        long diff = millisEnd-millisStart;
        Diag.ABSTRACTION_API.info("Overall time taken by compression process (ms) "+diff);
        Diag.ABSTRACTION_API.info("Total projects in the system "+ totalProjects);
        Diag.ABSTRACTION_API.info("Number of projects scanned "+projectsScanned);
        Diag.ABSTRACTION_API.info("Number of projects compressed "+projectCompressed);
        Diag.ABSTRACTION_API.info("Number of projects failed "+projectsFailed);
        Diag.ABSTRACTION_API.info("Total app instance in the system "+ totalAppInstances);
        Diag.ABSTRACTION_API.info("Number of app instance  scanned "+appInstanceScanned);
        Diag.ABSTRACTION_API.info("Number of app instance  compressed "+appInstanceCompressed);
        Diag.ABSTRACTION_API.info("Number of app instance  failed "+appInstanceFailed);
        return compressionSuccessful;
    }

    private void resetCounters(){
        projectCompressed = 0;
        appInstanceCompressed = 0;
        projectsScanned = 0;
        projectsFailed = 0;
        appInstanceScanned = 0;
        appInstanceFailed = 0;
        totalProjects = 0;
        totalAppInstances = 0;
    }
}
