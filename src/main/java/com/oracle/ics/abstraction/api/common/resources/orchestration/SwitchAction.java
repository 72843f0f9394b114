/*
 * Turns a router block into a switch action: it resolves the router's processor from its ref URI
 * and wraps each route of the block as a SwitchBranchAction whose parent is this switch. Branches
 * keep the order of the routes, and getAttributeActions exposes them to generic callers as
 * orchestration actions, while getSwitchBranches gives the typed list.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.icsproject.jaxb.OutputType;
import oracle.ics.common.icsproject.jaxb.RouterType;

public class SwitchAction extends ICSFlowOrchestrationAbstractAction<RouterType>
    implements ICSFlowOrchestrationProcessorAction, ICSFlowOrchestrationAttributeGroupingAction {
  private ICSFlowProcessor processor;
  /**
   * Created lazily by addSwitchBranch; remains null when the router has no routes or a null route
   * list.
   */
  private List<SwitchBranchAction> switchBranches;

  /**
   * Constructs a new instance
   *
   * @param icsFlowDef The ICS flow definition
   * @param router The router block in the orchestration file
   * @param parent parent action
   */
  public SwitchAction(final ICSFlowDef icsFlowDef, final RouterType router,
      final ICSFlowOrchestrationAction parent) {
    super(Type.SWITCH, icsFlowDef, router, parent);
  }

  @Override
  protected void initAction(final ICSFlowDef icsFlowDef, final RouterType router) {
    final ICSFlowProcessor icsProcessor = ICSProjectModelUtils.getProcessorUtils()
        .getProcessor(icsFlowDef, getRefUri());
    this.setProcessor(icsProcessor);

    final List<OutputType> routes = router.getRoute();
    // A null route list is skipped and an empty one runs no iterations; in both cases
    // switchBranches stays null.
    if (routes != null) {
      for (final OutputType route : routes) {
        final SwitchBranchAction switchBranch = new SwitchBranchAction(icsFlowDef, route, this);
        this.addSwitchBranch(switchBranch);

      }
    }
  }

  private void setProcessor(final ICSFlowProcessor processor) {
    this.processor = processor;
  }

  @Override
  public ICSFlowProcessor getProcessor() {
    return this.processor;
  }

  private void addSwitchBranch(final SwitchBranchAction switchBranch) {
    if (this.switchBranches == null) {
      this.switchBranches = new ArrayList<SwitchBranchAction>();
    }
    this.switchBranches.add(switchBranch);
  }

  /**
   * Unlike getAttributeActions, this returns null when no branch was added, and otherwise the live
   * internal list.
   */
  public List<SwitchBranchAction> getSwitchBranches() {
    return this.switchBranches;
  }

  @Override
  public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam)
      throws ICSAbstractionException {
    visitor.visit(this, customParam);
  }

  /**
   * Copies the branches into a new list on each call, so the result is empty rather than null when
   * there are none. Example: three routes give a list of three branches in route order.
   */
  @Override
  public List<ICSFlowOrchestrationAction> getAttributeActions() {
    List<ICSFlowOrchestrationAction> listOfActions = new ArrayList<ICSFlowOrchestrationAction>();
    if (null != this.switchBranches && this.switchBranches.size() > 0) {
      listOfActions.addAll(this.switchBranches);
      return listOfActions;
    }
    return listOfActions;
  }

}
