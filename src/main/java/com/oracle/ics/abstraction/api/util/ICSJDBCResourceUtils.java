/*
 * Static helpers that move ICS resources between the database and their in-memory objects. Some
 * methods derive a resource's persisted state, transient NEW tag or MEP type from its content and
 * dates, and others map stored strings back to enums. Others query ICS_RESOURCE and ICS_ARTIFACTS
 * over JDBC, each taking its own connection from ICSJDBCUtils and closing it in a finally block.
 * The count methods build dashboard totals of connections, integrations and packages, returning
 * null when every count is zero. The remaining methods parse XML content, either active project
 * content for adapter codes or an API library for its methods, and read or write the
 * per-integration analysis JSON.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSProject.MEPType;
import com.oracle.ics.abstraction.api.common.resources.ICSProject.ProjectType;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput.Types;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResource.PersistedState;
import com.oracle.ics.abstraction.api.common.resources.Method;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSResourceCreationFactory;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ConnectionCount;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.IntegrationCount;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.PackageCount;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds no state, so every method can be called on its own in any order; failures are rethrown as
 * ICSAbstractionException, keeping the type of an inner ICSAbstractionException and classifying
 * anything else as SYSTEM.
 */
public class ICSJDBCResourceUtils {

	/**
	 * Derives the state from the content alone and always overwrites it, unlike
	 * setProjectConfigStatus, which leaves states other than INPROGRESS or null untouched.
	 */
	public static void setPersistedState(ICSResource icsResource) throws ICSAbstractionException {
		boolean configStatus = false;
		configStatus = ICSUtils.isResourceConfigured(icsResource.getContent());
		if (configStatus) {
			icsResource.setPersistedState(PersistedState.CONFIGURED);
		} else {
			icsResource.setPersistedState(PersistedState.INPROGRESS);
		}
	}

	/**
	 * Keeps the NEW tag in step with the updated date: it is added when
	 * ICSJDBCUtils.resourceStatus reports the resource as newly created, and removed otherwise, so
	 * a resource loses the tag once that check stops passing.
	 */
	public static void setTrasientStatus(ICSResource icsResource) throws ICSAbstractionException {
		boolean newlyCreated = false;

		// calls the method to know whether the resource is newly created
		// (using the updated date)
		newlyCreated = ICSJDBCUtils.resourceStatus(icsResource.getUpdatedDate());

		if (newlyCreated) {
			// calls the transient state setter method
			icsResource.setTransientState("NEW");
		} else {
			// The tag is removed only when present, so calling this on an old resource that never
			// had NEW changes nothing.
			Set<String> transSatet = icsResource.getTransientState();
			if (transSatet.contains("NEW")) {
				icsResource.unsetTransientState("NEW");
			}
		}
	}

	/**
	 * Recomputes the state only while it is unset or still INPROGRESS, so a resource already
	 * CONFIGURED or ACTIVATED keeps its state even if its content would now fail the configured
	 * check.
	 */
	public static void setProjectConfigStatus(ICSResource icsResource) throws ICSAbstractionException {
		if (PersistedState.INPROGRESS.toString().equals(icsResource.getPersistedState()) || icsResource.getPersistedState() == null) {
			boolean configStatus = ICSUtils.isResourceConfigured(icsResource.getContent());
			if (configStatus) {
				icsResource.setPersistedState(PersistedState.CONFIGURED);
			} else {
				icsResource.setPersistedState(PersistedState.INPROGRESS);
			}
		}
	}

	/**
	 * Matches the MEP text from ICSUtils.getMEP against five MEPType constants, ignoring case. A
	 * null or unmatched value leaves the project's current MEP type as it was.
	 */
	public static void setMEPType(ICSProject icsProject) throws ICSAbstractionException {
		String mep = null;
		mep = ICSUtils.getMEP(icsProject);
		if (mep != null) {
			if (mep.equalsIgnoreCase(MEPType.MEP02.toString())) {
				icsProject.setMepType(MEPType.MEP02);
			} else if (mep.equalsIgnoreCase(MEPType.MEP03.toString())) {
				icsProject.setMepType(MEPType.MEP03);
			} else if (mep.equalsIgnoreCase(MEPType.MEP04.toString())) {
				icsProject.setMepType(MEPType.MEP04);
			} else if (mep.equalsIgnoreCase(MEPType.MEP08.toString())) {
				icsProject.setMepType(MEPType.MEP08);
			} else if (mep.equalsIgnoreCase(MEPType.UNDEFINED.toString())) {
				icsProject.setMepType(MEPType.UNDEFINED);
			}
		}
	}

