// Stand-in for the process engine's persistence of migrated historical metrics: the migrated stats
// are written, one line each, to system.txt, daily.txt and hourly.txt in the folder
// <ics.soa.dir>/tracking/metrics (setting ics.soa.dir, env ICS_SOA_DIR, default
// <java.io.tmpdir>/ics-soa); migration-completed.txt marks the migration done and says when and
// how much was migrated.
package oracle.soa.tracking.business.model.persistence;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.soa.tracking.business.persistence.dao.CoreMetricsStats;
import oracle.soa.tracking.business.persistence.dao.DailyMetricsStats;
import oracle.soa.tracking.business.persistence.dao.HourlyMetricsStats;

public class HistoricalMetricsMigrationPersistenceHandler {

    private final File folder;

    public HistoricalMetricsMigrationPersistenceHandler(File folder) {
        this.folder = folder;
    }

    /** Stores the migrated stats (replacing any stored before), then marks the migration done. */
    public synchronized void migrateHistoricalMetricsAndUpdatedStatus(DailyMetricsStats systemStats, List<DailyMetricsStats> dailyStats,
                                                                      List<HourlyMetricsStats> hourlyStats) {
        List<DailyMetricsStats> system = systemStats == null ? Collections.<DailyMetricsStats>emptyList() : List.of(systemStats);
        write("system.txt", lines(system));
        write("daily.txt", lines(dailyStats));
        write("hourly.txt", lines(hourlyStats));
        write("migration-completed.txt", List.of("Migration completed at " + Instant.now() + ": " + system.size() + " system, "
            + dailyStats.size() + " daily and " + hourlyStats.size() + " hourly metrics migrated"));
    }

    public boolean isMigrationCompleted() {
        return completedFile().isFile();
    }

    /** What the completion mark says, or null when the migration is not done. */
    public String getMigrationCompletionInfo() {
        try {
            return isMigrationCompleted() ? Files.readString(completedFile().toPath(), StandardCharsets.UTF_8).trim() : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized void resetMigrationComplete() {
        completedFile().delete();
    }

    private File completedFile() {
        return new File(folder, "migration-completed.txt");
    }

    private static List<String> lines(List<? extends CoreMetricsStats> stats) {
        List<String> lines = new ArrayList<>();
        for (CoreMetricsStats stat : stats) {
            lines.add(stat.toString());
        }
        return lines;
    }

    private void write(String name, List<String> lines) {
        try {
            Files.createDirectories(folder.toPath());
            Files.write(new File(folder, name).toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
