/*
 * Tests two design-time metric paths. In the first, the lookup metrics client computes metrics for
 * one lookup at a time, and its consolidation step folds each result into a shared map of named
 * counts. In the second, the design-time metrics class rewrites an integration's stored analysis
 * JSON with a list of parallel for-each entries and reads that list back from the database. The
 * second test clears the stored row first, because it relies on a missing row before its insert.
 */
package com.oracle.ics.abstraction.api.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Design-time metrics: the lookup client's counts and the parallel for-each metrics of the analysis JSON. */
class DesignTimeMetricsTest {

    @Test
    void lookupClientFlagsAndSumsLargeLookups() {
        // 120 rows of two cells each. The assertions expect this many rows to count as a
        // large-rowed lookup, while two columns do not count as large-columned.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 120; i++) {
            rows.append("<row><cell>k").append(i).append("</cell><cell>v</cell></row>");
        }
        ICSDvm lookup = new ICSDvm();
        lookup.setName("BIG");
        lookup.setContent("<dvm name=\"BIG\" xmlns=\"http://xmlns.oracle.com/dvm\"><columns><column name=\"A\"/><column name=\"B\"/>"
                + "</columns><rows>" + rows + "</rows></dvm>");
        ICSDTLookupMetricsClient client = new ICSDTLookupMetricsClient();
        Map<String, Integer> consolidated = new HashMap<>();
        // Calculation looks at a single lookup. Consolidation adds that result into the shared
        // map, so it can be called once per lookup with the same map.
        client.onResourceMetricsConsolidationRequest(consolidated, client.onResourceMetricsCalculationRequest(lookup));
        // The same lookup is consolidated a second time, and both the total and the large-rows
        // count reach 2. Consolidation therefore sums per call and does not deduplicate by lookup
        // name.
        client.onResourceMetricsConsolidationRequest(consolidated, client.onResourceMetricsCalculationRequest(lookup));
        assertEquals(2, consolidated.get("oic.environment.lookups.total.count"));
        assertEquals(2, consolidated.get("oic.environment.lookups.large_sized_rows.count"));
        // The columns key is present with value 0 rather than absent, so consolidation writes a
        // count even when no lookup qualified.
        assertEquals(0, consolidated.get("oic.environment.lookups.large_sized_columns.count"));
    }

    @Test
    void storedAnalysisAnswersTheParallelForEachMetrics() throws Exception {
        // The artifact row is keyed by an id built from code, version and resource type. That id
        // is used here to delete any analysis left by an earlier run.
        String id = ICSJDBCHelperUtils.getResourceID("PFE_FLOW", "01.00.0000", "ICS_ProjectV2");
        try (Connection c = ICSJDBCUtils.getDBConnection()) {
            c.createStatement().executeUpdate("DELETE FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID='" + id + "'");
        }
        // With the row gone, the read returns null rather than empty JSON. This is why the next
        // write is an insert.
        assertNull(ICSJDBCResourceUtils.readProjectAnalysisJsonContent("PFE_FLOW", "01.00.0000"));
        ICSDesignTimeMetrics metrics = new ICSDesignTimeMetrics();
        Map<String, String> loop = Collections.singletonMap("milestone", "for1");
        // updateAnalysisJsonWithPFEMetrics takes the current JSON text plus the loop list and
        // returns the new JSON. Insert is used because no row exists yet.
        ICSJDBCResourceUtils.insertProjectAnalysisJson("PFE_FLOW", "01.00.0000",
                metrics.updateAnalysisJsonWithPFEMetrics("{\"icsProject\":{\"code\":\"PFE_FLOW\"}}", List.of(loop)));
        // The read-back list equals the one written: a single map with milestone for1.
        assertEquals(List.of(loop), metrics.getParallelForEachMetricsFromIntegrationCodeAndVersion("PFE_FLOW", "01.00.0000"));
        // The row now exists, so the stored JSON is re-read, rewritten with an empty list and
        // saved through update rather than insert.
        ICSJDBCResourceUtils.updateProjectAnalysisJson("PFE_FLOW", "01.00.0000",
                metrics.updateAnalysisJsonWithPFEMetrics(ICSJDBCResourceUtils.readProjectAnalysisJsonContent("PFE_FLOW", "01.00.0000"),
                        Collections.emptyList()));
        // An empty list written is read back as an empty list, not null.
        assertEquals(Collections.emptyList(), metrics.getParallelForEachMetricsFromIntegrationCodeAndVersion("PFE_FLOW", "01.00.0000"));
    }
}
