/*
 * Wraps an invoke element and resolves the application it calls. initAction takes the application
 * name from the ref uri and looks it up in the flow definition through the application utilities.
 * getApplication returns the stored result.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.InvokeType;

/**
 * Defines the well-typed model for Invoke Action
 */
public class InvokeAction extends ICSFlowOrchestrationAbstractAction<InvokeType> implements ICSFlowOrchestrationApplicationAction {

    private ICSFlowApplicationType application;

    public InvokeAction(ICSFlowDef icsFlowDef, InvokeType invoke, ICSFlowOrchestrationAction parent) {
        super(Type.INVOKE, icsFlowDef, invoke, parent);
    }

    @Override
    protected void initAction(ICSFlowDef icsFlowDef, InvokeType invoke) {
        // Resolve the application named by the first segment of the ref uri
        String[] refName = getRefUri().split("/");
        // Only the text before the first slash is used. For example, "APP/op" gives "APP", and a
        // uri with no slash is used whole. A null ref uri makes split throw NullPointerException.
        String applicationName = refName[0];
        ICSFlowApplicationType application = ICSProjectModelUtils.getApplicationUtils().getICSFlowApplicationType(icsFlowDef, applicationName);
        setApplication(application);
    }

    private void setApplication(ICSFlowApplicationType application) {
        this.application = application;
    }

    @Override
    public ICSFlowApplicationType getApplication() {
         // Returns whatever the lookup in initAction produced, with no retry.
         return this.application;
    }

    @Override
    public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam) throws ICSAbstractionException {
        visitor.visit(this, customParam);
    }
}
