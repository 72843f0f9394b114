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
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationType;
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
 * A generator of {@link ICSFlowOrchestrationAction}s.
 *
 * <p>
 * Any transformation which needs to be performed to convert an {@link ICSFlowOrchestrationAction} into another object should implement this interface.
 *
 * @param <T> Any object needed to perform the generation (eg: {@code Document}, {@code Element}, ...) which is not covered by the {@link ICSFlowOrchestrationAction} / {@link ICSFlowOrchestrationType}
 */
public interface ICSOrchestrationGenerator<T extends ICSOrchestrationGenerationCustomParameter> {

    /**
     * Generates an action of a generic type
     *
     * @param actionType the action type
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final ICSFlowOrchestrationType actionType, final T customParam) throws ICSAbstractionException;

    /**
     * Generates an assignment action
     *
     * @param assignmentAction the assignment action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final AssignmentAction assignmentAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a callout action
     *
     * @param calloutAction the callout action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final CalloutAction calloutAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a catch action
     *
     * @param catchAction the catch action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final CatchAction catchAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a catch all action
     *
     * @param catchAllAction the catch all action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final CatchAllAction catchAllAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates an error hospital action
     *
     * @param errorHospitalAction the error hospital action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final ErrorHospitalAction errorHospitalAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a for action
     *
     * @param forAction the for action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final ForAction forAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a global try action
     *
     * @param globalTryAction the global try action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final GlobalTryAction globalTryAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates an invoke action
     *
     * @param invokeAction the invoke action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final InvokeAction invokeAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a label action
     *
     * @param labelAction the label action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final LabelAction labelAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a log action
     *
     * @param logAction the log action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final LogAction logAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a mapper action
     *
     * @param mapperAction the mapper action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final MapperAction mapperAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a notification action
     *
     * @param notificationAction the notification action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final NotificationAction notificationAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a pick action
     *
     * @param pickAction the pick action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final PickAction pickAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a pick receive action
     *
     * @param pickReceiveAction the pick receive action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final PickReceiveAction pickReceiveAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a receive action
     *
     * @param receiveAction the receive action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final ReceiveAction receiveAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a reply action
     *
     * @param replyAction the reply action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final ReplyAction replyAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a scheduleReceive action
     *
     * @param scheduleReceiveAction the scheduleReceive action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final ScheduleReceiveAction scheduleReceiveAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a scope action
     *
     * @param scopeAction the scope action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final ScopeAction scopeAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a stageFile action
     *
     * @param stageFileAction the stageFile action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final StageFileAction stageFileAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a stitch action
     *
     * @param stitchAction the stitch action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final StitchAction stitchAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a stop action
     *
     * @param stopAction the stop action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final StopAction stopAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a switch action
     *
     * @param switchAction the switch action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final SwitchAction switchAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a switch branch action
     *
     * @param switchBranchAction the switch branch action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final SwitchBranchAction switchBranchAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a throw action
     *
     * @param throwAction the throw action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final ThrowAction throwAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a wait action
     *
     * @param waitAction the wait action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final WaitAction waitAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a while action
     *
     * @param whileAction the while action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final WhileAction whileAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a grouping action
     *
     * @param orchestrationGroupingAction the grouping action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final ICSFlowOrchestrationGroupingAbstractAction orchestrationGroupingAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates an attribute grouping action
     *
     * @param orchestrationAttributeGroupingAction the attribute grouping action
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final ICSFlowOrchestrationAttributeGroupingAction orchestrationAttributeGroupingAction, final T customParam) throws ICSAbstractionException;

    /**
     * Generates a list of orchestration action
     *
     * @param orchestrationActions the list of orchestration actions containing the generatable actions
     * @param customParam the destination object to which the action is generated (eg: {@code Document}, {@code Element}, ...)
     * @throws ICSAbstractionException
     */
    void generate(final List<ICSFlowOrchestrationAction> orchestrationActions, final T customParam) throws ICSAbstractionException;
}
