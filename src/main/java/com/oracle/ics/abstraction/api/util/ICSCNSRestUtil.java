/*
 * Sends notification mail and manages approved sender addresses through a CNS REST service, using
 * Jersey clients and javax.json parsing. Each public method builds its own client through
 * createClient with basic authentication and fixed timeouts, derives its endpoint from the base
 * URL through ICSCNSUtil, and sends the tenant name in a header. Sender lookups map the service's
 * status strings to FromAddressValidationState values. The list lookup and the single-address
 * lookup report failures as states instead of throwing, while sending and registering throw
 * ICSAbstractionException. Calls share no mutable state; only the timeout constant is common to
 * them.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.FromAddressValidationState;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.NotificationFromAddress;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonValue;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSCNSRestUtil {

	// 30 second timeout set for REST API call
	private static final int TIMEOUT = 30000;

	/**
	 * Posts a message that is already RFC 822 formatted to the outbox endpoint and treats only
	 * HTTP 202 as success; any other status, including 200, is logged and raised as
	 * NOTIFICATION_COULDNT_SEND.
	 */
	public static void sendMail(String cnsRestUrl, String tenantName, String username, String password, String msg) throws ICSAbstractionException {

		Client client = createClient(username, password);
		// Build the CNS email outbox url
		String emailOutboxUrl = ICSCNSUtil.getCNSEmailOutboxURL(cnsRestUrl);

		// A fresh random id is made on each call, so two sends of the same message carry different
		// request ids.
		UUID uuid = UUID.randomUUID();
		String messageId = uuid.toString();

		ClientResponse response = null;

		WebResource resource = client.resource(emailOutboxUrl);

		response = resource
				.type(MediaType.valueOf("message/rfc822"))
				// External unique id to identify the request
				.header("X-Oracle-HttpRequestId", messageId)
				// Let CNS fall back to the default sender if the original sender is blacklisted/unverified
				.header("X-Oracle-Default-From-Fallback", true)
				// Let CNS automatically remove blacklisted email addresses
				.header("X-Oracle-Auto-Remove-Blacklisted-Email", true)
				// CNS tenant name
				.header("x-id-tenant-name", tenantName)
				// rfc822 formatted message body
				.post(ClientResponse.class, msg);

		// The status is saved before the response is closed and the client destroyed, so the check
		// below works on the saved code.
		int responseCode = response.getStatus();
		response.close();
		client.destroy();
		if (responseCode != Response.Status.ACCEPTED.getStatusCode()) {
			Diag.ABSTRACTION_API.severe("Invalid CNS response received : Code=" + responseCode + " Response=" + response.toString());
			throw new ICSAbstractionException(AbstractionAPIMessageKeys.NOTIFICATION_COULDNT_SEND);
		}
	}

	/**
	 * Same as the five-argument form with no filter list, so every sender returned with a known
	 * status is listed and none is reported as missing.
	 */
	public static List<NotificationFromAddress> getRegisteredEmailSenders(String cnsRestUrl, String tenantName, String username, String password)
			throws ICSAbstractionException {

		return getRegisteredEmailSenders(cnsRestUrl, tenantName, username, password, null);
	}

	/**
	 * Lists sender addresses known to the service; when emailIdList is given, only those addresses
	 * are kept, and each requested address left unmatched is added as NOT_REGISTERED, or as
	 * UNABLE_TO_RETRIEVE if any step throws. Exceptions are logged, not rethrown. Example: asking
	 * for a and b when the service returns only a as VERIFIED gives a REGISTERED and b
	 * NOT_REGISTERED.
	 */
	public static List<NotificationFromAddress> getRegisteredEmailSenders(String cnsRestUrl, String tenantName, String username, String password,
			List<String> emailIdList) throws ICSAbstractionException {

		List<NotificationFromAddress> registeredEmailSenders = new ArrayList<NotificationFromAddress>();

		List<String> emailIdListDuplicate = null;

		if (emailIdList != null) {

			// Working copy, so the caller's list is left unchanged; matched addresses are removed
			// from it, leaving those still unresolved.
			emailIdListDuplicate = new ArrayList<String>();
			emailIdListDuplicate.addAll(emailIdList);
		}
		try {
			Client client = createClient(username, password);

			// Build the CNS email senders URL
			String emailSendersUrl = ICSCNSUtil.getCNSEmailSendersURL(cnsRestUrl);

			ClientResponse response = null;
			WebResource resource = client.resource(emailSendersUrl);

			response = resource
					.type("application/json")
					// CNS tenant name
					.header("x-id-tenant-name", tenantName)
					.get(ClientResponse.class);

			int responseCode = response.getStatus();
			if (responseCode != Response.Status.OK.getStatusCode()) {
				Diag.ABSTRACTION_API.severe("Invalid CNS response received : Code=" + responseCode + " Response=" + response.toString());
				throw new ICSAbstractionException("Unable to get the registered email senders");
			}

			String responseJsonObjResult = response.getEntity(String.class);
			Diag.ABSTRACTION_API.trace("Response received from CNS for GetRegisteredEmailSenders: " + responseJsonObjResult);

			// Construct response JSON
			JsonArray responseJson = constructJsonArray(responseJsonObjResult);

			// Array elements that are not JSON objects are skipped without any entry in the
			// result.
			for (JsonValue emailSenderObject : responseJson) {

				if (emailSenderObject instanceof JsonObject) {

					JsonObject emailSenderJsonObject = (JsonObject) emailSenderObject;

					// getJsonString gives null for a missing key, so an entry without emailAddress
					// or status throws here and sends the whole call into the catch block.
					String emailId = emailSenderJsonObject.getJsonString("emailAddress").getString();

					String status = emailSenderJsonObject.getJsonString("status").getString();
					if (emailId != null && !emailId.isEmpty()) {

						// With no filter list every address is taken; with one, only listed
						// addresses match, compared case-sensitively by List.contains.
						if (emailIdListDuplicate == null || emailIdListDuplicate.contains(emailId)) {

							if (status != null && !status.isEmpty()) {

								// Statuses other than VERIFIED or PENDING add nothing to the
								// result, but the address is still removed from the working list
								// below, so it is not reported as NOT_REGISTERED either.
								if ("VERIFIED".equalsIgnoreCase(status)) {

									registeredEmailSenders.add(new NotificationFromAddress(emailId, FromAddressValidationState.REGISTERED));
								} else if ("PENDING".equalsIgnoreCase(status)) {

									registeredEmailSenders.add(new NotificationFromAddress(emailId, FromAddressValidationState.WAITING_FOR_USER_CONF));
								}

								// Mark the registration status for this email sender found
								// Remaining email senders not found in above list will be marked as NOT_REGISTERED
								if (emailIdListDuplicate != null) {

									emailIdListDuplicate.remove(emailId);

								}
							}
						}
					}

				}

			}
			// Whatever remains was requested but matched no usable entry in the response.
			if (emailIdListDuplicate != null && !emailIdListDuplicate.isEmpty()) {

				for (String emailId : emailIdListDuplicate) {

					registeredEmailSenders.add(new NotificationFromAddress(emailId, FromAddressValidationState.NOT_REGISTERED));

				}

			}

		} catch (Exception e) {

			Diag.ABSTRACTION_API.severe("Unable to get the registered email senders", e);

			// Entries added before the failure stay in the result; only the addresses not yet
			// resolved are marked UNABLE_TO_RETRIEVE.
			if (emailIdListDuplicate != null && !emailIdListDuplicate.isEmpty()) {

				for (String emailId : emailIdListDuplicate) {

					registeredEmailSenders.add(new NotificationFromAddress(emailId, FromAddressValidationState.UNABLE_TO_RETRIEVE));
				}

			}

		}

		return registeredEmailSenders;
	}

	/**
	 * Looks up one address through an emailAddress query and maps the first returned entry's
	 * status: VERIFIED to REGISTERED, PENDING to WAITING_FOR_USER_CONF, anything else to
	 * NOT_REGISTERED. A non-200 status, an empty array or an entry without a status throws inside
	 * the try and yields UNABLE_TO_RETRIEVE.
	 */
	public static FromAddressValidationState getRegistrationStateForEmailSenders(String cnsRestUrl, String tenantName, String username, String password,
			String emailId) {

		try {
			Client client = createClient(username, password);

			// Build the CNS email senders URL
			String emailSendersUrl = ICSCNSUtil.getCNSEmailSendersURL(cnsRestUrl);

			ClientResponse response = null;
			WebResource resource = client.resource(emailSendersUrl);

			// Url constructed like below
			// ${cnsRestUrl}/v1/emailSenders?emailAddress=${emailId}
			response = resource
					.queryParam("emailAddress", emailId)
					.type("application/json")
					// CNS tenant name
					.header("x-id-tenant-name", tenantName)
					.get(ClientResponse.class);

			int responseCode = response.getStatus();
			if (responseCode != Response.Status.OK.getStatusCode()) {
				Diag.ABSTRACTION_API.severe("Invalid CNS response received : Code=" + responseCode + " Response=" + response.toString());
				throw new ICSAbstractionException("Unable to get the registeration state of email senders '" + emailId + "'");
			}

			String responseJsonObjResult = response.getEntity(String.class);
			Diag.ABSTRACTION_API.trace("Response received from CNS for GetRegisterationStateForEmailSenders: " + responseJsonObjResult);

			// Construct response JSON
			JsonArray responseJson = constructJsonArray(responseJsonObjResult);

			// Assuming only one email sender details received here. Hence read the first entry
			JsonObject emailSenderJsonObject = responseJson.getJsonObject(0);

			String status = emailSenderJsonObject.getJsonString("status").getString();
			FromAddressValidationState validationState = FromAddressValidationState.NOT_REGISTERED;

			if ("VERIFIED".equalsIgnoreCase(status)) {

				validationState = FromAddressValidationState.REGISTERED;

			} else if ("PENDING".equalsIgnoreCase(status)) {

				validationState = FromAddressValidationState.WAITING_FOR_USER_CONF;

			}
			return validationState;

		} catch (Exception e) {

			Diag.ABSTRACTION_API.severe("Unable to get the registeration state of email senders '" + emailId + "'", e);
			FromAddressValidationState validationState = FromAddressValidationState.UNABLE_TO_RETRIEVE;
			return validationState;
		}

	}

	/**
	 * Checks the address with JavaMail, then posts it as JSON and returns the parsed response
	 * object for any status accepted by is2XX; every other status throws. Because the body comes
	 * from the JSON builder, quotes or backslashes in the address are escaped.
	 */
	public static JsonObject registerEmailSenders(String cnsRestUrl, String tenantName, String username, String password, String emailId) throws ICSAbstractionException {

		if (!isValidEmailAddress(emailId)) {

			throw new ICSAbstractionException("Invalid email to register");

		}

		Client client = createClient(username, password);

		// Build the CNS email senders URL
		String emailSendersUrl = ICSCNSUtil.getCNSEmailSendersURL(cnsRestUrl);

		// Construct body string like below
		// {"emailAddress" : "${emailId}"}

		StringBuilder body = new StringBuilder();

		body.append(Json.createObjectBuilder().add("emailAddress", emailId).build().toString());

		ClientResponse response = null;
		WebResource resource = client.resource(emailSendersUrl);

		response = resource
				.type("application/json")
				.accept("application/json")
				// CNS tenant name
				.header("x-id-tenant-name", tenantName)
				.post(ClientResponse.class, body.toString());

		int responseCode = response.getStatus();
		if (is2XX(responseCode)) {
			Diag.EMAIL_SERVICE.trace("Add approved sender: CNS response received : Code=" + responseCode);

			String responseJsonObjResult = response.getEntity(String.class);

			// Construct response JSON
			JsonObject responseJson = constructJsonObject(responseJsonObjResult);

			return responseJson;

		} else {
			Diag.ABSTRACTION_API.severe("Add approved sender: Invalid CNS response received : Code=" + responseCode + " Response=" + response.toString());
			throw new ICSAbstractionException("Unable to register the email senders");
		}

	}

	/**
	 * Removes a sender in two requests: a lookup by address to obtain the service's id, then a
	 * DELETE on the senders URL with that id appended. A non-200 lookup, an empty result, a
	 * missing id or a non-200 delete is only logged, so the caller gets no exception once the
	 * address passes validation.
	 */
	public static void deRegisterEmailSenders(String cnsRestUrl, String tenantName, String username, String password, String emailId)
			throws ICSAbstractionException {

		if (!isValidEmailAddress(emailId)) {

			throw new ICSAbstractionException("Invalid email to register");
		}

		Client client = createClient(username, password);

		// Build the CNS email senders URL
		String emailSendersUrl = ICSCNSUtil.getCNSEmailSendersURL(cnsRestUrl);

		ClientResponse response = null;
		WebResource resource = client.resource(emailSendersUrl);

		// Url constructed like below
		// ${cnsRestUrl}/v1/emailSenders?emailAddress=${emailId}
		response = resource
				.queryParam("emailAddress", emailId)
				.type("application/json")
				// CNS tenant name
				.header("x-id-tenant-name", tenantName)
				.get(ClientResponse.class);

		// Set only when the DELETE request returns 200.
		boolean isDeletionSuccessful = false;

		int responseCode = response.getStatus();
		if (responseCode == Response.Status.OK.getStatusCode()) {

			String responseJsonObjResult = response.getEntity(String.class);
			Diag.ABSTRACTION_API.trace("Response received from CNS for GetEmailSenderDetails: " + responseJsonObjResult);

			// Construct response JSON
			JsonArray responseJson = constructJsonArray(responseJsonObjResult);

			// Get the first email sender details received here. Hence read the first entry.
			if (!responseJson.isEmpty()) {

				JsonObject emailSenderObject = responseJson.getJsonObject(0);
				if (emailSenderObject != null) {

					// Delete the email sender entry from CNS using the sender's id
					String cnsSenderId = emailSenderObject.getJsonString("id").getString();

					if (cnsSenderId != null && !cnsSenderId.isEmpty()) {

						// Url constructed like below
						// ${cnsRestUrl}/v1/emailSenders/${cnsSenderId}
						resource = client.resource(emailSendersUrl).path(cnsSenderId);
						response = resource
								.header("x-id-tenant-name", tenantName)
								.delete(ClientResponse.class);
						responseCode = response.getStatus();
						response.close();
						Diag.ABSTRACTION_API.trace("Response received from CNS for DeleteEmailSender: Code=" + responseCode);
						if (responseCode == Response.Status.OK.getStatusCode()) {
							isDeletionSuccessful = true;
						}
					}
				}

			}
		}

		if (!isDeletionSuccessful) {

			Diag.ABSTRACTION_API.severe("Unable to deregister the email sender. Invalid CNS response received : Code=" + responseCode + " Response="
					+ response.toString());

		}
		// Reached on both the success and the logged-failure path, so the client is destroyed
		// either way.
		client.destroy();

	}

	/**
	 * Each call gets a new client carrying the basic-auth filter, so the credentials go on every
	 * request it makes; any setup failure is logged and rethrown as NOTIFICATION_COULDNT_SEND,
	 * whichever operation asked for the client.
	 */
	private static Client createClient(String username, String password) throws ICSAbstractionException {

		try {
			ClientConfig cc = new DefaultClientConfig();
			cc.getProperties().put(ClientConfig.PROPERTY_CONNECT_TIMEOUT, TIMEOUT);
			cc.getProperties().put(ClientConfig.PROPERTY_READ_TIMEOUT, TIMEOUT);
			Client client = Client.create(cc);
			client.addFilter(new HTTPBasicAuthFilter(username, password));

			return client;

		} catch (Exception e) {

			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOTIFICATION_COULDNT_SEND, e);
			throw new ICSAbstractionException(AbstractionAPIMessageKeys.NOTIFICATION_COULDNT_SEND);
		}
	}

	/**
	 * Parses the whole string as one JSON object; a body that is not an object makes readObject
	 * throw.
	 */
	private static JsonObject constructJsonObject(String input) {

		JsonReader reader = Json.createReader(new StringReader(input));

		JsonObject jsonObject = reader.readObject();

		reader.close();
		return jsonObject;
	}

	/**
	 * Array counterpart used for the sender lookups; a body that is not a JSON array makes
	 * readArray throw.
	 */
	private static JsonArray constructJsonArray(String input) {

		JsonReader reader = Json.createReader(new StringReader(input));

		JsonArray jsonArray = reader.readArray();

		reader.close();
		return jsonArray;
	}

	/**
	 * Returns false only when construction or validate throws AddressException, so the address
	 * must parse as a single RFC 822 address.
	 */
	private static boolean isValidEmailAddress(String emailId) {

		boolean result = true;
		try {
			InternetAddress emailAddr = new InternetAddress(emailId);
			emailAddr.validate();
		} catch (AddressException ex) {
			result = false;
		}
		return result;
	}

	/**
	 * Accepts exactly 200, 201, 202 and 204; any other 2xx code, such as 203, counts as a failure.
	 */
	private static boolean is2XX(int responseCode) {
		return responseCode == 200 || // success
				responseCode == 201 || // created
				responseCode == 202 || // accepted
				responseCode == 204;
	}

}
