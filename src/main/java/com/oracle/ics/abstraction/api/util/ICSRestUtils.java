/*
 * Lazily builds one shared Jersey client and hands out WebResources rooted at the local server URL
 * from UrlUtil. The client uses HTTP Basic credentials read from the credential store under
 * "OIC_SERVICE_INSTANCE_ADMIN_APPID".
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;

import oracle.ics.common.diagnostics.Diag;

public class ICSRestUtils {
	private static Client client = null;

	/**
	 * Synchronized so concurrent first calls create and configure only one client; later calls
	 * return the cached instance.
	 */
	public static synchronized Client getClient() throws ICSAbstractionException {
		if (client == null) {
			// create rest client
			ICSCredentialStore csfStore = new ICSCredentialStore();
			csfStore.readCSFData("OIC_SERVICE_INSTANCE_ADMIN_APPID");
			client = Client.create();
			client.addFilter(new HTTPBasicAuthFilter(csfStore.getUserName(), csfStore.getPassword()));
		}
		return client;
	}

	public static WebResource getWebResource() {
		try {
			Client client = getClient();
			UrlUtil urlUtil = new UrlUtil();
			return client.resource(urlUtil.getServerUrl(UrlUtil.getLocalServerName()));
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception while creating Web resource for REST client: ", e);
			return null;
		}
	}
}
