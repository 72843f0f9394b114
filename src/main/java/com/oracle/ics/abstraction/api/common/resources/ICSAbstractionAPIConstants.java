/*
 * Gathers the shared constants of the ICS abstraction API into one holder: folder and file names,
 * resource-kind and tag names, property keys, path and MBean name pieces, message-bundle keys and
 * assorted fixed texts. Nothing here runs; other code reads these fields by name. Every field is
 * public static final with a literal initializer, so each is a compile-time constant that Java
 * copies into the classes that read it, and a changed value reaches them only once they are
 * recompiled. Several fields hold the same text, but each is its own literal, so editing one
 * leaves its twins as they were.
 */
package com.oracle.ics.abstraction.api.common.resources;

/**
 * Marked final so it cannot be subclassed; every member is static, so no instance is ever needed
 * and a value is read straight from the class, e.g. ICSAbstractionAPIConstants.SLASH.
 */
public final class ICSAbstractionAPIConstants {

    /**
     * Capitalised labels; String.equals is case-sensitive, so NAME ("Name") never matches
     * ATTRIBUTE_NAME ("name") further down.
     */
    public static final String NAME = "Name";
    public static final String USER = "User";
    public static final String TIME = "Time";

    public static final String NEW = "NEW";
    public static final String LOCKED = "LOCKED";
    public static final String PREBUILT = "PREBUILT";

    public static final String CUSTOMIZED = "CUSTOMIZED";

    // DESIGNTIME folder structure
    public static final String DESIGNTIME = "DESIGNTIME";

    // RUNTIME folder structure
    public static final String RUNTIME = "RUNTIME";

    public static final String CAV = "CAV";
    /**
     * DESIGNTIMEV2 and RUNTIMEV2 hold exactly the same text as DESIGNTIME and RUNTIME above, so a
     * path built with either form is identical; being separate literals, changing one pair does
     * not move the other.
     */
    public static final String DESIGNTIMEV2 = "DESIGNTIME";
    public static final String RUNTIMEV2 = "RUNTIME";
    // md5 file name
    public static final String MD5 = "MD5";


    //separate folder for resources and dvms
    public static final String RESOURCES_REF = "Resources";
    /**
     * Differs from RESOURCES_REF only by its lower-case first letter; on a case-sensitive file
     * system "Resources" and "resources" are two different folders.
     */
    public static final String RESOURCES_REF_V2 = "resources";
    /**
     * DVMS_REF and DVM both hold "dvms", while FOLDER_DVM_REF is the upper-case "DVM"; the three
     * are independent literals.
     */
    public static final String DVMS_REF = "dvms";

    //DVM Folder
    public static final String FOLDER_DVM_REF = "DVM";

    //ICS User Name
    public static final String USERNAME = "ICSUser";

    // Folder Names
    public static final String FOLDER_XML_REF = "XML";
    public static final String FOLDER_AppType_REF = "AppType";
    /**
     * The V2 folder names are lower-case plurals ("apptypes", "appinstances") where the first
     * forms are capitalised singulars, so a lookup has to use the form that matches the layout
     * being read.
     */
    public static final String FOLDER_AppType_REF_V2 = "apptypes";
    public static final String FOLDER_ICSPROJECT_REF = "PROJECT-INF";
    public static final String FOLDER_SCH_PROP = "properties";
    public static final String FOLDER_AppInst_REF = "AppInstance";
    /**
     * Same text as APPINSTANCE, "appinstances", so code using either constant reaches the same
     * folder name.
     */
    public static final String FOLDER_AppInst_REF_V2 = "appinstances";
    public static final String TENANT = "tenant";
    public static final String MASTER = "master";
    public static final String CACHE = "cache";
    public static final String TOKENS = "tokens";
    public static final String PROJECTS = "projects";

    public static final String FOLDER_USERINFO = "resourcesinfo";
    public static final String ICSLOCKUSER = "ICSLOCKUSER";
    public static final String resourceName = "ICSResourcesInfo";
    public static final String RESOURCEINFOV2 = "ICS_RESINFO";

    public static final String SugesstionEngineURL =
        "http://203.0.113.30:7001/ExtractionEngineAppl-ExtractionEngine-context-root/extractionengine/service/upload";


    /**
     * Lower-case ics* resource-kind names; they differ from one another except where a
     * FOLDER_*_REF field repeats one of them.
     */
    public static final String ICSPROJECT = "icsproject";
    public static final String ICSAPPTYPE = "icsapptype";
    public static final String ICSAPPINSTANCE = "icsappinstance";
    public static final String ICSDVM = "icsdvm";
    public static final String ICSSCHEDULE = "icsschedule";
    public static final String ICSAGENTDEFINITION = "icsagentdefinition";
    public static final String ICSAGENTINSTANCE = "icsagentinstance";
    public static final String ICSRESOURCEINFO = "icsresourceinfo";
    public static final String ICSPROJECT_ARCHIVE = "icsprojectarchive";
    public static final String ICSPACKAGE = "icspackage";
    public static final String ICSPACKAGE_ARCHIVE = "icspackagearchive";
    public static final String ICSNOTIFICATIONSETTINGS = "icsnotificationsettings";
    /**
     * Identical to ICSNOTIFICATIONSETTINGS, so a String switch cannot list both as separate case
     * labels, since duplicate case constants do not compile.
     */
    public static final String FOLDER_ICSNOTIFICATIONSETTINGS_REF = "icsnotificationsettings";
    public static final String ICSPROPERTIES = "icsproperties";
    /**
     * Likewise equal to ICSPROPERTIES; both keep the ics prefix, unlike FOLDER_SCH_PROP's plain
     * "properties".
     */
    public static final String FOLDER_ICSPROPERTIES_REF = "icsproperties";
    public static final String ICSGENERICRESOURCE = "icsgenericresource";

    public static final String APILIBRARY = "apilibrary";
    public static final String PROJECT = "project";
    public static final String DVM = "dvms";
    public static final String KEY_PARAM = "keys";
    public static final String APPINSTANCE = "appinstances";
    public static final String SCHEDULE = "schedule";
    public static final String SCHEDULE_PARAMETERS = "scheduleParameters";

    //Constants for File Names & Extensions
    public static final String PROJECT_XML = "project.xml";
    public static final String PROJECT_DETAILS_PROPS = "ics_project_attributes.properties";
    public static final String PACKAGE_DETAILS_PROPS = "ics_package_attributes.properties";
    public static final String SCHEDULE_STATE_PROPS = "ics_schedule_state.properties";
    /**
     * A suffix, not a full name: its leading underscore lets a prefix join directly, e.g. "orders"
     * + KEYWORDS_PROPS_EXTENSION gives "orders_keywords.properties".
     */
    public static final String KEYWORDS_PROPS_EXTENSION = "_keywords.properties";

