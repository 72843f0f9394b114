/*
 * Supplies the CNS connection settings: base URL and tenant id from discovered properties,
 * basic-auth credentials from the credential store, and outbox and sender endpoint URLs built by
 * appending fixed suffixes to the base. isUseCNS combines these to decide whether mail goes
 * through CNS, returning false when a value is missing or a lookup throws. The class keeps no
 * mutable state.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSCNSUtil {

	private static final String CNS_URL_SYSTEM_PROPERTY_NAME = "oic.cns.url";
	private static final String CNS_EMAIL_OUTBOX_URL_SUFFIX = "/v1/emailOutbox";
	private static final String CNS_EMAIL_SENDERS_URL_SUFFIX = "/v1/emailSenders";

	private static final String CNS_TENANT_ID_SYSTEM_PROPERTY_NAME = "TenantId";

	private static final String CSF_MAP_NAME = "oracle.ics";
	private static final String CSF_KEY_NAME = "OIC_SERVICE_OAUTH_CLIENT";

	/**
	 * Reads the OIC_SERVICE_OAUTH_CLIENT entry of the oracle.ics map and returns a two-element
	 * list, user name first and password second; the list has two entries even when either value
	 * is null.
	 */
	public static List<String> getCNSCredentials() throws ICSAbstractionException {
		// Credentials from CSF, used with the Jersey HTTPBasicAuthFilter to authenticate with username and password
		ICSCredentialStore csfReader = new ICSCredentialStore();
		csfReader.readCSFData(CSF_MAP_NAME, CSF_KEY_NAME);
		String user = csfReader.getUserName();
		String password = csfReader.getPassword();
		List<String> credList;
        credList = new ArrayList<String>();
        credList.add(user);
        credList.add(password);
        return credList;
	}

	public static String getCNSRestTenantName() {

		String tenantName = ICSCommonUtils.discoverProperty(CNS_TENANT_ID_SYSTEM_PROPERTY_NAME);
		return tenantName;
	}

	public static String getCNSRestURL() {

		String restURL = ICSCommonUtils.discoverProperty(CNS_URL_SYSTEM_PROPERTY_NAME);
		return restURL;

	}

	/**
	 * Returns null when no base URL is found or it is empty; otherwise a base of x gives
	 * x/v1/emailOutbox.
	 */
	public static String getCNSEmailOutboxURL() {

		String cnsRestUrl = getCNSRestURL();
		String cnsEmailOutboxUrl = null;
		if (cnsRestUrl != null && !cnsRestUrl.isEmpty()) {
			cnsEmailOutboxUrl = cnsRestUrl + CNS_EMAIL_OUTBOX_URL_SUFFIX;
		}

		return cnsEmailOutboxUrl;
	}

	public static String getCNSEmailOutboxURL(String cnsRestUrl) {

		String cnsEmailOutboxUrl = null;
		if (cnsRestUrl != null && !cnsRestUrl.isEmpty()) {
			cnsEmailOutboxUrl = cnsRestUrl + CNS_EMAIL_OUTBOX_URL_SUFFIX;
		}

		return cnsEmailOutboxUrl;
	}

	/**
	 * Same null rule as the outbox URL; the suffix is appended as is, so a base ending in a slash
	 * yields a double slash.
	 */
	public static String getCNSEmailSendersURL(String cnsRestUrl) {

		String cnsEmailSendersUrl = null;
		if (cnsRestUrl != null && !cnsRestUrl.isEmpty()) {
			cnsEmailSendersUrl = cnsRestUrl + CNS_EMAIL_SENDERS_URL_SUFFIX;
		}

		return cnsEmailSendersUrl;
	}

	/**
	 * Credentials count as present whenever the store read does not throw, because the list is
	 * never null; a failed read, a missing outbox URL or a missing tenant returns false. The trace
	 * log states only whether the credentials form a valid set, never their values.
	 */
	public static boolean isUseCNS() {

		boolean useCNS = false;
		List<String> credentials = null;
		String emailOutboxRestURL = null;
		String tenantName = null;
		try {
			credentials = getCNSCredentials();
			emailOutboxRestURL = getCNSEmailOutboxURL();
			tenantName = getCNSRestTenantName();

			if (emailOutboxRestURL != null && !emailOutboxRestURL.isEmpty() && tenantName != null && !tenantName.isEmpty() && credentials != null) {
				useCNS = true;
			}
		} catch (Exception ex) {
			Diag.ABSTRACTION_API.severe("Got some exception in isUseCNS(). Going to use JavaMail instead of CNS.\n" + ex.getMessage());
		}

		StringBuilder log = new StringBuilder("CNS Values : ");
		log.append("\nCNS Outbox URL : ").append(emailOutboxRestURL);
		log.append("\nCNS TenantId : ").append(tenantName);
		log.append("\nCNS Credentials : ").append(credentials != null && credentials.size() == 2 ? "Valid set" : "Invalid set");
		log.append("\nTaking CNS route : ").append(useCNS ? "Yes" : "No");
		Diag.ABSTRACTION_API.trace(log.toString());

		return useCNS;
	}

	private void logSystemProperties() {

		StringBuilder prop = new StringBuilder("System Properties:\n");
		for (Map.Entry<Object, Object> sysProp : System.getProperties().entrySet()) {

			prop.append(sysProp.getKey()).append(" : ").append(sysProp.getValue()).append("\n");

		}

		Diag.ABSTRACTION_API.severe(prop.toString());
	}

}
