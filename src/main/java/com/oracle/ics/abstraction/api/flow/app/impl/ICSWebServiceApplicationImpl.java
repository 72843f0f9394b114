/*
 * Builds the service-bus proxy service, pipeline and business service documents for a WSDL- or
 * JCA-described integration flow and adds the services to the facade's session task.
 * loadProxyService reads the source end point's JCA and WSDL resources, picks a binding and
 * templates, fills endpoint URIs, security, work managers and on-premise properties, and stores
 * the pipeline in the flow definition's pipeline map. loadBusinessService does the same for an
 * outbound end point and, for push-sync sources, sets route operations on a pipeline stored
 * earlier under a key built the same way. When either side uses the internal messaging service, a
 * pub/sub helper chosen from the flow's internal messaging system supplies the JCA, WSDL and
 * template values. The remaining helpers parse JCA and WSDL XML held in the flow definition's
 * resource map and write rewritten content back into those resources.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.resources.jca.JcaEntryHelper;
import com.bea.wli.sb.services.PolicyBindingModeType;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.bea.wli.sb.services.WSPolicyType;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProperty;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationType;
import com.oracle.ics.abstraction.api.flow.app.ICSPubSubHelper;
import com.oracle.ics.abstraction.api.flow.app.ICSPubSubHelperFactory;
import com.oracle.ics.abstraction.api.flow.artifact.ICSProjectArtifact;
import com.oracle.ics.abstraction.api.flow.artifact.ICSProjectArtifactFactory;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.artifact.impl.WSDLBindingBuilder;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.operation.osb.ICSOSBProjectActivationBean;
import com.oracle.ics.abstraction.api.util.ICSAsyncDBUtils;
import com.oracle.ics.abstraction.api.util.ICSSoapUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.ConnectionFactoryType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointActivationType;
import oracle.integration.platform.blocks.adapter.fw.metadata.NonManagedConnectionType;
import oracle.integration.platform.blocks.adapter.fw.metadata.PropertyType;
import oracle.integration.platform.blocks.adapter.fw.metadata.impl.PropertyTypeImpl;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlAnyUriImpl;
import org.apache.xmlbeans.impl.values.XmlStringImpl;
import org.w3c.dom.Node;
import org.xmlsoap.schemas.wsdl.DefinitionsDocument;
import org.xmlsoap.schemas.wsdl.TBinding;
import org.xmlsoap.schemas.wsdl.TDefinitions;
import org.xmlsoap.schemas.wsdl.TOperation;
import org.xmlsoap.schemas.wsdl.TPort;
import org.xmlsoap.schemas.wsdl.TPortType;
import org.xmlsoap.schemas.wsdl.TService;

/**
 *Web Service specific implementation of ICSApplicationType. Mainly deals with wsdl based application.
 */
public class ICSWebServiceApplicationImpl implements ICSApplicationType {

	/**
	 * Default pipeline name prefix for a proxy that is neither an orchestration, a push-sync
	 * source nor a messaging flow; setPipeLineRef later appends "pipe", giving "soappipe".
	 */
	private static final String JMS_Pipe = "soap";

	/**
	 * Work manager name given to proxy and business services whose connection type resolves to
	 * "oms".
	 */
	private static final String OMCS_WM = "ICS_OMCS_ADAPTER_WM";

	/**
	 * Work manager name for proxy services whose MEP is push-sync; every other non-oms case falls
	 * back to ASYNC_WM.
	 */
	private static final String SYNC_WM = "ICS_SYNC_MEP_WM";

	private static final String ASYNC_WM = "ICS_ASYNC_MEP_WM";

