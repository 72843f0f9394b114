package com.oracle.ics.abstraction.api.runtime.notification.settings.group;

import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettingsHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A named set of contacts, each mapped to the notification type used to reach it. A contact id
 * appears at most once; adding it again replaces its type.
 */
public class ICSNotificationGroup extends ICSResource implements Iterable<ICSNotificationGroupContact> {

    private static final long serialVersionUID = 100997546L;

    private Map<String, ICSNotificationType> group
            = new HashMap<String, ICSNotificationType>();
    private String groupName = null;

    /**
     * Sets the Group Name
     *
     * @param groupName
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Sets the Group and its corresponding name Map
     *
     * @param group
     * @param groupName
     */
    public void setGroup(Map<String, ICSNotificationType> group, String groupName) {
        this.group = group;
        this.groupName = groupName;
    }

    /**
     * Returns the Group Mapped wrt to Corresponding List
     *
     * @return
     */
    public Map<String, ICSNotificationType> getGroup() {
        return group;
    }

    /**
     * Returns the type of notification to use for the given contact
     *
     * @param contactId
     * @return
     */
    public ICSNotificationType getNotificationType(String contactId) {
        if (group == null) {
            return null;
        }
        return group.get(contactId);
    }

    /**
     * This method marks the notification settings as modified if they have
     * not been modified so far and this group belongs to the current
     * notification settings.
     */
    private void isGroupMapModified() {
        // The group is matched in the settings by groupName. So a group is only treated as current
        // if it is the one stored under its present name.
        ICSNotificationSettings notifSettings = ICSNotificationSettingsHandler.getNotificationSettings();
        if (notifSettings != null) {
            //If notification settings are not modified so far and the current group object
            //belongs to current system_settings obj, then set the notif settings object as modified
            if (notifSettings.isModified() == false && this == notifSettings.getGroup(groupName)) {
                notifSettings.setModified(true);
            }
        }
    }

    /**
     * Add the contact id corresponding to the
     * contact type to list
     *
     * @param contactId Contact contact ID to be added to the group
     * @param notifType
     */
    public void addContact(String contactId, ICSNotificationType notifType) {
        if (group == null) {
            group = new HashMap<String, ICSNotificationType>();
        }
        group.put(contactId, notifType);
        isGroupMapModified();
    }

    /**
     * Removes the specific contact id
     *
     * @param contactId ID of contact to be removed
     */
    public void removeContact(String contactId) {
        if (group != null && containsContact(contactId)) {
            group.remove(contactId);
            isGroupMapModified();
        }
    }

    /**
     * Specifies whether the contact id is in this group
     *
     * @param contactId
     * @return boolean whether this group contains the contact
     */
    public boolean containsContact(String contactId) {
        if (group != null) {
            return group.containsKey(contactId);
        }
        return false;
    }

    /**
     * Returns a deep clone of the notification group object
     *
     * @return
     *
     */
    @Override
    public ICSNotificationGroup clone() {
        ICSNotificationGroup newGroup = new ICSNotificationGroup();
        newGroup.setGroupName(groupName);
        // Entries are copied into the clone's own map; a null group map gives an empty one.
        if (group != null) {
            newGroup.getGroup().putAll(group);
        }
        return newGroup;
    }

    @Override
    public Iterator iterator() {
        // The iterator works on the live map; removing through it does not set the modified flag.
        return new ICSNotificationGroupIterator(this);
    }
}
