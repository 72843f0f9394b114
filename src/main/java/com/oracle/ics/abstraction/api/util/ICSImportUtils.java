/*
 * Turns an extracted integration archive into an in-memory ICSPackage and provides the checks run
 * on the resources it yields. createPackageObject unzips the archive under a temp folder named
 * from the caller's UUID. It then walks fixed subfolders in this order: projects, DVMs,
 * certificate keys, schedule parameters, B2B documents, connections, schedules, API libraries,
 * Litmus records, notification settings and agent groups. For each file or folder it builds one
 * resource object and adds it to the package. Project folders go through readFromPropertiesFile,
 * the checksum and version checks, project.xml loading and the recursive processResourceFiles
 * walk. The other static helpers parse schedule, connection and project XML, read properties and
 * JSON side files, and validate built resources against the project model or the database, sharing
 * only the ICSPackage and ICSProject objects passed between them.
 */
package com.oracle.ics.abstraction.api.util;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.oracle.ics.abstraction.api.categorization.categorizer.ICSErrorsCategorizerFactory;
import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.CertificateKeyRs;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BSchema;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResource.PersistedState;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule.ScheduleType;
import com.oracle.ics.abstraction.api.common.resources.ICSScheduleParameters;
import com.oracle.ics.abstraction.api.common.resources.ICSWadl;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.common.resources.ICSXml;
import com.oracle.ics.abstraction.api.common.resources.ICSXsd;
import com.oracle.ics.abstraction.api.common.resources.ICSXslt;
import com.oracle.ics.abstraction.api.common.resources.JarFile;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusRecord;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import com.oracle.xmlns.adapters.cloud.ApplicationInstance;
import com.oracle.xmlns.adapters.cloud.ApplicationInstanceDocument;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.icsproject.jaxb.ICSProjectType;
import oracle.ics.common.icsproject.vcontrol.CVersionCheckManager;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;
import oracle.ics.common.utils.XMLUtils;

import org.apache.commons.io.FileUtils;
import org.apache.xmlbeans.XmlException;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds only static methods and no static fields, so calls share no state; each
 * createPackageObject call works inside its own temp subfolder keyed by the UUID it is given.
 */
public class ICSImportUtils {

    /**
     * Convenience overload that always extracts the archive before reading it.
     */
    public static ICSPackage createPackageObject(final String zipfile, final UUID uuid, final String userName) throws ICSAbstractionException{
        boolean unzipFile = true;
        return createPackageObject(zipfile,uuid,userName,unzipFile);
    }

