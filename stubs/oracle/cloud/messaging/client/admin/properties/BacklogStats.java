// Stand-in for the internal messaging service's backlog statistics of a destination.
package oracle.cloud.messaging.client.admin.properties;

public class BacklogStats {
    private final long current;

    public BacklogStats(long current) {
        this.current = current;
    }

    public long getCurrent() {
        return current;
    }
}
