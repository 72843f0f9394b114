/*
 * Mutable holder for a named resource group with a role, a subrole, a list of ICSFlowResource
 * entries and a list of endpoint properties. Both lists start empty rather than null. The getters
 * return the stored lists themselves, so callers can add entries in place.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.util.ArrayList;
import java.util.List;

public class ICSFlowResourceGroupType {
	
	private String role = null;
	private String name = null;
	private String subrole =null;
	/**
	 * setResource replaces this list with the caller's reference, which may be null.
	 */
	private List<ICSFlowResource> resource = new ArrayList<ICSFlowResource>();
	private List<ICSFlowProperty> icsEndPointProperty = new ArrayList<ICSFlowProperty>();
	
	public void setRole(String role) {
		this.role = role;
	}
	public String getRole() {
		return role;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setSubrole(String subrole) {
		this.subrole = subrole;
	}
	public String getSubrole() {
		return subrole;
	}
	public void setIcsEndPointProperty(List<ICSFlowProperty> icsEndPointProperty) {
		this.icsEndPointProperty = icsEndPointProperty;
	}
	public List<ICSFlowProperty> getIcsEndPointProperty() {
		return icsEndPointProperty;
	}
	public List<ICSFlowResource> getResource() {
		return resource;
	}
	public void setResource(List<ICSFlowResource> resource) {
		this.resource = resource;
	}
}
