/*
 * Marker parameter passed through the orchestration visitor for OSB generation; it declares no
 * state or behaviour.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.osb.generator;

import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;

public class ICSOSBGenerationCustomParameter implements ICSOrchestrationCustomParameter {

}
