/*
 * Builds the service definitions for a scheduled FTP file-transfer flow from bundled WSDL and JCA
 * resources and hands them to a facade. The definitions are a listing proxy; listing, worker and
 * recovery pipelines; and list, source, target, recovery and optional delete business services.
 * loadProxyService loads the templates, fills in bindings, log and tracking data, registers the
 * proxy and parks the three pipelines in the flow definition's pipeline map. loadBusinessService
 * must run afterwards on the same flow definition, because it reads those pipelines back from the
 * map, wires them to the business services it builds and only then registers them. The
 * targetJcaLocation field carries the target endpoint's JCA path from substituteTargetBS to the
 * property reads that follow it in loadBusinessService.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationType;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectFTPParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSMDSUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * The {@code ICSFTPApplicationImpl } Class provides the implementation for
 * creating proxy ,business and pipeline service definitions.
 */
public class ICSFTPApplicationImpl implements ICSApplicationType {
	/**
	 * Serves both as the listing pipeline template name and as the key for that pipeline in the
	 * flow definition's pipeline map; loadBusinessService reads it back with the same key.
	 */
	private static final String LISTFILES_PIPELINE = "listfiles";
	/**
	 * Map key for the worker pipeline; whichever worker template loadProxyService picked is stored
	 * under this key, so later steps never see the other name.
	 */
	private static final String WORKER_PIPELINE = "worker";
	/**
	 * Template name only, loaded when the asynchronous-workers feature is enabled; it is never
	 * used as a map key.
	 */
	private static final String WORKER_NO_CHILD_FLOW_PIPELINE = "worker-no-child-flow";
	/**
	 * Names the recovery pipeline template and its map key, and is reused as the recovery business
	 * service template name in loadBusinessService.
	 */
	private static final String RECOVERY_PIPELINE = "ftpRecovery";
	/**
	 * WSDL operation used to pick the listing binding in the proxy and list business service, and
	 * set as the route operation on the listing pipeline.
	 */
	private static final String FILE_OPERATION = "FileListing";
	private static final String RESOURCE_PATH = "/Resources/";
	/**
	 * Template name shared by the listing proxy and the listing business service.
	 */
	private static final String LIST_TEMPLATE = "ftplistfiles";
	/**
	 * Read operation used to pick the source binding, passed to the worker pipeline and set on the
	 * source JCA outbound properties.
	 */
	private static final String READ_OPERATION = "SynchRead";
	private static final String SPECIALCHAR_FWDSLASH = "/";
	/**
	 * These locations keep the leading ../ segment for resource lookups and path building; the JCA
	 * property reads further down name the same files without it.
	 */
	private static final String LIST_WSDL_LOCATION = "../resources/ftp/filea/listfiles.wsdl";
	private static final String SCHEMA_LOCATION = "../resources/ftp/filea/WorkerParameter.xsd";
	private static final String FTP_LIST_WSDL_LOCATION = "../resources/ftp/filea/ftplistfiles.wsdl";
    private static final String FTP_LIST_JCA_LOCATION = "../resources/ftp/filea/ftplistfiles.jca";
	private static final String FTP_SOURCE_WSDL_LOCATION = "../resources/ftp/filea/ftpsource.wsdl";
	private static final String FTP_SOURCE_JCA_LOCATION = "../resources/ftp/filea/ftpsource.jca";
	private static final String FTP_RECOVERY_WSDL_LOCATION = "../resources/ftp/filea/FileARecovery.WSDL";
    private static final String FTP_DELETE_JCA_LOCATION = "../resources/ftp/filea/ftpdelete.jca";
    private static final String FTP_DELETE_WSDL_LOCATION = "../resources/ftp/filea/ftpdelete.wsdl";
	/**
	 * Starts null and is set only by substituteTargetBS from the endpoint's JCA resource;
	 * loadBusinessService reads it right after that call to fetch the target directory, append
	 * mode, naming convention and file type.
	 */
	private String targetJcaLocation = null; 