	/**
	 * System property consulted with a default of "true"; "false" or null sends a SOAP adapter JCA
	 * over plain SOAP/HTTP, while "true" lets the JCA's jcaTransportEnabled spec property choose
	 * between soap and jca binding.
	 */
	private static final String PROP_SOAP_ADAPTER_TRANSPORT =
        "oracle.ics.use.new.soap.adapter";
	/*
	 * (non-Javadoc)
	 * @see com.oracle.ics.abstraction.api.flow.app.ICSApplicationType#
	 * loadProxyService
	 * (com.oracle.ics.abstraction.api.common.resources.ICSFlowDef,
	 * com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint,
	 * com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void loadProxyService(ICSFlowDef icsFlowDef,
	                             ICSFlowEndPoint icsFlowEndPoint,
	                             ICSCommonFacade icsConectionManagerFacade,
	                             String applicationType,
	                             String applicationTypeId) throws ICSAbstractionException {

		// The entry for the role being loaded plus the fixed "target" and "source" entries; the
		// source entry is dereferenced without a null check, so the flow definition must contain a
		// "source" application, while a missing target is tolerated only until pipelines that need
		// its MEP or inbound list are built.
		ICSFlowApplicationType appType =
			icsFlowDef.getICSAppType().get(applicationType);
		ICSFlowApplicationType appTypeTarget =
			icsFlowDef.getICSAppType().get("target");

		ICSFlowApplicationType appTypeSource =
			icsFlowDef.getICSAppType().get("source");
		
		boolean sourceICSMessagingAdapter = false;
    	boolean targetICSMessagingAdapter = false;
    	
    	// The internal messaging system name picks the pub/sub helper; the same helper instance is
    	// used for every messaging-related step below, so values it computes in
    	// updateSubscriberJCA are read back from it afterwards.
    	String internalMessaging = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
		
		ICSPubSubHelper pubSubHelper = ICSPubSubHelperFactory.getPubSubHelper(internalMessaging);
    	
    	// A source on the internal messaging service needs its topic service loaded before any
    	// proxy template is built.
    	if (appTypeSource.getIcsAdapterType().getCode().
            equalsIgnoreCase("ICS_Messaging_Service")) {
    		sourceICSMessagingAdapter = true;  
    		pubSubHelper.loadTopicService(icsFlowDef);		
    	} 
    	
    	if (appTypeTarget != null) {
    		if (appTypeTarget.getIcsAdapterType().getCode().
                equalsIgnoreCase("ICS_Messaging_Service")) {
    			targetICSMessagingAdapter = true;    		
    		}
    	}
		
		
		// These values are filled by the resource scan below and may later be replaced wholesale
		// by the pub/sub helper when the source is a messaging adapter.
		String wsdlLocation = null;
		String wsdlNameSpace = null;
		String wsdlBindingName = null;
		boolean isWsdlBinding12 = false;

		String jcaLocation = null;

		String jcaOperation = null;
		Boolean jcaExists = false;
		String soapAdapterTransport = null;

		String binding;
		// Starts from the end point's declared binding; a JCA resource, the SOAP adapter checks or
		// a messaging source can replace it before the template is chosen.
		binding = icsFlowEndPoint.getBinding();
		String wsdlContent;
		Collection<ICSFlowResourceGroupType> collectionResource =
			icsFlowEndPoint.getResourceGroup();
		Iterator<ICSFlowResourceGroupType> icsFlowResourceGroupTypeIter = collectionResource.iterator();
		// Every resource of every group is scanned without breaking out, so when several JCA
		// resources or several role-less WSDLs are present, the last one scanned supplies the
		// location and WSDL data.
		while (icsFlowResourceGroupTypeIter.hasNext()) {
			ICSFlowResourceGroupType icsFlowResourceGroupType =
				icsFlowResourceGroupTypeIter.next();
			List<ICSFlowResource> icsFlowResourceList =
				icsFlowResourceGroupType.getResource();
			Iterator<ICSFlowResource> icsFlowResourceIter = icsFlowResourceList.iterator();
			while (icsFlowResourceIter.hasNext()) {
				ICSFlowResource icsFlowResource = icsFlowResourceIter.next();
				// A JCA resource forces jca binding and records its location and the end point
				// operation, which becomes the inbound JCA operation of the proxy.
				if (icsFlowResource.getType().equalsIgnoreCase("jca")) {
					binding = "jca";
					jcaLocation = icsFlowResource.getLocation();
					jcaOperation = icsFlowEndPoint.getOperation();
					jcaExists = true;
				}

				if (icsFlowResource.getType().equalsIgnoreCase("wsdl")) {
					// Only WSDLs without a role describe the proxy interface; WSDLs carrying a
					// role are skipped here.
					if (icsFlowResource.getRole() == null) {
						wsdlLocation = icsFlowResource.getLocation();
						
						// For the source role the WSDL content is rewritten with its binding
						// first, so the namespace and binding read below come from the updated
						// content.
						if( applicationType.equalsIgnoreCase("source") ) {
                            updateSourceWSDlWithBinding(wsdlLocation, icsFlowDef);
                        }
						
						String rtWsdlLoaction = null;
						// Builds the key of a sibling "_RT" WSDL: for a location with path part P,
						// name N and type T, the key is P/N_RT.T. The sibling is used only when it
						// is in the resource map and ICSUtils reports the JCA RT flag for the
						// original location.
						String newwsdlLocation =
							ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
							"/" +
							ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT" +
							"." + ICSUtils.getResourceType(wsdlLocation);
						if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation) &&
						    ICSUtils.isJCARTFlagPresent(wsdlLocation,
						                                icsFlowDef.getResourceMap())) {
							// Swaps the name-and-type part of the location for the "_RT" one,
							// keeping the original path prefix, so content, namespace, operation
							// binding and SOAP 1.2 check all come from the sibling WSDL.
							rtWsdlLoaction =
									wsdlLocation.replace(ICSUtils.getResourceNameAndType(wsdlLocation),
							                             ICSUtils.getResourceNameAndType(newwsdlLocation));
							wsdlContent =
									ICSUtils.getICSResourceContent(rtWsdlLoaction, icsFlowDef.getResourceMap());
							wsdlNameSpace = getWSDLNameSpace(rtWsdlLoaction, wsdlContent);
							wsdlBindingName =
									getWSDLBinding(rtWsdlLoaction, wsdlContent, icsFlowEndPoint.getOperation());
							isWsdlBinding12 =
									ICSApplicationImplUtil.isSoap12Binding(rtWsdlLoaction,
							                                               wsdlContent,
							                                               wsdlBindingName);
						} else {
							// Without an "_RT" sibling the namespace, the binding whose port type
							// declares the end point operation, and the SOAP version are all read
							// from the declared WSDL.
							wsdlContent =
									ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
							wsdlNameSpace = getWSDLNameSpace(wsdlLocation, wsdlContent);
							wsdlBindingName =
									getWSDLBinding(wsdlLocation, wsdlContent, icsFlowEndPoint.getOperation());
							isWsdlBinding12 =
									ICSApplicationImplUtil.isSoap12Binding(wsdlLocation,
							                                               wsdlContent,
							                                               wsdlBindingName);
						}
					}
				}
			}
		}
		// The SOAP adapter decision only applies when a JCA was found; soapBinding records whether
		// the source connection is a SOAP adapter, and soapOnHTTP whether it falls back to plain
		// SOAP transport.
		boolean soapOnHTTP = false;
		boolean soapBinding = false;
		boolean newSoapGuiFlag = false;
		if(jcaExists) {		
			soapBinding = ICSUtils.checkSoapAdapter(appTypeSource);
			if(soapBinding) {
				soapAdapterTransport = 
						ICSCommonUtils.getPropertyValue(PROP_SOAP_ADAPTER_TRANSPORT, Boolean.TRUE.toString());
				// A property value of null or "false" selects SOAP over HTTP; any value
				// Boolean.valueOf reads as true instead defers to the JCA. A value such as "yes"
				// matches neither branch, so binding stays "jca".
				if(soapAdapterTransport == null || soapAdapterTransport.equalsIgnoreCase("false")) {
					soapOnHTTP = true;
				}
				else if(Boolean.valueOf(soapAdapterTransport)) {	
					//check whether the "jcaTransportEnabled" property is true.
					String jcaContent = ICSUtils.getICSResourceContent(jcaLocation,
			                icsFlowDef.getResourceMap());
					AdapterConfigDocument adapterConfig = null;
					try {
				        adapterConfig =
				            AdapterConfigDocument.Factory.parse(jcaContent);
				        // The JCA content is parsed only on this branch; a parse failure aborts
				        // the whole proxy load as an ICSAbstractionException.
				        newSoapGuiFlag = ICSSoapUtils.checkJcaSpecProperty(adapterConfig, "jcaTransportEnabled", "true");
				    } catch (XmlException e) {
				        throw new ICSAbstractionException(e);
				    }									
				}
			}
		}
		
		// Final binding for a SOAP adapter source: "soap" when forced to HTTP, otherwise "jca"
		// only if jcaTransportEnabled is "true" in the JCA spec, else "soap". Non-SOAP adapters
		// keep the binding from the resource scan.
		if (soapOnHTTP) {
			binding = "soap";
		} else if (soapBinding && Boolean.valueOf(soapAdapterTransport)) {
			if(newSoapGuiFlag) {
				binding = "jca";
			} else { 
				binding = "soap";
			}
		}
		// A messaging source overrides every value taken from the end point: the helper first
		// rewrites the subscriber JCA, then supplies its JCA and WSDL locations, namespace,
		// binding and SOAP version, and the operation becomes "Consume_Message".
		if( sourceICSMessagingAdapter ) {
			pubSubHelper.updateSubscriberJCA(icsFlowDef);
			jcaLocation = pubSubHelper.getJcaLocationForSubscriber();
			wsdlLocation = pubSubHelper.getWsdlLocationForSubscriber();
			wsdlNameSpace = pubSubHelper.getWSDLNameSpace();
			wsdlBindingName = pubSubHelper.getConsumerWSDLBindingName();
			isWsdlBinding12 = pubSubHelper.isConsumerWSDLBinding12();
			jcaExists = true;
			binding = "jca";
			// With BPEL as internal messaging, binding "bpel" keeps the source out of the jca
			// branch below and selects a different proxy template.
			if (internalMessaging.equalsIgnoreCase("bpel")) {
        		binding = "bpel";
        	}
        	jcaOperation = "Consume_Message";
			
		}
		
		// Resource reference used in the SOAP binding: flow name, "/Resources/", the WSDL path and
		// its name without type, e.g. flow "F" and location path "wsdls" with name "Svc" give
		// "F/Resources/wsdls/Svc"; with an active "_RT" sibling it becomes
		// "F/Resources/wsdls/Svc_RT".
		String wsdlName =
				icsFlowDef.getFlowDefName() + "/Resources/" +
		        ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
		        "/" +
		        ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
		String newwsdlLocation =
			ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
		    "/" + ICSUtils.getICSResourceNameFromUrl(wsdlLocation) +
		    "_RT" + "." + ICSUtils.getResourceType(wsdlLocation);
		if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation) &&
		    ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
			wsdlName =
					icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
			        "/" +
			        ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT";
		}
		// determine the pipeline
		String pipeDocName = null;
		// A model type of "freeform", compared ignoring case, marks an orchestration flow, which
		// uses a single "orchestration" pipeline.
		boolean isOrchestration =
            icsFlowDef.getModelType() != null &&
            icsFlowDef.getModelType().equalsIgnoreCase("freeform");		
		if (isOrchestration) {
			pipeDocName = "orchestration";
		} else if (appTypeSource.getMep()
		                     .equalsIgnoreCase("push-sync") ||
		           targetICSMessagingAdapter || sourceICSMessagingAdapter) {
			// The name joins the MEP of the role being loaded and the target's MEP, e.g.
			// "push-sync" and "push-async" give "push-sync_push-async"; this needs a target
			// application. The same key later stores the pipeline and lets loadBusinessService
			// find it.
			pipeDocName = appType.getMep() + "_" + appTypeTarget.getMep();
		} else {
			pipeDocName = JMS_Pipe;
		}


		// end determine the pipeline

		// load the transport template
		ProxyServiceEntryDocument proxyServDoc = null;
		// The proxy template comes from the pub/sub helper for a messaging source and otherwise
		// from the project handler, keyed by the binding chosen above.
		if (sourceICSMessagingAdapter) {
		    proxyServDoc = pubSubHelper.getProxyServiceDocument(icsFlowDef);
		} else {
		    proxyServDoc =
                ICSOSBMSProjectHandler.getPStemplate(icsFlowDef, binding);
		}

		// if sourceICsMessaging then update WSDLNamesPace
		if( sourceICSMessagingAdapter ) {
			pubSubHelper.updateProxyServiceSOAPBinding(proxyServDoc, wsdlBindingName, wsdlNameSpace, 
		            isWsdlBinding12, wsdlName);
		} else {
			ICSProjectOSBParamsSubstitute.setSOAPBinding(proxyServDoc, wsdlBindingName,
	                                             wsdlNameSpace, isWsdlBinding12,
	                                             wsdlName);
		}
		// The pipeline reference is the pipeline name with "pipe" appended, e.g.
		// "push-sync_push-asyncpipe".
		ICSProjectOSBParamsSubstitute.setPipeLineRef(icsFlowDef,
		                                             proxyServDoc, pipeDocName +
		                                             "pipe");

		if (sourceICSMessagingAdapter ) {
			pubSubHelper.updateNonManagedMode(icsFlowDef, proxyServDoc);
		}
		String sourceName = null;

		// The jca branch wires the proxy to the JCA resource: endpoint URI, JCA file reference,
		// inbound operation, endpoint properties, managed mode, identity domain, subscription
		// properties and the flow's public endpoint URI.
		if (binding.equalsIgnoreCase("jca")) {
			String jcaEndPoint = ICSUtils.getEndPointUrifromJca(jcaLocation, icsFlowDef);
			if(jcaEndPoint==null){
       		 throw new ICSAbstractionException("unable to get the JCA Endpoint URI from the resource: "+ICSUtils.getResourceNameAndType(jcaLocation));
       	 }
			ICSProjectOSBParamsSubstitute.setEndPointURIValue(proxyServDoc,
			                                                  "jca://" + jcaEndPoint);
			
			// updating JCA File Location
			String jcaRef =
					icsFlowDef.getFlowDefName() + "/Resources/" +
			        ICSUtils.getResourcePathWithoutResourceName(jcaLocation) +
			        "/" + ICSUtils.getICSResourceNameFromUrl(jcaLocation);

			ICSProjectOSBParamsSubstitute.setJCAFileLocation(icsFlowDef,
			                                                 proxyServDoc,
			                                                 jcaRef);
			ICSProjectOSBParamsSubstitute.setInboundJCAOperation(proxyServDoc,
			                                                     jcaOperation);
	        
	        // getting the application code source
	        
	         ICSFlowApplicationType sourceAppType =
	                            icsFlowDef.getICSAppType().get("source");
	        // The source adapter code maps to a connection type name used in endpoint properties
	        // and URIs; the messaging service keeps its own code as the name.
	        String appCode = sourceAppType.getIcsAdapterType().getCode();  
	        if (appCode.equalsIgnoreCase("ICS_Messaging_Service")) {
	        	sourceName = "ICS_Messaging_Service";
	        } else {
	        	sourceName = ICSUtils.getConnectionType(appCode);  
	        }
	        
	     // no connection type found for the application code
            if (sourceName == null) {
            	// A connection type that cannot be resolved would yield URIs containing "null", so
            	// it is logged and the load stops here.
            	Diag.ABSTRACTION_API.severe("Application instance connection not found with code : "+appCode);
            	throw new ICSAbstractionException(
                    "Application instance connection not found with code : "+
                    appCode);
            }
            // setting the jcaEndpoint propertys from the application code sourcename
            ICSProjectOSBParamsSubstitute.setJcaEndPointProperties(proxyServDoc,
                                                                   icsFlowDef.getProjectCode(),
                                                                   sourceName,
                                                                   "v" +
                                          ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()),
                                                                   icsFlowDef.getDisplayName(),
                                                                   icsFlowDef.getProjectVersion(),
                                                                   icsFlowDef.isLitmusEnabled(), icsFlowDef.getMepType());
            // update Non Managed Mode
            if (!sourceICSMessagingAdapter ) {
            	// Except for messaging and "oms" sources, the proxy is switched to managed mode
            	// only when the JCA endpoint name resolves in JNDI; otherwise the template's mode
            	// is kept.
            	if (!sourceName.equalsIgnoreCase("oms")) {
            		   boolean isManagedJcaProxy = ICSUtils.jndilookup(jcaEndPoint);                 
   	                	if (isManagedJcaProxy) {
   	                   	    ICSProjectOSBParamsSubstitute.setNonManagedMode(proxyServDoc, "managed");
   	                	 }
   	                    
            	}
            }
            
          //set the Identity Domain ID fo JCA Endpoint
            String domainId = null;
            // Internal compute deployments take the tenant ID, and a failure to read it is only
            // logged; other deployments use the events identity domain. The endpoint property is
            // set only when an ID was obtained.
            if (ICSCommonUtils.isInternalCompute()) {
	            try {
	            	domainId = ICSUtils.getTenantID();
	            } catch (Exception e) {
	            	Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.
                        UNABLE_TO_RETRIVE_TENANT_ID);
	            }
            } else {
            	domainId = ICSUtils.getIdentityDomainForEvents();
            }
     	      	  
     	   if (domainId != null) {
	           ICSProjectOSBParamsSubstitute.setJcaEndPointIdentityDomainID(proxyServDoc, domainId);	          		
     	        }
            			
			// Messaging sources keep subscription endpoint properties set to "false" and get their
			// receive thread from the helper; every other source has the subscription,
			// single-poll, receive-thread and distributed-connection properties removed from the
			// template.
			if(sourceICSMessagingAdapter) {
				ICSProjectOSBParamsSubstitute.
	            	setJcaSubscriptionEndPointProperties(proxyServDoc, "false");
				pubSubHelper.updateJmsReceiveThread(proxyServDoc);

			} else {
				ICSProjectOSBParamsSubstitute.deleteSubscriptionEndPointProprtyproxyServDoc(proxyServDoc);
				ICSProjectOSBParamsSubstitute.deleteSinglePollCycle(proxyServDoc);
				ICSProjectOSBParamsSubstitute.deleteReceiveThreads(proxyServDoc);
				ICSProjectOSBParamsSubstitute.deleteDistributedConnectionEveryMember(proxyServDoc);

			}
			String adapterEndpointURI = null;
            String endpointUrl = null;
            // The adapter type read from the source JCA decides whether the published endpoint is
            // REST or SOAP. A non-empty type other than "rest" or "soap" leaves both values null,
            // and null is what is stored on the flow definition.
            String adapterType = ICSUtils.getAdapterTypefromSourceJca(icsFlowDef);
            if (adapterType != null && !adapterType.isEmpty()) {
            	// REST sources publish under integration/flowapi and end in "metadata"; e.g.
            	// source name "rest", project code "ORDERS" and major version 1 give
            	// "integration/flowapi/rest/ORDERS/v1/metadata", and the flow is marked as a REST
            	// source.
            	if (adapterType.toLowerCase().equalsIgnoreCase("rest")) {
            		endpointUrl = ICSUtils.getICSEndpointURL("rest", sourceName, icsFlowDef.getProjectCode(), ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()), true) + "metadata";
                    adapterEndpointURI = "integration/flowapi/" + sourceName + "/" + icsFlowDef.getProjectCode() + "/" + "v" + ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()) + "/metadata";
                    icsFlowDef.setSourceRest(true);
            	} else if(adapterType.toLowerCase().equalsIgnoreCase("soap")) {
            		endpointUrl = ICSUtils.getICSEndpointURL("soap", sourceName, icsFlowDef.getProjectCode(), ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()), true);
                    adapterEndpointURI = "integration/flowsvc/" + sourceName + "/" + icsFlowDef.getProjectCode() + "/" + "v" + ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()) + "/";
            	}
            	
            } else {
	            // Without an adapter type, source names starting with "rest" or equal to
	            // "ebusiness" get the REST form and all others the SOAP form
	            // "integration/flowsvc/<source>/<code>/v<major>/".
	            if(!sourceName.toLowerCase().startsWith("rest") && !sourceName.equalsIgnoreCase("ebusiness")) {
	            	
	            	endpointUrl = ICSUtils.getICSEndpointURL("soap", sourceName, icsFlowDef.getProjectCode(), ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()), true);
	                adapterEndpointURI = "integration/flowsvc/" + sourceName + "/" + icsFlowDef.getProjectCode() + "/" + "v" + ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()) + "/";
	                
	            } else {	            	
	            	endpointUrl = ICSUtils.getICSEndpointURL("rest", sourceName, icsFlowDef.getProjectCode(), ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()), true) + "metadata";
	                adapterEndpointURI = "integration/flowapi/" + sourceName + "/" + icsFlowDef.getProjectCode() + "/" + "v" + ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()) + "/metadata";
	                icsFlowDef.setSourceRest(true);
	            }
            }
            
            icsFlowDef.setSourceEndpointURI(adapterEndpointURI);
            icsFlowDef.setIcsEndPointURL(endpointUrl);
            // A messaging source publishes no endpoint, so the values just computed are replaced
            // with empty strings.
            if (sourceICSMessagingAdapter) {
                icsFlowDef.setSourceEndpointURI("");
                icsFlowDef.setIcsEndPointURL("");
            }

                // An "oms" source always gets the OMCS work manager, matching what
                // determineProxyServiceWorkManger assigns for that case.
                if(sourceName.equalsIgnoreCase("oms")) {
                ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(proxyServDoc,
                                                                          OMCS_WM);
            }

		} else {
		    // The non-jca branch covers soap and bpel bindings; the source name is resolved only
		    // to build the SOAP endpoint URL and context URI.
		    ICSFlowApplicationType sourceAppType =
                icsFlowDef.getICSAppType().get("source");
		    String appCode = sourceAppType.getIcsAdapterType().getCode();
            if (appCode.equalsIgnoreCase("ICS_Messaging_Service")) {
                sourceName = "ICS_Messaging_Service";
            } else {
                sourceName = ICSUtils.getConnectionType(appCode);
            }
			String endpointUrl = ICSUtils.getICSEndpointURL("soap", sourceName,icsFlowDef.getProjectCode(), ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()),true);
            // On internal compute the proxy receives the fixed relative URI, e.g.
            // "integration/flowsvc/soap/ORDERS/v1/" for code "ORDERS" and major version 1;
            // elsewhere ICSUtils supplies the context URI and, except for messaging sources, the
            // transport config value is set to "false".
            String endpointURI = "integration/flowsvc/soap/" + icsFlowDef.getProjectCode()
				+ "/" + "v" + ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()) + "/";
			if (ICSCommonUtils.isInternalCompute()) {
			    ICSProjectOSBParamsSubstitute.setEndPointURIValue(proxyServDoc,
			                                                      endpointURI);
			} else {
			    endpointURI = ICSUtils.getICSEndpointContextURI("soap", sourceName, 
			            icsFlowDef.getProjectCode(), 
			            ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()));			    
			    ICSProjectOSBParamsSubstitute.setEndPointURIValue(proxyServDoc,
                        endpointURI);
			    if (!sourceICSMessagingAdapter) {
			    	ICSProjectOSBParamsSubstitute.setTransportConfigValue(proxyServDoc,"false");
			    }
			}
			
			icsFlowDef.setSourceEndpointURI(endpointURI);
            icsFlowDef.setIcsEndPointURL(endpointUrl);
		}
		
		// A messaging source on BPEL messaging is addressed by a subscriber name instead of a
		// published URI, e.g. code "ORDERS" and version "1.0" give "ORDERS_1.0_SUBSCRIBER"; the
		// URIs set earlier on the flow are cleared.
		if (sourceICSMessagingAdapter && internalMessaging.equalsIgnoreCase("bpel")) {
			String endPointURI = icsFlowDef.getProjectCode() + "_" + icsFlowDef.getProjectVersion() + "_SUBSCRIBER";
			ICSProjectOSBParamsSubstitute.setEndPointURIValue(proxyServDoc,endPointURI);
			icsFlowDef.setSourceEndpointURI("");
            icsFlowDef.setIcsEndPointURL("");
			String mep03Code = null;
			String mep03Version = null;
			if(appTypeSource != null ) {
				// The publisher flow's code and major version come from the source adapter's
				// endpoint properties; if a name appears more than once the last value wins, and a
				// missing one is passed on as null to the PUBSUB target URL record.
				List<ICSFlowProperty> mep03CodeVersion = appTypeSource.getIcsAdapterType().getIcsEndPointProperty();
				for (ICSFlowProperty property : mep03CodeVersion) {
					if (property.getName().equalsIgnoreCase("adapter:PublisherProjectCode")) {
						mep03Code = property.getValue();
		            } 
					if (property.getName().equalsIgnoreCase("adapter:PublisherProjectMajorVersion")) {
						mep03Version = property.getValue();
		            }
				}
				ICSAsyncDBUtils.insertPUBSUBTargetURL(icsFlowDef.getProjectCode(), icsFlowDef.getProjectVersion(), endPointURI, mep03Code, mep03Version);
			}
		}

		// SOAP proxies carry a policy only when a JCA exists and its "security" property is not
		// "none"; otherwise the template's policies are replaced by a no-policy binding mode.
		if (binding.equalsIgnoreCase("soap")) {
		    boolean securityEnabled = false;
		    securityEnabled = jcaLocation != null &&
                    securityEnabledinJca(icsFlowDef, jcaLocation);
		    if (securityEnabled) {
		        updatePSwithSecurity(proxyServDoc,icsFlowDef,jcaLocation);

		    } else {
		        removeSecurityInProxyService(proxyServDoc);
		    }
			
		}

		// determine the proxy service worker manager
		// Default work manager ASYNC WM
		if(!sourceICSMessagingAdapter) {
			// The MEP passed is that of the role being loaded; sourceName is still null when the
			// jca branch was not taken, which makes the choice depend on the MEP alone.
			determineProxyServiceWorkManger(icsFlowDef, proxyServDoc, appType.getMep(),
		                                jcaExists, sourceName);
		}
		
		if (sourceICSMessagingAdapter) {
		    pubSubHelper.updateProxyServiceWorkManager(proxyServDoc, false);
		   
		}

		// This runs after every other work manager assignment, so a messaging target's setting is
		// the one that remains.
		if (targetICSMessagingAdapter) {
		    pubSubHelper.updateProxyServiceWorkManager(proxyServDoc, true);
		}

		// an on-premise SOAP inbound is rejected
		if(!sourceICSMessagingAdapter && jcaExists && ICSUtils.isOnPremise(jcaLocation, icsFlowDef) ) {
		    	// A JCA whose connection runs on-premise through an agent cannot back a SOAP
		    	// adapter source, so that combination is rejected with NO_AGENTINBOUND_SOAP; other
		    	// on-premise sources get the on-premise flag and agent name.
		    	if(soapBinding) {
		    		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("NO_AGENTINBOUND_SOAP"), AbstractionAPIMessageKeys.NO_AGENTINBOUND_SOAP.
                        toString());		    		
		    	} else {
			    ICSProjectOSBParamsSubstitute.setOnPremiseProperties(proxyServDoc, "true");
			    ICSProjectOSBParamsSubstitute.setAgentPropertyName(proxyServDoc,ICSUtils.getAgentName(icsFlowDef, jcaLocation));
		    }
		} else if(!soapOnHTTP && jcaExists && binding.equalsIgnoreCase("jca")) {
			// Cloud JCA sources lose the on-premise redirect and agent endpoint properties from
			// the template; SOAP-over-HTTP and non-jca proxies keep the template as it is.
			deleteOnPremise(proxyServDoc);
		}

        //mark the proxy service as an ICS integration entry
        
        ICSProjectOSBParamsSubstitute.updatePSDescription(proxyServDoc,"ICS_INTEG_ENTRY");
		
        
        // record the security policy of the JCA on the flow
        String securityPolicy = getSecurityPolicyinJca(icsFlowDef, jcaLocation);
         // A non-empty "security" value in the source JCA becomes the flow's security policy when
         // the flow has a "source" application; with no JCA or no such value the flow gets the
         // default username-token-over-SSL service policy.
         if(securityPolicy != null) {
        	 Map<String, ICSFlowApplicationType> applicationTypes = icsFlowDef.getICSAppType();
             Set<String> appsKeySet = applicationTypes.keySet();
             for (String app: appsKeySet) {
                 if (app.equalsIgnoreCase("source")) {
                     icsFlowDef.setSecurityPolicy(securityPolicy);
                     break;
                 }
             }  
        } else {
        	icsFlowDef.setSecurityPolicy("oracle/wss_username_token_over_ssl_service_policy");
        }
		
        // add the proxy service to the session task
		icsConectionManagerFacade.createProxyService(applicationTypeId +
		                                             "PS",
		                                             proxyServDoc);

		// The proxy service was registered above under applicationTypeId plus "PS", e.g.
		// "sourcePS" for an id of "source".
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " +
		                                       applicationType + " " +
		                                       applicationTypeId +
		                                       "PS proxy service added to session task");

		// load the pipe line definition
		PipelineEntryDocument pipeDoc = null;

		// A push-async, non-orchestration flow on BPEL messaging without a messaging target uses
		// the template named with a "bpel_" prefix, e.g. "bpel_push-async_push-async"; the map key
		// stays the unprefixed pipeDocName.
		if (appType.getMep().equalsIgnoreCase("push-Async")&&!isOrchestration&&internalMessaging.equalsIgnoreCase("bpel") && !targetICSMessagingAdapter) {
		    //BPEL internal messaging uses the bpel_ prefixed pipeline template
		    pipeDoc = ICSOSBMSProjectHandler.getPipeLinetemplate(icsFlowDef, "bpel"+"_"+ pipeDocName);
		} else {
		    pipeDoc = ICSOSBMSProjectHandler.getPipeLinetemplate(icsFlowDef, pipeDocName);
		}

		// Log data order is fixed: project version, project code, display name, then the
		// operation, which is "Consume_Message" for a messaging source.
		List<String> logData = new ArrayList<String>();
		logData.add(icsFlowDef.getProjectVersion());
		logData.add(icsFlowDef.getProjectCode());
		logData.add(icsFlowDef.getDisplayName());
		
		if (!sourceICSMessagingAdapter) {
			logData.add(icsFlowEndPoint.getOperation());
		} else {
			logData.add("Consume_Message")	;
		}


		// The pipeline gets the same binding name, namespace, SOAP version and WSDL reference as
		// the proxy, so both describe one interface.
		ICSProjectOSBParamsSubstitute.setSOAPBinding(pipeDoc, wsdlBindingName,
                                             wsdlNameSpace, isWsdlBinding12,
                                             wsdlName);

		// update the pipeline
		// a. push-async to push-async MEP
		// b. push-async to push-sync MEP
		if (appType.getMep().equalsIgnoreCase("push-Async") && !isOrchestration) {
		    if (pipeDocName.equalsIgnoreCase("push-async_push-async")) {
		        ICSProjectOSBParamsSubstitute.setLogMessage(icsFlowDef,
		                                                    pipeDoc,
		                                                    logData,
		                                                    pipeDocName);
                ICSProjectOSBParamsSubstitute.setAsyncReportMessage(icsFlowDef, pipeDoc, pipeDocName);
                //Remove the compress and Dequeue replace node for a messaging target
                if(appTypeTarget.getIcsAdapterType().getCode().equalsIgnoreCase(
                        "ICS_Messaging_Service")){
                	ICSProjectOSBParamsSubstitute.removeCompressionDequeueNodes(pipeDoc);
                }
            }
			if (pipeDocName.equalsIgnoreCase("push-async_push-sync")) {
		        ICSProjectOSBParamsSubstitute.setLogMessage(icsFlowDef,
		                                                    pipeDoc,
		                                                    logData,
		                                                    pipeDocName);
		         ICSProjectOSBParamsSubstitute.setAsyncReportMessage(icsFlowDef, pipeDoc, pipeDocName);
		         if(appTypeTarget.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")){
	                	ICSProjectOSBParamsSubstitute.removeCompressionDequeueNodes(pipeDoc);
	                }
		    }
			String tarInboundName = null;
            ICSFlowEndPoint inbound;
		    // With no messaging adapter on either side the route targets
		    // "<flow>/<internalMessaging>PublishBS", e.g. "F/jmsPublishBS" for flow "F" and system
		    // "jms".
		    if (!appTypeTarget.getIcsAdapterType().getCode().equalsIgnoreCase(
                    "ICS_Messaging_Service") && !sourceICSMessagingAdapter) {
	            ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc,
                        icsFlowDef.getFlowDefName() + "/" + internalMessaging +
                        "PublishBS", icsFlowDef); 
	        	ICSProjectOSBParamsSubstitute.setLogMessage(icsFlowDef, pipeDoc, logData,
	                                                        pipeDocName);
	        	ICSProjectOSBParamsSubstitute.setAsyncReportMessage(icsFlowDef, pipeDoc, pipeDocName);
			} else {	
	            // The messaging path requires a target with at least one inbound end point; its
	            // name is read although the route always points to "<flow>/RequestPS".
	            inbound = appTypeTarget.getIcsInboundList().
	                    get(0);
	            tarInboundName = inbound.getName();
                
		        //route the pipeline to the RequestPS of the flow
		          ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc,
                                                                                icsFlowDef.getFlowDefName() + "/" +"RequestPS",
                                                                                icsFlowDef);
			}
			

		} else {
			// Synchronous and orchestration pipelines; the target may be absent here, in which
			// case no inbound name is taken.
			String tarInboundName = null;
            ICSFlowEndPoint inbound =
                appTypeTarget != null ? appTypeTarget.getIcsInboundList().
                get(0): null;
            tarInboundName = inbound != null ? inbound.getName() : null;

			if(!isOrchestration) {
			     // Routing-enabled flows drop the plain route and response replace and build
			     // routing cases; otherwise the routing cases are removed and the flow is marked
			     // as having no second target.
			     if ( icsFlowDef.isRoutingEnabled()) {
		            ICSProjectOSBParamsSubstitute.removeRoute(pipeDoc);
		            ICSProjectOSBParamsSubstitute.removeResponsepipeReplace(pipeDoc);
		            ICSProjectOSBParamsSubstitute.processRoutingCase(icsFlowDef,
		                                                                   pipeDoc, false);
		        } else {
		            icsFlowDef.setSecondTargetExists(false);
		            ICSProjectOSBParamsSubstitute.removeRoutingCases(pipeDoc);
		        }
		        ICSProjectOSBParamsSubstitute.setSyncLogMessage(icsFlowDef, pipeDoc,
		                                                          logData);
		        ICSProjectOSBParamsSubstitute.setReportMessage(icsFlowDef, pipeDoc, pipeDocName);
		        Map<String, ICSFlowApplicationType> targets = icsFlowDef.getICSAppType();
		        icsFlowDef.getProcessorApps();
                int index = 0;
                // Application keys are sorted so route case indexes are stable, e.g. keys
                // "source", "target1", "target" sort to "source", "target", "target1", and only
                // entries whose role contains "target" take indexes 0 and 1 in that order.
                List<String> targetList = new ArrayList<String>(targets.keySet());
                Collections.sort(targetList);
                for (String target : targetList) {
                    appTypeTarget =
                            icsFlowDef.getICSAppType().get(target);
                    if (appTypeTarget != null &&
                        appTypeTarget.getRole().contains("target")) {
                        inbound =
                                appTypeTarget.getIcsInboundList().get(0);
                        tarInboundName = inbound.getName();
                        // Each route case points to "<flow>/<app name><inbound name>BS" for the
                        // target's first inbound end point, the business service name the route
                        // case expects.
                        ICSProjectOSBParamsSubstitute.setRouteCasesBusinessServiceRef(pipeDoc,
                                                                                      icsFlowDef.getFlowDefName() +
                                                                                      "/" +
                                                                                      ICSUtils.getAppNameFromAplicationInstanceId(appTypeTarget.getIcsAdapterType().getCode()) +
                                                                                      tarInboundName +
                                                                                      "BS",
                                                                                      index,
                                                                                      icsFlowDef);
                        index++;
                    }
                }

			}
		}

		// Storing the pipeline under pipeDocName lets loadBusinessService fetch it later by the
		// same MEP-pair key; a pipeline stored earlier under that key is replaced.
		icsFlowDef.getPipelines().put(pipeDocName, pipeDoc);
		pipeDoc.getPipelineEntry()
		       .toString();
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " +
		                                       applicationType + " " +
		                                       binding +
		                                       " pipeline service added in map");

	}

	/*
	 * (non-Javadoc)
	 * @see com.oracle.ics.abstraction.api.flow.app.ICSApplicationType#
	 * loadBusinessService
	 * (com.oracle.ics.abstraction.api.common.resources.ICSFlowDef,
	 * com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint,
	 * com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade,
	 * java.lang.String)
	 */
	@Override
	public void loadBusinessService(ICSFlowDef icsFlowDef,
	                                ICSFlowEndPoint icsFlowEndPoint,
	                                ICSCommonFacade icsConectionManagerFacade,
	                                String applicationType,
	                                String applicationTypeId,
	                                String application) throws ICSAbstractionException {
		// Loads one outbound end point; the proxy for this flow should be loaded first, because
		// the push-sync route operations below are set only when its pipeline is already in the
		// flow's pipeline map.
		BusinessServiceEntryDocument bussServDoc = null;
		boolean checkOnPremise = false;
		String binding = icsFlowEndPoint.getBinding();		
		String targetAdapterType = null;
		// appType and targetApp are the same entry, looked up by the role being loaded; it must
		// exist, while the "source" entry may be absent.
		ICSFlowApplicationType appType =
			icsFlowDef.getICSAppType().get(applicationType);
		 
		ICSFlowApplicationType flowApplications = null;
		String pipeDocName = null;
		ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
		ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get(applicationType);
		String soapAdapterTransport = null;
		// A flow without a source uses "scheduledOrc" in place of the source MEP when joining the
		// MEP pair.
		String pipeName = (sourceApp == null ? "scheduledOrc" : sourceApp.getMep())+ "_" + targetApp.getMep();
		
		boolean sourceICSMessagingAdapter = false;
		boolean targetICSMessagingAdapter = false;
    	
    	// The messaging flags decide whether the pub/sub helper supplies the business service
    	// template, JCA and WSDL values instead of the end point resources.
    	if (sourceApp != null) {
    		if (sourceApp.getIcsAdapterType().getCode().
                equalsIgnoreCase("ICS_Messaging_Service")) {
    			sourceICSMessagingAdapter = true;    		
    		} 
    	}
    	
    	if (targetApp.getIcsAdapterType().getCode().
            equalsIgnoreCase("ICS_Messaging_Service")) {
			targetICSMessagingAdapter = true;    		
		}
		
		String internalMessaging = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
		
		ICSPubSubHelper pubSubHelper = ICSPubSubHelperFactory.getPubSubHelper(internalMessaging);
		
		boolean isOrchestration =
            icsFlowDef.getModelType() != null &&
            icsFlowDef.getModelType().equalsIgnoreCase("freeform");
		// The pipeline key mirrors loadProxyService: "orchestration" plus the application name, or
		// "<source MEP>_<target MEP>" built from the "source" and "target" entries. Roles other
		// than "source", "target" and "target1" leave the key null.
		if (isOrchestration) {
		    pipeDocName = "orchestration" + application;
		}
		else if (applicationType.equals("source")) {
			flowApplications = icsFlowDef.getICSAppType().get("target");
			pipeDocName = appType.getMep()+ "_" + flowApplications.getMep();

		}
		else if ( applicationType.equals("target") || applicationType.equals("target1")) {
			flowApplications = icsFlowDef.getICSAppType().get("source");
			pipeDocName = flowApplications.getMep()+ "_" + appType.getMep();
		}
		
		PipelineEntryDocument pipeDoc = icsFlowDef.getPipelines().get(pipeDocName);


		String wsdlLocation = null;
		String jcaFile = null;
		boolean jcaExists = false;
		String jcaLocation = null;
		String omsJcaLocation = null;

		// Only the first JCA resource found is used; the labelled break leaves both loops once the
		// JCA's binding has been written into its WSDL.
		if (!targetApp.getIcsAdapterType().getCode().equalsIgnoreCase(
                "ICS_Messaging_Service")) {
			groupLoop:
   	   	
			for (ICSFlowResourceGroupType resourceGrp :
			     icsFlowEndPoint.getResourceGroup()) {
				for (ICSFlowResource resource :
				     resourceGrp.getResource()) {
					if (resource.getType()
					            .equalsIgnoreCase("jca")) {
						binding = "jca";
						jcaLocation = resource.getLocation();
						jcaExists = true;
						// updating JCA file Location
						jcaFile =
								icsFlowDef.getFlowDefName() + "/Resources/" +
                               
						        ICSUtils.getResourcePathWithoutResourceName(resource.getLocation()) +
						        "/" +
						        ICSUtils.getICSResourceNameFromUrl(resource.getLocation());
						updateWSDLWithBinding(resource.getLocation(),icsFlowDef);
						break groupLoop;
					}
				}
			}
		}

        if (!isOrchestration) {
            if (sourceApp != null) {
                // A push-async source publishing to a messaging target needs the topic service
                // loaded; orchestrations and other MEPs skip it.
                if( sourceApp.getMep().equalsIgnoreCase("push-Async")) {
                    //Target is the messaging service: load the topic service
                    boolean targetBusService = false;
                    if (targetApp.getIcsAdapterType().getCode().
                        equalsIgnoreCase("ICS_Messaging_Service")) {
                        targetBusService = true;
                    }
                   

                    if( targetBusService ) {
                        pubSubHelper.loadTopicService(icsFlowDef);
                    }
                }
            }
		}
		
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " +
		                                       applicationType + " " +
		                                       binding +
		                                       " artifacts added to session task");
		