    /**
     * Reads the tree under <tmp>/icspackage<uuid>/Imports/icspackage. When unzipFile is false,
     * nothing is extracted, so that tree must already be in place. Every exception raised inside
     * the main try is caught at the end and rethrown under the UNABLE_TO_IMPORT key with the
     * original as cause. This includes the checksum, colocation and version errors thrown on
     * purpose below.
     */
    public static ICSPackage createPackageObject(final String zipfile, final UUID uuid, final String userName,boolean unzipFile) throws ICSAbstractionException{
        ICSPackage icsPackage = new ICSPackage();
        ICSProject icsFinalProject = new ICSProject();

        File[] filelist= null;
        String projectFileName = null;
        // Declared outside the project loop because the schedule section later falls back to the
        // code and version left by the last project folder handled, so its value depends on how
        // many project folders there were.
        String projectCode = "";
        String projectVersion = null;
        String projectxmlName= null;
        String dvmFileName = null;
        String appInstFileName = null;
        String scheduleFileName= null;
        String dvmName = null;
        String appInstCode = null;
        String scheduleName = null;
        final String domainTmpDir;

        try {
            // Root for all extraction. It sits outside the main try, so a failure here is rethrown
            // directly rather than under the UNABLE_TO_IMPORT key, and nothing has been unpacked
            // yet.
            domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
        } catch (Exception exc) {
          Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for importing the project");
          throw new ICSAbstractionException(exc);
        }

        /* Import related properties */

        StringBuilder tmpDirStringBuilder =  new StringBuilder(domainTmpDir);

        // Example: with uuid u the archive is unzipped into <tmp>/icspackage<u>/Imports. It is
        // expected to contain a top-level icspackage folder, giving paths such as
        // <tmp>/icspackage<u>/Imports/icspackage/project and .../icspackage/dvms for the folders
        // built below.
        tmpDirStringBuilder.append(File.separatorChar).append("icspackage").append(uuid).append(File.separatorChar).append("Imports");
        final String importsDir = tmpDirStringBuilder.toString();

        // This folder is also the one hashed for the checksum check, so every subfolder under it,
        // not just the project, counts towards the hash.
        final String tmpDirString = new StringBuilder(importsDir).append(File.separatorChar).append("icspackage").toString();
        final String importprjDir = new StringBuilder(tmpDirString).append(File.separatorChar).append("project").toString();
        final String importdvmDir = new StringBuilder(tmpDirString).append(File.separatorChar).append("dvms").toString();
        final String importKeywordsDir = new StringBuilder(tmpDirString).append(File.separatorChar).append("keywords").toString();
        final String importCertificateDir = new StringBuilder(tmpDirString).append(File.separatorChar).append("keys").toString();
        final String importB2BDocumentDir = new StringBuilder(tmpDirString).append(File.separatorChar).append("b2bartifacts").toString();
        final String importappinstDir = new StringBuilder(tmpDirString).append(File.separatorChar).append("appinstances").toString();
        final String importscheduleDir = new StringBuilder(tmpDirString).append(File.separatorChar).append("schedule").toString();
        final String importapiLibDir = new StringBuilder(tmpDirString).append(File.separatorChar).append("apilibrary").toString();
        final String importLitmus = new StringBuilder(tmpDirString).append(File.separatorChar).append("recordings").toString();
        final String importnotification = new StringBuilder(tmpDirString).append(File.separatorChar).append("notification").toString();
        final String agentGroup = new StringBuilder(tmpDirString).append(File.separatorChar).append("icsagentdefinition").toString();
        final String importScheduleParams = new StringBuilder(tmpDirString).append(File.separatorChar).append("scheduleParameters").toString();

        // Both values are appended directly to a project folder path, which is why they begin with
        // a slash.
        final String projectdetailsprops = "/ics_project_attributes.properties";
        final String prjinfDir = "/PROJECT-INF";

        // Each flag only records that its folder exists, and the matching loop tests it before
        // each file.
        boolean projectDataExists = false;
        boolean dvmDataExists = false;
        boolean appInstanceDataExists = false;
        boolean scheduleDataExists = false;
        boolean apiLibraryDataExists = false;

        try {
            // Unzip the package to a temp directory
            if(unzipFile){
              // Extracts into importsDir. The archive's own folder layout decides which of the
              // paths above exist; any missing folder is simply skipped.
              ICSUtils.unZipIt(zipfile, importsDir);
            }
            /************************************ CUSTOMIZED IMPORT PROCESSING *********************************************/
            File importProjectDir = new File(importprjDir);
            // Reading project files
            if (importProjectDir.exists()) {
                // An absent project folder leaves filelist null, so the loop below does not run
                // and the package gets no integrations.
                projectDataExists = true;
                filelist = importProjectDir.listFiles();
            }

            if(filelist!=null && filelist.length > 0) {

                for(File file : filelist) {
                    if (!projectDataExists) {
                        break;
                    }

                    // Each subfolder is one integration. Plain files at this level are ignored.
                    if (file.isDirectory()) {
                        ICSProject icsProject = new ICSProject();

                        Diag.ABSTRACTION_API.info("Directory name or file name is " +file.getName());
                        projectFileName= file.getName();

                        if(projectFileName != null) {
                            projectCode = "";
                            // The folder name is read as code_version. All underscore-separated
                            // tokens but the last are rejoined with underscores as the code, and
                            // the last token is the version. Example: ORDERS_SYNC_01.00.0000 gives
                            // code ORDERS_SYNC and version 01.00.0000. A name with no underscore
                            // gives an empty code and uses the whole name as the version.
                            String projtokens[] = projectFileName.split("_");
                            for(int i=0; i<projtokens.length-1; i++){
                                if(i==projtokens.length-2 )
                                    projectCode = projectCode + projtokens[i];
                                else
                                    projectCode = projectCode + projtokens[i] + "_";
                            }

                            projectVersion = projtokens[projtokens.length-1];
                        }

                        // These folder-derived values are provisional. readFromPropertiesFile
                        // overwrites code and version from project_code and project_version, and
                        // the resource walk builds its paths from the overwritten values.
                        icsProject.setCode(projectCode);
                        icsProject.setVersion(projectVersion);
                        // Must run before the checksum block, because it stores the archive's mod
                        // property as the package checksum. It returns the ProcessService
                        // property, which is non-null only for integrations that need PCS
                        // colocation.
                        String processService = readFromPropertiesFile(importprjDir+"/"+projectFileName+projectdetailsprops, icsProject,icsPackage);

                        // Verify the package checksum against the extracted folder when the checksum feature is enabled
                        if (ICSCommonUtils.isIarChecksumFeatureEnabled()) {
                            // No check happens when tampering is allowed or when the properties
                            // produced no checksum. Otherwise the extracted icspackage tree is
                            // hashed first as UTF-8 and, only on a mismatch, again as ISO-8859-1.
                            // The import is rejected only when neither trimmed hash equals the
                            // trimmed stored value.
                            if(!ICSCommonUtils.isAllowIarTamperFeatureEnabled() && icsPackage.getChecksum() != null){
                                String hashutf8 = ICSCommonUtils.calculateHashForFolder(tmpDirString, StandardCharsets.UTF_8);
                                if(!icsPackage.getChecksum().toString().trim().equals(hashutf8.toString().trim())){
                                    String hashiso = ICSCommonUtils.calculateHashForFolder(tmpDirString, StandardCharsets.ISO_8859_1);

                                    if(!icsPackage.getChecksum().toString().trim().equals(hashiso.toString().trim())){
                                        Diag.ABSTRACTION_API.info("Import has failed. Calculated checksum is utf8: " + hashutf8 + " and iso88591: " + hashiso +
                                                " and in file: " + icsPackage.getChecksum().toString().trim());
                                        Diag.ABSTRACTION_API.severe("Import failed because checksum doesn't match for integration");
                                        // The categorizer turns the fixed error key into a
                                        // formatted message. The VALIDATION classification travels
                                        // with the exception, but the outer catch then wraps it
                                        // under UNABLE_TO_IMPORT.
                                        Object obj = ICSErrorsCategorizerFactory.getErrorsCategorizer("import").categorize("ics_iar_tampered_checksum_mismatch");
										String error = ICSCategorizationUtil.getFormattedErrorStackFromCategoryObject(obj);
										throw new ICSAbstractionException(error)
											.classify(ICSExceptionType.VALIDATION);
                                    }
                                }
                            }
                        }

                        // Resolves to
                        // <icspackage>/schedule/properties/ics_schedule_state.properties. It lives
                        // in a subfolder, so the schedule loop further down, which takes only
                        // plain files of the schedule folder, never reads it as a schedule.
                        String schedule_state_prop_filePath = new StringBuilder().append(importscheduleDir).append("/").append("properties").append("/").append("ics_schedule_state.properties").toString();
                        File sch_state_prop_file = new File(schedule_state_prop_filePath);
                        if (sch_state_prop_file.exists()){
                            // Only sets the project's recreate-schedule-activate flag. The
                            // imported schedule objects themselves are all marked cancelled
                            // further down.
                            readScheduleStateFromPropertiesFile(schedule_state_prop_filePath, icsProject);
                        }

                        // Service integrations can only be imported when PCS is colocated
                        if(processService != null) {
                            String[] params = null;
                            // The error message is formatted with the folder-derived projectCode
                            // as its only argument.
                            if (!ICSCommonUtils.isPCSColocated(userName)) {
                                params = new String[] { projectCode };
                                throw new ICSAbstractionException(
                                        new MessageFormat(
                                                AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName())
                                                        .getString(AbstractionAPIMessageKeys.NON_COLOCATED_INTEGRATION_ERROR.toString()))
                                                .format(params));
                            }
                        }

                        // Identify Forward incompatibility and throw error
                        if(!ICSCommonUtils.isFeatureEnabled("oic.ics.feature.new-version-check") && !ICSUtils.isICSProjectCompatible(icsProject)){
                            String errrorMessage;
                            String params[] = { icsProject.getLastUpdatedICSVersion(),ICSCommonUtils.getICSVersion(ICSCommonUtils.ICSVersionFormat.WITH_PERIODS_5)};
                            errrorMessage = AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName()).getString(AbstractionAPIMessageKeys.FORWARD_INCOMP_ERROR.toString());
                            throw new ICSAbstractionException((new MessageFormat(errrorMessage)).format(params));
                        }

                        // On internal compute, a lastUpdatedICSVersion made of exactly two
                        // dash-separated parts whose second part is EC, in any case, is rejected;
                        // <version>-EC is refused. Values with no dash or with more than one dash
                        // pass this check.
                        if(ICSCommonUtils.isInternalCompute() && icsProject.getLastUpdatedICSVersion() != null){
                            String computeMode = null;
                            String[] verAndComputeMode = icsProject.getLastUpdatedICSVersion().split("-");
                            if(verAndComputeMode != null && verAndComputeMode.length == 2){
                                computeMode = verAndComputeMode[1];
                                if("EC".equalsIgnoreCase(computeMode)){
                                    String errrorMessage;
                                    String params[] = { icsProject.getLastUpdatedICSVersion()};
                                    errrorMessage = AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName()).getString(AbstractionAPIMessageKeys.FORWARD_INCOMP_COMPUTE_MODE_ERROR.toString());
                                    throw new ICSAbstractionException((new MessageFormat(errrorMessage)).format(params));
                                }
                            }
                        }

                        // reading the project model from project.xml
                        File projectinfDir = new File(importprjDir+"/"+projectFileName+prjinfDir);
                        // Looks for project.xml, matched case-insensitively, among the plain files
                        // of PROJECT-INF. The first match wins.
                        if ((projectinfDir.isDirectory()) && (projectinfDir.exists())) {
                             File[] projectxmlfilelist = projectinfDir.listFiles();
                             for(File xmlfile : projectxmlfilelist) {
                               if(((xmlfile.isFile())) && (xmlfile.getName().equalsIgnoreCase("project.xml"))) {
                                   projectxmlName = xmlfile.getName();
                                   break;
                               }
                             }
                        }

                        // The content must be loaded before the model-based compatibility check
                        // below, because that check reads the project type from it.
                        File projectFile = new File(importprjDir+"/"+projectFileName+prjinfDir+"/"+projectxmlName);
                        icsProject.setContent(ICSUtils.getFileContents(projectFile));

                        // Identify Forward incompatibility based on the project model version and throw error
                        if(ICSCommonUtils.isFeatureEnabled("oic.ics.feature.new-version-check") && !ICSUtils.isICSProjectCompatible(icsProject)){
                            String errrorMessage;
                            String integCVersion = icsProject.getIcsProjectType() != null ? icsProject.getIcsProjectType().getCversion() : "NA";
                            String params[] = { integCVersion, Integer.toString(CVersionCheckManager.getInstance().getLatestCVersion())};
                            errrorMessage = AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName()).getString(AbstractionAPIMessageKeys.FORWARD_INCOMP_ERROR_NEW.toString());
                            throw new ICSAbstractionException((new MessageFormat(errrorMessage)).format(params));
                        }

                        //get all the resources
                        File searchfiledir = new File(importprjDir+"/"+projectFileName);
                        // Walks the whole project folder recursively, adding every recognised
                        // resource file to icsProject. It returns that same object.
                        icsFinalProject = processResourceFiles(searchfiledir, icsProject);

                        // Each project is added as soon as it is finished, but a failure in a
                        // later project still aborts the whole import through the outer catch.
                        icsPackage.addIcsProject(icsFinalProject);
                    }
                  }
             }

            // Loaded once before the DVM loop. An absent keywords folder or file yields an empty
            // map, and the DVMs then get no keywords.
            Map<String, String> dvmKeywordsMap = readKeywordsMapFromFile(importKeywordsDir, ResourceTypes.ICS_DVM);

            // Reading DVM files
            File importDvmDir = new File(importdvmDir);
            if(importDvmDir.exists()){
                dvmDataExists = true;
                filelist = importDvmDir.listFiles();
            }

            if(filelist!=null && filelist.length > 0) {

                BufferedReader br = null;
                for(File file : filelist) {
                  if (!dvmDataExists) {
                      break;
                  }

                  if (file.isFile()) {
                      ICSDvm icsDvm = new ICSDvm();

                      Diag.ABSTRACTION_API.info("DVM file name is " + file.getName());
                      dvmFileName= file.getName();
                      if(dvmFileName != null) {
                          // Drops the last four characters as the extension: a file CURRENCY.xml
                          // yields CURRENCY. That name is also the key looked up in the keywords
                          // map.
                          dvmName=dvmFileName.substring(0,dvmFileName.length()-4);
                          Diag.ABSTRACTION_API.info("DVM name is " + dvmName);
                          icsDvm.setName(dvmName);

                          if (dvmKeywordsMap != null && !dvmKeywordsMap.isEmpty()) {
                              String keywords = dvmKeywordsMap.get(dvmName);
                              if (keywords != null && keywords.length()>0) {
                                  // Keywords are one comma-separated value. Duplicates collapse in
                                  // the set and nothing is trimmed, so the value a, b keeps a
                                  // leading space on b.
                                  icsDvm.setKeywords(new HashSet<String>(Arrays.asList(keywords.split(","))));
                              }
                          }
                      }
                      File dvmFile = new File(importdvmDir+"/"+dvmFileName);
                      if (dvmFile.exists()) {
                          br = new BufferedReader(new FileReader(dvmFile));
                          try {

                          StringBuilder sb = new StringBuilder();
                          String line;

                          // Each line is trimmed and appended with no separator, so the stored
                          // content is a single line with indentation and line breaks removed. The
                          // connection, schedule, agent group and B2B readers below build their
                          // content the same way.
                          while ((line = br.readLine()) != null) {
                              sb.append(line.trim());
                          }

                          if(sb != null) {
                              icsDvm.setContent(sb.toString());
                          }

                          } finally {
                              // Closed in finally so that a read failure still releases the file
                              // before the outer catch wraps the error.
                              br.close();
                          }
                      }
                  icsPackage.addIcsProject(icsDvm);
                  }
                }
            }

            // Certificate-key errors are not caught here, so they abort the import through the
            // outer catch, unlike schedule parameters just below.
            readICSCertificateFromFiles(userName, icsPackage, importCertificateDir);

            // Reading ICS Schedule Parameters json file
            try {
                // Given its own try: any failure while reading schedule parameters is logged with
                // its stack trace, and the import carries on with the remaining sections.
                readICSScheduleParametersFromFile(icsPackage, importScheduleParams);
            }catch (Exception e) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_TO_IMPORT);
                Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
            }


            // Reading B2B documents from IAR
            if (ICSCommonUtils.isB2BCustomizationFeatureEnabled()) {
            	addICSB2BDocumentsToPackage(icsPackage, importB2BDocumentDir);
            }

            // Reading AppInstances
            File importAppInstDir = new File(importappinstDir);
            if(importAppInstDir.exists()){
                appInstanceDataExists = true;
                filelist = importAppInstDir.listFiles();
            }

            if(filelist!=null && filelist.length > 0) {

                BufferedReader br = null;
                for(File file : filelist) {
                  if (!appInstanceDataExists) {
                      break;
                  }
                  if (file.isFile()) {
                      ICSAppInstance icsAppInstance = new ICSAppInstance();

                      Diag.ABSTRACTION_API.info("AppInstance file name is " + file.getName());
                      appInstFileName= file.getName();
                      if(appInstFileName != null) {
                          // The connection code is the file name without its last four characters,
                          // for example MYCONN.xml gives MYCONN.
                          appInstCode=appInstFileName.substring(0,appInstFileName.length()-4);
                          Diag.ABSTRACTION_API.info("AppInstance code is " + appInstCode);
                          icsAppInstance.setCode(appInstCode);
                      }

                      File appInstFile = new File(importappinstDir+"/"+appInstFileName);
                      if (appInstFile.exists()) {
                          br = new BufferedReader(new FileReader(appInstFile));
                          try {

                          StringBuilder sb = new StringBuilder();
                          String line;
                          while ((line = br.readLine()) != null) {
                              sb.append(line.trim());
                          }
                          if(sb != null) {
                              icsAppInstance.setContent(sb.toString());
                              // The display name comes from an XMLBeans parse of the content.
                              // parseICSAppinstanceContent then fills application type, role and
                              // keywords from a DOM parse of the same text. A parse failure in
                              // either aborts the whole import.
                              String appInstanceName = getDisplayName(sb.toString());
                              icsAppInstance.setName(appInstanceName);
                              Diag.ABSTRACTION_API.info("AppInstance Name is " + appInstanceName);
                              parseICSAppinstanceContent(icsAppInstance, sb.toString());
                              // For this user only, the exported status is mapped: CONFIGURED
                              // stays CONFIGURED and the literal IN_PROGRESS becomes INPROGRESS.
                              // Any other status, including the empty string returned when no
                              // instance is found, leaves the object's default state.
                              if("ICSCloneAdmin".equals(userName)) {
                                  // Keep the connection state from the source instance when cloning
                                  String state = getAppInstanceStatus(sb.toString());
                                  if(state.equals(PersistedState.CONFIGURED.toString())) {
                                      icsAppInstance.setPersistedState(PersistedState.CONFIGURED);
                                  } else if(state.equals("IN_PROGRESS")) { // default status for connection is in-progress so had to hardcore the value here.
                                      icsAppInstance.setPersistedState(PersistedState.INPROGRESS);
                                  }
                              }

                          }

                          } finally {
                              br.close();
                          }
                      }

                      // Every plain file in the connection folder is added, whether or not its
                      // content could be read.
                      icsPackage.addIcsProject(icsAppInstance);
                  }
                }
            }

            // Reading Schedule files
            File importScheduleDir = new File(importscheduleDir);
            if (importScheduleDir.exists()) {
                scheduleDataExists = true;
                filelist = importScheduleDir.listFiles();
            }

            if(filelist!=null && filelist.length > 0) {

                BufferedReader br = null;
                for(File file : filelist) {
                    if (!scheduleDataExists) {
                        break;
                    }

                    if (file.isFile()) {
                        ICSSchedule icsSchedule = new ICSSchedule();

                        // Becomes true only in multiple-schedule mode, and only when the name ends
                        // with an underscore followed by ScheduleType.V2.
                        boolean isV2ScheduleModel = false;
                        Diag.ABSTRACTION_API.info("Schedule file name is " + file.getName());
                        scheduleFileName= file.getName();
                        if(scheduleFileName != null) {
                          // Drops the last four characters as the extension.
                          scheduleName=scheduleFileName.substring(0,scheduleFileName.length()-4);
                            // In multiple-schedule mode, name, code and version are set after the
                            // content is read. Otherwise the name is the file name and the code
                            // and version are those of the last project folder processed above.
                            if(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {
                                if(scheduleName != null && scheduleName.endsWith("_" + ScheduleType.V2))
                                    isV2ScheduleModel = true;
                                Diag.ABSTRACTION_API.info("Schedule name is " + scheduleName);
                            }else {
                              Diag.ABSTRACTION_API.info("Schedule name is " + scheduleName);
                              icsSchedule.setName(scheduleName);
                              icsSchedule.setCode(projectCode);
                              icsSchedule.setVersion(projectVersion);
                            }
                            icsSchedule.setPersistedState(PersistedState.ICS_SCHEDULE_CANCELLED); // Event if schedule is in active state at cloning time, cancel it and import
                        }

                        File scheduleFile = new File(importScheduleDir+"/"+scheduleFileName);
                        if (scheduleFile.exists()) {
                            br = new BufferedReader(new FileReader(scheduleFile));
                            try {

                            StringBuilder sb = new StringBuilder();
                            String line;
                            while ((line = br.readLine()) != null) {
                                sb.append(line.trim());
                            }

                            if(sb != null) {
                                icsSchedule.setContent(sb.toString());
                            }

                            // V2 schedules carry their own identity: the code comes from the name
                            // attribute of the schedule tag, the name from display-name, and the
                            // version is fixed at 01.00.0000. Other schedules take the project's
                            // code and version and use the tag's name attribute as their name.
                            if(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {
                                String scheduleCode;
                                String scheduleVersion;
                                if(isV2ScheduleModel) {
                                    scheduleCode =  getScheduleName(sb.toString());
                                    scheduleVersion =  "01.00.0000";
                                    scheduleName =  getScheduleDisplayName(sb.toString());
                                }else {
                                    scheduleCode = projectCode;
                                    scheduleVersion = projectVersion;
                                    scheduleName =  getScheduleName(sb.toString());
                                }
                                icsSchedule.setName(scheduleName);
                                icsSchedule.setCode(scheduleCode);
                                icsSchedule.setVersion(scheduleVersion);
                            }
                            } finally {
                                br.close();
                            }
                        }

                        icsPackage.addIcsProject(icsSchedule);
                    }
                }
            }

            // Reading API Library files
            File importApiLibDir =  new File(importapiLibDir);
            // Each subfolder of apilibrary becomes one APILibrary. By suffix, an xml file supplies
            // the content, .jar and .zip files are kept as raw bytes with their names, and the
            // properties file supplies identity, type and library type.
            if(importApiLibDir.exists()){
                for (File libDir:importApiLibDir.listFiles()) {
                    APILibrary apiLibrary =null;
                    List<JarFile> jarlist = new ArrayList<JarFile>();
                    apiLibraryDataExists = true;

                    filelist = libDir.listFiles();

                    if (filelist.length>0) {
                        apiLibrary = new APILibrary();
                    }
                    for(File file : filelist) {
                        if (file.isFile() ) {
                            if( file.getName().endsWith("xml")) {
                                // ICSUtils.readContent supplies the text; a null result leaves the
                                // library content unset.
                                String content = ICSUtils.readContent(file);
                                if(content != null) {
                                    apiLibrary.setContent(content);
                                }
                            }
                            if( file.getName().endsWith(".jar") || file.getName().endsWith(".zip")) {
                                byte[] data = FileUtils.readFileToByteArray(file);
                                JarFile jarfile = new JarFile();
                                jarfile.setContent(data);
                                jarfile.setName(file.getName());
                                jarlist.add(jarfile);
                            }
                            if( file.getName().endsWith(".properties")) {
                                Properties prop = new Properties();
                                try (FileInputStream is = new FileInputStream(file.getPath())) {
                                    prop.load(is);
                                }
                                apiLibrary.setVersion(prop.getProperty("version"));
                                apiLibrary.setName(prop.getProperty("name"));
                                // Enum.valueOf throws for a missing or unknown type name, and that
                                // error aborts the import through the outer catch; librarytype
                                // below behaves the same way.
                                apiLibrary.setType(APILibrary.Type.valueOf(prop.getProperty("type")));
                                apiLibrary.setCode(prop.getProperty("code"));
                                apiLibrary.setLibraryType(APILibrary.LibraryType.valueOf(prop.getProperty("librarytype")));
                                apiLibrary.setPersistedState(PersistedState.CONFIGURED);
                            }
                        }
                    }
                    // The jar list is set even when the folder held no archives, so the library
                    // then has an empty list rather than none.
                    apiLibrary.setJarFiles(jarlist);
                    icsPackage.addIcsProject(apiLibrary);
                }
            }

            // Reading Litmus Records
            if (ICSCommonUtils.isOracleLitmusFeatureEnabled()) {
                // Each subfolder of recordings becomes one Litmus record.
                File importLitmusDir = new File(importLitmus);
                if (importLitmusDir.exists()) {
                    for (File libDir : importLitmusDir.listFiles()) {
                        ICSLitmusRecord litmusRecord = null;
                        filelist = libDir.listFiles();
                        if (filelist.length > 0) {
                            litmusRecord = new ICSLitmusRecord();
                        }

                        for (File file : filelist) {
                            if (file.isFile()) {
                                // The name prefixes are tested before the .json suffix, so a .json
                                // file whose name starts with composite_test or bpel_test is
                                // stored as test content rather than read as metadata.
                                if (file.getName().startsWith("composite_test")) {
                                    String content = ICSUtils.readContent(file);
                                    if (content != null) {
                                        litmusRecord.setCompositeTestFile(content);
                                    }
                                } else if (file.getName().startsWith("bpel_test")) {
                                    String content = ICSUtils.readContent(file);
                                    if (content != null) {
                                        litmusRecord.setBpelTestFile(content);
                                    }
                                } else if (file.getName().endsWith(".json")) {
                                    String content = ICSUtils.readContent(file);
                                    // The metadata must carry flowVersion, instanceId, flowCode,
                                    // ICSVersion, createdDate and description, because getString
                                    // throws for any missing key. trackingField is optional and
                                    // defaults to an empty string.
                                    JSONObject jsonObject = new JSONObject(content);
                                    litmusRecord.setVersion(jsonObject.getString("flowVersion"));
                                    litmusRecord.setTestCaseName(jsonObject.getString("instanceId"));
                                    litmusRecord.setCode(jsonObject.getString("flowCode"));
                                    litmusRecord.setIcsVersion(jsonObject.getString("ICSVersion"));
                                    String dateStr = jsonObject.getString("createdDate");
                                    // createdDate is parsed with the pattern yyyy-MM-dd HH:mm:ss
                                    // in the JVM's default time zone. Text that does not fit
                                    // throws ParseException, which aborts the import.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    litmusRecord.setCreatedDate(sdf.parse(dateStr));
                                    litmusRecord.setDescription(jsonObject.getString("description"));
                                    litmusRecord.setTrackingField(jsonObject.has("trackingField") ? jsonObject.getString("trackingField") : "");
                                }
                            }
                        }
                        icsPackage.addIcsProject(litmusRecord);
                    }
                }
            }

            // Notification settings come from a Java-serialized file named exactly
            // NOTIFICATION_SETTINGS. Other files in that folder are never deserialized.
            File importnotificationDir = new File(importnotification);
            if (importnotificationDir.exists()) {
                ICSNotificationSettings notification = new ICSNotificationSettings();
                for (File file : importnotificationDir.listFiles()) {
                    if( file.isFile()) {
                        if(file.getName().equals("NOTIFICATION_SETTINGS")) {
                            ObjectInputStream objectinputstream = null;
                            try {

                                FileInputStream streamIn = new FileInputStream(file.getPath());
                                // The returned stream limits which classes the serialized data may
                                // name; see newNotificationSettingsInputStream.
                                objectinputstream = newNotificationSettingsInputStream(streamIn);

                                notification = (ICSNotificationSettings) objectinputstream.readObject();

                            } catch (final Exception e) {
                                // A failed read only prints the stack trace, so the empty settings
                                // object created above is kept and the import continues.
                                e.printStackTrace();
                            } finally{
                                if(objectinputstream!=null){
                                    objectinputstream.close();
                                }
                            }
                        }
                    }
                    icsPackage.addIcsProject(notification);
                }
            }

            // Reading Agent Group details
            File importAgentGrpDir = new File(agentGroup);
            // Each plain file in icsagentdefinition is one agent group. Its name, and its
            // identical code, are the file name without its last four characters.
            if(importAgentGrpDir.exists()){
                filelist = importAgentGrpDir.listFiles();
            }

            if(filelist!=null && filelist.length > 0) {

                BufferedReader br = null;
                for(File file : filelist) {
                    if (file.isFile()) {
                        ICSAgentDefinition agentGroupInstance = new ICSAgentDefinition();

                        Diag.ABSTRACTION_API.info("Agent Group file name is " + file.getName());

                        if(file.getName() != null) {
                            agentGroupInstance.setName(file.getName().substring(0,file.getName().length()-4));
                            agentGroupInstance.setCode(agentGroupInstance.getName());
                        }

                        File agentGrpFile = new File(importAgentGrpDir+"/"+ file.getName());
                        if (agentGrpFile.exists()) {
                            br = new BufferedReader(new FileReader(agentGrpFile));
                            try {

                            StringBuilder sb = new StringBuilder();
                            String line;

                            while ((line = br.readLine()) != null) {
                                sb.append(line.trim());
                            }

                            if(sb != null) {
                                agentGroupInstance.setContent(sb.toString());
                            }

                            } finally {
                                br.close();
                            }

                            // Added only inside the exists branch, so a group is added only after
                            // its file has been read.
                            icsPackage.addIcsProject(agentGroupInstance);
                        }

                    }
                }
            }

        }
        catch (final Exception e) {
            // The log records the message key and the full stack. Callers see only the
            // UNABLE_TO_IMPORT key and message, and the specific reason survives only as the
            // cause.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_TO_IMPORT);
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_TO_IMPORT"), e, AbstractionAPIMessageKeys.UNABLE_TO_IMPORT.toString());
        }

        return icsPackage;
    }

    /**
     * Returns an ObjectInputStream that resolves a class only when its name, or the element type
     * of an array, starts with one of the three prefixes checked below. Primitive arrays are
     * always allowed. Any other class raises InvalidClassException before it is loaded, and
     * readObject in the caller then fails.
     */
    private static ObjectInputStream newNotificationSettingsInputStream(final InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // desc.getName gives the JVM binary name, in which arrays are written with leading
                // [ characters.
                String name = desc.getName();
                int dims = 0;
                // Counts the leading [ characters, one per array dimension.
                while (dims < name.length() && name.charAt(dims) == '[') {
                    dims++;
                }
                String component = name.substring(dims);
                if (dims > 0 && component.length() == 1) {
                    return super.resolveClass(desc);
                }
                // Object arrays are written as [Lname;, so the L and ; are stripped before the
                // check: [Ljava.lang.String; is checked as java.lang.String.
                if (dims > 0 && component.startsWith("L") && component.endsWith(";")) {
                    component = component.substring(1, component.length() - 1);
                }
                // Plain class names are checked as they stand; com.example.Foo, for instance, is
                // refused.
                if (!(component.startsWith("java.") || component.startsWith("com.oracle.ics.") || component.startsWith("oracle.ics."))) {
                    throw new InvalidClassException(name, "Class not allowed in notification settings");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Finds the first <schedule ...> start tag and returns the value of its name attribute, or
     * null when no such tag exists. Example: <schedule name="DAILY" type="x"> matches
     * name="DAILY", and cutting the six characters name=" plus the closing quote leaves DAILY.
     * Single or double quotes are both accepted.
     */
    private static String getScheduleName(String scheduleDefinition) {
        Pattern p = Pattern.compile("<schedule [^>]+>");
        Matcher m = p.matcher(scheduleDefinition);
        String scheduleTag = m.find() ? m.group() : null;
        String name = null;
        if (null != scheduleTag) {
            Pattern pForName = Pattern.compile("name=[\"'][^\"']+[\"']");
            Matcher mForName = pForName.matcher(scheduleTag);
            name = mForName.find() ? mForName.group() : null;
            name = name.substring(6, name.length() - 1);
        }
        return name;
    }

    /**
     * Returns the text between the first <display-name> and the last </display-name> on the line,
     * because .* is greedy; the 14- and 15-character tags are cut off. Example:
     * <display-name>Nightly</display-name> gives Nightly. The dot does not match line breaks, and
     * the trimmed single-line content built by the schedule reader contains none.
     */
    private static String getScheduleDisplayName(String scheduleDefinition) {
        Pattern p = Pattern.compile("<display-name>.*</display-name>");
        Matcher m = p.matcher(scheduleDefinition);
        String displayName = m.find()? m.group() : null;
        if(null != displayName) {
            displayName = displayName.substring(14,displayName.length()-15);
        }
        return displayName;
    }


    /**
     * Accepts a single letter, or a name that starts with letters, continues with letters, digits,
     * spaces, dots, underscores or hyphens, and does not end with a dot or space. Because the
     * lookahead scans the rest of the name, .BA., .TA. or .R. in all upper or all lower case
     * anywhere after the first letter rejects it: orders.BA.v1 fails and orders.v1 passes. A name
     * starting with a digit or dot fails.
     */
    public static boolean validatePackageNameForBarta(String packageName) {
        Pattern pattern = Pattern.compile("^[A-Za-z]$|^[A-Za-z]+(?!.*(?:\\.BA\\.|\\.TA\\.|\\.R\\.|\\.ba\\.|\\.ta\\.|\\.r\\.))[A-Za-z0-9 ._-]*[A-Za-z0-9-_]$");
        Matcher matcher = pattern.matcher(packageName);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Parses the connection XML with XMLBeans and returns its display name. It returns an empty
     * string when the document has no application instance. Any parse error is logged and
     * rethrown, which aborts the import.
     */
    private static String getDisplayName(String appInstanceContent) throws ICSAbstractionException {
        ApplicationInstanceDocument appDoc = null;
        ApplicationInstance appInstance = null;
        String displayName = "";

        try {
            appDoc = ApplicationInstanceDocument.Factory.parse(appInstanceContent);
            if(null != appDoc) {
                appInstance = appDoc.getApplicationInstance();
                if(null != appInstance) {
                    displayName = appInstance.getDisplayName();
                }
            }
        }
        catch (Exception e) {
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException("Unable to Read Connection Properties ", e);
        }

        return displayName;
    }

    /**
     * Reads schedule_persisted_state from the exported properties. Only a value equal to the
     * ICS_SCHEDULE_ACTIVE name sets the flag; any other value, or none, leaves the project
     * unchanged. An unreadable file is rethrown, and a close failure is only logged.
     */
    private static void readScheduleStateFromPropertiesFile(String filePath, ICSProject icsProject) throws ICSAbstractionException {
        Properties prop = new Properties();
        InputStream input = null;
        String schPersistedState  = null;

        try {
            input = new FileInputStream(filePath);
            prop.load(input);

            schPersistedState = prop.getProperty("schedule_persisted_state");

            if(schPersistedState != null) {
                if(schPersistedState.equals(PersistedState.ICS_SCHEDULE_ACTIVE.toString()) || schPersistedState.equals(PersistedState.ICS_SCHEDULE_ACTIVE)) {
                    icsProject.setRecreatePODSchActivate(Boolean.TRUE); // the schedule was active in the exported package
                }
            }
        }
        catch (IOException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e);
        }
        finally {

            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException e) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
                }
            }
        }
    }
    /**
     * Copies the exported project attributes onto icsProject and, when the checksum feature is on,
     * the mod value onto the package. It returns ProcessService, which the caller uses to require
     * PCS colocation.
     */
    private static String  readFromPropertiesFile(String filePath, ICSProject icsProject, ICSPackage icsPackage) throws ICSAbstractionException {
        Properties prop = new Properties();
        InputStream input = null;
        String persistedState  = null;
        String mepType = null;
        String projectType = null;
        String processService = null;
        String keywords = null;
        String smarttags = null;

        try {
            input = new FileInputStream(filePath);
            prop.load(input);
            processService = prop.getProperty("ProcessService");
            if(ICSCommonUtils.isIarChecksumFeatureEnabled()){
                icsPackage.setChecksum(prop.getProperty("mod"));
                // When mod is missing but a version or validity key is present, the checksum
                // becomes 0, so the caller's comparison still runs instead of being skipped. When
                // none of the three keys is present, the checksum stays null and the check is
                // skipped.
                if( (prop.getProperty("version") != null || prop.getProperty("validity") != null) && icsPackage.getChecksum() == null ){
                    icsPackage.setChecksum("0");
                }
            }
            if(null != prop.getProperty("built_by")) {
                icsProject.setBartaBuiltBy(prop.getProperty("built_by"));
            }
            // These always overwrite the folder-derived code and version, and they set null when a
            // key is absent.
            icsProject.setCode(prop.getProperty("project_code"));
            icsProject.setVersion(prop.getProperty("project_version"));
            icsProject.setName(prop.getProperty("project_name"));
            icsProject.setTransientState(prop.getProperty("project_transient_state"));
            icsProject.setPackageName(prop.getProperty("package_name"));
            persistedState = prop.getProperty("project_persisted_state");
            // Persisted state mapping: CONFIGURED and FAILEDACTIVATION import as CONFIGURED,
            // INPROGRESS stays INPROGRESS, and ACTIVATED and ACTIVATION_INPROGRESS import as
            // CONFIGURED with the recreate-activate flag set. Any other value leaves the state
            // unset.
            if(persistedState != null) {
                if(persistedState.equals(PersistedState.CONFIGURED.toString()) || persistedState.equals(PersistedState.FAILEDACTIVATION.toString())) {
                    icsProject.setPersistedState(PersistedState.CONFIGURED);
                }
                else if(persistedState.equals(PersistedState.INPROGRESS.toString())) {  // default status for INTEGRATION is in-progress so had to hardcore the value here.
                    icsProject.setPersistedState(PersistedState.INPROGRESS);
                }
                else if ((persistedState.equals(PersistedState.ACTIVATED.toString())) || (persistedState.equals(PersistedState.ACTIVATION_INPROGRESS.toString()))) {
                   icsProject.setPersistedState(PersistedState.CONFIGURED);
                   icsProject.setRecreatePODActivate(Boolean.TRUE);  // if it is ACTIVATED then it is a migration or activating once more or clone
                }
            }

            icsProject.setTrackingInstanceName(prop.getProperty("tracking_instance_name"));

            mepType = prop.getProperty("mep_type");
            // mep_type is optional, but project_type is always passed to its derive helper, even
            // when absent.
            if(mepType != null)
                icsProject.setMepType(ICSJDBCResourceUtils.deriveMepTypeEnum(mepType));
            projectType = prop.getProperty("project_type");
            icsProject.setProjectType(ICSJDBCResourceUtils.deriveProjectTypeEnum(projectType));
            // The version properties are set only when present, so an archive without them leaves
            // the project's existing values alone.
            if(prop.containsKey("originalICSVersion")){
            	icsProject.setOriginalICSVersion(prop.getProperty("originalICSVersion"));
            }
            if(prop.containsKey("lastUpdatedICSVersion")){
            	icsProject.setLastUpdatedICSVersion(prop.getProperty("lastUpdatedICSVersion"));
            }

            // The tracing, activity stream and Litmus flags can only be turned on here, never off,
            // and only by the text true in any case.
            if(prop.containsKey("tracingEnabled")) {
                String traceEnabled = prop.getProperty("tracingEnabled");
                if((null != traceEnabled) && traceEnabled.equalsIgnoreCase("true")) {
                    icsProject.setTracingEnabled(true);
                }
            }

            if (prop.containsKey("activityStreamEnabled")) {
                String activityStreamEnabled = prop.getProperty("activityStreamEnabled");
                if((null != activityStreamEnabled) && (activityStreamEnabled.equalsIgnoreCase("true"))) {
                    icsProject.setActivityStreamEnabled(true);
                }
            }
            
			if (prop.containsKey("litmusEnabled")) {
				String litmusEnabled = prop.getProperty("litmusEnabled");
				if ((null != litmusEnabled) && (litmusEnabled.equalsIgnoreCase("true"))) {
					icsProject.setLitmusEnabled(true);
				}
			}

            // Both lists are comma-separated and untrimmed; for example keywords=a,b,a gives the
            // set {a, b}.
            keywords = prop.getProperty("keywords");
            if (keywords != null && !keywords.isEmpty()) {
                icsProject.setKeywords(new HashSet<String>(Arrays.asList(keywords.split(","))));
            }

            smarttags = prop.getProperty("smartTags");
            if (smarttags != null && !smarttags.isEmpty()) {
                icsProject.setSmartTags(new HashSet<String>(Arrays.asList(smarttags.split(","))));
            }
        }
        catch (IOException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e);
        }
        finally {

            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException e) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
                }
            }
        }
        return processService;
    }

    /**
     * Walks a project folder recursively and adds each file to icsProject according to its
     * extension. Subfolders are handled with the same project, so its collections gather resources
     * from every depth. Each resource path is the part of the file path after the code_version
     * folder name. Example: for ORDERS_01.00.0000, .../project/ORDERS_01.00.0000/resources/a.wsdl
     * splits into a prefix and /resources/a.wsdl, and dropping the leading separator gives
     * resources/a.wsdl.
     */
    private static ICSProject processResourceFiles(File searchfiledir, ICSProject icsProject) throws ICSAbstractionException, FileNotFoundException, IOException, XmlException {
        if((searchfiledir.isDirectory()) && (searchfiledir.exists())) {
            File[] resourcefilelist = searchfiledir.listFiles();
            String resfilename= null;
            String resfilepath = null;
            String shortname = null;
            StringBuilder projectNameBuilder =  new StringBuilder(icsProject.getCode());
            // Built from the code and version set by readFromPropertiesFile, so they must match
            // the folder name for the split to find it. String.split treats this name as a regex,
            // so its dots match any character.
            String projectName = projectNameBuilder.append("_").append(icsProject.getVersion()).toString();

            for(File file : resourcefilelist) {
                if(file.isFile()) {
                    resfilename = file.getName();
                    resfilepath = file.getPath();

                    // Extensions are tested in a fixed else-if order, each in all-lower or
                    // all-upper case only. A mixed-case name such as a.Wsdl matches no branch and
                    // is skipped.
                    if(resfilename.endsWith("wsdl") || resfilename.endsWith("WSDL")) {
                        ICSWsdl icswsdl = new ICSWsdl();
                        // Drops five characters, the dot and wsdl; the branches below drop four
                        // for their three-letter extensions.
                        shortname = resfilename.substring(0,resfilename.length()-5);
                        icswsdl.setName(shortname);
                        icswsdl.setContent(ICSUtils.getFileContents(file));
                        String wsdlfilepath = "";
                        String splitString[] = resfilepath.split(projectName);
                        wsdlfilepath = splitString[1].substring(1,splitString[1].length());
                        icswsdl.setPath(wsdlfilepath);
                        icsProject.addResource(icswsdl);
                    }
                    else if(resfilename.endsWith("xsd") || resfilename.endsWith("XSD")) {
                        ICSXsd icsxsd = new ICSXsd();
                        shortname = resfilename.substring(0,resfilename.length()-4);
                        icsxsd.setName(shortname);
                        icsxsd.setContent(ICSUtils.getFileContents(file));
                        String xsdfilepath = "";
                        String splitString[] = resfilepath.split(projectName);
                        xsdfilepath = splitString[1].substring(1,splitString[1].length());
                        icsxsd.setPath(xsdfilepath);
                        icsProject.addResource(icsxsd);
                    }
                    else if(resfilename.endsWith("xsl") || resfilename.endsWith("XSL")) {
                        ICSXslt icsxslt = new ICSXslt();
                        shortname = resfilename.substring(0,resfilename.length()-4);
                        icsxslt.setName(shortname);
                        icsxslt.setContent(ICSUtils.getFileContents(file));
                        String xslfilepath = "";
                        String splitString[] = resfilepath.split(projectName);
                        xslfilepath = splitString[1].substring(1,splitString[1].length());
                        icsxslt.setPath(xslfilepath);
                        // XSL files whose name ends with base, such as req_base.xsl, go to the
                        // design-time-only list instead of the regular resources.
                        if (shortname.endsWith("base")) {
                          icsProject.addDesignTimeOnlyResource(icsxslt);
                        } else {
                          icsProject.addResource(icsxslt);
                        }
                    }
                    else if(resfilename.endsWith("jca") || resfilename.endsWith("JCA")) {
                        ICSJca icsjca = new ICSJca();
                        shortname = resfilename.substring(0,resfilename.length()-4);
                        icsjca.setName(shortname);
                        icsjca.setContent(ICSUtils.getFileContents(file));
                        String jcafilepath = "";
                        String splitString[] = resfilepath.split(projectName);
                        jcafilepath = splitString[1].substring(1,splitString[1].length());
                        icsjca.setPath(jcafilepath);
                        icsProject.addResource(icsjca);
                    }
                    else if((resfilename.endsWith("xml") || resfilename.endsWith("XML")) && (!(resfilename.equalsIgnoreCase("project.xml")))) {
                        ICSXml icsxml = new ICSXml();
                        shortname = resfilename.substring(0,resfilename.length()-4);
                        icsxml.setName(shortname);
                        icsxml.setContent(ICSUtils.getFileContents(file));
                        String xmlfilepath = "";
                        String splitString[] = resfilepath.split(projectName);
                        xmlfilepath = splitString[1].substring(1,splitString[1].length());
                        icsxml.setPath(xmlfilepath);
                        // XML files anywhere under an mdssys path go to the design-time-only list;
                        // WADL files below follow the same rule.
                        if (icsxml.getPath().contains("mdssys")) {
                          icsProject.addDesignTimeOnlyResource(icsxml);
                        } else {
                          icsProject.addResource(icsxml);
                        }
                    }
                    else if(resfilename.endsWith("wadl") || resfilename.endsWith("WADL")) {
                        ICSWadl icswadl = new ICSWadl();
                        shortname = resfilename.substring(0,resfilename.length()-5);
                        icswadl.setName(shortname);
                        icswadl.setContent(ICSUtils.getFileContents(file));
                        String xmlfilepath = "";
                        String splitString[] = resfilepath.split(projectName);
                        xmlfilepath = splitString[1].substring(1,splitString[1].length());
                        icswadl.setPath(xmlfilepath);
                        if (icswadl.getPath().contains("mdssys")) {
                          icsProject.addDesignTimeOnlyResource(icswadl);
                        } else {
                          icsProject.addResource(icswadl);
                        }
                    }
                    else if(resfilename.endsWith("properties") || resfilename.endsWith("PROPERTIES") || resfilename.endsWith("data") || resfilename.endsWith("DATA")
                        || resfilename.endsWith("json") || resfilename.endsWith("JSON") || resfilename.endsWith("sql") || resfilename.endsWith("SQL")) {

                        // The attributes file was already read by readFromPropertiesFile, so it is
                        // not added as a resource. The name drops only the last extension:
                        // app.config.json becomes app.config, while a name whose only dot is its
                        // first character is kept whole.
                        if(!(resfilename.equalsIgnoreCase("ics_project_attributes.properties"))) {
                            ICSGenericResource icsProperties = new ICSGenericResource();
                            shortname = resfilename.lastIndexOf('.') > 0 ? resfilename.substring(0,resfilename.lastIndexOf('.')) : resfilename;
                            icsProperties.setName(shortname);
                            icsProperties.setContent(ICSUtils.getFileContents(file));
                            String propfilepath = "";
                            String splitString[] = resfilepath.split(projectName);
                            propfilepath = splitString[1].substring(1,splitString[1].length());
                            icsProperties.setPath(propfilepath);
                            icsProject.addResource(icsProperties);
                        }
                    }

                }
                else if (file.isDirectory())
                {
                    // The return value is not needed, because the recursive call adds to the same
                    // icsProject.
                    processResourceFiles(file, icsProject);
                }
            }
        }
        return icsProject;
    }


    /**
     * DOM-parses connection XML and copies three values. When several elements share a tag, each
     * one overwrites the previous value, so the last applicationTypeRef, integrationRole or
     * non-empty keywords element wins. A missing integrationRole defaults to SOURCE_AND_TARGET,
     * and missing keywords leave the field untouched. Any parse failure is rethrown as
     * ICSAbstractionException.
     */
    public static void parseICSAppinstanceContent(ICSAppInstance icsAppInstance, String content) throws ICSAbstractionException {

        try {

            // Uses the shared factory from XMLUtils, so whatever parser settings that factory
            // carries apply to this parse.
            DocumentBuilderFactory factory = XMLUtils.getInstance().getDocumentBuilderFactory();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new StringReader(content)));
            NodeList nodeList = null;
            nodeList = doc.getElementsByTagName("applicationTypeRef");
            for(int j=0;j<nodeList.getLength();j++){
                Element element1 = (Element)nodeList.item(j);
                icsAppInstance.setAppTypeName(element1.getTextContent());
            }
            nodeList = doc.getElementsByTagName("integrationRole");
            if(nodeList.getLength() > 0) {
                for(int j = 0; j < nodeList.getLength(); j++){
                    Element element1 = (Element)nodeList.item(j);
                    icsAppInstance.setIntegrationRole(element1.getTextContent());
                }
            } else {
                icsAppInstance.setIntegrationRole("SOURCE_AND_TARGET");
            }
            nodeList = doc.getElementsByTagName("keywords");
            if(nodeList.getLength() > 0) {
                for(int j = 0; j < nodeList.getLength(); j++){
                    Element element1 = (Element)nodeList.item(j);
                    if (null != element1.getTextContent() && !element1.getTextContent().isEmpty()) {
                        icsAppInstance.setKeywords(new HashSet<String>(Arrays.asList(element1.getTextContent().split(","))));
                    }
                }
            }

        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
    }


    /**
     * Turns on secure processing and switches off XInclude and entity reference expansion on the
     * given factory. If the factory rejects the secure-processing feature, the error is only
     * logged and the other two settings are not applied, since they come after it in the try.
     */
    public static void setParserPropertiesToHandleXMLExternalEntity(final DocumentBuilderFactory dbFactory){
        try {
            dbFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            dbFactory.setXIncludeAware(false);
            dbFactory.setExpandEntityReferences(false);
        } catch (ParserConfigurationException e) {
            Diag.ABSTRACTION_API.severe("Exception while setting features for handling XML external entity injection issues", e);
        }
    }

    /**
     * Checks only the first ICSProject in the list and then stops. A list without a project
     * passes.
     */
    public static void validateProjectXML(List<ICSResource> icsResourcesList, String userName) throws ICSAbstractionException {
        for(ICSResource icsResource : icsResourcesList) {
            if (icsResource instanceof ICSProject) {
                validateProjectContent(icsResource);
                break;
            }
        }
    }

    /**
     * Passes every resource to the per-resource overload, which checks connections only.
     */
    public static void validateAppInstance(List<ICSResource> icsResourcesList, String userName, Connection connection) throws ICSAbstractionException {
        for(ICSResource icsResource : icsResourcesList) {
            validateAppInstance(connection,icsResource);
        }
    }

    /**
     * The same XMLBeans parse as getDisplayName, but it returns the status string. It returns an
     * empty string when there is no application instance, so callers comparing it with equals get
     * false rather than an exception.
     */
    private static String getAppInstanceStatus(String appInstanceContent) throws ICSAbstractionException {
         ApplicationInstanceDocument appDoc = null;
         ApplicationInstance appInstance = null;
         String status = "";

       try {
           appDoc = ApplicationInstanceDocument.Factory.parse(appInstanceContent);
           if(null != appDoc) {
               appInstance = appDoc.getApplicationInstance();
               if(null != appInstance) {
                   status = appInstance.getStatus();
               }

           }
       }
       catch (Exception e) {
           Diag.ABSTRACTION_API.severe(e);
           throw new ICSAbstractionException("Unable to Read Connection Status ", e);
       }
       return status;
    }


    /**
     * Checks only projects that already have both a name and content; others pass silently. The
     * cast throws ClassCastException for a resource that is not a project.
     */
    public static void validateProjectContent(ICSResource icsResource) throws ICSAbstractionException {
        ICSProject icsProject = (ICSProject)icsResource;
        if(icsProject!=null && icsProject.getName() != null && icsProject.getContent() != null) {
            validateProjectModel(icsProject);
        }
    }

    /**
     * Reads the project model from the content and requires its project code and version to match
     * the project's own, ignoring case; code orders and model code ORDERS pass. A mismatch, or
     * content that yields no model, is logged and thrown with its own message key.
     */
    private static void validateProjectModel(final ICSProject icsProject) throws ICSAbstractionException{
            ICSProjectType icsProjectType = ICSProject.getIcsProjectTypeFromContent(icsProject.getContent());
            if( null != icsProjectType) {
                if(icsProject.getCode().equalsIgnoreCase(icsProjectType.getProjectCode()) && icsProject.getVersion().equalsIgnoreCase(icsProjectType.getProjectVersion())) {
                    return;
                } else {
                    Diag.ABSTRACTION_API.severe("Project code/version is not matching in project model while importing Integration: Code from ProjectModel:"+icsProjectType.getProjectCode() + " Code from IAR:"+ icsProject.getCode()+
                        " Version from ProjectModel:"+icsProjectType.getProjectVersion() + " Version from IAR:"+icsProject.getVersion());
                    throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName()).getString(AbstractionAPIMessageKeys.OIC_IMPORT_CODE_VERSION_VALIDATION_ERROR.toString()),AbstractionAPIMessageKeys.OIC_IMPORT_CODE_VERSION_VALIDATION_ERROR.toString());
                }
            } else {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.IMPORT_PROJECT_XML_VALIDATION_FAILURE);
                throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName()).getString(AbstractionAPIMessageKeys.IMPORT_PROJECT_XML_VALIDATION_FAILURE.toString()),AbstractionAPIMessageKeys.IMPORT_PROJECT_XML_VALIDATION_FAILURE.toString());
            }

      }


    /**
     * For a connection, looks up its trimmed application type name among stored ICS_AppType
     * resources, ignoring version. A blank name skips the lookup and fails with an empty name in
     * the message. Other resource types are accepted without any check.
     */
    public static void validateAppInstance(Connection connection, ICSResource icsResource) throws ICSAbstractionException{
        boolean found = false;
        String appName = "";
        if(icsResource instanceof ICSAppInstance) {
            ICSAppInstance appInstance = (ICSAppInstance)icsResource;
            if(null != appInstance.getAppTypeName().trim() && !appInstance.getAppTypeName().trim().isEmpty()) {
              appName = appInstance.getAppTypeName().trim();
              found = ICSJDBCUtils.isResourceWithoutVersionExists(appName, ResourceTypes.ICS_AppType.toString(), connection);
            }
            if(!found) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.INVALID_APPLICATION_TYPE, appName);
                throw new ICSAbstractionException(AbstractionAPIMessageKeys.INVALID_APPLICATION_TYPE, appName);
            }
        }
    }
    /**
     * Returns the entries of the file named resourceType.toString() plus _keywords.properties in
     * the keywords folder, as a map from resource name to comma-separated keywords. An absent
     * folder or file gives an empty map, never null. A read failure is logged and rethrown.
     */
    private static Map<String, String> readKeywordsMapFromFile(final String importKeywordsDir, ResourceTypes resourceType) throws ICSAbstractionException {
        Map<String, String> keywordsMap = new HashMap<String, String>();
        InputStream input = null;
        String keywordFileName = null;
        File[] filelist= null;

        File keywordsDir = new File(importKeywordsDir);
        if (keywordsDir.exists()) {
            filelist = keywordsDir.listFiles();
            if(filelist!=null && filelist.length > 0) {
                for(File file : filelist) {
                    if(file.isFile() && file.getName().equals(resourceType.toString() + "_keywords.properties")) {
                        keywordFileName = file.getName();

                        Diag.ABSTRACTION_API.trace("found keyword file for resourceType " + resourceType);

                            try {
                                input = new FileInputStream(importKeywordsDir + "/" + keywordFileName);
                                // load a properties file
                                Properties prop = new Properties();
                                prop.load(input);

                                for(final String key : prop.stringPropertyNames()) {
                                    keywordsMap.put(key,prop.getProperty(key));
                                }
                                // Stops scanning once the file is loaded; the finally block still
                                // closes the stream.
                                break;
                            }
                            catch (IOException e) {
                                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
                                throw new ICSAbstractionException(e);
                            }
                            finally {
                                if (input != null) {
                                    try {
                                        input.close();
                                    }
                                    catch (IOException e) {
                                        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
                                    }
                                }
                            }
                    }
                }
            }
        }
        return keywordsMap;
    }


	/**
	 * Each plain file in the keys folder is a JSON certificate-key document. Jackson maps the file
	 * to CertificateKeyRs, and ICSCertificateUtils converts that, together with the importing
	 * user, into the certificate added to the package. Read and mapping errors propagate to the
	 * caller and end the import.
	 */
	private static void readICSCertificateFromFiles(String userName, ICSPackage icsPackage, final String importCertificateDir) throws JsonParseException, IOException, ParseException,
			FileNotFoundException, JsonMappingException {
		ICSCertificate icsCertificate;
		String certificateFileName;
		CertificateKeyRs certificateKeyRs;
		File[] filelist = null;
		boolean certificateDataExists = false;

		File importCertificateKeyDir = new File(importCertificateDir);
		if (importCertificateKeyDir.exists()) {
			certificateDataExists = true;
			filelist = importCertificateKeyDir.listFiles();
		}

		if (filelist != null && filelist.length > 0) {
			BufferedReader br = null;
			for (File file : filelist) {
				if (!certificateDataExists) {
					break;
				}

				if (file.isFile()) {
					icsCertificate = new ICSCertificate();
					certificateFileName = file.getName();
					Diag.ABSTRACTION_API.info("Certificate key file name is " + certificateFileName);

					File certificateKeyFile = new File(importCertificateKeyDir + "/" + certificateFileName);
					if (certificateKeyFile.exists()) {
						br = new BufferedReader(new FileReader(certificateKeyFile));
						try {

						StringBuilder sb = new StringBuilder();
						String line;
						while ((line = br.readLine()) != null) {
							sb.append(line.trim());
						}

						if (sb != null) {
							final ObjectMapper objectMapper = new ObjectMapper();
							certificateKeyRs = objectMapper.readValue(certificateKeyFile, CertificateKeyRs.class);
							icsCertificate = ICSCertificateUtils.getICSCertFromCertificateKeyRS(certificateKeyRs, userName);
						}

						} finally {
							br.close();
						}
					}

					icsPackage.addIcsProject(icsCertificate);
				}
			}
			
		}
	}


	/**
	 * Each plain file in scheduleParameters holds a JSON array, and every element becomes one
	 * ICSScheduleParameters. A file's elements are added to the package as one list. getString
	 * makes flowCode, flowVersion, scheduleName, paramName, paramValue, creationDate and
	 * modifiedDate all required.
	 */
	private static void readICSScheduleParametersFromFile(ICSPackage icsPackage, final String importScheduleParams)
			throws JsonParseException, IOException, ParseException, FileNotFoundException, JsonMappingException {
		List<ICSScheduleParameters> icsScheduleParametersList = null;
		ICSScheduleParameters icsSchParams = null;
		String scheduleParametersFileName;
		File[] filelist = null;
		boolean scheduleParamsDataExists = false;

		File importScheduleParamsDir = new File(importScheduleParams);
		if (importScheduleParamsDir.exists()) {
			scheduleParamsDataExists = true;
			filelist = importScheduleParamsDir.listFiles();
		}

		if (filelist != null && filelist.length > 0) {
			for (File file : filelist) {
				if (!scheduleParamsDataExists) {
					break;
				}

				if (file.isFile()) {
                    // A fresh list is made for each file, so each file's parameters reach the
                    // package as a separate batch.
                    icsScheduleParametersList = new ArrayList<>();
					scheduleParametersFileName = file.getName();
					Diag.ABSTRACTION_API.info("ScheduleParamters json file name is " + scheduleParametersFileName);

					File scheduleParametersFile = new File(importScheduleParamsDir + "/" + scheduleParametersFileName);
					if (scheduleParametersFile.exists()) {
						String content = ICSUtils.readContent(scheduleParametersFile);
						try {
							JSONArray jsonArray = new JSONArray(content);
							for (int i = 0; i < jsonArray.length(); i++) {
							icsSchParams  = new ICSScheduleParameters();
								JSONObject jsonObject1 = jsonArray.getJSONObject(i);
								icsSchParams.setFlowCode(jsonObject1.getString("flowCode"));
								icsSchParams.setFlowVersion(jsonObject1.getString("flowVersion"));
								icsSchParams.setScheduleName(jsonObject1.getString("scheduleName"));
								icsSchParams.setParamName(jsonObject1.getString("paramName"));
								icsSchParams.setParamValue(jsonObject1.getString("paramValue"));
								String creationDate = jsonObject1.getString("creationDate");
								String modifiedDate = jsonObject1.getString("modifiedDate");
								// The pattern yyyy-MM-dd'T'HH:mm:ss.SSSXXX needs milliseconds and
								// an offset; XXX accepts Z or a form such as +05:30. A
								// modifiedDate holding the text null, in any case, is stored as
								// null instead of being parsed.
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

								icsSchParams.setCreationDate(format.parse(creationDate));
								if ("null".equalsIgnoreCase(modifiedDate)) {
									icsSchParams.setModifiedDate(null);
								} else {
									icsSchParams.setModifiedDate(format.parse(modifiedDate));
								}
								icsScheduleParametersList.add(icsSchParams);
							}
						} catch (JSONException e) {
							// A malformed array only prints the stack trace. The list, holding any
							// elements parsed before the error, is still added below.
							e.printStackTrace();
						}				
						
					}
					icsPackage.addScheduleParameters(icsScheduleParametersList);
				}
			}
		}
	}

	/**
	 * Reads B2B documents from the b2bartifacts folder. Each document file is parsed by
	 * ICSB2BUtils. When the parsed document names a custom schema, that schema's XML is read from
	 * b2bschema_<code>.xml in the same folder and parsed into the schema object the document
	 * holds, so the schema travels with its document.
	 */
	private static void addICSB2BDocumentsToPackage(ICSPackage icsPackage, String importB2BDocumentDirPath) throws ICSAbstractionException{
		File importB2BDocumentDir = new File (importB2BDocumentDirPath);
		boolean b2bDocumentDataExists = false;
		File[] fileList = null;
		ICSB2BDocument icsB2BDocument = null; 
		String b2bFileName;
		String b2bName = null;
		
		if (importB2BDocumentDir.exists()) {
			b2bDocumentDataExists = true;
			fileList = importB2BDocumentDir.listFiles();
		}
		
		if (fileList !=null && fileList.length > 0) {
			for (File file : fileList) {
				if (!b2bDocumentDataExists) {
					break;
				}
				
				// Only plain files whose name starts with b2bdocument are documents. Schema files
				// start with b2bschema, so this loop skips them and they are read only through the
				// document that refers to them.
				if (file.isFile() && file.getName().startsWith("b2bdocument")) {
					b2bFileName = file.getName();
					icsB2BDocument = new ICSB2BDocument();
					Diag.ABSTRACTION_API.info("B2BDocument file name is " + b2bFileName);
					if (b2bFileName != null) {
						// Drops the last four characters as the extension, for example
						// b2bdocument_X.xml gives b2bdocument_X.
						b2bName = b2bFileName.substring(0, b2bFileName.length() - 4);
						icsB2BDocument.setName(b2bName);
						Diag.ABSTRACTION_API.info("B2BDocument name is " + b2bName);
					}
					File icsB2BDocumentFile = new File (importB2BDocumentDirPath + "/" + file.getName());
					if (icsB2BDocumentFile.exists()) {
						try (BufferedReader br = new BufferedReader(new FileReader(icsB2BDocumentFile));){
							StringBuilder sb = new StringBuilder();
							String line;

							while ((line = br.readLine()) != null) {
								sb.append(line.trim());
							}
							if (sb != null) {
								// This parse decides whether a custom schema is attached, and the
								// schema step below depends on that.
								ICSB2BUtils.parseICSB2BDocumentContent(icsB2BDocument, sb.toString());
							}

						} catch (IOException e) {
							Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
							throw new ICSAbstractionException(e);
						}
					}
					ICSB2BSchema icsb2bSch = icsB2BDocument.getB2BCustomSchema();
					if (icsb2bSch != null) {
					    // Example: a schema with code INV1 is looked up as b2bschema_INV1.xml. If
					    // that file is absent, the schema keeps only what the document parse gave
					    // it.
					    String schFileName = "b2bschema_" + icsb2bSch.getCode() + ".xml";
					    File icsB2BSchematFile = new File (importB2BDocumentDirPath + "/" + schFileName);
					    if (icsB2BSchematFile.exists()) {
                            try (BufferedReader br = new BufferedReader(new FileReader(icsB2BSchematFile));){
                                StringBuilder sb = new StringBuilder();
                                String line;

                                while ((line = br.readLine()) != null) {
                                    sb.append(line.trim());
                                }
                                if (sb != null) {
                                    ICSB2BUtils.parseICSB2BSchemaContent(icsb2bSch, sb.toString());
                                }

                            } catch (IOException e) {
                                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
                                throw new ICSAbstractionException(e);
                            }
                        }
					}
					icsPackage.addIcsProject(icsB2BDocument);
				}

			}
		}
	}

}