	/**
	 * Loads the proxy and the three pipeline templates, fills the proxy and pipelines, registers
	 * the proxy, and stores the pipelines in the flow definition's map instead of registering
	 * them. The map entries are the hand-off to loadBusinessService, which must be called
	 * afterwards with the same flow definition.
	 */
	@Override
	public void loadProxyService(final ICSFlowDef icsFlowDef,
			final ICSFlowEndPoint icsFlowEndPoint,
			final ICSCommonFacade icsConectionManagerFacade,
			final String applicationType, final String applicationTypeId)
			throws ICSAbstractionException {

		// FTP artifact parameters are loaded into the flow definition before any template is read
		// or filled in.
		ICSProjectFTPParamsSubstitute.loadAndUpdateFTPArtifactsParams(icsFlowDef);

		final ProxyServiceEntryDocument proxyServDoc = ICSOSBMSProjectHandler
				.getPStemplate(icsFlowDef, LIST_TEMPLATE);
		final PipelineEntryDocument listPipeDoc = ICSOSBMSProjectHandler
				.getPipeLinetemplate(icsFlowDef, LISTFILES_PIPELINE);
    	// Either variant ends up under the worker key below, so loadBusinessService handles both
    	// the same way.
    	PipelineEntryDocument workerPipeDoc = null;
    	// Check if parallel (async) process flow feature is enabled
    	if  (ICSCommonUtils.isFeatureEnabled("oic.ics.scheduler.filea-async-workers")) {
    		// Load pipeline without the child flow
			workerPipeDoc = ICSOSBMSProjectHandler
					.getPipeLinetemplate(icsFlowDef, WORKER_NO_CHILD_FLOW_PIPELINE); 
    	} else {
    		// Load pipeline with child flow
			workerPipeDoc = ICSOSBMSProjectHandler
					.getPipeLinetemplate(icsFlowDef, WORKER_PIPELINE); 
    	}
    		
		final PipelineEntryDocument recoveryPipeDoc = ICSOSBMSProjectHandler
				.getPipeLinetemplate(icsFlowDef, RECOVERY_PIPELINE);

		// Substitution happens before createProxyService so the registered proxy already carries
		// its binding, pipeline reference and endpoint URI.
		substitudeProxyParams(icsFlowDef, proxyServDoc, listPipeDoc,
				workerPipeDoc);
		// This name matches the endpoint URI that substitudeProxyParams writes into the proxy,
		// e.g. flow "Orders" gives "Orders_DListFilesProxy".
		icsConectionManagerFacade.createProxyService(icsFlowDef
				.getFlowDefName() + "_DListFilesProxy", proxyServDoc);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()
				+ "_DListFilesProxy proxy service added to session task");

