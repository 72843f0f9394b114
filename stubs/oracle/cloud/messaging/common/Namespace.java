// Stand-in for the internal messaging service's namespace: the service URL that names one set of destinations.
package oracle.cloud.messaging.common;

public interface Namespace {
    String getUrl();
}
