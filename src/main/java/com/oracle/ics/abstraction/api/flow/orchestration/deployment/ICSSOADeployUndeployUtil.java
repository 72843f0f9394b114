package com.oracle.ics.abstraction.api.flow.orchestration.deployment;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSMDSUtils;
import com.oracle.ics.abstraction.api.operation.bpel.ICSBPELOperationManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSRestUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.oracle.ics.activation.ArtifactType;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.multipart.MultiPart;
import com.sun.jersey.multipart.file.StreamDataBodyPart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.integration.platform.blocks.deploy.servlet.MDSManagerUtils;
import oracle.mds.config.MDSConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.persistence.PDocument;
import oracle.mds.transfer.MDSTransfer;
import oracle.soa.tracking.api.integration.ClientCompositeDeployer;
import oracle.soa.tracking.business.integration.ClientCompositeDeployerServiceFactory;

/**
 * This class is used to deploy and undeploy SOA artifacts.
 */
public class ICSSOADeployUndeployUtil {

	private WebResource resource = null;

	/**
	 * This method is used to deploy the SOA artifact as per the provide
	 * artifact path. Calls the SOAClientDeployer API to deploy the provided
	 * artifact.
	 * 
	 * @param sarLocation
	 *            : Location of the artifact.
	 * @param projectFolder
	 *            : Location of the project, where, the artifact is being
	 *            copied.
	 * @param projectName
	 *            : project that is being deployed.
	 * @param icsProject
	 *            : ICSProject
	 * @throws ICSAbstractionException
	 */
	public static synchronized void deploySoaArtifact(String sarLocation,
			String projectFolder, String projectName, ICSProject icsProject)
			throws ICSAbstractionException {
		// deploySoaArtifact and undeploySoaArtifact are both static synchronized, so they share
		// the class lock and never run at the same time.
		ClientCompositeDeployer soaDeployerService = ClientCompositeDeployerServiceFactory
				.getClientCompositeDeployer();
		String incidentID = null;
		try {
			if (null != icsProject) {
				String projCode = icsProject.getCode();
				String projVersion = icsProject.getVersion();
				// A composite of the same code and version is undeployed before the upload. For
				// example, code ORDERS and version 01.00.0000 give "default/ORDERS!01.00.0000".
				// With a null project, this step is skipped and the upload goes ahead.
				if (ICSMDSUtils.getInstance().isCompositeDeployed(
						"default/" + projCode + "!" + projVersion)) {

					soaDeployerService.undeployComposite("default/" + projCode
							+ "!" + projVersion);
				}
			}

			soaDeployerService.uploadAndDeployComposite(sarLocation);
			Diag.ABSTRACTION_API.info("Deployed composite " + sarLocation
					+ " successfully");

		} catch (Throwable ex) {
			// Throwable is caught, so Errors are logged and wrapped in the same way as exceptions.
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.ARTIFACT_DEPLOYMENT_FAILED,
					ex);
			// This exception is not thrown itself. It becomes the cause of the activation error
			// thrown below.
			ICSAbstractionException excp = new ICSAbstractionException(
					AbstractionAPIMessageResourceBundle.getBundle(
							"oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
							AbstractionAPIMessageKeys.ARTIFACT_DEPLOYMENT_FAILED.toString()), ex,
					AbstractionAPIMessageKeys.ARTIFACT_DEPLOYMENT_FAILED.toString());

			// The incident is created before the throw so its ID can go into the user message and
			// reach the finally block.
			incidentID = Diag.INTEGRATION_ACTIVATION.incident(
					AbstractionAPIMessageKeys.TECHNICAL_ERROR_ACTIVATION,
					ICSBPELOperationManager.class.getName(), "activateProject",
					new Object[] { ex.getMessage(), ex });
			Diag.ABSTRACTION_API.severe("The INCIDENTID created for the ARTIFACT_DEPLOYMENT_FAILURE is - "
					+ incidentID);

			String[] params = { projectName, incidentID };

			throw new ICSAbstractionException(
					new MessageFormat(
							AbstractionAPIMessageResourceBundle.getBundle(
									"oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
									AbstractionAPIMessageKeys.TECHNICAL_ERROR_ACTIVATION.toString()))
							.format(params), excp,
					AbstractionAPIMessageKeys.TECHNICAL_ERROR_ACTIVATION.toString(),
					incidentID);
		} finally {
			// This runs on success and on failure alike, so the project folder is always removed.
			// incidentID is non-null only when deployment failed, which makes the visitor save the
			// jars to the incident folder first.
			copyAndDeleteProjectFolder(projectFolder, incidentID);
		}

	}

	/**
	 * This method is used to undeploy a SOA artifact as per the the provided
	 * artifact name.
	 * 
	 * @param compositeName
	 *            : SOA Artifact name that needs to be undeployed.
	 * @throws ICSAbstractionException
	 */
	public static synchronized void undeploySoaArtifact(String compositeName)
			throws ICSAbstractionException {
		ClientCompositeDeployer soaDeployerService = ClientCompositeDeployerServiceFactory
				.getClientCompositeDeployer();
		try {

			soaDeployerService.undeployComposite(compositeName);
			return;

		} catch (Throwable ex) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.ARTIFACT_UNDEPLOYMENT_FAILED,
					ex.getMessage());
			throw new ICSAbstractionException(
					AbstractionAPIMessageResourceBundle.getBundle(
							"oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
							AbstractionAPIMessageKeys.ARTIFACT_UNDEPLOYMENT_FAILED.toString()),
					ex,
					AbstractionAPIMessageKeys.ARTIFACT_UNDEPLOYMENT_FAILED.toString());

		}

	}


	/**
	 * This method deletes the DVM document by finding the document name for the given DVM
	 *
	 * @param dvmName
	 *            : Name of the dvm which needs to be deleted from MDS
	 * @throws ICSAbstractionException 
	 */

	public static void deleteDVMFromMDS(String dvmName) throws ICSAbstractionException {

		Diag.ABSTRACTION_API.info("Entering the method deleteMDSDVM for dvmName: "
				+ dvmName);
		MDSInstance mdsInstance = null;


		try {
			/* adf-config of mds instance */

			StringBuilder configPath = new StringBuilder(
					System.getenv("ALSB_HOME"));
			configPath = configPath.append("/ics/resources/mds_adf_config.xml");
			Diag.ABSTRACTION_API.info("Config path - " + configPath );
			File adfConfigPath = new File(configPath.toString());

			Diag.ABSTRACTION_API.info("adfConfigPath URL :" + adfConfigPath.toURL());
			StringBuilder dvmDocumentPath = new StringBuilder("/apps");
			dvmDocumentPath = dvmDocumentPath.append("/").append("ICS/DVM/");
			Diag.ABSTRACTION_API.info("Document Name of DVM :" + dvmDocumentPath );

			MDSConfig config = new MDSConfig(adfConfigPath.toURL());
			Diag.ABSTRACTION_API.info("Created an instance of MDSConfig object");
			mdsInstance = MDSInstance.getOrCreateInstance("TargetInstance",
					config);
			Diag.ABSTRACTION_API.info("Created an instance of MDSInstance");


			// Get a MDS Session
			MDSSession mdsSession = MDSManagerUtils.getMDSSession(mdsInstance);
			Diag.ABSTRACTION_API.info("Created an instance of MDSSession");

			// Get all the DVMS in this specific directory.
			List<PDocument> docList = MDSManagerUtils.getDocumentsInPackage(
					mdsSession, dvmDocumentPath.toString());
			Diag.ABSTRACTION_API.info("Size of the DVM - " + docList.size());
			// The stored names carry the ".dvm" suffix, and the match ignores case.
			dvmName = dvmName.concat(".dvm");
			List<PDocument> deleteList = new ArrayList<PDocument>();
			// Match with each document and delete it.
			for (PDocument pdocument : docList) {
				Diag.ABSTRACTION_API.info("LocalName of the DVM  - " + pdocument.getDocumentName()
						.getLocalName());
				if (dvmName
						.equalsIgnoreCase(pdocument.getDocumentName().getLocalName())) {
					deleteList.add(pdocument);
					// Only the first matching document is queued for deletion.
					break;
				}
			}

			// When no document matches, nothing is deleted and no error is raised.
			if (deleteList.size() > 0) {
				Diag.ABSTRACTION_API.info("Size of the Deletion list is "
						+ deleteList.size());
				int removedDocs = MDSManagerUtils.deleteDocumentsHard(
						mdsSession, deleteList, true);
				Diag.ABSTRACTION_API.info("No of DVMS deleted is " + removedDocs);
			}

		} catch (Exception e) {

			Diag.ABSTRACTION_API.severe("Exception happened while deleting the DVM due to : "
					+e.getMessage());
			
			throw new ICSAbstractionException(e);

		} finally {

			// Release the MDS instance

			MDSTransfer.release(mdsInstance);
		}
		Diag.ABSTRACTION_API.info("Exiting the method deleteMDSDVM");

	}
	
	/**
	 * This method deletes the project folder, copying the BPEL jars to the
	 * incident folder first when an incident was created.
	 * 
	 * @param projectFolder
	 *            : Location of the input Project
	 * @param incidentID
	 *            : corresponding incidentID  in case any Technical error/exception happens
	 */
	private static void copyAndDeleteProjectFolder(
			String projectFolder, String incidentID ) {
		
		Path directory = Paths.get(projectFolder);
		try {
			// walkFileTree visits a directory's files before postVisitDirectory, so each directory
			// is already emptied when its own delete is tried. An IOException that escapes the
			// walk is only logged and never reaches the caller.
			Files.walkFileTree(directory, new CopyDeleteFileVisitor( incidentID ));
		} catch (IOException e) {
			Diag.ABSTRACTION_API.warning("Deleting temp folder while creating BPEL artifacts Failed",
					e);
		}
	}
	
	/**
	 * This class deletes every visited file and directory; when an incident
	 * was created, BPEL jars are copied to the incident folder before deletion.
	 */
	public static class CopyDeleteFileVisitor extends SimpleFileVisitor<Path> {
		private Path targetPath;
		private String incidentID = null;
		private boolean hasExceptionHappened = Boolean.FALSE;
		
		//  default Copy Option
		private StandardCopyOption copyOption = StandardCopyOption.REPLACE_EXISTING;

		public CopyDeleteFileVisitor(String incidentID){
			this.incidentID = incidentID;
			if( incidentID != null )
				hasExceptionHappened = Boolean.TRUE;
		}
		
		@Override
		public FileVisitResult visitFile(Path sourceFile,
				BasicFileAttributes attributes) throws IOException {
			try {
			 	// This matches any name ending in "jar", not only ones with a ".jar" extension.
			 	if( hasExceptionHappened && sourceFile.toString().endsWith("jar") ){
			    	// When Exception Happens, and Once BPEL artifacts are created
				    // we need to take the BPEL jars to target  folder
				    try{
				    
				    	String incidentPath = ICSUtils.getIncidentPath(incidentID);
				    	if (incidentPath == null)
				    		throw new IOException("No incident path for incident " + incidentID);
				    	targetPath =  Paths.get(incidentPath);
			    	
				    	// REPLACE_EXISTING overwrites a file of the same name already in the
				    	// incident folder.
				    	Files.copy(sourceFile, targetPath.resolve(sourceFile.getFileName()), copyOption);
				    	Diag.ABSTRACTION_API.info("The BPEL jar "+ sourceFile.getFileName()+" is copied successfully to the target");
				    } catch ( IOException excep ) {
				    	Diag.ABSTRACTION_API.warning( "Copying of BPEL jar failed ", excep);
				    }
				    
				 }
				// The delete runs even if the copy above failed. A copy failure is only logged.
				Files.delete(sourceFile);	
				
			} catch (IOException e) {
			    Diag.ABSTRACTION_API.warning( "Deleting file "+sourceFile.getFileName()+" Failed" , e);
			    
			}
			// The walk continues after a failed delete, so one locked file does not stop the rest
			// of the cleanup.
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult postVisitDirectory(Path dir, IOException exc) {
			try {
				Files.delete(dir);
			} catch (IOException e) {
				Diag.ABSTRACTION_API.warning( "Deleting directory "+dir.getFileName()+" Failed" , e);
				
			}
			return FileVisitResult.CONTINUE;
		}
	}
	
	
	/**
	 * This method will check if the static artifacts needs to be re-deployed or not after an upgrade.
	 * 
	 * @return boolean value indicating whether redeployment after upgrade is required or not.
	 * @throws ICSAbstractionException
	 *            if there is any exception while reading the property
	 *            oracle.ics.static.artifact.deployment.
	 * 
	 */
	public static boolean isStaticArtifactRedeploymentRequired()
			throws ICSAbstractionException {
		boolean flag = false;
		String version = ICSCommonUtils.getVersion();
		final String DEPLOYMENT_PROPERTIES_FILE = "StaticDeployment.properties";
		final String REDEPLOYED_AFTER_UPGRADE = "true";
		try {
			// With a null version, nothing is read or written and false is returned. The key is
			// per version, for example "oracle.ics.static.artifact.deployment.19.1.3".
			if (version != null) {
				ICSProperties properties = null;
				String key = "oracle.ics.static.artifact.deployment." + version;
				if (!ICSPersistenceManagerFactory.getPersistenceManagerV2()
						.resourceExists(DEPLOYMENT_PROPERTIES_FILE,
								ResourceTypes.ICS_PROPERTIES.toString(),
								UUID.randomUUID().toString())) {
					// On the first call, the file is created with the flag set to "true", and
					// redeployment is reported as required. Later calls then return false.
					properties = new ICSProperties();
					properties.setName(DEPLOYMENT_PROPERTIES_FILE);
					properties.setProperty(key, REDEPLOYED_AFTER_UPGRADE);
					ICSPersistenceManagerFactory.getPersistenceManagerV2()
							.createICSResource(properties,
									UUID.randomUUID().toString());
					flag = true;

				} else {
					ICSResource icsResource = ICSPersistenceManagerFactory
							.getPersistenceManagerV2().readICSResource(
									DEPLOYMENT_PROPERTIES_FILE,
									UUID.randomUUID().toString());
					// If the read returns null, the flag stays false.
					if (null != icsResource) {
						ICSProperties icsProperties = (ICSProperties) icsResource;
						String value = icsProperties
								.getProperty(key);
						// Only "true", in any case, means the work is already done. Any other
						// value, or a missing key, triggers redeployment and records "true".
						if (REDEPLOYED_AFTER_UPGRADE.equalsIgnoreCase(value)) {
							flag = false;

						} else {
							flag = true;
							properties = new ICSProperties();
							properties.setName(DEPLOYMENT_PROPERTIES_FILE);
							properties.setProperty(key, REDEPLOYED_AFTER_UPGRADE);
							ICSPersistenceManagerFactory.getPersistenceManagerV2()
									.updateICSResource(properties,
											UUID.randomUUID().toString());
						}
					}

				}
			}

			return flag;

		} catch (Exception e) {
			Diag.ABSTRACTION_API
					.severe("Reading oracle.ics.static.artifact.deployment."
							+ version + " property Failed", e);
			throw new ICSAbstractionException(e);
		}

	}

	/**
	 * This method resets the static deployment property of the current version
	 * in StaticDeployment.properties to false.
	 * 
	 * @throws ICSAbstractionException if there is any exception while updating StaticDeployment.properties
	 */
	public static void resetStaticDeploymentPropertyFile()
			throws ICSAbstractionException {
		String version = ICSCommonUtils.getVersion();
		final String DEPLOYMENT_PROPERTIES_FILE = "StaticDeployment.properties";
		String key = "oracle.ics.static.artifact.deployment." + version;
		ICSProperties properties = new ICSProperties();
		properties.setName(DEPLOYMENT_PROPERTIES_FILE);
		// Writing "false" makes the next isStaticArtifactRedeploymentRequired call for this
		// version return true.
		properties.setProperty(key, Boolean.FALSE.toString());

		try {
			ICSPersistenceManagerFactory.getPersistenceManagerV2()
					.updateICSResource(properties, UUID.randomUUID().toString());
		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API
					.severe("Reading oracle.ics.static.artifact.deployment."
							+ version + " property Failed", e);
			throw new ICSAbstractionException(e);
		}

	}


	/**
	 * This method is used to deploySoaArtifactsInExternalCompute as per the provide
	 * artifact path.
	 * calls the rest API for deploying the SOA composite on ExternalCompute.
	 * @param sarLocation : Location of the artifact.
	 * @param projectCode : ICS project code
	 * @param projectVersion : ICS project version
	 */
	public void deploySoaArtifactsInExternalCompute(String sarLocation, String projectCode, String projectVersion)
			throws Exception {

		try {
			// For example, code ORDERS and version 01.00.0000 give
			// "oracleinternalics/ORDERS!01.00.0000". The request path becomes
			// "activation/v1/shared/oracleinternalics/ORDERS!01.00.0000/" followed by the artifact
			// type.
			String compositeDN = "oracleinternalics" + "/" + projectCode + "!" + projectVersion;
			InputStream inputStream = getArchiveStream(new File(sarLocation));
			// This sets the instance field resource. If creation fails, the error is only logged
			// and resource keeps its earlier value, null on first use. A null resource then fails
			// below and is wrapped by the catch.
			createWebResource();
			String path = "activation/v1/shared/{name}/{type}".replace("{name}", compositeDN);

			path = path.replace("{type}", ArtifactType.STATIC_SOA_ARTIFACT.toString());
			try (InputStream archiveStream = inputStream; MultiPart multiPart = new MultiPart()) {
				// The body part is named with the request path.
				StreamDataBodyPart streamDataBodyPart = new StreamDataBodyPart(path, inputStream);
				multiPart.bodyPart(streamDataBodyPart);
				ClientResponse response = resource.path(path).type(
						"multipart/mixed").put(ClientResponse.class,
						multiPart);
				int status = response.getStatus();
				response.close();
				// Only status 200 counts as success. Any other code, including other 2xx codes,
				// ends in an ICSAbstractionException.
				if (status != 200) {
					throw new RuntimeException("Failed : HTTP error code : "
							+ status + "for path " + path);
				}
			}

		}
		catch (Exception ex) {
			Diag.ABSTRACTION_API.severe("deploy SOA composite failed");
			throw new ICSAbstractionException(ex);
		}
	}

	private  InputStream getArchiveStream(File archivefile) throws ICSAbstractionException{
		InputStream inputStream=null;
		String path = archivefile.getAbsolutePath();
		// A readable file on disk is opened directly. Otherwise the absolute path is looked up as
		// a class loader resource, which returns null when no such resource exists.
		if (archivefile.exists() && archivefile.canRead()) {
			try {
				inputStream = new FileInputStream(archivefile);
			} catch (FileNotFoundException e) {
				throw new ICSAbstractionException(e);
			}
		} else {
			inputStream = getClass().getClassLoader().getResourceAsStream(path);
		}
		return inputStream;
	}

	private void createWebResource() {
		try{
			Client client = ICSRestUtils.getClient();
			UrlUtil urlutil = new UrlUtil();
			resource = client.resource(urlutil.getHttpPort());
		}catch (Exception e){
			Diag.ABSTRACTION_API.severe("Exception while creating Web resource for REST client: ", e);
		}
	}
}
