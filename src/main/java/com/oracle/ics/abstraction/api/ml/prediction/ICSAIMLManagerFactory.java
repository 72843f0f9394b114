/*
 * Lazily creates and hands out one shared ICSAIMLManagerImpl.
 */
package com.oracle.ics.abstraction.api.ml.prediction;

public class ICSAIMLManagerFactory {

	private static ICSAIMLManager INSTANCE;

	public static ICSAIMLManager getInstance()
	{
		// The check is repeated under the lock so that racing first callers create only one
		// instance.
		if (INSTANCE == null)
		{
			synchronized (ICSAIMLManagerFactory.class)
			{
				if (INSTANCE == null)
				{
					INSTANCE = new ICSAIMLManagerImpl();
				}
			}
		}
		return INSTANCE;
	}

}
