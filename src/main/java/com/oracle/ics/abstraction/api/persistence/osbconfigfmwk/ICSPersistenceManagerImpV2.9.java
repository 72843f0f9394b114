package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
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
 * Persistence manager that checks and trims its inputs and then hands the work to the DESIGNTIME
 * store. Export builds one resource list per project inside the package.
 */
public class ICSPersistenceManagerImpV2 implements ICSPersistenceManager {

    /**
     * Passed along with each adapter code when app instances are read during export.
     */
    private UUID appInstanceUUIID;

    /**
     * Builds the export package. Every failure is caught by the outer handler and rethrown as
     * EXPORT_ICSPACKAGE_FAILED, including the null or empty name and user checks. The checks run
     * before trimming, so a name made only of spaces passes and becomes empty.
     */
    private ICSPackage processExportPackage(String packageName, String userName, boolean isPreBuilt)
            throws ICSAbstractionException {
        ICSPackage icsPackage = null;
        ICSProject icsProject = null;
        try {
            if (packageName == null || packageName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PKGNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL.toString());
            }
            packageName = packageName.trim();
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();
            ICSSchedule icsSchedule = new ICSSchedule();
            icsPackage = readPackage(packageName, userName);
            // The prebuilt flag is set on the package as read, before its projects are gathered.
            if (isPreBuilt)
                icsPackage.setPreBuilt(true);
            List<ICSResource> icsResourceList = getIcsProjectsWithOutPreBuilt(icsPackage);
            // With no projects the package is returned as read, and its name is not defaulted
            // below.
            if (icsResourceList.size() > 0) {
                for (ICSResource icsResource : icsResourceList) {
                    if (icsResource instanceof ICSProject) {
                        // Each project gets its own list. The project comes first, then DVMs, app
                        // instances, the schedule and API libraries, in that order.
                        List<ICSResource> oneProjectWithResourcesList = new ArrayList<ICSResource>();
                        icsProject = (ICSProject) icsResource;
                        if (null != icsProject) {
                            if (icsProject.getContent() != null) {
                                // Tokens are replaced before the content is read on the next
                                // lines, so the parse below sees the tokenized XML.
                                ICSOSBDesignTimeStoreHelper.replaceProjectJcaWithTokens(icsProject);
                                oneProjectWithResourcesList.add(icsProject);
                                String icsProjectContentXML = icsProject.getContent();
                                List<String[]> dvmValuesList = new ArrayList<String[]>();
                                List<String> appInstanceValuesList = new ArrayList<String>();
                                try {
                                    DocumentBuilderFactory factory = XMLUtils.getInstance().getJXDocumentBuilderFactory();
                                    DocumentBuilder builder = factory.newDocumentBuilder();
                                    Document doc = builder.parse(new InputSource(
                                            new StringReader(icsProjectContentXML)));
                                    NodeList nodeList = doc.getElementsByTagName("property");
                                    for (int i = 0; i < nodeList.getLength(); i++) {
                                        Element el = (Element) nodeList.item(i);
                                        // "Name".toLowerCase() is "name". Attribute lookup is case
                                        // sensitive, so only a lowercase name attribute matches,
                                        // while its value is compared ignoring case.
                                        if (el.hasAttribute("Name".toLowerCase())) {
                                            if (el.getAttribute("Name".toLowerCase())
                                                    .equalsIgnoreCase("dependent-dvms")) {
                                                // The split does not trim. "a, b" gives "a" and "
                                                // b", and the second is read with its leading space.
                                                // An empty value gives one empty name.
                                                dvmValuesList.add(el.getAttribute("value").split(","));
                                            }
                                        }
                                    }
                                    // nodeList is reused. From here on it holds the adapter
                                    // elements, and that is what getAPILibrary receives below.
                                    nodeList = doc.getElementsByTagName("adapter");
                                    for (int i = 0; i < nodeList.getLength(); i++) {
                                        Element el = (Element) nodeList.item(i);
                                        // This search covers all descendants of the adapter, not
                                        // only its direct children.
                                        NodeList appCodeList = el.getElementsByTagName("code");
                                        for (int j = 0; j < appCodeList.getLength(); j++) {
                                            Element e2 = (Element) appCodeList.item(j);
                                            appInstanceValuesList.add(e2.getTextContent());
                                        }
                                    }
                                    for (String[] dvmValues : dvmValuesList) {
                                        for (String dvmName : dvmValues) {
                                            ICSDvm icsDvm = (ICSDvm) ICSPersistenceManagerFactory
                                                    .getPersistenceManagerV2().read(dvmName, userName);
                                            // DVMs that cannot be read are skipped without error.
                                            if (icsDvm != null) {
                                                oneProjectWithResourcesList.add(icsDvm);
                                            }
                                        }
                                    }
                                    for (String appInstanceCode : appInstanceValuesList) {

                                        if (null != appInstanceCode) {
                                            // Both excluded codes are compared ignoring case and
                                            // get no app instance entry.
                                            if (!appInstanceCode.equalsIgnoreCase(
                                                    "Generic Web Service (SOAP)") && !appInstanceCode.equalsIgnoreCase(
                                                    "ICS_Messaging_Service")) {
                                                ICSAppInstance icsAppInstance = null;
                                                // The copy exists before the read. If the read
                                                // returns null, this empty instance still passes the
                                                // null check below and is added.
                                                ICSAppInstance clonedIcsAppInstance = new ICSAppInstance();
                                                icsAppInstance = (ICSAppInstance) ICSPersistenceManagerFactory
                                                        .getPersistenceManagerV2().read(appInstanceCode,
                                                                appInstanceUUIID, userName);
                                                if (icsAppInstance != null) {
                                                    clonedIcsAppInstance.setCode(icsAppInstance.getCode());
                                                    clonedIcsAppInstance.setContent(icsAppInstance.getContent());
                                                    clonedIcsAppInstance.setName(icsAppInstance.getName());
                                                    clonedIcsAppInstance.setVersion(icsAppInstance.getVersion());
                                                    clonedIcsAppInstance
                                                            .setAppTypeName(icsAppInstance.getAppTypeName());
                                                    clonedIcsAppInstance
                                                            .setDescription(icsAppInstance.getDescription());
                                                    clonedIcsAppInstance
                                                            .setPackageName(icsAppInstance.getPackageName());
                                                    // The stored state is copied only so that
                                                    // replaceConnectionswithAppInstanceCode sees it. The
                                                    // line after that call always sets INPROGRESS, so
                                                    // every exported instance ends up INPROGRESS.
                                                    if (icsAppInstance.getPersistedState()
                                                            .equalsIgnoreCase(ICSResource.PersistedState.CONFIGURED.toString())) {
                                                        clonedIcsAppInstance
                                                                .setPersistedState(ICSResource.PersistedState.CONFIGURED);
                                                    } else {
                                                        clonedIcsAppInstance
                                                                .setPersistedState(ICSResource.PersistedState.INPROGRESS);
                                                    }
                                                    // The result is reassigned because the helper
                                                    // returns the instance to use.
                                                    clonedIcsAppInstance = ICSUtils.replaceConnectionswithAppInstanceCode(clonedIcsAppInstance);
                                                    clonedIcsAppInstance
                                                            .setPersistedState(ICSResource.PersistedState.INPROGRESS);
                                                }
                                                if (clonedIcsAppInstance != null) {
                                                    oneProjectWithResourcesList.add(clonedIcsAppInstance);
                                                }
                                            }
                                        }
                                    }
                                    // The schedule is looked up by the project's code and version.
                                    icsSchedule = (ICSSchedule) ICSStoreFactory
                                            .getICSStoreV2("DESIGNTIME")
                                            .readSchedule(icsProject.getCode(), icsProject.getVersion(), userName);
                                    if (icsSchedule != null) {
                                        oneProjectWithResourcesList.add(icsSchedule);
                                    }
                                    ArrayList<APILibrary> icsAPILib = getAPILibrary(userName, doc, nodeList);
                                    for (APILibrary apiLib : icsAPILib) {
                                        oneProjectWithResourcesList.add(apiLib);
                                    }
                                } catch (ParserConfigurationException | IOException | SAXException e) {
                                    throw new ICSAbstractionException(e);
                                } catch (Exception e) {
                                    throw new ICSAbstractionException(e);
                                }
                            }
                            // A project whose content is null still adds its list, which is empty
                            // in that case.
                            icsPackage.addToMultipleProjectsList(oneProjectWithResourcesList);
                        }
                    }
                }
                // The trimmed request name is used only when the stored package has no name.
                if (icsPackage.getName() == null) {
                    icsPackage.setName(packageName);
                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXPORT_ICSPACKAGE_FAILED, new Object[] { e.getMessage() });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("EXPORT_ICSPACKAGE_FAILED") + e.getMessage(), AbstractionAPIMessageKeys.EXPORT_ICSPACKAGE_FAILED.toString());
        }
        return icsPackage;
    }

    @Override
    public ICSPackage importPackage(byte[] bytes, ICSProject.ProjectType projectType, String userName)
            throws ICSAbstractionException {
            return processImportPackage(bytes, projectType, userName, false);
        }

    /**
     * For prebuilt imports the type is forced to PREBUILT before the null check, so a null type is
     * accepted then. Validation errors here are thrown as they are, not rewrapped. The store
     * always receives false as its last argument, so the prebuilt flag reaches the store only
     * through the project type.
     */
    private ICSPackage processImportPackage(byte[] bytes, ICSProject.ProjectType projectType, String userName,
            boolean isPreBuilt) throws ICSAbstractionException {
        ICSPackage icsMainPackage = new ICSPackage();
        if (userName == null || userName.isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }
        userName = userName.trim();
        if (bytes == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.BYTE_STREAM_NULL, new Object[0]);
            // bytes is null on this path, so the message ends with "null".
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("BYTE_STREAM_NULL") + bytes, AbstractionAPIMessageKeys.BYTE_STREAM_NULL.toString());
        }
        if (isPreBuilt) {
            projectType = ICSProject.ProjectType.PREBUILT;
        }
        if (projectType == null || projectType.toString().isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_TYPE_NULL_EMPTY, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJECT_TYPE_NULL_EMPTY") + projectType, AbstractionAPIMessageKeys.PROJECT_TYPE_NULL_EMPTY.toString());
        }

        // The store's result replaces the empty package created above.
        icsMainPackage = ((ICSOSBDesignTimeStoreV2) ICSStoreFactory.getICSStoreV2("DESIGNTIME")).importPackage(bytes,
                projectType, userName, false);

        return icsMainPackage;
    }

    @Override
    public ICSPackage exportPackageAsPreBuilt(String packageName, String userName)
            throws ICSAbstractionException {
        return processExportPackage(packageName, userName, true);
    }

    @Override
    public ICSPackage importPackageAsPreBuilt(byte[] bytes, ICSProject.ProjectType projectTyepe, String userName)
            throws ICSAbstractionException {
        return processImportPackage(bytes, projectTyepe, userName, true);
    }

    /**
     * Any failure, including a missing user, is rethrown as HAS_ICSPACKAGE_FAILED with the cause
     * not chained.
     */
    @Override
    public boolean hasPackage(String userName) throws ICSAbstractionException {
        boolean hasPackage = false;
        try {
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();
            hasPackage = ICSStoreFactory.getICSStoreV2("DESIGNTIME").hasPackage(userName);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED, new Object[] { e.getMessage() });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("HAS_ICSPACKAGE_FAILED") + e.getMessage(), AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED.toString());
        }
        return hasPackage;
    }

    @Override
    public boolean hasPackage(String packageName, String userName) throws ICSAbstractionException {
        boolean hasPkg = false;
        try {
            if (packageName == null || packageName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PKGNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL.toString());
            }
            packageName = packageName.trim();
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();
            // True only when the stored package has at least one project. A null result from
            // readPackage raises a NullPointerException, which is reported as
            // HAS_ICSPACKAGE_FAILED.
            hasPkg = readPackage(packageName, userName).getIcsProjects().size() > 0;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED, new Object[] { e.getMessage() });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("HAS_ICSPACKAGE_FAILED") + e.getMessage(), e, AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED.toString());
        }
        return hasPkg;
    }

    /**
     * Reads package_name from the archive's properties file and looks that package up for the
     * user. Returns null when no package with a name is stored.
     */
    @Override
    public ICSPackage packageExists(byte[] bytes, String userName) throws ICSAbstractionException {
        // A fresh UUID per call gives each call its own work directory, so concurrent calls do not
        // share files.
        UUID uuid = UUID.randomUUID();
        // No separator is placed before the UUID. The path is "/tmp/icspackageexists" with the
        // UUID appended directly, followed by "/packages".
        String packageExistsDir = "/tmp/icspackageexists" + uuid + "/packages";
        String packageExistsZip = "/tmp/icspackageexists" + uuid + "/packages/icspackageexists.par";
        // The leading slash makes the concatenation with the packages directory a valid child
        // path.
        String projectdetailsprops = "/ics_package_attributes.properties";
        String packageExistsMainDir = "/tmp/icspackageexists" + uuid;
        Properties prop = new Properties();
        InputStream input = null;
        String packageName = null;
        ICSPackage icsPackage = null;
        try {

            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();
            if (bytes == null) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.BYTE_STREAM_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("BYTE_STREAM_NULL") + bytes, AbstractionAPIMessageKeys.BYTE_STREAM_NULL.toString());
            }
            File pkgExistsDir = new File(packageExistsDir);
            if (!pkgExistsDir.exists()) {
                // mkdirs also creates the UUID parent directory that is deleted below.
                pkgExistsDir.mkdirs();
            }
            // The archive is written inside the same directory it is extracted into.
            FileOutputStream fos = new FileOutputStream(packageExistsZip);
            fos.write(bytes);
            fos.close();
            ICSUtils.unZipIt(packageExistsZip, packageExistsDir);
            input = new FileInputStream(packageExistsDir + projectdetailsprops);
            prop.load(input);
            input.close();
            packageName = prop.getProperty("package_name");
            // The work directory is removed once the name has been read and before the name is
            // checked, so an empty name still cleans up.
            File icsPkgExistsMainDir = new File(packageExistsMainDir);
            if (icsPkgExistsMainDir.exists()) {
                ICSUtils.delete(icsPkgExistsMainDir);
            }
            if (packageName == null || packageName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_PACKAGE_EXISTS, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ERROR_PACKAGE_EXISTS"), AbstractionAPIMessageKeys.ERROR_PACKAGE_EXISTS.toString());
            }
            icsPackage = readPackage(packageName, userName);
            // A package with no name counts as not existing.
            if (icsPackage == null || icsPackage.getName() == null) {
                return null;
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_PACKAGE_EXISTS, new Object[] { e.getMessage() });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ERROR_PACKAGE_EXISTS") + e.getMessage(), e, AbstractionAPIMessageKeys.ERROR_PACKAGE_EXISTS.toString());
        }
        return icsPackage;
    }

	/**
	 * Only userName is trimmed. packageName goes to the store exactly as given.
	 */
	@Override
	public boolean isPrebuiltPackage(String packageName, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.IS_PREBUILT_PACKAGE, new Object[0]);
        boolean isPrebuiltPackage = false;
        try {
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();
            if (packageName == null || packageName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PKGNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL.toString());
            }
            isPrebuiltPackage = ICSStoreFactory.getICSStoreV2("DESIGNTIME").isPrebuiltPackage(packageName, userName);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.FAILED_IS_PREBUILT_PACKAGE, new Object[] { e.getMessage() });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("FAILED_IS_PREBUILT_PACKAGE") + e.getMessage(), e, AbstractionAPIMessageKeys.FAILED_IS_PREBUILT_PACKAGE.toString());
        }
        return isPrebuiltPackage;
	}

	/**
	 * Same validation as isPrebuiltPackage. Store failures are rethrown as FAILED_GET_PACKAGE_TYPE
	 * with the cause kept.
	 */
	@Override
	public String getPackageType(String packageName, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.GET_PACKAGE_TYPE, new Object[0]);
        String packageType = null;
        try {
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();
            if (packageName == null || packageName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PKGNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL.toString());
            }
            packageType = ICSStoreFactory.getICSStoreV2("DESIGNTIME").getPackageType(packageName, userName);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.FAILED_GET_PACKAGE_TYPE, new Object[] { e.getMessage() });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("FAILED_GET_PACKAGE_TYPE") + e.getMessage(), e, AbstractionAPIMessageKeys.FAILED_GET_PACKAGE_TYPE.toString());
        }
        return packageType;
	}

	/**
	 * Returns MEP03 projects, sorted by name, that are not INPROGRESS, not locked, and have their
	 * connections configured. The search always runs as "ICSUser", whatever the caller is.
	 */
	@Override
	public List<ICSResource> getMep03Flows() throws ICSAbstractionException {
		// The empty list is replaced by the search result.
		List<ICSResource> list = new ArrayList<ICSResource>();
		List<ICSResource> filteredList = new ArrayList<ICSResource>();
        ICSQueryInput icsQueryInputMEP03 = new ICSQueryInput();
        icsQueryInputMEP03.setMep(ICSQueryInput.meps.MEP03);
        icsQueryInputMEP03.setTypes(ICSQueryInput.Types.ICS_ProjectV2);
        icsQueryInputMEP03.setSort(ICSQueryInput.Sort.Name);
        list = ICSPersistenceManagerFactory.getPersistenceManagerV2().searchResources(icsQueryInputMEP03, "ICSUser");
        for (ICSResource resource:list) {
        	// The conditions short-circuit. Non-projects are never asked for their state, and
        	// transient state is read only for projects that are not INPROGRESS. LOCKED matches
        	// anywhere in the transient state string.
        	if ((resource instanceof ICSProject) && 
        		 !(resource.getPersistedState().equalsIgnoreCase(ICSQueryInput.persistedStates.INPROGRESS.toString())) && 
        		 !(resource.getTransientState().contains("LOCKED"))) {
        		boolean connectionsConfigured = false;
        		connectionsConfigured = ICSUtils.checkConnectionsConfigured((ICSProject) resource);
        		if (connectionsConfigured) {
        			filteredList.add(resource);
        		}
        	}
        }
        return filteredList;
	}

}
