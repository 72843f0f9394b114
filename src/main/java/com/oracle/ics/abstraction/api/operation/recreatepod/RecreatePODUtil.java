/*
 * Restores an exported environment's settings into this server from files held in a
 * StorageContainer. Both settings readers parse a JSON configuration file into UserSettings and
 * rewrite each connection's URLs against the source environment URL. addTokenFile stores the
 * result as a properties resource, while updateConnectionConfiguration PATCHes each connection
 * through the connections REST API; both then apply database purge retention through the tracking
 * MBeans. importCustomAdapters and overrideConfig unpack an archive into a per-call temporary
 * folder, upload jars or attachments, and delete the folder afterwards. The REST helpers share one
 * lazily built WebResource, which each public REST entry point creates first through
 * createWebResource.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSRestUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.multipart.FormDataMultiPart;
import com.sun.jersey.multipart.MultiPart;
import com.sun.jersey.multipart.file.FileDataBodyPart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.ws.rs.core.MediaType;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;
import oracle.soa.tracking.business.BusinessTrackingHelper;
import oracle.soa.tracking.business.resiliency.DBSpaceManagerMBean;
import oracle.soa.tracking.business.resiliency.RunDBPurgeReclaimProcedurePolicyActionMBean;
import oracle.soa.tracking.business.resiliency.exception.PurgeReclaimParameterException;
import oracle.soa.tracking.business.resiliency.model.RetentionPeriod;
import oracle.soa.tracking.business.resiliency.model.RetentionUnit;
import oracle.suite.clone.component.rest.ComponentImportRequest;
import oracle.suite.common.storage.StorageContainer;
import oracle.suite.common.storage.StorageException;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * All members are static, so the fields below carry values from one call into the next.
 */
public class RecreatePODUtil {

    /**
     * Used as the name and code of the properties resource written by addTokenFile, and as the key
     * for its existence check.
     */
    private static final String TOKEN_PROPS = "ICSAppInstanceToken.properties";

    /**
     * Set from UrlUtil.getAdminServerHttpPort by both settings readers; nothing in this class
     * reads it back.
     */
    public static String SERVER_URL;
    /**
     * Holds the result of getSourceEnvUrl and is the first argument to every
     * ICSUtils.replaceHostPort call; it may be the empty string when no source URL could be found.
     */
    public static String SOURCE_ENV_URL;
    /**
     * Built on the first successful createWebResource call and reused afterwards; if building
     * fails it stays null, and the next call tries again.
     */
    private static WebResource resource = null;
    /**
     * Assigned by verifyMode as a side effect; updateDBSettings reads its own local variable of
     * the same name instead.
     */
    public static JSONArray jsonArr = null;