		// A messaging target always uses jca binding, even without a JCA resource on its end
		// point.
		if (targetApp.getIcsAdapterType().getCode().
            equalsIgnoreCase("ICS_Messaging_Service")) {
			binding = "jca";	
			jcaExists = true;
		}
		
		boolean soapOnHTTP = false;
		boolean soapAdapter = false;
		boolean newSoapGuiFlag = false;
		boolean isRespIgnoreTimeStampSet = false;
		AdapterConfigDocument adapterConfig = null;

		/* for a SOAP adapter JCA, the new SOAP adapter property and the
		   "jcaTransportEnabled" spec property decide between soap and jca binding
		*/
		if (jcaExists && !targetApp.getIcsAdapterType().getCode().
                equalsIgnoreCase("ICS_Messaging_Service")){
		    // On-premise status is taken from the JCA before the binding is chosen, because an
		    // on-premise SOAP adapter keeps jca binding even when SOAP over HTTP is selected.
		    soapAdapter = ICSUtils.checkSoapAdapter(appType);
            checkOnPremise = ICSUtils.isOnPremise(jcaLocation, icsFlowDef);
            if (soapAdapter) {
                String jcaContent = ICSUtils.getICSResourceContent(jcaLocation,
                    icsFlowDef.getResourceMap());
                // A parse failure is only logged here, unlike the proxy path, and adapterConfig
                // stays null when jcaTransportEnabled is checked.
                try {
                    adapterConfig =
                        AdapterConfigDocument.Factory.parse(jcaContent);
                } catch (XmlException e) {
                    Diag.ABSTRACTION_API.warning("exception occurred while parsing the jca file",
                                                 e);
                }
                soapAdapterTransport =
                    ICSCommonUtils.getPropertyValue(PROP_SOAP_ADAPTER_TRANSPORT,
                                                    Boolean.TRUE.toString());
                if (soapAdapterTransport == null ||
                    soapAdapterTransport.equalsIgnoreCase("false")) {
                    soapOnHTTP = true;
                } else if (Boolean.valueOf(soapAdapterTransport)){										
						newSoapGuiFlag = ICSSoapUtils.checkJcaSpecProperty(adapterConfig, "jcaTransportEnabled", "true");					
                }
            }
		}
        
