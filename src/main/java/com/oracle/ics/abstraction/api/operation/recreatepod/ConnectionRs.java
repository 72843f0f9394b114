package com.oracle.ics.abstraction.api.operation.recreatepod;

import java.util.ArrayList;
import java.util.List;

import oracle.cloud.connectivity.SecurityPolicy;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Represents a <code>Connection</code> response body.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ConnectionRs {

    /**
     * NON_NULL on the class drops null fields from the JSON. For example, securityProperties is
     * left out unless the two-list constructor or its setter supplies a list.
     */
    private String connectionName;
    private String connectionId;
    private AdapterType adapterType;
    private List<ConnectionPropertyRs> connectionProperties;
    private List<ConnectionPropertyRs> securityProperties;
    private SecurityPolicy securityPolicy;

    /**
     * Default constructor.
     */
    public ConnectionRs() {
        // Only this constructor starts with a non-null property list, which serializes as an empty
        // array instead of being omitted.
        connectionProperties = new ArrayList<ConnectionPropertyRs>();
    }

    public ConnectionRs(List<ConnectionPropertyRs> pList) {
        // The list is stored by reference, not copied. A null list leaves connectionProperties
        // null, so it drops out of the JSON.
        this.setConnectionProperties(pList);

		this.connectionName = null;
		this.connectionId = null;

    }

    public ConnectionRs(List<ConnectionPropertyRs> pList, List<ConnectionPropertyRs> secPropList) {
        this.setConnectionProperties(pList);
        this.setSecurityProperties(secPropList);

        this.connectionName = null;
        this.connectionId = null;

    }

    /**
     * Sets the adapter type.
     * 
     * @param adapterType
     *            Adapter type
     */
    public void setAdapterType(AdapterType adapterType) {
        this.adapterType = adapterType;
    }

    /**
     * Gets the adapter type.
     * 
     * @return Adapter type
     */
    public AdapterType getAdapterType() {
        return adapterType;
    }

    /**
     * Sets the list of properties for this connection.
     * 
     * @param connProperties
     *            List of properties.
     */
    public void setConnectionProperties(List<ConnectionPropertyRs> connProperties) {
        // Replaces the list reference, so later changes to the caller's list show up here, and
        // null is accepted.
        this.connectionProperties = connProperties;
    }

    /**
     * Gets the list of properties for this connection.
     * 
     * @return List of properties.
     */
    public List<ConnectionPropertyRs> getConnectionProperties() {
        return connectionProperties;
    }

    /**
     * Sets the name of the connection.
     * 
     * @param connectionName
     *            Name of the connection.
     */
    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    /**
     * Gets the name of the connection.
     * 
     * @return connectionName Name of the connection.
     */
    public String getConnectionName() {
        return connectionName;
    }

    /**
     * Sets the ID of the connection.
     * 
     * @param connectionId
     *            Connection ID.
     */
    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    /**
     * Gets the ID of the connection.
     * 
     * @return connectionId Connection ID.
     */
    public String getConnectionId() {
        return connectionId;
    }

    /**
     * Sets the SecurityPolicy of the connection.
     * 
     * @param securityPolicy
     *            Security policy.
     */
    public void setSecurityPolicy(SecurityPolicy securityPolicy) {
        this.securityPolicy = securityPolicy;
    }

    /**
     * Gets the SecurityPolicy of the connection.
     * 
     * @return securityPolicy Security policy.
     */
    public SecurityPolicy getSecurityPolicy() {
        return securityPolicy;
    }

    /**
     * Set the security properties
     * @param securityProperties
     */
    public void setSecurityProperties(List<ConnectionPropertyRs> securityProperties) {
        this.securityProperties = securityProperties;
    }

    /**
     * Get the security properties
     * @return security properties
     */
    public List<ConnectionPropertyRs> getSecurityProperties() {
        return securityProperties;
    }
}
