/*
 * Describes a message context of a process by name, resource reference, root element, WSDL
 * message, WSDL fault, property list and a separate message context name. Both constructors only
 * store values, and the full one keeps the given property list by reference. isSimilar compares
 * two contexts by root element, WSDL message and WSDL fault alone.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Process Message Context specific classes and methods
 * 
 * Use this class to represent Process Message Context within the process provider
 */

public class ICSFlowMessageContext {
	
	/**
	 * Distinct from messageContextName; each has its own accessors, and isSimilar uses neither.
	 */
	private String name = null;
	private ICSFlowResourceRef resourceRef = null;
	private ICSFlowRootElement rootElement = null;
	private ICSFlowWsdlMessage wsdlMessage = null;
	private ICSFlowWsdlFault wsdlFault = null;
	/**
	 * Empty by default, but the full constructor and setProperty can set it to null.
	 */
	private List<ICSFlowProperty>property = new ArrayList<ICSFlowProperty>();
    private String messageContextName;
	
     public void setMessageContextName(String messageContextName) {
        this.messageContextName = messageContextName;
     }

     public String getMessageContextName() {
        return messageContextName;
     }
	
	public ICSFlowMessageContext(){
		
	}

	public ICSFlowMessageContext(String name, ICSFlowResourceRef resourceRef,
			ICSFlowRootElement rootElement, ICSFlowWsdlMessage wsdlMessage,
			ICSFlowWsdlFault wsdlFault, List<ICSFlowProperty> property, String messageContextName) {
		super();
		this.name = name;
		this.resourceRef = resourceRef;
		this.rootElement = rootElement;
		this.wsdlMessage = wsdlMessage;
		this.wsdlFault = wsdlFault;
		this.property = property;
        this.messageContextName = messageContextName;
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

	public void setProperty(List<ICSFlowProperty> property) {
		this.property = property;
	}

	public ICSFlowResourceRef getResourceRef() {
		return resourceRef;
	}

	public void setResourceRef(ICSFlowResourceRef resourceRef) {
		this.resourceRef = resourceRef;
	}

	public ICSFlowRootElement getRootElement() {
		return rootElement;
	}

	public void setRootElement(ICSFlowRootElement rootElement) {
		this.rootElement = rootElement;
	}

	public void setWsdlMessage(ICSFlowWsdlMessage wsdlMessage) {
		this.wsdlMessage = wsdlMessage;
	}	
		
	public ICSFlowWsdlMessage getWsdlMessage() {
		return wsdlMessage;
	}

	public void setWsdlFault(ICSFlowWsdlFault wsdlFault) {
		this.wsdlFault = wsdlFault;
	}

	public ICSFlowWsdlFault getWsdlFault() {
		return wsdlFault;
	}
	
	/**
	 * Returns false for a null argument. Each of the three parts must be the same reference,
	 * including both null, or be non-null here and similar by its own isSimilar; a null part here
	 * against a non-null one there gives false. Name, resource reference and properties are
	 * ignored.
	 */
	public boolean isSimilar(ICSFlowMessageContext messageContext) {
		if (messageContext != null
				&& (rootElement == messageContext.getRootElement() || (rootElement != null && rootElement
						.isSimilar(messageContext.getRootElement())))
				&& (wsdlMessage == messageContext.getWsdlMessage() || (wsdlMessage != null && wsdlMessage
						.isSimilar(messageContext.getWsdlMessage())))
				&& (wsdlFault == messageContext.getWsdlFault() || (wsdlFault != null && wsdlFault
						.isSimilar(messageContext.getWsdlFault())))) {
			return true;
		}
		return false;
	}
}
