// Stand-in for the app server's diagnostics framework: a dump could not be executed.
package oracle.dfw.dump;

public class DumpExecutionException extends Exception {

    public DumpExecutionException(String message) {
        super(message);
    }
}
