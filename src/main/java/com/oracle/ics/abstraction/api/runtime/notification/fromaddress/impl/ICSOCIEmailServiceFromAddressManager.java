/*
 * Manages sender addresses through REST endpoints on the local server under
 * /icsemapis/v1/notifications/approvedSenders, using a Jersey client. Candidate addresses come
 * from the notification group named Notification_FromAddress. Each address is checked with its own
 * GET, and it counts as registered only when the returned status reads "active", ignoring case.
 * Registration posts one JSON body per address. Both REST helpers catch every exception and log it
 * instead of throwing.
 */
package com.oracle.ics.abstraction.api.runtime.notification.fromaddress.impl;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.FromAddressValidationState;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.ICSNotificationFromAddressManager;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.NotificationFromAddress;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettingsHandler;
import com.oracle.ics.abstraction.api.runtime.notification.settings.group.ICSNotificationGroup;
import com.oracle.ics.abstraction.api.runtime.notification.settings.group.ICSNotificationGroupContact;
import com.oracle.ics.abstraction.api.runtime.notification.settings.group.ICSNotificationGroupMap;
import com.oracle.ics.abstraction.api.util.ICSRestUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSOCIEmailServiceFromAddressManager implements
		ICSNotificationFromAddressManager {

	/**
	 * The result is the group's sorted contact keys, filtered by their live status, at the cost of
	 * one HTTP GET per address; a missing group yields an empty list.
	 */
	@Override
	public List<String> getAllRegisteredFromAddress()
			throws ICSAbstractionException {

		List<String> fromAddressListFromDB = new ArrayList<String>();

		ICSNotificationGroupMap groupMap = ICSNotificationSettingsHandler.getGroupMap();
        ICSNotificationGroup group = groupMap.getGroup("Notification_FromAddress");
        if (group != null) {
        	fromAddressListFromDB = convertToList(group.getGroup());
        }	

        List<String> registeredEmailSenders = new ArrayList<String>();
        
        for(String fromAddress : fromAddressListFromDB){
        	String state = getEmailSenderState(fromAddress);
        	if("active".equalsIgnoreCase(state)){
        		registeredEmailSenders.add(fromAddress);
        	}
        	
        }
        
		return registeredEmailSenders;
	}
	/**
	 * Copies the map's keys into a new list and sorts it in natural String order; for example,
	 * keys {b@x, a@x} give [a@x, b@x], and an empty map gives an empty list.
	 */
	private static List<String> convertToList(Map<String, ICSNotificationType> map) {
        Iterator<String> iter = map.keySet().iterator();
        List<String> returnlist = new ArrayList<String>();
        if (iter.hasNext()){
            returnlist.add(iter.next());
            while (iter.hasNext()){
                returnlist.add(iter.next());
            }
        }
        Collections.sort(returnlist);
        return returnlist;
    }
	@Override
	public FromAddressValidationState getFromAddressValidationState(
			String fromAddress) throws ICSAbstractionException {
		
		// Any failure inside getEmailSenderState comes back as "Inactive", so a network error or a
		// non-200 reply reports NOT_REGISTERED instead of throwing.
		String state = getEmailSenderState(fromAddress);
    	if("active".equalsIgnoreCase(state)){
    		return FromAddressValidationState.REGISTERED;
    	} else {
    		return FromAddressValidationState.NOT_REGISTERED;
    	}
	}

	@Override
	public List<NotificationFromAddress> getFromAddressValidationState(
			List<String> fromAddressList) throws ICSAbstractionException {

		List<NotificationFromAddress> registeredEmailSenders = new ArrayList<NotificationFromAddress>();
        
        // Each input address appears once per occurrence in the result, in input order, marked
        // REGISTERED or NOT_REGISTERED, with one GET per address.
        for(String fromAddress : fromAddressList){
        	String state = getEmailSenderState(fromAddress);
        	if("active".equalsIgnoreCase(state)){
        		registeredEmailSenders.add(new NotificationFromAddress(fromAddress,  FromAddressValidationState.REGISTERED));
        	} else {
        		registeredEmailSenders.add(new NotificationFromAddress(fromAddress,  FromAddressValidationState.NOT_REGISTERED));
        	}
        	
        }
        
		return registeredEmailSenders;
	}

	@Override
	public void registerFromAddress(List<String> fromAddressList)
			throws ICSAbstractionException {

		Diag.ABSTRACTION_API
				.trace("Trying to register email addresses " + fromAddressList
						+ "to OCI as a sender", new Object[0]);
		// No status check is made first, so every listed address is posted, even one that is
		// already active; registerAddress handles its own errors, so one failure does not stop the
		// rest.
		for (String address : fromAddressList) {
			// Try to register each address
			registerAddress(address);
		}

	}

	@Override
	public void registerFromAddress(String fromAddressGroupName)
			throws ICSAbstractionException {

		Diag.ABSTRACTION_API.trace("Trying to register email addresses from"
				+ fromAddressGroupName + "to OCI as a sender", new Object[0]);

		List<String> fromAddressList = new ArrayList<String>();
		ICSNotificationGroup fromAddressGroup = ICSNotificationSettingsHandler
				.getGroup(fromAddressGroupName);
		// A missing or empty group, or one with no MAIL contacts, leads to no registration calls.
		if (fromAddressGroup != null && fromAddressGroup.getGroup() != null
				&& fromAddressGroup.getGroup().size() > 0) {
			for (ICSNotificationGroupContact contact : fromAddressGroup) {
				if (ICSNotificationType.MAIL.equals(contact.getType())) {
					String emailId = contact.getContactId();
					fromAddressList.add(emailId);
				}

			}
		}

		if (!fromAddressList.isEmpty()) {
			registerFromAddress(fromAddressList);
		}

	}

	@Override
	public void deRegisterFromAddress(List<String> fromAddressList)
			throws ICSAbstractionException {

	}

	/**
	 * Posts {"email", "compartmentId"} to the approvedSenders endpoint; String.valueOf turns a
	 * null value into the text "null", because the JSON builder rejects null strings.
	 */
	private void registerAddress(String emailAddress) {
		try {
			String compartmentId = ICSCommonUtils
					.discoverProperty("CompartmentId");

			Client client = ICSRestUtils.getClient();

			UrlUtil urlutil = new UrlUtil();

			String path = urlutil.getServerUrl(UrlUtil.getLocalServerName())
					+ "/icsemapis/v1/notifications/approvedSenders";

			WebResource resource = client.resource(path);

			// Built with the JSON API so that the values are escaped
			String input = Json.createObjectBuilder()
					.add("email", String.valueOf(emailAddress))
					.add("compartmentId", String.valueOf(compartmentId))
					.build().toString();

			ClientResponse response = resource.type("application/json").post(
					ClientResponse.class, input);
			int status = response.getStatus();
			// The body is read before the status check so that the trace line below records it in
			// every case.
			String stringResponse = response.getEntity(String.class);
			Diag.ABSTRACTION_API.trace("Status of adding approvedsender :"
					+ status + "Response = " + stringResponse, new Object[0]);
			// Only status 200 earns the success trace; any other status raises no exception and
			// produces no further log entry.
			if (status == 200) {
				Diag.ABSTRACTION_API.trace(
						"Successfully added approvedsender :", new Object[0]);

			}

		} catch (Exception e) {
			// Every exception, including a failure to discover the property or create the client,
			// is logged at severe level and dropped.
			Diag.ABSTRACTION_API.severe("Unable to register  " + emailAddress
					+ "to OCI as a sender " + e.getMessage(), new Object[0]);
		}
	}

	/**
	 * Returns the raw text of the JSON field "status", or "Inactive" when the reply is not 200 or
	 * any step fails; callers only compare the result with "active", ignoring case.
	 */
	private String getEmailSenderState(String fromAddress) {
		
		try {
			Client client = ICSRestUtils.getClient();

			UrlUtil urlutil = new UrlUtil();

			String path = urlutil.getServerUrl(UrlUtil.getLocalServerName())
					+ "/icsemapis/v1/notifications/approvedSenders"
					+ "/" + fromAddress + "/status";
	
			WebResource resource = client.resource(path);
	
	
			ClientResponse response = resource.accept(
					new String[] { "application/json" }).get(
					ClientResponse.class);

			int restStatus = response.getStatus();
			String stringResponse = response.getEntity(String.class);
	
			Diag.ABSTRACTION_API.trace("Status of adding approved sender to OCI :"
					+ restStatus + "Response = " + stringResponse, new Object[0]);
	
			if (restStatus != 200){
				return "Inactive";
			} else {
				JsonObject jsonStatus = constructJsonObject(stringResponse);
				// getString throws when "status" is missing or is not a string, and the catch
				// below turns that into "Inactive".
				return jsonStatus.getString("status");
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Unable to get status of   " + fromAddress
					+ "from OCI " + e.getMessage(), new Object[0]);
			//Getting status failed, so return as Inactive
			return "Inactive";
		}
		
	}
	/**
	 * Parses the text as one JSON object and closes the reader; input that is not a JSON object
	 * throws, and getEmailSenderState catches it.
	 */
	private static JsonObject constructJsonObject(String input) {
		JsonReader reader = Json.createReader(new StringReader(input));
		JsonObject jsonObject = reader.readObject();
		reader.close();
		return jsonObject;
	}
	

}
