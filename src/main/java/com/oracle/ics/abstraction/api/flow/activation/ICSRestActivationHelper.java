/*
 * Talks to the activation REST application on the local server through a Jersey client. The
 * constructor stores the client from ICSRestUtils and, on first use, builds BASE_PATH as the local
 * server URL followed by /activation/v1/integrations. activate, getStatus, getDeploymentStatus and
 * deactivate then address <BASE_PATH>/<name>/<version> or a sub-path of it. activate uploads the
 * archive as a multipart PUT and requires HTTP 200, while the other calls return the raw
 * ClientResponse for the caller to check and close.
 */
package com.oracle.ics.abstraction.api.flow.activation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSRestUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.multipart.MultiPart;
import com.sun.jersey.multipart.file.StreamDataBodyPart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.ws.rs.core.MediaType;

import oracle.ics.common.diagnostics.Diag;

/**
 * This helper class provides access to the activation manager
 *          This class basically helps to deploy the project to Rest application 
 */
public class ICSRestActivationHelper {
    /**
     * Both fields are static and shared by all instances: BASE_PATH is computed once and reused,
     * while every constructor call overwrites client.
     */
    private static String BASE_PATH = null;
    private static Client client = null;

    /**
     * Creates the REST activation helper to manage the activations
     * 
     * @throws ICSAbstractionException
     */
    public ICSRestActivationHelper() throws ICSAbstractionException {
        client = ICSRestUtils.getClient();
        if (null == BASE_PATH) {
            String webCon = "activation";
            String targetPath = "/v1/integrations";
            UrlUtil urlutil = new UrlUtil();
            BASE_PATH =
                    urlutil.getServerUrl(UrlUtil.getLocalServerName()) + "/" + webCon +
                    targetPath;
        }
    }

    /**
     * @param prjName
     * @param version
     * @param file
     * @return the HTTP status of the activation request
     * @throws ICSAbstractionException 
     */
    public int activate(String prjName, String version, File file) throws ICSAbstractionException {
        // Name and version are separate path segments; for example Orders and 01.00.0000 give
        // BASE_PATH/Orders/01.00.0000.
        WebResource resource = client.resource(BASE_PATH).path(prjName).path(version);
        ClientResponse response = null;
        MultiPart multiPart = new MultiPart();
        try {
            addIARStream(multiPart, file);
            // The archive is sent as a multipart/mixed PUT; any status other than 200 becomes an
            // ICSAbstractionException once the finally block has closed the response and the
            // multipart.
            response =
                    resource.type("multipart/mixed").put(ClientResponse.class, multiPart);

            Diag.ABSTRACTION_API.info("HTTP response code for rest activation" +
                                      response.getStatus());
            if (response.getStatus() != 200) {
                throw new ICSAbstractionException("Failed during rest activation, HTTP code:" +
                                                  response.getStatus());
            }
        } finally {
            // The response and the multipart are closed on every path, and a failure to close the
            // multipart is rethrown as ICSAbstractionException.
            if (response != null) {
                response.close();
            }
            try {
                multiPart.close();
            } catch (IOException e) {
                throw new ICSAbstractionException(e);
            }

        }
        return response.getStatus();
    }

    /**
     * @param multiPart
     * @param iarfile
     * @throws ICSAbstractionException 
     */
    private void addIARStream(MultiPart multiPart, File iarfile) throws ICSAbstractionException {
        InputStream inputStream = null;
        String path = iarfile.getAbsolutePath();

        // A readable file on disk is streamed directly; otherwise its absolute path is tried as a
        // class-path resource, and if that also fails the upload is refused.
        if (iarfile.exists() && iarfile.canRead()) {
            try {
                inputStream = new FileInputStream(iarfile);
            } catch (FileNotFoundException e) {
                throw new ICSAbstractionException(e);
            }
        } else {
            inputStream = getClass().getClassLoader().getResourceAsStream(path);
            if (inputStream == null) {
                throw new ICSAbstractionException("IAR file not found or not readable: " + path);
            }
        }
        // The absolute path serves as both the part name and the file name of the body part, which
        // is sent as application/octet-stream.
        StreamDataBodyPart streamDataBodyPart =
            new StreamDataBodyPart(path, inputStream, path, MediaType.APPLICATION_OCTET_STREAM_TYPE);
        multiPart.bodyPart(streamDataBodyPart);

    }

    /**
     * @param prjName
     * @param version
     * @return the status response
     * @throws ICSAbstractionException 
     */
    public ClientResponse getStatus(String prjName, String version) throws ICSAbstractionException {
        // Requests JSON from <name>/<version>/status; the caller owns the returned response and
        // must close it.
        WebResource resource = client.resource(BASE_PATH).path(prjName).path(version).path("status");
        ClientResponse response = resource.accept("application/json").get(ClientResponse.class);
        return response;
    }

    /**
     * @param prjName
     * @param version
     * @return the deployment status response
     * @throws ICSAbstractionException
     */
    public ClientResponse getDeploymentStatus(String prjName, String version) throws ICSAbstractionException {
        WebResource resource =
            client.resource(BASE_PATH).path(prjName).path(version).path("deploymentStatus");
        ClientResponse response = resource.accept("application/json").get(ClientResponse.class);
        return response;
    }

    /**
     * @param prjName
     * @param version
     * @throws ICSAbstractionException 
     */
    public ClientResponse deactivate(String prjName, String version) throws ICSAbstractionException {
        // Deactivation is an HTTP DELETE on the integration resource itself, and the response is
        // returned without a status check.
        WebResource resource = client.resource(BASE_PATH).path(prjName).path(version);
      ClientResponse response =
            resource.accept(MediaType.APPLICATION_JSON_TYPE).delete(ClientResponse.class);
        return response;

    }
    /**
     * @param prjName
     * @param version
     * @throws ICSAbstractionException 
     * 
     */
    public ClientResponse getArtifacts(String prjName, String version) throws ICSAbstractionException {
        
        // The placeholders are replaced as text, so Orders and 01.00.0000 give
        // activation/v1/integrations/Orders/01.00.0000/export. This path is resolved against the
        // value from UrlUtil.getHttpPort() instead of BASE_PATH, and the caller checks the status.
        String path = "activation/v1/integrations/{name}/{version}/export".replace("{" + "name" +
                                                                            "}",prjName);
        path = path.replace("{" + "version" +
                                                                            "}", version);
        UrlUtil urlUtil = new UrlUtil();
        WebResource resource = client.resource(urlUtil.getHttpPort());
        return resource.path(path).get(ClientResponse.class);
    }
}
