/*
 * Builds the OSB services for a scheduled orchestration and deploys the SOA composites and OSB
 * project those services depend on. addScheduledOrcOSBArtifacts is the entry point for one
 * application: it fills read and pull proxy, pipeline and business service templates from the
 * flow's WSDL and JCA resources, then adds the shared recovery pipeline once per flow definition.
 * Each service is registered with the supplied facade, and each pipeline is recorded in the
 * ICSFlowDef pipeline map, which is the shared state that stops the shared pipelines from being
 * added twice. updateBSPropertiesFromJCA copies adapter properties from a JCA resource into a
 * business service. The deploy methods read static_artifact_deployment.properties under the
 * middleware home and deploy each listed composite whose configured revision is not yet deployed.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.utils;

import com.bea.wli.config.CallContext;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.common.resources.ICSXslt;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSOSBArtifactModifier;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectBPELParamSubstitute;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.facade.ICSFacadeFactory;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.deployment.ICSSOADeployUndeployUtil;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.xml.namespace.QName;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.ConnectionFactoryType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointInteractionType;
import oracle.integration.platform.blocks.adapter.fw.metadata.PropertyType;
import oracle.soa.jmx.federation.JMXFederationHelper;
import oracle.soa.tracking.api.integration.ClientCompositeDeployer;
import oracle.soa.tracking.business.integration.ClientCompositeDeployerServiceFactory;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * All members are static and the class keeps no state of its own, so everything it changes lives
 * in the ICSFlowDef, its resource map and the facade session passed in.
 */
public class ICSScheduledOrchestrationOSBUtils {

	/**
	 * Package-private and empty; callers use the static methods directly.
	 */
	ICSScheduledOrchestrationOSBUtils() {

	}
	
	/**
	 * Adds the shared OrchestrationPipeline and OrchestrationBS at most once per flow definition.
	 * The pipeline-map key is both the guard and the marker set at the end, so a second call does
	 * nothing. Both services are bound to the common scheduledOrc ICSBPStandardInterface WSDL
	 * rather than an application WSDL. The BS is created before the pipeline that routes to it,
	 * and the map entry is added only after both create calls return, so a failing call leaves the
	 * guard unset.
	 */
	private static void addScheduledOrcPipelineArtifacts(
			ICSFlowDef icsFlowDef, ICSCommonFacade icsConectionManagerFacade)
					throws ICSAbstractionException {
        		// Adding PL,BS
        		if (!icsFlowDef.getPipelines().containsKey(
        				"OrchestrationPipeline")) {
	        		PipelineEntryDocument orchestrationPipeline = ICSOSBMSProjectHandler
	    					.getPipeLinetemplate(icsFlowDef,
	    							"soOrchestrationPipeline");
	        		
	        		BusinessServiceEntryDocument orchestrationBS = ICSOSBMSProjectHandler
							.getBStemplate(icsFlowDef, false, "soOrchestrationBS");

					// Fixed binding values for the shared standard interface, with the 1.2 binding
					// flag off.
					String wsdlBindingName = "requestPortType-binding";
					boolean isWsdlBinding12 = false;
					String wsdlNameSpace = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface";
					// The WSDL reference is a path inside the flow's Resources folder without
					// extension, e.g. flow MyFlow gives
					// MyFlow/Resources/resources/scheduledOrc/ICSBPStandardInterface.
					String wsdlName = icsFlowDef.getFlowDefName()
							+ "/Resources/resources/scheduledOrc/ICSBPStandardInterface";
					// Set the SOAPBinding
					ICSProjectOSBParamsSubstitute.setSOAPBinding(
							orchestrationPipeline, wsdlBindingName,
							wsdlNameSpace, isWsdlBinding12, wsdlName);
					// Setting the Route Business Service ref : BS_Name
					ICSProjectOSBParamsSubstitute
							.setRouteBusinessServiceRef(orchestrationPipeline,
									icsFlowDef.getFlowDefName() + "/OrchestrationBS",
									icsFlowDef);

					// Points the BS core entry at the same WSDL the pipeline is bound to, so both
					// sides of the route share one interface.
					String xPath = "*:coreEntry/*:binding/*:wsdl/@ref";
					ICSOSBArtifactModifier.updateBSTemplate(
							orchestrationBS, xPath, wsdlName);
					
					// Set the UrL with server port and partition
					UrlUtil urlutil = new UrlUtil();
					// The HTTP port of this managed server is the only variable part of the host
					// address, which is always localhost.
					String managedServerPort = Integer.toString(
							urlutil.getManagedServerHttpPort());

					String refUri = new StringBuilder()
							.append("t3://localhost:")
							.append(managedServerPort).append("/")
							.append(ICSUtils.getPartition()).append(icsFlowDef
									.getProjectCode())
							.append("!")
							.append(icsFlowDef.getProjectVersion()).append("/")
							.append("OrchestrationDService")
							.toString();
					xPath = "*:endpointConfig/*:URI/*:value";
					ICSOSBArtifactModifier.updateBSTemplate(orchestrationBS,
							xPath, refUri);
					
					// update LogMessage Action (3 Params) in scheduleOrchestration PL
					List<String> logData = new ArrayList<String>();
					// The tracking fields take three values in this order: the project version,
					// then the project code twice.
					logData.add(icsFlowDef.getProjectVersion());
					logData.add(icsFlowDef.getProjectCode());
					logData.add(icsFlowDef.getProjectCode());
					
					// Selects the xquery text of the trackingfields assign in stage1 of the
					// request pipeline; [0] requires the template to contain at least one such
					// assign, otherwise an index exception is raised before any service is
					// created.
					xPath = "*:pipeline[@type='request']/*:stage[@name='stage1']/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText";
					XmlObject xmlObj = orchestrationPipeline
							.getPipelineEntry().getRouter().selectPath(xPath)[0];
					ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(
							orchestrationPipeline,xmlObj,logData);
						
			        //Create BS
					icsConectionManagerFacade.createBusinessService(
							"OrchestrationBS", orchestrationBS);
					Diag.ABSTRACTION_API.info(
							icsFlowDef.getFlowDefName() + "/OrchestrationBS"
									+ " BS added to session task",new Object[0]);
					
					//Create Pipeline
					icsConectionManagerFacade
							.createPipelineService(
									"OrchestrationPipeline",
									orchestrationPipeline);
					Diag.ABSTRACTION_API
							.info(icsFlowDef.getFlowDefName()
									+ "/OrchestrationPipeline"
									+ " Pipeline added to session task",new Object[0]);
					//Add Pipeline to Map
					icsFlowDef.getPipelines().put(
					        	"OrchestrationPipeline",
					        			orchestrationPipeline);
            }
      
	}
	
