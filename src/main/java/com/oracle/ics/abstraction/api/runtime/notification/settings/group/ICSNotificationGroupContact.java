/*
 * Pairs a contact ID with its notification type; the group iterator builds a new one for each
 * group map entry.
 */
package com.oracle.ics.abstraction.api.runtime.notification.settings.group;

import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;

public class ICSNotificationGroupContact {

    private String contactId = null;
    private ICSNotificationType type = null;

    public ICSNotificationGroupContact(String contactId, ICSNotificationType type) {
        this.contactId = contactId;
        this.type = type;
    }

    /**
     * Setters change only this object, not the group map it came from.
     */
    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setType(ICSNotificationType type) {
        this.type = type;
    }

    public ICSNotificationType getType() {
        return type;
    }
}
