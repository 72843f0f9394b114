/*
 * Round-trips notification settings: a config, a group map and properties are built in memory,
 * saved, read back through the static getters of ICSNotificationSettingsHandler, then deleted. The
 * first test starts and ends with deleteSettings so earlier state cannot leak in or out. The
 * second checks that the factory's from-address manager treats every sender as registered.
 */
package com.oracle.ics.abstraction.api.runtime.notification.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.runtime.ICSSendNotificationFactory;
import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.FromAddressValidationState;
import com.oracle.ics.abstraction.api.runtime.notification.settings.config.ICSNotificationConfig;
import com.oracle.ics.abstraction.api.runtime.notification.settings.group.ICSNotificationGroupMap;
import com.oracle.ics.abstraction.api.runtime.notification.settings.properties.ICSNotificationProperties;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Notification settings kept in the design-time store: saved, read back and deleted. */
class NotificationSettingsTest {

    @Test
    void configGroupsAndPropertiesRoundTrip() throws Exception {
        // Starts empty so stale groups or configs left by other tests cannot satisfy the reads
        // below.
        ICSNotificationSettingsHandler.deleteSettings();
        ICSNotificationConfig config = new ICSNotificationConfig();
        config.setNotificationType(ICSNotificationType.MAIL);
        config.put("from", "alerts@example.com");
        config.put("username", "smtpuser");
        config.put("password", "s3cret");
        config.saveConfiguration();
        // The credentials go to the credential store, not into the stored settings.
        Map<String, String> stored = ICSNotificationConfig.retrieveConfiguration(ICSNotificationType.MAIL).getNotificationConfig();
        assertEquals("alerts@example.com", stored.get("from"));
        assertNull(stored.get("password"));

        ICSNotificationGroupMap groups = new ICSNotificationGroupMap();
        groups.addContactToGroup("ops", "ops1@example.com", ICSNotificationType.MAIL);
        groups.saveGroupMap();
        ICSNotificationProperties properties = new ICSNotificationProperties();
        properties.put("retries", "3");
        properties.saveProperties();
        // Each saved kind is read back separately: the contact's channel from its group, the
        // property value, and the config entry.
        assertEquals(ICSNotificationType.MAIL, ICSNotificationSettingsHandler.getGroup("ops").getNotificationType("ops1@example.com"));
        assertEquals("3", ICSNotificationSettingsHandler.getProperty("retries"));
        assertEquals("alerts@example.com", ICSNotificationSettingsHandler.getConfig(ICSNotificationType.MAIL).get("from"));

        ICSNotificationConfig.deleteConfiguration(ICSNotificationType.MAIL);
        // After deleteConfiguration the handler returns null for the type rather than an empty
        // map.
        assertNull(ICSNotificationSettingsHandler.getConfig(ICSNotificationType.MAIL));
        ICSNotificationSettingsHandler.deleteSettings();
        // deleteSettings also empties the group map saved above.
        assertTrue(ICSNotificationSettingsHandler.getGroupMap().getGroupMap().isEmpty());
    }

    @Test
    void javaMailApprovesEverySender() throws Exception {
        assertEquals(FromAddressValidationState.REGISTERED,
                ICSSendNotificationFactory.getFromAddressManager().getFromAddressValidationState("anyone@example.com"));
        // A single wildcard entry is listed in place of real addresses.
        assertEquals("[*]", ICSSendNotificationFactory.getFromAddressManager().getAllRegisteredFromAddress().toString());
    }
}
