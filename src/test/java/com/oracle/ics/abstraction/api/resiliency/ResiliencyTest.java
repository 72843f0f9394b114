package com.oracle.ics.abstraction.api.resiliency;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.oracle.ics.abstraction.api.resiliency.icsmetrics.ICSMetric;

import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

/** Disk metrics and read-only mode from the process engine's disk-space managers. */
class ResiliencyTest {

    @Test
    void readOnlyModeFollowsTheFullestMount() throws Exception {
        ICSResiliencyManager manager = ICSResiliencyManagerFactory.getICSResiliencyManager();
        // The first pull runs on the manager's timer thread as soon as it is created.
        ICSMetric metric = manager.getMetrics(ICSMetric.METRIC_TYPE.DISKSPACE);
        for (int i = 0; i < 100 && metric == null; i++) {
            Thread.sleep(100);
            metric = manager.getMetrics(ICSMetric.METRIC_TYPE.DISKSPACE);
        }
        @SuppressWarnings("unchecked")
        Map<String, Double> used = new HashMap<>((Map<String, Double>) ManagementFactory.getPlatformMBeanServer().getAttribute(
                new ObjectName("oracle.ics:type=MetricsManager,name=DiskSpaceMetricResiliencyManager"), "DiskSpaceMetricData"));
        // The service bus home is not one of the mounts the product watches.
        used.remove("ALSB_HOME");
        double fullest = Collections.max(used.values());
        assertEquals(fullest, metric.getMaxDiskSpaceUsed(), 1.0);
        assertEquals(90.0, metric.getDiskSpaceReadOnlyThreshold());
        assertEquals(fullest >= 90.0, manager.isICSReadOnlyMode());
    }
}
