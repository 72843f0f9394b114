package com.oracle.ics.abstraction.api.runtime.notification.settings.config;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettingsHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * The ICSNotificationConfig class contains the configuration details for a 
 * particular notification type
 *
 */
public class ICSNotificationConfig extends ICSResource {

    private static final long serialVersionUID = 174574747L;

    //Name of the property holding the CSF key of the SMTP credentials
    private static final String SMTP_ID_KEY_NAME
            = "oracle.ics.internal.smtp.csf.key";
    //CSF key used when the property above is not set
    private static final String SMTP_ID_KEY_DEFAULT_VALUE = "INTEGRATIONSERVICE_SMTP_ID";
    private static final String USERNAME = "username";
    private static final String PASSWORD_PARAM = "password";

    /**
     * Holds every setting except username and password once a save has run; those two are kept in
     * the credential store and removed from this map.
     */
    private Map<String, String> notificationConfig = new HashMap<String, String>();
    private ICSNotificationType notificationType = null;

    /**
     * Sets the NotificationType
     *
     * @param type
     */
    public void setNotificationType(ICSNotificationType type) {
        notificationType = type;
    }

    /**
     * Returns the NotificationType
     *
     * @return
     */
    public ICSNotificationType getNotificationType() {
        return notificationType;
    }

    /**
     * Returns the Notification Configuration as a Map. Implementation class can
     * iterate over the Map and get the parameters
     *
     * @return
     */
    public Map<String, String> getNotificationConfig() {
        return notificationConfig;
    }

    /**
     * This method marks the notification settings as modified if they have
     * not been modified so far and this config belongs to the current
     * notification settings.
     */
    private void isConfigMapModified() {
        // Only the config object held by the current settings sets the flag. A clone or a
        // separately built config changes nothing here. This class only ever sets the flag and
        // never clears it.
        ICSNotificationSettings notifSettings = ICSNotificationSettingsHandler.getNotificationSettings();
        if (notifSettings != null) {
            //If notification settings are not modified so far and the current config object
            //belongs to current system_settings obj, then set the notif settings object as modified
            if (notifSettings.isModified() == false && this == notifSettings.getConfig(notificationType)) {
                notifSettings.setModified(true);
            }
        }
    }

    /**
     * Get the notification config value matching the corresponding key
     *
     * @param config Config parameter to be returned, eg: username
     * @return
     */
    public String get(String config) {
        // username and password not held in the config map are fetched from CSF
        if ((config.equalsIgnoreCase(USERNAME) || config.equalsIgnoreCase(PASSWORD_PARAM)) && 
                !notificationConfig.containsKey(config)) {
            // The name test ignores case but the map check is exact. So get("USERNAME") goes to
            // the credential store even when "username" is in the map.
            return getUserOrPasswordFromCSF(config);
        } else {
            return notificationConfig.get(config);
        }
    }

    /**
     * Put a key value of the Corresponding Configuration
     *
     * @param config Config Parameter which we need to save eg smtp host, port
     * etc
     * @param value Corresponding configuration value
     */
    public void put(String config, String value) {
        notificationConfig.put(config, value);
        isConfigMapModified();
    }

    /**
     * Get the user name / password from CSF and returns the value
     *
     * @param type
     * @return
     */
    private String getUserOrPasswordFromCSF(String type) {
        try {
            // notificationType must be set first. A null type makes the switch in getCSFKeyName
            // throw NullPointerException. For MAIL the key is read from the property, falling back
            // to the default key.
            String csfkey = ICSCommonUtils.getPropertyValue(getCSFKeyName(), getCSFKeyDefaultValue());
            ICSCredentialStore csfReader = new ICSCredentialStore();
            csfReader.readCSFData(csfkey);
            if (type.equalsIgnoreCase(USERNAME)) {
                return csfReader.getUserName();
            } else if (type.equalsIgnoreCase(PASSWORD_PARAM)) {
                return csfReader.getPassword();
            }
        } catch (ICSAbstractionException e) {
            // Read failures are logged and returned as null rather than thrown.
            Diag.ABSTRACTION_API.severe("Couldnt read the credentials from CSF Store", new Object[]{e});
            return null;
        }
        return null;
    }

