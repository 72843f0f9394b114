// Stand-in for the app server's diagnostics framework: the category a dump belongs to.
package oracle.dfw.common;

public enum DiagnosticsCategory {
    OTHER
}