    /**
     * Each extension keeps its leading dot, so name plus extension needs no separator: "Country" +
     * DVM_EXTENSION gives "Country.dvm"; endsWith is case-sensitive, so "Country.DVM" would not
     * match.
     */
    public static final String DVM_EXTENSION = ".dvm";
    public static final String JSON_EXTENSION = ".json";
    public static final String XML_EXTENSION = ".xml";
    public static final String ZIP_EXTENSION = ".zip";
    public static final String IAR_EXTENSION = ".iar";
    public static final String PAR_EXTENSION = ".par";

    public static final String GENERIC_WEB_SERVICE = "Generic Web Service (SOAP)";

    //Tag name for APP TYPE DETAILS
    public static final String PROPERTY_TAG = "property";
    /**
     * TYPE_TAG shares "type" with APPLICATION_TYPE, EXPORTIMPORT_PACKAGE_TYPE_PROPERTY and
     * TYPE_FILTER, and the text "name" recurs in ATTRIBUTE_NAME, APPLICATION_NAME,
     * API_LIB_TAG_NAME and NAME_FILTER; a lookup through any of them finds the same key.
     */
    public static final String TYPE_TAG = "type";
    public static final String CALLOUT_TAG = "callout";

    //constants for attributes of any tag
    public static final String ATTRIBUTE_NAME = "name";

    //attribute of application instance
    public static final String APPLICATION_NAME = "name";

    //Tag name for DVM
    public static final String DVM_TAG_NAME = "dependent-dvms";
    //Tag name for PGP
    public static final String PGP_KEY_TAG_NAME = "dependent-pgp-key";
    public static final String VALUE_TAG = "value";

    //constants for attributes of process type tag
    public static final String APPLICATION_ID_TAG = "adapter";
    public static final String APPLICATION_CODE = "code";
    public static final String APPLICATION_TYPE = "type";
    /**
     * APPLICATION_VERSION and ICS_VERSION both hold "version".
     */
    public static final String APPLICATION_VERSION = "version";

    //constants for attributes of apilibrary tag
    public static final String APILIBRARY_TYPE = "librarytype";

    // for application instance
    public static final String APPINSTANCEPROPERTIESFILE =
        "ics_config/ICSAppInstanceToken.properties";
    /**
     * A bare file name with no folder, whereas APPINSTANCEPROPERTIESFILE just above already begins
     * with the ICS_CONFIG folder and a slash: "ics_config" + "/" +
     * "ICSAppInstanceToken.properties".
     */
    public static final String APPINSTANCECONNECTIONPROPERTIES =
        "ICSAppInstConnectioNames.properties";
    public static final String JCA = "jca";
    public static final String TARGETWSDLURL = "targetWSDLURL";
    public static final String ENDPOINTWSDLURL = "endpointWSDLURL";
    public static final String FactoryProperties = "FactoryProperties";
    //additional web services for publisher application
    public static final String SOURCE = "source";
    /**
     * TARGET and SECOND_TARGET differ only by the trailing 1, so a prefix test such as
     * startsWith(TARGET) matches "target1" as well; only equals separates them.
     */
    public static final String TARGET = "target";
    public static final String SECOND_TARGET = "target1";
    public static final String RESPONSE_ENRICHMENT = "esresponse1";
    public static final String REQUEST_ENRICHMENT = "esrequest1";
    /**
     * PICK_ROLE, PICK_PROCESSOR_TYPE and PICK all hold "pick", while SB_PICK adds an "sb-" prefix,
     * so an equals test against any of the first three accepts the same input.
     */
    public static final String PICK_ROLE = "pick";
    public static final String ALSB_HOME = "ALSB_HOME";
    public static final String MW_HOME = "MW_HOME";
    public static final String SOA_HOME = "SOA_HOME";

    // Types
    public static final String WSDL_TYPE = "WSDL";
    public static final String WADL_TYPE = "WADL";
    /**
     * Names and values cross over: XSD_TYPE holds "XMLSchema" and XML_SCHEMA_TYPE holds "XSD", so
     * pick the field by the text needed rather than by its name.
     */
    public static final String XSD_TYPE = "XMLSchema";
    public static final String XML_SCHEMA_TYPE = "XSD";
    public static final String XSLT_TYPE = "XSLT";
    /**
     * JCA_TYPE is the upper-case "JCA" while JCA is "jca"; a case-sensitive comparison treats them
     * as different.
     */
    public static final String JCA_TYPE = "JCA";
    public static final String ICS_XML_TYPE = "XML";
    public static final String PROPERTY_TYPE = "properties";

    //Token Constants
    public static final String TOKENCONSTANT = "%%";
    public static final String oracle_ics_tokenization = "oracle.ics.tokenization";

    /**
     * The OMS and JMS queue and topic names are four distinct strings, so each one fixes both the
     * messaging kind and whether it is a queue or a topic.
     */
    public static final String POSTED_TO_RE_ENGINE = "POSTED_TO_RE_ENGINE";
    public static final String INTERNAL_OMS_QUEUE_NAME = "icsOMSQueue";
    public static final String INTERNAL_JMS_QUEUE_NAME = "icsJMSQueue";
    public static final String INTERNAL_OMS_TOPIC_NAME = "icsOMSTopic";
    public static final String INTERNAL_JMS_TOPIC_NAME = "icsJMSTopic";

    public static final String ORACLE_ICS_RECOMMENDATION_ENGINE_PUBLISH =
        "oracle.ics.recommendation.engine.publish";
    public static final String ORACLE_ICS_RECOMMENDATION_ENGINE_APPID =
        "oracle.ics.recommendation.engine.csf.key";

    // Rolename
    public static final String INTEGRATION = "integration";
    /**
     * FLOWSVC and FLOWAPI are the last segments of IC_SOAP_URL and IC_REST_URL: "/" + INTEGRATION
     * + "/" + FLOWSVC + "/" spells "/integration/flowsvc/", but those URL fields are written out
     * in full and do not follow changes here.
     */
    public static final String FLOWSVC = "flowsvc";
    public static final String FLOWAPI = "flowapi";

    //Adapter type
    public static final String APP_ADAPTER = "app-adapter";
    public static final String TECH_ADAPTER = "tech-adapter";
    public static final String ICSMessagingService = "ICS_Messaging_Service";

    //Application InstanceEmail element name
    public static final String APPINSTANCE_EMAIL_ELEMENT_NAME =
        "instanceAdministratorEmail";

    //version
    public static final String VERSION = "v";
    public static final String SOAP = "soap";
    public static final String FTP = "FTP";

    //ICS tracking variable
    public static final String ICSACTVITY_LOGFILE_NAME = "icslogfilename";
    /**
     * ICSACTVITY_LOGFILE_NAME and ICSACTVITY_LOGFILE_LOC carry the same texts as
     * ICSSERVER_LOGFILE_NAME and ICSSERVER_LOGFILE_LOC further down, so each pair addresses the
     * same two keys.
     */
    public static final String ICSACTVITY_LOGFILE_LOC = "icslogfilelocation";

