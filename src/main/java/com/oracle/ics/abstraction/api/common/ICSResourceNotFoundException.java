/*
 * Signals that a resource was not found. Every constructor passes its cause, message or nothing
 * straight to ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.common;

public class ICSResourceNotFoundException extends ICSAbstractionException {

	public ICSResourceNotFoundException(Exception e) {
		super(e);
	}

	public ICSResourceNotFoundException(String pMessage) {
		super(pMessage);
	}

	public ICSResourceNotFoundException() {
		super();
	}

	private static final long serialVersionUID = 1L;

}
