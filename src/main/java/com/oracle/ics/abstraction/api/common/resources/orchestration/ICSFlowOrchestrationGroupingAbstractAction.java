/*
 * Turns the child elements of a grouping orchestration element into typed action wrappers, each
 * linked back to this action as its parent. The constructor lets the superclass finish first and
 * then calls initChildActions. That method asks getChildren for the raw elements and runs each one
 * through a chain of instanceof tests, which picks the wrapper class and appends the result
 * through addChildActions. Subclasses override getChildren to contribute extra elements, and the
 * order it returns is the order getChildActions later reports. The child list is created lazily
 * and stays null until the first wrapper is added.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;

import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.icsproject.OrchestrationGroupingType;
import oracle.ics.common.icsproject.OrchestrationType;
import oracle.ics.common.icsproject.jaxb.ActivityStreamLoggerType;
import oracle.ics.common.icsproject.jaxb.CalloutType;
import oracle.ics.common.icsproject.jaxb.EhStopType;
import oracle.ics.common.icsproject.jaxb.ForType;
import oracle.ics.common.icsproject.jaxb.GlobalTryType;
import oracle.ics.common.icsproject.jaxb.GlobalVariableType;
import oracle.ics.common.icsproject.jaxb.IntegrationMetadataType;
import oracle.ics.common.icsproject.jaxb.IntegrationPropertiesType;
import oracle.ics.common.icsproject.jaxb.InvokeType;
import oracle.ics.common.icsproject.jaxb.LabelType;
import oracle.ics.common.icsproject.jaxb.NotificationType;
import oracle.ics.common.icsproject.jaxb.PickType;
import oracle.ics.common.icsproject.jaxb.ReceiveType;
import oracle.ics.common.icsproject.jaxb.ReplyType;
import oracle.ics.common.icsproject.jaxb.RouterType;
import oracle.ics.common.icsproject.jaxb.ScheduleReceiveType;
import oracle.ics.common.icsproject.jaxb.StageFileType;
import oracle.ics.common.icsproject.jaxb.StitchType;
import oracle.ics.common.icsproject.jaxb.StopType;
import oracle.ics.common.icsproject.jaxb.ThrowType;
import oracle.ics.common.icsproject.jaxb.TransformerType;
import oracle.ics.common.icsproject.jaxb.TryType;
import oracle.ics.common.icsproject.jaxb.WaitType;
import oracle.ics.common.icsproject.jaxb.WhileType;

/**
 * The intersection bound lets getChildren read the shared mixed list and the reply, stop and
 * ehStop slots straight from any T, while the superclass still treats T as a plain
 * OrchestrationType.
 */
public abstract class ICSFlowOrchestrationGroupingAbstractAction<T extends OrchestrationType & OrchestrationGroupingType> extends ICSFlowOrchestrationAbstractAction<T> {

    /**
     * Holds the built wrappers in the order getChildren produced them; it is null when no child
     * was built, so readers should go through getChildActions rather than touch it directly.
     */
    private List<ICSFlowOrchestrationAction> childActions;

    public ICSFlowOrchestrationGroupingAbstractAction(Type type,
                                                      ICSFlowDef icsFlowDef, T orchestrationType, ICSFlowOrchestrationAction parent) {
        super(type, icsFlowDef, orchestrationType, parent);
        // This runs only after super returns, yet it calls the overridable getChildren while the
        // subclass constructor has not run its own body, so an override must work from its
        // argument alone, as the one in ICSFlowOrchestrationType does.
        initChildActions(icsFlowDef, orchestrationType);
    }

    /**
     * Collects the raw children: the mixed list entries that are orchestration types, in stored
     * order, then the three dedicated slots. For example, a list of [invoke, transformer] with a
     * reply set yields [invoke, transformer, reply]. A null or empty list contributes nothing and
     * is not an error, and the returned list is never null.
     */
    protected List<OrchestrationType> getChildren(T orchestrationType){
        List<OrchestrationType> childActions = new ArrayList<>();
        List<Object> transformerOrInvokeOrTryList = orchestrationType.getTransformerOrInvokeOrTry();
        if (transformerOrInvokeOrTryList != null && !transformerOrInvokeOrTryList.isEmpty()) {
            for (Object transformerOrInvokeOrTry : transformerOrInvokeOrTryList) {
                // Skip entries that are not orchestration types
                if (transformerOrInvokeOrTry instanceof OrchestrationType) {
                    childActions.add((OrchestrationType) transformerOrInvokeOrTry);
                }
            }
        }
        // The reply, stop and ehStop slots are appended in this fixed order after every list
        // entry, so reordering these checks changes the order that getChildActions reports.
        if ((orchestrationType).getReply() != null) {
            childActions.add((orchestrationType).getReply());
        }
        if ((orchestrationType).getStop() != null) {
            childActions.add((orchestrationType).getStop());
        }
        if ((orchestrationType).getEhStop() != null) {
            childActions.add((orchestrationType).getEhStop());
        }
        return childActions;
    }

