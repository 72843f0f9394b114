// Stand-in for the adapter design-time API: the type of a connection property; a PASSWORD value
// keeps its spaces.
package oracle.tip.tools.ide.adapters.cloud.api.connection;

public enum PropertyType {
    STRING,
    PASSWORD
}
