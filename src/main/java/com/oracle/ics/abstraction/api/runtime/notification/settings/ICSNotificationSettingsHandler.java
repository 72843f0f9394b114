/*
 * Gives static access to the single stored notification settings record, which the persistence
 * manager reads under the fixed key "ICSUserTest". Every getter goes through
 * getNotificationSettings to retrieveSettings, so each call reads the back-end again.
 * retrieveSettings replaces missing config, group and properties maps with empty ones and clears
 * the modified flag. The partial saveSettings overloads read the current record, swap in one part,
 * and pass all three maps to the overload that calls update. Errors are logged and rethrown as
 * ICSAbstractionException carrying a localized message and key.
 */
package com.oracle.ics.abstraction.api.runtime.notification.settings;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;
import com.oracle.ics.abstraction.api.runtime.notification.settings.config.ICSNotificationConfig;
import com.oracle.ics.abstraction.api.runtime.notification.settings.config.ICSNotificationConfigMap;
import com.oracle.ics.abstraction.api.runtime.notification.settings.group.ICSNotificationGroup;
import com.oracle.ics.abstraction.api.runtime.notification.settings.group.ICSNotificationGroupMap;
import com.oracle.ics.abstraction.api.runtime.notification.settings.properties.ICSNotificationProperties;

import java.util.Date;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Notification settings handler
 *  - Provides utility methods for managing notification settings. It uses a persistence manager
 *    to persist the settings
 */
public class ICSNotificationSettingsHandler {

	// The persistence manager used to persist the settings
	private static ICSPersistenceManager persistenceManager = 
		ICSPersistenceManagerFactory.getPersistenceManagerV2();
	
	/**
	 * The constructor is private so the class is used only through its static methods.
	 */
	private ICSNotificationSettingsHandler () {}

	/**
	 * A retrieval failure becomes a logged severe message and null, so the getters below return
	 * null on failure instead of throwing.
	 */
	public static ICSNotificationSettings getNotificationSettings() {
		try {
			return retrieveSettings();
		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe("Couldnt retrieve the config settings", 
					new Object[] {e});
			return null;
		}
	}

	/**
	 * Retrieves a notification config object for the given config type
	 * 
	 * @param type
	 */
	public static ICSNotificationConfig getConfig(ICSNotificationType type) {
		// Calling several of these getters reads the back-end once per call; taking one object
		// from getNotificationSettings reads it once.
		ICSNotificationConfigMap configMap = getConfigMap();
		
		// configMap is null only when the read failed or yielded null, since retrieveSettings
		// otherwise fills missing maps.
		return (configMap == null) ? null : configMap.getConfig(type);
	}

	/**
	 * Retrieves the configs map
	 */
	public static ICSNotificationConfigMap getConfigMap() {
		ICSNotificationSettings notifSettings =	getNotificationSettings();
		
		return (notifSettings == null) ? null : notifSettings.getConfigMap();
	}
	
	/**
	 * Retrieves the group map
	 */
	public static ICSNotificationGroupMap getGroupMap() {
		ICSNotificationSettings notifSettings =	getNotificationSettings();
		
		return (notifSettings == null) ? null : notifSettings.getGroupMap();
	}

	/**
	 * Retrieves a notification group object for the given group name
	 * 
	 * @param groupName
	 */
	public static ICSNotificationGroup getGroup(String groupName) {
		ICSNotificationSettings notifSettings =	getNotificationSettings();
		
		return (notifSettings == null) ? null : notifSettings.getGroup(groupName);
	}

	/**
	 * Retrieves the props map
	 */
	public static ICSNotificationProperties getPropertiesMap() {
		ICSNotificationSettings notifSettings =	getNotificationSettings();
		
		return (notifSettings == null) ? null : notifSettings.getPropertiesMap();
	}

	/**
	 * Retrieves the props for the given prop name
	 * 
	 * @param propertyName
	 */	
	public static String getProperty(String propertyName) {
		ICSNotificationSettings notifSettings =	getNotificationSettings();
		
		return (notifSettings == null) ? null : notifSettings.getProperty(propertyName);
	}
	
	/**
	 * Retrieves the date when the settings were updated for the last time
	 */	
	public static Date getUpdatedDate() {
		ICSNotificationSettings notifSettings =	getNotificationSettings();
		
		return (notifSettings == null) ? null : notifSettings.getUpdatedDate();
	}
		
