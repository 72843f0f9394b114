/*
 * Moves B2B document and schema data between XML text, DOM trees, JDBC rows and resource objects.
 * The XML helpers parse content with the shared XMLUtils factory, copy child element values into
 * ICSB2BDocument or ICSB2BSchema fields, and serialize trees back to strings. getSchemaContent and
 * parseICSB2BSchemaContent are inverses around a jsonSchema element that carries the SEF bytes.
 * The JDBC helpers each open their own connection, query ICS_RESOURCE joined to ICS_ARTIFACTS,
 * build resources row by row and load any attached schema through the schema resource processor.
 * Failures in the XML helpers are wrapped as SYSTEM-classified ICSAbstractionException, while the
 * JDBC helpers log them and return null, a partial list or a partly filled resource.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BSchema;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSB2BPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCResourceProcessorFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSResourceCreationFactory;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Utility class.
 *
 */
public class ICSB2BUtils {

	/**
	 * Every member is static; the private constructor keeps the class from being instantiated.
	 */
	private ICSB2BUtils() {

	}

	/**
	 * Tag names read from and written to the XML content. getElementValue finds them through
	 * getElementsByTagName, which matches case-sensitively, so the XML must use these exact
	 * spellings, e.g. jsonSchema and not jsonschema.
	 */
	private static final String JSONSCHEMA = "jsonSchema";
	private static final String NAME = "name";
	private static final String IDENTIFIER = "identifier";
	private static final String DESCRIPTION = "description";
	private static final String STANDARD = "standard";
	private static final String VERSION = "version";
	private static final String DOCTYPE = "doctype";
	private static final String SCHEMA_ID = "schemaid";

