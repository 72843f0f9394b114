package com.oracle.ics.abstraction.api.persistence.icssession;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import oracle.ics.common.diagnostics.Diag;

/**
 * Implementaion of IDistributedLock interface to provide locking mechanism
 * through db
 */
public class DistributedLockImpl implements IDistributedLock {

	private static final String SOA_LOCAL_TX_DATASOURCE = "jdbc/SOALocalTxDataSource";

	private static volatile DataSource mDataSource = null;

	// column names and table names
	private static final String LOCK_TABLE = "ICS_DISTRIBUTED_LOCK";
	private static final String USER_NAME_COLUMN = "USER_NAME";
	private static final String FLOW_CODE_COLUMN = "FLOW_CODE";
	private static final String FLOW_CODE_VERSION_COLUMN = "FLOW_VERSION";
	private static final String RESOURCE_TYPE_COLUMN = "RESOURCE_TYPE";
	private static final String LOCK_OWNER_COLUMN = "LOCK_OWNER";
	private static final String IS_LOCKED_COLUMN = "IS_LOCKED";
	private static final String LOCK_EXPIRY_TIME_COLUMN = "LOCK_EXPIRY_TIME";
	private static final String LOCK_ACQUIRE_TIME_COLUMN = "LOCK_ACQUIRE_TIME";
	private static final String SERVER_NAME_COLUMN = "SERVER_NAME";

	/**
	 * Callers read this result by position: 1 is USER_NAME, 2 is LOCK_OWNER, 6 is IS_LOCKED and 7
	 * is LOCK_EXPIRY_TIME. Reordering the columns breaks lock, lockOverride and commitAndUnlock.
	 * FOR UPDATE holds the matched row until commit or rollback.
	 */
	private static final String LOCK_SELECT_FOR_UPDATE_SQL = ' '
			+ "SELECT " + USER_NAME_COLUMN + ", " + LOCK_OWNER_COLUMN + ','
			+ FLOW_CODE_COLUMN + ',' + FLOW_CODE_VERSION_COLUMN + ','
			+ RESOURCE_TYPE_COLUMN + ',' + IS_LOCKED_COLUMN + ','
			+ LOCK_EXPIRY_TIME_COLUMN + ' ' + "FROM " + LOCK_TABLE + ' '
			+ "WHERE " + FLOW_CODE_COLUMN + " = ?  " + "AND "
			+ FLOW_CODE_VERSION_COLUMN + " = ?  " + "AND "
			+ RESOURCE_TYPE_COLUMN + " = ?  " + "FOR UPDATE";

	private static final String LOCK_INSERT_SQL = "INSERT INTO " + LOCK_TABLE
			+ '(' + FLOW_CODE_COLUMN + ',' + FLOW_CODE_VERSION_COLUMN + ','
			+ RESOURCE_TYPE_COLUMN + ',' + USER_NAME_COLUMN + ','
			+ LOCK_OWNER_COLUMN + ',' + IS_LOCKED_COLUMN + ','
			+ LOCK_EXPIRY_TIME_COLUMN + ',' + LOCK_ACQUIRE_TIME_COLUMN + ','
			+ SERVER_NAME_COLUMN + ") " + "VALUES (? , ? , ? , ? , ? , ? , ? , ? , ?)";

	private static final String FETCH_LOCK_DETAILS = ' ' + "SELECT "
			+ FLOW_CODE_COLUMN + ", " + FLOW_CODE_VERSION_COLUMN + ", "
			+ RESOURCE_TYPE_COLUMN + " FROM " + LOCK_TABLE + " WHERE "
			+ LOCK_OWNER_COLUMN + " = ? ";

