/*
 * Gives a base generator in which every per-action overload only calls defaultGenerate, which
 * emits nothing itself and only descends into nested actions. A list of actions is walked in
 * order, and each action calls back into this generator through its own generate method, which
 * selects the matching overload. defaultGenerate checks whether an action is a grouping or an
 * attribute-grouping action and feeds its child or attribute actions back into the list overload.
 * A subclass that overrides only a few overloads therefore still reaches those action types
 * wherever they are nested. No state is kept between calls; all output goes through the custom
 * parameter. The overload taking an ICSFlowOrchestrationType is not implemented here, so a
 * concrete subclass must supply it.
 */
package com.oracle.ics.abstraction.api.flow.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.orchestration.AssignmentAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.CalloutAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.CatchAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.CatchAllAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ErrorHospitalAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ForAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.GlobalTryAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAttributeGroupingAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationGroupingAbstractAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.InvokeAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.LabelAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.LogAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.MapperAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.NotificationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.PickAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.PickReceiveAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ReceiveAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ReplyAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ScheduleReceiveAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ScopeAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StageFileAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StitchAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StopAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.SwitchAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.SwitchBranchAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ThrowAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.WaitAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.WhileAction;

import java.util.List;

/**
 * An abstract implementation of {@link ICSOrchestrationGenerator}
 * , which generates by default all the actions it finds, one by one
 *
 * <p>
 * It simplifies the development of generators where only a subpart is needed to be generated/transformed.
 *
 * @param <T> Any object needed to perform the generation (eg: {@code Document}, {@code Element}, ...) which is not covered by the {@link ICSFlowOrchestrationAction} / {@link com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationType}
 */
public abstract class ICSOrchestrationAbstractGenerator<T extends ICSOrchestrationGenerationCustomParameter> implements ICSOrchestrationGenerator<T> {

    /**
     * Like every per-action overload below, this only calls defaultGenerate, so an assignment
     * action that is not a grouping kind yields no output unless a subclass overrides this method.
     */
    @Override
    public void generate(final AssignmentAction assignmentAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(assignmentAction, customParam);
    }

    @Override
    public void generate(final CalloutAction calloutAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(calloutAction, customParam);
    }

    @Override
    public void generate(final CatchAction catchAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(catchAction, customParam);
    }

    @Override
    public void generate(final CatchAllAction catchAllAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(catchAllAction, customParam);
    }

    /**
     * Reached from ErrorHospitalAction.generate, which passes itself so that this overload is
     * chosen; by default it emits nothing unless the action's runtime type is one of the grouping
     * kinds.
     */
    @Override
    public void generate(final ErrorHospitalAction errorHospitalAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(errorHospitalAction, customParam);
    }

    /**
     * Overriding a per-action overload replaces the default descent for that action, so the
     * override must call generate on any nested actions itself if they are still to be visited.
     */
    @Override
    public void generate(final ForAction forAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(forAction, customParam);
    }

    @Override
    public void generate(final GlobalTryAction globalTryAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(globalTryAction, customParam);
    }

    @Override
    public void generate(final InvokeAction invokeAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(invokeAction, customParam);
    }

    @Override
    public void generate(final LabelAction labelAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(labelAction, customParam);
    }

    @Override
    public void generate(final LogAction logAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(logAction, customParam);
    }

    /**
     * Overriding only the overloads of interest is enough: all other action types keep the default
     * descent, so the chosen types are still found inside any grouping action.
     */
    @Override
    public void generate(final MapperAction mapperAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(mapperAction, customParam);
    }

    @Override
    public void generate(NotificationAction notificationAction, T customParam) throws ICSAbstractionException {
        defaultGenerate(notificationAction, customParam);
    }

    @Override
    public void generate(final PickAction pickAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(pickAction, customParam);
    }

    @Override
    public void generate(final PickReceiveAction pickReceiveAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(pickReceiveAction, customParam);
    }

    @Override
    public void generate(ReceiveAction receiveAction, T customParam) throws ICSAbstractionException {
        defaultGenerate(receiveAction, customParam);
    }

    @Override
    public void generate(final ReplyAction replyAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(replyAction, customParam);
    }

    @Override
    public void generate(final ScheduleReceiveAction scheduleReceiveActionAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(scheduleReceiveActionAction, customParam);
    }

