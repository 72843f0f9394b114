/*
 * Builds the service artifacts for a REST endpoint of an integration flow: a proxy service and its
 * pipeline for the source side, and a business service for each endpoint. loadProxyService fills
 * in a pipeline template and stores it in the flow definition's pipeline map under
 * "<sourceMep>_<targetMep>". loadBusinessService later reads the pipeline back from that map under
 * the same key and sets its WSDL reference and route or callout operation, so the proxy service
 * must be loaded first. Both methods read WSDL namespace and binding from the flow's resource map,
 * which the WSDL-updating helpers rewrite in place.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationType;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.artifact.impl.WSDLBindingBuilder;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.util.Map;

import oracle.ics.common.diagnostics.Diag;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyUriImpl;
import org.xmlsoap.schemas.wsdl.DefinitionsDocument;
import org.xmlsoap.schemas.wsdl.TBinding;
import org.xmlsoap.schemas.wsdl.TDefinitions;
import org.xmlsoap.schemas.wsdl.TOperation;
import org.xmlsoap.schemas.wsdl.TPort;
import org.xmlsoap.schemas.wsdl.TPortType;
import org.xmlsoap.schemas.wsdl.TService;

/**
 * Implements the REST application type; it holds no fields, so all state lives in the ICSFlowDef
 * passed to each call.
 */
public class ICSRestServiceApplicationImpl implements ICSApplicationType {


	/**
	 * Looks up the "source" and "target" application types as well as the one named by
	 * applicationType, so the flow definition must hold both keys. Creates the proxy service named
	 * applicationTypeId + "PS" through the facade. It also marks the flow as a REST source and
	 * records its endpoint URL and URI on icsFlowDef.
	 */
	@Override
	public void loadProxyService(ICSFlowDef icsFlowDef,
			ICSFlowEndPoint icsFlowEndPoint,
			ICSCommonFacade icsConectionManagerFacade, String applicationType,
			String applicationTypeId) throws ICSAbstractionException {

		ICSFlowApplicationType appType = icsFlowDef.getICSAppType().get(applicationType);
		ICSFlowApplicationType appTypeTarget = icsFlowDef.getICSAppType().get("target");
		ICSFlowApplicationType appTypeSource = icsFlowDef.getICSAppType().get("source");
		String binding = icsFlowEndPoint.getBinding();

        String  pipeDocName = null;
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()+": "+applicationType+" "+binding+ " artifacts added to session task", new Object []{});
        
