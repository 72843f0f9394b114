package com.oracle.ics.abstraction.api.common.resources;

/**
 * This class is a utility that takes in a tracking variable attributes
 */
public class ICSTrackingVariable {
    /**
     * A tracking variable starts as non-primary with no name. The xpath starts as an empty string,
     * not null, so getXpath returns an empty string until set.
     */
    private boolean primary = false;

    private String name = null;

    private String xpath = "";

    private ICSFlowResourceRef messageContextRef = null;
	/**
	 * The output message context is held apart from messageContextRef and set independently of it.
	 */
	private ICSFlowResourceRef outputMessageContextRef = null;
	
    public void setOutputMessageContextRef(final ICSFlowResourceRef outputMessageContextRef) {
		this.outputMessageContextRef = outputMessageContextRef;
	}

	public ICSFlowResourceRef getOutputMessageContextRef() {
		return outputMessageContextRef;
	}

    /**
     * This method is to set a tracking variable as primary
     * @param primary
     */
	public void setPrimary(final boolean primary) {
		this.primary = primary;
	}
	
    /**
     * This method returns whether the tracking variable is primary
     * @return
     */
	public boolean isPrimary() {
		return primary;
	}
	
    /**
     * This method sets the name of tracking variable
     * @param name
     */
	public void setName(final String name) {
		this.name = name;
	}
	
    /**
     * This method returns the name of the tracking variable
     * @return
     */
	public String getName() {
		return name;
	}

    /**
     * This method sets the xpath of the tracking variable
     * @param xpath
     */
	public void setXpath(final String xpath) {
		this.xpath = xpath;
	}
	
    /**
     * This method returns the xpath of the tracking variable
     * @return
     */
	public String getXpath() {
		return xpath;
	}

    /**
     * This method sets the message context for the tracking variable
     * @param messageContextRef
     */
	public void setMessageContextRef(final ICSFlowResourceRef messageContextRef) {
		this.messageContextRef = messageContextRef;
	}
	
    /**
     * This method returns the message context of the tracking variable
     * @return
     */
	public ICSFlowResourceRef getMessageContextRef() {
		return messageContextRef;
	}
}
