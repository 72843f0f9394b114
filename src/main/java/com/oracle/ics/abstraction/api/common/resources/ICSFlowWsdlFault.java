package com.oracle.ics.abstraction.api.common.resources;

public class ICSFlowWsdlFault {
	private String faultName;
	private String faultNamespace;

	/**
	 * The no-arg constructor leaves both fields null.
	 */
	public ICSFlowWsdlFault () {}
	
	public ICSFlowWsdlFault (String faultName, String faultNamespace){
		this.faultName = faultName;
		this.faultNamespace = faultNamespace;
	}
	
	public void setFaultName (String faultName) {
		this.faultName = faultName;
	}
	
	public String getFaultName () {
		return faultName;
	}
	
	public void setFaultNamespace (String faultNamespace) {
		this.faultNamespace = faultNamespace;
	}
	
	public String getFaultNamespace () {
		return faultNamespace;
	}
	
	/**
	 * Checks whether this wsdl Fault is similar to a specified wsdl Fault.
	 *
	 * @param wsdlFaultRef wsdl Fault reference to be compared
	 * @return true, if the 2 objects are similar, false otherwise
	 */
	public boolean isSimilar (ICSFlowWsdlFault wsdlFaultRef) {
		if(wsdlFaultRef == null) {
			return false;
		}
		// Each field compares null-safely: the same reference or two nulls match, but a null on
		// one side does not. Both faultName and faultNamespace must match for true.
		if((this.faultName != wsdlFaultRef.getFaultName()
				&& (this.faultName == null 
				|| !this.faultName.equals(wsdlFaultRef.getFaultName()))) 
				|| (this.faultNamespace != wsdlFaultRef.getFaultNamespace()
				&& (this.faultNamespace == null 
				|| !this.faultNamespace.equals(wsdlFaultRef.getFaultNamespace())))) {
			return false;
		}
		return true;
	}
}
