/*
 * Base for dumps that pull data over REST with the Jersey client. Subclasses build a client
 * carrying the system user's basic-auth credentials, resolve the local server's URL, and wrap a
 * target URL as a WebResource.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.dfw.dump;

import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.oracle.ics.abstraction.api.util.diagnostics.util.ICSIncidentUtil;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;

import oracle.dfw.dump.ComponentDiagnosticDump;

public abstract class ICSDfwAbstractRestDataDump extends ComponentDiagnosticDump {

    /**
     * When fetching the credential or adding the filter fails, the failure is logged and the
     * client is still returned, without authentication.
     */
    protected final Client getRestClient() {
        Client client = Client.create();
        try {
            ICSIncidentUtil.userCredential cred = ICSIncidentUtil.getSystemUserCredential();
            client.addFilter(new HTTPBasicAuthFilter(cred.getUserName(),cred.getPassword()));
        } catch (Exception e) {
            ICSIncidentUtil.logSeverMessage("Unable to collect data from REST based collectors");
        }
        return client;
    }

    protected final String getHttpUri() throws Exception {
        UrlUtil urlUtil = new UrlUtil();
        return urlUtil.getServerUrl(UrlUtil.getLocalServerName());
    }
    
    /**
     * Only wraps the given URL; no request is sent here.
     */
    protected final WebResource getWebResource(Client client, String targetHost) throws Exception {
        WebResource resource = client.resource(targetHost);
        return resource;
    }  
    
}
