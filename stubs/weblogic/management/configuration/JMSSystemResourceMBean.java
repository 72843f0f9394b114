// Stand-in for the app server's management API: a JMS system module of the domain.
package weblogic.management.configuration;

import weblogic.j2ee.descriptor.wl.JMSBean;

public interface JMSSystemResourceMBean {

    JMSBean getJMSResource();
}
