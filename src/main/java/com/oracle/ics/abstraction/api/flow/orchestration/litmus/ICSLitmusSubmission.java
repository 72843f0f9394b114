/*
 * Sends an integration's exported archive, with its recordings, as a multipart upload to a
 * submission service, then reports the outcome by HTML mail and records successful submissions in
 * the ICS_RECORDING table. submitToOracle drives the flow: export the package, pick the archive
 * name, read basic-auth credentials from a credential store key, derive the upload URI from a
 * discovered property and post the form. On a 200 reply it then parses the submission ID, sends
 * mails and inserts a row. The mail helpers share one configuration routine and turn send errors
 * into a boolean. getSubmissionCountForTheIntegrationMajorVersion reads back the rows written by
 * the insert, using the same pod, flow and major-version key.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.litmus;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.runtime.ICSSendNotificationFactory;
import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettingsHandler;
import com.oracle.ics.abstraction.api.runtime.notification.settings.config.ICSNotificationConfig;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;
import com.sun.jersey.client.urlconnection.HttpURLConnectionFactory;
import com.sun.jersey.client.urlconnection.URLConnectionClientHandler;
import com.sun.jersey.multipart.FormDataBodyPart;
import com.sun.jersey.multipart.FormDataMultiPart;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriBuilder;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

import org.codehaus.jettison.json.JSONObject;

public class ICSLitmusSubmission {

	private static final String NOTIF_FROM_VALUE = "no-reply@mailer.example";
	private static final String NOTIF_HOST_VALUE = "localhost";
	private static final String NOTIF_PORT_VALUE = "25";

	private static final String NOTIF_FROM_KEY = "from";
	private static final String NOTIF_HOST_KEY = "host";
	private static final String NOTIF_PORT_KEY = "port";

	/**
	 * Returns the submission ID from a 200 reply, or null when a non-200 reply has no body. Every
	 * exception inside the try, including export, URI, credential, JSON and database errors, is
	 * logged, triggers the failure mail and is rethrown wrapped in ICSAbstractionException.
	 */
	public static String submitToOracle(String flowCode, String flowVersion, String userName, String customerEmailId, String description) throws ICSAbstractionException {
		
		ICSPackage icsPackage = null;
		String returnedSubmissionId = null;
		JSONObject returnedObject = null;
		String returnedFilePath = null;
		String returnedNodeName = null;
		
		Diag.ABSTRACTION_API.trace("Submitting Litmus Recordings for flow : " + flowCode + "|"+flowVersion + " started." , new Object[0]);
		
		List<ICSResource> icsResourceList = new ArrayList<ICSResource>();
		String reFileName = null;
		try {
			icsPackage = ICSPersistenceManagerFactory.getPersistenceManagerV2().exportProjectV2WithRecordings(flowCode, flowVersion, userName, true);
			ICSProject icsProject = null;
			icsResourceList = icsPackage.getIcsProjects();
			if (icsResourceList.size() > 0) {
				// When several projects are in the package the last ICSProject wins; e.g. code ORD
				// and version 01.00.0000 give ORD_01.00.0000.iar.
				for (ICSResource icsResource : icsResourceList) {
					if (icsResource instanceof ICSProject) {
						reFileName = icsResource.getCode() + "_" + icsResource.getVersion() + ".iar";
						icsProject = (ICSProject) icsResource;
					}
				}
			}
			// Used when no entry is an ICSProject; it takes the first entry's name. An empty
			// project list makes get(0) throw, which lands in the outer catch.
			if (reFileName == null) {
				reFileName = icsPackage.getIcsProjects().get(0).getName() + ".iar";
			}

			byte[] fileBytes = icsPackage.getPackage();
			
			// Each connection the Jersey client opens is created through
			// ICSCommonUtils.createConnectionWithSunHandler rather than by the default URL
			// handling.
			Client client = new Client(new URLConnectionClientHandler (new HttpURLConnectionFactory() {
				@Override
				public HttpURLConnection getHttpURLConnection(URL url) throws IOException {
					return (HttpURLConnection)ICSCommonUtils.createConnectionWithSunHandler(url);
				}
			}));
			
			ICSCredentialStore credentialStore = new ICSCredentialStore();
			// readCSFData loads the entry for this key before the user name and password are read
			// for the basic-auth filter, so this call order has to stay.
			String recommendEngineCSFKey = getRecommendationEngineCsfKey();
			credentialStore.readCSFData(recommendEngineCSFKey);
			
			client.addFilter(new HTTPBasicAuthFilter(credentialStore.getUserName(), credentialStore.getPassword()));
			// getBaseURI throws ICSAbstractionException only when the query URL property is unset;
			// a query URL without the expected marker is used as it stands.
			String url = (getBaseURI().toString());
			WebResource webResource = client.resource(url);
			
			Diag.ABSTRACTION_API.info("Recording submission started with url : " + url, new Object[0]);
			
			String idName = ICSCommonUtils.getTenantId();
			String podName = ICSCommonUtils.getExternalServiceInstanceName();
			FormDataMultiPart form = new FormDataMultiPart();
			form.field("userName", userName);
			form.field("status", "SUBMITTED");
			form.field("identityDomain", idName);
			form.field("podName", podName);
			form.field("fileName", reFileName);
			form.field("emailId", customerEmailId);
			form.field("description", description);
			// The archive bytes go as a single octet-stream part named file, after the text
			// fields.
			FormDataBodyPart fdp =  new FormDataBodyPart("file", new ByteArrayInputStream(fileBytes), MediaType.APPLICATION_OCTET_STREAM_TYPE);

			form.bodyPart(fdp);

			ClientResponse response =  webResource.type("multipart/form-data").post(ClientResponse.class, form);
			
			int responseStatus = response.getStatus();
			if (responseStatus != 200) {
				// Something went wrong with the submission service.
				Diag.ABSTRACTION_API.severe("An error occurred while submitting the recordings. Response from Litmus Submission Service: "
						 + responseStatus + " " + response.getStatusInfo(), new Object[0]);

				// The exception thrown just below is caught by the outer catch, which sends the
				// failure mail. If the body is null, nothing is thrown, the failure mail is sent
				// here and null is returned.
				
				// Just double-check that the error stream isn't empty.
				String e = response.getEntity(String.class);
				if(e != null){
					Diag.ABSTRACTION_API.severe("Asserter submission failed for integration " + flowCode + " (" + flowVersion + "). StackTrace: \n" + e, new Object[0]);
					throw new ICSAbstractionException("Submission has failed due to an Internal Server Error. Please try again later. If the problem persists, please contact Oracle support. ");
				}
				else {
					sendFailedSubmissionNotification(customerEmailId, flowCode, flowVersion);
				}
			}
			else {
				
				// A reply without submissionId makes get throw a JSONException, which reaches the
				// outer catch and sends the failure mail even though the upload returned 200.
				returnedObject = new JSONObject(response.getEntity(String.class));
				returnedSubmissionId = returnedObject.get("submissionId").toString();

				if (returnedObject.has("filePath")) {
					returnedFilePath = returnedObject.get("filePath").toString();
				}
				if (returnedObject.has("nodeName")) {
					returnedNodeName = returnedObject.get("nodeName").toString();
				}
				
				Diag.ABSTRACTION_API.info("Response recieved from Litmus Submission Service with Submission ID : ", returnedSubmissionId);

				// The boolean result is ignored, so a mail failure does not stop the database
				// insert below.
				sendSuccessfulSubmissionNotification(customerEmailId, reFileName, flowCode, flowVersion, idName, podName, returnedNodeName, description);

				// insert submission details into ICS_RECORDING for keeping
				// track of submission count
				insertSubmissionRecordIntoDb(podName, flowCode, flowVersion, userName, customerEmailId, description, returnedSubmissionId);
			}

			return returnedSubmissionId;

		} catch (Exception ex) {
			Diag.ABSTRACTION_API.severe("An error occurred while submitting the recordings with Flow code: " + flowCode + " , Version:" + flowVersion, ex);
			sendFailedSubmissionNotification(customerEmailId, flowCode, flowVersion);
			throw new ICSAbstractionException(ex);
		}
	}
	
	/**
	 * Returns false instead of throwing when sending fails, so calling it from the catch block
	 * does not replace the original exception with a mail error.
	 */
	private static boolean sendFailedSubmissionNotification(String customerEmail, String flowCode, String flowVersion) {
		String subject = "Asserter submission failure";

		String body = "Your recent attempt to submit the Asserter recordings for the integration " +
			escapeHtml(flowCode) + " (" + escapeHtml(flowVersion) + ") has failed. Please try again later. If the problem persists, " +
			"please contact Oracle support.";
		
		return sendEmail(customerEmail, subject, body);
	}

	/**
	 * Sends two mails, one to the review list and one to the customer; because of the
	 * short-circuit &&, the customer mail is skipped when the first send fails.
	 */
	private static boolean sendSuccessfulSubmissionNotification(String customerEmail, String fileName, String flowCode, String flowVersion, String idName, String podName, String nodeName, String description) {
		String emails = getSubmissionEmailAddresses();
		String subject = "New Asserter submission";

		String qaEmailBody = "A new integration has been submitted with details:"
			+ "</br>fileName: " + escapeHtml(fileName)
			+ "</br>flowCode: " + escapeHtml(flowCode)
			+ "</br>flowVersion: " + escapeHtml(flowVersion)
			+ "</br>description: " + escapeHtml(description);

		
		// Optional lines are appended only for non-null values, so a missing tenant, instance or
		// node name adds no empty label.
		if(idName != null){
			qaEmailBody = qaEmailBody + "</br>identity domain: " + escapeHtml(idName);
		}
		
		if(podName != null){
			qaEmailBody =  qaEmailBody + "</br>service instance: " + escapeHtml(podName);
		}
		
		if(nodeName != null){
			qaEmailBody = qaEmailBody + "</br>nodeName: " + escapeHtml(nodeName);
		}

		String customerEmailBody = "Your Asserter recordings for integration " +
			escapeHtml(flowCode) + " (" + escapeHtml(flowVersion) + ") has been successfully submitted.";

		return sendEmail(emails, subject, qaEmailBody) && sendEmail(customerEmail, subject, customerEmailBody);
	}

	/**
	 * Any exception, including one from getEmailConfiguration, is swallowed and reported as false.
	 * The recipient string may hold several comma-separated addresses.
	 */
	private static boolean sendEmail(String emails, String subject, String body) {
		try{
			ICSSendNotificationFactory.getNotifier(getEmailConfiguration()).sendNotification(subject, body, emails, "text/html");
			return true;
		}
		catch(Exception ex){
			return false;
		}
	}

	/**
	 * The bodies are sent as text/html, so values are escaped; "a<b" becomes "a&lt;b". A null
	 * value is rendered as the text "null" through String.valueOf.
	 */
	private static String escapeHtml(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Starts from the stored mail settings, or a new MAIL config when none exist, and on every
	 * call overwrites the sender, host and port with the constants above.
	 */
	private static ICSNotificationConfig getEmailConfiguration() throws ICSAbstractionException {
		ICSNotificationConfig notifConfig = ICSNotificationSettingsHandler.getConfig(ICSNotificationType.MAIL);
	
		if (notifConfig == null){
			notifConfig = new ICSNotificationConfig();
			notifConfig.setNotificationType(ICSNotificationType.MAIL);
		}
	
		notifConfig.put(NOTIF_FROM_KEY, NOTIF_FROM_VALUE);
		notifConfig.put(NOTIF_HOST_KEY, NOTIF_HOST_VALUE);
		notifConfig.put(NOTIF_PORT_KEY, NOTIF_PORT_VALUE);
	
		return notifConfig;
	}

	/**
	 * Joined with commas, which gives a single address while the list holds one entry.
	 */
	private static String getSubmissionEmailAddresses() {
		ArrayList<String> emails = new ArrayList<>();
		
		emails.add("review-list@team.example");
		
		return String.join(",", emails);
	}

	/**
	 * Counts every row whose ICS_RESOURCE_ID equals pod_flow_majorVersion, so submissions of any
	 * version sharing that major version add to one count; e.g. pod P1, flow ORD and major version
	 * M give key P1_ORD_M. Returns 0 when no row comes back.
	 */
	public static int getSubmissionCountForTheIntegrationMajorVersion(String flowCode, String flowVersion) throws ICSAbstractionException {
		Connection connection = null;
		PreparedStatement readCountPS = null;
		ResultSet rs = null;
		String podName = ICSCommonUtils.getExternalServiceInstanceName();
		String majorVersion = ICSUtils.getMajorVersion(flowVersion);
		try {
			connection = ICSJDBCUtils.getDBConnection();
			readCountPS = connection.prepareStatement("select count(1) from ICS_RECORDING where ICS_RESOURCE_ID = ?");

			readCountPS.setString(1, podName + "_" +  flowCode + "_" + majorVersion);
			
			rs = readCountPS.executeQuery();
			
			if (rs.next()) {
				return rs.getInt(1);
			}
			return 0;

		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception while inserting submission record to ics_recording:" + ICSUtils.getStackTrace(e),
					new Object[0]);
			throw new ICSAbstractionException(e);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, readCountPS, connection);
		}
	}


	/**
	 * Writes one row per successful submission. ICS_RESOURCE_ID uses the same key as the count
	 * query so the two match, and RECORD_UNIQUE_ID adds the full version and the submission ID.
	 * The user name, email and description are stored in PART_NAME, RECORD_TYPE and OPERATION.
	 */
	private static void insertSubmissionRecordIntoDb(String podName, String flowCode, String flowVersion, String userName, String customerEmailId, String description, String submissionId)
			throws ICSAbstractionException {
		Connection connection = null;
		PreparedStatement insertPS = null;
		String majorVersion = ICSUtils.getMajorVersion(flowVersion);
		try {
			connection = ICSJDBCUtils.getDBConnection();
			insertPS = connection
					.prepareStatement("INSERT INTO ICS_RECORDING (ICS_RESOURCE_ID, RECORD_UNIQUE_ID, REFERENCE_NAME, CREATED_DATETIME, PART_NAME, RECORD_TYPE, OPERATION, FIELD3_FUTURE_USE) VALUES (?, ?, ?, ?, ?, ?, ?,'Submission')");

			insertPS.setString(1, podName + "_" +  flowCode + "_" + majorVersion);
			insertPS.setString(2, podName + "_" +  flowCode + "_" + flowVersion + "_" + submissionId);
			insertPS.setString(3, submissionId);
			// Stamped with the current JVM time at insert.
			insertPS.setTimestamp(4, new Timestamp(new Date().getTime()));
			insertPS.setString(5, userName);
			insertPS.setString(6, customerEmailId);
			insertPS.setString(7, description);
			insertPS.execute();
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception while inserting submission record to ics_recording:" + ICSUtils.getStackTrace(e),
					new Object[0]);
			throw new ICSAbstractionException(e);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, insertPS, connection);
		}
	}

	/**
	 * Reads the credential store key from a property, falling back to RECOMMENDATIONENGINE_APPID
	 * when it is unset.
	 */
	private static String getRecommendationEngineCsfKey() {
		return ICSCommonUtils.getPropertyValue("oracle.ics.recommendation.engine.csf.key","RECOMMENDATIONENGINE_APPID");
	}

	private static URI getBaseURI() throws ICSAbstractionException {
		String litmusURL = null;
		try {
			// Derive the upload URL from the recommendation engine query URL.
			litmusURL = ICSCommonUtils.discoverProperty("RecommendationEngineQueryURL");
			// Keeps everything before the marker and appends the upload path; e.g.
			// X/oracle.cloud.ics.recommend/query becomes X/litmus/v1/submission/upload. A null
			// property, or a missing marker where indexOf gives -1, throws here and is handled by
			// the catch.
			litmusURL = litmusURL.substring(0, litmusURL.indexOf("oracle.cloud.ics.recommend/"));
			litmusURL = litmusURL + "litmus/v1/submission/upload";
				
			Diag.ABSTRACTION_API.trace("Litmus RRest URI : " + litmusURL, new Object[0]);

		}
		catch (Exception e) {
			// Fall back to the query URL as configured; fail if it is not set at all.
			litmusURL = ICSCommonUtils.discoverProperty("RecommendationEngineQueryURL");
			if (litmusURL == null) {
				String msg = String.format("The property '%s' is not set either in property file or in System variable.",
						"RecommendationEngineUploadURL");
				throw new ICSAbstractionException(msg);
			}
		}
		// A value that is not a valid URI makes UriBuilder throw IllegalArgumentException, which
		// is not wrapped here.
		return UriBuilder.fromUri(litmusURL).build();

	}
}
