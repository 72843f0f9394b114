// Stand-in for the connectivity service's security policy of a connection: only the policy the code names.
package oracle.cloud.connectivity;

public enum SecurityPolicy {
    NONE
}
