/*
 * Pairs one sender address with its validation state; it is the element type returned when a list
 * of addresses is checked at once.
 */
package com.oracle.ics.abstraction.api.runtime.notification.fromaddress;

public class NotificationFromAddress {

    private String emailId;
    private FromAddressValidationState validationState;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public NotificationFromAddress() {
    }

    public NotificationFromAddress(String emailId,
            FromAddressValidationState state) {
        this.emailId = emailId;
        this.validationState = state;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setValidationState(FromAddressValidationState value) {
        this.validationState = value;
    }

    public FromAddressValidationState getValidationState() {
        return validationState;
    }
}
