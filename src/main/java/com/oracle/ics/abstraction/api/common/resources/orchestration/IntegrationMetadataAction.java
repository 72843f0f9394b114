/*
 * Wraps the integration metadata element and links it to the flow processor found for its ref uri.
 * initAction performs that lookup once through the processor utilities and stores the result.
 * getProcessor returns the stored value, and the inherited getActionName turns it into a name or
 * null.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.IntegrationMetadataType;

/**
 * Defines the well-typed model for Integration Metadata Action
 */
public class IntegrationMetadataAction extends ICSFlowOrchestrationAbstractAction<IntegrationMetadataType> implements ICSFlowOrchestrationProcessorAction {

    private ICSFlowProcessor processor;

    public IntegrationMetadataAction(ICSFlowDef icsFlowDef, IntegrationMetadataType integrationMetadataType, ICSFlowOrchestrationAction parent) {
        super(Type.INTEGRATION_METADATA, icsFlowDef, integrationMetadataType, parent);
    }

    /**
     * The lookup is keyed only on the flow definition and the ref uri from the superclass; the
     * metadata element argument itself is never read here.
     */
    @Override
    protected void initAction(ICSFlowDef icsFlowDef, IntegrationMetadataType integrationMetadataType) {
        // Set the processor related to the action if any
        ICSFlowProcessor icsProcessor = ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, getRefUri());
        setProcessor(icsProcessor);
    }

    private void setProcessor(ICSFlowProcessor processor){
        this.processor = processor;
    }

    /**
    * Returns the well-typed Processor (Tracker, Error Hospital, Custom Processor) relevant to the resource
    *
    * @return ICSFlowProcessor
    */

   @Override
   public ICSFlowProcessor getProcessor(){
       // Returns the stored result without another lookup; when it is null, getActionName from the
       // processor interface returns null too.
       return this.processor;
   }

    @Override
    public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam) throws ICSAbstractionException {
        visitor.visit(this, customParam);
    }
}
