// Stand-in for the adapter design-time API: the group of a connection property, matching the two
// lists of a connection (its connection properties and its security properties).
package oracle.tip.tools.ide.adapters.cloud.api.connection;

public enum PropertyGroup {
    CONNECTION,
    SECURITY
}
