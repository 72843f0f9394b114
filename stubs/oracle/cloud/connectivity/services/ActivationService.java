// Stand-in for the adapters' activation hook of the connectivity service. The real hook refreshes a
// connection's WSDL and JCA files before activation; here the files are checked and left as given,
// and no file is listed for deletion.
package oracle.cloud.connectivity.services;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class ActivationService {
    static final ActivationService INSTANCE = new ActivationService();

    public void processActivation(String applicationId, File wsdlFile, File jcaFile, List<String> filesToDelete)
            throws FileNotFoundException {
        for (File file : new File[] { wsdlFile, jcaFile }) {
            if (file == null || !file.isFile()) {
                throw new FileNotFoundException("Activation of " + applicationId + ": no file " + file);
            }
        }
    }
}
