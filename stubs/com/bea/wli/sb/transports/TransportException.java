// Stand-in for the service bus's transport error.
package com.bea.wli.sb.transports;

public class TransportException extends Exception {
    public TransportException(String message) {
        super(message);
    }
}