	/**
	 * Upper-cases the text before Enum.valueOf, so a mixed-case name maps to the same constant.
	 * Text naming no constant makes valueOf throw IllegalArgumentException, while null yields
	 * null.
	 */
	public static  ProjectType deriveProjectTypeEnum(String projecttype) {

		if (projecttype != null) {
			return ProjectType.valueOf(projecttype.toUpperCase());
		} else {
			return null;
		}

	}

	/**
	 * Works like deriveProjectTypeEnum: "mep02" becomes MEPType.MEP02, unknown text throws
	 * IllegalArgumentException, and null returns null.
	 */
	public static  MEPType deriveMepTypeEnum(String mepType) {
		if (mepType != null) {
			return MEPType.valueOf(mepType.toUpperCase());
		} else {
			return null;
		}

	}

	/**
	 * A null CLOB yields "". Line breaks are kept, so "a\nb" comes back as "a\nb".
	 */
	public static String convertClobToString(Clob clob) throws SQLException, IOException {
		if (clob == null) {
			return "";
		}

		// Reads one character at a time through the buffered reader and appends each to the buffer
		// until read() returns -1.
		StringBuffer strBuf = new StringBuffer();
		int content;
		BufferedReader clobBufferedReader = null;
		try {
			clobBufferedReader = new BufferedReader(clob.getCharacterStream());

			while ((content = clobBufferedReader.read()) != -1) {
				strBuf.append((char) content);
			}

		} finally {
			if (clobBufferedReader != null) {
				clobBufferedReader.close();
			}
		}
		return strBuf.toString();
	}
	
	/**
	 * BLOB bytes as UTF-8 text; a null BLOB gives "", as convertClobToString does.
	 */
	public static String convertBlobToString(Blob blob) throws SQLException, IOException {
		if (blob == null) {
			return "";
		}
		// JDBC BLOB positions start at 1, so a 3-byte BLOB is read as bytes 1 to 3. The length is
		// cast to int, so the whole value is read in one call.
		return new String(blob.getBytes(1, (int) blob.length()), "UTF-8");
	}

	/**
	 * Compares the text, ignoring case, with the toString of seven states in turn. Null or any
	 * text matching none of them falls through to INPROGRESS, so this never returns null.
	 */
	public static PersistedState convertPersistStatetoEnum(String persistedState) {
		
		if ((persistedState != null) && persistedState.equalsIgnoreCase(PersistedState.CONFIGURED.toString())) {
			return PersistedState.CONFIGURED;
		}
		else if ((persistedState != null) && persistedState.equalsIgnoreCase(PersistedState.ACTIVATED.toString())) {
			return PersistedState.ACTIVATED;
		}
		else if ((persistedState != null) && persistedState.equalsIgnoreCase(PersistedState.FAILEDACTIVATION.toString())) {
			return PersistedState.FAILEDACTIVATION;
		}
		else if ((persistedState != null) && persistedState.equalsIgnoreCase(PersistedState.ICS_SCHEDULE_ACTIVE.toString())) {
			return PersistedState.ICS_SCHEDULE_ACTIVE;
		}
		else if((persistedState != null) && persistedState.equalsIgnoreCase(PersistedState.ICS_SCHEDULE_HOLD.toString())) {
			return PersistedState.ICS_SCHEDULE_HOLD;
		}
		else if((persistedState != null) && persistedState.equalsIgnoreCase(PersistedState.ICS_SCHEDULE_CANCELLED.toString())){
			return PersistedState.ICS_SCHEDULE_CANCELLED;
		}
		else if((persistedState !=null) && persistedState.equalsIgnoreCase(PersistedState.ACTIVATION_INPROGRESS.toString())){
			return PersistedState.ACTIVATION_INPROGRESS;
		}
		else {
			return PersistedState.INPROGRESS;
		}

	}

