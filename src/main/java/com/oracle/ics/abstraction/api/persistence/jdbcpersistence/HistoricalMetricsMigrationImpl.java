package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.HistoricalMetricsMigration;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.icssession.DistributedLockFactory;
import com.oracle.ics.abstraction.api.persistence.icssession.IDistributedLock;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.MigrationHelper;
import com.oracle.ics.abstraction.api.util.UrlUtil;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.soa.tracking.business.BusinessTrackingHelper;
import oracle.soa.tracking.business.model.persistence.HistoricalMetricsMigrationPersistenceHandler;
import oracle.soa.tracking.business.persistence.dao.CoreMetricsStats;
import oracle.soa.tracking.business.persistence.dao.DailyMetricsStats;
import oracle.soa.tracking.business.persistence.dao.DailyMetricsStatsImpl;
import oracle.soa.tracking.business.persistence.dao.HourlyMetricsStats;
import oracle.soa.tracking.business.persistence.dao.HourlyMetricsStatsImpl;

/**
 * MBean that moves historical tracking metrics from ICS property resources into the database once.
 * A distributed lock lets only one server migrate at a time.
 */
public class HistoricalMetricsMigrationImpl extends StandardMBean implements HistoricalMetricsMigration {

    public HistoricalMetricsMigrationImpl() throws NotCompliantMBeanException {
        super(HistoricalMetricsMigration.class);
    }
    
    /**
     * Static, so the status is shared by every instance in this JVM. It only caches the outcome;
     * the persisted completion flag is checked first on each run.
     */
    private static MigrationHelper.MigrationState migrationStatus = MigrationHelper.MigrationState.UNKNOWN;
    
    // feature flag to enable or disable the feature
    private static final String HIST_METRICS_MIGRATION_ENABLE_FF = "oic.ics.monitoring.historicalMetrics.migration";
    
    // name of the property that holds the historical metrics
    private static final String PROPERTY_NAME = "History";
     
    private static final String HOURLY_RESOURCE_NAME = "tracking-history-hourly";
    private static final String SYSTEM_RESOURCE_NAME = "tracking-history-system";
    private static final String DAILY_RESOURCE_NAME = "tracking-history-daily";

    // maximum number of hourly entries that are migrated
    private static final int HOURLY_METRICS_MAX_THRESHOLD = 1200;
    // number of daily entries from which the system metrics are migrated too
    private static final int MAX_DAILY_METRICS_THRESHOLD = 60;
    
    // domain value set on every migrated metric
    private static final String ICS_DOMAIN_VALUE = "ICSM";
    
    /**
     * Fields are separated by two spaces. Each date field contains a single space, so the string
     * arguments {0} and {1} parse up to the next double space.
     */
    private static final MessageFormat logFormatter = new
        MessageFormat("{0}  {1}  {2,number,#}  {3,number,#}  {4,number,#}  {5,number,#}  {6}  {7,number,#}");
    /**
     * Matches the date text in fields {0} and {1}, for example "yyyy-MM-dd HH:mm" with minute
     * precision.
     */
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    private String lastErrorMessage;
    

