/*
 * Common view of one step in an orchestration flow: its kind, id, reference URI, parent step and
 * display name, with visitability inherited from the parent interface.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitable;

public interface ICSFlowOrchestrationAction extends ICSOrchestrationVisitable {

    /**
     * Each constant carries the label shown for that step kind, which can differ from its name:
     * RECEIVE is "Trigger", REPLY is "Return", GLOBAL_TRY is "Global Fault" and CALLOUT is
     * "Function Call". The abstract base's getName falls back to this label.
     */
    enum Type {

        GLOBALVARIABLE("Global Variable"), ORCHESTRATION("Orchestration"), MAPPER("Map"), LABEL("Label"), ASSIGNMENT("Assign"), SWITCH(
                "Switch"), SWITCHBRANCH("Switch Branch"), INVOKE(
                "Invoke"), FOR("For Each"), WHILE("While"), RECEIVE("Trigger"), SCHEDULE_RECEIVE("Schedule Receive"), REPLY("Return"), STOP("Stop"),

        RAISE_ERROR("Raise Error"), SCOPE("Scope"), NAMED_CATCH("Named Catch"), CATCHALL("Catch All"), GLOBAL_TRY(
                "Global Fault"), STAGE_FILE("Stage File"), CALLOUT("Function Call"), WAIT("Wait"), NOTIFICATION("Notification"), LOG("Logger"), STITCH("Stitch"), RAISE_NEW_ERROR("Raise New Error"), PICK("Pick"), PICKRECEIVE("Pick Receive"), CATCH("Catch"), 
        INTEGRATION_METADATA("Integration Metadata"), INTEGRATION_PROPERTIES("Integration Properties");

        private String actionType;

        private Type(String actionType) {
            this.actionType = actionType;
        }

        public String getActionType() {
            return actionType;
        }
    }

    Type getType();

    String getId();

    String getRefUri();

    ICSFlowOrchestrationAction getParent();

    String getName();

}