	/**
	 * Reads the configuration file named by the request, maps each connection's values to
	 * properties keyed "%%<connectionKey>_<suffix>", and saves them as one ICSProperties resource.
	 * For example, a connection keyed ORDERS with a Connection_URL yields the key
	 * "%%ORDERS_connectionUrl", whose value is that URL passed through replaceHostPort. If the
	 * file cannot be fetched or parsed, the failure is only logged and nothing is written.
	 */
	public static void addTokenFile(StorageContainer storageContainer, ComponentImportRequest componentImportRequest) throws IOException, StorageException,
			ICSAbstractionException, JSONException {
		InputStream inpStr = storageContainer.getFile(componentImportRequest.getConfigFilename());
		if (inpStr != null) {
			ObjectMapper objectMapper = new ObjectMapper();
			UserSettings settings = null;

			// Every parse failure ends with settings left null, which the check below turns into a
			// logged early return.
			try {
				settings = objectMapper.readValue(inpStr, UserSettings.class);
			} catch (JsonParseException jpe) {
				Diag.ABSTRACTION_API.severe(jpe.getMessage());
			} catch (JsonMappingException jme) {
				Diag.ABSTRACTION_API.severe(jme.getMessage());
			} catch (Exception E) {
				Diag.ABSTRACTION_API.severe(E.getMessage());
			}
			if (settings == null) {
				Diag.ABSTRACTION_API.severe("Cannot parse contents of configuration file");
				return;
			}
			// Computed before the loop, because each URL rewrite below needs it as its base.
			SOURCE_ENV_URL = getSourceEnvUrl(settings);
			UrlUtil urlUtil = new UrlUtil();
			SERVER_URL = urlUtil.getAdminServerHttpPort();

			Properties prop = new Properties();

			// With no connections map the loop is skipped, but an empty property set is still
			// saved.
			if (settings.getConnections() != null) {
				for (Map.Entry<String, Connection> entry : settings.getConnections().entrySet()) {
					Connection conObj = entry.getValue();
					// The three WSDL getters all write the same "_targetWSDLURL" key, so when more
					// than one is set, the value checked last in this order is the one kept.
					if (conObj.getWSDL_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getWSDL_URL());
						prop.setProperty("%%" + entry.getKey() + "_targetWSDLURL", newUrl);
					}
					if (conObj.getINVOKE_WSDL_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getINVOKE_WSDL_URL());
						prop.setProperty("%%" + entry.getKey() + "_targetWSDLURL", newUrl);
					}
					if (conObj.getTRIGGE_WSDL_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getTRIGGE_WSDL_URL());
						prop.setProperty("%%" + entry.getKey() + "_targetWSDLURL", newUrl);
					}
					if (conObj.getEventCatalog_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getEventCatalog_URL());
						prop.setProperty("%%" + entry.getKey() + "_eventCatalogURL", newUrl);
					}
					if (conObj.getConnection_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getConnection_URL());
						prop.setProperty("%%" + entry.getKey() + "_connectionUrl", newUrl);
					}
					if (conObj.getUriLocation() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getUriLocation());
						prop.setProperty("%%" + entry.getKey() + "_uriLocation", newUrl);
					}
					if (conObj.getInterfaceCatalog_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getInterfaceCatalog_URL());
						prop.setProperty("%%" + entry.getKey() + "_interfaceCatalogURL", newUrl);
					}
					if (conObj.getWSIL_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getWSIL_URL());
						prop.setProperty("%%" + entry.getKey() + "_targetWSILURL", newUrl);
					}
					if (conObj.getUcm_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getUcm_URL());
						prop.setProperty("%%" + entry.getKey() + "_ucmUrl", newUrl);
					}
					if (conObj.getService_WSDL_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getService_WSDL_URL());
						prop.setProperty("%%" + entry.getKey() + "_serviceWSDLURL", newUrl);
					}
					if (conObj.getAtomBase_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getAtomBase_URL());
						prop.setProperty("%%" + entry.getKey() + "_atomBaseURL", newUrl);
					}
					// Host, Port and UseSftp are copied as they are, without the host and port
					// rewrite applied to the URL fields.
					if (conObj.getHost() != null) {
						prop.setProperty("%%" + entry.getKey() + "_Host", conObj.getHost());
					}
					if (conObj.getPort() != null) {
						prop.setProperty("%%" + entry.getKey() + "_Port", conObj.getPort());
					}
					if (conObj.getUseSftp() != null) {
						prop.setProperty("%%" + entry.getKey() + "_UseSftp", conObj.getUseSftp());
					}
				}
			}

			// Wraps the properties in a resource with a fixed name, code and version, saved under
			// the "weblogic" argument.
			ICSProperties icsProperties = new ICSProperties();

			icsProperties.setProperties(prop);
			icsProperties.setName(TOKEN_PROPS);
			icsProperties.setCode(TOKEN_PROPS);
			icsProperties.setVersion("01.00.0000");

			// The existence check chooses between update and create, so repeated runs reuse the
			// same resource name.
			if (ICSPersistenceManagerFactory.getPersistenceManagerV2().resourceExists(TOKEN_PROPS,
					ResourceTypes.ICS_PROPERTIES.toString(), "weblogic")) {
				ICSPersistenceManagerFactory.getPersistenceManagerV2().updateICSResource(icsProperties, "weblogic");
			} else {
				ICSPersistenceManagerFactory.getPersistenceManagerV2().createICSResource(icsProperties, "weblogic");
			}

            Diag.ABSTRACTION_API.trace("Starting database settings update");
			// Database settings are applied only after the properties resource is saved; the raw
			// JSON string from the settings goes straight to updateDBSettings.
			updateDBSettings(settings.getDatabase());
			Diag.ABSTRACTION_API.trace("Completed database settings update");
		} else {
			Diag.ABSTRACTION_API.severe("Unable to retrieve configuration file \"" + componentImportRequest.getConfigFilename()
					+ "\" from the storage");
		}
	}

    /**
     * Adds a "Start" report entry, fetches the custom adapter archive, unzips it into a fresh
     * temporary folder, and uploads each jar under customadapterjars. The finally block always
     * removes the folder and adds the "End" entry. A storage error whose message contains "404" is
     * reported as not found; any other error is only logged. In both cases the stream stays null,
     * so the branch further down also reports the file as not found.
     */
    public static void importCustomAdapters(StorageContainer storageContainer, String customAdapterFileName, List<ImportReport> importReport) {

        String domainTmpDir = null;
        File filelist[] = null;

        importReport.add(new ImportReport("Start Custom Adapter Import"));

        InputStream inpStr = null;
        try {
            inpStr = storageContainer.getFile(customAdapterFileName);
        }catch ( StorageException e) {
            if(e.getMessage() != null &&  e.getMessage().contains("404"))
            {
                importReport.add(new ImportReport("Customer Adapter File " + customAdapterFileName + " Not Found"));
                Diag.ABSTRACTION_API.info("Customer Adapter File " + customAdapterFileName + " Not Found");

            }
            else
            {
                Diag.ABSTRACTION_API.severe("Error while trying to get custom adapter file: " + customAdapterFileName + " Reason: " + e.getMessage());

            }
        }

        try {

            if(inpStr != null) {

                // The whole archive is read into memory before it is written back to disk for
                // unzipping.
                byte[] adapterData = IOUtils.toByteArray(inpStr);

                domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
                StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
                // The folder name is "AppType" followed by a random UUID, which gives each call
                // its own directory. The zip is written inside it, so deleting the folder also
                // removes the zip.
                tmpDirStringBuilder.append(File.separatorChar).append("AppType").append(UUID.randomUUID());
                String adapterZip = new StringBuilder(tmpDirStringBuilder).append(File.separatorChar).append("Integration_customadapters.zip").toString();
                // Reassigned to the per-call folder, so the finally block deletes only this folder
                // and not the shared temporary root.
                domainTmpDir = tmpDirStringBuilder.toString();
                File importDir = new File(domainTmpDir);
                if (!importDir.exists()) {
                    importDir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(adapterZip);
                fos.write(adapterData);
                fos.close();

                ICSUtils.unZipIt(adapterZip, domainTmpDir);

                // Jars are expected in a customadapterjars folder inside the unpacked archive; if
                // that folder is absent, nothing is imported and no entry beyond Start and End is
                // added.
                File importPackagesDir = new File(domainTmpDir + "/customadapterjars");
                RecreatePODImportCustomAdapter adapterImport = new RecreatePODImportCustomAdapter();

                if (importPackagesDir.exists()) {
                    filelist = importPackagesDir.listFiles();
                    if (filelist.length > 0) {
                        // Each jar is uploaded on its own: a failure adds a per-file report entry
                        // typed "Custom_Adapter" and the loop moves on to the next file.
                        for (File jarFile : filelist) {
                            try {
                                // Only the path's ending is tested, so any path that ends in the
                                // letters "jar" is sent.
                                if (jarFile.getAbsolutePath().endsWith("jar")) {
                                    adapterImport.uploadCustomAdapter(getArchiveStream(jarFile));
                                }
                            } catch (Exception e) {
                                Diag.ABSTRACTION_API.severe("Error while trying to import custom adapter file: " + customAdapterFileName + " Reason: " + e.getMessage());
                                importReport.add(new ImportReport(jarFile.getName(), null, e.getMessage(), "Custom_Adapter"));
                            }
                        }
                    }
                }
            }
            else {
                importReport.add(new ImportReport("Customer Adapter File " + customAdapterFileName + " Not Found"));
                Diag.ABSTRACTION_API.info("Customer Adapter File " + customAdapterFileName + " Not Found");
            }

        } catch (Exception e) {
            Diag.ABSTRACTION_API.info("Error while importing custom adapter " + e.getMessage());
            importReport.add(new ImportReport("Unable to import Custom Adapter, Reason: " + e.getMessage()));
            // Returning here still runs the finally block, so cleanup and the "End" entry happen
            // on failure as well.
            return;
        }finally {
            if (null != domainTmpDir) {
                File importsExistingDir = new File(domainTmpDir);
                try {
                    if (importsExistingDir.exists()) {
                        ICSUtils.delete(importsExistingDir);
                    }
                } catch (IOException e) {
                    Diag.ABSTRACTION_API.severe("Exception while deleting the directory : " + domainTmpDir + " or " + importsExistingDir);
                }
            }
            importReport.add(new ImportReport("End Custom Adapter Import"));
        }
    }

    /**
     * Applies purge retention settings given in one of two JSON shapes. When verifyMode finds a
     * "retentions" array, an entry named NIGHTLY (any case) fills the nightly values and any other
     * entry fills the auto values, the last such entry winning. Otherwise the string is read as a
     * DatabaseSetting whose single retention period is used for both. Values left at 0 and units
     * left empty mean "keep current" in setNightlyAutoPurgeValues. Every exception, including the
     * one a null string causes, is logged and not rethrown.
     */
    private static void updateDBSettings(String dbJsonString) throws JSONException{

        JSONObject jsonObj = null;
        // Zero defaults matter: with no matching entry, the nightly fields keep their current
        // values and the auto step is skipped.
        int nSuccessRetentionValue = 0;
        int nFaultRetentionValue = 0;
        String nUnit ="";
        int aSuccessRetentionValue = 0;
        int aFaultRetentionValue = 0;
        String aUnit = "" ;

        try {
            // The "retentions" array is fetched here a second time; verifyMode has already read it
            // once to choose the branch.
            jsonObj = new JSONObject(dbJsonString);
            if (verifyMode(jsonObj)) {
                JSONArray jsonArr = jsonObj.getJSONArray("retentions");
                if (null != jsonArr) {
                    // Example: entries NIGHTLY{success "7", fault "14", unit "DAYS"} and
                    // AUTO{success "3", fault "5", unit "HOURS"} lead to the call
                    // setNightlyAutoPurgeValues(7, 14, "DAYS", 3, 5, "HOURS").
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject retentions = jsonArr.getJSONObject(i);
                        String name = retentions.get("name").toString();
                        if ("NIGHTLY".equalsIgnoreCase(name)) {
                            // The value is parsed from its text form, so either a JSON number or a
                            // numeric string works; a non-numeric value throws, and the outer
                            // catch then skips all settings.
                            nFaultRetentionValue = Integer.parseInt(retentions.get("faultRetentionValue").toString());
                            nSuccessRetentionValue = Integer.parseInt(retentions.get("successRetentionValue").toString());
                            nUnit = retentions.get("unit").toString();
                        } else {
                            aFaultRetentionValue = Integer.parseInt(retentions.get("faultRetentionValue").toString());
                            aSuccessRetentionValue = Integer.parseInt(retentions.get("successRetentionValue").toString());
                            aUnit = retentions.get("unit").toString();
                        }
                    }
                    setNightlyAutoPurgeValues(nSuccessRetentionValue, nFaultRetentionValue, nUnit, aSuccessRetentionValue, aFaultRetentionValue, aUnit);
                }
            } else {
                ObjectMapper dbObjectMapper = new ObjectMapper();
                DatabaseSetting dbSetting = null;
                try {
                    // Unknown fields in the exported JSON are ignored instead of failing the whole
                    // mapping.
                    dbObjectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    dbSetting = dbObjectMapper.readValue(dbJsonString, DatabaseSetting.class);
                    Diag.ABSTRACTION_API.trace("Json converted object Value : " + dbSetting.toString());

                } catch (Exception e) {
                    Diag.ABSTRACTION_API
                            .severe("Error during json conversion of database setting " + e);
                }

                // A retention period without a unit is not applied at all.
                if (null != dbSetting && null != dbSetting.getRetentionPeriod() && null != dbSetting.getRetentionPeriod().getUnit()) {
                    DBRetentionPeriod retentionDetails = dbSetting.getRetentionPeriod();
                    nSuccessRetentionValue = retentionDetails.getSuccessRetentionValue();
                    nFaultRetentionValue = retentionDetails.getFaultRetentionValue();
                    nUnit = retentionDetails.getUnit();
                    // The same period is passed as both the nightly and the auto values.
                    setNightlyAutoPurgeValues(nSuccessRetentionValue, nFaultRetentionValue, nUnit, nSuccessRetentionValue, nFaultRetentionValue, nUnit);
                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API
                    .severe("Error during json conversion of database setting " + e);

        }
    }

    /**
     * Maps DAYS to "D" and HOURS to "H", the unit form passed to setPurgetReclaimParameters; any
     * other constant gives null.
     */
    private static String convertRetentionUnitToStringRep(RetentionUnit unit) {
        switch (unit) {
        case DAYS:
            return "D";
        case HOURS:
            return "H";
        default:
            break;
        }
        return null;
    }

    /**
     * Returns an open stream when the file exists and is readable, or null otherwise. The caller
     * owns the stream it receives.
     */
    private static InputStream getArchiveStream(File archivefile) throws ICSAbstractionException {

        InputStream inputStream = null;
        if (archivefile.exists() && archivefile.canRead()) {
            try {
                inputStream = new FileInputStream(archivefile);
            } catch (FileNotFoundException e) {
                throw new ICSAbstractionException(e);
            }
        }
        return inputStream;
    }

	/**
	 * Parses the same configuration file as addTokenFile, but sends each connection's rewritten
	 * values as a ConnectionRs PATCH over REST and adds one report entry per connection. A status
	 * of 200 counts as success; any other value, including -1 for no response, is reported as a
	 * failure. Property names here carry no "%%key_" prefix, and UriLocation is sent as
	 * "connectionUrl". A missing file stream adds a "missing or corrupted" report entry.
	 */
	public static void updateConnectionConfiguration(StorageContainer storageContainer,
			ComponentImportRequest componentImportRequest, List<ImportReport> importReport) throws IOException,
			StorageException, ICSAbstractionException, JSONException {
		InputStream inpStr = storageContainer.getFile(componentImportRequest.getConfigFilename());
		if (inpStr != null) {
			ObjectMapper objectMapper = new ObjectMapper();
			UserSettings settings = null;

			try {
				settings = objectMapper.readValue(inpStr, UserSettings.class);
			} catch (JsonParseException jpe) {
				Diag.ABSTRACTION_API.severe(jpe.getMessage());
			} catch (JsonMappingException jme) {
				Diag.ABSTRACTION_API.severe(jme.getMessage());
			} catch (Exception E) {
				Diag.ABSTRACTION_API.severe(E.getMessage());
			}
			if (settings == null) {
				Diag.ABSTRACTION_API.severe("Cannot parse contents of configuration file");
				return;
			}
			SOURCE_ENV_URL = getSourceEnvUrl(settings);
			UrlUtil urlUtil = new UrlUtil();
			SERVER_URL = urlUtil.getAdminServerHttpPort();
			List<ConnectionPropertyRs> connectionProperties = new ArrayList<ConnectionPropertyRs>();
			if (settings.getConnections() != null) {
				// The shared resource is created only when there are connections, because that is
				// the only case in which updateConnectionviaREST runs.
				createWebResource();
				for (Map.Entry<String, Connection> entry : settings.getConnections().entrySet()) {
					Connection conObj = entry.getValue();
					// The list is reused for every connection; it is cleared at the start of each
					// pass, after the previous request has already been sent.
					connectionProperties.clear();
					int responseStatus = -1;
					if (conObj.getWSDL_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getWSDL_URL());
						connectionProperties.add(new ConnectionPropertyRs("targetWSDLURL", newUrl));
					}
					if (conObj.getINVOKE_WSDL_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getINVOKE_WSDL_URL());
						connectionProperties.add(new ConnectionPropertyRs("targetWSDLURL", newUrl));
					}
					if (conObj.getTRIGGE_WSDL_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getTRIGGE_WSDL_URL());
						connectionProperties.add(new ConnectionPropertyRs("targetWSDLURL", newUrl));
					}
					if (conObj.getEventCatalog_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getEventCatalog_URL());
						connectionProperties.add(new ConnectionPropertyRs("eventCatalogURL", newUrl));
					}
					if (conObj.getConnection_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getConnection_URL());
						connectionProperties.add(new ConnectionPropertyRs("connectionUrl", newUrl));
					}
					if (conObj.getUriLocation() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getUriLocation());
						connectionProperties.add(new ConnectionPropertyRs("connectionUrl", newUrl));
					}
					if (conObj.getInterfaceCatalog_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getInterfaceCatalog_URL());
						connectionProperties.add(new ConnectionPropertyRs("interfaceCatalogURL", newUrl));
					}
					if (conObj.getWSIL_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getWSIL_URL());
						connectionProperties.add(new ConnectionPropertyRs("targetWSILURL", newUrl));
					}
					if (conObj.getUcm_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getUcm_URL());
						connectionProperties.add(new ConnectionPropertyRs("ucmUrl", newUrl));
					}
					if (conObj.getService_WSDL_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getService_WSDL_URL());
						connectionProperties.add(new ConnectionPropertyRs("serviceWSDLURL", newUrl));
					}
					if (conObj.getAtomBase_URL() != null) {
						String newUrl = ICSUtils.replaceHostPort(SOURCE_ENV_URL, conObj.getAtomBase_URL());
						connectionProperties.add(new ConnectionPropertyRs("atomBaseURL", newUrl));
					}
					if (conObj.getHost() != null) {
						connectionProperties.add(new ConnectionPropertyRs("Host", conObj.getHost()));
					}
					if (conObj.getPort() != null) {
						connectionProperties.add(new ConnectionPropertyRs("Port", conObj.getPort()));
					}
					if (conObj.getUseSftp() != null) {
						connectionProperties.add(new ConnectionPropertyRs("UseSftp", conObj.getUseSftp()));
					}
					// The map key is the connection code that goes into the REST path.
					responseStatus = updateConnectionviaREST(entry.getKey(), new ConnectionRs(connectionProperties));
					if (responseStatus == 200) {
						importReport
								.add(new ImportReport("Successfully updated Connection Details for: " + entry.getKey()));
					} else {
						importReport.add(new ImportReport("Failed to update Connection Details for: " + entry.getKey()));
					}
				}
			}
			Diag.ABSTRACTION_API.info("Starting database settings update");
			// Database settings run whether or not the connection updates succeeded.
			updateDBSettings(settings.getDatabase());
			Diag.ABSTRACTION_API.info("Completed database settings update");
		} else {
			Diag.ABSTRACTION_API.severe("Configuration File inputstream is null");
			importReport.add(new ImportReport("Configuration File missing or corrupted"));
		}
	}

    /**
     * Points the shared resource at the URL of the local server, looked up by name through
     * UrlUtil. Failures are logged and leave the resource null.
     */
    private static void createWebResource() {
        try {
            Client client;
            if (resource == null) {
                client = ICSRestUtils.getClient();
                UrlUtil urlutil = new UrlUtil();
                String localServerName = UrlUtil.getLocalServerName();
                String serverUrl = urlutil.getServerUrl(localServerName);
                Diag.ABSTRACTION_API.info("Migration - LocalServerName : " + localServerName);
                Diag.ABSTRACTION_API.info("Migration - ServerUrl : " + serverUrl);
                resource = client.resource(serverUrl);
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception while creating Web resource for REST client: ", e.getMessage());
        }
    }

	/**
	 * Sends a POST carrying the X-HTTP-Method-Override PATCH header and a JSON body to
	 * icsapis/v2/connections/<code>. The value is returned from the finally block, so the caller
	 * always gets a status, or -1 when no response came back, and exceptions are logged rather
	 * than thrown.
	 */
	private static int updateConnectionviaREST(String connectionCode, ConnectionRs connectionRs) {

		ClientResponse response = null;
		try {
			response = resource.path("icsapis/v2/connections/" + connectionCode)
					.header("X-HTTP-Method-Override", "PATCH").type(MediaType.APPLICATION_JSON_TYPE)
					.post(ClientResponse.class, connectionRs);

			if (response == null) {
				Diag.ABSTRACTION_API
						.severe("Not able to generate Client Response for connection: " + connectionCode);
			}

			if (response.getStatus() != 200) {
				Diag.ABSTRACTION_API.severe("Failed : HTTP error code : " + response.getStatus()
						+ " icsapis/v2/connections /" + connectionCode + " " + response.toString());
			}
		} catch (Exception E) {
			Diag.ABSTRACTION_API.severe("Not able to update configuration for connection: " + connectionCode);
			Diag.ABSTRACTION_API.severe(E.getMessage());
		} finally {
			// The status is read before close is called on the response.
			int status = response != null ? response.getStatus() : -1;
			if (response != null) {
				response.close();
			}
			return status;
		}
	}

	/**
	 * Uses the explicit sourceEnvUrl from the settings when it is non-empty. Otherwise it takes
	 * the text of the environment string from "selfLink" onwards and splits it on double quotes.
	 * For a fragment "selfLink":"U", the parts are selfLink, :, U, so index 2 gives U. It returns
	 * "" when neither source gives a value.
	 */
	private static String getSourceEnvUrl(UserSettings settings) {
		String sourceEnvUrl = "";
		String environment = settings.getEnvironment();

		if (settings.getSourceEnvUrl() != null && !settings.getSourceEnvUrl().isEmpty()) {
			Diag.ABSTRACTION_API.info("Source Env Url available in usersettings.");
			sourceEnvUrl = settings.getSourceEnvUrl();
		}
		if (sourceEnvUrl.isEmpty()) {
			if (environment != null && !environment.equals("") && environment.contains("selfLink")) {
				// Three or more parts are required, so that index 2 exists before it is read.
				if (environment.substring(environment.indexOf("selfLink")).split("\"").length >= 3) {
					sourceEnvUrl = environment.substring(environment.indexOf("selfLink")).split("\"")[2];
				}else{
					Diag.ABSTRACTION_API.severe("Unable to get source Environment Details from selfLink.");
				}
            } else {
                Diag.ABSTRACTION_API.severe("Unable to get source Environment Details from selfLink.");
            }
        }
        if (sourceEnvUrl.isEmpty()) {
            Diag.ABSTRACTION_API.severe("Unable to get source Environment Details, ICS-ICS calling usecase might break.");
        } else {
            Diag.ABSTRACTION_API.info("sourceEnvUrl: " + sourceEnvUrl);
        }
        return sourceEnvUrl;
    }

    /**
     * Runs only when the feature flag oic.common.clone_service.config_override is enabled. It
     * fetches the configuration archive, unzips it into a fresh per-call folder, and passes the
     * request's connection settings JSON together with that folder to
     * updateConnectionConfigAndSecurityConfig; the folder is deleted in the finally block. A fetch
     * exception returns right away, while a null stream is only logged.
     */
    public static void overrideConfig(StorageContainer storageContainer, ComponentImportRequest componentImportRequest, List<ImportReport> importReport) {

        if (!(ICSCommonUtils.isFeatureEnabled("oic.common.clone_service.config_override"))) {
            Diag.ABSTRACTION_API.info("oic.common.clone_service.config_override : Not Enabled");
            return;
        }
        InputStream inpStr = null;
        String domainTmpDir = null;
        // Created up front, because the attachment uploads and PATCH calls made further down use
        // the shared resource.
        createWebResource();
        try {
            inpStr = storageContainer
                    .getFile(componentImportRequest.getConfigArchiveFilename());
        } catch (Exception E) {
            Diag.ABSTRACTION_API.severe("Unable to get contents of: " + componentImportRequest.getConfigArchiveFilename());
            Diag.ABSTRACTION_API.severe("Reason: " + E.getMessage());
            return;
        }

        if (inpStr != null) {

            try {
                byte[] configArchiveData = IOUtils.toByteArray(inpStr);

                domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
                StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
                // Same layout as the adapter import: a folder named "AppType" plus a random UUID
                // holds both the zip and its unpacked contents.
                tmpDirStringBuilder.append(File.separatorChar).append("AppType").append(UUID.randomUUID());
                String configArchiveDataZip = new StringBuilder(tmpDirStringBuilder).append(File.separatorChar)
                        .append("configArchive.zip").toString();
                domainTmpDir = tmpDirStringBuilder.toString();
                File importDir = new File(domainTmpDir);
                if (!importDir.exists()) {
                    importDir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(configArchiveDataZip);
                fos.write(configArchiveData);
                fos.close();

                ICSUtils.unZipIt(configArchiveDataZip, domainTmpDir);

                String connectionSettings = componentImportRequest.getConnectionSettings();
                // An empty value is only logged here; the helper below checks it again and skips
                // parsing.
                if (connectionSettings == null || connectionSettings.isEmpty())
                    Diag.ABSTRACTION_API.severe("connectionSettings for override is null or empty");

                updateConnectionConfigAndSecurityConfig(connectionSettings, importReport, domainTmpDir);

            } catch (IOException ioe) {
                Diag.ABSTRACTION_API.severe(ioe.getMessage());
            } catch (Exception E) {
                Diag.ABSTRACTION_API.severe(E.getMessage());
            } finally {
                if (null != domainTmpDir) {
                    File importsExistingDir = new File(domainTmpDir);
                    try {
                        if (importsExistingDir.exists()) {
                            ICSUtils.delete(importsExistingDir);
                        }
                    } catch (IOException e) {
                        Diag.ABSTRACTION_API.severe(
                                "Exception while deleting the directory : " + domainTmpDir + " or "
                                        + importsExistingDir);
                    }
                }

            }
        } else {
            Diag.ABSTRACTION_API.severe("File: " + componentImportRequest.getConfigArchiveFilename() + " Not Found");
        }
    }

    /**
     * Takes the element named "Integration" from ServiceInstanceConnectionSettings.features and
     * maps its settings array into a ConnectionRsList. For each connection, properties and
     * security properties flagged hasAttachment are uploaded as files from the unpacked folder and
     * then removed from the object. All uploads finish before the second loop PATCHes the
     * remaining values, so the PATCH body no longer carries attachment entries.
     */
    private static void updateConnectionConfigAndSecurityConfig(String connectionSettings, List<ImportReport> importReport,
            String domainTmpDir) {
        ConnectionRsList connectionConfigRsList = new ConnectionRsList();
        ObjectMapper objectMapper = new ObjectMapper();
        int responseStatus = -1;
        List<ConnectionPropertyRs> removeList = new ArrayList<ConnectionPropertyRs>();
        if (connectionSettings != null && !connectionSettings.isEmpty()) {

            try {
                JsonNode mainNode = objectMapper.readTree(connectionSettings);
                JsonNode serviceInstanceConnectionSettings = mainNode
                        .get("ServiceInstanceConnectionSettings");
                JsonNode features = serviceInstanceConnectionSettings.get("features");
                Diag.ABSTRACTION_API.info("features: " + features.isArray());

                JsonNode settings = null;
                String finalSettingsString = "";
                if (features.isArray()) {
                    for (JsonNode objNode : features) {
                        if (objNode.get("name").asText().equals("Integration")) {
                            Diag.ABSTRACTION_API.info("Found Integration");
                            settings = objNode.get("settings");
                            // The array is wrapped so it maps onto ConnectionRsList; for example,
                            // [ {...} ] becomes { "connectionRsList": [ {...} ] }.
                            finalSettingsString = "{ \"connectionRsList\": " + settings.toString()
                                    + "}";
                            connectionConfigRsList = objectMapper.readValue(finalSettingsString,
                                    ConnectionRsList.class);
                            break;
                        }
                    }

                }
            } catch (IOException ioe) {
                Diag.ABSTRACTION_API.severe(ioe.getMessage());
            }
        } else {
            Diag.ABSTRACTION_API.severe("Connection Config Input Stream is Empty");
        }
        List<ConnectionRs> connectionsList = connectionConfigRsList.getConnectionRsList();
        for (ConnectionRs conConfigRs : connectionsList) {
            // Declared once per connection, so a value found for a zip attachment is also sent
            // with that connection's later uploads, including those for security properties.
            String serviceWSDLValue = null;
            // Indexing by property name lets a zip attachment find its sibling ServiceWSDL
            // property.
            Map<String, ConnectionPropertyRs> propertyMap = new HashMap<String, ConnectionPropertyRs>();
            for (ConnectionPropertyRs connectionPropertyRs : conConfigRs.getConnectionProperties()) {
                propertyMap.put(connectionPropertyRs.getPropertyName(), connectionPropertyRs);
            }
            for (ConnectionPropertyRs connectionPropertyRs : conConfigRs.getConnectionProperties()) {
                if (Boolean.TRUE.booleanValue() == connectionPropertyRs.isHasAttachment()) {
                        // For a zip attachment, the last path segment of ServiceWSDL becomes the
                        // serviceWSDL query parameter; for example, "a/b/main.wsdl" gives
                        // "main.wsdl".
                        if (connectionPropertyRs.getPropertyValue().endsWith(".zip")) {
                            ConnectionPropertyRs connectionPropertyRs1 = propertyMap.get("ServiceWSDL");
                            if (connectionPropertyRs1 != null) {
                                String[] temp = connectionPropertyRs1.getPropertyValue().split("/");
                                serviceWSDLValue = temp[(temp.length - 1)];
                            }
                        }
                        responseStatus = uploadAttachment(conConfigRs.getConnectionId(), connectionPropertyRs
                                .getPropertyName(), connectionPropertyRs.getPropertyValue(), serviceWSDLValue,
                                domainTmpDir);
                        if (responseStatus == 200) {
                            importReport.add(new ImportReport(
                                    "Successfully uploaded " + connectionPropertyRs.getPropertyName()
                                            + " Attachment for: " + conConfigRs.getConnectionId()));
                        } else {
                            importReport.add(new ImportReport(
                                    "Failed to upload " + connectionPropertyRs.getPropertyName()
                                            + " Attachment for: " + conConfigRs.getConnectionId()));
                        }
                        // Uploaded entries are collected here and removed after the loop, because
                        // removing them from the list while iterating over it would break the
                        // iteration.
                        removeList.add(connectionPropertyRs);
                }
            }
            for (ConnectionPropertyRs connectionPropertyRs : removeList) {
                conConfigRs.getConnectionProperties().remove(connectionPropertyRs);
            }
            removeList.clear();
            // Security properties are optional; when absent, only the connection properties are
            // handled.
            if (null != conConfigRs.getSecurityProperties()) {
            for (ConnectionPropertyRs connectionPropertyRs : conConfigRs.getSecurityProperties()) {
                if (Boolean.TRUE.booleanValue() == connectionPropertyRs.isHasAttachment()) {
                        responseStatus = uploadAttachment(conConfigRs.getConnectionId(), connectionPropertyRs
                                .getPropertyName(), connectionPropertyRs.getPropertyValue(), serviceWSDLValue,
                                domainTmpDir);
                        if (responseStatus == 200) {
                            importReport.add(new ImportReport(
                                    "Successfully uploaded " + connectionPropertyRs.getPropertyName()
                                            + " Attachment for: " + conConfigRs.getConnectionId()));
                        } else {
                            importReport.add(new ImportReport(
                                    "Failed to upload " + connectionPropertyRs.getPropertyName()
                                            + " Attachment for: " + conConfigRs.getConnectionId()));
                        }
                        removeList.add(connectionPropertyRs);
                }
            }
            for (ConnectionPropertyRs connectionPropertyRs : removeList) {
                conConfigRs.getSecurityProperties().remove(connectionPropertyRs);
            }
            removeList.clear();
          }
        }
        //Execute REST API for posting only non attachments for correctly importing attachments
        for (ConnectionRs connectionRs : connectionsList) {
            // The id is read first and then cleared on the object, so it travels only in the
            // request path and not in the PATCH body.
            String connectionCode = connectionRs.getConnectionId();
            connectionRs.setConnectionId(null);
            responseStatus = updateConnectionviaREST(connectionCode, connectionRs);
            if (responseStatus == 200) {
                importReport.add(new ImportReport("Successfully updated Connection Details for: " + connectionCode));
            } else {
                importReport.add(new ImportReport("Failed to update Connection Details for: " + connectionCode));
            }
        }
    }

    /**
     * Uploads one attachment file as a multipart form field named "file" to
     * icsapis/v2/connections/<code>/attachments/<property>. The file is looked up at
     * <attachmentPath>/Integration/Attachments/<code>/<property>/<attachmentName>. The method
     * returns the HTTP status, or -1 when the path check fails or no response came back;
     * exceptions are logged.
     */
    private static int uploadAttachment(String connectionCode, String propertyName, String attachmentName,
            String serviceWSDLValue, String attachmentPath) {
        ClientResponse response = null;
        String RESTURL = "icsapis/v2/connections/" + connectionCode + "/attachments/" + propertyName;
        File attachmentFile = new File(attachmentPath + "/Integration" +
                                       "/Attachments/" + connectionCode + "/" +
                                       propertyName + "/" + attachmentName);
        // The name parts come from the settings JSON, and a value such as "../../x" would resolve
        // outside the unpacked folder, so the canonical path is checked before the file is read.
        if (!isWithinDirectory(attachmentFile, attachmentPath)) {
            Diag.ABSTRACTION_API.severe("Attachment " + propertyName + " for connection " + connectionCode
                    + " does not resolve inside the import folder");
            return -1;
        }
        //creating filedatabodypart with attachment to pass it on the resource while upload
        FileDataBodyPart fileDataBodyPart = new FileDataBodyPart("file", attachmentFile,
                                                                 MediaType.APPLICATION_OCTET_STREAM_TYPE);
        //creating multipart
        MultiPart multiPart = new FormDataMultiPart().bodyPart(fileDataBodyPart);
        multiPart.setMediaType(MediaType.MULTIPART_FORM_DATA_TYPE);

        try {
            // The serviceWSDL query parameter is added only when a ServiceWSDL value was found for
            // this connection.
            if (serviceWSDLValue != null) {
                response = resource.path(RESTURL)
                    .queryParam("serviceWSDL", serviceWSDLValue)
                        .type("multipart/form-data")
                        .post(ClientResponse.class, multiPart);
                } else {
                response = resource.path(RESTURL)
                        .type("multipart/form-data")
                        .post(ClientResponse.class, multiPart);
            }
            if (response == null) {
                        Diag.ABSTRACTION_API
                                .severe("Not able to generate Client Response for connection: " +
                                        connectionCode);
                    }

                    if (response.getStatus() != 200) {
                        Diag.ABSTRACTION_API.severe("Failed : HTTP error code : " + response.getStatus() +
                                RESTURL + " " + response.toString());
                    }
        } catch (Exception E) {
            Diag.ABSTRACTION_API.severe("Not able to upload attachment for connection: " + connectionCode);
            Diag.ABSTRACTION_API.severe(E.getMessage());
        }
        return response != null ? response.getStatus() : -1;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. A separator is
     * appended to the base so that "/tmp/a" does not match "/tmp/ab/x". The base directory itself
     * is not counted as inside, and any IOException gives false.
     */
    private static boolean isWithinDirectory(File file, String baseDir) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fetches the agent's monitoring record and returns true only when its displayStatus is
     * exactly "Active"; the comparison is case-sensitive. Any request or parse error is logged and
     * gives false.
     */
    public static boolean isAgentStatusActive(String agentDefinition, String agentCode) {
        createWebResource();
        ClientResponse response = null;
        String output = "";

        final String agentStatusRESTAPIPath = "ic/api/integration/v1/monitoring/agentgroups/" + agentDefinition + "/agents/" + agentCode;

        try {
            response = resource.path(agentStatusRESTAPIPath)
                    .type(MediaType.APPLICATION_JSON_TYPE)
                    .get(ClientResponse.class);

            if (response == null) {
                Diag.ABSTRACTION_API.info("Not able to generate Client Response");
            }

            if (response.getStatus() != 200) {
                Diag.ABSTRACTION_API.info("Failed : HTTP error code : " + response.getStatus() + agentStatusRESTAPIPath
                        + response.toString());
            }

            // The body is parsed whatever the status, so a non-JSON error body ends up in the
            // catch and the method returns false.
            JSONObject obj = new JSONObject(response.getEntity(String.class));

            output = obj.get("displayStatus").toString();
        } catch (Exception exc) {
            Diag.ABSTRACTION_API.severe("", exc);
        }

        if (output != null && !output.isEmpty()) {
           if ("Active".equals(output)) {
               return true;
           } else {
               return false;
           }
        } else {
            return false;
        }
    }

    /**
     * POSTs to start the schedule of the integration identified by code and version, joined by
     * "%7C", the percent-encoded "|"; for example, ORDERS%7C01.00.0000. A non-200 reply throws
     * with the body's "title" as its message. The catch wraps every exception in a new Exception,
     * so callers always see the original failure as its cause.
     */
    public static boolean startScheduleAPI(String projCode, String projVersion) throws Exception {
        createWebResource();
        ClientResponse response = null;
        String output = "";

        final String startScheduleRESTAPIPath = "ic/api/integration/v1/integrations/" + projCode + "%7C" + projVersion + "/schedule/start";

        try {
            response = resource.path(startScheduleRESTAPIPath)
                    .post(ClientResponse.class);
            if (response == null) {
                Diag.ABSTRACTION_API.info("Not able to generate Client Response");
            }

            // The body is parsed before the status check, so the error "title" can be read from
            // it.
            JSONObject obj = new JSONObject(response.getEntity(String.class));
            if (response.getStatus() != 200) {
                Diag.ABSTRACTION_API.info("Failed : HTTP error code : " + response.getStatus() + startScheduleRESTAPIPath
                        + response.toString());
                output = obj.get("title").toString();
                throw new Exception(output);
            }

            output = obj.get("requestId").toString();
        } catch (Exception exc) {
            Diag.ABSTRACTION_API.severe("", exc);
            throw new Exception(exc);
        }

        // Success means the response carried a non-empty requestId.
        return output != null && !output.isEmpty() ? true : false;
    }

    /**
     * Nightly purge: only positive values replace the current ones, and a null or empty unit keeps the
     * current unit. Units must match a RetentionUnit constant name exactly. The nightly period is
     * saved before the auto-purge step, so a failure there leaves the nightly change in place.
     * Exceptions are logged, not rethrown.
     */
    private static void setNightlyAutoPurgeValues(int nightlySuccValue, int nightlyFaultValue, String nightlyUnit, int autoSuccValue, int autoFaultValue, String autoUnit)
        throws PurgeReclaimParameterException {
        try {
	        final DBSpaceManagerMBean dBSpaceManagerMBean = BusinessTrackingHelper.getDBSpaceManager();
	        RunDBPurgeReclaimProcedurePolicyActionMBean dbPurgeReclaim = BusinessTrackingHelper.getRunDBPurgeReclaimProcedurePolicyActionMBean();

	        // The current period is read and then changed, so any value not given here keeps its
	        // stored setting.
	        RetentionPeriod nightlyPurgePeriod = dBSpaceManagerMBean.getPurgeRetentionPeriod();
	        if(nightlySuccValue > 0)
	        nightlyPurgePeriod.setSuccessRetentionValue(nightlySuccValue);
	        if(nightlyFaultValue > 0)
	        nightlyPurgePeriod.setFaultRetentionValue(nightlyFaultValue);
	        if(nightlyUnit != null && !nightlyUnit.isEmpty())
	        nightlyPurgePeriod.setUnit(RetentionUnit.valueOf(nightlyUnit));

	        dBSpaceManagerMBean.setPurgeRetentionPeriod(nightlyPurgePeriod);
	        Diag.ABSTRACTION_API.trace("Nightly purge retention periods updated successfully");

	        // The auto-purge step runs only when both auto values are positive; in
	        // updateDBSettings they stay 0 when no entry other than NIGHTLY exists. The unit name
	        // is converted to "D" or "H", and the policy action is enabled only after its
	        // parameters are set.
	        if(autoSuccValue > 0 && autoFaultValue > 0){
	            dbPurgeReclaim.setPurgetReclaimParameters(convertRetentionUnitToStringRep(RetentionUnit.valueOf(autoUnit)), autoSuccValue, autoFaultValue);
	            Diag.ABSTRACTION_API.trace("Regular auto purge retention periods updated successfully");
	            dbPurgeReclaim.setEnabled(Boolean.TRUE);
          }
        } catch (PurgeReclaimParameterException prpe) {
            Diag.ABSTRACTION_API.severe("Mbean update of Nightly purge failed: " + prpe);
        } catch (Exception exception) {
            Diag.ABSTRACTION_API.severe("Database Nightly purge failed: " + exception);
        }
    }

    /**
     * Returns true when the JSON has a "retentions" array, which selects the per-entry branch in
     * updateDBSettings; otherwise it logs that the settings came from ICS. The lookup failure is
     * caught here, so the method returns false instead of throwing.
     */
    private static boolean verifyMode(JSONObject jsonObj) throws JSONException {

        boolean externalCompute = false;
        try {
            jsonArr = jsonObj.getJSONArray("retentions");
            externalCompute = true;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.info("Exported DBSettings are from ICS");
        }
        return externalCompute;
    }
}
