package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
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
 * Persistence operations are delegated to the "DESIGNTIME" V2 store. App instance and app type
 * deletes enforce the resource-info lock before removing the record and then its resource info.
 */
public class ICSPersistenceManagerImpV2 implements ICSPersistenceManager {

    private UUID appInstanceUUIID;

    @Override
    public void delete(String appInstanceCode, UUID uuid, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINSTANCE_DELETE_START);
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        ICSResource appinstance = null;
        try {
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            } else {
                userName = userName.trim();
            }
            //Check Primary key values
            if (appInstanceCode == null && uuid == null) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_DEL_NULL_IDENTFIRES);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_DEL_NULL_IDENTFIRES"), AbstractionAPIMessageKeys.APPINST_DEL_NULL_IDENTFIRES.toString());
            }

            // A missing identifier is filled in from the stored record, which is read using
            // whichever identifier was given. When both are given, no read happens here.
            if (appInstanceCode == null) {
                appinstance = ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(appInstanceCode, uuid, userName);
                appInstanceCode = appinstance.getCode();
            }

            if (uuid == null) {
                appinstance = ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(appInstanceCode, uuid, userName);
                uuid = appinstance.getUUID();
            }

            ICSResourceInfo resourceInfoRead = new ICSResourceInfo();
            resourceInfoRead.setName(appInstanceCode);
            resourceInfoRead.setResourceType("ICS_AppInstance");

            // App instance resource info is keyed by the app instance code, not the UUID.
            resourceInfoRead = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfoRead, userName);
            //Check resource lock
            if (resourceInfoRead != null) {
                // The delete is refused only when another user holds the lock. The owner is
                // compared case-sensitively with the trimmed user name.
                if (resourceInfoRead.isBLock() && !resourceInfoRead.getLockedUserName().equals(userName)) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINST_DEL_LOCKED,
                            resourceInfoRead.getLockedUserName());
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_DEL_LOCKED") + resourceInfoRead.getLockedUserName(), AbstractionAPIMessageKeys.APPINST_DEL_LOCKED.toString());
                }
            }

            //Delete AppInstance record:
            ICSStoreFactory.getICSStoreV2("DESIGNTIME").delete(appInstanceCode, uuid, userName);

            //Delete AppInstance ResourceInfo Record:
            resourceInfo.setName(appInstanceCode);
            // The record is deleted before its resource info. If that second delete fails, the
            // record is already gone.
            resourceInfo.setResourceType("ICS_AppInstance");
            ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteResourceInfo(resourceInfo, userName);

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINSTANCE_DELETE_ERR, appInstanceCode + ", " + uuid);
            Diag.ABSTRACTION_API.severe(e.getMessage());
            throw new ICSAbstractionException(e);
        }
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPINSTANCE_DELETE_END);
    }

    @Override
    public ICSResource read(UUID uuid, String appTypeName, String userName) throws ICSAbstractionException {
        ICSResource icsAppType = null;
        // Only a null user name is rejected here. An empty or blank name is trimmed and passed to
        // the store, unlike in the delete methods.
        if (userName != null) {
            userName = userName.trim();
        }
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_READ_START);
        //Check UserName
        if (userName == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }
        //Check Primary key values
        if (appTypeName == null && uuid == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_READ_NULL_IDENTFIRES);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_READ_NULL_IDENTFIRES"), AbstractionAPIMessageKeys.APPTYPE_READ_NULL_IDENTFIRES.toString());
        }

        //Read ICSAppType record from store
        icsAppType = ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(uuid, appTypeName, userName);


        if (icsAppType != null) {

            //Read the ResourceInfo
            resourceInfo.setName(uuid.toString());
            resourceInfo.setResourceType("ICS_AppType");
            resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
            if (null == resourceInfo) {
                // When no resource info exists for a found app type, it is recreated so the audit
                // fields below can still be filled.
                resourceInfo = reCreateResourceInfo(uuid.toString(), "ICS_AppType", userName);
            }
            icsAppType.setCreatedBy(resourceInfo.getCreatedBy());
            icsAppType.setCreatedDate(resourceInfo.getCreatedDate());
            icsAppType.setUpdatedBy(resourceInfo.getUpdatedBy());
            icsAppType.setUpdatedDate(resourceInfo.getUpdatedDate());


            // LOCKED is only ever added here, never removed.
            if (resourceInfo.isBLock()) {

                icsAppType.setTransientState("LOCKED");
            }

            // NEW is set or cleared on every read, based on the updated date from resource info. A
            // NEW state that is no longer current is removed.
            boolean newlyCreated = resourceStatus(icsAppType.getUpdatedDate());
            if (newlyCreated) {

                icsAppType.setTransientState("NEW");
            } else {

                Set<String> transSatet = icsAppType.getTransientState();
                if (transSatet.contains("NEW")) {
                    icsAppType.unsetTransientState("NEW");

                }


            }


            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_READ_RESULT, appTypeName + ", " + uuid);


        } else {
            Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.FAILURE_READ_APPTYPE, appTypeName + ", " + uuid);
        }


        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_READ_END);
        return icsAppType;
    }

	    @Override
	    public void delete(UUID uuid, String appTypename, String userName) throws ICSAbstractionException {    
	        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_DELETE_START);
	        try {
	            //Check the Arguments
	            if (userName == null || userName.isEmpty()) {
	                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
	                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
	            } else {
	                userName = userName.trim();
	            }
	            //Check Primary key values
	            if (appTypename == null && uuid == null) {
	                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_DEL_NULL_IDENTFIRES);
	                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_DEL_NULL_IDENTFIRES"), AbstractionAPIMessageKeys.APPTYPE_DEL_NULL_IDENTFIRES.toString());
	            }
	            ICSResourceInfo resourceInfoRead = new ICSResourceInfo();
	            // Resource info is keyed by the UUID string, both for the lock check and for the
	            // delete below.
	            resourceInfoRead.setName(uuid.toString());
	            resourceInfoRead.setResourceType("ICS_AppType");

	            resourceInfoRead = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfoRead, userName);
	            //Check resource lock
	            if (resourceInfoRead != null) {
	                if (resourceInfoRead.isBLock() && !resourceInfoRead.getLockedUserName().equals(userName)) {
	                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_DEL_LOCKED,
	                            resourceInfoRead.getLockedUserName());
	                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_DEL_LOCKED") + resourceInfoRead.getLockedUserName(), AbstractionAPIMessageKeys.APPTYPE_DEL_LOCKED.toString());
	                }
	            }

	            //Delete ApplicationType Record:
	            ICSStoreFactory.getICSStoreV2("DESIGNTIME").delete(uuid, appTypename, userName);

	           //Delete ApplicationType Resource Info Record
	            ICSResourceInfo resourceInfo = new ICSResourceInfo();
	            resourceInfo.setName(uuid.toString());
	            resourceInfo.setResourceType("ICS_AppType");
	            ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteResourceInfo(resourceInfo, userName);

	        } catch (Exception e) {
	            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_DELETE_ERR);
	            Diag.ABSTRACTION_API.severe(e.getMessage());
	            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_DELETE_ERR"), AbstractionAPIMessageKeys.APPTYPE_DELETE_ERR.toString());
	        }
	        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.APPTYPE_DELETE_END);
	    }
	    
	    
	    @Override
	    public ICSResourceInfo readResourceInfo(ICSResourceInfo resourceName, String userName)
	            throws ICSAbstractionException {
	        ICSResourceInfo returnResourceInfo = new ICSResourceInfo();
	        returnResourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceName, userName);
	        return returnResourceInfo;

	    }

	    public List<ICSResourceInfo> readAllResourceInfo(ICSResourceInfo resourceName, String userName)
	            throws ICSAbstractionException {
	        List<ICSResourceInfo> returnResourceInfo =
	                ((ICSOSBDesignTimeStoreV2)ICSStoreFactory.getICSStoreV2("DESIGNTIME")).readAllResourceInfo(resourceName, userName);
	        return returnResourceInfo;

	    }
	    public List<ICSResource> searchProjectByCodeAndVersion(String code, String version)
	            throws ICSAbstractionException {
	        List<ICSResource> returnResource =
	                ((ICSOSBDesignTimeStoreV2)ICSStoreFactory.getICSStoreV2("DESIGNTIME")).searchProjectByCodeAndVersion(code,
	                    version);
	        return returnResource;

	    }
	    public List<ICSResource> searchAppInstanceBycode(String code)
	            throws ICSAbstractionException {
	        List<ICSResource> returnResource =
	                ((ICSOSBDesignTimeStoreV2)ICSStoreFactory.getICSStoreV2("DESIGNTIME")).searchAppInstanceByCode(code);
	        return returnResource;

	    }
	    
	    @Override
	    public boolean hasResourceOfType(ICSQueryInput icsQueryInput) throws ICSAbstractionException {
	        boolean hasResources = false;
	        hasResources =
	                ICSStoreFactory.getICSStoreV2("DESIGNTIME").hasResourceOfType(icsQueryInput);
	        return hasResources;
	    }
	    
	    /**
	     * The lock is on this manager instance, so it only serialises callers that share this
	     * instance.
	     */
	    @Override
	    public synchronized void updateResourceInfo(ICSResourceInfo resourceName, String name,
	                                                String userName) throws ICSAbstractionException, Exception {
	        ICSStoreFactory.getICSStoreV2("DESIGNTIME").updateResourceInfo(resourceName, name, userName);
	    }

	    @Override
	    public synchronized ICSPackage exportProjectV2(String projectCode, String projectVersion, String userName) throws ICSAbstractionException {

	        //validate Arguments
	        if (userName != null && !userName.isEmpty()) {
	            userName = userName.trim();
	        } else {
	            throw new ICSAbstractionException("UserName can't be empty or null");
	        }
	        if (projectCode != null && !projectCode.isEmpty()) {
	            projectCode = projectCode.trim();
	        } else {
	            throw new ICSAbstractionException("ProjectCode can't be empty or null");
	        }
	        if (projectVersion != null && !projectVersion.isEmpty()) {
	            projectVersion = projectVersion.trim();
	        } else {
	            throw new ICSAbstractionException("ProjectVersion can't be empty or null");
	        }
	        // Read ICS_project
	        ICSProject icsProject = ICSStoreFactory.getICSStoreV2("DESIGNTIME").exportProjectV2(projectCode, projectVersion, userName);
	        ICSPackage icsPackage = new ICSPackage();
	        // A project that is missing or has no content XML is rejected by the else branch
	        // below, so the parsing always has content to work on.
	        if (null != icsProject && icsProject.getContent() != null) {
	            String icsProjectContentXML = icsProject.getContent();
	            List<String[]> dvmValuesList = new ArrayList<String[]>();
	            List<String> appInstanceValuesList = new ArrayList<String>();
	            ICSSchedule icsSchedule = new ICSSchedule();
	            //DVM references are listed in the "value" of the "dependent-dvms" property
	            DocumentBuilderFactory factory;
	            try {
	                factory = XMLUtils.getInstance().getJXDocumentBuilderFactory();
	                DocumentBuilder builder;

	                builder = factory.newDocumentBuilder();
	                Document doc = builder.parse(new InputSource(new StringReader(icsProjectContentXML)));
	                NodeList nodeList = doc.getElementsByTagName("property");

	                for (int i = 0; i < nodeList.getLength(); i++) {
	                    Element el = (Element)nodeList.item(i);

	                    // "Name".toLowerCase() is just "name". The attribute lookup is
	                    // case-sensitive, but the value is compared to "dependent-dvms" ignoring
	                    // case.
	                    if (el.hasAttribute("Name".toLowerCase()) &&
	                        el.getAttribute("Name".toLowerCase()).equalsIgnoreCase("dependent-dvms")) {
	                        // The value is split on commas with no trimming, so "A,B" gives
	                        // ["A","B"], while "A, B" gives "A" and " B" with a leading space.
	                        // Each piece is then read as a DVM name.
	                        dvmValuesList.add(el.getAttribute("value").split(","));
	                    }


	                }
	                // nodeList now holds the adapter elements, and this same list is passed to
	                // getAPILibrary below.
	                nodeList = doc.getElementsByTagName("adapter");

	                //Collect the app instance codes of all adapters
	                for (int i = 0; i < nodeList.getLength(); i++) {
	                    Element el = (Element)nodeList.item(i);
	                    // getElementsByTagName matches "code" elements at any depth under the
	                    // adapter, not only direct children. Repeated codes are not removed, so an
	                    // app instance can be read and added more than once.
	                    NodeList appCodeList = el.getElementsByTagName("code");
	                    for(int j = 0; j < appCodeList.getLength(); j++) {
	                        
	                    Element e2 = (Element)appCodeList.item(j);
	                              appInstanceValuesList.add(e2.getTextContent());
	                    }
	                   

	                }
	                for (String[] dvmValues : dvmValuesList) {
	                    for (String dvmName : dvmValues) {
	                        // DVMs are read through the V2 persistence manager from the factory,
	                        // not directly from the store.
	                        ICSDvm icsDvm =
	                            (ICSDvm) ICSPersistenceManagerFactory.getPersistenceManagerV2().read(dvmName,userName);
	                        icsPackage.addIcsProject(icsDvm);
	                    }


	                }
	                //API libraries referenced by the adapters

	                ArrayList<APILibrary> icsAPILib = getAPILibrary(userName, doc, nodeList);
	                // return in the same way DVMs are exported
	                for (APILibrary apiLib : icsAPILib) {
	                    icsPackage.addIcsProject(apiLib);
	                }
	                // Null codes and the two built-in services are skipped. The names are matched
	                // ignoring case.
	                for (String appInstanceCode :appInstanceValuesList ) {
	                    //don't export GENERIC Web Service and Messaging Service
		       if ((null != appInstanceCode && !appInstanceCode.equalsIgnoreCase("Generic Web Service (SOAP)") && 
			          !appInstanceCode.equalsIgnoreCase(
			          "ICS_Messaging_Service"))) {
		           ICSAppInstance icsAppInstance = 
		           (ICSAppInstance) ICSPersistenceManagerFactory.getPersistenceManagerV2().read(appInstanceCode,appInstanceUUIID,userName);
		          // Only the fields set below are carried over to the exported copy. Audit fields
		          // and transient state of the stored instance are not exported.
		          ICSAppInstance clonedIcsAppInstance = new ICSAppInstance();
		          //clone only the exported fields, then strip connections and credentials
		          clonedIcsAppInstance.setCode(icsAppInstance.getCode());
		          clonedIcsAppInstance.setContent(icsAppInstance.getContent());
		          clonedIcsAppInstance.setName(icsAppInstance.getName());
		          clonedIcsAppInstance.setVersion(icsAppInstance.getVersion());
		          clonedIcsAppInstance.setAppTypeName(icsAppInstance.getAppTypeName());
		          clonedIcsAppInstance.setDescription(icsAppInstance.getDescription());
		          clonedIcsAppInstance.setPackageName(icsAppInstance.getPackageName());

		          // Any persisted state other than CONFIGURED, including an unrecognised one, is
		          // exported as INPROGRESS.
		          if (icsAppInstance.getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.CONFIGURED.toString())) {
		              clonedIcsAppInstance.setPersistedState(ICSResource.PersistedState.CONFIGURED);
		          } else {
		              clonedIcsAppInstance.setPersistedState(ICSResource.PersistedState.INPROGRESS);
		          }
		          // Connections are replaced with the app instance code first, then credential
		          // attachments are stripped. The stored instance is not changed, because only the
		          // clone is modified.
		          clonedIcsAppInstance =
		              ICSUtils.replaceConnectionswithAppInstanceCode(clonedIcsAppInstance);
		          clonedIcsAppInstance = ICSUtils.removeCredentialsAtttachments(clonedIcsAppInstance);
		          icsPackage.addIcsProject(clonedIcsAppInstance);
		       }
	                }

	                // The project is added after its dependencies, so DVMs, API libraries and app
	                // instances come first in the package.
	                icsPackage.addIcsProject(icsProject);

	               //replace JCA with projectPlaceHolders
	                icsProject = ICSOSBDesignTimeStoreHelper.replaceProjectJcaWithTokens(icsProject);
	                //ICS_Schedule
	                 icsSchedule =
	                        (ICSSchedule) ICSStoreFactory.getICSStoreV2("DESIGNTIME").readSchedule(projectCode, projectVersion, userName);
	                // A project without a schedule is exported without one.
	                if(icsSchedule != null) {
	                    icsPackage.addIcsProject(icsSchedule);
	                }

	                // The package name is taken from the project only when none is set yet. It is
	                // trimmed before use.
	                if (icsPackage.getName() == null && icsProject.getPackageName() != null) {
	                    icsPackage.setName(icsProject.getPackageName().trim());
	                }
	            } catch (ParserConfigurationException | IOException | SAXException | ICSAbstractionException e) {
	                throw new ICSAbstractionException(e);
	            }

	        } else
	            throw new ICSAbstractionException("ICSProject is null or does not exist for the code:"+ projectCode + ", and the version:" + projectVersion);


	        return icsPackage;

	    }


	    @Override
	    public ICSPackage exportReadProjectV2(ICSProject icsProject) throws ICSAbstractionException {

	        if (null != icsProject) {

	            ICSPackage icsPackage = new ICSPackage();
	            icsPackage.addIcsProject(icsProject);
	            return icsPackage;

	        } else
	            throw new ICSAbstractionException("icsProject is empty");

	    }

	    @Override
	    public ICSPackage importProjectV2(byte[] bytes, String userName,
	                                      boolean projectExistsV2, ICSProject.ProjectType projectType) throws ICSAbstractionException {
	        if (userName != null && !userName.isEmpty()) {
	            userName = userName.trim();
	        }else
	          throw new ICSAbstractionException("UserName can't be empty or null");
	        if(bytes == null){
	            throw new ICSAbstractionException("byte stream can't be null for import");
	        }
	        // A type whose string form is empty is rejected the same way as a null type.
	        if (projectType != null && !projectType.toString().isEmpty()) {
	            ICSPackage icsPackage =
	                ICSStoreFactory.getICSStoreV2("DESIGNTIME").importProjectV2(bytes, userName, projectExistsV2, projectType, false, null, null, false);
	            return icsPackage;
	        } else {
	            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_TYPE_NULL_EMPTY);
	            // The type is appended to the message, so a null type shows as "null".
	            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJECT_TYPE_NULL_EMPTY") + projectType, AbstractionAPIMessageKeys.PROJECT_TYPE_NULL_EMPTY.toString());
	        }
	    }



}
