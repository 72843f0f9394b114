/*
 * Walks a group's contact map, returning each ID-to-type entry as a new contact object.
 */
package com.oracle.ics.abstraction.api.runtime.notification.settings.group;

import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ICSNotificationGroupIterator implements Iterator<ICSNotificationGroupContact> {

    Map<String, ICSNotificationType> group = new HashMap<String, ICSNotificationType>();
    private Iterator<Map.Entry<String, ICSNotificationType>> i = null;
    private Map.Entry<String, ICSNotificationType> entry = null;

    /**
     * Uses the group's own map, not a copy; a null map throws NullPointerException here, and
     * adding contacts mid-walk makes next fail.
     */
    public ICSNotificationGroupIterator(ICSNotificationGroup group) {
        this.group = group.getGroup();
        i = this.group.entrySet().iterator();
        entry = null;
    }

    @Override
    public boolean hasNext() {
        return i.hasNext();
    }

    @Override
    public ICSNotificationGroupContact next() {
        entry = i.next();
        return new ICSNotificationGroupContact(entry.getKey(), entry.getValue());
    }

    @Override
    public void remove() {
        // Deletes the last returned contact from the group's map itself; call next first.
        i.remove();
    }
}
