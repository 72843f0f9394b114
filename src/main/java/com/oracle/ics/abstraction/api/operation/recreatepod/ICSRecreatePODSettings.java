/*
 * Builds the export's configuration JSON and, when a feature flag is on, a second file of
 * connection settings, fetching data from the local server's REST API. exportSettingsToJSON first
 * points the shared web resource at the local server. It then gathers per-connection URL overrides
 * from a stored properties resource and per-integration flags from the package, adds environment
 * and database details from REST calls, and stores the serialized UserSettings.
 * createConfigAndSecurityFile then fetches each connection in the package, reduces it through
 * fromJSON and blanks its security values. All working state lives in static fields, so
 * exportSettingsToJSON must run first to set the mapper and resource, and both public methods are
 * synchronized on the class.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSRestUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.oracle.xmlns.adapters.cloud.ApplicationInstance;
import com.oracle.xmlns.adapters.cloud.ApplicationInstanceDocument;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.MediaType;

import oracle.cloud.connectivity.SecurityPolicy;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.suite.clone.component.rest.ComponentExportRequest;
import oracle.suite.common.storage.StorageContainer;
import oracle.suite.common.storage.StorageException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class ICSRecreatePODSettings {
    /**
     * Static working state shared by every method here; exportSettingsToJSON and fromJSON lock on
     * the class, so one export at a time fills these, and each later call overwrites what the
     * previous one left.
     */
    private static WebResource resource = null;
    private static JsonNode rootNode = null;
    private static JsonNode connectionPropertiesNode = null;
    private static JsonNode connectionSecurityPropertiesNode = null;
    private static JsonNode adapterTypeNode = null;
    private static ClientResponse response = null;
    private static ObjectMapper mapper = null;
    private static ConnectionRs connectionRs = null;
    private static String connectionName = null;
    private static String connectionId = null;
    private static String output = null;
    private static String securityPolicyNode = null;
    /**
     * Connection codes already written in the current connection-settings export; cleared at the
     * start of each createConfigAndSecurityFile run.
     */
    private static Set<String> connectionConfigExport = new HashSet<>();

    public static synchronized void exportSettingsToJSON(ComponentExportRequest componentExportRequest, ICSPackage icsPackage,
            StorageContainer storageContainer) throws IOException, JsonGenerationException, ICSAbstractionException,
            JsonMappingException, StorageException {
        mapper = new ObjectMapper();
        // Null-valued fields are left out of every JSON this mapper writes, including the settings
        // file and the connection-settings file.
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        UserSettings settings = new UserSettings();
        Map<String, Integration> integrationMap = new HashMap<String, Integration>();
        Map<String, Connection> connMap = new HashMap<String, Connection>();

        // Must run before the environment, database and connection lookups, which all go through
        // the static resource; if it fails, resource keeps its old value and those lookups log and
        // fall back.
        createWebResource();
        // Connection overrides are gathered only when a config file name was requested; otherwise
        // the settings carry no connections.
        if (componentExportRequest.getConfigFilename() != null) {
            ICSProperties icsProperties = null;
            ICSResource icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2()
                    .readICSResource("ICSAppInstanceToken.properties", "weblogic");
            // A null resource means no stored properties, and the connections entry is left unset.
            if (null != icsResource) {
                icsProperties = (ICSProperties) icsResource;
                Connection connection = null;
                String conName = null;
                String propertyName = null;
                for (String key : icsProperties.getProperties().stringPropertyNames()) {
                    // Only keys containing %% are connection overrides. The first two characters
                    // are skipped and the last underscore splits name from property, so
                    // %%Orders_Host gives connection Orders and property Host.
                    if (key.contains("%%")) {
                        conName = key.substring(2, key.lastIndexOf("_"));
                        propertyName = key.substring(key.lastIndexOf("_") + 1, key.length());
                        connection = connMap.get(conName);
                        // Several keys for one connection accumulate on the same Connection
                        // object, looked up by name.
                        if (connection == null) {
                            connection = new Connection();
                        }
                        // Property names match case-insensitively; a name that matches none still
                        // puts the connection into the map, possibly with no field set.
                        if ("targetWSDLURL".equalsIgnoreCase(propertyName)) {
                            connection.setWSDL_URL(icsProperties.getProperties().getProperty(key));
                        } else if ("eventCatalogURL".equalsIgnoreCase(propertyName)) {
                            connection.setEventCatalog_URL(icsProperties.getProperties().getProperty(key));
                        } else if ("interfaceCatalogURL".equalsIgnoreCase(propertyName)) {
                            connection.setInterfaceCatalog_URL(icsProperties.getProperties().getProperty(key));
                        } else if ("targetWSILURL".equalsIgnoreCase(propertyName)) {
                            connection.setWSIL_URL(icsProperties.getProperties().getProperty(key));
                        } else if ("serviceWSDLURL".equalsIgnoreCase(propertyName)) {
                            connection.setService_WSDL_URL(icsProperties.getProperties().getProperty(key));
                        } else if ("atomBaseURL".equalsIgnoreCase(propertyName)) {
                            connection.setAtomBase_URL(icsProperties.getProperties().getProperty(key));
                        } else if ("connectionUrl".equalsIgnoreCase(propertyName)) {
                            connection.setConnection_URL(icsProperties.getProperties().getProperty(key));
                        } else if ("uriLocation".equalsIgnoreCase(propertyName)) {
                            connection.setUriLocation(icsProperties.getProperties().getProperty(key));
                        } else if ("tlsVersion".equalsIgnoreCase(propertyName)) {
                            connection.setTlsVersion(icsProperties.getProperties().getProperty(key));
                        } else if ("Host".equalsIgnoreCase(propertyName)) {
                            connection.setHost(icsProperties.getProperties().getProperty(key));
                        } else if ("Port".equalsIgnoreCase(propertyName)) {
                            connection.setPort(icsProperties.getProperties().getProperty(key));
                        } else if ("UseSftp".equalsIgnoreCase(propertyName)) {
                            connection.setUseSftp(icsProperties.getProperties().getProperty(key));
                        }
                        connMap.put(conName, connection);
                    }
                }
                settings.setConnections(connMap);
            }
        }
        // Keys are code + "_" + major version, so code "ORDERS" at version 01.00.0000 gives
        // "ORDERS_01". A later duplicate key replaces the earlier entry.
        for (List<ICSResource> listResource : icsPackage.getMultipleProjectsList()) {
            for (ICSResource icsResource : listResource) {
                if (icsResource instanceof ICSProject) {
                    ICSProject icsProject = (ICSProject) icsResource;
                    // The two flags are stored as the strings true or false.
                    integrationMap.put(icsProject.getCode() + "_" + ICSUtils.getMajorVersion(icsProject.getVersion()),
                            new Integration(String.valueOf(icsProject.isActivityStreamEnabled()),
                                    String.valueOf(icsProject.isTracingEnabled())));
                    // Stops at the first ICSProject so each inner list contributes at most one
                    // integration entry.
                    break;
                }
            }
        }
        settings.setIntegrations(integrationMap);
        // Both values are the raw response bodies of the local REST calls, or empty strings when a
        // call throws.
        settings.setEnvironment(getEnviromentDetails());
        settings.setDatabase(getDatabaseDetails());
        UrlUtil urlUtil = new UrlUtil();
        settings.setSourceEnvUrl(urlUtil.getAdminServerHttpPort());
        String configContent = mapper.writeValueAsString(settings);
        Diag.ABSTRACTION_API.info("configuration.json file content:", new Object[0]);
        Diag.ABSTRACTION_API.info(configContent, new Object[0]);
        try {
            // getBytes uses the platform default charset. A storage failure is only logged, so the
            // export still goes on to the connection-settings step.
            storageContainer.storeFile(componentExportRequest.getConfigFilename(),
                    new ByteArrayInputStream(configContent.getBytes()));
        } catch (Exception E) {
            Diag.ABSTRACTION_API.info(E.getMessage(), new Object[0]);
        }
        // The connection-settings file is written only when this feature flag is on; it reuses the
        // mapper and resource set up above.
        if (ICSCommonUtils.isFeatureEnabled("oic.common.clone_service.config_override")) {
            createConfigAndSecurityFile(componentExportRequest, icsPackage, storageContainer);
        }
    }

    /**
     * Gathers the distinct connection codes from every project list, fetches each connection's
     * definition, blanks its security values and writes the list as one JSON array. A failing
     * connection is logged and left out, and the array is stored even if empty, giving [].
     */
    private static void createConfigAndSecurityFile(ComponentExportRequest componentExportRequest,
            ICSPackage icsPackage, StorageContainer storageContainer) {
        ConnectionRs connProp;
        ApplicationInstanceDocument entryDoc = null;
        ApplicationInstance entry = null;
        List<ConnectionRs> connectionRsList = new ArrayList<ConnectionRs>();
        // Cleared so codes from an earlier export do not suppress connections in this one.
        connectionConfigExport.clear();
        List<List<ICSResource>> multipleProjectsList = icsPackage.getMultipleProjectsList();
        // A set, so a connection used by several integrations is fetched once.
        Set<String> connectionList = new HashSet<>();
        for (List<ICSResource> singleProjectList : multipleProjectsList) {
            for (ICSResource icsResource : singleProjectList) {
                if (icsResource instanceof ICSAppInstance) {
                    connectionList.add(icsResource.getCode());
                }
            }
        }
        for (String icsResource : connectionList) {
            try {
                if (connectionConfigExport.add(icsResource)) {
                    connProp = getConnectionProperties(icsResource);
                    if (connProp != null) {
                        // Passes the static connectionRs, which fromJSON set to the same object it
                        // just returned, and gets it back with its security values emptied.
                        connProp = createEmptyConnectionSecurity(connectionRs);
                        connectionRsList.add(connProp);
                    }
                }
            } catch (Exception E) {
                Diag.ABSTRACTION_API.info(E.getMessage(), new Object[0]);
            }
        }
        try {
            storageContainer.storeFile(componentExportRequest.getConnectionSettingsFilename(),
                    new ByteArrayInputStream(mapper.writeValueAsBytes(connectionRsList)));
        } catch (Exception E) {
            Diag.ABSTRACTION_API.info(E.getMessage(), new Object[0]);
        }
    }

    /**
     * Points the static resource at this server's own URL, found from the local server name, so
     * later paths such as icsapis/v2/environment resolve against it.
     */
    private static void createWebResource() {
        try {
            Client client = ICSRestUtils.getClient();
            UrlUtil urlutil = new UrlUtil();
            String localServerName = UrlUtil.getLocalServerName();
            String serverUrl = urlutil.getServerUrl(localServerName);
            Diag.ABSTRACTION_API.info("Migration - LocalServerName : " + localServerName, new Object[0]);
            Diag.ABSTRACTION_API.info("Migration - ServerUrl : " + serverUrl, new Object[0]);
            resource = client.resource(serverUrl);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.info("Exception while creating Web resource for REST client: ", new Object[]{e});
        }
    }

    /**
     * Reads one connection's definition from icsapis/v2/connections/{code} and reduces it through
     * fromJSON. An empty body or any exception yields null, which createConfigAndSecurityFile
     * treats as skip this connection.
     */
    private static ConnectionRs getConnectionProperties(String code) throws Exception {
        Diag.ABSTRACTION_API.info("Get Connection Properties : ", new Object[]{code});
        try {
            // The response and body land in static fields, overwriting those of the previous
            // connection.
            response = resource.path("icsapis/v2/connections/" + code).type(MediaType.APPLICATION_JSON_TYPE)
                    .get(ClientResponse.class);

            if (response == null) {
                Diag.ABSTRACTION_API.info("Not able to get connection metadata", new Object[0]);
            }

            output = response.getEntity(String.class);
            Diag.ABSTRACTION_API.info(output, new Object[0]);

            if (output == null || output.isEmpty()) {
                Diag.ABSTRACTION_API.info("No Response or Empty Response from icsapis/v2/connections/" + code,
                        new Object[0]);
                return null;
            }

            return ICSRecreatePODSettings.fromJSON(output);
        } catch (Exception E) {
            Diag.ABSTRACTION_API.info("", new Object[]{E});
            return null;
        }
    }

    /**
     * Needs the mapper created by exportSettingsToJSON. Reads name, id, securityPolicy,
     * adapterType, connectionProperties and securityProperties from the connection JSON, rebuilds
     * a smaller JSON object from the last three, binds it to ConnectionRs and then sets name, id
     * and policy directly. Returns null whenever parsing, rebuilding or binding fails.
     */
    public static synchronized ConnectionRs fromJSON(String content) {
        try {
            rootNode = mapper.readTree(new StringReader(content));
            connectionPropertiesNode = rootNode.get("connectionProperties");
            connectionSecurityPropertiesNode = rootNode.get("securityProperties");
            adapterTypeNode = rootNode.get("adapterType");
            // If name, id or securityPolicy is absent, get returns null, asText throws, and the
            // method returns null.
            connectionName = rootNode.get("name").asText();
            connectionId = rootNode.get("id").asText();
            securityPolicyNode = rootNode.get("securityPolicy").asText();
        } catch (Exception E) {
            return null;
        }
        try {
            // A missing adapterType node makes toString throw, so the method returns null; a JSON
            // null value only gets logged and is written as null.
            Object json = mapper.readValue(adapterTypeNode.toString(), Object.class);
            if (json == null) {
                Diag.ABSTRACTION_API.info("AdapterType is missing: " + connectionId, new Object[0]);
            }
            // Fragments are joined as name:value pairs, so adapterType {"id":"x"} alone becomes
            // {"adapterType":{"id":"x"}} at the final wrap.
            content = "\"adapterType\":" + mapper.writeValueAsString(json);
            if (null != connectionPropertiesNode && null != connectionPropertiesNode.toString()
                    && !connectionPropertiesNode.toString().isEmpty()) {
                json = mapper.readValue(connectionPropertiesNode.toString(), Object.class);
                if (json == null) {
                    Diag.ABSTRACTION_API.info("ConnectionProperties is missing: " + connectionId, new Object[0]);
                }
                content = content + ", \"connectionProperties\":" + mapper.writeValueAsString(json);
            }

            // Security properties are carried over only when a policy is set and is not NONE; the
            // exported values are blanked later in createEmptyConnectionSecurity.
            if (securityPolicyNode != null && !securityPolicyNode.isEmpty()
                    && !"NONE".equals(securityPolicyNode)) {
                if (null != connectionSecurityPropertiesNode && null != connectionSecurityPropertiesNode.toString()
                        && !connectionSecurityPropertiesNode.toString().isEmpty()) {
                    json = mapper.readValue(connectionSecurityPropertiesNode.toString(), Object.class);
                    if (json != null) {
                        content = content + ", \"securityProperties\":" + mapper.writeValueAsString(json);
                    }
                }
            }
            content = "{" + content + "}";
        } catch (Exception e) {
            return null;
        }
        if (content != null && !content.isEmpty()) {
            try {
                // Name and id come from the original root, not from the rebuilt JSON, which held
                // only the three copied parts.
                connectionRs = mapper.readValue(content, ConnectionRs.class);
                connectionRs.setConnectionName(connectionName);
                connectionRs.setConnectionId(connectionId);
                if (securityPolicyNode != null && !securityPolicyNode.isEmpty()) {
                    // valueOf throws for a policy string that names no SecurityPolicy constant,
                    // and the catch below then returns null.
                    connectionRs.setSecurityPolicy(SecurityPolicy.valueOf(securityPolicyNode));
                }

                return connectionRs;
            } catch (Exception e) {
                Diag.ABSTRACTION_API.info("fromJSON failed for " + connectionId + " ", new Object[]{e});
                return null;
            }
        } else {
            Diag.ABSTRACTION_API.info("Not able to fetch connectionProperties from response", new Object[0]);
            return null;
        }
    }

    /**
     * Returns the body of icsapis/v2/environment as is. A non-200 status is only logged and that
     * body is still returned; an exception leaves the empty string.
     */
    private static String getEnviromentDetails() {

        String enviroment = "";
        ClientResponse response = null;
        try {
            response = resource.path("icsapis/v2/environment").type(MediaType.APPLICATION_JSON_TYPE)
                    .get(ClientResponse.class);
            if (response == null) {
                Diag.ABSTRACTION_API.info("Not able to generate Client Response", new Object[0]);
            }
            if (response.getStatus() != 200) {
                Diag.ABSTRACTION_API.info("Failed : HTTP error code : " + response.getStatus()
                        + " icsapis/v2/environment " + response.toString(), new Object[0]);
            }
            enviroment = response.getEntity(String.class);
        } catch (Exception exc) {
            Diag.ABSTRACTION_API.info("", new Object[]{exc});
        }
        return enviroment;
    }

    /**
     * Same pattern as the environment call, for icsapis/v2/environment/database.
     */
    private static String getDatabaseDetails() {
        String enviroment = "";
        ClientResponse response = null;
        try {
            response = resource.path("icsapis/v2/environment/database").type(MediaType.APPLICATION_JSON_TYPE)
                    .get(ClientResponse.class);
            if (response == null) {
                Diag.ABSTRACTION_API.info("Not able to generate Client Response", new Object[0]);
            }
            if (response.getStatus() != 200) {
                Diag.ABSTRACTION_API.info("Failed : HTTP error code : " + response.getStatus()
                        + " icsapis/v2/environment " + response.toString(), new Object[0]);
            }
            enviroment = response.getEntity(String.class);
        } catch (Exception exc) {
            Diag.ABSTRACTION_API.info("", new Object[]{exc});
        }
        return enviroment;
    }

    /**
     * Empties every security property value and clears its attachment flag in place, so the
     * exported file lists which security properties exist without their values. Null security
     * properties pass through unchanged.
     */
    private static ConnectionRs createEmptyConnectionSecurity(ConnectionRs connectionRs) {
        if (null == connectionRs.getSecurityProperties()) {
            return connectionRs;
        }
        for (ConnectionPropertyRs connectionPropertyRs : connectionRs.getSecurityProperties()) {
            connectionPropertyRs.setPropertyValue("");
            connectionPropertyRs.setHasAttachment(false);
        }
        return connectionRs;
    }
}
