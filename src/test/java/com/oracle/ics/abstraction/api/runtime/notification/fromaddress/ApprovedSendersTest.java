package com.oracle.ics.abstraction.api.runtime.notification.fromaddress;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.impl.ICSOCIEmailServiceFromAddressManager;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettingsHandler;
import com.oracle.ics.abstraction.api.runtime.notification.settings.group.ICSNotificationGroupMap;
import com.oracle.ics.abstraction.api.util.ServerHost;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Approved senders over the OCI e-mail route: registered through the server's endpoints and read back. */
class ApprovedSendersTest {

    @Test
    void sendersOfTheFromAddressGroupAreRegisteredAndListedBack() throws Exception {
        ServerHost.start();
        ICSNotificationSettingsHandler.deleteSettings();
        ICSNotificationGroupMap groups = new ICSNotificationGroupMap();
        groups.addContactToGroup("Notification_FromAddress", "orders@example.com", ICSNotificationType.MAIL);
        groups.addContactToGroup("Notification_FromAddress", "alerts@example.com", ICSNotificationType.MAIL);
        groups.saveGroupMap();
        // The manager the factory picks with oic.ics.feature.oci-email-service; the factory keeps the
        // first one it made for the whole process, so it is made here.
        ICSNotificationFromAddressManager senders = new ICSOCIEmailServiceFromAddressManager();
        try {
            senders.registerFromAddress("Notification_FromAddress");
            assertEquals(Arrays.asList("alerts@example.com", "orders@example.com"), senders.getAllRegisteredFromAddress());
            assertEquals(FromAddressValidationState.NOT_REGISTERED, senders.getFromAddressValidationState("someone@example.com"));
        } finally {
            ICSNotificationSettingsHandler.deleteSettings();
        }
    }
}
