package com.oracle.ics.abstraction.api.common.resources;

public class ICSFlowRootElement {
	private String elementName  = null;
	private String nameSpace  = null;

	public ICSFlowRootElement () {}
	
	public ICSFlowRootElement (String elementName, String nameSpace){
		this.elementName = elementName;
		this.nameSpace = nameSpace;
	}
	
	public String getElementName() {
		return elementName;
	}
	public void setElementName (String elementName) {
		this.elementName = elementName;
	}
	
	public String getNameSpace() {
		return nameSpace;
	}
	public void setNameSpace (String nameSpace) {
		this.nameSpace = nameSpace;
	}
	/**
	 * Checks whether this root element is similar to a specified root element.
	 *
	 * @param rootElem root element reference to be compared
	 * @return true, if the 2 objects are similar, false otherwise
	 */
	public boolean isSimilar (ICSFlowRootElement rootElem) {
		if(rootElem == null) {
			return false;
		}
		// Each field matches when both sides hold the same reference (including both null) or are
		// equal by equals(). A null on only one side is a mismatch. Both fields must match.
		if((this.elementName != rootElem.getElementName()
				&& (this.elementName == null 
				|| !this.elementName.equals(rootElem.getElementName())))
				|| (this.nameSpace != rootElem.getNameSpace()
				&& (this.nameSpace == null 
				|| !this.nameSpace.equals(rootElem.getNameSpace())))) {
			return false;
		}
		return true;
	}
}
