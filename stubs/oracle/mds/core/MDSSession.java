// Stand-in for the app server's metadata store (MDS): a session over the store's folder: lists the
// documents of a package (a folder) and deletes documents.
package oracle.mds.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.mds.persistence.PDocument;

public class MDSSession {

    private final File root;

    MDSSession(File root) {
        this.root = root;
    }

    /** The documents directly in the package, e.g. "/apps/ICS/DVM/", by name. */
    public List<PDocument> listDocuments(String packagePath) {
        List<PDocument> documents = new ArrayList<>();
        File[] files = new File(root, packagePath).listFiles(File::isFile);
        if (files != null) {
            String prefix = packagePath.endsWith("/") ? packagePath : packagePath + "/";
            for (File file : files) {
                documents.add(new PDocument(prefix + file.getName(), file));
            }
            documents.sort((a, b) -> a.getDocumentName().getAbsoluteName().compareTo(b.getDocumentName().getAbsoluteName()));
        }
        return documents;
    }

    /** Deletes the document; false when it was not there. */
    public boolean deleteDocument(PDocument document) {
        return document.getFile().delete();
    }
}
