package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Moves the five tracking history log files under ics/ into config framework resources, then
 * renames the files. State is kept in static fields shared by all callers.
 */
public class MigrationHelper {
    private static final String ICS_DIRECTORY = "ics";
    // make sure: value does not start/end with . (it is prefixed by .)
    private static final String TRACKING_METRICS_HISTORY_FILE_EXT = "log";
    /**
     * This suffix goes before the extension, so ics/tracking-history-hourly.log becomes
     * ics/tracking-history-hourly_migrated.log.
     */
    private static final String TRACKING_METRICS_HISTORY_FILE_RENAMED = "_migrated";
    public static final String PROPERTY_NAME = "History";
    /**
     * A new random value is drawn each time the class loads, so every create, update, exists and
     * delete call in one run uses the same user name.
     */
    public static final String USERNAME = UUID.randomUUID().toString();
    public static final String RESOURCE_TEST_VERSION = "";

    // WARNING: do not change the name of the resources!
    // The resource names are derived from the tracking file names
    private static final String INTEGRATION_TRACKING_HISTORY_DAILY = "integration-tracking-history-daily";
    private static final String TRACKING_HISTORY_DAILY = "tracking-history-daily";
    private static final String TRACKING_HISTORY_HOURLY = "tracking-history-hourly";
    private static final String TRACKING_HISTORY_LAST24HOURS = "tracking-history-last24hours";
    private static final String TRACKING_HISTORY_SYSTEM = "tracking-history-system";
    // WARNING: index must match with file name in the List!!!
    private static List<String> files = Arrays.asList(INTEGRATION_TRACKING_HISTORY_DAILY, TRACKING_HISTORY_DAILY,
            TRACKING_HISTORY_HOURLY, TRACKING_HISTORY_LAST24HOURS, TRACKING_HISTORY_SYSTEM);

    public enum MigrationState {
        SUCCESS, FAILURE, UNKNOWN
    };
    
    /**
     * This stays UNKNOWN until migrate() runs. It is FAILURE while resources are being created and
     * SUCCESS once all of them exist, and it stays SUCCESS even if renaming later throws.
     */
    private static MigrationState migrationState = MigrationState.UNKNOWN;
    
    public static MigrationState getMigrationState() {
        return migrationState;
    }