    /**
     * Migrates the historical metrics into the database if not migrated yet.
     */
    @Override
    public void migrateHistoricalMetrics() {
        
        HistoricalMetricsMigrationPersistenceHandler migrationHandler =
            BusinessTrackingHelper.getHistoricalMetricsMigrationPersistenceHandler();
        // Order matters: feature flag, then the persisted completion flag, then the in-memory
        // status, and only then the lock. The cheap checks avoid taking the lock at all.
        if (isMigrationEnabled()) {
            if (!checkMigrationComplete(migrationHandler)) {
                //read data only if not migrated already in this iteration
                if (MigrationHelper.MigrationState.SUCCESS != migrationStatus) {
                    
                    // Another server holding the lock gives false here, not an exception.
                    boolean resourceLocked = lockMetricsResourceForMigration();
                    if (resourceLocked) {
                        
                        try {
                            setLastErrorMessage(null);
                            
                            //read the un-migrated tracking data from the ICS Properties File 
                            List<String> dailyHistory = getHistoricalMetricsLines(DAILY_RESOURCE_NAME);
                           
                            //convert in to hourly metrics stats object list
                            List<String> hourlyMetrics = getHistoricalMetricsLines(HOURLY_RESOURCE_NAME);
                            List<HourlyMetricsStats> hourlyStats = new ArrayList<HourlyMetricsStats>();
                            // convertToHourlyStats fills and returns the same list, so this
                            // reassignment keeps the same contents.
                            hourlyStats = convertToHourlyStats(hourlyMetrics, hourlyStats);
                            
                            //convert in to daily metrics stats object list
                            List<DailyMetricsStats> dailyStats = new ArrayList<DailyMetricsStats>();
                            DailyMetricsStats systemStats = null;
                            systemStats = convertToDailyStats(dailyHistory, dailyStats, systemStats);                           
                            // A null systemStats also takes this path, which logs it as invalid
                            // before it stays null.
                            if (!isValidStat((CoreMetricsStats) systemStats)) {
                                systemStats  = null;
                            }
                            
                            // persist the migrated data into the database and update the migration status
                            migrationHandler.migrateHistoricalMetricsAndUpdatedStatus(systemStats, dailyStats, hourlyStats);
                            // Set only after persistence returns. Any exception leaves the status
                            // unchanged and records the message instead.
                            migrationStatus = MigrationHelper.MigrationState.SUCCESS;
                            
                        } catch (Exception ex) {
                            setLastErrorMessage(ex.getMessage());
                            Diag.ABSTRACTION_API.severe("Historical metrics migration failed", ex);
                            //don't throw the exception further
                        } finally {
                            // Released in finally so a failed migration does not hold the lock
                            // until the 30 minute lease runs out.
                            releaseMetricResourceLockForMigration();
                        }
                    } else {
                        try {
                            // Gives the server holding the lock time to finish before the
                            // persisted flag is read again. An interrupt only logs and continues
                            // to the recheck.
                            Thread.sleep(30000);
                        } catch (InterruptedException e) {
                            Diag.ABSTRACTION_API.severe("Historical metrics migration failed", e);
                        }
                        if (checkMigrationComplete(migrationHandler)) {
                            migrationStatus = MigrationHelper.MigrationState.SUCCESS;
                        } else {
                            // UNKNOWN lets a later call try again if the other server has not
                            // finished.
                            migrationStatus = MigrationHelper.MigrationState.UNKNOWN;
                        }
                    }
                }
            } else {
                // Completion was already recorded by this or another server.
                migrationStatus = MigrationHelper.MigrationState.SUCCESS;
            }
        }
        
    }

    /**
     * Returns true if the FF is enabled
     * @return boolean true if the FF is enabled
     */    
    @Override
    public boolean isMigrationEnabled() {
        return ICSCommonUtils.isFeatureEnabled(HIST_METRICS_MIGRATION_ENABLE_FF);
    }

    /**
     * Returns the historical metrics data as list of line entries
     * @return List<String> historical metrics as list 
     */    
    private static List<String> getHistoricalMetricsLines(String resourceName) {
      
        // Stays null when the resource does not exist or cannot be read. Every caller accepts
        // null.
        List<String> lines = null;
        try {
            String userName = getUserName();
            if (ICSPersistenceManagerFactory.getPersistenceManagerV2().resourceExists( resourceName, ResourceTypes.ICS_PROPERTIES.toString(), userName)) {
                ICSResource icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().readICSResource(resourceName, userName);
                if (null != icsResource) {
                    ICSProperties icsProperties = (ICSProperties) icsResource;
                    String data = icsProperties.getProperty(PROPERTY_NAME);
                    String[] parts = data.split("\n");
                    // Arrays.asList gives a fixed-size list. The trimming below copies into a new
                    // list instead of removing from it.
                    lines = Arrays.asList(parts);
                }
            }
            
            // In case of exceeding hourly metrics threshold, we clean off the previous lines 
            if (lines != null && lines.size() > HOURLY_METRICS_MAX_THRESHOLD && 
                HOURLY_RESOURCE_NAME.equals(resourceName)) {
                List<String> newLines = new ArrayList<>();
                // Keeps only the newest hourly lines. Example: 1500 lines gives diff 300, so
                // indices 300 to 1499 remain, which is the last 1200.
                int diff = lines.size() - HOURLY_METRICS_MAX_THRESHOLD;
                for (int i = diff; i < lines.size(); i++) {
                    newLines.add(lines.get(i));
                }
                // only the latest hourly entries are considered
                lines = newLines;
            }
        } catch (Exception e) {
            // Any read failure is rethrown unchecked. Inside migrateHistoricalMetrics it is caught
            // and recorded as the last error.
            throw new RuntimeException(e);
        }
        return lines;
    }
    
    /**
     * get the user name used for the migration
     * @return String user name
     */
    private static String getUserName() {
        return MigrationHelper.USERNAME;
    }
    
