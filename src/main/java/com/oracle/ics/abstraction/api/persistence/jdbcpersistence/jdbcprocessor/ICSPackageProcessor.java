/*
 * Package-level lookups, cloning, deletion and import checks for ICS packages, all built on the
 * project resource type. Each public method checks its name arguments, trims them, and hands the
 * work to the JDBC helpers. Failures are logged and rethrown as ICSAbstractionException under a
 * message key: validation errors keep their classification and any other exception is classified
 * SYSTEM. Clone and delete run all their row changes on one connection with auto-commit off, then
 * commit or roll back, then restore auto-commit and close. packageExists unpacks an uploaded
 * archive in a per-call temporary folder to learn the package name, and validateImportPackage
 * compares that archive's package type with the stored one.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ClonePackageParams;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;

/**
 * Only static methods and no fields, so nothing is shared between calls; each database change
 * opens and closes its own connection.
 */
public class ICSPackageProcessor {
  /**
   * Returns if any package exists in ICS.
   */
  public static boolean hasPackage(String userName) throws ICSAbstractionException {
    // Every path either assigns this from the lookup or throws, so the false default is never
    // returned on its own.
    boolean hasPackage = false;
    try {
      // The null check comes before isEmpty so a null name cannot fail on the method call; this
      // throw is caught just below and rewrapped as HAS_ICSPACKAGE_FAILED, keeping the VALIDATION
      // classification.
      if (null == userName || userName.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
            AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString())
            .classify(ICSExceptionType.VALIDATION);
      }
      // trim the user name
      userName = userName.trim();
      // The query is given only the project resource type, so the answer is whether any package
      // exists at all; the user name only has to pass the empty check.
      hasPackage =
          ICSJDBCUtils.doesPackageExistsInICS(ResourceTypes.ICS_ProjectV2.toString());
    } catch (ICSAbstractionException e) {
      // Both catches log and rethrow under the same key; this one carries over the inner
      // classification, and the next one marks every other exception SYSTEM.
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED, e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("HAS_ICSPACKAGE_FAILED") + e,
          AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED.toString())
          .classify(e.getExceptionType());
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED, e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("HAS_ICSPACKAGE_FAILED") + e,
          AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED.toString())
          .classify(ICSExceptionType.SYSTEM);
    }
    return hasPackage;
  }

  /**
   * Returns if a package with name exists in ICS
   */
  public static boolean hasPackage(String packageName, String userName)
      throws ICSAbstractionException {
    try {
      // Check package name validity
      validatePackageParams(packageName, userName);
      // trim the package name
      packageName = packageName.trim();
      userName = userName.trim();
      // The trimmed name is looked up, so " Orders " and "Orders" give the same answer.
      return ICSJDBCUtils.doesPackageExistsWithName(packageName);
    } catch (ICSAbstractionException e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED, e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("HAS_ICSPACKAGE_FAILED") + e,
          AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED.toString())
          .classify(e.getExceptionType());
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED, e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("HAS_ICSPACKAGE_FAILED") + e,
          AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED.toString())
          .classify(ICSExceptionType.SYSTEM);
    }
  }

  /**
   * Validates that package name and user name are neither null nor empty
   */
  private static void validatePackageParams(String packageName, String userName)
      throws ICSAbstractionException {
    // A name of only spaces passes this check, since it tests the untrimmed value, and becomes
    // empty once the caller trims it.
    if (null == packageName || packageName.isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("PKGNAME_EMPTY_NULL"),
          AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL.toString())
          .classify(ICSExceptionType.VALIDATION);
    }
    // The package name is checked first, so when both are null the caller sees the package name
    // error.
    if (null == userName || userName.isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
          AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString())
          .classify(ICSExceptionType.VALIDATION);
    }
  }

  /**
   * Returns all the package names present in ICS
   */
  public static List<String> getAllPackagesNames(String userName)
      throws ICSAbstractionException {
    // The read result replaces this list, so whatever the read returns, including null, is what
    // the method returns.
    List<String> icsPackageNames = new ArrayList<String>();
    try {
      if (null == userName || userName.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
            AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString())
            .classify(ICSExceptionType.VALIDATION);
      }
      // trim the user name
      userName = userName.trim();
      icsPackageNames = ICSJDBCUtils.readAllPackageNames(userName,
          ResourceTypes.ICS_ProjectV2.toString());
      // Sorting is in place by String.compareTo, which is case-sensitive: "Zeta" sorts before
      // "alpha" because capitals come first.
      if (icsPackageNames != null && icsPackageNames.size() > 0) {
        Collections.sort(icsPackageNames);
      }
    } catch (ICSAbstractionException e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.GET_ICSPACKAGE_NAMES_FAILED, e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("GET_ICSPACKAGE_NAMES_FAILED") + e,
          AbstractionAPIMessageKeys.GET_ICSPACKAGE_NAMES_FAILED.toString())
          .classify(e.getExceptionType());
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.GET_ICSPACKAGE_NAMES_FAILED, e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("GET_ICSPACKAGE_NAMES_FAILED") + e,
          AbstractionAPIMessageKeys.GET_ICSPACKAGE_NAMES_FAILED.toString())
          .classify(ICSExceptionType.SYSTEM);
    }
    return icsPackageNames;
  }

  /**
   * Returns the package with its resources present in ICS for specified package name
   */
  public static ICSPackage readPackage(String packageName, String userName)
      throws ICSAbstractionException {
    // Logged before validation, so a read start is recorded even for calls that are rejected.
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_READ_START);
    ICSPackage icsPackage = null;
    try {
      // Check package name validity
      validatePackageParams(packageName, userName);
      // Trim the packageName and username
      userName = userName.trim();
      packageName = packageName.trim();
      // The result of the read is returned as is; no check is made here on whether a package was
      // found.
      icsPackage = ICSJDBCUtils.readPackageResources(packageName);
    } catch (ICSAbstractionException e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_READ_ICSPACKAGE, e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("UNABLE_READ_ICSPACKAGE") + e,
          AbstractionAPIMessageKeys.UNABLE_READ_ICSPACKAGE.toString())
          .classify(e.getExceptionType());
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_READ_ICSPACKAGE, e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("UNABLE_READ_ICSPACKAGE") + e,
          AbstractionAPIMessageKeys.UNABLE_READ_ICSPACKAGE.toString())
          .classify(ICSExceptionType.SYSTEM);
    }
    return icsPackage;
  }

  /**
   * Copies the projects named in cloneParams into a new package at a new version and moves every
   * other project of the source package to the new package name, all in one transaction. The
   * returned package holds only the copied projects.
   */
  public static ICSPackage clonePackage(
      ClonePackageParams cloneParams,
      String userName) throws ICSAbstractionException {
    String newPackageName = cloneParams.getNewPackageName();
    String packageName = cloneParams.getPackageName();
    final String newVersion = cloneParams.getNewVersion();
    final List<String> projectListToImport = cloneParams.getProjectListToImport();
    // This check runs outside the try and before any connection is opened; it also validates the
    // new name and the user name. A taken name throws an exception with no message key or
    // classification, which is not rewrapped.
    if (hasPackage(newPackageName, userName)) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.HAS_ICSPACKAGE_FAILED,
          "Package name already exists");
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("HAS_ICSPACKAGE_FAILED")
              + "Package name already exists");
    }
    ICSPackage clonedPackage = new ICSPackage();
    Connection connection = null;
    // Keeps the connection's previous auto-commit setting so the finally block can put it back
    // before the connection is closed.
    boolean originalCommitflag = Boolean.FALSE;
    try {
      // Check package name validity
      validatePackageParams(packageName, userName);
      // Trim the packageName and username
      userName = userName.trim();
      packageName = packageName.trim();
      connection = ICSJDBCUtils.getDBConnection();
      // Reading the old setting before turning auto-commit off makes the whole loop one
      // transaction that is committed only once, after all the projects have been processed.
      originalCommitflag = connection.getAutoCommit();
      connection.setAutoCommit(Boolean.FALSE);
      final ICSPackage icsPackage = ICSJDBCUtils.readPackageResources(packageName);
      // Only ICSProject entries of this list are acted on; any other resource type is skipped.
      final List<ICSResource> icsPackageResourceList = icsPackage.getIcsProjects();
      for (ICSResource icsResource : icsPackageResourceList) {
        if (icsResource instanceof ICSProject) {
          final ICSProject icsProject = (ICSProject) icsResource;
          // The key must match an entry of the import list exactly, with the stored version as
          // written: code ORDERS at version 01.00.0000 gives "ORDERS|01.00.0000", and "ORDERS|1.0"
          // would not match.
          String projectId = icsProject.getCode() + "|" + icsProject.getVersion();
          if (null != projectListToImport && projectListToImport.contains(projectId)) {
            // The old version is kept before setVersion, so cloneIntegration receives the source
            // code and version while the project object already carries the new version and
            // package name.
            final String version = icsProject.getVersion();
            final String code = icsProject.getCode();
            icsProject.setVersion(newVersion);
            icsProject.setCode(code);
            icsProject.setName(icsProject.getName());
            icsProject.setPackageName(newPackageName.trim());
            clonedPackage.addIcsProject(icsProject);
            // The name is set only when at least one project is selected; with an empty or null
            // import list the returned package has no name and no projects.
            clonedPackage.setName(newPackageName);
            // The shared connection is passed so the cloned rows join the same transaction and are
            // undone by the rollback if a later project fails.
            ICSCloneProcessor.cloneIntegration(
                code,
                version,
                icsProject,
                userName,
                null,
                connection);
          } else {
            // Projects not chosen for import are not copied; their existing rows are moved to the
            // new package name inside the same transaction.
            ICSJDBCUtils
                .updatePackageName(
                    icsProject.getCode(),
                    icsProject.getVersion(),
                    newPackageName.trim(),
                    connection);
          }

        }
      }
      // One commit covers every clone and rename in the loop.
      connection.commit();
    } catch (Exception e) {
      // A rollback failure is only logged, so the exception thrown is always built from the
      // original error.
      try {
        connection.rollback();
      } catch (Exception er) {
        Diag.ABSTRACTION_API.severe(er);
      }
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_READ_ICSPACKAGE, e);
      // Whatever the failure, the message key is UNABLE_READ_ICSPACKAGE; only the classification
      // differs between ICSAbstractionException and other errors.
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("UNABLE_READ_ICSPACKAGE") + e,
          AbstractionAPIMessageKeys.UNABLE_READ_ICSPACKAGE.toString())
          .classify(e instanceof ICSAbstractionException
              ? ((ICSAbstractionException) e).getExceptionType()
              : ICSExceptionType.SYSTEM);
    } finally {
      // Auto-commit is restored before the connection is passed to the close helper.
      try {
        connection.setAutoCommit(originalCommitflag);
      } catch (Exception e) {
        Diag.ABSTRACTION_API.severe(e);
      }
      if (connection != null) {
        ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
      }
    }
    return clonedPackage;
  }

  /**
   * Deletes every project of a package in one transaction, and refuses when any project is active,
   * locked or being activated. Returns the deleted project resources.
   */
  public static List<ICSResource> deletePackage(String packageName, String userName)
      throws ICSAbstractionException {
    List<ICSResource> icsProjects = new ArrayList<ICSResource>();
    boolean original_commit = Boolean.FALSE;
    List<ICSResource> deletedResources = new ArrayList<ICSResource>();
    try {
      // Check package name validity
      validatePackageParams(packageName, userName);
      // trim the package name
      packageName = packageName.trim();
      userName = userName.trim();
      icsProjects = ICSJDBCResourceUtils.readProjectForGivenPackage(packageName);
      // An empty package skips all work, opens no connection and returns an empty list.
      if (icsProjects.size() > 0) {
        // convert the values to bracket separated String
        String sbProjString = getICSProjectNamesAndCompressedVersions(icsProjects);
        // A non-null string means at least one project blocks deletion; the string lists them for
        // the message, e.g. "  ( A | 1.0 { ACTIVE } )".
        if (sbProjString != null) {
          Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_IN_PKG_ACTIVATED_LOCKED,
              packageName, sbProjString);
          throw new ICSAbstractionException(
              ICSUtils.getICSResourceMessage("PROJ_IN_PKG_ACTIVATED_LOCKED",
                  new String[] { packageName, sbProjString }),
              AbstractionAPIMessageKeys.PROJ_IN_PKG_ACTIVATED_LOCKED.toString())
              .classify(ICSExceptionType.VALIDATION);
        }
        Connection connection = null;
        // The connection is taken before the inner try, so a connection failure goes straight to
        // the outer catch with nothing to roll back.
        connection = ICSJDBCUtils.getDBConnection();
        try {
          original_commit = connection.getAutoCommit();
          connection.setAutoCommit(Boolean.FALSE);
          for (ICSResource icsResource : icsProjects) {
            if (icsResource instanceof ICSProject) {
              // A project with no content stops the whole deletion; rows already deleted in
              // earlier iterations are not yet committed, so the rollback below restores them.
              if (icsResource.getContent() == null) {
                Diag.ABSTRACTION_API
                    .severe(
                        AbstractionAPIMessageKeys.PROJECT_CONTENT_NULL,
                        icsResource.getName());
                throw new ICSAbstractionException(
                    new MessageFormat(
                        AbstractionAPIMessageResourceBundle
                            .getBundle(
                                "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                            .getString(
                                AbstractionAPIMessageKeys.PROJECT_CONTENT_NULL.toString()))
                        .format(new String[] { icsResource.getName() }));
              }
              deleteProjectFromDB(icsResource.getCode(), icsResource.getVersion(), connection);
              // Resources are added only after their delete succeeded; if a later one fails the
              // list is not returned, because the method throws.
              deletedResources.add(icsResource);
            }
          }
          // One commit covers the deletion of every project in the package.
          connection.commit();
        } catch (Exception e) {
          try {
            connection.rollback();
          } catch (SQLException rollBackException) {
            Diag.ABSTRACTION_API.severe(rollBackException);
          }
          Diag.ABSTRACTION_API
              .severe(AbstractionAPIMessageKeys.ERROR_PROJ_DELE,
                  e.getMessage());
          // The inner error is wrapped with its classification kept; the outer catch then wraps it
          // again under DELETE_ICSPACKAGE_FAILED, so callers see the package-level message with
          // the detailed error as its cause.
          if (e instanceof ICSAbstractionException) {
            throw (new ICSAbstractionException(e))
                .classify(((ICSAbstractionException) e)
                    .getExceptionType());
          }
          throw (new ICSAbstractionException(e))
              .classify(ICSExceptionType.SYSTEM);
        } finally {
          try {
            connection.setAutoCommit(original_commit);
          } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe(e);
          }
          // The connection is closed on both the success and the failure path of the transaction.
          ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
        }
      }
    } catch (ICSAbstractionException e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DELETE_ICSPACKAGE_FAILED, e);
      // The message names the trimmed package name when validation passed, otherwise the name
      // exactly as given.
      String[] params = { packageName };
      throw new ICSAbstractionException(
          new MessageFormat(
              AbstractionAPIMessageResourceBundle.getBundle(
                  "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                  .getString(AbstractionAPIMessageKeys.DELETE_ICSPACKAGE_FAILED.toString()))
              .format(params),
          e).classify(e.getExceptionType());
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DELETE_ICSPACKAGE_FAILED, e);
      String[] params = { packageName };
      throw new ICSAbstractionException(
          new MessageFormat(
              AbstractionAPIMessageResourceBundle.getBundle(
                  "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                  .getString(AbstractionAPIMessageKeys.DELETE_ICSPACKAGE_FAILED.toString()))
              .format(params),
          e).classify(ICSExceptionType.SYSTEM);
    }
    return deletedResources;
  }

  /**
   * Saves the uploaded archive bytes to disk, unpacks them, reads package_name from the attributes
   * file and loads that package from the database. Returns null when no package of that name is
   * stored; on success the returned package also carries the archive's type.
   */
  public static ICSPackage packageExists(byte[] bytes, String userName)
      throws ICSAbstractionException {
    // A random UUID in the folder name keeps concurrent calls from writing into the same temporary
    // folder.
    UUID uuid = UUID.randomUUID();
    String domainTmpDir = null;
    try {
      // A failure here is classified SYSTEM and thrown before the main try, since no folder exists
      // yet that would need cleaning up.
      domainTmpDir = ICSCommonUtils
          .getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
    } catch (Exception exc) {
      Diag.ABSTRACTION_API.severe(
          "Unable to create the temporary directory for packake exists check");
      throw (new ICSAbstractionException(exc))
          .classify(ICSExceptionType.SYSTEM);
    }
    StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
    // The UUID is appended with no separator, giving a layout of
    // <tmp>/icspackageexists<uuid>/packages/icspackageexists.par.
    tmpDirStringBuilder.append(File.separatorChar).append("icspackageexists").append(uuid);
    String packageExistsMainDir = tmpDirStringBuilder.toString();
    String packageExistsDir = new StringBuilder(packageExistsMainDir).append(File.separatorChar)
        .append("packages").toString();
    String packageExistsZip = new StringBuilder(packageExistsDir).append(File.separatorChar)
        .append("icspackageexists.par").toString();
    // The leading slash is what joins this to the unpack folder, so the file is read from the
    // archive root: <tmp>/icspackageexists<uuid>/packages/ics_package_attributes.properties.
    String projectdetailsprops = "/ics_package_attributes.properties";
    Properties prop = new Properties();
    InputStream input = null;
    String packageName = null;
    ICSPackage icsPackage = null;
    try {
      // Validation runs inside the try, so its error is rewrapped as ERROR_PACKAGE_EXISTS while
      // keeping the VALIDATION classification.
      validatePackageNameAndBytes(bytes, userName);
      userName = userName.trim();
      File pkgExistsDir = new File(packageExistsDir);
      if (!pkgExistsDir.exists()) {
        // mkdirs creates both the per-call folder and its packages subfolder in one call.
        pkgExistsDir.mkdirs();
      }
      // The stream is closed in finally so a failed write does not leave the file open while the
      // folder is deleted.
      FileOutputStream fos = new FileOutputStream(packageExistsZip);
      try {
        fos.write(bytes);
      } finally {
        fos.close();
      }
      // The archive is unpacked into the same folder that holds the archive file.
      ICSUtils.unZipIt(packageExistsZip, packageExistsDir);
      input = new FileInputStream(packageExistsDir + projectdetailsprops);
      try {
        prop.load(input);
      } finally {
        input.close();
      }
      packageName = prop.getProperty("package_name");
      // The folder is removed once the properties are in memory, before the database lookup; the
      // finally block removes it again if an earlier step threw.
      File icsPkgExistsMainDir = new File(packageExistsMainDir);
      if (icsPkgExistsMainDir.exists()) {
        ICSUtils.delete(icsPkgExistsMainDir);
      }
      // An archive whose attributes lack package_name, or give it empty, is a validation error
      // rather than a missing package.
      if (null == packageName || packageName.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_PACKAGE_EXISTS, new Object[0]);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("ERROR_PACKAGE_EXISTS"),
            AbstractionAPIMessageKeys.ERROR_PACKAGE_EXISTS.toString())
            .classify(ICSExceptionType.VALIDATION);
      }
      icsPackage = ICSJDBCUtils.readPackageResources(packageName);
      // A null package or one without a name means no package of that name is stored; the method
      // returns null and the finally cleanup still runs.
      if (icsPackage == null || icsPackage.getName() == null) {
        Diag.ABSTRACTION_API.info("No Project Exists for the given package");
        return null;
      }
      Diag.ABSTRACTION_API.info("Project Exists for the given package");
      // The archive's own type is stored on the database package so validateImportPackage can
      // compare the incoming type with the stored one.
      icsPackage.setPackageTypeFromPar(prop.getProperty("barta_type"));
    } catch (ICSAbstractionException e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_PACKAGE_EXISTS, e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("ERROR_PACKAGE_EXISTS") + e,
          AbstractionAPIMessageKeys.ERROR_PACKAGE_EXISTS.toString()).classify(e.getExceptionType());
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_PACKAGE_EXISTS, e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("ERROR_PACKAGE_EXISTS") + e,
          AbstractionAPIMessageKeys.ERROR_PACKAGE_EXISTS.toString()).classify(ICSExceptionType.SYSTEM);
    } finally {
      try {
        // Cleanup errors are logged and swallowed so they never replace the result or the original
        // exception.
        File icsPkgExistsMainDir = new File(packageExistsMainDir);
        if (icsPkgExistsMainDir.exists()) {
          ICSUtils.delete(icsPkgExistsMainDir);
        }
      } catch (Exception ioe) {
        Diag.ABSTRACTION_API
            .severe("Exception while deleting dir: ", packageExistsMainDir, ioe);
      }
    }

    return icsPackage;
  }

  /**
   * Decides whether an archive may be imported over a stored package of the same name. It returns
   * the stored package when the import is allowed, null when no such package exists, and throws
   * otherwise; these throws carry no message key or classification.
   */
  public static ICSPackage validateImportPackage(byte[] bytes, String userName)
      throws ICSAbstractionException {

    ICSPackage icsPackage = ICSPackageProcessor.packageExists(bytes, userName);
    if (null == icsPackage) {
      return null;
    }

    String packageTypeFromPar = icsPackage.getPackageTypeFromPar();
    String existingPackageType = icsPackage.getBartaType();
    // A stored package without a type accepts any incoming archive.
    if (existingPackageType == null || existingPackageType.isEmpty()) {
      return icsPackage;
    }
    // An archive without a type may only replace a stored package of type DEVELOPED or R, compared
    // ignoring case.
    if (packageTypeFromPar == null || packageTypeFromPar.isEmpty()) {
      if (existingPackageType.equalsIgnoreCase("DEVELOPED")
          || existingPackageType.equalsIgnoreCase("R")) {
        return icsPackage;
      } else {
        throw new ICSAbstractionException(
            "Package import is not allowed. Package already exists with same name with type "
                + existingPackageType);
      }
    }
    // The switch compares the archive type case-sensitively, while the stored type is compared
    // ignoring case: archive "TA" over stored "ta" is allowed, but archive "ta" falls to default
    // and is rejected over stored "ta".
    switch (packageTypeFromPar) {
      case "R":
        if ((existingPackageType.equalsIgnoreCase("R")
            || existingPackageType.equalsIgnoreCase("DEVELOPED"))) {
          return icsPackage;
        } else {
          throw new ICSAbstractionException(
              "Package import is not allowed. Package already exists with same name with type "
                  + existingPackageType);
        }
      // A DEVELOPED archive is accepted over any stored type.
      case "DEVELOPED":
        return icsPackage;
      case "TA":
        if (existingPackageType.equalsIgnoreCase("TA")) {
          return icsPackage;
        } else {
          throw new ICSAbstractionException(
              "Package import is not allowed. Package already exists with same name with type "
                  + existingPackageType);
        }
      case "BA":
        if (existingPackageType.equalsIgnoreCase("BA")) {
          return icsPackage;
        } else {
          throw new ICSAbstractionException(
              "Package import is not allowed. Package already exists with same name with type "
                  + existingPackageType);
        }
      // Any other archive type follows the same rule as an archive with no type.
      default:
        if (existingPackageType.equalsIgnoreCase("DEVELOPED")
            || existingPackageType.equalsIgnoreCase("R")) {
          return icsPackage;
        } else {
          throw new ICSAbstractionException(
              "Package import is not allowed. Package already exists with same name with type "
                  + existingPackageType);
        }
    }
  }

  /**
   * The user name is checked before the bytes; an empty byte array passes, and only null is
   * rejected.
   */
  private static void validatePackageNameAndBytes(byte[] bytes, String userName)
      throws ICSAbstractionException {
    if (null == userName || userName.isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
          AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString())
          .classify(ICSExceptionType.VALIDATION);
    }
    if (null == bytes) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.BYTE_STREAM_NULL);
      // Concatenating the null array adds the text "null" to the end of the message.
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("BYTE_STREAM_NULL") + bytes,
          AbstractionAPIMessageKeys.BYTE_STREAM_NULL.toString())
          .classify(ICSExceptionType.VALIDATION);
    }
  }

  /**
   * Checks validity and trims the name, then asks the database whether that package is prebuilt,
   * wrapping any failure under FAILED_IS_PREBUILT_PACKAGE.
   */
  public static boolean isPrebuiltPackage(String packageName, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.IS_PREBUILT_PACKAGE);
    boolean isPrebuiltPackage = false;
    try {
      // Check package name validity
      validatePackageParams(packageName, userName);
      // trim the package name
      packageName = packageName.trim();
      userName = userName.trim();
      // The lookup is limited to the project resource type, like the other package queries in this
      // class.
      isPrebuiltPackage = ICSJDBCUtils.isPackagePreBuilt(packageName,
          ResourceTypes.ICS_ProjectV2.toString());
    } catch (ICSAbstractionException e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.FAILED_IS_PREBUILT_PACKAGE, e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("FAILED_IS_PREBUILT_PACKAGE") + e,
          AbstractionAPIMessageKeys.FAILED_IS_PREBUILT_PACKAGE.toString())
          .classify(e.getExceptionType());
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.FAILED_IS_PREBUILT_PACKAGE, e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("FAILED_IS_PREBUILT_PACKAGE") + e,
          AbstractionAPIMessageKeys.FAILED_IS_PREBUILT_PACKAGE.toString())
          .classify(ICSExceptionType.SYSTEM);
    }
    return isPrebuiltPackage;
  }

  /**
   * Returns the stored type of the named package as the database helper reports it; the user name
   * is only validated, not trimmed or passed on.
   */
  public static String getPackageType(String packageName, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.GET_PACKAGE_TYPE);
    String packageType = null;
    try {
      // Check package name validity
      validatePackageParams(packageName, userName);
      // trim the package name
      packageName = packageName.trim();
      // The trimmed package name and the project resource type select the row whose type is read.
      packageType = ICSJDBCUtils.getPackageType(packageName,
          ResourceTypes.ICS_ProjectV2.toString());
    } catch (ICSAbstractionException e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.FAILED_GET_PACKAGE_TYPE, e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("FAILED_GET_PACKAGE_TYPE") + e,
          AbstractionAPIMessageKeys.FAILED_GET_PACKAGE_TYPE.toString())
          .classify(e.getExceptionType());
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.FAILED_GET_PACKAGE_TYPE, e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("FAILED_GET_PACKAGE_TYPE") + e,
          AbstractionAPIMessageKeys.FAILED_GET_PACKAGE_TYPE.toString())
          .classify(ICSExceptionType.SYSTEM);
    }
    return packageType;
  }

  /**
   * Builds the text that lists the projects blocking deletion, or returns null when none do. Each
   * project appears once, under the first label that fits, tested in this order: ACTIVE, then
   * LOCKED, then ACTIVATION_INPROGRESS. Projects A at 01.00.0000 activated and B at 02.00.0000
   * locked give "  ( A | 1.0 { ACTIVE }, B | 2.0 { LOCKED } )".
   */
  private static String getICSProjectNamesAndCompressedVersions(List<ICSResource> icsProjects) {

    // The builder stays null until a blocking project is found, which is how the caller learns
    // that nothing blocks.
    StringBuilder sbICSProjects = null;
    // convert the values to bracket separated String
    if (icsProjects.size() > 0) {
      for (ICSResource icsResource : icsProjects) {
        if (icsResource instanceof ICSProject) {
          if (icsResource.getPersistedState()
              .equals(ICSResource.PersistedState.ACTIVATED.toString())) {
            if (sbICSProjects == null) {
              sbICSProjects = new StringBuilder();
              sbICSProjects.append("  ( ");
            } else {
              sbICSProjects.append(", ");
            }
            sbICSProjects.append(icsResource.getName() + " | "
                + formatOptimizedVersionString(icsResource.getVersion())).append(" { ACTIVE }");
          } else if (icsResource.getTransientState().contains("LOCKED")) {
            if (sbICSProjects == null) {
              sbICSProjects = new StringBuilder();
              sbICSProjects.append("  ( ");
            } else {
              sbICSProjects.append(", ");
            }
            sbICSProjects.append(icsResource.getName() + " | "
                + formatOptimizedVersionString(icsResource.getVersion())).append(" { LOCKED }");
          } else if (icsResource.getPersistedState()
              .equals(ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString())) {
            if (sbICSProjects == null) {
              sbICSProjects = new StringBuilder();
              sbICSProjects.append("  ( ");
            } else {
              sbICSProjects.append(", ");
            }
            sbICSProjects.append(icsResource.getName() + " | "
                + formatOptimizedVersionString(icsResource.getVersion()))
                .append(" { ACTIVATION_INPROGRESS }");
          }
        }
      }
    }
    // The closing bracket is added only once, after the last entry.
    if (sbICSProjects != null) {
      return sbICSProjects.append(" )").toString();
    }
    return null;
  }

  /**
   * Shortens a dotted version for messages. Leading zeros are stripped from each term, keeping a
   * lone "0", and then a trailing ".0" is cut while the string ends in "0.0" and has more than two
   * terms. For example, "2.00.0000" becomes "2.0.0" and then "2.0", while "10.00.0000" becomes
   * "10.0". A null version is returned unchanged.
   */
  private static String formatOptimizedVersionString(String version) {
    if (version != null) {
      // The dot is escaped because split takes a regular expression, and an unescaped dot would
      // match every character.
      String[] terms = version.split("\\.");
      StringBuffer optimizedVersion = new StringBuffer();
      for (String t : terms) {
        // The lookahead stops the match short of the end of the term, so "0000" keeps one "0"
        // while "007" becomes "7".
        optimizedVersion.append(t.replaceFirst("^0+(?!$)", "")).append(".");
      }
      version = optimizedVersion.toString();
      // Removes the trailing dot that the loop appends after the last term.
      version = version.substring(0, version.length() - 1);
      while (version.endsWith("0.0") && version.indexOf('.') != version.lastIndexOf('.')) {
        version = version.substring(0, version.length() - 2);
      }
    }
    return version;
  }

  /**
   * Deletes one project version on the caller's connection: first its artifacts and recordings by
   * resource ID, then the project row, then any schedule with the same code and version. Because
   * no commit happens here, the caller's commit or rollback covers every step.
   */
  private static void deleteProjectFromDB(String code, String version,
      Connection connection) throws ICSAbstractionException, SQLException {
    try {
      // The resource ID is built from the code, the version and the project type, and keys the
      // artifact and recording deletes.
      String resourceID =
          ICSJDBCHelperUtils.getResourceID(code, version,
              ResourceTypes.ICS_ProjectV2.toString());
      ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
          ResourceTypes.ICS_ProjectV2.toString()).deleteArtifacts(connection,
              resourceID);
      ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
          ResourceTypes.ICS_ProjectV2.toString())
          .deleteLitmusRecordings(connection, resourceID);
      ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
          ResourceTypes.ICS_ProjectV2.toString()).deleteResource(connection,
              code, ResourceTypes.ICS_ProjectV2.toString(),
              version);
      // The schedule delete runs only when a schedule resource with this code and version exists.
      if (ICSJDBCUtils.isResourceExists(
          code, version,
          ResourceTypes.ICS_Schedule.toString())) {
        ICSJDBCRepositoryFactory
            .getICSJDBCResourceRepository(
                ResourceTypes.ICS_Schedule.toString())
            .deleteResource(connection, code,
                ResourceTypes.ICS_Schedule.toString(), version);
      }
    } catch (Exception e) {
      // The exception is rethrown unchanged; Java's precise rethrow lets this satisfy the declared
      // ICSAbstractionException and SQLException.
      throw e;
    }
  }

  /**
   * Returns all the package names present in ICS excluding
   * prebuilts
   */
  public static List<String> getAllNonPrebuiltPackagesNames(
      String userName)
      throws ICSAbstractionException {
    List<String> icsPackageNames = new ArrayList<String>();
    try {
      if (null == userName || userName.isEmpty()) {
        Diag.ABSTRACTION_API.severe(
            AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
            AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString
                ())
            .classify(ICSExceptionType.VALIDATION);
      }
      // trim the user name
      userName = userName.trim();
      // The returned list replaces the empty default, so a null from the helper is returned as
      // null.
      icsPackageNames =
          ICSJDBCUtils.fetchAllNonPreBuiltPackageNames(userName,
              ResourceTypes.ICS_ProjectV2.toString());
      // The list is sorted only when it holds names, which also skips the sort for a null result.
      if (icsPackageNames != null && icsPackageNames.size() > 0) {
        Collections.sort(icsPackageNames);
      }
    } catch (ICSAbstractionException e) {
      Diag.ABSTRACTION_API.severe(
          AbstractionAPIMessageKeys.GET_ICSPACKAGE_NAMES_FAILED,
          e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage(
              "GET_ICSPACKAGE_NAMES_FAILED") + e,
          AbstractionAPIMessageKeys.GET_ICSPACKAGE_NAMES_FAILED.toString
              ())
          .classify(e.getExceptionType());
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(
          AbstractionAPIMessageKeys.GET_ICSPACKAGE_NAMES_FAILED,
          e);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage(
              "GET_ICSPACKAGE_NAMES_FAILED") + e,
          AbstractionAPIMessageKeys.GET_ICSPACKAGE_NAMES_FAILED.toString
              ())
          .classify(ICSExceptionType.SYSTEM);
    }
    return icsPackageNames;
  }
}
