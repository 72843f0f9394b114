// Stand-in for the service bus's large-payload functions: keeps each payload as a file, named by a
// generated id, in the folder of setting sb.largepayload.dir / SB_LARGEPAYLOAD_DIR (default
// <java.io.tmpdir>/sb-largepayload).
package com.bea.wli.sb.resources.icsxpathfunctions;

import com.bea.wli.sb.ALSBConfigService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public final class ICSLargePayloadExternal {
    private ICSLargePayloadExternal() {
    }

    private static Path file(String payloadId) throws IOException {
        Path dir = Paths.get(ALSBConfigService.setting("sb.largepayload.dir", "SB_LARGEPAYLOAD_DIR",
                Paths.get(System.getProperty("java.io.tmpdir"), "sb-largepayload").toString()));
        Files.createDirectories(dir);
        Path f = dir.resolve(payloadId).normalize();
        if (!dir.equals(f.getParent())) {
            throw new IOException("Not a payload id: " + payloadId);
        }
        return f;
    }

    public static String savePayload(String payload) {
        String id = UUID.randomUUID().toString();
        try {
            Files.write(file(id), payload.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return id;
    }

    /** The payload saved under the id, or null if there is none. */
    public static String retrievePayload(String payloadId) {
        try {
            Path f = file(payloadId);
            return Files.exists(f) ? new String(Files.readAllBytes(f), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static boolean deletePayload(String payloadId) {
        try {
            return Files.deleteIfExists(file(payloadId));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
