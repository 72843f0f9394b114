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
 * This abstract class implements ICSOrchestrationVisitor interface
 * and provides default implementations for all the methods that are leveraged by concrete visitors
 * to implement behavior only especific to them
 * The User-defined implementations of the ICSOrchestrationAbstractVisitor is executed
 * on each element when tree is traversed in order
 */
public abstract class ICSOrchestrationAbstractVisitor<T extends ICSOrchestrationCustomParameter> implements ICSOrchestrationVisitor<T> {

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param orchestrationType ICSFlowOrchestrationType
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(ICSFlowOrchestrationType orchestrationType, T customParam) throws ICSAbstractionException {
        // Every per-type visit here delegates to defaultVisit. That method descends only into
        // grouping and attribute-grouping actions and does nothing for leaf actions. An override
        // that does not call super stops the walk from descending into that node's children.
        defaultVisit(orchestrationType, customParam);
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param assignmentAction AssignmentAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(AssignmentAction assignmentAction, T customParam) throws ICSAbstractionException {
        defaultVisit(assignmentAction, customParam);
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param calloutAction CalloutAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(CalloutAction calloutAction, T customParam) throws ICSAbstractionException {
        defaultVisit(calloutAction, customParam);
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param catchAction CatchAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(CatchAction catchAction, T customParam) throws ICSAbstractionException {
        defaultVisit(catchAction, customParam);
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param catchAllAction CatchAllAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(CatchAllAction catchAllAction, T customParam) throws ICSAbstractionException {
        defaultVisit(catchAllAction, customParam);
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param errorHospitalAction RaiseErrorAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(RaiseErrorAction errorHospitalAction, T customParam) throws ICSAbstractionException {
        defaultVisit(errorHospitalAction, customParam);    
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param forAction ForAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(ForAction forAction, T customParam) throws ICSAbstractionException {
        defaultVisit(forAction, customParam);    
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param globalTryAction GlobalTryAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(GlobalTryAction globalTryAction, T customParam) throws ICSAbstractionException {
        defaultVisit(globalTryAction, customParam);    
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param invokeAction InvokeAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(InvokeAction invokeAction, T customParam) throws ICSAbstractionException {
        defaultVisit(invokeAction, customParam);    
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param labelAction LabelAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(LabelAction labelAction, T customParam) throws ICSAbstractionException {
        defaultVisit(labelAction, customParam);    
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param logAction LogAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(LogAction logAction, T customParam) throws ICSAbstractionException {
        defaultVisit(logAction, customParam);    
    }
    
    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param mapperAction MapperAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(MapperAction mapperAction, T customParam) throws ICSAbstractionException {
        defaultVisit(mapperAction, customParam);    
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param notificationAction NotificationAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(NotificationAction notificationAction, T customParam) throws ICSAbstractionException {
        defaultVisit(notificationAction, customParam);    
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param pickAction PickAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(PickAction pickAction, T customParam) throws ICSAbstractionException {
        defaultVisit(pickAction, customParam);    
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param pickReceiveAction PickReceiveAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(PickReceiveAction pickReceiveAction, T customParam) throws ICSAbstractionException {
        defaultVisit(pickReceiveAction, customParam);    
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param receiveAction ReceiveAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(ReceiveAction receiveAction, T customParam) throws ICSAbstractionException {
        defaultVisit(receiveAction, customParam);    
     }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param replyAction ReplyAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(ReplyAction replyAction, T customParam) throws ICSAbstractionException {
        defaultVisit(replyAction, customParam);    
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param scheduleReceiveActionAction ScheduleReceiveAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(ScheduleReceiveAction scheduleReceiveActionAction, T customParam) throws ICSAbstractionException {
        defaultVisit(scheduleReceiveActionAction, customParam);    
    }
    
    /**
     * This is the Abstract implementation, User-defined implementations shall
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param scopeAction ScopeAction
     * @param customParam
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(ScopeAction scopeAction, T customParam) throws ICSAbstractionException {
        defaultVisit(scopeAction, customParam);
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param stageFileAction StageFileAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(StageFileAction stageFileAction, T customParam) throws ICSAbstractionException {
        defaultVisit(stageFileAction, customParam);    
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param stitchAction StitchAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(StitchAction stitchAction, T customParam) throws ICSAbstractionException {
        defaultVisit(stitchAction, customParam);    
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param stopAction StopAction
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(StopAction stopAction, T customParam) throws ICSAbstractionException {
        defaultVisit(stopAction, customParam);    
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param switchAction SwitchAction
     * @param customParam    
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(SwitchAction switchAction,
                      T customParam) throws ICSAbstractionException {
        defaultVisit(switchAction, customParam);


    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param switchBranchAction SwitchBranchAction
     * @param customParam      
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(SwitchBranchAction switchBranchAction,
                      T customParam) throws ICSAbstractionException {
        defaultVisit(switchBranchAction, customParam);
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param throwAction ThrowAction
     * @param customParam      
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(ThrowAction throwAction, T customParam) throws ICSAbstractionException {
        defaultVisit(throwAction, customParam);
    }
    
    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param waitAction waitAction
     * @param customParam      
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(WaitAction waitAction, T customParam) throws ICSAbstractionException {
        defaultVisit(waitAction, customParam);
    }
    
    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param whileAction whileAction
     * @param customParam      
     * @throws ICSAbstractionException
     * @return void
     */    
    @Override
    public void visit(WhileAction whileAction, T customParam) throws ICSAbstractionException {
        defaultVisit(whileAction, customParam);
    }
    
    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param globalVariableAction GlobalVariableAction
     * @param customParam      
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(GlobalVariableAction globalVariableAction, T customParam) throws ICSAbstractionException {
        defaultVisit(globalVariableAction, customParam);
    }
    
    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param integrationMetadataAction IntegrationMetadataAction
     * @param customParam      
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(IntegrationMetadataAction integrationMetadataAction, T customParam) throws ICSAbstractionException {
        defaultVisit(integrationMetadataAction, customParam);
    }
    
    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to forward the call to defaultVisit
     * @param integrationPropertiesAction IntegrationPropertiesAction
     * @param customParam      
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(IntegrationPropertiesAction integrationPropertiesAction, T customParam) throws ICSAbstractionException {
        defaultVisit(integrationPropertiesAction, customParam);
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to visit the child actions of the grouping action using visit(List)
     * @param orchestrationGroupingAction ICSFlowOrchestrationGroupingAbstractAction
     * @param customParam      
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(ICSFlowOrchestrationGroupingAbstractAction orchestrationGroupingAction, T customParam) throws ICSAbstractionException{
        // The children are passed to visit(List), which treats a null or empty list as a no-op.
        List<ICSFlowOrchestrationAction> childActions = orchestrationGroupingAction.getChildActions(); 
        // This dispatches through this visitor, so a subclass override of visit(List) changes how
        // every group's children are walked.
        visit(childActions, customParam);
    }
    
    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to visit the attribute actions using visit(List)
     * @param orchestrationAttributeGroupingAction ICSFlowOrchestrationAttributeGroupingAction
     * @param customParam       
     * @throws ICSAbstractionException
     * @return void
     */
    @Override
    public void visit(ICSFlowOrchestrationAttributeGroupingAction orchestrationAttributeGroupingAction, T customParam) throws ICSAbstractionException {
        // Attribute actions go through the same visit(List) path as child actions, so they get the
        // same null and empty handling.
        List<ICSFlowOrchestrationAction> attributeActions = orchestrationAttributeGroupingAction.getAttributeActions();
        visit(attributeActions, customParam);
    }

    /**
     * This is the Abstract implementation, User-defined implementations shall 
     * implement required operation for the concrete class
     * Default action taken here is to visit elements in the list one by one.
     * @param orchestrationActions List<ICSFlowOrchestrationAction>
     * @param customParam     
     * @throws ICSAbstractionException
     * @return void
     */
    @Override 
    public void visit(List<ICSFlowOrchestrationAction> orchestrationActions, T customParam) throws ICSAbstractionException {
        // A null or empty list visits nothing and raises no error.
        if (orchestrationActions != null && !orchestrationActions.isEmpty()) {
            for (ICSFlowOrchestrationAction orchestrationAction : orchestrationActions) {
                // Each action calls back the visit overload for its own type, so a node's callback
                // runs before its children are reached. The walk is depth-first, and its recursion
                // depth equals the nesting depth. The same customParam reaches every node, so any
                // per-node state must live in it or in visitor fields. An exception from one
                // action stops the remaining siblings.
                orchestrationAction.visit(this, customParam);
            }
        }
    }

    /**
     * Default action taken here is to forward the call GroupingAbstractAction or GroupingAttributeAction
     * @param orchAction ICSFlowOrchestrationAction
     * @param customParam        
     * @throws ICSAbstractionException
     * @return void
     */
    private void defaultVisit(ICSFlowOrchestrationAction orchAction, T customParam) throws ICSAbstractionException {
        // These are two separate checks rather than else-if. An action that is both kinds has its
        // child actions visited first, then its attribute actions.
        if (orchAction instanceof ICSFlowOrchestrationGroupingAbstractAction) {
            ICSFlowOrchestrationGroupingAbstractAction groupAction = (ICSFlowOrchestrationGroupingAbstractAction)orchAction;
            // The cast makes overload resolution pick the grouping overload at compile time. A
            // subclass override of that overload is still called through normal virtual dispatch.
            visit(groupAction, customParam);
        }
        
        if (orchAction instanceof ICSFlowOrchestrationAttributeGroupingAction) {
            ICSFlowOrchestrationAttributeGroupingAction attributeGroupingAction = (ICSFlowOrchestrationAttributeGroupingAction)orchAction;
            visit(attributeGroupingAction, customParam);
        }
    }
}
