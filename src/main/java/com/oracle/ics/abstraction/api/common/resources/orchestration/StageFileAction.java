/*
 * Represents a stage-file block as a grouping action bound to the processor that its ref URI names
 * in the flow's project model. The processor is looked up once in initAction and held for
 * getProcessor, and visit double-dispatches to the visitor's overload for this class.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.StageFileType;

public class StageFileAction extends ICSFlowOrchestrationGroupingAbstractAction<StageFileType>
    implements ICSFlowOrchestrationProcessorAction {
  /**
   * Holds whatever the lookup returns; nothing here checks it for null.
   */
  private ICSFlowProcessor processor;

  /**
   * Constructs a new instance
   *
   * @param icsFlowDef The ICS flow definition
   * @param stageFile The stage-file block in the orchestration file
   * @param parent parent action
   */
  public StageFileAction(final ICSFlowDef icsFlowDef, final StageFileType stageFile,
      final ICSFlowOrchestrationAction parent) {
    super(Type.STAGE_FILE, icsFlowDef, stageFile, parent);
  }

  /**
   * The stageFile argument itself is not read here; the lookup uses only the ref URI.
   */
  @Override
  protected void initAction(final ICSFlowDef icsFlowDef, final StageFileType stageFile) {
    final ICSFlowProcessor icsProcessor = ICSProjectModelUtils.getProcessorUtils()
        .getProcessor(icsFlowDef, getRefUri());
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
   * Lets the visitor choose its handler by this concrete type.
   */
  @Override
  public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam)
      throws ICSAbstractionException {
    visitor.visit(this, customParam);
  }

}
