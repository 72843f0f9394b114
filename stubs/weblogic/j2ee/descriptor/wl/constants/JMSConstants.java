// Stand-in for the app server's JMS module descriptor constants.
package weblogic.j2ee.descriptor.wl.constants;

public interface JMSConstants {

    String FORWARDING_POLICY_PARTITIONED = "Partitioned";
}
