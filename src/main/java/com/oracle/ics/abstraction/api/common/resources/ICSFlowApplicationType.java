/*
 * Holds one application type of a process: its name, role, subrole and mep strings, inbound and
 * outbound endpoint lists, a property list and an adapter type. Each list and the adapter type
 * start as empty instances, so callers can add to them straight away. Getters return the stored
 * objects themselves and setters replace them by reference, so a list handed in or out stays
 * shared with this object.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Application Type Tokens specific classes and methods
 * 
 * Use this class to represent the application type within the process provider
 */
public class ICSFlowApplicationType {

	public void setIcsAdapterType(ICSAdapterType icsAdapterType) {
		this.icsAdapterType = icsAdapterType;
	}

	public ICSAdapterType getIcsAdapterType() {
		return icsAdapterType;
	}

	private String appTypeName = null;	
	private String role = null;	
	private String subRole = null;	
	private String mep = null;
	
	private List<ICSFlowEndPoint> icsInboundList = new ArrayList<ICSFlowEndPoint>();
	private List<ICSFlowEndPoint> icsOutboundList = new ArrayList<ICSFlowEndPoint>();
	
	private List<ICSFlowProperty>icsAppProperty = new ArrayList<ICSFlowProperty>();

	/**
	 * Created eagerly, so getIcsAdapterType returns an object unless a setter has passed null.
	 */
	private ICSAdapterType icsAdapterType = new ICSAdapterType();

	public String getAppTypeName() {
		return appTypeName;
	}

	public void setAppTypeName(String appTypeName) {
		this.appTypeName = appTypeName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getSubRole() {
		return subRole;
	}

	public void setSubRole(String subRole) {
		this.subRole = subRole;
	}

	public String getMep() {
		return mep;
	}

	public void setMep(String mep) {
		this.mep = mep;
	}

	public List<ICSFlowEndPoint> getIcsInboundList() {
		return icsInboundList;
	}

	public void setIcsInboundList(List<ICSFlowEndPoint> icsInboundList) {
		this.icsInboundList = icsInboundList;
	}

	public List<ICSFlowEndPoint> getIcsOutboundList() {
		return icsOutboundList;
	}

	public void setIcsOutboundList(List<ICSFlowEndPoint> icsOutboundList) {
		this.icsOutboundList = icsOutboundList;
	}

	public List<ICSFlowProperty> getIcsAppProperty() {
		return icsAppProperty;
	}

	public void setIcsAppProperty(List<ICSFlowProperty> icsAppProperty) {
		this.icsAppProperty = icsAppProperty;
	}

}