    //File Path for temp wsdl & temp_jca
    public static final String temp_wsdl = "resources/temp_wsdl.wsdl";
    /**
     * Relative path under "resources/", the same folder text as RESOURCES_REF_V2; loading it as a
     * class-path resource needs forward slashes and the exact case.
     */
    public static final String temp_jca = "resources/temp_jca.jca";

    public static final String ICS_CONFIG = "ics_config";

    public static final String EMPTY = "";
    public static final String APPLICATION_TYPE_REF = "applicationTypeRef";
    public static final String INTEGRATION_ROLE = "integrationRole";
    public static final String PROJECT_CODE = "project_code";
    public static final String PROJECT_VERSION = "project_version";
    public static final String PROJECT_NAME = "project_name";
    public static final String PROJECT_PERSISTED_STATE = "project_persisted_state";
    public static final String PROJECT_TRANSIENT_STATE = "project_transient_state";
    public static final String PACKAGE_NAME = "package_name";
    public static final String TRACKING_INSTANCE_NAME = "tracking_instance_name";


    public static final String MEP_TYPE = "mep_type";
    public static final String PROJECT_TYPE = "project_type";
    /**
     * The four exchange-pattern texts SYNC_MEP, ASYNC_MEP, FIRE_AND_FORGET_MEP and PULL_MEP all
     * differ, so an equals chain or String switch over them selects exactly one.
     */
    public static final String SYNC_MEP = "push-sync";
    public static final String ASYNC_MEP = "push-async";
    public static final String FIRE_AND_FORGET_MEP = "fire-and-forget";
    public static final String PULL_MEP = "pull";
    /**
     * NON_MANAGED contains MANAGED as a substring, so contains(MANAGED) is true for both; only
     * equals tells them apart.
     */
    public static final String MANAGED = "managed";
    public static final String NON_MANAGED = "non-managed";

    //JCA Prefix to Endpoint URL
    public static final String JCA_ENDPOINT_PREFIX = "jca://";

    /**
     * Same text as TARGETWSDLURL, so a map written under one of these keys is read back through
     * the other.
     */
    public static final String ADAPTERURL = "targetWSDLURL";
    public static final String SALESFORCE = "salesforce";

    /**
     * The "adapter:" prefix is part of each value, so a lookup keyed by these strings must include
     * it; without the prefix it is a different key.
     */
    public static final String PUBLISHER_PROJECT_CODE = "adapter:PublisherProjectCode";
    public static final String PUBLISHER_PROJECT_VERSION =
        "adapter:PublisherProjectMajorVersion";

    //Properties to process telemetry data in FLM
    public static final String DURABLE_SUBSCRIBER = "DurableSubscriber";
    public static final String MESSAGE_SELECTOR = "MessageSelector";
    public static final String CLIENT_ID = "ClientID";

    /**
     * Ends with "name=", so it is only the front of a JMX object name and a value must be
     * appended, e.g. LOGQUERY + "x" gives "oracle.logging:type=LogQuery,name=x".
     */
    public static final String LOGQUERY = "oracle.logging:type=LogQuery,name=";
    public static final String CSFKEY = "oracle.ics.monitor.csf.key";

    public static final String DOMAINRUNTIME =
        "weblogic.management.mbeanservers.domainruntime";
    public static final String REMOTE = "weblogic.management.remote";

    /**
     * Held as an int, unlike most values here, so it can be used in arithmetic without parsing.
     */
    public static final int maxLinesToFetch = 24000;
    /**
     * Absolute path with a trailing slash, so a file name appends directly: BASEDIR + "a.log"
     * gives "/tmp/downloadlogs/a.log".
     */
    public static final String BASEDIR = "/tmp/downloadlogs/";

    public static final String PERCENTAGECOMPLETE = "percentageComplete";

    public static final String END_POINT_URL = "endpointURL";
    /**
     * EIS_JMS_TOPIC holds the same text as DEFAULT_JMS_TOPIC_CONN_FACTORY below, while
     * EIS_OMCS_TOPIC differs only in its middle segment.
     */
    public static final String EIS_OMCS_TOPIC = "eis/omcs/Topic";
    public static final String EIS_JMS_TOPIC = "eis/jms/Topic";
    public static final String SECURITY_IN_JCA = "security";
    /**
     * CSF_KEY ("csfkey") and CSFKEY ("oracle.ics.monitor.csf.key") have near-identical names but
     * unrelated values, so mixing them up reads a different key.
     */
    public static final String CSF_KEY = "csfkey";

    // MSA integration
    public static final String JMS = "jms";
    public static final String OMS = "oms";
    public static final String ASYNC_BPEL = "bpel";
    /**
     * The five pipe names Request, Response, ReqEnrichment, RespEnrichment and Error are all
     * distinct and capitalised; comparison is case-sensitive.
     */
    public static final String REQUESTPIPE = "Request";
    public static final String RESPONSEPIPE = "Response";
    public static final String ENRICHMENTREQPIPE = "ReqEnrichment";
    public static final String ENRICHMENTRESPIPE = "RespEnrichment";
    public static final String ERRORPIPE = "Error";

    //Folder for agent definition & agent instance
    public static final String FOLDER_AGENTDEFINITIONS_REF =
        "agentdefinitions";
    public static final String FOLDER_AGENTINSTANCES_REF = "agentinstances";

    //boolean
    public static final String TRUE = "true";
    /**
     * TRUE and FALSE are text, not booleans: Boolean.parseBoolean(TRUE) yields true, and an equals
     * test against "TRUE" in capitals fails where equalsIgnoreCase succeeds.
     */
    public static final String FALSE = "false";
    public static final String CONNECTIONURL = "connectionUrl";

    //MSA tracking
    public static final String AGENT = "agent";

    //Rest adapter
    public static final String REST = "rest";

    //MSA
    public static final String ADAPTER_JMS_RECEIVE_THREADS =
        "oracle.ics.adapter.jms.receive.threads";
    //Callback and Fault for returning back to source application
    public static final String CALLBACK = "response-callback";
    /**
     * FAULT is a substring of FAULTCALLBACK ("fault-callback"), which shares its "-callback"
     * ending with CALLBACK ("response-callback"), so only exact equals tells the three apart.
     */
    public static final String FAULT = "fault";
    public static final String FAULTCALLBACK = "fault-callback";
    //Catalog URL
    public static final String EVENTCATALOGURL = "eventCatalogURL";
    //SDK apis foldername
    public static final String TENANTID_FOLDER = "sdi/services";
    public static final String IDENTITYDOMAINID = "identity_domain_id";

    //Identity domain timeout
    public static final int SESSION_TIMEOUT_DURATION = 660000;
    /**
     * A full message text rather than a key; matching it against an error message works only while
     * both sides hold this exact wording.
     */
    public static final String ALREADY_SESSION_INPROGRESS =
        "Another session operation is in progress";

