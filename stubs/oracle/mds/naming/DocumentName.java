// Stand-in for the app server's metadata store (MDS): the name of a document, e.g.
// "/apps/ICS/DVM/x.dvm" with local name "x.dvm".
package oracle.mds.naming;

public class DocumentName {

    private final String absoluteName;

    public DocumentName(String absoluteName) {
        this.absoluteName = absoluteName;
    }

    public String getAbsoluteName() {
        return absoluteName;
    }

    public String getLocalName() {
        return absoluteName.substring(absoluteName.lastIndexOf('/') + 1);
    }
}
