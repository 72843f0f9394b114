package com.oracle.ics.abstraction.api.runtime.notification.settings;

import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;
import com.oracle.ics.abstraction.api.runtime.notification.settings.config.ICSNotificationConfig;
import com.oracle.ics.abstraction.api.runtime.notification.settings.config.ICSNotificationConfigMap;
import com.oracle.ics.abstraction.api.runtime.notification.settings.group.ICSNotificationGroup;
import com.oracle.ics.abstraction.api.runtime.notification.settings.group.ICSNotificationGroupMap;
import com.oracle.ics.abstraction.api.runtime.notification.settings.properties.ICSNotificationProperties;

/**
 * Persisted notification settings made of three maps plus a modified flag. Any of the maps may be
 * null unless they were filled in on retrieval.
 */
public class ICSNotificationSettings extends ICSResource {

	/**
	 * Kept fixed so that stored serialized settings stay readable as the class changes.
	 */
	private static final long serialVersionUID = 14568990L;
	
	// A map for all of the config objects
	private ICSNotificationConfigMap configMap = null;
	
	// A map for all of the notification group objects
	private ICSNotificationGroupMap groupMap = null;
	
	// A map that holds properties along with the configs
	private ICSNotificationProperties propertiesMap = null;
	  
	// Indicates whether the config has been modified. If so it will return true
	private boolean modified = false;
	
	/**
	 * All maps start out null, and the lookup methods below return null until they are set.
	 */
	public ICSNotificationSettings() {}
	
	/**
	 * Stores the given map references as they are, and any of them may be null.
	 */
	public ICSNotificationSettings(ICSNotificationConfigMap configMap,
		ICSNotificationGroupMap groupMap, ICSNotificationProperties propertiesMap) {
		this.configMap = configMap;
		this.groupMap = groupMap;
		this.propertiesMap = propertiesMap;
	}
	
	/**
	 * Sets the object's modified flag.
	 * 
	 * @param modified
	 */	
	public void setModified(boolean modified) {
		// Only this method changes the flag, and the map setters leave it untouched.
		this.modified = modified;
	}
	
	/**
	 * Checks if the object is modified.
	 */	
	public boolean isModified() {
		return this.modified;
	}
	
	public void setConfigMap(ICSNotificationConfigMap configMap) {
		this.configMap = configMap;
	}
	
	public void setGroupMap(ICSNotificationGroupMap groupMap) {
		this.groupMap = groupMap;
	}
	
	public void setPropertiesMap(ICSNotificationProperties propertiesMap) {
		this.propertiesMap = propertiesMap;
	}
		
	/**
	 * Retrieves the configs map
	 */
	public ICSNotificationConfigMap getConfigMap() {
		return configMap;
	}

	/**
	 * Retrieves a notification config object for the given config type
	 *
	 * @param type
	 */
	public ICSNotificationConfig getConfig(ICSNotificationType type) {
		// A missing config map gives null, the same as an unknown type.
		return (configMap == null) ? null : configMap.getConfig(type);
	}

	/**
	 * Retrieves the groups map
	 */
	public ICSNotificationGroupMap getGroupMap() {
		return groupMap;
	}

	/**
	 * Retrieves a notification group object for the given group name
	 *
	 * @param groupName
	 */
	public ICSNotificationGroup getGroup(String groupName) {
		// A missing group map gives null, the same as an unknown group name.
		return (groupMap == null) ? null : groupMap.getGroup(groupName);
	}

	/**
	 * Retrieves the props map
	 */
	public ICSNotificationProperties getPropertiesMap() {
		return propertiesMap;
	}

	/**
	 * Retrieves the props for the given prop name
	 * 
	 * @param propertyName
	 */	
	public String getProperty(String propertyName) {
		// A missing properties map gives null, the same as an unknown property.
		return (propertiesMap == null) ? null : propertiesMap.get(propertyName);
	}
		
	@Override
	public String getRtype() {
		// Identifies this resource to the persistence layer.
		return ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString();
	}
}
