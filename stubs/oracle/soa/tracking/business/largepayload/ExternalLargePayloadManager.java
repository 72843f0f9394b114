// Stand-in for the process engine's manager of large payloads kept outside the messages. The
// project only looks it up (the payloads themselves go through the service bus), so it has no
// operations here.
package oracle.soa.tracking.business.largepayload;

public final class ExternalLargePayloadManager {

    public static final ExternalLargePayloadManager INSTANCE = new ExternalLargePayloadManager();

    private ExternalLargePayloadManager() {
    }
}
