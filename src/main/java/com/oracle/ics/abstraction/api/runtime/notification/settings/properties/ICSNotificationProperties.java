/*
 * Keeps notification settings as a string-to-string map and, whenever put, remove or removeAll
 * changes it, marks the shared notification settings as modified, but only if this instance is the
 * very object those settings hold. Loading and saving go through the static settings handler.
 * retrieveProperties returns whatever object that handler keeps, so edits made to it raise the
 * flag that a later save can read.
 */
package com.oracle.ics.abstraction.api.runtime.notification.settings.properties;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettingsHandler;

import java.util.HashMap;
import java.util.Map;

public class ICSNotificationProperties extends ICSResource {

	private static final long serialVersionUID = 184335677L;

	private Map<String, String> propertiesMap = new HashMap<String, String>();

	public ICSNotificationProperties() {
	}

	/**
	 * Swaps the backing map without raising the modified flag; a null map is accepted, and the
	 * other methods then treat it as empty.
	 */
	public void setPropertiesMap(Map<String, String> propertiesMap) {
		this.propertiesMap = propertiesMap;
	}

	public Map<String, String> getPropertiesMap() {
		return propertiesMap;
	}

	/**
	 * Uses reference identity, not equals, so a clone or any other copy never sets the flag; the
	 * flag is only ever raised here, never cleared.
	 */
	private void isPropertiesMapModified() {
		ICSNotificationSettings notifSettings = ICSNotificationSettingsHandler
				.getNotificationSettings();
		if (notifSettings != null
				&& !notifSettings.isModified()
				&& this == notifSettings
						.getPropertiesMap()) {
			notifSettings.setModified(true);
		}
	}

	public void put(String propertyName, String propertyValue) {
		if (propertiesMap == null) {
			propertiesMap = new HashMap<String, String>();
		}
		propertiesMap.put(propertyName, propertyValue);
		isPropertiesMapModified();
	}

	
	public String get(String propertyName) {
		return (propertiesMap == null) ? null
				: propertiesMap.get(propertyName);
	}

	
	public void remove(String propertyName) {
		if (propertiesMap != null && contains(propertyName)) {
			propertiesMap.remove(propertyName);
			isPropertiesMapModified();
		}
	}

	
	public boolean contains(String propertyName) {
		if (propertiesMap != null)
			return propertiesMap.containsKey(propertyName);
		else
			return false;
	}

	
	/**
	 * Replaces the map instead of clearing it, so a map obtained earlier from getPropertiesMap
	 * keeps its entries; when the map is null nothing happens and the flag is left unchanged.
	 */
	public void removeAll() {
		if (propertiesMap != null) {
			propertiesMap = new HashMap<String, String>();
			isPropertiesMapModified();
		}
	}

	
	@Override
	public ICSNotificationProperties clone() {
		// Copies the entries into the new instance's own HashMap; the copy is not the object the
		// settings hold, so editing it leaves the modified flag alone.
		ICSNotificationProperties newPropertiesMap = new ICSNotificationProperties();
		if (propertiesMap != null) {
			newPropertiesMap.getPropertiesMap().putAll(propertiesMap);
		}
		return newPropertiesMap;
	}

	public static ICSNotificationProperties retrieveProperties() {
		return ICSNotificationSettingsHandler.getPropertiesMap();
	}

	public void saveProperties() throws ICSAbstractionException {
		ICSNotificationSettingsHandler.saveSettings(this);
	}

	public static void saveProperties(ICSNotificationProperties propertiesMap)
			throws ICSAbstractionException {
		ICSNotificationSettingsHandler.saveSettings(propertiesMap);
	}
}
