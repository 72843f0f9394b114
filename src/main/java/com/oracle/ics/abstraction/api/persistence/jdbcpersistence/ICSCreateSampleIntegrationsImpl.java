/*
 * Imports the bundled sample integration packages, the .par files in the middleware home's
 * osb/ics/samples folder, through the V2 persistence manager. seedSamples imports only when no
 * ICS_ProjectV2 resources exist, and first inserts a marker row so that seeding happens only once;
 * the override methods skip the marker and import again. Each package is imported on its own: a
 * failure is logged, and some failures are sorted by error code into comma-separated lists of
 * names keyed by PackageImportResults. REST source connections found in imported packages are
 * switched to CONFIGURED. The returned ICSSample carries those lists and a map from package file
 * name to the projects it imported.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSample;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.MigrateConfigToDB;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cloud.connectivity.ApplicationInstance;
import oracle.cloud.connectivity.InstanceStatus;
import oracle.cloud.connectivity.IntegrationRole;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * Implementation for creating sample integrations updating the sample integration provided OOB(Out Of Box)
 *
 */
public class ICSCreateSampleIntegrationsImpl implements ICSCreateSampleIntegrations {

	/**
	 * Resolved once, when the class loads.
	 */
	private static final String SAMPLES_PATH = ICSCommonUtils.getMWHome() + "/osb/ics/samples";
	/**
	 * Property name and value written as the marker row that records seeding as done.
	 */
	private static final String SEED_SAMPLES_PROPERTY = "SeedSamplesProperty";
	private static final String SEED_SAMPLES_DONE = "SeedSamplesDone";


	@Override
	public void seedSamples() {
		try{
			// For example, a count of 0 triggers the import, while a count of 5 only writes a
			// trace and imports nothing.
			int integrationsCount = ICSJDBCUtils.getResourceCountByType(ResourceTypes.ICS_ProjectV2.toString());
			if(integrationsCount == 0){
				importSamplePackages(false);
			}else{
				Diag.ABSTRACTION_API.trace("Skipping seeding the samples. Integrations already exists: ", integrationsCount);
			}
		}catch(Exception e){
			Diag.ABSTRACTION_API.severe("Exception while seeding samples ", e);
		}
	}

	@Override
	public synchronized Map<String, String> overrideSamples() {
		return importSamplePackages(true).getResultMap();
	}

	@Override
	public synchronized ICSSample overrideSamplesAndReturnPackageInfo() {
		return importSamplePackages(true);
	}

