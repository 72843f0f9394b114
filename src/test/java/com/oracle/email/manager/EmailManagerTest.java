/*
 * Checks the mail service's singleton on recipients: addresses are joined with commas, a malformed
 * address fails, and sending with an empty recipient list fails.
 */
package com.oracle.email.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.oracle.email.exception.ICSEmailServiceException;

import org.junit.jupiter.api.Test;

/** The mail service's own rules: recipient lists and mails without recipients. */
class EmailManagerTest {

    @Test
    void recipientsAreCheckedAndJoined() throws Exception {
        EmailManager mail = EmailManager.getInstance();
        // Starting from a null list gives the lone first address; the outer call then appends the
        // second after a comma.
        assertEquals("a@example.com,b@example.com", mail.addRecipents(mail.addRecipents(null, "a@example.com"), "b@example.com"));
        assertThrows(ICSEmailServiceException.class, () -> mail.addRecipents("a@example.com", "not an address@"));
        assertThrows(ICSEmailServiceException.class, () -> mail.sendEmail("s", "b", "text/plain", "", "x@example.com", null, null));
    }
}
