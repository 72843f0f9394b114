package com.oracle.ics.abstraction.api.flow.orchestration.visitor;

/**
 * This Interface is used to identify custom parameter passed while visiting the flow's orchestration action.
 * 
 */
public interface ICSOrchestrationCustomParameter {

}
