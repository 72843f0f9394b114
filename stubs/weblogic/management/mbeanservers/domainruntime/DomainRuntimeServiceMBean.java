// Stand-in for the app server's management API: the domain runtime service MBean, which finds the
// domain's service MBeans and lists its server runtimes.
package weblogic.management.mbeanservers.domainruntime;

import javax.management.ObjectName;

public interface DomainRuntimeServiceMBean {

    String OBJECT_NAME = "com.bea:Name=DomainRuntimeService,Type=" + DomainRuntimeServiceMBean.class.getName();

    Object findService(String name, String type, String location);

    ObjectName[] getServerRuntimes();
}
