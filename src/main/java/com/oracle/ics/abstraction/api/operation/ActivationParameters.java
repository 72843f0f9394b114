/*
 * Mutable holder for four independent activation flags, each with its own getter and setter.
 */
package com.oracle.ics.abstraction.api.operation;

public class ActivationParameters {

    private boolean activityStreamEnabled = false;
    private boolean tracingEnabled = false;
    /**
     * Starts true, while the other three flags start false.
     */
    private boolean litmusEnabled = true;
    private boolean isLitmusActivation =false;

    public void setActivityStreamEnabled(boolean activityStreamEnabled) {
        this.activityStreamEnabled = activityStreamEnabled;
    }
    public boolean isActivityStreamEnabled() {
        return activityStreamEnabled;
    }

    public void setTracingEnabled(boolean tracingEnabled) {
        this.tracingEnabled = tracingEnabled;
    }
    public boolean isTracingEnabled() {
        return tracingEnabled;
    }

    public void setLitmusEnabled(boolean litmusEnabled) {
        this.litmusEnabled = litmusEnabled;
    }
    public boolean isLitmusEnabled() {
        return litmusEnabled;
    }

    /**
     * The accessors keep the field's Is prefix, giving setIsLitmusActivation and
     * isIsLitmusActivation.
     */
    public void setIsLitmusActivation(boolean isLitmusActivation) {
        this.isLitmusActivation = isLitmusActivation;
    }

    public boolean isIsLitmusActivation() {
        return isLitmusActivation;
    }
}
