// Stand-in for the clone service's storage exception; a missing file reports 404 in its message.
package oracle.suite.common.storage;

public class StorageException extends Exception {
    public StorageException(String message) {
        super(message);
    }

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
