// Stand-in for the process engine's soa-infra configuration MBean: the server URL comes from the
// setting ics.soa.server.url (env ICS_SOA_SERVER_URL; none when unset), the policies set are kept
// in memory.
package oracle.soa.jmx.federation;

public class SoaInfraConfig implements SoaInfraConfigMBean {

    private volatile String activityStreamPolicy = "composite";
    private volatile String payloadTracePolicy = "composite";

    @Override
    public String getServerURL() {
        String url = System.getProperty("ics.soa.server.url");
        return url == null || url.isEmpty() ? System.getenv("ICS_SOA_SERVER_URL") : url;
    }

    @Override
    public String getActivityStreamPolicy() {
        return activityStreamPolicy;
    }

    @Override
    public void setActivityStreamPolicy(String policy) {
        this.activityStreamPolicy = policy;
    }

    @Override
    public String getPayloadTracePolicy() {
        return payloadTracePolicy;
    }

    @Override
    public void setPayloadTracePolicy(String policy) {
        this.payloadTracePolicy = policy;
    }
}
