package com.oracle.ics.abstraction.api.common.resources;

/**
 * A resource of an ICS flow design (WSDL, JCA, XSD, XSL ...), as read from a resource group of
 * project.xml, or a resource reference of a processor (then only refUri, role and subrole are
 * set).
 */
public class ICSFlowResource {

    private String name = null;
    private String type = null;
    private String location = null;
    private String externalLocation = null;
    private String role = null;
    private String subrole = null;
    private String refUri = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Sets the external location; the setter keeps the name ICSFlowDef calls it by.
     */
    public void setExtenalLocation(String externalLocation) {
        this.externalLocation = externalLocation;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSubrole() {
        return subrole;
    }

    public void setSubrole(String subrole) {
        this.subrole = subrole;
    }

    public String getRefUri() {
        return refUri;
    }

    public void setRefUri(String refUri) {
        this.refUri = refUri;
    }
}
