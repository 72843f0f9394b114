package com.oracle.ics.abstraction.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The API message bundle read by ICSUtils.getICSResourceMessage. */
class ICSResourceMessageTest {

    @Test
    void messagesAreFoundAndFilled() {
        assertEquals("User name is null or empty.", ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"));
        assertEquals("Integration ORDERS version 01.00.0000 is in activation state ACTIVATION_INPROGRESS.",
                ICSUtils.getICSResourceMessage("PROJECT_IN_ACVT_V2", new Object[] {"ORDERS", "01.00.0000", "ACTIVATION_INPROGRESS"}));
        assertEquals("Resource message ID 'NO_SUCH_KEY' not found in resource bundle 'java.util.PropertyResourceBundle'.",
                ICSUtils.getICSResourceMessage("NO_SUCH_KEY"));
    }
}
