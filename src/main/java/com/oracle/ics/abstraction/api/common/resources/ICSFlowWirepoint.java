/*
 * Mutable holder for a wirepoint with a name, role and subrole, an optional message-context
 * reference, a property list and a list of resource groups. Both lists start empty and are
 * returned as stored, so entries added through getProperty or getResourceGroup change this object.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.util.ArrayList;
import java.util.List;

public class ICSFlowWirepoint {
    private String name = null;
    private String role = null;
    private String subrole = null;
    private ICSFlowResourceRef messageContextRef = null;
    private List<ICSFlowProperty> property = new ArrayList<ICSFlowProperty>();
    private List<ICSFlowResourceGroupType> resourceGroup = new ArrayList<ICSFlowResourceGroupType>();
    
    public void setRole(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }

    public void setSubrole(String subrole) {
        this.subrole = subrole;
    }

    public String getSubrole() {
        return subrole;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public List<ICSFlowProperty> getProperty() {
        return property;
    }
    /**
     * This is the only setter for the property list, spelled setPrperty. It stores the given list
     * as it is, replacing the initial empty one.
     */
    public void setPrperty(List<ICSFlowProperty> property) {
        this.property = property;
    }
    public ICSFlowResourceRef getMessageContextRef() {
        return messageContextRef;
    }
    public void setMessageContextRef(ICSFlowResourceRef messageContextRef) {
        this.messageContextRef = messageContextRef;
    }
    public List<ICSFlowResourceGroupType> getResourceGroup() {
        return resourceGroup;
    }
    public void setResourceGroup(List<ICSFlowResourceGroupType> resourceGroup) {
        this.resourceGroup = resourceGroup;
    }
}
