/*
 * Stores and loads B2B document resources in the ICS_RESOURCE table, putting the document
 * standard, version, type and integration role into the generic MODEL_TYPE, MEP_TYPE, SO_TYPE and
 * INTEGRATION_ROLE columns. createResource and updateResource only prepare and bind a statement
 * and hand it back, so the caller executes it and closes it. readResourceObjectData opens and
 * closes its own connection, joins the lock table and builds the resource through
 * createResourceFromRS. That method in turn calls setResourceSpecificAttributes and
 * setKeywordsAndSmartTags, after which setB2BSpecificValues adds content and any custom schema.
 * getAllDocuments and deleteArtifacts work on the caller's connection and close only their own
 * statements.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BSchema;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCResourceProcessorFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSResourceCreationFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSB2BResourceJDBCQueries;
import com.oracle.ics.abstraction.api.util.ICSB2BUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import org.xml.sax.SAXException;

public class ICSJDBCB2BDocumentRepository extends ICSJDBCResourceRepository {

	@Override
	public PreparedStatement createResource(Connection c, String userName, ICSResource icsres) throws ICSAbstractionException {

		// When the connection is null, no statement is prepared and the method returns null
		// instead of throwing.
		PreparedStatement createPS = null;
		try {
			ICSB2BDocument b2bDocument = (ICSB2BDocument) icsres;
			if (c != null) {

				createPS = c.prepareStatement("INSERT INTO ICS_RESOURCE(NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,DESCRIPTION,PERSISTED_STATE,"
						+ "MODEL_TYPE, MEP_TYPE, CREATEDBY, CREATED_DATETIME, " + "UPDATEDBY, UPDATED_DATETIME,ICS_RESOURCE_ID,SO_TYPE,"
						+ "FIELD8_FUTURE_USE,INTEGRATION_ROLE,STAGE_DIR)" + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				// Missing dates are defaulted on the passed resource itself, so the caller's
				// object keeps these timestamps after the insert is bound.
				if (null == icsres.getCreatedDate()) {
					icsres.setCreatedDate(new Date());
				}
				if (null == icsres.getUpdatedDate()) {
					icsres.setUpdatedDate(new Date());
				}
				createPS.setString(1, icsres.getName());
				createPS.setString(2, icsres.getCode());
				// Versions go through getFlowVersion here, in the update and in
				// readResourceObjectData, so the stored value and the lookup value are derived the
				// same way.
				createPS.setString(3, ICSJDBCUtils.getFlowVersion(icsres.getVersion()));
				// Temporary copies are stored under the type plus "_tmp", for example type T
				// becomes "T_tmp". A read by the plain type matches RESOURCE_TYPE exactly and so
				// does not return them.
				if (icsres.isTempCopy()) {
					createPS.setString(4, icsres.getRtype() + "_tmp");
				} else {
					createPS.setString(4, icsres.getRtype());
				}
				// A reader is only built when there is content; otherwise a null reader is bound
				// to the CLOB parameter.
				StringReader contentSR = null;
				if (icsres.getContent() != null) {
					contentSR = new StringReader(icsres.getContent());
				}
				createPS.setClob(5, contentSR);

				createPS.setString(6, icsres.getDescription());
				createPS.setString(7, icsres.getPersistedState());
				createPS.setString(8, b2bDocument.getDocumentStandard());
				createPS.setString(9, b2bDocument.getDocumentVersion());
				createPS.setString(10, userName);
				createPS.setTimestamp(11, new java.sql.Timestamp(icsres.getCreatedDate().getTime()));
				createPS.setString(12, userName);
				createPS.setTimestamp(13, new java.sql.Timestamp(icsres.getUpdatedDate().getTime()));

				// The primary key is derived from the resource by the helper rather than read from
				// a caller value.
				createPS.setString(14, ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsres));
				createPS.setString(15, b2bDocument.getDocumentType());
				// FIELD8_FUTURE_USE and STAGE_DIR (parameter 18) are always written as null for
				// B2B documents.
				createPS.setString(16, null);
				createPS.setString(17, b2bDocument.getIntegrationRole());
				createPS.setString(18, null);
			}
			return createPS;

		} catch (ICSAbstractionException ice) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
			throw new ICSAbstractionException(ice).classify(ice.getExceptionType());
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
	}

	@Override
	public PreparedStatement updateResource(Connection connection, String userName, ICSResource icsResource) throws ICSAbstractionException {

		PreparedStatement ps = null;
		try {
			ICSB2BDocument b2bdoc = (ICSB2BDocument) icsResource;
			// Unlike createResource there is no null check here, so a null connection fails and is
			// reported as a SYSTEM error. CREATEDBY and CREATED_DATETIME are not in the SET list,
			// so updates keep the original creator.
			ps = connection
					.prepareStatement("UPDATE ICS_RESOURCE SET NAME= ?, CODE=?,"
							+ " VERSION=?, RESOURCE_TYPE=?, CONTENT=?," + " DESCRIPTION=?,PERSISTED_STATE =?, MODEL_TYPE=?,"
							+ " MEP_TYPE=?, UPDATEDBY=?, UPDATED_DATETIME=?, SO_TYPE = ?, FIELD8_FUTURE_USE = ?,"
							+ " INTEGRATION_ROLE = ?, STAGE_DIR = ?" + " WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");

			// The SET values for code, version and type come from the same object as the WHERE
			// values, so an update rewrites the row it matches and cannot move it to another key.
			setValuesToUpdatePSWithOutResourceObject(userName, b2bdoc, ps);
			return ps;

		} catch (ICSAbstractionException ice) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
			throw new ICSAbstractionException(ice).classify(ice.getExceptionType());
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
	}

	/*
	 * Set the b2b document specific attributes from the resultSet/DB row.
	 */
	@Override
	public void setResourceSpecificAttributes(ICSResource icsResource, ResultSet resultSet, Connection con) throws ICSAbstractionException {

		// The cast sits outside the try, so a non-document resource raises ClassCastException
		// unwrapped.
		ICSB2BDocument resource = (ICSB2BDocument) icsResource;
		try {
			resource.setDocumentStandard(resultSet.getString("MODEL_TYPE"));
			resource.setIntegrationRole(resultSet.getString("INTEGRATION_ROLE"));
			resource.setDocumentVersion(resultSet.getString("MEP_TYPE"));
			resource.setDocumentType(resultSet.getString("SO_TYPE"));
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e.getMessage());
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}

	}

	@Override
	public ICSResource readResourceObjectData(String resourceCode, String resourceType, String version) {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		ICSResource icsResource = null;

		try {
			// This connection belongs to the method and is closed in the finally block whatever
			// the outcome.
			connection = ICSJDBCUtils.getDBConnection();
			preparedStatement = connection.prepareStatement("SELECT ICSRES.NAME,ICSRES.CODE,ICSRES.VERSION,ICSRES.RESOURCE_TYPE,ICSRES.CONTENT,ICSRES.DESCRIPTION,ICSRES.PERSISTED_STATE,ICSRES.PACKAGE_NAME,ICSRES.MODEL_TYPE, ICSRES.RESOURCE_SUB_TYPE, ICSRES.PATTERN, ICSRES.MEP_TYPE, ICSRES.CREATEDBY, "
					+ "ICSRES.CREATED_DATETIME, ICSRES.UPDATEDBY, ICSRES.UPDATED_DATETIME,ICSRES.ENDPOINTURL,ICSRES.PROXYENDPOINTURL,"
					+ "ICSRES.BINDING_NAME,ICSRES.SECURITY_POLICY,ICSRES.SO_TYPE,ICSRES.STAGE_DIR,ICSRES.TRACKING_INSTANCE_NAME,"
					+ "ICSRES.TRACING_ENABLED,SOALOCK.IS_LOCKED,SOALOCK.USER_NAME,SOALOCK.LOCK_ACQUIRE_TIME,ICSRES.FIELD1_FUTURE_USE, ICSRES.AGENT_GROUP_CODE, ICSRES.FIELD2_FUTURE_USE, INTEGRATION_ROLE,"
					+ "ICSRES.FIELD3_FUTURE_USE,ICSRES.FIELD4_FUTURE_USE,ICSRES.FIELD5_FUTURE_USE,ICSRES.FIELD6_FUTURE_USE, "
					+ "ICSRES.FIELD8_FUTURE_USE, ICSRES.FIELD10_FUTURE_USE,ICSRES.FIELD11_FUTURE_USE,ICSRES.RESOURCE_OBJECT,ICSRES.DOCUMENT_LINK "
					+ "FROM ICS_RESOURCE ICSRES " + "LEFT OUTER JOIN ICS_DISTRIBUTED_LOCK SOALOCK " + "ON ICSRES.CODE = SOALOCK.FLOW_CODE "
					+ "AND ICSRES.VERSION = SOALOCK.FLOW_VERSION " + "AND ICSRES.RESOURCE_TYPE = SOALOCK.RESOURCE_TYPE WHERE ICSRES.CODE = ? AND "
					+ "ICSRES.RESOURCE_TYPE= ? AND ICSRES.VERSION = ?");

			preparedStatement.setString(1, resourceCode);
			preparedStatement.setString(2, resourceType);
			preparedStatement.setString(3, ICSJDBCUtils.getFlowVersion(version));
			resultSet = preparedStatement.executeQuery();

			// Code, type and version should pick at most one row; if several match, the last one
			// wins, and with none the method returns null.
			while (resultSet.next()) {
				icsResource = createResourceFromRS(resourceType, resultSet, connection);
				setB2BSpecificValues(icsResource, resultSet);
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
		} finally {

			/*
			 * Calls resultSet.close(),
			 * preparedStatementobject.close(),connection.close()
			 */
			ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
		}
		return icsResource;
	}

	/**
	 * Sets b2b specific values to the resource
	 * 
	 * @param icsResource
	 * @param resultSet
	 * @throws Exception
	 */
	private void setB2BSpecificValues(ICSResource icsResource, ResultSet resultSet) throws Exception {

		// Only resources whose type equals ICS_B2BDocument get content and schema loaded; other
		// types pass through unchanged.
		String resourceType = icsResource.getRtype();
		if (resourceType.equals(ICSQueryInput.Types.ICS_B2BDocument.toString())) {

			String resourceCode = icsResource.getCode();
			String version = icsResource.getVersion();
			String resourceId = ICSJDBCHelperUtils.getResourceID(resourceCode, version, resourceType.toString());
			ICSB2BDocument b2bdoc = ((ICSB2BDocument) icsResource);
			b2bdoc.setDocumentStandard(resultSet.getString("MODEL_TYPE"));
			b2bdoc.setDocumentVersion(resultSet.getString("MEP_TYPE"));
			b2bdoc.setDocumentType(resultSet.getString("SO_TYPE"));
			// Content is set here as a plain string, in addition to the compressed content that
			// createResourceFromRS already stored from the same column.
			b2bdoc.setContent(ICSJDBCResourceUtils.convertClobToString(resultSet.getClob("CONTENT")));
			// The schema ID is looked up from the document's resource ID, and a null result means
			// the document has no custom schema.
			String schId = ICSB2BUtils.getB2BSchemaID(resourceId);

			if (schId != null) {
				// The stored ID is the schema type name plus the version plus the schema code, so
				// the first two are cut off. For example, with a 12-character type name and
				// version "01.00.0000", the first 22 characters are dropped. An ID shorter than
				// that prefix makes substring throw.
				schId = schId.substring(ResourceTypes.ICS_B2BSchema.toString().length() + version.length());
				ICSResource b2bsch = null;
				// The schema is read at the same version as the document. If the read returns
				// null, the document is left without a custom schema.
				b2bsch = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_B2BSchema.toString()).read(schId, version,
						"weblogic", Boolean.FALSE);
				if (b2bsch != null) {
					b2bdoc.setB2BCustomSchema((ICSB2BSchema) b2bsch);
				}
			}

		}

	}

	/**
	 * Sets the values of the update statement for the given B2B document.
	 * 
	 * @param userName
	 * @param b2bdoc
	 * @param updatePS
	 * @throws ICSAbstractionException
	 */
	private void setValuesToUpdatePSWithOutResourceObject(String userName, ICSB2BDocument b2bdoc, PreparedStatement updatePS) throws ICSAbstractionException {

		// Set the update time to current time, if not set
		StringReader contentSR = null;
		try {

			// Only the update timestamp is defaulted, because this statement never writes the
			// creation columns.
			if (null == b2bdoc.getUpdatedDate()) {
				b2bdoc.setUpdatedDate(new Date());
			}
			if (b2bdoc.getContent() != null) {
				contentSR = new StringReader(b2bdoc.getContent());
			}
			updatePS.setString(1, b2bdoc.getName());
			updatePS.setString(2, b2bdoc.getCode());
			updatePS.setString(3, ICSJDBCUtils.getFlowVersion(b2bdoc.getVersion()));
			updatePS.setString(4, b2bdoc.getRtype());
			updatePS.setClob(5, contentSR);

			updatePS.setString(6, b2bdoc.getDescription());
			updatePS.setString(7, b2bdoc.getPersistedState());
			updatePS.setString(8, b2bdoc.getDocumentStandard());
			updatePS.setString(9, b2bdoc.getDocumentVersion());
			// The caller's user name becomes UPDATEDBY, paired with the update timestamp on
			// parameter 11.
			updatePS.setString(10, userName);
			updatePS.setTimestamp(11, new java.sql.Timestamp(b2bdoc.getUpdatedDate().getTime()));
			updatePS.setString(12, b2bdoc.getDocumentType());
			updatePS.setString(13, null);
			updatePS.setString(14, b2bdoc.getIntegrationRole());
			updatePS.setString(15, null);
			// where conditions
			updatePS.setString(16, b2bdoc.getCode());
			updatePS.setString(17, ICSJDBCUtils.getFlowVersion(b2bdoc.getVersion()));
			updatePS.setString(18, b2bdoc.getRtype());
		} catch (Exception e) {
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
	}

	/**
	 * This method returns all the B2B Document
	 * @param connection
	 * @param userName
	 * @param icsres
	 * @return ICSResource List
	 * @throws ICSAbstractionException
	 */
	public List<ICSResource> getAllDocuments(Connection connection, String userName, ICSResource icsres) throws ICSAbstractionException {
		// With a null connection no query runs and an empty list is returned.
		PreparedStatement createPS = null;
		ResultSet resultSet = null;
		ICSResource icsResource = null;
		List<ICSResource> icsResourcesList = null;
		try {
			icsResourcesList = new ArrayList<ICSResource>();
			ICSB2BDocument b2bDocument = (ICSB2BDocument) icsres;
			if (connection != null) {

				// Every column that createResourceFromRS and setResourceSpecificAttributes read
				// must appear in this select, or building each row fails with a SQL error.
				createPS = connection.prepareStatement("SELECT ICSRES.ICS_RESOURCE_ID,ICSRES.NAME,ICSRES.CODE,ICSRES.DESCRIPTION,ICSRES.VERSION,ICSRES.RESOURCE_TYPE,ICSRES.MODEL_TYPE,ICSRES.MEP_TYPE,ICSRES.SO_TYPE,ICSRES.CONTENT,"
						+ "ICSRES.PERSISTED_STATE,ICSRES.PACKAGE_NAME,ICSRES.CREATEDBY,ICSRES.CREATED_DATETIME,ICSRES.UPDATEDBY,ICSRES.UPDATED_DATETIME,"
						+ "ICSRES.DOCUMENT_LINK,ICSRES.FIELD1_FUTURE_USE,ICSRES.INTEGRATION_ROLE,SOALOCK.IS_LOCKED,SOALOCK.USER_NAME,SOALOCK.LOCK_ACQUIRE_TIME "
						+ "FROM ICS_RESOURCE ICSRES " + "LEFT OUTER JOIN ICS_DISTRIBUTED_LOCK SOALOCK " + "ON ICSRES.CODE = SOALOCK.FLOW_CODE "
						+ "AND ICSRES.VERSION = SOALOCK.FLOW_VERSION " + "AND ICSRES.RESOURCE_TYPE = SOALOCK.RESOURCE_TYPE WHERE ICSRES.RESOURCE_TYPE=?");

				// Rows are filtered only by the type of the passed resource, so every document of
				// that type is returned whatever its code or version.
				createPS.setString(1, icsres.getRtype());
				resultSet = createPS.executeQuery();
				while (resultSet.next()) {
					// These list entries skip setB2BSpecificValues, so they carry no custom schema
					// and no plain-string content.
					icsResource = createResourceFromRS(icsres.getRtype(), resultSet, connection);
					icsResourcesList.add(icsResource);
				}
			}
			return icsResourcesList;

		} catch (Exception e) {
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			// A null connection is passed so only the result set and statement are closed, and the
			// caller keeps ownership of the connection.
			ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, createPS, null);
		}
	}

	/**
	 * This method deletes b2b artifacts from db
	 * @param connection
	 * @param resourceID
	 * @throws ICSAbstractionException
	 */
	@Override
	public void deleteArtifacts(Connection connection, String resourceID) throws ICSAbstractionException {
		PreparedStatement deletePS = null;
		try {
			// The delete text comes from ICSB2BResourceJDBCQueries and takes one parameter, the
			// resource ID. It runs on the caller's connection without a commit here.
			deletePS = connection.prepareStatement(ICSB2BResourceJDBCQueries.deleteArtifactsPS);
			deletePS.setString(1, resourceID);
			deletePS.executeUpdate();
		} catch (Exception ex) {
			throw new ICSAbstractionException(ex).classify(ICSExceptionType.SYSTEM);
		} finally {
			/*
			 * Closes the statement only; the connection stays open.
			 */
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePS, null);
		}
	}

	@Override
	public ICSResource createResourceFromRS(String resourceType, ResultSet resultSet, Connection connection) throws ICSAbstractionException, SQLException,
			SAXException, IOException, ParserConfigurationException {
		// A new factory is built per call. If it knows no class for the type, the method returns
		// null without reading the row.
		ICSResourceCreationFactory resourceFactory = new ICSResourceCreationFactory();

		ICSResource icsResource = resourceFactory.getICSResource(resourceType);
		if (icsResource != null) {
			icsResource.setCode(resultSet.getString("CODE"));
			icsResource.setName(resultSet.getString("NAME"));
			icsResource.setVersion(resultSet.getString("VERSION"));
			icsResource.setTypeId(resultSet.getString("RESOURCE_TYPE"));
			// Boolean.valueOf turns only a case-insensitive "true" into true, so a null or any
			// other text means the content is not compressed.
			icsResource.setContentCompressed(Boolean.valueOf(resultSet.getString("FIELD1_FUTURE_USE")));
			icsResource.setCompressedContent(ICSJDBCResourceUtils.convertClobToString(resultSet.getClob("CONTENT")));
			icsResource.setDescription(resultSet.getString("DESCRIPTION"));
			icsResource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(resultSet.getString("PERSISTED_STATE")));
			icsResource.setPackageName(resultSet.getString("PACKAGE_NAME"));
			icsResource.setCreatedBy(resultSet.getString("CREATEDBY"));
			icsResource.setCreatedDate(resultSet.getTimestamp("CREATED_DATETIME"));
			icsResource.setUpdatedBy(resultSet.getString("UPDATEDBY"));
			icsResource.setUpdatedDate(resultSet.getTimestamp("UPDATED_DATETIME"));
			icsResource.setDocumentLink(resultSet.getString("DOCUMENT_LINK"));

			// getInt gives 0 for SQL NULL, so a document with no matching lock row from the outer
			// join is treated as unlocked.
			int isLocked = resultSet.getInt("IS_LOCKED");
			if (isLocked == 1) {
				icsResource.setTransientState("LOCKED");
				icsResource.setLockedBy(resultSet.getString("USER_NAME"));
				icsResource.setLockedDate(resultSet.getTimestamp("LOCK_ACQUIRE_TIME"));
			} else {
				// The LOCKED flag is removed when the row is unlocked, in case the resource object
				// already carried it.
				Set<String> transSatet = icsResource.getTransientState();
				if (transSatet.contains("LOCKED")) {
					icsResource.unsetTransientState("LOCKED");
				}
			}

			// The NEW flag is decided from the updated timestamp just read, and it is cleared in
			// the same way as LOCKED when the check fails.
			boolean newlyCreated = ICSJDBCUtils.resourceStatus(icsResource.getUpdatedDate());
			if (newlyCreated) {
				icsResource.setTransientState("NEW");
			} else {
				Set<String> transSatet = icsResource.getTransientState();
				if (transSatet.contains("NEW")) {
					icsResource.unsetTransientState("NEW");
				}
			}
			// Type-specific columns are read before keywords and tags, both from the same open
			// result set and connection.
			setResourceSpecificAttributes(icsResource, resultSet, connection);
			setKeywordsAndSmartTags(connection, icsResource);

		}
		return icsResource;
	}

}