		/* Update log message for list pipeline */
		final List<String> logData = new ArrayList<String>();
		// Entries are version, code, display name, then a phase word at index 3; the same list is
		// reused for the worker pipeline with only index 3 switched from listing to copying, so
		// the first three entries must stay in this order.
		logData.add(icsFlowDef.getProjectVersion());
		logData.add(icsFlowDef.getProjectCode());
		logData.add(icsFlowDef.getDisplayName());
		logData.add("listing");
		ICSProjectFTPParamsSubstitute.setListingLogMessage(icsFlowDef,
				listPipeDoc, logData);
		/* Update log message for worker pipeline */
		logData.set(3, "copying");
		ICSProjectFTPParamsSubstitute.setWorkerLogMessage(icsFlowDef, workerPipeDoc,
				logData);
		/* Update recovery service reference */
		ICSProjectFTPParamsSubstitute.setRecoveryService(recoveryPipeDoc, icsFlowDef.getFlowDefName() + "/RecoveryDRef");
		// The pipelines are only stored here; loadBusinessService looks them up by these keys,
		// adds business service references and registers them after the business services.
		icsFlowDef.getPipelines().put(LISTFILES_PIPELINE, listPipeDoc);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()
				+ "/listfilespipe pipeline service added in map");
		icsFlowDef.getPipelines().put(WORKER_PIPELINE, workerPipeDoc);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()
				+ "/Worker_Pipeline pipeline service added in map");
		icsFlowDef.getPipelines().put(RECOVERY_PIPELINE, recoveryPipeDoc);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()
				+ "/AGGR_RECOVERY pipeline service added in map");
	}

	/**
	 * Builds and registers the business services, finishes the pipelines stored by
	 * loadProxyService, then registers those pipelines. If loadProxyService has not run for this
	 * flow definition, the three lookups below return null pipelines.
	 */
	@Override
	public void loadBusinessService(final ICSFlowDef icsFlowDef,
			final ICSFlowEndPoint icsFlowEndPoint,
			final ICSCommonFacade icsConectionManagerFacade,
			final String applicationType, final String applicationTypeId,
			final String application) throws ICSAbstractionException {

		final PipelineEntryDocument listPipeDoc = icsFlowDef.getPipelines()
				.get(LISTFILES_PIPELINE);
		final PipelineEntryDocument workerPipeDoc = icsFlowDef.getPipelines()
				.get(WORKER_PIPELINE);
		final PipelineEntryDocument recoveryPipeDoc = icsFlowDef
				.getPipelines().get(RECOVERY_PIPELINE);

		// Four templates are loaded here; the delete service is loaded further down only when file
		// deletion is enabled.
		final BusinessServiceEntryDocument listBusServDoc = ICSOSBMSProjectHandler
				.getBStemplate(icsFlowDef, false, LIST_TEMPLATE);
		final BusinessServiceEntryDocument ftpSourceBusServDoc = ICSOSBMSProjectHandler
				.getBStemplate(icsFlowDef, false, "ftpsource");
		final BusinessServiceEntryDocument ftpTargetBusServDoc = ICSOSBMSProjectHandler
				.getBStemplate(icsFlowDef, false, "ftptarget");
		final BusinessServiceEntryDocument ftpRecoveryBusServDoc = ICSOSBMSProjectHandler
				.getBStemplate(icsFlowDef, false, RECOVERY_PIPELINE);
		// Stays null unless deletion of source files is enabled.
		BusinessServiceEntryDocument ftpDeleteBusServDoc = null;

		substitudeListBS(icsFlowDef, listBusServDoc);

		/* make the ListFile BS properties as dynamic */
		ICSProjectFTPParamsSubstitute.setDynamicEndpointProperties(listBusServDoc,
				icsFlowDef);

		// The source service always uses the bundled source WSDL, while the target service takes
		// its WSDL and JCA from the endpoint's first resource group.
		substituteSourceTargetBS(icsFlowDef, ftpSourceBusServDoc, FTP_SOURCE_WSDL_LOCATION);
		// Must run before the next call, because it sets targetJcaLocation, which the target
		// property reads depend on.
		substituteTargetBS(icsFlowDef, icsFlowEndPoint, ftpTargetBusServDoc);

		String targetPath = ICSProjectFTPParamsSubstitute
				.getJCAEndpointInteractionPropertyValue(targetJcaLocation, "PhysicalDirectory",
						ICSProjectFTPParamsSubstitute.JCAElementTypeEnum.ENDPOINT_INTERACTION, icsFlowDef);
		String sourcePath = ICSProjectFTPParamsSubstitute
				.getJCAEndpointInteractionPropertyValue("resources/ftp/filea/ftpsource.jca", "PhysicalDirectory",
						ICSProjectFTPParamsSubstitute.JCAElementTypeEnum.ENDPOINT_INTERACTION, icsFlowDef);
		// The service references follow the same names passed to createBusinessService below, e.g.
		// flow "Orders" gives "Orders/ftpSourceBS". The delete reference is set whether or not the
		// delete service is created.
		ICSProjectFTPParamsSubstitute.setWorkerPipeLineProperties(workerPipeDoc,
				icsFlowDef.getFlowDefName() + "/ftpSourceBS", icsFlowDef
				.getFlowDefName() + "/ftpTargetBS", sourcePath, targetPath,
				READ_OPERATION, icsFlowEndPoint.getOperation(), icsFlowDef.getFlowDefName() + "/ftpDeleteBS");
		boolean isDelete = ICSProjectFTPParamsSubstitute
				.isDeleteFile(icsFlowDef);
        // Remove the delete stage when source files are not deleted
		if (!isDelete) {
			// Selects the response pipeline in any namespace; when deletion is off, the delete
			// stage is removed from it instead of creating the delete service.
			final String deleteXpath = "*:pipeline[@type='response']";
			ICSProjectFTPParamsSubstitute.removeDeleteStage(workerPipeDoc, deleteXpath, 1);
		}

		// Project-relative path of the recovery WSDL: flow name, then /Resources/, then the
		// resource's directory, a slash and its file name.
		final String recoveryWsdlLocation = icsFlowDef.getFlowDefName()
				+ RESOURCE_PATH
				+ ICSUtils.getResourcePathWithoutResourceName(FTP_RECOVERY_WSDL_LOCATION) + SPECIALCHAR_FWDSLASH
				+ ICSUtils.getICSResourceNameFromUrl(FTP_RECOVERY_WSDL_LOCATION);
		final UrlUtil urlutil = new UrlUtil();
		// The same port string is written into the recovery WSDL and into the t3 address below.
		final String managedServerPort = Integer.toString(urlutil
				.getManagedServerHttpPort());
		ICSProjectFTPParamsSubstitute
				.updateRecoveryWsdl(icsFlowDef, managedServerPort);
		ICSProjectFTPParamsSubstitute.setWSDLFileLocation(ftpRecoveryBusServDoc,
				recoveryWsdlLocation);

		// Worked case: with a looked-up revision of 1.0 and no single composite, revision becomes
		// "!1.0", giving ScheduledProcessFlow!1.0. With a single composite, the suffix is dropped
		// and the name is plain ScheduledProcessFlow.
		String revision = ICSMDSUtils.getRevisionOfArtifact("sca_ScheduledProcessFlow_rev1.0");
		if (ICSMDSUtils.isSingleCompositeForScheduleTrack()) {
			revision = "";
		} else {
			revision = "!" + revision;
		}
		ICSProjectFTPParamsSubstitute.setManagedServerPort(ftpRecoveryBusServDoc,
				"t3://localhost:" + managedServerPort + "/" + ICSUtils.getPartition()
						+ "ScheduledProcessFlow" + revision + "/DRecoveryService");
		// The five source JCA properties read here are copied onto the source service's outbound
		// properties; asAttachment, deleteFile and fileName are reused later for the delete
		// service.
		String asAttachment = ICSProjectFTPParamsSubstitute.getJCAEndpointInteractionPropertyValue("resources/ftp/filea/ftpsource.jca",
				"AsAttachment",
				ICSProjectFTPParamsSubstitute.JCAElementTypeEnum.ENDPOINT_INTERACTION, icsFlowDef);
		String deleteFile = ICSProjectFTPParamsSubstitute.getJCAEndpointInteractionPropertyValue("resources/ftp/filea/ftpsource.jca",
				"DeleteFile",
				ICSProjectFTPParamsSubstitute.JCAElementTypeEnum.ENDPOINT_INTERACTION, icsFlowDef);
		String physicalDirectory = ICSProjectFTPParamsSubstitute.getJCAEndpointInteractionPropertyValue("resources/ftp/filea/ftpsource.jca",
				"PhysicalDirectory",
				ICSProjectFTPParamsSubstitute.JCAElementTypeEnum.ENDPOINT_INTERACTION, icsFlowDef);
		String fileName = ICSProjectFTPParamsSubstitute.getJCAEndpointInteractionPropertyValue("resources/ftp/filea/ftpsource.jca",
				"FileName",
				ICSProjectFTPParamsSubstitute.JCAElementTypeEnum.ENDPOINT_INTERACTION, icsFlowDef);
		String fileType = ICSProjectFTPParamsSubstitute.getJCAEndpointInteractionPropertyValue("resources/ftp/filea/ftpsource.jca",
				"FileType",
				ICSProjectFTPParamsSubstitute.JCAElementTypeEnum.ENDPOINT_INTERACTION, icsFlowDef);
		ICSProjectFTPParamsSubstitute.setFTPSourceJcaOutBoundProperties(
				ftpSourceBusServDoc, physicalDirectory, fileType, asAttachment,
				deleteFile, fileName, READ_OPERATION);
		// Kept because fileType is reassigned below to the target's value, while the delete
		// service needs the source's file type.
		final String sourceFileType = fileType;
		/* make the source BS properties as dynamic */
		ICSProjectFTPParamsSubstitute.setDynamicEndpointProperties(ftpSourceBusServDoc,
				icsFlowDef);

		// physicalDirectory and fileType are reused from here on for the target JCA values.
		physicalDirectory = ICSProjectFTPParamsSubstitute.getJCAEndpointInteractionPropertyValue(targetJcaLocation,
				"PhysicalDirectory",
				ICSProjectFTPParamsSubstitute.JCAElementTypeEnum.ENDPOINT_INTERACTION, icsFlowDef);
		String append = ICSProjectFTPParamsSubstitute.getJCAEndpointInteractionPropertyValue(targetJcaLocation,
				"Append",
				ICSProjectFTPParamsSubstitute.JCAElementTypeEnum.ENDPOINT_INTERACTION, icsFlowDef);
		String fileNamingConvention = ICSProjectFTPParamsSubstitute.getJCAEndpointInteractionPropertyValue(targetJcaLocation,
				"FileNamingConvention",
				ICSProjectFTPParamsSubstitute.JCAElementTypeEnum.ENDPOINT_INTERACTION, icsFlowDef);
		fileType = ICSProjectFTPParamsSubstitute.getJCAEndpointInteractionPropertyValue(targetJcaLocation,
				"FileType",
				ICSProjectFTPParamsSubstitute.JCAElementTypeEnum.ENDPOINT_INTERACTION, icsFlowDef);
		ICSProjectFTPParamsSubstitute.setFTPTargetJcaOutBoundProperties(
				ftpTargetBusServDoc, physicalDirectory, fileType, append,
				fileNamingConvention, icsFlowEndPoint.getOperation());
		/* make the BS target BS properties as dynamic */
		ICSProjectFTPParamsSubstitute.setDynamicEndpointProperties(ftpTargetBusServDoc,
				icsFlowDef);

		// Sets FileListing as the route operation on the listing pipeline.
		ICSProjectOSBParamsSubstitute.setRouteOperation(listPipeDoc, FILE_OPERATION,
				icsFlowDef);

		// Create the ftp delete business service
		if (ICSProjectFTPParamsSubstitute.isDeleteFile(icsFlowDef)) {

			// The delete service starts from the source template but gets the delete WSDL and JCA,
			// and the DeleteFile operation on the source directory and file type.
			ftpDeleteBusServDoc = ICSOSBMSProjectHandler
					.getBStemplate(icsFlowDef, false, "ftpsource");
			substituteSourceTargetBS(icsFlowDef, ftpDeleteBusServDoc, FTP_DELETE_WSDL_LOCATION);

			ICSProjectFTPParamsSubstitute.setFTPSourceJcaOutBoundProperties(ftpDeleteBusServDoc,
					sourcePath, sourceFileType, asAttachment, deleteFile, fileName, "DeleteFile");
			icsConectionManagerFacade.createBusinessService("ftpDeleteBS", ftpDeleteBusServDoc);
			Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()
					+ "/ftpDeleteBS Business service added to session task");
		}
		// Business services are registered before the pipelines that reference them by name.
		icsConectionManagerFacade.createBusinessService("ftpListFilesBS",
				listBusServDoc);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()
				+ "/ftpListFilesBS Business service added to session task");
		icsConectionManagerFacade
				.createBusinessService("ftpSourceBS", ftpSourceBusServDoc);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()
				+ "/ftpSourceBS Business service added to session task");
		icsConectionManagerFacade
				.createBusinessService("ftpTargetBS", ftpTargetBusServDoc);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()
				+ "/ftpTargetBS Business service added to session task");
		icsConectionManagerFacade.createBusinessService("RecoveryDRef",
				ftpRecoveryBusServDoc);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()
				+ "/RecoveryDRef Business service added to session task");

		/* create pipeline service call */
		icsConectionManagerFacade.createPipelineService("listfilespipe",
				listPipeDoc);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()
				+ "/listfilespipe Pipeline added to session task");
		// Registered as Worker_Pipeline whichever worker template was loaded.
		icsConectionManagerFacade.createPipelineService("Worker_Pipeline",
				workerPipeDoc);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()
				+ "/Worker_Pipeline Pipeline added to session task");
		icsConectionManagerFacade.createPipelineService("AGGR_RECOVERY",
				recoveryPipeDoc);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()
				+ "/AGGR_RECOVERY Pipeline added to session task");
	}

	/**
	 * Fills the target business service from the endpoint's own resources rather than bundled
	 * ones, and records the endpoint's JCA path in targetJcaLocation.
	 */
	private void substituteTargetBS(ICSFlowDef icsFlowDef,
			ICSFlowEndPoint icsFlowEndPoint,
			BusinessServiceEntryDocument ftpTargetBusServDoc)
			throws ICSAbstractionException {
		String wsdlLocation = null;
		String wsdlNameSpace = null;
		String wsdlBindingName = null;
		boolean isWsdlBinding12 = false;

		// Only the first resource group of the endpoint is consulted.
		ICSFlowResourceGroupType resourceGrp = icsFlowEndPoint
				.getResourceGroup().get(0);
		for (ICSFlowResource resource : resourceGrp.getResource()) {
			// Resources are handled until both a WSDL location and a JCA location are known; the
			// loop then breaks, so later matches are ignored. Because targetJcaLocation is a
			// field, a value left from an earlier call counts as already known.
			if (null == wsdlLocation || null == targetJcaLocation) {
				if ("WSDL".equalsIgnoreCase(resource.getType())) {
					wsdlLocation = resource.getLocation();
					// replace removes every ../ occurrence, e.g. "../../t.wsdl" becomes "t.wsdl".
					if (wsdlLocation.startsWith("../")) {
						wsdlLocation = wsdlLocation.replace("../", "");
					}
					// The binding is updated before the content is read, so namespace and binding
					// name come from the updated WSDL.
					ICSApplicationImplUtil.updateSourceWSDlWithBinding(wsdlLocation, icsFlowDef);
					String wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());

					wsdlNameSpace = ICSApplicationImplUtil.getWSDLNameSpace(wsdlLocation, wsdlContent);
					// The binding is chosen for the endpoint's own operation, not a fixed one.
					wsdlBindingName = ICSApplicationImplUtil.getWSDLBinding(wsdlLocation, wsdlContent,
							icsFlowEndPoint.getOperation());
					isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent,
							wsdlBindingName);
				} else if ("JCA".equalsIgnoreCase(resource.getType())) {
					targetJcaLocation = resource.getLocation();
					if (targetJcaLocation.startsWith("../")) {
						targetJcaLocation = targetJcaLocation.replace("../", "");
					}
				}
				continue;
			}
			break;
		}
		// Any value the loop did not find is passed on as null or false.
		substituteBS(icsFlowDef, ftpTargetBusServDoc, wsdlLocation, wsdlNameSpace, wsdlBindingName, isWsdlBinding12, targetJcaLocation);
	}

	/**
	 * Fills the listing proxy and listing pipeline with the listing WSDL binding for FileListing,
	 * links the proxy to listfilespipe, and sets the worker schema and tracking data on both
	 * pipelines.
	 */
	private void substitudeProxyParams(final ICSFlowDef icsFlowDef,
			final ProxyServiceEntryDocument proxyServDoc,
			final PipelineEntryDocument listPipeDoc,
			final PipelineEntryDocument workerPipeDoc)
			throws ICSAbstractionException {
		String wsdlLocation = LIST_WSDL_LOCATION;
		String wsdlNameSpace = null;
		String wsdlBindingName = null;
		boolean isWsdlBinding12 = false;
		String wsdlContent = null;
		String wsdlName = null;

		ICSApplicationImplUtil.updateSourceWSDlWithBinding(wsdlLocation, icsFlowDef);
		wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());

		wsdlNameSpace = ICSApplicationImplUtil.getWSDLNameSpace(wsdlLocation, wsdlContent);
		wsdlBindingName = ICSApplicationImplUtil.getWSDLBinding(wsdlLocation, wsdlContent, FILE_OPERATION);
		isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName);
		// Project-relative WSDL path: flow name, /Resources/, the resource directory, a slash and
		// the file name; the same shape is used for every resource path in this class.
		wsdlName = icsFlowDef.getFlowDefName()
				+ RESOURCE_PATH
				+ ICSUtils
						.getResourcePathWithoutResourceName(wsdlLocation)
				+ SPECIALCHAR_FWDSLASH
				+ ICSUtils.getICSResourceNameFromUrl(wsdlLocation);

		/* set the SOAP binding in the proxy service */
		ICSProjectOSBParamsSubstitute.setSOAPBinding(proxyServDoc, wsdlBindingName,
				wsdlNameSpace, isWsdlBinding12, wsdlName);
		// listfilespipe is the name under which loadBusinessService later registers the listing
		// pipeline.
		ICSProjectOSBParamsSubstitute.setPipeLineRef(icsFlowDef, proxyServDoc,
				"listfilespipe");
		ICSProjectOSBParamsSubstitute.setEndPointURIValue(proxyServDoc, icsFlowDef
				.getFlowDefName() + "_DListFilesProxy");

		/* set the SOAP binding in the listfiles pipeline */
		ICSProjectOSBParamsSubstitute.setSOAPBinding(listPipeDoc, wsdlBindingName,
				wsdlNameSpace, isWsdlBinding12, wsdlName);
		// The worker parameter schema is attached to the worker pipeline here, before the worker
		// pipeline's service references exist.
		final String schemaFile = icsFlowDef.getFlowDefName()
				+ RESOURCE_PATH
				+ ICSUtils.getResourcePathWithoutResourceName(SCHEMA_LOCATION) + SPECIALCHAR_FWDSLASH
				+ ICSUtils.getICSResourceNameFromUrl(SCHEMA_LOCATION);
		ICSProjectOSBParamsSubstitute.setSchemaFileLocation(icsFlowDef, workerPipeDoc,
				schemaFile);
		// Points the listing pipeline at the list business service that loadBusinessService
		// registers as ftpListFilesBS.
		ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(listPipeDoc,
				icsFlowDef.getFlowDefName() + "/ftpListFilesBS", icsFlowDef);
		// Update tracking property in list pipeline
		ICSProjectFTPParamsSubstitute.setListPipelineTrackingData(icsFlowDef, listPipeDoc);

		// Update tracking property for worker pipeline
		ICSProjectFTPParamsSubstitute.setWorkerPipelineTrackingData(icsFlowDef, workerPipeDoc);

	}

	/**
	 * Fills the listing business service from the bundled listing WSDL and JCA. Unlike
	 * substituteBS it also sets directory, recursion and include-file properties, and it does not
	 * set an endpoint URI or adapter name.
	 */
	private void substitudeListBS(final ICSFlowDef icsFlowDef,
			final BusinessServiceEntryDocument listBusServDoc)
			throws ICSAbstractionException {
		String wsdlLocation = FTP_LIST_WSDL_LOCATION;
		String wsdlNameSpace = null;
		String wsdlBindingName = null;
		boolean isWsdlBinding12 = false;
		String wsdlContent = null;
		String wsdlName = null;
		String jcaLocation = FTP_LIST_JCA_LOCATION;

		ICSApplicationImplUtil.updateSourceWSDlWithBinding(wsdlLocation, icsFlowDef);
		wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());

		wsdlNameSpace = ICSApplicationImplUtil.getWSDLNameSpace(wsdlLocation, wsdlContent);
		wsdlBindingName = ICSApplicationImplUtil.getWSDLBinding(wsdlLocation, wsdlContent, FILE_OPERATION);
		isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName);
		wsdlName = icsFlowDef.getFlowDefName()
				+ RESOURCE_PATH
				+ ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + SPECIALCHAR_FWDSLASH
				+ ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
		final String jcaEndPoint = ICSUtils.getEndPointUrifromJca(jcaLocation, icsFlowDef);
		// A JCA file without an endpoint URI stops the whole build with an exception rather than
		// producing a service with an empty JNDI.
		if (jcaEndPoint == null) {
			throw new ICSAbstractionException(
					"unable to get the JCA Endpoint URI from the resource: "
							+ ICSUtils.getResourceNameAndType(jcaLocation));
		}
		final String jcaFile = icsFlowDef.getFlowDefName()
				+ RESOURCE_PATH
				+ ICSUtils.getResourcePathWithoutResourceName(jcaLocation) + SPECIALCHAR_FWDSLASH
				+ ICSUtils.getICSResourceNameFromUrl(jcaLocation);

		ICSProjectOSBParamsSubstitute.setAdapterJndi(listBusServDoc, "jca://"
				+ jcaEndPoint);
		ICSProjectOSBParamsSubstitute.setJCAFileLocation(icsFlowDef, listBusServDoc,
				jcaFile);

		/*
		 * substitute the list param for BS list JCA paremeters like
		 * PhysicalDirectory, include files, recursive
		 */
		final String physicalDirectory = ICSProjectFTPParamsSubstitute.getJCAEndpointInteractionPropertyValue("resources/ftp/filea/ftplistfiles.jca",
				"PhysicalDirectory",
				ICSProjectFTPParamsSubstitute.JCAElementTypeEnum.ENDPOINT_INTERACTION, icsFlowDef);
		final String recursive = ICSProjectFTPParamsSubstitute.getJCAEndpointInteractionPropertyValue("resources/ftp/filea/ftplistfiles.jca",
				"Recursive",
				ICSProjectFTPParamsSubstitute.JCAElementTypeEnum.ENDPOINT_INTERACTION, icsFlowDef);
		final String includeFiles = ICSProjectFTPParamsSubstitute.getJCAEndpointInteractionPropertyValue("resources/ftp/filea/ftplistfiles.jca",
				"IncludeFiles",
				ICSProjectFTPParamsSubstitute.JCAElementTypeEnum.ENDPOINT_INTERACTION, icsFlowDef);
		// The three listing properties read above from the listing JCA are copied onto the
		// service's outbound properties.
		ICSProjectOSBParamsSubstitute.setJcaOutBoundProperties(listBusServDoc,
				physicalDirectory, recursive, includeFiles);

		/*
		 * substitute the list param for BS LIST parameters like binding,
		 * location etc
		 */
		ICSProjectOSBParamsSubstitute.setSOAPBinding(listBusServDoc, wsdlBindingName,
				wsdlNameSpace, isWsdlBinding12, wsdlName);
	}

	/**
	 * Chooses the binding operation and JCA file from the WSDL location, compared ignoring case.
	 * The source WSDL selects SynchRead with the source JCA, and the delete WSDL selects
	 * DeleteFile with the delete JCA. Any other location leaves binding and JCA location null for
	 * substituteBS.
	 */
	private void substituteSourceTargetBS(final ICSFlowDef icsFlowDef,
			final BusinessServiceEntryDocument ftpBusServDoc, String wsdlLocation) throws ICSAbstractionException {
		String wsdlNameSpace = null;
		String wsdlBindingName = null;
		boolean isWsdlBinding12 = false;
		String jcaLocation = null;

		ICSApplicationImplUtil.updateSourceWSDlWithBinding(wsdlLocation, icsFlowDef);
		final String wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());

		wsdlNameSpace = ICSApplicationImplUtil.getWSDLNameSpace(wsdlLocation, wsdlContent);
		if (FTP_SOURCE_WSDL_LOCATION.equalsIgnoreCase(wsdlLocation)) {
			wsdlBindingName = ICSApplicationImplUtil.getWSDLBinding(wsdlLocation, wsdlContent, READ_OPERATION);
			isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName);
			jcaLocation = FTP_SOURCE_JCA_LOCATION;
		} else if (FTP_DELETE_WSDL_LOCATION.equalsIgnoreCase(wsdlLocation)) {
			wsdlBindingName = ICSApplicationImplUtil.getWSDLBinding(wsdlLocation, wsdlContent, "DeleteFile");
			isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName);
			jcaLocation = FTP_DELETE_JCA_LOCATION;
		}
		substituteBS(icsFlowDef, ftpBusServDoc, wsdlLocation, wsdlNameSpace, wsdlBindingName, isWsdlBinding12, jcaLocation);
	}

	/**
	 * Applies the binding, adapter JNDI, JCA file, endpoint URI and adapter name shared by the
	 * source, delete and target services.
	 */
	private void substituteBS(final ICSFlowDef icsFlowDef,
							  final BusinessServiceEntryDocument ftpBusServDoc,
							  final String wsdlLocation,
							  final String wsdlNameSpace,
							  final String wsdlBindingName,
							  final boolean isWsdlBinding12,
							  final String jcaLocation)
							  throws ICSAbstractionException {

		String wsdlName = null;

		wsdlName = icsFlowDef.getFlowDefName()
				+ RESOURCE_PATH
				+ ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + SPECIALCHAR_FWDSLASH
				+ ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
		wsdlName = icsFlowDef.getFlowDefName()
				+ RESOURCE_PATH
				+ ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + SPECIALCHAR_FWDSLASH
				+ ICSUtils.getICSResourceNameFromUrl(wsdlLocation);

		/* set the SOAP binding in the business service */
		ICSProjectOSBParamsSubstitute.setSOAPBinding(ftpBusServDoc, wsdlBindingName, wsdlNameSpace,
				isWsdlBinding12, wsdlName);
		final String jcaEndPoint = ICSUtils.getEndPointUrifromJca(
				jcaLocation, icsFlowDef);
		// Throws when no endpoint URI can be read from the JCA resource, naming the resource in
		// the message.
		if (null == jcaEndPoint) {
			throw new ICSAbstractionException(
					"unable to get the JCA Endpoint URI from the resource: "
							+ ICSUtils.getResourceNameAndType(jcaLocation));
		}
		final String jcaFile = icsFlowDef.getFlowDefName()
				+ RESOURCE_PATH
				+ ICSUtils.getResourcePathWithoutResourceName(jcaLocation) + SPECIALCHAR_FWDSLASH
				+ ICSUtils.getICSResourceNameFromUrl(jcaLocation);
		ICSProjectOSBParamsSubstitute.setAdapterJndi(ftpBusServDoc, "jca://"
				+ jcaEndPoint);
		ICSProjectOSBParamsSubstitute.setJCAFileLocation(icsFlowDef, ftpBusServDoc,
				jcaFile);

		ICSProjectOSBParamsSubstitute.setEndPointURIValue(ftpBusServDoc, "jca://"
				+ jcaEndPoint);
		// The adapter name is derived from the same JCA location that supplied the endpoint.
		final String adapterName = ICSUtils.getAdapterName(icsFlowDef, jcaLocation);
		ICSProjectOSBParamsSubstitute.setAdapterName(ftpBusServDoc, adapterName);
	}

	private void setTargetJcaLocation(String targetJcaLocation) {
		this.targetJcaLocation = targetJcaLocation;
	}

	private String getTargetJcaLocation() {
		return targetJcaLocation;
	}
}
