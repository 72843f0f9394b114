/*
 * Searches a nested tree of orchestration actions for actions of a requested class, and uses that
 * search to decide whether a flow definition schedules a next iteration. The answer is true when
 * there is a for-each whose processor has "parallel" set to true, a stage-file read whose
 * processor has "chunk" set to true, or a schedule-receive whose processor has an output wirepoint
 * with role "variable". A separate check walks up parent links to see whether an action runs
 * inside a parallel for-each. Processor properties are read through the processor utilities from
 * ICSProjectModelUtils.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ForAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAbstractAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAttributeGroupingAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationGroupingAbstractAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationType;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ScheduleReceiveAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StageFileAction;

import java.util.ArrayList;
import java.util.List;

public class ICSProjectModelOrchestrationUtils {

  ICSProjectModelOrchestrationUtils() {

  }

  /**
   * Depth-first, pre-order search: a matching grouping action is added before its own descendants.
   * Children of grouping actions and attribute actions of attribute-grouping actions are searched
   * recursively, and null or empty child lists are skipped. For example, a scope holding two
   * ForActions, searched with ForAction.class, yields both in document order. The top-level list
   * itself must not be null, because the enhanced for loop would throw.
   */
  public <T extends ICSFlowOrchestrationAbstractAction> List<T> returnContainingActions(List<ICSFlowOrchestrationAction> orchActions,
                                                                                        Class<T> type) {
    List<T> conatiningActions = new ArrayList<T>();
    for (ICSFlowOrchestrationAction orchAction : orchActions) {
      // isInstance also accepts subclasses of the requested type, so more specific actions are
      // collected too.
      if (type.isInstance(orchAction)) {
        conatiningActions.add(type.cast(orchAction));
      }
      //Check if it is grouping action and find all the child actions and find all enabled actions.
      if (orchAction instanceof ICSFlowOrchestrationGroupingAbstractAction) {
        List<ICSFlowOrchestrationAction> childActions =
          ((ICSFlowOrchestrationGroupingAbstractAction)orchAction).getChildActions();
        if (childActions != null && !childActions.isEmpty()) {
          conatiningActions.addAll(returnContainingActions(childActions, type));
        }
      }
      //Check if it is grouping attribute action and find all the child actions and find all enabled actions.
      else if (orchAction instanceof ICSFlowOrchestrationAttributeGroupingAction) {
        ICSFlowOrchestrationAttributeGroupingAction attributesGroupingAction =
          ((ICSFlowOrchestrationAttributeGroupingAction)orchAction);
        List<ICSFlowOrchestrationAction> attributeChildAction =
          attributesGroupingAction.getAttributeActions();
        if (null != attributeChildAction && attributeChildAction.size() > 0) {
          conatiningActions.addAll(returnContainingActions(attributeChildAction, type));
        }
      }
    }
    return (conatiningActions);
  }

  /**
   * Returns TRUE if the current orchestration is iterative in nature.
   *
   * @return
   */
  public boolean isNextIterationScheduledOrchestration(ICSFlowDef icsFlowDef) {
    // Both the flow definition and its orchestration must be non-null; neither is checked here.
    ICSFlowOrchestrationType orchestrationType = icsFlowDef.getIcsFlowOrchestration();
    boolean isNextIterationScheduledOrchestration = false;
    ICSFlowProcessor icsProcessor = null;
    List<ICSFlowOrchestrationAction> orchActions = orchestrationType.getChildActions();

    //Check if any of the ForEach actions of the orchestration is parallel For Each
    List<ForAction> forEachActions =
      returnContainingActions(orchActions, ForAction.class);
    // A missing "parallel" property gives parseBoolean(null), which is false. Processor-less
    // for-each actions are skipped.
    for (ForAction forAction : forEachActions) {
      icsProcessor = forAction.getProcessor();
      if (icsProcessor == null) {
        continue;
      }
      boolean isParallelForEach =
        Boolean.parseBoolean(ICSProjectModelUtils.getProcessorUtils().getPropertyOfProcessor(icsProcessor,
                                                                                             "parallel"));
      if (isParallelForEach) {
        isNextIterationScheduledOrchestration = true;
        break;
      }
    }

    //Check if any of the StageFile read actions of the orchestration is cunked read operation
    if (!isNextIterationScheduledOrchestration) {
      // The three checks run in order, and each later search happens only if nothing has been
      // found yet.
      List<StageFileAction> stageFileActions =
        returnContainingActions(orchActions, StageFileAction.class);
      for (StageFileAction stageFileAction : stageFileActions) {
        // Processors here are not null-checked. A null processor still gives a null operation,
        // because getPropertyOfProcessor tests for null, so the action is treated as not a read.
        icsProcessor = stageFileAction.getProcessor();
        String operation =
          ICSProjectModelUtils.getProcessorUtils().getOperationForProcessor(icsProcessor);
        if ("Read".equalsIgnoreCase(operation)) {
          boolean isChunkedRead =
            ICSProjectModelUtils.getProcessorUtils().getChunkForStageFileRead(icsProcessor);
          if (isChunkedRead) {
            isNextIterationScheduledOrchestration = true;
            break;
          }
        }
      }
    }

    //Check if any of the ScheduleReceive actions of the orchestration has an output of role variable
    if (!isNextIterationScheduledOrchestration) {
      List<ScheduleReceiveAction> scheduledReceiveActions =
        returnContainingActions(orchActions, ScheduleReceiveAction.class);
      for (ScheduleReceiveAction scheduledReceiveAction : scheduledReceiveActions) {
        icsProcessor = scheduledReceiveAction.getProcessor();
        if (icsProcessor == null) {
          continue;
        }
        // The output list is iterated without a null check.
        List<ICSFlowWirepoint> schedParamsList = icsProcessor.getOutput();
        for (ICSFlowWirepoint schedParam : schedParamsList) {
          if ("variable".equals(schedParam.getRole())) {
            isNextIterationScheduledOrchestration = true;
            // Returns at once, which ends both nested loops; above, a break leaves only the single
            // loop.
            return isNextIterationScheduledOrchestration;
          }
        }
      }
    }
    return isNextIterationScheduledOrchestration;
  }

  /**
   * Returns true if the orch action is within the scope of a parallel foreach loop.
   *
   * @param orchAction
   * @return
   */
  public boolean isInParallelForEach(ICSFlowOrchestrationAction orchAction) {
    boolean isInParallelForEach = false;
    // The given action itself is tested first, then each ancestor, until getParent returns null.
    while (orchAction != null) {
      if (ICSFlowOrchestrationAction.Type.FOR.equals(orchAction.getType())) {
        ICSFlowProcessor icsProcessor = null;
        // The cast relies on every action of type FOR being a ForAction.
        ForAction forAction =
          (ForAction)orchAction;
          icsProcessor = forAction.getProcessor();
        if (icsProcessor != null) {
          boolean isParallelForEach =
            Boolean.parseBoolean(ICSProjectModelUtils.getProcessorUtils().getPropertyOfProcessor(icsProcessor,
                                                                                                 "parallel"));
          if (isParallelForEach) {
            isInParallelForEach = true;
            break;
          }
        }

      }
      // A non-parallel for-each does not stop the walk. An action inside a sequential loop that is
      // itself nested in a parallel one still yields true.
      orchAction = orchAction.getParent();
    }
    return isInParallelForEach;
  }

}
