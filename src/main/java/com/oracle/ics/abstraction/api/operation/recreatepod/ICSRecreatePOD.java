/*
 * Assembles an export of the ICS_RESOURCE table and packages custom adapter jars.
 * processExportPackage first loads every ICS_ProjectV2 row as a project, hands the list to
 * ICSExportProcessor to build the package, then appends resources of selected types that no
 * project references, each flagged as unused. Each reader opens its own connection and closes it
 * in finally. A row that fails to load is logged and skipped instead of aborting the export.
 * packageCustomAdapters writes CA_DEPLOYMENT blobs as jars into a per-call temporary directory,
 * zips them, stores the zip in the given container and then removes the directory.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCResourceProcessorFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSExportProcessor;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;
import oracle.suite.clone.component.rest.ComponentExportRequest;
import oracle.suite.common.storage.StorageContainer;

public class ICSRecreatePOD {

	/**
	 * Projects must be read first because they seed the package. Unused resources are appended
	 * afterwards with addToMultipleProjectsList. Any exception from either read propagates
	 * unchanged.
	 */
	public static ICSPackage processExportPackage()
			throws ICSAbstractionException {
		Diag.ABSTRACTION_API
				.severe("Export Debugging - Entered processExportPackage(), about to call readAllProjects()");
		ICSPackage icsPackage = ICSExportProcessor.processICSPackage(
				"weblogic", Boolean.TRUE, readAllProjects());
		Diag.ABSTRACTION_API
				.severe("Export Debugging - readAllProjects() is complete. About to call readAllUnusedResources(). ");
		icsPackage.addToMultipleProjectsList(readAllUnusedResources());
		Diag.ABSTRACTION_API
				.severe("Export Debugging - readAllUnusedResources() is complete. Returning icsPacakge.");
		return icsPackage;
	}

	/**
	 * Selects only ICS_ProjectV2 rows, with the columns that the project repository's
	 * createResourceWithoutLock reads from the current row. If no project exists, an empty list is
	 * returned.
	 */
	public final static List<ICSResource> readAllProjects()
			throws ICSAbstractionException {
		Connection connection = null;
		PreparedStatement fetchPS = null;
		ResultSet rs = null;
		List<ICSResource> icsResourceList = new ArrayList<ICSResource>();

		try {
			connection = ICSJDBCUtils.getDBConnection();

			fetchPS = connection
					.prepareStatement("SELECT NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT, "
							+ "DESCRIPTION,PERSISTED_STATE,PACKAGE_NAME,MODEL_TYPE, "
							+ "RESOURCE_SUB_TYPE, PATTERN, MEP_TYPE, CREATEDBY, CREATED_DATETIME, "
							+ "UPDATEDBY, UPDATED_DATETIME,ENDPOINTURL,PROXYENDPOINTURL,BINDING_NAME,SECURITY_POLICY, "
							+ "SO_TYPE"
							+ ",TRACKING_INSTANCE_NAME,TRACING_ENABLED,"
							+ "FIELD1_FUTURE_USE,FIELD4_FUTURE_USE,FIELD5_FUTURE_USE,FIELD6_FUTURE_USE,"
							+ "FIELD13_FUTURE_USE,FIELD14_FUTURE_USE,FIELD15_FUTURE_USE,FIELD17_FUTURE_USE "
							+ "FROM ICS_RESOURCE WHERE RESOURCE_TYPE = '"
							+ "ICS_ProjectV2" + "'");
			rs = fetchPS.executeQuery();
			Diag.ABSTRACTION_API
					.severe("Export Debugging - Fetched All resources ");
			while (rs.next()) {
				ICSProject icsProject = null;
				// The try covers a single row, so a project that fails to build is printed and
				// skipped while the remaining rows are still exported.
				try {
					icsProject = (ICSProject) ICSJDBCRepositoryFactory
							.getICSJDBCResourceRepository(
									ResourceTypes.ICS_ProjectV2.toString())
							.createResourceWithoutLock(rs, connection);
				} catch (Exception e) {
					Diag.ABSTRACTION_API
							.severe("Export Debugging - could not fetch icsProject ");
					e.printStackTrace();
				}
				if (null == icsProject) {
					Diag.ABSTRACTION_API
							.severe("Export Debugging - icsProject is null");
					continue;
				}

				icsResourceList.add(icsProject);
			}
		} catch (ICSAbstractionException e) {
			throw new ICSAbstractionException(e).classify(e.getExceptionType());

		} catch (Exception e) {

			throw new ICSAbstractionException(e)
					.classify(ICSExceptionType.SYSTEM);
		} finally {
			// Runs on both the success and the failure path, so the connection is released even
			// when a read throws.
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, fetchPS,
					connection);
		}

		return icsResourceList;
	}

	/**
	 * The subquery collects the resource ids that ICS_ARTIFACTS attaches to a project. The outer
	 * query keeps rows of the six listed types that are not in that set, minus the code
	 * EXECUTION_AGENT_GROUP. Each kept row is reloaded in full through the processor chosen by its
	 * RESOURCE_TYPE, using its code and version.
	 */
	public final static List<ICSResource> readAllUnusedResources()
			throws ICSAbstractionException {
		Connection connection = null;
		PreparedStatement fetchPS = null;
		ResultSet rs = null;
		List<ICSResource> icsResourceList = new ArrayList<ICSResource>();
		ICSResource iCSResource;

		try {
			connection = ICSJDBCUtils.getDBConnection();

			fetchPS = connection
					.prepareStatement("SELECT CODE,VERSION,RESOURCE_TYPE from ICS_RESOURCE RES where RES.ICS_RESOURCE_ID NOT IN ("
							+ "SELECT DISTINCT ART.ICS_RESOURCE_ID FROM ICS_ARTIFACTS ART "
							+ "JOIN ICS_RESOURCE RES ON RES.ICS_RESOURCE_ID = ART.NAME "
							+ "WHERE RES.RESOURCE_TYPE = '"
							+ "ICS_ProjectV2"
							+ "') and RESOURCE_TYPE IN ('"
							+ "API_LIBRARY"
							+ "','"
							+ "ICS_DVM"
							+ "','"
							+ "ICS_AppInstance"
							+ "','"
							+ "ICS_NOTIFICATION_SETTINGS"
							+ "','"
							+ "ICS_AgentDefinition"
							+ "', '"
							+ "ICS_CERTIFICATE"
							+ "') and CODE != '"
							+ "EXECUTION_AGENT_GROUP" + "'");
			rs = fetchPS.executeQuery();
			Diag.ABSTRACTION_API
					.severe("Export Debugging - fetched all readAllUnusedResources. About to iterate");
			// On a null result set the method returns an empty list early, and finally still
			// closes the statement and connection.
			if (rs == null) {
				Diag.ABSTRACTION_API
						.severe("Export Debugging - Result Set is null");
				return icsResourceList;
			}
			while (rs.next()) {
				iCSResource = null;
				// A failed read is logged with its type, code and version, then falls through to
				// the null check, so that row is skipped.
				try {
					iCSResource = ICSJDBCResourceProcessorFactory
							.getICSJDBCResourceProcessor(
									rs.getString("RESOURCE_TYPE")).read(
									rs.getString("CODE"),
									rs.getString("VERSION"),
									"weblogic",
									Boolean.FALSE.booleanValue());
				} catch (Exception e) {
					Diag.ABSTRACTION_API
							.severe("Export Debugging - Could not fetch ics resource");
					Diag.ABSTRACTION_API
							.severe("Export Debugging - Resource Type - "
									+ rs.getString("RESOURCE_TYPE"));
					Diag.ABSTRACTION_API
							.severe("Export Debugging - Resource Code - "
									+ rs.getString("CODE"));
					Diag.ABSTRACTION_API
							.severe("Export Debugging - Resource Version - "
									+ rs.getString("VERSION"));
					e.printStackTrace();
				}
				if (iCSResource == null) {
					Diag.ABSTRACTION_API
							.severe("Export Debugging - ics resource fetched is null");
					Diag.ABSTRACTION_API
							.severe("Export Debugging - Result set " + rs);
					Diag.ABSTRACTION_API
							.severe("Export Debugging - Resource Type - "
									+ rs.getString("RESOURCE_TYPE"));
					Diag.ABSTRACTION_API
							.severe("Export Debugging - Resource Code - "
									+ rs.getString("CODE"));
					Diag.ABSTRACTION_API
							.severe("Export Debugging - Resource Version - "
									+ rs.getString("VERSION"));
					continue;
				}
				// Marks the resource as belonging to no project, which distinguishes it from
				// project contents inside the package.
				iCSResource.setUnusedResource(true);
				icsResourceList.add(iCSResource);
			}

		}

		catch (ICSAbstractionException e) {
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		} catch (Exception e) {
			throw new ICSAbstractionException(e)
					.classify(ICSExceptionType.SYSTEM);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(rs, fetchPS,
					connection);
		}

		return icsResourceList;
	}

	/**
	 * Truncates any existing file at filePath and writes prop in Properties text format, with the
	 * header comment and a timestamp line. Returns the File it wrote. A failure to open or store
	 * is wrapped and thrown. A failure to close is also thrown from finally, and per Java
	 * semantics it would replace an exception already in flight.
	 */
	public static final File WriteToFile(String filePath, Properties prop)
			throws ICSAbstractionException {
		File f = new File(filePath);
		OutputStream out = null;
		try {
			out = new FileOutputStream(f, false);
			prop.store(out, "This is an optional header comment string");
		} catch (Exception e) {
			Diag.ABSTRACTION_API
					.severe("ICSAppInstanceToken.properties unable to write to the file");
			// rethrow...
			throw new ICSAbstractionException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					throw new ICSAbstractionException(e);
				}
			}

		}
		return f;
	}
	
	/**
	 * Used on the error paths of packageCustomAdapters. A deletion IOException is only logged, so
	 * the caller's original exception is still the one rethrown.
	 */
	private static void deleteCustomAdapterDir(String customAdapterpath) {
		try {
			File customAdapterDirPath = new File(customAdapterpath);
			if (customAdapterDirPath.exists()) {
				ICSUtils.delete(customAdapterDirPath);
			}
		} catch (IOException e) {
			Diag.ABSTRACTION_API.severe("Exception while deleting the directory : " + customAdapterpath);
		}
	}

	/**
	 * The order is fixed: dump the jars from the database, zip them only if any were written,
	 * store the zip, then always delete the temporary tree. The container receives at most one
	 * file.
	 */
	public static final void packageCustomAdapters(ComponentExportRequest componentExportRequest, StorageContainer storageContainer) throws ICSAbstractionException{
		
		Connection connection = null;
		PreparedStatement fetchPS = null;
		ResultSet resultSet = null;
		boolean hasCustomAdapters = false;	 
		// A random suffix keeps concurrent exports from sharing a directory. It is appended
		// without a separator, giving for example
		// <tmp>/customadapterexportjarpath<uuid>/customadapterjars.
		UUID uuid = UUID.randomUUID();

		String domainTmpDir = null;
		try {
			domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
		} catch (Exception exc) {
			Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for import of project");
			throw new ICSAbstractionException(exc);
		}

		StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
		tmpDirStringBuilder.append(File.separatorChar).append("customadapterexportjarpath").append(uuid);
		String customAdapterpath = tmpDirStringBuilder.toString();

		String customAdapterJarDir = new StringBuilder(customAdapterpath).append(File.separatorChar).append("customadapterjars").toString();
		File customAdapterJarFile = new File(customAdapterJarDir);
		// The result of mkdirs is not checked. If the directory is missing, the first
		// FileOutputStream throws, and the catch below removes the tree.
		customAdapterJarFile.mkdirs();
		
		try {
			connection = ICSJDBCUtils.getDBConnection();
			//Query the Database now to store the jars in a file
			fetchPS = connection.prepareStatement("SELECT ARTIFACT_NAME, ARTIFACT FROM CA_DEPLOYMENT");
		
			resultSet  = fetchPS.executeQuery();
			while(resultSet.next()){			
				
				String customAdapterJarName = resultSet.getString("ARTIFACT_NAME");
				byte[] blobOBject = resultSet.getBytes("ARTIFACT");
				// Rows with a null name are logged and skipped. The flag is set only after a jar
				// has been written, so a table with only null names produces no zip.
				if(customAdapterJarName != null){
					// The name is trimmed before use, so a stored name with surrounding spaces
					// becomes a clean file name inside the jar directory.
					FileOutputStream out = new FileOutputStream(customAdapterJarFile+"/"+customAdapterJarName.trim());
					try {
						out.write(blobOBject);
					} finally {
						out.close();
					}
					hasCustomAdapters = true;
				}
				else{
					Diag.ABSTRACTION_API.severe("Export Debugging - customAdapterJarName is null");
				}	
			}
		} catch (ICSAbstractionException e) {
			deleteCustomAdapterDir(customAdapterpath);
			throw new ICSAbstractionException(e);
		} catch (Exception e) {
			deleteCustomAdapterDir(customAdapterpath);
			throw new ICSAbstractionException(e);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, fetchPS,
				connection);
		}
		// When no jar was written, nothing is stored, but the finally still deletes the empty
		// directory tree.
		try{
			//zip the customadapter jars now and add to storageContainer
			if(hasCustomAdapters){
				String customAdapterZipFilepath = new StringBuilder(customAdapterpath).append(File.separatorChar).append("customadapterzip").toString();
				File customAdapterZipFile = new File(customAdapterZipFilepath);
				customAdapterZipFile.mkdirs();
				// For job id 42 this yields customadapterzip/42-Integration_customadapters.zip
				// beside the jar directory, both under the uuid directory.
				String customAdapterZipFileNamePath = new StringBuilder(customAdapterZipFilepath).append(File.separatorChar).append(componentExportRequest.getJobId()).append("-").append("Integration_customadapters").append(".zip").toString();
				// get the zipfile ready
				ICSPackage.zipFiles(customAdapterJarDir, customAdapterZipFileNamePath);
	
				File zipFilepath = new File (customAdapterZipFileNamePath);
				// store the file
				storageContainer.storeFile(zipFilepath);
			}
		} catch (Exception e) {
			// The underlying exception is only logged via toString. The thrown exception carries
			// just the CREATE_ICS_CUSTOMADAPTER_FAILED message, not the cause.
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.CREATE_ICS_CUSTOMADAPTER_FAILED, e
							.toString());
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
					"CREATE_ICS_CUSTOMADAPTER_FAILED"));

		}finally{
			// Deletes the whole uuid directory, both jars and zip. This runs after storeFile has
			// returned, so the stored copy must not depend on the local file afterwards.
			try {
				File customAdapterDirPath = new File (customAdapterpath);
				if(customAdapterDirPath.exists()){
					//Delete the jar files 
					ICSUtils.delete(customAdapterDirPath);
				}
			} catch (IOException e) {
				Diag.ABSTRACTION_API.severe("Exception while deleting the directory : " + customAdapterpath);
			}
		}	
	}
	
}
