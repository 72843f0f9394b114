/*
 * Represents one route of a switch as a grouping action. Its processor is looked up using only the
 * part of the ref URI before the first slash, while the full ref URI locates a properties resource
 * whose ExpressionName entry gives the branch's name. The flow definition is kept from initAction
 * because getName needs its resource map later.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.StringReader;
import java.util.Properties;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.icsproject.jaxb.OutputType;

public class SwitchBranchAction
    extends ICSFlowOrchestrationGroupingAbstractAction<OutputType>
    implements ICSFlowOrchestrationProcessorAction {
  private ICSFlowProcessor processor;
  /**
   * Set in initAction; getName reads its resource map, so getName relies on initAction having run.
   */
  private ICSFlowDef icsFlowDef;

  /**
   * Constructs a new instance
   *
   * @param icsFlowDef The ICS flow definition
   * @param route The route inside the switch block in the orchestration file
   * @param parent parent action
   */
  public SwitchBranchAction(final ICSFlowDef icsFlowDef, final OutputType route,
      final ICSFlowOrchestrationAction parent) {
    super(Type.SWITCHBRANCH, icsFlowDef, route, parent);
  }

  @Override
  protected void initAction(final ICSFlowDef icsFlowDef, final OutputType route) {
    this.icsFlowDef = icsFlowDef;
    // Example: a ref URI "r1/cond" splits into ["r1", "cond"] and the processor is looked up as
    // "r1"; a URI with no slash is used whole.
    String[] refName = getRefUri().split("/");
    final ICSFlowProcessor icsProcessor = ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, refName[0]);
    this.setProcessor(icsProcessor);
  }

  private void setProcessor(final ICSFlowProcessor processor) {
    this.processor = processor;
  }

  @Override
  public ICSFlowProcessor getProcessor() {
    return this.processor;
  }

  /**
   * Reads the resource again on every call rather than caching. Any exception while locating,
   * reading or parsing it is logged as a warning and treated as no name.
   */
  @Override
  public String getName() {
    String name = null;
    try {
      Properties p = new Properties();
      String condLoc = ICSProjectModelUtils.getResourceUtils().getProcessorResourceLocation(getProcessor(), getRefUri());
      String inpStr = ICSUtils.getICSResourceContent(condLoc, icsFlowDef.getResourceMap());
      p.load(new StringReader(inpStr));
      name= p.getProperty("ExpressionName");
    } catch (Exception e) {
      Diag.ABSTRACTION_API.warning(
          "Unable to parse the processor properties file -" + getRefUri(), new Object[] {e});
    }
    // Falls back to the action type's own label when the property is missing or empty.
    return ((name == null) || name.isEmpty()) ? getType().getActionType() : name;
  }

  @Override
  public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam)
      throws ICSAbstractionException {
    visitor.visit(this, customParam);
  }

}
