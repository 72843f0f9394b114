// Stand-in for the connectivity service's call context: the user, the locale and named context objects.
package oracle.cloud.connectivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ConnectivityServiceContext {
    private final String userName;
    private final Locale locale;
    private final Map<String, Object> contextObjects = new HashMap<String, Object>();

    public ConnectivityServiceContext() {
        this(null, Locale.getDefault());
    }

    public ConnectivityServiceContext(String userName, Locale locale) {
        this.userName = userName;
        this.locale = locale;
    }

    public void setContextObject(String name, String value) {
        contextObjects.put(name, value);
    }
}