    //folder for schedule from unzip
    public static final String FOLDER_SCHEDULE_REF = "schedules";
    public static final String IDENTITYDOMAINNAME = "identity_domain_name";
    //adapter properties
    public static final String SERVICE_PAYLOAD = "service_specific_payload";
    public static final String SIEBEL = "siebel";

    //Error message code
    public static final String ERRORCODE = "113069";
    /**
     * These are the standard JDK networking system property names, so
     * System.getProperty(HTTPSPROXYSERVER) reads the HTTPS proxy host configured for the JVM.
     */
    public static final String HTTPSPROXYSERVER = "https.proxyHost";
    public static final String HTTPSPROXYSERVERPORT = "https.proxyPort";

    public static final String DEFAULTICSPROXYHOST =
        "www-proxy.example";
    /**
     * The port is kept as the String "80" so it can go straight into System.setProperty, which
     * takes only strings; numeric use needs Integer.parseInt first.
     */
    public static final String DEFAULTICSPROXYHOSTPORT =
        "80";

    public static final String LOCATION = "location";

    // Literate OM
    public static final String UIINCLUDEWILDCARD = "UIincludeWildcard";
    public static final String PORTTYPE = "portType";
    public static final String OPERATION = "operation";

    /**
     * FTP adapter property names in capitalised form; USE_SFTP and FTP_USE_SFTP further down both
     * hold "UseSftp".
     */
    public static final String PHYSICAL_DIRECTORY = "PhysicalDirectory";
    public static final String MINIMUM_AGE = "MinimumAge";
    public static final String MAX_FILES = "MaxFiles";
    public static final String MAX_RAISE_SIZE = "MaxRaiseSize";
    public static final String ORDER_BY_LAST_MODIFIED_TIME =
        "OrderByLastModifiedTime";
    public static final String FILE_TYPE = "FileType";
    public static final String APPEND = "Append";
    public static final String FILE_NAMINGCONVENTION = "FileNamingConvention";
    public static final String NUMBER_MESSAGES = "NumberMessages";
    public static final String AS_ATTACHMENT = "AsAttachment";
    public static final String DELETE_FILE = "DeleteFile";
    public static final String FILE_NAME = "FileName";
    public static final String RECURSIVE_NAME = "Recursive";
    public static final String INCLUDE_FILE = "IncludeFiles";
    public static final String HOST = "Host";
    public static final String CSF_MAP = "csfMap";
    public static final String USE_SFTP = "UseSftp";
    public static final String PROXY_PORT = "ProxyPort";
    public static final String SFTP_BLOCK_SIZE = "SftpBlockSize";
    public static final String USE_PROXY = "UseProxy";
    public static final String TRANSPORT_PROVIDER = "TransportProvider";
    public static final String PORT = "Port";
    public static final String PROXY_TYPE = "ProxyType";
    public static final String PREFERRED_CLIPHER_SUITE =
        "PreferredCipherSuite";
    public static final String AUTHENTICATION_TYPE = "AuthenticationType";
    public static final String PROXY_HOST = "ProxyHost";


    //Resource Path Literate OM
    public static final String FTP_SOURCE_JCA_RESOURCEPATH =
        "resources/ftp/filea/ftpsource.jca";
    /**
     * All FTP resource paths share the folder "resources/ftp/filea/"; the concrete and plain WSDLs
     * for list-files and source are separate files, so updating one leaves the other unchanged.
     */
    public static final String FTP_LISTFILES_JCA_RESOURCEPATH =
        "resources/ftp/filea/ftplistfiles.jca";
    public static final String FTP_DELETE_JCA_RESOURCEPATH =
        "resources/ftp/filea/ftpdelete.jca";
    public static final String FTP_LISTFILES_CONCRETE_WSDL =
        "resources/ftp/filea/ftplistfiles-concrete.wsdl";
    public static final String FTP_LISTFILES_WSDL =
        "resources/ftp/filea/ftplistfiles.wsdl";
    public static final String FTP_SOURCE_CONCRETE_WSDL =
        "resources/ftp/filea/ftpsource-concrete.wsdl";
    public static final String FTP_SOURCE_WSDL =
        "resources/ftp/filea/ftpsource.wsdl";
    /**
     * Ends in upper-case ".WSDL" while its neighbours end in ".wsdl"; where resource names are
     * case-sensitive, as inside a jar, it must be requested with this exact case.
     */
    public static final String FTP_RECOVERY_WSDL =
        "resources/ftp/filea/FileARecovery.WSDL";

    // Literate FLM
    public static final String ICSPUBLISHERWORKMANAGER =
        "ICS_OMCS_INTERNAL_PUB_WM";
    public static final String ICSSUBSCRIBERWORKMANAGER =
        "ICS_OMCS_INTERNAL_SUB_WM";
    public static final String ICSSYNCWORKMANAGER = "ICS_SYNC_MEP_WM";
    public static final String OMSENQUELOCATION =
        "Message Enque(preMapping)";
    /**
     * OMSENQUEOPERATION and ICSENQUEOPERATION share the text "Produce_Message", so only the two
     * location strings tell the enqueue points apart.
     */
    public static final String OMSENQUEOPERATION = "Produce_Message";
    public static final String ICSENQUELOCATION =
        "Message Published to ICS(preMapping)";
    public static final String ICSENQUEOPERATION = "Produce_Message";
    public static final String ICSTARGETAPPLOCATION = "Target App Invocation";
    public static final String ICSSOURCEAPPCALLBACK = "Source App Callback";
    public static final String ICSSOURCEAPPCALLBACKFAULT =
        "Source App Callback fault";
    public static final String ICSSOURCEENRICHMENT =
        "Request Enrichment App";
    public static final String ICSTARGETENRICHMENT =
        "Response Enrichment App";
    /**
     * A digit kept as the String "1"; comparing it as a number needs parsing first.
     */
    public static final String ICSTRAILVERSIONOMCSTHREAD = "1";
    public static final String FTP_USE_SFTP = "UseSftp";
    public static final String FTP_SSLCERTIFICATE = "SSLCERTIFICATE";
    public static final String FTP_WALLET_PASSWORD = "WalletPassword";
    public static final String FTP_SERVER_TIME_ZONE = "ServerTimeZone";

    //Properties to identify the admin and instance user
    public static final String ICS_ADMIN_APPID = "OIC_SERVICE_ADMIN_APPID";
    /**
     * ICS_ADMIN_APPID's value reappears as DEFAULT_ICS_INTERNAL_JMS_CSF_KEY, while
     * OIC_INSTANCE_ADMIN_APPID differs by its extra INSTANCE segment.
     */
    public static final String OIC_INSTANCE_ADMIN_APPID = "OIC_SERVICE_INSTANCE_ADMIN_APPID";

    public static final String ICS_DESIGNTIME_DB_PERSISTENCE =
        "oracle.ics.designtime.persistence.database";

    public static final String ICS_DESIGNTIME_MIGRATION_ENABLED = "oracle.ics.designtime.migration.enabled";

