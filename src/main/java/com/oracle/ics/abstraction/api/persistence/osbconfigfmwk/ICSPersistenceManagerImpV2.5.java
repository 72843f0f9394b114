package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSSessionManager;
import com.oracle.ics.abstraction.api.persistence.ICSSessionManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.xmlns.adapters.cloud.ApplicationInstance;
import com.oracle.xmlns.adapters.cloud.ApplicationInstanceDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlStringImpl;

/**
 * This class is used to implement the public ICSPersistenceManager
 * interface methods.
 */
public class ICSPersistenceManagerImpV2 implements ICSPersistenceManager {

    /**
     * One session manager is shared by all instances. releaseResourceLock uses it to query and
     * release locks.
     */
    private static final ICSSessionManager icsMgr =
        ICSSessionManagerFactory.getICSSessionManagerV2();




    /**
     * Orders packages by name ignoring case. It is used for both the full and the filtered package
     * lists.
     */
    class ICSPackageArchiveComparator implements Comparator<ICSPackage> {

        @Override
        public int compare(ICSPackage e1, ICSPackage e2) {
            int k = 0;

            // Names are compared ignoring case, so "alpha" sorts before "Beta". Names differing
            // only in case compare equal, and Collections.sort, being stable, keeps their store
            // order.
            k = e1.getName().compareToIgnoreCase(e2.getName());

            return k;
        }

    }

