/*
 * Collects static helpers that the flow, connection and activation code call directly. They parse
 * project resource paths and version strings, read values out of JCA adapter documents held in a
 * project's resource map, and swap connection property values for "%%<code>_<name>" tokens and
 * back. They also read and write property sets, both in local files and in persisted
 * ICS_PROPERTIES resources, and choose the internal messaging engine for a flow. Three static
 * fields hold shared state: the set of tokenizable connection property names, which
 * readAppInsanceConnectionPropertiesToReplace fills and which is empty until then, plus two lazily
 * loaded property caches. Token replacement in either direction needs that name set loaded first;
 * without it every connection property is passed over.
 */
package com.oracle.ics.abstraction.api.util;

import HTTPClient.https.Handler;
import HTTPClient.ssl.HTTPClientSSLSocketFactory;

import com.bea.wli.config.CallContext;
import com.bea.wli.config.session.impl.SessionManager;
import com.bea.wli.sb.resources.jca.JcaEntryHelper;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSEnvironmentParams;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProperty;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.facade.ICSFacadeFactory;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.operation.osb.ICSOSBProjectActivationBean;
import com.oracle.ics.abstraction.api.operation.recreatepod.RecreatePODUtil;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCResourceProcessorFactory;
import com.oracle.ics.abstraction.api.runtime.osb.ICSDeployedProjectsData;
import com.oracle.xmlns.adapters.cloud.ApplicationInstance;
import com.oracle.xmlns.adapters.cloud.ApplicationInstanceDocument;
import com.oracle.xmlns.adapters.cloud.MapValues;
import com.oracle.xmlns.adapters.cloud.NvPair;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.net.ssl.HttpsURLConnection;
import javax.resource.cci.ConnectionFactory;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.cloud.adapter.api.util.NetworkUtil;
import oracle.cloud.adapter.common.EndpointType;
import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.icsproject.jaxb.ICSFlowDefType;
import oracle.ics.common.icsproject.jaxb.ICSProjectType;
import oracle.ics.common.icsproject.vcontrol.CVersionCheckManager;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;
import oracle.ics.common.utils.XMLUtils;
import oracle.integration.platform.blocks.adapter.fw.metadata.ActivationSpecType;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.ConnectionFactoryType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointActivationType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointInteractionType;
import oracle.integration.platform.blocks.adapter.fw.metadata.InteractionSpecType;
import oracle.integration.platform.blocks.adapter.fw.metadata.PropertyType;
import oracle.javatools.resourcebundle.BundleFactory;
import oracle.jrf.PortabilityLayerException;
import oracle.jrf.wls.WlsServerPlatformSupport;
import oracle.soa.tracking.api.integration.ClientCompositeDeployer;
import oracle.soa.tracking.business.integration.ClientCompositeDeployerServiceFactory;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlStringImpl;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.eclipse.persistence.oxm.CharacterEscapeHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * This class will act as a utility class where all utility functions across the code can be placed.
 * 
 * 
 */
public class ICSUtils
{
	private static ICSEnvironmentParams envParams = null;
	/**
	 * Below constants are used in retrieving REST endpoints from OMS json file
	 */
	private static final String ENDPOINTS = "endpoints";
	/**
	 * readOmsUrl looks for this field name only after it has entered the array under the endpoints
	 * field, and takes the first one it meets there.
	 */
	private static final String REST_URI = "uri";

	// Name of the resource bundle holding the API messages.
	public static final String ICS_ABSTRACTION_API_XLIFBUNDLE = "com.oracle.ics.abstraction.api.util.apiBundle";
	/**
	 * Both timeouts are in milliseconds, so 10 * 1000 gives ten seconds; createConnection applies
	 * them to every http and https connection it opens.
	 */
	public static final int DEFAULT_URL_CONNECT_TIMEOUT = 10 * 1000;
	public static final int DEFAULT_URL_READ_TIMEOUT = 10 * 1000;

	/**
	 * Names of connection properties that take part in tokenization. It starts empty, so both
	 * token replacement methods skip every property until
	 * readAppInsanceConnectionPropertiesToReplace replaces it with the key set of
	 * ICSAppInstConnectioNames.properties. The set is swapped whole rather than updated, and all
	 * callers share it.
	 */
	private static Set connection = new HashSet();
	/**
	 * Cache of the environment property set read from the persisted properties resource by
	 * readICSPropertyDB; once it is non-null, all later reads come from it, and writeICSPropertyDB
	 * keeps it in step with its own writes.
	 */
	private static Properties propICSEnvironment = null;
	/**
	 * Cache of ICS_Internal.properties, loaded on first use by readFromPropertyFile; it stays null
	 * after a failed load, so the next call tries the file again.
	 */
	private static Properties propICSInternal = null;
    /**
     * Partition prefix that getPartition returns, with a trailing slash, when the compute is not
     * internal.
     */
    public static final String ISOLATION_EX_COMPUTE = "oracleinternalics";
    /**
     * Pattern used by getCurrentTimeStamp: a 24-hour clock and zero-padded fields, so every result
     * has the same 19-character shape of date, space, then hours:minutes:seconds.
     */
    public static final String DATE_FORMAT_CURRENT_TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
    public static final String ICS_ENCODE_CHARSET = "UTF-8";
	/**
	 * connectionType value that the migration path in replaceAppInstanceTokensWithActualValues
	 * renames to REST_URL.
	 */
	private static final String REST_API_BASE_URL = "REST API Base URL";

    /**
     * connectionType value marking a swagger connection; during migration it makes a rewritten
     * connectionUrl end in swagger.
     */
    private static final String SWAGGER_URL = "swaggerUrl";
	private static final String CONNECTION_TYPE = "connectionType";
	private static final String REST_URL = "restUrl";
	/*
	 * Below method will return the resource name from the resource path
	 */
	public static String getICSResourceNameFromUrl(String resourcePath)
	{
		// Takes the text after the last slash, then strips only the final extension:
		// resources/a/b.v1.jca gives b.v1. A path without any slash is its own last segment.
		String resources[] = resourcePath.split("/");
		String resourceFullName = resources[resources.length - 1];
		String fileNameWithOutExt = FilenameUtils.removeExtension(resourceFullName);

		return fileNameWithOutExt;
	}

	/*
	 * Below method will return the resource type from the resource path
	 */
	public static String getResourceType(String resourcePath)
	{
		// Only the text after the last dot of the final name counts, so resources/a/b.jca gives
		// jca, and a name without a dot gives an empty string.
		String extension = FilenameUtils.getExtension(resourcePath);
		return extension;
	}

	/*
	 * Below method will return the content of the resource.
	 */
	public static String getICSResourceContent(String resourceName, Map<String, ICSResource> resourceMap) throws ICSAbstractionException
	{
		ICSResource resource = null;

		// Rebuilds the key in the form the resource map uses; getResourcePathWithoutResourceName
		// drops a leading ../, so ../resources/a/b.jca and resources/a/b.jca both look up
		// resources/a/b.jca.
		String resourceNameFromURL = getResourcePathWithoutResourceName(resourceName) + "/" + getResourceNameAndType(resourceName);
		// Keys are compared ignoring case; if two keys differ only by case, the first in the map's
		// iteration order is taken.
		for (String res : resourceMap.keySet())
		{
			if (res.equalsIgnoreCase(resourceNameFromURL))
			{
				resource = resourceMap.get(res);
				break;
			}
		}
		// A missing resource and a resource with null content are reported as separate errors, so
		// callers never get null back from this method.
		if (resource == null)
		{
			throw new ICSAbstractionException(resourceName + " resource not available");
		}
		
		String resourceContent = resource.getContent();
		if (resourceContent == null)
		{
			throw new ICSAbstractionException("Resource content is not available");
		}
		return resourceContent;
	}

	public static String getResourceNameAndType(String resource) throws ICSAbstractionException
	{
		// Joins the name and the extension of the last path segment; a segment without an
		// extension yields a trailing dot, so b becomes b.
		String resourceNameFromURL = getICSResourceNameFromUrl(resource) + "." + getResourceType(resource);
		return resourceNameFromURL;
	}
	
	public static UUID generateUUID()
	{
		// Random UUID; deployOSBProject uses its text as the session user name when none is given.
		return UUID.randomUUID();
	}

	public static ICSEnvironmentParams fetchEnvironmentValues(String propertyFileName) throws ICSAbstractionException
    {
        return null;
    }

	// This method reads data from Property file
	private static Properties getPropertyFile(String fileName) throws ICSAbstractionException
	{
		// The name is appended to ICSCommonUtils.getPropertyFileLocation() by plain concatenation,
		// so that location has to end with a separator.
		Properties prop = new Properties();
		InputStream inpStr = null;
		File file = new File(ICSCommonUtils.getPropertyFileLocation() + fileName);

		try
		{
			inpStr = new FileInputStream(file);
			prop.load(inpStr);
		}
		catch (FileNotFoundException e)
		{
			// Missing and unreadable files both surface as SYSTEM-classified exceptions. A failure
			// while closing is also rethrown from finally, and that replaces any exception already
			// thrown by the try block.
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
		catch (IOException e)
		{
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
		finally
		{
			try
			{
				if (inpStr != null)
				{
					inpStr.close();
				}
			}
			catch (IOException ex)
			{
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_DURING_FILE_CLOSING, new Object[]
				{ fileName });
				throw new ICSAbstractionException(ex).classify(ICSExceptionType.SYSTEM);
			}
		}
		return prop;
	}
	
	/**
	 * Resolves a property by name. Only oracle.ics.activation.managedserver.mode is first looked
	 * up in ICS_Internal.properties, and any name still without a value falls back to
	 * ICSCommonUtils.getPropertyValue with the default. Exceptions are logged, and whatever value
	 * was found by then, possibly null, is returned.
	 */
	public static String getICSPropertyV2(String propertyName, String defaultValue)
	{
		String propertyValue = null;
		try
		{
			if (propertyName.equalsIgnoreCase("oracle.ics.activation.managedserver.mode")) 
			{
				propertyValue = readFromPropertyFile(propertyName);
			}
			if (propertyValue == null)
			{
				propertyValue = ICSCommonUtils.getPropertyValue(propertyName, defaultValue);
			}
		}
		catch (Exception e)
		{
				Diag.ABSTRACTION_API.severe("Exception while reading the Tokenization value ",  new Object[]
				{  });
		}
	
		return propertyValue;
	}

	public static String getICSResourceMessage(String msgId)
	{
		return getICSResourceMessage(msgId, null);
	}

	/**
	 * Keeps the text before the first opening parenthesis and deletes all whitespace from it: My
	 * App (v1) gives MyApp. With no parenthesis the whole string is used.
	 */
	public static String getAppNameFromAplicationInstanceId(String AplicationInstanceId)
	{
		String appNameFormat = StringUtils.substringBefore(AplicationInstanceId, "(");
		String appNameFormatSpace =StringUtils.deleteWhitespace(appNameFormat);
		
		return appNameFormatSpace;
		
	}
  	
	/**
	 * This method should be used for getting the API Resource messages. This method takes the message key and parameter list as input and returns the appropriate message per the key.
	 * 
	 * @param msgId
	 * @return
	 */
	public static String getICSResourceMessage(String msgId, Object parameters[])
	{
		String message = null;
		try
		{
			// Loads the US-locale bundle on every call. A null parameter array makes
			// getResourceMessage return the raw text without MessageFormat, so single quotes and
			// braces stay as written. A failure to load the bundle yields a fixed not-found
			// message instead of an exception.
			ResourceBundle bundle = BundleFactory.getBundle(ICS_ABSTRACTION_API_XLIFBUNDLE, Locale.US);
			message = getResourceMessage(bundle, msgId, null, parameters);
		}
		catch (Exception e)
		{
			message = "Resource messageID '" + msgId + "' not found in resource bundle";
		}
		return message;
	}

	/*
	 * This method will return the resource path of the resource without the resource name
	 */
	public static String getResourcePathWithoutResourceName(String resourceLocation) throws ICSAbstractionException
	{

		// Finds name.extension from the last segment and cuts the location just before it,
		// dropping the joining slash: resources/a/b.jca gives resources/a. For
		// ../resources/a/b.jca the first three characters are also skipped, which again gives
		// resources/a. A location with no directory part makes indexOf(...) - 1 equal -1, and
		// substring throws.
		String resourceName = getResourceNameAndType(resourceLocation);
		String resourcePath = null;
		if (resourceLocation.contains("../"))
		{
			resourcePath = resourceLocation.substring(3, (resourceLocation.indexOf(resourceName) - 1));
		}
		else
		{
		   resourcePath = resourceLocation.substring(0, (resourceLocation.indexOf(resourceName) - 1));
		}
		return resourcePath;
	}

	/*
	 * Returns the Major version from the Given Version. e.g for the versions 01.00.0000 it will return 01. for 10.02.0001 version it will return 10
	 */
	public static String getMajorVersion(String version)
	{
		// Returns the text before the first dot and keeps leading zeros: 01.00.0000 gives 01. A
		// version without a dot makes indexOf return -1, and substring throws.
		String majorVersion = version.substring(0, version.indexOf("."));
		return majorVersion;
	}

	/*
	 * Returns the Minor version from the Given Version. e.g. for the versions 01.00.0000 it will return 00. for 10.02.0001 version it will return 02
	 */
	public static String getMinorVersion(String version)
	{
		// Reads the fixed character positions 3 and 4 and does not search for a dot. It therefore
		// expects a two-digit major part followed by a dot, as in 10.02.0001, which gives 02.
		String minorVersion = version.substring(3,5);
		return minorVersion;
	}
	
	/*
	 * Returns the Orchestrator version from the Given Version. e.g. for the versions 01.00.0000 it will return 1.0 
	 */
	public static String getOrchestrationVersion(String version)
	{
		// Parses both parts as integers to drop leading zeros: 01.00.0000 gives 1.0 and 10.02.0001
		// gives 10.2. A non-numeric part throws NumberFormatException.
		String majorVersion = Integer.toString(Integer.parseInt(getMajorVersion(version)));
		String minorVersion = Integer.toString(Integer.parseInt(getMinorVersion(version)));
		return majorVersion + "." + minorVersion;
	}

	/*
	 * Internal utility to fetch the message details from a ResourceBundle.
	 */
	public static String getResourceMessage(ResourceBundle bundle, String key, String defaultMessage, Object... params)
	{

		String message = "";

		try
		{
			// A MissingResourceException from getString selects the default message or, when there
			// is none, a text naming the key and the bundle class. MessageFormat runs only when
			// params is non-null; in that case a single quote in the bundle text is read as
			// MessageFormat quoting.
			message = bundle.getString(key);
			if (params != null)
			{
				message = MessageFormat.format(message, params);
			}
		}
		catch (MissingResourceException mrex)
		{
			// Add default message for missing resource.
			if (defaultMessage != null)
			{
				message = defaultMessage;
			}
			else
			{
				message = "Resource message ID '" + key + "' not found in resource bundle '" + bundle.getClass().getName() + "'.";
			}
		}
		return message;
	}

	public static void deleteTempImportFolder(UUID uuid) throws ICSAbstractionException
	{
		String domainTmpDir = null;
		try
		{
			// The temp root comes from the API-layer storage handler; a failure there is logged
			// and rethrown as SYSTEM before any deletion is tried.
			domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
		}
		catch (Exception exc)
		{
			Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for project import", new Object[]
			{});
			throw new ICSAbstractionException(exc).classify(ICSExceptionType.SYSTEM);
		}
		StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
		// The folder name is icspackage with the UUID text appended directly, with no separator
		// between them, under the temp root.
		tmpDirStringBuilder.append(File.separatorChar).append("icspackage").append(uuid);
		File file = new File(tmpDirStringBuilder.toString());
		try
		{
			// Deletion errors are only logged, so the caller carries on even if the folder stays
			// on disk.
			delete(file);
		}
		catch (IOException e)
		{
			Diag.ABSTRACTION_API.severe("Exception while deleting directory ", new Object[]
			{ tmpDirStringBuilder, e });
		}
	}

	/*
	 * Below method deletes the directory on the file system.
	 */
	public static void delete(File file) throws IOException
	{

		// Works depth-first, so children are removed before their directory's own delete runs. A
		// directory that still lists entries after its children have been processed is left in
		// place, and no error reports it.
		if (file.isDirectory())
		{
			// directory is empty, then delete it
			if (file.list().length == 0)
			{
				file.delete();
			}
			else
			{
				// list all the directory contents
				String files[] = file.list();
				for (String temp : files)
				{
					// construct the file structure
					File fileDelete = new File(file, temp);

					// recursive delete
					delete(fileDelete);
				}
				// check the directory again, if empty then delete it
				if (file.list().length == 0)
				{
					file.delete();
				}
			}
		}
		else
		{
			// if file, then delete it
			file.delete();
		}
	}

	public static ICSDeployedProjectsData getDeployedProjectsData(ICSResource icsResourceObj) throws ICSAbstractionException
	{
		// Builds a fresh data object and fills it through updateDeployedProjectsData; the resource
		// has to be an ICSProject because that method casts it.
		ICSDeployedProjectsData deployedProjectdata = new ICSDeployedProjectsData();
		deployedProjectdata = updateDeployedProjectsData(icsResourceObj, deployedProjectdata);
		return deployedProjectdata;
	}

	/*
	 * Below method gets the dependent projects for the resources pesisted state
	 */
	public static List<ICSProject> getDependentProjects(String queryName, String userName, ICSPersistenceManager persistenceManager, String code,
			String majorVersion) throws ICSAbstractionException
	{
		List<ICSProject> dependentProjectList = new ArrayList<ICSProject>();
		ICSProject dependentProject = null;
		// Appends a wildcard so the search matches every code that starts with the given text;
		// only ACTIVATED ICS_ProjectV2 resources are searched, for userName.
		queryName = (queryName + "*");
		ICSQueryInput query = new ICSQueryInput();
		query.setTypes(ICSQueryInput.Types.ICS_ProjectV2);
		query.setSearchCode(queryName);
		query.setPersistedState(ICSQueryInput.persistedStates.ACTIVATED);
		List<ICSResource> resources = persistenceManager.searchResources(query, userName);

		// The wildcard search also returns projects with other codes sharing the prefix and other major versions,
		// so filter the projects on the exact code and the major version.
		for (ICSResource res : resources)
		{
			if (res instanceof ICSProject)
			{
				ICSProject projRes = (ICSProject) res;
				String dependentMajorVersion = getMajorVersion(projRes.getVersion());
				if (projRes.getCode().equalsIgnoreCase(code) && dependentMajorVersion.equalsIgnoreCase(majorVersion))
				{
					// Each match is read again through persistenceManager.read by code and
					// version, so the list holds full project objects rather than search results.
					dependentProject = (ICSProject) persistenceManager.read(projRes.getCode(), projRes.getVersion(), userName);
					dependentProjectList.add(dependentProject);
				}
			}
		}
		return dependentProjectList;
	}

