package com.oracle.ics.abstraction.api.runtime.notification.settings.group;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettingsHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The ICSNotificationGroupMap contains all the notification groups 
 * and its corresponding contact details like contact id and the preferred
 * notification type for the given contact
 *
 */
public class ICSNotificationGroupMap extends ICSResource {

    private static final long serialVersionUID = 1964564647L;
    /**
     * Group names are the keys. addGroup and addContactToGroup keep each stored group's own name
     * equal to its key.
     */
    private Map<String, ICSNotificationGroup> groupMap
            = new HashMap<String, ICSNotificationGroup>();

    /**
     * Sets the group map
     *
     * @param groupMap
     */
    public void setGroupMap(Map<String, ICSNotificationGroup> groupMap) {
        this.groupMap = groupMap;
    }

    /**
     * Returns the Group Map containing all the groups
     *
     * @return
     */
    public Map<String, ICSNotificationGroup> getGroupMap() {
        return groupMap;
    }

    /**
     * This method marks the notification settings as modified if they have
     * not been modified so far and this is the current group map.
     */
    private void isGroupMapModified() {
        ICSNotificationSettings notifSettings = ICSNotificationSettingsHandler.getNotificationSettings();
        if (notifSettings != null) {
            //If notification settings are not modified so far and the current group map object
            //belongs to current system_settings obj, then set the notif settings object as modified
            if (notifSettings.isModified() == false && this == notifSettings.getGroupMap()) {
                notifSettings.setModified(true);
            }
        }
    }

    /**
     * Adds the group under the given group name
     *
     * @param groupName
     * @param group
     */
    public void addGroup(String groupName, ICSNotificationGroup group) {
        if (groupMap == null) {
            groupMap = new HashMap<String, ICSNotificationGroup>();
        }
        // The group's name is overwritten with the key, so its own modified check finds it under
        // this name.
        group.setGroupName(groupName);
        groupMap.put(groupName, group);
        isGroupMapModified();
    }

    /**
     * Adds the contact and the notification type to the given group,
     * creating the group if needed
     *
     * @param groupName
     * @param contactID
     * @param type
     */
    public void addContactToGroup(String groupName, String contactID, ICSNotificationType type) {
        if (groupMap == null) {
            groupMap = new HashMap<String, ICSNotificationGroup>();
        }

        ICSNotificationGroup group = groupMap.get(groupName);
        if (group == null) {
            group = new ICSNotificationGroup();
            // The name is set before the group is stored, so group.addContact below can match it
            // in the settings.
            group.setGroupName(groupName);
            groupMap.put(groupName, group);
        }

        group.addContact(contactID, type);
        // Also sets the flag at map level, which covers a group that was just created.
        isGroupMapModified();
    }

    /**
     * Returns the Map of Id and the type for a particular group name
     *
     * @param groupName Group for which we need to get the group Map of
     * id's and the mapped notification type
     * @return Group Object
     */
    public ICSNotificationGroup getGroup(String groupName) {
        return groupMap == null ? null : groupMap.get(groupName);
    }

    /**
     * Removes the specific group
     *
     * @param groupName Name of the group to be removed
     */
    public void removeGroup(String groupName) {
        if (groupMap != null && containsGroup(groupName)) {
            ICSNotificationGroup group = groupMap.remove(groupName);
            if (group != null) {
                // Clearing the name keeps the removed group from being matched to the settings by
                // its old name if it is edited later.
                group.setGroupName(null);
                isGroupMapModified();
            }
        }
    }

    /**
     * Specifies whether the group corresponding to the name is in the map
     *
     * @param groupName Group Name which is to be matched
     * @return boolean hasGroup
     */
    public boolean containsGroup(String groupName) {
        if (groupMap != null) {
            return groupMap.containsKey(groupName);
        }
        return false;
    }

    /**
     * Returns the notification type for the given contact/email id in the
     * given group
     *
     * @param groupName
     * @param contactID
     * @return
     */
    public ICSNotificationType getNotificationTypeForContact(String groupName, String contactID) {
        if (groupMap == null) {
            return null;
        }

        ICSNotificationType notiType = null;
        ICSNotificationGroup group = groupMap.get(groupName);
        if (group != null) {
            notiType = group.getNotificationType(contactID);
        }
        return notiType;
    }

    /**
     * Removes the given contact id  from the given group
     *
     * @param groupName
     * @param contactID
     */
    public void removeContactFromGroup(String groupName, String contactID) {
        if (groupMap == null) {
            return;
        }

        ICSNotificationGroup group = groupMap.get(groupName);
        if (group != null && group.containsContact(contactID)) {
            group.removeContact(contactID);
            // Also sets the flag at map level, in case the group's own check did not match.
            isGroupMapModified();
        }
    }

    /**
     * Given a specific group, list of all matching contact IDs for each of the
     * notification type will be returned. This is especially helpful to get
     * the list of contact IDs for the same type to send out the notification.
     *
     * @param groupName  Group Name corresponding to the Admins, Supervisors,
     *                   etc group
     *
     * @return NotificationType vs ContactIDList Map, null if group doesn't
     *         exist or has no contacts
     */
    public Map<ICSNotificationType, ArrayList<String>> getContactIDsByType(String groupName) {
        if (groupMap == null) {
            return null;
        }

        ICSNotificationGroup group = groupMap.get(groupName);
        if (group == null) {
            return null;
        }

        // Inverts contact to type: {a=MAIL, b=MAIL} becomes {MAIL=[a, b]}. List order follows
        // HashMap iteration and is not fixed.
        Map<ICSNotificationType, ArrayList<String>> contactListByType
                = new HashMap<ICSNotificationType, ArrayList<String>>();
        for (Map.Entry<String, ICSNotificationType> entry : group.getGroup().entrySet()) {
            if (contactListByType.containsKey(entry.getValue()) == false) {
                contactListByType.put(entry.getValue(), new ArrayList<String>());
            }
            contactListByType.get(entry.getValue()).add(entry.getKey());
        }
        // An empty group gives null, the same as a missing one.
        if (contactListByType.size() > 0) {
            return contactListByType;
        }
        else {
            return null;
        }
    }

    /**
     * Returns a deep clone of the notification GroupMap object
     *
     * @return
     *
     */
    @Override
    public ICSNotificationGroupMap clone() {
        ICSNotificationGroupMap newGroupMap = new ICSNotificationGroupMap();
        // Each group is cloned and renamed to its key by addGroup. The copy is not the settings'
        // map, so the flag stays untouched.
        if (getGroupMap() != null) {
            for (Map.Entry<String, ICSNotificationGroup> entry : getGroupMap().entrySet()) {
                newGroupMap.addGroup(entry.getKey(), entry.getValue().clone());
            }
        }
        return newGroupMap;
    }

    /**
     * Returns the group map with all the groups
     * 
     * @return Group Map
     */
    public static ICSNotificationGroupMap retrieveGroupMap() {
        return ICSNotificationSettingsHandler.getGroupMap();
    }

    /**
     * Saves the group Map
     *
     * @throws ICSAbstractionException If we are not able to save the Group Map
     *
     */
    public void saveGroupMap() throws ICSAbstractionException {
        ICSNotificationSettingsHandler.saveSettings(this);
    }

    /**
     * Saves the Map which contains group map corresponding to
     * all the groups and the contacts corresponding to a particular group 
     * 
     * @param groupMap Group Map to be saved
     * @throws ICSAbstractionException If we are not able to save the Group Map
     *
     */
    public static void saveGroupMap(ICSNotificationGroupMap groupMap) throws ICSAbstractionException {
        ICSNotificationSettingsHandler.saveSettings(groupMap);
    }
}
