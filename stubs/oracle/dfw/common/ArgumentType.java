// Stand-in for the app server's diagnostics framework: the type of a dump argument.
package oracle.dfw.common;

public enum ArgumentType {
    STRING
}
