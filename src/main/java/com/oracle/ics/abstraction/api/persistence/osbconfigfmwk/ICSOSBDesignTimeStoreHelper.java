/*
 * Static helpers for a design-time store, built around one shared list of jca connection property
 * names that initConnectionsList fills. Three passes walk a project's resource map and act on each
 * entry whose path has a jca extension. Two of them parse the content with JcaEntryHelper, edit
 * the non-managed connection properties and write the serialized document back into the same
 * ICSJca. The first tokenizes values on export, the second blanks tokens or fills them from the
 * referenced AppInstance, and the third checks that AppInstance values are present.
 * initConnectionsList must run before the tokenizing and filling methods, which read connections.
 * The other members release distributed locks, migrate history files and build the project and
 * folder tree through a ConfigMBean.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.Ref;
import com.bea.wli.config.component.CreateException;
import com.bea.wli.config.component.ValidationException;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.sb.resources.jca.JcaEntryHelper;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.operation.osb.ICSOSBProjectActivationBean;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.icssession.DistributedLockFactory;
import com.oracle.ics.abstraction.api.persistence.icssession.IDistributedLock;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.oracle.xmlns.adapters.cloud.ApplicationInstance;
import com.oracle.xmlns.adapters.cloud.ApplicationInstanceDocument;
import com.oracle.xmlns.adapters.cloud.NvPair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.icsproject.jaxb.ICSFlowDefType;
import oracle.ics.common.icsproject.jaxb.ICSProjectType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.NonManagedConnectionType;
import oracle.integration.platform.blocks.adapter.fw.metadata.PropertyType;

import org.apache.xmlbeans.XmlException;

/**
 * Helper methods for ICSOSBDesignTimeStoreV2.
 *
 */
public class ICSOSBDesignTimeStoreHelper
{

		/**
		 * Public, mutable and shared by every caller. It is null until initConnectionsList runs,
		 * and each run replaces it with a new list. replaceProjectJcaWithTokens and
		 * replaceProjectJcaTokensWithActualValues match names exactly with contains, while
		 * containsIgnoreCase matches them ignoring case.
		 */
		public static List<String> connections; 

		/**
		 * Builds the list of jca connection property names that are tokenized or
		 * replaced with AppInstance connection values.
		 * @throws ICSAbstractionException
		 */
		public static void initConnectionsList() throws ICSAbstractionException
		{

			// This call comes before the list is rebuilt, so if it throws, connections keeps
			// whatever value it had before, which may still be null.
			ICSUtils.readAppInsanceConnectionPropertiesToReplace();
			// A new list is assigned on every call, so calling the method twice leaves each name
			// in the list only once.
			connections = new ArrayList<String>();
			// Each name below is a jca property whose value is turned into a token on export and
			// filled from an AppInstance connection property of the same name on import. For
			// example, a property named Host becomes "%%<appId>_Host".
			connections.add("targetWSDLURL");
			// FactoryProperties is listed under its jca name, but replaceProjectJcaWithTokens
			// writes its token under the name uriLocation.
			connections.add("FactoryProperties");
			connections.add("connectionUrl");
			connections.add("eventCatalogURL");
			connections.add("Host");
			connections.add("Port");
			connections.add("UseSftp");
			connections.add("SSLCERTIFICATE");
			connections.add("WalletPassword");
			connections.add("ServerTimeZone");
			connections.add("HostKeyCertificate");
			connections.add("oauth.request.content.type");
			connections.add("oauth.scope");
			connections.add("oauth.access.token.uri");
			connections.add("interfaceCatalogURL");
			connections.add("atomBaseURL");
			connections.add("targetWSILURL");
			connections.add("ucmUrl");
			connections.add("serviceWSDLURL");
			connections.add("instanceId");
			connections.add("serviceEndpoints");
		}

