package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Persistence manager that delegates most calls to the "DESIGNTIME" V2 store; several operations
 * below always throw because only the jdbc persistence supports them.
 */
public class ICSPersistenceManagerImpV2
  implements ICSPersistenceManager
{
  private UUID appInstanceUUIID;
  
  @Override
  public ICSResource createIntegrationVersion(String originalCode, String originalVersion, ICSProject clonedProject, String userName)
    throws ICSAbstractionException
  {
    // Overload resolution picks the four-argument cloneIntegration here, not the five-argument
    // overload below that always throws.
    return cloneIntegration(originalCode, originalVersion, clonedProject, userName);
  }
  
  @Override
  public boolean resourceExists(String name, String resourceType, String userName)
    throws ICSAbstractionException
  {
    return ICSStoreFactory.getICSStoreV2("DESIGNTIME").resourceExists(name, resourceType, userName);
  }
  
  @Override
  public boolean resourceExists(String resourceName, String version, String resourceType, String userName)
    throws ICSAbstractionException
  {
    return ICSStoreFactory.getICSStoreV2("DESIGNTIME").resourceExists(resourceName, version, resourceType, userName);
  }
  
  @Override
  public Enum getDesigntimePersistenceMode()
    throws ICSAbstractionException
  {
    return ICSStoreFactory.getICSStoreV2("DESIGNTIME").getDesigntimePersistenceMode();
  }
  
  /**
   * Adds to the given set the code of every connection referenced by a "code" element anywhere
   * under an "adapter" element. Duplicates collapse in the set. Parse or read failures are
   * re-thrown as ICSAbstractionException.
   */
  private void getIntegrationConnections(ICSProject icsProject, String userName, HashSet<String> integrationConnections)
    throws ICSAbstractionException
  {
    String icsProjectContentXML = icsProject.getContent();
    try
    {
      DocumentBuilderFactory factory = XMLUtils.getInstance().getJXDocumentBuilderFactory();
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(new InputSource(new StringReader(icsProjectContentXML)));
      NodeList nodeList = doc.getElementsByTagName("adapter");
      for (int i = 0; i < nodeList.getLength(); i++)
      {
        Element el = (Element)nodeList.item(i);
        NodeList appCodeList = el.getElementsByTagName("code");
        for (int j = 0; j < appCodeList.getLength(); j++)
        {
          Element e2 = (Element)appCodeList.item(j);
          String appInstanceCode = e2.getTextContent();
          // The two built-in codes are skipped, ignoring case; every other code must be readable,
          // since a failing read aborts the whole scan.
          if ((null != appInstanceCode) && (!appInstanceCode.equalsIgnoreCase("Generic Web Service (SOAP)")) && (!appInstanceCode.equalsIgnoreCase("ICS_Messaging_Service")))
          {
            ICSAppInstance icsAppInstance = (ICSAppInstance)ICSPersistenceManagerFactory.getPersistenceManagerV2().read(appInstanceCode, this.appInstanceUUIID, userName);
            
            integrationConnections.add(appInstanceCode);
          }
        }
      }
    }
    catch (ParserConfigurationException|IOException|SAXException e)
    {
      throw new ICSAbstractionException(e);
    }
    catch (Exception e)
    {
      throw new ICSAbstractionException(e);
    }
  }
  
  /**
   * Adds to the given set each lookup named in a "dependent-dvms" property that can be read back
   * as a DVM. Unreadable names are left out rather than failing.
   */
  private void getIntegrationLookups(ICSProject icsProject, String userName, HashSet<String> integrationLookups)
    throws ICSAbstractionException
  {
    List<String[]> dvmValuesList = new ArrayList<>();
    
    String icsProjectContentXML = icsProject.getContent();
    try
    {
      DocumentBuilderFactory factory = XMLUtils.getInstance().getJXDocumentBuilderFactory();
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(new InputSource(new StringReader(icsProjectContentXML)));
      NodeList nodeList = doc.getElementsByTagName("property");
      for (int i = 0; i < nodeList.getLength(); i++)
      {
        Element el = (Element)nodeList.item(i);
        // The attribute looked up is "name" in lower case, while its value is matched ignoring
        // case.
        if ((el.hasAttribute("Name".toLowerCase())) && (el.getAttribute("Name".toLowerCase()).equalsIgnoreCase("dependent-dvms"))) {
          // The value is split on commas with no trimming, so "a, b" yields "a" and " b".
          dvmValuesList.add(el.getAttribute("value").split(","));
        }
      }
      for (String[] dvmValues : dvmValuesList) {
        for (String dvmName : dvmValues)
        {
          ICSDvm icsDvm = (ICSDvm)ICSPersistenceManagerFactory.getPersistenceManagerV2().read(dvmName, userName);
          if (icsDvm != null) {
            integrationLookups.add(dvmName);
          }
        }
      }
    }
    catch (ParserConfigurationException|IOException|SAXException e)
    {
      throw new ICSAbstractionException(e);
    }
    catch (Exception e)
    {
      throw new ICSAbstractionException(e);
    }
  }
  
  /**
   * Deletes only those given connections and lookups that no project found by the search still
   * references.
   */
  private void deleteIntegrationDependentConnectionsandLookups(HashSet<String> integrationConnections, HashSet<String> integrationLookups, String userName)
    throws ICSAbstractionException
  {
    HashSet<String> iConnections = new HashSet<>();
    HashSet<String> iLookups = new HashSet<>();
    ICSQueryInput query = new ICSQueryInput();
    query.setTypes(ICSQueryInput.Types.ICS_ProjectV2);
    
    // All references are gathered before anything is deleted, so a resource shared with any other
    // project is kept.
    query.setSearchName("*");
    List<ICSResource> resources = searchResources(query, userName);
    for (ICSResource res : resources) {
      if ((res instanceof ICSProject))
      {
        getIntegrationConnections((ICSProject)res, userName, iConnections);
        getIntegrationLookups((ICSProject)res, userName, iLookups);
      }
    }
    try
    {
      for (String connectionCode : integrationConnections) {
        if (!iConnections.contains(connectionCode)) {
          delete(connectionCode, this.appInstanceUUIID, userName);
        }
      }
      for (String lookupName : integrationLookups) {
        if (!iLookups.contains(lookupName)) {
          delete(lookupName, userName);
        }
      }
    }
    catch (Exception e)
    {
      throw new ICSAbstractionException(e);
    }
  }
  
  /**
   * Builds a list of projects that are activated, locked or activating. Example: "  ( A | 1.2 {
   * ACTIVE }, B | 1.0 { LOCKED } )". Returns null when no project qualifies.
   */
  private String getICSProjectNamesAndCompressedVersions(List<ICSResource> icsProjects)
  {
    StringBuilder sbICSProjects = null;
    if (icsProjects.size() > 0) {
      for (ICSResource icsResource : icsProjects) {
        if ((icsResource instanceof ICSProject))
        {
          // The checks run in order, so an activated project that is also locked is listed as
          // ACTIVE.
          if (icsResource.getPersistedState().equals(ICSResource.PersistedState.ACTIVATED.toString()))
          {
            if (sbICSProjects == null)
            {
              sbICSProjects = new StringBuilder();
              sbICSProjects.append("  ( ");
            }
            else
            {
              sbICSProjects.append(", ");
            }
            sbICSProjects.append(icsResource.getName() + " | " + formatOptimizedVersionString(icsResource.getVersion())).append(" { ACTIVE }");
          }
          else if (icsResource.getTransientState().contains("LOCKED"))
          {
            if (sbICSProjects == null)
            {
              sbICSProjects = new StringBuilder();
              sbICSProjects.append("  ( ");
            }
            else
            {
              sbICSProjects.append(", ");
            }
            sbICSProjects.append(icsResource.getName() + " | " + formatOptimizedVersionString(icsResource.getVersion())).append(" { LOCKED }");
          }
          else if (icsResource.getPersistedState().equals(ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString()))
          {
            if (sbICSProjects == null)
            {
              sbICSProjects = new StringBuilder();
              sbICSProjects.append("  ( ");
            }
            else
            {
              sbICSProjects.append(", ");
            }
            sbICSProjects.append(icsResource.getName() + " | " + formatOptimizedVersionString(icsResource.getVersion())).append(" { ACTIVATION_INPROGRESS }");
          }
        }
      }
    }
    if (sbICSProjects != null) {
      return sbICSProjects.append(" )").toString();
    }
    return null;
  }
  
  // Strips leading zeros from each version term and drops trailing zero terms.
  private String formatOptimizedVersionString(String version)
  {
    if (version != null)
    {
      String[] terms = version.split("\\.");
      StringBuffer optimizedVersion = new StringBuffer();
      for (String t : terms) {
        // The lookahead keeps a lone zero, so "0000" becomes "0" rather than empty. Example:
        // "01.02.0000" gives "1.2.0", and "01.00.0000" gives "1.0".
        optimizedVersion.append(t.replaceFirst("^0+(?!$)", "")).append(".");
      }
      version = optimizedVersion.toString();
      // Drops the dot appended after the last term.
      version = version.substring(0, version.length() - 1);
      while (version.endsWith("0.0")) {
        version = version.substring(0, version.length() - 2);
      }
    }
    return version;
  }
  
  /**
   * Updates an app instance and its resource info. When skipUpdatedInfo is true, the updated-by
   * and updated-date values stay unchanged and the transient state is not reset to "NEW".
   */
  public ICSResource update(ICSAppInstance icsAppInst, String userName, boolean skipUpdatedInfo)
    throws ICSAbstractionException
  {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINST_UPDAT_STRT, new Object[0]);
    ICSResourceInfo resourceInfo = new ICSResourceInfo();
    try
    {
      ICSValidationUtil.validateAppinstance(icsAppInst, "APPINST_CREATE_ERROR");
      resourceInfo.setName(icsAppInst.getCode());
      resourceInfo.setResourceType("ICS_AppInstance");
      
      resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
      // When the store has no resource info, it is re-created so the lock check and the later info
      // update have a record to work on.
      if (null == resourceInfo) {
        resourceInfo = reCreateResourceInfo(icsAppInst.getCode(), ResourceTypes.ICS_AppInstance.toString(), userName);
      }
      // Only the user holding the lock may update. The exception raised here is caught below,
      // logged, and re-thrown wrapped in a new ICSAbstractionException.
      if ((resourceInfo.isBLock()) && (!resourceInfo.getLockedUserName().equals(userName)))
      {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_UPDAT_LOCKED, new Object[] { resourceInfo.getLockedUserName() });
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_UPDAT_LOCKED") + resourceInfo.getLockedUserName(), AbstractionAPIMessageKeys.APPINST_UPDAT_LOCKED.toString());
      }
      // The persisted state is derived from the content before storing: CONFIGURED when the
      // content is configured, otherwise INPROGRESS.
      boolean configStatus = isResourceConfigured(icsAppInst.getContent());
      if (configStatus) {
        icsAppInst.setPersistedState(ICSResource.PersistedState.CONFIGURED);
      } else {
        icsAppInst.setPersistedState(ICSResource.PersistedState.INPROGRESS);
      }
      // The lock is taken on the instance passed in. The local variable then refers to the object
      // returned by the store.
      synchronized (icsAppInst)
      {
        icsAppInst = (ICSAppInstance)ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(icsAppInst, userName);
      }
      resourceInfo.setName(icsAppInst.getCode());
      if (!skipUpdatedInfo)
      {
        resourceInfo.setUpdatedBy(userName);
        resourceInfo.setUpdatedDate(new Date());
      }
      resourceInfo.setResourceType("ICS_AppInstance");
      // The resource info is written only after the app instance update succeeds.
      ICSStoreFactory.getICSStoreV2("DESIGNTIME").updateResourceInfo(resourceInfo, null, userName);
    }
    catch (Exception e)
    {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_UPDATE_ERROR, new Object[] { icsAppInst.getCode() });
      Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e), new Object[0]);
      throw new ICSAbstractionException(e);
    }
    // Created-by values come from the stored resource info, not from the caller's instance.
    icsAppInst.setCreatedBy(resourceInfo.getCreatedBy());
    icsAppInst.setCreatedDate(resourceInfo.getCreatedDate());
    if (!skipUpdatedInfo)
    {
      icsAppInst.setUpdatedBy(userName);
      icsAppInst.setUpdatedDate(new Date());
      icsAppInst.setTransientState("NEW");
    }
    Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.APPINST_UPDAT_SUCC, new Object[] { icsAppInst.getCode() });
    
    return icsAppInst;
  }
  
  /**
	 * @see com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager#getResourceCount(java.lang.String)
	 */
	@Override
	public Integer getResourceCount(String resourceType)
			throws ICSAbstractionException {
		// Always throws; resource counts are supported only by the jdbc persistence.
		throw new ICSAbstractionException("Resource count is implemented only in jdbc persistence");
	}

	@Override
	public Integer getResourceCount(ICSQueryInput queryInput, String userName)
			throws ICSAbstractionException {
		throw new ICSAbstractionException("Resource count is implemented only in jdbc persistence");
	}

	@Override
	public int getActivatedIntegrationCountByMEP(String mepName)
			throws ICSAbstractionException {
		return ICSStoreFactory.getICSStoreV2("DESIGNTIME").getActivatedIntegrationCountByMEP(mepName);
	}
	
	@Override
	public int getActivatedIntegrationCountByModelType(String modelType)
			throws ICSAbstractionException {
		return ICSStoreFactory.getICSStoreV2("DESIGNTIME").getActivatedIntegrationCountByModelType(modelType);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public List< ICSSchedule > updateSchedules( List< ICSSchedule > scheduleList,  ScheduleUpdateType updateType, String userName)
			throws ICSAbstractionException {
		// Always throws, so callers get no partial bulk update from this implementation.
		throw new ICSAbstractionException("Bulk update of Schedule is implemented only in jdbc persistence");
	}

	@Override
	public String checkPullPushScheduleOrchFlows(ICSProject icsProject)
			throws ICSAbstractionException {
		throw new ICSAbstractionException("checkPullPushScheduleOrchFlows is implemented only in jdbc persistence");
	}

	@Override
	public ICSProject getExistingProject(byte[] projectData, String userName, boolean allowReplacePartialProject,
			UUID renameUUID) throws ICSAbstractionException {
		throw new ICSAbstractionException("get existing project with UUID is implemented only in jdbc persistence");
	}

	@Override
	public ICSPackage importProjectV2(byte[] projectData, String userName, boolean allowCleanImport,
			com.oracle.ics.abstraction.api.common.resources.ICSProject.ProjectType projectType, UUID uuid)
			throws ICSAbstractionException {
		throw new ICSAbstractionException("import project with UUID is implemented only in jdbc persistence");
	}

	@Override
	public ICSResource cloneIntegration(String originalProjectCode, String originalProjectVersion, 
			ICSProject clonedProject, String userName, ICSProject opsRestNonStageMDSProjectToReplace)
			throws ICSAbstractionException {
		throw new ICSAbstractionException("clone project is implemented only in jdbc persistence");
	}

	@Override
	public boolean projectExistsV2(byte[] projectData, String userName, UUID uuid) throws ICSAbstractionException {
		throw new ICSAbstractionException("project exists with UUID is implemented only in jdbc persistence");

	}

}
