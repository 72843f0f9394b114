// Stand-in for the internal messaging service of one namespace: queues, topics and durable
// subscriptions held in memory. A destination is provisioned as soon as it is created. The JMS
// connection factory serves what the code does with it: durable subscribers made and unsubscribed.
package oracle.cloud.messaging.client;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.InvalidDestinationException;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

import oracle.cloud.messaging.MessagingException;
import oracle.cloud.messaging.client.admin.properties.BacklogStats;
import oracle.cloud.messaging.client.admin.properties.QueueProperties;
import oracle.cloud.messaging.client.admin.properties.TopicProperties;
import oracle.cloud.messaging.common.DestinationExistsException;
import oracle.cloud.messaging.common.DestinationNotFoundException;

public class MessagingService {
    private static final String PROVISIONED = "PROVISIONED";

    /** Queue name to the messages it holds. */
    private final Map<String, List<Object>> queues = new ConcurrentHashMap<String, List<Object>>();
    private final Map<String, String> topics = new ConcurrentHashMap<String, String>();
    private final List<DurableSubscription> subscriptions = new CopyOnWriteArrayList<DurableSubscription>();

    MessagingService() {
    }

    public void createQueue(String name) throws MessagingException {
        if (queues.putIfAbsent(name, new CopyOnWriteArrayList<Object>()) != null) {
            throw new DestinationExistsException("Queue " + name + " already exists");
        }
    }

    public void deleteQueue(String name) throws MessagingException {
        if (queues.remove(name) == null) {
            throw new DestinationNotFoundException("Queue " + name + " not found");
        }
    }

    /** The properties of the queues of that name: one or none. */
    public Collection<QueueProperties> listQueueProperties(String name) throws MessagingException {
        List<QueueProperties> found = new ArrayList<QueueProperties>();
        if (queues.containsKey(name)) {
            found.add(getQueueProperties(name));
        }
        return found;
    }

    public QueueProperties getQueueProperties(String name) throws MessagingException {
        return getQueueProperties(name, false);
    }

    public QueueProperties getQueueProperties(String name, boolean withStats) throws MessagingException {
        List<Object> messages = queues.get(name);
        if (messages == null) {
            throw new DestinationNotFoundException("Queue " + name + " not found");
        }
        return new QueueProperties(name, PROVISIONED, withStats ? new BacklogStats(messages.size()) : null);
    }

    public void createTopic(String name) throws MessagingException {
        if (topics.putIfAbsent(name, PROVISIONED) != null) {
            throw new DestinationExistsException("Topic " + name + " already exists");
        }
    }

    /** Deletes the topic with its durable subscriptions. */
    public void deleteTopic(String name) throws MessagingException {
        if (topics.remove(name) == null) {
            throw new DestinationNotFoundException("Topic " + name + " not found");
        }
        subscriptions.removeIf(subscription -> subscription.topicName.equals(name));
    }

    /** The properties of the topics of that name: one or none. */
    public Collection<TopicProperties> listTopicProperties(String name) throws MessagingException {
        List<TopicProperties> found = new ArrayList<TopicProperties>();
        if (topics.containsKey(name)) {
            found.add(getTopicProperties(name));
        }
        return found;
    }

    public TopicProperties getTopicProperties(String name) throws MessagingException {
        String status = topics.get(name);
        if (status == null) {
            throw new DestinationNotFoundException("Topic " + name + " not found");
        }
        return new TopicProperties(name, status);
    }

    public List<DurableSubscription> getDurableSubscriptionsByTopic(String topicName) throws MessagingException {
        getTopicProperties(topicName);
        List<DurableSubscription> found = new ArrayList<DurableSubscription>();
        for (DurableSubscription subscription : subscriptions) {
            if (subscription.topicName.equals(topicName)) {
                found.add(subscription);
            }
        }
        return found;
    }

    public ConnectionFactory getConnectionFactory() throws MessagingException {
        // Every ConnectionFactory method reaches newConnection here. createConnection therefore
        // ignores any user name and password, and createContext, which in JMS gives a JMSContext,
        // fails with a ClassCastException.
        return jms(ConnectionFactory.class, (method, args) -> newConnection());
    }

    private Connection newConnection() {
        String[] clientId = new String[1];
        return jms(Connection.class, (method, args) -> {
            switch (method) {
            case "setClientID":
                // The client id can be replaced at any time here. JMS throws IllegalStateException
                // when the client id is set after the connection was used or after it was already
                // set.
                clientId[0] = (String) args[0];
                return null;
            case "getClientID":
                return clientId[0];
            case "createSession":
                // The transacted flag and acknowledge mode passed to createSession are ignored.
                // The session serves only createTopic, durable subscribers and unsubscribe.
                return newSession(clientId[0]);
            default:
                return unsupported(method);
            }
        });
    }

    private Session newSession(String clientId) {
        return jms(Session.class, (method, args) -> {
            switch (method) {
            case "createTopic":
                String name = (String) args[0];
                return jms(Topic.class, (m, a) -> m.equals("getTopicName") ? name : unsupported(m));
            case "createDurableSubscriber":
            case "createDurableConsumer":
                Topic topic = (Topic) args[0];
                if (!topics.containsKey(topic.getTopicName())) {
                    throw new InvalidDestinationException("Topic " + topic.getTopicName() + " not found");
                }
                String subscriptionName = (String) args[1];
                // Unlike JMS, nothing checks for a subscriber still active on this name and client
                // id. The selector and noLocal arguments of the four-argument overloads are also
                // ignored.
                subscriptions.removeIf(s -> s.subscriptionName.equals(subscriptionName) && same(s.clientId, clientId));
                subscriptions.add(new DurableSubscription(topic.getTopicName(), subscriptionName, clientId));
                // The subscriber answers only getTopic; receive and setMessageListener throw here.
                // Its close does nothing, while in JMS close makes the subscription inactive.
                return jms(TopicSubscriber.class, (m, a) -> m.equals("getTopic") ? topic : unsupported(m));
            case "unsubscribe":
                // JMS refuses to unsubscribe while a subscriber is still active on the
                // subscription; this stub makes no such check.
                if (!subscriptions.removeIf(s -> s.subscriptionName.equals(args[0]) && same(s.clientId, clientId))) {
                    throw new InvalidDestinationException("No durable subscription " + args[0]);
                }
                return null;
            default:
                // Producers, consumers, queues and the other Session methods that JMS provides
                // throw UnsupportedOperationException here.
                return unsupported(method);
            }
        });
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static Object unsupported(String method) {
        throw new UnsupportedOperationException(method + " is not served by the messaging stand-in");
    }

    private interface Call {
        Object invoke(String method, Object[] args) throws Exception;
    }

    /** A JMS object whose close/start/stop do nothing and whose other methods go to the call. */
    private static <T> T jms(Class<T> type, Call call) {
        InvocationHandler handler = (proxy, method, args) -> {
            switch (method.getName()) {
            case "close":
            case "start":
            case "stop":
                return null;
            case "toString":
                return type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            default:
                return call.invoke(method.getName(), args);
            }
        };
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
    }
}
