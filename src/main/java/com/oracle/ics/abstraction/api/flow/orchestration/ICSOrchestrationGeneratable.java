package com.oracle.ics.abstraction.api.flow.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

/**
 * Defines an orchestrationGeneratable object
 *
 *
 */
public interface ICSOrchestrationGeneratable {

    /**
     * The object will invoke the provided generator on itself.
     *
     * @param generator the generator
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws com.oracle.ics.abstraction.api.common.ICSAbstractionException
     */
    public void generate(final ICSOrchestrationGenerator generator, final ICSOrchestrationGenerationCustomParameter customParam) throws ICSAbstractionException;
}
