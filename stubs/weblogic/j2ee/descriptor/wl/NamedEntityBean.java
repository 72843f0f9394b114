// Stand-in for the app server's JMS module descriptor: an entity of a JMS module, known by name.
package weblogic.j2ee.descriptor.wl;

public interface NamedEntityBean {
}
