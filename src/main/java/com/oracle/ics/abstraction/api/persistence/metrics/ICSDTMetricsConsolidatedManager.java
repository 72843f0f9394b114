/*
 * Contract for storing and fetching the single consolidated design-time metrics resource,
 * reporting failures as ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.persistence.metrics;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;

public interface ICSDTMetricsConsolidatedManager {
	public ICSResource upsert(ICSDesignTimeMetricsConsolidated consolidatedMetrics) throws ICSAbstractionException;
	public ICSResource read() throws ICSAbstractionException;
}
