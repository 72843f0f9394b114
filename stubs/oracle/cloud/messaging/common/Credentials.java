// Stand-in for the internal messaging service's credentials.
package oracle.cloud.messaging.common;

public interface Credentials {
    String getUserName();
}
