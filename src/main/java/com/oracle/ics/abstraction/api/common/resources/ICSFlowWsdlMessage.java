/*
 * Value holder that names a WSDL message by message name, namespace and part name, with isSimilar
 * comparing two such messages field by field.
 */
package com.oracle.ics.abstraction.api.common.resources;

public class ICSFlowWsdlMessage {
	private String messagename;
	private String namespace;
	private String partName;

	public ICSFlowWsdlMessage () {}
	
	public ICSFlowWsdlMessage (String messagename, String namespace, String partName){
		this.messagename = messagename;
		this.namespace = namespace;
		this.partName = partName;
	}
	
	public void setMessagename (String messagename) {
		this.messagename = messagename;
	}
	
	public String getMessagename () {
		return messagename;
	}
	
	public void setNamespace (String namespace) {
		this.namespace = namespace;
	}
	
	public String getNamespace () {
		return namespace;
	}
	
	public void setPartName (String partName) {
		this.partName = partName;
	}
	
	public String getPartName () {
		return partName;
	}
	
	/**
	 * Checks whether this wsdl Message is similar to a specified wsdl Message.
	 *
	 * @param wsdlMessageRef wsdl Message reference to be compared
	 * @return true, if the 2 objects are similar, false otherwise
	 */
	public boolean isSimilar (ICSFlowWsdlMessage wsdlMessageRef) {
		// A null argument is never similar.
		if(wsdlMessageRef == null) {
			return false;
		}
		// Each field passes if both references are identical, including both null, or if this side
		// is non-null and equals the other; a null here against a non-null there fails. For
		// example, ("m", null, "p") is similar to ("m", null, "p") but not to ("m", "ns", "p").
		if((this.messagename != wsdlMessageRef.getMessagename()
				&& (this.messagename == null 
				|| !this.messagename.equals(wsdlMessageRef.getMessagename()))) 
				|| (this.namespace != wsdlMessageRef.getNamespace()
				&& (this.namespace == null 
				|| !this.namespace.equals(wsdlMessageRef.getNamespace()))) 
				|| (this.partName != wsdlMessageRef.getPartName()
				&& (this.partName == null 
				|| !this.partName.equals(wsdlMessageRef.getPartName())))) {
			return false;
		}
		return true;
	}	
}