	/**
	 * This method returns the B2B documents dependencies for a given resource
	 * 
	 * @param doc
	 * @return b2bDocumentIds used in the doc
	 */
	public static Set<String> parseB2BDocumentCodesInProject(Document doc) {
		Diag.ABSTRACTION_API.info("Entering the method parseB2BDocumentIdsInDoc", new Object[0]);
		final Set<String> b2bDocumentIds=new HashSet<>();
		
		// Collects every element named property at any depth, in document order;
		// getElementsByTagName returns only elements, so the cast below cannot fail.
		final NodeList nodeList = doc.getElementsByTagName("property");
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Element el = (Element) nodeList.item(i);
			// "Name".toLowerCase() is just "name": the attribute name must be lower case, while
			// its value matches b2bdocument in any case, so name="B2BDocument" also counts.
			if (el.hasAttribute("Name".toLowerCase()) 
					&& el.getAttribute("Name".toLowerCase()).equalsIgnoreCase("b2bdocument")) {
				// The code comes from the value attribute; repeated codes collapse in the set, so
				// the result has no order and no duplicates.
				String b2bDocumentId = el.getAttribute("value");
				b2bDocumentIds.add(b2bDocumentId);
			}
		}
		Diag.ABSTRACTION_API.info("Exiting the method parseB2BDocumentIdsInDoc", new Object[0]);
		return b2bDocumentIds;
	}

	/**
	 * This method returns the list of documents from the database for given ids
	 * 
	 * @param b2bDocumentCodes
	 * @param userName
	 * @return List of documents
	 * @throws ICSAbstractionException
	 */
	public static List<ICSB2BDocument> getB2BDocumentsByCodes(
			Set<String> b2bDocumentCodes, String userName)
			throws ICSAbstractionException {
		// Null or empty input returns an immutable empty list without calling the persistence
		// manager.
		if (b2bDocumentCodes == null || b2bDocumentCodes.isEmpty()) {
			return Collections.emptyList();
		}
		// The set drops documents returned under more than one code, judged by ICSB2BDocument's
		// equals and hashCode; the list built from it therefore has no defined order.
		final Set<ICSB2BDocument> b2bDocuments = new HashSet<ICSB2BDocument>();
		for (String b2bDocumentCode : b2bDocumentCodes) {
			final ICSQueryInput icsQueryInput = new ICSQueryInput();
			// Each code runs its own search, one persistence call per code, with the caller's user
			// name.
			icsQueryInput.setSearchCode(b2bDocumentCode);
			final List<ICSB2BDocument> tempB2BDocuments = ICSB2BPersistenceManagerFactory
					.getPersistenceManager().searchDocuments(icsQueryInput,
							userName);
			if (tempB2BDocuments != null && !tempB2BDocuments.isEmpty()) {
				b2bDocuments.addAll(tempB2BDocuments);
			} else {
				// A code with no match is only logged rather than failing the call; the documents
				// found for the other codes are still returned.
				Diag.ABSTRACTION_API.severe("ICSB2BDocument: "
						+ b2bDocumentCode
						+ " used in Integration is missing from the DB");
			}
		}
		return new ArrayList<ICSB2BDocument>(b2bDocuments);
	}

	/**
	 * This method will get the schema content in seperate tag.
	 * 
	 * @param icsB2BSchema
	 * @param content
	 * @return the schema content with the JSON schema in a CDATA section
	 * @throws ICSAbstractionException
	 */
	public static String getSchemaContent(ICSB2BSchema icsB2BSchema, String content) throws ICSAbstractionException {

		DocumentBuilderFactory factory = XMLUtils.getInstance().getDocumentBuilderFactory();
		DocumentBuilder builder = null;
		Document doc = null;
		try {

			builder = factory.newDocumentBuilder();
			doc = builder.parse(new InputSource(new StringReader(content)));
			Element rootElement = doc.getDocumentElement();
			String jsSchema = null;
			// The SEF bytes are decoded as UTF-8, the charset parseICSB2BSchemaContent uses to
			// store them. With no SEF file the content is returned reserialized but with no
			// element added.
			if (icsB2BSchema.getSefFile() != null) {
				jsSchema = new String(icsB2BSchema.getSefFile(), "UTF-8");
			}
			if (jsSchema != null) {
				Element elJsonSchema = doc.createElement(ICSB2BUtils.JSONSCHEMA);
				// A CDATA section keeps markup characters inside the schema text from being parsed
				// as XML when the content is read back; the element is appended as the root's last
				// child.
				CDATASection cdata = doc.createCDATASection(jsSchema);
				elJsonSchema.appendChild(cdata);
				rootElement.appendChild(elJsonSchema);
			}
		} catch (Exception e) {
			// Parse and decoding errors become a SYSTEM-classified ICSAbstractionException, so doc
			// is never null past this point.
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		String output = null;
		StringWriter strWriter = null;
		try {
			Transformer transformer = transformerFactory.newTransformer();
			// Tells the serializer to write the text of jsonSchema elements as CDATA, so the
			// section added above is not turned into escaped text.
			transformer.setOutputProperty(OutputKeys.CDATA_SECTION_ELEMENTS, "jsonSchema");
			// normalize merges adjacent text nodes under the root before output.
			doc.getDocumentElement().normalize();
			DOMSource domSource = new DOMSource(doc);
			strWriter = new StringWriter();
			StreamResult result = new StreamResult(strWriter);
			transformer.transform(domSource, result);
		} catch (Exception e) {
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}

		// strWriter is assigned inside the try block and any failure there throws, so it is
		// non-null here.
		return strWriter.getBuffer().toString();
	}

	public static String convertXMLtoString(Document doc)
			throws ICSAbstractionException {

		// Same serialization as the second half of getSchemaContent but without the CDATA output
		// property; normalize first merges adjacent text nodes under the root.
		TransformerFactory transformerFactory = TransformerFactory
				.newInstance();
		String output = null;
		StringWriter strWriter = null;
		try {
			Transformer transformer = transformerFactory.newTransformer();
			doc.getDocumentElement().normalize();
			DOMSource domSource = new DOMSource(doc);
			strWriter = new StringWriter();
			StreamResult result = new StreamResult(strWriter);
			transformer.transform(domSource, result);
		} catch (Exception e) {
			throw new ICSAbstractionException(e)
					.classify(ICSExceptionType.SYSTEM);
		}

		return strWriter.getBuffer().toString();

	}

	/**
	 * This method will parse the ICSB2BDocument content.
	 * 
	 * @param content
	 * @param icsB2BDocument
	 * @return the given document filled from the content
	 * @throws ICSAbstractionException
	 */
	public static ICSB2BDocument parseICSB2BDocumentContent(
			ICSB2BDocument icsB2BDocument, String content)
			throws ICSAbstractionException {

		// Null content returns the document unchanged; otherwise the same object is filled and
		// returned, not a copy.
		if (content != null) {

			DocumentBuilderFactory factory = XMLUtils.getInstance()
					.getDocumentBuilderFactory();
			DocumentBuilder builder = null;
			Document doc = null;
			try {
				// Get the container.
				builder = factory.newDocumentBuilder();
				doc = builder.parse(new InputSource(new StringReader(content)));

				// Each field is overwritten only when its element exists, so values already on
				// icsB2BDocument survive when the content lacks that tag.
				String name = getElementValue(doc.getDocumentElement(), NAME);// get
																				// the
																				// name
																				// from
																				// content.
				if (name != null) {
					icsB2BDocument.setName(name);

				}

				// The identifier element becomes the document's code.
				String code = getElementValue(doc.getDocumentElement(),
						IDENTIFIER);// get the identifier-to-be-saved_code
									// content.
				if (code != null) {
					icsB2BDocument.setCode(code);
				}

				String description = getElementValue(doc.getDocumentElement(),
						DESCRIPTION);// get the description from content.
				if (description != null) {

					icsB2BDocument.setDescription(description);
				}

				String standard = getElementValue(doc.getDocumentElement(),
						STANDARD);// get standard from content.
				if (standard != null) {
					icsB2BDocument.setDocumentStandard(standard);
				}

				String ver = getElementValue(doc.getDocumentElement(), VERSION);// get
																				// version
																				// from
																				// content.
				if (ver != null) {

					icsB2BDocument.setDocumentVersion(ver);
				}

				String doctype = getElementValue(doc.getDocumentElement(),
						DOCTYPE);// get the doctype from content.
				if (doctype != null) {
					icsB2BDocument.setDocumentType(doctype);
				}

				// The raw content string is stored as given, including the schemaid element,
				// regardless of which fields were found above.
				icsB2BDocument.setContent(content);

				String schemaid = getElementValue(doc.getDocumentElement(),
						SCHEMA_ID);// get the schema id from content.
				// schemaid yields a new ICSB2BSchema holding only that code; no schema is loaded
				// here, so its other fields stay unset.
				if (schemaid != null) {
					ICSB2BSchema icsB2BSchema = new ICSB2BSchema();
					icsB2BSchema.setCode(schemaid);
					icsB2BDocument.setB2BCustomSchema(icsB2BSchema);
					
				}

			} catch (Exception e) {
				// Parse errors are wrapped, and fields set before the failure stay on the
				// document.
				throw new ICSAbstractionException(e)
						.classify(ICSExceptionType.SYSTEM);
			}
		}
		return icsB2BDocument;
	}

	/**
	 * Returns the text of the first element named key at any depth below element, in document
	 * order, or null if there is none. getElementsByTagName already matches the exact name, so the
	 * case-insensitive check passes on the first node. getTextContent concatenates nested text,
	 * e.g. <name>a<b>c</b></name> yields ac.
	 */
	private static String getElementValue(Element element, String key) {
		NodeList nodeList = element.getElementsByTagName(key);
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element el = (Element) nodeList.item(i);
			if (key.equalsIgnoreCase(el.getTagName())) {
				return el.getTextContent();
			}
		}
		return null;
	}

	/**
	 * This method will parse the ICSB2BSchema content.
	 * 
	 * @param content
	 * @param icsB2BSchema
	 * @throws ICSAbstractionException
	 */
	public static void parseICSB2BSchemaContent(ICSB2BSchema icsB2BSchema,
			String content) throws ICSAbstractionException {
		// Null content leaves the schema untouched; otherwise fields are overwritten only when
		// their element is present.
		if (content != null) {

			DocumentBuilderFactory factory = XMLUtils.getInstance()
					.getDocumentBuilderFactory();
			DocumentBuilder builder = null;
			Document doc = null;
			try {
				// Get the container.
				builder = factory.newDocumentBuilder();
				doc = builder.parse(new InputSource(new StringReader(content)));

				String name = getElementValue(doc.getDocumentElement(), NAME);// get the name from content.
				if (name != null) {
					icsB2BSchema.setName(name);

				}

				String code = getElementValue(doc.getDocumentElement(),
						IDENTIFIER);// get the identifier-to-be-saved_code content.
				if (code != null) {
					icsB2BSchema.setCode(code);

				}

				String description = getElementValue(doc.getDocumentElement(),
						DESCRIPTION);// get the description from content.
				if (description != null) {
					icsB2BSchema.setDescription(description);
				}

				String standard = getElementValue(doc.getDocumentElement(),
						STANDARD);// get standard from content.
				if (standard != null) {
					icsB2BSchema.setDocumentStandard(standard);
				}

				String version = getElementValue(doc.getDocumentElement(),
						VERSION);// get the version from content.
				if (version != null) {
					icsB2BSchema.setDocumentVersion(version);
				}

				String doctype = getElementValue(doc.getDocumentElement(),
						DOCTYPE);// get the doctype from content.
				if (doctype != null) {
					icsB2BSchema.setDocumentType(doctype);
				}

				String sefFile = getElementValue(doc.getDocumentElement(),
						JSONSCHEMA);// get the jsonschema from content.
				if (sefFile != null) {
					// Stores the jsonSchema text as UTF-8 bytes; getSchemaContent decodes them
					// with the same charset, so non-ASCII characters survive the round trip.
					icsB2BSchema.setSefFile(sefFile.getBytes("UTF-8"));
				}

				// Removes the first jsonSchema element so the stored content holds only the
				// descriptive XML. removeChild on the root requires a direct child; a jsonSchema
				// nested deeper raises a DOM exception, which is wrapped below.
				Node nd = doc.getDocumentElement()
						.getElementsByTagName(JSONSCHEMA).item(0);// to remove content.
				if (nd != null) {
					doc.getDocumentElement().removeChild(nd);
				}

				// Re-serializes after the removal, so the content set here differs from the input
				// string, unlike parseICSB2BDocumentContent, which keeps the original.
				String schemaContent = convertXMLtoString(doc);

				icsB2BSchema.setContent(schemaContent);

			} catch (Exception e) {
				throw new ICSAbstractionException(e)
						.classify(ICSExceptionType.SYSTEM);
			}
		}
	}

	/**
	 * This method will get the schema ID for the Document
	 * 
	 * @param b2bDocID
	 * @return String schema ID
	 */
	public static String getB2BSchemaID(String b2bDocID) {
		// Looks up the ICS_ARTIFACTS row whose NAME equals the given id and returns its
		// ICS_RESOURCE_ID; with no row the result is null.
		String schemaID = null;
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			con = ICSJDBCUtils.getDBConnection();
			// With several matching rows only the first is read, and with no ORDER BY the database
			// decides which row comes first; RESOURCE_TYPE is selected but not read.
			ps = con.prepareStatement("SELECT ART.ICS_RESOURCE_ID, ART.RESOURCE_TYPE " + "FROM ICS_ARTIFACTS ART "
					+ "WHERE ART.NAME = ?");

			ps.setString(1, b2bDocID);
			rs = ps.executeQuery();
			if (rs.next()) {
				schemaID = rs.getString("ICS_RESOURCE_ID");
			}
		} catch (Exception e) {
			// Errors are logged, not thrown, so a null result can also mean the query failed.
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
		} finally {
			// Closing in finally releases the connection on both the success and the error path.
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
		}
		return schemaID;
	}

	/**
	 * Binds the seven parameters of a statement the caller prepared: 1 the document or schema ID,
	 * 2 the project ID, 5 the resource type, and null for 3, 4, 6 and 7. The caller's SQL must
	 * place its placeholders in that order; nothing is executed here, and any SQLException from a
	 * setter reaches the caller.
	 */
	public static final void populatePSForB2BReferenceArtifacts(PreparedStatement createPreparedStatement,
			String projectResourceID, String resourceID, String resourceType) throws SQLException {
		createPreparedStatement.setString(1, resourceID);// Document or Schema
															// ID.
		createPreparedStatement.setString(2, projectResourceID);// Project ID.
		createPreparedStatement.setBytes(3, null);
		createPreparedStatement.setString(4, null);// not used
		createPreparedStatement.setString(5, resourceType);// Resource type of
															// Schema or
															// Document
		createPreparedStatement.setString(6, null);// not used
		createPreparedStatement.setString(7, null);// not used
	}

	/**
	 * This method returns the projects dependencies for a given resource
	 * 
	 * @param queryInput
	 * @param refType
	 * @return List<ICSResource>
	 * @throws ICSAbstractionException
	 */
	public static List<ICSResource> fetchB2BProjectDependencies(ICSQueryInput queryInput, String refType)
			throws ICSAbstractionException {
		// The searched resource's ID is built from the query's search code, version and types; it
		// must match ICS_ARTIFACTS.ICS_RESOURCE_ID exactly for any row to be found.
		String resourceID = ICSJDBCHelperUtils.getResourceID(queryInput.getSearchCode(), queryInput.getVersion(),
				queryInput.getTypes().toString());
		Diag.ABSTRACTION_API.trace("resourceID = " + resourceID);
		List<ICSResource> integrationResourceList = new ArrayList<>();

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ICSJDBCUtils.getDBConnection();

			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append(
					"SELECT RES.NAME,RES.CODE,RES.VERSION,RES.PERSISTED_STATE,RES.DESCRIPTION, RES.RESOURCE_TYPE,");
			sqlBuilder.append("RES.MODEL_TYPE,RES.MEP_TYPE,RES.SO_TYPE,RES.CONTENT,RES.INTEGRATION_ROLE,");
			sqlBuilder.append("RES.CREATED_DATETIME,RES.UPDATED_DATETIME ");
			sqlBuilder.append("FROM ICS_RESOURCE RES ");
			// Joining on ART.NAME returns the resources that the artifact rows name, not the
			// searched one; e.g. an artifact row with ICS_RESOURCE_ID P and NAME D makes a search
			// for P return D, newest update first.
			sqlBuilder.append("JOIN ICS_ARTIFACTS ART ON RES.ICS_RESOURCE_ID = ART.NAME ");
			sqlBuilder.append("WHERE ART.ICS_RESOURCE_ID = ? AND ART.RESOURCE_TYPE= ? ");
			sqlBuilder.append("ORDER BY RES.UPDATED_DATETIME DESC");

			ps = con.prepareStatement(sqlBuilder.toString());
			ps.setString(1, resourceID);
			ps.setString(2, refType);
			rs = ps.executeQuery();

			ICSResource resource;
			String version = queryInput.getVersion();
			// Should now parse the response.
			while (rs.next()) {
				// The factory picks the ICSResource class from each row's RESOURCE_TYPE; only
				// common fields are copied, so columns such as CONTENT and MODEL_TYPE are selected
				// but left unset.
				resource = new ICSResourceCreationFactory().getICSResource(rs.getString("RESOURCE_TYPE"));
				resource.setName(rs.getString("NAME"));
				resource.setCode(rs.getString("CODE"));
				resource.setVersion(rs.getString("VERSION"));
				resource.setDescription(rs.getString("DESCRIPTION"));
				resource.setUpdatedDate(rs.getDate("UPDATED_DATETIME"));
				resource.setCreatedDate(rs.getDate("CREATED_DATETIME"));
				resource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(rs.getString("PERSISTED_STATE")));
				integrationResourceList.add(resource);
			}
		} catch (Exception e) {
			// Any error, including one while mapping a row, is only logged; the list built so far
			// is returned, possibly empty.
			Diag.ABSTRACTION_API.severe("Exception occured while fetching the dependencies for a given project - " + e);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
		}
		return integrationResourceList;
	}
	
	/**
	 * This method returns the projects dependencies for a given resource
	 * 
	 * @param queryInput
	 * @param refType
	 * @return List<ICSResource>
	 * @throws ICSAbstractionException
	 */
	public static List<ICSResource> fetchB2BDependencies(ICSQueryInput queryInput, String refType)
			throws ICSAbstractionException {
		// Same lookup and query as fetchB2BProjectDependencies, but each row is also filled with
		// B2B fields and its schema.
		String resourceID = ICSJDBCHelperUtils.getResourceID(queryInput.getSearchCode(), queryInput.getVersion(),
				queryInput.getTypes().toString());
		List<ICSResource> integrationResourceList = new ArrayList<>();

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ICSJDBCUtils.getDBConnection();

			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append(
					"SELECT RES.NAME,RES.CODE,RES.VERSION,RES.PERSISTED_STATE,RES.DESCRIPTION, RES.RESOURCE_TYPE,");
			sqlBuilder.append("RES.MODEL_TYPE,RES.MEP_TYPE,RES.SO_TYPE,RES.CONTENT,RES.INTEGRATION_ROLE,");
			sqlBuilder.append("RES.CREATED_DATETIME,RES.UPDATED_DATETIME ");
			sqlBuilder.append("FROM ICS_RESOURCE RES ");
			sqlBuilder.append("JOIN ICS_ARTIFACTS ART ON RES.ICS_RESOURCE_ID = ART.NAME ");
			sqlBuilder.append("WHERE ART.ICS_RESOURCE_ID = ? AND ART.RESOURCE_TYPE= ? ");
			sqlBuilder.append("ORDER BY RES.UPDATED_DATETIME DESC");

			ps = con.prepareStatement(sqlBuilder.toString());
			ps.setString(1, resourceID);
			ps.setString(2, refType);
			rs = ps.executeQuery();

			ICSB2BDocument resource;
			String version = queryInput.getVersion();
			// Should now parse the response.
			while (rs.next()) {
				// Each row is cast to ICSB2BDocument; a row whose type maps to another class
				// throws here and ends the loop through the catch below.
				resource = (ICSB2BDocument) new ICSResourceCreationFactory().getICSResource(rs.getString("RESOURCE_TYPE"));
				resource.setName(rs.getString("NAME"));
				resource.setCode(rs.getString("CODE"));
				resource.setVersion(rs.getString("VERSION"));
				resource.setDescription(rs.getString("DESCRIPTION"));
				resource.setUpdatedDate(rs.getDate("UPDATED_DATETIME"));
				resource.setCreatedDate(rs.getDate("CREATED_DATETIME"));
				resource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(rs.getString("PERSISTED_STATE")));
				// MODEL_TYPE, MEP_TYPE and SO_TYPE hold the document standard, document version
				// and document type, the same mapping constructB2BDocument uses.
				resource.setDocumentStandard(rs.getString("MODEL_TYPE"));
				resource.setIntegrationRole(rs.getString("INTEGRATION_ROLE"));
				resource.setDocumentVersion(rs.getString("MEP_TYPE"));
				resource.setDocumentType(rs.getString("SO_TYPE"));
				resource.setContent(rs.getString("CONTENT"));
				// Get the B2Bschema resource that was attached to the Document
				String schId = resourceID;//get the schema id
				if (schId != null) {
					// version is overwritten, so each later row passes the previous getFlowVersion
					// result back into it.
					version = ICSJDBCUtils.getFlowVersion(version);
					// Drops a prefix as long as the ICS_B2BSchema type name plus the version
					// string; e.g. if those total 15 characters, a 40-character ID keeps its last
					// 25. A shorter ID throws StringIndexOutOfBoundsException, which ends the loop
					// through the catch.
					schId = schId.substring(ResourceTypes.ICS_B2BSchema.toString().length() + version.length());//get the schema
					ICSResource b2bsch = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_B2BSchema.toString()).read(schId, version, "weblogic", Boolean.FALSE);
					// A schema that cannot be read leaves the document without one; the row is
					// still added.
					if (b2bsch != null) {
						resource.setB2BCustomSchema((ICSB2BSchema) b2bsch);
					}
				}
				integrationResourceList.add(resource);
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception occured while fetching the dependencies for a given project - " + e);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
		}
		return integrationResourceList;
	}
	

	/**
	 * This method returns the list of B2b Resources dependencies and the number of ICS Artifacts referencing them for a given query
	 * 
	 * @param queryInput
	 * @param refType
	 * @return List<ICSResource>
	 * @throws ICSAbstractionException
	 */
	public static List<ICSResource> fetchB2BResourceList(ICSQueryInput queryInput, String refType)
			throws ICSAbstractionException {
		// Unlike the two methods above, this lists every resource of the queried type rather than
		// the dependencies of one resource.
		String resourceType = queryInput.getTypes().toString();
		List<ICSResource> integrationResourceList = new ArrayList<>();

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ICSJDBCUtils.getDBConnection();

			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append(
					"SELECT RES.ICS_RESOURCE_ID,RES.CODE,RES.NAME,RES.VERSION,RES.PERSISTED_STATE,RES.MODEL_TYPE,");
			sqlBuilder.append("RES.MEP_TYPE,RES.SO_TYPE,RES.DESCRIPTION, RES.CREATEDBY, RES.CREATED_DATETIME,");
			sqlBuilder.append("RES.UPDATEDBY,RES.UPDATED_DATETIME,RES.RESOURCE_TYPE,RES.INTEGRATION_ROLE, ");
			sqlBuilder.append("ART1.ICS_RESOURCE_ID AS SCHEMA,COUNT(ARTI.ICS_RESOURCE_ID) AS USEDCOUNT ");
			sqlBuilder.append("FROM ICS_RESOURCE RES ");
			// ARTI joins the artifact rows that point at each resource through ICS_RESOURCE_ID;
			// COUNT of that column skips the outer join's nulls, so a resource with no matching
			// row of type refType gets USEDCOUNT 0.
			sqlBuilder.append("LEFT OUTER JOIN ICS_ARTIFACTS   ARTI ON RES.ICS_RESOURCE_ID = ARTI.ICS_RESOURCE_ID ");
			// ART1 finds the ICS_B2BSchema_Reference row whose NAME is the resource; its
			// ICS_RESOURCE_ID comes back as SCHEMA, or null when no schema is attached.
			sqlBuilder.append("LEFT OUTER JOIN ICS_ARTIFACTS   ART1 ON RES.ICS_RESOURCE_ID = ART1.NAME ");
			sqlBuilder.append("WHERE RES.RESOURCE_TYPE = ? AND ( ARTI.RESOURCE_TYPE = ? OR ARTI.RESOURCE_TYPE IS NULL ) ");
			sqlBuilder.append("AND ( ART1.RESOURCE_TYPE = 'ICS_B2BSchema_Reference' "
					+ "OR ART1.RESOURCE_TYPE IS NULL ) ");
			// SCHEMA is part of the grouping, so a resource with two schema reference rows comes
			// back twice, each with its own count. A document used by three refType artifacts with
			// one schema yields one row with USEDCOUNT 3.
			sqlBuilder.append("GROUP BY RES.ICS_RESOURCE_ID,ART1.ICS_RESOURCE_ID,RES.CODE,RES.NAME,RES.VERSION,"
					+ "RES.PERSISTED_STATE, RES.MODEL_TYPE,RES.MEP_TYPE,RES.SO_TYPE,RES.DESCRIPTION, RES.CREATEDBY,"
					+ "RES.CREATED_DATETIME,RES.UPDATEDBY,RES.UPDATED_DATETIME,RES.RESOURCE_TYPE,RES.INTEGRATION_ROLE ");
			sqlBuilder.append("ORDER BY RES.UPDATED_DATETIME DESC");

			ps = con.prepareStatement(sqlBuilder.toString());
			ps.setString(1, resourceType);
			ps.setString(2, refType);
			rs = ps.executeQuery();

			ICSB2BDocument resource;
			String version = queryInput.getVersion();
			// Should now parse the response.
			while (rs.next()) {
				resource = (ICSB2BDocument) new ICSResourceCreationFactory().getICSResource(rs.getString("RESOURCE_TYPE"));
				resource.setName(rs.getString("NAME"));
				resource.setCode(rs.getString("CODE"));
				resource.setVersion(rs.getString("VERSION"));
				resource.setDescription(rs.getString("DESCRIPTION"));
				resource.setUpdatedDate(rs.getDate("UPDATED_DATETIME"));
				resource.setUpdatedBy(rs.getString("UPDATEDBY"));
				resource.setCreatedDate(rs.getDate("CREATED_DATETIME"));
				resource.setCreatedBy(rs.getString("CREATEDBY"));
				resource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(rs.getString("PERSISTED_STATE")));
				resource.setDocumentStandard(rs.getString("MODEL_TYPE"));
				resource.setIntegrationRole(rs.getString("INTEGRATION_ROLE"));
				resource.setDocumentVersion(rs.getString("MEP_TYPE"));
				resource.setDocumentType(rs.getString("SO_TYPE"));
				resource.setRefcount(rs.getInt("USEDCOUNT"));
				// Get the B2Bschema resource that was attached to the Document
				String schId = rs.getString("Schema");//get the schema id
				if (schId != null) {
					// Same version overwrite and prefix stripping as in fetchB2BDependencies, but
					// the ID here comes from each row's own schema reference.
					version = ICSJDBCUtils.getFlowVersion(version);
					schId = schId.substring(ResourceTypes.ICS_B2BSchema.toString().length() + version.length());//get the schema
					ICSResource b2bsch = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_B2BSchema.toString()).read(schId, version, "weblogic", Boolean.FALSE);
					if (b2bsch != null) {
						resource.setB2BCustomSchema((ICSB2BSchema) b2bsch);
					}
				}
				integrationResourceList.add(resource);
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception occured while fetching the dependencies for a given project - " + e);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
		}
		return integrationResourceList;
	}

	/**
	 * Construct B2B Document object from the DB.
	 * 
	 * @param icsResource
	 * @param resultSet
	 * @param queryInput
	 */
	public static void constructB2BDocument(ICSResource icsResource, ResultSet resultSet,
			ICSQueryInput queryInput) {
		try {
			// Fills the B2B-specific fields of a resource already built from resultSet; the row
			// must carry MODEL_TYPE, MEP_TYPE, SO_TYPE and, unless the query is metadata-only,
			// CONTENT.
			String resourceCode = icsResource.getCode();
			String version = icsResource.getVersion();
			// The resource ID is rebuilt from code and version so getB2BSchemaID can find the
			// artifact row whose NAME is this document.
			String resourceId = ICSJDBCHelperUtils.getResourceID(resourceCode, version,
					ResourceTypes.ICS_B2BDocument.toString());
			ICSB2BDocument b2bdoc = (ICSB2BDocument) icsResource;
			b2bdoc.setDocumentStandard(resultSet.getString("MODEL_TYPE"));
			b2bdoc.setDocumentVersion(resultSet.getString("MEP_TYPE"));
			b2bdoc.setDocumentType(resultSet.getString("SO_TYPE"));
			// Metadata-only queries skip the CLOB read and leave the content as it was.
			if (!queryInput.isMetaDataOnly()) {
				//Get the content from the database
				b2bdoc.setContent(ICSJDBCResourceUtils.convertClobToString(resultSet.getClob("CONTENT")));
			}
			// Get the B2Bschema resource that was attached to the Document
			String schId = ICSB2BUtils.getB2BSchemaID(resourceId);//get the schema id
			if (schId != null) {
				// Same prefix stripping as in the fetch methods, using the document's own version;
				// a null version throws here and is logged, leaving the schema unset while the
				// fields set above stay filled.
				schId = schId.substring(ResourceTypes.ICS_B2BSchema.toString().length() + version.length());//get the schema
				ICSResource b2bsch = ICSJDBCResourceProcessorFactory
						.getICSJDBCResourceProcessor(ResourceTypes.ICS_B2BSchema.toString())
						.read(schId, version, "weblogic", Boolean.FALSE);
				if (b2bsch != null) {
					
					b2bdoc.setB2BCustomSchema((ICSB2BSchema) b2bsch);
				}
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
		}
	}

	/**
	 * Construct schema object from the Database
	 * 
	 * @param icsResource
	 * @param resultSet
	 * @param queryInput
	 */
	public static void constructB2BSchema(ICSResource icsResource, ResultSet resultSet, ICSQueryInput queryInput) {
		try {
			// A resource that is not an ICSB2BSchema fails this cast; like any error here it is
			// only logged, so the caller gets no signal.
			ICSB2BSchema b2bsch = (ICSB2BSchema) icsResource;
			b2bsch.setDocumentStandard(resultSet.getString("MODEL_TYPE"));
			b2bsch.setDocumentVersion(resultSet.getString("MEP_TYPE"));
			b2bsch.setDocumentType(resultSet.getString("SO_TYPE"));
			if (!queryInput.isMetaDataOnly()) {
				// Set the SEF File
				byte[] sefFile = resultSet.getBytes("FIELD8_FUTURE_USE");// get the sef file
				b2bsch.setSefFile(sefFile);
				// Set the Schema
				b2bsch.setContent(ICSJDBCResourceUtils.convertClobToString(resultSet.getClob("CONTENT")));
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
		}
	}

}
