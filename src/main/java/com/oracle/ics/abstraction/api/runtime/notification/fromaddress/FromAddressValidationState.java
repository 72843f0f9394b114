/*
 * Lists the approval states of a sender address, each paired with a display label.
 */
package com.oracle.ics.abstraction.api.runtime.notification.fromaddress;

public enum FromAddressValidationState {
    REGISTERED("Approved"), WAITING_FOR_USER_CONF("Waiting for User Confirmation"), NOT_REGISTERED("Not Approved"), UNABLE_TO_RETRIEVE("Unavailable");

    /**
     * Label returned by getValue, which differs from the constant name; for example, REGISTERED
     * gives Approved.
     */
    private String value;

    private FromAddressValidationState(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
