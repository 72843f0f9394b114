/*
 * Tells whether a flow definition's orchestration type is the PICK pattern, comparing with equals
 * on the constant, so a null type gives false.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;

public class ICSBpelDesignTimePickUtils {

    public boolean isPickOrchestration(ICSFlowDef icsFlowDef) {
        return ICSOrchestrationGenerationVariables.IntegrationPatternType.PICK.equals(icsFlowDef.getOrchType());
    }

}
