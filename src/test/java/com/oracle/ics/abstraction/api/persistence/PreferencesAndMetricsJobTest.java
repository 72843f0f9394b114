package com.oracle.ics.abstraction.api.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.resources.ICSUserPreferences;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDTMetricsManagerFactory;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDesignTimeMetricsIndividual;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;

/**
 * A user's preferences, and the design-time metrics the store keeps (read side; its writes are
 * MERGE statements).
 */
public class PreferencesAndMetricsJobTest {

    static final String P = "I9M_";

    @Test
    public void preferencesOfAUser() throws Exception {
        StoreJobData.clean(P);
        UserPreferencesManager preferences = UserPreferencesManagerFactory.getUserPreferencesManager();
        ICSUserPreferences mine = new ICSUserPreferences();
        mine.setCode(P + "ANNA");
        mine.setName(P + "ANNA");
        mine.setContent("{\"theme\":\"dark\"}");
        preferences.create(mine, P + "anna");
        assertEquals("{\"theme\":\"dark\"}", preferences.read(P + "ANNA", P + "anna").getContent());
        mine.setContent("{\"theme\":\"light\"}");
        preferences.update(mine, P + "anna");
        assertEquals("{\"theme\":\"light\"}", preferences.read(P + "ANNA", P + "anna").getContent());
        preferences.delete(P + "ANNA", P + "anna");
        assertNull(preferences.read(P + "ANNA", P + "anna"));
    }

    @Test
    public void storedMetricsAreReadBack() throws Exception {
        StoreJobData.clean(P);
        StoreJobData.sql("DELETE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = 'ICS_METRICS01.00.0000CONSOLIDATION'",
            "INSERT INTO ICS_RESOURCE (ICS_RESOURCE_ID, NAME, CODE, VERSION, RESOURCE_TYPE, CONTENT) VALUES ('ICS_METRICS01.00.0000CONSOLIDATION',"
            + " 'Consolidation', 'CONSOLIDATION', '01.00.0000', 'ICS_METRICS', '{\"integrations\":1}')",
            "INSERT INTO ICS_RESOURCE (ICS_RESOURCE_ID, NAME, CODE, VERSION, RESOURCE_TYPE) VALUES ('ICS_PROJECTV201.00.0000" + P
            + "ECHO', 'Echo', '" + P + "ECHO', '01.00.0000', 'ICS_ProjectV2')");
        // The row the individual metrics upsert (a MERGE) would leave.
        try (Connection c = StoreJobData.db(); PreparedStatement ps = c.prepareStatement(
                "INSERT INTO ICS_ARTIFACTS (ICS_RESOURCE_ID, NAME, CONTENT, RESOURCE_TYPE) VALUES (?, ?, ?, 'ICS_Metrics_Individual')")) {
            ps.setString(1, "ICS_PROJECTV201.00.0000" + P + "ECHO");
            ps.setString(2, "ICS_PROJECTV201.00.0000" + P + "ECHO");
            ps.setBytes(3, "{\"maps\":2}".getBytes("UTF-8"));
            ps.executeUpdate();
        }
        try {
            assertEquals("{\"integrations\":1}", ICSDTMetricsManagerFactory.getConsolidatedMetricsManager().read().getContent());
            boolean found = false;
            for (ICSDesignTimeMetricsIndividual metric : ICSDTMetricsManagerFactory.getIndividualMetricsManager().getAllDTMetrics()) {
                found |= (P + "ECHO").equals(metric.getCode()) && "{\"maps\":2}".equals(metric.getContent());
            }
            assertTrue(found);
        } finally {
            StoreJobData.sql("DELETE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = 'ICS_METRICS01.00.0000CONSOLIDATION'");
            StoreJobData.clean(P);
        }
    }
}
