/*
 * Handles individual design-time metrics by delegating each call to one JDBC processor, which is
 * obtained once from the factory in a static initialiser and shared by all instances. Both methods
 * that take an argument reject null before the processor is called. Results from the processor are
 * returned unchanged.
 */
package com.oracle.ics.abstraction.api.persistence.metrics;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCResourceProcessorFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCDTMetricsIndividualProcessor;

import java.util.List;
import java.util.Map;

public class ICSDTMetricsIndividualManagerImpl implements ICSDTMetricsIndividualManager {
	private static ICSJDBCDTMetricsIndividualProcessor icsJDBCMetriccIndividualProcessor;

	static {
		// The processor comes from the factory, keyed by the individual-metrics resource type
		// string, and is cast. A processor of another type would make class initialisation fail.
		icsJDBCMetriccIndividualProcessor = (ICSJDBCDTMetricsIndividualProcessor) ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.DT_METRICS_INDIVIDUAL.toString());
	}

	@Override
	public List<ICSResource> getPendingResources(Map<ResourceTypes, Integer> resourceToMetricsClientCountMap) throws ICSAbstractionException {
		// The map pairs each resource type with an Integer count; a null map is refused here
		// rather than passed to the processor.
		if (resourceToMetricsClientCountMap == null) {
			throw new ICSAbstractionException("resourceToMetricsClientCountMap map can not be null");
		}
		return icsJDBCMetriccIndividualProcessor.getPendingResources(resourceToMetricsClientCountMap);
	}

	@Override
	public ICSResource upsertIndividualMetric(ICSDesignTimeMetricsIndividual icsDTIndividualMetric) throws ICSAbstractionException {
		if (icsDTIndividualMetric == null) {
			throw new ICSAbstractionException(
					"Upsert Individual metric: Individual metrics can not be null");
		}
		return icsJDBCMetriccIndividualProcessor.upsertIndividualMetrics(icsDTIndividualMetric);
	}

	@Override
	public List<ICSDesignTimeMetricsIndividual> getAllDTMetrics() throws ICSAbstractionException {
		// No argument, so the call needs no check.
		return icsJDBCMetriccIndividualProcessor.getAllResources();
	}

}
