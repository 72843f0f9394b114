/*
 * Static JDBC helpers that build row keys for ICS_RESOURCE and ICS_ARTIFACTS, map result-set rows
 * onto resource objects, and read or write the activation columns of integration rows.
 * getResourceID builds the key used by every ICS_RESOURCE_ID lookup: upper-cased type, then
 * getFlowVersion's form of the version, then the code. Most methods open their own connection
 * through ICSJDBCUtils.getDBConnection and close it in finally. The statement builders instead
 * return a bound or empty statement that the caller runs and closes. The activation columns pair
 * up: FIELD9 holds the full error, FIELD10 the start time, FIELD11 the unique id and FIELD12 the
 * short error, each written by one method here and read by another.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSScheduleParameters;
import com.oracle.ics.abstraction.api.common.resources.JarFile;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSResourceCreationFactory;
import com.oracle.ics.abstraction.api.runtime.ICSArtifactChangeObserverFactory;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import org.xml.sax.SAXException;

/**
 * Holds no instance state; every member is static, so calls share nothing but the database rows
 * they touch.
 */
public class ICSJDBCHelperUtils {

	/**
	 * Column of the VERSION table that getDBSchemaVersion selects and reads back by name.
	 */
	private static final String GUID_VERSION = "GUID";
	/**
	 * ISO 8601 pattern with milliseconds and an offset; XXX prints Z for UTC and otherwise a form
	 * such as +05:30.
	 */
	static final String DATEFORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
	