	/**
	 * Rejects a save with a VALIDATION error when a last-retrieved date is given and either the
	 * stored settings were updated before that date or the caller reports no modification. With a
	 * null date it never throws, so a first save always passes.
	 */
	public static void notificationsValidateDate(ICSResource notifSettings, Date lastRetrievedDate, boolean modified) throws ICSAbstractionException {

		// For example, settings updated on the 1st with a last-retrieved date of the 5th throw
		// even when modified is true. Settings updated on the 9th pass only if modified is true.
		if (lastRetrievedDate != null && (notifSettings.getUpdatedDate().before(lastRetrievedDate) || !modified)) {

			throw new ICSAbstractionException("Same settings available",
					AbstractionAPIMessageKeys.SAME_RESOURCE_AVAILABLE.toString())
					.classify(ICSExceptionType.VALIDATION);
		}

	}

	/**
	 * Counts connections in three ways. Activated ones are the distinct adapter codes found in
	 * ACTIVATED integration content, and in-progress and configured ones come from AppInstance
	 * counts by state. Returns null when all three are zero.
	 */
	public static ConnectionCount getConnectionCount() throws ICSAbstractionException {

		int inprogressConnCount = 0;
		int configuredConnCount = 0;
		int activatedConnCount = 0;
		int totalConnCount = 0;
		ConnectionCount connectionCount = null;
		Set<String> activeAppInstanceCodeSet = null;

		try {
			List<String> projectObjectList = ICSJDBCUtils.readActiveProjectContent(ResourceTypes.ICS_ProjectV2.toString(),
					PersistedState.ACTIVATED.toString());

			// The code set is created only when there is project content to scan. With an empty
			// list the loop below never runs, so the unset set is never touched and the activated
			// count stays 0.
			if (null != projectObjectList && projectObjectList.size() != 0) {
				activeAppInstanceCodeSet = new HashSet<String>();
			} else {
				Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.PROJ_RESRCE_DOESNT_EXIST, new Object[] { " " });
			}

			// One builder parses every project document in turn.
			DocumentBuilderFactory factory = XMLUtils.getInstance().getJXDocumentBuilderFactory();

			DocumentBuilder builder = factory.newDocumentBuilder();

			// collect the distinct codes of non-technology adapters used by active integrations
			for (String icsProjectContentXML : projectObjectList) {
				Document doc = builder.parse(new InputSource(new StringReader(icsProjectContentXML)));
				NodeList nodeList = doc.getElementsByTagName("adapter");

				// getElementsByTagName searches all descendants, so nested adapter elements are
				// visited as well as top-level ones.
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element el = (Element) nodeList.item(i);

					// Skip technology adapters based on their type
					NodeList appTypeList = el.getElementsByTagName("type");
					boolean isTechAdopter = false;
					// An adapter counts as technology if any of its type descendants reads
					// tech-adapter, ignoring case. One match is enough, which is why the loop
					// breaks.
					for (int j = 0; j < appTypeList.getLength(); j++) {
						Element e2 = (Element) appTypeList.item(j);
						if (e2.getTextContent().equalsIgnoreCase("tech-adapter")) {
							isTechAdopter = true;
							break;
						}
					}
					if (!isTechAdopter) {
						// Add new applications to the set.
						NodeList appCodeList = el.getElementsByTagName("code");
						for (int j = 0; j < appCodeList.getLength(); j++) {
							Element e2 = (Element) appCodeList.item(j);
							// The set keeps each code once, so an application used by several
							// active integrations counts as one connection.
							activeAppInstanceCodeSet.add(e2.getTextContent());
						}
					}
					if (!isTechAdopter) {
						// Add new applications to the set.
						NodeList appCodeList = el.getElementsByTagName("code");
						for (int j = 0; j < appCodeList.getLength(); j++) {
							Element e2 = (Element) appCodeList.item(j);
							activeAppInstanceCodeSet.add(e2.getTextContent());
						}
					}
				}
				// The count is refreshed after each document from the set built so far, so after
				// the last document it holds the distinct codes across all of them.
				activatedConnCount = activeAppInstanceCodeSet.size();
			}

			// step 3: get count of connections of state INPROGRESS
			inprogressConnCount = ICSJDBCUtils.getAppInstancesCount(ResourceTypes.ICS_AppInstance.toString(),
					PersistedState.INPROGRESS.toString());

			// step 4: get count of connections of state CONFIGURED
			configuredConnCount = ICSJDBCUtils.getAppInstancesCount(ResourceTypes.ICS_AppInstance.toString(),
					PersistedState.CONFIGURED.toString());

