/*
 * Backfills dependency rows into ICS_ARTIFACTS for ICS_ProjectV2 resources that have none yet,
 * then records completion with a marker row in ICS_RESOURCE. getMigrationStatus looks for that
 * marker, and migrateProjectToResourceDetails does no work once the status reads as completed.
 * Each pending project's CONTENT is parsed as XML by getDocument. The DVM, connection and API
 * library names found in it (the library names come from getAPILibrary) are resolved to resource
 * ids and batched as reference inserts. The marker is written only after every batch has executed.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSExportProcessor;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.MigrateConfigToDB;
import com.oracle.ics.abstraction.api.util.ICSDvmUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MigrateIntegrationDependancy {

	/**
	 * Status is derived from whether the marker row exists, not from its CODE value.
	 */
	public static String getMigrationStatus() throws ICSAbstractionException {

		// Stays NOT_STARTED when the query returns no rows; any matching row changes it to
		// COMPLETED.
		String status = "NOT_STARTED";
		try {
			try (Connection con = ICSJDBCUtils.getDBConnection();
					Statement stmt = con.createStatement();
					ResultSet rst = stmt.executeQuery(
							"SELECT CODE FROM ICS_RESOURCE WHERE NAME ='MigrateIntegrationDependancy' AND RESOURCE_TYPE='IntegrationDependancyMigrationProperty'")) {
				while (rst.next()) {
					status = "COMPLETED";
					Diag.ABSTRACTION_API.info("getMigrationStatus() - MigrateIntegrationDependancy is completed",
							new Object[]{});
				}
			}
			return status;
		} catch (Throwable e) {
			Diag.ABSTRACTION_API.severe("getMigrationStatus ", new Object[]{e});
			throw new ICSAbstractionException(e);
		}
	}

	/**
	 * @return boolean object for migrating existing data.
	 */
	public static boolean migrateProjectToResourceDetails() throws ICSAbstractionException {

		// The comparison ignores case; when it matches, nothing is queried and the method still
		// returns true.
		if (!getMigrationStatus()
				.equalsIgnoreCase(ICSIntegrationDeppendancyManager.migrationStates.COMPLETED.toString())) {
			Connection con = null;
			Statement selectStatement = null;
			ResultSet rst = null;
			PreparedStatement createPreparedStatement = null;
			PreparedStatement preparedStatement = null;
			String resourceID = null;
			String content = null;
			int batchCount = 0;
			try {

				con = ICSJDBCUtils.getDBConnection();
				selectStatement = con.createStatement();
				// The LEFT JOIN with ART.NAME IS NULL keeps only projects whose id does not appear
				// as a NAME in ICS_ARTIFACTS.
				rst = selectStatement
						.executeQuery("SELECT DISTINCT RES.ICS_RESOURCE_ID, RES.CONTENT FROM ICS_RESOURCE RES "
								+ "LEFT JOIN ICS_ARTIFACTS ART ON RES.ICS_RESOURCE_ID = ART.NAME "
								+ "WHERE RES.RESOURCE_TYPE='ICS_ProjectV2' AND ART.NAME IS NULL");

				createPreparedStatement = con
						.prepareStatement(

								"INSERT INTO ICS_ARTIFACTS(ICS_RESOURCE_ID,NAME,CONTENT,RESOURCE_PATH,"
										+ "RESOURCE_TYPE,MAP_TYPE,FIELD1_FUTURE_USE) VALUES (?,?,?,?,?,?,?)");

				while (rst.next()) {
					batchCount++;
					resourceID = rst.getString("ICS_RESOURCE_ID");
					content = ICSJDBCResourceUtils.convertClobToString(rst.getClob("CONTENT"));

					Document doc = getDocument(content);

					Set<String> dvmSet = ICSDvmUtils.returnDVMsInDoc(doc);
					List<String> appInstanceValuesList = new ArrayList<String>();
					ICSExportProcessor.fetchAppInstanceList(appInstanceValuesList, doc);
					// Copying into a HashSet drops duplicate connection names, so each connection
					// yields one reference row per project.
					Set<String> connectionSet = new HashSet<String>(appInstanceValuesList);
					Set<String> apiLibSet = getAPILibrary(doc);

					for (String dvmname : dvmSet) {
						ICSJDBCUtils.populatePSForReferenceArtifacts(createPreparedStatement,
								resourceID,
								ICSJDBCHelperUtils.getResourceID(dvmname, null, ResourceTypes.ICS_DVM.toString()),
								ResourceTypes.ICS_DVM.toString()+"_Reference");
						createPreparedStatement.addBatch();
					}

					for (String connectionname : connectionSet) {
						// Null names are skipped, and the two named connections are excluded
						// regardless of case.
						if (null != connectionname) {
							if (!connectionname.equalsIgnoreCase("Generic Web Service (SOAP)")
									&& !connectionname.equalsIgnoreCase("ICS_Messaging_Service")) {

								ICSJDBCUtils.populatePSForReferenceArtifacts(createPreparedStatement,
										resourceID,
										ICSJDBCHelperUtils.getResourceID(connectionname, null,
												ResourceTypes.ICS_AppInstance.toString()),
										ResourceTypes.ICS_AppInstance.toString()+"_Reference");
								createPreparedStatement.addBatch();
							}

						}

					}
					//get resourceid for API library
					for (String apiLib : apiLibSet) {
						// Entries come from getAPILibrary as "name,version", so index 0 is the
						// name (upper-cased for lookup) and index 1 is the version.
						String[] apiDetailsArray = apiLib.split(",");
						ICSJDBCUtils.populatePSForReferenceArtifacts(createPreparedStatement,
								resourceID,
								ICSJDBCHelperUtils.getResourceID(apiDetailsArray[0].toUpperCase(), apiDetailsArray[1],
										ResourceTypes.API_LIBRARY.toString()),
								ResourceTypes.API_LIBRARY.toString()+"_Reference");
						createPreparedStatement.addBatch();
					}

					if (batchCount == 20) {
						createPreparedStatement.executeBatch();
						batchCount = 0;

					}
				}
				if (batchCount != 0) {

					createPreparedStatement.executeBatch();
				}

				// The marker is inserted only after every batch has executed, so later calls
				// report COMPLETED and skip the work.
				try {
					preparedStatement = con.prepareStatement(
							"INSERT INTO ICS_RESOURCE(NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,"
									+ "DESCRIPTION,PERSISTED_STATE,PACKAGE_NAME,MODEL_TYPE,"
									+ " RESOURCE_SUB_TYPE, PATTERN, MEP_TYPE, CREATEDBY, CREATED_DATETIME, UPDATEDBY, "
									+ "UPDATED_DATETIME,AGENT_GROUP_CODE,ICS_RESOURCE_ID,ENDPOINTURL,PROXYENDPOINTURL,"
									+ "BINDING_NAME,SECURITY_POLICY,SO_TYPE,"
									+ "TRACKING_INSTANCE_NAME,TRACING_ENABLED,RESOURCE_OBJECT,FIELD1_FUTURE_USE,"
									+ "FIELD2_FUTURE_USE, INTEGRATION_ROLE,FIELD4_FUTURE_USE,FIELD5_FUTURE_USE,FIELD6_FUTURE_USE,DOCUMENT_LINK,"
									+ "FIELD13_FUTURE_USE,FIELD14_FUTURE_USE,FIELD15_FUTURE_USE,IMPORT_DATETIME, "
									+ "FIELD17_FUTURE_USE)VALUES(?, ?, ?, ?, ?, "
									+ "?, ?, ?, ?, ?, "
									+ "?, ?, ?, ?, ?, ?, "
									+ "?, ?, ?, ?, ?, "
									+ "?, ?, ?, ?, ?, "
									+ "?, ?, ?, ?, ?, "
									+ "?, ?, ?, ?, ?, "
									+ "?, ?)");
					preparedStatement = MigrateConfigToDB.createMigrationPropertyPreparedStatement(preparedStatement,
							"weblogic", "IntegrationDependancyMigrationProperty", "MigrateIntegrationDependancy");
					preparedStatement.executeUpdate();
				}catch (SQLIntegrityConstraintViolationException e){
					Diag.ABSTRACTION_API.severe("Dependency Migration flag already exixts, skip insert", new Object[]{});
				} finally {
					if (preparedStatement != null) {
						// Closed here because the outer finally closes only the result set, the
						// select, the batch statement and the connection.
						preparedStatement.close();
					}
				}

			} catch (Exception e) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
						new Object[]{ICSUtils.getStackTrace(e)});
				throw new ICSAbstractionException(e);
			} finally {
				ICSJDBCUtils.closeResultSetStatementPstmtAndConnection(rst, selectStatement, createPreparedStatement,
						con);
			}
		}
		return true;
	}

	private static Document getDocument(String content) throws Exception {
		DocumentBuilderFactory factory = XMLUtils.getInstance().getDocumentBuilderFactory();
		// With this feature set, content that contains a DOCTYPE declaration fails to parse and
		// the exception propagates to the caller.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(new InputSource(new StringReader(content)));
	}

	/**
	 * This method gets the <type>callout</type> element and there after the siblings to get the callout which has name as "operation"
	 */
	private static Set<String> getAPILibrary(Document doc) throws ICSAbstractionException {
		Set<String> apiLib = new HashSet<String>();
		Node sibling;
		// Each type element whose text is exactly "callout" starts a scan of its following
		// siblings.
		NodeList nodeList = doc.getElementsByTagName("type");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);
			if ("callout".equals(element.getTextContent())) {
				sibling = element.getNextSibling();
				while (sibling != null) {
					// The scan looks for the first sibling element with name="operation" and reads
					// its value attribute.
					if (sibling.getNodeType() == Node.ELEMENT_NODE && ((Element) sibling).hasAttribute("name")
							&& ((Element) sibling).getAttribute("name").equals("operation")) {
						String[] value = ((Element) sibling).getAttribute("value").split("/");
						// Only values with exactly two parts are accepted. For example,
						// "orders/1.0" becomes "orders,1.0", while "orders/" splits to one part
						// and the scan continues.
						if (value != null && value.length == 2) {
							String calloutName = value[0];
							String calloutVersion = value[1];
							apiLib.add(calloutName + "," + calloutVersion);
							// Stops at the first usable operation for this callout; the Set merges
							// repeats across callouts.
							break;
						}
					}
					sibling = sibling.getNextSibling();
				}
			}
		}
		return apiLib;
	}
}