    @Override
    public void generate(final ScopeAction scopeAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(scopeAction, customParam);
    }

    @Override
    public void generate(final StageFileAction stageFileAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(stageFileAction, customParam);
    }

    @Override
    public void generate(final StitchAction stitchAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(stitchAction, customParam);
    }

    @Override
    public void generate(final StopAction stopAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(stopAction, customParam);
    }

    @Override
    public void generate(final SwitchAction switchAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(switchAction, customParam);
    }

    @Override
    public void generate(final SwitchBranchAction switchBranchAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(switchBranchAction, customParam);
    }

    @Override
    public void generate(final ThrowAction throwAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(throwAction, customParam);
    }

    @Override
    public void generate(final WaitAction waitAction, final T customParam) throws ICSAbstractionException {
        defaultGenerate(waitAction, customParam);
    }

    @Override
    public void generate(WhileAction whileAction, T customParam) throws ICSAbstractionException {
        defaultGenerate(whileAction, customParam);
    }

    /**
     * Reached both directly and from defaultGenerate; because that call is virtual, overriding
     * this method changes how every grouping action is descended into under the default.
     */
    @Override
    public void generate(final ICSFlowOrchestrationGroupingAbstractAction orchestrationGroupingAction, final T customParam) throws ICSAbstractionException {
        // A null or empty child list needs no check here because the list overload treats both as
        // no-ops.
        final List<ICSFlowOrchestrationAction> childActions = orchestrationGroupingAction.getChildActions();
        // Children are visited in list order with the same custom parameter, so their output goes
        // to the same destination object as the parent's.
        generate(childActions, customParam);
    }

    /**
     * Follows the same pattern as the grouping overload, but walks the attribute actions, which
     * are a separate list from the child actions.
     */
    @Override
    public void generate(final ICSFlowOrchestrationAttributeGroupingAction orchestrationAttributeGroupingAction, final T customParam) throws ICSAbstractionException {
        final List<ICSFlowOrchestrationAction> attributeActions = orchestrationAttributeGroupingAction.getAttributeActions();
        generate(attributeActions, customParam);
    }

    /**
     * Iterates over a list of {@link ICSFlowOrchestrationAction} and generates each of them
     *
     * @param orchestrationActions the list of {@code ICSFlowOrchestrationAction} to generate
     * @param customParam          the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    @Override
    public void generate(final List<ICSFlowOrchestrationAction> orchestrationActions, final T customParam) throws ICSAbstractionException {
        // Null and empty lists are both no-ops, so callers need not guard against actions that
        // have no children.
        if (orchestrationActions != null && !orchestrationActions.isEmpty()) {
            for (final ICSFlowOrchestrationAction orchestrationAction : orchestrationActions) {
                // Each action calls back with this generator, so its own static type picks the
                // overload, and subclass overrides apply at every depth. For a list [A, B] where A
                // is a grouping action holding [C], the order is A's overload, then C's, then B's.
                // Nesting depth becomes call-stack depth, and an exception from any action stops
                // the rest of the list.
                orchestrationAction.generate(this, customParam);
            }
        }
    }

    /**
     * The default implementation used when a particular generation is not implemented or not needed.
     *
     * @param orchAction  the action to generate
     * @param customParam the destination object to which the action is generated
     * @throws ICSAbstractionException
     */
    private void defaultGenerate(final ICSFlowOrchestrationAction orchAction, final T customParam) throws ICSAbstractionException {
        // The two checks are independent rather than else-if: an action of both kinds has its
        // child actions generated first and its attribute actions second.
        if (orchAction instanceof ICSFlowOrchestrationGroupingAbstractAction) {
            final ICSFlowOrchestrationGroupingAbstractAction groupAction = (ICSFlowOrchestrationGroupingAbstractAction) orchAction;
            // The cast is what binds this call to the grouping overload at compile time.
            generate(groupAction, customParam);
        }
        // An action that matches neither check produces no output at all.
        if (orchAction instanceof ICSFlowOrchestrationAttributeGroupingAction) {
            final ICSFlowOrchestrationAttributeGroupingAction attributeGroupingAction = (ICSFlowOrchestrationAttributeGroupingAction) orchAction;
            generate(attributeGroupingAction, customParam);
        }
    }

}