	private static final String LOCK_UPDATE_SQL = "UPDATE " + LOCK_TABLE
			+ " SET " + USER_NAME_COLUMN + " = ?, " + LOCK_OWNER_COLUMN
			+ " = ?, " + IS_LOCKED_COLUMN + " = ?, " + LOCK_EXPIRY_TIME_COLUMN
			+ " = ?, " + LOCK_ACQUIRE_TIME_COLUMN + " = ?, "
			+ SERVER_NAME_COLUMN + " = ? " + " WHERE " + FLOW_CODE_COLUMN
			+ " = ?  " + "AND " + FLOW_CODE_VERSION_COLUMN + " = ?  " + "AND "
			+ RESOURCE_TYPE_COLUMN + " = ? ";

	private static final String RELEASE_LOCK_SQL = "UPDATE " + LOCK_TABLE
			+ " SET " + IS_LOCKED_COLUMN + " = ?  WHERE " + FLOW_CODE_COLUMN
			+ " = ?  " + "AND " + FLOW_CODE_VERSION_COLUMN + " = ?  " + "AND "
			+ RESOURCE_TYPE_COLUMN + " = ? ";

	private static final String RELEASE_LOCK_USER_AND_OWNER_SQL = "UPDATE "
			+ LOCK_TABLE + " SET " + IS_LOCKED_COLUMN + " = ?  WHERE "
			+ FLOW_CODE_COLUMN + " = ?  " + "AND " + FLOW_CODE_VERSION_COLUMN
			+ " = ?  " + "AND " + RESOURCE_TYPE_COLUMN + " = ?  " + "AND "
			+ USER_NAME_COLUMN + " = ?  " + "AND " + LOCK_OWNER_COLUMN + " = ? ";

	private static final String RELEASE_LOCK_BY_LOCK_OWNER_SQL = "UPDATE "
			+ LOCK_TABLE + " SET " + IS_LOCKED_COLUMN + " = ?  WHERE "
			+ LOCK_OWNER_COLUMN + " = ? ";

	private static final String LOCK_USER_SQL = ' ' + "SELECT "
			+ USER_NAME_COLUMN + " FROM " + LOCK_TABLE + ' ' + "WHERE "
			+ FLOW_CODE_COLUMN + " = ?  " + "AND " + FLOW_CODE_VERSION_COLUMN
			+ " = ?  " + "AND " + RESOURCE_TYPE_COLUMN + " = ? ";

	private static final String LOCK_OWNER_SQL = ' '
			+ "SELECT " + LOCK_OWNER_COLUMN + " FROM " + LOCK_TABLE + ' '
			+ "WHERE " + FLOW_CODE_COLUMN + " = ?  " + "AND "
			+ FLOW_CODE_VERSION_COLUMN + " = ?  " + "AND "
			+ RESOURCE_TYPE_COLUMN + " = ?  " + "AND " + IS_LOCKED_COLUMN
			+ " = ? ";

	private static final String LOCK_STATUS_SQL = ' '
			+ "SELECT " + IS_LOCKED_COLUMN + " FROM " + LOCK_TABLE + ' '
			+ "WHERE " + FLOW_CODE_COLUMN + " = ?  " + "AND "
			+ FLOW_CODE_VERSION_COLUMN + " = ?  " + "AND "
			+ RESOURCE_TYPE_COLUMN + " = ? ";

	/**
	 * Uses a literal 0 instead of a bound parameter, unlike the other release statements.
	 */
	private static final String RELEASE_ALL_LOCK_SQL = "UPDATE " + LOCK_TABLE
			+ " SET " + IS_LOCKED_COLUMN + " = 0 WHERE " + SERVER_NAME_COLUMN
			+ " = ? ";

	private static final String LOCK_DETAILS_SQL = ' '
			+ "SELECT " + IS_LOCKED_COLUMN + ", " + LOCK_ACQUIRE_TIME_COLUMN
			+ ", " + LOCK_OWNER_COLUMN + ',' + USER_NAME_COLUMN + " FROM "
			+ LOCK_TABLE + " WHERE " + FLOW_CODE_COLUMN + " = ?  " + "AND "
			+ FLOW_CODE_VERSION_COLUMN + " = ?  " + "AND "
			+ RESOURCE_TYPE_COLUMN + " = ? ";