    /**
     * The three oracle.ics.designtime keys are distinct; this one has no ".enabled" ending,
     * whereas the migration key does, so the two cannot be built from one pattern.
     */
    public static final String ICS_DESIGNTIME_TOKENIZATION_ENABLED = "oracle.ics.designtime.tokenization";

    public static final String FTP_HOST_KEY_CERTIFICATE = "HostKeyCertificate";

    //For B2B on Tab
    public static final String EXPORTIMPORT_PACKAGE_TYPE_PROPERTY = "type";

    //PCS Integration
    public static final String CLIENT_SECURITY_POLICY = "oracle/wss_username_token_over_ssl_client_policy";
    /**
     * Differs from CLIENT_SECURITY_POLICY only by the "_notimestamp" segment, so the two name
     * separate policies.
     */
    public static final String NOTIMESTAMP_SECURITY_POLICY=  "oracle/wss_username_token_over_ssl_notimestamp_client_policy";


    public static final String MESSAGE_TRACKER_PROCESSOR_TYPE = "messageTracker";
    public static final String PICK_PROCESSOR_TYPE = "pick";

    /**
     * Short keys: ICS_IAR_CHECKSUM is "mod", ICS_TIMESTAMP is "validity", and ICS_VERSION repeats
     * APPLICATION_VERSION's "version".
     */
    public static final String ICS_IAR_CHECKSUM = "mod";
    public static final String ICS_VERSION = "version";
    public static final String ICS_TIMESTAMP = "validity";

    //For rest custom headers and oauth details:
    public static final String REST_OAUTH_REQUEST_CONTENT_TYPE = "oauth.request.content.type";
    public static final String REST_OAUTH_SCOPE = "oauth.scope";
    public static final String REST_OAUTH_ACCESS_TOKEN_URI = "oauth.access.token.uri";
    
    public static final String OSC_INTERFACECATALOGURL = "interfaceCatalogURL";
    public static final String ATOM_BASEURL = "atomBaseURL";
    
    /**
     * Three distinct request-state texts, so one equals test places a request in exactly one of
     * them.
     */
    public static final String REQ_REC_STATE = "RequestReceived";
    public static final String REQ_INIT_STATE = "ProcessInitiated";
    public static final String REQ_COM_STATE = "ProcessCompleted";
    
    public static final String FLOW_TYPE = "Standalone";
    public static final String NON_RECOVER_STATE = "NON_RECOVERABLE";
    
    // Versions
    public static final String MODEL_TYPE = "modelType";
    public static final String ORIGINAL_ICS_VERSION = "originalICSVersion";
    public static final String LAST_UPDATED_ICS_VERSION = "lastUpdatedICSVersion";
    
    //EBS Target Adapter
    public static final String EBS_ADAPTER = "ebusiness";
    
    // Telemetry
    public static final String TRACING_ENABLED = "tracingEnabled";
    public static final String ACTIVITY_STREAM_ENABLED = "activityStreamEnabled";
    public static final String SCHEDULE_PERSISTED_STATE = "schedule_persisted_state";
    public static final String LITMUS_ENABLED = "litmusEnabled";
    
    //for incident export
    public static final String SERVERS = "servers";
    /**
     * INCIDENTDIR ends with an underscore so an id appends directly, e.g. INCIDENTDIR + "7" gives
     * "incident/incdir_7"; ADRPATH has slashes at both ends, so joining it to a base that already
     * ends in a slash doubles the separator.
     */
    public static final String INCIDENTDIR= "incident/incdir_";
    public static final String ADRPATH = "/adr/diag/ofm/";
    public static final String WEBLOGICNAME = "weblogic.Name";
    /**
     * The text is "DOMAIN_HOME" despite the field name; callers receive that text.
     */
    public static final String DOMAIN_NAME = "DOMAIN_HOME";
    public static final String DOMAIN_ICS_EXPANDED = "domain_ics_expanded";
    public static final String ICSSERVER_LOGFILE_NAME = "icslogfilename";
    public static final String ICSSERVER_LOGFILE_LOC = "icslogfilelocation";
    public static final String ICSSERVER_LOGFOLDER_LOC = "icslogfolderlocation";

    public static final String CONSUMER_CONCRETE = "Consumer-concrete";
    public static final String PRODUCER_CONCRETE = "Producer-concrete";
    
    //Dynamic JMS
    public static final String ICS_MESSAGING_SERVICE = "ICS_MESSAGING_SERVICE";
    public static final String JMS_QUEUE_CONN_FACTORY_PROP = "oracle.ics.jms.queue.connection.factory";
    public static final String DEFAULT_JMS_QUEUE_CONN_FACTORY = "eis/jms/icsqueues";
    
    public static final String JMS_TOPIC_CONN_FACTORY_PROP = "oracle.ics.jms.topic.connection.factory";
    /**
     * Equal to EIS_JMS_TOPIC, whereas the queue default "eis/jms/icsqueues" has no twin in this
     * class.
     */
    public static final String DEFAULT_JMS_TOPIC_CONN_FACTORY = "eis/jms/Topic"; 
    
    public static final String ICS_INTERNAL_JMS_CSF_KEY = "oracle.ics.internal.jms.csf.key";
    public static final String DEFAULT_ICS_INTERNAL_JMS_CSF_KEY = "OIC_SERVICE_ADMIN_APPID";
    

    
    /**
     * The eis/wls defaults differ from the eis/jms ones only in the middle segment.
     */
    public static final String DEFAULT_WL_JMS_QUEUE_CONN_FACTORY = "eis/wls/Queue"; 
    
    public static final String DEFAULT_WL_JMS_TOPIC_CONN_FACTORY = "eis/wls/Topic"; 
    
    public static final String DEFAULT_WL_JMS_RESOURCE_MODULE = "jmsResources";
    
    public static final String DEFAULT_WL_JMS_SERVER_PREFIX = "wlsbJMSServer";
    
    public static final String DEFAULT_SB_WM = "SBDefaultResponseWorkManager";
    
    public static final String JDE_TARGETWSILURL = "targetWSILURL";
    
    public static final String DEFAULT_PROXY_SERVER_VALUE = "oracle.ics.flows.osb.proxyserver.default";
    
    public static final String SLASH = "/";
    
    public static final String COMMA = ",";

    public static final String DVM_MDS_PATH = "ICS/DVM/";
    /**
     * The pieces line up: "oramds:" + DVM_MDS_APPS_PATH + SLASH + DVM_MDS_PATH gives exactly
     * "oramds:/apps/ICS/DVM/"; this joined form is its own literal, so changing a piece does not
     * change it.
     */
    public static final String DVM_MDS_ORAMDS_PATH = "oramds:/apps/ICS/DVM/";
    public static final String PROP_SOAP_ADAPTER_TRANSPORT =
        "oracle.ics.use.new.soap.adapter";
    public static final String DVM_MDS_APPS_PATH = "/apps";
    public static final String ADF_CONFIG_PATH = "/ics/resources/mds_adf_config.xml";
    public static final String ICS_API_GLOBAL_PROP_NAME = "ICS_API_Global.properties";
    public static final String MIGRATE_DVM_TO_MDS_KEY = "migration.dvm.mds.key";
    
