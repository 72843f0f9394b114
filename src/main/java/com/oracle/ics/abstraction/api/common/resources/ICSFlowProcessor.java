/*
 * Holds one processor of a process: name, type, role, subrole and processor name strings, lists of
 * resource groups, resource references, input and output wirepoints and properties, and a tracking
 * variable group. The lists and the tracking group start as empty instances. Getters return the
 * stored objects themselves and setters replace them by reference.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Processor specific classes and methods
 * 
 * Use this class to represent a processor within the process provider
 */
public class ICSFlowProcessor {
	
	private String name = null;
	private String type = null;
	private String role = null;
	private String subrole = null;
	/**
	 * Separate from name; each has its own accessors.
	 */
	private String processorName = null;

	private List<ICSFlowResourceGroupType> resourceGroup = new ArrayList<ICSFlowResourceGroupType>(); 
	/**
	 * Holds ICSFlowResource entries rather than resource group types, and is reached through
	 * getResourceRef.
	 */
	private List<ICSFlowResource> resourceRef = new ArrayList<ICSFlowResource>();
	private List<ICSFlowWirepoint> input = new ArrayList<ICSFlowWirepoint>(); 
	private List<ICSFlowWirepoint> output = new ArrayList<ICSFlowWirepoint>(); 
	private List<ICSFlowProperty> property = new ArrayList<ICSFlowProperty>();

	/**
	 * The field is trackingGroup, but its accessors are named setTrackingVariableGroup and
	 * getTrackingVariableGroup; the setter stores the given group by reference, null included.
	 */
	private ICSTrackingVariableGroup trackingGroup = new ICSTrackingVariableGroup();
	

	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
	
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
	
	public void setProcessorName(String processorName) {
		this.processorName = processorName;
	}
	
	public String getProcessorName() {
		return processorName;
	}
	
	public List<ICSFlowWirepoint> getInput() {
		return input;
	}
	
	public void setInput(List<ICSFlowWirepoint> input) {
		this.input = input;
	}
	
	public List<ICSFlowWirepoint> getOutput() {
		return output;
	}
	
	public void setOutput(List<ICSFlowWirepoint> output) {
		this.output = output;
	}
	
	public List<ICSFlowProperty> getProperty() {
		return property;
	}
	
	public void setProperty(List<ICSFlowProperty> property) {
		this.property = property;
	}
	
	public List<ICSFlowResourceGroupType> getResourceGroup() {
		return resourceGroup;
	}
	
	public void setResourceGroup(List<ICSFlowResourceGroupType> resourceGroup) {
		this.resourceGroup = resourceGroup;
	}
	
	public List<ICSFlowResource> getResourceRef() {
		return resourceRef;
	}
	
	public void setResourceRef(List<ICSFlowResource> resourceRef) {
		this.resourceRef = resourceRef;
	}
	
	public void setTrackingVariableGroup(ICSTrackingVariableGroup trackingVariableGroup) {
		this.trackingGroup =   trackingVariableGroup;
	}
	
	public ICSTrackingVariableGroup getTrackingVariableGroup() {
		return this.trackingGroup ;
	}
}
