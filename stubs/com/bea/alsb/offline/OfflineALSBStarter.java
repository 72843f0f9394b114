// Stand-in for the service bus's offline bootstrap: checks the install folder, makes the offline
// configuration folder, and on start puts this JVM in offline mode (ALSBConfigService.isOfflineMode),
// with the in-memory config service. The core listeners to keep and the properties are recorded only.
package com.bea.alsb.offline;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class OfflineALSBStarter {
    private final File installDir;
    private final File configDir;
    private final Properties properties;
    private final Set<String> keepCoreListeners = new HashSet<>();

    public OfflineALSBStarter(File installDir, File configDir, Properties properties) {
        this.installDir = installDir;
        this.configDir = configDir;
        this.properties = properties;
    }

    public void setKeepCoreListeners(Set<String> listeners) {
        keepCoreListeners.clear();
        keepCoreListeners.addAll(listeners);
    }

    public void init() throws IOException {
        if (!installDir.isDirectory()) {
            throw new IOException("Install folder not found: " + installDir.getAbsolutePath());
        }
        if (!configDir.isDirectory() && !configDir.mkdirs()) {
            throw new IOException("Cannot create " + configDir.getAbsolutePath());
        }
    }

    public void start() {
        System.setProperty("sb.offline.mode", "true");
    }
}