    /**
     * Returns true only when the percentageComplete value in the given application instance XML is
     * at least 100.
     */
    public boolean isResourceConfigured(String contentxml) throws Exception {

        String percentComplete = null;
        ApplicationInstanceDocument entryDoc = null;
        ApplicationInstance entry = null;

        try {
            entryDoc =
                    ApplicationInstanceDocument.Factory.parse(contentxml);
            entry = entryDoc.getApplicationInstance();
            // Takes the first percentageComplete element in any namespace. If there is none, the
            // [0] index throws, and the outer catch turns that into an ICSAbstractionException
            // instead of returning false.
            XmlObject obj = entry.selectPath("//*:percentageComplete")[0];
            // Only these two XMLBeans types yield a value. Any other node type leaves
            // percentComplete null, so the method returns false.
            if(obj instanceof XmlAnyTypeImpl){
               XmlAnyTypeImpl xmlAnyImpl=(XmlAnyTypeImpl)obj;
               percentComplete=((XmlAnyTypeImpl)xmlAnyImpl).getStringValue();
                } else if(obj instanceof XmlStringImpl){
                    XmlStringImpl xmlStringImpl=(XmlStringImpl)obj;
                   percentComplete=((XmlStringImpl)xmlStringImpl).getStringValue();
                    }

            if (percentComplete == null) {
                return false;
            } else {
                try {
                    Double pc = Double.parseDouble(percentComplete);
                    // longValue truncates toward zero, so 99.9 counts as 99 and stays
                    // unconfigured, while 100.0 or anything above it counts as configured. "NaN"
                    // parses but truncates to 0, so it also yields false.
                    if (pc.longValue() < 100) {
                        Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.CONNECTION_IS_NOT_FULLY_CONFIGURED);
                        return false;
                    } else {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PERCENTAGE_COMPLETE_PARSING_EXCEPTION, e.toString());
                    return false;
                }
            }

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(
                "PercentageComplete element is not exist" + e.toString());
            throw new ICSAbstractionException(e);

        }
    }



	/**
     * @see ICSPersistenceManager
     */
    @Override
    public synchronized boolean projectExistsV2(byte[] bytes,
                        String userName) throws ICSAbstractionException {
        // A fresh UUID per call gives each call its own directory under /tmp, so extracted files
        // from different calls never mix.
        UUID uuid = UUID.randomUUID();
        String projectExistsDir = "/tmp/ICSProjectExists" + uuid;
        String projectExistsZip = "/tmp/ICSProjectExists" + uuid + "/ICSProjectExists.zip";
        String projectDir = "/tmp/ICSProjectExists" + uuid + "/" + "icspackage/project";
        File[] filelist = null;
        String projectFileName = null;
        String projectCode = "";
        String projectVersion = null;
        try {
            if(bytes == null){
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.BYTE_STREAM_NULL_PRJEXISTS, bytes);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("BYTE_STREAM_NULL_PRJEXISTS")+bytes, AbstractionAPIMessageKeys.BYTE_STREAM_NULL_PRJEXISTS.toString());
            }
            if(userName == null){
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USER_NULL_PRJEXISTS, userName);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USER_NULL_PRJEXISTS")+userName, AbstractionAPIMessageKeys.USER_NULL_PRJEXISTS.toString());
            }
            // The upload is written into the temp directory and unzipped in place. Its projects
            // are expected under icspackage/project.
            File importDir = new File(projectExistsDir);
            importDir.mkdirs();
            FileOutputStream fos = new FileOutputStream(projectExistsZip);
            fos.write(bytes);
            fos.close();
            ICSUtils.unZipIt(projectExistsZip, projectExistsDir);
            File importProjectDir = new File(projectDir);
            if (importProjectDir.exists()) {
                    filelist = importProjectDir.listFiles();
            }
            // listFiles runs only when the path exists, and it returns null when the path is not a
            // directory, so both cases end here. The thrown exception is wrapped again by the
            // catch below.
            if(null == filelist){
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NO_VALID_PROJECTS_IN_PACKAGE);
                throw new ICSAbstractionException(AbstractionAPIMessageKeys.NO_VALID_PROJECTS_IN_PACKAGE.toString());
            }
            for (File file : filelist) {
                if (file.isDirectory()) { // project directory found
                    Diag.ABSTRACTION_API.info("Directory name or file name is " + file.getName());
                    projectFileName = file.getName();
                    if(projectFileName != null){
                        // The folder name is read as code_version, with the last token as the
                        // version: "MY_PROJ_01.00.0000" gives code "MY_PROJ" and version
                        // "01.00.0000". A name with no underscore leaves the code empty and uses
                        // the whole name as the version. Trailing underscores are dropped by
                        // split, so "A_B_" gives code "A" and version "B".
                        String[] projtokens =
                            projectFileName.split("_");
                        for (int i = 0; i < projtokens.length - 1; i++) { //appending the project code.
                            if (i == projtokens.length - 2) { //if it is last item of the array then replacing the extra "_" in the project code.
                                projectCode = projectCode + projtokens[i];
                            } else {
                                projectCode =
                                        projectCode + projtokens[i] + "_";
                            }
                        }
                        projectVersion =
                                projtokens[projtokens.length - 1]; //getting the project version
                    }
                    if(projectCode != null && projectVersion != null){
                        ICSProject icsProject = new ICSProject();
                        icsProject =
                                (ICSProject)ICSStoreFactory.getICSStoreV2("DESIGNTIME").read(projectCode,
                                                                                             projectVersion,
                                                                                             userName,
                                                                                             false);
                        // The temp directory is removed before the comparison, so a true result
                        // does not leave it behind.
                        if (importDir.exists()) {
                            ICSUtils.delete(importDir);
                        }
                        // True only when the stored project matches both the parsed code and
                        // version exactly, case included.
                        if(null != icsProject && icsProject.getCode() != null && icsProject.getVersion() != null
                           && projectCode.equals(icsProject.getCode()) && projectVersion.equals(icsProject.getVersion())){
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
		return false;
    }

	/**
     * @see ICSPersistenceManager
     */
    @Override
    public ICSProject getExistingProject(byte[] bytes,
                        String userName) throws ICSAbstractionException {
      // Delegates with token true, which selects the three-argument read.
      return getExistingProject(bytes, userName, true);

    }

    @Override
    public ICSProject getExistingProject(byte[] bytes, String userName,
                                         boolean token) throws ICSAbstractionException {
      UUID uuid = UUID.randomUUID();
      String projectExistsDir = "/tmp/ICSProjectStatus" + uuid;
      String projectExistsZip = "/tmp/ICSProjectStatus" + uuid + "/" +
                                "ICSProjectStatus.zip";
      String projectDir = "/tmp/ICSProjectStatus" + uuid + "/" +
                          "icspackage/project";
      File[] filelist = null;
      ICSProject icsProject = null;
      String projectFileName = null;
      String projectCode = "";
      String projectVersion = null;
      try {
        if(bytes == null){
          Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.BYTE_STREAM_NULL_PRJEXISTS, bytes);
          throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("BYTE_STREAM_NULL_PRJEXISTS")+bytes, AbstractionAPIMessageKeys.BYTE_STREAM_NULL_PRJEXISTS.toString());
        }
        if(userName == null){
          Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USER_NULL_PRJEXISTS, userName);
          throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USER_NULL_PRJEXISTS")+userName, AbstractionAPIMessageKeys.USER_NULL_PRJEXISTS.toString());
        }
        File importDir = new File(projectExistsDir);
        importDir.mkdirs();
        FileOutputStream fos = new FileOutputStream(projectExistsZip);
        fos.write(bytes);
        fos.close();
        ICSUtils.unZipIt(projectExistsZip, projectExistsDir);
        File importProjectDir = new File(projectDir);
        if (importProjectDir.exists()) {
          filelist = importProjectDir.listFiles();
        }
        if (null == filelist) {
          Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOT_VALID_FILE);
          throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("NOT_VALID_FILE"), AbstractionAPIMessageKeys.NOT_VALID_FILE.toString());
        }
        // Only the first directory under icspackage/project is looked up. The method returns from
        // inside the loop after reading it and removing the temp directory. With no directory, the
        // temp directory is removed and null is returned.
        for (File file : filelist) {
          if (file.isDirectory()) { // project directory found
            icsProject = new ICSProject();
            Diag.ABSTRACTION_API.info("Directory name or file name is " + file.getName());
            projectFileName = file.getName();
            if (projectFileName != null) {
              // Same code_version parsing as in projectExistsV2.
              String[] projtokens =
                projectFileName.split("_");
              for (int i = 0; i < projtokens.length - 1; i++) { //appending the project code.
                if (i == projtokens.length - 2) { //if it is last item of the array then replacing the extra "_" in the project code.
                  projectCode = projectCode + projtokens[i];
                } else {
                  projectCode =
                      projectCode + projtokens[i] + "_";
                }
              }
              projectVersion =
                  projtokens[projtokens.length - 1]; //getting the project version
            }
            if (projectCode != null && projectVersion != null) {
              // When token is true, the three-argument read is used; when false, false is passed
              // on to the four-argument read.
              if(token){
                icsProject =
                    (ICSProject)ICSPersistenceManagerFactory.getPersistenceManagerV2().read(projectCode,
                                                                                            projectVersion,
                                                                                            userName);
              }else{
                icsProject =
                    (ICSProject)ICSPersistenceManagerFactory.getPersistenceManagerV2().read(projectCode,
                                                                                            projectVersion,
                                                                                            userName,
                                                                                            token);
                }
              if (importDir.exists())
                ICSUtils.delete(importDir);
              return icsProject;
            }
          }
        }
        if (importDir.exists())
            ICSUtils.delete(importDir);
      } catch (Exception e) {
       // Every failure, including the null-argument checks above, is reported under
       // GET_EXISTING_PROJECT_ERROR_MSG with the original exception as cause.
       Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.GET_EXISTING_PROJECT_ERROR_MSG);
       throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("GET_EXISTING_PROJECT_ERROR_MSG"), e, AbstractionAPIMessageKeys.GET_EXISTING_PROJECT_ERROR_MSG.toString());
      }
        return icsProject;

    }

    /**
     * @see ICSPersistenceManager
     */
    @Override
    public void releaseResourceLock(String userName) throws ICSAbstractionException {

        if (null != userName) {
            ICSQueryInput query = new ICSQueryInput();

            // One query object is reused. setTypes replaces the type on each pass, so each
            // resource type is searched separately.
            for (ICSQueryInput.Types resourceType : getAllICSResourceTypes()) {
                query.setTypes(resourceType);
                List<ICSResource> resources = searchResources(query, userName);
                for (ICSResource res : resources) {
                    // Only locks on resources this user created are released, with the creator
                    // name compared ignoring case. A locked resource created by someone else is
                    // left alone.
                    if (icsMgr.getLock(res).isLocked() &&
                        ((res.getCreatedBy()).equalsIgnoreCase(userName))) {
                        icsMgr.unlock(res, userName);
                    }
                }
            }
        } else {
            throw new ICSAbstractionException("Username cannot be null.");
        }
    }

    /**
     * Get all the ICS resource types.
     * @return List<ICS_Resource_Types>
     */
    private List<ICSQueryInput.Types> getAllICSResourceTypes() {

        // These are the types releaseResourceLock scans, in this order. A type left out here keeps
        // its locks.
        List<ICSQueryInput.Types> resourceType = new ArrayList<ICSQueryInput.Types>();
        resourceType.add(ICSQueryInput.Types.ICS_ProjectV2);
        resourceType.add(ICSQueryInput.Types.ICS_AppType);
        resourceType.add(ICSQueryInput.Types.ICS_AppInstance);
        resourceType.add(ICSQueryInput.Types.ICS_DVM);
        resourceType.add(ICSQueryInput.Types.ICS_RESINFO);

        return resourceType;
    }

    /**
     * @see ICSPersistenceManager
     */
    @Override
    public ICSPackage readPackage(String packageName, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_READ_START);
        ICSPackage icsPackage = null;
        try {
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();

            if (packageName == null || packageName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PKGNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL.toString());
            }

            icsPackage =
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").readPackage(packageName, userName);
                    
        } catch (Exception e) {
            // The validation failures above are caught here too, so callers see
            // UNABLE_READ_ICSPACKAGE rather than the specific key, with only the message text
            // appended.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_READ_ICSPACKAGE, e.getMessage());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_READ_ICSPACKAGE")+ e.getMessage(),
                                                  AbstractionAPIMessageKeys.UNABLE_READ_ICSPACKAGE.toString());
        }
        
        return icsPackage;
    }

    /**
     * @see ICSPersistenceManager
     */
    @Override
    public List<ICSPackage> readAllPackages(ICSQueryInput icsQueryInput, String userName) throws ICSAbstractionException {
        List<ICSPackage> icsPackages = new ArrayList<ICSPackage>();
        List<ICSPackage> icsSearchPackages = new ArrayList<ICSPackage>();
        String searchOriginalName = null;
        String searchModifiedName = null;
        String starChar = null;
        String ignoreCaseRegexpPrefix = "(?i)";

        try {
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();

            icsPackages = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readAllPackages(userName);
                    
            // An empty or null result from the store is returned as it is, so callers can get null
            // here.
            if (icsPackages == null || icsPackages.size() <= 0) {
                return icsPackages;
            }

            //Sort the icspackages using ICSPackageArchiveComparator class.
            Collections.sort(icsPackages, new ICSPackageArchiveComparator());

      
            // Without a query or a search name, the whole sorted list is returned.
            if (null == icsQueryInput || icsQueryInput.getSearchName() == null) {
                return icsPackages;
            }
               
            starChar = "*";
            searchOriginalName = icsQueryInput.getSearchName().trim();
            // "*" is the only wildcard and becomes ".*", and "(?i)" makes the match
            // case-insensitive. String.matches must cover the whole name, so "ord*" matches
            // "Orders" but not "MyOrders". Other regex characters pass through unescaped, so "."
            // matches any character, and a malformed pattern throws into the catch below.
            searchModifiedName = new String(ignoreCaseRegexpPrefix+searchOriginalName.replace(starChar, ".*"));

            for (ICSPackage icsPackage : icsPackages) {

                // A search name that is empty after trimming keeps every package.
                if (!searchOriginalName.equals("") && !icsPackage.getName().matches(searchModifiedName)) { //Checking if the search string matches with the 
                //fetched icspackagenames
                    continue;
                }
                icsSearchPackages.add(icsPackage);
            }

            if (icsSearchPackages != null && icsSearchPackages.size() > 0) {

                Collections.sort(icsSearchPackages, new ICSPackageArchiveComparator());    //Sort the searched icspackages using the comparator class
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_READ_ALL_ICSPACKAGES, e.getMessage());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_READ_ALL_ICSPACKAGES")+ e.getMessage(),
                                                  AbstractionAPIMessageKeys.UNABLE_READ_ALL_ICSPACKAGES.toString());
        }
        
        return icsSearchPackages;

    }

    /**
     * @see ICSPersistenceManager
     */
    @Override
    public List<String> getAllPackagesNames(String userName) throws ICSAbstractionException {
        List<ICSPackage> icsPackages = new ArrayList<ICSPackage>();
        List<String> icsPackageNames = new ArrayList<String>();

        try {
            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();

            //The readAllPackages will return the sorted package names
            icsPackages = readAllPackages(null, userName);
            
            if (icsPackages != null && icsPackages.size() > 0) {
                for (ICSPackage icsPackage : icsPackages)
                    icsPackageNames.add(icsPackage.getName());
                // Re-sorts with String's natural order, which is case-sensitive: "beta", "Alpha",
                // "Zed" come out as "Alpha", "Zed", "beta", unlike the case-insensitive order from
                // readAllPackages.
                if (icsPackageNames != null && icsPackageNames.size() > 0)
                    Collections.sort(icsPackageNames);

            }

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.GET_ICSPACKAGE_NAMES_FAILED, e.getMessage());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("GET_ICSPACKAGE_NAMES_FAILED")+ e.getMessage(), e,
                                                  AbstractionAPIMessageKeys.GET_ICSPACKAGE_NAMES_FAILED.toString());
        }
        
        return icsPackageNames;

    }

    /**
     * @see ICSPersistenceManager
     */
    @Override
    public void deletePackage(String packageName,
                                String userName) throws ICSAbstractionException {

        ICSPackage icsPackage = null;
        List<ICSResource> icsProjects = new ArrayList<ICSResource>();
        HashSet<String> packageIntegrationConnections =
            new HashSet<String>();
        HashSet<String> packageIntegrationLookups =
            new HashSet<String>();


        try {
            if (packageName == null || packageName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PKGNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL.toString());
            }
            packageName = packageName.trim();

            if (userName == null || userName.isEmpty()) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();

          //Read the icspackage using icspackage name
            icsPackage = readPackage(packageName, userName);

            if (icsPackage != null) {
                icsProjects = icsPackage.getIcsProjects();  //Fetching the icsprojects for the icspackage

                // Nothing is deleted if the package is missing or holds no projects; the call
                // returns without error.
                if (icsProjects.size() > 0) {
                    //record the list of ics projects in the strings

                    String sbProjString = getICSProjectNamesAndCompressedVersions(icsProjects);

                    /*
                     * Check if any ICSProject is in the ACTIVATED/LOCKED state, 
                     * if so then we can't delete the ICSPackage also.
                     */

                    if (sbProjString != null) {
                        // Any non-null listing aborts before a single project is deleted.
                        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_IN_PKG_ACTIVATED_LOCKED, packageName, sbProjString);
                        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_IN_PKG_ACTIVATED_LOCKED",
                                                                                         new String[] {
                                                                                             packageName,
                                                                                             sbProjString}), AbstractionAPIMessageKeys.PROJ_IN_PKG_ACTIVATED_LOCKED.toString());
                    }
        
                    // Projects are deleted one by one. If a later one has null content or fails,
                    // the earlier ones stay deleted and the connections and lookups are not
                    // processed.
                    for (ICSResource icsResource : icsProjects) {
                        // Entries that are not ICSProject are neither checked nor deleted.
                        if (icsResource instanceof ICSProject) {

                            if (icsResource.getContent() == null) {
                                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_CONTENT_NULL,
                                                            icsResource.getName());
                                throw new ICSAbstractionException((new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.PROJECT_CONTENT_NULL.toString()))).format(new String[] { icsResource.getName() }));
                            }
            
                            // Connections and lookups go into sets shared across all projects, so
                            // each one is passed once to the cleanup after the loop. That cleanup
                            // runs only after every project has been deleted.
                            getIntegrationConnections((ICSProject)icsResource, userName, packageIntegrationConnections);
                            getIntegrationLookups((ICSProject)icsResource, userName,
                                                  packageIntegrationLookups);
                            delete(icsResource.getCode(), icsResource.getVersion(),userName);
                        }
                    }
                    deleteIntegrationDependentConnectionsandLookups(packageIntegrationConnections,
                                                                    packageIntegrationLookups,
                                                                    userName);

                }
            }
        } catch (Exception e) {
            // All failures, including the argument checks, are rethrown under
            // DELETE_ICSPACKAGE_FAILED with the original as cause.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DELETE_ICSPACKAGE_FAILED, e);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DELETE_ICSPACKAGE_FAILED")+ e.getMessage(),
                                                  e,
                                                  AbstractionAPIMessageKeys.DELETE_ICSPACKAGE_FAILED.toString());
        }
        
    }

}
