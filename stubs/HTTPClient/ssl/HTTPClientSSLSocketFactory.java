// Stand-in for the HTTP client library's SSL socket factory: the JDK's default SSL context.
package HTTPClient.ssl;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HTTPClientSSLSocketFactory {

    public static SSLSocketFactory getInstance() throws GeneralSecurityException {
        return SSLContext.getDefault().getSocketFactory();
    }
}
