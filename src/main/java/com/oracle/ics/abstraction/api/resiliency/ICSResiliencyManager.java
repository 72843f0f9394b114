package com.oracle.ics.abstraction.api.resiliency;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.resiliency.icsmetrics.ICSMetric;

/**
 * Main interface for accessing ICS high level metrics (like available disk space,
 * alerts, etc)
 * <p/>
 *
 * This file is part of Oracle ICS Abstraction package.<br>
 * <i>Provides interface methods for accessing ICS high level metrics (like available disk space,
 * alerts, etc)</i>
 *
 */

public interface ICSResiliencyManager {

    /**
     * Retrieves the latest value of the given ICS metric
     *
     * @param metricType type of the metric to retrieve
     * @return ICSMetric object containing the metric data
     * @throws com.oracle.ics.abstraction.api.common.ICSAbstractionException failure exception
     */
    public ICSMetric getMetrics(ICSMetric.METRIC_TYPE metricType) throws ICSAbstractionException;


    /**
     * Reports whether ICS is currently in read-only mode. It is declared to throw
     * ICSAbstractionException when that state cannot be read.
     */
    boolean isICSReadOnlyMode() throws ICSAbstractionException;

}