	public static final String DELETE_LOCK_RECORD = "DELETE FROM " + LOCK_TABLE
			+ " WHERE " + FLOW_CODE_COLUMN + " = ?  " + "AND "
			+ FLOW_CODE_VERSION_COLUMN + " = ?  " + "AND "
			+ RESOURCE_TYPE_COLUMN + " = ? ";

	/**
	 * A null version maps to "01.00.0000", so a null version and that literal address the same row
	 * in every query.
	 */
	private String getFlowVersion(String flowVersion) {
		if (flowVersion == null) {
			return "01.00.0000";
		} else {
			return flowVersion;
		}

	}
	
	/**
	 * Parameter order follows the column list of LOCK_INSERT_SQL. Example: systemDate 1,000 ms
	 * with a lease of 30,000 ms stores acquire time 1,000 and expiry 31,000.
	 */
	private void setInsertPreparedStatement(PreparedStatement stmt,
			String user, String lockOwner, String flowCode,
			String flowVersion, String resourceType,
			long leaseExpiryInterval, Date systemDate)
	                throws SQLException {
		stmt.setString(1, flowCode);
		stmt.setString(2, getFlowVersion(flowVersion));
		stmt.setString(3, resourceType);
		stmt.setString(4, user);
		stmt.setString(5, lockOwner);
		// IS_LOCKED is 1 while held and 0 once released.
		stmt.setInt(6, 1);
		long currentTime = systemDate.getTime();
		// set lock expiry time to current time plus lease time
		stmt.setTimestamp(7, new Timestamp(
				currentTime + leaseExpiryInterval));
		// set lock acquiry time to current time
		stmt.setTimestamp(8, new Timestamp(currentTime));
		// SERVER_NAME records which server took the lock, so that unlockAll can release its locks
		// by name.
		stmt.setString(9, UrlUtil.getLocalServerName());
	}

	/**
	 * Binds 1 to 6 fill the SET list and 7 to 9 the WHERE key. Times come from the JVM clock, not
	 * from a caller-supplied date as on insert.
	 */
	private void setUpdatePreparedStatement(PreparedStatement stmt,
			String user, String lockOwner, String flowCode,
			String flowVersion, String resourceType, 
	        long leaseExpiryInterval) throws SQLException {
		// set user name.
		stmt.setString(1, user);
		// set owner session ID.
		stmt.setString(2, lockOwner);
		stmt.setInt(3, 1);
		// set lock expiry time to current time plus lease time
		long currentTime = System.currentTimeMillis();
		stmt.setTimestamp(4, new Timestamp(
				currentTime + leaseExpiryInterval));
		// set lock acquiry time to current time
		stmt.setTimestamp(5, new Timestamp(currentTime));
		stmt.setString(6, UrlUtil.getLocalServerName());
		stmt.setString(7, flowCode);
		stmt.setString(8, getFlowVersion(flowVersion));
		stmt.setString(9, resourceType);

	}

	private Connection getConnection() throws SQLException {
		// look up the datasource only once and cache it
		if (mDataSource == null) {
			synchronized (this) {
				if (mDataSource == null) {
					mDataSource = ICSUtils
							.getDataSource(SOA_LOCAL_TX_DATASOURCE);
				}
			}
		}
		return mDataSource.getConnection();
	}

	private void transactionCleanup(Connection c, PreparedStatement stmt,
			ResultSet rs, boolean commited, boolean originalAutoCommit) {
		try {
			if (c != null) {
				// make sure connection is not in transaction and close
				// everything
				if (!commited) {
					// Rolling back on every uncommitted exit, including the early "return false"
					// paths, releases the FOR UPDATE row lock. Without it, other lockers would
					// wait on that row.
					c.rollback();
				}
				// Restores the caller's auto-commit mode before the connection is closed. The
				// close below runs even if rollback or this call throws.
				c.setAutoCommit(originalAutoCommit);
			}
		} catch (Throwable e) {
			// not sure if anything we can do, just logging
			Diag.ABSTRACTION_API.info("Error during close of connection ",
					new Object[] { e });
		}
		ICSJDBCUtils.closeResultSetStatementAndConnection(rs, stmt, c);
	}

