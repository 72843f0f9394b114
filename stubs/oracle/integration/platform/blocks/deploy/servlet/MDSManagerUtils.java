// Stand-in for the process engine's MDS helper: opens a session on an MDS instance, lists the
// documents of a package and deletes documents, handing on to the metadata store (oracle.mds).
package oracle.integration.platform.blocks.deploy.servlet;

import java.util.List;

import oracle.mds.config.CustClassListMapping;
import oracle.mds.config.CustConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.SessionOptions;
import oracle.mds.persistence.PDocument;

public class MDSManagerUtils {

    public static MDSSession getMDSSession(MDSInstance instance) {
        return instance.createSession(new SessionOptions(null, null, new CustConfig(new CustClassListMapping[0])), null);
    }

    public static List<PDocument> getDocumentsInPackage(MDSSession session, String packagePath) {
        return session.listDocuments(packagePath);
    }

    /** Deletes the documents for good and returns how many were deleted. */
    public static int deleteDocumentsHard(MDSSession session, List<PDocument> documents, boolean force) {
        int removed = 0;
        for (PDocument document : documents) {
            if (session.deleteDocument(document)) {
                removed++;
            }
        }
        return removed;
    }
}
