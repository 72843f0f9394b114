/*
 * Checks two stores. User preferences go through their manager's create, read, update and delete,
 * with a prefixed user string passed on every call. Design-time metrics go through the individual
 * and consolidated metric managers. The metrics test writes the consolidation row and a project
 * row with SQL, upserts one individual metric twice, and then expects the consolidated content and
 * only the second individual content back. The P prefix is given to StoreJobData.clean before each
 * test and after the metrics test.
 */
package com.oracle.ics.abstraction.api.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.oracle.ics.abstraction.api.common.resources.ICSUserPreferences;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDTMetricsManagerFactory;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDesignTimeMetricsIndividual;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A user's preferences, and the design-time metrics the store keeps (the consolidated ones are
 * written with a MERGE, which MariaDB lacks).
 */
public class PreferencesAndMetricsJobTest {

    /**
     * Prefix for the codes and user strings of this class, and the argument given to
     * StoreJobData.clean.
     */
    static final String P = "I9M_";

    @Test
    public void preferencesOfAUser() throws Exception {
        StoreJobData.clean(P);
        UserPreferencesManager preferences = UserPreferencesManagerFactory.getUserPreferencesManager();
        ICSUserPreferences mine = new ICSUserPreferences();
        mine.setCode(P + "ANNA");
        mine.setName(P + "ANNA");
        mine.setContent("{\"theme\":\"dark\"}");
        // The code is upper case and the user string lower case, so the two are separate values,
        // and every later call passes the same pair.
        preferences.create(mine, P + "anna");
        assertEquals("{\"theme\":\"dark\"}", preferences.read(P + "ANNA", P + "anna").getContent());
        mine.setContent("{\"theme\":\"light\"}");
        preferences.update(mine, P + "anna");
        assertEquals("{\"theme\":\"light\"}", preferences.read(P + "ANNA", P + "anna").getContent());
        preferences.delete(P + "ANNA", P + "anna");
        // A read after delete is expected to return null.
        assertNull(preferences.read(P + "ANNA", P + "anna"));
    }

    @Test
    public void storedMetricsAreReadBack() throws Exception {
        StoreJobData.clean(P);
        // The consolidation row is deleted before it is inserted, so the insert cannot meet an
        // existing row with that id. The project row gives the individual metric a stored
        // integration with the same code and version.
        StoreJobData.sql("DELETE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = 'ICS_METRICS01.00.0000CONSOLIDATION'",
            "INSERT INTO ICS_RESOURCE (ICS_RESOURCE_ID, NAME, CODE, VERSION, RESOURCE_TYPE, CONTENT) VALUES ('ICS_METRICS01.00.0000CONSOLIDATION',"
            + " 'Consolidation', 'CONSOLIDATION', '01.00.0000', 'ICS_METRICS', '{\"integrations\":1}')",
            "INSERT INTO ICS_RESOURCE (ICS_RESOURCE_ID, NAME, CODE, VERSION, RESOURCE_TYPE) VALUES ('ICS_PROJECTV201.00.0000" + P
            + "ECHO', 'Echo', '" + P + "ECHO', '01.00.0000', 'ICS_ProjectV2')");
        ICSDesignTimeMetricsIndividual echo = new ICSDesignTimeMetricsIndividual();
        echo.setCode(P + "ECHO");
        echo.setVersion("01.00.0000");
        echo.setMetricResourceType("ICS_ProjectV2");
        echo.setMetricsCount(1);
        echo.setContent("{\"maps\":1}");
        ICSDTMetricsManagerFactory.getIndividualMetricsManager().upsertIndividualMetric(echo);
        echo.setContent("{\"maps\":2}");
        // The second upsert has the same code, version and type as the first, so it must replace
        // the stored metric, not add another.
        ICSDTMetricsManagerFactory.getIndividualMetricsManager().upsertIndividualMetric(echo);
        try {
            assertEquals("{\"integrations\":1}", ICSDTMetricsManagerFactory.getConsolidatedMetricsManager().read().getContent());
            List<String> stored = new ArrayList<String>();
            // All metrics are read back and filtered by code, since other metrics may be stored as
            // well.
            for (ICSDesignTimeMetricsIndividual metric : ICSDTMetricsManagerFactory.getIndividualMetricsManager().getAllDTMetrics()) {
                if ((P + "ECHO").equals(metric.getCode())) {
                    stored.add(metric.getContent());
                }
            }
            // A single entry holding the second content shows that the repeated upsert wrote no
            // duplicate row.
            assertEquals(List.of("{\"maps\":2}"), stored);
        } finally {
            // The consolidation code lacks the prefix, so clean(P) would not remove this row, and
            // it is deleted on its own.
            StoreJobData.sql("DELETE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = 'ICS_METRICS01.00.0000CONSOLIDATION'");
            StoreJobData.clean(P);
        }
    }
}
