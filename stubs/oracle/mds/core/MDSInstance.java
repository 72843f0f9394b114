// Stand-in for the app server's metadata store (MDS): a named store instance over a folder
// (setting ics.mds.dir, env ICS_MDS_DIR, default <java.io.tmpdir>/ics-mds); document
// "/apps/ICS/DVM/x.dvm" is the file apps/ICS/DVM/x.dvm under it.
package oracle.mds.core;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.mds.config.MDSConfig;

public class MDSInstance {

    private static final Map<String, MDSInstance> INSTANCES = new ConcurrentHashMap<>();

    private final String name;
    private final MDSConfig config;
    private final File root;

    private MDSInstance(String name, MDSConfig config, File root) {
        this.name = name;
        this.config = config;
        this.root = root;
    }

    public static MDSInstance getOrCreateInstance(String name, MDSConfig config) {
        return INSTANCES.computeIfAbsent(name, n -> {
            String folder = System.getProperty("ics.mds.dir");
            if (folder == null || folder.isEmpty()) {
                folder = System.getenv("ICS_MDS_DIR");
            }
            if (folder == null || folder.isEmpty()) {
                folder = new File(System.getProperty("java.io.tmpdir"), "ics-mds").getPath();
            }
            return new MDSInstance(n, config, new File(folder));
        });
    }

    public MDSSession createSession(SessionOptions options, Object userStateHandler) {
        return new MDSSession(root);
    }

    /** Drops this instance, so that the next getOrCreateInstance makes a new one. */
    public void release() {
        INSTANCES.remove(name, this);
    }
}
