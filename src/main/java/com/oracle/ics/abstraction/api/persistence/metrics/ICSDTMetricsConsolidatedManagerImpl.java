/*
 * Manages the consolidated design-time metrics record by passing calls to a JDBC processor. The
 * processor is looked up once, when the class loads, and every instance shares it. Upsert checks
 * its argument and then delegates the write; read delegates with no filters.
 */
package com.oracle.ics.abstraction.api.persistence.metrics;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCResourceProcessorFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCDTMetricsConsolidatedProcessor;

public class ICSDTMetricsConsolidatedManagerImpl implements ICSDTMetricsConsolidatedManager {
	private static ICSJDBCDTMetricsConsolidatedProcessor icsJDBCMetricsConsolidatedProcessor;

	static {
		// The factory is keyed by the resource type string, and the result is cast to the
		// consolidated processor. If it returns another processor type, class initialisation
		// fails.
		icsJDBCMetricsConsolidatedProcessor = 
				(ICSJDBCDTMetricsConsolidatedProcessor) ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.DT_METRICS_CONSOLIDATED.toString());
	}

	@Override
	public ICSResource upsert(ICSDesignTimeMetricsConsolidated consolidatedMetrics) throws ICSAbstractionException {
		// A null argument is rejected here, before any database call is made.
		if (consolidatedMetrics == null) {
			throw new ICSAbstractionException(
					"Upsert consolidated metric: consolidated metric can not be null");
		}
		return icsJDBCMetricsConsolidatedProcessor.createOrUpdateConsolidatedMetrics(consolidatedMetrics);
	}

	@Override
	public ICSResource read() throws ICSAbstractionException {
		// All four filter arguments are passed as null.
		return icsJDBCMetricsConsolidatedProcessor.read(null, null, null, null);
	}

}
