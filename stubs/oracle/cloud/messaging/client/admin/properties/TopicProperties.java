// Stand-in for the internal messaging service's properties of a topic.
package oracle.cloud.messaging.client.admin.properties;

public class TopicProperties {
    private final String name;
    private final String status;

    public TopicProperties(String name, String status) {
        this.name = name;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