	/**
	 * Returns null without error when the connection is null. The caller binds the seven
	 * parameters in column order, runs the statement and closes both it and the connection.
	 */
	public static PreparedStatement createArtifactsPreparedStatement(Connection connection) throws ICSAbstractionException {
		PreparedStatement createPreparedStatement = null;
		if(connection != null)
		{
			try {
				createPreparedStatement = connection.prepareStatement("INSERT INTO ICS_ARTIFACTS(ICS_RESOURCE_ID,NAME,CONTENT,RESOURCE_PATH,RESOURCE_TYPE,MAP_TYPE,FIELD1_FUTURE_USE) VALUES (?,?,?,?,?,?,?)");
			} catch (Exception e) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{ICSUtils.getStackTrace(e)});
				throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
			}
		}
		return createPreparedStatement;
	}

	/**
	 * Builds the ICS_RESOURCE_ID key. An rtype of "ICS_ProjectV2" on a temp copy becomes
	 * "ICS_PROJECTV2_tmp", and getResourceID upper-cases that again to "ICS_PROJECTV2_TMP",
	 * followed by the version and the code.
	 */
	public static String derivePrimaryKeyForICSResourceID(ICSResource icsResource) throws ICSAbstractionException {
		String resourceType = icsResource.getRtype();
		if(null == resourceType){    
			// The type id is kept as given here; getResourceID upper-cases it later either way.
			resourceType = icsResource.getTypeId();
		}
		else{
			resourceType = resourceType.toUpperCase();
		}

		if(icsResource.isTempCopy()){
			resourceType = resourceType + "_tmp";
		}
		return getResourceID(icsResource.getCode(), icsResource.getVersion(), resourceType);
	}

	/**
	 * Uses the same type rule as derivePrimaryKeyForICSResourceID, but takes the code and version
	 * from the schedule parameter's name and flow version. A parameter key therefore differs from
	 * its resource's key only in those two parts.
	 */
	public static String derivePrimaryKeyForICSScheduleParameter(ICSResource icsResource, ICSScheduleParameters icsScheduleParam) throws ICSAbstractionException {
		String resourceType = icsResource.getRtype();
		if(null == resourceType){    
			resourceType = icsResource.getTypeId();
		}
		else{
			resourceType = resourceType.toUpperCase();
		}
		if(icsResource.isTempCopy()){
			resourceType = resourceType + "_tmp";
		}
		return getResourceID(icsScheduleParam.getParamName(), icsScheduleParam.getFlowVersion(), resourceType );
	}

	/**
	 * Joins the parts with no separator. Type "ics_dvm" and code "MAP1" give "ICS_DVM", then
	 * getFlowVersion's result for the version, then "MAP1". The key must match what was stored, so
	 * a change here breaks lookup of existing rows.
	 */
	public static String getResourceID(String resourceCode,
			String version, String resourceType) {
		String resourceID = null;
		StringBuilder resourceSB = new StringBuilder();

		resourceSB.append(resourceType.toUpperCase()).append(ICSJDBCUtils.getFlowVersion(version)).append(resourceCode);

		resourceID = resourceSB.toString();
		return resourceID;
	}
	
	/**
	 * Code "ORDERS" with unique id "42" gives "ORDERS_42".
	 */
	public static String getTempResourceCode(String code, String uniqueId){
		return code + "_" + uniqueId;
	}

	/**
	 * Every argument may be null. A SQLException is logged, not thrown, so callers can call this
	 * from finally blocks.
	 */
	public static void closeResultSetStatementsAndConnection(
			ResultSet resultSet, Statement stmt, Statement stmt1,Connection conn) {

		// Closing connection Resources
		try
		{
			if(null != resultSet)
			{
				resultSet.close();
			}
			if (stmt != null) 
				stmt.close();
			if(stmt1 != null)
				stmt1.close();
			if (conn != null) 
				conn.close();
		}catch (SQLException e){
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CLOSE_STATEMENT_CONNECTION_FAILURE);
			Diag.ABSTRACTION_API.severe(e);
		}

	}

	/**
	 * Joins created-by, updated-by, created date and updated date with commas, each date in
	 * DATEFORMAT. A null user is appended as the text "null". Both dates must be non-null, because
	 * SimpleDateFormat.format throws on null.
	 */
	public static String deriveUserDetails(ICSResource icsResource) {
		String userInfo = null;
		StringBuilder resourceSB = new StringBuilder();

		resourceSB.append(icsResource.getCreatedBy()).append(",").append(icsResource.getUpdatedBy()).append(",").append(dateToStringConverter(icsResource.getCreatedDate())).append(",").append(dateToStringConverter(icsResource.getUpdatedDate()));
		userInfo = resourceSB.toString();

		return userInfo;
	}

	/**
	 * Same four-part string as deriveUserDetails, except that a missing updated date is written as
	 * the text "null" instead of being formatted. The created date must still be non-null.
	 */
	public static String deriveUserDetailsForSchParams(ICSResource icsResource) {
		String userInfo = null;
		String updatedDate = null;
		if(null == icsResource.getUpdatedDate())
		{
			updatedDate = null;
		}
		else
		{
			updatedDate = dateToStringConverter(icsResource.getUpdatedDate());
		}
		StringBuilder resourceSB = new StringBuilder();

		resourceSB.append(icsResource.getCreatedBy()).append(",").append(icsResource.getUpdatedBy()).append(",").append(dateToStringConverter(icsResource.getCreatedDate())).append(",").append(updatedDate);
		userInfo = resourceSB.toString();

		return userInfo;
	}

	/**
	 * A new SimpleDateFormat is built on each call because the class is not thread-safe. It
	 * formats in the JVM default time zone.
	 */
	public static String dateToStringConverter(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
		return sdf.format(date);
	}

	/**
	 * Closes the extra statement first, then delegates to the four-argument overload for the rest.
	 */
	public static void closeResultSetStatementsAndConnection(
			ResultSet resultSet, Statement stmt, Statement stmt1, Statement stmt2, Connection conn) {

		try
		{
			if (stmt2 != null) stmt2.close();
			closeResultSetStatementsAndConnection(resultSet, stmt, stmt1, conn);
		}catch (SQLException e){
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CLOSE_STATEMENT_CONNECTION_FAILURE); 
			Diag.ABSTRACTION_API.severe(e);
		}
	}

	/**
	 * Loads every artifact row with this resource id and the fixed jar type into JarFile objects
	 * and sets them on the library. The list is set even when no rows match, so the library then
	 * holds an empty list.
	 */
	public static void readApiLibraryArtifacts(String resourceID, APILibrary apiLibrary) throws ICSAbstractionException {
		Connection connection=null;
		PreparedStatement preparedStatement=null;
		ResultSet resultSet=null;
		List<JarFile> jarList=new ArrayList<JarFile>();
		try{
			connection=ICSJDBCUtils.getDBConnection();
			preparedStatement=connection.prepareStatement("SELECT NAME,CONTENT,RESOURCE_PATH,RESOURCE_TYPE,MAP_TYPE,FIELD1_FUTURE_USE FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID = ? AND RESOURCE_TYPE = ?");
			preparedStatement.setString(1, resourceID);
			preparedStatement.setString(2, "APILIBRART_JARFILE");

			resultSet=preparedStatement.executeQuery();

			while(resultSet.next()){
				JarFile jarfile=new JarFile();
				jarfile.setName(resultSet.getString("NAME"));
				byte[] blobOBject=resultSet.getBytes("CONTENT");
				// A row with no CONTENT still yields a JarFile, named but without content.
				if(blobOBject!=null){
					jarfile.setContent(blobOBject);
				}
				jarList.add(jarfile);
			}
			apiLibrary.setJarFiles(jarList);
		}catch(ICSAbstractionException e){
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR);
			// Rewraps a failure from getDBConnection with its own exception type; any other
			// failure is reported as a SYSTEM error.
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		}catch(Exception e){
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}finally{
			ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
		}
	}

	/**
	 * Binds the content, code, version and type, but does not execute the statement. The caller
	 * runs it and closes the statement and the connection. The version goes through getFlowVersion
	 * to match the stored VERSION form.
	 */
	public static PreparedStatement updateResourceContent(Connection connection, ICSResource icsResource, String resourceType) throws ICSAbstractionException {
		PreparedStatement updatePreparedStatement = null;
		try {
			if (connection == null) {
				// Thrown inside the try, so the catch below logs it and rethrows it with its type
				// kept.
				throw new ICSAbstractionException(AbstractionAPIMessageKeys.CONNECTION_NULL.toString());
			} else {
				updatePreparedStatement = connection.prepareStatement("UPDATE ICS_RESOURCE SET CONTENT= ? WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
				StringReader contentSR = new StringReader(icsResource.getContent());
				// The content is streamed as a CLOB through a reader, not bound as a plain string.
				updatePreparedStatement.setClob(1, contentSR);
				updatePreparedStatement.setString(2, icsResource.getCode());
				updatePreparedStatement.setString(3, ICSJDBCUtils.getFlowVersion(icsResource.getVersion()));
				updatePreparedStatement.setString(4, resourceType);
			}
		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{ICSUtils.getStackTrace(e)});
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		}   catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{ICSUtils.getStackTrace(e)});
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
		return updatePreparedStatement;


	}

	/**
	 * Reads the current row, so the caller must have called next() first. The result set must
	 * include CODE, NAME, VERSION, RESOURCE_TYPE, FIELD1_FUTURE_USE, CONTENT, PERSISTED_STATE and
	 * IS_LOCKED.
	 */
	public static ICSResource createPackageProjectFromRS(ResultSet resultSet)
			throws ICSAbstractionException, SQLException, IOException {
		ICSResourceCreationFactory resourceFactory = new ICSResourceCreationFactory();
		ICSResource icsResource = resourceFactory.getICSResource(ResourceTypes.ICS_ProjectV2.toString());
		if (icsResource != null) {
			icsResource.setCode(resultSet.getString("CODE"));
			icsResource.setName(resultSet.getString("NAME"));
			icsResource.setVersion(resultSet.getString("VERSION"));
			icsResource.setTypeId(resultSet.getString("RESOURCE_TYPE"));
			// Boolean.valueOf is true only for "true" in any case; null or any other text means
			// the content is not compressed.
			icsResource.setContentCompressed(Boolean.valueOf(resultSet.getString("FIELD1_FUTURE_USE")));
			icsResource.setCompressedContent(ICSJDBCResourceUtils.convertClobToString(resultSet.getClob("CONTENT")));

			icsResource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(resultSet.getString("PERSISTED_STATE")));
			// getInt returns 0 for SQL NULL, so a null IS_LOCKED counts as unlocked.
			int isLocked = resultSet.getInt("IS_LOCKED");
			if(isLocked == 1){
				icsResource.setTransientState("LOCKED");
			}
			else {
				// Removes a LOCKED mark the factory object may already carry, so the object's lock
				// follows the row.
				Set<String> transSatet = icsResource.getTransientState();
				if(transSatet.contains("LOCKED")) {
					icsResource.unsetTransientState("LOCKED");
				}
			}
		}
		return icsResource;
	}


	/**
	 * Marks every DVM row as deployed by writing "true" to FIELD2_FUTURE_USE. Failures are only
	 * logged, so the caller cannot tell whether the update ran.
	 */
	public static void updateDVMMDSFlag() {

		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = ICSJDBCUtils.getDBConnection();
			ps = con.prepareStatement("UPDATE ICS_RESOURCE SET FIELD2_FUTURE_USE= ? WHERE RESOURCE_TYPE= ?");
			ps.setString(1, Boolean.TRUE.toString());
			ps.setString(2, ResourceTypes.ICS_DVM.toString());
			ps.executeUpdate();

		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_UPDATE_ERROR, new Object[]{e});
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, ps, con);
		}
		return;
	}

	/**
	 * Returns the DVM rows not yet marked deployed, the rows that updateDVMMDSFlag later marks. On
	 * failure it logs and returns the rows read so far, possibly none.
	 */
	public static List<ICSDvm> fetchDVMMDSList() {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet resultSet = null;
		List<ICSDvm> dvmList = new ArrayList<ICSDvm>();

		try {
			con = ICSJDBCUtils.getDBConnection();
			// A row whose FIELD2_FUTURE_USE is NULL fails the != test under SQL null rules and is
			// not returned.
			ps = con.prepareStatement("SELECT ICSRES.NAME,ICSRES.CODE,ICSRES.VERSION,ICSRES.RESOURCE_TYPE,ICSRES.CONTENT, ICSRES.DESCRIPTION,ICSRES.PERSISTED_STATE,ICSRES.CREATEDBY, ICSRES.CREATED_DATETIME, ICSRES.UPDATEDBY, ICSRES.UPDATED_DATETIME,ICSRES.FIELD2_FUTURE_USE FROM ICS_RESOURCE ICSRES WHERE ICSRES.RESOURCE_TYPE= ? AND ICSRES.FIELD2_FUTURE_USE != ?");
			ps.setString(1, ResourceTypes.ICS_DVM.toString());
			ps.setString(2,  Boolean.TRUE.toString());
			resultSet = ps.executeQuery();
			while (resultSet.next()) {
				dvmList.add(createDVMFromRS(resultSet));
			}
			return dvmList;
		}catch(Exception e){
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_UPDATE_ERROR, new Object[]{e});
			return dvmList;

		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, ps, con);
		}
	}


	/**
	 * Reads the current row; the cast assumes the factory returns an ICSDvm for the DVM type. The
	 * deployed flag is true only when FIELD2_FUTURE_USE holds "true" in any case.
	 */
	public static ICSDvm createDVMFromRS(ResultSet resultSet)
			throws SQLException, SAXException, IOException, ParserConfigurationException {
		ICSResourceCreationFactory resourceFactory = new ICSResourceCreationFactory();
		ICSDvm icsResource = (ICSDvm) resourceFactory.getICSResource(ResourceTypes.ICS_DVM.toString());
		if (icsResource != null) {
			icsResource.setCode(resultSet.getString("CODE"));
			icsResource.setName(resultSet.getString("NAME"));
			icsResource.setVersion(resultSet.getString("VERSION"));
			icsResource.setTypeId(resultSet.getString("RESOURCE_TYPE"));
			icsResource.setCompressedContent(ICSJDBCResourceUtils.convertClobToString(resultSet.getClob("CONTENT")));
			icsResource.setDescription(resultSet.getString("DESCRIPTION"));
			icsResource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(resultSet.getString("PERSISTED_STATE")));
			icsResource.setCreatedBy(resultSet.getString("CREATEDBY"));
			icsResource.setCreatedDate(resultSet.getTimestamp("CREATED_DATETIME"));
			icsResource.setUpdatedBy(resultSet.getString("UPDATEDBY"));
			icsResource.setUpdatedDate(resultSet.getTimestamp("UPDATED_DATETIME"));
			icsResource.setIsDeployedInMDS(Boolean.valueOf(resultSet.getString("FIELD2_FUTURE_USE")));
		}
		return icsResource;
	}


	/**
	 * Copies metadata columns, not content, from the current row. App instances also get
	 * MODEL_TYPE and INTEGRATION_ROLE. The type id comes from the argument, not from a column. The
	 * result set must include USEDCOUNT, since both branches read it.
	 */
	public static ICSResource createResourceMetaDataFromRS(String resourceType,
			ResultSet resultSet) throws ICSAbstractionException, SQLException {
		ICSResourceCreationFactory resourceFactory = new ICSResourceCreationFactory();
		ICSResource icsResource = resourceFactory.getICSResource(resourceType);
		if (icsResource instanceof ICSAppInstance) {
			ICSAppInstance appInstance = (ICSAppInstance) icsResource;
			appInstance.setCode(resultSet.getString("CODE"));
			appInstance.setName(resultSet.getString("NAME"));
			appInstance.setTypeId(resourceType);
			appInstance.setVersion(resultSet.getString("VERSION"));
			appInstance.setDescription(resultSet.getString("DESCRIPTION"));
			appInstance.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(resultSet.getString("PERSISTED_STATE")));
			appInstance.setCreatedBy(resultSet.getString("CREATEDBY"));
			appInstance.setCreatedDate(resultSet.getTimestamp("CREATED_DATETIME"));
			appInstance.setUpdatedBy(resultSet.getString("UPDATEDBY"));
			appInstance.setUpdatedDate(resultSet.getTimestamp("UPDATED_DATETIME"));
			appInstance.setAppTypeName(resultSet.getString("MODEL_TYPE"));
			appInstance.setIntegrationRole(resultSet.getString("INTEGRATION_ROLE"));	
			appInstance.setDependencyIntegrationsCount(resultSet.getInt("USEDCOUNT"));
			return appInstance;
		}

		icsResource.setCode(resultSet.getString("CODE"));
		icsResource.setName(resultSet.getString("NAME"));
		icsResource.setTypeId(resourceType);
		icsResource.setVersion(resultSet.getString("VERSION"));
		icsResource.setDescription(resultSet.getString("DESCRIPTION"));
		icsResource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(resultSet.getString("PERSISTED_STATE")));
		icsResource.setCreatedBy(resultSet.getString("CREATEDBY"));
		icsResource.setCreatedDate(resultSet.getTimestamp("CREATED_DATETIME"));
		icsResource.setUpdatedBy(resultSet.getString("UPDATEDBY"));
		icsResource.setUpdatedDate(resultSet.getTimestamp("UPDATED_DATETIME"));
		icsResource.setDependencyIntegrationsCount(resultSet.getInt("USEDCOUNT"));
		return icsResource;


	}

	/**
	 * Writes the state, the full error trimmed to 3900, the start time and the short error trimmed
	 * to 1990 to the integration row keyed by getResourceID with the project type. It returns true
	 * only when a row changed, and returns false, without throwing, when the update fails.
	 */
	public static boolean updatePersistedStateWithMessage(String code, String version, ICSResource.PersistedState persistState, String errorDetails, String startTimeStamp, String shortErrorMessage) {

		Connection con = null;
		PreparedStatement ps = null;
		boolean stored = false;
		try {

			con = ICSJDBCUtils.getDBConnection();
			ps = con.prepareStatement("UPDATE ICS_RESOURCE SET PERSISTED_STATE = ?, FIELD9_FUTURE_USE = ?, FIELD10_FUTURE_USE = ? , FIELD12_FUTURE_USE = ? WHERE ICS_RESOURCE_ID = ? ");
			// Only the ACTIVATION_INPROGRESS state gets a default start time, and only when the
			// caller passed none. Other states store whatever timestamp was passed, including
			// null.
			if(persistState.toString().equalsIgnoreCase(ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString()) && startTimeStamp== null){
				startTimeStamp = ICSUtils.getCurrentTimeStamp();
				if( null == startTimeStamp){
					Diag.ABSTRACTION_API.severe("Activation start timestamp is null while updating the status of Integration to activation in progress..:"+code);
				}
			}
			ps.setString(1, persistState.toString());
			ps.setString(2, ICSCategorizationUtil.getTrimmedErrorMessage(errorDetails, 3900));
			ps.setString(3, startTimeStamp);
			ps.setString(4, ICSCategorizationUtil.getTrimmedErrorMessage(shortErrorMessage, 1990));
			ps.setString(5, getResourceID(code, version, ResourceTypes.ICS_ProjectV2.toString()));
			int count = ps.executeUpdate();
			if (count <= 0)
				return false;
			// Set only after a row changed, so observers are not told of failed or missed updates.
			stored = true;
			return true;
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_UPDATE_ERROR, new Object[]{e});
			return false;
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, ps, con);
			// Notify the subscribed observers of the change in the persisted state.
			if (stored) {
				// Runs after the connection is closed, and before the return value from the try
				// reaches the caller.
				ICSArtifactChangeObserverFactory.notifyArtifactPropertyChange(ICSArtifactChangeObserverFactory.ICSArtifactType.INTEGRATION, code, version, "state", persistState.toString());
			}
		}
	}
	
	/**
	 * Writes the post-deactivation state, user, update time, endpoints and the tracing and
	 * activity-stream flags to the row matched by code, flow version and rtype. It does not check
	 * the row count. Any failure is rethrown as a SYSTEM error.
	 */
	public static void resetActivationParamsPostDeActivation(String userName, ICSProject icsProject) throws ICSAbstractionException {
		Diag.ABSTRACTION_API.trace("Updating ICS Resource table Activation params and persisted state post deActivation", icsProject.getCode());
		Connection connection = null;
		PreparedStatement deactivatePS = null;
		try {
			connection = ICSJDBCUtils.getDBConnection();
			deactivatePS = connection.prepareStatement("UPDATE ICS_RESOURCE SET PERSISTED_STATE = ? , UPDATEDBY = ? , UPDATED_DATETIME = ? , ENDPOINTURL = ? ,PROXYENDPOINTURL = ? , TRACING_ENABLED = ? , FIELD6_FUTURE_USE = ? WHERE CODE = ? AND VERSION = ? AND RESOURCE_TYPE = ? ");
			deactivatePS.setString(1, icsProject.getPersistedState());
			deactivatePS.setString(2, userName);
			// The project's updated date must be non-null, or this step throws and the update does
			// not run.
			deactivatePS.setTimestamp(3, new Timestamp(icsProject.getUpdatedDate().getTime()));
			// ENDPOINTURL takes the WSDL endpoint and PROXYENDPOINTURL the proxy endpoint, the
			// same mapping as in updateActivationParamsAndEndpointInfo.
			deactivatePS.setString(4, icsProject.getProxyWSDLEndPointURL());
			deactivatePS.setString(5, icsProject.getProxyEndPointURL());
			deactivatePS.setString(6, String.valueOf(icsProject.isTracingEnabled()));
			deactivatePS.setString(7,  String.valueOf(icsProject.isActivityStreamEnabled()));
			deactivatePS.setString(8, icsProject.getCode());
			deactivatePS.setString(9, ICSJDBCUtils.getFlowVersion(icsProject.getVersion()));
			deactivatePS.setString(10, icsProject.getRtype());
			deactivatePS.executeUpdate();			
		} catch(Exception e) {
			Diag.ABSTRACTION_API.severe("Failed while Updating ICS Resource table Activation params and persisted state post deActivation", icsProject.getCode(), e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, deactivatePS, connection);
		}
	}
	

	/**
	 * Returns false when no row matched, but throws on database errors, unlike the boolean setters
	 * below. The version is bound as given, so it must already be in the stored VERSION form.
	 */
	public static boolean updateActivationParamsAndEndpointInfo(ICSProject icsProject, String user) throws ICSAbstractionException {
		Connection con = null;
		PreparedStatement ps = null;
		try {

			con = ICSJDBCUtils.getDBConnection();
			ps = con.prepareStatement("UPDATE ICS_RESOURCE SET TRACING_ENABLED = ?, FIELD6_FUTURE_USE = ?, FIELD7_FUTURE_USE = ? ,PROXYENDPOINTURL = ?, ENDPOINTURL = ?, FIELD3_FUTURE_USE = ?, BINDING_NAME = ?, UPDATEDBY = ?, UPDATED_DATETIME = ? WHERE CODE = ? AND VERSION = ? AND RESOURCE_TYPE = ? ");
			ps.setString(1, String.valueOf(icsProject.isTracingEnabled()));
			ps.setString(2, String.valueOf(icsProject.isActivityStreamEnabled()));
			ps.setString(3, String.valueOf(icsProject.isLitmusEnabled()));
			ps.setString(4, icsProject.getProxyEndPointURL());
			ps.setString(5, icsProject.getProxyWSDLEndPointURL());
			// Stores "appId,sourceName" only when both parts are present; otherwise the column is
			// cleared to NULL.
			if(icsProject.getApplicationID() != null && icsProject.getSourceApplicationName() != null){
				ps.setString(6, icsProject.getApplicationID() + "," + icsProject.getSourceApplicationName());
			}
			else{
				ps.setString(6, null);
			}
			// set Interface binding name
			ps.setString(7, icsProject.getBindingName());

			// update modified user and date-time
			ps.setString(8, user);
			ps.setTimestamp(9, new Timestamp(icsProject.getUpdatedDate().getTime()));
			ps.setString(10, icsProject.getCode());
			ps.setString(11, icsProject.getVersion());
			ps.setString(12, ResourceTypes.ICS_ProjectV2.toString());
			int count = ps.executeUpdate();
			if (count <= 0)
				return false;
			return true;
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_UPDATE_ERROR, new Object[]{e});
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, ps, con);
		}
	}

	/**
	 * A null id returns false before any connection is opened. The id goes to FIELD11_FUTURE_USE,
	 * which getActivationUniqueId reads back.
	 */
	public static boolean persistActivationUniqueId(String code, String version, String uniqueId) {

		Connection con = null;
		PreparedStatement ps = null;
		try {
			if (null == uniqueId) {
				Diag.ABSTRACTION_API.severe("persistActivationUniqueId : unique id of activation request is null: " + code);
				return false;
			}

			con = ICSJDBCUtils.getDBConnection();
			ps = con.prepareStatement("UPDATE ICS_RESOURCE SET FIELD11_FUTURE_USE = ? WHERE ICS_RESOURCE_ID = ? ");

			ps.setString(1, uniqueId);
			ps.setString(2, getResourceID(code, version, ResourceTypes.ICS_ProjectV2.toString()));
			int count = ps.executeUpdate();
			if (count <= 0)
				return false;
			return true;
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception while persisting unique id of activation request : ", code, e);
			return false;
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, ps, con);
		}
	}

	/**
	 * Writes only FIELD9_FUTURE_USE, the column getDeploymentError reads when no short summary is
	 * asked for.
	 */
	public static boolean persistActivationFailureDetails(String code, String version, String errorMessage) {

		Connection con = null;
		PreparedStatement ps = null;
		try {
			if (null == errorMessage) {
				Diag.ABSTRACTION_API.severe("Error message is null while persisting activation failure message : " + code );
				return false;
			}
			// Cuts to the first 1990 characters, so a 2500-character message stores 1990 and a
			// 40-character one is stored whole.
			String shortMessage = errorMessage.substring(0, Math.min(errorMessage.length(), 1990));
			con = ICSJDBCUtils.getDBConnection();
			ps = con.prepareStatement("UPDATE ICS_RESOURCE SET FIELD9_FUTURE_USE = ? WHERE ICS_RESOURCE_ID = ? ");

			ps.setString(1, shortMessage);
			ps.setString(2, getResourceID(code, version, ResourceTypes.ICS_ProjectV2.toString()));
			int count = ps.executeUpdate();
			if (count <= 0)
				return false;
			return true;
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_UPDATE_ERROR, new Object[]{e});
			return false;
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, ps, con);
		}
	}


	/**
	 * Returns the first matching row's state, or null both when no row matches and when the query
	 * fails; callers cannot tell these apart.
	 */
	public static String getPersistedState(String resourceCode,
			String version, String resourceType) {

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		String persisted_state=null;
		try {
			con = ICSJDBCUtils.getDBConnection();
			ps = con.prepareStatement("SELECT PERSISTED_STATE FROM ICS_RESOURCE WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
			ps.setString(1, resourceCode);
			ps.setString(2, version);
			ps.setString(3, resourceType);

			rs = ps.executeQuery();
			if (rs.next()) {

				persisted_state = rs.getString("PERSISTED_STATE");
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, new Object[]{e});
			return persisted_state;
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
		}
		return persisted_state;
	}

	/**
	 * Reads FIELD11_FUTURE_USE, matching on CODE, VERSION and RESOURCE_TYPE as passed rather than
	 * on the derived key. Null means no row, no id or a failed query.
	 */
	public static String getActivationUniqueId(String code, String version, String resourceType) {

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		String persisted_state=null;
		try {
			con = ICSJDBCUtils.getDBConnection();
			ps = con.prepareStatement("SELECT FIELD11_FUTURE_USE FROM ICS_RESOURCE WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
			ps.setString(1, code);
			ps.setString(2, version);
			ps.setString(3, resourceType);

			rs = ps.executeQuery();
			if (rs.next()) {

				persisted_state = rs.getString("FIELD11_FUTURE_USE");
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, new Object[]{e});
			return persisted_state;
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
		}
		return persisted_state;
	}

	/**
	 * Same read as getActivationUniqueId: the unique id (for a schedule, its job id) kept in
	 * FIELD11_FUTURE_USE of the row with this code, version and type.
	 */
	public static String getUniqueIdDetails(String code, String version, String resourceType) {
		return getActivationUniqueId(code, version, resourceType);
	}

	/**
	 * Clears the id that getUniqueIdDetails reads, once the held job is released.
	 */
	public static boolean resetScheduleJobId(String code, String version, String resourceType) {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = ICSJDBCUtils.getDBConnection();
			// Writes SQL NULL, so a later getUniqueIdDetails returns null for this row.
			ps = con.prepareStatement("UPDATE ICS_RESOURCE SET FIELD11_FUTURE_USE = NULL WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
			ps.setString(1, code);
			ps.setString(2, version);
			ps.setString(3, resourceType);
			// True only when at least one row matched.
			return ps.executeUpdate() > 0;
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception while resetting the job id of : " + code, new Object[]{e});
			return false;
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, ps, con);
		}
	}

	/**
	 * Picks the short-summary column FIELD12_FUTURE_USE or the full-detail column
	 * FIELD9_FUTURE_USE. The same name is read back from the row, so the query and the read always
	 * agree.
	 */
	public static String getDeploymentError(String resourceCode,
			String version, boolean isShortSummary) {

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		String errorMessage = null;
		String fieldColumn = null;
		try {
			con = ICSJDBCUtils.getDBConnection();
			if(isShortSummary)
			{
				ps = con.prepareStatement("SELECT FIELD12_FUTURE_USE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = ? ");
				fieldColumn= "FIELD12_FUTURE_USE" ;
			}
			else
			{
				ps = con.prepareStatement("SELECT FIELD9_FUTURE_USE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = ? ");
				fieldColumn= "FIELD9_FUTURE_USE";
			}
			ps.setString(1, getResourceID(resourceCode, version, ResourceTypes.ICS_ProjectV2.toString()));

			rs = ps.executeQuery();
			if (rs.next()) {
				errorMessage = rs.getString(fieldColumn);
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, new Object[]{e});
			return errorMessage;
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
		}
		return errorMessage;
	}

	/**
	 * Returns the FIELD10_FUTURE_USE text stored by updatePersistedStateWithMessage, unparsed. It
	 * is null if no row, no value or a failed query.
	 */
	public static String getActivationStartTime(String resourceCode,
			String version) {

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		String activationStartTime = null;
		String fieldColumn = null;
		try {
			con = ICSJDBCUtils.getDBConnection();
			ps = con.prepareStatement("SELECT FIELD10_FUTURE_USE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = ? ");
			fieldColumn= "FIELD10_FUTURE_USE";
			ps.setString(1, getResourceID(resourceCode, version, ResourceTypes.ICS_ProjectV2.toString()));

			rs = ps.executeQuery();
			if (rs.next()) {
				activationStartTime = rs.getString(fieldColumn);
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, new Object[]{e});
			return activationStartTime;
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
		}
		return activationStartTime;
	}

	/**
	 * Lists the codes of app-instance rows whose FIELD2_FUTURE_USE is exactly 'true'. On failure
	 * it logs and returns the codes read so far.
	 */
	public static List<String> fetchSystemConnectionList() {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet resultSet = null;
		List<String> list = new ArrayList<>();

		try {
			con = ICSJDBCUtils.getDBConnection();
			ps = con.prepareStatement("SELECT ICS_RESOURCE.CODE FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_AppInstance' AND ICS_RESOURCE.FIELD2_FUTURE_USE = 'true'");
			resultSet = ps.executeQuery();
			while (resultSet.next()) {
				list.add(resultSet.getString(1));
			}
			return list;
		}catch(Exception e){
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_FETCH_ERROR, new Object[]{e});
			return list;

		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, ps, con);
		}
	}

	/**
	 * Returns the GUID value of the first VERSION row, or null if the table is empty or the query
	 * fails.
	 */
	public static String getDBSchemaVersion()
	{
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		String schemaVersion=null;
		try {
			con = ICSJDBCUtils.getDBConnection();
			ps = con.prepareStatement("SELECT " + GUID_VERSION + " FROM VERSION");

			rs = ps.executeQuery();
			if (rs.next()) {
				schemaVersion = rs.getString(GUID_VERSION);
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, new Object[]{e});
			return schemaVersion;
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
		}
		return schemaVersion;
	}

}
