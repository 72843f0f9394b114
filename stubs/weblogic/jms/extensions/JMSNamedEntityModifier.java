// Stand-in for the app server's JMS helper: adjusts a JMS module entity as it is created.
package weblogic.jms.extensions;

import weblogic.j2ee.descriptor.wl.NamedEntityBean;

public interface JMSNamedEntityModifier {

    void modify(NamedEntityBean entityBean) throws Exception;
}