    /**
     * Maps each raw child to a wrapper in a single pass, and the first instanceof branch that
     * matches wins. A subtype must therefore be tested before any supertype it extends, and moving
     * branches can change which wrapper is built. A child that matches no branch gets no wrapper
     * and is dropped without an error, so a new element kind needs a branch here as well as an
     * entry from getChildren. Every wrapper receives the same flow definition and this action as
     * its parent.
     */
    private final void initChildActions(ICSFlowDef icsFlowDef, T orchestrationType) {
        List<OrchestrationType> childActions = getChildren(orchestrationType);

        // The null check protects against overrides of getChildren, since the base version always
        // returns a list; an empty result leaves childActions null.
        if (childActions != null && !childActions.isEmpty()) {
            for (OrchestrationType childAction : childActions) {
                // Global variables and the global try reach this chain through the override of
                // getChildren in ICSFlowOrchestrationType, which lists them ahead of the shared
                // children.
                if (childAction instanceof GlobalVariableType) {
                    GlobalVariableType globalVarType = (GlobalVariableType) childAction;
                    GlobalVariableAction globalVarAction =
                        new GlobalVariableAction(icsFlowDef, globalVarType,
                                                 this);
                    addChildActions(globalVarAction);
                } else if (childAction instanceof GlobalTryType) {
                    GlobalTryType globalTryType = (GlobalTryType) childAction;
                    GlobalTryAction globalTryAction =
                        new GlobalTryAction(icsFlowDef, globalTryType, this);
                    addChildActions(globalTryAction);
                } else if (childAction instanceof ReceiveType) {
                    ReceiveType receiveType = (ReceiveType) childAction;
                    ReceiveAction receiveAction =
                        new ReceiveAction(icsFlowDef, receiveType, this);
                    addChildActions(receiveAction);
                } else if (childAction instanceof ScheduleReceiveType) {
                    ScheduleReceiveType scheduleReceiveType =
                        (ScheduleReceiveType) childAction;
                    ScheduleReceiveAction scheduleReceiveAction =
                        new ScheduleReceiveAction(icsFlowDef,
                                                  scheduleReceiveType, this);
                    addChildActions(scheduleReceiveAction);
                } else if (childAction instanceof TransformerType) {
                    TransformerType transformerType =
                        (TransformerType) childAction;
                    MapperAction mapperAction =
                        new MapperAction(icsFlowDef, transformerType, this);
                    addChildActions(mapperAction);
                } else if (childAction instanceof InvokeType) {
                    InvokeType invokeType = (InvokeType) childAction;
                    InvokeAction invokeAction =
                        new InvokeAction(icsFlowDef, invokeType, this);
                    addChildActions(invokeAction);
                } else if (childAction instanceof TryType) {
                    TryType tryType = (TryType) childAction;
                    ScopeAction scopeAction =
                        new ScopeAction(icsFlowDef, tryType, this);
                    addChildActions(scopeAction);
                } else if (childAction instanceof RouterType) {
                    RouterType routerType = (RouterType) childAction;
                    SwitchAction switchAction =
                        new SwitchAction(icsFlowDef, routerType, this);
                    addChildActions(switchAction);
                } else if (childAction instanceof LabelType) {
                    LabelType labelType = (LabelType) childAction;
                    LabelAction labelAction =
                        new LabelAction(icsFlowDef, labelType, this);
                    addChildActions(labelAction);
                } else if (childAction instanceof ForType) {
                    ForType forType = (ForType) childAction;
                    ForAction forAction =
                        new ForAction(icsFlowDef, forType, this);
                    addChildActions(forAction);
                } else if (childAction instanceof StageFileType) {
                    StageFileType stageFileType =
                        (StageFileType) childAction;
                    StageFileAction stageFileAction =
                        new StageFileAction(icsFlowDef, stageFileType, this);
                    addChildActions(stageFileAction);
                } else if (childAction instanceof CalloutType) {
                    CalloutType calloutType = (CalloutType) childAction;
                    CalloutAction calloutAction =
                        new CalloutAction(icsFlowDef, calloutType, this);
                    addChildActions(calloutAction);
                } else if (childAction instanceof WhileType) {
                    WhileType whileType = (WhileType) childAction;
                    WhileAction whileAction =
                        new WhileAction(icsFlowDef, whileType, this);
                    addChildActions(whileAction);
                } else if (childAction instanceof WaitType) {
                    WaitType waitType = (WaitType) childAction;
                    WaitAction waitAction =
                        new WaitAction(icsFlowDef, waitType, this);
                    addChildActions(waitAction);
                } else if (childAction instanceof NotificationType) {
                    NotificationType notificationType =
                        (NotificationType) childAction;
                    NotificationAction notificationAction =
                        new NotificationAction(icsFlowDef, notificationType,
                                               this);
                    addChildActions(notificationAction);
                } else if (childAction instanceof ActivityStreamLoggerType) {
                    ActivityStreamLoggerType activityStreamLoggerType =
                        (ActivityStreamLoggerType) childAction;
                    LogAction logAction =
                        new LogAction(icsFlowDef, activityStreamLoggerType,
                                      this);
                    addChildActions(logAction);
                } else if (childAction instanceof StitchType) {
                    StitchType stitchType =
                        (StitchType) childAction;
                    StitchAction stitchAction =
                        new StitchAction(icsFlowDef, stitchType, this);
                    addChildActions(stitchAction);
                }
                else if (childAction instanceof ReplyType) {
                    ReplyType replyType = (ReplyType) childAction;
                    ReplyAction replyAction =
                        new ReplyAction(icsFlowDef, replyType, this);
                    addChildActions(replyAction);
                }
                else if (childAction instanceof StopType) {
                    StopType stopType = (StopType) childAction;
                    StopAction stopAction =
                        new StopAction(icsFlowDef, stopType, this);
                    addChildActions(stopAction);
                }
                else if (childAction instanceof EhStopType) {
                    EhStopType ehStopType = (EhStopType) childAction;
                    RaiseErrorAction errorHospitalAction =
                        new RaiseErrorAction(icsFlowDef, ehStopType, this);
                    addChildActions(errorHospitalAction);
                }
                else if (childAction instanceof ThrowType) {
                    ThrowType throwType = (ThrowType) childAction;
                    ThrowAction throwAction =
                        new ThrowAction(icsFlowDef, throwType, this);
                    addChildActions(throwAction);
                }
                else if (childAction instanceof PickType) {
                    PickType pickType = (PickType) childAction;
                    PickAction pickAction =
                        new PickAction(icsFlowDef, pickType, this);
                    addChildActions(pickAction);
                }
                else if (childAction instanceof IntegrationMetadataType) {
                    IntegrationMetadataType integrationMetadataType = (IntegrationMetadataType) childAction;
                    IntegrationMetadataAction integrationMetadataAction =
                        new IntegrationMetadataAction(icsFlowDef, integrationMetadataType, this);
                    addChildActions(integrationMetadataAction);
                }
                else if (childAction instanceof IntegrationPropertiesType) {
                    IntegrationPropertiesType integrationPropertiesType = (IntegrationPropertiesType) childAction;
                    IntegrationPropertiesAction integrationPropertiesAction =
                        new IntegrationPropertiesAction(icsFlowDef, integrationPropertiesType, this);
                    addChildActions(integrationPropertiesAction);
                }
            }
        }
    }

    /**
     * Creates the list on first use and appends in call order without checking for duplicates, so
     * an element that appears twice produces two wrappers.
     */
    private void addChildActions(ICSFlowOrchestrationAction childAction) {
        if (this.childActions == null) {
            this.childActions = new ArrayList<>();
        }
        this.childActions.add(childAction);
    }

    /**
     * With no children this returns a new empty list on every call, so adding to it changes
     * nothing. Otherwise it returns the live internal list, and a caller that adds or removes
     * entries alters this action's children for every later reader.
     */
    public List<ICSFlowOrchestrationAction> getChildActions() {
        if (this.childActions == null) {
            return new ArrayList<>();
        }
        return this.childActions;
    }

}
