// Stand-in for the process engine's soa-infra configuration MBean: its server URL and its global
// activity-stream and payload-trace policies.
package oracle.soa.jmx.federation;

public interface SoaInfraConfigMBean {

    String getServerURL();

    String getActivityStreamPolicy();

    void setActivityStreamPolicy(String policy);

    String getPayloadTracePolicy();

    void setPayloadTracePolicy(String policy);
}
