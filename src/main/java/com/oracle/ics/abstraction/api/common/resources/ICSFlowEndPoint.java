/*
 * Holds one process endpoint: name, binding, service name and description, port type, operation,
 * role and subrole strings, plus lists of resource groups, input and output wirepoints and
 * properties. The strings start null and the lists start empty. Getters hand out the stored lists
 * themselves and setters replace them by reference, so additions through a getter change this
 * endpoint and a list passed to a setter stays shared with the caller.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Process EndPoint specific classes and methods
 * 
 * Use this class to represent Process EndPoint within the process provider
 */
public class ICSFlowEndPoint {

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

	private String name = null;
	private String binding = null;
	private String serviceName = null;
	private String serviceDescription = null;
	private String portType = null;
	private String operation = null;
	private String role = null;
	private String subrole = null;
	/**
	 * Starts empty, so callers can add groups through getResourceGroup without creating the list.
	 */
	private List<ICSFlowResourceGroupType> resourceGroup = new ArrayList<ICSFlowResourceGroupType>();

	/**
	 * Input and output wirepoints are kept in separate lists, which getInput and getOutput return
	 * live.
	 */
	private List<ICSFlowWirepoint> input = new ArrayList<ICSFlowWirepoint>();
	private List<ICSFlowWirepoint> output = new ArrayList<ICSFlowWirepoint>();
	
	/**
	 * Endpoint properties, also an empty list by default; a null passed to the setter is stored as
	 * is.
	 */
	private List<ICSFlowProperty>icsEndPointProperty = new ArrayList<ICSFlowProperty>();

	public String getName() {

		return name;

	}

	public void setName(String name) {

		this.name = name;

	}

	public List<ICSFlowResourceGroupType> getResourceGroup() {
		return resourceGroup;
	}

	public void setResourceGroup(List<ICSFlowResourceGroupType> resourceGroup) {
		this.resourceGroup = resourceGroup;
	}

	public String getBinding() {
		return binding;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	public String getPortType() {
		return portType;
	}

	public void setPortType(String portType) {
		this.portType = portType;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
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

	public List<ICSFlowProperty> getIcsEndPointProperty() {
		return icsEndPointProperty;
	}

	public void setIcsEndPointProperty(
			List<ICSFlowProperty> icsEndPointProperty) {
		this.icsEndPointProperty = icsEndPointProperty;
	}

}
