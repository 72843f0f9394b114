/*
 * Uploads a custom adapter archive to this server's own connectivity deployments endpoint, first
 * pointing a web resource at the local server URL and then posting the stream.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSRestUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.InputStream;

import javax.ws.rs.core.MediaType;

import oracle.ics.common.diagnostics.Diag;

public class RecreatePODImportCustomAdapter {

// Creates the target REST interface to perform migration
	private WebResource resource = null;


	/*
	 * Method that forms/builds the REST interface to perform required operation
	 */
	public void uploadCustomAdapter(InputStream jarFile) throws Exception {
		try {

			createWebResource();

			// The stream is sent as application/octet-stream; only status 201 counts as success.
			ClientResponse response = resource
					.path("ccapi/connectivity/v1/deployments/upload")
					.type(MediaType.APPLICATION_OCTET_STREAM_TYPE)
					.post(ClientResponse.class,jarFile);

			try {
				if (response.getStatus() != 201) {
					throw new RuntimeException("Failed : HTTP error code : "
							+ response.getStatus() + "for path ccapi/connectivity/v1/deployments/upload");
				}
			} finally {
				// Closed in finally so the response is released whether or not the status check
				// throws.
				response.close();
			}
		} catch (Exception exc) {
			Diag.ABSTRACTION_API.severe("", new Object[] {});
			// Every failure, including the status check, reaches the caller wrapped in
			// ICSAbstractionException.
			throw new ICSAbstractionException(exc);
		}
	}

	/**
	 * On failure the error is logged and resource keeps its old value.
	 */
	private void createWebResource() {
		try {
			Client client = ICSRestUtils.getClient();
			UrlUtil urlutil = new UrlUtil();
			resource = client.resource(urlutil.getServerUrl(UrlUtil.getLocalServerName()));

		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception while creating Web resource for REST client: ", new Object[] { e });
		}
	}


}
