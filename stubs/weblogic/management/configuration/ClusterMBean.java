// Stand-in for the app server's management API: the configuration MBean of a cluster, with the
// front-end host and ports its servers are reached through.
package weblogic.management.configuration;

public interface ClusterMBean {

    String getFrontendHost();

    int getFrontendHTTPPort();

    int getFrontendHTTPSPort();
}
