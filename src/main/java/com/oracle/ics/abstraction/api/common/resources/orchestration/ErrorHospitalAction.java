/*
 * Wraps an EhStopType element as an orchestration action of type RAISE_ERROR that a generator can
 * process. The constructor passes that type, the flow definition, the element and the parent
 * action to the superclass. generate hands the action back to the generator, which picks its
 * handling for this action type.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.ICSOrchestrationGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.ICSOrchestrationGenerator;

import oracle.ics.common.icsproject.jaxb.EhStopType;

/**
 * error hospital action, raising an error
 *
 */
public class ErrorHospitalAction extends ICSFlowOrchestrationAbstractAction<EhStopType> {
    public ErrorHospitalAction(final ICSFlowDef icsFlowDef, final EhStopType ehStopType,
                               final ICSFlowOrchestrationAction parent) {
        super(ICSFlowOrchestrationAction.Type.RAISE_ERROR, icsFlowDef, ehStopType, parent);
    }

    /**
     * Left empty because the action holds no fields of its own to fill from the element.
     */
    @Override
    protected void initAction(final ICSFlowDef icsFlowDef,
                              final EhStopType ehStopType) {

        // nothing to initialize
    }

    @Override
    public void generate(final ICSOrchestrationGenerator generator,
                         final ICSOrchestrationGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Because the static type of this is ErrorHospitalAction, this call binds to the
        // generator's ErrorHospitalAction overload at compile time.
        generator.generate(this, customParam);
    }
}