	/**
	 * implementation for IDistributedLock.
	 */

	@Override
	public boolean lock(String user, String lockOwner,
			String flowCode, String flowVersion, String resourceType,
			long leaseExpiryInterval, Date systemDate)
	                throws ICSAbstractionException {
		Connection c = null;
		PreparedStatement stmt = null;
		boolean originalAutoCommit = true;
		boolean commited = false;
		ResultSet rs = null;
		try {
			// first try to look for this flow, we would acquire a lock on the
			// row.
			// this would ensure that this query is consistent
			c = getConnection();
			// make sure connection is not in transaction before start
			originalAutoCommit = c.getAutoCommit();
			// Disabling auto-commit keeps the FOR UPDATE row lock held until the insert or update
			// below is committed.
			c.setAutoCommit(false);

			stmt = c.prepareStatement(LOCK_SELECT_FOR_UPDATE_SQL);

			stmt.setString(1, flowCode);
			stmt.setString(2, getFlowVersion(flowVersion));
			stmt.setString(3, resourceType);

			rs = stmt.executeQuery();
			// result set would be cursor forward only, so we don't need a loop
			if (!rs.next()) {
				// row not found, we have to insert it
				stmt.close();
				stmt = c.prepareStatement(LOCK_INSERT_SQL);
				setInsertPreparedStatement(stmt, user, lockOwner, flowCode, flowVersion, resourceType,
						leaseExpiryInterval, systemDate);
				// The insert marks the lock as held at once. Any failure of this or another
				// statement is caught below and reported as false, with cleanup rolling back.
				stmt.executeUpdate();
				c.commit();
				commited = true;
				return true;
			}

			// locking was done by someone else, check if he still has lock
			int isLocked = rs.getInt(6);
			// check if lock has expired
			Timestamp leaseExipry = rs.getTimestamp(7);
			Timestamp currentTime = new Timestamp(System.currentTimeMillis());
			// check if lock has expired
			if (isLocked == 0 || (currentTime.after(leaseExipry))) {
				// lock has expired, we have to update lock with new values
				stmt.close();
				stmt = c.prepareStatement(LOCK_UPDATE_SQL);
				setUpdatePreparedStatement(stmt, user, lockOwner, flowCode, flowVersion, resourceType,
						leaseExpiryInterval);
				stmt.executeUpdate();
				c.commit();
				commited = true;
				return true;
			}

			Diag.ABSTRACTION_API
					.info("Flow is already locked and lock has not expired ",
							flowCode, flowVersion, user, lockOwner);
			return false;
		} catch (SQLException e) {
			Diag.ABSTRACTION_API
					.severe("Exception while locking flow code ", flowCode,
							flowVersion, user, lockOwner, e);
			return false;
		} finally {
			transactionCleanup(c, stmt, rs, commited, originalAutoCommit);
		}
	}

