// Stand-in for the internal messaging service's durable subscription on a topic.
package oracle.cloud.messaging.client;

public class DurableSubscription {
    final String topicName;
    final String subscriptionName;
    final String clientId;

    DurableSubscription(String topicName, String subscriptionName, String clientId) {
        this.topicName = topicName;
        this.subscriptionName = subscriptionName;
        this.clientId = clientId;
    }
}