    public static final String DVM_MIGRATION = "DVM_MIGRATION";
    
    public static final String NEW_SOAP_ADAPTER_GUI_FLAG = "jcaTransportEnabled";
    
    public static final String IGNORE_TIMESTAMP_PROP =
        "ignoreTimestampInResponse";

    public static final String FOLDER_APILIBRARY_EXTRACT = "js";
    public static final String MANAGED_SERVER_MODE = "oracle.ics.activation.managedserver.mode";
    public static final String MANAGED_REST_MODE = "oracle.ics.activation.managedserver.rest.invoke.enabled";
    public static final String ICS_PERSISTENCE_FRAMEWORK = "oracle.ics.enable.jdbc.persistence";
    /**
     * DEFAULT_RESOURCE_VERSION, DVM_VERSION and both PRESEEDED_*_VERSION fields all hold
     * "01.00.0000"; being separate literals, they can drift apart if only one is edited.
     */
    public static final String DEFAULT_RESOURCE_VERSION = "01.00.0000";
    
    /****** BUNDLE KEYS. ****/
    public static final String DVM_CREATE_ERROR = "DVM_CREATE_ERROR";
    /**
     * Bundle keys: for most of them the value repeats the field name, and a bundle lookup uses the
     * value, so the bundle must hold these exact texts; COMMON_FACADE_NULL and APILIBRARY_JARFILE
     * are the ones whose values differ from their names.
     */
    public static final String USERNAME_EMPTY_NULL = "USERNAME_EMPTY_NULL";
    public static final String DVM_EMPTY_NULL = "DVM_EMPTY_NULL";
    public static final String DVM_NAME_EMPTY_NULL = "DVM_NAME_EMPTY_NULL";
    public static final String DVM_UPDE_NAME_NULL = "DVM_UPDE_NAME_NULL";
    public static final String DVM_UPDE_USR_NULL = "DVM_UPDE_USR_NULL";
    /**
     * Sits among the bundle keys but holds a version text, "01.00.0000", not a key.
     */
    public static final String DVM_VERSION = "01.00.0000";
    public static final String AGENTINSTANCE_UPDATE_ERROR = 
            "AGENTINSTANCE_UPDATE_ERROR";
    public static final String AGENTINSTANCE_CREATE_ERROR = 
            "AGENTINSTANCE_CREATE_ERROR";
    public static final String AGENTINSTANCE_READ_NULL_IDENTIFIRES =
            "AGENTINSTANCE_READ_NULL_IDENTIFIRES";
    public static final String AGENTINSTANCE_NOTEXIST_DELETE =
            "AGENTINSTANCE_NOTEXIST_DELETE";
    public static final String AGENTINSTANCE_NOTEXIST_WITH_CODE =
            "AGENTINSTANCE_NOTEXIST_WITH_CODE";
    public static final String AGENTDEFINITION_USERNAME_EMPTY_NULL = 
            "AGENTDEFINITION_USERNAME_EMPTY_NULL";
    public static final String AGENTDEFINITION_PRJCTOBJ_NULL = 
            "AGENTDEFINITION_PRJCTOBJ_NULL";
    public static final String AGENTDEFINITION_CREATE_ERROR = 
            "AGENTDEFINITION_CREATE_ERROR";
    public static final String AGENTDEFINITION_UPDATE_ERROR = 
            "AGENTDEFINITION_UPDATE_ERROR";
    public static final String AGENTDEFINITION_READ_NULL_IDENTIFIRES =
            "AGENTDEFINITION_READ_NULL_IDENTIFIRES";
    public static final String AGENTDEFINITION_NOTEXIST_WITH_CODE =
            "AGENTDEFINITION_NOTEXIST_WITH_CODE";
    public static final String AGENTINSTANCE_OBJ_NULL = "AGENTINSTANCE_OBJ_NULL";
    public static final String AGENTINSTANCE_NAME_EMPTY_NULL = "AGENTINSTANCE_NAME_EMPTY_NULL";
    
    public static final String APILIBRARY_CREATE_FAILED = "APILIBRARY_CREATE_FAILED";
    
    public static final String NOTIFICATION_SETTINGS =
        "NOTIFICATION_SETTINGS";
    
    public static final String ICS_NOTIFICATION_SETTINGS =
        "ICS_NOTIFICATION_SETTINGS";
    
    public static final String COMPRESSION_PROPERTY_FILE_NAME =
        "ICSCompression.properties";
    
    public static final String COMPRESSION_MIGRATION_STATUS = "compressionMigrationStatus";
    
    public static final String COMPRESSION_ENABLED = "compressionEnabled";
    
    // API Library XML Tags
    
    public static final String API_LIB_TAG_CLASSIFICATION = "classification";
    /**
     * XML element and attribute names are case-sensitive, so "fileName" and "apiid" must match
     * this casing; API_LIB_TAG_SOURCE repeats SOURCE's "source".
     */
    public static final String API_LIB_TAG_FILENAME = "fileName";
    public static final String API_LIB_TAG_NAME = "name";
    public static final String API_LIB_ATTIBUTE_APIID = "apiid";
    public static final String API_LIB_TAG_API = "api";
    public static final String API_LIB_TAG_SOURCE = "source";
    public static final String PROPERTY_NAME = "propertyName";
    
    public static final String PGP_PUBLICKEY = "PGPPUBLICKEY";
    public static final String PGP_PRIVATEKEY = "PGPPRIVATEKEY";
    
    /**
     * The signing pair uses mixed case while PGP_PUBLICKEY and PGP_PRIVATEKEY above are all
     * capitals; a case-sensitive lookup needs the exact form.
     */
    public static final String PGP_SIGNPUBLICKEY = "PGPSignPublicKey";
    public static final String PGP_SIGNPRIVATEKEY = "PGPSignPrivateKey";
    
    public static final String ATP_DB_WALLET = "WALLET";
    public static final String PRIVATE_KEY_FILE = "PrivateKeyFile";
    
    public static final String ATTACHEMENT = "attachment";
    
    /**
     * The four-letter text "NULL", not a Java null reference; equals against it is false for a
     * real null and for "null" in lower case.
     */
    public static final String DBNULL = "NULL";
    
    public static final String APILIBRARY_JARFILE = "APILIBRART_JARFILE";
    
    public static final String DVM_UPDATE_ERROR = "DVM_UPDATE_ERROR";
    
    /**
     * Its value, "COMMONFACADEOBJ_NULL", is what a bundle lookup uses, not the field name.
     */
    public static final String COMMON_FACADE_NULL = "COMMONFACADEOBJ_NULL";
    
    public static final String UCM_URL="ucmUrl";
    
