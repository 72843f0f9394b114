/*
 * Declares one visit overload per orchestration action type, plus overloads for the base flow
 * type, the two grouping action kinds and a plain list of actions, so a traversal can run
 * type-specific logic on each node of an orchestration. Every overload takes a custom parameter of
 * type T, which carries the state one traversal needs and is shared by all the calls it makes.
 * Every overload may throw ICSAbstractionException, so a caller walking a tree of actions must
 * handle or pass on the failure of any single visit.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.visitor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.orchestration.AssignmentAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.CalloutAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.CatchAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.CatchAllAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ForAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.GlobalTryAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.GlobalVariableAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAttributeGroupingAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationGroupingAbstractAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationType;
import com.oracle.ics.abstraction.api.common.resources.orchestration.IntegrationMetadataAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.IntegrationPropertiesAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.InvokeAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.LabelAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.LogAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.MapperAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.NotificationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.PickAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.PickReceiveAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.RaiseErrorAction;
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
 * T is bounded by ICSOrchestrationCustomParameter so each implementation can name its own
 * parameter class and read its fields without casts; the milestone collector, for instance, binds
 * T to a parameter that holds the flow definition.
 */
public interface ICSOrchestrationVisitor<T extends ICSOrchestrationCustomParameter> {
	
	/**
	 * Java picks the overload at compile time from the argument's declared type, so a call whose
	 * argument is typed ICSFlowOrchestrationType reaches this method even when the object at run
	 * time is, say, an InvokeAction; reaching a specific overload needs an argument already typed
	 * as that subclass.
	 */
	public void visit(ICSFlowOrchestrationType assignmentAction, T customParam) throws ICSAbstractionException;
	
	/**
	 * Across all overloads the parameter's type, not its name, decides which action the method
	 * receives.
	 */
	public void visit(AssignmentAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(CalloutAction calloutAction, T customParam) throws ICSAbstractionException;
	
	public void visit(CatchAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(CatchAllAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(RaiseErrorAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(ForAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(GlobalTryAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	/**
	 * The invoke, receive and reply overloads are the ones the milestone collector overrides to
	 * record milestone ids.
	 */
	public void visit(InvokeAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(LabelAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(LogAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(MapperAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(NotificationAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(PickAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(PickReceiveAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(ReceiveAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(ReplyAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(ScheduleReceiveAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(ScopeAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(StageFileAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(StitchAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(StopAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(SwitchAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(SwitchBranchAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(ThrowAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(WaitAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(WhileAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(GlobalVariableAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(IntegrationMetadataAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	public void visit(IntegrationPropertiesAction assignmentAction, T customParam) throws ICSAbstractionException;
		
	/**
	 * Receives actions through their abstract grouping type; like the base-type overload, it is
	 * selected only when the caller's static type is the grouping class itself.
	 */
	public void visit(ICSFlowOrchestrationGroupingAbstractAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	/**
	 * Handles attribute-grouping actions; which subclasses reach it depends on the declared type
	 * at the call site, as with the other supertype overloads.
	 */
	public void visit(ICSFlowOrchestrationAttributeGroupingAction assignmentAction, T customParam) throws ICSAbstractionException;
	
	/**
	 * Takes a whole list of actions in one call, so an implementation can walk a sequence of
	 * sibling actions and decide how to visit each element; since the element type is the common
	 * base, a plain loop over it resolves to the base-type visit unless the implementation casts
	 * or dispatches per element.
	 */
	public void visit(List<ICSFlowOrchestrationAction> assignmentAction, T customParam) throws ICSAbstractionException;
	
}
