package com.oracle.ics.abstraction.api.runtime.notification.settings.config;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettingsHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The ICSNotificationConfigMap contains the configuration of all the
 * notification types.
 *
 */
public class ICSNotificationConfigMap extends ICSResource {

    private static final long serialVersionUID = 16856858L;
    /**
     * May be set to null through setConfigMap. The accessors below, clone included, treat null as
     * empty.
     */
    private Map<ICSNotificationType, ICSNotificationConfig> configMap
            = new HashMap<ICSNotificationType, ICSNotificationConfig>();

    /**
     * Sets the Notification Configuration Map
     *
     * @param configMap
     */
    public void setConfigMap(Map<ICSNotificationType, ICSNotificationConfig> configMap) {
        this.configMap = configMap;
    }

    /**
     * Returns the Notification Configuration Map for all the Notification Type
     *
     * @return
     */
    public Map<ICSNotificationType, ICSNotificationConfig> getConfigMap() {
        return configMap;
    }

    /**
     * This method marks the notification settings as modified if they have
     * not been modified so far and this is the current config map.
     */
    private void isConfigMapModified() {
        // Only the map held by the current settings sets the flag; clones and other maps never do.
        ICSNotificationSettings notifSettings = ICSNotificationSettingsHandler.getNotificationSettings();
        if (notifSettings != null) {
            //If notification settings are not modified so far and the current config map
            //belongs to current system_settings obj, then set the notif settings object as modified
            if (notifSettings.isModified() == false && this == notifSettings.getConfigMap()) {
                notifSettings.setModified(true);
            }
        }
    }

    /**
     * Add the notification config  corresponding to the Notification Type to Map
     * 
     * @param type Notification Type w.r.t which we are adding the config
     * @param config Contains the config and the Notification Type
     */
    public void addConfig(ICSNotificationType type, ICSNotificationConfig config) {
        if (configMap == null) {
            configMap = new HashMap<ICSNotificationType, ICSNotificationConfig>();
        }
        // An existing entry for the type is replaced.
        configMap.put(type, config);
        isConfigMapModified();
    }

    /**
     * Returns the configuration for the Notification Type
     * 
     * @param type Notification Type for which we neeed to get the config
     * @return Config Object
     */
    public ICSNotificationConfig getConfig(ICSNotificationType type) {
        return configMap == null ? null : configMap.get(type);
    }

    /**
     * Removes the specific config
     *
     * @param type Notification for which config is to be removed
     * @return ICSNotificationConfig - the notification config that was removed; 
     * returns null if not removed, eg: if config that doesnt exist is passed in
     *
     */
    public ICSNotificationConfig removeConfig(ICSNotificationType type) {
        ICSNotificationConfig removedConfig = null;
        // A type mapped to a null config counts as not removed and leaves the flag untouched.
        if (configMap != null && containsConfig(type)) {
            removedConfig = configMap.remove(type);
            if (removedConfig != null) {
                isConfigMapModified();
            }
        }

        return removedConfig;
    }

    /**
     * Specifies whether the config matching the type is available in map
     *
     * @param type Notification Type
     * @return boolean hasConfig
     */
    public boolean containsConfig(ICSNotificationType type) {
        if (configMap != null) {
            return configMap.containsKey(type);
        }
        return false;
    }

    /**
     * Returns a deep clone of the notification config map object
     *
     * @return
     *
     */
    @Override
    public ICSNotificationConfigMap clone() {
        ICSNotificationConfigMap newConfigMap = new ICSNotificationConfigMap();
        // Deep copy: each config is cloned. The new map is not the settings' map, so addConfig
        // here never sets the modified flag.
        if (getConfigMap() != null) {
            for (Map.Entry<ICSNotificationType, ICSNotificationConfig> entry : getConfigMap().entrySet()) {
                newConfigMap.addConfig(entry.getKey(), entry.getValue() == null ? null : entry.getValue().clone());
            }
        }
        return newConfigMap;
    }

    /**
     * Returns the config map with  all the configuration  for different
     * notification types
     *
     * @return Config Map
     */
    public static ICSNotificationConfigMap retrieveConfigurationMap() {
        return ICSNotificationSettingsHandler.getConfigMap();
    }

    /**
     * Saves the Config Map which contains configuration map corresponding to
     * all the notification types
     *
     * @param configMap Config Map to be saved
     * @throws ICSAbstractionException If we are not able to save the Config
     *
     */
    public static void saveConfigurationMap(ICSNotificationConfigMap configMap) throws ICSAbstractionException {
        ICSNotificationSettingsHandler.saveSettings(configMap);
    }
}
