// Stand-in for the app server's JMS module descriptor: a destination entity of a JMS module.
package weblogic.j2ee.descriptor.wl;

public interface UniformDistributedQueueBean extends NamedEntityBean {
}
