// Stand-in for the app server's JMS module descriptor: the destinations a JMS module holds, by name
// (null when it holds none of that kind and name).
package weblogic.j2ee.descriptor.wl;

public interface JMSBean {

    UniformDistributedQueueBean lookupUniformDistributedQueue(String name);

    QueueBean lookupQueue(String name);

    UniformDistributedTopicBean lookupUniformDistributedTopic(String name);

    TopicBean lookupTopic(String name);
}
