// Stand-in for the clone service's storage container: files stored in and read from one folder.
package oracle.suite.common.storage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class StorageContainer {
    private final File folder;

    StorageContainer(File folder) {
        this.folder = folder;
    }

    /** The names of the files held, sorted. */
    public List<String> getFiles() throws StorageException {
        String[] names = folder.list();
        if (names == null) {
            throw new StorageException("Cannot list " + folder);
        }
        List<String> files = new ArrayList<String>();
        for (String name : names) {
            files.add(name);
        }
        files.sort(null);
        return files;
    }

    /** Stores a copy of the file under its own name. */
    public void storeFile(File file) throws StorageException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            storeFile(file.getName(), in);
        } catch (IOException e) {
            throw new StorageException("Cannot read " + file, e);
        }
    }

    public void storeFile(String name, InputStream content) throws StorageException {
        try {
            Files.copy(content, file(name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new StorageException("Cannot store " + name, e);
        }
    }

    public InputStream getFile(String name) throws StorageException {
        File file = file(name);
        if (!file.isFile()) {
            throw new StorageException("404: no file " + name + " in " + folder);
        }
        try {
            return new ByteArrayInputStream(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new StorageException("Cannot read " + name, e);
        }
    }

    private File file(String name) throws StorageException {
        if (name == null || name.isEmpty() || new File(name).getName().length() != name.length()) {
            throw new StorageException("Not a file name: " + name);
        }
        return new File(folder, name);
    }
}
