/*
 * Lazily builds one shared ICSSearchHandler and returns that same instance afterwards; the
 * synchronized method stops concurrent first calls from creating two.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSSearchHandler;

public class ICSSearchHandleFactory
{
	private static ICSSearchHandler searchHandle;

	public static synchronized ICSSearchHandler getSearchHandle()
	{
		if (searchHandle == null)
			searchHandle = new ICSSearchHandler();

		return searchHandle;
	}
}
