// Stand-in for the app server's metadata store (MDS): its transfer utility; release() ends an MDS
// instance after use.
package oracle.mds.transfer;

import oracle.mds.core.MDSInstance;

public class MDSTransfer {

    public static void release(MDSInstance instance) {
        if (instance != null) {
            instance.release();
        }
    }
}
