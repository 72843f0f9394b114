/*
 * Lazily creates the single ICSTracingParamManagerImpl, using double-checked locking on the class,
 * and returns it to every caller. If construction throws, a severe log entry is written and the
 * still-null field is returned.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import oracle.ics.common.diagnostics.Diag;

public class ICSTracingParamFactory
{
	private static volatile ICSTracingParamManager icsGlobalTrace = null;

	private ICSTracingParamFactory()
	{

	}

	public static ICSTracingParamManager getICSTracingParamManager()
	{
		
		try
		{
			if (icsGlobalTrace == null)
			{
				synchronized (ICSTracingParamFactory.class)
				{
					if (icsGlobalTrace == null)
					{
						icsGlobalTrace = new ICSTracingParamManagerImpl();
					}
				}
				Diag.ABSTRACTION_API.trace(
						"ICSGlobalTraceEnableProcessor initialization is successfull");
			}
		}
		catch (Exception exc)
		{
			Diag.ABSTRACTION_API.severe(
					"Unable to initialize the ICSGlobalTraceEnableProcessor object" + exc);
		}
		return icsGlobalTrace;
	}

}