    public static final String SERVICE_WSDL_URL = "serviceWSDLURL";
    public static final String SERVICE_ENDPOINTS= "serviceEndpoints";
    
    
    /**
     * OPENBRACEUPPER and CLOSEBRACE wrap a term: OPENBRACEUPPER + "NAME" + CLOSEBRACE gives
     * "UPPER(NAME)", since the opening part already carries the parenthesis.
     */
    public static final String OPENBRACEUPPER = "UPPER(";
    public static final String CLOSEBRACE = ")";
    
    //Properties to process schedule event
    public static final String INSTANCE_ID = "instanceId";
    
    /**
     * PULL_SCH_ORCH_BPEL and PULL_SCH_ORCH_PIPELINE share the "PULL_" prefix, so
     * startsWith("PULL") matches both while PUSH_SCH_ORCH stays apart.
     */
    public static final String PUSH_SCH_ORCH = "PUSH";
    
    public static final String PULL_SCH_ORCH_BPEL = "PULL_BPEL";
    
    public static final String PULL_SCH_ORCH_PIPELINE = "PULL_PIPELINE";
    
    public static final String ORCHESTRATION = "orchestration";
    
    
    public static final String IN_PROGRESS = "IN_PROGRESS";
    
    public static final String IMPORTS = "Imports";
    public static final String ICSIMPORTPROJECTZIP = "ICSImportProject.zip";
    
    public static final String ICSIMPORTPACKAGEARCHIVE = "icsimportpackagearchive";
    public static final String PACKAGES = "packages";
    /**
     * The project import archive ends in .zip and the package import in .par, the same endings as
     * ZIP_EXTENSION and PAR_EXTENSION.
     */
    public static final String ICSIMPORTPACKAGEPAR = "icsimportpackage.par";
    
    public static final String ICSPROJECTEXISTS = "ICSProjectExists";
    /**
     * Each base name has a matching file name: "ICSProjectExists" + ZIP_EXTENSION gives
     * ICSPROJECTEXISTSZIP, and "icspackageexists" + PAR_EXTENSION gives ICSPACKAGEEXISTSPAR,
     * though every combined name is written out separately.
     */
    public static final String ICSPROJECTEXISTSZIP = "ICSProjectExists.zip";
    
    public static final String ICSPROJECTSTATUS = "ICSProjectStatus";
    public static final String ICSPROJECTSTATUSZIP = "ICSProjectStatus.zip";
    
    
    public static final String ICSPACKAGEEXISTS = "icspackageexists";
    public static final String ICSPACKAGEEXISTSPAR = "icspackageexists.par";
    
    public static final String OSB = "OSB";
    public static final String BPEL = "BPEL";
    
    /**
     * Both log folder prefixes end with a slash, so a file name appends directly, e.g. ICSFLOWLOGS
     * + "a.log" gives "icsflowlogs/a.log".
     */
    public static final String ICSFLOWLOGS = "icsflowlogs/";
    public static final String ICSSERVERLOGS = "icsserverlogs/";
    
    public static final String UNDERSCORE = "_";
    
    public static final String ACTIVATION_FAILED_MSA = "ACTIVATION_FAILED";
    public static final String NOT_ACTIVATED_MSA = "NOT_ACTIVATED";
    
    public static final String UNSCUBCRIBER_EVENT = "oracle.ics.unsubcriber.event";
    public static final String GENERATE_ARTIFACTS = "GENERATE_ARTIFACTS";

    public static final String USERNAME_KEY = "username";
    public static final String PASSWORD_KEY = "password";
    public static final String WEBLOGIC = "weblogic";
    public static final String WELCOME = "welcome";
    
    public static final String ICSADMIN = "ICSAdmin";
    
    /**
     * Suffix with a leading underscore: "proj" + UNDERSCOREARTIFACTSZIP gives
     * "proj_artifacts.zip".
     */
    public static final String UNDERSCOREARTIFACTSZIP = "_artifacts.zip";
    
    /**
     * The Java literal is backslash plus dollar, a regular-expression escape, because an unescaped
     * $ means end of input; "a$b".split(DELIMITER_DOLLOR) gives ["a", "b"], while a non-regex call
     * such as indexOf would search for the two-character text instead.
     */
    public static final String DELIMITER_DOLLOR = "\\$";
    
    /**
     * Suffix appended to a resource type, as is TMP_RESOURCE_TYPE's "_tmp"; each begins with an
     * underscore so no separator is added.
     */
    public static final String RESOURCE_TYPE_REFERENCE = "_Reference";
    
    /**
     * The snake_case "integration_role" differs from INTEGRATION_ROLE's camelCase
     * "integrationRole", so the two keys never match each other.
     */
    public static final String INTEGRATION_ROLE_APPINSTANCE =
        "integration_role";
    
    
    public static final String PROCESSSERVICE = "ProcessService";
    
    public static final String PROCESSADAPTER = "processadapter";
    
    public static final String B2BTRANSLATEADAPTER = "bbTranslationAdapter";
    
    public static final String COLLOCATED_ICS_ADAPTER = "collocatedics";
    
    // PCS
    public static final String VIRTUAL_INSTANCE_CODE =
        "VRT_PRESEEDED_REST_INSTANCE_VRT";
        
    public static final String REMOTE_FAULT_NAME = "remoteFault";
    
    /**
     * REMOTE_FAULT_NAME and REMOTE_FAULT_NAMESPACE fit the two String arguments of
     * javax.xml.namespace.QName, local part and namespace; namespace strings compare exactly,
     * character for character.
     */
    public static final String REMOTE_FAULT_NAMESPACE =
        "http://schemas.oracle.com/bpel/extension";
        
    public static final String STATIC_OSB_PROJECT_PROPERTY =
        "sbconfig-ScheduledProcessTracking-new";
        
    public static final String USEDININTEGRATIONCOUNT = "USEDCOUNT";
    
    
    public static final String DEPENDENT_XPATH_APIS = "dependent-xpath-apis";
    
    /**
     * The default is the String "524288", so it must be parsed, for example with Integer.parseInt,
     * before any comparison with a size; the two texts below are fixed wording, not keys.
     */
    public static final String MAX_PAYLOAD_PROPERTY_NAME =
        "maxPayloadSizeForTracingEnabled";
        
    public static final String MAX_PAYLOAD_PROPERTY_DEFAULT_VALUE =
        "524288";
        
    public static final String MAX_PAYLOAD_EXCEEDED_PAYLOAD_VALUE =
        "Payload exceeds the configuration size, hence not logging the payload even in tracing is enabled.";
        
    public static final String TRUNCATED_PAYLOAD_VALUE =
        "******* Payload Truncated *******";
        
    /**
     * A path template: "{incidentId}" is literal text to be replaced before use, e.g.
     * replace("{incidentId}", "7") gives "/icsemapis/v1/incidents/7/export".
     */
    public static final String DOWNLOAD_INCIDENT_ZIP_PATH =
        "/icsemapis/v1/incidents/{incidentId}/export";
        
