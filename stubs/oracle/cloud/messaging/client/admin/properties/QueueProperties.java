// Stand-in for the internal messaging service's properties of a queue.
package oracle.cloud.messaging.client.admin.properties;

public class QueueProperties {
    private final String name;
    private final String status;
    private final BacklogStats backlogStats;

    public QueueProperties(String name, String status, BacklogStats backlogStats) {
        this.name = name;
        this.status = status;
        this.backlogStats = backlogStats;
    }

    public String getStatus() {
        return status;
    }

    /** Null unless the properties were asked for with statistics. */
    public BacklogStats getBacklogStats() {
        return backlogStats;
    }
}
