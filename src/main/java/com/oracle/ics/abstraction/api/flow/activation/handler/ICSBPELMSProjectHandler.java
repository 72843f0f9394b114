/*
 * Activates an integration project by turning it into a BPEL-based SOA archive. createProject
 * builds a flow definition from the project and checks that tracking is configured. It then runs
 * the BPEL, composite and, for litmus activation, test generators, which share one set of
 * generation variables and one archive generator. Next it adds the tracking and insight schemas to
 * the source WSDL, builds the archive, copies it into the project's stage folder and records
 * endpoint, policy and audit data on the project. A per-call temporary folder holds the generation
 * output and is deleted in finally on success or failure, while deletion and existence checks go
 * to ICSOperationManagerHelper.
 */
package com.oracle.ics.abstraction.api.flow.activation.handler;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationType;
import com.oracle.ics.abstraction.api.flow.ICSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSApplicationImplUtil;
import com.oracle.ics.abstraction.api.flow.artifact.impl.WSDLBindingBuilder;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.generator.ICSCompositeGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.deployment.ICSSoaArchiveGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.generator.composite.ICSCompositeTestGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.operation.ICSOperationManagerHelper;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.runtime.osb.ICSDeployedProjectsData;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;

import org.apache.commons.io.FileUtils;

public class ICSBPELMSProjectHandler implements ICSProjectHandler {

	@Override
	public ICSDeployedProjectsData createProject(ICSProject icsProj,
			String projectName, String userSessionName)
			throws ICSAbstractionException {

		// Passes isGenerateArtifacts as false, so this path persists the updated project unless
		// the flow is a litmus activation.
		return createProject(icsProj, projectName, userSessionName, false);
	}

	public ICSDeployedProjectsData createProject(ICSProject icsProj,
			String projectName, String userSessionName,
			boolean isGenerateArtifacts) throws ICSAbstractionException {
		Diag.ABSTRACTION_API.info(
				AbstractionAPIMessageKeys.START_OF_METHOD,
				new Object[] { "ICSBPELMSPH:createProject", projectName,
						icsProj.getVersion(), ICSUtils.getCurrentTimeStamp() });

		// These are declared outside the try so that finally can see rootFolder; a null rootFolder
		// means no temporary folder was set up and there is nothing to delete.
		ICSDeployedProjectsData deployedData = null;
		ICSFlowDef icsFlowDef = null;
		String rootFolder = null;
		try {
			// create flow def corresponding to project object
			icsFlowDef = new ICSFlowDef(icsProj, icsProj.getResourceMap(),
					projectName);

			// pass orch properties from proejct to flow def
			icsFlowDef.setTracingEnabled(icsProj.isTracingEnabled());
			icsFlowDef
					.setActivityStreamEnabled(icsProj.isActivityStreamEnabled());
			icsFlowDef.setIsLitmusActivation(icsProj.isIsLitmusActivate());
			icsFlowDef.setIsLitmusEnabled(icsProj.isLitmusEnabled());


             // Check if tracking fields is configured
             boolean isTrackingConfigured = ICSBpelCreationUtils.getTrackingUtils().isTrackingConfigured(icsFlowDef);
             // This check runs before any temporary folder is created, so a missing tracking setup
             // fails fast and leaves finally with nothing to clean up.
             if (!isTrackingConfigured) {
                   throw new ICSAbstractionException(
													 (AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName())).
													 getString(AbstractionAPIMessageKeys.TRACKING_EMPTY.toString()),
													 AbstractionAPIMessageKeys.TRACKING_EMPTY.toString());
             }


                        // populate temporary folder used for
			// generating the sar contents
			UUID uuid = UUID.randomUUID();
			String domainTmpDir = null;
			try {
				domainTmpDir = ICSCommonUtils
						.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
			} catch (Exception exc) {
				// A failure to get the API-layer temp folder is logged and wrapped, so callers
				// only ever see ICSAbstractionException from this step.
				Diag.ABSTRACTION_API
						.severe("Unable to create the temporary directory for project activation");
				throw new ICSAbstractionException(exc);
			}
			StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
			// The random UUID gives each activation its own folder, for example <tmp>/BPEL<uuid>
			// (no separator before the UUID), so parallel activations do not overwrite each
			// other's output.
			tmpDirStringBuilder.append(File.separatorChar).append("BPEL")
					.append(uuid);
			rootFolder = tmpDirStringBuilder.toString();
			
			// The archive is generated from here, for example code ORDERS, version 01.00.0000
			// gives <rootFolder>/sca_ORDERS_rev01.00.0000.
			String projectFolder = rootFolder + "/sca_"+ icsProj.getCode() + "_rev" + icsProj.getVersion();

			// initialize orchestration generation variables
			ICSOrchestrationGenerationVariables orchCommonVars = new ICSOrchestrationGenerationVariables(
					icsProj, icsFlowDef);

			// create sar generator instance
			ICSSoaArchiveGenerator archiveGenerator = new ICSSoaArchiveGenerator(
					orchCommonVars);

			// create bpel content
			ICSBpelGenerator bpelGenerator = new ICSBpelGenerator(
					orchCommonVars, archiveGenerator);

			ICSBpelGenerationCustomParameter customParam = new ICSBpelGenerationCustomParameter();
			ICSFlowOrchestrationType flowOrchestrationType = icsFlowDef
					.getIcsFlowOrchestration();
			// The orchestration tree is walked with the BPEL generator as visitor; the generator
			// was given the shared archive generator, which later builds the archive from
			// projectFolder.
			flowOrchestrationType.visit(bpelGenerator, customParam);

			// create composite xml
			ICSCompositeGenerator icsCompositeGenerator = new ICSCompositeGenerator(
					orchCommonVars, archiveGenerator);
			icsCompositeGenerator.generateComposite();
			// create test artifacts
			if (icsFlowDef.isIsLitmusActivation()) {
				// Test artifacts are produced only for litmus activation; otherwise the archive
				// holds just BPEL and composite content.
				ICSCompositeTestGenerator testGenerator = new ICSCompositeTestGenerator(
						orchCommonVars, archiveGenerator);
				testGenerator.generateCompositeTest();
			}



			// update wsdl with tracking
			// determine wsdl location

			ICSFlowEndPoint icsFlowEndPoint = null;
			String wsdlLocation = null;
			// For non-scheduled flows, the WSDL comes from the source application's first outbound
			// endpoint.
			if (!ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils()
					.isScheduledOrchestration(icsFlowDef)) {
				// Find the end point application.
				for (ICSFlowApplicationType icsAppType : icsFlowDef
						.getICSAppType().values()) {
					// There is no break here, so if several source applications have outbound
					// endpoints, the last one iterated wins.
					if (icsAppType.getRole().equalsIgnoreCase("source")
							&& !icsAppType.getIcsOutboundList().isEmpty()) {
						icsFlowEndPoint = icsAppType.getIcsOutboundList()
								.get(0);
					}
				}
				if (icsFlowEndPoint != null) {
					for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint
							.getResourceGroup()) {
						for (ICSFlowResource resource : resourceGrp
								.getResource()) {
							// A WSDL resource counts only when its role is null; the break leaves
							// only the inner loop, so a match in a later resource group overwrites
							// an earlier one.
							if (resource.getType()
									.equalsIgnoreCase("wsdl")
									&& resource.getRole() == null) {
								wsdlLocation = resource.getLocation();
								break;
							}
						}
					}
				}
			} else {
				// Scheduled orchestrations always use this fixed schedule WSDL; the value returned
				// by getResource is not used.
				icsProj.getResource("resources/scheduledOrc/ScheduleElement.wsdl");
				wsdlLocation = "resources/scheduledOrc/ScheduleElement.wsdl";

			}