	/**
	 * Builds <application>_ReadPS, <application>_ReadPipeline and <application>_ReadFileBS for one
	 * application, wired PS to pipeline to BS. There is no map guard here, so each call creates
	 * the trio again for the given application name. All template edits happen before the first
	 * facade create call, so an exception while editing, such as a missing JCA endpoint, leaves
	 * none of the three registered.
	 */
	private static void addScheduledOrcReadArtifacts(
			ICSFlowEndPoint icsFlowEndPoint, ICSFlowDef icsFlowDef,
			String application, ICSCommonFacade icsConectionManagerFacade)
					throws ICSAbstractionException {

		// Filled by setParamsFromResources with string values under keys such as wsdlNameSpace,
		// wsdlBindingName, isWsdlBinding12, wsdlName and jcaLocation; a key it does not set reads
		// back as null.
		Map<String, String> wsdlDetails = new HashMap<>();

		String wsdlLocation;
		String wsdlNameSpace;
		String wsdlBindingName;
		boolean isWsdlBinding12;
		String wsdlName;
		// Add PS, Pipeline and BS to the Project Def for a Pair
		ProxyServiceEntryDocument readPS = ICSOSBMSProjectHandler.getPStemplate(
				icsFlowDef, "soReadPS");
		
		// Adding PS,PL,BS
		PipelineEntryDocument readPipeline = ICSOSBMSProjectHandler
				.getPipeLinetemplate(icsFlowDef, "soRead");

		BusinessServiceEntryDocument readBS = ICSOSBMSProjectHandler
				.getBStemplate(icsFlowDef, false, "soReadBS");

		// Role required by the application's type; it may be null, in which case null is passed on
		// instead of a prefix.
		String role = ICSProjectModelUtils
				.getApplicationUtils().getRequiredRole(
						icsFlowDef.getICSAppType()
								.get(application));

		// Only the text before the first hyphen of the role is passed, e.g. role A-B passes A; a
		// role without a hyphen is passed whole.
		ICSBpelArtifactGenerationUtils
				.getWSDLResourceUtils()
				.setParamsFromResources(
						icsFlowEndPoint,
						icsFlowDef,
						(role == null) ? null : role.split("-")[0],
						"SynchRead", wsdlDetails);
		wsdlLocation = wsdlDetails.get("wsdlLocation");
		wsdlNameSpace = wsdlDetails.get("wsdlNameSpace");
		wsdlBindingName = wsdlDetails.get("wsdlBindingName");
		// parseBoolean gives false for a missing or non-true value, so an absent flag selects the
		// non-1.2 binding.
		isWsdlBinding12 = Boolean.parseBoolean(wsdlDetails
				.get("isWsdlBinding12"));
		wsdlName = wsdlDetails.get("wsdlName");

		ICSProjectOSBParamsSubstitute.setSOAPBinding(readPS,
				wsdlBindingName, wsdlNameSpace, isWsdlBinding12,
				wsdlName);
		// The proxy routes to the read pipeline by name; the same name is used for
		// createPipelineService and the map entry below, so the three must stay in step.
		ICSProjectOSBParamsSubstitute.setPipeLineRef(icsFlowDef,
				readPS, application + "_ReadPipeline");
		// The endpoint URI is <projectCode>_<majorVersion>_DReadProxy, e.g. ORD and 1 give
		// ORD_1_DReadProxy.
		ICSProjectOSBParamsSubstitute.setEndPointURIValue(
				readPS,
				icsFlowDef.getProjectCode()
						+ "_"
						+ icsFlowDef.getMajorVersion()
						+ "_DReadProxy");

		// Updating the Read Pipeline
		ICSProjectOSBParamsSubstitute.setSOAPBinding(readPipeline,
				wsdlBindingName, wsdlNameSpace, isWsdlBinding12,
				wsdlName);

		// The route reference is flow-qualified, <flowDefName>/<application>_ReadFileBS, matching
		// the BS created under <application>_ReadFileBS below.
		ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(
				readPipeline,
				icsFlowDef.getFlowDefName() + "/" + application
						+ "_ReadFileBS", icsFlowDef);
		
		//Find the Adapter Type for the application
		ICSFlowApplicationType appType = icsFlowDef.getICSAppType().get(application);
		
        // update LogMessage Action in readPipeline
		List<String> logData = new ArrayList<String>();
		// Eight values are collected in a fixed order: version, project code, display name, the
		// label ReadFile, adapter type name, invoke id, adapter type name again and the invoke
		// action type.
		logData.add(icsFlowDef.getProjectVersion());
		logData.add(icsFlowDef.getProjectCode());
		logData.add(icsFlowDef.getDisplayName());
		logData.add("ReadFile");
		logData.add(appType.getIcsAdapterType().getName());
		Map<String, String> orchMap = icsFlowDef.getOrchestrationMap();
		String appName = appType.getAppTypeName();
		// The invoke id is looked up by application type name in the orchestration map; a missing
		// entry becomes an empty string so the list never holds null.
		String invokeId = orchMap.get(appName);
		
		if (invokeId == null) {
			invokeId = "";
		}
		
		logData.add(invokeId);
		//Add Resource adapter type name
		logData.add(appType.getIcsAdapterType().getName());
		logData.add(ICSFlowOrchestrationAction.Type.INVOKE
				.getActionType());
		

		ICSProjectBPELParamSubstitute.removeScheduledReadPipeline(
				icsFlowDef, readPipeline,logData);
		

		// Updating the Read BS
		// 1.Update the WSDL location
		ICSProjectOSBParamsSubstitute.setSOAPBinding(readBS,
				wsdlBindingName, wsdlNameSpace, isWsdlBinding12,
				wsdlName);
		// 2.get the Endpoint URI from the JCA
		String jcaLocation = wsdlDetails
				.get("jcaLocation");
		// Resolves the adapter endpoint from the JCA resource; a null result aborts with the
		// resource name and type in the message, before any service is registered.
		String jcaEndPoint = ICSUtils.getEndPointUrifromJca(
				jcaLocation, icsFlowDef);
		if (jcaEndPoint == null) {
			throw new ICSAbstractionException(
					"unable to get the JCA Endpoint URI from the resource: "
							+ ICSUtils
									.getResourceNameAndType(jcaLocation));
		}

		// Set the JCA Location
		String jcaFile = icsFlowDef.getFlowDefName()
				+ "/Resources/"
				+ ICSUtils
						.getResourcePathWithoutResourceName(jcaLocation)
				+ "/"
				+ ICSUtils.getICSResourceNameFromUrl(jcaLocation);

		ICSProjectOSBParamsSubstitute.setAdapterJndi(readBS, "jca://"
				+ jcaEndPoint);
		// jcaFile has the form <flowDefName>/Resources/<folder of the JCA>/<JCA resource name>,
		// derived from the same jcaLocation as the endpoint.
		ICSProjectOSBParamsSubstitute.setJCAFileLocation(icsFlowDef,
				readBS, jcaFile);
		ICSProjectOSBParamsSubstitute.setEndPointURIValue(readBS,
				"jca://" + jcaEndPoint);
		
		// Set the Adapter Name
		String adapterName = ICSUtils.getAdapterName(icsFlowDef,
				jcaLocation);
		ICSProjectOSBParamsSubstitute.setAdapterName(readBS, adapterName);
		
		//3.update the <connection-factory-properties> using the JCA
		updateBSPropertiesFromJCA(readBS, icsFlowDef, jcaLocation);
		
		//Create PS
		icsConectionManagerFacade
				.createProxyService(
						application + "_ReadPS",
						readPS);
		// Creation order is PS, BS, then pipeline; the pipeline goes into the flow's map only
		// after all three create calls have returned.
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + "/"
				+ application + "_ReadPS"
				+ " PS added to session task",new Object[0]);
		//Create BS
		icsConectionManagerFacade
				.createBusinessService(
						application
								+ "_ReadFileBS",
						readBS);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + "/"
				+ application + "_ReadFileBS"
				+ " BS added to session task",new Object[0]);
		//Create Pipeline
		icsConectionManagerFacade
				.createPipelineService(
						application
								+ "_ReadPipeline",
						readPipeline);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + "/"
				+ application
				+ "_ReadPipeline"
				+ " Pipeline added to session task",new Object[0]);
		//Add Pipeline to Map
		icsFlowDef.getPipelines().put(
				application + "_ReadPipeline",
				readPipeline);
	}
	
	/**
	 * Builds <application>_PullPS, <application>_PullPipeline and <application>_ListFileBS,
	 * reusing the soReadPS and soReadBS templates. It differs from the read path in binding the
	 * proxy and pipeline to the common pull interface, setting the pipeline's request and response
	 * XSLT references, and pointing the BS at the application's List operation. The list WSDL also
	 * fills placeholders in the Pull_CreateRequest and Pull_CreateResponse XSLT resources, which
	 * are edited in place in the flow's resource map, and, when OrchestrationPipeline is already
	 * in the map, its lst namespace.
	 */
	private static void addScheduledOrcPullArtifacts(
			ICSFlowEndPoint icsFlowEndPoint, ICSFlowDef icsFlowDef,
			String application, ICSCommonFacade icsConectionManagerFacade)
					throws ICSAbstractionException {

		Map<String, String> wsdlDetails = new HashMap<>();

		String wsdlLocation;
		String wsdlNameSpace;
		String wsdlBindingName;
		boolean isWsdlBinding12;
		String wsdlName;
		// Add PS, Pipeline and BS to the Project Def for a Pair
		ProxyServiceEntryDocument pullPS = ICSOSBMSProjectHandler.getPStemplate(
				icsFlowDef, "soReadPS");
		// Adding PS,PL,BS
		PipelineEntryDocument pullPipeline = ICSOSBMSProjectHandler
				.getPipeLinetemplate(icsFlowDef, "soPull");

		BusinessServiceEntryDocument pullBS = ICSOSBMSProjectHandler
				.getBStemplate(icsFlowDef, false, "soReadBS");
		
		//set the Pull interface WSDL
		// Common WSDL name for all applications
		String wsdlBindingNameTemplate = "pull_PortType-binding";
		boolean isWsdlBinding12Template = false;
		String wsdlNameSpaceTemplate = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPCommonPullInterface";
		String wsdlNameTemplate = icsFlowDef.getFlowDefName()
				+ "/Resources/resources/scheduledOrc/ICSBPCommonPullInterface";
		// Set the SOAPBinding
		ICSProjectOSBParamsSubstitute.setSOAPBinding(pullPS,
				wsdlBindingNameTemplate, wsdlNameSpaceTemplate,
				isWsdlBinding12Template, wsdlNameTemplate);
		
		ICSProjectOSBParamsSubstitute.setPipeLineRef(icsFlowDef,
				pullPS, application + "_PullPipeline");
		ICSProjectOSBParamsSubstitute.setEndPointURIValue(
				pullPS,
				icsFlowDef.getProjectCode()
						+ "_"
						+ icsFlowDef.getMajorVersion()
						+ "_DPullProxy");
		
		// Updating the pullPipeline 
		ICSProjectOSBParamsSubstitute.setSOAPBinding(pullPipeline,
				wsdlBindingNameTemplate, wsdlNameSpaceTemplate,
				isWsdlBinding12Template, wsdlNameTemplate);
		//pullPipeline Response xslt
		String xPath = "*:router/*:pipeline[@name='PipelinePairNode1_response']/*:stage[@name='stage1']/*:actions/*:replace/*:expr/*:xsltTransform/*:resource/@ref";
		// The response stage's XSLT reference points at the Pull_CreateResponse resource in the
		// flow's Resources folder; the request stage below gets Pull_CreateRequest the same way.
		String schemaLocation = icsFlowDef.getFlowDefName()
				+ "/Resources/resources/scheduledOrc/Pull_CreateResponse";
		
		ICSOSBArtifactModifier.updatePipeLineTemplate(pullPipeline,
				xPath, schemaLocation, 0);
			
		//pullPipeline Request xslt
		xPath = "*:router/*:pipeline[@name='PipelinePairNode1_request']/*:stage[@name='stage1']/*:actions/*:replace/*:expr/*:xsltTransform/*:resource/@ref";
		schemaLocation = icsFlowDef.getFlowDefName()
				+ "/Resources/resources/scheduledOrc/Pull_CreateRequest";
	
		ICSOSBArtifactModifier.updatePipeLineTemplate(pullPipeline,
				xPath, schemaLocation, 0);
					
		//Add ListBS to Pull Route
		ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(
				pullPipeline,
				icsFlowDef.getFlowDefName() + "/" + application
						+ "_ListFileBS", icsFlowDef);
		
		//Find the Adapter Type for the application
		ICSFlowApplicationType appType = icsFlowDef.getICSAppType().get(application);
		 //update LogMessage Action in pullPipeline
		List<String> logData = new ArrayList<String>();
		logData.add(icsFlowDef.getProjectVersion());
		logData.add(icsFlowDef.getProjectCode());
		logData.add(icsFlowDef.getDisplayName());
		logData.add("List");
		logData.add(appType.getIcsAdapterType().getName());
		Map<String, String> orchMap = icsFlowDef.getOrchestrationMap();
		String appName = appType.getAppTypeName();
		String invokeId = orchMap.get(appName);
		if (invokeId == null) {
			invokeId = "";
		}
		logData.add(invokeId);
		//Add Resource adapter type name
		logData.add(appType.getIcsAdapterType().getName());
		logData.add(ICSFlowOrchestrationAction.Type.INVOKE
				.getActionType());
		// Same eight-value layout as the read path, with List as the label, applied through
		// setSbLogMessage instead of the read-pipeline helper.
		ICSProjectBPELParamSubstitute.setSbLogMessage(pullPipeline,logData,true,false);
		
		//Read the List WSDL details
		ICSBpelArtifactGenerationUtils
		.getWSDLResourceUtils()
		.setParamsFromResources(
				icsFlowEndPoint,
				icsFlowDef,
				"LIST",
				"List", wsdlDetails);
					
		// These details describe the application's List WSDL, fetched with the fixed LIST role,
		// and they configure the BS below, not the proxy or pipeline.
		wsdlLocation = wsdlDetails.get("wsdlLocation");
		wsdlNameSpace = wsdlDetails.get("wsdlNameSpace");
		wsdlBindingName = wsdlDetails.get("wsdlBindingName");
		isWsdlBinding12 = Boolean.parseBoolean(wsdlDetails
				.get("isWsdlBinding12"));
		wsdlName = wsdlDetails.get("wsdlName");
		String[] elements = null;
		
		elements = ICSBpelArtifactGenerationUtils
				.getWSDLResourceUtils()
				.getWsdlInputOutputElements(wsdlLocation,
						icsFlowDef);
		// The namespace and XSLT edits run only when the element array has at least four entries;
		// index 2 feeds the response side and the lst prefix, index 0 the request XSLT. With a
		// null or shorter array those stay as in the templates while the BS is still configured.
		if(elements!=null && elements.length >= 4){
			//Response
			xPath = "*:router/*:pipeline[@name='PipelinePairNode1_response']/*:stage[@name='stage1']/*:context/*:userNsDecl[@prefix='list']/@namespace";
			ICSOSBArtifactModifier
					.updatePipeLineTemplate(
							pullPipeline,
							xPath,
							elements[2],0);
			
			// The XSLT resource is looked up by its path in the resource map and cast; if the map
			// lacks it, getContent fails with a NullPointerException.
			ICSXslt xslt = (ICSXslt)icsFlowDef.getResourceMap().get("resources/scheduledOrc/Pull_CreateResponse.xsl");
			// The WSDL location placeholder becomes ../ plus wsdlLocation from its fourteenth
			// character on; wsdlLocation shorter than 13 characters makes substring throw.
			String xsltContent = xslt.getContent();
			// add WSDL Path at reference
			xsltContent = xsltContent.replaceAll(
					"__LIST__WSDL__LOCATION__",
					"../"
							+ wsdlLocation.substring(13));
			
			xsltContent = xsltContent.replaceAll(
					"__LIST__WSDL__TYPE__NAMESPACE__",
					elements[2]);
			// setContent writes the edited text back, since replaceAll returns a new string and
			// leaves the resource unchanged otherwise.
			xslt.setContent(xsltContent);
			
			//Orchestration pipeline context: lst namespace
			if(icsFlowDef.getPipelines().containsKey("OrchestrationPipeline")){
				// Set only when OrchestrationPipeline was put in the map earlier, so that pipeline
				// must be built before this method for its lst prefix to receive the list
				// namespace.
				xPath = "*:router/*:pipeline[@type='request']/*:stage[@name='stage1']/*:context/*:userNsDecl[@prefix='lst']/@namespace";
				ICSOSBArtifactModifier
						.updatePipeLineTemplate(
								icsFlowDef.getPipelines().get("OrchestrationPipeline"),
								xPath,
								elements[2],0);
			}
			
			//Request
			xslt = (ICSXslt)icsFlowDef.getResourceMap().get("resources/scheduledOrc/Pull_CreateRequest.xsl");
			xsltContent = xslt.getContent();
			// add WSDL Path at reference
			xsltContent = xsltContent.replaceAll(
					"__LIST__WSDL__LOCATION__",
					"../"
							+ wsdlLocation.substring(13));
			
			xsltContent = xsltContent.replaceAll(
					"__LIST__WSDL__TYPE__NAMESPACE__",
					elements[0]);
			xslt.setContent(xsltContent);
			
			
		}
		//8.Now updating Lst BS
		//8.1.Update the WSDL location
		ICSProjectOSBParamsSubstitute.setSOAPBinding(pullBS,
				wsdlBindingName, wsdlNameSpace, isWsdlBinding12,
				wsdlName);

		//8.2.get the Endpoint URI from the JCA
		String jcaLocation = wsdlDetails
				.get("jcaLocation");
		String jcaEndPoint = ICSUtils.getEndPointUrifromJca(
				jcaLocation, icsFlowDef);
		if (jcaEndPoint == null) {
			throw new ICSAbstractionException(
					"unable to get the JCA Endpoint URI from the resource: "
							+ ICSUtils
									.getResourceNameAndType(jcaLocation));
		}
		
		//8.3.Set the JCA Location
		String jcaFile = icsFlowDef.getFlowDefName()
				+ "/Resources/"
				+ ICSUtils
						.getResourcePathWithoutResourceName(jcaLocation)
				+ "/"
				+ ICSUtils.getICSResourceNameFromUrl(jcaLocation);

		ICSProjectOSBParamsSubstitute.setAdapterJndi(pullBS, "jca://"
				+ jcaEndPoint);
		ICSProjectOSBParamsSubstitute.setJCAFileLocation(icsFlowDef,
				pullBS, jcaFile);
		ICSProjectOSBParamsSubstitute.setEndPointURIValue(pullBS,
				"jca://" + jcaEndPoint);

		//8.4.Set the Adapter Name
		String adapterName = ICSUtils.getAdapterName(icsFlowDef,
				jcaLocation);
		ICSProjectOSBParamsSubstitute.setAdapterName(pullBS, adapterName);
		
		//8.5.Update operation-name
		xPath = "*:endpointConfig/*:provider-specific/*:outbound-properties/*:operation-properties/*:operation-name";
		// Sets the outbound operation-name to List, overwriting whatever value the template had
		// there.
		ICSOSBArtifactModifier.updateBSTemplate(pullBS, xPath, "List");
		
		//8.6.update the <connection-factory-properties> using the JCA
		updateBSPropertiesFromJCA(pullBS, icsFlowDef, jcaLocation);
		
		//Create PS
		icsConectionManagerFacade
				.createProxyService(
						application + "_PullPS",
						pullPS);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + "/"
				+ application + "_PullPS"
				+ " PS added to session task",new Object[0]);
		//Create BS
		icsConectionManagerFacade
				.createBusinessService(
						application
								+ "_ListFileBS",
						pullBS);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + "/"
				+ application + "_ListFileBS"
				+ " BS added to session task",new Object[0]);
		//Create Pipeline
		icsConectionManagerFacade
				.createPipelineService(
						application
								+ "_PullPipeline",
						pullPipeline);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + "/"
				+ application
				+ "_PullPipeline"
				+ " Pipeline added to session task",new Object[0]);
		//Add Pipeline to Map
		icsFlowDef.getPipelines().put(
				application + "_PullPipeline",
				pullPipeline);
	}
	
	
	/**
	 * Adds the AGGR_RECOVERY pipeline and the RecoveryDRef BS once per flow definition, guarded by
	 * the pipeline-map key in the same way as the orchestration pipeline. It also writes the
	 * server port into the FileARecovery WSDL resource and builds a t3 URI to the
	 * ScheduledProcessFlow recovery service.
	 */
	private static void addScheduledOrcRecoveryArtifacts(
			ICSFlowDef icsFlowDef, ICSCommonFacade icsConectionManagerFacade)
					throws ICSAbstractionException {
		if (!icsFlowDef.getPipelines().containsKey(
				"AGGR_RECOVERY")) {
			PipelineEntryDocument recoveryPipeline = ICSOSBMSProjectHandler
					.getPipeLinetemplate(icsFlowDef,
							"soRecovery");
		  
		
			BusinessServiceEntryDocument recoveryBS = ICSOSBMSProjectHandler
						.getBStemplate(icsFlowDef, false, "soRecoveryBS");
		    
		    //Update ManagedServerPort in Recovery-ICSwsdl
			UrlUtil urlutil = new UrlUtil();
			String managedServerPort = Integer.toString(urlutil
					.getManagedServerHttpPort());
			//Replace <MANAGED_PORT> in wsdl
			ICSWsdl ftpRecoveryWsdl = (ICSWsdl)icsFlowDef.getResourceMap().get("resources/scheduledOrc/FileARecovery.wsdl");
			// replaceAll swaps every MANAGED_PORT occurrence for the port; the resource must be
			// present in the map, and because of the guard this substitution runs once per flow
			// definition.
			ftpRecoveryWsdl.setContent(ftpRecoveryWsdl.getContent().replaceAll("MANAGED_PORT", managedServerPort));
			
			//Set the Refrence with Recovery Dref 
			String xPath = "*:router/*:flow/*:route-node[@name='RouteNode1']/*:actions/*:route/*:service/@ref";
			// The route node points at the RecoveryDRef BS created below, qualified by the flow
			// name.
			ICSOSBArtifactModifier
					.updatePipeLineTemplate(
							recoveryPipeline,
							xPath,
							icsFlowDef.getFlowDefName()
									+ "/RecoveryDRef",0);
			
			String wsdlName = icsFlowDef.getFlowDefName()
					+ "/Resources/resources/scheduledOrc/FileARecovery";
		    xPath = "*:coreEntry/*:binding/*:wsdl/@ref";
			ICSOSBArtifactModifier.updateBSTemplate(
					recoveryBS, xPath, wsdlName);
			
			//Update the URI with SPF name, revision and partition
			String revision = ICSMDSUtils
					.getRevisionOfArtifact("sca_ScheduledProcessFlow_rev2.0");
			
			// No revision in the URI when a single composite is used for schedule tracking
			revision = ICSMDSUtils.isSingleCompositeForScheduleTrack() ?
				"":"!" + revision;
		    
			String uri = "t3://localhost:" + managedServerPort
							+ "/" + ICSUtils.getPartition()
							+ "ScheduledProcessFlow" + revision
							+ "/DRecoveryService";

			xPath = "*:endpointConfig/*:URI/*:value";
			ICSOSBArtifactModifier.updateBSTemplate(recoveryBS, xPath,uri);

			// BS first, then the pipeline that routes to it, then the map entry that marks the
			// recovery step as done for this flow.
			icsConectionManagerFacade.createBusinessService(
					"RecoveryDRef",
					recoveryBS);
			Diag.ABSTRACTION_API
					.info(icsFlowDef.getFlowDefName()
							+ "/RecoveryDRef"
							+ " BS added to session task",new Object[0]);
			icsConectionManagerFacade.createPipelineService(
					"AGGR_RECOVERY", recoveryPipeline);
			Diag.ABSTRACTION_API
					.info(icsFlowDef.getFlowDefName()
							+ "/AGGR_RECOVERY"
							+ " Pipeline added to session task",new Object[0]);
			icsFlowDef.getPipelines().put(
					"AGGR_RECOVERY",
					recoveryPipeline);
		}

}
	/**
	 * Runs the read, pull and recovery steps in that order for one application; read and pull
	 * create per-application services, recovery only on the first call per flow definition. Any
	 * exception, including an ICSAbstractionException from a step, is logged as
	 * ARTIFACT_DEPLOYMENT_FAILED and rethrown as a new ICSAbstractionException with the localized
	 * message, the original as cause and the key string. Services registered before the failure
	 * are not undone here.
	 */
	public static void addScheduledOrcOSBArtifacts(
			ICSFlowEndPoint icsFlowEndPoint, ICSFlowDef icsFlowDef,
			String application, ICSCommonFacade icsConectionManagerFacade)
					throws ICSAbstractionException {
		try {

			
			// Read Artifacts
			addScheduledOrcReadArtifacts(icsFlowEndPoint, icsFlowDef, application,
					icsConectionManagerFacade);
			
			// Pull Artifacts
			addScheduledOrcPullArtifacts(icsFlowEndPoint, icsFlowDef, application,
					icsConectionManagerFacade);

			//Recovery Artifacts
			addScheduledOrcRecoveryArtifacts(icsFlowDef,
							icsConectionManagerFacade);

		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.ARTIFACT_DEPLOYMENT_FAILED,
					new Object[] { e.getMessage() });
			throw new ICSAbstractionException(
					AbstractionAPIMessageResourceBundle.getBundle(
							"oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
							.getString(
									AbstractionAPIMessageKeys.ARTIFACT_DEPLOYMENT_FAILED
											.toString()), e,
					AbstractionAPIMessageKeys.ARTIFACT_DEPLOYMENT_FAILED
							.toString());
		}

	}
	
   /**
    * Sets one JCA property under parentObj, matched by the name child of a property element: an
    * existing match gets its value replaced, otherwise a property with name and value children is
    * appended in the jca transport namespace. If a JCA lists the same name twice, the second call
    * finds the element added by the first and overwrites it, so the last value wins.
    */
   private static void addBSJCAProperty(PropertyType property,
                                          XmlObject parentObj) {
            //update existing element and if not add new.
            String xpath = "*:property[*:name='" + property.getName() +
                           "']/*:value";
            XmlObject[] xmlObjs = parentObj.selectPath(xpath);
            if (xmlObjs.length <= 0) {
                //need to add property which is not available
                XmlCursor cur = parentObj.newCursor();
                // The cursor moves to the end token of parentObj so the new element becomes its
                // last child; beginElement leaves the cursor inside the new property, so name and
                // value are inserted as its children in that order.
                cur.toEndToken();
                cur.beginElement(new QName("http://www.bea.com/wli/sb/transports/jca",
                                           "property"));
                cur.insertElementWithText(new QName("http://www.bea.com/wli/sb/transports/jca",
                                                    "name"),
                                          property.getName());
                cur.insertElementWithText(new QName("http://www.bea.com/wli/sb/transports/jca",
                                                    "value"),
                                          property.getValue());

                // Releases the cursor once the insertions are done.
                cur.dispose();
            } else {
            	// Otherwise the existing value element found by the same xpath is rewritten
            	// through the node utils.
            	ICSBpelDesignTimeUtils.getNodeUtils().updateXmlObjectValue(parentObj,
                                                   xpath,
                                                   property.getValue());
            }
        }
        
        /**
         * Update the BS with the JCA properties
         * @param bsDoc
         * @param icsFlowDef
         * @param jcaLocation
         * @throws ICSAbstractionException
         */
        public static void updateBSPropertiesFromJCA(BusinessServiceEntryDocument bsDoc,
                ICSFlowDef icsFlowDef, String jcaLocation) throws ICSAbstractionException{
            
            // The JCA text comes from the flow's resource map; a parse failure is wrapped in
            // ICSAbstractionException before anything in the BS has been changed.
            String jcaContent =
                ICSUtils.getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());

            AdapterConfigDocument adapterConfig = null;
            try {
                adapterConfig =
                        AdapterConfigDocument.Factory.parse(jcaContent);
            } catch (XmlException e) {
                throw new ICSAbstractionException(e);
            }
            if (adapterConfig != null) {

                ConnectionFactoryType connFactory =
                    adapterConfig.getAdapterConfig().getConnectionFactory();

                // Both property groups live under the provider-specific element of the BS endpoint
                // configuration.
                XmlObject providerSpecific =
                    bsDoc.getBusinessServiceEntry().getEndpointConfig().getProviderSpecific();
                if (connFactory != null) {

                    // Takes the first connection-factory-properties child; the BS template must
                    // contain one, since [0] on an empty result throws before any property is
                    // written.
                    XmlObject connectionFactProps =
                        providerSpecific.selectChildren(new QName("http://www.bea.com/wli/sb/transports/jca",
                                                                        "connection-factory-properties"))[0];


                    // Each non-managed connection property is merged into that element, added or
                    // overwritten by name.
                    for (PropertyType property :
                         connFactory.getNonManagedConnection().getPropertyArray()) {
                        //update existing element and if not add new.
                        addBSJCAProperty(property, connectionFactProps);
                    }

                }

                EndpointInteractionType[] endpointIntr =
                    adapterConfig.getAdapterConfig().getEndpointInteractionArray();

                // Only the first endpoint interaction's spec properties are copied; with no
                // interaction, spec-properties is left as in the template.
                if (endpointIntr.length > 0) {

                    //update interaction spec.
                    XmlObject specProps =
                        providerSpecific.selectPath("*:outbound-properties/*:operation-properties/*:spec-properties")[0];

                    for (PropertyType property : endpointIntr[0].getInteractionSpec().getPropertyArray()) {
                        //update existing element and if not add new.
                        addBSJCAProperty(property, specProps);
                    }

                }
            }
            
        }

	 /**
	  * Deploys the scheduled-orchestration composites and the tracking OSB project inside a new
	  * OSB session named by a fresh UUID, entered on CallContext and set on the facade. Each
	  * properties key is checked just before use, so a missing later key throws after earlier
	  * composites have already been deployed. The session is activated only after every step
	  * succeeded, and CallContext.leaveSession runs in every case once the try is entered.
	  */
	 public static void deployScheduledStaticArtifacts(String mepType) throws ICSAbstractionException {
	        ClientCompositeDeployer soaDeployerService = ClientCompositeDeployerServiceFactory.getClientCompositeDeployer();
	        String userName = ICSUtils.generateUUID().toString();
	        CallContext.enterSession(userName);
			ICSCommonFacade icsConectionManagerFacade=ICSFacadeFactory.getConnectionManager();
			// The facade session takes the same UUID name as the CallContext session, and that
			// name is also passed to uploadOsbJar below.
			icsConectionManagerFacade.setIcsSessionName(userName);
	        	    
			icsConectionManagerFacade.createSession();
	        
	        String mwHomeLocation = ICSCommonUtils.getMWHome();
	        String compDir = "";
	        
	       Properties prop = new Properties();

	        InputStream input;
			try {
				input = new FileInputStream( mwHomeLocation + "/soa/soa/composites/static_artifact_deployment.properties" );
				// The inner finally closes the file stream even when load throws.
				try {
					prop.load(input);
				} finally {
					input.close();
				}
				
	            if (!prop.containsKey("sca_ScheduledOrchFlow")) {
	            	throw new ICSAbstractionException("sca_ScheduledOrchFlow entry is missing in the static_artifact_deployment.properties property file");
	            }
	            String value = prop.getProperty("sca_ScheduledOrchFlow").trim() ;
	            // ScheduledOrchFlow is deployed whenever default/ScheduledOrchFlow!<configured
	            // revision> is not yet deployed, whatever the MEP type.
	            if (!ICSMDSUtils.getInstance().isCompositeDeployed("default/ScheduledOrchFlow!"+value)) { 
	                compDir = mwHomeLocation + "/soa/soa/composites/sca_ScheduledOrchFlow.jar";
	                soaDeployerService.uploadAndDeployComposite(compDir);
	            }
	            
	            // This key is required for every MEP type, even though its composite is deployed
	            // only for MEP07.
	            if (!prop.containsKey("sca_ScheduledProcessFlow_rev2.0")) {
	            	throw new ICSAbstractionException("sca_ScheduledProcessFlow_rev2.0 entry is missing in the static_artifact_deployment.properties property file");
	            }
	            String value1 = prop.getProperty("sca_ScheduledProcessFlow_rev2.0").trim();
	            // equalsIgnoreCase against the enum name means a null mepType matches neither
	            // MEP07 nor MEP07_FILEA, so neither process-flow revision is deployed then.
	            if (ICSProject.MEPType.MEP07.toString().equalsIgnoreCase(mepType) && !ICSMDSUtils.getInstance().isCompositeDeployed("default/ScheduledProcessFlow!"+value1)) {
	                compDir = mwHomeLocation + "/soa/soa/composites/sca_ScheduledProcessFlow_rev2.0.jar";
	                soaDeployerService.uploadAndDeployComposite(compDir);
	            }
	            if (!prop.containsKey("sca_ScheduledProcessFlow_rev1.0")) {
	            	throw new ICSAbstractionException("sca_ScheduledProcessFlow_rev1.0 entry is missing in the static_artifact_deployment.properties property file");
	            }
	            String value2 = prop.getProperty("sca_ScheduledProcessFlow_rev1.0").trim();
	            if (ICSProject.MEPType.MEP07_FILEA.toString().equalsIgnoreCase(mepType) && !ICSMDSUtils.getInstance().isCompositeDeployed("default/ScheduledProcessFlow!"+value2)) {
	                compDir = mwHomeLocation + "/soa/soa/composites/sca_ScheduledProcessFlow_rev1.0.jar";
	                soaDeployerService.uploadAndDeployComposite(compDir);
	            }
	            
	            // make SPF 4.0 the default revision
	            setSPF40AsDefault();
	            
	            if (!prop.containsKey("sbconfig-ScheduledProcessTracking-new")) {
	            	throw new ICSAbstractionException("sbconfig-ScheduledProcessTracking-new entry is missing in the static_artifact_deployment.properties property file");
	            }
	            String value3 = prop.getProperty("sbconfig-ScheduledProcessTracking-new").trim();
	            // The value names the OSB project; its jar is sbconfig-<value>.jar in the
	            // composites folder and is uploaded into the current session only if no project by
	            // that name exists.
	            if (!icsConectionManagerFacade.projectExists(value3)) {
	            	icsConectionManagerFacade.uploadOsbJar(mwHomeLocation + "/soa/soa/composites/sbconfig-"+value3+".jar", userName);
	            }
	            
	            // Activation commits the session's changes and is reached only when all earlier
	            // steps returned normally.
	            icsConectionManagerFacade.activateSession();
			} catch (ICSAbstractionException ex) {
				// Every ICSAbstractionException from the try is logged with this text and rethrown
				// unchanged.
				Diag.ABSTRACTION_API.severe("Deploy static  artifacts failed due to missing entry in static_artifact_deployment.properties property file", new Object[0]);
				throw ex;
	        } catch (Throwable ex) {
	        	Diag.ABSTRACTION_API.severe("Scheduled artifacts deployment failed", new Object[0]);
	            // Any other Throwable is wrapped with only its message, so the new exception does
	            // not carry the original as cause.
	            throw new ICSAbstractionException(ex.getMessage());
	        } finally {
				//Leave the session
				CallContext.leaveSession();
			}
	    }	 
	 
	 /**
	  * Makes default/ScheduledProcessFlow!4.0 the default revision, but only on internal compute
	  * and only if that revision is deployed; otherwise it returns without a change. It finds
	  * soa-infra CompositeLifecycleConfig MBeans on the federated MBean server by a wildcard
	  * ObjectName pattern, invokes assignDefaultRevision on the first one returned, and does
	  * nothing when none matches.
	  */
	 public static void setSPF40AsDefault() throws MalformedObjectNameException, InstanceNotFoundException, MBeanException, ReflectionException {
		 // To make the default revision for SPF 4.0 on internal compute
		 if(ICSCommonUtils.isInternalCompute() && ICSMDSUtils.getInstance().isCompositeDeployed("default/ScheduledProcessFlow!4.0")) {
	            // The trailing * makes this a pattern, so queryNames returns MBeans having these
	            // key properties plus any others.
	            ObjectName SoaInfraConfigObjectNamePattern =
	            new ObjectName("oracle.soa.config:name=soa-infra,j2eeType=CompositeLifecycleConfig,Application=soa-infra,*");
	            MBeanServer federatedMBeanServer = JMXFederationHelper.getFederatedMBeanServer();
	            Set<ObjectName> mbeans =
	            federatedMBeanServer.queryNames(SoaInfraConfigObjectNamePattern, null);
	            if(mbeans != null && !mbeans.isEmpty()) {
	                ObjectName soaInfraConfigObjectName = mbeans.iterator().next();
	                federatedMBeanServer.invoke(soaInfraConfigObjectName,
	                "assignDefaultRevision",
	                 new Object[] { "default/ScheduledProcessFlow!4.0" },
	                 new String[] { "java.lang.String" });
	            }
	         }
	 }
	 
	 /**
	  * Deploys the shared static composites when redeployment is flagged or when the two
	  * activated-integration counts sum to zero, e.g. 0 freeform plus 0 MEP07_FILEA deploys, while
	  * 2 plus 0 without the flag skips. Any failure, including one from the counts, resets the
	  * static deployment property file and is rethrown as an ICSAbstractionException carrying only
	  * the message.
	  */
	 public static void deploySOAonDemand() throws ICSAbstractionException  {
		 try {
			 boolean isRedeployStaticArtifacts = ICSSOADeployUndeployUtil.isStaticArtifactRedeploymentRequired();
			 int flowCount = getActivatedOrchestrationCount() + getActivatedFileAFlowCount();
			 if(isRedeployStaticArtifacts || flowCount==0) {
				 deploycomposites();
			 }				             
		 } catch (Throwable ex) {
	        	ICSSOADeployUndeployUtil.resetStaticDeploymentPropertyFile();
	            throw new ICSAbstractionException(ex.getMessage());
	     }

		}
	 
	 /**
	  * Deploys shared_xsd_wsdl_jar, FileProcessingApplication, WriteAppend and VariableAggregator
	  * in that order from the composites folder, each only when needed; keys are checked just
	  * before use, so earlier deployments have run when a later key is found missing.
	  */
	 private static void deploycomposites() throws ICSAbstractionException {
	        try {
	        	ClientCompositeDeployer soaDeployerService = ClientCompositeDeployerServiceFactory.getClientCompositeDeployer();
		        String mwHomeLocation = ICSCommonUtils.getMWHome();
		        String compDir = "";
		        
		       Properties prop = new Properties();
			    try (InputStream input = new FileInputStream( mwHomeLocation + "/soa/soa/composites/static_artifact_deployment.properties" )) {
			        prop.load(input);
			    }
		    
		        if (!prop.containsKey("shared_xsd_wsdl_jar")) {
		        	throw new ICSAbstractionException("shared_xsd_wsdl_jar.jar entry is missing in the static_artifact_deployment.properties property file");
		        }
		        String value = prop.getProperty("shared_xsd_wsdl_jar").trim();
		        // The shared jar is chosen by comparing its configured version with the one
		        // recorded in MDS, not by a composite-deployed check like the others.
		        if (isDeploymentOfSharedJarRequired(value)) {
		            compDir = mwHomeLocation + "/soa/soa/composites/shared_xsd_wsdl_jar.jar";
		            soaDeployerService.uploadAndDeployComposite(compDir);
		        }	        
		   
		        if (!prop.containsKey("sca_FileProcessingApplication")) {
		        	throw new ICSAbstractionException("sca_FileProcessingApplication entry is missing in the static_artifact_deployment.properties property file");
		        }
		        String value1 = prop.getProperty("sca_FileProcessingApplication").trim();
		        // Each composite is deployed when default/<name>!<configured revision> is not
		        // deployed, e.g. value 1.0 checks default/FileProcessingApplication!1.0.
		        if (!ICSMDSUtils.getInstance().isCompositeDeployed("default/FileProcessingApplication!" + value1)) { 
		            compDir = mwHomeLocation + "/soa/soa/composites/sca_FileProcessingApplication.jar";
		            soaDeployerService.uploadAndDeployComposite(compDir);
		        }
		            
		        if (!prop.containsKey("sca_WriteAppend")) {
		        	throw new ICSAbstractionException("sca_WriteAppend entry is missing in the static_artifact_deployment.properties property file");
		        }
		        String value2 = prop.getProperty("sca_WriteAppend").trim();
		        if (!ICSMDSUtils.getInstance().isCompositeDeployed("default/WriteAppend!" + value2)) {
		            compDir = mwHomeLocation + "/soa/soa/composites/sca_WriteAppend.jar";
		            soaDeployerService.uploadAndDeployComposite(compDir);
		        }
		        
		        if (!prop.containsKey("sca_VariableAggregator")) {
		        	throw new ICSAbstractionException("sca_VariableAggregator entry is missing in the static_artifact_deployment.properties property file");
		        }
		        String value3 = prop.getProperty("sca_VariableAggregator").trim();
		        if (!ICSMDSUtils.getInstance().isCompositeDeployed("default/VariableAggregator!" + value3)) {
		            compDir = mwHomeLocation + "/soa/soa/composites/sca_VariableAggregator.jar";
		            soaDeployerService.uploadAndDeployComposite(compDir);
		        }
	        } catch (ICSAbstractionException ex) {
				Diag.ABSTRACTION_API.severe("Deploy static  artifacts failed due to missing entry in static_artifact_deployment.properties property file", new Object[0]);
				throw ex;
	        } catch (Throwable ex) {
	        	Diag.ABSTRACTION_API.severe("Deploy static  artifacts failed", new Object[0]);
	            throw new ICSAbstractionException(ex.getMessage());
	        } 
	    }
		
	 /**
	  * Counts activated integrations with model type freeform; one of the two summands
	  * deploySOAonDemand tests against zero.
	  */
	 private static int getActivatedOrchestrationCount() throws ICSAbstractionException {		 
		    ICSPersistenceManager persistanceManager = ICSPersistenceManagerFactory.getPersistenceManagerV2();		 
			return persistanceManager.getActivatedIntegrationCountByModelType("freeform");
	 }
	 
	 /**
	  * Counts activated integrations of MEP type MEP07_FILEA, the second summand of the
	  * deploySOAonDemand check.
	  */
	 private static int getActivatedFileAFlowCount() throws ICSAbstractionException {		 
		    ICSPersistenceManager persistanceManager = ICSPersistenceManagerFactory.getPersistenceManagerV2();			
			return persistanceManager.getActivatedIntegrationCountByMEP(ICSProject.MEPType.MEP07_FILEA.toString());
	 }

	 /**
	  * Returns true when the MDS shared-artifact version differs from the configured one, e.g.
	  * configured 2 against MDS 1 gives true and equal strings give false; the comparison is exact
	  * and case-sensitive, on a configured value the caller has already trimmed.
	  */
	 private static boolean isDeploymentOfSharedJarRequired(String version) {
	    boolean deploySharedJar = false;
	    String revision = ICSMDSUtils.getInstance().getVersionFromSharedArtifact();
	    
	    if (!revision.equals(version)) {
	    	deploySharedJar = true;
	    }
	    
	    return deploySharedJar;
	}
		 
		
	 /**
	  * Returns the trimmed value for key, or an empty string when the key is absent, so callers
	  * cannot tell an absent key from a blank one. A missing or unreadable file is logged and
	  * rethrown as is; catching Exception still lets the method declare only FileNotFoundException
	  * and IOException because the rethrow is of the precisely caught types.
	  */
	 public static String getStaticArtifactPropertyValue(String key) throws FileNotFoundException, IOException {
	        String value = "";
	        Properties prop = new Properties();
	        String filePath = ICSCommonUtils.getMWHome() + "/soa/soa/composites/static_artifact_deployment.properties";
	        try {
	            // try-with-resources closes the stream even when load fails.
	            try (InputStream input = new FileInputStream(filePath)) {
	                prop.load(input);
	            }
	            if (prop.containsKey(key)) {
	            	value = prop.getProperty(key).trim();
	            }
	            
	            return value;
	        }catch (Exception ex) {	  
				Diag.ABSTRACTION_API.severe("Deploy static  artifacts failed due to missing entry "+key+" in file: "+ filePath, new Object[0]);
				throw ex;
	        }
	 }
}