    /**
     * Complete JMX object names in the oracle.ics domain with Name and Type keys, so each can be
     * passed straight to new javax.management.ObjectName; key order does not affect ObjectName
     * equality.
     */
    public static final String DFW_INCIDENT_MANAGER_MBEAN_OBJ_NAME =
        "oracle.ics:Name=DFWIncidentManager,Type=IncidentManagerMBean";
        
    public static final String RECREATE_POD_MANAGER_MBEAN_OBJ_NAME =
        "oracle.ics:Name=RecreatePODManager,Type=RecreatePODManagerMBean";
        
    public static final String API_LAYER_MBEAN_OBJ_NAME =
        "oracle.ics:Name=APILayerPODManager,Type=APILayerPODManagerMBean";
    
    public static final String CUSTOMADAPTERJAREXPORTPATH =
        "customadapterexportjarpath";
        
    public static final String CUSTOMADAPTERRS = "Integration_customadapters";
    
    public static final String CUSTOMADAPTERRJARPATH = "customadapterjars";
    
    public static final String CUSTOMADAPTERRZIPPATH = "customadapterzip";
    
    public static final String RESOURCESUSERINFOFILENAME =
        "ics_resources_userinfo.properties";

    /**
     * Holds "/", the same text as SLASH.
     */
    public static final String PRIMARY_SOURCE_VARIABLE_NAME = "/";

    
    // Resource migration
    public static final String IC_SOAP_URL = "/integration/flowsvc/";
    
    /**
     * All four flow URL prefixes begin and end with a slash, so a flow identifier appends
     * directly; the IC pair sits under /integration/, the EC pair under /ic/ws/ and /ic/api/.
     */
    public static final String IC_REST_URL = "/integration/flowapi/";
    
    public static final String EC_SOAP_URL = "/ic/ws/integration/v1/flows/";
    
    public static final String EC_REST_URL = "/ic/api/integration/v1/flows/";
    
    /**
     * The standard JSSE protocol name, accepted for example by
     * SSLContext.getInstance(TLS_VERSION_2).
     */
    public static final String TLS_VERSION_2 = "TLSv1.2";
    
    // Async Process related constants
    
    public static final String NAME_FILTER = "name";
    
    /**
     * Filter names are matched as exact text; "subRole" keeps its capital R.
     */
    public static final String TYPE_FILTER = "type";
    
    public static final String ROLE_FILTER = "role";
    
    public static final String SUBROLE_FILTER = "subRole";
    
    public static final String SB_PICK = "sb-Pick";
    
    public static final String PICK = "pick";
    
    public static final String INPUTPARAMETERS = "inputParameters";
    
    public static final String INPUT = "input";
    
    public static final String VARIABLETYPE = "VariableType";
    
    public static final String VARIABLENAME = "VariableName";
    
    public static final String TEXTEXPRESSION = "TextExpression";
    
    public static final String VARIABLETYPENAMESPACE = "VariableTypeNamespace";
    
    public static final String SOAP_12_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/soap12";

    public static final String SOAP_BINDING = "binding";
    
    public static final String TMP_RESOURCE_TYPE = "_tmp";
    
    // PCS Changes
    
    public static final long UNLIMITEDEXPIRY = 4102444800000L;
    
    /**
     * A prefix containing "||"; in a regular expression | means alternation, so splitting on it
     * needs Pattern.quote(userTrustCertificatePrefix), whereas startsWith treats it literally.
     */
    public static final String userTrustCertificatePrefix = "icsuser_||_";
    
    public static final String pcsProdCertificatePrefix = "pcs.prod";
    
    public static final String pgpCSFMapName = "oracle.cloud.adapter";
    
    public static final String certUpgradeEntry = "certUpgradeEntry";
    
    public static final String ICS_CERTUPGRADE_ENTRY = "ICS_CERTUPGRADE_ENTRY";
    
    public static final int ICS_ICS_FLOW_DEPTH_THRESHOLD = 5;
    
    /**
     * The PRESEEDED codes are fixed identifiers kept as plain text, each paired below with the
     * version "01.00.0000".
     */
    public static final String PRESEEDED_COLLOCATED_CONN_CODE  = "PRESEEDED_COLLOCATED_CONN_1741";
    
    public static final String PRESEEDED_COLLOCATED_CONN_VERSION = "01.00.0000";
    
    public static final String PRESEEDED_PROCESS_INSTANCE_CODE  = "PRESEEDED_PROCESS_INSTANCE";
    
    public static final String PRESEEDED_PROCESS_INSTANCE_VERSION = "01.00.0000";

    /**
     * ICS_KEYWORD and ICS_SMARTTAGS are upper-case, while KEYWORDS and SMARTTAGS are lower or
     * camel case; they are different strings and are not interchangeable.
     */
    public static final String ICS_KEYWORD = "ICS_KEYWORD";
    public static final String ICS_SMARTTAGS = "ICS_SMARTTAGS";
    public static final String SMARTTAGS = "smartTags";
    public static final String KEYWORDS = "keywords";
    public static final String KEYWORDS_SMARTTAGS_FILE = "keywordSmartTags";
	
    public static final String REST_URI_APPROVEDSENDERS = "/icsemapis/v1/notifications/approvedSenders";
    /**
     * REST_URI_APPROVEDSENDERS has no trailing slash and this suffix starts with one, so plain
     * concatenation gives ".../approvedSenders/status" with a single separator.
     */
    public static final String REST_URI_GET_APPROVEDSENDERS_STATUS =
        "/status";
    
    public static final String B2BDOCUMENT = "b2bdocument";
    public static final String B2BSCHEMA = "b2bschema";
    public static final String B2BARTIFACTS = "b2bartifacts";
    /**
     * B2BCONNECTION follows the PRESEEDED_ code form, unlike the lower-case b2b type names just
     * above.
     */
    public static final String B2BCONNECTION = "PRESEEDED_B2B_TRANSLATOR_CONN_1851";
    
    /**
     * The BEGIN_ and END_ codes come in matching import and export pairs; the two message fields
     * are readable text, not codes, and must not be compared with them.
     */
    public static final String MIGRATION_CLONE_NAME = "clonePodMigration";
    public static final String MIGRATION_CLONE_START_CODE = "BEGIN_INTEGRATION_IMPORT";
    public static final String MIGRATION_CLONE_END_CODE = "END_INTEGRATION_IMPORT";
    public static final String MIGRATION_CLONE_EXPORT_START_CODE = "BEGIN_INTEGRATION_EXPORT";
    public static final String MIGRATION_CLONE_EXPORT_END_CODE = "END_INTEGRATION_EXPORT";
    public static final String MIGRATION_CLONE_START_MESSAGE = "Migration clone Import started";
    public static final String MIGRATION_CLONE_EXPORT_START_MESSAGE = "Migration clone Export started";

}
