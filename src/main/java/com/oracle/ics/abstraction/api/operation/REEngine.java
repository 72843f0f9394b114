/*
 * Exports a project version as an archive and posts it, with the tenant id and an activation
 * status, as a multipart upload to the recommendation engine URL. It is meant to run on an
 * executor through call(). One shared Jersey client, carrying basic-auth credentials read from a
 * credential store key, is built lazily and cleared after any failure so the next post rebuilds
 * it. Exceptions are logged, not thrown, and call() returns the same marker string whether or not
 * the post succeeded.
 */
package com.oracle.ics.abstraction.api.operation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriBuilder;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * This Class is used for call the RecommendationEngine module and
 * posting activation status to RecommendationEngine module.
 *
 */
public class REEngine implements Callable {
    private String projectCode;
    private String projectVersion;
    private String userName;
    private String status;
    
    public REEngine(String projectCode, String projectVersion, String userName, String status) {
        this.projectCode = projectCode;
        this.projectVersion = projectVersion;
        this.userName = userName;
        this.status = status;
    }
    @Override
    public String call() {

        try {
            postToSugesstionEngine(projectCode, projectVersion, userName, status);
        } catch (Exception io) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_POST_SUGGESSION_ENGINE, 
                "__" + io.getMessage());
        }
        return "POSTED_TO_RE_ENGINE";
    }
    /**
     * Volatile so that the null written by the failure path, outside the class lock, is seen by
     * the next caller.
     */
    private static volatile Client httpREClient = null;

    /**
     * Credentials are read only when the client is built, so a changed store entry takes effect
     * after a failed post resets the client.
     */
    private static synchronized Client getHttpREClient() throws ICSAbstractionException {
        Client client = httpREClient;
        if (client == null) {                                    
            // Every connection is opened through ICSUtils.createConnectionWithSunHandler instead
            // of the default URL handler.
            client = new Client(new URLConnectionClientHandler(new HttpURLConnectionFactory () {
                public HttpURLConnection getHttpURLConnection(URL url) throws IOException {
                    return (HttpURLConnection)ICSUtils.createConnectionWithSunHandler(url);
                }

            }));
            
            ICSCredentialStore store = new ICSCredentialStore();
            String recommendEngineCSFKey = getRecommendationEngineCsfKey();
            store.readCSFData(recommendEngineCSFKey);
            client.addFilter(new HTTPBasicAuthFilter(store.getUserName(),
                                                           store.getPassword()));
            // The client is published only after the auth filter is added, so no caller receives a
            // client without credentials.
            httpREClient = client;

        }
        return client;
    }
    
    private void postToSugesstionEngine(String projectCode,
                                       String projectVersion,
                                       String userName, String status) throws ICSAbstractionException {

        ICSPackage icsPackage = null;
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.POST_SUGGESSION_ENGINE);
        List<ICSResource> icsResourceList = new ArrayList<ICSResource>();
        String reFileName = null;
        try {
            // Getting the Package from Persistence
            icsPackage =
                    ICSPersistenceManagerFactory.getPersistenceManagerV2().exportProjectV2(projectCode, 
                                                                          projectVersion, 
                                                                          userName);
            icsResourceList = icsPackage.getIcsProjects();
            // The name comes from the last ICSProject in the list, as code_version.zip; for
            // example, code "ABC" and version "01.00" give "ABC_01.00.zip".
            if (icsResourceList.size() > 0) {
                for (ICSResource icsResource : icsResourceList) {
                    if (icsResource instanceof ICSProject) {
                        reFileName = icsResource.getCode() + "_" + icsResource.getVersion() + 
                        ".zip";
                    }
                }
            }
            // With no ICSProject in the package, the first resource's name plus ".zip" is used
            // instead.
            if (reFileName == null) {
                reFileName = icsPackage.getIcsProjects().get(0).getName() + ".zip";
            }
            // The upload URL is read again on each post, so a changed property applies without
            // rebuilding the client.
            WebResource service = getHttpREClient().resource(getBaseURI());
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.POST_SUGGESSION_ENGINE_URL,getBaseURI().toString());
            byte[] fileBytes = icsPackage.getPackage();
            String idName =  "";
            // If the tenant lookup throws for any reason, the discovered "TenantId" property is
            // sent instead.
            try{
                idName = ICSUtils.getTenantID();
            }catch(Exception e){
                idName = ICSCommonUtils.discoverProperty("TenantId");
            }
         
            
            FormDataMultiPart form = new FormDataMultiPart();
            form.field("MFileName",  reFileName);
            form.field("userName",  idName);
            form.field("statusFlag",  status);
            FormDataBodyPart fdp = new FormDataBodyPart("file",
                                      new ByteArrayInputStream(fileBytes),
                                      MediaType.APPLICATION_OCTET_STREAM_TYPE);
            form.bodyPart(fdp);
            ClientResponse response =
                service.type("multipart/form-data").post(ClientResponse.class, form);
            // The response body is read for the log before the status is checked.
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.POST_SUGGESSION_ENGINE_RESPNSE, response.getEntity(String.class));
            int responseStatus = response.getStatus();
            // A non-200 status is only logged; the client is kept, because only an exception
            // resets it.
            if (responseStatus != 200) {
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("ERROR_POST_SUGGESSION_ENGINE") + " "+
                                            ICSUtils.getICSResourceMessage("RESPONSE_FROM_RE") + " " + responseStatus +" "+response.getStatusInfo());
            }

        } catch (Exception e) {
             // If a request fails, reset the client so that a new one is created next time
             httpREClient = null;
            // Every exception, from the export, the tenant lookup or the HTTP call, is logged here
            // with the project code and version.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_POST_SUGGESSION_ENGINE,projectCode,
                                       projectVersion, e);
        }
    }
     /**
      * The credential key is read from a system property, with "RECOMMENDATIONENGINE_APPID" as the
      * default.
      */
     private static String getRecommendationEngineCsfKey() {
         String recommendationEngineCsfKey  =  ICSCommonUtils.getPropertyValue("oracle.ics.recommendation.engine.csf.key",
                                                                                     "RECOMMENDATIONENGINE_APPID");
         return recommendationEngineCsfKey;                                                                           
     }
     
     
     
     
     
    private URI getBaseURI() throws ICSAbstractionException {
        String recommURL =  ICSCommonUtils.discoverProperty("RecommendationEngineUploadURL");
        return UriBuilder.fromUri(recommURL).build();

    }
    /**
     * Lets callers check whether publishing to the recommendation engine is enabled before they
     * submit this task.
     */
    public static boolean getRecommendationEnginePublishFlag() {
        return ICSCommonUtils.isRecommendationEnginePublishEnabled();
    }
}