		/**
		 * Releases all distributed locks held by the AdminServer and by the local server.
		 * @throws ICSAbstractionException
		 */
		public static void initJDBC() throws ICSAbstractionException
		{
			// Locks are released under two owner names, the fixed name AdminServer and the local
			// server name from UrlUtil. Together these cover locks recorded by either owner.
			try
			{
				IDistributedLock dLock = DistributedLockFactory.getLock();
				dLock.unlockAll("AdminServer");
				Diag.ABSTRACTION_API.info("Server name while unlocking all the resources by server : " + UrlUtil.getLocalServerName());
				// If the local server is itself named AdminServer, this call repeats the first
				// unlock.
				dLock.unlockAll(UrlUtil.getLocalServerName());

			} 
			catch (ICSAbstractionException e)
			{
				// The exception is logged and swallowed, so the caller carries on. If the first
				// unlockAll throws, the second is skipped.
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e);
				Diag.ABSTRACTION_API.severe("Failed in static block");
			}
		}
		
	/**
	 * Migrates the existing tracking history file data to JDBC.
	 */
	public static void migrateHistoryFiles()
	{
		try
		{
			// Any Exception from the migration is logged and not rethrown, so a failed migration
			// never stops the caller.
			MigrationHelper.migrate();
		}
		catch(Exception e)
		{
			Diag.ABSTRACTION_API.severe("Exception while Migrating tracking history files to JDBC",e);
		}
	}

	/**
	 * Creates resource directories like appinstances/schedules
	 * in ComponentRepository.
	 * @param configStaticMBeanV2
	 * @throws ValidationException
	 * @throws CreateException
	 */
	static void createResourceDirectoriesInCF(ConfigMBean configStaticMBeanV2)
			throws ValidationException, CreateException {
		/**
		 * Creatiing MASTER folder in OSB DesignTime if it does not exist.
		 */
		Ref masterRef = Ref.makeProjectRef("master");
		// Every step checks for the project or folder before creating it, so the method can run
		// again without error and creates only what is missing. Parents are made before their
		// children: tenant, then tenant/resources, then the folders under resources. If a create
		// throws, the rest is skipped, and a later call resumes from the first missing entry.
		if(!configStaticMBeanV2.projectExists("master"))
		{
			configStaticMBeanV2.createProject("master", "This is for MASTER folder");
			masterRef = Ref.makeProjectRef("master");
		}

		/**
		 * Creatiing TENANT folder in OSB DesignTime if it does not exist.
         */
		Ref tenantRef = Ref.makeProjectRef("tenant");
		// tenant has to exist before the projects, resources, resourcesinfo and tokens folders
		// below can be created under tenantRef.
		if(!configStaticMBeanV2.projectExists("tenant"))
		{
			configStaticMBeanV2.createProject("tenant", "This is for TENANT folder");
			tenantRef = Ref.makeProjectRef("tenant");
		}

		/**
		 * Creatiing PROJECTS folder in OSB DesignTime if it does not exist.
         */
		Ref projectsRef = Ref.makeFolderRef(tenantRef, "projects");
		// Folders are checked with exists(Ref), while the top-level projects are checked by name
		// with projectExists.
		if(!configStaticMBeanV2.exists(projectsRef))
		{
			configStaticMBeanV2.createFolder(tenantRef, "projects", "This Folder is for projects");
			projectsRef = Ref.makeFolderRef(tenantRef, "projects");
		}
		
		/**
		 * Creatiing RESOURCES folder in OSB DesignTime if it does not exist.
         */
		Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
		// resources is the parent of appinstances, agentdefinitions, agentinstances, schedules,
		// icsnotificationsettings, icsproperties, icsgenericresource and apilibrary, so it is
		// created before any of them.
		if(!configStaticMBeanV2.exists(resourcesRef))
		{
			configStaticMBeanV2.createFolder(tenantRef, "resources", "This Folder is for resources");
			resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
		}

		/**
		 * Creatiing APPINSTANCES folder in OSB DesignTime if it does not exist.
         */
		Ref appinstancesRef = Ref.makeFolderRef(resourcesRef, "appinstances");
		if(!configStaticMBeanV2.exists(appinstancesRef))
		{
			configStaticMBeanV2.createFolder(resourcesRef, "appinstances", "This Folder is for appinstance resources");
			appinstancesRef = Ref.makeFolderRef(resourcesRef, "appinstances");
		}
		
		/**
		 * Creating AGENTDEFINITIONS folder in OSB DesignTime if it does not exist.
         */
		Ref agentDefinitionsRef = Ref.makeFolderRef(resourcesRef, "agentdefinitions");
		if(!configStaticMBeanV2.exists(agentDefinitionsRef))
		{
			configStaticMBeanV2.createFolder(resourcesRef, "agentdefinitions", "This Folder is for agentdefinition resources");
			agentDefinitionsRef = Ref.makeFolderRef(resourcesRef, "agentdefinitions");
		}
		
		/**
		 * Creating AGENTINSTANCES folder in OSB DesignTime if it does not exist.
         */
		Ref agentInstancesRef = Ref.makeFolderRef(resourcesRef, "agentinstances");
		if(!configStaticMBeanV2.exists(agentInstancesRef))
		{
			configStaticMBeanV2.createFolder(resourcesRef, "agentinstances", "This Folder is for agentinstances resources");
			agentDefinitionsRef = Ref.makeFolderRef(resourcesRef, "agentinstances");
		}
		
		/**
		 * Creating SCHEDULES folder in OSB DesignTime if it does not exist.
         */
		Ref schedulesRef = Ref.makeFolderRef(resourcesRef, "schedules");
		if(!configStaticMBeanV2.exists(schedulesRef))
		{
			configStaticMBeanV2.createFolder(resourcesRef, "schedules", "This Folder is for schedule resources");
			schedulesRef = Ref.makeFolderRef(resourcesRef, "schedules");
		}


		/**
		 * Creating RESOURCESINFO folder in OSB DesignTime if it does not exist.
         */
		Ref resourcesinfoRef = Ref.makeFolderRef(tenantRef, "resourcesinfo");
		// resourcesinfo holds folders with the same names as some folders under resources
		// (agentdefinitions, agentinstances, schedules). Because their parents differ, their Refs
		// are distinct.
		if(!configStaticMBeanV2.exists(resourcesinfoRef))
		{
			configStaticMBeanV2.createFolder(tenantRef, "resourcesinfo", "This Folder is for resourcesinfo");
			resourcesinfoRef = Ref.makeFolderRef(tenantRef, "resourcesinfo");
		}

		/**
		 * Creating AGENTDEFINITIONS folder in OSB DesignTime under TENANT/RESOURCESINFO if it does not exist.
         */
		Ref agentResourceInfoFolderRef = Ref.makeFolderRef(resourcesinfoRef, "agentdefinitions");
		if(!configStaticMBeanV2.exists(agentResourceInfoFolderRef))
		{
			configStaticMBeanV2.createFolder(resourcesinfoRef, "agentdefinitions", "This Folder is for agent definition");
			agentResourceInfoFolderRef = Ref.makeFolderRef(resourcesinfoRef, "agentdefinitions");
		}

		/**
		 * Creating AGENTINSTANCES folder in OSB DesignTime under TENANT/RESOURCESINFO if it does not exist.
         */
		Ref agentInsResourceInfoFolderRef = Ref.makeFolderRef(resourcesinfoRef, "agentinstances");
		if(!configStaticMBeanV2.exists(agentInsResourceInfoFolderRef))
		{
			configStaticMBeanV2.createFolder(resourcesinfoRef, "agentinstances", "This Folder is for agent instance");
			agentInsResourceInfoFolderRef = Ref.makeFolderRef(resourcesinfoRef, "agentinstances");
		}
		
		/**
		 * Creating SCHEDULES folder in OSB DesignTime under TENANT/RESOURCESINFO if it does not exist.
         */
		Ref scheduleResourceInfoFolderRef = Ref.makeFolderRef(resourcesinfoRef, "schedules");
		if(!configStaticMBeanV2.exists(scheduleResourceInfoFolderRef))
		{
			configStaticMBeanV2.createFolder(resourcesinfoRef, "schedules", "This Folder is for schedule");
			scheduleResourceInfoFolderRef = Ref.makeFolderRef(resourcesinfoRef, "schedules");
		}

		/**
		 * Creating ICSNOTIFICATIONSETTINGS folder in OSB DesignTime under TENANT/RESOURCES if it does not exist.
         */
		Ref notificationSettingsRef = Ref.makeFolderRef(resourcesRef, "icsnotificationsettings");
		if(!configStaticMBeanV2.exists(notificationSettingsRef))
		{
			configStaticMBeanV2.createFolder(resourcesRef, "icsnotificationsettings", "This Folder is for notification settings");
			notificationSettingsRef = Ref.makeFolderRef(resourcesRef, "icsnotificationsettings");
		}
		
		/**
		 * Creating ICSPROPERTIES folder in OSB DesignTime under TENANT/RESOURCES if it does not exist.
         */
		Ref propertiesRef = Ref.makeFolderRef(resourcesRef, "icsproperties");
		if(!configStaticMBeanV2.exists(propertiesRef))
		{
			configStaticMBeanV2.createFolder(resourcesRef, "icsproperties", "This Folder is for properties");
			propertiesRef = Ref.makeFolderRef(resourcesRef, "icsproperties");
		}
		
		
		/**
		 * Creating ICSGENERICRESOURCE folder in OSB DesignTime under TENANT/RESOURCES if it does not exist.
         */
		Ref genericResourceRef = Ref.makeFolderRef(resourcesRef, "icsgenericresource");
		if(!configStaticMBeanV2.exists(genericResourceRef))
		{
			configStaticMBeanV2.createFolder(resourcesRef, "icsgenericresource", "This Folder is for ICSGENERICRESOURCE");
			genericResourceRef = Ref.makeFolderRef(resourcesRef, "icsgenericresource");
		}
		
		/**
		 * Creating APILIBRARY folder in OSB DesignTime under TENANT/RESOURCES if it does not exist.
         */
		Ref apiLibraryRef = Ref.makeFolderRef(resourcesRef, "apilibrary");
		if(!configStaticMBeanV2.exists(apiLibraryRef))
		{
			configStaticMBeanV2.createFolder(resourcesRef, "apilibrary", "This Folder is for APILIBRARY ");
			apiLibraryRef = Ref.makeFolderRef(resourcesRef, "apilibrary");
		}

		/**
		 * Creating TOKEN folder in OSB DesignTime under TENANT if it does not exist.
         */
		Ref tokensRef = Ref.makeFolderRef(tenantRef, "tokens");
		if(!configStaticMBeanV2.exists(tokensRef))
		{
			configStaticMBeanV2.createFolder(tenantRef, "tokens", "This Folder is for tokens");
			tokensRef = Ref.makeFolderRef(tenantRef, "tokens");
		}
		
		/**
		 * Creating CACHE folder in OSB DesignTime projects if it does not exist.
         */
		Ref cacheRef = Ref.makeProjectRef("cache");
		// cache is a top-level project like master and tenant, so it is checked with projectExists
		// rather than exists.
		if(!configStaticMBeanV2.projectExists("cache"))
		{
			configStaticMBeanV2.createProject("cache", "This is for CACHE folder");
			cacheRef = Ref.makeProjectRef("cache");
		}

	}

	/**
	 *  When a import operation is executed/
	 *  need to replace JCA Connection property tokens (%%) with empty string. 
	 *  and return ICSProject
	 * @param ICSProject icsProj
	 * @return ICSProject
	 * @throws ICSAbstractionException 
	 */
	public static ICSProject replaceProjectJcaTokensWithEmptyValue(ICSProject icsProj) throws ICSAbstractionException
	{
		Diag.ABSTRACTION_API.info("Entering the method  replaceProjectJcaTokensWithActualValues");
		// Only entries whose key has a jca extension (compared ignoring case) are touched, and all
		// others pass through. Changes are made in place, so an exception partway through leaves
		// earlier jca entries already modified.
		Iterator<Entry<String, ICSResource>> iter = icsProj.getResourceMap().entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String,ICSResource> entryMap = iter.next();
			String resourcePath = entryMap.getKey();
			String extension = ICSUtils.getResourceType(resourcePath);
			if ("jca".equalsIgnoreCase(extension))
			{
				ICSResource jcaResource = entryMap.getValue();
				if(jcaResource instanceof ICSJca)
				{
					ICSJca jca = (ICSJca) jcaResource;
					String jcaContent = jca.getContent();
					// A null content aborts the whole method with an exception. An empty string is
					// not caught here and goes to the parser instead.
					if (null == jcaContent)
					{
						throw new ICSAbstractionException(jca.getName()+" content is empty");
					}

					AdapterConfigDocument jcaDoc = null;
					boolean isTokenReplacedWithEmptyValue = false;
					try
					{
						// A parse failure is wrapped and classified as SYSTEM, so import stops on
						// a malformed jca file.
						jcaDoc = JcaEntryHelper.parse(jcaContent);
						NonManagedConnectionType nonManagedConnection = jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection();
						// A jca file with no non-managed connection keeps its content unchanged,
						// because the flag stays false.
						if (null != nonManagedConnection)
						{
							PropertyType[] propertyTyeArray = nonManagedConnection.getPropertyArray();
							for(PropertyType property : propertyTyeArray)
							{
								// Every property whose value starts with %% is blanked, whether or
								// not its name is in connections. For example, "%%App_Host"
								// becomes "" and a literal "host1" is kept.
								if (property.getValue().startsWith("%%"))
								{
									property.setValue("");
									isTokenReplacedWithEmptyValue = true;
									Diag.ABSTRACTION_API.info("Property for which the value is set to empty is - "+property.getName());
								}
							}
						}

					}
					catch (XmlException e)
					{
						throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
					}
					// Content is rewritten only when at least one token was blanked, so untouched
					// files keep their original text byte for byte.
					if (isTokenReplacedWithEmptyValue)
					  jca.setContent(jcaDoc.toString());
				}
				else
				{
					// A jca path whose resource is not an ICSJca aborts the whole method with the
					// localized import tokenization message.
					Diag.ABSTRACTION_API.info(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.JCA_TOKENIZATION_FOR_IMPORT_ERROR.toString()));
					throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.JCA_TOKENIZATION_FOR_IMPORT_ERROR.toString()),AbstractionAPIMessageKeys.JCA_TOKENIZATION_FOR_IMPORT_ERROR.toString());
				}

			}
		}
		Diag.ABSTRACTION_API.info("Exiting the method replaceProjectJcaTokensWithEmptyValue");
		return icsProj;
}

	/**
	 * Method to replace tokens(%%) with acutal values in jca file from the corresponding AppInstance and
	 * return ICSProject
	 * @param ICSProject icsProj
	 * @param username 
	 * @return ICSProject
	 * @throws ICSAbstractionException 
	 */
	public static ICSProject replaceProjectJcaTokensWithActualValues(ICSProject icsProj,String username) throws ICSAbstractionException
	{
		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD,"ICSIFPI:replaceProjectJcaTokensWithActualValues",icsProj.getCode(),icsProj.getVersion(),ICSUtils.getCurrentTimeStamp());
		 ICSResource icsAppInstance = null;
		// The project content is parsed into a flow definition and its application types are
		// processed before the loop. getTargetWsdlURLTokenName relies on this flowDef to find the
		// AppInstance code for each jca.
		String projectContent = icsProj.getContent();
		ICSFlowDef flowDef = new ICSFlowDef();
		ICSProjectType icsProjType = flowDef.jaxbFileReader(projectContent);
		ICSFlowDefType flowDefType = icsProjType.getIcsflow();
		flowDef.processApplicationType(flowDefType, icsProjType);

		// Only jca-extension entries are processed, in map order, and each one is modified in
		// place.
		Iterator<Entry<String, ICSResource>> iter = icsProj.getResourceMap().entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String,ICSResource> entryMap = iter.next();
			String resourcePath = entryMap.getKey();
			String extension = ICSUtils.getResourceType(resourcePath);
			if ("jca".equalsIgnoreCase(extension))
			{
					ICSResource jcaResource = entryMap.getValue();
					ApplicationInstanceDocument appinstanceEntryDoc = null;
					ApplicationInstance appinstacneEntry = null;
				if(jcaResource instanceof ICSJca)
				{
					ICSJca jca = (ICSJca) jcaResource;
					String jcaContent = jca.getContent();
					if (null == jcaContent)
					{
						// A null jca content stops the method, leaving earlier jca entries already
						// filled.
						throw new ICSAbstractionException(jca.getName()+" content is empty");
					}
					AdapterConfigDocument jcaDoc = null;
					try
					{
						// A malformed jca file makes the method throw a SYSTEM-classified
						// ICSAbstractionException.
						jcaDoc = JcaEntryHelper.parse(jcaContent);
						NonManagedConnectionType nonManagedConnection = jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection();
						if (null != nonManagedConnection)
						{
						   //read the AppInstance referenced by the jca file
							String appInstanceCode = ICSOSBDesignTimeStoreV2.getTargetWsdlURLTokenName(flowDef, jca);
							   Diag.ABSTRACTION_API.info("AppInstance used in the jca file - " + appInstanceCode);
						   if (null != appInstanceCode)
						   {
								UUID uuid = null;
							    // The AppInstance is read by code with a null UUID and the
							    // caller's username. A null result aborts with the
							    // APPINST_RESRCE_DOESNT_EXIST key as the message.
							    icsAppInstance =
							    ICSPersistenceManagerFactory.getPersistenceManagerV2().read(appInstanceCode, uuid, username);
							    if(null == icsAppInstance)
							    	throw new ICSAbstractionException(AbstractionAPIMessageKeys.APPINST_RESRCE_DOESNT_EXIST.toString());
							    // Values are filled only when the AppInstance's persisted state
							    // equals CONFIGURED, ignoring case. Otherwise the jca properties,
							    // tokens included, are left as they were.
							    if(ICSResource.PersistedState.CONFIGURED.toString().equalsIgnoreCase(icsAppInstance.getPersistedState()))
                               {
							   	appinstanceEntryDoc = (ApplicationInstanceDocument)(ICSOSBProjectActivationBean.parseResource((ICSAppInstance)icsAppInstance));
								appinstacneEntry = appinstanceEntryDoc.getApplicationInstance();
								NvPair[] connectionPropertiesArray = appinstanceEntryDoc.getApplicationInstance().getConnectionProperties().getConnectionPropertyArray();
								PropertyType[]jcaConPropertiesArray = nonManagedConnection.getPropertyArray();
								 for(PropertyType jcaProperty : jcaConPropertiesArray)
								 {
									 // Only names in connections are handled, matched exactly. A
									 // token value is cleared first, so if no AppInstance property
									 // matches, the value ends up "" rather than keeping the
									 // token.
									 if(connections.contains(jcaProperty.getName()))
									 {
										 if(jcaProperty.getValue().startsWith("%%"))
											{
											    jcaProperty.setValue("");
											}
										 // The jca name is compared with the AppInstance names
										 // ignoring case, and the first match wins because of the
										 // break. For example, jca Host "%%App_Host" and
										 // AppInstance host "h1" give Host "h1". A literal jca
										 // value with no match is kept.
										 for(NvPair connectionProperty : connectionPropertiesArray)
										 {
											 String connectionPropertyName = connectionProperty.getName();
											
											 if (jcaProperty.getName().equalsIgnoreCase(connectionPropertyName))
											 {

												 jcaProperty.setValue(connectionProperty.getValue());

												 Diag.ABSTRACTION_API.info("Property for which the vlaue is getting set from connecion is "+connectionPropertyName);
												 // Only a mask is logged in place of the actual
												 // value.
												 Diag.ABSTRACTION_API.info("Value set for the property is - ******");
													break;
											 }
										 }
									 }
								 }
                               }		
						   }				
						}
					}
					catch (XmlException e)
					{
						throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
					}
					// Unlike replaceProjectJcaTokensWithEmptyValue, every parsed ICSJca is written
					// back here, even when nothing changed.
					jca.setContent(jcaDoc.toString());
				}
				else
				{
					// A jca path holding something other than an ICSJca aborts the method with the
					// localized concrete-value replacement message.
					Diag.ABSTRACTION_API.info(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.JCA_CONCRETE_VALUE_REPLACEMENT_ERROR.toString()));
					throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.JCA_CONCRETE_VALUE_REPLACEMENT_ERROR.toString()),AbstractionAPIMessageKeys.JCA_CONCRETE_VALUE_REPLACEMENT_ERROR.toString());
				}
			}
		}
		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD,"ICSIFPI:replaceProjectJcaTokensWithActualValues",icsProj.getCode(),icsProj.getVersion(),ICSUtils.getCurrentTimeStamp());
		return icsProj;
	}
	
	/**
	 * Method to validate the connection properties in appintance belonging to jca files
	 * 
	 * @param ICSProject icsProj
	 * @param username 
	 * @return void
	 * @throws ICSAbstractionException 
	 */
	public static void jcaConnectionValidationInProject(ICSProject icsProj, String username ) throws ICSAbstractionException
	{
		
		Diag.ABSTRACTION_API.info("Entering the method jcaConnectionValidationInProject");
		 ICSResource icsAppInstance = null;
		// The flow definition is built here in the same way as in the replace methods, so the
		// AppInstance code for each jca can be looked up.
		String projectContent = icsProj.getContent();
		ICSFlowDef flowDef = new ICSFlowDef();

		ICSProjectType icsProjType = flowDef.jaxbFileReader(projectContent);
		ICSFlowDefType flowDefType = icsProjType.getIcsflow();
		flowDef.processApplicationType(flowDefType, icsProjType);

		// Problems are gathered across every jca file before any error is raised, so one call
		// reports all incomplete connections together.
		StringBuffer inCompleteconnectionNames = new StringBuffer();
		Iterator<Entry<String, ICSResource>> iter = icsProj.getResourceMap().entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String,ICSResource> entryMap = iter.next();
			String resourcePath = entryMap.getKey();
			String extension = ICSUtils.getResourceType(resourcePath);
			if ("jca".equalsIgnoreCase(extension))
			{
					ICSResource jcaResource = entryMap.getValue();
					ApplicationInstanceDocument appinstanceEntryDoc = null;
					ApplicationInstance appinstacneEntry = null;
				if(jcaResource instanceof ICSJca)
				{
					ICSJca jca = (ICSJca) jcaResource;
					String jcaContent = jca.getContent();
					if (null == jcaContent)
					{
						throw new ICSAbstractionException(jca.getName()+" content is empty");
					}

					AdapterConfigDocument jcaDoc = null;
					try
					{
							// This method does not parse or change the jca content. It only uses
							// the jca to find its AppInstance code.
							String appInstanceCode = ICSOSBDesignTimeStoreV2.getTargetWsdlURLTokenName(flowDef, jca);
							   Diag.ABSTRACTION_API.info("AppInstance used in the jca file - " + appInstanceCode);
						   if (null != appInstanceCode)
						   {
								   UUID uuid = null;
								   // Here a missing AppInstance throws through the else branch
								   // below, while an AppInstance that exists is checked only in
								   // the case that follows.
								   icsAppInstance = ICSPersistenceManagerFactory.getPersistenceManagerV2().read(appInstanceCode, uuid, username);
								   if(null != icsAppInstance)
								   {
									   Diag.ABSTRACTION_API.info("Status of the AppInstance is - "+icsAppInstance.getPersistedState());
									   // Only AppInstances that are not CONFIGURED are inspected.
									   // Configured ones are taken as complete and skipped. Their
									   // content is parsed directly with the XMLBeans factory.
									   if(!icsAppInstance.getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.CONFIGURED.toString()))
									   {
										   appinstanceEntryDoc = ApplicationInstanceDocument.Factory.parse(icsAppInstance.getContent());
										   appinstacneEntry = appinstanceEntryDoc.getApplicationInstance();
										   NvPair[] connectionPropertiesArray = appinstanceEntryDoc.getApplicationInstance().getConnectionProperties().getConnectionPropertyArray();

											 for(NvPair connectionProperty : connectionPropertiesArray)
											 {
												 // A property is incomplete when its name is in
												 // connections, compared ignoring case, and its value
												 // is null. An empty string counts as present. Each
												 // problem appends "code:name,", for example
												 // "App1:Host,".
												 if(containsIgnoreCase(connectionProperty.getName()) && null == connectionProperty.getValue())
													inCompleteconnectionNames.append(ICSOSBDesignTimeStoreV2.getTargetWsdlURLTokenName(flowDef, jca)+":"+connectionProperty.getName()+",");
											 }
									   }
								   }
								   else
									   throw new ICSAbstractionException(AbstractionAPIMessageKeys.APPINST_RESRCE_DOESNT_EXIST.toString());
						   }				
						}
					
					catch (XmlException e)
					{
						// An AppInstance document that cannot be parsed makes the method throw a
						// SYSTEM-classified exception.
						throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
					}
				}
				else
				{
					// A jca path holding something other than an ICSJca aborts validation with the
					// localized connection validation message.
					Diag.ABSTRACTION_API.info(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.JCA_CONNECTION_VALIDATION_ERROR.toString()));
					throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.JCA_CONNECTION_VALIDATION_ERROR.toString()),
							AbstractionAPIMessageKeys.JCA_CONNECTION_VALIDATION_ERROR.toString());

				}
			}
		}

		if(inCompleteconnectionNames.length()>0){
			// The trailing comma is dropped, so "App1:Host,App1:Port," becomes
			// "App1:Host,App1:Port". Several jca files can share one AppInstance and list the same
			// pair, so the ICSUtils helper then removes duplicates.
			String connectionNames = inCompleteconnectionNames.toString().substring( 0, inCompleteconnectionNames.length()-1 );
			if(null != connectionNames)
			{
				connectionNames = ICSUtils.removeDuplicateConnectionNamesAndAppendMissingConnectionField(connectionNames);
			}
			
			// Outside developer mode, missing values make the whole call fail with
			// INTEGRATION_CONNECTIONDETAILS_MISSING. In developer mode the same list is only
			// logged as a warning and the method returns normally.
			if( !ICSCommonUtils.isDeveloperMode() )
			{
				Diag.ABSTRACTION_API.severe( AbstractionAPIMessageKeys.INTEGRATION_CONNECTIONDETAILS_MISSING, connectionNames );	
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTEGRATION_CONNECTIONDETAILS_MISSING", new String[]{connectionNames} ),
						AbstractionAPIMessageKeys.INTEGRATION_CONNECTIONDETAILS_MISSING.toString());
			}
			else
			{
				Diag.ABSTRACTION_API.warning( AbstractionAPIMessageKeys.INTEGRATION_CONNECTIONDETAILS_MISSING, connectionNames );	
			}
		}
		Diag.ABSTRACTION_API.info("Exiting the method jcaConnectionValidationInProject");
	}

	/**
	 * When a export operation is executed/while project is either parsed or activated, tokenize jca.
	 * @param ICSProject icsProj
	 * @return ICSProject 
	 * @throws ICSAbstractionException 
	 */
	public static ICSProject replaceProjectJcaWithTokens(ICSProject icsProj) throws ICSAbstractionException
	{
		Diag.ABSTRACTION_API.info("Entering the method replaceProjectJcaWithTokens");
		String projectContent = icsProj.getContent();
		ICSFlowDef flowDef = new ICSFlowDef();
		// The flow definition is parsed first, because each token embeds the application ID found
		// through it.
		ICSProjectType icsProjType = flowDef.jaxbFileReader(projectContent);
		ICSFlowDefType flowDefType = icsProjType.getIcsflow();
		flowDef.processApplicationType(flowDefType, icsProjType);



		// Entries are tokenized in place, in map order. A non-ICSJca jca entry throws after
		// earlier entries have already been tokenized.
		Iterator<Entry<String, ICSResource>> iter = icsProj.getResourceMap().entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String,ICSResource> entryMap = iter.next();
			String resourcePath = entryMap.getKey();
			String extension = ICSUtils.getResourceType(resourcePath);
			if ("jca".equalsIgnoreCase(extension))
			{
				ICSResource jcaResource = entryMap.getValue();
				if(jcaResource instanceof ICSJca)
				{
					ICSJca jca = (ICSJca) jcaResource;
					String jcaContent = jca.getContent();
					if (null == jcaContent)
					{
						throw new ICSAbstractionException(jca.getName()+" content is empty");
					}
					AdapterConfigDocument jcaDoc = null;
					try
					{
						jcaDoc = JcaEntryHelper.parse(jcaContent);
						NonManagedConnectionType nonManagedConnection = jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection();
						if (null != nonManagedConnection)
						{
							PropertyType[] propertyTyeArray = nonManagedConnection.getPropertyArray();

							for(PropertyType property : propertyTyeArray)
							{

								// Unlike containsIgnoreCase, this match is case-sensitive, so a
								// property named host would not be tokenized.
								if(connections.contains(property.getName()))
								{
									Diag.ABSTRACTION_API.info("Tokenzing the property"+property.getName());
									String connName = null;
									//FactoryProperties is tokenized under the name uriLocation
									if (property.getName().equalsIgnoreCase("FactoryProperties"))
										connName = "uriLocation";
									else
										connName = property.getName();

									// The token is "%%" + application ID + "_" + connName. For
									// example, ID ORDERS gives Host "%%ORDERS_Host", and
									// FactoryProperties gives "%%ORDERS_uriLocation". Blanking and
									// filling later recognize these values by the %% prefix.
									String applicationID = ICSOSBDesignTimeStoreV2.getTargetWsdlURLTokenName(flowDef, jca);
									String token = "%%"+applicationID+"_"+connName;
									Diag.ABSTRACTION_API.info("The property "+ connName + " value is set to "+token);
									property.setValue(token);
								}
							}
						}

					}
					catch (XmlException e)
					{

						// Unlike the other passes, a parse failure here is only logged. jcaDoc
						// stays null, so the original content is written back unchanged and export
						// continues.
						Diag.ABSTRACTION_API.severe("XML exception parse failed",e);
					}
					if (null == jcaDoc)
						jca.setContent(jcaContent);
					else
					jca.setContent(jcaDoc.toString());
				}
				else
				{
					// A jca path holding something other than an ICSJca aborts the export with the
					// localized export tokenization message.
					Diag.ABSTRACTION_API.info(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.JCA_TOKENIZATION_FOR_EXPORT_ERROR.toString()));
					throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.JCA_TOKENIZATION_FOR_EXPORT_ERROR.toString()),AbstractionAPIMessageKeys.JCA_TOKENIZATION_FOR_EXPORT_ERROR.toString());
				}

			}
		}

		Diag.ABSTRACTION_API.info("Exiting the method replaceProjectJcaWithTokens");

		return icsProj;
	}

	/**
	 * Scans connections linearly and returns true on the first name equal ignoring case. A null
	 * name returns false, because equalsIgnoreCase(null) is false. connections must already be
	 * set, or the loop throws.
	 */
	private static boolean containsIgnoreCase(String name)
	{
		for(String connection : connections)
		{
			if(connection.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}
}