    // Migrate the 5 log files into the config framework. Verify the result, then rename ALL the files
    public static void migrate() throws ICSAbstractionException {
        // initialization
        migrationState = MigrationState.UNKNOWN;
        int absentResources = getMissingResourceCount();
        Diag.ABSTRACTION_API.trace("History File Migration: Absent Resources count:" + absentResources);
        // When the count is zero, neither the files nor their renaming are looked at.
        if (absentResources == 0) {
            // if all of the ics resources already exist then set the flag, and do not do migration
            Diag.ABSTRACTION_API.trace("History File Migration: All of the resources are present in the config framework, changing state to SUCCESS");
            migrationState = MigrationState.SUCCESS; 
            return;
        }

        // some files has no resource and some files has resources
        // MigrationState is FAILURE until all the resources are sucesfully created
        // migrationState will be SUCCESS if all of the resources could be created
        Diag.ABSTRACTION_API.trace("History File Migration: Initializing state with FAILURE");
        migrationState = MigrationState.FAILURE;
        // A partial set is not resumed. Every file is migrated again, and resources that already
        // exist are overwritten by an update.
        if (absentResources != files.size()) {
            Diag.ABSTRACTION_API.severe(
                "History File Migration: Not all resources are present in CF, will try to remigrate everything, absent resource count:" + absentResources);
        }
        Diag.ABSTRACTION_API.trace("History File Migration: Real migration procedure starts");
        // PHASE 1: will create all of the resources in config framework
        try {
            for (int index = 0; index < files.size(); index++) {
                migrateFileToCF(index);
            }
            // all resources have been created
            // verify that every resource has been created
            int recheckMissings = getMissingResourceCount();
            if (recheckMissings != 0) {
                throw new ICSAbstractionException(
                    "Resource count mismatch after history file migration, missing: " + recheckMissings);
            }
            // no missing resource occured
            // can inform the caller by setting MigrationState flag
            migrationState = MigrationState.SUCCESS;
            Diag.ABSTRACTION_API.trace(
                "History File Migration: CF resources successfully created, changing state to SUCCESS");
        } catch (ICSAbstractionException e) {
            // exception occurred / verification failed
            // undo creation of resources which has been created already in config framework
            Diag.ABSTRACTION_API.trace("History File Migration: Exception occured in Phase1");
            // This deletes every listed resource that exists, including ones present before this
            // run. The state stays FAILURE.
            undoCreateResources();
            throw e;
        }
        // sanity check if the SUCCESS flag really was set
        if (migrationState != MigrationState.SUCCESS) {
            Diag.ABSTRACTION_API.severe("History File Migration: ERROR: SUCCESS flag was not set");
            return;
        }
        // PHASE 2: rename files because in PHASE1 everything has been created successfully
        try {
            // Renaming starts only after all resources exist, so no file is renamed while its
            // content is missing from CF. If one rename fails, the files renamed before it stay
            // renamed and the resources are kept. The next run then sees all resources and returns
            // SUCCESS without touching the remaining files.
            for (int i = 0; i < files.size(); i++) {
                renameLogFile(i);
            }
        } catch (Exception e) {
            // rename failed
            Diag.ABSTRACTION_API.trace("History File Migration: Exception occured in Phase2");
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_TO_CF, e);
            throw e;
        }
        Diag.ABSTRACTION_API.trace("History File Migration: All files renamed successfully");
    }

    // returns 0 if all resources are there in CF
    // or a value > 0 which reflects the number of missing resources
    private static int getMissingResourceCount() {
        int absentResourceCount = 0;
        try {
                // If a lookup throws, the failure is logged and every resource is counted as
                // missing.
                for (int i = 0; i < files.size(); i++) {
                    if (!isResourceInCF(i)) {
                        absentResourceCount++;
                    }
                }
            } catch (ICSAbstractionException e) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_TO_CF, e);
                absentResourceCount = files.size();
            }
        return absentResourceCount;
    }

    private static void undoCreateResources() {
        try {
            for (int i = 0; i < files.size(); i++) {
                removeFromCF(i);
            }
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_TO_CF, e);
        }
    }

    // Read content of one file and create a resource in ICS config framework with the same name
    private static void migrateFileToCF(int index) throws ICSAbstractionException {
        try {
            String fileName = files.get(index);
            String resourceName = getResourceName(fileName);
            ICSProperties icsProperties = new ICSProperties();
            // A missing log file yields an empty string, so the resource is still created with an
            // empty History property.
            String data = getLogFileContent(fileName);
            icsProperties.setProperty(PROPERTY_NAME, data);
            icsProperties.setName(resourceName);
            Diag.ABSTRACTION_API.trace("History File Migration: Resource migration started: " + resourceName);
            // An existing resource is updated instead of created, which lets a full remigration
            // overwrite leftovers from a partial run.
            if (isResourceInCF(index) == false) {
                ICSPersistenceManagerFactory.getPersistenceManagerV2().createICSResource(icsProperties, USERNAME);
            } else {
                // this is a rare case: for example: one of the 3 resources created but the 4th is not
                // or somebody messed up files/resources
                Diag.ABSTRACTION_API.warning(
                    "History File Migration: Resource was present already in CF: " + resourceName);
                ICSPersistenceManagerFactory.getPersistenceManagerV2().updateICSResource(icsProperties, USERNAME);
            }
            Diag.ABSTRACTION_API.trace(
                "History File Migration: Resource created/updated successfully: " + resourceName);
            return;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_TO_CF, e);
            // Every failure, including file read errors, is wrapped here so that migrate() undoes
            // Phase 1.
            throw new ICSAbstractionException(e);
        }
    }

    // Rename ics/filename.log to ics/filename_migrated.log (copy, then delete the original)
    private static void renameLogFile(int index) throws ICSAbstractionException {
        String fileName = files.get(index);
        boolean existingHistory = false;
        Path renamed = getLogFilePathForRename(fileName);
        Path old = getLogFilePath(fileName);
        Diag.ABSTRACTION_API.trace(
            "History File Migration: Renaming file started: " + old + " -> " + renamed);

        try {
            // if file doesn't exist do nothing
            // (this is the case when some old files has been renamed but some not)
            existingHistory = Files.exists(old);
            // A missing file is skipped, so rerunning after some files were already renamed does
            // not fail.
            if (existingHistory) {
                // The file is copied and then deleted, not moved. REPLACE_EXISTING overwrites a
                // _migrated file left by an earlier run. If the delete fails after the copy, both
                // files remain and the exception propagates.
                Files.copy(old, renamed, StandardCopyOption.REPLACE_EXISTING);
                Files.deleteIfExists(old);
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_TO_CF, e);
            throw new ICSAbstractionException(e);
        }
        Diag.ABSTRACTION_API.trace(
            "History File Migration: Renaming file completed: " + old + " -> " + renamed);
    }

    // delete a resource from CF
    private static void removeFromCF(int index) throws ICSAbstractionException {
        try {
            String fileName = files.get(index);
            String resourceName = getResourceName(fileName);
            Diag.ABSTRACTION_API.trace("History File Migration: Removing resource from CF: " + resourceName);
            if (isResourceInCF(index)) {
                ICSPersistenceManagerFactory.getPersistenceManagerV2().deleteICSResource(resourceName, USERNAME);
            }
            Diag.ABSTRACTION_API.trace(
                "History File Migration: Removing resource from CF completed: " + resourceName);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_TO_CF, e);
            throw new ICSAbstractionException(e);
        }
    }

    private static Boolean isResourceInCF(int index) throws ICSAbstractionException {
        String fileName = files.get(index);
        String resourceName = getResourceName(fileName);
        // Only resources of the ICS_PROPERTIES type are looked up.
        if (ICSPersistenceManagerFactory.getPersistenceManagerV2().resourceExists(resourceName,
            ResourceTypes.ICS_PROPERTIES.toString(), USERNAME)) {
            return true;
        } else {
            return false;
        }

    }

    // Get content of a log file. If file does not exist, an empty string will be returned
    private static String getLogFileContent(String fileName) throws Exception {
        Path path = getLogFilePath(fileName);
        Boolean logExists = Files.exists(path);
        if (logExists) {
            List<String> lines =
                Files.readAllLines(path, Charset.defaultCharset());
            if (lines != null) {
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < lines.size(); i++) {
                    buf.append(lines.get(i) + "\n");
                }
                return buf.toString();
            }
        }
        return "";
    }

    private static String getResourceName(String fileName) {
        return fileName + RESOURCE_TEST_VERSION;
    }
    
    private static Path getLogFilePath(String fileName) {
        return Paths.get(getLogFilename(fileName, false));
    }

    private static Path getLogFilePathForRename(String fileName) {
        return Paths.get(getLogFilename(fileName, true));
    }

    private static String getLogFilename(String fileName, boolean renaming) {
        String result = "";
        result = ICS_DIRECTORY + "/" + fileName +
            (renaming ? TRACKING_METRICS_HISTORY_FILE_RENAMED : "") + "." + TRACKING_METRICS_HISTORY_FILE_EXT;
        return result;
    }

}
