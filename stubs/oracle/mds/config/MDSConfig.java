// Stand-in for the app server's metadata store (MDS): the configuration an MDS instance is made from.
package oracle.mds.config;

import java.net.URL;

public class MDSConfig {

    private final URL configURL;

    public MDSConfig(URL configURL) {
        this.configURL = configURL;
    }
}
