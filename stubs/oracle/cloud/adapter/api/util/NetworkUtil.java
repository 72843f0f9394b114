// Stand-in for the adapter framework's network helper: opens a URL connection with the JDK's protocol
// handler for the URL, with the given properties set as request properties.
package oracle.cloud.adapter.api.util;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

public class NetworkUtil {
    public static URLConnection createConnectionWithSunHandler(URL url) throws IOException {
        return createConnectionWithSunHandler(url, new Properties());
    }

    public static URLConnection createConnectionWithSunHandler(URL url, Properties properties) throws IOException {
        URLConnection connection = url.openConnection();
        for (String name : properties.stringPropertyNames()) {
            connection.setRequestProperty(name, properties.getProperty(name));
        }
        return connection;
    }
}
