// Stand-in for the app server's metadata store (MDS): one stored document (a file of the store).
package oracle.mds.persistence;

import java.io.File;

import oracle.mds.naming.DocumentName;

public class PDocument {

    private final DocumentName documentName;
    private final File file;

    public PDocument(String absoluteName, File file) {
        this.documentName = new DocumentName(absoluteName);
        this.file = file;
    }

    public DocumentName getDocumentName() {
        return documentName;
    }

    public File getFile() {
        return file;
    }
}