		// Same decision as for the proxy, e.g. property "false" on a cloud JCA gives "soap", while
		// "true" with jcaTransportEnabled "true" gives "jca".
		if (soapOnHTTP && ! checkOnPremise) {
			binding = "soap";
		}
        else if (soapAdapter && Boolean.valueOf(soapAdapterTransport)) {
			if(newSoapGuiFlag) {
				binding = "jca";
			} else {
				binding = "soap";
			}
		}
		
		 // Template choice: a "target" role with no JCA gets a plain SOAP-style template; a cloud
		 // SOAP binding with a JCA gets a template with or without security; a messaging target
		 // with a JCA uses the helper's document or a binding-keyed template.
		 if ( applicationType.equalsIgnoreCase("target") && !jcaExists) {
                
                bussServDoc =
                        ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, Boolean.valueOf(false), binding);
                 
            }else if (binding.equalsIgnoreCase("soap") && jcaExists && !checkOnPremise){   	
            	if(! targetApp.getIcsAdapterType().getCode().
                    equalsIgnoreCase("ICS_Messaging_Service")){ 
		            
		            // The security check needs jcaLocation, which is set on this branch because a
		            // JCA was found on a non-messaging target.
		            boolean securityEnabled = false;
		            securityEnabled =
		                    securityEnabledinJca(icsFlowDef, jcaLocation);
		            bussServDoc =
                            ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, Boolean.valueOf(securityEnabled), "soap");  
		            if (securityEnabled) {
		                updateBSwithSecurity(bussServDoc,icsFlowDef,jcaLocation);

		            } else {
		                removeSecurityInBusinessService(bussServDoc);
		            }
		            // binding is already "soap" on this branch; setting it again keeps the soap
		            // handling below explicit.
		            binding="soap";
            	}
            	else {
            		//for external messaging to handle SOA binding
            		bussServDoc =
                            ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, binding);
            	}  
		         
            } 
            
            else if( binding.equalsIgnoreCase("soap") ) {
                bussServDoc =
                        ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, Boolean.valueOf(false), binding);
            }
            else {
            	if (targetICSMessagingAdapter) {
            		bussServDoc = pubSubHelper.getBusinessServiceDocument(icsFlowDef);
            	} else {
                    bussServDoc =
                            ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, binding);
            	}
            }
		 


	
		String wsdlNameSpace = null;
		String wsdlEndPoint = null;
		String wsdlBindingName = null;
		boolean isWsdlBinding12 = false;
		// The adapter plugin ID identifies Siebel and PeopleSoft targets, which need WSDL binding
		// or SOAP action updates even without the SOAP adapter checks.
		String adapterPluginId = ICSUtils.getAdapterPluginID(targetApp);
		if (!targetApp.getIcsAdapterType().getCode().equalsIgnoreCase(
                "ICS_Messaging_Service")) {
	
			// The break leaves only the resource loop, so each group's first WSDL is processed and
			// a later group's WSDL replaces values from an earlier one.
			for (ICSFlowResourceGroupType resourceGrp :
			     icsFlowEndPoint.getResourceGroup()) {
				for (ICSFlowResource resource :
				     resourceGrp.getResource()) {
					if (resource.getType()
					            .equalsIgnoreCase("wsdl")) {
						wsdlLocation = resource.getLocation();
						
						boolean isSiebalAdapter = adapterPluginId != null && adapterPluginId.equalsIgnoreCase("siebel");					    		
						boolean isPsftAdapter =
							adapterPluginId != null && adapterPluginId.equalsIgnoreCase("psft");
                        
						// Boolean.valueOf(null) is false, so with no SOAP adapter only the HTTP
						// flag or a Siebel target triggers the WSDL binding rewrite.
						if (soapOnHTTP || Boolean.valueOf(soapAdapterTransport) || isSiebalAdapter ) {
                            updateSourceWSDlWithBinding(wsdlLocation, icsFlowDef);
                            
                        }
						
						// A non-empty SOAP action in the JCA is copied into the WSDL for SOAP
						// adapter and PeopleSoft targets, before the namespace and binding are
						// read.
						if (soapAdapter || isPsftAdapter) {
							if (jcaExists) {
	                            String soapAction = ICSUtils.getSOAPActionfromJca(jcaLocation, icsFlowDef);
	                            if (soapAction != null && soapAction.length() > 0 ) {
	                            		WSDLBindingBuilder updateSoapAcn = new WSDLBindingBuilder();
	                            		updateSoapAcn.updateSOAPActionFromJCA(wsdlLocation, icsFlowDef, soapAction);
	                            }
	                        }
	                    }
						
						// Same "_RT" sibling lookup as in loadProxyService: the sibling is read
						// only when it is in the resource map and the JCA RT flag is present.
						String newwsdlLocation =
							ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
						    "/" + ICSUtils.getICSResourceNameFromUrl(wsdlLocation) +
						    "_RT" + "." + ICSUtils.getResourceType(wsdlLocation);
						
						String wsdlContent;
						
						if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation) &&
						    ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
							String rtWsdlLoaction = wsdlLocation.replace(ICSUtils.getResourceNameAndType(wsdlLocation),
						                             ICSUtils.getResourceNameAndType(newwsdlLocation));
							wsdlContent =ICSUtils.getICSResourceContent(rtWsdlLoaction, icsFlowDef.getResourceMap());
							wsdlNameSpace = getWSDLNameSpace(rtWsdlLoaction, wsdlContent);
							wsdlBindingName = getWSDLBinding(rtWsdlLoaction, wsdlContent, icsFlowEndPoint.getOperation());
							isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding(rtWsdlLoaction,wsdlContent,wsdlBindingName);
						} else {
							wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
							wsdlNameSpace = getWSDLNameSpace(wsdlLocation, wsdlContent);
							wsdlBindingName = getWSDLBinding(wsdlLocation, wsdlContent, icsFlowEndPoint.getOperation());
							isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName);
						}
						// Without a JCA the target address comes from the first port of the first
						// service in the WSDL; with a JCA it is taken later from the JCA's
						// endpointURL property.
						if (!jcaExists) {
			    			wsdlEndPoint = getWSDLEndPoint(wsdlContent);	
			    		}
						break;
					}
				}
			}
		}
		
		if (targetApp.getIcsAdapterType().getCode().equalsIgnoreCase(
                "ICS_Messaging_Service")) {
			// For a messaging target the helper provides the producer JCA location, JCA file
			// reference, WSDL data and final binding, and updates the publisher JCA, non-managed
			// mode and diagnostic settings on the business service document.
			omsJcaLocation = pubSubHelper.getJcaLocationForProducer();
    		jcaFile = pubSubHelper.getJcaFileLocationForProducer(icsFlowDef);
    		wsdlLocation = pubSubHelper.getWsdlLocationForProducer();
    		wsdlNameSpace = pubSubHelper.getWSDLNameSpace();
    		wsdlBindingName = pubSubHelper.getWSDLBindingName();
    		isWsdlBinding12 = pubSubHelper.isWSDLBinding12();
    		jcaLocation = omsJcaLocation;	
    		//update the publisher JCA
    		pubSubHelper.updatePublisherJCA(icsFlowDef);
    		soapOnHTTP = false;
    		pubSubHelper.updateNonManagedMode(icsFlowDef, bussServDoc);
    		pubSubHelper.updateDiagnosticBusinessService(icsFlowDef, bussServDoc);
    		binding = pubSubHelper.getBinding();
    	}
	
		// A messaging source needs its JCA switched to topic mode; the helper performs that
		// rewrite.
		if (sourceICSMessagingAdapter) {
			pubSubHelper.updateJCAWithTopic(icsFlowDef);
		}
		
		
		// Same WSDL reference scheme as the proxy: "<flow>/Resources/<path>/<name>", with "_RT"
		// appended when the sibling WSDL is active.
		String wsdlName =
				icsFlowDef.getFlowDefName() + "/Resources/" +
		        ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
		        "/" +
		        ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
		String newwsdlLocation =
			ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
		    "/" + ICSUtils.getICSResourceNameFromUrl(wsdlLocation) +
		    "_RT" + "." + ICSUtils.getResourceType(wsdlLocation);
		if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation) &&
		    ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
			wsdlName =
					icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
			        "/" +
			        ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT";
		}
		//a messaging target gets its SOAP binding from the pub/sub helper
		
		if (targetICSMessagingAdapter) {
			pubSubHelper.updateBusinessServiceSOAPBinding(bussServDoc, wsdlBindingName, wsdlNameSpace, isWsdlBinding12, wsdlName);
		} else {
			ICSProjectOSBParamsSubstitute.setSOAPBinding(bussServDoc,
	                                             wsdlBindingName,
	                                             wsdlNameSpace, isWsdlBinding12,
	                                             wsdlName);
		}

		if (binding.equalsIgnoreCase("jca")) {
		    String jcaEndPoint = ICSUtils.getEndPointUrifromJca(jcaLocation, icsFlowDef);
		    if(jcaEndPoint==null){
       		 throw new ICSAbstractionException("unable to get the JCA Endpoint URI from the resource: "+ICSUtils.getResourceNameAndType(jcaLocation));
       	 }
			ICSProjectOSBParamsSubstitute.setAdapterJndi(bussServDoc,
			                                             "jca://" + jcaEndPoint);
			if (!targetICSMessagingAdapter)
            {
                String targetName = null;
				String appCode = targetApp.getIcsAdapterType().getCode();
				// Only non-oms connection types whose JCA endpoint resolves in JNDI switch to
				// managed mode; an unresolved connection type skips the check.
				targetName = ICSUtils.getConnectionType(appCode);
				if (targetName != null) {
					if(targetName.equalsIgnoreCase("oms")) {
						//no nothing for omcs
					} else {
						//managed mode when the JCA endpoint is found in JNDI
						 boolean isManagedJcaBusinessService = false;
						 isManagedJcaBusinessService = ICSUtils.jndilookup(jcaEndPoint);                 
			                if (isManagedJcaBusinessService) {
			                    ICSProjectOSBParamsSubstitute.setNonManagedMode(bussServDoc,
			                                                                    "managed");
			                 }
		            }
				}
			}

			// updating JCA file Location
			ICSProjectOSBParamsSubstitute.setJCAFileLocation(icsFlowDef,
			                                                 bussServDoc,
			                                                 jcaFile);
			// Non-messaging targets get the end point operation, endpoint properties named from
			// applicationTypeId plus the end point name, cache connection properties removed, and
			// tracing settings; messaging targets get "Produce_Message" and topic mode instead.
			if(!targetApp.getIcsAdapterType().getCode().equalsIgnoreCase(
                    "ICS_Messaging_Service")){
	
				ICSProjectOSBParamsSubstitute.setOutboundJCAOperationProperties(bussServDoc,
		                                                                icsFlowEndPoint.getOperation());
				ICSProjectOSBParamsSubstitute.setJcaEndPointProperties(bussServDoc,
                        icsFlowDef.getProjectCode(),
		                                                       applicationTypeId +
		                                                       icsFlowEndPoint.getName(),
		                                                       icsFlowDef.getProjectVersion(),
		                                                       icsFlowDef.isLitmusEnabled(), icsFlowDef.getMepType());
		                // delete cache connection properties
		        ICSUtils.removeCacheConnections(bussServDoc);
		        
		        // With tracing off the tracing logger is removed; with tracing on a diagnostics
		        // location is chosen from the end point role.
		        if(!icsFlowDef.getTracingEnabled()){
		        	ICSProjectOSBParamsSubstitute.removeTracingLogger(bussServDoc);
		        } else {
		        	if(!targetICSMessagingAdapter) {
		        	//update the diag context values
		        	String location = null;
		        	String role = icsFlowEndPoint.getRole();
                    // A null role means an ordinary target call ("Target App Invocation");
                    // "response-callback" and "fault-callback" mark source callbacks. Any other
                    // role leaves the location null.
                    if (role != null) {
                        if (role.equals("response-callback")) {
                            location = "Source App Callback";
                        } else if (role.equals("fault-callback")) {
                            location = "Source App Callback fault";
                        }
                    } else {
                    	location = "Target App Invocation";
                    }
		        	ICSProjectOSBParamsSubstitute.setDiagnosticsValuesJCABS(bussServDoc,location, icsFlowEndPoint.getOperation());
		        	}
		        }
			} else {
                
	            //Set the Op prop to Produce_Message
                ICSProjectOSBParamsSubstitute.setOutboundJCAOperationProperties(bussServDoc,
                                                                                "Produce_Message");
                // The producer JCA is rewritten with IsTopic set to "true" on its non-managed
                // connection.
                updateJCAWithTopic(omsJcaLocation,icsFlowDef);
            }
			
			 // On-premise handling applies to roles starting with "target": agent JCAs get the
			 // on-premise flag and agent name, cloud ones lose the redirect and agent properties.
			 if (applicationType.startsWith("target")) {
				 if ( ICSUtils.isOnPremise(jcaLocation, icsFlowDef) ) {
					 ICSProjectOSBParamsSubstitute.setOnPremiseProperties(bussServDoc, "true");
					 ICSProjectOSBParamsSubstitute.setAgentPropertyName(bussServDoc,ICSUtils.getAgentName(icsFlowDef, jcaLocation));
				 } else {
					 deleteOnPremise(bussServDoc);
				 }
			 }
		}

		 if(binding.equalsIgnoreCase("soap")) {
			 // With a JCA, this overrides any address taken from the WSDL with the JCA endpointURL
			 // property, which is null when the JCA has none. Without a JCA, the WSDL address is kept.
			 if (jcaExists) {
				 wsdlEndPoint = getendpointURL(icsFlowDef, jcaLocation);
			 }
			 ICSProjectOSBParamsSubstitute.setEndPointURIValue(bussServDoc,
		                                                   wsdlEndPoint);	 
		        
		 }
	
		 if (!isOrchestration) {
			 if (sourceApp != null) {
			     // For push-sync sources the operations recorded for "target" and "target1" are
			     // set on the stored pipeline's routes; without a stored pipeline or a recorded
			     // operation that step is skipped.
			     if(sourceApp.getMep().equalsIgnoreCase("push-sync")) {
					 Map<String, String> targetOpsMap =
				        icsFlowDef.getTargetOpsMap();
					 if( pipeDoc != null && targetOpsMap.get("target") != null )  {
						 ICSProjectOSBParamsSubstitute.setRouteOperation(pipeDoc,
				                                                        targetOpsMap.get("target"), icsFlowDef);
					 }
							
					 if( pipeDoc != null && targetOpsMap.get("target1") != null) {
						 ICSProjectOSBParamsSubstitute.setRouteOperationOfSecondTarget(pipeDoc,
		                                 targetOpsMap.get("target1"), icsFlowDef);
					 }
							
				 }	
		     }
		 }
		 
		 if (!applicationType.equalsIgnoreCase("source")) {
			 // Source-role business services keep the template's work manager; other roles may get
			 // the OMCS work manager.
			 determineBusinessServiceWorkManger(icsFlowDef, bussServDoc, jcaExists);	
		 }
		 
		 // The messaging target's work manager is set after determineBusinessServiceWorkManger, so
		 // its value is the one kept.
		 if (targetApp.getIcsAdapterType().getCode().
             equalsIgnoreCase("ICS_Messaging_Service")){
			 pubSubHelper.updateBusinessServiceWorkManager(bussServDoc, true);
		 }
		 
		 
		
		 
		 //remove the default proxy server from the provider-specific section
		 //of the SOAP business service
		 if (soapAdapter && binding.equalsIgnoreCase("soap")) {
		 	 // Only SOAP adapter targets with soap binding have the default proxy server removed
		 	 // from the provider-specific config.
		 	 ICSUtils.removeDefaultProxyServer(bussServDoc);	
		 }
		 
		 // The business service name is applicationTypeId, end point name and "BS", e.g. "target"
		 // and "Create" give "targetCreateBS".
		 icsConectionManagerFacade.createBusinessService(applicationTypeId +
		                                                 icsFlowEndPoint.getName() +
		                                                 "BS",
		                                                 bussServDoc);

		 Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " +
		                                        applicationType + " " +
		                                        applicationTypeId +
		                                        "BS Business service added to session task");

	}

	/**
	 * Creates the artifacts of the end point's resources and adds them to the session task.
	 * An artifact that is already loaded is not added twice.
	 * @param icsFlowDef
	 * @param icsFlowEndPoint
	 * @param icsConectionManagerFacade
	 * @param ApplicationType
	 * @throws ICSAbstractionException
	 */
	private void loadArtifacts(ICSFlowDef icsFlowDef,
	                           ICSFlowEndPoint icsFlowEndPoint,
	                           ICSCommonFacade icsConectionManagerFacade,
	                           String ApplicationType) throws ICSAbstractionException {
		// Every resource of every group is handled, and any resource without a location stops the
		// load with an exception naming its type.
		String resourceLocation = null;
		String type = null;
		Collection<ICSFlowResourceGroupType> collectionResource =
			icsFlowEndPoint.getResourceGroup();
		Iterator<ICSFlowResourceGroupType> icsFlowResourceGroupTypeIter = collectionResource.iterator();
		while (icsFlowResourceGroupTypeIter.hasNext()) {
			ICSFlowResourceGroupType icsFlowResourceGroupType =
				icsFlowResourceGroupTypeIter.next();
			List<ICSFlowResource> icsFlowResourceList =
				icsFlowResourceGroupType.getResource();
			Iterator<ICSFlowResource> icsFlowResourceIter = icsFlowResourceList.iterator();
			while (icsFlowResourceIter.hasNext()) {
				ICSFlowResource icsFlowResource = icsFlowResourceIter.next();
				type = icsFlowResource.getType();
				resourceLocation = icsFlowResource.getLocation();
				if (resourceLocation == null) {
					throw new ICSAbstractionException(type +
					                                  " Location is invalid or null");
				}
				// check the already loaded artifactlist. If it has not have the current
				// resource location then create ICSProjectArtifactType and add to session task
				if (!icsFlowDef.getLoadedArtifactList()
				               .contains(ICSUtils.getResourceNameAndType(resourceLocation))) {
					// The factory picks the artifact implementation from the resource type;
					// presence in the loaded list is checked by name and type only, so the same
					// file under another path counts as loaded.
					ICSProjectArtifact icsResourceArtifact =
						ICSProjectArtifactFactory.getICSProjectArtifactType(type);
					icsResourceArtifact.create(icsFlowDef, resourceLocation,
					                           icsConectionManagerFacade);
				}
			}
		}
	}

	/**
	 * This method returns wsdl name space
	 * @param wsdlLocation
	 * @param wsdlContent
	 * @return the target namespace of the wsdl
	 */
	protected String getWSDLNameSpace(String wsdlLocation,
	                                  String wsdlContent) throws ICSAbstractionException {


		// Parsing goes through the activation bean with the location, and any
		// ICSAbstractionException from it is wrapped in a new one.
		String wsdlNameSpace = null;

		DefinitionsDocument wsdlDefDoc = null;
		TDefinitions wsdlobj = null;
		try {
			wsdlDefDoc =
					(DefinitionsDocument)ICSOSBProjectActivationBean.parseResource(wsdlLocation,
		                                                                           wsdlContent);			

			wsdlobj = wsdlDefDoc.getDefinitions();

			wsdlNameSpace = wsdlobj.getTargetNamespace();		
		} catch (ICSAbstractionException e) {
			throw new ICSAbstractionException(e);
		}
		return wsdlNameSpace;
	}

	/**
	 * This method returns wsdlEndPoint of the first port of the first service
	 * @param wsdlContent
	 * @return the address location
	 */
	protected String getWSDLEndPoint(String wsdlContent) throws ICSAbstractionException {

		// Parsed directly from content with XmlBeans, so an XmlException from parsing is wrapped
		// the same way as the missing-address case.
		String wsdlEndPoint = null;

		TDefinitions wsdlobj = null;
		TPort port = null;
		try {
		DefinitionsDocument wsdlDefDoc =
			DefinitionsDocument.Factory.parse(wsdlContent);

		wsdlobj = wsdlDefDoc.getDefinitions();
        // Only the first port of the first service is read. A WSDL without a service leaves port
        // null, and a port without an address yields an empty selection. Both fail with
        // ICSAbstractionException.
        for (TService service : wsdlobj.getServiceArray()) {
            for (TPort portElement : service.getPortArray()) {
				port = portElement;
				break;
            }            
            break;
        }
        XmlObject[] locations = port == null ? new XmlObject[0] : port.selectPath("*:address/@location");
        if (locations.length == 0) {
            throw new XmlException("No port address location found in the WSDL service");
        }
        // The first matching address location is read as an anyURI value; the cast assumes the
        // attribute is typed that way in the WSDL schema.
        XmlAnyUriImpl nsxmlvalue = (XmlAnyUriImpl) locations[0];
		wsdlEndPoint =  nsxmlvalue.getStringValue();
        }
        catch(XmlException e) {
            throw new ICSAbstractionException(e);
        }
		return wsdlEndPoint;

	}

	/**
	 * This method is returns the first binding in the WSDL
	 * @param wsdlPath
	 * @param wsdlContent
	 * @return the binding name
	 */
	protected String getWSDLBinding(String wsdlPath,
	                                String wsdlContent) throws ICSAbstractionException {
		// Returns the name of the first binding in document order, or null when the WSDL declares
		// none.
		String wsdlBinding = null;
		TDefinitions wsdlobj = null;
		try {
			DefinitionsDocument wsdlDefDoc =(DefinitionsDocument)ICSOSBProjectActivationBean.parseResource(wsdlPath,
		                                                                                          wsdlContent);			
			wsdlobj = wsdlDefDoc.getDefinitions();
			for (TBinding binding : wsdlobj.getBindingArray()) {
				wsdlBinding = binding.getName();
				break;
			}

		} catch (ICSAbstractionException e) {
			throw new ICSAbstractionException(e);
		}
		return wsdlBinding;
	}
	/**
	 * This method returns associated binding for the operation in the WSDL
	 * @param wsdlPath
	 * @param wsdlContent
	 * @param operation
	 * @return wsdlBinding
	 */
	protected String getWSDLBinding(String wsdlPath,
                                    String wsdlContent, String operation) throws ICSAbstractionException {
		// Resolves the binding for an operation in two steps: find the port type that declares the
		// operation, then the binding whose type's local part names that port type.
		String wsdlBinding = null;
		TDefinitions wsdlobj = null;
		try {
			DefinitionsDocument wsdlDefDoc =(DefinitionsDocument)ICSOSBProjectActivationBean.parseResource(wsdlPath,
                                                                                                      wsdlContent);			
			wsdlobj = wsdlDefDoc.getDefinitions();
			String operationMatchingPortType = null;
			// The break leaves only the operation loop, so if several port types declare the
			// operation, the last one scanned is kept.
			for(TPortType portType : wsdlobj.getPortTypeArray()) {
				for(TOperation portTypeOperation: portType.getOperationArray()) {
					if(portTypeOperation.getName().equalsIgnoreCase(operation)) {
						operationMatchingPortType = portType.getName();
						break;
					}
				}			
			}
	
            for (TBinding binding : wsdlobj.getBindingArray()) {
                // Comparison ignores case and the namespace of the binding type; if no port type
                // matched, the comparison with null is false and the method returns null.
                if (binding.getType().getLocalPart().equalsIgnoreCase(operationMatchingPortType)) {
                    wsdlBinding = binding.getName();
                    break;
                }
            }
				
		} catch (ICSAbstractionException e) {
			throw new ICSAbstractionException(e);
		}
		return wsdlBinding;
	}
	
    /**
    * Update WSDL artifact with binding    
    * @param jcaName
    * @param icsFlowDef
    */
    protected void updateWSDLWithBinding(String jcaName,ICSFlowDef icsFlowDef) throws ICSAbstractionException{   
    	  
        // The builder returns a map of rewritten WSDL content keyed by location; any exception
        // from it or from the update loop is wrapped as ICSAbstractionException.
        WSDLBindingBuilder bindingBuilder = new WSDLBindingBuilder();
        Map<String, String> content;
        try {
            content =
                    bindingBuilder.updateBinding(jcaName, icsFlowDef);
            for (Map.Entry<String, String> entryMap : content.entrySet()) {
            	String keyName = entryMap.getKey();
            	// Each key is reduced to "<path>/<name.type>" and matched against resource map
            	// keys ignoring case; only a matching resource that is an ICSWsdl receives the new
            	// content.
            	String resourceNameFromURL = 
                        ICSUtils.getResourcePathWithoutResourceName(keyName) + "/" + ICSUtils.getResourceNameAndType(keyName);
            	for(String res : icsFlowDef.getResourceMap().keySet()) {
                    if (res.equalsIgnoreCase(resourceNameFromURL)) {
                    	ICSResource resour = icsFlowDef.getResourceMap().get(res);
                    	
                    	if (resour instanceof ICSWsdl) {
                    		ICSWsdl wsdl = (ICSWsdl)resour;
                    		wsdl.setContent(entryMap.getValue());
                    		break;
                    	}
                    }
                }
            }						

        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
        return;
        
    }
    
    /**
     * Rewrites the binding in a WSDL resource and stores the result back in the resource map,
     * preferring the "_RT" sibling when it exists and the JCA RT flag is set, so later reads see
     * the updated WSDL.
     */
    protected void updateSourceWSDlWithBinding(String wsdlLocation,ICSFlowDef icsFlowDef) throws ICSAbstractionException{   
    	
        WSDLBindingBuilder bindingBuilder = new WSDLBindingBuilder();
        String newwsdlLocation =
            ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
            "/" + ICSUtils.getICSResourceNameFromUrl(wsdlLocation) +
            "_RT" + "." + ICSUtils.getResourceType(wsdlLocation);
        if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation) &&
            ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
            wsdlLocation =
                    wsdlLocation.replace(ICSUtils.getResourceNameAndType(wsdlLocation),
                                         ICSUtils.getResourceNameAndType(newwsdlLocation));
        }
        String content =
                bindingBuilder.updateWSDlBinding(wsdlLocation, icsFlowDef);
        
        // The location is normalised to "<path>/<name.type>" so it can be matched against resource
        // map keys ignoring case; if nothing matches, the rewritten content is not stored.
        wsdlLocation = ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
                "/" +
                ICSUtils.getResourceNameAndType(wsdlLocation);
        
        for (String res : icsFlowDef.getResourceMap().keySet()) {
            if (res.equalsIgnoreCase(wsdlLocation)) {
                ICSResource resource =
                    icsFlowDef.getResourceMap().get(res);
                resource.setContent(content);
                break;                
            }
        }     
        
    }
    /**
     *
     * @param bussServDoc
     */
	 public static void deleteOnPremise(BusinessServiceEntryDocument bussServDoc) {
		 // The template's provider-specific config must contain the dynamic endpoint properties
		 // with both a "jca.cloud.redirect" and an "agent" property; an empty selection makes the
		 // [0] index throw.
		 XmlObject xmlObj = bussServDoc.getBusinessServiceEntry().
	        getEndpointConfig().getProviderSpecific();
		 XmlAnyTypeImpl xmlObjXform =
            (XmlAnyTypeImpl)xmlObj.selectPath("//*:dynamic-endpoint-properties")[0];
		 Node redirectNode =
            xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='jca.cloud.redirect']")[0].getDomNode();				
		 xmlObjXform.getDomNode().removeChild(redirectNode);
				
		 Node agentNode =
            xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='agent']")[0].getDomNode();
				
		 xmlObjXform.getDomNode().removeChild(agentNode);
	 }
	 
	 /**
	     *
	     * @param psDoc
	     */
		 public static void deleteOnPremise(ProxyServiceEntryDocument psDoc) {
			 // Same removal as the business service overload, applied to a proxy template; both
			 // named properties must exist in the template.
			 XmlObject xmlObj = psDoc.getProxyServiceEntry().
		        getEndpointConfig().getProviderSpecific();
			 XmlAnyTypeImpl xmlObjXform =
	            (XmlAnyTypeImpl)xmlObj.selectPath("//*:dynamic-endpoint-properties")[0];
			 Node redirectNode =
	            xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='jca.cloud.redirect']")[0].getDomNode();				
			 xmlObjXform.getDomNode().removeChild(redirectNode);
					
			 Node agentNode =
	            xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='agent']")[0].getDomNode();
					
			 xmlObjXform.getDomNode().removeChild(agentNode);
		 }

	    
	    
	    /**
	     *
	     * @param icsFlowDef
	     * @param psDoc
	     * @param mep
	     */
		private void determineProxyServiceWorkManger(ICSFlowDef icsFlowDef,
		                                             ProxyServiceEntryDocument psDoc,
		                                             String mep,
		                                             Boolean jcaExists,
		                                             String sourceName){
		    // An "oms" JCA source gets the OMCS work manager and publishes no endpoint, so its URI
		    // and URL are cleared; otherwise push-sync, compared ignoring case, selects SYNC_WM
		    // and any other MEP ASYNC_WM.
		    if (jcaExists && sourceName != null) {
		        if (sourceName.equalsIgnoreCase("oms")) {
		            ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(psDoc,
		                                                                     OMCS_WM);
		            icsFlowDef.setSourceEndpointURI("");
                    icsFlowDef.setIcsEndPointURL("");

		        }
		        else if (mep.equalsIgnoreCase("push-sync")) {
		            ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(psDoc,
		                                                                     SYNC_WM);
		        } else {
		            ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(psDoc,
		                                                                     ASYNC_WM);
		        }
		    } else if (mep.equalsIgnoreCase("push-sync")) {
		        ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(psDoc,
		                                                                 SYNC_WM);
		    } else {
		        ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(psDoc,
		                                                                 ASYNC_WM);
		    }
		    
		}
		
		
		
		/**
	     *
	     * @param icsFlowDef
	     * @param bsDoc
	     * @param jcaExists
	     */
		private void determineBusinessServiceWorkManger(ICSFlowDef icsFlowDef,
                                                        BusinessServiceEntryDocument bsDoc,
                                                        Boolean jcaExists) throws ICSAbstractionException{
			
			// The "target" entry is always used, even when the business service being loaded
			// belongs to another target role such as "target1".
			ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
			ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
			if (jcaExists) {
				String appCode = targetApp.getIcsAdapterType().getCode();
	            String adapterType = ICSUtils.getConnectionType(appCode);
	           
	            // Only an "oms" connection type changes the work manager; any other type, or no
	            // JCA, keeps the template's setting.
	            if (adapterType != null ) {
	           		if (adapterType.equalsIgnoreCase("oms")) {
	                   	ICSProjectOSBParamsSubstitute.setBusinessServiceWorkManager(bsDoc, OMCS_WM);
	               }
	           }
			}
		}	    
	    
	  /**
	    * Method to get the value of endpointuri from the JCA file
	    * @param jcaLocation
	    * @param icsFlowDef
	    *
	    * @return the connection factory location
	    */
		public String getEndPointUrifromJca(String jcaLocation, ICSFlowDef icsFlowDef) throws ICSAbstractionException {

	        // read the jca config file
			String jcaEndpointUri = null;
			
				// Returns the connection factory location of the JCA, or null when the JCA has no
				// connection factory; a parse failure becomes ICSAbstractionException.
				String jcaContent = ICSUtils.getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
	        
	        AdapterConfigDocument adapterConfig = null;
	        try {
	            adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
	        } catch (XmlException e) {
	            throw new ICSAbstractionException(e);
	        }
	        
	        // get the Cx Factory type
	        if(adapterConfig !=null){
	        ConnectionFactoryType connFactory =
	            adapterConfig.getAdapterConfig().getConnectionFactory();
	        if(connFactory !=null){
	        	jcaEndpointUri = connFactory.getLocation();
	        } 
	        }

	        return jcaEndpointUri;
	    }
		
		/**
		 * JCA File for OMS/JMS will be used for both Publisher and Consumers. Setting IsTopic = true
		 * @param icsFlowDef
		 * @throws ICSAbstractionException
		 */
	    public void updateJCAWithTopic(String jca, ICSFlowDef icsFlowDef) throws ICSAbstractionException {
 
            // Resources are matched on name and type only, ignoring the path, and the first match
            // wins.
            String jcaName = jca;

            ICSResource res = null;

            for (String key : icsFlowDef.getResourceMap().keySet()) {
                if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(jcaName))) {
                    res = icsFlowDef.getResourceMap().get(key);
                    break;
                }
            }

            // A missing resource or a resource without content is an error; otherwise every
            // IsTopic property of the non-managed connection is set to "true" and the serialised
            // JCA replaces the resource content.
            if (res != null && res.getContent()!=null ) {
                AdapterConfigDocument jcaDoc= null;
                try {
                    jcaDoc = JcaEntryHelper.parse(res.getContent());
                    ConnectionFactoryType conFactory = jcaDoc.getAdapterConfig().getConnectionFactory();
                    if (conFactory != null) {
                        PropertyType[] propertyArray = conFactory.getNonManagedConnection().getPropertyArray();
                        for (PropertyType property : propertyArray) {
                            if (property.getName().equalsIgnoreCase("IsTopic")) {
                                property.setValue("true");	    	        											
                            }
                        }
                    }
                } catch (XmlException e) {
                throw new ICSAbstractionException(e);
                }
                if (jcaDoc != null) {
                    res.setContent(jcaDoc.toString());
                }
            } else {
                throw new ICSAbstractionException("Unavailable to read the internal " + jca + " .jca file");
            }
        }

    /**
     * Adds a property with the given name and value to the activation spec of each endpoint
     * activation in the named JCA and writes the document back; a new property element is added
     * each time rather than replacing an existing one.
     */
    public void updateConsumerJCAWithProperty(ICSFlowDef icsFlowDef,
                                              String resourceName,
                                              String propertyKey,
                                              String proertyValue) throws ICSAbstractionException {
        ICSJca jca = getJCACotent(icsFlowDef, resourceName);
        String jcaContent = jca.getContent();
        AdapterConfigDocument jcaDoc = null;
        try {
            jcaDoc = JcaEntryHelper.parse(jcaContent);
        } catch (XmlException e) {
            throw new ICSAbstractionException(e);
        }
        EndpointActivationType[] endPointArray =
        jcaDoc.getAdapterConfig().getEndpointActivationArray();
        for (EndpointActivationType endPoint : endPointArray) {
            PropertyType p =
            endPoint.getActivationSpec().addNewProperty();
            p.setName(propertyKey);
            p.setValue(proertyValue);       
        }
        jca.setContent(jcaDoc.toString());
    }

    /**
     * Looks a JCA up by bare name, appending ".jca" before comparing name and type ignoring case;
     * a non-JCA resource or a null map value under a matching key throws, and no match returns
     * null.
     */
    public ICSJca getJCACotent(ICSFlowDef icsFlowDef,
                               String resourceName) throws ICSAbstractionException {
        ICSJca jca = null;
        for (String key : icsFlowDef.getResourceMap().keySet()) {
            if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(resourceName+".jca" ))) {
                ICSResource res = icsFlowDef.getResourceMap().get(key);
                if (res != null) {
                    if (res instanceof ICSJca) {
                        jca = (ICSJca)res;
                        break;
                    } else {
                        throw new ICSAbstractionException(
                                resourceName + " not an instanceof ICSJca");
                    }

                } else {
                    throw new ICSAbstractionException("Unable to find the resource " +
                                                      resourceName);
                }
            }
        }

        return jca;

    }

	/**
	 * Appends a ClientID entry to the FactoryProperties value of the non-managed connection, e.g.
	 * "a=b;" with code "ORDERS" and major version 1 becomes "a=b;ClientID=ics_ORDERSv1_{node};".
	 */
	public void updateConsumerJCAWithClientID(String omsJcaLocation,
	                                       ICSFlowDef icsFlowDef) throws ICSAbstractionException {

	    String jcaName = omsJcaLocation;

	    ICSResource res = null;

	    for (String key : icsFlowDef.getResourceMap().keySet()) {
	        if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(jcaName))) {
	            res = icsFlowDef.getResourceMap().get(key);
	            break;
	        }
	    }

	    if (res != null && res.getContent()!=null ) {
	        AdapterConfigDocument jcaDoc= null;
	        String factoryPropertyValue = null;
	        try {
	            jcaDoc = JcaEntryHelper.parse(res.getContent());
	            ConnectionFactoryType conFactory = jcaDoc.getAdapterConfig().getConnectionFactory();
	            if (conFactory != null) {
	                PropertyType[] propertyArray = conFactory.getNonManagedConnection().getPropertyArray();
	                for (PropertyType property : propertyArray) {
	                    if (property.getName().equalsIgnoreCase("FactoryProperties")) {
	                        factoryPropertyValue = property.getValue();
                            String flowCode = icsFlowDef.getProjectCode();
                            String flowMajorVersion = ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion());
                            String flowId = flowCode + "v" + flowMajorVersion;
                            String _node = "{node}";
                            // The "{node}" placeholder is written literally into the property
                            // value; nothing here substitutes it.
                            String uuid="ClientID=ics_"+flowId+"_"+_node+";";
                            factoryPropertyValue = factoryPropertyValue + uuid;
                            property.setValue(factoryPropertyValue);
                        }
                    }
                }
            } catch (XmlException e) {
                throw new ICSAbstractionException(e);
            }
            if (jcaDoc != null) {
                res.setContent(jcaDoc.toString());
            }
        } else {
            throw new ICSAbstractionException("Unavailable to read the internal " + omsJcaLocation + " .jca file");
        }
    }

	    /**
	     * JCA File for JMS will be used for both Publisher and Consumers. Setting IsTopic = true
	     * @param icsFlowDef
	     * @throws ICSAbstractionException
	     */
	
		public void updateJMSJCAForNonManaged(String omsJcaLocation,
                                              ICSFlowDef icsFlowDef) throws ICSAbstractionException {

            String jcaName = omsJcaLocation;

            ICSResource res = null;

            for (String key : icsFlowDef.getResourceMap().keySet()) {
                if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(jcaName))) {
                    res = icsFlowDef.getResourceMap().get(key);
                    break;
                }
            }

            if (res != null && res.getContent()!=null ) {
                AdapterConfigDocument jcaDoc= null;
                String factoryPropertyValue = null;
                try {
                    jcaDoc = JcaEntryHelper.parse(res.getContent());
                    ConnectionFactoryType conFactory = jcaDoc.getAdapterConfig().getConnectionFactory();
                    if (conFactory != null) {
                        PropertyType[] propertyArray = conFactory.getNonManagedConnection().getPropertyArray();
                        // Rebuilds the property list so that IsTopic becomes "true",
                        // ConnectionFactoryLocation the WebLogic XA factory, IsTransacted "false",
                        // and every csfkey or csfMap property, compared ignoring case, is dropped.
                        List<PropertyType> newPropertyList = new ArrayList<PropertyType>();
                        for (PropertyType property : propertyArray) {
                            if (property.getName().equalsIgnoreCase("IsTopic")) {
                                property.setValue("true");	    	        											
                            }
                            if (property.getName().equalsIgnoreCase("ConnectionFactoryLocation")) {
	        					property.setValue("weblogic.jms.XAConnectionFactory");	    	        											
                            }
                            if (property.getName().equalsIgnoreCase("IsTransacted")) {
	        					property.setValue("false");	    	        											
                            }
                            if (property.getName().equalsIgnoreCase("csfkey") || property.getName().equalsIgnoreCase("csfMap"))  {
                            	continue;	    	        											
                            } else {
                            	newPropertyList.add(property);
                            }
                        }
                        // The filtered list replaces the whole property array; properties not
                        // named above are kept in their original order.
                        conFactory.getNonManagedConnection().setPropertyArray(newPropertyList.toArray(new PropertyTypeImpl[newPropertyList.size()]));
                    }
                } catch (XmlException e) {
                throw new ICSAbstractionException(e);
                }
                if (jcaDoc != null) {
                    res.setContent(jcaDoc.toString());
                }
            } else {
                throw new ICSAbstractionException("Unavailable to read the internal " + omsJcaLocation + " .jca file");
            }
        }
	    
	    /**
	     * Sets the JCA connection factory location to the topic of the internal messaging system
	     * @param icsFlowDef
	     * @param omsJcaLocation
	     * @throws ICSAbstractionException
	     */
	    public void updateJcaWithTopicLocation(ICSFlowDef icsFlowDef,String omsJcaLocation) throws ICSAbstractionException {

	    	  String jcaName = omsJcaLocation;
	    	  ICSResource res = null;
	    	  // The internal messaging system decides the topic factory: "OMS" sets a fixed
	    	  // location, "JMS" the factory from ICSUtils, and any other value leaves the location
	    	  // unchanged while still rewriting the content.
	    	  String jmsOrOms = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);

	    	  for (String key : icsFlowDef.getResourceMap().keySet()) {
	    	    if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(jcaName))) {
	    	      res = icsFlowDef.getResourceMap().get(key);
	    	      break;
	    	    }
	    	  }

	    	  if (res != null && res.getContent()!=null ) {
	    	    AdapterConfigDocument jcaDoc= null;
	    	    try {
	    	      jcaDoc = JcaEntryHelper.parse(res.getContent());
	    	      if (jmsOrOms.equalsIgnoreCase("OMS")) {
	    	        jcaDoc.getAdapterConfig().getConnectionFactory().setLocation("eis/omcs/Topic");
	    	      } else if (jmsOrOms.equalsIgnoreCase("JMS")) {
	    	        jcaDoc.getAdapterConfig().getConnectionFactory().setLocation(ICSUtils.getJMSTopicConnectionFactory());
	    	      }
	    	    } catch (XmlException e) {
	    	      throw new ICSAbstractionException(e);
	    	    }
	    	    if (jcaDoc != null) {
	    	            res.setContent(jcaDoc.toString());
	    	    }
	    	  } else {
	    	            throw new ICSAbstractionException("Unavailable to read the internal " + omsJcaLocation + " .jca file");
	    	  }
	    	}
	    
	    /**
	     * Returns the decision of the first "security" property of the non-managed connection:
	     * "none", ignoring case, gives false, any other value true, and no such property false.
	     */
	    public boolean securityEnabledinJca(ICSFlowDef icsFlowDef, String jcaFileName) throws ICSAbstractionException {
	        ICSJca icsJca = new ICSJca();
	        boolean securityEnbled;
	        icsJca.setContent(ICSUtils.getICSResourceContent(jcaFileName, icsFlowDef.getResourceMap()));
	        AdapterConfigDocument jcaDoc = null;
	        try {
	            jcaDoc = JcaEntryHelper.parse(icsJca.getContent());
	        } catch (XmlException e) {
	            throw new ICSAbstractionException(e);
	        }
	        PropertyType[] propertyArray = jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().
	            getPropertyArray();
	        for (PropertyType property : propertyArray) {
	            if (property.getName().equalsIgnoreCase("security")) {
	                String securityValue = property.getValue();                 
	                if(securityValue.equalsIgnoreCase("none")){
	                    securityEnbled = false;
	                    return securityEnbled;
	                }
	                    else{
	                        securityEnbled = true;
	                        return securityEnbled;
	                }
	            }
	        }
	        return false;
	    }
	    
	    /**
	     * A null JCA name returns null before any content is read; otherwise the first "security"
	     * property with a non-empty value is returned as is, including "none".
	     */
	    public static String getSecurityPolicyinJca(ICSFlowDef icsFlowDef, String jcaFileName) throws ICSAbstractionException {
	        ICSJca icsJca = new ICSJca();
	        String securityPolicy = null;
	        if(jcaFileName == null){
	        	return null;
	        }
	        icsJca.setContent(ICSUtils.getICSResourceContent(jcaFileName, icsFlowDef.getResourceMap()));
	        AdapterConfigDocument jcaDoc = null;
	        try {
	            jcaDoc = JcaEntryHelper.parse(icsJca.getContent());
	        } catch (XmlException e) {
	            throw new ICSAbstractionException(e);
	        }
	        PropertyType[] propertyArray = jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().
	            getPropertyArray();
	        for (PropertyType property : propertyArray) {
	            if (property.getName().equalsIgnoreCase("security")) {
	                String securityValue = property.getValue();                 	                  
	                if(securityValue!=null && (!securityValue.isEmpty() || securityValue.equalsIgnoreCase("none"))){	                
	                	securityPolicy = securityValue;
	                    return securityPolicy;
	                }
	            }
	        }
	        return securityPolicy;
	    }
	    
	    /**
	     * Copies the JCA's security policy and csfkey onto the business service's OWSM policy URI
	     * and first override value; both selections are taken from the template, which must
	     * contain them.
	     */
	    public void updateBSwithSecurity(BusinessServiceEntryDocument bussServDoc, ICSFlowDef icsFlowDef, String jcaFileName) throws ICSAbstractionException{
	        boolean isRespIgnoreTimeStampSet = false;
	        XmlObject xmlSecurityObj =
	            bussServDoc.getBusinessServiceEntry().getCoreEntry().getWsPolicy().getOwsmPolicyMetadata().selectPath("*:wsm-assembly/*:policySet/*:PolicyReference/@URI")[0];
	        XmlObject xmlCSFKeyObj = 
	            bussServDoc.getBusinessServiceEntry().getCoreEntry().getWsPolicy().getOwsmPolicyMetadata().selectPath("*:wsm-assembly/*:policySet/*:PolicyReference/*:OverrideProperty/@*:value")[0];
	        String updatedValue = null;
	        String csfKey = null;
	        ICSJca icsJca = new ICSJca();
	        icsJca.setContent(ICSUtils.getICSResourceContent(jcaFileName, icsFlowDef.getResourceMap()));
	        AdapterConfigDocument jcaDoc = null;
	        try {
	            jcaDoc = JcaEntryHelper.parse(icsJca.getContent());
	        } catch (XmlException e) {
	            throw new ICSAbstractionException(e);
	        }
	        PropertyType[] propertyArray = jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().
	            getPropertyArray();
	        for (PropertyType property : propertyArray) {
	            if (property.getName().equalsIgnoreCase("security")) {
	                updatedValue = property.getValue();
	                /**
	                 * Ignoring response Timestamp for below security policies- 
	                 * oracle/wss_username_token_over_ssl_client_policy
	                   oracle/wss_username_token_over_ssl_notimestamp_client_policy
	                 */
	                if(!(updatedValue.equalsIgnoreCase("oracle/wss_username_token_over_ssl_client_policy") || updatedValue.equalsIgnoreCase("oracle/wss_username_token_over_ssl_notimestamp_client_policy"))){
	                    // For policies other than the two listed, the ignore-response-timestamp
	                    // setting is removed from the business service.
	                    ICSSoapUtils.removeIgnoreResponseTimeStamp(bussServDoc);
	                }
	                else {
	                    // For the two listed policies the second override value is set to "true"
	                    // when the JCA non-managed property ignoreTimestampInResponse is "true".
	                    isRespIgnoreTimeStampSet = ICSSoapUtils.checkJcaNonManagedProperty(jcaDoc, "ignoreTimestampInResponse", "true");
	                    if (isRespIgnoreTimeStampSet) {
	                             XmlObject xmlTimestampObj = bussServDoc.getBusinessServiceEntry().getCoreEntry().getWsPolicy().getOwsmPolicyMetadata().selectPath("*:wsm-assembly/*:policySet/*:PolicyReference/*:OverrideProperty/@*:value")[1];
	                             if (xmlTimestampObj != null) {
	                                 updateXmlObject(xmlTimestampObj, "true");	                                 
	                             }
	                             }
	                    
	                    }
	            }
	            if (property.getName().equalsIgnoreCase("csfkey")) {
	                csfKey = property.getValue();
	            }
	        }
	        // The last "security" and "csfkey" values found are applied; when a property is absent
	        // the template's value is left as it is.
	        if(updatedValue!=null)
	            updateXmlObject(xmlSecurityObj,updatedValue);
	        if(csfKey != null)
	            updateXmlObject(xmlCSFKeyObj, csfKey);
	    }
	    
	    /**
	     * Copies the last "security" value of the source JCA onto the proxy's OWSM policy URI; the
	     * template must contain that policy reference, and no value leaves the template unchanged.
	     */
	    public void updatePSwithSecurity(ProxyServiceEntryDocument proxyServDoc, ICSFlowDef icsFlowDef, String jcaFileName) throws ICSAbstractionException{

	        XmlObject xmlSecurityObj = 
	            proxyServDoc.getProxyServiceEntry().getCoreEntry().getWsPolicy().getOwsmPolicyMetadata().selectPath("*:wsm-assembly/*:policySet/*:PolicyReference/@URI")[0];
	        String updatedValue = null;
	        ICSJca icsJca = new ICSJca();
	        icsJca.setContent(ICSUtils.getICSResourceContent(jcaFileName, icsFlowDef.getResourceMap()));
	        AdapterConfigDocument jcaDoc = null;
	        try {
	            jcaDoc = JcaEntryHelper.parse(icsJca.getContent());
	        } catch (XmlException e) {
	            throw new ICSAbstractionException(e);
	        }
	        PropertyType[] propertyArray = jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().
	            getPropertyArray();
	        for (PropertyType property : propertyArray) {
	            if (property.getName().equalsIgnoreCase("security")) {
	                updatedValue = property.getValue();
	            }
	        }
	        if(updatedValue!=null)
	            updateXmlObject(xmlSecurityObj,updatedValue);
	    }
	    
	    /**
	     * Only XmlAnyTypeImpl and XmlStringImpl values are set; any other XmlObject type is left
	     * unchanged without an error.
	     */
	    public void updateXmlObject(XmlObject xmlObj, String value){
	        if(xmlObj instanceof XmlAnyTypeImpl){
	          XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObj;
	          xmlAnyImpl.setStringValue(value);
	        }
	        else if(xmlObj instanceof XmlStringImpl){
	          XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObj;
	          xmlStringImpl.setStringValue(value);
	        }
	    }
	    
	    /**
	     * Replaces the whole WS policy element with a fresh one in NO_POLICIES mode, discarding
	     * any OWSM metadata the template carried.
	     */
	    public void removeSecurityInProxyService(ProxyServiceEntryDocument proxyServDoc){
	        WSPolicyType wsPolicyType = WSPolicyType.Factory.newInstance();  
	        wsPolicyType.setBindingMode(PolicyBindingModeType.NO_POLICIES);
	        proxyServDoc.getProxyServiceEntry().getCoreEntry().setWsPolicy(wsPolicyType);
	    }
	    
	    public void removeSecurityInBusinessService(BusinessServiceEntryDocument businessServDoc){
	        WSPolicyType wsPolicyType = WSPolicyType.Factory.newInstance();  
	        wsPolicyType.setBindingMode(PolicyBindingModeType.NO_POLICIES);
	        businessServDoc.getBusinessServiceEntry().getCoreEntry().setWsPolicy(wsPolicyType);
	    }
	    
	    /**
	     * Returns the first endpointURL property of the JCA's non-managed connection, or null when
	     * there is none; loadBusinessService then writes that value as the endpoint URI.
	     */
	    public String getendpointURL(ICSFlowDef icsFlowDef, String jcaFileName) throws ICSAbstractionException {
	        String endPointURL = null;
	        ICSJca icsJca = new ICSJca();
	        icsJca.setContent(ICSUtils.getICSResourceContent(jcaFileName, icsFlowDef.getResourceMap()));
	        AdapterConfigDocument jcaDoc = null;
	        try {
	            jcaDoc = JcaEntryHelper.parse(icsJca.getContent());
	        } catch (XmlException e) {
	            throw new ICSAbstractionException(e);
	        }
	        PropertyType[] propertyArray = jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().
	            getPropertyArray();
	        for (PropertyType property : propertyArray) {
	            if (property.getName().equalsIgnoreCase("endpointURL")) {
	            	endPointURL = property.getValue();
	                break;
	            }
	        } 
	        return endPointURL;
	    }
	    
	    /**
	     * Returns the IsTopic value of the resource's JCA; a missing connection factory,
	     * non-managed connection or property gives null, and a parse error becomes
	     * ICSAbstractionException.
	     */
	    private String getManangedProperty(ICSFlowDef icsFlowDef, ICSFlowResource res) throws ICSAbstractionException {
	    	
	    	AdapterConfigDocument jcaDoc= null;
	    	try {
	    	String resContent = ICSUtils.getICSResourceContent(res.getLocation(),icsFlowDef.getResourceMap());	    	
	    	jcaDoc = JcaEntryHelper.parse(resContent);
	    	ConnectionFactoryType conFactory = jcaDoc.getAdapterConfig().getConnectionFactory();
	    	if (conFactory != null) {
	    		NonManagedConnectionType nonManaged = conFactory.getNonManagedConnection();
	    		if (nonManaged != null) {
	    			PropertyType[] propertyArray = nonManaged.getPropertyArray();
	    	    	for (PropertyType property : propertyArray) {
	    	    		if (property.getName().
                            equalsIgnoreCase("IsTopic")) {
	    	    			return property.getValue();
	    	    		}
	    	        }	
	    		} 
	    		return null;
	    	} else {	    		
	    		return null;
	    	}
	    	} catch (XmlException e) {
	    		throw new ICSAbstractionException(e);
	    	}
	    	
	    }
	    
	    /**
	     * True only for the "source" role, ignoring case, when some JCA resource of the end point
	     * has IsTopic "true"; the resource type check ignores case, so "jca" resources count too.
	     */
	    private boolean isSourceOmcsAdapterWithTopic(ICSFlowDef icsFlowDef, String applicationType, ICSFlowEndPoint icsFlowEndPoint) throws ICSAbstractionException {
	    	boolean isTopic = false;
	    	
	    	if ("source".equalsIgnoreCase(applicationType)) {
	    	
		    	List<ICSFlowResourceGroupType> resoureList = icsFlowEndPoint.getResourceGroup();
		    	for(ICSFlowResourceGroupType resource : resoureList) {
		    		List<ICSFlowResource> resList = resource.getResource();
		    		for (ICSFlowResource res : resList) { 
		    			if ("JCA".equalsIgnoreCase(res.getType())) { 
			    				String prop = getManangedProperty(icsFlowDef, res);				    				
			    				if("true".equalsIgnoreCase(prop)) {
			    					isTopic=true;
			    					// The break leaves only the resource loop; later groups are
			    					// still scanned, but isTopic is never reset to false.
			    					break;
			    				}	
		    			}
		    		}
		    	}
	    	}
	    	return isTopic;
	    }
}