	@Override
	public boolean lockOverride(String owner, String sessionId,
			String flowCode, String flowVersion, String resourceType,
			long leaseExpiryInterval) {
		Connection c = null;
		PreparedStatement stmt = null;
		boolean originalAutoCommit = true;
		boolean commited = false;
		ResultSet rs = null;
		try {
			// first try to look for this flow, we would acquire a lock on the
			// row.
			// this would ensure that this query is consistent
			c = getConnection();
			// make sure connection is not in transaction before start
			originalAutoCommit = c.getAutoCommit();
			c.setAutoCommit(false);

			stmt = c.prepareStatement(LOCK_SELECT_FOR_UPDATE_SQL);

			stmt.setString(1, flowCode);
			stmt.setString(2, getFlowVersion(flowVersion));
			stmt.setString(3, resourceType);

			rs = stmt.executeQuery();
			// result set would be cursor forward only, so we don't need a loop
			if (!rs.next()) {
				// row not found, we have to insert it
				stmt.close();
				stmt = c.prepareStatement(LOCK_INSERT_SQL);

				setInsertPreparedStatement(stmt, owner, sessionId, flowCode, flowVersion, resourceType,
						leaseExpiryInterval, new Date());
				stmt.executeUpdate();
				c.commit();
				commited = true;
				return true;
			}

			// locking was done by someone else.
			// Check if same owner has locked it. If yes, then
			// we will update the lock.
			String lockOwner = rs.getString(1);
			// check if new owner is calling and name match
			if (lockOwner.equals(owner)) {
				// same owner, we have to update lock with new values
				stmt.close();
				stmt = c.prepareStatement(LOCK_UPDATE_SQL);
				setUpdatePreparedStatement(stmt, owner, sessionId, flowCode, flowVersion, resourceType,
						leaseExpiryInterval);
				stmt.executeUpdate();
				c.commit();
				commited = true;
				return true;
			}

			Diag.ABSTRACTION_API
					.info("Flow is already locked by different owner, can't override lock ",
							flowCode, flowVersion, owner, sessionId);
			return false;
		} catch (SQLException e) {
			Diag.ABSTRACTION_API
					.severe("Exception while locking flow code ", flowCode,
							flowVersion, owner, sessionId, e);
			return false;
		} finally {
			transactionCleanup(c, stmt, rs, commited, originalAutoCommit);
		}
	}