	/**
	 * Saves the settings to the back-end given the full config
	 * @param configMap
	 * @param groupMap
	 * @param propertiesMap
	 * @throws ICSAbstractionException
	 */
	public static void saveSettings(ICSNotificationConfigMap configMap,	ICSNotificationGroupMap groupMap, 
			ICSNotificationProperties propertiesMap)  throws ICSAbstractionException {

		// Null arguments are written as given; only retrieveSettings replaces null maps with empty
		// ones, and only when reading back.
		ICSNotificationSettings newSettings = new ICSNotificationSettings(configMap, groupMap, propertiesMap);
		
		try {
			persistenceManager.update(newSettings, "ICSUserTest");		
		} 
		catch (ICSAbstractionException e)	{
			// The original exception goes only to the log; the rethrown one carries the localized
			// saving-error message and its key.
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOTIFICATION_SAVING_ERROR, new Object[] {e});
			
			throw new ICSAbstractionException(
	            		AbstractionAPIMessageResourceBundle.getBundle(
	                	AbstractionAPIMessageResourceBundle.class.getName()).getString(
	                			AbstractionAPIMessageKeys.NOTIFICATION_SAVING_ERROR.toString()), 
	                		AbstractionAPIMessageKeys.NOTIFICATION_SAVING_ERROR.toString());
		}           	

	}
	
	public static void saveSettings(ICSNotificationConfigMap configMap)  throws ICSAbstractionException {
		// The group and properties maps come from the current record and only the config map is
		// replaced. If retrieval yields null, the other two parts are saved as null. A retrieval
		// error aborts before anything is written.
		ICSNotificationSettings current = retrieveSettings();
		saveSettings(configMap, (current == null) ? null : current.getGroupMap(),
				(current == null) ? null : current.getPropertiesMap());
	}

	public static void saveSettings(ICSNotificationGroupMap groupMap)  throws ICSAbstractionException {
		ICSNotificationSettings current = retrieveSettings();
		saveSettings((current == null) ? null : current.getConfigMap(), groupMap,
				(current == null) ? null : current.getPropertiesMap());
	}

	public static void saveSettings(ICSNotificationProperties propertiesMap)  throws ICSAbstractionException {
		ICSNotificationSettings current = retrieveSettings();
		saveSettings((current == null) ? null : current.getConfigMap(),
				(current == null) ? null : current.getGroupMap(), propertiesMap);
	}

	/**
	 * Writes back the current record, including any empty maps retrieveSettings just filled in.
	 */
	public static void saveSettings()  throws ICSAbstractionException {
		ICSNotificationSettings current = retrieveSettings();
		saveSettings((current == null) ? null : current.getConfigMap(),
				(current == null) ? null : current.getGroupMap(),
				(current == null) ? null : current.getPropertiesMap());
	}

	
	/**
	 * Retrieves the notification settings from the back-end
	 * 
	 * @return the notification settings if it's available
	 * @throws ICSAbstractionException
	 */
	public static ICSNotificationSettings retrieveSettings() throws ICSAbstractionException {
		ICSNotificationSettings savedSettings = null;
		
		try {
			// A null result means nothing is stored yet.
			savedSettings = (ICSNotificationSettings) persistenceManager.readNotificationSettings("ICSUserTest", null, false); 
			
			ICSNotificationSettings notifSettings = null;

			// Do we have saved configs? if not create a new object
			if (savedSettings != null) {
				notifSettings = savedSettings;

				// Each missing map is filled on its own, so a stored record with only a config map
				// comes back with empty group and properties maps beside it.
				if (notifSettings.getConfigMap() == null)
					notifSettings.setConfigMap(new ICSNotificationConfigMap());

				if (notifSettings.getGroupMap() == null)
					notifSettings.setGroupMap(new ICSNotificationGroupMap());

				if (notifSettings.getPropertiesMap() == null)
					notifSettings.setPropertiesMap(new ICSNotificationProperties());
			}
			else {
				// With nothing stored, a new empty settings object is returned; it is not written
				// back until a saveSettings call.
				notifSettings = new ICSNotificationSettings();
				notifSettings.setConfigMap(new ICSNotificationConfigMap());
				notifSettings.setGroupMap(new ICSNotificationGroupMap());
				notifSettings.setPropertiesMap(new ICSNotificationProperties());
			}

			// The flag is cleared on every object returned, so isModified starts false after each
			// read.
			notifSettings.setModified(false);

			return notifSettings;
		}
		catch (ICSAbstractionException e) {
			
			// Error codes are compared ignoring case. Any code other than SAME_RESOURCE_AVAILABLE
			// is logged and rethrown as a retrieve error, while that code yields null, which the
			// partial saves treat as having no current maps.
			if (!AbstractionAPIMessageKeys.SAME_RESOURCE_AVAILABLE.toString().
					equalsIgnoreCase(e.getErrorCode())) {
				
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOTIFICATION_RETRIEVE_ERROR, new Object[] {e});
				
				throw new ICSAbstractionException(
	            		AbstractionAPIMessageResourceBundle.getBundle(
	                	AbstractionAPIMessageResourceBundle.class.getName()).getString(
	                			AbstractionAPIMessageKeys.NOTIFICATION_RETRIEVE_ERROR.toString()), 
	                		AbstractionAPIMessageKeys.NOTIFICATION_RETRIEVE_ERROR.toString());
			}
			
			// Return null when the error reports the same resource as available
			return null;
		}    
	}
	
	/**
	 * Deletes the notification settings from the back-end
	 * 
	 * @throws ICSAbstractionException
	 */
	public static void deleteSettings()  throws ICSAbstractionException {
		try {
			// Removes the record stored under the same fixed key. Failures are logged and rethrown
			// as a delete error, and the original exception is not passed to the new one.
			persistenceManager.deleteNotificationSettings("ICSUserTest");    
		}
		catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOTIFICATION_DELETE_ERROR, new Object[] {e});

			throw new ICSAbstractionException(
        		AbstractionAPIMessageResourceBundle.getBundle(
        			AbstractionAPIMessageResourceBundle.class.getName()).getString(
        				AbstractionAPIMessageKeys.NOTIFICATION_DELETE_ERROR.toString()), 
        					AbstractionAPIMessageKeys.NOTIFICATION_DELETE_ERROR.toString());
		}           	
			
	} 
}
