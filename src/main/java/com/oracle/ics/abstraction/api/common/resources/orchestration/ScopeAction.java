/*
 * Builds a try scope from its try block: it keeps the scope's name, wraps each catch block as a
 * CatchAction and the optional catch-all block as a CatchAllAction, all with this scope as parent.
 * getAttributeActions hands these handlers to callers as one list, catches first in source order
 * and the catch-all last.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.icsproject.jaxb.CatchAllType;
import oracle.ics.common.icsproject.jaxb.CatchType;
import oracle.ics.common.icsproject.jaxb.TryType;

public class ScopeAction extends ICSFlowOrchestrationGroupingAbstractAction<TryType>
    implements ICSFlowOrchestrationAttributeGroupingAction {
  private String name;
  /**
   * Created lazily on the first catch; null while the try block has no catches.
   */
  private List<CatchAction> catchActions;
  /**
   * Null when the try block has no catch-all.
   */
  private CatchAllAction catchAll;

  /**
   * Constructs a new instance
   *
   * @param icsFlowDef The ICS flow definition
   * @param tryType The try block in the orchestration file
   * @param parent parent action
   */
  public ScopeAction(final ICSFlowDef icsFlowDef, final TryType tryType,
      final ICSFlowOrchestrationAction parent) {
    super(Type.SCOPE, icsFlowDef, tryType, parent);
  }

  @Override
  protected void initAction(final ICSFlowDef icsFlowDef, final TryType tryType) {
    this.setName(tryType.getName());

    final List<CatchType> catchTypes = tryType.getCatch();
    // Guards against both a null and an empty catch list; either way catchActions stays null.
    if (catchTypes != null && !catchTypes.isEmpty()) {
      for (final CatchType catchType : catchTypes) {
        final CatchAction catchAction = new CatchAction(icsFlowDef, catchType, this);
        this.addCatchAction(catchAction);
      }
    }

    final CatchAllType catchAllType = tryType.getCatchAll();
    if (catchAllType != null) {
      final CatchAllAction catchAll = new CatchAllAction(icsFlowDef, catchAllType, this);
      this.setCatchAll(catchAll);
    }
  }

  private void setName(final String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return this.name;
  }

  private void addCatchAction(final CatchAction catchAction) {
    if (this.catchActions == null) {
      this.catchActions = new ArrayList<CatchAction>();
    }
    this.catchActions.add(catchAction);
  }

  /**
   * Returns a fresh empty list when there are no catches, so callers never see null, but adding to
   * that list does not register a catch on this scope; otherwise the live internal list is
   * returned.
   */
  public List<CatchAction> getCatchActions() {
    if (this.catchActions == null) {
      return new ArrayList<CatchAction>();
    }
    return this.catchActions;
  }

  private void setCatchAll(final CatchAllAction catchAll) {
    this.catchAll = catchAll;
  }

  public CatchAllAction getCatchAll() {
    return this.catchAll;
  }

  @Override
  public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam)
      throws ICSAbstractionException {
    visitor.visit(this, customParam);
  }

  /**
   * Example: two catches and a catch-all yield [catch1, catch2, catchAll], and no handlers yield
   * an empty list. A new list is built on each call.
   */
  @Override
  public List<ICSFlowOrchestrationAction> getAttributeActions() {
    List<ICSFlowOrchestrationAction> catchAllAndCatchActionList =
        new ArrayList<ICSFlowOrchestrationAction>();

    if (null != this.catchActions && this.catchActions.size() > 0) {
      catchAllAndCatchActionList.addAll(this.catchActions);

    }

    if (null != this.catchAll) {
      catchAllAndCatchActionList.add(this.catchAll);
    }

    return catchAllAndCatchActionList;

  }

}
