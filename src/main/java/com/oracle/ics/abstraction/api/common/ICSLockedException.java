package com.oracle.ics.abstraction.api.common;

/**
 * Used to indicate if an artifact is not available due to locking.
 */
public class ICSLockedException extends ICSAbstractionException
{
	private static final long serialVersionUID = -347643723393164909L;
	/**
	 * Creates ICSLockedException with the given message.
	 */
	public ICSLockedException(String pMessage)
	{
		super(pMessage);
	}

	/**
	 * Passes no message to the superclass.
	 */
	public ICSLockedException()
	{
	}
}
