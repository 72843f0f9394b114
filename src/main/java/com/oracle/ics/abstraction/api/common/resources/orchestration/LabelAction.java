/*
 * Wraps a label element, keeping its name and turning each assignment entry in its mixed list into
 * an AssignmentAction parented to this label. The assignments are exposed two ways: as a typed
 * list through getAssignmentActions and as generic actions through getAttributeActions for
 * attribute-grouping callers.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.icsproject.jaxb.AssignmentType;
import oracle.ics.common.icsproject.jaxb.LabelType;

/**
 * Defines the well-typed model for Label Action
 */
public class LabelAction extends ICSFlowOrchestrationAbstractAction<LabelType> implements ICSFlowOrchestrationAttributeGroupingAction {

    private String name;
    private List<AssignmentAction> assignmentActions;

    public LabelAction(ICSFlowDef icsFlowDef, LabelType label, ICSFlowOrchestrationAction parent) {
        super(Type.LABEL, icsFlowDef, label, parent);
    }

    @Override
    protected void initAction(ICSFlowDef icsFlowDef, LabelType label) {
        // set the label name
        setName(label.getName());
        // set the assignment actions
        List<Object> transformerOrInvokeOrTryList = label.getTransformerOrInvokeOrTry();
        // Only AssignmentType entries are wrapped, and every other entry is ignored here, since
        // this class does not extend the grouping base that builds other children. A null or empty
        // list leaves assignmentActions null.
        if (transformerOrInvokeOrTryList != null && !transformerOrInvokeOrTryList.isEmpty()) {

            for (Object transformerOrInvokeOrTry : transformerOrInvokeOrTryList) {
                if (transformerOrInvokeOrTry instanceof AssignmentType) {
                    AssignmentType assignmentType = (AssignmentType) transformerOrInvokeOrTry;
                    AssignmentAction assignmentAction = new AssignmentAction(icsFlowDef, assignmentType, this);
                    addAssignmentAction(assignmentAction);
                }
            }
        }
    }

    private void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    private void addAssignmentAction(AssignmentAction assignmentAction) {
        if (assignmentActions ==  null) {
            assignmentActions = new ArrayList<>();
        }
        this.assignmentActions.add(assignmentAction);
    }

    /**
     * Returns the live list when assignments exist, so a caller's changes affect this label; with
     * none, it returns a new empty list each time.
     */
    public List<AssignmentAction> getAssignmentActions() {
        if (assignmentActions ==  null) {
            return new ArrayList<>();
        }
        return assignmentActions;
    }

    @Override
    public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam) throws ICSAbstractionException {
        visitor.visit(this, customParam);
    }

    @Override
    public List<ICSFlowOrchestrationAction> getAttributeActions() {
        // Unlike getAssignmentActions, both paths return a new list, with the assignments copied
        // in order, so callers can change it without touching the label's own list.
        if (null != assignmentActions && assignmentActions.size() >0) {
            return new ArrayList<>(assignmentActions);
        }
        return new ArrayList<>();
    }
}