	/**
	 * Returns column 1 of the first row for the key, or null when no row exists or on an SQL
	 * error.
	 */
	private String getStringForFlow(String flowCode, String flowVersion, String resourceType, String sqlStatement) {
		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// create a connection for non JTA context
			c = getConnection();
			stmt = c.prepareStatement(sqlStatement);
			stmt.setString(1, flowCode);
			stmt.setString(2, getFlowVersion(flowVersion));
			stmt.setString(3, resourceType);
			rs = stmt.executeQuery();
			// result set would be cursor forward only, so we don't need a loop
			// flow may not exist in the table.
			if (!rs.next()) {
				return null;
			}

			// At most one row is expected per key, so only the first row is read.
			return rs.getString(1);
		} catch (SQLException e) {
			Diag.ABSTRACTION_API.severe(
					"Exception while searching for owner for flow code ",
					flowCode, flowVersion, e);
			return null;
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, stmt, c);
		}
	}
	
	@Override
	public String lockUser(String flowCode, String flowVersion, String resourceType) {
		return getStringForFlow(flowCode, flowVersion, resourceType, LOCK_USER_SQL);
	}	

	/**
	 * implementation for IDistributedLock.
	 */

	@Override
	public String lockOwner(String flowCode, String flowVersion,
			String resourceType) {
		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// create a connection for non JTA context
			c = getConnection();
			// IS_LOCKED is bound to 1, so null is returned both for a missing row and for a
			// released lock. lockUser does not filter on IS_LOCKED.
			stmt = c.prepareStatement(LOCK_OWNER_SQL);
			stmt.setString(1, flowCode);
			stmt.setString(2, getFlowVersion(flowVersion));
			stmt.setString(3, resourceType);
			stmt.setInt(4, 1);
			rs = stmt.executeQuery();
			// result set would be cursor forward only, so we don't need a loop
			// flow may not exist in the table.
			if (!rs.next()) {
				return null;
			}

			return rs.getString(1);
		} catch (SQLException e) {
			Diag.ABSTRACTION_API.severe(
					"Exception while searching for owner for flow code ",
					flowCode, flowVersion, e);
			return null;
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, stmt, c);
		}
	}

	/**
	 * implementation for IDistributedLock.
	 */

	@Override
	public boolean adminReleaseLock(String flowCode, String flowVersion,
			String resourceType) {
		Connection c = null;
		PreparedStatement stmt = null;
		boolean originalAutoCommit = true;
		boolean commited = false;
		try {
			// release the lock on this flow regardless of its owner
			c = getConnection();
			// make sure connection is not in transaction before start
			originalAutoCommit = c.getAutoCommit();
			c.setAutoCommit(false);

			// Matches on the key only, with no user or owner check. true is returned even when no
			// row matched, since the update count is ignored.
			stmt = c.prepareStatement(RELEASE_LOCK_SQL);
			stmt.setInt(1, 0);
			stmt.setString(2, flowCode);
			stmt.setString(3, getFlowVersion(flowVersion));
			stmt.setString(4, resourceType);
			stmt.executeUpdate();
			c.commit();
			commited = true;
			return true;
		} catch (SQLException e) {
			Diag.ABSTRACTION_API.severe("Exception while commiting ", flowCode,
					flowVersion, e);
			return false;
		} finally {
			transactionCleanup(c, stmt, null, commited, originalAutoCommit);
		}
	}
	
	/**
	 * implementation for IDistributedLock, runs the commit callback and
	 * releases the lock.
	 */

	@Override
	public boolean commitAndUnlock(String owner, String sessionId,
			String flowCode, String flowVersion, String resourceType,
			ICommit commitCallback) {
		Connection c = null;
		PreparedStatement stmt = null;
		boolean originalAutoCommit = true;
		boolean commited = false;
		ResultSet rs = null;
		try {
			// first try to look for this flow, we would acquire a lock on the
			// row.
			// and then do whatever operation on flow caller thinks is necessary
			c = getConnection();
			// make sure connection is not in transaction before start
			originalAutoCommit = c.getAutoCommit();
			c.setAutoCommit(false);

			stmt = c.prepareStatement(LOCK_SELECT_FOR_UPDATE_SQL);

			stmt.setString(1, flowCode);
			stmt.setString(2, getFlowVersion(flowVersion));
			stmt.setString(3, resourceType);

			rs = stmt.executeQuery();
			// result set would be cursor forward only, so we don't need a loop
			// flow may not exist in the table.
			if (!rs.next()) {
				// With no row there is nothing to commit. The callback is not run and cleanup
				// rolls back.
				return false;
			}
			String lockOwner = rs.getString(1);
			String lockSessionId = rs.getString(2);
			int isLocked = rs.getInt(6);

			// Column 1 is USER_NAME and column 2 is LOCK_OWNER, so owner is matched against the
			// user name and sessionId against the lock owner. The lease expiry is not checked, so
			// an expired lock still held by the same pair can commit. owner and sessionId must be
			// non-null.
			if (isLocked != 1 || !owner.equals(lockOwner)
					|| !sessionId.equals(lockSessionId)) {
				Diag.ABSTRACTION_API
						.info("Flow is not locked by current owner, can't commit ",
								flowCode, flowVersion, owner, sessionId);
				return false;
			}
			// The callback runs inside this transaction while the row is held by FOR UPDATE. The
			// release below is committed even when it returns false, and that result is what the
			// method returns. A runtime exception from it skips the commit, so cleanup rolls back
			// and the exception propagates.
			boolean commitStatus = commitCallback.commit();
			// close old statement before opening a new one
			stmt.close();
			stmt = c.prepareStatement(RELEASE_LOCK_SQL);
			stmt.setInt(1, 0);
			stmt.setString(2, flowCode);
			stmt.setString(3, getFlowVersion(flowVersion));
			stmt.setString(4, resourceType);
			stmt.executeUpdate();

			c.commit();
			commited = true;
			return commitStatus;
		} catch (SQLException e) {
			Diag.ABSTRACTION_API
					.severe("Exception while commiting ", flowCode, flowVersion,
							owner, sessionId, e);
			return false;
		} finally {
			transactionCleanup(c, stmt, rs, commited, originalAutoCommit);
		}
	}

	@Override
	public boolean lockStatus(String flowCode, String flowVersion,
			String resourceType) throws ICSAbstractionException {
		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// create a connection for non JTA context
			c = getConnection();
			stmt = c.prepareStatement(LOCK_STATUS_SQL);
			stmt.setString(1, flowCode);
			stmt.setString(2, getFlowVersion(flowVersion));
			stmt.setString(3, resourceType);
			rs = stmt.executeQuery();
			// result set would be cursor forward only, so we don't need a loop
			// flow may not exist in the table.
			if (!rs.next()) {
				// A missing row, like an SQL error below, reads as "not locked".
				return false;
			}

			// Any value other than 1 counts as unlocked. The lease expiry is not consulted.
			if (rs.getInt(1) != 1) {
				return false;
			}

			return true;
		} catch (SQLException e) {
			Diag.ABSTRACTION_API.severe(
					"Exception while searching for owner for flow code ",
					flowCode, flowVersion, e);
			return false;
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, stmt, c);
		}
	}

	/**
	 * implementation of IDistributedLock
	 */
	@Override
	public void unlockAll(String serverName) throws ICSAbstractionException {
		Connection c = null;
		PreparedStatement stmt = null;
		boolean originalAutoCommit = true;
		boolean commited = false;
		try {
			c = getConnection();
			// make sure connection is not in transaction before start
			originalAutoCommit = c.getAutoCommit();
			c.setAutoCommit(false);

			// Releases every lock whose SERVER_NAME matches, whatever its owner or expiry. Errors
			// are logged and not thrown.
			stmt = c.prepareStatement(RELEASE_ALL_LOCK_SQL);
			stmt.setString(1, serverName);
			stmt.executeUpdate();
			c.commit();
			commited = true;
		} catch (SQLException e) {
			Diag.ABSTRACTION_API.severe("Exception while Release All Lock ",
					new Object[] { e });
		} finally {
			transactionCleanup(c, stmt, null, commited, originalAutoCommit);
		}

	}

	/**
	 * implementation of IDistributedLock
	 */
	@Override
	public void getLockDetails(String flowCode, String flowVersion,
			String resourceType, Lock icsLock)
	                throws ICSAbstractionException {
		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// create a connection for non JTA context
			c = getConnection();
			stmt = c.prepareStatement(LOCK_DETAILS_SQL);
			stmt.setString(1, flowCode);
			stmt.setString(2, getFlowVersion(flowVersion));
			stmt.setString(3, resourceType);
			rs = stmt.executeQuery();
			// result set would be cursor forward only, so we don't need a loop
			// flow may not exist in the table.
			if (rs.next()) {
				// Columns are read by name here. When the row is missing or unlocked, or on an SQL
				// error, icsLock keeps its previous values.
				if (rs.getInt(1) == 1) {
					icsLock.setLock(true);
					icsLock.setLockedDate(rs
							.getTimestamp(LOCK_ACQUIRE_TIME_COLUMN));
					icsLock.setUserName(rs.getString(USER_NAME_COLUMN));
					icsLock.setLockOwner(rs.getString(LOCK_OWNER_COLUMN));

				} // else leave icsLock untouched
			}
		} catch (SQLException e) {
			Diag.ABSTRACTION_API.severe(
					"Exception while searching for owner for flow code ",
					flowCode, flowVersion, e);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, stmt, c);
		}
	}

	@Override
	public boolean unLock(String lockOwner) throws ICSAbstractionException {
		Connection c = null;
		PreparedStatement stmt = null;
		boolean originalAutoCommit = true;
		boolean commited = false;
		try {
			c = getConnection();
			// make sure connection is not in transaction before start
			originalAutoCommit = c.getAutoCommit();
			c.setAutoCommit(false);
			stmt = c.prepareStatement(RELEASE_LOCK_BY_LOCK_OWNER_SQL);
			stmt.setInt(1, 0);
			stmt.setString(2, lockOwner);
			// One owner may hold several rows, and all are released together. true means at least
			// one row changed.
			int updatedCount = stmt.executeUpdate();
			c.commit();
			commited = true;
			if(updatedCount <= 0) {
				return false;
			} else {
			    return true;
			}
		} catch (SQLException e) {
			Diag.ABSTRACTION_API.severe(
					"Exception while un locking resources by lock owner: ",
					lockOwner, e);
			return false;
		} finally {
			transactionCleanup(c, stmt, null, commited, originalAutoCommit);
		}
	}

	@Override
	public List<ICSResource> getLockOwner(String lockOwner)	throws ICSAbstractionException {
		List<ICSResource> lockList = new ArrayList<ICSResource>();	
		Map<String, ICSResource> resourceMap = new HashMap<String, ICSResource>();
		resourceMap.put(ResourceTypes.ICS_ProjectV2.toString(),new ICSProject());
		resourceMap.put(ResourceTypes.ICS_DVM.toString(),new ICSDvm());
		resourceMap.put(ResourceTypes.ICS_AppInstance.toString(),new ICSAppInstance());
		resourceMap.put(ResourceTypes.ICS_AgentDefinition.toString(),new ICSAgentDefinition());
		resourceMap.put(ResourceTypes.ICS_AgentInstance.toString(),new ICSAgentInstance());
		resourceMap.put(ResourceTypes.ICS_Schedule.toString(),new ICSSchedule());
		resourceMap.put(ResourceTypes.API_LIBRARY.toString(),new APILibrary());
		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			c = getConnection();			
			stmt = c.prepareStatement(FETCH_LOCK_DETAILS);
			stmt.setString(1, lockOwner);
			rs = stmt.executeQuery();
			if (rs.next()) {
				// A RESOURCE_TYPE not in the map gives null here. The exception that follows is
				// caught below and an empty list is returned. Only the first matching row is
				// added.
				ICSResource resource = resourceMap.get(rs.getString(3));
				resource.setCode(rs.getNString(1));
				resource.setVersion(rs.getString(2));
				lockList.add(resource);
			}
		} catch (SQLException e) {
			Diag.ABSTRACTION_API.severe(
					"Exception while searching for lockOwner ",
					lockOwner, e);
			return lockList;
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(
					"Exception while searching for lockOwner ",
					lockOwner, e);
			return lockList;
		}finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, stmt, c);
		}	
		
		return lockList;
	}

	@Override
	public boolean releaseLock(String flowCode, String flowVersion, String resourceType,
			String userName, String lockOwner) throws ICSAbstractionException {
		Connection c = null;
		PreparedStatement stmt = null;
		boolean originalAutoCommit = true;
		boolean commited = false;
		try {
			c = getConnection();
			// make sure connection is not in transaction before start
			originalAutoCommit = c.getAutoCommit();
			c.setAutoCommit(false);
			// All five values must match, so a lock taken under a different user or owner is left
			// as is.
			stmt = c.prepareStatement(RELEASE_LOCK_USER_AND_OWNER_SQL);
			stmt.setInt(1, 0);
			stmt.setString(2, flowCode);
			stmt.setString(3, getFlowVersion(flowVersion));
			stmt.setString(4, resourceType);
			stmt.setString(5, userName);
			stmt.setString(6, lockOwner);
			int updatedCount = stmt.executeUpdate();
			c.commit();
			commited = true;
			if(updatedCount <= 0) {
				return false;
			} else {
			    return true;
			}
		} catch (SQLException e) {
			Diag.ABSTRACTION_API.severe("Exception while commiting ", flowCode,
					flowVersion, e);
			return false;
		} finally {
			transactionCleanup(c, stmt, null, commited, originalAutoCommit);
		}
	}

}
