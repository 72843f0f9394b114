/*
 * Models a pick element. The constructor tags the whole flow definition with the PICK pattern.
 * initAction resolves the pick's processor by reference URI and builds one PickReceiveAction child
 * per pick-receive element, passing this pick as parent. The children live in a lazily created
 * list that is exposed directly and, as a fresh copy typed as generic actions, through
 * getAttributeActions for code that walks grouped actions.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.icsproject.jaxb.PickReceiveType;
import oracle.ics.common.icsproject.jaxb.PickType;

public class PickAction extends ICSFlowOrchestrationAbstractAction<PickType>
    implements ICSFlowOrchestrationProcessorAction, ICSFlowOrchestrationAttributeGroupingAction {

  private ICSFlowProcessor processor;
  /**
   * Created on the first addPickReceiveAction call, so getPickReceiveActions returns null for a
   * pick without receive elements.
   */
  private List<PickReceiveAction> pickReceiveActions;

  public PickAction(ICSFlowDef icsFlowDef, PickType pickType, ICSFlowOrchestrationAction parent) {
    super(Type.PICK, icsFlowDef, pickType, parent);
    // This writes to the shared flow definition, so it affects the whole flow and not only this
    // action.
    icsFlowDef.setOrchType(ICSOrchestrationGenerationVariables.IntegrationPatternType.PICK);
  }

  @Override
  protected void initAction(ICSFlowDef icsFlowDef, PickType pickType) {

    ICSFlowProcessor icsProcessor =
        ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, getRefUri());
    setProcessor(icsProcessor);

    List<PickReceiveType> pickReceives = pickType.getPickReceive();
    // Children are added in the order of the element's pick-receive list, and each one gets this
    // pick as its parent.
    for (PickReceiveType pickReceiveType : pickReceives) {
      PickReceiveAction pickReceiveAction =
          new PickReceiveAction(icsFlowDef, pickReceiveType, this);
      addPickReceiveAction(pickReceiveAction);
    }

  }

  private void setProcessor(ICSFlowProcessor processor) {
    this.processor = processor;
  }

  public ICSFlowProcessor getProcessor() {
    return this.processor;
  }

  private void addPickReceiveAction(PickReceiveAction pickReceiveAction) {
    if (pickReceiveActions == null) {
      pickReceiveActions = new ArrayList<>();
    }
    pickReceiveActions.add(pickReceiveAction);
  }

  public List<PickReceiveAction> getPickReceiveActions() {
    return this.pickReceiveActions;
  }

  @Override
  public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam)
      throws ICSAbstractionException {
    visitor.visit(this, customParam);
  }

  @Override
  public List<ICSFlowOrchestrationAction> getAttributeActions() {
    // Each call returns a new list, so callers can change it without altering pickReceiveActions.
    // A null or empty child list gives an empty list rather than null.
    if (null != pickReceiveActions && pickReceiveActions.size() > 0) {
      return new ArrayList<ICSFlowOrchestrationAction>(pickReceiveActions);
    }

    return new ArrayList<ICSFlowOrchestrationAction>();
  }

}
