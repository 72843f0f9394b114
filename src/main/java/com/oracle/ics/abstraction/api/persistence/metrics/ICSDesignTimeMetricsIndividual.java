/*
 * One metric record holding a count for a resource type, stored as a resource of the
 * individual-metrics type.
 */
package com.oracle.ics.abstraction.api.persistence.metrics;

import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;

public class ICSDesignTimeMetricsIndividual extends ICSResource {

	private static final long serialVersionUID = 202320194427141383L;
	
	/**
	 * Written through setMetricsCount and read through getMetricCount; it stays 0 until set.
	 */
	private int metricCount;
	
	/**
	 * Stays null until set.
	 */
	private String metricResourceType;
	
	public ICSDesignTimeMetricsIndividual() {
		super(ResourceTypes.DT_METRICS_INDIVIDUAL.toString());
	}

	public void setMetricsCount(int count) {
		this.metricCount = count;
	}
	
	public int getMetricCount() {
		return metricCount;
	}

	/**
	 * @return the metricResourceType
	 */
	public String getMetricResourceType() {
		return metricResourceType;
	}

	/**
	 * @param metricResourceType the metricResourceType to set
	 */
	public void setMetricResourceType(String metricResourceType) {
		this.metricResourceType = metricResourceType;
	}
}
