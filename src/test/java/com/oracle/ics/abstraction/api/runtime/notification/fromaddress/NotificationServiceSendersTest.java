/*
 * Drives ICSCNSFromAddressManager against a NotificationService started in-process, with
 * oic.cns.url and TenantId pointed at it and a client credential stored. Addresses are registered,
 * read back by state, one is deregistered, and an invalid one is rejected. The public restore()
 * helper puts system properties back and is also used by NotificationMailTest.
 */
package com.oracle.ics.abstraction.api.runtime.notification.fromaddress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.impl.ICSCNSFromAddressManager;
import com.oracle.ics.abstraction.api.util.ICSCNSUtil;

import java.util.List;
import java.util.stream.Collectors;

import oracle.cloud.notification.NotificationService;

import org.junit.jupiter.api.Test;

/** Approved senders over the notification service: registered, listed back by state, deregistered. */
public class NotificationServiceSendersTest {

    static String states(ICSNotificationFromAddressManager senders, String... addresses) throws Exception {
        return senders.getFromAddressValidationState(List.of(addresses)).stream()
                .map(s -> s.getEmailId() + " " + s.getValidationState()).sorted().collect(Collectors.joining(", "));
    }

    @Test
    void sendersAreRegisteredListedBackAndDeregistered() throws Exception {
        String url = System.getProperty("oic.cns.url");
        String tenant = System.getProperty("TenantId");
        // The host's part: the service's credential, the service at oic.cns.url, the tenant.
        new ICSCredentialStore().createCSFData("OIC_SERVICE_OAUTH_CLIENT", "cns-client", "cns-secret");
        System.setProperty("oic.cns.url", NotificationService.start().getUrl());
        System.setProperty("TenantId", "cns-tenant");
        try {
            // Confirms that the setup above is enough for the notification-service route to be
            // chosen.
            assertTrue(ICSCNSUtil.isUseCNS());
            // The manager the factory picks then; the factory keeps the first one it made for the
            // whole process, so it is made here.
            ICSNotificationFromAddressManager senders = new ICSCNSFromAddressManager();
            senders.registerFromAddress(List.of("orders@example.com", "alerts@example.com"));
            assertEquals("alerts@example.com WAITING_FOR_USER_CONF, orders@example.com WAITING_FOR_USER_CONF",
                    states(senders, "orders@example.com", "alerts@example.com"));
            senders.deRegisterFromAddress(List.of("alerts@example.com"));
            // The rejected address then lists as NOT_REGISTERED, the same as the deregistered one,
            // while orders keeps its waiting state.
            assertThrows(ICSAbstractionException.class, () -> senders.registerFromAddress(List.of("not an address")));
            assertEquals("alerts@example.com NOT_REGISTERED, not an address NOT_REGISTERED, orders@example.com WAITING_FOR_USER_CONF",
                    states(senders, "orders@example.com", "alerts@example.com", "not an address"));
        } finally {
            NotificationService.stop();
            restore("oic.cns.url", url);
            restore("TenantId", tenant);
        }
    }

    /**
     * Clears the property when the saved value was null, because System.setProperty throws on a
     * null value.
     */
    public static void restore(String name, String value) {
        if (value == null) {
            System.clearProperty(name);
        } else {
            System.setProperty(name, value);
        }
    }
}
