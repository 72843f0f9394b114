/*
 * Stores global and per-integration trace settings as rows of the ICS_RESOURCE table over JDBC.
 * The global row is found by its code, the fixed version "01.00.0000" and its resource type.
 * migrateGlobalTraceDesignTime seeds a default row through insertDefaultGlobalTraceFlag when the
 * row is absent, and updateGlobalTraceDesignTime inserts or updates that row in one transaction.
 * readGlobalTraceFlag turns the row back into an ICSTracingParamTypes. The payload flag lives in
 * TRACING_ENABLED and the activity-stream flag in FIELD6_FUTURE_USE, both as "true"/"false"
 * strings. The static binders fill the placeholders in the positional order of each SQL text, and
 * successful updates notify change observers of "tracingEnabled".
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.runtime.ICSArtifactChangeObserverFactory;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSTracingParamManagerImpl extends ICSTracingParamAbstractManager{
	@Override
	public void migrateGlobalTraceDesignTime() {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		try {
			connection = ICSJDBCUtils.getDBConnection();
			// Looks for the same code/version/type triple that
			// createGlobalTracePropertyPreparedStatement writes, so a second run finds the seeded
			// row and does not insert a duplicate.
			boolean resourceExists = ICSJDBCUtils.isResourceExists(ICSTracingParamTypes.Code.GlobalTraceEnable.toString(),
					"01.00.0000", ICSTracingParamTypes.Types.ICS_GLOBAL_TRACE_FLAG.toString());
			if (!resourceExists) {
				insertDefaultGlobalTraceFlag();
			} else {
				Diag.ABSTRACTION_API.info("Default Global trace flag already exists in db", new Object[0]);
			}
		} catch (Exception e) {
			// Every exception is logged and swallowed here, including an ICSAbstractionException
			// from the insert, so a failed seed never reaches the caller.
			Diag.ABSTRACTION_API.severe("Exception while inserting default Global Tracing flag: ", e);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, preparedStatement, connection);
		}
	}

	@Override
	public void insertDefaultGlobalTraceFlag() throws ICSAbstractionException {
		Connection connection = null;
		PreparedStatement preparedStatement = null; 
		try {
			connection = ICSJDBCUtils.getDBConnection();
			// The defaults carry code GlobalTraceEnable, name "Integration Level", type
			// ICS_GLOBAL_TRACE_FLAG and both flags false, so TRACING_ENABLED and FIELD6_FUTURE_USE
			// are written as "false".
			ICSTracingParamTypes paramTypes = ICSTracingParamUtils.getDefaultICSTracingParamTypes();
			// The column list has 38 entries and the VALUES clause has 25 plus 13 placeholders;
			// the binder sets them by position, so adding a column means changing the SQL and the
			// binder together.
			preparedStatement = connection.prepareStatement("INSERT INTO ICS_RESOURCE"
					+ "(NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,DESCRIPTION,PERSISTED_STATE,PACKAGE_NAME,MODEL_TYPE, RESOURCE_SUB_TYPE, PATTERN, MEP_TYPE, CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME,AGENT_GROUP_CODE,"
					+ "ICS_RESOURCE_ID,ENDPOINTURL,PROXYENDPOINTURL,BINDING_NAME,SECURITY_POLICY,SO_TYPE,TRACKING_INSTANCE_NAME,TRACING_ENABLED,RESOURCE_OBJECT,FIELD1_FUTURE_USE,FIELD2_FUTURE_USE, "
					+ "INTEGRATION_ROLE,FIELD4_FUTURE_USE,FIELD5_FUTURE_USE,FIELD6_FUTURE_USE,DOCUMENT_LINK,FIELD13_FUTURE_USE,FIELD14_FUTURE_USE,FIELD15_FUTURE_USE,IMPORT_DATETIME, FIELD17_FUTURE_USE)"
					+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

			// The seeded row is recorded as created and updated by the fixed user "icsadmin".
			preparedStatement = createGlobalTracePropertyPreparedStatement(preparedStatement, paramTypes, "icsadmin");			
			preparedStatement.executeUpdate();
			Diag.ABSTRACTION_API.info("Inserting default Global trace flag in db Successful", new Object[0]);
		} catch (SQLException e) {
			Diag.ABSTRACTION_API.severe("Exception while inserting Global Tracing flag default value: ", e);
            // Only SQLException is wrapped here and classified as a system error; an
            // ICSAbstractionException thrown by the binder passes through unchanged.
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, preparedStatement, connection);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSTracingParamAbstractManager#updateGlobalTraceDesignTime(com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSTracingParamTypes, java.lang.String)
	 */
	@Override
	public void updateGlobalTraceDesignTime(ICSTracingParamTypes paramTypes, String username) throws ICSAbstractionException {
		// The update matches on CODE and RESOURCE_TYPE only, not VERSION, and it also rewrites
		// NAME, which getRuntimeTraceType later uses to pick the runtime trace type.
		final String resourceUpdateQueryString = "UPDATE ICS_RESOURCE SET TRACING_ENABLED= ?, FIELD6_FUTURE_USE= ?, NAME = ? WHERE CODE = ? AND RESOURCE_TYPE= ?";

		PreparedStatement preparedStatement = null;
		Connection connection = null;
		boolean resourceExists = false;
		try {
			connection = ICSJDBCUtils.getDBConnection();
			// Auto-commit is off, so the insert or update takes effect only at the explicit commit
			// below.
			connection.setAutoCommit(false);

			resourceExists = ICSJDBCUtils.isResourceExists( paramTypes.getCode(), "01.00.0000", paramTypes.getTypes().toString());

			// When no row exists yet, a full row is inserted from the caller's settings, with
			// username as both creator and updater.
			if (!resourceExists) {
				// single-time migration resource table 
				preparedStatement = connection.prepareStatement("INSERT INTO ICS_RESOURCE"
						+ "(NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,DESCRIPTION,PERSISTED_STATE,PACKAGE_NAME,MODEL_TYPE, RESOURCE_SUB_TYPE, PATTERN, MEP_TYPE, CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME,AGENT_GROUP_CODE,"
						+ "ICS_RESOURCE_ID,ENDPOINTURL,PROXYENDPOINTURL,BINDING_NAME,SECURITY_POLICY,SO_TYPE,TRACKING_INSTANCE_NAME,TRACING_ENABLED,RESOURCE_OBJECT,FIELD1_FUTURE_USE,FIELD2_FUTURE_USE, "
						+ "INTEGRATION_ROLE,FIELD4_FUTURE_USE,FIELD5_FUTURE_USE,FIELD6_FUTURE_USE,DOCUMENT_LINK,FIELD13_FUTURE_USE,FIELD14_FUTURE_USE,FIELD15_FUTURE_USE,IMPORT_DATETIME, FIELD17_FUTURE_USE)"
						+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
						+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				preparedStatement = createGlobalTracePropertyPreparedStatement(preparedStatement, paramTypes, username);			
				preparedStatement.executeUpdate();
			} else {
				// When the row exists, only the two flags and the name change; the creator and
				// timestamps are left as they are.
				preparedStatement = connection.prepareStatement(resourceUpdateQueryString);
				preparedStatement = updateGlobalTracePropertyPreparedStatement(preparedStatement, paramTypes, username);
				preparedStatement.executeUpdate();
				
			}
			// Auto-commit is off here, so the write is committed before the connection is closed.
			connection.commit();
			// Observers are notified only after the commit succeeds. Null code and version are
			// passed with the SERVICE_INSTANCE type, and the value sent is the activity-stream
			// flag, not the payload flag.
			ICSArtifactChangeObserverFactory.notifyArtifactPropertyChange(
					ICSArtifactChangeObserverFactory.ICSArtifactType.SERVICE_INSTANCE, null, null, "tracingEnabled",
					paramTypes.isTraceActivitystreamEnabled());

		} catch (SQLException e) {
			// Only SQLException is wrapped; an ICSAbstractionException from a binder is thrown as
			// is, and nothing here rolls back.
			Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e);           
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, preparedStatement, connection);
		}

		
	}

	@Override
	public ICSTracingParamTypes readGlobalTraceFlag(String code, String resourceType, String username) throws ICSAbstractionException {
        Connection connection = null;
        PreparedStatement fetchPS = null;
        ResultSet rs = null;
		// Stays null when no row matches, so callers must handle a null result.
		ICSTracingParamTypes icsTracingParams=null;
        try {
        	connection = ICSJDBCUtils.getDBConnection();
  
            final String fetchQuery = "SELECT TRACING_ENABLED, FIELD6_FUTURE_USE, NAME FROM ICS_RESOURCE WHERE CODE = ? AND RESOURCE_TYPE= ? ";
            fetchPS = connection.prepareStatement(fetchQuery);
            fetchPS.setString(1, code);
            fetchPS.setString(2, resourceType);
              
            rs = fetchPS.executeQuery();
            // Only the first matching row is read.
            if (rs.next()) {
            	String traceEnabled = rs.getString("FIELD6_FUTURE_USE");
            	String tracePayloadEnabled = rs.getString("TRACING_ENABLED");
            	String traceName = rs.getString("NAME");
            	icsTracingParams = new ICSTracingParamTypes();
            	// A null column counts as false. Boolean.valueOf is true only for "true" in any
            	// letter case, so "TRUE" gives true and "yes" gives false.
            	if(traceEnabled != null){
            		icsTracingParams.setTraceActivitystreamEnabled(Boolean.valueOf(traceEnabled));
            	}else{
            		icsTracingParams.setTraceActivitystreamEnabled (false);
            	}
            	if(tracePayloadEnabled != null){
            		icsTracingParams.setTracePayloadEnable(Boolean.valueOf(tracePayloadEnabled));
            	}else{
            		icsTracingParams.setTracePayloadEnable(false);
            	}
            	// The name is copied as stored and can be null.
            	icsTracingParams.setName(traceName);            	
            }

        } catch (SQLException e) {
            throw new ICSAbstractionException(e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, fetchPS, connection);
        }
		return icsTracingParams;
	}

	/*
	 * Binds all 38 columns of the ICS_RESOURCE insert for a trace flag resource;
	 * must be kept in line with the column list of the insert statement.
	 */
	public static PreparedStatement createGlobalTracePropertyPreparedStatement(
			PreparedStatement createPreparedStatement, ICSTracingParamTypes paramTypes,String username) throws ICSAbstractionException, SQLException {
		try {
			
			// NAME, CODE and the fixed VERSION "01.00.0000", then RESOURCE_TYPE from the enum's
			// toString; a null getTypes() raises an exception that the catch below wraps.
			createPreparedStatement.setString(1, paramTypes.getName());//name
			createPreparedStatement.setString(2, paramTypes.getCode());//code
			createPreparedStatement.setString(3, "01.00.0000");//version
			createPreparedStatement.setString(4, paramTypes.getTypes().toString());//type
			// CONTENT is a CLOB holding the literal "NA".
			StringReader contentSR = new StringReader("NA");
			createPreparedStatement.setClob(5, contentSR);
			createPreparedStatement.setBytes(6, null); //description
			createPreparedStatement.setString(7, null);//persisted state
			createPreparedStatement.setString(8, null);
			createPreparedStatement.setString(9, null);
			createPreparedStatement.setString(10, null);					
			createPreparedStatement.setString(11, null);					
			createPreparedStatement.setString(12, null);					
			createPreparedStatement.setString(13, username);
			// Created and updated times each read the clock separately, so they can differ by a
			// few milliseconds.
			createPreparedStatement.setTimestamp(14, new Timestamp(System.currentTimeMillis()));//Created Date
			createPreparedStatement.setString(15, username);									
			createPreparedStatement.setTimestamp(16, new Timestamp(System.currentTimeMillis()));//Modified Date
			createPreparedStatement.setString(17, null);
			// ICS_RESOURCE_ID concatenates the code, version and the ICS_GLOBAL_TRACE_FLAG
			// constant, whatever type paramTypes holds; for the defaults this gives
			// "GlobalTraceEnable01.00.0000ICS_GLOBAL_TRACE_FLAG".
			createPreparedStatement.setString(18, paramTypes.getCode() + "01.00.0000" + ICSTracingParamTypes.Types.ICS_GLOBAL_TRACE_FLAG.toString());
			createPreparedStatement.setString(19, null);					
			createPreparedStatement.setString(20, null);					
			createPreparedStatement.setString(21, null);					
			createPreparedStatement.setString(22, null);					
			createPreparedStatement.setString(23, null);					
			createPreparedStatement.setString(24, null);	
			// TRACING_ENABLED stores the payload flag as "true" or "false".
			createPreparedStatement.setString(25, String.valueOf(paramTypes.isTracePayloadEnable()));
			createPreparedStatement.setString(26, null);	
			createPreparedStatement.setString(27, null);	
			createPreparedStatement.setString(28, null);
			createPreparedStatement.setString(29, null);
			createPreparedStatement.setString(30, null);	
			createPreparedStatement.setString(31, null);
			// FIELD6_FUTURE_USE stores the activity-stream flag, which readGlobalTraceFlag reads
			// back as traceActivitystreamEnabled.
			createPreparedStatement.setString(32, String.valueOf(paramTypes.isTraceActivitystreamEnabled()));
			createPreparedStatement.setString(33, null);
			createPreparedStatement.setString(34, null);
			createPreparedStatement.setString(35, null);					
			createPreparedStatement.setString(36, null);					
			// IMPORT_DATETIME is bound as a typed TIMESTAMP null.
			createPreparedStatement.setNull(37, Types.TIMESTAMP);					
			createPreparedStatement.setString(38, null);

			Diag.ABSTRACTION_API.info(" createGlobalTracePropertyPreparedStatement() ", new Object[0]);

			return createPreparedStatement;
		} catch (Exception e) {

			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
			Diag.ABSTRACTION_API.severe("Error while creating Global Trace Enable Resource.", new Object[0]);
			// Any failure while binding, SQLException included, is rethrown as an
			// ICSAbstractionException that keeps only the message; the full stack trace is logged
			// just before.
			throw new ICSAbstractionException(e.getMessage());
		}

	}

	
	@Override
	public void updateIntegrationTraceDesignTime(ICSTracingParamTypes paramTypes, String username)
			throws ICSAbstractionException {
		// Unlike the global update, this one also matches on VERSION, so only the row of one
		// integration version changes, and NAME is left alone.
		String resourceUpdateQueryString = "UPDATE ICS_RESOURCE SET TRACING_ENABLED= ?, FIELD6_FUTURE_USE= ? WHERE CODE = ? AND VERSION = ? AND RESOURCE_TYPE= ?";

		PreparedStatement preparedStatement = null;
		Connection connection = null;

		try {
			connection = ICSJDBCUtils.getDBConnection();
			// Auto-commit is on, so the single update commits as soon as it runs.
			connection.setAutoCommit(true);

			preparedStatement = connection.prepareStatement(resourceUpdateQueryString);			
			preparedStatement = updateIntegrationTracePropertyPreparedStatement(preparedStatement, paramTypes, username);			
			// If no row matches, nothing is written and no row is inserted, yet the notification
			// below is still sent.
			preparedStatement.executeUpdate();

			// Observers receive the integration's code and version with the INTEGRATION type, plus
			// the activity-stream flag.
			ICSArtifactChangeObserverFactory.notifyArtifactPropertyChange(
					ICSArtifactChangeObserverFactory.ICSArtifactType.INTEGRATION, paramTypes.getCode(), paramTypes.getVersion(), "tracingEnabled",
					paramTypes.isTraceActivitystreamEnabled());
			
		} catch (SQLException e) {
			Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e);           
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, preparedStatement, connection);
		}

	}
	
	/**
	 * Binds payload flag, activity-stream flag, code, version and type, in the order of the
	 * placeholders in updateIntegrationTraceDesignTime's UPDATE.
	 */
	public static PreparedStatement updateIntegrationTracePropertyPreparedStatement(
			PreparedStatement createPreparedStatement, ICSTracingParamTypes paramTypes,String username) throws ICSAbstractionException, SQLException {
		try {
			createPreparedStatement.setString(1, String.valueOf(paramTypes.isTracePayloadEnable()));
			createPreparedStatement.setString(2, String.valueOf(paramTypes.isTraceActivitystreamEnabled()));
			createPreparedStatement.setString(3, paramTypes.getCode());	
			createPreparedStatement.setString(4, paramTypes.getVersion());
			createPreparedStatement.setString(5, paramTypes.getTypes().toString());
					

			Diag.ABSTRACTION_API.info(" updateIntegrationTracePropertyPreparedStatement() ", new Object[0]);

			return createPreparedStatement;
		} catch (Exception e) {

			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
			Diag.ABSTRACTION_API.severe("Error while updating Integration level tracing.", new Object[0]);
			throw new ICSAbstractionException(e.getMessage());
		}

	}
	
	/**
	 * Binds payload flag, activity-stream flag, name, code and type, in the order of the
	 * placeholders in updateGlobalTraceDesignTime's UPDATE.
	 */
	public static PreparedStatement updateGlobalTracePropertyPreparedStatement(
			PreparedStatement createPreparedStatement, ICSTracingParamTypes paramTypes,String username) throws ICSAbstractionException, SQLException {
		try {
			createPreparedStatement.setString(1, String.valueOf(paramTypes.isTracePayloadEnable()));
			createPreparedStatement.setString(2, String.valueOf(paramTypes.isTraceActivitystreamEnabled()));
			createPreparedStatement.setString(3, paramTypes.getName());
			createPreparedStatement.setString(4, paramTypes.getCode());	
			createPreparedStatement.setString(5, paramTypes.getTypes().toString());
						

			Diag.ABSTRACTION_API.info(" updateIntegrationTracePropertyPreparedStatement() ", new Object[0]);

			return createPreparedStatement;
		} catch (Exception e) {

			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
			Diag.ABSTRACTION_API.severe("Error while updating Integration level tracing.", new Object[0]);
			throw new ICSAbstractionException(e.getMessage());
		}

	}

}
