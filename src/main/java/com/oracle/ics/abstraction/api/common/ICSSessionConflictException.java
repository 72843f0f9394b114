package com.oracle.ics.abstraction.api.common;

/**
 * Used to indicate a session conflict.
 */
public class ICSSessionConflictException extends ICSAbstractionException
{
	private static final long serialVersionUID = -347643723393164909L;
	/**
	 * Creates ICSSessionConflictException with the given message.
	 */
	public ICSSessionConflictException(String pMessage)
	{
		super(pMessage);
	}

	public ICSSessionConflictException()
	{
	}

	/**
	 * Unlike the locked exception, this one can also be built from an underlying exception.
	 */
	public ICSSessionConflictException(Exception e) {
		super(e);
	}
}
