/*
 * Imports integration archives into the JDBC-backed design-time store. A single archive holds one
 * integration plus its connections, DVMs, schedules, API libraries, certificates, B2B documents,
 * recordings and notification settings; a package archive holds several .iar archives. Package
 * import writes the bytes to a per-call temp folder, reads the package attributes, then feeds each
 * inner archive to importProjectV2 over one shared connection with auto-commit off, committing
 * once at the end, while a single-archive import commits itself. Each add*_PS helper skips
 * resources already in the database or already gathered into the package being built, and reports
 * whether it created the resource so the caller can prune its list. projectExistsV2 and
 * getExistingProject unpack to the same temp paths importProjectV2 uses, so a shared UUID lets
 * extracted files be kept for a later import.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.ICSResourceNotFoundException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSIntegrationSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSProject.ProjectType;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResource.PersistedState;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.activation.ICSRestDVMDeployECHelper;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusRecord;
import com.oracle.ics.abstraction.api.persistence.ICSB2BPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSB2BPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCLitmusHelper;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCResourceProcessorFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCScheduleRepository;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSDvmCommon;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSOSBDesignTimeStoreHelper;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSOSBRunTimeStoreV2;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import com.oracle.ics.abstraction.api.util.ICSCertificateUtils;
import com.oracle.ics.abstraction.api.util.ICSImportUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import oracle.cloud.connectivity.ApplicationInstance;
import oracle.cloud.connectivity.ApplicationType;
import oracle.cloud.connectivity.Attachment;
import oracle.cloud.connectivity.ConnectivityServiceContext;
import oracle.cloud.connectivity.InstanceStatus;
import oracle.cloud.connectivity.IntegrationRole;
import oracle.cloud.connectivity.NVPair;
import oracle.cloud.connectivity.SecurityPolicy;
import oracle.cloud.connectivity.services.ApplicationInstancesService;
import oracle.cloud.connectivity.services.ApplicationTypesService;
import oracle.cloud.connectivity.services.ConnectivityServiceFactory;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;

public class ICSImportProcessor {

	private static final String PROJECT_LOCKED = "PROJECT_IMPORT_LOCKED_EXCEPTION";
	private static final String PROJECT_ACTIVATED = "PROJECT_IMPORT_ACTIVATED_EXCEPTION";
    /**
     * Path appended directly to the managed server URL to form the connectionUrl of a
     * bbTranslationAdapter system connection in systemConnectionCreation.
     */
    private static final String B2B_CONTEXT_ROOT = "ic/api/b2b/v1";

	/**
	 * No existence check is made here: the caller's isDVMExists alone chooses the DVM processor's
	 * update (with false as its third argument) or create, so a wrong flag goes straight to the
	 * processor.
	 */
	public ICSResource importDvm(ICSDvm icsDvm, boolean isDVMExists, String currentUser) throws ICSAbstractionException {
		ICSResource resource = null;
		if (isDVMExists) {
			resource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(
					ResourceTypes.ICS_DVM.toString()).update(icsDvm, currentUser, false);
		} else {
			resource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(
					ResourceTypes.ICS_DVM.toString()).create(icsDvm, currentUser);
		}
		return resource;
	}


	/**
	 * Runs a non-package import with recordings on, using the caller's UUID and unzipFile flag.
	 * With unzipFile false the bytes are not written again; the main overload builds the same
	 * tmp/icspackage<uuid>/Imports/ICSImportProject.zip path as projectExistsV2 and
	 * getExistingProject, so files those calls left under the same UUID are where
	 * createPackageObject looks.
	 */
	public ICSPackage importProjectV2(byte[] content, String currentUser, boolean isProjectExists, ProjectType projectType, UUID packageUUID, boolean unzipFile) throws ICSAbstractionException
	{
		validateImportProject(content, projectType, currentUser);
		// Validation sees the untrimmed name; the trimmed value is what the import receives, so a
		// name of only spaces passes the empty check and arrives as an empty string.
		currentUser = currentUser.trim();

		return importProjectV2(content, currentUser, isProjectExists, projectType, false, null, false, null, true, packageUUID, unzipFile);
	}

	/**
	 * Goes through the nine-argument overload, which picks a fresh random UUID and sets unzipFile
	 * true, so the bytes are written and unpacked in a private temp folder.
	 */
	public ICSPackage importProjectV2(byte[] content, String currentUser, boolean isProjectExists, ProjectType projectType) throws ICSAbstractionException
	{
		validateImportProject(content, projectType, currentUser);
		currentUser = currentUser.trim();

		return importProjectV2(content, currentUser, isProjectExists, projectType, false, null, false, null, true);
	}

	/**
	 * Lets the caller skip importing ICSLitmusRecord resources; when that feature is enabled such
	 * records are removed from the returned package's list whether they were imported or not.
	 */
	public ICSPackage importProjectV2WithRecordings(byte[] content, String currentUser, boolean isProjectExists, ProjectType projectType, boolean importRecordings) throws ICSAbstractionException
	{
		validateImportProject(content, projectType, currentUser);
		currentUser = currentUser.trim();

		return importProjectV2(content, currentUser, isProjectExists, projectType, false, null, false, null, importRecordings);
	}

	/**
	 * The caller's UUID goes through the ten-argument overload, which sets unzipFile false, so
	 * nothing is written to disk here and createPackageObject is told not to unzip.
	 */
	public ICSPackage importProjectV2WithRecordings(byte[] content, String currentUser, boolean isProjectExists, ProjectType projectType, boolean importRecordings, UUID packageUUID) throws ICSAbstractionException
	{
		validateImportProject(content, projectType, currentUser);
		currentUser = currentUser.trim();

		return importProjectV2(content, currentUser, isProjectExists, projectType, false, null, false, null, importRecordings, packageUUID);
    }

    /**
     * Entry point for package imports: validates the inputs, forces PREBUILT when
     * isPackagePreBuilt is set, and imports every inner archive with recordings on. The ICSPackage
     * created on the first line is replaced by importPackage's result.
     */
    public ICSPackage processImportPackage(byte[] byteStream, ProjectType projectType, String user,
    		boolean isPackagePreBuilt) throws ICSAbstractionException {
        ICSPackage icsPackage = new ICSPackage();

        validateImportProject(byteStream, projectType, user);
        user = user.trim();

        if (isPackagePreBuilt) {
            projectType = ProjectType.PREBUILT;
        }

        icsPackage = importPackage(byteStream, projectType, user, false, true);

        return icsPackage;
    }

    /**
     * Same flow as processImportPackage, with the recordings choice left to the caller.
     */
    public ICSPackage processImportPackageWithRecordings(byte[] byteStream, ProjectType projectType, String user,
    		boolean isPackagePreBuilt, boolean importRecordings) throws ICSAbstractionException {

        validateImportProject(byteStream, projectType, user);
        user = user.trim();

        if (isPackagePreBuilt) {
            projectType = ProjectType.PREBUILT;
        }
        return importPackage(byteStream, projectType, user, false, importRecordings);
    }


	/**
	 * Uses a random UUID and deletes the temp folder afterwards.
	 */
	public static boolean projectExistsV2(byte[] byteStream, String currentUserName)
			throws ICSAbstractionException {
		return projectExistsV2(byteStream, currentUserName, null, true);
	}

	/**
	 * Unpacks the archive, derives a code and version from each folder under icspackage/project,
	 * and reads that project from the database; returns true on the first folder whose code and
	 * version both match a stored project. With deleteTempFolder false the extracted files stay
	 * for a later import under the same UUID, except when an exception occurs, which forces
	 * cleanup.
	 */
	public static boolean projectExistsV2(byte[] byteStream, String currentUserName, UUID packageUUID, boolean deleteTempFolder)
			throws ICSAbstractionException {
		// A null UUID is replaced by a random one, making the temp folder unique to this call.
		if (packageUUID == null) {
			packageUUID = UUID.randomUUID();
		}
		String domainTmpDir = null;
		try {
		    domainTmpDir = ICSCommonUtils.
		                    getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
		}
		catch(Exception exc) {
		    Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for project exists import check");
		    throw new ICSAbstractionException(exc).classify(ICSExceptionType.SYSTEM);
		}
		// The builder is extended in place: dirToDelete is tmp/icspackage<uuid> and importsDir
		// continues it to tmp/icspackage<uuid>/Imports, so deleting dirToDelete removes the zip
		// and everything extracted from it.
		StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);

		String dirToDelete = tmpDirStringBuilder.append(File.separatorChar)
				.append("icspackage").append(packageUUID).toString();
		tmpDirStringBuilder.append(File.separatorChar).append("Imports");
		String importsDir = tmpDirStringBuilder.toString();
		String importProjectZip = new StringBuilder(importsDir)
				.append(File.separatorChar).append("ICSImportProject.zip")
				.toString();
		String icsPackageDir = new StringBuilder(importsDir)
				.append(File.separatorChar).append("icspackage")
				.append(File.separatorChar).append("project").toString();
		String filename = null;
		String projectCode = "";
		String version = null;
		File[] dirs = null;
		File importDir = null;
		File dirDir = null;
		try {
			// The null checks sit inside the try, so the finally block still runs and the catch
			// re-wraps the exception while keeping its VALIDATION type.
			if (byteStream == null) {
				Diag.ABSTRACTION_API
						.severe(AbstractionAPIMessageKeys.BYTE_STREAM_NULL_PRJEXISTS,
								byteStream);
				throw new ICSAbstractionException(
						ICSUtils.getICSResourceMessage("BYTE_STREAM_NULL_PRJEXISTS")
								+ byteStream,
						AbstractionAPIMessageKeys.BYTE_STREAM_NULL_PRJEXISTS
								.toString())
						.classify(ICSExceptionType.VALIDATION);
			}

			if (currentUserName == null) {
				Diag.ABSTRACTION_API
						.severe(AbstractionAPIMessageKeys.USER_NULL_PRJEXISTS,
								currentUserName);
				throw new ICSAbstractionException(ICSUtils
						.getICSResourceMessage("USER_NULL_PRJEXISTS")
						+ currentUserName, AbstractionAPIMessageKeys.USER_NULL_PRJEXISTS
						.toString()).classify(ICSExceptionType.VALIDATION);
			}
			// If the directories cannot be created, the FileOutputStream below throws and the
			// generic catch classifies the failure as SYSTEM.
			importDir = new File(importsDir);
			importDir.mkdirs();

			try (FileOutputStream fileOuputStream = new FileOutputStream(
					importProjectZip)) {
				fileOuputStream.write(byteStream);
			}

			// Only directories under icspackage/project are examined below; plain files at that
			// level are ignored.
			ICSUtils.unZipIt(importProjectZip, importsDir);

			File icsPackageDirs = new File(icsPackageDir);
			if (icsPackageDirs.exists()) {
				dirs = icsPackageDirs.listFiles();
			}

			// dirs stays null when icspackage/project is absent or cannot be listed, and that is
			// reported as a package with no valid projects.
			if (null == dirs) {
				Diag.ABSTRACTION_API
						.severe(AbstractionAPIMessageKeys.NO_VALID_PROJECTS_IN_PACKAGE,
								new Object[0]);
				throw new ICSAbstractionException(
						AbstractionAPIMessageKeys.NO_VALID_PROJECTS_IN_PACKAGE.toString())
						.classify(ICSExceptionType.VALIDATION);
			}

			for (File file : dirs) {
				if (file.isDirectory()) {
					Diag.ABSTRACTION_API.info("Directory name or file name is " + file.getName(),
							new Object[0]);
					filename = file.getName();
					if (filename != null) {
						// Reset for each folder so a code from an earlier folder does not carry
						// into the next.
						projectCode = "";
						// The folder name is split on underscores: the last token is the version
						// and the rest, rejoined with underscores, is the code. For example,
						// ORDER_SYNC_01.00.0000 gives the tokens [ORDER, SYNC, 01.00.0000], the
						// code ORDER_SYNC and the version 01.00.0000. A name without underscores
						// gives the code "" and the whole name as the version.
						String tokens[] = filename.split("_");
						for (int i = 0; i < tokens.length - 1; i++) {
							if (i == tokens.length - 2) {
								projectCode += tokens[i];
							} else {
								projectCode += tokens[i] + "_";
							}
						}
						version = tokens[tokens.length - 1];
					}

					// Once a directory has been parsed, both values are non-null: projectCode
					// starts as "" and split always returns at least one token.
					if (projectCode != null && version != null) {
						ICSProject icsProject = new ICSProject();
						// Reads by code and version with false as the last argument; the fresh
						// ICSProject is replaced by the read result, and the null checks below
						// cover a project that is not stored.
						icsProject = (ICSProject) ICSJDBCResourceProcessorFactory.
								getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.
								toString()).read(projectCode,version,currentUserName,false);

						// Cleanup happens right after the first lookup when deleteTempFolder is
						// true; later iterations use only the folder names already listed, so they
						// still work after the tree is gone.
						dirDir = new File(dirToDelete);
						if (deleteTempFolder && dirDir.exists()) {
							ICSUtils.delete(dirDir);
						}
						// Code and version must both equal the parsed values; a stored project
						// with the same code but a different version does not count.
						if (null != icsProject
								&& null != icsProject.getCode()
								&& null != icsProject.getVersion()
								&& projectCode.equals(icsProject.getCode())
								&& version.equals(icsProject.getVersion())) {
							return true;
						}
					}
				}
			}
			return false;

		} catch (ICSAbstractionException AbstractAPIException) {
			// Any failure forces cleanup in finally, even if the caller asked to keep the temp
			// folder.
			deleteTempFolder = true;
			throw new ICSAbstractionException(AbstractAPIException)
					.classify(AbstractAPIException.getExceptionType());
		} catch (Exception e) {
			deleteTempFolder = true;
			throw new ICSAbstractionException(e)
					.classify(ICSExceptionType.SYSTEM);
		} finally {
			// Runs on every exit; delete failures are only logged, so they never replace the
			// result or the original exception.
			dirDir = new File(dirToDelete);
			if (deleteTempFolder && null != dirDir && dirDir.exists()) {

				try {
					ICSUtils.delete(dirDir);
				} catch (Exception e) {
					Diag.ABSTRACTION_API.severe(
							"Exception while deleting directory ", dirDir, e);
				}
			}
		}
	}

	/**
	 * Public form that deletes the temp folder after the lookup, using a throwaway UUID.
	 */
	public static ICSProject getExistingProject(byte[] byteStream, String currentUserName, boolean frmImport)
			throws ICSAbstractionException {
		UUID packageUUID = UUID.randomUUID();
		boolean deleteTempFolder = true;
		return getExistingProject(byteStream, currentUserName, frmImport, packageUUID, deleteTempFolder);
	}

    /**
     * Keeps the extracted archive under the given UUID, where an importProjectV2 call with
     * unzipFile false and the same UUID builds its zip path.
     */
    public static ICSProject getExistingProject(byte[] byteStream,
			String currentUserName, boolean frmImport, UUID packageUUID)
    		throws ICSAbstractionException{
		boolean deleteTempFolder = false;
    	return getExistingProject(byteStream, currentUserName, frmImport, packageUUID, deleteTempFolder);
	}

    /**
     * Same unpack-and-parse sequence as projectExistsV2, but returns the stored project for the
     * first directory under icspackage/project instead of a yes/no answer. The result is null when
     * no entry is a directory, and otherwise whatever the read returns. Errors are rethrown under
     * GET_EXISTING_PROJECT_ERROR_MSG, keeping the inner type for ICSAbstractionException and using
     * SYSTEM for anything else.
     */
    private static ICSProject getExistingProject(byte[] byteStream,
			String currentUserName, boolean frmImport, UUID packageUUID,
			boolean deleteTempFolder) throws ICSAbstractionException {
		String domainTmpDir = null;
		try {
		    domainTmpDir = ICSCommonUtils.
		                    getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
		}
		catch(Exception exc) {
		    Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for project import");
		    throw new ICSAbstractionException(exc).classify(ICSExceptionType.SYSTEM);
		}
		StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);

		String dirToDelete = tmpDirStringBuilder.append(File.separatorChar)
				.append("icspackage").append(packageUUID)
				.toString();
		tmpDirStringBuilder.append(File.separatorChar).append("Imports");
		String importsDir = tmpDirStringBuilder.toString();
		String importProjectZip = new StringBuilder(importsDir)
				.append(File.separatorChar).append("ICSImportProject.zip")
				.toString();
		String icsPackageDir = new StringBuilder(importsDir)
				.append(File.separatorChar).append("icspackage")
				.append(File.separatorChar).append("project").toString();
		ICSProject icsProject = null;
		String filename = null;
		String projectCode = "";
		String version = null;
		File[] dirs = null;
		File importDir = null;
		File dirDir = null;
		try {
			if (byteStream == null) {
				Diag.ABSTRACTION_API
						.severe(AbstractionAPIMessageKeys.BYTE_STREAM_NULL_PRJEXISTS,
								byteStream);
				throw new ICSAbstractionException(
						ICSUtils.getICSResourceMessage("BYTE_STREAM_NULL_PRJEXISTS")
								+ byteStream,
						AbstractionAPIMessageKeys.BYTE_STREAM_NULL_PRJEXISTS
								.toString())
						.classify(ICSExceptionType.VALIDATION);
			}

			if (currentUserName == null) {
				Diag.ABSTRACTION_API
						.severe(AbstractionAPIMessageKeys.USER_NULL_PRJEXISTS,
								currentUserName);
				throw new ICSAbstractionException(ICSUtils
						.getICSResourceMessage("USER_NULL_PRJEXISTS")
						+ currentUserName, AbstractionAPIMessageKeys.USER_NULL_PRJEXISTS
						.toString()).classify(ICSExceptionType.VALIDATION);
			}

			importDir = new File(importsDir);
			importDir.mkdirs();

			try (FileOutputStream fileOuputStream = new FileOutputStream(
					importProjectZip)) {
				fileOuputStream.write(byteStream);
			}

			ICSUtils.unZipIt(importProjectZip, importsDir);

			File icsPackageDirs = new File(icsPackageDir);
			if (icsPackageDirs.exists()) {
				dirs = icsPackageDirs.listFiles();
			}

			// Unlike projectExistsV2, a missing project folder is reported as NOT_VALID_FILE.
			if (null == dirs) {
				Diag.ABSTRACTION_API
						.severe(AbstractionAPIMessageKeys.NOT_VALID_FILE,
								new Object[0]);
				throw new ICSAbstractionException(
						ICSUtils.getICSResourceMessage("NOT_VALID_FILE"),
						AbstractionAPIMessageKeys.NOT_VALID_FILE
								.toString()).classify(ICSExceptionType.VALIDATION);
			}

			for (File file : dirs) {
				if (file.isDirectory()) {
					icsProject = new ICSProject();
					Diag.ABSTRACTION_API.info("Directory name or file name is " + file.getName(),
							new Object[0]);
					filename = file.getName();
					if (filename != null) {
						// Same underscore parsing as projectExistsV2; only the first directory is
						// ever parsed, because the method returns inside this branch.
						String tokens[] = filename.split("_");
						for (int i = 0; i < tokens.length - 1; i++) {
							if (i == tokens.length - 2) {
								projectCode += tokens[i];
							} else {
								projectCode += tokens[i] + "_";
							}
						}
						version = tokens[tokens.length - 1];
					}

					if (projectCode != null && version != null) {
						// Both branches issue the same read: with frmImport true the literal false
						// is passed, and with frmImport false the variable itself is false, so the
						// last argument is false either way.
						if(frmImport){
                            icsProject = (ICSProject)
                                    ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString()).
                                    read(projectCode, version, currentUserName, false);
						}
						else{
						        icsProject = (ICSProject)
                                    ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString()).
                                    read(projectCode, version, currentUserName, frmImport);
						}
						dirDir = new File(dirToDelete);
						if (deleteTempFolder && dirDir.exists()) {
							ICSUtils.delete(dirDir);
						}
						// Returns after the first directory; any remaining entries are never
						// examined.
						return icsProject;
					}
				}
			}
			// Reached only when no entry is a directory, so the result is null.
			return icsProject;
		} catch (ICSAbstractionException AbstractAPIException) {
			// Any failure forces cleanup in finally, regardless of the caller's choice.
			deleteTempFolder = true;
			Diag.ABSTRACTION_API
					.severe(AbstractionAPIMessageKeys.GET_EXISTING_PROJECT_ERROR_MSG);
			throw new ICSAbstractionException(ICSUtils
					.getICSResourceMessage("GET_EXISTING_PROJECT_ERROR_MSG"),
					AbstractAPIException,
					AbstractionAPIMessageKeys.GET_EXISTING_PROJECT_ERROR_MSG
							.toString()).classify(AbstractAPIException
					.getExceptionType());
		} catch (Exception e) {
			deleteTempFolder = true;
			Diag.ABSTRACTION_API
					.severe(AbstractionAPIMessageKeys.GET_EXISTING_PROJECT_ERROR_MSG);
			throw new ICSAbstractionException(ICSUtils
					.getICSResourceMessage("GET_EXISTING_PROJECT_ERROR_MSG"), e,
					AbstractionAPIMessageKeys.GET_EXISTING_PROJECT_ERROR_MSG
							.toString()).classify(ICSExceptionType.SYSTEM);
		} finally {
			// Only an IOException from delete is caught and logged here, whereas projectExistsV2
			// catches any Exception.
			dirDir = new File(dirToDelete);
			if (deleteTempFolder && null != dirDir && dirDir.exists()) {

				try {
					ICSUtils.delete(dirDir);
				} catch (IOException e) {
					Diag.ABSTRACTION_API.severe(
							"Exception while deleting directory ", dirDir, e);
				}
			}

		}
	}

	/**
	 * Checks run in a fixed order (user name null or empty, then byte array, then project type),
	 * so the first failing check decides the message key. The user name is checked before any
	 * trimming.
	 */
	private static void validateImportProject(byte[] byteStream, ProjectType projectType, String currentUser)
			throws ICSAbstractionException {

		if(currentUser == null || currentUser.isEmpty()) {
		Diag.ABSTRACTION_API
		.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
		throw new ICSAbstractionException(ICSUtils
				.getICSResourceMessage("USERNAME_EMPTY_NULL"),
			AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString()).classify(ICSExceptionType.VALIDATION);
		}

		if (byteStream == null) {
			Diag.ABSTRACTION_API
					.severe(AbstractionAPIMessageKeys.BYTE_STREAM_NULL, new Object[0]);
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("BYTE_STREAM_NULL")
                    + byteStream, AbstractionAPIMessageKeys.BYTE_STREAM_NULL
					.toString()).classify(ICSExceptionType.VALIDATION);
		}

		if (projectType == null || projectType.toString().isEmpty()) {
			Diag.ABSTRACTION_API
					.severe(AbstractionAPIMessageKeys.PROJECT_TYPE_NULL_EMPTY, new Object[0]);
			throw new ICSAbstractionException(ICSUtils
					.getICSResourceMessage("PROJECT_TYPE_NULL_EMPTY") + projectType,
				AbstractionAPIMessageKeys.PROJECT_TYPE_NULL_EMPTY.toString()).classify(ICSExceptionType.VALIDATION);
		}
	}

	/***********************************************************************************************
	 * importProjectV2() Imports an archive zip file to the ICS server.. The
	 * input is an ics byte stream representing a complete Integration (
	 * i.e., complete contents in v2 format). This function is responsible
	 * for converting this byte stream
	 *
	 * into the datamodel inside the ICS server
	 *
	 * @throws ICSAbstractionException
	 ***********************************************************************************************/
	public ICSPackage importProjectV2(byte[] byteStream, String currentUserName, boolean isProjectExists,
			ProjectType projectType, boolean isPackageImport, ICSPackage icsCreatedPackage,
			boolean dontImportTheProject, Connection connection, boolean importRecordings, UUID packageUUID)
            throws ICSAbstractionException {
		// Sets unzipFile false, so the zip is not written and createPackageObject is not asked to
		// unzip.
		boolean unzipFile = false;
		return importProjectV2(byteStream, currentUserName, isProjectExists, projectType, isPackageImport, icsCreatedPackage, dontImportTheProject, connection, importRecordings, packageUUID, unzipFile);
    }

    public ICSPackage importProjectV2(byte[] byteStream, String currentUserName, boolean isProjectExists,
			ProjectType projectType, boolean isPackageImport, ICSPackage icsCreatedPackage,
			boolean dontImportTheProject, Connection connection, boolean importRecordings) 
			throws ICSAbstractionException {
		// A fresh UUID gives a private temp folder, and unzipFile true makes the main overload
		// write and unpack the bytes.
		UUID packageUUID = UUID.randomUUID();
		boolean unzipFile = true;
		return importProjectV2(byteStream, currentUserName, isProjectExists, projectType, isPackageImport, icsCreatedPackage, dontImportTheProject, connection, importRecordings, packageUUID, unzipFile);
	}

	/**
	 * Imports one archive in one JDBC transaction. It writes the bytes, builds the ICSPackage via
	 * createPackageObject, validates the project XML and connections, then persists each resource
	 * by type. It records dependencies from the project to its connections, DVMs, B2B documents
	 * and API libraries, and links schedules to the integration. When isPackageImport is true the
	 * caller owns the connection, and this method neither commits, rolls back nor closes it.
	 */
	public ICSPackage importProjectV2(byte[] byteStream, String currentUserName, boolean isProjectExists,
			ProjectType projectType, boolean isPackageImport, ICSPackage icsCreatedPackage,
			boolean dontImportTheProject, Connection connection, boolean importRecordings, UUID packageUUID,
			boolean unzipFile) 
			throws ICSAbstractionException {

        ICSPackage icsPackage = new ICSPackage();
        // De-duplication sets for this archive, keyed by resource code, so each connection, DVM,
        // B2B document and API library gets at most one dependency row; b2bCerts is handed to
        // ICSCertificateUtils.
        Set<String> icsPersistedConnections =  new HashSet<>();
        Set<String> icsPersistedDocuments =  new HashSet<>();
        Set<String> b2bCerts =  new HashSet<>();
        Set<String> b2bDocs =  new HashSet<>();
        Set<String> icsPersistedAPILibs =  new HashSet<>();

		String domainTmpDir = null;
		try {
		    domainTmpDir = ICSCommonUtils.
		                    getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
		}
		catch(Exception exc) {
		    Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for import of project");
		    throw new ICSAbstractionException(exc).classify(ICSExceptionType.SYSTEM);
		}
		StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
		// The path becomes tmp/icspackage<uuid>/Imports/ICSImportProject.zip, the same layout
		// projectExistsV2 and getExistingProject build for the same UUID.
		tmpDirStringBuilder.append(File.separatorChar).append("icspackage")
			.append(packageUUID);
		String icsPackageDir = tmpDirStringBuilder.toString();

		String importPackageDir = new StringBuilder(icsPackageDir)
			.append(File.separatorChar).append("Imports").toString();
        String importProjectZip = new StringBuilder(importPackageDir)
                .append(File.separatorChar).append("ICSImportProject.zip").toString();

		String strPreBuiltTypeAttribute = null;
		String bartaBuiltBy = null;
		String bartaType = null;
		boolean isOpenArchive = false;
		boolean isClonableArchive = false;
        boolean isAutoCommitted = true;
        boolean isCommited = false;
        String projectKey = null;
		// A null connection means a standalone import that opens its own; package imports pass in
		// the shared connection.
		if (connection == null) {
		    connection = ICSJDBCUtils.getDBConnection();
		}
        try {
        	// The auto-commit state is saved so the rollback path can restore it; switching
        	// auto-commit off makes all inserts below commit or roll back together.
        	isAutoCommitted = connection.getAutoCommit();
            connection.setAutoCommit(false);

			File importDir = new File(importPackageDir);

			if (unzipFile && !importDir.exists()) {
				importDir.mkdirs();
			}
			
            // Package-level attributes (prebuilt type, BARTA type and built-by, open and clone
            // flags) come from the enclosing package and are passed to addICSProject_PS for each
            // project in this archive.
            if (null != icsCreatedPackage) {
                strPreBuiltTypeAttribute = icsCreatedPackage.getPreBuiltTypeAttribute();
                bartaBuiltBy = icsCreatedPackage.getBartaBuiltBy();
                bartaType = icsCreatedPackage.getBartaType();
                isOpenArchive = icsCreatedPackage.isOpenable();
                isClonableArchive = icsCreatedPackage.isCloneable();
            }

			if (unzipFile) {
				try (FileOutputStream fileOuputStream = new FileOutputStream(
						importProjectZip)) {
					fileOuputStream.write(byteStream);
				}
			}

			//unzip ICSImportProject.zip,
			//Parse content and get the file stream
			icsPackage = ICSImportUtils.createPackageObject(importProjectZip, packageUUID, currentUserName, unzipFile);

			// This is the returned package's own list; skipped resources are removed from it
			// below, which is why the loop walks a copy.
			List<ICSResource> icsResourcesList = icsPackage.getIcsProjects();
			
            // Preview mode returns the parsed package without validation or persistence, and the
            // finally block keeps the extracted folder in place.
            if (dontImportTheProject) {
                return icsPackage;
            }
			
			if (icsResourcesList.size() == 0) {
                throw new ICSAbstractionException("No Projects for imports")
                        .classify(ICSExceptionType.VALIDATION);
            }

			// Validation runs before this method persists any resource, so a bad project XML or
			// connection stops the import before the inserts below.
			ICSImportUtils.validateProjectXML(icsResourcesList, currentUserName);
			ICSImportUtils.validateAppInstance(icsResourcesList, currentUserName, connection);
            // Copy of the list: removing entries from icsResourcesList while iterating it directly
            // would throw ConcurrentModificationException.
            List<ICSResource> icsResourcesToCheckForRecordings = new ArrayList<>();
            for (ICSResource iResource : icsResourcesList) {
                icsResourcesToCheckForRecordings.add(iResource);                
            }
            ICSProject icsIntegration = null;
            List<ICSResource> schedulesList = new ArrayList<ICSResource>();

			// Order matters: projectKey is set only once an ICSProject has been seen, so resources
			// listed before the project get no dependency row.
			for (ICSResource iResource : icsResourcesToCheckForRecordings) {

				if (iResource instanceof ICSProject) {
                    // In a package import, the caller's isProjectExists is replaced by a database
                    // lookup on code and version, so each project in a package decides between
                    // update and insert for itself.
                    if (isPackageImport) {
                        ICSProject icsProject = (ICSProject) iResource;
                        isProjectExists = ICSJDBCUtils.isResourceExists(icsProject.getCode(), icsProject.getVersion(),
                                ResourceTypes.ICS_ProjectV2.toString());
                    }

                    addICSProject_PS(currentUserName, isProjectExists, projectType, strPreBuiltTypeAttribute, connection,
                            iResource, bartaBuiltBy, bartaType, isOpenArchive, isClonableArchive);
                    // Primary key of the project, used as the owning side of every dependency row
                    // created for later resources in this archive.
                    projectKey = ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(iResource);
                    icsIntegration = (ICSProject) iResource;
                } else if (iResource instanceof ICSAppInstance) {
                    // A false result means the connection already existed in the database or in
                    // the package being built, and it is dropped from the returned list.
                    boolean isProcessed = addICSAPPInst_PS(currentUserName, icsCreatedPackage, iResource, connection);

                    if (!isProcessed) {
                        icsResourcesList.remove(iResource);
                    }

                    // Dependency rows are written only when the project was inserted rather than
                    // updated, and at most once per connection code.
                    if (projectKey != null && !isProjectExists) {
                        if (!icsPersistedConnections.contains(iResource.getCode())) {
                            ICSJDBCUtils.createArtifactsDependency(connection, iResource, projectKey, ResourceTypes.ICS_AppInstance.toString());
                            icsPersistedConnections.add(iResource.getCode());
                        }
                    }
                } else if (iResource instanceof ICSDvm) {
                    boolean dvmProcessed = addDVM_PS(currentUserName, icsCreatedPackage, connection, iResource);
                    if (!dvmProcessed) {
                        icsResourcesList.remove(iResource);
                    }

                    if (projectKey != null && !isProjectExists) {
                        if (!icsPersistedDocuments.contains(iResource.getCode())) {
                            ICSJDBCUtils.createArtifactsDependency(connection, iResource, projectKey, ResourceTypes.ICS_DVM.toString());
                            icsPersistedDocuments.add(iResource.getCode());
                        }
                    }
                } else if (ICSCommonUtils.isB2BCustomizationFeatureEnabled() && iResource instanceof ICSB2BDocument) {

                    boolean b2bDocProcessed = addB2BDocument_PS(currentUserName, icsCreatedPackage, iResource);
                    if (!b2bDocProcessed) {
                        icsResourcesList.remove(iResource);
                    }

                    if (projectKey != null && !isProjectExists) {
                        if (!b2bDocs.contains(iResource.getCode())) {
                            // Uses this class's createArtifactsDependency, which closes only its
                            // statement, rather than the ICSJDBCUtils version used for the other
                            // types.
                            createArtifactsDependency(connection, iResource, projectKey,
                                    ResourceTypes.ICS_B2BDocument.toString());
                            b2bDocs.add(iResource.getCode());
                        }
                    }
                } else if (iResource instanceof ICSCertificate) {
                    // Certificate persistence, list pruning and dependency creation are delegated;
                    // the helper receives the live list, the b2bCerts set, isProjectExists and
                    // projectKey.
                    ICSCertificateUtils.importCertificateAndCreateDependency(currentUserName, icsCreatedPackage,
                            b2bCerts, isProjectExists, connection, projectKey, icsResourcesList, iResource);
                } else if (iResource instanceof ICSSchedule) {
                    // Schedules are collected for the association step even when they already
                    // existed and were removed from the returned list.
                    boolean scheduleProcessed = addICSSchedule_PS(currentUserName, isPackageImport, icsCreatedPackage, connection, iResource);
                    if (!scheduleProcessed) {
                        icsResourcesList.remove(iResource);
                    }
                    schedulesList.add(iResource);

                } else if (iResource instanceof APILibrary) {
                    boolean apiLibProcessed = addAPILibrary_PS(currentUserName, icsCreatedPackage, connection, iResource);
                    if (!apiLibProcessed) {
                        icsResourcesList.remove(iResource);
                    }

                    if (projectKey != null && !isProjectExists) {
                        if (!icsPersistedAPILibs.contains(iResource.getCode())) {
                            ICSJDBCUtils.createArtifactsDependency(connection, iResource, projectKey, ResourceTypes.API_LIBRARY.toString());
                            icsPersistedAPILibs.add(iResource.getCode());
                        }
                    }
                } else if (iResource instanceof ICSLitmusRecord && ICSCommonUtils.isOracleLitmusFeatureEnabled()) {
                    if (iResource instanceof ICSLitmusRecord) {
                        if (importRecordings){
                        	addRecordings_PS(connection, iResource);
                        }
                        icsResourcesList.remove(iResource);
                    }

                } else if(iResource instanceof ICSNotificationSettings){
					// Notification settings are upserted and then removed from the returned list.
					addNotificationSettings(currentUserName, iResource, connection);
					icsResourcesList.remove(iResource);
				}

            }

			//Create the integration schedule associations
            if(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled() && icsIntegration != null && schedulesList.size() > 0){
            	ICSJDBCScheduleRepository scheduleRepo = (ICSJDBCScheduleRepository)ICSJDBCRepositoryFactory
                        .getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString());
            	for(ICSResource schedule : schedulesList){
            		String scheduleId = ICSJDBCHelperUtils.getResourceID(schedule.getCode(), schedule.getVersion() != null ? schedule.getVersion() : "01.00.0000", ResourceTypes.ICS_Schedule.toString());
            		String integrationId = ICSJDBCHelperUtils.getResourceID(icsIntegration.getCode(), icsIntegration.getVersion(), ResourceTypes.ICS_ProjectV2.toString());
            		scheduleRepo.createOrUpdateIntegrationAssociation(connection, scheduleId, integrationId, new ICSIntegrationSchedule(icsIntegration.getCode(), icsIntegration.getVersion()));
            	}
			}

            // Only a standalone import commits here; a package import leaves the commit to
            // importPackage, so all inner archives succeed or fail together.
            if (!isPackageImport) {
                Diag.ABSTRACTION_API.info("Doing a commit now since it is not a package import");
                connection.commit();
                isCommited = true;
            }
            
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_INIMPORT, e.getMessage());
            try {
                // Rollback and restoring auto-commit happen only for standalone imports; in a
                // package import the exception propagates to importPackage, which rolls back the
                // shared transaction.
                if (!isCommited) {
                    if (!isPackageImport) {
                        connection.rollback();
                        connection.setAutoCommit(isAutoCommitted);
                    }
                } 
            } catch (Exception rbe) {
                Diag.ABSTRACTION_API.severe("Exception occured while doing a roolback in connection:" + rbe.getMessage());
            }
            // An ICSAbstractionException keeps its classification; anything else becomes SYSTEM.
            if (e instanceof ICSAbstractionException) { 
                throw new ICSAbstractionException(e).classify(((ICSAbstractionException)e).getExceptionType()); 
            } else { 
                throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
            }

		} finally {
			// The shared connection of a package import must survive for the next inner archive,
			// so it is closed only for standalone imports.
			if (!isPackageImport) {
				ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
			}

            // After a real import the whole tmp/icspackage<uuid> tree is removed, whether it
            // succeeded or failed; in preview mode it is kept.
            if (!dontImportTheProject &&
                (null != icsPackageDir)) {
                File imortsExistingDir = new File(icsPackageDir);
                try {
                    if (imortsExistingDir.exists()) {
                        ICSUtils.delete(imortsExistingDir);
                    }
                } catch (IOException ioe) {
                    Diag.ABSTRACTION_API.severe("Exception while deleting the directory : "+icsPackageDir + " or " + imortsExistingDir);
                }
            }

        }

		// Reached after the commit for a standalone import, or after all resources are persisted
		// and await the caller's commit for a package import.
		return icsPackage;

	}

	/***********************************************************************************************
	 * importPackage Imports an archive zip file to the ICS server.. The
	 * importPackage is an ics byte stream representing a complete Integration(Imports of multiple integrations
	 * via an ics custom archive format) This function is responsible for
	 * converting this byte stream
	 * 
	 * into the datamodel inside the ICS server
	 *
	 * @throws ICSAbstractionException
	 ***********************************************************************************************/
    public ICSPackage importPackage(byte[] byteStream, ProjectType projectType, String currentUserName,
            boolean dontImportTheProject, boolean importRecordings) 
            throws ICSAbstractionException {

		// icsMainPackage collects the package attributes and every resource from all inner
		// archives. It is also passed to each importProjectV2 call, so later archives see what
		// earlier ones already created and skip duplicates.
		ICSPackage icsMainPackage = new ICSPackage();
		ICSPackage icsSubPackage = new ICSPackage();
		// One connection serves the whole package; auto-commit is switched off below, so every
		// inner archive shares one transaction.
		Connection connection = ICSJDBCUtils.getDBConnection();
		

		UUID packageUUID = UUID.randomUUID();
		
		String domainTmpDir = null;
		try {
		    domainTmpDir = ICSCommonUtils.
		                    getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
		}
		catch(Exception exc) {
		    Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for package import");
		    // The connection is closed here because this failure happens before the try whose
		    // finally would close it.
		    ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
		    throw new ICSAbstractionException(exc).classify(ICSExceptionType.SYSTEM);
		}
		StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
		// Layout: tmp/icsimportpackagearchive<uuid>/Imports/packages holds the .par file, the
		// extracted .iar archives and ics_package_attributes.properties.
		tmpDirStringBuilder.append(File.separatorChar)
		    .append("icsimportpackagearchive").append(packageUUID);
		String icsPackageDir = tmpDirStringBuilder.toString();

		String importPackageDir = new StringBuilder(icsPackageDir)
				.append(File.separatorChar).append("Imports").append(File.separatorChar)
				.append("packages").toString();
		String importPackageZip = new StringBuilder(importPackageDir)
				.append(File.separatorChar).append("icsimportpackage.par").toString();
		String icsPackageAttrsFilePath = new StringBuilder(importPackageDir)
				.append(File.separatorChar).append("ics_package_attributes.properties").toString(); 
		File[] unzippedFilesList = null;
        byte []  byteSteamFromZip = null;
		List<ICSResource> icsResourcesListFromPackage = null;
		boolean isProjectExists = false;
		String transactionID = null;
        boolean isCommited = false;
        String packageName = null;
		try {
			connection.setAutoCommit(false);

		    File importDir = new File(importPackageDir);
			if (!importDir.exists()) {
				importDir.mkdirs();
			}

			try (FileOutputStream fileOuputStream = new FileOutputStream(
					importPackageZip)) {
				fileOuputStream.write(byteStream);
			}
			// Get the files from the zip now
			ICSUtils.unZipIt(importPackageZip, importPackageDir);
	
			File importPackagesDir = new File(importPackageDir);
	
	        // A missing or empty folder returns an empty package; the finally block still closes
	        // the connection and removes the temp tree.
	        if (importPackagesDir.exists()) {
	            unzippedFilesList = importPackagesDir.listFiles();
	        } else {
	            return icsMainPackage;
	        }
	
	        if (!(unzippedFilesList.length > 0)) {
	            return icsMainPackage;
            }
	
	        File icsPackageAttributesFile = new File(icsPackageAttrsFilePath);
	        // The attributes file is mandatory for a package; without it the import fails as
	        // SYSTEM.
	        if (!icsPackageAttributesFile.exists()) {
	            throw new ICSAbstractionException("ics_package_attributes.properties file not found")
	                    .classify(ICSExceptionType.SYSTEM);
	        }
	        
	        Properties prop = new Properties();
	        InputStream input = null;
	
	        input = new FileInputStream(icsPackageAttrsFilePath);
        	try {
        		prop.load(input);
        	} finally {
        		input.close();
        	}
			packageName = prop.getProperty("package_name");
			String processServicePrsence = prop.getProperty("ProcessService");
			// A ProcessService key with any value means the package needs a co-located process
			// service. If the user has none, the import is refused with
			// NON_COLOCATED_PACKAGE_ERROR naming the package.
			if(processServicePrsence != null && !ICSCommonUtils.isPCSColocated(currentUserName)){
				String[] str = new String[]{ packageName };
				throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(
							"oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
							.getString(AbstractionAPIMessageKeys.NON_COLOCATED_PACKAGE_ERROR.toString()))
							.format(str));
			}
			if (packageName != null) {
				icsMainPackage.setName(packageName);
				icsMainPackage.setCode(packageName);
			}
			String BARTA_type = prop.getProperty("barta_type");
			String Built_By = prop.getProperty("built_by");
			boolean openable = false;
			boolean clonable = false;
			// Boolean.valueOf returns true only for the text true in any letter case, so values
			// such as yes or 1 give false.
			if (null != prop.getProperty("open")) {
				openable = Boolean.valueOf(prop.getProperty("open"));
			}
			if (null != prop.getProperty("clone")) {
				clonable = Boolean.valueOf(prop.getProperty("clone"));
			}
	
	        if (null != BARTA_type) {
	            icsMainPackage.setBartaType(BARTA_type);
	        }
	        
	        if (null != Built_By) {
	            icsMainPackage.setBartaBuiltBy(Built_By);
	        }
	        
	        icsMainPackage.setOpenable(openable);
	        icsMainPackage.setCloneable(clonable);
	        
	        // A package with a non-empty barta_type needs the accelerator consumer feature. A
	        // plain package needs either the accelerator producer feature or a name accepted by
	        // validatePackageNameForBarta.
	        if(!ICSCommonUtils.isAcceleratorConsumerEnabled() && (null != BARTA_type && !BARTA_type.isEmpty())) {
	        	throw new ICSAbstractionException("Import of BARTA package is not allowed");
	        }
	
	        if (BARTA_type == null || BARTA_type.isEmpty()) {
	        	if(!ICSCommonUtils.isAcceleratorProducerEnabled()){
		            boolean result = ICSImportUtils.validatePackageNameForBarta(packageName);
		            if (!result) {
		                throw new ICSAbstractionException(
		                        "Can't import a package where name have " +
		                        "a pattern *.(ba|ta|r).*");
		                }
		            }
	        }
	
	        // The raw type property is later compared against "1" in addICSProject_PS to force
	        // PREBUILT.
	        icsMainPackage.setPreBuiltTypeAttribute(prop.getProperty("type"));
	
	        if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e.toString());
				}
			}

            // Deleted before the loop; the file is already in unzippedFilesList but does not end
            // with iar, so the loop skips it.
            ICSUtils.delete(icsPackageAttributesFile);

			if (!dontImportTheProject) {

				Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, transactionID);
                 // Only entries whose path ends with iar are imported, in the order listFiles
                 // returns them, which is unspecified; the .par file in the same folder is skipped
                 // by this test.
                 for (File unzippedFile : unzippedFilesList) {
                     if (unzippedFile.getAbsolutePath().endsWith("iar")) {
                	    	byteSteamFromZip = ICSPackage.readBytesFromZip(unzippedFile.getAbsolutePath());
						// isPackageImport true means no commit or close happens inside; the
						// isProjectExists value of false is replaced per project by a database
						// lookup.
						icsSubPackage = importProjectV2(byteSteamFromZip,
                                currentUserName, isProjectExists, projectType, true, icsMainPackage, dontImportTheProject, connection,
                                importRecordings);
						icsResourcesListFromPackage = icsSubPackage.getIcsProjects();
                        // Resources are copied into the main package both individually and as a
                        // list per archive.
                        for (ICSResource iResource : icsResourcesListFromPackage) {
                            icsMainPackage.addIcsProject(iResource);
                        }
                         icsMainPackage.addToMultipleProjectsList(icsResourcesListFromPackage);
					}
				}
				Diag.ABSTRACTION_API.info("Doing a commit in package");
				// A single commit covers all archives, so a failure in any archive before this
				// point rolls everything back.
				connection.commit();
                isCommited = true;
                return icsMainPackage;

			} else {
                // Preview mode: each archive is only parsed; nothing is committed and the
                // connection is closed in finally.
                for (File unzippedFile : unzippedFilesList) {
                    if (unzippedFile.getAbsolutePath().endsWith("iar")) {
                        byteSteamFromZip = ICSPackage.readBytesFromZip(unzippedFile.getAbsolutePath());
                        icsSubPackage = importProjectV2(byteSteamFromZip,
                            currentUserName, isProjectExists, projectType, true, icsMainPackage, dontImportTheProject, connection, importRecordings);
                        icsResourcesListFromPackage = icsSubPackage.getIcsProjects();
						icsMainPackage.addToMultipleProjectsList(icsResourcesListFromPackage);
                        for (ICSResource iResource : icsResourcesListFromPackage) {
                            icsMainPackage.addIcsProject(iResource);
                        }
					}
				}
				return icsMainPackage;
			}

		} catch (Exception e) {

            try {
                Diag.ABSTRACTION_API.severe("Exception in ICSPackage now going to rollback everyting:" + isCommited);
                // Rollback is skipped once the commit has succeeded, so a later exception cannot
                // undo it.
                if(!isCommited) {
                    connection.rollback();
                }
                Diag.ABSTRACTION_API.severe("Rollback done successfully");
            } catch (SQLException e1) {
                Diag.ABSTRACTION_API
                        .severe(AbstractionAPIMessageKeys.ERROR_INIMPORT_PACKAGE_ARCHIVE,
                                ICSUtils.getStackTrace(e1));


            }

			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_INIMPORT_PACKAGE_ARCHIVE,
					ICSUtils.getStackTrace(e));

            // The wrapper carries ERROR_INIMPORT_PACKAGE_ARCHIVE and keeps the inner
            // classification when there is one.
            if (e instanceof ICSAbstractionException) {
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
						"ERROR_INIMPORT_PACKAGE_ARCHIVE"), e, 
					AbstractionAPIMessageKeys.ERROR_INIMPORT_PACKAGE_ARCHIVE
                        .toString()).classify(((ICSAbstractionException) e).getExceptionType());
            }

			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
					"ERROR_INIMPORT_PACKAGE_ARCHIVE"), e,
                    AbstractionAPIMessageKeys.ERROR_INIMPORT_PACKAGE_ARCHIVE
							.toString()).classify(ICSExceptionType.SYSTEM);
		} finally {
			// Runs on every exit, including the early returns. It closes the shared connection and
			// removes the temp tree; the .par file lies inside that tree, so its separate deletion
			// normally finds nothing left.
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
		    try {
			    File icsmainimportpackagezip = new File(icsPackageDir);
			    if (icsmainimportpackagezip.exists()) {
			    	ICSUtils.delete(icsmainimportpackagezip);
			    }
			    
			    File icsimportpackagezip = new File(importPackageZip);
                if (icsimportpackagezip.exists()) {
                    ICSUtils.delete(icsimportpackagezip);
                }
			 } catch (IOException ioe) {
                    Diag.ABSTRACTION_API.severe("Exception while deleting the directory : "+icsPackageDir + " or " + importPackageZip);
             }
		}
	}

    /**
     * Normalises one project, then either updates the stored copy or inserts it together with its
     * artifacts, keywords and smart tags on the given connection. A project missing its name,
     * content, persisted state, code or version is rejected before anything is written.
     */
    private void addICSProject_PS(String currentUserName, boolean isProjectExists, ProjectType projectType,
			String strPreBuiltTypeAttribute, Connection connection, ICSResource iResource, 
			String bartaBuiltBy, String bartaType, boolean openable, boolean clonable) 
			throws SQLException, ICSAbstractionException {

		PreparedStatement insertResourcePS = null;

        try {
            ICSProject icsProject = (ICSProject) iResource;

            if (icsProject == null || icsProject.getName() == null ||
                icsProject.getContent() == null || icsProject.getPersistedState() == null
                    || icsProject.getCode() == null || icsProject.getVersion() == null) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_IMPORTPROJ);
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_IMPORTPROJ"),
                    AbstractionAPIMessageKeys.UNABLE_IMPORTPROJ.toString());
            }

			// Tracing and activity stream are always switched off on imported projects.
			icsProject.setTracingEnabled(false);
			icsProject.setActivityStreamEnabled(false);
			String modelType = icsProject.getModelType();

			// Without a modelType the content decides: text containing modelType="freeform" gives
			// FREEFORM, anything else gives TEMPLATE. An explicit value is upper-cased, so
			// freeform becomes FREEFORM.
			if(null == modelType){
				String pattern = "modelType=\"freeform\"";
				if(icsProject.getContent().contains(pattern))
                    icsProject.setModelType("FREEFORM");
                else
                    icsProject.setModelType("TEMPLATE");
            }else{
                icsProject.setModelType(modelType.toUpperCase());
            }

            // Type precedence: a package type attribute of "1" or a PREBUILT request wins. Next, a
            // package BARTA type maps BA and TA (ignoring case) to themselves and anything else to
            // R, also copying built-by, clone and open. Otherwise the archive's own type is kept
            // and only filled from projectType when it is blank.
            if ("1".equals(strPreBuiltTypeAttribute) || projectType.equals(ProjectType.PREBUILT))
            {
                icsProject.setProjectType(ProjectType.PREBUILT);
            }
			else if (null != bartaType && bartaType.length() > 0){
                if(bartaType.equalsIgnoreCase("BA")){
                    icsProject.setProjectType(ProjectType.BA);
                }
                else if(bartaType.equalsIgnoreCase("TA")){
                    icsProject.setProjectType(ProjectType.TA);
                }
                else{
                    icsProject.setProjectType(ProjectType.R);
                }
                icsProject.setBartaBuiltBy(bartaBuiltBy);
                icsProject.setCloneable(clonable);
                icsProject.setOpeanable(openable);
            }
            else if (icsProject.getProjectType() == null || icsProject.getProjectType().isEmpty())
            {
                icsProject.setProjectType(projectType);
            }

			// The ICS project type is derived from the content only after the project type is
			// settled.
			icsProject.setIcsProjectType(icsProject.getContent());

            // A CUSTOM project can only be imported over a stored one with the same code and
            // version; a read result without code or version counts as missing.
            if(icsProject.getProjectType().equals(ProjectType.CUSTOM.toString())) {
                ICSProject icsExistingCustomProject = (ICSProject) ICSJDBCResourceProcessorFactory
                        .getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString())
                        .read(icsProject.getCode(), icsProject.getVersion(), currentUserName, Boolean.FALSE);

                if(icsExistingCustomProject == null ||
                        icsExistingCustomProject.getCode() == null || icsExistingCustomProject.getVersion() == null) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CUSTOM_PROJECT_IMPORT_FAILED, icsProject.getName());
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CUSTOM_PROJECT_IMPORT_FAILED",
                            new String[]{icsProject.getName()}),
                            AbstractionAPIMessageKeys.CUSTOM_PROJECT_IMPORT_FAILED.toString());
                }
            } else if(projectType.equals(ProjectType.DEVELOPED) && icsProject.getProjectType().
                    equals(ProjectType.PREBUILT.toString()) && null == strPreBuiltTypeAttribute) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PREBUILT_PROJECT_IMPORT_FAILED, icsProject.getName());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
                        "PREBUILT_PROJECT_IMPORT_FAILED", new String[]{icsProject.getName()}),
                        AbstractionAPIMessageKeys.PREBUILT_PROJECT_IMPORT_FAILED.toString());
            }

            // Existing projects go through updateICSProject, which also checks activation and lock
            // state; new ones are inserted directly.
            if (isProjectExists) {
                updateICSProject(currentUserName, icsProject, connection);
            } else {
                //Replace the JCA tokens with empty value and store it in the db
                ICSOSBDesignTimeStoreHelper.replaceProjectJcaTokensWithEmptyValue(icsProject);

                // Enrichment runs before the insert, so the statement is built from the
                // constructed resource.
                icsProject = (ICSProject) ICSJDBCResourceProcessorFactory
						.getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString())
						.validateAndConstructResource(icsProject, currentUserName);
	
				// Constructing insert PS
				insertResourcePS = ICSJDBCRepositoryFactory
						.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString()).createResource(connection, 
								currentUserName, icsProject);
	
				insertResourcePS.executeUpdate();

				//Artifact creation
				ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
                        .createArtifacts(connection, icsProject);
    
				//Keyword Creation
				ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
						.keywordCreationAndMapping(connection, icsProject);
	
				// Existing keyword mappings for the key are deleted before new ones are created,
				// so re-running the import does not duplicate mappings.
				ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
						.deleteResourceMapping(connection, 
							ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsProject));
	
				ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
                        .createKeywordAsResourceMapping(connection, icsProject);
    
				//Smart Tags creation
				ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
                        .smartTagsCreationAndMapping(connection, icsProject);
    
				ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
                    .createSmartTagsAsResourceMapping(connection, icsProject);
            }

			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PERSISTING_PRJINCONFIGFRMK, icsProject.getName());

		} finally {
			// Only the insert statement is closed; the connection belongs to the caller.
			if(null != insertResourcePS){
				insertResourcePS.close();
			}

		}

	}
	
	/**
	 * Updates a stored project only when it is neither activated nor mid-activation and not
	 * locked, then deletes its stored recordings. Error messages show the name followed by the
	 * major version in parentheses.
	 */
	private void updateICSProject(String currentUserName, ICSProject icsProject, Connection connection) throws
			ICSAbstractionException {

		ICSProject currentProject = null;
		currentProject = (ICSProject)ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor
				(ResourceTypes.ICS_ProjectV2.toString()).read(icsProject.getCode(), icsProject.getVersion(), 
					currentUserName, false);

		//Do not update an activated project
		if(currentProject.getPersistedState().equals(PersistedState.ACTIVATED.toString()) ||
			currentProject.getPersistedState().equals(PersistedState.ACTIVATION_INPROGRESS.toString())){
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_IMPORT_ACTIVATED_EXCEPTION, icsProject.getName());
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJECT_IMPORT_ACTIVATED_EXCEPTION", 
				new String[]{icsProject.getName() + "(" + ICSUtils.getMajorVersion(icsProject.getVersion()) + ")"}),
												AbstractionAPIMessageKeys.PROJECT_IMPORT_ACTIVATED_EXCEPTION.toString())
						.classify(ICSExceptionType.VALIDATION);
        }
        // Any transient state containing LOCKED as a substring blocks the import.
        if (null != currentProject.getTransientState() && currentProject.getTransientState().contains("LOCKED")) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_IMPORT_LOCKED_EXCEPTION, icsProject.getName());
            String[] str = new String[] {
                    icsProject.getName() + "(" + ICSUtils.getMajorVersion(icsProject.getVersion()) + ")"
            };
            throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle
                    .getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                    .getString(AbstractionAPIMessageKeys.PROJECT_IMPORT_LOCKED_EXCEPTION.toString())).format(str),
                    AbstractionAPIMessageKeys.PROJECT_IMPORT_LOCKED_EXCEPTION.toString())
                            .classify(ICSExceptionType.VALIDATION);
        }
		//Replace the JCA tokens with empty value and store it in the db
		ICSOSBDesignTimeStoreHelper.replaceProjectJcaTokensWithEmptyValue(icsProject);

		// The update call takes no connection argument, unlike the recording deletion below, which
		// uses the import connection.
		ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor
				(ResourceTypes.ICS_ProjectV2.toString()).update(icsProject, currentUserName, false);
 
		//Delete the litmus recording for that integration
        String resourceID = ICSJDBCHelperUtils.getResourceID(icsProject.getCode(), 
							icsProject.getVersion(),ResourceTypes.ICS_ProjectV2.toString());
        // Recordings stored for the previous definition are deleted on the import connection.
        ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
            .deleteLitmusRecordings(connection, resourceID);
	}

    /**
     * Returns true only when this call created the connection, meaning it was neither in the
     * database nor already in the package being built. Keyword mappings are rebuilt for every
     * connection that has a code, including existing ones; a connection without a code fails with
     * UNABLE_IMPORTAPPINSTANCE.
     */
    private boolean addICSAPPInst_PS(String currentUserName, ICSPackage icsCreatedPackage, ICSResource iResource, Connection conn) 
			throws SQLException, ICSAbstractionException {

		ICSAppInstance icsAppInst = (ICSAppInstance) iResource;
        boolean appInstExistsInICSPackage = false;

        if (null != icsAppInst.getCode()) {

			//Check if its already present in DB
            boolean isExists = ICSJDBCUtils.isResourceExists(icsAppInst.getCode(),
                    icsAppInst.getVersion(), ResourceTypes.ICS_AppInstance.toString(), conn);

			if (!isExists) {
				//Now check if the connections are already present in any of the created
				//artifacts, of the current package. If so then bypass
                if (null != icsCreatedPackage &&
                    icsCreatedPackage.getIcsProjects().size() > 0) {
					// Connections in the package are matched by code, ignoring case.
					for (ICSResource icsResourcesIterator : icsCreatedPackage.getIcsProjects()) {
                        if (icsResourcesIterator instanceof ICSAppInstance &&
                            icsResourcesIterator.getCode().equalsIgnoreCase(icsAppInst.getCode())) {
                            appInstExistsInICSPackage = true;
								break;
							}
						}
					}
					
                     if (!appInstExistsInICSPackage) {
                          // Creation can return a different object, so the variable is reassigned
                          // before the keyword mapping uses it.
                          icsAppInst = replaceAppInstWithConnectionsAndCreate(currentUserName, icsAppInst, conn);
                     }
				} else {
				appInstExistsInICSPackage = true;
             }
             ICSJDBCRepositoryFactory.getICSJDBCResourceRepository
				(ResourceTypes.ICS_AppInstance.toString())
					.keywordCreationAndMapping(conn, icsAppInst);
				
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository
				(ResourceTypes.ICS_AppInstance.toString())
					.deleteResourceMapping(conn, 
						ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsAppInst));
 
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository
				(ResourceTypes.ICS_AppInstance.toString())
					.createKeywordAsResourceMapping(conn, icsAppInst);
		
			} else {

            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_IMPORTAPPINSTANCE);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_IMPORTAPPINSTANCE"),
                    AbstractionAPIMessageKeys.UNABLE_IMPORTAPPINSTANCE.toString());
        }

        return !appInstExistsInICSPackage;
    }

    /**
     * Refreshes the connection content through the connectivity service, rewrites its code for
     * ordinary adapter types, enriches it, and inserts it unless it has appeared in the database
     * in the meantime. A unique-constraint violation on insert is logged as a warning and treated
     * as already created.
     */
    private ICSAppInstance replaceAppInstWithConnectionsAndCreate(String currentUserName, ICSAppInstance icsAppInst,
                                                            Connection connection)
            throws SQLException, ICSAbstractionException
		{

		PreparedStatement insertResourcePS = null;

        try {
                adapterCallUpdateContentStatus(icsAppInst, currentUserName);
				// processadapter, collocatedics and bbTranslationAdapter connections keep their
				// code; all other types go through replaceAppInstanceCodewithConnections.
				if (!icsAppInst.getAppTypeName().equalsIgnoreCase("processadapter")
                   && !icsAppInst.getAppTypeName().equalsIgnoreCase("collocatedics")
                   && !icsAppInst.getAppTypeName().equalsIgnoreCase("bbTranslationAdapter")) {
                    icsAppInst = ICSUtils.replaceAppInstanceCodewithConnections(icsAppInst);

            }
           icsAppInst.setIsTokensRemoved(Boolean.TRUE);
			//Calling ENRICH
			ICSJDBCResourceProcessorFactory
					.getICSJDBCResourceProcessor(ResourceTypes.ICS_AppInstance.toString())
					.validateAndConstructResource(icsAppInst, currentUserName);
			
			// A second existence check runs right before the insert; a match is logged as created
			// by another user and the insert is skipped.
			boolean isAlreadyPresentInDB = ICSJDBCUtils.isResourceExists(icsAppInst.getCode(), icsAppInst.getVersion(),
				ResourceTypes.ICS_AppInstance.toString(),connection);
			if (isAlreadyPresentInDB) {
                Diag.ABSTRACTION_API
                        .warning("Connection is already created by other user," +
                                 " while importing the package" +
                                 "code:" + icsAppInst.getCode());
			} else {
				insertResourcePS = ICSJDBCRepositoryFactory
							.getICSJDBCResourceRepository(ResourceTypes.ICS_AppInstance.toString())
                            .createResource(connection, currentUserName, icsAppInst);
                try {
                    insertResourcePS.executeUpdate();
                } catch (SQLIntegrityConstraintViolationException sqle) {
					Diag.ABSTRACTION_API
                            .warning("Got unique contraint issue while creating the app instance in import," +
                                     "code:" + icsAppInst.getCode());
				}
			}
            } finally {
                if (null != insertResourcePS) {
                    insertResourcePS.close();
                }
            }

        return  icsAppInst;

	}

    /**
     * Returns true only when this call deployed and inserted the DVM. A DVM found by name in the
     * database, or already in the package, is skipped, and in both cases its code is set to its
     * name. Deployment depends on the environment: internal compute uses the runtime store plus
     * MDS, otherwise a REST helper.
     */
    private boolean addDVM_PS(String currentUserName, ICSPackage icsCreatedPackage, Connection connection,
                              ICSResource iResource)
            throws SQLException, Exception, ICSAbstractionException {

		ICSDvm icsDvm = (ICSDvm) iResource;
		ICSDvm icsExistingDvm;
        boolean dvmExistsInICSPackage = false;
		PreparedStatement insertResourcePS = null;

        try {

			if (null == icsDvm.getName()) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_IMPORTDVM);
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_IMPORTDVM"),
                        AbstractionAPIMessageKeys.UNABLE_IMPORTDVM.toString());
			}

			//check the dvm is already created in main context dvm domain
			try {
				// Reads by name with a null version; a not-found exception means the DVM is
				// absent, and any other error aborts the import.
				icsExistingDvm = (ICSDvm) ICSJDBCResourceProcessorFactory
							.getICSJDBCResourceProcessor(ResourceTypes.ICS_DVM.toString())
							.read(icsDvm.getName(), null, currentUserName, false);
		    } catch(Exception ex)  {
                    if (ex instanceof ICSResourceNotFoundException) {
						icsExistingDvm = null;
                    } else {
						throw ex;
						}
			}

			if (null != icsExistingDvm) {

				Diag.ABSTRACTION_API.info("Bypassing the DVM creation " +
											"since the DVM already exists in Design_Time_Store");
				dvmExistsInICSPackage = true;
				// The code is set to the name, so the dependency de-duplication in importProjectV2
				// keys this DVM by its name.
				icsDvm.setCode(icsDvm.getName());

			} else {

                if (null != icsCreatedPackage &&
                    icsCreatedPackage.getIcsProjects().size() > 0) {
					for (ICSResource icsResourcesIterator : icsCreatedPackage.getIcsProjects()) {
                        if (icsResourcesIterator instanceof ICSDvm
                            && icsResourcesIterator.getName().equals(icsDvm.getName())) {
                            dvmExistsInICSPackage = true;
                            break;
                        }
                    }
                }

            if (!dvmExistsInICSPackage) {

                ICSJDBCResourceProcessorFactory
						.getICSJDBCResourceProcessor(ResourceTypes.ICS_DVM.toString()).
						validateAndConstructResource(icsDvm, currentUserName);

				ICSCommonFacade commonFacade = null;
					// On internal compute the DVM is created through the runtime store with a new
					// common facade, whose session is activated after the MDS step. Otherwise the
					// REST helper deploys it and commonFacade stays null, so no activation
					// happens.
					if (ICSCommonUtils.isInternalCompute()) {
								commonFacade = 
									((ICSOSBRunTimeStoreV2)ICSStoreFactory.getICSStoreV2
									("RUNTIME")).createCommonFacade();

                    ((ICSOSBRunTimeStoreV2) ICSStoreFactory.getICSStoreV2("RUNTIME"))
                            .create(icsDvm, currentUserName, commonFacade);
                        } else {
                            ICSRestDVMDeployECHelper iCSDVMMSHelper = new ICSRestDVMDeployECHelper();
                            iCSDVMMSHelper.deployDVMInMS(icsDvm);
                        }
                        if (ICSCommonUtils.isInternalCompute()) {
                            ICSDvmCommon commonHelper = new ICSDvmCommon();
                            // The flag is set only when the MDS deploy reports success; a false
                            // result does not stop the import.
                            if (commonHelper.deployDVMToMDS(icsDvm)) {
                                icsDvm.setIsDeployedInMDS(Boolean.TRUE);
                            }
                        }

						try {
							if (null != commonFacade) {
                                // An activation failure is logged with DVM_OSB_COMMIT_EXCEPTION
                                // and rethrown, so no database row is inserted for that DVM.
                                commonFacade.activateSession();
                            }
                        } catch (ICSAbstractionException exception) {

                            Diag.ABSTRACTION_API.severe(
								AbstractionAPIMessageKeys.DVM_OSB_COMMIT_EXCEPTION, 
									ICSUtils.getStackTrace(exception));
                            throw exception;
                        }
	
                        // The database insert and keyword mapping come last, after deployment has
                        // succeeded.
                        insertResourcePS = ICSJDBCRepositoryFactory
							.getICSJDBCResourceRepository(ResourceTypes.ICS_DVM.toString())
							.createResource(connection, currentUserName, icsDvm);
					
						insertResourcePS.executeUpdate();
					
						ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_DVM.toString()).
							keywordCreationAndMapping(connection, icsDvm);
					
						ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_DVM.toString()).
							deleteResourceMapping(connection, 
								ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsDvm));
					
						ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_DVM.toString()).
							createKeywordAsResourceMapping(connection, icsDvm);
            } else {
                icsDvm.setCode(icsDvm.getName());
                }

            }

            } finally {
                if (null != insertResourcePS) {
                    insertResourcePS.close();
                }
            }

        return !dvmExistsInICSPackage;
    }

    /**
     * Returns true only when this call inserted the schedule. A schedule counts as existing when
     * the stored one has a code or a version, or when the package already holds a schedule with
     * equal code and version. Code and version are both required.
     */
    private boolean addICSSchedule_PS(String currentUserName, boolean isPackageImport, 
        ICSPackage icsCreatedPackage, Connection connection, ICSResource iResource) 
    			throws SQLException, ICSAbstractionException {


		ICSSchedule icsSchedule = (ICSSchedule) iResource;
        boolean scheduleExistsInICSPackage = false;
		PreparedStatement insertResourcePS = null;

        try {

            if (null == icsSchedule.getCode() ||
                null == icsSchedule.getVersion()) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_IMPORTSCHEDULE);
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_IMPORTSCHEDULE"),
                        AbstractionAPIMessageKeys.UNABLE_IMPORTSCHEDULE.toString());
			}

			ICSSchedule icsExistingSchedule = (ICSSchedule) ICSJDBCResourceProcessorFactory
							.getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString())
							.read(icsSchedule.getCode(), icsSchedule.getVersion(), currentUserName, false);

                if (null != icsExistingSchedule &&
                    (null != icsExistingSchedule.getCode() || null != icsExistingSchedule.getVersion())) {
					// Either field being non-null on the stored schedule is enough.
					scheduleExistsInICSPackage = true;
                } else {

                if (null != icsCreatedPackage &&
                    icsCreatedPackage.getIcsProjects().size() > 0) {
				for (ICSResource icsResourcesIterator : icsCreatedPackage.getIcsProjects()) {
                    if (icsResourcesIterator instanceof ICSSchedule
                        && icsResourcesIterator.getCode().equals(
					    icsSchedule.getCode()) 
					    && icsResourcesIterator.getVersion().equals(
						icsSchedule.getVersion())) {
                            scheduleExistsInICSPackage = true;
								break;
								}
									
							}
						}
						
						if (!scheduleExistsInICSPackage) {

						ICSJDBCResourceProcessorFactory
							.getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString()).
						validateAndConstructResource(icsSchedule, currentUserName);
        
						insertResourcePS = ICSJDBCRepositoryFactory
							.getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString())
								.createResource(connection, currentUserName, icsSchedule);
			
						insertResourcePS.executeUpdate();
						}

            }
            } finally {
                if (null != insertResourcePS) {
                    insertResourcePS.close();
                }
            }

        return !scheduleExistsInICSPackage;

	}

	/**
	 * Returns true only when this call inserted the library together with its artifacts. A null
	 * read means the library is absent, and a library already in the package counts as existing
	 * when code and version match.
	 */
	private boolean addAPILibrary_PS(String currentUserName, ICSPackage icsCreatedPackage, Connection connection,
            ICSResource iResource) throws SQLException, ICSAbstractionException {

        boolean isAPILibExistsInPackage = false;
        APILibrary aPILibrary = (APILibrary) iResource;
        PreparedStatement insertResourcePS = null;

        try {
            if (null == aPILibrary.getCode() || null == aPILibrary.getVersion()) {
                Diag.ABSTRACTION_API.severe(
                        AbstractionAPIMessageKeys.UNABLE_IMPORTLIBRARY);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_IMPORTLIBRARY"),
                        AbstractionAPIMessageKeys.UNABLE_IMPORTLIBRARY.toString());
            }

            APILibrary apiLib = (APILibrary) ICSJDBCResourceProcessorFactory
                    .getICSJDBCResourceProcessor(ResourceTypes.API_LIBRARY.toString())
                    .read(aPILibrary.getCode(), aPILibrary.getVersion(), currentUserName, false);

            if (null == apiLib) {

                if (null != icsCreatedPackage && icsCreatedPackage.getIcsProjects().size() > 0) {
                    for (ICSResource icsResourcesIterator : icsCreatedPackage.getIcsProjects()) {
                        if (icsResourcesIterator instanceof APILibrary
                            && icsResourcesIterator.getCode().equals(aPILibrary.getCode())
                            && icsResourcesIterator.getVersion().equals(aPILibrary.getVersion())) {
                            isAPILibExistsInPackage = true;
                            break;
                        }
                    }
                }
                if (!isAPILibExistsInPackage) {

                    ICSJDBCResourceProcessorFactory
                            .getICSJDBCResourceProcessor(ResourceTypes.API_LIBRARY.toString())
                            .validateAndConstructResource(aPILibrary, currentUserName);

                    insertResourcePS = ICSJDBCRepositoryFactory
                            .getICSJDBCResourceRepository(ResourceTypes.API_LIBRARY.toString())
                            .createResource(connection, currentUserName, aPILibrary);

                    insertResourcePS.executeUpdate();

                    ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.API_LIBRARY.toString())
                            .createArtifacts(connection, aPILibrary);

                }

            } else {
                isAPILibExistsInPackage = true;
            }

        } finally {
            if (null != insertResourcePS) {
                insertResourcePS.close();
            }
        }

        return !isAPILibExistsInPackage;

	}

	/**
	 * Persistence of the recorded instances is delegated to ICSJDBCLitmusHelper on the import
	 * connection.
	 */
	private void addRecordings_PS(Connection connection, ICSResource iResource) 
			throws SQLException, ICSAbstractionException{

		ICSLitmusRecord recordings = (ICSLitmusRecord) iResource;
		ICSJDBCLitmusHelper.importRecordings(recordings, connection);
}

	/**
	 * Sends the connection content to the connectivity service to refresh its percent and status,
	 * maps that status to the persisted state, fills in WSDL and system-connection details, and
	 * writes the resulting content back into appInstance. Any failure, including the service call,
	 * is logged and wrapped without classification.
	 */
	private void adapterCallUpdateContentStatus(ICSAppInstance appInstance , String user)
                                        throws ICSAbstractionException {
        ApplicationInstancesService appInstSrv=null;
        try{
        // The context uses the user and Locale.US; the user also serves as the sessionID context
        // value.
        ConnectivityServiceContext context = new ConnectivityServiceContext(user, Locale.US);
		ConnectivityServiceFactory factory = new ConnectivityServiceFactory(context);

		context.setContextObject("sessionID", user);
		if (appInstSrv == null) {
			appInstSrv = factory.getApplicationInstanceService();
		}

			ApplicationInstance appInstanceFromAdapter = appInstSrv.updateApplicationInstancePercentCompletionAndStatus(
                appInstance.getContent());

            // IN_PROGRESS maps to INPROGRESS; every other status becomes CONFIGURED.
            if (appInstanceFromAdapter.getStatus().toString().equals("IN_PROGRESS")) {
                appInstance.setPersistedState(ICSResource.PersistedState.INPROGRESS);
            } else {
                appInstance.setPersistedState(ICSResource.PersistedState.CONFIGURED);
            }

            if (null != appInstanceFromAdapter.getInstanceCode()) {
				// The instance code is upper-cased on the service object, whose content replaces
				// the resource content at the end.
				appInstanceFromAdapter.setInstanceCode(appInstanceFromAdapter.getInstanceCode().toUpperCase());
            } else {
                Diag.ABSTRACTION_API.severe("Connection code is null while creating the connection while importing" +
                                            " the integration" + appInstanceFromAdapter.getDisplayName());
            }

            if (appInstanceFromAdapter.hasAttachments()) {
				appInstance.setIsWSDLAttached(Boolean.TRUE);
				boolean found = Boolean.FALSE;
					List<NVPair> cpArray = appInstanceFromAdapter.getConnectionProperty();
				
					// For a targetWSDLURL property whose value is null or starts with %%, the
					// value is replaced by the name of the first attachment; the loop stops once
					// such a replacement has been made.
					for (NVPair cp : cpArray) {
							if (cp.getName().equalsIgnoreCase("targetWSDLURL")) {
							if (cp.getStringValue() == null || cp.getStringValue().startsWith("%%")) {
	    							List<Attachment> ats = appInstanceFromAdapter.getAttachments();
								for (Iterator<Attachment> it = ats.iterator(); it.hasNext();) {
									Attachment at = it.next();
									cp.setStringValue(at.getAttachmentName());
									break;
								}
										
                           	found = Boolean.TRUE;
						}
					}
					if (found) {
                        break;
                    }
				}
			}
            
			// System adapter types get fixed settings by app type name. The
			// VRT_PRESEEDED_REST_INSTANCE_VRT code is checked before collocatedics, and all other
			// connections pass through unchanged.
			if (appInstance.getAppTypeName().equalsIgnoreCase("processadapter")) {
                systemConnectionCreation(appInstanceFromAdapter, user,
                                         "processadapter");
            } else if (appInstance.getAppTypeName().equalsIgnoreCase("bbTranslationAdapter")) {
                systemConnectionCreation(appInstanceFromAdapter, user,
                                         "bbTranslationAdapter");
            } else if (appInstance.getCode().equalsIgnoreCase("VRT_PRESEEDED_REST_INSTANCE_VRT")) {
				updateAppInstanceForVirtulization(appInstanceFromAdapter);
            } else if (appInstance.getAppTypeName().equalsIgnoreCase("collocatedics")) {
				systemConnectionCreation(appInstanceFromAdapter, user,
                                         "collocatedics");
				}
			// A missing integration role is taken from the connection's application type when that
			// type defines one.
			if (null == appInstanceFromAdapter.getIntegrationRole()){
				ApplicationTypesService appTypeSrv = factory.getApplicationTypesService();
				ApplicationType appType = appTypeSrv
                        .findApplicationTypeByName(appInstanceFromAdapter.getApplicationTypeRef());

                if (null != appType && null != appType.getIntegrationRole()) {
					appInstanceFromAdapter.setIntegrationRole(appType.getIntegrationRole());
				}
			}
			// The content is replaced with the service object's version, so every edit above
			// reaches the stored resource.
			appInstance.setContent(appInstanceFromAdapter.toContentString());
			
		}catch(Exception e){
		Diag.ABSTRACTION_API.severe("Unable to update appinstance - " + e);
		throw new ICSAbstractionException(e);
	}
	}
	
	/**
	 * Inserts one reference row linking the project key to the resource's primary key with type
	 * <resourceType>_Reference, using the artifact statement of the generic resource repository; a
	 * null statement means nothing is inserted. Only the statement is closed, since the connection
	 * is passed as null to the close helper, so the transaction stays open.
	 */
	private void createArtifactsDependency(Connection connection, ICSResource iResource, 
                                           String key, String resourceType) throws ICSAbstractionException {
		
		//Creating dependency with B2BDocuments
		PreparedStatement createPreparedStatement = null;
        try {
            createPreparedStatement = ICSJDBCRepositoryFactory
                    .getICSJDBCResourceRepository(ResourceTypes.ICS_GENERICRESOURCE.toString())
                    .createArtifacts(connection, iResource);
						
			if (null != createPreparedStatement)
            {
                ICSJDBCUtils.populatePSForReferenceArtifacts(createPreparedStatement,
                        key,
                        ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(iResource), resourceType + "_Reference");
				createPreparedStatement.executeUpdate();
            }
        } catch (ICSAbstractionException abstractException) {
                Diag.ABSTRACTION_API
                        .trace("Error while creating the artifacts dependencies");

                throw new ICSAbstractionException(abstractException)
                                    .classify(abstractException.getExceptionType());
        } catch (Exception e) {
                Diag.ABSTRACTION_API
                        .trace("Error while creating the artifacts dependencies");

                throw new ICSAbstractionException(e)
                                    .classify(ICSExceptionType.SYSTEM);
        } finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, createPreparedStatement,  null);
		}
	}
	
	/**
	 * Forces a system connection to a fully configured state: 100 percent, CONFIGURED, security
	 * policy NONE and integration role TARGET, plus a per-type connection URL. processadapter also
	 * sets every integration_role property to TARGET, and collocatedics needs no property changes.
	 */
	private void systemConnectionCreation(ApplicationInstance appInstance, String user, String adapterType)
			throws ICSAbstractionException {
		try {
				appInstance.setPercentageComplete(BigDecimal.valueOf(100));
				appInstance.setStatus(InstanceStatus.CONFIGURED);
				appInstance.setSecurityPolicy(SecurityPolicy.NONE);
				appInstance.setIntegrationRole(IntegrationRole.TARGET);

				List<NVPair> cpArray = appInstance.getConnectionProperty();
				if (adapterType.equalsIgnoreCase("processadapter")){
                    for (NVPair cp : cpArray) {
                        if (cp.getName().equalsIgnoreCase("connectionUrl")) {
							// The co-located process service URL for this user.
							String url = ICSCommonUtils.getColocatedPCSUrl(user);
							cp.setStringValue(url);
								continue;
							}
						if(cp.getName().equalsIgnoreCase("integration_role")){
							cp.setStringValue(IntegrationRole.TARGET.toString());
						}
						
                    }
                }else if (adapterType.equalsIgnoreCase("collocatedics")){
                		//no connection properties to update for the colocated ICS connection
                }else if (adapterType.equalsIgnoreCase("bbTranslationAdapter")) {
                     for (NVPair cp : cpArray) {
                        if (cp.getName().equalsIgnoreCase("connectionUrl")) {
                            String host = ICSCommonUtils.getManagedServerUrl();
                            // Host and context root are joined with no separator added, so a host
                            // of h/ gives h/ic/api/b2b/v1; only the first connectionUrl property
                            // is changed.
                            cp.setStringValue(host + B2B_CONTEXT_ROOT);
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                    Diag.ABSTRACTION_API.severe("Unable to create System connection on Import for [ " + adapterType + " ]" + e);
                    throw new ICSAbstractionException(e);
            }
	}
		
	/**
	 * Marks the preseeded connection as configured, hidden and in the SOURCE role; scale 0 with
	 * FLOOR leaves 100 as exactly 100.
	 */
	private void updateAppInstanceForVirtulization(ApplicationInstance appInstance) throws ICSAbstractionException{
			try{
        		
        		appInstance.setPercentageComplete(new BigDecimal(100).setScale(0, RoundingMode.FLOOR));
        		appInstance.setIntegrationRole(IntegrationRole.SOURCE);
        		appInstance.setStatus(InstanceStatus.CONFIGURED);
				appInstance.setHidden(true);

			} catch (Exception e) {
				Diag.ABSTRACTION_API.severe("Unable to update connection for Virtulization " + e);
				throw new ICSAbstractionException(e);
			}
	}
	
	/**
	 * Upserts notification settings by code: an existing record with a code is updated and
	 * anything else is inserted, both through a statement closed in finally.
	 */
	private void addNotificationSettings(String currentUserName, ICSResource iResource, 
			Connection connection) throws SQLException, ICSAbstractionException{

		PreparedStatement insertResourcePS = null;
		ICSNotificationSettings icsNotifications = (ICSNotificationSettings) iResource;
		ICSNotificationSettings icsExistingNotifications ;

        try {

			icsExistingNotifications = (ICSNotificationSettings)
                    ICSJDBCResourceProcessorFactory
                            .getICSJDBCResourceProcessor(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString())
                            .read(icsNotifications.getCode(), null, currentUserName, false);

            if (null != icsExistingNotifications && null != icsExistingNotifications.getCode()) {
				insertResourcePS = ICSJDBCRepositoryFactory
							.getICSJDBCResourceRepository(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString())
                            .updateResource(connection, currentUserName, (ICSResource)
                                    icsNotifications);

                insertResourcePS.executeUpdate();

			} else {
				insertResourcePS = ICSJDBCRepositoryFactory
							.getICSJDBCResourceRepository(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString())
						.createResource(connection, currentUserName, 
							(ICSResource) icsNotifications);

				insertResourcePS.executeUpdate();
		}
        } finally {
            if (null != insertResourcePS) {
                insertResourcePS.close();
            }
	}


    }
		
	/**
	 * Creates a custom B2B schema and the B2B document through the B2B persistence manager when
	 * each is neither in the database nor already in the package being built; a STANDARD or
	 * missing schema is never created. Returns true only when the document itself was created
	 * here, and a document without a code fails with RESOURCE_DB_INSERT_ERROR. Neither create call
	 * receives the import's JDBC connection.
	 */
	private boolean addB2BDocument_PS(String currentUserName, ICSPackage icsCreatedPackage, ICSResource iResource)
			throws ICSAbstractionException {

        boolean icsB2BDocumentExistsInICSPackage = false;
        boolean icsB2BSchemaExistsInICSPackage = false;
		ICSB2BDocument icsB2BDocument = (ICSB2BDocument) iResource;
		if (icsB2BDocument != null && icsB2BDocument.getB2BCustomSchema() != null &&
            icsB2BDocument.getB2BCustomSchema().getCode() != null && 
			!icsB2BDocument.getB2BCustomSchema().getCode().equals("STANDARD")){
			boolean b2bSchemaExists = ICSJDBCUtils.isResourceExists(icsB2BDocument.getB2BCustomSchema().getCode(), ResourceTypes.ICS_B2BSchema.toString());
            if (!b2bSchemaExists) {
                if (null != icsCreatedPackage &&
                    icsCreatedPackage.getIcsProjects().size() > 0) {
					for (ICSResource icsResourcesIterator : icsCreatedPackage.getIcsProjects()) {
                        if (icsResourcesIterator instanceof ICSB2BDocument) {

							ICSB2BDocument tmp =  (ICSB2BDocument)icsResourcesIterator;
                            // Package documents match on equal custom schema codes.
                            if (tmp.getB2BCustomSchema() != null &&
                                icsB2BDocument.getB2BCustomSchema() != null &&
                                tmp.getB2BCustomSchema().getCode().equals(icsB2BDocument.getB2BCustomSchema().getCode())) {
                                icsB2BSchemaExistsInICSPackage = true;
								break;
							}
						}
					}
				}

				if (!icsB2BSchemaExistsInICSPackage) {
					ICSB2BPersistenceManager ipm = ICSB2BPersistenceManagerFactory.getPersistenceManager();
					ipm.create(icsB2BDocument.getB2BCustomSchema(), currentUserName);
				}
            } else {
                Diag.ABSTRACTION_API.info("b2bscehma with code " + icsB2BDocument.getB2BCustomSchema().getCode() 
											+ " already exists in db" );
                icsB2BSchemaExistsInICSPackage = true;
            }
        }

        if (null != icsB2BDocument.getCode()) {

			//Now check if the b2bDocument is already present in any of the created
			//artifacts, of the current package. If so then bypass
            boolean isExists = ICSJDBCUtils.isResourceExists(icsB2BDocument.getCode(),
					ResourceTypes.ICS_B2BDocument.toString());
            if (!isExists) {

                if (null != icsCreatedPackage &&
                    icsCreatedPackage.getIcsProjects().size() > 0) {
					for (ICSResource icsResourcesIterator : icsCreatedPackage.getIcsProjects()) {
                        if (icsResourcesIterator instanceof ICSB2BDocument &&
                            icsResourcesIterator.getCode().equals(icsB2BDocument.getCode())) {
							icsB2BDocumentExistsInICSPackage = true;
							break;
						}
					}
				}

				if (!icsB2BDocumentExistsInICSPackage) {
					ICSB2BPersistenceManager ipm = ICSB2BPersistenceManagerFactory.getPersistenceManager();
					ipm.create(iResource, currentUserName);
				}
			
			} else {
				Diag.ABSTRACTION_API.info("b2bdocument with code " + icsB2BDocument.getCode() 
											+ " already exists in db" );
				icsB2BDocumentExistsInICSPackage = true;	
            }

        } else {
            Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.RESOURCE_DB_INSERT_ERROR);
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_DB_INSERT_ERROR"),
                    AbstractionAPIMessageKeys.RESOURCE_DB_INSERT_ERROR.toString());
        }

        return !icsB2BDocumentExistsInICSPackage;

	}
}
