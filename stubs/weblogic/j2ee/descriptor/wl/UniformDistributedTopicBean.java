// Stand-in for the app server's JMS module descriptor: a uniform distributed topic of a JMS module.
package weblogic.j2ee.descriptor.wl;

public interface UniformDistributedTopicBean extends NamedEntityBean {

    void setForwardingPolicy(String forwardingPolicy);
}
