package com.oracle.ics.abstraction.api.flow.orchestration.litmus;

/**
 * Splits a '$'-separated description into six positional fields, in constructor order.
 */
public class ICSAssertion {
    private String instanceId = null;
    private String actionId = null;
    private String recordType = null;
    private String activityName = null;
    private String variableName = null;
    private String partName = null;

    public ICSAssertion(String description) {
        if (description != null) {
            // The '$' is escaped because split takes a regex. Fewer than six fields throw
            // ArrayIndexOutOfBoundsException, and the negative limit keeps trailing empty fields. Extra fields
            // are ignored.
            String[] params = description.split("\\$", -1);
            this.instanceId = params[0];
            this.actionId = params[1];
            this.recordType = params[2];
            this.activityName = params[3];
            this.variableName = params[4];
            this.partName = params[5];
        }
    }

    public String getInstanceId() {
        return this.instanceId;
    }

    public String getActionId() {
        return this.actionId;
    }

    public String getRecordType() {
        return this.recordType;
    }

    public String getActivityName() {
        return this.activityName;
    }

    public String getVariableName() {
        return this.variableName;
    }

    public String getPartName() {
        return this.partName;
    }
}
