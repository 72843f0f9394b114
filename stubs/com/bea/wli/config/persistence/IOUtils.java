// Stand-in for the service bus's persistence I/O helpers: reads a stream to bytes.
package com.bea.wli.config.persistence;

import java.io.IOException;
import java.io.InputStream;

public final class IOUtils {
    private IOUtils() {
    }

    public static byte[] getBytes(InputStream in, boolean close) throws IOException {
        try {
            return in.readAllBytes();
        } finally {
            if (close) {
                in.close();
            }
        }
    }
}
