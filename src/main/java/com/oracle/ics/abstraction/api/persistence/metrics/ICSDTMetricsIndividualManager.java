/*
 * Contract for per-resource-type design-time metrics: finding the resources still pending,
 * upserting one metric record and listing every stored one, all reporting failures as
 * ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.persistence.metrics;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;

import java.util.List;
import java.util.Map;

public interface ICSDTMetricsIndividualManager {
	public List<ICSResource> getPendingResources(Map<ResourceTypes, Integer> resourceToMetricsClientCountMap) throws ICSAbstractionException;
	public ICSResource upsertIndividualMetric(ICSDesignTimeMetricsIndividual icsDTIndividualMetric) throws ICSAbstractionException;
	public List<ICSDesignTimeMetricsIndividual> getAllDTMetrics()throws ICSAbstractionException;
}
