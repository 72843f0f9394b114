// Stand-in for the app server's metadata store (MDS): options of a new MDS session.
package oracle.mds.core;

import java.util.Locale;

import oracle.mds.config.CustConfig;

public class SessionOptions {

    private final CustConfig custConfig;

    public SessionOptions(Object isolationLevel, Locale locale, CustConfig custConfig) {
        this.custConfig = custConfig;
    }
}
