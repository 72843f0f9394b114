// Stand-in for the clone service's storage factory. Each storage URL gets its own folder under the
// folder given by the setting oracle.suite.storage.dir (system property, then environment
// SUITE_STORAGE_DIR), java.io.tmpdir/suite-storage by default.
package oracle.suite.common.storage;

import java.io.File;

public class StorageFactory {
    public static StorageContainer createStorageContainer(StorageInfo storageInfo) throws StorageException {
        String root = System.getProperty("oracle.suite.storage.dir", System.getenv("SUITE_STORAGE_DIR"));
        File folder = new File(root == null || root.isEmpty() ? new File(System.getProperty("java.io.tmpdir"), "suite-storage").getPath() : root);
        String url = storageInfo == null ? null : storageInfo.getStorageUrl();
        if (url != null && !url.isEmpty()) {
            // e.g. https://store.example/b/exports gives the folder https___store.example_b_exports
            folder = new File(folder, url.replaceAll("[^A-Za-z0-9._-]", "_"));
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new StorageException("Cannot create the storage folder " + folder);
        }
        return new StorageContainer(folder);
    }
}