        // Case-sensitive match. A push-sync source gets a pipeline template named by both MEPs:
        // source "push-sync" with target MEP "X" gives "push-sync_X". Any other MEP takes the
        // template named by the endpoint binding. The pipeline itself is always referenced and
        // stored under "<sourceMep>_<targetMep>".
        if(appType.getMep().equals("push-sync")){
        	pipeDocName = appType.getMep()+"_"+appTypeTarget.getMep();
        }
        else {
        	pipeDocName = binding;
        }

		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()+": "+applicationType+" "+binding+ " artifacts added to session task", new Object []{});
	
		
		String xsdLocation = null;
    	String wadlLocation = null;
    	String wsdlLocation = null;
    	String wsdlNameSpace = null;
    	String wsdlBindingName = null;
    	
    	// When a group holds several resources of one type, the last one read wins. For a WSDL on
    	// the source side, the stored content is rewritten first, so the namespace and binding
    	// come from the updated WSDL.
    	for(ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()){
    		for(ICSFlowResource resource : resourceGrp.getResource()){
    			if(resource.getType().equalsIgnoreCase("xsd")){
    				xsdLocation = resource.getLocation();
    			}
    			else if(resource.getType().equalsIgnoreCase("wadl")){
    				wadlLocation = resource.getLocation();
    			}
    			else if(resource.getType().equalsIgnoreCase("wsdl")){
    				wsdlLocation = resource.getLocation();
    				if(applicationType.equalsIgnoreCase("source")) {
						// Update the Wsdl for the binding  String
						updateSourceWSDlWithBinding(wsdlLocation,icsFlowDef);
					}
    				String wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation,icsFlowDef.getResourceMap());
    				wsdlNameSpace = getWSDLNameSpace(wsdlContent);
    				wsdlBindingName = getWSDLBinding(wsdlContent,icsFlowEndPoint.getOperation());
    			}
    		}
    	}

   
    	// Resource paths are rebuilt under the flow's Resources folder: for flow "F", if the
    	// utilities give path "a/b" and name "x.wadl", the result is "F/Resources/a/b/x.wadl".
    	String wadlName = icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wadlLocation) + "/" + ICSUtils.getICSResourceNameFromUrl(wadlLocation);
    	String wsdlName = icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" + ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
 
        ProxyServiceEntryDocument proxyServDoc = ICSOSBMSProjectHandler.getPStemplate(icsFlowDef, binding);
        // Set Binding Name space

        ICSProjectOSBParamsSubstitute.setRestBinding(proxyServDoc,wsdlBindingName,wsdlNameSpace,wsdlName);
        // Set Pipeline
        ICSProjectOSBParamsSubstitute.setPipeLineRef(icsFlowDef,proxyServDoc,appTypeSource.getMep()+"_"+appTypeTarget.getMep()+"pipe");
        // Set WADL reference
        ICSProjectOSBParamsSubstitute.setWADLRef(proxyServDoc,wadlName);

		// Set the WSDL Ref Parameter for Rest Services
		ICSProjectOSBParamsSubstitute.setRestWSDLRef(proxyServDoc,wsdlName);

        String sourceName = null;
        ICSFlowApplicationType sourceAppType = icsFlowDef.getICSAppType().get("source");
        // The messaging-service code is matched case-insensitively and then used as the literal
        // connection name. Any other adapter code is mapped through getConnectionType.
        String appCode = sourceAppType.getIcsAdapterType().getCode();
        if(appCode.equalsIgnoreCase("ICS_Messaging_Service")) {
	 		sourceName = "ICS_Messaging_Service";
        }
        else {
			sourceName = ICSUtils.getConnectionType(appCode);
          }
 

            // Load the source connection URL for the rest Service Invocation from OSB
            String endpointUrl = ICSUtils.getICSEndpointURL("rest", sourceName, icsFlowDef.getProjectCode(), ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()) ,true) + "metadata";
            // Mirrors the endpoint URL as a relative path: source name "X", project code "P" and a
            // major version of 1 give "integration/flowapi/X/P/v1/metadata".
            String adapterEndpointURI = "integration/flowapi/" + sourceName + "/" + icsFlowDef.getProjectCode() + "/" + "v" + ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()) + "/metadata";
            icsFlowDef.setSourceRest(true);
            icsFlowDef.setSourceEndpointURI(adapterEndpointURI);
            icsFlowDef.setIcsEndPointURL(endpointUrl);

            // UPDATE THE PS DESCRIPTION TAG WITH UNIQUE STRING THAT THIS ARTIFACT HAS BEEN CREATED BY INTEGRATION TEAM
            ICSProjectOSBParamsSubstitute.updatePSDescription(proxyServDoc,"ICS_INTEG_ENTRY");

        ProxyServiceEntryDocument proxSerEnDoc = proxyServDoc;
        // The proxy service is created before the pipeline is built. Its pipeline reference only
        // names the pipeline, which is created from the map later.
        icsConectionManagerFacade.createProxyService( applicationTypeId +"PS",proxSerEnDoc);
        
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()+": "+applicationType+" "+applicationTypeId+"PS proxy service added to session task", new Object []{});
        
        
        // Create Pipe line doc
        PipelineEntryDocument pipeDoc = ICSOSBMSProjectHandler.getPipeLinetemplate(icsFlowDef, pipeDocName);
        ICSProjectOSBParamsSubstitute.setRestWSDLRef(pipeDoc,wsdlBindingName,wsdlNameSpace,wsdlName);
        
        // Matched case-insensitively. A push-async source routes to the flow's OMSPubBS business
        // service. Every other MEP routes to the business service of the target's first inbound
        // endpoint, so that list must not be empty.
        if(appType.getMep().equalsIgnoreCase("push-Async")){    
        	ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName()+"/OMSPubBS", icsFlowDef);
        } else {
        	String tarInboundName = null;
        	ICSFlowEndPoint inbound= appTypeTarget.getIcsInboundList().get(0);
        	tarInboundName = inbound.getName();        	
        	// The business service name is built from the flow name, the application name taken
        	// from the target adapter code, the inbound endpoint name and "BS". It must match the
        	// name under which loadBusinessService creates the target's business service.
        	ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName()+"/" + ICSUtils.getAppNameFromAplicationInstanceId(appTypeTarget.getIcsAdapterType().getCode()) + tarInboundName + "BS", icsFlowDef);

        }
        // loadBusinessService reads the pipeline back under this key, so the two keys must stay
        // built the same way.
        icsFlowDef.getPipelines().put(appTypeSource.getMep()+"_"+appTypeTarget.getMep(), pipeDoc);
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()+": "+applicationType+ "  " +binding+" pipeline service added in map", new Object []{});
        
	}

	/**
	 * Creates the business service named applicationTypeId + endpoint name + "BS". It also edits
	 * the pipeline stored by loadProxyService, so that method must already have run for this flow.
	 */
	@Override
	public void loadBusinessService(ICSFlowDef icsFlowDef,
			ICSFlowEndPoint icsFlowEndPoint,
			ICSCommonFacade icsConectionManagerFacade, String applicationType,
			String applicationTypeId, String application)
			throws ICSAbstractionException {
		
		
		BusinessServiceEntryDocument bussServDoc = null;
		String binding = icsFlowEndPoint.getBinding();
		 ICSFlowApplicationType appType = icsFlowDef.getICSAppType().get(applicationType);
	     ICSFlowApplicationType flowApplications = null;
	     String pipeDocName = null;
		
		
		ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
		ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
		 // Case-sensitive concatenation of the two MEPs. It is used below only for the exact check
		 // against "push-async_push-async".
		 String pipeName = sourceApp.getMep()+"_"+ targetApp.getMep();
		 
		// Both branches produce the same "<sourceMep>_<targetMep>" key, seen from either side. For
		// any other applicationType the key stays null.
		if(applicationType.equals("source")){
			 flowApplications =icsFlowDef.getICSAppType().get("target");
			 pipeDocName = appType.getMep()+"_"+flowApplications.getMep();	
			 
		}
		else if (applicationType.equals("target")){
			 flowApplications = icsFlowDef.getICSAppType().get("source");
			 pipeDocName = flowApplications.getMep()+"_"+appType.getMep();
		}
	
		String xsdLocation = null;
    	String wadlLocation = null;
    	String wsdlLocation = null;
    	String wsdlNameSpace = null;
    	String wsdlBindingName = null;
    	
    	for(ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()){
    		for(ICSFlowResource resource : resourceGrp.getResource()){
    			if(resource.getType().equalsIgnoreCase("xsd")){
    				xsdLocation = resource.getLocation();
    			}
    			else if(resource.getType().equalsIgnoreCase("wadl")){
    				wadlLocation = resource.getLocation();
    			}
    			else if(resource.getType().equalsIgnoreCase("wsdl")){
    				wsdlLocation = resource.getLocation();
    				// Unlike loadProxyService, only the target side rewrites its WSDL before the
    				// namespace and binding are read.
    				if(applicationType.equalsIgnoreCase("target")) {
						// Update the Wsdl for the binding  String
						updateSourceWSDlWithBinding(wsdlLocation,icsFlowDef);
					}
    				String wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation,icsFlowDef.getResourceMap());
    				wsdlNameSpace = getWSDLNameSpace(wsdlContent);
    				wsdlBindingName = getWSDLBinding(wsdlContent,icsFlowEndPoint.getOperation());
    			}
    		}
    	}

   
    	String wadlName = icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wadlLocation) + "/" + ICSUtils.getICSResourceNameFromUrl(wadlLocation);
    	String wsdlName = icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" + ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
 
    	
    	 // Fetched, not built. Every setter below changes the same pipeline object that is held in
    	 // the flow's pipeline map.
    	 PipelineEntryDocument pipeDoc = icsFlowDef.getPipelines().get(pipeDocName);
    	 
         bussServDoc = ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, binding);
         // Set the WADL Reference
         ICSProjectOSBParamsSubstitute.setWADLRef(bussServDoc,wadlName);
         // Set the Binding Namespace for the adapter endpoints
         ICSProjectOSBParamsSubstitute.setRestBinding(bussServDoc,wsdlBindingName,wsdlNameSpace,wsdlName);
         // Set the WSDL Ref 
		 ICSProjectOSBParamsSubstitute.setRestWSDLRef(pipeDoc,wsdlBindingName,wsdlNameSpace,wsdlName);
         // Set the WSDL Ref Parameter for Rest Services
         ICSProjectOSBParamsSubstitute.setRestWSDLRef(bussServDoc,wsdlName);
         
         // Push-async endpoints decide between a route and a response callout. A source endpoint,
         // or a target in a flow whose key is exactly "push-async_push-async", sets the route
         // operation. A target under any other source MEP sets a response web-service callout.
         // Every other MEP sets the route operation.
         if (appType.getMep().equalsIgnoreCase("push-Async")){
         	
	        	// Set the route or response callout operation for push adapters
        		if  (applicationType.equalsIgnoreCase("source"))
            	{
            		
        			ICSProjectOSBParamsSubstitute.setRouteOperation(pipeDoc,icsFlowEndPoint.getOperation(),icsFlowDef);
        		}
        		else if (applicationType.equalsIgnoreCase("target")){
        			
        			if (pipeName.equals("push-async_push-async")){
        				ICSProjectOSBParamsSubstitute.setRouteOperation(pipeDoc,icsFlowEndPoint.getOperation(),icsFlowDef);  
        				
        			} else {
        			
        			ICSProjectOSBParamsSubstitute.setResponseWSCalloutOperation(pipeDoc,icsFlowEndPoint.getOperation());
        			}
        		}
         	
         }   
         else {
        	 ICSProjectOSBParamsSubstitute.setRouteOperation(pipeDoc,icsFlowEndPoint.getOperation(),icsFlowDef);
         }
    	 
    	 BusinessServiceEntryDocument busServEnDoc = bussServDoc;
         // The name includes the endpoint name, so a flow with several endpoints gets one business
         // service per endpoint.
         icsConectionManagerFacade.createBusinessService(applicationTypeId + icsFlowEndPoint.getName() + "BS",busServEnDoc);
         Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()+": "+applicationType+ "  " +applicationTypeId+"BS Business service added to session task", new Object []{});
         
    
	}
	
	// Update the Wsdl For the Rest Services
	
	protected void updateSourceWSDlWithBinding(String wsdlLocation, ICSFlowDef icsFlowDef )throws ICSAbstractionException
	{
		   // The builder works from the original resource location and returns the full updated
		   // WSDL text.
		   WSDLBindingBuilder  bindingBuilder = new WSDLBindingBuilder();
		   String content = bindingBuilder.updateWSDlBinding(wsdlLocation,icsFlowDef);
		   
		   // Rebuilds the location as path plus name-and-type so it can be compared with the
		   // resource map keys. The comparison ignores case, and only the first matching entry is
		   // updated. If no key matches, the map is left unchanged.
		   wsdlLocation = ICSUtils.getResourcePathWithoutResourceName(wsdlLocation)+ "/" +
		   ICSUtils.getResourceNameAndType(wsdlLocation);
		   
		  
			
			  for (String res: icsFlowDef.getResourceMap().keySet()) {
				  if (res.equalsIgnoreCase(wsdlLocation)) {
					  ICSResource resource = icsFlowDef.getResourceMap().get(res);
						resource.setContent(content);
						break;
					}
			  }
		
	}

	/**
	 * Parses the WSDL text and returns the targetNamespace of its definitions element. A parse
	 * failure is wrapped in ICSAbstractionException.
	 */
	protected String getWSDLNameSpace(String wsdlContent) throws ICSAbstractionException {
		
		String wsdlNameSpace = null;
		DefinitionsDocument wsdlDefDoc = null;
		TDefinitions wsdlobj = null;
		try {
			wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
			wsdlobj = wsdlDefDoc.getDefinitions();
			wsdlNameSpace = wsdlobj.getTargetNamespace();
		} 
		catch (XmlException e) {
			throw new ICSAbstractionException(e);
		}
		
		return wsdlNameSpace;
	}
	
	protected String getWSDLEndPoint(String wsdlContent) throws ICSAbstractionException {
		
		String wsdlEndPoint = null;
		TDefinitions wsdlobj = null;
		TPort port = null;
		try {
			DefinitionsDocument wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
			wsdlobj = wsdlDefDoc.getDefinitions();
			TService[] serviceArray = wsdlobj.getServiceArray();
			for(TService service : serviceArray){
				TPort[] portArray = service.getPortArray();
				for(TPort firstPort : portArray){
					port = firstPort;
					break;
				}
				break;
			}
			// If no service or port exists, or the port has no address location, this is raised as
			// an XmlException, which the catch below wraps like a parse error.
			XmlObject[] locations = port == null ? new XmlObject[0] : port.selectPath("*:address/@location");
			if (locations.length == 0) {
				throw new XmlException("No port address location found in the WSDL service");
			}
			XmlAnyUriImpl nsxmlvalue = (XmlAnyUriImpl) locations[0];
			wsdlEndPoint = nsxmlvalue.getStringValue();

		}
		catch (XmlException e) {
			throw new ICSAbstractionException(e);
		}
		
		return wsdlEndPoint;
	}
	
	/**
	 * Returns the name of the first binding in the WSDL, or null when it declares none.
	 */
	protected String getWSDLBinding(String wsdlContent) throws ICSAbstractionException 
	{
		String wsdlBinding = null;
		TDefinitions wsdlobj = null;
		try 
		{
			DefinitionsDocument wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
			wsdlobj = wsdlDefDoc.getDefinitions();
			TBinding[] bindingArray = wsdlobj.getBindingArray();
			for(TBinding binding : bindingArray)
				
			{
				wsdlBinding = binding.getName();
				break;
			}
		}
		catch (XmlException e) 
		{
			throw new ICSAbstractionException(e);
		}
		
		return wsdlBinding;
	}
	
	
	/**
	 * Finds the binding for an operation in two passes. First it finds the port type that declares
	 * the operation, then the binding whose type names that port type.
	 */
	protected String getWSDLBinding(String wsdlContent,String operation) throws ICSAbstractionException 
	{
		String wsdlBinding = null;
		TDefinitions wsdlobj = null;
		try 
		{
			DefinitionsDocument wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
			wsdlobj = wsdlDefDoc.getDefinitions();
			
			String operationMatchingPortType = null;
			TPortType[] portTypeArray = wsdlobj.getPortTypeArray();
			for(TPortType portType : portTypeArray){
				TOperation[] operationArray = portType.getOperationArray();
				// The break leaves only the inner loop, so if several port types declare the
				// operation, the last one wins. Operation names are compared ignoring case.
				for(TOperation portTypeOperation : operationArray){
					if(portTypeOperation.getName().equalsIgnoreCase(operation)){
						operationMatchingPortType = portType.getName();
						break;
					}
				}
			}
			
			for(TBinding binding : wsdlobj.getBindingArray()){
				// Only the local part of the binding's type is compared, ignoring case, so the
				// namespace prefix plays no part. If no port type matched, the compared name is
				// null, equalsIgnoreCase returns false, and the method returns null.
				if(binding.getType().getLocalPart().equalsIgnoreCase(operationMatchingPortType))
				{
					wsdlBinding = binding.getName();
					break;
				}
			}
		}
		catch (XmlException e) 
		{
			throw new ICSAbstractionException(e);
		}
		
		return wsdlBinding;
	}
	
	
	/**
     * Method is use to apply binding and porType to the all wsld object
     * @param jcaName
     * @param icsFlowDef
     * @throws ICSAbstractionException 
     */
	 
	 
	protected void updateWSDLWithBinding(String jcaName, ICSFlowDef icsFlowDef) throws ICSAbstractionException {

	    	// Unlike updateSourceWSDlWithBinding, the builder here returns several documents as a
	    	// map from resource location to updated WSDL content.
	    	WSDLBindingBuilder  bindingBuilder = new WSDLBindingBuilder();
	    	Map<String, String> content = null;
	    	try {
			content = bindingBuilder.updateBinding(jcaName,icsFlowDef);
		
			for (Map.Entry<String, String> entryMap : content.entrySet()) {
				String keyName = entryMap.getKey();
				// Each returned key is normalized the same way as in updateSourceWSDlWithBinding.
				// A matching map entry is updated only when it is an ICSWsdl. A match of another
				// resource type is skipped, and the search goes on to later keys.
				String resourceNameFromURL = ICSUtils.getResourcePathWithoutResourceName(keyName)+ "/" +
				ICSUtils.getResourceNameAndType(keyName);
				
				for (String res: icsFlowDef.getResourceMap().keySet()) {
					if (res.equalsIgnoreCase(resourceNameFromURL)) {
						ICSResource resour = icsFlowDef.getResourceMap().get(res);
						if (resour instanceof ICSWsdl) {
							ICSWsdl wsdl = (ICSWsdl) resour;
							wsdl.setContent(entryMap.getValue());
							break;
						}
					}
				}
			}
		
		
	    	} catch (Exception e) {
	    		// Any failure is wrapped, including an ICSAbstractionException thrown by the
	    		// builder, so callers see a single exception type.
	    		throw new ICSAbstractionException(e);
	    	}
	    	
		    
		}

}
