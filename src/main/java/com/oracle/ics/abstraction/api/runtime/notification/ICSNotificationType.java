/*
 * Lists notification channels, with MAIL as the only constant; group contacts use it to look up
 * config.
 */
package com.oracle.ics.abstraction.api.runtime.notification;

public enum ICSNotificationType {
    MAIL("MAIL");
    private String notificationType;

    private ICSNotificationType(final String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationType() {
        return notificationType;
    }
}
