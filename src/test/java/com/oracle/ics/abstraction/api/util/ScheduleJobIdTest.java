/*
 * Seeds an ICS_RESOURCE row for a schedule with job id 4711 in FIELD11_FUTURE_USE. It then checks
 * that getUniqueIdDetails reads that id, that resetScheduleJobId reports success, and that a
 * second read gives null. The row's id comes from getResourceID, so setup and cleanup address the
 * same row.
 */
package com.oracle.ics.abstraction.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

/** The held job id of a schedule, read and cleared as the resume step does. */
class ScheduleJobIdTest {

    @Test
    void jobIdIsReadThenCleared() throws Exception {
        String id = ICSJDBCHelperUtils.getResourceID("SCH_FLOW", "01.00.0000", "ICS_Schedule");
        try (Connection c = ICSJDBCUtils.getDBConnection()) {
            // Deleting first lets the insert succeed even if an earlier run left the row behind.
            c.createStatement().executeUpdate("DELETE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID='" + id + "'");
            c.createStatement().executeUpdate("INSERT INTO ICS_RESOURCE (ICS_RESOURCE_ID, CODE, VERSION, NAME, RESOURCE_TYPE,"
                    + " FIELD11_FUTURE_USE) VALUES ('" + id + "','SCH_FLOW','01.00.0000','SCH_FLOW','ICS_Schedule','4711')");
        }
        try {
            // The value read is the one the insert put in FIELD11_FUTURE_USE.
            assertEquals("4711", ICSJDBCHelperUtils.getUniqueIdDetails("SCH_FLOW", "01.00.0000", "ICS_Schedule"));
            assertTrue(ICSJDBCHelperUtils.resetScheduleJobId("SCH_FLOW", "01.00.0000", "ICS_Schedule"));
            assertNull(ICSJDBCHelperUtils.getUniqueIdDetails("SCH_FLOW", "01.00.0000", "ICS_Schedule"));
        } finally {
            // Runs whether the assertions pass or fail, so the seeded row never outlives the test.
            try (Connection c = ICSJDBCUtils.getDBConnection()) {
                c.createStatement().executeUpdate("DELETE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID='" + id + "'");
            }
        }
    }
}