	/*
	 * Below method gets the dependent projects for the resources pesisted state
	 */
	public static List<ICSProject> getDependentProjects(String code, String majorVersion, ICSResource.PersistedState persistedState) throws ICSAbstractionException
	{
		List<ICSProject> dependentProjectList = new ArrayList<ICSProject>();
		// Uses a direct JDBC query by code, type and persisted state instead of the wildcard
		// search; matching resources are added as returned, without a second read.
		List<ICSResource> resources = ICSJDBCUtils.fetchIntegrationsWithPersistedState(code, ICSQueryInput.Types.ICS_ProjectV2.toString(), persistedState.toString());
		// Filter the projects on the exact code and the major version.
		for (ICSResource res : resources)
		{
			if (res instanceof ICSProject)
			{
				ICSProject projRes = (ICSProject) res;
				String dependentMajorVersion = getMajorVersion(projRes.getVersion());
				if (projRes.getCode().equalsIgnoreCase(code) && dependentMajorVersion.equalsIgnoreCase(majorVersion))
				{
					dependentProjectList.add((ICSProject) res);
				}
			}
		}
		return dependentProjectList;
	}

	public static ICSDeployedProjectsData updateDeployedProjectsData(ICSResource icsResourceObj, ICSDeployedProjectsData deployedProjectdata)
			throws ICSAbstractionException
	{
		if (deployedProjectdata == null)
		{
			deployedProjectdata = new ICSDeployedProjectsData();
		}
		// The resource has to be an ICSProject, since it is cast while the flow definition is
		// built. The binding comes from the first outbound endpoint of the source application when
		// that application exists; otherwise it is the flow's own source binding name.
		ICSFlowDef icsFlowDef = new ICSFlowDef((ICSProject) icsResourceObj, ((ICSProject) icsResourceObj).getResourceMap(), null);
		ICSFlowApplicationType sourceAppType = icsFlowDef.getICSAppType().get("source");
        String bindingName = (sourceAppType == null) ?  icsFlowDef.getSourceBindingName() : sourceAppType.getIcsOutboundList().get(0).getBinding();
		if (icsResourceObj instanceof ICSProject)
		{
			ICSProject projectRef = (ICSProject) icsResourceObj;
			String proxyEndPoint = projectRef.getProxyEndPointURL();
			String proxyServiceWsdl = projectRef.getProxyWSDLEndPointURL();
			// Copies the proxy endpoint, the binding, the proxy WSDL URL and the project itself
			// into the given object, which is returned; a null argument is replaced by a new
			// object first.
			deployedProjectdata.setEndPointURI(proxyEndPoint);
			deployedProjectdata.setBindingName(bindingName);
			deployedProjectdata.setProxyServiceWsdl(proxyServiceWsdl);
			deployedProjectdata.setIcsProject(projectRef);
		}
		return deployedProjectdata;
	}