			WSDLBindingBuilder bindingBuilder = new WSDLBindingBuilder();

			String wsdlContent = bindingBuilder
					.updateSourceWSDLwithTrckingSchema(wsdlLocation,
							icsFlowDef);
			// A null result means nothing was changed, so the stored WSDL is left as it is.
			if (wsdlContent != null)
				ICSApplicationImplUtil
						.updateSourceWSDlWithTrackingSchmaContent(
								wsdlLocation, icsFlowDef, wsdlContent);
				



			// update wsdl with insight schema
			wsdlContent = bindingBuilder.updateSourceWSDLWithInsightSchema(
					wsdlLocation, icsFlowDef);
			// The insight schema is applied after the tracking update, again to wsdlLocation; a
			// null result skips the write.
			if (wsdlContent != null)
				ICSApplicationImplUtil.updateSourceWSDlWithContent(
						wsdlLocation, icsFlowDef, wsdlContent);


			// create object for deployed data
			deployedData = new ICSDeployedProjectsData();

			// generate sar file
			String sarLocation = archiveGenerator
					.generateSoaArchive(projectFolder);
			// Only the archive's file name is kept, so the staged copy has the same name as the
			// generated archive.
			File sar = new File(sarLocation);
			String name = sar.getName();
			// copy sar to stage folder under soa
			File stageDir = icsProj.getStageDir();
			// For example, code ORDERS, version 01.00.0000 gives
			// <stageDir>/soa/ORDERS_01.00.0000/<archive name>.
			String copyDir = stageDir.getAbsolutePath() + "/soa/"
					+ icsProj.getCode() + "_" + icsProj.getVersion() + "/"
					+ name;
			File copyFile = new File(copyDir);
			// Creates the versioned stage directories if they are absent; copyFile then writes the
			// archive there.
			copyFile.getParentFile().mkdirs();
			try {
				FileUtils.copyFile(sar, copyFile);
			} catch (IOException e) {
				throw new ICSAbstractionException(e);
			}

