// Stand-in for the app server's diagnostics framework: a dump could not write its output.
package oracle.dfw.dump;

public class DumpWriterException extends Exception {

    public DumpWriterException(String message, Throwable cause) {
        super(message, cause);
    }
}