	/*
	 * it will return true if the resource is completely configured.
	 */
	public static boolean isResourceConfigured(String projxml) throws ICSAbstractionException
	{
		BigDecimal decimal = null;
		ICSFlowDef flowDef = new ICSFlowDef();
		// Parses the project XML through JAXB and reads percentComplete. Only exactly 100 counts
		// as configured: 100.0 gives true and 99.5 gives false, while a missing value is logged
		// and thrown.
		ICSProjectType projType = flowDef.jaxbFileReader(projxml);
		decimal = projType.getPercentComplete();
		if (decimal != null)
		{
			if (decimal.doubleValue() == 100)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PERCENTCOMPLETE_NOT_EXIST, new Object[0]);
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PERCENTCOMPLETE_NOT_EXIST"));
		}
	}

	public static void writeIntoPropertyFile(String propertyFile, String key, String value) throws ICSAbstractionException
	{
		// Reads the existing file first so that other keys survive; if it cannot be read, the
		// failure is only logged and the file is written with this one key. Properties.store
		// writes the empty comment line and a timestamp comment above the entries, replacing the
		// whole file.
		Properties prop = new Properties();
		try
		{
			prop = getPropertyFileV2(propertyFile);
		}
		catch (ICSAbstractionException e)
		{
			Diag.ABSTRACTION_API.info(propertyFile + e.getMessage(), new Object[]
			{});
		}
		prop.setProperty(key, value);

		File f = new File(propertyFile);
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(f, false);
			prop.store(out, "");
		}
		catch (Exception e)
		{
			Diag.ABSTRACTION_API.severe(propertyFile + " unable to write to the file", new Object[]
			{});
			throw new ICSAbstractionException(e);
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					throw new ICSAbstractionException(e);
				}
			}
		}

	}

	/*
	 * Reads the given key from ICS_Internal.properties, loading the file only once.
	 */
	private static String readFromPropertyFile(String key) throws ICSAbstractionException
	{

		String fileName = "ICS_Internal.properties";
		String keyValue = null;
		try {
			// The file is read only by the first call that finds the cache empty; later calls,
			// including calls for other keys, reuse the loaded set. A load failure is logged, and
			// null is returned.
			if(propICSInternal == null)
			{
				propICSInternal = getPropertyFile(fileName);
				keyValue = propICSInternal.getProperty(key, null);
			}
			else
			{
				keyValue = propICSInternal.getProperty(key, null);
			}
		}
		catch (ICSAbstractionException e) {
		 Diag.ABSTRACTION_API.severe(fileName+e.getMessage(),  new Object[]{});
		}
		return keyValue;
	}


	// Reads a property value from the given properties resource in config
	public static String readFromConfig(String key, String propertyFile) throws ICSAbstractionException {
		// Each persistence call gets its own fresh random UUID string as its last argument.
		// Returns null when the resource does not exist or lacks the key. Persistence errors keep
		// their classification; any other error becomes SYSTEM.
		ICSResource icsResource = null;
		String keyValue = null;
		try {
			if (ICSPersistenceManagerFactory.getPersistenceManagerV2().resourceExists(propertyFile, ResourceTypes.ICS_PROPERTIES.toString(), UUID.randomUUID().toString())) {
				icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().readICSResource(propertyFile, UUID.randomUUID().toString());
				if (null != icsResource) {
					Diag.ABSTRACTION_API.info(" ICS Resource is not null while reading property " + propertyFile, new Object[] {});
					ICSProperties icsProperties = (ICSProperties) icsResource;
					keyValue = icsProperties.getProperty(key);
				}
			}

		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe("Read Property From Config failure", new Object[] { e });
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Read Property From Config failure", new Object[] { e });
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
		if (keyValue == null) {
			Diag.ABSTRACTION_API.info("Please update the Application Instance with valid Data", new Object[] {});
		}
		return keyValue;
	}


	/**
	 * Serves keys from propICSEnvironment once it is loaded. The first call loads it through the
	 * persistence manager and, when that yields nothing, through the JDBC processor for
	 * ICS_PROPERTIES. If both fail, the default is returned and the cache stays empty, so the next
	 * call tries again. An unexpected error is rethrown only when no default was given.
	 */
	public static String readICSPropertyDB(String key, String propertyFile, String dafaultValue) throws ICSAbstractionException {
		ICSResource icsResource = null;
		String keyValue = dafaultValue;

		try {
			if (propICSEnvironment != null) {
				keyValue = propICSEnvironment.getProperty(key, dafaultValue);
			} else {
				try {
					icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().readICSResource(propertyFile, UUID.randomUUID().toString());
				} catch (Exception ex) {
					Diag.ABSTRACTION_API.severe("Read of ICS Environment property file failed in readICSPropertyDB", new Object[] { ex });
				}
				if (null != icsResource) {
					Diag.ABSTRACTION_API.info(" ICS Properties is not null while reading property key " + key + " file" + propertyFile, new Object[] {});
					ICSProperties icsProperties = (ICSProperties) icsResource;
					// Caches the whole property set, so later keys from the same resource are
					// served without another read; changes made to that resource through
					// writeIntoConfig are not reflected in this cache.
					propICSEnvironment = icsProperties.getProperties();
					keyValue = propICSEnvironment.getProperty(key, dafaultValue);
				} else {
					try {
						Diag.ABSTRACTION_API.info("loading the properties via DB for V2", new Object[] {});
						ICSProperties icsProperties = (ICSProperties) ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_PROPERTIES.toString())
								.read(propertyFile, null, UUID.randomUUID().toString(), Boolean.FALSE.booleanValue());
						if (null != icsProperties) {
							propICSEnvironment = icsProperties.getProperties();
							keyValue = propICSEnvironment.getProperty(key, dafaultValue);
						} else {
							Diag.ABSTRACTION_API.warning("ICS Env props not found in DB, when v2 / config fwmk is enabled", new Object[] {});
						}
					} catch (Exception e) {
						Diag.ABSTRACTION_API.severe(" ICS ENV Properties File Read has failed for Key " + key, new Object[] { e });						
					}
				}
			}

		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Read Property From Config failure", new Object[] { e });
		
			if(dafaultValue == null){
				throw new ICSAbstractionException(e);
			}
		}
		if (keyValue == null) {
			Diag.ABSTRACTION_API.warning(key + " not found in ICS Env props, Please check if its unused property and cleanup code", new Object[] {});
		}
		return keyValue;
	}

	/**
	 * Updates the key in the persisted resource through whichever path can read it: the
	 * persistence manager first, then the JDBC processor. It never creates the resource; when
	 * neither path finds it, a warning is logged and nothing is written. Any other error is
	 * rethrown.
	 */
	public static void writeICSPropertyDB(String key, String value, String propertyFile) throws ICSAbstractionException {
		try {
			ICSResource icsResource = null;
			try {
				icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().readICSResource(propertyFile, UUID.randomUUID().toString());
			} catch (Exception ex) {
				Diag.ABSTRACTION_API.severe("Read of ICS Environment property file failed in readICSPropertyDB", new Object[] { ex });
			}

			if (null != icsResource) {
				ICSProperties icsProperties = (ICSProperties) icsResource;
				icsProperties.setProperty(key, value);
				Diag.ABSTRACTION_API.info(" ICS Resource is not null while reading property " + propertyFile, new Object[] {});
				icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().updateICSResource(icsProperties, UUID.randomUUID().toString());
				// Replaces the cache with the full updated set, so a later readICSPropertyDB sees
				// this write without reloading.
				propICSEnvironment = icsProperties.getProperties();

			} else {
				icsResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_PROPERTIES.toString()).read(propertyFile, null, UUID.randomUUID().toString(),
						Boolean.FALSE);
				if (null != icsResource) {
					ICSProperties icsProperties = (ICSProperties) icsResource;
					icsProperties.setProperty(key, value);
					icsResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_PROPERTIES.toString()).update(icsProperties, UUID.randomUUID().toString(), Boolean.FALSE);
					// the cache may not be loaded yet
					if (propICSEnvironment != null) {
						propICSEnvironment.setProperty(key, value);
					}
				} else {
					Diag.ABSTRACTION_API.warning("ICS Env props not found in DB, when v2 / config fwmk is enabled", new Object[] {});
				}
			}

		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("write into ICS properties failure" + propertyFile, new Object[] { e });
			throw new ICSAbstractionException(e);
		}
	}

	/**
	 * Creates an empty properties resource under the given name only when none exists; an existing
	 * resource is left untouched.
	 */
	public static void createPropertiesResource(String propertyFile)  throws ICSAbstractionException
	{
		try
		{
			if (!ICSPersistenceManagerFactory.getPersistenceManagerV2().resourceExists(propertyFile, ResourceTypes.ICS_PROPERTIES.toString(), UUID.randomUUID().toString())) {
				ICSProperties icsProperties = new ICSProperties();
				icsProperties.setName(propertyFile);
				ICSPersistenceManagerFactory.getPersistenceManagerV2().createICSResource(icsProperties, UUID.randomUUID().toString());
			}
		}
		catch (ICSAbstractionException e)
		{
			Diag.ABSTRACTION_API.severe("create Property file failure" + propertyFile, new Object[] { e });
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		}
	}
	
	/**
	 * Writes one key by updating the stored resource when it can be read, and otherwise by
	 * creating a new resource that holds just this key. Unlike writeICSPropertyDB, it leaves the
	 * propICSEnvironment cache alone.
	 */
	public static void writeIntoConfig(String key, String value, String propertyFile) throws ICSAbstractionException {

		try {
			
			if (ICSPersistenceManagerFactory.getPersistenceManagerV2().resourceExists(propertyFile, ResourceTypes.ICS_PROPERTIES.toString(), UUID.randomUUID().toString())) {
				ICSResource icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().readICSResource(propertyFile, UUID.randomUUID().toString());
				if (null != icsResource) {
					Diag.ABSTRACTION_API.info(" ICS Resource is not null while reading property " + propertyFile, new Object[] {});
					ICSProperties icsProperties = (ICSProperties) icsResource;
					icsProperties.setProperty(key, value);
					icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().updateICSResource(icsProperties, UUID.randomUUID().toString());
				}
				else{
					createPropertyInConfig(key, value, propertyFile);
				}
			}
			else{
				createPropertyInConfig(key, value, propertyFile);
			}

		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe("write into Config failure" + propertyFile, new Object[] { e });
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		}
	}

	/**
	 * Creates a new resource with this single entry; it is also reached when the existence check
	 * passed but the read returned null.
	 */
	private static void createPropertyInConfig(String key, String value,
			String propertyFile) throws ICSAbstractionException {
		ICSProperties icsProperties = new ICSProperties();
		icsProperties.setProperty(key, value);
		icsProperties.setName(propertyFile);
		ICSPersistenceManagerFactory.getPersistenceManagerV2().createICSResource(icsProperties, UUID.randomUUID().toString());
	}

	/**
	 * Deletes the key and saves only when the key holds a non-empty value; a missing resource, a
	 * missing key and an empty value all leave storage unchanged.
	 */
	public static void removePropertyInConfig(String key, String propertyFile) throws ICSAbstractionException {

		try {
			if (ICSPersistenceManagerFactory.getPersistenceManagerV2().resourceExists(propertyFile, ResourceTypes.ICS_PROPERTIES.toString(), UUID.randomUUID().toString())) {
				ICSResource icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().readICSResource(propertyFile, UUID.randomUUID().toString());
				if (null != icsResource) {
					Diag.ABSTRACTION_API.info(" ICS Resource is not null while reading property " + propertyFile, new Object[] {});
					ICSProperties icsProperties = (ICSProperties) icsResource;
					
					if(icsProperties.getProperty(key) != null && icsProperties.getProperty(key).length() > 0){
						icsProperties.deleteProperty(key);
						icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().updateICSResource(icsProperties, UUID.randomUUID().toString());
					}
				}
			}

		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe("Removing Property From Config failure", new Object[] { e });
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		}
	}	

	/**
	 * Tokenizes an application instance. For each connection property named in the connection set,
	 * the real value moves to ICSAppInstanceToken.properties under %%<code>_<name>, and the XML
	 * gets the token; with code APP1 and property connectionUrl the token is %%APP1_connectionUrl.
	 * Values already starting with %% are left alone, so a second run writes nothing new. No
	 * property of a WSDL-attached instance is changed.
	 */
	public static ICSAppInstance replaceConnectionswithAppInstanceCode(ICSAppInstance icsAppInst) throws ICSAbstractionException
	{
		ApplicationInstanceDocument entryDoc = null;
		ApplicationInstance entry = null;
		try
		{
			entryDoc = ApplicationInstanceDocument.Factory.parse(icsAppInst.getContent());
			entry = entryDoc.getApplicationInstance();
			String appInstCode = icsAppInst.getCode();
			Diag.ABSTRACTION_API.info("Information in ICSAppInstConnectioNames.properties file" + connection, new Object[]
			{});
			NvPair[] connectionArray = entryDoc.getApplicationInstance().getConnectionProperties().getConnectionPropertyArray();

			for (NvPair property : connectionArray)
			{
				String propertyName = property.getName();
				Diag.ABSTRACTION_API.info("Property Name " + propertyName, new Object[]
				{});

				// Properties outside the loaded name set stay as they are; with an empty set
				// nothing is tokenized.
				if (!connection.contains(propertyName))
				{
					continue;
				}

				if (!icsAppInst.isWSDLAttached())
				{
					String tokeName = "%%" + appInstCode + "_" + propertyName;

					// For serviceEndpoints, only the first map entry whose value is not already a
					// token gets the token name; this branch does not store that entry's old
					// value.
					if (propertyName.equalsIgnoreCase("serviceEndpoints"))
					{
						if (property.getMapValue() != null)
						{
							MapValues mapValues = property.getMapValue();
							NvPair[] valuePairs = mapValues.getMapValues().getEntryArray();
							for (NvPair value : valuePairs)
							{
								String propertyValue = value.getValue();
								if ((propertyValue != null) && (!propertyValue.startsWith("%%")))
								{
									value.setValue(tokeName);
									break;
								}
							}
						}
					}

					String propertyValue = property.getValue();
					if ((propertyValue != null) && (!propertyValue.startsWith("%%")))
					{
						writeIntoConfig(tokeName, propertyValue, "ICSAppInstanceToken.properties");
						property.setValue(tokeName);
						Diag.ABSTRACTION_API.info("Token " + tokeName + " created", new Object[]
						{});

						// An empty catalog URL is not kept as a token: the value is unset, and the
						// entry just written to config is removed again.
						if ((propertyName.equalsIgnoreCase("eventCatalogURL")) || propertyName.equalsIgnoreCase("interfaceCatalogURL"))
						{
							if (propertyValue.isEmpty() && property.isSetValue()) {
								property.unsetValue();
								removePropertyInConfig(tokeName, "ICSAppInstanceToken.properties");
							}
						}
					}
				}

			}
			// The modified XmlBeans document is serialized back into the instance. On any earlier
			// failure the content stays as it was, though tokens already written to config remain
			// there, and the exception is wrapped and rethrown.
			icsAppInst.setContent(entryDoc.toString());
		}
		catch (Exception e)
		{
			Diag.ABSTRACTION_API.severe("Unalbel to replace the concreteWsdl value " + e.getMessage(), new Object[]
			{});
			throw new ICSAbstractionException(e);
		}

		return icsAppInst;
	}

	/**
	 * Removes key-bearing attachments from the instance XML. An attachment element is removed when
	 * a direct child named propertyName holds, ignoring case, PGPPUBLICKEY, PGPPRIVATEKEY,
	 * PGPSignPublicKey, PGPSignPrivateKey, WALLET or PrivateKeyFile.
	 */
	public static ICSAppInstance removeCredentialsAtttachments(ICSAppInstance icsAppInst) throws ICSAbstractionException
	{
		try
		{

			DocumentBuilderFactory factory = XMLUtils.getInstance().getJXDocumentBuilderFactory();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(icsAppInst.getContent())));
			NodeList nodeList = doc.getElementsByTagName("attachment");
			if (nodeList.getLength() > 0)
			{
				// collect first, since removing while iterating the node list would skip attachments
				List<Element> attachmentsToRemove = new ArrayList<Element>();
				for (int i = 0; i < nodeList.getLength(); i++)
				{
					NodeList childNodes = nodeList.item(i).getChildNodes();
					for (int childNo = 0; childNo < childNodes.getLength(); childNo++)
					{
						Node childNode = childNodes.item(childNo);
						if (childNode.getNodeType() == Node.ELEMENT_NODE)
						{
							Element elem = (Element) childNode;
							if (elem.getNodeName().equalsIgnoreCase("propertyName"))
							{
								if (elem.getTextContent().equalsIgnoreCase("PGPPUBLICKEY") || elem.getTextContent().equalsIgnoreCase("PGPPRIVATEKEY")
										|| elem.getTextContent().equalsIgnoreCase("PGPSignPublicKey") || elem.getTextContent().equalsIgnoreCase("PGPSignPrivateKey")
										|| elem.getTextContent().equalsIgnoreCase("WALLET") || elem.getTextContent().equalsIgnoreCase("PrivateKeyFile"))
								{
									attachmentsToRemove.add((Element) nodeList.item(i));
									break;
								}
							}
						}

					}
				}
				for (Element el : attachmentsToRemove)
				{
					el.getParentNode().removeChild(el);
				}
				doc.normalize();
				// The instance is marked WSDL-attached whenever at least one attachment element
				// exists, even if none matched; replaceConnectionswithAppInstanceCode then leaves
				// its properties untouched.
				icsAppInst.setIsWSDLAttached(true);
			}

			Writer out = new StringWriter();
			// orig xml: doc is a org.w3c.dom.Document
			Transformer tf = XMLUtils.getInstance().getTransformerFactory().newTransformer();
			tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			tf.setOutputProperty(OutputKeys.INDENT, "no");
			tf.transform(new DOMSource(doc), new StreamResult(out));
			icsAppInst.setContent(out.toString());
		}
		catch (Exception e)
		{
			Diag.ABSTRACTION_API.severe("Unalbel to replace the concreteWsdl value " + e.getMessage(), new Object[]
			{});
			throw new ICSAbstractionException(e);
		}
		return icsAppInst;
	}

	/**
	 * Loads ICSAppInstConnectioNames.properties from the property file location and replaces the
	 * connection set with its keys; the values are ignored. Both token methods depend on this
	 * having run. A missing file throws before the set is touched, so any earlier set stays in
	 * place.
	 */
	public static void readAppInsanceConnectionPropertiesToReplace() throws ICSAbstractionException
	{
		Properties prop = new Properties();
		InputStream inpStr = null;
		File file = new File(ICSCommonUtils.getPropertyFileLocation() + "ICSAppInstConnectioNames.properties");
		if (!file.exists()) {
			Diag.ABSTRACTION_API.severe("Connection Properties file unavailable copy it(ICSAppInstConnectioNames.properties) form view/xbus/alsb/cloud/ics/modules/abstraction/resources/ICSAppInstConnectioNames.properties to MW_HOME/osb/ics/resources/", new Object[] {});
			throw new ICSAbstractionException(
				"ICSAppInstConnectioNames.properties not available under domains/domain_ics/resources/");
		}
		try
		{
			inpStr = new FileInputStream(file);
			prop.load(inpStr);
		}
		catch (FileNotFoundException e)
		{
			Diag.ABSTRACTION_API.severe("Connection Properties file unavailable copy it(ICSAppInstConnectioNames.properties) form view/xbus/alsb/cloud/ics/modules/abstraction/resources/ICSAppInstConnectioNames.properties to MW_HOME/osb/ics/resources/", new Object[]
			{});
			throw new ICSAbstractionException(e);
		}
		catch (IOException e)
		{
			throw new ICSAbstractionException(e);
		}
		finally
		{
			try
			{
				if (inpStr != null)
				{
					inpStr.close();
				}
			}
			catch (IOException ex)
			{
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_DURING_FILE_CLOSING, new Object[]
				{ "ICSAppInstConnectioNames.properties" });
				throw new ICSAbstractionException(ex);
			}
		}
		connection = prop.keySet();
	}

	public static ICSAppInstance replaceAppInstanceCodewithConnections(ICSAppInstance icsAppInst) throws ICSAbstractionException
	{
		// Reverses tokenization outside migration; see replaceAppInstanceTokensWithActualValues
		// for the rules.
		return replaceAppInstanceTokensWithActualValues(icsAppInst, false);
	}
	
	public static ICSAppInstance replaceAppInstanceCodewithConnections(ICSAppInstance icsAppInst, boolean isFromMigration) throws ICSAbstractionException
	{
		return replaceAppInstanceTokensWithActualValues(icsAppInst, isFromMigration);
	}

	/*
	 * Reads the properties from the given file path.
	 */
	public static Properties getPropertyFileV2(String fileName) throws ICSAbstractionException
	{
		// Unlike getPropertyFile, the name is used as a path exactly as given, so it is relative
		// to the working directory when it is not absolute.
		Properties prop = new Properties();
		InputStream inpStr = null;

		File file = new File(fileName);
		try
		{
			inpStr = new FileInputStream(file);
			prop.load(inpStr);
		}
		catch (FileNotFoundException e)
		{
			throw new ICSAbstractionException(e);
		}
		catch (IOException e)
		{
			throw new ICSAbstractionException(e);
		}
		finally
		{
			try
			{
				if (inpStr != null)
				{
					inpStr.close();
				}
			}
			catch (IOException ex)
			{
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_DURING_FILE_CLOSING, new Object[]
				{ fileName });
				throw new ICSAbstractionException(ex);
			}
		}
		return prop;
	}

	/*
	 * Removes the connection tokens of the given application instance from config.
	 */
	public static void deleteAppInsanceConnectionProperties(String appInstCode)
	{
		// For each name in the connection set, builds %%<code>_<name> and removes it from
		// ICSAppInstanceToken.properties when a value is found. Errors are logged per key, and the
		// loop continues.
		Set<String> connections = connection;
		String key = null;
		String value = null;
		for (String conncetionName : connections)
		{
			key = "%%" + appInstCode + "_" + conncetionName;
			try
			{
				value = readFromConfig(key, "ICSAppInstanceToken.properties");
			}
			catch (ICSAbstractionException e)
			{
				Diag.ABSTRACTION_API.severe("Unalbel to delete the token value from the property file " + e.getMessage(), new Object[]
				{});
			}

			if (null != value)
			{
				try
				{
					removePropertyInConfig(key, "ICSAppInstanceToken.properties");
				}
				catch (ICSAbstractionException e)
				{
					Diag.ABSTRACTION_API.severe("Unalbel to delete the token value from the property file " + e.getMessage(), new Object[]
					{});
				}
			}
		}
	}

	/*
	 * Removes the given key from ics_config/ICSAppInstanceToken.properties.
	 */
	public static void removePropertyFile(String key) throws ICSAbstractionException
	{
		// Works on ics_config/ICSAppInstanceToken.properties relative to the working directory. It
		// loads the file, starting from an empty set if the load fails, removes the key and
		// rewrites the whole file.
		Properties prop = new Properties();
		try
		{
			prop = getPropertyFileV2("ics_config/ICSAppInstanceToken.properties");
		}
		catch (ICSAbstractionException e)
		{

			Diag.ABSTRACTION_API.info("ics_config/ICSAppInstanceToken.properties" + e.getMessage(), new Object[]
			{});

		}
		prop.remove(key);
		File f = new File("ics_config/ICSAppInstanceToken.properties");
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(f, false);
			prop.store(out, "This is an optional header comment string");
		}

		catch (Exception e)
		{
			Diag.ABSTRACTION_API.severe("ics_config/ICSAppInstanceToken.properties unable to write to the file", new Object[]
			{});
			throw new ICSAbstractionException(e);
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					throw new ICSAbstractionException(e);
				}
			}
		}
	}

	/*
	 * Utility method to unzip a given file to the given folder
	 */
	public static void unZipIt(String zipFile, String outputFolder) throws ICSAbstractionException
	{

		// Copies entries in 1 KB chunks. The output folder is created with mkdir rather than
		// mkdirs, so its parent has to exist already.
		byte[] buffer = new byte[1024];
		try
		{

			// create output directory is not exists
			File folder = new File(outputFolder);
			if (!folder.exists())
			{
				folder.mkdir();
			}
			// The canonical folder path plus a trailing separator is the prefix every extracted
			// file has to share; entries such as ../x resolve outside it and are skipped.
			String canonicalOutputFolder = folder.getCanonicalPath() + File.separator;
			// get the zip file content
			ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
			try
			{
			// get the zipped file list entry
			ZipEntry ze = zis.getNextEntry();
			while (ze != null)
			{
				String fileName = ze.getName();
				File newFile = new File(outputFolder + File.separator + fileName);
				if (!newFile.getCanonicalPath().startsWith(canonicalOutputFolder))
				{
					// skip entries that would be written outside the output folder
					ze = zis.getNextEntry();
					continue;
				}
				if (ze.isDirectory())
				{
					newFile.mkdir();
				}
				else
				{
					// create all non exists folders
					// else you will hit FileNotFoundException for compressed folder
					new File(newFile.getParent()).mkdirs();
					FileOutputStream fos = new FileOutputStream(newFile);
					try
					{
						int len;
						while ((len = zis.read(buffer)) > 0)
						{
							fos.write(buffer, 0, len);
						}
					}
					finally
					{
						fos.close();
					}
				}
				ze = zis.getNextEntry();
			}
			zis.closeEntry();
			}
			finally
			{
				zis.close();
			}
		}
		catch (Exception ex)
		{
			// Every error, including a missing zip file, is logged and not rethrown, so the caller
			// receives no signal of a partial extraction.
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]
			{ ex });
		}
	}

	public static String getEndPointUrifromJca(String jcaLocation, ICSFlowDef icsFlowDef) throws ICSAbstractionException
	{
		String jcaEndpointUri = null;
		// Returns the location attribute of the connection-factory element, or null when the JCA
		// has no connection factory. A missing resource or a parse error throws.
		String jcaContent = getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
		AdapterConfigDocument adapterConfig = null;
		try
		{
			adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
		}
		catch (XmlException e)
		{
			throw new ICSAbstractionException(e);
		}
		if (adapterConfig != null)
		{
			ConnectionFactoryType connFactory = adapterConfig.getAdapterConfig().getConnectionFactory();
			if (connFactory != null)
			{
				jcaEndpointUri = connFactory.getLocation();
			}
		}
		return jcaEndpointUri;
	}

	/**
	 * Walks every resource of every outbound endpoint of the source application and reads
	 * adapterType from each JCA; when several JCA files exist, the last one visited decides.
	 * Returns null when there is no source application.
	 */
	public static String getAdapterTypefromSourceJca(ICSFlowDef icsFlowDef) throws ICSAbstractionException
	{
		Map<String, ICSFlowApplicationType> appTypes = icsFlowDef.getICSAppType();
		boolean sourceAppExist = appTypes.containsKey("source");
		String jcaLocation = null;
		String adapterTypeValue = null;
		List<ICSFlowEndPoint> outboundList = null;
		if (sourceAppExist)
		{
			ICSFlowApplicationType sourceApplication = appTypes.get("source");
			outboundList = sourceApplication.getIcsOutboundList();
			for (ICSFlowEndPoint outbound : outboundList)
			{
				List<ICSFlowResourceGroupType> resourceGruopTypes = outbound.getResourceGroup();
				for (ICSFlowResourceGroupType resourcesGroup : resourceGruopTypes)
				{
					List<ICSFlowResource> resourceList = resourcesGroup.getResource();
					for (ICSFlowResource resource : resourceList)
					{
						if (resource.getType().equalsIgnoreCase("jca"))
						{
							jcaLocation = resource.getLocation();
							adapterTypeValue = getAdapterTypefromSourceJca(icsFlowDef, jcaLocation);
						}
					}
				}
			}
		}
		return adapterTypeValue;
	}

	public static String getAdapterTypefromSourceJca(ICSFlowDef icsFlowDef, String jcaLocation) throws ICSAbstractionException
	{ 
		String adapterTypeValue = null;
		String jcaContent = getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
		AdapterConfigDocument adapterConfig = null;
		try
		{
			adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
		}
		catch (XmlException e)
		{
			throw new ICSAbstractionException(e);
		}
		if (adapterConfig != null)
		{
			// @adapterType selects the attribute of the adapter-config element. XmlBeans may
			// return it as either of the two implementation classes handled here; any other class
			// leaves the result null.
			String attributePath = "@adapterType";
			XmlObject[] xmlObjArray = adapterConfig.getAdapterConfig().selectPath(attributePath);
			if (xmlObjArray.length > 0)
			{
				XmlObject xmlObj = xmlObjArray[0];
				if (xmlObj instanceof XmlAnyTypeImpl)
				{
					XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObj;
					adapterTypeValue = xmlAnyImpl.getStringValue();
				}
				else if (xmlObj instanceof XmlStringImpl)
				{
					XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObj;
					adapterTypeValue = xmlStringImpl.getStringValue();
				}
			}
		}
		return adapterTypeValue;
	}
	/**
	 * True only when the JNDI name resolves to a non-null object, and a NamingException gives
	 * false. The result is cast to ConnectionFactory, so a name bound to another type raises
	 * ClassCastException to the caller.
	 */
	public static boolean jndilookup(String lookupName) throws ICSAbstractionException
	{
		boolean isLookupSuccess = false;
		try
		{
			Context initctx = new InitialContext();
			ConnectionFactory cxf = (ConnectionFactory) initctx.lookup(lookupName);
			if (cxf != null)
			{
				isLookupSuccess = true;
			}
		} catch (NamingException namingException) {
			isLookupSuccess = false;
		}
		return isLookupSuccess;
	}

	/**
	 * Unlike delete, it removes the path itself after its children whether or not they were all
	 * removed, and returns at once for a path that does not exist.
	 */
	public static void recursiveDelete(File file)
	{
		if (!file.exists())
		{
			return;
		}
		if (file.isDirectory())
		{
			for (File f : file.listFiles())
			{
				recursiveDelete(f);
			}
		}

		file.delete();
	}

	/*
	 * Returns MEP03 when the target adapter of the flow is the ICS messaging service, otherwise MEP.
	 */

	public static String getMEP(ICSProject icsProject) throws ICSAbstractionException
	{

		// Builds the flow definition from the project's resource map. Returns MEP03 when the
		// target application's adapter code is ICS_Messaging_Service, ignoring case, and MEP in
		// every other case, including when there is no target. The project needs a resource map,
		// because the flow definition is built only from one.
		ICSFlowDef icsFlowDef = null;
		Map<String, ICSResource> resourceMap = null;
		if (icsProject.getResourceMap() != null)
		{
			resourceMap = icsProject.getResourceMap();
		}
		if (resourceMap != null)
		{
			icsFlowDef = new ICSFlowDef(icsProject, resourceMap, icsProject.getName());
		}
		ICSFlowApplicationType targetAppType = icsFlowDef.getICSAppType().get("target");
		if(targetAppType != null) {
			if(targetAppType.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")){
				return "MEP03";
			}else{
				return "MEP";
			}
		}
		return "MEP";
	}

	/*
	 * This method reads the json files under sdi/associations to retrieve the OMS URL
	 */
	public static String readOmsUrl() throws ICSAbstractionException
	{
		// Scans sdi/associations, relative to the working directory, for files whose name starts
		// with Messaging and whose extension is json, and returns the text of the first uri field
		// inside the endpoints array. A missing or empty directory, or no uri in any file, throws
		// with the INTERNAL_OMS_EXECUTION_FAILED message.
		File associationDir = new File("sdi/associations");
		File[] fileArray = null;
		// The "omsUrl" will contain the actual OMS URI including the context and version of the specific OMS.
		String omsUrl = null;
		if (associationDir.exists() && associationDir.isDirectory())
		{
			fileArray = associationDir.listFiles();
			if (fileArray != null && fileArray.length != 0)
			{
				// Once a URL is found, each later file stops after its first token because the
				// loop condition is already satisfied. The first file in listFiles order that
				// yields a uri therefore wins, and File.listFiles does not specify that order.
				for (File jsonFile : fileArray)
				{
					if (jsonFile.getName().startsWith("Messaging") && getResourceType(jsonFile.getName()).equalsIgnoreCase("json"))
					{
						JsonParser parser = null;
						try
						{
							JsonFactory factory = new JsonFactory();
							parser = factory.createJsonParser(jsonFile);
							// Streams tokens until a non-empty URL is set. When endpoints is not
							// followed by an array, the file is abandoned. When the file ends
							// inside the array, the labeled continue goes to the loop condition,
							// and the next pass finds no tokens and stops.
							loop: do
							{
								if (parser.isClosed())
								{
									break;
								}
								JsonToken token = parser.nextToken();
								if (token == null)
								{
									break;
								}
								if (JsonToken.FIELD_NAME.equals(token) && ENDPOINTS.equals(parser.getCurrentName()))
								{
									token = parser.nextToken();
									if (!JsonToken.START_ARRAY.equals(token))
									{
										break;
									}
									do
									{
										token = parser.nextToken();
										if (token == null)
										{
											continue loop;
										}
									} while (!JsonToken.FIELD_NAME.equals(token) || !REST_URI.equals(parser.getCurrentName()));
									// Moves to the value token of uri and takes its text.
									token = parser.nextToken();
									omsUrl = parser.getText();
								}
							} while (omsUrl == null || omsUrl.isEmpty());
						}
						catch (JsonParseException jsonException)
						{
							Diag.ABSTRACTION_API.severe(jsonException.getMessage(), new Object[]
							{ jsonException });
							throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"), jsonException);
						}
						catch (IOException ioException)
						{
							Diag.ABSTRACTION_API.severe(ioException.getMessage(), new Object[]
							{ ioException });
							throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"), ioException);
						}
						catch (Exception exception)
						{
							Diag.ABSTRACTION_API.severe("Unanle to get the OMS URL from the JSON File.Make sure the OMS URL exists and retry the activation", new Object[]
							{ exception });
							throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"), exception);
						}
						finally
						{
							if (parser != null)
							{
								try
								{
									parser.close();
								}
								catch (IOException closeException)
								{
									Diag.ABSTRACTION_API.severe(closeException.getMessage(), new Object[]
									{ closeException });
								}
							}
						}
					}
				}
				// Checking again since multiple json files might exist
				if (omsUrl == null)
				{
					Diag.ABSTRACTION_API.severe("Unanle to get the OMS URL from the JSON File.Make sure the OMS URL exists and retry the activation", new Object[]
					{});
					throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"));
				}

			}
			else
			{
				String errorMsg = "No json files exist in the directory " + associationDir.getAbsolutePath();
				Diag.ABSTRACTION_API.severe(errorMsg, new Object[]
				{});
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED") + errorMsg);
			}

		}
		else
		{
			String errorMsg = "The directory " + associationDir.getAbsolutePath() + " doesn't exist. So, unable to parse the json file to get the OMS Url";
			Diag.ABSTRACTION_API.severe(errorMsg, new Object[]
			{});
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED") + errorMsg);
		}
		
		return omsUrl;
	}

	public static String getConnectionType(String appCode) throws ICSAbstractionException
	{
		UUID uuid = null;
		String applicationTypeRef = null;
		// A random UUID serves as the user name, and the version is null. A result that is not an
		// application instance is logged and gives null.
		String userName = UUID.randomUUID().toString();
		ICSResource res = ICSPersistenceManagerFactory.getPersistenceManagerV2().read(appCode, uuid, userName);
		
		if(res instanceof ICSAppInstance) {
        	return getConnectionType((ICSAppInstance) res);
        } else {
        	Diag.ABSTRACTION_API.severe("Reading the appInstance " + appCode + " from DB failed", new Object[] {});
        	return applicationTypeRef;
        }
	}
	
	/**
	 * Parses the instance and takes the text of applicationTypeRef under the ApplicationInstance
	 * root, in any namespace. The path has to match, because the first result is taken without a
	 * length check. A null instance is logged and gives null.
	 */
	public static String getConnectionType(ICSAppInstance res) throws ICSAbstractionException {
		
		String applicationTypeRef = null;
		if(res != null){
			XmlObject xmlObjext = null;
			try {
				xmlObjext = ICSOSBProjectActivationBean.parseResource(res);
				String xPath = "/*:ApplicationInstance/*:applicationTypeRef";
				
				XmlObject xmlObj = xmlObjext.selectPath(xPath)[0];
				if(xmlObj instanceof XmlAnyTypeImpl){
					XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl)xmlObj;
					applicationTypeRef = xmlAnyImpl.getStringValue();
				}
				else if(xmlObj instanceof XmlStringImpl){
					XmlStringImpl xmlStringImpl = (XmlStringImpl)xmlObj;
					applicationTypeRef = xmlStringImpl.getStringValue();
				}
				if(applicationTypeRef == null){
					Diag.ABSTRACTION_API.severe("ApplicationTypeRef is null, may be the xmlObj type is not Any or String type, "+ xmlObj.getClass()+" or the Xpath " +xPath +" is not found in the XML document " + xmlObjext.toString() , new Object[] {});
				}
				
			} catch (ICSAbstractionException e) {
				Diag.ABSTRACTION_API.severe("Error in parsing the application instance content " +e.getMessage() , new Object[] {});
				throw new ICSAbstractionException(e);
			}
		} else {
			Diag.ABSTRACTION_API.severe("Unable to read the appInstance from DB.", new Object[] {});
		}
		return applicationTypeRef;
	}
	
	public static boolean checkSoapAdapter(ICSFlowApplicationType appTypeSource) throws ICSAbstractionException
	{
		// Compares the connection type with soap, ignoring case; a null type throws
		// NullPointerException here, unlike in checkDBAdapter.
		String appCode = appTypeSource.getIcsAdapterType().getCode();
		String applicationTypeRef = getConnectionType(appCode);
		if(applicationTypeRef.equalsIgnoreCase("soap")){
			return true;
		}
		return false;
	}
	
	/**
	 * returns the plugin id (connection type) of the adapter
	 * @param appTypeSource
	 * @return
	 * @throws ICSAbstractionException
	 */
	public static String getAdapterPluginID(ICSFlowApplicationType appTypeSource) throws ICSAbstractionException
	{
		String appCode = appTypeSource.getIcsAdapterType().getCode();
		return getConnectionType(appCode);
	}
	
	/**
	 * True only for a soap connection when oracle.ics.use.new.soap.adapter is false (its default
	 * is true) or resolves to null.
	 */
	public static boolean checkSoapAdapterAndProperty(ICSFlowApplicationType appTypeSource) throws ICSAbstractionException
	{
		String appCode = appTypeSource.getIcsAdapterType().getCode();
		String applicationTypeRef = getConnectionType(appCode);
		if(applicationTypeRef.equalsIgnoreCase("soap")){
			String soapAdapterTransport = ICSCommonUtils.getPropertyValue("oracle.ics.use.new.soap.adapter", Boolean.TRUE.toString());
			if (soapAdapterTransport == null || soapAdapterTransport.equalsIgnoreCase("false"))
			{				
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the agent attribute of the first endpoint-interaction; the first endpoint-activation's
	 * agent then replaces it if that element exists. A JCA with neither element returns the empty
	 * string. The first element of each kind has to carry the attribute, since its value is read
	 * without a null check.
	 */
	public static String getAgentName(ICSFlowDef icsFlowDef, String jcaLocation) throws ICSAbstractionException
	{
		String agentName = "";
		String jcaContent = getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
		AdapterConfigDocument adapterConfig = null;
		try
		{
			adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
		}
		catch (XmlException e)
		{
			throw new ICSAbstractionException(e);
		}
		EndpointInteractionType[] endPointArray = adapterConfig.getAdapterConfig().getEndpointInteractionArray();

		for (EndpointInteractionType endPoint : endPointArray)
		{
			NamedNodeMap nm = endPoint.getDomNode().getAttributes();
			Node node = nm.getNamedItem("agent");
			agentName = node.getNodeValue();
			break;
		}

		EndpointActivationType[] endPointActArray = adapterConfig.getAdapterConfig().getEndpointActivationArray();

		for (EndpointActivationType endPointAct : endPointActArray)
		{
			NamedNodeMap nm = endPointAct.getDomNode().getAttributes();
			Node node = nm.getNamedItem("agent");
			agentName = node.getNodeValue();
			break;
		}
		return agentName;
	}
	
	/**
	 * The \\Z delimiter ends the token only at the end of input, so the whole file comes back as
	 * one string. A missing file is logged and gives null; an empty file makes next() throw
	 * NoSuchElementException.
	 */
	public static String readContent(File source){
		Scanner sca = null;
		String content = null;
		try
		{
			sca = new Scanner(source);
			content = sca.useDelimiter("\\Z").next();
		}
		catch (FileNotFoundException e)
		{
			Diag.ABSTRACTION_API.severe(e.getMessage(), new Object[]{});			
			return content;
		}
		finally
		{
			if (sca != null)
			{
				sca.close();
			}
		}
		return content;
	}
	
	/**
	 * Removes one trailing slash: a/ gives a and a// gives a/, while null stays null.
	 */
	public static String tnsValidation(String tns){
		
		String tnsName = null;
		if(tns != null){
			tnsName = tns;
			if(tns.endsWith("/")){
				tnsName = tns.substring(0, tns.length() - 1);
			}
		}
		return tnsName;
	}

	/**
	 * Starts from true, so a JCA with no endpoint elements counts as on-premise. The first
	 * interaction decides, and then the first activation, by its onpremise attribute. A missing
	 * attribute means false, and so does any value other than true, ignoring case.
	 */
	public static boolean isOnPremise(String jcaLocation, ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		boolean onpremise = true;
		String jcaContent = getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
		AdapterConfigDocument adapterConfig = null;
		try
		{
			adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
		}
		catch (XmlException e)
		{
			throw new ICSAbstractionException(e);
		}
		EndpointInteractionType[] endPointArray = adapterConfig.getAdapterConfig().getEndpointInteractionArray();

		for (EndpointInteractionType endPoint : endPointArray)
		{
			NamedNodeMap nm = endPoint.getDomNode().getAttributes();
			Node node = nm.getNamedItem("onpremise");
			if(node == null){
				onpremise = false;
			}else{
				onpremise = Boolean.parseBoolean(node.getNodeValue());
			}
			break;
		}

		EndpointActivationType[] endPointActArray = adapterConfig.getAdapterConfig().getEndpointActivationArray();

		for (EndpointActivationType endPointAct : endPointActArray)
		{
			NamedNodeMap nm = endPointAct.getDomNode().getAttributes();
			Node node = nm.getNamedItem("onpremise");
			if(node == null){
				onpremise = false;
			}else{
				onpremise = Boolean.parseBoolean(node.getNodeValue());
			}
			break;
		}
		
		return onpremise;
	}

	/**
	 * Reads every file in sdi/services as JSON and returns the base64-decoded bytes of the string
	 * field service_specific_payload. Each pass advances two tokens and inspects only the second,
	 * so the field is found only when its value lands on that token. After a match the loop goes
	 * on to later files, and a later file with the field replaces the value; null means no file
	 * had it.
	 */
	public static byte[] getServicePayload() throws ICSAbstractionException {
		JsonParser parser = null;
		File jsonFile = null;
		File gsiDir = new File("sdi/services");
		File[] fileArray = null;
		byte[] servicePayload = null; 
		try {
			if (gsiDir.exists() && gsiDir.isDirectory())
			{
				fileArray = gsiDir.listFiles();
				if (fileArray != null && fileArray.length != 0)
				{
					for (File file : fileArray)
					{
						jsonFile = file;
						JsonFactory factory = new JsonFactory();
						// The parser for the previous file is closed before a new one is opened;
						// the last one is closed in finally.
						if (parser != null) {
							parser.close();
						}
						parser = factory.createJsonParser(jsonFile);
						loop: while (!parser.isClosed()) {
							JsonToken token = parser.nextToken();
							if(token == null)
								break;
							token = parser.nextToken();
							if(token == null)
								break;
							String tokenName = parser.getCurrentName();
							if (JsonToken.VALUE_STRING.equals(token) && "service_specific_payload".equals(tokenName)){
								servicePayload = parser.getBinaryValue();
								break loop;
							}
						}
					}
				}else{
					throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SERVICE_PLAYLOAD_FILE_DOSENT_EXITS"));
				}
			}else{
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SERVICE_PLAYLOAD_FILE_DOSENT_EXITS"));
			}
		}catch(JsonParseException e){
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SERVICE_PALYLOAD_FILE_PARSING_EXCEPTION"));
		}catch (IOException e1) {
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SERVICE_PALYLOAD_FILE_PARSING_EXCEPTION"));
		}finally{
			if(parser != null && !parser.isClosed()){
				try {
					parser.close();
				} catch (IOException e) {
					throw new ICSAbstractionException(e);					
				}
			}
		}
		return servicePayload;
	}

	/**
	 * Concatenates the TenantId and InstanceName properties with no separator between them; if
	 * either one is missing, each missing one is logged and null is returned.
	 */
	public static String getIdentityDomainForEvents()
    {
    	String tenantId = ICSCommonUtils.discoverProperty("TenantId");
    	if(tenantId ==  null){
    		Diag.ABSTRACTION_API.severe("TenantId System property not found.", new Object[] {});
    	}
    	
    	String instanceName = ICSCommonUtils.discoverProperty("InstanceName");
    	if(instanceName ==  null){
    		Diag.ABSTRACTION_API.severe("InstanceName System property not found.", new Object[] {});
    	}
    	
    	if(instanceName == null || tenantId == null){
    		return null;
    	}
    	
    	return tenantId+instanceName;
    }
    
	/**
	 * Makes the same scan of sdi/services as getServicePayload, but matches the field name
	 * identity_domain_name on the second token of each pair and returns the text of the value that
	 * follows. A later file with that field replaces an earlier value.
	 */
	public static String getTenantID() throws ICSAbstractionException {
		JsonParser parser = null;
		File jsonFile = null;
		File gsiDir = new File("sdi/services");
		File[] fileArray = null;
		String identityID = null;
		try {
			if (gsiDir.exists() && gsiDir.isDirectory())
			{
				fileArray = gsiDir.listFiles();
				if (fileArray != null && fileArray.length != 0)
				{
					for (File file : fileArray)
					{
						jsonFile = file;
					    JsonFactory factory = new JsonFactory();
						if (parser != null) {
							parser.close();
						}
						parser = factory.createJsonParser(jsonFile);
						loop: while (!parser.isClosed()) {
							JsonToken token = parser.nextToken();
							if(token == null)
								break;
							token = parser.nextToken();
							if(token == null)
								break;
							if(JsonToken.FIELD_NAME.equals(token) && "identity_domain_name".equals(parser.getCurrentName())){
								token = parser.nextToken();
								identityID = parser.getText();
								Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.IDENTITY_DOMAIN_ID_VALUE, new Object[] { identityID });
								break loop;
							}
						}
					}
				}else{
					throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SERVICE_PLAYLOAD_FILE_DOSENT_EXITS"));
				}
			}else{
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SERVICE_PLAYLOAD_FILE_DOSENT_EXITS"));
			}
		}catch(JsonParseException e){
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SERVICE_PALYLOAD_FILE_PARSING_EXCEPTION"),e);
		}catch (IOException e1) {
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SERVICE_PALYLOAD_FILE_PARSING_EXCEPTION"),e1);
		}finally{
			if(parser != null && !parser.isClosed()){
				try {
					parser.close();
				} catch (IOException e) {
					throw new ICSAbstractionException(e);					
				}
			}
		}
		return identityID;
	}

	/**
	 * This method is meant to return the source JCA document. If the source app type is the messaging service, null is returned.
	 * 
	 * @param icsFlowDef
	 * @return
	 * @throws ICSAbstractionException 
	 */
	public static AdapterConfigDocument getSourceJCADocument(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		// Returns the parsed first JCA found on the source application's outbound endpoints.
		// Returns null when there is no source, when the source uses ICS_Messaging_Service, or
		// when no JCA is listed. The map key is rebuilt as directory/name.jca, without a leading
		// ../.
		ICSFlowApplicationType appTypeSource = icsFlowDef.getICSAppType().get("source");
		AdapterConfigDocument jcaDocument = null;
		try 
		{
			if (appTypeSource != null && !appTypeSource.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) 
			{
				List<ICSFlowResourceGroupType> rGroupType = null;
				List<ICSFlowResource> resource = null;
				List<ICSFlowEndPoint> resEndPointList = appTypeSource.getIcsOutboundList();

				for (ICSFlowEndPoint resourceEndPoint : resEndPointList) 
				{
					rGroupType = resourceEndPoint.getResourceGroup();
					for (ICSFlowResourceGroupType resourceGroupType : rGroupType) {
						resource = resourceGroupType.getResource();
						for (ICSFlowResource iCSFlowResource : resource) 
						{
							if (iCSFlowResource.getType().equalsIgnoreCase("jca")) 
							{
								String sourceJCAFullName = getResourcePathWithoutResourceName(iCSFlowResource.getLocation()) + "/" + getICSResourceNameFromUrl(iCSFlowResource.getLocation()) + "." + "jca";
								ICSResource jcaResource = icsFlowDef.getResourceMap().get(sourceJCAFullName);
								jcaDocument = JcaEntryHelper.parse(jcaResource.getContent());
								return jcaDocument;
							}
						}
					}
				}
			}
		} 
		catch (Exception e) 
		{
			// Every failure, including a resource missing from the map, is wrapped with the
			// application type name.
			throw new ICSAbstractionException("Exception while getting JCA document for the flow application type: " + appTypeSource.getAppTypeName(), e);
		}
		return jcaDocument;
	}

	/**
	 * This method will look for the endpointWSDLURL property in the source adapter's activation spec.
	 * 
	 * @param icsFlowDef
	 * @return
	 * @throws ICSAbstractionException
	 */
	public static boolean hasEndpointWSDLURL(ICSFlowDef icsFlowDef) throws ICSAbstractionException
	{
		// Looks for endpointWSDLURL, ignoring case, in the activation specs of the source JCA. The
		// flow has to have a non-messaging source with a JCA, because the returned document is
		// used without a null check.
		AdapterConfigDocument sourceJCADoc = getSourceJCADocument(icsFlowDef);
		EndpointActivationType[] outboundEnpointArray = sourceJCADoc.getAdapterConfig().getEndpointActivationArray();
		for (EndpointActivationType outboundEndPoint : outboundEnpointArray)
		{
			PropertyType[] propertyArray = outboundEndPoint.getActivationSpec().getPropertyArray();
			for (PropertyType property : propertyArray)
			{
				if (property.getName().equalsIgnoreCase("endpointWSDLURL"))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/*
	 * This method will look for the connection factory property targetWSDLURL in the JCA's 
	 * content and validates if its file based or not
	 */
	public static boolean isFilebasedWSDLURL(String jcaContent) throws ICSAbstractionException {
		boolean isFilebased = false;
		AdapterConfigDocument adapterConfig = null;
		try {
			adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
		} catch (XmlException e) {
			throw new ICSAbstractionException(e);
		}
		
		//check for targetWSDLURL connection prop
		
		for(PropertyType propType : adapterConfig.getAdapterConfig().getConnectionFactory().getNonManagedConnection().getPropertyArray()) {
			if(propType.getName().equalsIgnoreCase("targetWSDLURL")) {
				String entWsdlLoc = propType.getValue();
				if(entWsdlLoc.contains(".wsdl") && !(entWsdlLoc.startsWith("http://") || entWsdlLoc.startsWith("https://"))) {
					isFilebased = true;
					break;
				}
			}
		}

		return isFilebased;
	}

	public static boolean checkSalesForceAdapter(ICSFlowApplicationType appTypeSource) throws ICSAbstractionException
	{
		// Matches the resolved connection type against the fixed name, ignoring case; a null type
		// throws NullPointerException.
		String appCode = appTypeSource.getIcsAdapterType().getCode();
		String applicationTypeRef = getConnectionType(appCode);
		if(applicationTypeRef.equalsIgnoreCase("salesforce")){
			return true;
		}
		return false;
	}

	public static boolean checkDBAdapter(ICSFlowApplicationType appTypeSource) throws ICSAbstractionException
	{
		// Null-safe: a null application or a null connection type gives false, and any type that
		// contains database, compared case-sensitively, gives true.
		if(appTypeSource != null){
			String appCode = appTypeSource.getIcsAdapterType().getCode();
			String applicationTypeRef = getConnectionType(appCode);
			if(applicationTypeRef != null && applicationTypeRef.contains("database")){
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the cacheConnections endpoint-property from dynamic-endpoint-properties in the
	 * provider-specific config. Both XPath queries take their first result, so both the element
	 * and the property have to be present, and the element is also cast to XmlAnyTypeImpl.
	 */
	public static void removeCacheConnections(BusinessServiceEntryDocument bussServDoc) throws ICSAbstractionException
	{
		
		//cacheConnections
		XmlObject xmlObj = bussServDoc.getBusinessServiceEntry().getEndpointConfig().getProviderSpecific();
		
		XmlAnyTypeImpl xmlObjXform = (XmlAnyTypeImpl)(xmlObj.selectPath("//*:dynamic-endpoint-properties")[0]);	
		Node redirectNode = xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='cacheConnections']")[0].getDomNode();
		xmlObjXform.getDomNode().removeChild(redirectNode);
	}

	public static String getAdapterName(ICSFlowDef icsFlowDef, String jcaLocation) throws ICSAbstractionException {
		String jcaContent = getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
		AdapterConfigDocument adapterConfig = null;
		try
		{
			adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
		}
		catch (XmlException e)
		{
			throw new ICSAbstractionException(e);
		}
		// Returns the name attribute of the adapter-config element.
		return adapterConfig.getAdapterConfig().getName();
	}
	
	/**
	 * Discards only an existing session; a null name or an unknown session does nothing, and a
	 * failed discard is logged and rethrown.
	 */
	public static void discardSession(SessionManager sessionManagerV2, String sessionName) throws ICSAbstractionException {
		if(sessionName!=null && sessionManagerV2.sessionExists(sessionName)){
			try {
				sessionManagerV2.discardSession(sessionName);
			}catch (Exception ex) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {ex.toString()});
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_DISCARD_SESSION, new Object[] {sessionName});
				throw new ICSAbstractionException(ex);
			}
		}
	}

	public static String removeDuplicateConnectionNames(String connectionNames) throws ICSAbstractionException {

		// Resolves each comma-separated code to its application instance name, drops codes that do
		// not resolve and removes duplicate names. The result is the HashSet's toString without
		// brackets, so names are joined by a comma and a space in hash order: A,B,A resolving to
		// X,Y,X gives X, Y or Y, X. Returns null when nothing resolves. Codes are not trimmed, so
		// a space after a comma becomes part of the next code.
		ArrayList<String> aList = new ArrayList<String>(Arrays.asList(connectionNames.split(",")));
		ArrayList<String> aListTemp = new ArrayList<String>();
		ICSResource appInstanceObj = null;
	    UUID uuid = null;
		for(String code : aList) {
			appInstanceObj = ICSPersistenceManagerFactory.getPersistenceManagerV2().read(code, uuid, "ICSUser");
			if(appInstanceObj != null && appInstanceObj instanceof ICSAppInstance) {
				aListTemp.add(((ICSAppInstance)appInstanceObj).getName());
			}
		}
		//Converting back to a comma separated String
		String rStr = null;
		if(aListTemp.size()>0){
			HashSet<String> nonDuplicateSet = new HashSet<String>(aListTemp);
		    String tempStr = nonDuplicateSet.toString();
		    rStr = tempStr.substring(1, tempStr.length()-1);
		}
		return rStr;
	}
   
	public static String removeDuplicateConnectionNamesAndAppendMissingConnectionField(String connectionNames) throws ICSAbstractionException {

		// Works like removeDuplicateConnectionNames on entries of the form code:field and keeps
		// the field after the resolved name, so A:f gives Name:f. Every entry needs a colon, since
		// the part after it is read without a length check, and text after a second colon is
		// dropped.
		ArrayList<String> aList = new ArrayList<String>(Arrays.asList(connectionNames.split(",")));
		ArrayList<String> aListTemp = new ArrayList<String>();
		ICSResource appInstanceObj = null;
	    UUID uuid = null;
		for(String code : aList) {
			String[] tempArray = code.split(":");
			appInstanceObj = ICSPersistenceManagerFactory.getPersistenceManagerV2().read(tempArray[0], uuid, "ICSUser");
			if(appInstanceObj != null && appInstanceObj instanceof ICSAppInstance) {
				aListTemp.add(((ICSAppInstance)appInstanceObj).getName() + ":" + tempArray[1]);
			}
		}
		//Converting back to a comma separated String
		String rStr = null;
		if(aListTemp.size()>0){
			HashSet<String> nonDuplicateSet = new HashSet<String>(aListTemp);
		    String tempStr = nonDuplicateSet.toString();
		    rStr = tempStr.substring(1, tempStr.length()-1);
		}
		return rStr;
	}
	
	/**
	 * This method returns the boolean value of "ConnectionsConfigured"
	 * @param icsProj
	 * @return false if any connection used by a JCA of the project is not in the configured state
	 * @throws ICSAbstractionException
	 */
	public static boolean checkConnectionsConfigured(ICSProject icsProj) throws ICSAbstractionException {
		// Parses the project XML into a flow definition and, for each JCA in the resource map,
		// finds the application code that uses it through getTargetWsdlURLTokenName. Returns false
		// if any such application instance is in a persisted state other than CONFIGURED. Codes
		// that do not resolve to an instance are ignored, and a JCA resource with null content
		// throws.
		String projectContent = icsProj.getContent();
		ICSFlowDef flowDef = new ICSFlowDef();
		ICSProjectType icsProjType = flowDef.jaxbFileReader(projectContent);
		ICSFlowDefType flowDefType = icsProjType.getIcsflow();
		flowDef.processApplicationType(flowDefType, icsProjType);
		String applicationID = null;
		boolean connectionsConfigured = true;
		ICSResource appInstanceObj = null;
	    UUID uuid = null;
		for(Map.Entry<String, ICSResource> entryMap : icsProj.getResourceMap().entrySet()) { 
			String resourcePath = entryMap.getKey();
			String extension = ICSUtils.getResourceType(resourcePath);
			if ("jca".equalsIgnoreCase(extension)) 
			{
				ICSResource jcaResource = entryMap.getValue();
				if (jcaResource instanceof ICSJca) 
				{
					ICSJca jca = (ICSJca) jcaResource;
					String jcaContent = jca.getContent();
					if (jcaContent == null) {
						throw new ICSAbstractionException(jca.getName() + " content is empty");
					}
					applicationID = ICSUtils.getTargetWsdlURLTokenName(flowDef,jca);
					if(applicationID != null)
					{			
						appInstanceObj = ICSPersistenceManagerFactory.getPersistenceManagerV2().read(applicationID, uuid, "ICSUser");
						if(appInstanceObj != null && appInstanceObj instanceof ICSAppInstance) {
							if(!((ICSAppInstance)appInstanceObj).getPersistedState().equalsIgnoreCase(ICSQueryInput.persistedStates.CONFIGURED.toString())){
								connectionsConfigured = false;
							}	
						}
					}
				}
			}
		}
		return connectionsConfigured;
	}

	/**
	 * Searches the inbound and outbound resources of the source, target, esrequest1 and
	 * esresponse1 applications, in that order, for one whose normalized path equals the JCA's,
	 * ignoring case, and returns that application's adapter code. Later matches replace earlier
	 * ones, so the last match in that order wins; null means none matched.
	 */
	public static String getTargetWsdlURLTokenName(ICSFlowDef flowDef, ICSJca res) throws ICSAbstractionException{
		String appLicationID = null;
		String jcaPath = ICSUtils.getResourcePathWithoutResourceName(res.getPath())+"/"+ ICSUtils.getResourceNameAndType(res.getPath());
		
		ICSFlowApplicationType sourceApp = flowDef.getICSAppType().get("source");
        ICSFlowApplicationType targetApp = flowDef.getICSAppType().get("target");
        ICSFlowApplicationType requestEnApp = flowDef.getICSAppType().get("esrequest1");
        ICSFlowApplicationType responseEnApp = flowDef.getICSAppType().get("esresponse1");

        List<ICSFlowApplicationType> appArrayList = new ArrayList<ICSFlowApplicationType>();
        
        if(sourceApp != null )
        {
        	appArrayList.add(sourceApp);
        }
        if(targetApp != null )
        {
        	appArrayList.add(targetApp);
        }
        if(requestEnApp != null){
        	appArrayList.add(requestEnApp);
        }
        if(responseEnApp != null){
        	appArrayList.add(responseEnApp);
        }
        
        for(ICSFlowApplicationType app : appArrayList)
        {
        	for(ICSFlowEndPoint inbound : app.getIcsInboundList())
        	{
        		for(ICSFlowResourceGroupType resourceGroup : inbound.getResourceGroup())
        		{
        	        for(ICSFlowResource resource : resourceGroup.getResource())
        	        {
        	        	String resourceLocation = resource.getLocation();
        	        	String resPath = ICSUtils.getResourcePathWithoutResourceName(resourceLocation)+"/"+ ICSUtils.getResourceNameAndType(resourceLocation);
	        	        if(jcaPath.equalsIgnoreCase(resPath))
	        			{
	        				appLicationID = app.getIcsAdapterType().getCode();
	        			}
        	        }
        		}
        	}
        	for(ICSFlowEndPoint outbound : app.getIcsOutboundList())
        	{
        		for(ICSFlowResourceGroupType resourceGroup : outbound.getResourceGroup())
        		{
        	        for(ICSFlowResource resource : resourceGroup.getResource())
        	        {
        	        	String resourceLocation = resource.getLocation();
        	        	String resPath = ICSUtils.getResourcePathWithoutResourceName(resourceLocation)+"/"+ ICSUtils.getResourceNameAndType(resourceLocation);
        	        	 if(jcaPath.equalsIgnoreCase(resPath))
        	 			{
        	 				appLicationID = app.getIcsAdapterType().getCode();
        	 			}
        	        }
        		}
        	}
        }
		return appLicationID;
	}

	/*
	 * Method to retrieve the targetService property from the first endpoint interaction of a JCA
	 */
	public static String getTargetServicefromJca(String jcaLocation, ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		String targetService = null;
		String jcaContent = getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
		AdapterConfigDocument adapterConfig = null;
		try
		{
			adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
		}
		catch (XmlException e)
		{
			throw new ICSAbstractionException(e);
		}
		if (adapterConfig != null)
		{
			// Uses only the first endpoint-interaction, which has to exist; among its
			// interaction-spec properties, the last one named targetService wins.
			EndpointInteractionType enPointInteraction = adapterConfig.getAdapterConfig().getEndpointInteractionArray(0);
			InteractionSpecType interactionSpec = enPointInteraction.getInteractionSpec();
			PropertyType[] propertyArray = interactionSpec.getPropertyArray();
			for(PropertyType prop : propertyArray)
			{
				if (prop.getName().equalsIgnoreCase("targetService"))
				{
					targetService = prop.getValue();
				}
			}
		}
		return targetService;
	}
	
	/**
	 * Writes nothing for a null or empty map. The file is <resourceType>_keywords.properties
	 * inside the folder, which is created together with its parents if missing; an existing file
	 * is overwritten.
	 */
	public static void writeKeywordsToFile(String exportKeywordsFolderPath, Map<String, String> keywordsMap, ResourceTypes resourceType) throws ICSAbstractionException {
		if (keywordsMap != null && !keywordsMap.isEmpty())
		{
			File keywordsDir = new File(exportKeywordsFolderPath);
			if (!keywordsDir.exists())
			{
				keywordsDir.mkdirs();
			}
			ICSUtils.writeToPropertiesFile(keywordsMap, exportKeywordsFolderPath + "/" + resourceType + "_keywords.properties");
		}
	}
	
	/**
	 * Null values are stored as empty strings, since Properties rejects null values. The file is
	 * replaced rather than merged, and written without a header comment apart from the timestamp
	 * line that Properties.store adds.
	 */
	public static void writeToPropertiesFile( Map<String, String> attributeMap, String filepath) throws ICSAbstractionException {

		Properties properties;
		FileOutputStream fileOut = null;
		try
		{
			properties = new Properties();

			if (attributeMap.size() > 0)
			{
				for (Map.Entry<String, String> entry : attributeMap.entrySet())
				{
					properties.setProperty(entry.getKey(), (entry.getValue() == null) ? "" : entry.getValue());
				}
			}

			fileOut = new FileOutputStream(filepath);
			properties.store(fileOut, null);
			fileOut.close();
		}
		catch (IOException io)
		{
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{ io.toString() });
			throw new ICSAbstractionException(io);
		}
		finally
		{
			if (fileOut != null)
			{
				try
				{
					fileOut.close();
				}
				catch (IOException e)
				{
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{e.toString()});
					throw new ICSAbstractionException(e);
				}
			}
		}
	}
	
	/**
	 * Writes one message per line in ISO-8859-1 (8859_1 is its Java charset name) and also logs
	 * each message; the encoder writes characters outside that set as question marks. Each line is
	 * flushed, so the file keeps every message written before a failure.
	 */
	public static void writeMigrationLog(List<String> msgList, String filepath) throws ICSAbstractionException {

		BufferedWriter bw = null;
		FileOutputStream fileOut = null;

		try
		{
			fileOut = new FileOutputStream(filepath);
			bw = new BufferedWriter(new OutputStreamWriter(fileOut, "8859_1"));
			for(String message : msgList){
				bw.write(message);
				Diag.ABSTRACTION_API.info(message, new Object[]{});
				bw.newLine();
				bw.flush();
			}
			fileOut.close();
		}
		catch (IOException io)
		{
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{io.toString()});
			throw new ICSAbstractionException(io);
		}
		finally
		{
			if (fileOut != null)
			{
				try
				{
					fileOut.close();
				}
				catch (IOException e)
				{
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{e.toString()});
					throw new ICSAbstractionException(e);
				}
			}
		}
	}
	
	/**
	 * Derives the JCA location by swapping the WSDL's extension, so resources/a/b.wsdl gives
	 * resources/a/b.jca. If that key is absent, the first key in map order that starts with the
	 * same directory and has the jca extension is used instead. Returns whether the adapter-config
	 * element carries an rtWsdlLocation attribute; with no JCA at all, getICSResourceContent
	 * throws.
	 */
	public static boolean isJCARTFlagPresent(String wsdlLocation, Map<String, ICSResource> icsResourceMap) throws ICSAbstractionException {
		
		String jcaLocation = ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +"/"+ ICSUtils.getICSResourceNameFromUrl(wsdlLocation)+ ".jca";
		if (!icsResourceMap.containsKey(jcaLocation))
		{
			String jcaPath = ICSUtils.getResourcePathWithoutResourceName(wsdlLocation);
			for (String resouceLocation : icsResourceMap.keySet())
			{
				if (resouceLocation.startsWith(jcaPath) && "jca".equalsIgnoreCase(getResourceType(resouceLocation)))
				{
					jcaLocation = resouceLocation;
					break;
				}
			}
			
		}
		String jcaContent = ICSUtils.getICSResourceContent(jcaLocation, icsResourceMap);
		AdapterConfigDocument jcaDoc;
		try {
			jcaDoc = JcaEntryHelper.parse(jcaContent);
		} catch (XmlException e) {
			throw new ICSAbstractionException(e);
		}
		Node domNode = jcaDoc.getAdapterConfig().getDomNode();	
		NamedNodeMap attr = domNode.getAttributes();
		Node rtWsdlLocationNone = attr.getNamedItem("rtWsdlLocation");
		if( rtWsdlLocationNone == null) {
			return false; //Not found
		}
		return true;
	}
	
	/**
	 * Reverses tokenization. For each connection property in the loaded name set, the value is
	 * looked up under %%<code>_<name> in ICSAppInstanceToken.properties. Outside migration, a
	 * found token replaces a present value and otherwise the value is unset; targetWSDLURL on a
	 * WSDL-attached instance is the exception and keeps its own value. Any exception is logged,
	 * and the instance comes back with its content unchanged.
	 */
	private static ICSAppInstance replaceAppInstanceTokensWithActualValues(ICSAppInstance icsAppInst, boolean isFromMigration) {
		ApplicationInstanceDocument entryDoc = null;
		ApplicationInstance entry = null;
		try {
			entryDoc = ApplicationInstanceDocument.Factory.parse(icsAppInst.getContent());
			entry = entryDoc.getApplicationInstance();
			String appInstCode = icsAppInst.getCode();
			boolean isSwaggerConnectionType = false;
			boolean isIcsToIcsFlow = false;
			Diag.ABSTRACTION_API.info("Information in ICSAppInstConnectioNames.properties file"+ connection, new Object[] {});
			NvPair[] connectionArray = entryDoc.getApplicationInstance().getConnectionProperties().getConnectionPropertyArray();
			for (NvPair property : connectionArray) {
				String propertyName = property.getName();
				
				// This check runs before the name-set filter, so it applies even when
				// connectionType is not tokenized. It sets the swagger flag only for properties
				// that come after it in the array, and during migration it renames the REST API
				// Base URL type to restUrl.
				if(isFromMigration && CONNECTION_TYPE.equalsIgnoreCase(propertyName)){
					if(SWAGGER_URL.equalsIgnoreCase(property.getValue())){
						isSwaggerConnectionType = true;
					} else if(REST_API_BASE_URL.equalsIgnoreCase(property.getValue())){
						//Replace the value of connectionType to the convention of restUrl for all REST adaptor connection for migration flow
						property.setValue(REST_URL);
					}
				}
				
				if (!connection.contains(propertyName)) {
					continue;
				}
				
				String tokenName = "%%" + appInstCode + "_" + propertyName;
				String propertyValue = null;					
				propertyValue = readFromConfig(tokenName, "ICSAppInstanceToken.properties");  
				if(isFromMigration){
					// Migration with no stored token and a literal value: replaceHostPort points
					// the URL at the new server, and a changed URL marks an ICS-ICS flow.
					if(propertyValue == null && property.getValue() !=null && !property.getValue().startsWith("%%")){
						//No token exists for this connection, so rewrite the url if it points to the source environment
						String originalUrl = property.getValue();
						String newUrl = replaceHostPort(RecreatePODUtil.SOURCE_ENV_URL, originalUrl);

						isIcsToIcsFlow = !originalUrl.equalsIgnoreCase(newUrl);
						// For a swagger connection whose connectionUrl was rewritten, swagger is
						// appended with exactly one slash before it, unless the URL already ends
						// in swagger or swagger/.
						if(isSwaggerConnectionType && !newUrl.equalsIgnoreCase(originalUrl) && propertyName.equalsIgnoreCase("connectionUrl") && !(newUrl.endsWith("swagger") || newUrl.endsWith("swagger/"))){ 
							newUrl = newUrl.endsWith("/") ? (newUrl + "swagger") : (newUrl + "/" + "swagger");
							property.setValue(newUrl);
						} else {
							property.setValue(newUrl);
						}
					} else if(propertyValue !=null && property.getValue() !=null){
						property.setValue(propertyValue);
						if(propertyValue.contains(RecreatePODUtil.SERVER_URL)){
							isIcsToIcsFlow = true;
						}
					} else {
						if(property.isSetValue()) {
							property.unsetValue();
						}
						Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.MISSING_CONNECTION_DETAILS, new Object[]{icsAppInst.getName()});
					}
				} else{
					if(propertyValue == null && propertyName.equalsIgnoreCase("targetWSDLURL") && icsAppInst.isWSDLAttached()){
						propertyValue = property.getValue();
					}
					if(propertyValue !=null && property.getValue() !=null){
						property.setValue(propertyValue);
					} else{
						if(property.isSetValue()) {
							property.unsetValue();
						}
						Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.MISSING_CONNECTION_DETAILS, new Object[]{icsAppInst.getName()});
					}
				}				
				Diag.ABSTRACTION_API.info("Token " + tokenName + " replaced with concrete data " + propertyValue, new Object[]{});
			}
			// After all properties are handled, an ICS-ICS migration forces a non-empty tlsVersion
			// to TLSv1.2.
			if(isIcsToIcsFlow && isFromMigration) {
				updateTLSVersion(connectionArray);
				isIcsToIcsFlow = false;
			}
			icsAppInst.setContent(entryDoc.toString());
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MISSING_CONNECTION_DETAILS, new Object[]{icsAppInst.getName()});
		}
		return icsAppInst;
	}

	/**
	 * Stops at the first tlsVersion property; a null or empty value is left as it is.
	 */
	private static void updateTLSVersion(NvPair[] connectionProperties) {
		
		for(NvPair property : connectionProperties)
		{
			if("tlsVersion".equalsIgnoreCase(property.getName()))
			{
				if(property.getValue() != null && !("").equals(property.getValue()))
				{	
					property.setValue("TLSv1.2");
				}
				return;
			}
		}
	}
	
	/**
	 * Escapes &, < and > everywhere, and the double quote only inside attribute values.
	 * Apostrophes and all other characters are written unchanged. Example: a<"b" in element text
	 * becomes a&lt;"b".
	 */
	public static class JaxbCharacterEscapeHandler implements CharacterEscapeHandler {

		  /**
		   * Scans buffer from start for length characters and writes each one, escaped or not,
		   * straight to out.
		   */
		  public void escape(char buffer[], int start, int length, boolean isAttributeValue, Writer out) throws IOException
		  {
		      for (int i = start; i < (start + length); i++) {
		         char ch = buffer[i];
		         if (ch == '&') {
		            out.write("&amp;");
		         }else if (ch == '<'){
		            out.write("&lt;");
		         }else if (ch == '>'){
		            out.write("&gt;");
		         }else if (ch == '\"'  && isAttributeValue){
		            out.write("&quot;");
		         }else {
		            out.write(ch);
		         }
		      }
		  }
		}
	
	/**
	 * Returns null when the JNDI name is not bound, after logging the NamingException.
	 */
	public static DataSource getDataSource(String dataSourceName) {
		DataSource dataSource = null;
		try {
		Context initctx = new InitialContext();
		dataSource = (DataSource) initctx.lookup(dataSourceName);
		} catch (NamingException ne) {
			Diag.ABSTRACTION_API.severe(ne);
		}
		return dataSource;
	}
	
	/**
	 * True only when the running version differs from the original install version and
	 * compareVersions puts the original below 16.2.1.0.0. An original of 16.1.5.0.0 gives -1 and
	 * true, while 16.2.1.0.0 gives 0 and false. If either version is missing, the result is false.
	 */
	public static boolean isItUpgradedPOD() throws ICSAbstractionException {
		String corsFrameworkEnabled = "16.2.1.0.0";
		//Retrieving the version 
		String version = ICSCommonUtils.getVersion();
		//Orignal version is the initial version under which the POD is deployed 
		String originalVersion = ICSCommonUtils.getOriginalVersion();
		Diag.ABSTRACTION_API.info("Checking whether the pod is upgraded POD or new POD. Value of version:" + version + "- Value of originalVersion:" + originalVersion,	new Object[] {});
		if (null != version && null != originalVersion && !(version.equalsIgnoreCase(originalVersion))) {
			int compareValue = compareVersions(originalVersion,corsFrameworkEnabled);
			if (compareValue == -1)
			{
				Diag.ABSTRACTION_API.info("originalVersion:" + originalVersion + " < " +corsFrameworkEnabled, new Object[] {});
				return true;
			} else if (compareValue >= 0) {
				Diag.ABSTRACTION_API.info("originalVersion:" + originalVersion + " >= " +corsFrameworkEnabled, new Object[] {});
				return false;
			}
				
		}
		return false;
	}
	
	/**
	 * Compares dot-separated fields numerically from the left and returns -1, 0 or 1, which is
	 * what Integer.compareTo and Integer.compare return here. When all shared fields are equal,
	 * the version with more fields is greater, so 1.2 against 1.2.0 gives -1. Any parse failure is
	 * logged and reported as 0.
	 */
	public static int compareVersions(String v1, String v2) throws ICSAbstractionException {
		try {
			String[] components1 = v1.split("\\.");
			String[] components2 = v2.split("\\.");

			final int length = Math.min(components1.length, components2.length);
			
			for (int i = 0; i < length; i++) {
				int result = new Integer(components1[i]).compareTo(Integer.parseInt(components2[i]));
				if (result != 0) {
					return result;
				}
			}

			return Integer.compare(components1.length, components2.length);
		} catch (Exception ex) {
			Diag.ABSTRACTION_API.severe("compare verions failure, so returning 0(false)", new Object[]{ex});
			return 0; // in case of failure
		}
	}
	
	/**
	 * Renders the full printStackTrace output, causes included, into a string.
	 */
	public static String getStackTrace(final Throwable aThrowable) {
	    final Writer result = new StringWriter();
	    final PrintWriter printWriter = new PrintWriter(result);
	    aThrowable.printStackTrace(printWriter);
	    return result.toString();
	}
	
	/*
	 * Method to retrieve the operationPath (SOAP action) from a JCA
	 */
	 public static String getSOAPActionfromJca(String jcaLocation, ICSFlowDef icsFlowDef) throws ICSAbstractionException {
	  // Reads operationPath from the interaction specs, then from the activation specs. Within
	  // each endpoint the first match counts, but each later endpoint that has the property
	  // replaces the value, so the last one wins and activations override interactions. Returns
	  // null when the property is absent.
	  String soapAction = null;
	  String jcaContent = getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
	  AdapterConfigDocument adapterConfig = null;
	  try
	  {
	   adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
	  }
	  catch (XmlException e)
	  {
	   throw new ICSAbstractionException(e);
	  }
	  EndpointInteractionType[] endPointArray = adapterConfig.getAdapterConfig().getEndpointInteractionArray();

	  for (EndpointInteractionType endPoint : endPointArray)
	  {
	       InteractionSpecType inSpec = endPoint.getInteractionSpec(); 
	       PropertyType[] propinSpec = inSpec.getPropertyArray(); 

	        for (PropertyType prop : propinSpec)
	  {
	                  if (prop.getName().equalsIgnoreCase("operationPath"))
	            {
	             soapAction = prop.getValue();
	                   break;
	            }
	      }
	
	  }

	  EndpointActivationType[] endPointActArray = adapterConfig.getAdapterConfig().getEndpointActivationArray();

	  for (EndpointActivationType endPointAct : endPointActArray)
	  {
	      ActivationSpecType actSpec = endPointAct.getActivationSpec();
	      PropertyType[] propactSpec = actSpec.getPropertyArray();
	      
	      for (PropertyType prop : propactSpec)
	      {
	          if (prop.getName().equalsIgnoreCase("operationPath"))
	          {
	            soapAction = prop.getValue();
	            break;
	          }
	      
	      }
	     
	  }
	  return soapAction;
	 }
	 
	/*
	 * This methos returns the incident log path based on the server
	 */
	 public static final String getIncidentPath(String incidentID){
			// Builds
			// <DOMAIN_HOME>/servers/<server>/adr/diag/ofm/<domain>/<server>/incident/incdir_<id>/,
			// using the platform separator except for the literal slashes in /adr/diag/ofm/ and
			// incident/incdir_. With DOMAIN_HOME /d, server s1, domain dom and id 42 it gives
			// /d/servers/s1/adr/diag/ofm/dom/s1/incident/incdir_42/. Returns null when the domain
			// name cannot be read.
			Diag.ABSTRACTION_API.info("Entering the method - getIncidentPath() with the incidentID -" +incidentID, new Object[]{});
			StringBuilder targetPath = null;

			try {
				String domainHome = System.getenv("DOMAIN_HOME"); //MW_HOME/user_projects/domains/ics_domain
				Diag.ABSTRACTION_API.info("DOMAIN HOME is - " + domainHome, new Object[]{});
				String serverName = ICSCommonUtils.discoverProperty("weblogic.Name");
				Diag.ABSTRACTION_API.info("SERVER NAME is - " + serverName, new Object[]{});
				char sep = File.separatorChar;
				Diag.ABSTRACTION_API.info("separator value is - " + sep, new Object[]{});
				String domainName = "domain_ics_expanded";
				WlsServerPlatformSupport serverPlatformSupport = new WlsServerPlatformSupport();
				domainName = serverPlatformSupport.getDomainName();
				Diag.ABSTRACTION_API.info("DOMAIN NAME is - " + domainName, new Object[]{});

				/*
				 * targetPath is
				 * <domainHome>/servers/<serverName>/adr/diag/ofm/<domainName>/<serverName>/incident/incdir_<incidentID>/
				 * 
				 */
				targetPath = new StringBuilder(domainHome);
				StringBuilder  adrPath = new StringBuilder("/adr/diag/ofm/");
				adrPath.append(domainName).append(sep).append(serverName).append(sep).append("incident/incdir_").append(incidentID).append(sep);
				Diag.ABSTRACTION_API.info("ADR PATH is - " + adrPath, new Object[]{});

				targetPath.append(sep).append("servers").append(sep).append(serverName).append(adrPath);
				Diag.ABSTRACTION_API.info("TARGET PATH  is - " + targetPath, new Object[]{});
			} catch (PortabilityLayerException e) {
				Diag.ABSTRACTION_API.warning("Exception happened while forming the target path because of which BPEL Artifacts count not get copied", new Object[]{ e});
			}
			Diag.ABSTRACTION_API.info("Exiting the method - getIncidentPath()", new Object[]{});
			return (targetPath == null) ? null : targetPath.toString();

		}

    public static URLConnection createConnectionWithHTTPClientHandler(URL url) throws IOException 
    {
    	// https is tested first because an https URL also starts with http. The URL is rebuilt
    	// with the matching HTTPClient protocol handler, so its connection goes through that
    	// library; other protocols keep their own handler.
    	if(url.toString().startsWith("https"))
    	{
    		url = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile(), new Handler());			
    	}
    	else if(url.toString().startsWith("http"))
    	{
    		url = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile(), new HTTPClient.http.Handler());
    	}	
    	return createConnection(url);
    }
    

	/*
	 * Opens the connection, using the HTTPClient SSL socket factory for https and the default timeouts for http(s).
	 */
	public static URLConnection createConnection(URL url) throws IOException
    {
		// For http and https URLs, sets the ten-second connect and read timeouts and, for HTTPS
		// connections, installs the HTTPClient SSL socket factory. If that factory cannot be
		// obtained, the error is logged and the connection keeps its default factory. Other
		// protocols come back untouched.
		URLConnection connection = url.openConnection();
        String urlStr = url.toExternalForm();
        if(urlStr.startsWith("http"))
        {
            if (connection instanceof HttpsURLConnection)
            {
                try
                {
                    ((HttpsURLConnection)connection).setSSLSocketFactory(HTTPClientSSLSocketFactory.getInstance());
                }
                catch (GeneralSecurityException e)
                {
                	Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{e});
                }
            }
            connection.setConnectTimeout(DEFAULT_URL_CONNECT_TIMEOUT);
            connection.setReadTimeout(DEFAULT_URL_READ_TIMEOUT);
        }
        return connection;
    }
	
	public static URLConnection createConnectionWithSunHandler(URL url)  throws IOException {
		// Passes an empty Properties object, so no extra settings are supplied to NetworkUtil.
		Properties props = new Properties();
		return NetworkUtil.createConnectionWithSunHandler(url, props);
	}

	/*
	 * Below method is used to deploy OSB Jar to the server.
	 */
	public static void deployOSBProject(String projectName, String osbJarLocation, boolean redeployIfAlreadyExists, String userName) throws ICSAbstractionException {
        // The steps have to run in this order: enter the config call context under the user name,
        // create the session, upload, then activate. leaveSession runs in finally on every
        // outcome. A null user name is replaced by a random UUID that also names the session. The
        // jar is uploaded when redeploy is requested or when the project does not exist yet.
        try {
        	if(userName == null){
        		userName = generateUUID().toString();
        	}
        	com.bea.wli.config.CallContext.enterSession(userName);
    		ICSCommonFacade icsConectionManagerFacade = ICSFacadeFactory.getConnectionManager();
    		icsConectionManagerFacade.setIcsSessionName(userName);
    		icsConectionManagerFacade.createSession();
    		if(redeployIfAlreadyExists || !(icsConectionManagerFacade.projectExists(projectName))){
    			//When the redeploy flag is set or if we need to redeploy the project if its not already existing
    			icsConectionManagerFacade.uploadOsbJar(osbJarLocation, userName);
    		}
    		icsConectionManagerFacade.activateSession();
        } catch (Exception ex) {
			throw new ICSAbstractionException("Deployment of "+ projectName + " OSB project failed", ex);
		} finally {
			CallContext.leaveSession();
		}
	}

	/*
	 * Below method is used to deploy SAR Bpel Jar to the server.
	 */

	public static void deployBPELProject(String sarLocation, boolean redeployIfAlreadyExists) throws ICSAbstractionException  {
		// Uploads and deploys the SAR at the given location; any failure is wrapped together with
		// that location.
		ClientCompositeDeployer soaDeployerService = ClientCompositeDeployerServiceFactory.getClientCompositeDeployer();
        try {
        	soaDeployerService.uploadAndDeployComposite(sarLocation);
        } catch (Exception ex)
        {
        	throw new ICSAbstractionException("Deployment of provided BPEL composite failed : "+ sarLocation, ex);
        }
	}
	
	public static String getJMSQueueConnectionFactory(){
		
		// The null check covers a property lookup that yields null despite its default.
		String queueCF = ICSCommonUtils.getPropertyValue("oracle.ics.jms.queue.connection.factory", "eis/jms/icsqueues");
		if (queueCF == null) {
			queueCF = "eis/jms/icsqueues";
		}
		// Fall back to the generic eis/wls/Queue when the factory is not bound in JNDI
		try {
			if (!jndilookup(queueCF)) {
				queueCF = "eis/wls/Queue";
			}
		} catch (Exception ex) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {ex});
		}
		return queueCF;
	}
	
	/**
	 * @return the jms topic connection factory which is used for publishing events
	 */
	public static String getJMSTopicConnectionFactory() {
		
		// Topic connection factory name from the property, eis/jms/Topic by default; unlike the
		// queue factory, it is not checked in JNDI.
		String topicCF = ICSCommonUtils.getPropertyValue("oracle.ics.jms.topic.connection.factory", "eis/jms/Topic");		
		return topicCF;
	}
	/**
	 * @return CsfKey Name for internal JMS
	 */
	public static String getCsfKeyForInternalJMS() {
		
		// Falls back to OIC_SERVICE_ADMIN_APPID when the property is unset.
		String csfKey = ICSCommonUtils.getPropertyValue("oracle.ics.internal.jms.csf.key", "OIC_SERVICE_ADMIN_APPID");
		
		return csfKey;
	}
	
	/**
	 * 
	 * @return Return the Messaging Services to use for ICS System Communication 
	 * @throws ICSAbstractionException
	 */
	private static String useJmsOrOms(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		// Defaults to jms; only a flow whose source uses ICS_Messaging_Service asks its publisher
		// flow for the engine.
		String jmsOrOms = "jms";
		ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
        if(sourceApp !=null && sourceApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")){
        	
        	//Get the publisher flow MEP03 and based on picked MEP03 version calculate the Engine
        	 jmsOrOms = checkJmsOrOmsForSubscriberActivation(icsFlowDef);
         }
		Diag.ABSTRACTION_API.info("Returning " + jmsOrOms+ " after checking useJmsOrOms for project "+icsFlowDef.getProjectCode(), new Object[]{});
		return jmsOrOms;
	}
	
	/**
	 * 
	 * @return Return the Internal Messaging Services to use for ICS System Communication
	 * @throws ICSAbstractionException
	 */
	public static String calculateInternalMessagingSystem(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		// Outside internal compute the engine is bpel. Inside, when
		// oracle.ics.internal.messaging.bpel (default true) is true, a subscriber flow follows its
		// publisher, a publisher flow follows an activated subscriber, and any other flow gets
		// bpel. When the property is false, the jms-or-oms choice from useJmsOrOms applies.
		boolean isInternalCompute = ICSCommonUtils.isInternalCompute();
		Diag.ABSTRACTION_API.info("The value of isInternalCompute is  - "+ isInternalCompute, new Object[]{});

		if(!isInternalCompute){
			return "bpel";
		}
		
		String bpelProperty = ICSUtils.readICSPropertyDB("oracle.ics.internal.messaging.bpel", "ICSEnvironment.properties", "true");
		boolean bpelEnabled = Boolean.valueOf(bpelProperty);
		Diag.ABSTRACTION_API.info("BPEL -- Enabled = " + bpelEnabled + " from property file", new Object[] {});
		
		String msgType = "bpel";
		if(bpelEnabled)
		{
			ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
			ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
			if (sourceApp != null && sourceApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
				msgType = checkInternalMessagingForSubscriberActivation(icsFlowDef);
			}
			else if (targetApp != null && targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service"))
			{
				msgType = checkInternalMessagingForPublisherActivation(icsFlowDef);
			}
			Diag.ABSTRACTION_API.info("BPEL -- Returning " + msgType + " after checking calculateInternalMessagingSystem for project "+icsFlowDef.getProjectCode(), new Object[] {});
		}
		else
		{
			msgType = useJmsOrOms(icsFlowDef);
		}
		return msgType;
	}
	
	/**
	 * Reads the publisher code and major version from the source adapter's endpoint properties. If
	 * the publisher project is not ACTIVATED, builds the publisher's flow definition and takes the
	 * engine of an activated subscriber of that publisher; otherwise uses the publisher's own
	 * engine. The read result is used without a null check, so both properties have to be present.
	 */
	private static String checkInternalMessagingForSubscriberActivation(ICSFlowDef icsFlowDef)
			throws ICSAbstractionException {
		String mep03Code=null,mep03Version=null;
		ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
		List<ICSFlowProperty> mep03CodeVersion = sourceApp.getIcsAdapterType().getIcsEndPointProperty();
		for(ICSFlowProperty property : mep03CodeVersion)
		{
			if(property.getName().equalsIgnoreCase("adapter:PublisherProjectCode"))
			{
				mep03Code = property.getValue();
			}
			if(property.getName().equalsIgnoreCase("adapter:PublisherProjectMajorVersion"))
			{
				mep03Version = property.getValue();
			}
		}
			
		ICSProject icsRes = (ICSProject)ICSPersistenceManagerFactory.getPersistenceManagerV2().read(mep03Code, mep03Version, "ICSUser");
		
        if(!icsRes.getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.ACTIVATED.toString())){
        	//Publisher not activated, check the activated subscribers of the publisher
        	ICSFlowDef pubFlowDef = new ICSFlowDef(icsRes,icsRes.getResourceMap(),icsRes.getCode() + "_"+ ICSUtils.getMajorVersion(icsRes.getVersion()));
        	return checkInternalMessagingForPublisherActivation(pubFlowDef);
        }
		return checkJmsOrOmsForActivatedProject(icsRes);
	}
	
	/**
	 * Searches activated MEP08 flows for one whose source PublisherProjectCode equals this
	 * project's code. The break ends only the property loop, so a later matching flow replaces an
	 * earlier one. Returns that flow's engine, or bpel when no flow subscribes.
	 */
	private static String checkInternalMessagingForPublisherActivation(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		String msgType = "bpel";
		// Get the activated consumer flows (MEP08) and look for one subscribed to this project.
        // If found, pick the engine type from that MEP08 activation.
        List<ICSResource> resourceList = ICSPersistenceManagerFactory.getPersistenceManagerV2().getMepActivatedFlows(ICSQueryInput.meps.MEP08,ICSQueryInput.Types.ICS_ProjectV2);
        String mep03Code = null;
        ICSProject subProject = null;
        for (ICSResource res :resourceList) {
			ICSProject project = (ICSProject) res;
			ICSFlowDef subIcsFlowDef = new ICSFlowDef(project,project.getResourceMap(),project.getCode() + "_"+ icsFlowDef.getMajorVersion());
			ICSFlowApplicationType targetApp = subIcsFlowDef.getICSAppType().get("source");
			List<ICSFlowProperty> mep08CodeVersion = targetApp.getIcsAdapterType().getIcsEndPointProperty();
			for(ICSFlowProperty property : mep08CodeVersion)
			{
				if(property.getName().equalsIgnoreCase("adapter:PublisherProjectCode"))
				{
					mep03Code = property.getValue();
					if(mep03Code.equalsIgnoreCase(icsFlowDef.getProjectCode())){
						subProject = project;
						break;
					}
				}				
			}	
		}
        
        if(subProject == null){
        	msgType = "bpel";
        }else
        {
			msgType = checkJmsOrOmsForActivatedProject(subProject);
        }
		return msgType;
	}

	/**
	 * Works like checkInternalMessagingForSubscriberActivation, except that a publisher that is
	 * not activated gives jms directly.
	 */
	private static String checkJmsOrOmsForSubscriberActivation(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		String mep03Code=null,mep03Version=null;
		ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
		List<ICSFlowProperty> mep03CodeVersion = sourceApp.getIcsAdapterType().getIcsEndPointProperty();
		for(ICSFlowProperty property : mep03CodeVersion)
		{
			if(property.getName().equalsIgnoreCase("adapter:PublisherProjectCode"))
			{
				mep03Code = property.getValue();
			}
			if(property.getName().equalsIgnoreCase("adapter:PublisherProjectMajorVersion"))
			{
				mep03Version = property.getValue();
			}
		}
		ICSProject icsRes = (ICSProject)ICSPersistenceManagerFactory.getPersistenceManagerV2().read(mep03Code, mep03Version, "ICSUser");
        if(!icsRes.getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.ACTIVATED.toString())){
        	return "jms";
        }
        mep03Version = ICSUtils.getMajorVersion(mep03Version);
		String jmsOrOms = checkJmsOrOmsForActivatedProject(icsRes);
		return jmsOrOms;
	}
	
	/**
	 * Outside internal compute the answer is bpel without any lookup. Inside, it asks the
	 * connection manager facade for the engine used by the project's code and major version, and
	 * wraps any failure.
	 */
	public static String checkJmsOrOmsForActivatedProject(ICSProject icsProject) throws ICSAbstractionException {
		boolean isInternalCompute = ICSCommonUtils.isInternalCompute();
		Diag.ABSTRACTION_API.info("The value of isInternalCompute is  - "+ isInternalCompute, new Object[]{});

		if(!isInternalCompute){
			return "bpel";
		}
		String jmsOrOms = "bpel";
		try {
	        ICSCommonFacade icsConectionManagerFacade = ICSFacadeFactory.getConnectionManager();
			jmsOrOms = icsConectionManagerFacade.getInternalMessagingForActiveProject(icsProject.getCode(), ICSUtils.getMajorVersion(icsProject.getVersion()));
		} catch (ICSAbstractionException ex) {
			throw new ICSAbstractionException("Exception occured while checking Internal Messaging system.", ex); 
		}
		Diag.ABSTRACTION_API.info("Returning " + jmsOrOms + " after checking checkJmsOrOmsForActivatedProject for project " + icsProject.getCode(), new Object[] {});
		return jmsOrOms;
		
	}

	/**
	 * Deletes the proxy server from the business service only when
	 * oracle.ics.flows.osb.proxyserver.default is false and https.proxyHost or https.proxyPort is
	 * missing; with both set, or with the property true, the document is left alone.
	 */
	public static void removeDefaultProxyServer(BusinessServiceEntryDocument bsDoc) {
		//Removes the proxy server when no https proxy is configured and the default proxy is disabled by property.
		String proxyServer = null,proxyServerPort = null; 
	    String createDefaultProxy = ICSCommonUtils.getPropertyValue("oracle.ics.flows.osb.proxyserver.default",Boolean.TRUE.toString());
	    proxyServer = ICSCommonUtils.discoverProperty("https.proxyHost");
	    proxyServerPort = ICSCommonUtils.discoverProperty("https.proxyPort");
		if(createDefaultProxy!=null && ((proxyServer==null) || (proxyServerPort==null))){
			if(!Boolean.valueOf(createDefaultProxy)){
				ICSProjectOSBParamsSubstitute.deleteProxyServer(bsDoc);
			}
		}
	}

	/**
	 * Eg : Input - String - 01.00.0002
	 * Will return -> 1.0.2
	 * @param version
	 * @return
	 */
	public static String formatOptimizedVersionString(String version) {
		// Strips leading zeros from each field while keeping a lone 0, then drops trailing .0
		// fields while the text ends in 0.0 and has at least three fields. So 01.00.0002 gives
		// 1.0.2, and 02.00.0000 gives 2.0.0 and then 2.0. Null stays null.
		if (version != null) {
			String[] terms = version.split("\\.");
			StringBuffer optimizedVersion = new StringBuffer();
			for (String t : terms) {
				// ^0+(?!$) matches leading zeros only when something follows them, so 0000 keeps
				// one zero and 0002 becomes 2.
				optimizedVersion.append(t.replaceFirst("^0+(?!$)", "")).append(".");
			}
			version = optimizedVersion.toString();
			version = version.substring(0, version.length() - 1);

			//Trim trailing ".0" segments while the version ends with "0.0" and has more than two fields
			while (version.endsWith("0.0") && version.indexOf('.') != version.lastIndexOf('.')) {
				version = version.substring(0, version.length() - 2);
			}
		}
		return version;
	}

	/**
	 * False unless oracle.ics.unsubcriber.event parses as true; a null value also gives false.
	 */
	public static boolean getUnsubcribeFlag() {
		String unsubcribeFlag = ICSCommonUtils.getPropertyValue("oracle.ics.unsubcriber.event", Boolean.FALSE.toString());
        return (null == unsubcribeFlag) ? false : Boolean.valueOf(unsubcribeFlag).booleanValue();
	}
	
	/*
	 * This method will return the partition name based on compute. 
	 */
	public static String getPartition() {
		// Outside internal compute the ISOLATION_EX_COMPUTE partition is used; internal compute
		// uses default.
		if (!ICSCommonUtils.isInternalCompute()) {
			return ISOLATION_EX_COMPUTE + "/";
		}
		return "default/";
	}
	
	/**
	 * Appends a slash when CommonUtils returns a URL without one, so callers can append path
	 * segments directly.
	 */
	public static String getICSEndpointURL(String endpointType, String applicationPluginID, String flowCode, String flowVersion, boolean isSSL){
		String endpointUrl = CommonUtils.getEndpointURL(EndpointType.fromValue(endpointType), applicationPluginID, flowCode, flowVersion, isSSL);
		if(!endpointUrl.endsWith("/")){
			endpointUrl = endpointUrl + "/";
		}
		return endpointUrl;
	}
	
	/**
	 * Context URI variant, always requested without SSL and given a trailing slash in the same
	 * way.
	 */
	public static String getICSEndpointContextURI(String endpointType, String applicationPluginID, String flowCode, String flowVersion){
		String contextURI = CommonUtils.getContextURI(EndpointType.fromValue(endpointType), applicationPluginID, flowCode, flowVersion, false);
		if(!contextURI.endsWith("/")){
			contextURI = contextURI + "/";
		}
		return contextURI;
	}
	/**
	 * This method will return whether the given project is compatible with the ICS version of this instance.
	 * @param projectCode
	 * @param projectVersion
	 * @throws ICSAbstractionException
	 */
	public static boolean isICSProjectCompatible(String projectCode, String projectVersion)
	    throws ICSAbstractionException
	  {
	
	  // Reads the project as ICSUser by code and version and casts it to ICSProject before the
	  // check.
	  ICSProject icsProj = (ICSProject)ICSPersistenceManagerFactory.getPersistenceManagerV2().read(projectCode, projectVersion, "ICSUser");
	 return isICSProjectCompatible(icsProj);
	}
	public static boolean isICSProjectCompatible(ICSProject icsProj) throws ICSAbstractionException {
		
		boolean isCompatible = true;
		// The new-version-check feature flag selects the C-version comparison in V2; otherwise V1
		// compares dotted ICS version fields.
		if (ICSCommonUtils.isFeatureEnabled("oic.ics.feature.new-version-check")) {
			isCompatible = isICSProjectCompatibleV2(icsProj);
		} else {
			isCompatible = isICSProjectCompatibleV1(icsProj);
		}
		return isCompatible;
	}
	

	/**
	 * lastUpdatedICSVersion has the form <five dotted fields>-<mode>. Null, or mode IC, means
	 * compatible. Otherwise each field marked with 1 in
	 * oracle.ics.internal.version.compatibility.switch (default 1.1.1.0.0, so the first three
	 * fields) is compared with the running version from the left. The first lower field means
	 * compatible, the first higher field means incompatible, and all equal means compatible.
	 */
	private static boolean isICSProjectCompatibleV1(ICSProject icsProj) throws ICSAbstractionException {
		boolean isCompatible = true;
		String lastUpdatedICSVersion = null;

		lastUpdatedICSVersion = icsProj.getLastUpdatedICSVersion();

		if (lastUpdatedICSVersion == null) {
			return isCompatible;
		} else
		{
			String[] iarVersionAndMode = lastUpdatedICSVersion.split("-");
			String[] iarVersionFields;
			String[] icsVersionFields;
			
			if (iarVersionAndMode.length != 2) {
				String[] params = { "lastUpdatedICSVersion" };
				String errorMessage = AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.FORWARD_INCOMP_PARSE_ERROR.toString());
				throw new ICSAbstractionException(new MessageFormat(errorMessage).format(params));
			}
			
			String editMode = iarVersionAndMode[1];
			if (editMode.equalsIgnoreCase("IC")) {
				return isCompatible;
			} else 
			{
				//For modes other than IC, compatibility should be checked.
				iarVersionFields = iarVersionAndMode[0].split("\\.");
				//If given format does not follow ICSCommonUtils.ICSVersionFormat.WITH_PERIODS_5 format of version, will throw exception during parsing
				if (iarVersionFields.length != 5) {
					String[] params = { "lastUpdatedICSVersion" };
					String errorMessage = AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.FORWARD_INCOMP_PARSE_ERROR.toString());
					throw new ICSAbstractionException(new MessageFormat(errorMessage).format(params));
				}
			}

			try {
				icsVersionFields = ICSCommonUtils.getICSVersion(ICSCommonUtils.ICSVersionFormat.WITH_PERIODS_5).split("\\.");
			} catch (Exception e) {
				throw new ICSAbstractionException("Error occurred while reading the ICS version from environment properties file");
			}

			//Based on System property oracle.ics.internal.version.compatibility.switch=1.1.1.0.0 toggle the compatible check based on the switch specified.
			String propertyName = "oracle.ics.internal.version.compatibility.switch";
			String propertyValue = ICSCommonUtils.getPropertyValue(propertyName, "1.1.1.0.0");
			String applicableFields[] = propertyValue.split("\\."); 
			
			// With the default switch against a running 18.2.5.0.0: 18.3.1.0.0 is GREATER in the
			// second field and incompatible, 18.2.9.0.0 is EQUAL, EQUAL, GREATER and also
			// incompatible, and 18.1.9.0.0 is LESS in the second field and compatible.
			int[] resultFields = new int[5];
			final int LESS = 1, EQUAL = 2, GREATER = 3;
			for (int i = 0; i < 5; i++) {
				try {
					
					// If applicable , only then do the version check and compare the individual fields
					if (Integer.parseInt(applicableFields[i]) == 1) {
						if (Integer.parseInt(iarVersionFields[i]) > Integer.parseInt(icsVersionFields[i])) {
							resultFields[i] = GREATER;
						} else if (Integer.parseInt(iarVersionFields[i]) == Integer.parseInt(icsVersionFields[i])) {
							resultFields[i] = EQUAL;
						} else if (Integer.parseInt(iarVersionFields[i]) < Integer.parseInt(icsVersionFields[i])) {
							resultFields[i] = LESS;
						}
					} else {
						//If feature not applicable for the incoming field, will treat as EQUAL and go for fallow up field check
						resultFields[i] = EQUAL;
					}

				} catch (java.lang.NumberFormatException ex) {
					String[] params = { "lastUpdatedICSVersion" };
					String errorMessage = AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.FORWARD_INCOMP_PARSE_ERROR.toString());
					throw new ICSAbstractionException(new MessageFormat(errorMessage).format(params));
				}
			}
			
			for (int i = 0; i < 5; i++) 
			{
				if (resultFields[i] == LESS) 
				{   //Move to next version field and ignore comparison
					isCompatible = true;
			    	break; //short circuit break
				
				} else if (resultFields[i] == EQUAL) {
					///Move to next version field and compare
				} else if (resultFields[i] == GREATER) //In this case surely the result need to be false and break
				{
					isCompatible = false;  
					break; //short circuit break
				}
			}
		}
		return isCompatible;
	}
	
	/**
	 * Compares the project's C version with the latest supported one. Uses the cached JAXB project
	 * type when it is set. Otherwise it parses the content into a temporary project and, on
	 * success, stores the parsed type back on icsProj so later checks skip the parse. Unparseable
	 * content gives false, and a project with neither a type nor content gives true.
	 */
	public static boolean isICSProjectCompatibleV2(ICSProject icsProj) {
		boolean isCompatible = true;
		int supportedCVersion = CVersionCheckManager.getInstance().getLatestCVersion();
		ICSProjectType icsProjectJAXB = icsProj.getIcsProjectType();

		//Use the cached resource from icsProject if available. else will fetch and use it from the getICSProjectType()
		if(icsProjectJAXB != null)
		{
			isCompatible = _checkCompatibility(supportedCVersion, icsProjectJAXB);
		} 
		else if(icsProj.getContent() != null)
		{
			Diag.ABSTRACTION_API.info("ICSProjectType is missing in the ICSProject, hence using the content", new Object[]{});

			ICSProject tempICSProj = new ICSProject();
			tempICSProj.setIcsProjectType(icsProj.getContent());
			if (tempICSProj.getIcsProjectType() == null)
			{
				isCompatible = false;
			}
			else
			{
				icsProj.setIcsProjectType(tempICSProj.getIcsProjectType());
				isCompatible = _checkCompatibility(supportedCVersion, tempICSProj.getIcsProjectType());
			}
		}
		return isCompatible;
	}
	
	/**
	 * A null C version means compatible; a non-numeric one means incompatible, and so does a
	 * number above the supported value: with 6 supported, cversion 7 gives false and 6 gives true.
	 */
	private static boolean _checkCompatibility(int supportedCVersion, ICSProjectType icsProjectJAXB) {
		boolean isCompatible = true;

		//If C version is unmarshelled correctly and is greater than suported then currently marking non compatible.
		String cVersion = icsProjectJAXB.getCversion();

		try {
			if(cVersion != null && Integer.parseInt(cVersion) > supportedCVersion) {
				isCompatible = false;
			}
		} catch(NumberFormatException ex) {
			//If C version is unmarshelled incorrect or is improper string will force mark as not compatible
			isCompatible = false;
		}
		return isCompatible;
	}

	
	/**
	 * This method will look for subscribe to event for this flow
	 * 
	 * @param projectCode
	 * @param projectVersion
	 * @return boolean
	 * @throws ICSAbstractionException
	 */
	public static boolean isOnEvent(String projectCode, String projectVersion) throws ICSAbstractionException
	{
        // Reads the project by code and version, builds its flow definition and source JCA, and
        // returns true when the non-managed connection has configureOption equal to events, both
        // compared ignoring case. A read that returns no project, or a messaging source, gives
        // false; null arguments throw.
        ICSPersistenceManager persistenceManager = null;
        if(projectCode == null)
        {
        	throw (new ICSAbstractionException("projectCode is null"));
        }
        if(projectVersion == null)
        {
        	throw (new ICSAbstractionException("projectVersion is null"));
        }
        try {
        	persistenceManager = ICSPersistenceManagerFactory.getPersistenceManagerV2();
        	ICSResource icsResource = persistenceManager.read(projectCode, projectVersion, "ICSUserTest");
            if (null != icsResource && icsResource instanceof ICSProject) {
            	ICSProject icsProj = (ICSProject) icsResource;
		String projectContent = icsProj.getContent();
		ICSFlowDef icsFlowDef = new ICSFlowDef();
		ICSProjectType icsProjType = icsFlowDef.jaxbFileReader(projectContent);
		ICSFlowDefType flowDefType = icsProjType.getIcsflow();
		icsFlowDef.processApplicationType(flowDefType, icsProjType);
		icsFlowDef.setResourceMap(icsProj.getResourceMap());
	        AdapterConfigDocument sourceJCADoc  = getSourceJCADocument(icsFlowDef);
	        if(sourceJCADoc != null)
	        {
		        PropertyType[] managedProps = sourceJCADoc.getAdapterConfig().getConnectionFactory()
		                .getNonManagedConnection().getPropertyArray();
		           for (PropertyType prop : managedProps) {
		             String propName = prop.getName();
		             String propValue = prop.getValue();
		             if (propName.equalsIgnoreCase("configureOption")
		                     && propValue.equalsIgnoreCase("events")) {
		           	  return true;
		             }
		           }
	        }
            }
        } catch (ICSAbstractionException abstractionException) {
           throw new ICSAbstractionException("Exception while finding the source JCA document for the event subcription property. " + abstractionException);
        }
		return false;
	}
	/**
	 * True when either litmus feature flag is enabled and the flow is not a scheduled
	 * orchestration. Because && binds tighter than ||, the expression reads (flag && !scheduled)
	 * || (adapterFlag && !scheduled).
	 */
	public static boolean isOracleLitmusSupport(ICSFlowDef icsFlowDef) {
        boolean isFeatureFlagEnabled = ICSCommonUtils.isOracleLitmusFeatureEnabled();

        boolean isScheduled = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledOrchestration(icsFlowDef);
        boolean isLitmusEnabledWithAdapters = ICSCommonUtils.isOracleLitmusFeatureWithAdaptersEnabled();
        if (isFeatureFlagEnabled && !isScheduled || isLitmusEnabledWithAdapters && !isScheduled)
        	return true;
        else return false;
  }
	

	/**
	 * Parses the whole XML and returns the text of the first direct child of the root element
	 * named displayName, or null when there is none.
	 */
	public static String getAppTypeDisplayName(String appTypeContent) throws ParserConfigurationException, SAXException, IOException {

		// TODO - find a way to read only the root element, avoiding loading up entire content here ?
		DocumentBuilder db = XMLUtils.getInstance().getDocumentBuilderFactory().newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(appTypeContent));
		Document doc = db.parse(is);
		Element element = doc.getDocumentElement();
		Element childElement = ICSUtils.getChild(element,"displayName");
		if(childElement != null)
		{
			return childElement.getTextContent();
		}

		return null;
	}
	
	/**
	 * Checks direct children only, in document order, and compares the full node name exactly, so
	 * a prefixed element such as ns:displayName does not match displayName.
	 */
	public static Element getChild(Element parent, String name)  
	{
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if(child instanceof Element)
			{
		        if ( name.equals(child.getNodeName())) 
		        {
		        	return (Element) child;
		        }
			}
		}
	    return null;
	}
	
	public static String getCurrentTimeStamp() {
	    // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe;
	    // it uses the default time zone.
	    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_CURRENT_TIMESTAMP);
	    return dateFormat.format(new Date());
	}
	
	/**
	 * 
	 * @param e
	 * @return true if its a clean validation/input user error
	 */
	public static boolean isValidationException(ICSAbstractionException e)
	{
		// True only for VALIDATION; a null exception type gives false.
		if (null != e.getExceptionType() && e.getExceptionType().equals(ICSExceptionType.VALIDATION))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param icsFlowDef
	 * @return True if its ICS Orchestration
	 */
	public static boolean isOrchestration(ICSFlowDef icsFlowDef) {
		// An orchestration is a flow whose model type is freeform, ignoring case; a null model
		// type gives false.
		boolean isOrchestration = (icsFlowDef.getModelType() != null) && icsFlowDef.getModelType().equalsIgnoreCase("freeform");
		return isOrchestration;
	}
	
	/**
	 * 
	 * @param icsProj
	 * @return True if its ICS Orchestration
	 */
	public static boolean isOrchestration(ICSProjectType icsProj) {
		boolean isOrchestration = (icsProj.getModelType() != null) && icsProj.getModelType().value().equalsIgnoreCase("freeform");
		return isOrchestration;
	}
	
	public static boolean isPickOrchestration(ICSFlowDef icsFlowDef) {
		boolean isPickOrchestration = false;
		if(isOrchestration(icsFlowDef)){
						
			// PICK is checked only for orchestrations; other flows never count as pick.
			isPickOrchestration = ICSOrchestrationGenerationVariables.IntegrationPatternType.PICK.equals(icsFlowDef.getOrchType());
		}
		return isPickOrchestration;
	}
	
	/**
	 * Decodes the file as UTF-8 and appends the line.separator value after every line, the last
	 * included. On a system whose separator is \n, CRLF input therefore comes back with \n endings
	 * and a trailing \n.
	 */
	public static String getFileContents(File file) throws FileNotFoundException, IOException {
		FileInputStream fin = new FileInputStream(file);
		BufferedReader reader = new BufferedReader(new InputStreamReader(fin, "UTF-8"));
		try
		{

		StringBuilder content = new StringBuilder();

		String line = null;

		String ls = ICSCommonUtils.discoverProperty("line.separator");

		while ((line = reader.readLine()) != null) {
			content.append(line);
			content.append(ls);
		}

		return content.toString();
		}
		finally
		{
			reader.close();
		}
	}

	/**
	 * 
	 * @param sourceEnvUrl
	 * @param originalUrl
	 * @return When the original url points to the source environment, returns it with the protocol, host and port of
	 * RecreatePODUtil.SERVER_URL and the old path replaced with the new path; otherwise the original url.
	 * 
	 */
	public static String replaceHostPort(String sourceEnvUrl, String originalUrl) {
		// Rewrites a URL only when its protocol, host and port equal those of sourceEnvUrl; ports
		// are compared only when the original has one. The /integration/flowapi/ and
		// /integration/flowsvc/ path prefixes become their /ic/api/... and /ic/ws/... forms, a vNN
		// segment second from the end becomes N.0, and the protocol and host come from
		// RecreatePODUtil.SERVER_URL. Missing or malformed inputs return the original unchanged,
		// and a null originalUrl throws.
		if(sourceEnvUrl == null || sourceEnvUrl.isEmpty()){
			Diag.ABSTRACTION_API.severe("Source Environment URL is missing", new Object[]{});
			return originalUrl;
		}
		
		if(originalUrl.isEmpty()){
			Diag.ABSTRACTION_API.severe("Original URL is missing", new Object[]{});
			return originalUrl;
		}
		
		if(RecreatePODUtil.SERVER_URL == null || RecreatePODUtil.SERVER_URL.isEmpty()){
			Diag.ABSTRACTION_API.severe("Server URL is missing", new Object[]{});
			return originalUrl;
		}
		
		URL sourceEnvURL;
		URL originalURL;
		URL serverURL;
		try {
			sourceEnvURL = new URL(sourceEnvUrl);
			originalURL = new URL(originalUrl);
			serverURL = new URL(RecreatePODUtil.SERVER_URL);  
		} 
		catch (MalformedURLException E) {
			Diag.ABSTRACTION_API.severe("Source Env Url: "+sourceEnvUrl, new Object[]{});
			Diag.ABSTRACTION_API.severe("Original Url: "+originalUrl, new Object[]{});
			Diag.ABSTRACTION_API.severe("Server Url: "+RecreatePODUtil.SERVER_URL, new Object[]{});
			Diag.ABSTRACTION_API.severe("Unable to form URL: "+E.getMessage(), new Object[]{});
			return originalUrl;
		}

		String sourceEnvUrlProtocol = sourceEnvURL.getProtocol();
		String sourceEnvurlHost = sourceEnvURL.getHost();
		int sourceEnvUrlPort = sourceEnvURL.getPort();
		
		String originalUrlProtocol = originalURL.getProtocol();
		String originalUrlHost = originalURL.getHost();
		int originalUrlPort = originalURL.getPort();
		String originalUrlFile = originalURL.getFile();
		
		
		//Some ICS URLs have been saved without port
		if(originalUrlPort == -1){
			//URL doesn't have a port set, so ignore the port of the source environment url
			Diag.ABSTRACTION_API.info("originalUrl missing port : " +originalUrl, new Object[]{});
			sourceEnvUrlPort = -1;
		}

		if(sourceEnvUrlProtocol.equals(originalUrlProtocol) && sourceEnvurlHost.equals(originalUrlHost) && sourceEnvUrlPort == originalUrlPort){
			Diag.ABSTRACTION_API.info("ICS-ICS Flow originalUrl : " +originalUrl, new Object[]{});
			URL newUrl = originalURL;
			try {
				// /integration/flowapi/rest/ORDER/v01/metadata becomes
				// /ic/api/integration/v1/flows/rest/ORDER/1.0/metadata; any query text is kept,
				// because getFile includes it.
				originalUrlFile = originalUrlFile.replace("/integration/flowapi/", "/ic/api/integration/v1/flows/");
				originalUrlFile = originalUrlFile.replace("/integration/flowsvc/", "/ic/ws/integration/v1/flows/");
				originalUrlFile = replaceVersion(originalUrlFile);
				newUrl = new URL(serverURL.getProtocol(), serverURL.getHost(), (originalUrlPort == -1) ? -1 : serverURL.getPort(), originalUrlFile);				
				Diag.ABSTRACTION_API.info("ICS-ICS Flow newUrl : " +newUrl.toString(), new Object[]{});
			} catch(MalformedURLException E){
				Diag.ABSTRACTION_API.severe("Original Url File Path: "+originalUrlFile, new Object[]{});
				Diag.ABSTRACTION_API.severe(E.getMessage(), new Object[]{});
				return originalUrl;
			}
			return newUrl.toString();
		} else{
			//Not ICS - ICS Flow, so no need for changes
			Diag.ABSTRACTION_API.info("Not ICS-ICS Flow hence no change in url: "+ originalUrl, new Object[]{});
			return originalUrl;
		}
	}

	/**
	 * Encodes the two flags as a number in text form: open adds 1 and clone adds 2, so both give 3
	 * and neither gives 0.
	 */
	public static String getOpenCloneMapping(boolean open, boolean clone)
	{
		if(open && clone)
		{	
			return "3";
		}
		else if(!open && clone)
		{
			return "2";			
		}
		else if(open && !clone)
		{
			return "1";				
		}
		return "0";
	}

	/**
	 * This method will update the decryptPGPKey/encryptPGPKey property value in JCA
	 * @param project
	 * @param resourcePath
	 * @param replacedCertificate
	 * @throws XmlException
	 * @throws ICSAbstractionException
	 */
	public static void updateJCAWithReplacedCertificateInfo(ICSProject project, String resourcePath, String replacedCertificate) throws XmlException, ICSAbstractionException {
		// The resource map key is the part of resourcePath from its first occurrence of resources
		// onward, so the path has to contain that word. Only the first activation endpoint is
		// edited: a Read operation sets decryptPGPKey, any other operation sets encryptPGPKey, and
		// only the first property with that name changes. The JCA content is then replaced by the
		// serialized document; a resource that is not a JCA is left alone.
		ICSResource jcaResource = project.getResourceMap().get(resourcePath.substring(resourcePath.indexOf("resources"),resourcePath.length()));
			if (jcaResource instanceof ICSJca) 
		    {
				ICSJca jca = (ICSJca) jcaResource;
				String jcaContent = jca.getContent();
				if (jcaContent == null) {
					throw new ICSAbstractionException(jca.getName() + " content is empty");
				}
				AdapterConfigDocument jcaDoc = null;
				jcaDoc = JcaEntryHelper.parse(jcaContent);
				EndpointActivationType[] endPointActArray = jcaDoc.getAdapterConfig().getEndpointActivationArray();
		        for (EndpointActivationType endPointAct : endPointActArray)
		        {
			        ActivationSpecType actSpec = endPointAct.getActivationSpec();
			        PropertyType[] propactSpec = actSpec.getPropertyArray();
			        for (PropertyType prop : propactSpec)
			        {
			        	if (endPointAct.getOperation().equalsIgnoreCase("Read") ? prop.getName().equalsIgnoreCase("decryptPGPKey")
			        			: prop.getName().equalsIgnoreCase("encryptPGPKey")) {
			        		prop.setValue(replacedCertificate);
			              	break;
			            }
			        }
			         break;
		        }
		        if(null == jcaDoc)
		        {
		        	jca.setContent(jcaContent);
		        }
		        else{
				jca.setContent(jcaDoc.toString());
		        }
		    }
	}

	/**
	 * This method will read the integration_id property from the JCA of the icsProject to calculate sub project suffix
	 * @param project
	 * @param resourcePath
	 * @return localIntegrationCodeAndVersion
	 * @throws XmlException
	 * @throws ICSAbstractionException
	 */
	public static String readLocalIntegrationCodeAndVersionFromJCA(ICSProject project, String resourcePath) throws XmlException,
			ICSAbstractionException {
		// Uses the same key rule as updateJCAWithReplacedCertificateInfo. Returns the value of
		// integration_id from the interaction specs, with the last one found winning, or an empty
		// string when the resource, document or property is missing.
		ICSResource jcaResource = project.getResourceMap().get(resourcePath.substring(resourcePath.indexOf("resources"), resourcePath.length()));
		String localIntegrationCodeAndVersion = "";
		if (jcaResource != null && (jcaResource instanceof ICSJca)) {
			ICSJca jca = (ICSJca) jcaResource;
			String jcaContent = jca.getContent();
			if (jcaContent == null) {
				throw new ICSAbstractionException(jca.getName() + " content is empty");
			}
			AdapterConfigDocument jcaDoc = null;
			jcaDoc = JcaEntryHelper.parse(jcaContent);
			if (jcaDoc != null && jcaDoc.getAdapterConfig() != null) {
				EndpointInteractionType[] endpointInteractionTypeList = jcaDoc.getAdapterConfig().getEndpointInteractionArray();
				if (endpointInteractionTypeList != null) {
					for (EndpointInteractionType endpointInteractionType : endpointInteractionTypeList) {
						if (endpointInteractionType != null) {
							if (endpointInteractionType.getInteractionSpec() != null) {
								PropertyType[] propertyTypeList = endpointInteractionType.getInteractionSpec().getPropertyArray();
								if (propertyTypeList != null) {
									for (PropertyType prop : propertyTypeList) {
										if (prop != null) {
											if (prop.getName().equalsIgnoreCase("integration_id")) {
												localIntegrationCodeAndVersion = prop.getValue();
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return localIntegrationCodeAndVersion;
	}

	/**
	 * This method will replace the versions like v01 or v12 in the second last path segment with 1.0 or 12.0
	 * @param originalUrlFile
	 * @return URL
	 */
	private static String replaceVersion(String originalUrlFile) {
		// Checks only the path segment second from the end, against v followed by at least two
		// digits. A leading zero is dropped by keeping just the second digit, so v01 gives 1.0,
		// while v12 gives 12.0. String.replace swaps every occurrence of that segment text in the
		// path. A path with fewer than two segments is logged and returned unchanged.
		Pattern pattern = Pattern.compile("^v\\d{2,}");
		if (originalUrlFile != null) {
			String temp[] = originalUrlFile.split("/");
			Matcher matcher = null;
			try {
				String version = temp[temp.length - 2];
				matcher = pattern.matcher(version);
				if (matcher != null && matcher.matches() && version != null) {
					String subVersion = version.substring(1);
					if (subVersion != null && subVersion.charAt(0) == '0') {
						originalUrlFile = originalUrlFile.replace(version, subVersion.charAt(1) + ".0");
					} else {
						originalUrlFile = originalUrlFile.replace(version, subVersion + ".0");
					}
				}
			} catch (Exception e) {
				Diag.ABSTRACTION_API.severe("Exception in parsing the version:" + e.getMessage(), new Object[] {});
			}
		}
		return originalUrlFile;
	}
}