    /**
     * convert each single metrics into DailyMetricsStats object and update each into List<DailyMetricsStats>
     * @param dailyHistory - list of String.
     * @param dailyStats - a List<DailyMetricsStats> object to update converted metrics object.
     * @param systemStats - system stats, replaced when system metrics are derived.
     * @return the derived system stats, or the given one if none are derived.
     */
    private static DailyMetricsStats convertToDailyStats(List<String> dailyHistory, List<DailyMetricsStats> dailyStats, DailyMetricsStats systemStats) {         
        
        /** Process for System stats: 
         *  1. process daily stats first. 
         *  2. when there are enough daily stats, read the first system stats entry.
         *  3. subtract each daily stats (iterating the reversed list) that lies before the system start time.
         *  4. move the system start time forward by 1 minute after each subtraction.
         *  5. finally readjust the time range of the system stats.
         */
        
        //convert each single stat and add to the list 
        DailyMetricsStats singleStats = null;
        Date maxDailyStatsStartTime = null;
        if (dailyHistory != null && dailyHistory.size() > 0) {
            for (String singleMetrics : dailyHistory) {
                if (singleMetrics != null && !singleMetrics.isEmpty()) {
                    // Each line gets its own stats object. Lines that fail isValidStat are skipped
                    // and do not stop the rest.
                    singleStats = new DailyMetricsStatsImpl();
                    convertToStats(singleMetrics, (CoreMetricsStats) singleStats);
                    if (isValidStat((CoreMetricsStats) singleStats)) {
                        if (maxDailyStatsStartTime == null || maxDailyStatsStartTime.after(singleStats.getStartTime())) {
                            maxDailyStatsStartTime = singleStats.getStartTime();
                        }
                        dailyStats.add(singleStats);
                    }
                }
            }
        }
        // create new system stats by subtracting from all days
        // when there are enough days of metrics
        if (dailyHistory != null && dailyHistory.size() >= MAX_DAILY_METRICS_THRESHOLD) {                    
                List<String> systemHistory = getHistoricalMetricsLines(SYSTEM_RESOURCE_NAME); 
                // there exist a single stats in the system metrics file
                if (systemHistory != null && systemHistory.size() > 0) {
                    systemStats = new DailyMetricsStatsImpl();
                    // Only the first line of the system resource is used.
                    convertToStats(systemHistory.get(0), (CoreMetricsStats) systemStats);
                    if (isValidStat((CoreMetricsStats) systemStats)) {
                        addSingleMinuteToOldestSystemHistory(systemStats);                                                
                        // Reverses dailyStats in place, so this list is persisted in reversed
                        // order when this branch runs.
                        Collections.reverse(dailyStats);                    
                        for (DailyMetricsStats singleStat : dailyStats) {                       
                            // A day is subtracted only if it both starts and ends before the
                            // current system start. Each subtraction moves that start back to the
                            // day's start, plus one minute.
                            if (singleStat != null && singleStat.getStartTime().before(systemStats.getStartTime()) && 
                                singleStat.getEndTime().before(systemStats.getStartTime())) {
                                // system start time and end time are kept equal    
                                systemStats.setStartTime(singleStat.getStartTime());
                                // Example: the system start is 10:00 on day D, moved to 10:01. A
                                // day covering 00:00 to 23:59 on D-1 sets start and end to 00:00
                                // on D-1. Its counts are then subtracted, and the start moves to
                                // 00:01.
                                systemStats.setEndTime(singleStat.getStartTime());
                                systemStats.setTotalMessages(systemStats.getTotalMessages() - singleStat.getTotalMessages());
                                systemStats.setFailedMessages(systemStats.getFailedMessages() - singleStat.getFailedMessages());
                                systemStats.setSuccessfulMessages(systemStats.getSuccessfulMessages() - singleStat.getSuccessfulMessages());
                                addSingleMinuteToOldestSystemHistory(systemStats);
                            } 
                        }   
                        // make sure they are not equal
                        readjustOldestSystemHistory(systemStats);
                    }                            
                }                
            }
        return systemStats;
        }  
    
    /**
     * checks the metrics object has valid values and return boolean
     * @param singleStats - businessTracking stats.
    * @return boolean value.
    */
    private static boolean isValidStat(CoreMetricsStats singleStats) {
        boolean isValidStat = false;
        // Both times must be present, fall in an accepted year, and start must not be after end.
        // Any failure is logged with the object.
        if (singleStats != null && singleStats.getStartTime() != null && singleStats.getEndTime() != null &&
            !isBadDate(singleStats.getStartTime()) && !isBadDate(singleStats.getEndTime()) && 
            (singleStats.getStartTime().getTime() <= singleStats.getEndTime().getTime())) {
            isValidStat = true;            
        } else {
            Diag.ABSTRACTION_API.severe("Found invalid metrics during migration :" + singleStats);
        }
        return isValidStat;
    }
    
