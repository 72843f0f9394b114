/*
 * Queries the distributed lock table for resources currently locked by one owner or one server.
 * Each method joins ICS_DISTRIBUTED_LOCK to ICS_RESOURCE on code, version and resource type. It
 * builds a resource object per row through a creation factory and returns them as a list. Each
 * call opens and closes its own connection.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSResourceCreationFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.diagnostics.Diag;

public class ICSJDBCLockUtils {

	public static List<ICSResource> getLockedResourcesExcludingIntegWithTempByOwner(String lockOwner) throws ICSAbstractionException {
		Connection c 					= null;
		PreparedStatement stmt			= null;
		ResultSet rs                    = null;

		List<ICSResource> resourceList	= new ArrayList<ICSResource>();
		ICSResourceCreationFactory resFactory	= new ICSResourceCreationFactory();
		
		try {
			c 		= ICSJDBCUtils.getDBConnection();
			// The join keeps only resources whose FIELD19_FUTURE_USE is the bound string value or
			// is NULL, and only lock rows owned by lockOwner whose IS_LOCKED flag equals the bound
			// integer.
			stmt	= c.prepareStatement("SELECT RES.CODE, RES.VERSION, RES.RESOURCE_TYPE FROM ICS_DISTRIBUTED_LOCK DLOCK JOIN ICS_RESOURCE RES ON DLOCK.FLOW_CODE = RES.CODE"
											+" AND DLOCK.FLOW_VERSION = RES.VERSION AND DLOCK.RESOURCE_TYPE = RES.RESOURCE_TYPE AND (RES.FIELD19_FUTURE_USE = ? OR FIELD19_FUTURE_USE IS NULL)"
											+" WHERE DLOCK.LOCK_OWNER = ? AND DLOCK.IS_LOCKED = ? ");
			// Binds "false" for FIELD19_FUTURE_USE and 1 for IS_LOCKED, so a row with
			// FIELD19_FUTURE_USE = 'true' is left out.
			stmt.setString(1,"false");
			stmt.setString(2, lockOwner);
			stmt.setInt(3, 1);

			rs		= stmt.executeQuery();
			while(rs.next()) {
				// The concrete resource class is chosen by the factory from the RESOURCE_TYPE
				// column. Code is then read as an NString and version as a plain string.
				ICSResource resource	= resFactory.getICSResource(rs.getString(3));
				resource.setCode(rs.getNString(1));
				resource.setVersion(rs.getString(2));

				resourceList.add(resource);
			}
		}catch(Exception e) {
			Diag.ABSTRACTION_API.severe("Exception while getLockedResourcesExcludingIntegWithTemp ", new Object[] {lockOwner, e});
			throw new ICSAbstractionException(e);
		}finally {
			// Runs on success and on failure, so the result set, statement and connection are
			// released either way.
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs,stmt,c);
		}

		// No matching rows give an empty list, not null.
		return resourceList;
	}

	/**
	 * Same query and row mapping as the owner-based lookup, but the lock rows are filtered by
	 * SERVER_NAME instead of LOCK_OWNER.
	 */
	public static List<ICSResource> getLockedResourcesExcludingIntegWithTempByServer(String serverName) throws ICSAbstractionException {
		Connection c 					= null;
		PreparedStatement stmt			= null;
		ResultSet rs                    = null;

		List<ICSResource> resourceList	= new ArrayList<ICSResource>();
		ICSResourceCreationFactory resFactory	= new ICSResourceCreationFactory();
		
		try {
			c 		= ICSJDBCUtils.getDBConnection();
			stmt	= c.prepareStatement("SELECT RES.CODE, RES.VERSION, RES.RESOURCE_TYPE FROM ICS_DISTRIBUTED_LOCK DLOCK JOIN ICS_RESOURCE RES ON DLOCK.FLOW_CODE = RES.CODE" +
											" AND DLOCK.FLOW_VERSION = RES.VERSION AND DLOCK.RESOURCE_TYPE = RES.RESOURCE_TYPE AND (RES.FIELD19_FUTURE_USE = ? OR FIELD19_FUTURE_USE IS NULL)" +
											" WHERE DLOCK.SERVER_NAME = ? AND DLOCK.IS_LOCKED = ? ");
			stmt.setString(1,"false");
			stmt.setString(2, serverName);
			stmt.setInt(3, 1);
			rs		= stmt.executeQuery();
			
			while(rs.next()) {
				ICSResource resource	= resFactory.getICSResource(rs.getString(3));
				resource.setCode(rs.getNString(1));
				resource.setVersion(rs.getString(2));

				resourceList.add(resource);
			}
		}catch(Exception e) {
			Diag.ABSTRACTION_API.severe("Exception while getLockedResourcesExcludingIntegWithTempByServer ", new Object[] {serverName, e});
			throw new ICSAbstractionException(e);
		}finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs,stmt,c);
		}

		return resourceList;
	}

}
