// Stand-in for the app server's metadata store (MDS): the customization layers a session applies.
package oracle.mds.config;

public class CustConfig {

    private final CustClassListMapping[] mappings;

    public CustConfig(CustClassListMapping[] mappings) {
        this.mappings = mappings.clone();
    }
}