			if (inprogressConnCount > 0 || configuredConnCount > 0 || activatedConnCount > 0) {
				connectionCount = new ConnectionCount();
				// The total adds only in-progress and configured connections. The activated count
				// is set separately and is not part of it.
				totalConnCount = inprogressConnCount + configuredConnCount;
				connectionCount.setInprogressConnCount(inprogressConnCount);
				connectionCount.setConfiguredConnCount(configuredConnCount);
				connectionCount.setActivatedConnCount(activatedConnCount);
				connectionCount.setTotalConnCount(totalConnCount);
			}

		} catch (ICSAbstractionException e) {
			// An ICSAbstractionException keeps its own classification when wrapped, while the next
			// handler marks every other failure as SYSTEM. Both log the stack trace first.
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_GET_CONNECTION_COUNT,
					new Object[] { ICSUtils.getStackTrace(e) });
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_GET_CONNECTION_COUNT") + e,
					AbstractionAPIMessageKeys.UNABLE_GET_CONNECTION_COUNT.toString()).classify(e.getExceptionType());
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_GET_CONNECTION_COUNT,
					new Object[] { ICSUtils.getStackTrace(e) });
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_GET_CONNECTION_COUNT") + e,
					AbstractionAPIMessageKeys.UNABLE_GET_CONNECTION_COUNT.toString()).classify(ICSExceptionType.SYSTEM);
		}

		return connectionCount;
	}

	/**
	 * Counts ICS_ProjectV2 resources in four persisted states through the V2 persistence manager.
	 * Returns null when all four are zero, or an IntegrationCount whose total is their sum.
	 */
	public static IntegrationCount getIntegrationCount() throws ICSAbstractionException {
		int inprogressIntegCount = 0;

		int configuredIntegCount = 0;

		int activatedIntegCount = 0;

		int failedActivationIntegCount = 0;

		int totalIntegCount = 0;

		IntegrationCount integrationCount = null;

		try {

			// step 2: get count of integrations of state INPROGRESS
			ICSQueryInput icsQueryInput = new ICSQueryInput();
			icsQueryInput.setTypes(ICSQueryInput.Types.ICS_ProjectV2);
			icsQueryInput.setPersistedState(ICSQueryInput.persistedStates.INPROGRESS);
			inprogressIntegCount = ICSPersistenceManagerFactory.getPersistenceManagerV2().getResourceCount(icsQueryInput, null);

			// step 3: get count of integrations of state CONFIGURED
			icsQueryInput.setPersistedState(ICSQueryInput.persistedStates.CONFIGURED);
			configuredIntegCount = ICSPersistenceManagerFactory.getPersistenceManagerV2().getResourceCount(icsQueryInput, null);
			// step 4: get count of integrations of state ACTIVATED
			icsQueryInput.setPersistedState(ICSQueryInput.persistedStates.ACTIVATED);
			activatedIntegCount = ICSPersistenceManagerFactory.getPersistenceManagerV2().getResourceCount(icsQueryInput, null);
			
			//Step 5: get count of integrations of FAILEDACTIVATION
			icsQueryInput.setPersistedState(ICSQueryInput.persistedStates.FAILEDACTIVATION);
			failedActivationIntegCount = ICSPersistenceManagerFactory.getPersistenceManagerV2().getResourceCount(icsQueryInput, null);

			if (inprogressIntegCount > 0 || configuredIntegCount > 0 || activatedIntegCount > 0 || failedActivationIntegCount>0) {
				integrationCount = new IntegrationCount();
				// For example, counts of 2 in progress, 3 configured, 0 activated and 1 failed
				// give a total of 6.
				totalIntegCount = inprogressIntegCount + configuredIntegCount + activatedIntegCount + failedActivationIntegCount;
				integrationCount.setInprogressIntegCount(inprogressIntegCount);
				integrationCount.setConfiguredIntegCount(configuredIntegCount);
				integrationCount.setActivatedIntegCount(activatedIntegCount);
				integrationCount.setFailedActivationIntegCount(failedActivationIntegCount);
				integrationCount.setTotalIntegCount(totalIntegCount);
			}
		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_GET_INTEGRATION_COUNT,
					new Object[] { ICSUtils.getStackTrace(e) });
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_GET_INTEGRATION_COUNT") + e,
					AbstractionAPIMessageKeys.UNABLE_GET_INTEGRATION_COUNT.toString()).classify(e.getExceptionType());
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_GET_INTEGRATION_COUNT,
					new Object[] { ICSUtils.getStackTrace(e) });
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_GET_INTEGRATION_COUNT") + e,
					AbstractionAPIMessageKeys.UNABLE_GET_INTEGRATION_COUNT.toString()).classify(ICSExceptionType.SYSTEM);
		}

		return integrationCount;

	}

	/**
	 * Returns null unless ICSJDBCUtils reports more than zero packages. Every failure, including
	 * an ICSAbstractionException, is rethrown classified as SYSTEM.
	 */
	public static PackageCount getPackageCount() throws ICSAbstractionException {

		int packageCounter = 0;
		PackageCount packageCount = null;

		try {

			// get count of packages during Package list
			packageCounter = ICSJDBCUtils.returnPackageCount(ResourceTypes.ICS_ProjectV2.toString());

			if (packageCounter > 0) {
				packageCount = new PackageCount();
				packageCount.setTotalPackageCount((packageCounter));

			}

		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_GET_PACKAGE_COUNT, new Object[] { ICSUtils.getStackTrace(e) });
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_GET_PACKAGE_COUNT") + e,
					AbstractionAPIMessageKeys.UNABLE_GET_PACKAGE_COUNT.toString()).classify(ICSExceptionType.SYSTEM);
		}

		return packageCount;

	}

	/**
	 * Returns every resource whose PACKAGE_NAME equals the argument, each built by
	 * ICSJDBCHelperUtils.createPackageProjectFromRS and cast to ICSProject. The result is an empty
	 * list when the package has no rows.
	 */
	public static final List<ICSResource> readProjectForGivenPackage(String packageName) throws ICSAbstractionException {
		Connection connection = null;
		PreparedStatement fetchPS = null;
		ResultSet rs = null;
		List<ICSResource> projectList = new ArrayList<ICSResource>();
		ICSProject icsProject;
		
		try {
		connection = ICSJDBCUtils.getDBConnection();
	
	        // The left outer join attaches the lock flag by flow code, resource type and version.
	        // Resources with no lock row are still returned, with IS_LOCKED read as SQL NULL.
	        fetchPS = connection
			.prepareStatement("SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,"
					+ "ICS_RESOURCE.PERSISTED_STATE,ICS_DISTRIBUTED_LOCK.IS_LOCKED,ICS_RESOURCE.FIELD1_FUTURE_USE "
					+ "FROM ICS_RESOURCE "
					+ "LEFT OUTER JOIN ICS_DISTRIBUTED_LOCK ON ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE AND "
					+ "ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE AND "
					+ "ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "
					+ "WHERE ICS_RESOURCE.PACKAGE_NAME= ? ");

			fetchPS.setString(1,packageName);
			rs = fetchPS.executeQuery();

			while (rs.next()) {
				
				// The cast assumes each row builds an ICSProject. If it does not, the
				// ClassCastException is wrapped as a SYSTEM error.
				icsProject = (ICSProject) ICSJDBCHelperUtils.createPackageProjectFromRS(rs);
				projectList.add(icsProject);
				
				}
			} catch (ICSAbstractionException e) {
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		} catch (Exception e) {
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			// Closes the result set, statement and connection whether the query succeeded or
			// failed.
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, fetchPS, connection);
		}
		return projectList;

	}
	
	/**
	 * Loads every ICS_ProjectV2 row as a bare resource with its code, name, version, type, raw
	 * content and persisted state. Rows for which the factory returns no object are left out.
	 */
	public static final List<ICSResource> readAllProjectFromICS() throws ICSAbstractionException {
		Connection connection = null;
		PreparedStatement fetchPS = null;
		ResultSet resultSet = null;
		List<ICSResource> projectList = new ArrayList<ICSResource>();
		ICSResource icsResource;
		try {
			connection = ICSJDBCUtils.getDBConnection();

			fetchPS = connection
					.prepareStatement("SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,"
							+ "ICS_RESOURCE.PERSISTED_STATE "
							+ "FROM ICS_RESOURCE "
							+ "WHERE ICS_RESOURCE.RESOURCE_TYPE= ? ");
			fetchPS.setString(1,ResourceTypes.ICS_ProjectV2.toString());
			resultSet = fetchPS.executeQuery();
			while (resultSet.next()) {
				
				ICSResourceCreationFactory resourceFactory = new ICSResourceCreationFactory();
				icsResource = resourceFactory.getICSResource(ResourceTypes.ICS_ProjectV2.toString());
				
				if (null !=icsResource){
					icsResource.setCode(resultSet.getString("CODE"));
					icsResource.setName(resultSet.getString("NAME"));
					icsResource.setVersion(resultSet.getString("VERSION"));
					icsResource.setTypeId(resultSet.getString("RESOURCE_TYPE"));				
					// The CLOB text is stored through setCompressedContent as read, with no
					// decoding here. A null CLOB becomes an empty string.
					icsResource.setCompressedContent(ICSJDBCResourceUtils.convertClobToString(resultSet.getClob("CONTENT")));
					// Unknown or null state text becomes INPROGRESS through
					// convertPersistStatetoEnum.
					icsResource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(resultSet.getString("PERSISTED_STATE")));
					projectList.add(icsResource);		
				}
			}

		} catch (ICSAbstractionException e) {
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		} catch (Exception e) {
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, fetchPS, connection);
		}
		return projectList;

	}

	/**
	 * Same as the two-argument form with no filter, so every api element becomes a Method.
	 */
	public static void readLibraryMethodsFromContent(APILibrary apiLibrary)
			throws ParserConfigurationException, SAXException, IOException {
		readLibraryMethodsFromContent(apiLibrary, null);
	}

	/**
	 * Parses the library's XML content and replaces its method list. Each api element under a
	 * source element becomes a Method carrying the source's fileName, the api's apiid attribute,
	 * its name, its classifications and a map of input names to types.
	 */
	public static void readLibraryMethodsFromContent(APILibrary apiLibrary, String classificationFilter)
			throws ParserConfigurationException, SAXException, IOException {
		String content = apiLibrary.getContent();
		List<Method> methodList = new ArrayList<Method>();

		DocumentBuilderFactory factory = XMLUtils.getInstance().getDocumentBuilderFactory();
		// With DOCTYPE declarations disallowed, content that declares one makes parse throw
		// SAXException.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();

		Document doc = builder.parse(new InputSource(new StringReader(content)));
		NodeList nodeList = doc.getElementsByTagName("source");
		// now XML is loaded as Document, parse it
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) node;
				// Each source element is expected to contain a fileName element, since item(0) is
				// read without a check.
				String fileName = e.getElementsByTagName("fileName").item(0).getTextContent();

				NodeList apiLists = e.getElementsByTagName("api");
				Node temp = null;
				for (int j = 0; j < apiLists.getLength(); j++) {
					Element api = (Element) apiLists.item(j);
					NodeList classificationNode = api.getElementsByTagName("classification");
					List<String> classification = null;

					if (classificationNode != null) {
						classification = new ArrayList<String>();

						// Collects the text of every classification element under this api, in
						// document order.
						for (int k = 0; k < classificationNode.getLength(); k++) {
							Element classficationElement = (Element) classificationNode.item(k);
							Diag.ABSTRACTION_API.trace("classification supported: " + classification);
							classification.add(classficationElement.getTextContent());
						}

					}
					Diag.ABSTRACTION_API.trace("Filter classification type : " + classificationFilter);

					boolean skipMethod = Boolean.FALSE;

					// Check to see if the filter exists in the
					// classification
					if (null != classificationFilter && null == classification) {
						// the classification is null in the method then skip
						// this method
						skipMethod = Boolean.TRUE;

					} else if (null != classificationFilter && null != classification
							&& !classification.contains(classificationFilter.toUpperCase())) {
						// the classification is not null, and the
						// classification doesn't have the filter
						skipMethod = Boolean.TRUE;
					}

					if (!skipMethod) {
						String uniquieId = api.getAttribute("apiid");

						Diag.ABSTRACTION_API.trace("Unique id : " + uniquieId);

						// Takes the first name element under the api in document order, at any
						// depth. A missing name gives an empty method name.
						temp = api.getElementsByTagName("name").item(0);
						String name = temp != null ? temp.getTextContent() : "";

						Method method = new Method();
						method.setUniqueName(uniquieId);
						method.setMethodClass(fileName);
						method.setMethodName(name);

						if (classification != null) {
							method.setMultipleClassification(classification);
						}

						// add input parameters for each method.
						Map<String, String> inputParamsMap = new HashMap<String, String>();
						NodeList inputParamsChildNodes = api.getElementsByTagName("inputParameters");

						for (int l = 0; l < inputParamsChildNodes.getLength(); l++) {
							Element paramElement = (Element) inputParamsChildNodes.item(l);

							NodeList inputList = paramElement.getElementsByTagName("input");
							for (int m = 0; m < inputList.getLength(); m++) {
								Element inputElement = (Element) inputList.item(m);
								Node nameNode = inputElement.getElementsByTagName("name").item(0);
								if (null != nameNode) {
									String inputParamName = nameNode.getTextContent();

									Node typeNode = inputElement.getElementsByTagName("type").item(0);
									if (null != typeNode) {
										String returnType = typeNode.getTextContent();
										inputParamsMap.put(inputParamName, returnType);
									}
								}
							}
						}

						method.setInputParamsMap(inputParamsMap);
						methodList.add(method);

					}
				}
			}
		}
		// The list is set even when empty, so a library with no matching apis ends with no
		// methods.
		apiLibrary.setMethods(methodList);
	}

	/**
	 * Stores the artifact bytes in RESOURCE_OBJECT of the AppInstance row with this code. Returns
	 * true if any row changed and false if none matched. A null code or byte array is refused with
	 * ILLEGAL_ARGUMENTS before any connection is opened.
	 */
	public static final boolean updateConnectionSourceArtifacts(String code, byte[] sourceArtifacts)
			throws ICSAbstractionException {
		Connection connection = null;
		PreparedStatement updatePS = null;
		if (code != null && sourceArtifacts != null) {
			try {

				Diag.ABSTRACTION_API.info(
						"Updating connection \"" + code + "\" with source artifacts of size:" + sourceArtifacts.length + " bytes");
				connection = ICSJDBCUtils.getDBConnection();

				updatePS = connection
						.prepareStatement("UPDATE ICS_RESOURCE SET RESOURCE_OBJECT = ? WHERE CODE = ? AND RESOURCE_TYPE= ? ");

				updatePS.setBytes(1, sourceArtifacts);
				updatePS.setString(2, code);
				// Restricting RESOURCE_TYPE to ICS_AppInstance keeps resources of other types that
				// share the code from being overwritten.
				updatePS.setString(3, ResourceTypes.ICS_AppInstance.toString());

				int count = updatePS.executeUpdate();

				if (count > 0) {
					Diag.ABSTRACTION_API.info("Update of connection \"" + code + "\" with source artifacts of size:"
							+ sourceArtifacts.length + " bytes successful");
					return true;
				} else {
					Diag.ABSTRACTION_API.severe("No records were updated for connection : " + code);
					return false;
				}

			} catch (Exception e) {
				Diag.ABSTRACTION_API.severe("Updating connection \"" + code + "\" with source artifacts failed", new Object[] { e });
				throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
			} finally {
				// No result set is opened for an update, so null is passed for it.
				ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
			}
		} else {
			Diag.ABSTRACTION_API.severe("Illegal arguments - " + (code == null ? "code:null " : "")
					+ (sourceArtifacts == null ? "sourceArtifacts:null" : ""));
			throw new ICSAbstractionException(AbstractionAPIMessageKeys.ILLEGAL_ARGUMENTS);
		}
	}

	/**
	 * Reports whether any ICS_ARTIFACTS row belonging to either of two preseeded connection
	 * resources carries this integration's resource id as its NAME. One such row is enough for
	 * true.
	 */
	public static boolean isIntegrationUsingLocalOptimizedCall(String code, String version) throws ICSAbstractionException {

		if (code == null || version == null) {
			throw new ICSAbstractionException("Integration code / version can't be null");
		}

		// Resource ids for the integration and for both preseeded connections are derived by
		// ICSJDBCHelperUtils from code, version and type.
		String projectResourceId = ICSJDBCHelperUtils.getResourceID(code, version, Types.ICS_ProjectV2.toString());
		String localCallResourceId = ICSJDBCHelperUtils.getResourceID("PRESEEDED_COLLOCATED_CONN_1741", "01.00.0000",
				Types.ICS_AppInstance.toString());
		String pcsCallResourceId = ICSJDBCHelperUtils.getResourceID("PRESEEDED_PROCESS_INSTANCE", "01.00.0000",
				Types.ICS_AppInstance.toString());
		Connection connection = null;
		PreparedStatement countPS = null;

		try {
			connection = ICSJDBCUtils.getDBConnection();
			countPS = connection.prepareStatement(
					"SELECT ICS_RESOURCE_ID FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID IN (? , ?) AND NAME = ? ");

			countPS.setString(1, localCallResourceId);
			countPS.setString(2, pcsCallResourceId);
			countPS.setString(3, projectResourceId);
			ResultSet rs = countPS.executeQuery();

			if (rs.next()) {
				Diag.ABSTRACTION_API.info("Found local optimization call for : " + code);
				return true;
			}

			Diag.ABSTRACTION_API.info("No local optimization calls found for : " + code);
			return false;

		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception while getting count of Integrations using the local optimization calls :", new Object[] { e });
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			// Only the statement and connection are passed for closing here.
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, countPS, connection);
		}

	}

	/**
	 * The project analysis JSON is kept as one ICS_ARTIFACTS row of the integration's
	 * ICS_ProjectV2 resource. Null when there is none.
	 */
	public static String readProjectAnalysisJsonContent(String code, String version) throws ICSAbstractionException {
		Connection connection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			connection = ICSJDBCUtils.getDBConnection();
			ps = connection.prepareStatement("SELECT CONTENT FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID = ? AND RESOURCE_TYPE = ? ");
			ps.setString(1, ICSJDBCHelperUtils.getResourceID(code, version, ResourceTypes.ICS_ProjectV2.toString()));
			// The RESOURCE_TYPE filter picks the analysis row out of the project's other
			// artifacts. Only the first matching row is read.
			ps.setString(2, PROJECT_ANALYSIS_TYPE);
			rs = ps.executeQuery();
			return rs.next() ? convertBlobToString(rs.getBlob("CONTENT")) : null;
		} catch (Exception e) {
			throw new ICSAbstractionException("Exception while reading the project analysis of " + code, e).classify(ICSExceptionType.SYSTEM);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, connection);
		}
	}

	/**
	 * Overwrites the stored analysis. Returns false when the project has no analysis row yet,
	 * which insertProjectAnalysisJson creates instead.
	 */
	public static boolean updateProjectAnalysisJson(String code, String version, String analysis) throws ICSAbstractionException {
		return writeProjectAnalysisJson("UPDATE ICS_ARTIFACTS SET CONTENT = ? WHERE ICS_RESOURCE_ID = ? AND RESOURCE_TYPE = ? ",
				code, version, analysis);
	}

	/**
	 * Adds the analysis row with the fixed name analysis.json. Its placeholders follow the same
	 * order as the update, content first, then resource id, then type, so both can share
	 * writeProjectAnalysisJson.
	 */
	public static boolean insertProjectAnalysisJson(String code, String version, String analysis) throws ICSAbstractionException {
		return writeProjectAnalysisJson("INSERT INTO ICS_ARTIFACTS (CONTENT, ICS_RESOURCE_ID, RESOURCE_TYPE, NAME) VALUES (?, ?, ?, 'analysis.json')",
				code, version, analysis);
	}

	/**
	 * RESOURCE_TYPE value that marks analysis rows in ICS_ARTIFACTS, used by both the read and the
	 * write.
	 */
	private static final String PROJECT_ANALYSIS_TYPE = "ICS_PROJECT_ANALYSIS";

	/**
	 * Binds the UTF-8 bytes of the analysis, the project's resource id and the analysis type to
	 * the first three placeholders of the given SQL, in that order. Returns whether at least one
	 * row changed.
	 */
	private static boolean writeProjectAnalysisJson(String sql, String code, String version, String analysis) throws ICSAbstractionException {
		Connection connection = null;
		PreparedStatement ps = null;
		try {
			connection = ICSJDBCUtils.getDBConnection();
			ps = connection.prepareStatement(sql);
			// A null analysis throws here, and that failure is wrapped as a SYSTEM error like any
			// database failure.
			ps.setBytes(1, analysis.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			ps.setString(2, ICSJDBCHelperUtils.getResourceID(code, version, ResourceTypes.ICS_ProjectV2.toString()));
			ps.setString(3, PROJECT_ANALYSIS_TYPE);
			return ps.executeUpdate() > 0;
		} catch (Exception e) {
			throw new ICSAbstractionException("Exception while writing the project analysis of " + code, e).classify(ICSExceptionType.SYSTEM);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, ps, connection);
		}
	}
}