			// set deployment dir in the data object
			deployedData = new ICSDeployedProjectsData();
			deployedData.setBpelDeployedDir(copyDir);

			// update proxy service URL and security policy
			
			String proxyEndPoint ="";
			 String proxyServiceWsdl ="";
			 // An empty source endpoint URI gives empty proxy URLs; otherwise the ICS endpoint URL
			 // is used, with "?wsdl" added only for non-REST sources, for example <url> becomes
			 // <url>?wsdl.
			 if ("".equalsIgnoreCase(icsFlowDef
							.getSourceEndpointURI())){
			 proxyEndPoint ="";
			 proxyServiceWsdl ="";
			 }
			 else {
			 proxyEndPoint = icsFlowDef.getIcsEndPointURL();
			if (!icsFlowDef.isSourceRest()) {
				proxyServiceWsdl = icsFlowDef.getIcsEndPointURL()
						+"?wsdl";

			}
			 }
			icsProj.setProxyEndPointURL(proxyEndPoint);
			icsProj
					.setProxyWSDLEndPointURL(proxyServiceWsdl);
			icsProj.setSecurityPolicy(icsFlowDef.getSecurityPolicy());
			icsProj.setBindingName(icsFlowDef.getSourceBindingName());
			// The updated-by and updated-date audit fields are stamped before the optional persist
			// below, so the returned project carries them either way.
			icsProj.setUpdatedBy(userSessionName);
			icsProj.setUpdatedDate(new Timestamp(System.currentTimeMillis()));
			deployedData.setSecurityPolicy(icsFlowDef.getSecurityPolicy());

			deployedData.setIcsProject(icsProj);

			// persist the updated project

			if (!isGenerateArtifacts && !icsFlowDef.isIsLitmusActivation()) {
				ICSPersistenceManager persistenceManager = ICSPersistenceManagerFactory
						.getPersistenceManagerV2();
				persistenceManager.update(icsProj, userSessionName, false, true);
			}
			
			  // This removes the xsd_imports entry from the flow's resource map; the line runs
			  // only on success, because an exception skips it.
			  icsFlowDef.getResourceMap().remove("resources/xsd_imports.wsdl");
		} catch (ICSAbstractionException exception) {
			// Only ICSAbstractionException is logged here before it is rethrown; unchecked
			// exceptions propagate without this log but still reach finally.
			Diag.ABSTRACTION_API
					.severe(AbstractionAPIMessageKeys.ACTIVATION_ORCHESTARTION_FAILED);
			throw exception;
		} finally {
			// Clean up temporary directory that was used
			try {
				// The temporary generation folder is deleted on every exit path once it has been
				// named; the staged archive copy is outside it and survives.
				if (null != rootFolder) {
					File rootFolderFile = new File(rootFolder);
					if (rootFolderFile.exists())
						ICSUtils.delete(rootFolderFile);
				}
			} catch (Exception e) {
				// A cleanup failure is only logged, so it never hides the method's result or the
				// exception already being thrown.
				Diag.ABSTRACTION_API.severe(
						"Exception while deleting root folder: ", rootFolder,
						e);
			}

		}

		Diag.ABSTRACTION_API.info(
				AbstractionAPIMessageKeys.END_OF_METHOD,
				new Object[] { "ICSBPELMSPH:createProject", projectName,
						icsProj.getVersion(), ICSUtils.getCurrentTimeStamp() });
		// The result carries the staged archive path, the security policy and the updated project.
		return deployedData;

	}

	@Override
	public void deleteProject(String projectName, String userName,
			ICSProject icsProj) throws ICSAbstractionException {
		ICSOperationManagerHelper omHelper = new ICSOperationManagerHelper();
		// Deactivates the given project version in external compute with the unregister flag set
		// to false.
		omHelper.deActivateProjectInExternalCompute(projectName,
				icsProj.getVersion(), false);

	}
	
	@Override
	public void deleteProject(String projectName, String userName,
			ICSProject icsProj, boolean unregisterSubcription) throws ICSAbstractionException {
		ICSOperationManagerHelper omHelper = new ICSOperationManagerHelper();
		// Same as the three-argument form, but the caller chooses whether the subscription is
		// unregistered during deactivation.
		omHelper.deActivateProjectInExternalCompute(projectName,
				icsProj.getVersion(), unregisterSubcription);
		
	}

	@Override
	public boolean projectExists(String projectCode, String projectVersion)
			throws ICSAbstractionException {
		ICSOperationManagerHelper omHelper = new ICSOperationManagerHelper();
		// A project exists for this handler when the operation manager reports that code and
		// version as activated.
		boolean exists = omHelper.isIntegrationActivated(projectCode,
				projectVersion);
		return exists;
	}
}
