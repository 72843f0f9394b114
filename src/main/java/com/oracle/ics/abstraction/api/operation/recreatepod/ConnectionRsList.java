package com.oracle.ics.abstraction.api.operation.recreatepod;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a list of <code>ConnectionRs</code>.
 */
public class ConnectionRsList {

    /**
     * Starts as an empty list, and the setter replaces it outright, null included. The constructor
     * is package-private, so only code in this package creates instances directly.
     */
    List<ConnectionRs> connectionRsList = new ArrayList<ConnectionRs>();

    /**
     * Default constructor.
     */
    ConnectionRsList() {
    }

    /**
     * Sets the list of connections to be returned.
     * 
     * @param connectionRsList
     *            List of connection responses.
     */
    public void setConnectionRsList(List<ConnectionRs> connectionRsList) {
        this.connectionRsList = connectionRsList;
    }

    /**
     * Gets the list of connections to be returned.
     * 
     * @return List of connection responses.
     */
    public List<ConnectionRs> getConnectionRsList() {
        return connectionRsList;
    }
}
