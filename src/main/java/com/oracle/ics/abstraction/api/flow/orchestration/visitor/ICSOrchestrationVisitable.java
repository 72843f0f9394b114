package com.oracle.ics.abstraction.api.flow.orchestration.visitor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

/**
 * All the FlowOrchestration components that can be visited implements ICSOrchestrationVisitable interface.
 * They must call the callback method (visit) corresponding to them
 */
public interface ICSOrchestrationVisitable {
    /**
     * This method is called to allow visit to identify and execute 
     * appropriate callback metod on visitor with below two parameters  
     *  1. Reference to visitor 
     *  2. Custom Parameter used to pass custom data to visitor
     * @param visitor ICSOrchestrationVisitor
     * @param customParam ICSOrchestrationCustomParameter     
     * @exception ICSAbstractionException
     * @return void
     */
    void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam) throws ICSAbstractionException;
}