	/**
	 * Any exception before the loop leaves the sample's maps unset, so callers get an ICSSample
	 * with no result or package map.
	 */
	private ICSSample importSamplePackages(boolean overrideSamples){
		Connection dbCon = null;
		PreparedStatement preparedStatement = null;
		Map<String, String> resultMap=null;
		Map<String, List<ICSResource>> packageMap = null;
		String successPackages="";
		String failedPackageAlreadyActive="";
		String failedPackageLockedInTheSystem="";
		ICSSample sample = new ICSSample();

		try{
			if(!overrideSamples){
				dbCon = ICSJDBCUtils.getDBConnection();
				// This INSERT statement is handed to createMigrationPropertyPreparedStatement, and
				// the statement it returns is the one that gets executed.
				preparedStatement = dbCon.prepareStatement("INSERT INTO ICS_RESOURCE(NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,DESCRIPTION,PERSISTED_STATE,PACKAGE_NAME,MODEL_TYPE, RESOURCE_SUB_TYPE, PATTERN, MEP_TYPE, CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME,AGENT_GROUP_CODE,ICS_RESOURCE_ID,ENDPOINTURL,PROXYENDPOINTURL,BINDING_NAME,SECURITY_POLICY,SO_TYPE,TRACKING_INSTANCE_NAME,TRACING_ENABLED,RESOURCE_OBJECT,FIELD1_FUTURE_USE,FIELD2_FUTURE_USE, INTEGRATION_ROLE,FIELD4_FUTURE_USE,FIELD5_FUTURE_USE,FIELD6_FUTURE_USE,DOCUMENT_LINK,FIELD13_FUTURE_USE,FIELD14_FUTURE_USE,FIELD15_FUTURE_USE,IMPORT_DATETIME, FIELD17_FUTURE_USE)VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				// adding seed sample flag into database
				preparedStatement = MigrateConfigToDB.createMigrationPropertyPreparedStatement(preparedStatement, "ICSAdmin", SEED_SAMPLES_PROPERTY, SEED_SAMPLES_DONE);
				// If this insert raises SQLIntegrityConstraintViolationException, control jumps to
				// its handler below, which logs that the flag exists, and no package is imported.
				preparedStatement.executeUpdate();
			}

			resultMap =  new HashMap<>();
			packageMap = new HashMap<>();
			File[] parFiles = readAllPackages();
			// Shared across all packages, so a connection code that appears in several packages is
			// updated only the first time.
			List<String> connectionsList = new ArrayList<>();
			// When the folder can't be listed, the result and package maps are never set on the
			// sample.
			if(null != parFiles){
				for (File parFile : parFiles) {
					try{
						byte[] integrationData = Files.readAllBytes(parFile.toPath());
						ICSPackage importedPackage = ICSPersistenceManagerFactory.getPersistenceManagerV2().importPackage(
								integrationData,
								ICSProject.ProjectType.DEVELOPED,
								"ICSAdmin");
						if(null != importedPackage){
							List<ICSResource> projectList = new ArrayList<>();
							// Only connections and projects are handled; any other resource type
							// in the package is ignored.
							for(ICSResource resource : importedPackage.getIcsProjects()){
								if(resource instanceof ICSAppInstance){
									ICSAppInstance connection = (ICSAppInstance)resource;
									if(!connectionsList.contains(connection.getCode())){
										updateConnection(connection);
										connectionsList.add(connection.getCode());
									}
								}else if(resource instanceof ICSProject){
									projectList.add(resource);
								}
							}
							// Projects are recorded only when importPackage returned a package,
							// but the name below is counted as a success either way.
							packageMap.put(parFile.getName(), projectList);
						}
						// Each success name is followed by a comma, e.g. "a.par,b.par,", while the
						// failure lists join names without a trailing comma, e.g. "a.par,b.par".
						successPackages = successPackages + parFile.getName() + ",";
					}catch(Exception e){
						Diag.ABSTRACTION_API.severe("Exception while importing package in seed samples. Continue with rest of packages: "+parFile.getName(),e);
						String errorCode = null;
						// Only an ICSAbstractionException two causes deep is classified; a failure
						// of any other shape, or with another error code, is logged but appears in
						// none of the lists.
						if(null != e.getCause() && null != e.getCause().getCause() && e.getCause().getCause() instanceof ICSAbstractionException){
							ICSAbstractionException tmpAbsExe = (ICSAbstractionException) e.getCause().getCause();
							errorCode = tmpAbsExe.getErrorCode();
							// ICS-20100 goes to the activation list and ICS-20945 to the lock
							// list, matching the IMPORT_FAILURE keys set below.
							if(null != errorCode && errorCode.equalsIgnoreCase("ICS-20100")){
								if(!failedPackageAlreadyActive.isEmpty()){
									failedPackageAlreadyActive = failedPackageAlreadyActive + "," + parFile.getName();
								}
								else{
									failedPackageAlreadyActive = parFile.getName();
								}
							}else if(null != errorCode && errorCode.equalsIgnoreCase("ICS-20945")){
								if(!failedPackageLockedInTheSystem.isEmpty()){
									failedPackageLockedInTheSystem = failedPackageLockedInTheSystem + "," + parFile.getName();
								}
								else{
									failedPackageLockedInTheSystem = parFile.getName();
								}
							}
						}
					}
				}
				// All three keys are set, possibly to empty strings, whenever the folder listing
				// succeeded.
				resultMap.put(ICSCreateSampleIntegrations.PackageImportResults.IMPORT_SUCCESS.toString(), successPackages);
				resultMap.put(ICSCreateSampleIntegrations.PackageImportResults.IMPORT_FAILURE_DUE_TO_ACTIVATION.toString(), failedPackageAlreadyActive);
				resultMap.put(ICSCreateSampleIntegrations.PackageImportResults.IMPORT_FAILURE_DUE_TO_LOCK.toString(), failedPackageLockedInTheSystem);
				sample.setResultMap(resultMap);
				sample.setPackageMap(packageMap);
			}
		} catch (SQLIntegrityConstraintViolationException e) {
			Diag.ABSTRACTION_API.severe(" seeding sample flag already exists, skip seeding samples ");
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception while inserting seeding sample flag ", e);
		}
		finally{
			// In override mode the statement and connection were never opened, so nulls are passed
			// here.
			ICSJDBCUtils.closeResultSetStatementAndConnection(null,preparedStatement,dbCon);
		}
		return sample;
	}

	private File[] readAllPackages(){
		// list the package files in the samples folder
		File samplesDir = new File(SAMPLES_PATH);
		// The extension check is case-insensitive, so names such as X.PAR are kept as well.
		File[] parFiles = samplesDir.listFiles(new FilenameFilter(){
			public boolean accept(File dir, String name) {
				// we want to import only .PAR files
				if (name.toLowerCase().endsWith(".par")) {
					return true;
				} else {
					return false;
				}
			}
		});
		// File.listFiles returns null when the path isn't a readable directory.
		if(null == parFiles){
			return null;
		}
		//sort the file array .sample.echo , .sample.helloworld. .sample.mapdata.helloworld
		List<File> parFilesList = new ArrayList<>();
		File echoPARFile = null;
		File hellowPARFile = null;
		File hellowInvokePARFile = null;
		File hellowMAPPARFile = null;
		// The four named samples are held back and appended last, in the order mapdata helloworld,
		// helloworld invoke, helloworld, echo; other files keep their listing order. For example,
		// echo, x and helloworld become x, helloworld, echo.
		for(int i=0; i< parFiles.length; i++){
			if(parFiles[i].getName().equalsIgnoreCase("samples.oracle.echo.par")){
				echoPARFile = parFiles[i];
			}else if(parFiles[i].getName().equalsIgnoreCase("samples.oracle.helloworld.par")){
				hellowPARFile = parFiles[i];
			}else if(parFiles[i].getName().equalsIgnoreCase("samples.oracle.helloworld.invoke.par")){
				hellowInvokePARFile = parFiles[i];
			}else if(parFiles[i].getName().equalsIgnoreCase("samples.oracle.mapdata.helloworld.par")){
				hellowMAPPARFile = parFiles[i];
			}
			else{
				parFilesList.add(parFiles[i]);
			}
		}
		if(hellowMAPPARFile != null){
			parFilesList.add(hellowMAPPARFile);
		}
		if(hellowInvokePARFile != null){
			parFilesList.add(hellowInvokePARFile);
		}
		if(hellowPARFile != null){
			parFilesList.add(hellowPARFile);
		}
		if(echoPARFile != null){
			parFilesList.add(echoPARFile);
		}
		Diag.ABSTRACTION_API.trace("ReadAllPackages: File List: "+parFilesList.size());
		parFiles = parFilesList.toArray(new File[parFilesList.size()]);
		for(int i=0; i<parFiles.length; i++){
			Diag.ABSTRACTION_API.trace("ReadAllPackages; File Name "+i+" name "+parFiles[i].getName());
		}
		return parFiles;
	}

	/**
	 * This is a workaround method to change the application instance status to configured state for REST(JSON) connections.
	 */
	protected void updateConnection(ICSAppInstance connection) throws ICSAbstractionException, Exception {
		// Acts only on connections whose role is SOURCE and whose app type is rest, both compared
		// case-insensitively; every other connection is left untouched.
		if(null != connection.getIntegrationRole() && connection.getIntegrationRole().equalsIgnoreCase(IntegrationRole.SOURCE.toString()) && null != connection.getAppTypeName()
		   && connection.getAppTypeName().equalsIgnoreCase("rest")){
			ApplicationInstance appInstance  = ApplicationInstance.fromContentString(connection.getContent());
			if (null != appInstance) {
				// The parsed instance and the resource's persisted state are both set to
				// configured, and the content is written back so that the stored content matches.
				appInstance.setPercentageComplete(new BigDecimal(100));
				appInstance.setStatus(InstanceStatus.CONFIGURED);
				connection.setPersistedState(ICSResource.PersistedState.CONFIGURED);
				connection.setContent(appInstance.toContentString());
				ICSResource appInstAfterUpdate = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_AppInstance.toString())
						.update(connection, "ICSAdmin", false);
				// A null result from the update is logged rather than thrown, so the import loop
				// continues.
				if(null == appInstAfterUpdate){
					Diag.ABSTRACTION_API.severe("Seed samples - Update of connection to configured state failed: ", connection.getName());
				}
			}else{
				Diag.ABSTRACTION_API.severe("Failed to get JAXB representation for connection content ", connection.getName());
			}
		}
	}
}
