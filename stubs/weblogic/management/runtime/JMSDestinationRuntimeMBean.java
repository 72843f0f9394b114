// Stand-in for the app server's management API: the runtime MBean of one destination deployed on a
// JMS server, with its message and consumer counts.
package weblogic.management.runtime;

public interface JMSDestinationRuntimeMBean {

    String getName();

    long getMessagesCurrentCount();

    long getMessagesPendingCount();

    long getConsumersCurrentCount();
}
