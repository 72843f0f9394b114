/*
 * Marks the OSB generator's custom parameter type and carries no state.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.osb.generator;

import com.oracle.ics.abstraction.api.flow.orchestration.ICSOrchestrationGenerationCustomParameter;

public class ICSOSBCustomParameter implements ICSOrchestrationGenerationCustomParameter {

    public ICSOSBCustomParameter () {
        super();
    }


}