    /**
     * checks the date has valid year and return boolean
     * @param date - java.util.Date object.
     * @return boolean value.
     */
    private static boolean isBadDate(Date date) {
        boolean isBadDate = true;
        // Uses the default time zone. Only the years 2017 through 2020 are accepted.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        if ((year >= 2017) && (year <= 2020)) {
             isBadDate = false;
        }
        return isBadDate;
    }

    /**
     * Readjusts the oldest system metrics so that it spans one day ending
     * one minute before its current start time.
     * @param oldestSystemMetrics 
     */
    private static void readjustOldestSystemHistory(DailyMetricsStats oldestSystemMetrics) {
        // Example: a start of 00:01 on day D becomes start 00:00 on D-1 and end 00:00 on D. This
        // is one day ending one minute before the old start, so start and end differ.
        Date startTime = oldestSystemMetrics.getStartTime();
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        calendar.add(Calendar.DATE, -1);
        calendar.add(Calendar.MINUTE, -1);
        oldestSystemMetrics.setStartTime(calendar.getTime());
        
        calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        calendar.add(Calendar.MINUTE, -1);
        oldestSystemMetrics.setEndTime(calendar.getTime());
    }
    
    /**
     * addSingleMinuteToOldestSystemStartTime
     * @param oldestSystemMetrics 
     */
    private static void addSingleMinuteToOldestSystemHistory(DailyMetricsStats oldestSystemMetrics) {
        // Counterpart of the one-minute step in readjustOldestSystemHistory. Together they make
        // the final end land on the start of the last day subtracted.
        Date startTime = oldestSystemMetrics.getStartTime();
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        calendar.add(Calendar.MINUTE, 1);
        oldestSystemMetrics.setStartTime(calendar.getTime());
    }
    
    
    /**
     * convert each single metrics into HourlyMetricsStats object and update each into List<HourlyMetricsStats>
     * @param hourlyMetrics - list of String.
     * @param hourlyStats - an ArrayList<HourlyMetricsStats> object to update converted metrics object.
     * @return list of converted stats.
     */
    private static List<HourlyMetricsStats> convertToHourlyStats(List<String> hourlyMetrics, List<HourlyMetricsStats> hourlyStats) {         
        
        //convert each single stat and add to the list 
        HourlyMetricsStats singleStats = null;
        if (hourlyMetrics != null && hourlyMetrics.size() > 0) {
            for(String singleMetrics : hourlyMetrics) {
                if (singleMetrics != null && !singleMetrics.isEmpty()) {
                    HourlyMetricsStatsImpl stats = new HourlyMetricsStatsImpl();
                    convertToStats(singleMetrics, stats);
                    if (isValidStat(stats)) {
                        hourlyStats.add(stats);
                    }
                }
            }
        }
        return hourlyStats;
    }
    
    /**
     * convert each single metrics into CoreMetricsStats object and update.
     * @param singleMetrics - single string entry from the historical metrics property file.
     * @param singleStats - CoreMetricsStats object to update converted metrics object.
     */
    private static void convertToStats(String singleMetrics, CoreMetricsStats singleStats) {
        try {
            // Integral numbers come back as Long. A non-integral value gives a Double, which fails
            // the cast below and falls back to 0.
            Object[] obj = logFormatter.parse(singleMetrics);
            // Fields {3}, {6} and {7} are parsed but not stored.
            singleStats.setDomain(ICS_DOMAIN_VALUE);
            try {
                // A ParseException from the date is not caught here. It ends the whole entry in
                // the outer catch, and fields set before it stay set.
                singleStats.setStartTime(timeFormatter.parse((String)obj[0]));
            } catch (ClassCastException | NumberFormatException e) {
                singleStats.setStartTime(null);
            }
            try {
                singleStats.setEndTime(timeFormatter.parse((String)obj[1]));
            } catch (ClassCastException | NumberFormatException e) {
                singleStats.setEndTime(null);
            }
            try {
                singleStats.setTotalMessages((Long)obj[2]);
            } catch (ClassCastException e) {
                singleStats.setTotalMessages(0L);
            }
            try {
                singleStats.setSuccessfulMessages((Long)obj[4]);
            } catch (ClassCastException e) {
                singleStats.setSuccessfulMessages(0L);
            }
            try {
                singleStats.setFailedMessages((Long)obj[5]);
            } catch (ClassCastException e) {
                singleStats.setFailedMessages(0L);
            }
        } catch(Exception e) {
            // The entry stays partly filled, and isValidStat rejects it if either time is missing.
            Diag.ABSTRACTION_API.severe("Unable to parse singleMetrics :"+singleMetrics, e);
            // do not throw the exception
        }
    }
    
    /**
     * Releases the lock held on the metrics resource for migration. 
     * @return true if the lock was released
     */
    private static boolean releaseMetricResourceLockForMigration() {
        try {            
            IDistributedLock lock = DistributedLockFactory.getLock();
            // Releases the same fixed resource name that lockMetricsResourceForMigration locks.
            return lock.releaseLock(getDefaultResourceNameForMigration(), null, ResourceTypes.ICS_PROPERTIES.toString(),
                                      getUserName(), UrlUtil.getLocalServerName());            
        } catch (ICSAbstractionException e) {
            throw (new RuntimeException(e));
        } 
    }

    /**
     * Locks the metrics resource for migration. 
     * @return locked
     */

    public static boolean lockMetricsResourceForMigration() {

        // The local server name is the lock owner, so each server in the cluster competes for the
        // same lock.
        String lockOwner = UrlUtil.getLocalServerName();

        // 30 * 60 * 1000 = 1,800,000 ms. The lock lapses on its own if the holder dies without
        // releasing it.
        long leaseExpiry = 30 * 60 * 1000; // 30 mins
        try {
            IDistributedLock lock = DistributedLockFactory.getLock();
            return lock.lock(getUserName(), lockOwner, getDefaultResourceNameForMigration(), null,
                             ResourceTypes.ICS_PROPERTIES.toString(), leaseExpiry, new Date());

        } catch (ICSAbstractionException e) {
            throw (new RuntimeException(e));
        }

    }

    /**
     * We check the migration persistence table if a successful entry exists.
     * @param migrationHandler 
     * @return 
     */
    private static boolean checkMigrationComplete(HistoricalMetricsMigrationPersistenceHandler migrationHandler) {

        return migrationHandler.isMigrationCompleted();
    }
    
    /**
     * @return default resource name used for locking during migration.
     */

    private static String getDefaultResourceNameForMigration() {
       // The system resource name serves as the shared lock key for the whole migration, not just
       // system metrics.
       return SYSTEM_RESOURCE_NAME;        
   }
    
    /**
     * @return migration status
     */
    @Override
    public MigrationHelper.MigrationState getMigrationStatus() {
        return migrationStatus;
    }


    /**
     * Returns the historical metrics data as string
     * @return String historical metrics 
     */    
    @Override
    public String getHistoricalMetricsAsString() {
        StringBuffer buffer = new StringBuffer();
        // A missing resource appears as "null" in the output.
        List<String> sytemHistory = getHistoricalMetricsLines(SYSTEM_RESOURCE_NAME);
        List<String> dailyHistory = getHistoricalMetricsLines(DAILY_RESOURCE_NAME);
        List<String> hourlyMetrics = getHistoricalMetricsLines(HOURLY_RESOURCE_NAME);
        buffer.append("System Metrics ------------------------\n");
        buffer.append(sytemHistory);
        buffer.append("\n-------------------------\n");
        buffer.append("Daily Metrics ------------------------\n");
        buffer.append(dailyHistory);
        buffer.append("\n-------------------------\n");
        buffer.append("Hourly Metrics ------------------------\n");
        buffer.append(hourlyMetrics);
        buffer.append("\n-------------------------\n");
        return buffer.toString();
    }


    /**
     * Returns the migration completion info from migration persistence entity
     * @return String migration completion info
     */ 
    @Override
    public String getMigrationCompletionInfo() {
        HistoricalMetricsMigrationPersistenceHandler migrationHandler =
            BusinessTrackingHelper.getHistoricalMetricsMigrationPersistenceHandler();
        return migrationHandler.getMigrationCompletionInfo();
    }

    /**
     * resets migration status related flags
     */

    @Override
    public void resetMigrationFlags() {
        // Clears both the in-memory status and the persisted completion flag, so the next
        // migrateHistoricalMetrics call runs the migration again.
        migrationStatus = MigrationHelper.MigrationState.UNKNOWN;
        setLastErrorMessage(null);
        HistoricalMetricsMigrationPersistenceHandler migrationHandler =
            BusinessTrackingHelper.getHistoricalMetricsMigrationPersistenceHandler();
        migrationHandler.resetMigrationComplete();
    }
    
    /**
     * helps in viewing the error details of last migration failure
     * @return migration last error message (if exists)
     */
    @Override
    public String getLastMigrationErrorMessage() {
        return getLastErrorMessage();
    }

    public String getLastErrorMessage() {
        return lastErrorMessage;
    }

    public void setLastErrorMessage(String lastErrorMessage) {
        this.lastErrorMessage = lastErrorMessage;
    }
}
