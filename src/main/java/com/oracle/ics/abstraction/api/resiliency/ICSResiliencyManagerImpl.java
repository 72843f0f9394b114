package com.oracle.ics.abstraction.api.resiliency;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.resiliency.icsmetrics.ICSMetric;
import com.oracle.ics.abstraction.api.resiliency.icsmetrics.ICSMetricsWrapper;

/**
 * Use for accessing ICS high level metrics (like available disk space,
 * alerts, etc)
 * Implementation of ICSResiliencyManager
 * <p/>
 *
 * This file is part of Oracle ICS Abstraction package.<br>
 * <i>Use for accessing ICS high level metrics (like available disk space,
 * alerts, etc)
 * Implementation of ICSResiliencyManager</i>
 *
 */
public class ICSResiliencyManagerImpl implements ICSResiliencyManager {

    /**
     * Retrieves the latest value of the given ICS metric
     *
     * @param metricType type of the metric to retrieve
     * @return ICSMetric object containing the metric data
     * @throws com.oracle.ics.abstraction.api.common.ICSAbstractionException
     * failure exception
     */
    @Override
    public ICSMetric getMetrics(ICSMetric.METRIC_TYPE metricType) throws ICSAbstractionException {
        // This class holds no state. Each call reads through ICSMetricsWrapper.getInstance().
        return ICSMetricsWrapper.getInstance().getICSMetric(metricType);
    }

    /**
     * Used to check whether ICS is in Read Only mode
     *
     * @return boolean if ICS in Read only mode or not
     * @throws com.oracle.ics.abstraction.api.common.ICSAbstractionException
     * failure exception
     */
    @Override
    public boolean isICSReadOnlyMode() throws ICSAbstractionException {
        // The read-only status comes from the same wrapper as the metrics, not from this class.
        return ICSMetricsWrapper.getInstance().isReadOnly();
    }
}
