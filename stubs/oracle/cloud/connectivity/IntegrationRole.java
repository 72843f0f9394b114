// Stand-in for the connectivity service's integration role of a connection or application type.
package oracle.cloud.connectivity;

public enum IntegrationRole {
    SOURCE,
    TARGET,
    SOURCE_AND_TARGET
}
