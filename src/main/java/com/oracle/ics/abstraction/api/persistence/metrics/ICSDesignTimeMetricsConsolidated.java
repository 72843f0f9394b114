/*
 * Singleton-style metrics resource whose type, name, code and version are fixed, so every instance
 * describes the same consolidated record.
 */
package com.oracle.ics.abstraction.api.persistence.metrics;

import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;

public class ICSDesignTimeMetricsConsolidated extends ICSResource {

	/**
	 * The ID is the concatenation "ICS_METRICS01.00.0000CONSOLIDATION", which embeds the same
	 * version and code strings returned by getRversion and getRcode.
	 */
	public static final String ICS_RESOURCE_ID = "ICS_METRICS"+"01.00.0000"+"CONSOLIDATION";
	private final String RESOURCE_NAME =  "Consolidation";
	private final String RESOURCE_CODE = "CONSOLIDATION";
	private final String RESOURCE_VERSION = "01.00.0000";
	
	private static final long serialVersionUID = 1L;

	public ICSDesignTimeMetricsConsolidated() {
		super(ResourceTypes.DT_METRICS_CONSOLIDATED.toString());
	}
	
	@Override
	public String getRtype() {
		return ResourceTypes.DT_METRICS_CONSOLIDATED.toString();
	}
	
	public String getRname() {
		return RESOURCE_NAME;
	}
	
	public  String getRcode() {
		return RESOURCE_CODE;
	}
	
	public String getRversion() {
		return RESOURCE_VERSION;
	}
}
