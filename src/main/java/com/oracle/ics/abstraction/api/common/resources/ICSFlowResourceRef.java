package com.oracle.ics.abstraction.api.common.resources;

/**
 * This component provides properties of reference URI for various
 * resources in an ICS flow design
 */
public class ICSFlowResourceRef {

    // ----- Instance fields.
    // -----------------------------------------------------------------------------------------------------------
    private String refUri = null;

    // ----- GETTERS/SETTERS.
    // --------------------------------------------------------------------------------------------------------
    /**
     * Reference URI
     * 
     * @return Reference URI value
     */
    public String getRefUri() {
        return refUri;
    }

    /**
     * Reference URI
     * 
     * @param refUri
     *        - Reference URI string
     */
    public void setRefUri(String refUri) {
        // The value is stored as given, with no parsing or checking. Null or a malformed URI
        // passes through unchanged and stays null until set.
        this.refUri = refUri;
    }

}
