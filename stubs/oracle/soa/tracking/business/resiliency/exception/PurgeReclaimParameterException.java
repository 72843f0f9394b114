// Stand-in for the process engine's purge settings: the purge parameters given are not valid.
package oracle.soa.tracking.business.resiliency.exception;

public class PurgeReclaimParameterException extends Exception {

    public PurgeReclaimParameterException(String message) {
        super(message);
    }
}
