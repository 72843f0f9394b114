package com.oracle.ics.abstraction.api.metrics;

/**
 * Declares which object a client's calculation callback receives. The trailing comments name the
 * Java types.
 */
public enum ICSDTMetricsResourceParameterType {
	
	INTEGRATION_CODE_AND_VERSION,//String, String
	INTEGRATION_ICS_PROJECT_OBJECT,//ICSProject
	INTEGRATION_FLOW_DEF_OBJECT,//ICSFlowDef
	ICS_DVM_OBJECT//ICSDVM

}
