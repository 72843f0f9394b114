// Stand-in for the connectivity service's connection status: the states the code sets and reads.
package oracle.cloud.connectivity;

public enum InstanceStatus {
    CONFIGURED,
    IN_PROGRESS
}
