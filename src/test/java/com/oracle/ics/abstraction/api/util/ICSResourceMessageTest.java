/*
 * Checks that message keys resolve to their texts, that arguments fill the placeholders in order,
 * and that an unknown key gives a fallback text instead of an exception. A second test checks that
 * zipping a file that does not exist fails.
 */
package com.oracle.ics.abstraction.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The API message bundle read by ICSUtils.getICSResourceMessage. */
class ICSResourceMessageTest {

    @Test
    void messagesAreFoundAndFilled() {
        assertEquals("User name is null or empty.", ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"));
        // The three arguments fill the placeholders in order: name, version, then state.
        assertEquals("Integration ORDERS version 01.00.0000 is in activation state ACTIVATION_INPROGRESS.",
                ICSUtils.getICSResourceMessage("PROJECT_IN_ACVT_V2", new Object[] {"ORDERS", "01.00.0000", "ACTIVATION_INPROGRESS"}));
        // An unknown key does not throw; the text names the key and the class of the bundle it was
        // looked up in.
        assertEquals("Resource message ID 'NO_SUCH_KEY' not found in resource bundle 'java.util.PropertyResourceBundle'.",
                ICSUtils.getICSResourceMessage("NO_SUCH_KEY"));
    }

    /** The artifacts archive of a download: a file that is not there fails the zipping. */
    @Test
    void zippingAFileThatIsNotThereFails(@TempDir Path dir) {
        // The input path does not exist, so the failure surfaces as UncheckedIOException rather
        // than a checked IOException.
        assertThrows(UncheckedIOException.class, () -> ICSFileUtils.zipArchiveFiles(
                List.of(dir.resolve("missing.jar").toString()), dir.resolve("artifacts.zip").toString()));
    }
}