    /**
     * Saves the user name and password into CSF
     *
     * @throws com.oracle.ics.abstraction.api.common.ICSAbstractionException
     */
    private void setUsernamePasswordInCSF(String user, String password) throws ICSAbstractionException {
        String csfkey = null;
        ICSCredentialStore csfReader = null;
        try {
            csfkey = ICSCommonUtils.getPropertyValue(getCSFKeyName(), getCSFKeyDefaultValue());
            csfReader = new ICSCredentialStore();
            csfReader.createCSFData(csfkey, user, password);
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOTIFICATION_SAVING_ERROR, new Object[]{e});
            // The store failure is rethrown as the localized saving error, with the original
            // exception as its cause.
            throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle(
                    AbstractionAPIMessageResourceBundle.class.getName()).getString(
                    AbstractionAPIMessageKeys.NOTIFICATION_SAVING_ERROR.toString()), e,
                    AbstractionAPIMessageKeys.NOTIFICATION_SAVING_ERROR.toString());
        }
    }

    /**
     * Returns the name of the key for the config property based on the notification type
     * @return csf name
     */
    private String getCSFKeyName() {
        // Only MAIL has a credential key; any other type yields null.
        switch (notificationType) {
            case MAIL:
                return SMTP_ID_KEY_NAME;
            default:
                return null;
        }
    }

    /**
     * Returns the default value for the config property based on the notification type
     * @return default value
     */
    private String getCSFKeyDefaultValue() {
        switch (notificationType) {
            case MAIL:
                return SMTP_ID_KEY_DEFAULT_VALUE;
            default:
                return null;
        }
    }

    /**
     * Removes the notification configuration
     *
     * @param config config parameter eg: smtp host ,port
     */
    public void remove(String config) {
        if (notificationConfig != null && contains(config)) {
            notificationConfig.remove(config);
            isConfigMapModified();
        }
    }

    /**
     * Returns whether or not the configuration parameter is in this config
     *
     * @param config Name of configuration like username, smtp host
     * @return
     */
    public boolean contains(String config) {
        if (notificationConfig != null) {
            return notificationConfig.containsKey(config);
        }
        return false;
    }

    /**
     * Returns a deep clone of the notification config object
     *
     * @return
     */
    @Override
    public ICSNotificationConfig clone() {
        ICSNotificationConfig newConfig = new ICSNotificationConfig();
        newConfig.setNotificationType(getNotificationType());
        // Entries go into the clone's own fresh map, so edits to the clone do not reach this
        // object. The updated date is not copied here.
        newConfig.getNotificationConfig().putAll(getNotificationConfig());
        return newConfig;
    }

    /**
     * When multiple clients are updating the notification settings, there is a
     * chance that the same object is fetched and updated independently leading
     * to data loss even though optimistic locking is done on the systemsettings
     * According to config's last modified date, the status of the current last
     * notification config is verified by the caller and determined whether the
     * config is latest or not
     *
     * @param lastModifiedDate Last Modified Date of the Config
     * @param type Notification Type of the Config
     * @return boolean isConfigLatest
     */
    public static boolean isConfigLatest(Date lastModifiedDate, ICSNotificationType type) {
        // A stored config must exist for the type; if getConfig returns null, this throws
        // NullPointerException.
        Date notifSettingsConfigDate
                = ICSNotificationSettingsHandler.getConfig(type).getUpdatedDate();
        // A null caller date is never latest, and equal or later dates pass. Caller 10:05 against
        // stored 10:00 is latest; caller 09:55 is not. A null stored date accepts any non-null
        // caller date.
        if (lastModifiedDate != null
                && (notifSettingsConfigDate == null || !lastModifiedDate.before(notifSettingsConfigDate))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Saves the notification config
     * 
     * @throws ICSAbstractionException
     */
    public void saveConfiguration() throws ICSAbstractionException {
        saveConfiguration(this);
    }

    /**
     * Saves the notification config
     * @param config Notification Config to be saved
     * @throws ICSAbstractionException
     */
    public static void saveConfiguration(ICSNotificationConfig config) throws ICSAbstractionException {
        // Credentials are moved into CSF and not kept in the config map
        if (config.contains(USERNAME) || config.contains(PASSWORD_PARAM)) {
            // A missing half is read from the store, so saving only a new password keeps the
            // stored username. Credentials are removed from the map only after the store write
            // succeeds; on failure nothing is removed and the map is not saved.
            config.setUsernamePasswordInCSF(config.get(USERNAME),
                    config.get(PASSWORD_PARAM));
            config.remove(USERNAME);
            config.remove(PASSWORD_PARAM);
        }

        ICSNotificationConfigMap configMap = ICSNotificationSettingsHandler.getConfigMap();
        configMap.addConfig(config.getNotificationType(), config);
        // Persists the whole config map with every type, not just this entry.
        ICSNotificationConfigMap.saveConfigurationMap(configMap);
        // Take over the updated date of the saved notification settings
        config.setUpdatedDate(ICSNotificationSettingsHandler.getUpdatedDate());
    }

    /**
     * Loads the configuration of this config's notification type into this object
     */
    public void retrieveConfiguration() {
        ICSNotificationConfig notiConfig = ICSNotificationSettingsHandler.getConfig(notificationType);
        if (notiConfig != null) {
            // This shares the stored config's map rather than copying it, so edits here change the
            // stored entries. Because this object is not the stored config, put and remove do not
            // set the modified flag.
            notificationConfig = notiConfig.getNotificationConfig();
            setUpdatedDate(ICSNotificationSettingsHandler.getUpdatedDate());
        } else {
            notificationConfig = new HashMap<String, String>();
        }
    }

    /**
     * Retrieves the configuration for the notification type
     *
     * @param type Notification Type for which the configuration needs to be
     * retrieved
     * @return
     */
    public static ICSNotificationConfig retrieveConfiguration(ICSNotificationType type) {
        return ICSNotificationSettingsHandler.getConfig(type);
    }

    /**
     * Deletes the notification configuration for the notification type
     *
     * @param type Notification Type for which the configuration needs to be
     * deleted
     * @throws com.oracle.ics.abstraction.api.common.ICSAbstractionException
     */
    public static void deleteConfiguration(ICSNotificationType type) throws ICSAbstractionException {
        // Saves only when an entry was actually removed; an absent type does nothing.
        ICSNotificationConfigMap configMap = ICSNotificationSettingsHandler.getConfigMap();
        if (configMap != null) {
            ICSNotificationConfig removedConfig = configMap.removeConfig(type);
            if (removedConfig != null) {
                ICSNotificationConfigMap.saveConfigurationMap(configMap);
            }
        }
    }
}
