/*
 * Holds one integration's activity-stream and tracing flags, kept as strings, with getters,
 * setters and a readable toString.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

public class Integration {

    private String activityStreamEnabled;
    private String tracingEnabled;

    /**
     * ICSRecreatePODSettings fills both from String.valueOf of booleans, so they hold true or
     * false.
     */
    public Integration(String activityStreamEnabled, String tracingEnabled) {
        this.activityStreamEnabled = activityStreamEnabled;
        this.tracingEnabled = tracingEnabled;

    }

    public Integration() {
    }

    public void setTracingEnabled(String tracingEnabled) {
        this.tracingEnabled = tracingEnabled;
    }

    public String getTracingEnabled() {
        return tracingEnabled;
    }

    public void setActivityStreamEnabled(String activityStreamEnabled) {
        this.activityStreamEnabled = activityStreamEnabled;
    }

    public String getActivityStreamEnabled() {
        return activityStreamEnabled;
    }


    /**
     * Produces e.g. Integration [activityStreamEnabled=true, tracingEnabled=false]; a null field
     * prints as null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Integration [activityStreamEnabled=").append(activityStreamEnabled).append(", tracingEnabled=")
                .append(tracingEnabled).append("]");
        return builder.toString();
    }

}
