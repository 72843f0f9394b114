package com.oracle.ics.abstraction.api.flow.orchestration;

/**
 * Marker interface for the customParam of {@link com.oracle.ics.abstraction.api.flow.orchestration.ICSOrchestrationGenerator#generate}
 *
 *
 */
public interface ICSOrchestrationGenerationCustomParameter {

}
