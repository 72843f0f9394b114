/*
 * Static helpers that read WSDL text with XMLBeans to find a target namespace, the first endpoint
 * address, a binding name, or the port type that declares an operation. They also write new WSDL
 * content back into the resource map of an ICSFlowDef, matching a resource when its key equals,
 * ignoring case, a path rebuilt as directory plus "/" plus name-and-type. Some readers parse
 * through ICSOSBProjectActivationBean.parseResource with a location and content; others parse the
 * raw string and wrap XmlException in ICSAbstractionException. Further helpers collect event
 * subscription properties from the source application's JCA file, find the adapter code that owns
 * a JCA resource, and detect SOAP 1.2 bindings. There are no fields, so each call depends only on
 * its arguments and the services it calls.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.flow.artifact.impl.WSDLBindingBuilder;
import com.oracle.ics.abstraction.api.operation.osb.ICSOSBProjectActivationBean;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSPersistenceManagerImpV2;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.integration.platform.blocks.adapter.fw.metadata.ActivationSpecType;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointActivationType;
import oracle.integration.platform.blocks.adapter.fw.metadata.PropertyType;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyUriImpl;
import org.xml.sax.SAXException;
import org.xmlsoap.schemas.wsdl.DefinitionsDocument;
import org.xmlsoap.schemas.wsdl.TBinding;
import org.xmlsoap.schemas.wsdl.TDefinitions;
import org.xmlsoap.schemas.wsdl.TOperation;
import org.xmlsoap.schemas.wsdl.TPort;
import org.xmlsoap.schemas.wsdl.TPortType;
import org.xmlsoap.schemas.wsdl.TService;

public class ICSApplicationImplUtil {
	
	/**
	 * Reads the targetNamespace attribute of the definitions root. A parse failure from
	 * parseResource is rewrapped, so callers get the original exception as the cause.
	 */
	public static String getWSDLNameSpace(String wsdlLocation, String wsdlContent) throws ICSAbstractionException {
		String wsdlNameSpace = null;
		DefinitionsDocument wsdlDefDoc = null;
		TDefinitions wsdlobj = null;
		try {
		wsdlDefDoc =(DefinitionsDocument)ICSOSBProjectActivationBean.parseResource(wsdlLocation, wsdlContent);
		wsdlobj = wsdlDefDoc.getDefinitions(); 
		wsdlNameSpace = wsdlobj.getTargetNamespace();
		}catch(ICSAbstractionException e){
			throw new ICSAbstractionException(e);
		}
		
		return wsdlNameSpace; 
	}
		
	public static String getWSDLEndPoint(String wsdlContent) throws ICSAbstractionException { 

		String wsdlEndPoint = null;	
		TDefinitions wsdlobj = null;
		TPort port = null;
		
		try {
		DefinitionsDocument wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
		wsdlobj = wsdlDefDoc.getDefinitions(); 
		// only the first port of the first service is used
		for(TService service : wsdlobj.getServiceArray()) {
		       for(TPort portElement : service.getPortArray()) {
		    	   port = portElement;
		    	   break;
		       }
		       break;
		}
		// Expects at least one service whose first port has an address child with a location
		// attribute. With no service, port stays null; with no such attribute, nothing is selected.
		// Either way an ICSAbstractionException is thrown.
		XmlObject[] locations = port == null ? new XmlObject[0] : port.selectPath("*:address/@location");
		if (locations.length == 0) {
			throw new XmlException("No port address location found in the WSDL service");
		}
		// The cast relies on XMLBeans typing the location attribute as xs:anyURI; getStringValue
		// then returns the address text exactly as written in the WSDL.
		XmlAnyUriImpl nsxmlvalue = (XmlAnyUriImpl)locations[0];
		wsdlEndPoint = nsxmlvalue.getStringValue();	
		}catch(XmlException e) {
			throw new ICSAbstractionException(e);
		}
		return wsdlEndPoint;
	}
	
	
	/**
	 * Returns the name of the first binding in document order, or null when the WSDL declares no
	 * binding; later bindings are ignored.
	 */
	public static String getWSDLBinding(String wsdlContent) throws ICSAbstractionException { 

		String wsdlBinding = null;	
		TDefinitions wsdlobj = null;
				
		try {
		DefinitionsDocument wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
		wsdlobj = wsdlDefDoc.getDefinitions(); 
		for(TBinding binding : wsdlobj.getBindingArray()) {
			 wsdlBinding = binding.getName();
		       break;
		}
		}catch(XmlException e) {
			throw new ICSAbstractionException(e);
		}
		return wsdlBinding;
	}
	
	
	/**
	 * Works in two passes: it finds the port type that declares the operation, compared ignoring
	 * case, then returns the first binding whose type attribute has that local name, with any
	 * namespace prefix ignored. For example, with operation "getOrder" declared in portType
	 * "OrderPT", a binding "OrderBinding" with type="tns:OrderPT" yields "OrderBinding".
	 */
	public static String getWSDLBinding(String wsdlPath, String wsdlContent,String operation) throws ICSAbstractionException{ 

		String wsdlBinding = null;	
		TDefinitions wsdlobj = null;
		
		try {
		DefinitionsDocument wsdlDefDoc = (DefinitionsDocument)ICSOSBProjectActivationBean.parseResource(wsdlPath, wsdlContent);
		wsdlobj = wsdlDefDoc.getDefinitions();
		    String operationMatchingPortType= null;
			 for(TPortType portType : wsdlobj.getPortTypeArray() ){
			for(TOperation portTypeOperation : portType.getOperationArray()) {
			if (portTypeOperation.getName().equalsIgnoreCase(operation)) {
				operationMatchingPortType = portType.getName();
				// This break leaves only the operation loop, so when several port types declare
				// the operation, the last one scanned is kept.
				break;
			}

		      }
			}

			
			 for (TBinding binding : wsdlobj.getBindingArray()) {
			       // If no port type matched, operationMatchingPortType is null, equalsIgnoreCase
			       // returns false for every binding, and the method returns null.
			       if (binding.getType().getLocalPart().equalsIgnoreCase(operationMatchingPortType)) {
			    	   wsdlBinding= binding.getName();
			    	   break;
			       }
			 }
		}catch(ICSAbstractionException e) {
			throw new ICSAbstractionException(e);
		}
		return wsdlBinding;
	}
	
	/**
	 * Same port type search as the three-argument getWSDLBinding, but it parses the raw string
	 * directly; the last matching port type wins, and null means no port type declares the
	 * operation.
	 */
	public static String getWSDLPortType(String wsdlContent,String operation) throws ICSAbstractionException { 

		String operationMatchingPortType= null;
		TDefinitions wsdlobj = null;
		try {
			DefinitionsDocument wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
			wsdlobj = wsdlDefDoc.getDefinitions();
			for(TPortType portType : wsdlobj.getPortTypeArray() ){
				for(TOperation portTypeOperation : portType.getOperationArray()) {
					if (portTypeOperation.getName().equalsIgnoreCase(operation)) {
						operationMatchingPortType = portType.getName();
						break;
					}
				}
			}
		}catch(XmlException e) {
			throw new ICSAbstractionException(e);
		}
		return operationMatchingPortType;
	}
	
	/**
	 * The builder returns a map from a resource location to regenerated WSDL text. Each key is
	 * normalised into the resource map's path form, and its text is stored in the first map entry
	 * whose key matches ignoring case and that holds an ICSWsdl.
	 */
	public static void updateWSDLWithBinding(String jcaName, ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		
		
			WSDLBindingBuilder bindingBuilder = new WSDLBindingBuilder();
			Map<String, String> content =null;
		try {
			content = bindingBuilder.updateBinding(jcaName,icsFlowDef);
			for(Map.Entry<String, String> entryMap : content.entrySet()) {
				String keyName = entryMap.getKey();
				String resourceNameFromURL = ICSUtils.getResourcePathWithoutResourceName(keyName)+"/"+ICSUtils.getResourceNameAndType(keyName);
				for (String res : icsFlowDef.getResourceMap().keySet()) {
					if(res.equalsIgnoreCase(resourceNameFromURL)) {
						ICSResource resour = icsFlowDef.getResourceMap().get(res);
						// A matching key whose resource is not an ICSWsdl is passed over and the
						// scan goes on, because the break sits inside this check; a location with
						// no ICSWsdl match is dropped without error.
						if(resour instanceof ICSWsdl){
					    ICSWsdl wsdl = (ICSWsdl) resour ;
					    wsdl.setContent(entryMap.getValue());	
					    break;
						}
					}
				}
				
				
			}
			
		}catch(Exception e) {
			throw new ICSAbstractionException(e);
		}
	}
	
	public static void updateSourceWSDlWithBinding(String wsdlLocation,  ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		WSDLBindingBuilder bindingBuilder = new WSDLBindingBuilder();
		// The builder must receive the location as passed in, before the parameter is overwritten
		// with the normalised path on the next line.
		String content = bindingBuilder.updateWSDlBinding(wsdlLocation, icsFlowDef);
		wsdlLocation = ICSUtils.getResourcePathWithoutResourceName(wsdlLocation)+"/"+ICSUtils.getResourceNameAndType(wsdlLocation);
		// Stores the content in the first resource whose key matches ignoring case, of whatever
		// resource type; if nothing matches, the flow definition is left unchanged.
		for (String res : icsFlowDef.getResourceMap().keySet()) {
		  if(res.equalsIgnoreCase(wsdlLocation)){
			ICSResource resource = icsFlowDef.getResourceMap().get(res);
			resource.setContent(content);
			break;
		  }
		}
	}
	
	/**
	 * Same lookup as updateSourceWSDlWithBinding, but the caller supplies the content directly.
	 */
	public static void updateSourceWSDlWithContent(String wsdlLocation,
			ICSFlowDef icsFlowDef, String content) throws ICSAbstractionException {
		wsdlLocation = ICSUtils.getResourcePathWithoutResourceName(wsdlLocation)+"/"+ICSUtils.getResourceNameAndType(wsdlLocation);
		for (String res : icsFlowDef.getResourceMap().keySet()) {
		  if(res.equalsIgnoreCase(wsdlLocation)){
			ICSResource resource = icsFlowDef.getResourceMap().get(res);
			resource.setContent(content);
			break;
		  }
		}
	}
	
	/**
	 * Identical lookup and replacement to updateSourceWSDlWithContent, applied to content the
	 * caller has already built.
	 */
	public static void updateSourceWSDlWithTrackingSchmaContent(String wsdlLocation,
			ICSFlowDef icsFlowDef, String content) throws ICSAbstractionException {
		wsdlLocation = ICSUtils.getResourcePathWithoutResourceName(wsdlLocation)+"/"+ICSUtils.getResourceNameAndType(wsdlLocation);
		for (String res : icsFlowDef.getResourceMap().keySet()) {
		  if(res.equalsIgnoreCase(wsdlLocation)){
			ICSResource resource = icsFlowDef.getResourceMap().get(res);
			resource.setContent(content);
			break;
		  }
		}
	}
	
	/**
	 * Reads the stored ICSAppInstance for the connection name with a null UUID and a fixed user
	 * name. It returns the text node of the first element named "value" anywhere in its XML, or an
	 * empty string when there is no such element.
	 */
	public static String getConnectionURL( String connectionName) throws ICSAbstractionException, ParserConfigurationException, SAXException, IOException, XmlException{
		String connectionURL = "";
		String userName="ICSUserTest";
		ICSPersistenceManagerImpV2 persistanceManager = new ICSPersistenceManagerImpV2();
		ICSAppInstance appInstnace = (ICSAppInstance)persistanceManager.read(connectionName, (UUID) null, userName);
		String content = appInstnace.getContent();
		// getBytes uses the platform default charset, so content outside that charset may not
		// survive the round trip into the parser.
		XmlObject xmlObject = XmlObject.Factory.parse(new ByteArrayInputStream(content.getBytes()));
		XmlObject[] value = xmlObject.selectPath("//value");
		if(value.length>0) {	
			// Takes only the first child node, so the value element is expected to start with its
			// text rather than with a nested element or comment.
			connectionURL = value[0].getDomNode().getFirstChild().getNodeValue();
		}
		return connectionURL;
	}
	
	/**
	 * Builds subscription properties only from the application type keyed "source" (ignoring
	 * case). If that application has no JCA resource among its outbound resources, an empty
	 * Properties is returned.
	 */
	public static Properties eventSubcriptionProperties(ICSFlowDef icsFlowDef,ICSProject icsProj)throws ICSAbstractionException, XmlException {
	  icsFlowDef.getProcessorApps();
		 Map<String, ICSFlowApplicationType> appType = icsFlowDef.getICSAppType();
		 Properties icsProp = new Properties();
		 Set<String> appsKeySet = appType.keySet();
		 String wsdlFile = null;
		 String jcaFile=null;
		 String sourceApplicationName =  null;
		 for(String app : appsKeySet) {
			 
			 if(app.equalsIgnoreCase("source")){
				 ICSFlowApplicationType applicationType = appType.get(app);
				 sourceApplicationName = ICSUtils.getConnectionType(applicationType.getIcsAdapterType().getCode());
				 List<ICSFlowEndPoint> outboundList = applicationType.getIcsOutboundList();
				 // Every outbound endpoint and resource group is scanned without breaking, so when
				 // several JCA or WSDL resources exist, the last location seen is kept.
				 for(ICSFlowEndPoint endpoint : outboundList) {
					 List<ICSFlowResourceGroupType> resourceGroup = endpoint.getResourceGroup();
					 for(ICSFlowResourceGroupType resource : resourceGroup) {
						 List<ICSFlowResource> flowRes = resource.getResource(); 
						 for(ICSFlowResource res : flowRes) {
							 if (res.getType().equalsIgnoreCase("wsdl")) {
								 wsdlFile = res.getLocation();
							 }
							 if(res.getType().equalsIgnoreCase("jca")) {
								 jcaFile= res.getLocation();
							 }
						 }
					 }
					 
				 }
			 }
		}
		 
	
		 if (jcaFile!=null) {
	 
			 // Drops the first three characters of the location; for example "../in/trigger.jca"
			 // becomes "in/trigger.jca". That shortened path is used both to look up content and
			 // to match design-time application IDs below.
			 jcaFile=jcaFile.substring(3);
			 String jcaContent = ICSUtils.getICSResourceContent(jcaFile, icsFlowDef.getResourceMap());
			 AdapterConfigDocument sourceJCADoc = null;
			 
			 sourceJCADoc = AdapterConfigDocument.Factory.parse(jcaContent);

			// Non-managed connection properties are loaded first, then activation spec properties
			// from every endpoint activation. Properties.setProperty overwrites, so a name that
			// appears again later takes the later value.
			PropertyType[] managedProps = sourceJCADoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().getPropertyArray();
			for(PropertyType prop : managedProps) {
				icsProp.setProperty(prop.getName(), prop.getValue());
			}
			EndpointActivationType[] endPointArray = sourceJCADoc.getAdapterConfig().getEndpointActivationArray();
			for(EndpointActivationType endPoint : endPointArray) {
					ActivationSpecType inSpec = endPoint.getActivationSpec();
					PropertyType[] propinSpec = inSpec.getPropertyArray();
					for(PropertyType prop : propinSpec) {
						icsProp.setProperty(prop.getName(), prop.getValue());
					}
			}
			// The fixed keys below are set after the adapter properties, so they replace any
			// adapter property with the same name.
			String domainId = ICSUtils.getIdentityDomainForEvents();
			if(domainId!=null) {
				icsProp.setProperty("identity.domain.name",domainId);
			}
	    
			icsProp.setProperty("flow.name", icsProj.getName());
			icsProp.setProperty("flow.code",icsProj.getCode());
			if(sourceApplicationName!=null) {
				icsProp.setProperty("source.name", sourceApplicationName);
			}
			// Only the major part of the project version is published as flow.version.
			icsProp.setProperty("flow.version",ICSUtils.getMajorVersion(icsProj.getVersion()));
			
			String applicationID = null;
			Set<Map.Entry<String, String>> entryMap = icsProj.getDesignTimeOnlyApplicationIDFromJCA().entrySet();
			// Every design-time entry whose key equals the shortened JCA path, ignoring case, sets
			// application.id; with duplicate matches the last one in iteration order wins.
			for(Map.Entry<String, String> entry : entryMap) {
				String resourcePath = entry.getKey();
				if(jcaFile.equalsIgnoreCase(resourcePath)) {
					applicationID = entry.getValue();
					icsProp.setProperty("application.id",applicationID);
				}
			}
		 }
		 return icsProp;
	}
	
	 /**
	  * Normalises the JCA resource path the same way the resource map does, then scans the inbound
	  * and then the outbound resources of every application type. It returns the adapter code of
	  * the application with a matching resource location.
	  */
	 public static String getApplicationID(ICSFlowDef flowDef, ICSJca res) throws ICSAbstractionException {
		 String appLicationID = null;
		 String jcaPath = ICSUtils.getResourcePathWithoutResourceName(res.getPath())+"/"+ICSUtils.getResourceNameAndType(res.getPath());
		 Map<String, ICSFlowApplicationType>  apptypes = flowDef.getICSAppType();
		 Set<String> keys = apptypes.keySet();
		 for(String appName : keys) {
			 
			 ICSFlowApplicationType app = flowDef.getICSAppType().get(appName);
			 if(app!=null){
			 for(ICSFlowEndPoint inbound : app.getIcsInboundList()){
				 for(ICSFlowResourceGroupType resourceGroup : inbound.getResourceGroup()) {
					 for(ICSFlowResource resource : resourceGroup.getResource()) {
						 String resourceLocation = resource.getLocation();
						 String resPath = ICSUtils.getResourcePathWithoutResourceName(resourceLocation)+"/"+ICSUtils.getResourceNameAndType(resourceLocation);
						 // No loop breaks on a match, so if several applications reference the
						 // same JCA path, the adapter code of the last one visited is returned;
						 // null means no application references it.
						 if(jcaPath.equalsIgnoreCase(resPath)) {
							 appLicationID = app.getIcsAdapterType().getCode();
						 }
					 }
				 }
			 }
			 for(ICSFlowEndPoint outbound : app.getIcsOutboundList()){
				 for(ICSFlowResourceGroupType resourceGroup : outbound.getResourceGroup()) {
					 for(ICSFlowResource resource : resourceGroup.getResource()) {
						 String resourceLocation = resource.getLocation();
						 String resPath = ICSUtils.getResourcePathWithoutResourceName(resourceLocation)+"/"+ICSUtils.getResourceNameAndType(resourceLocation);
						 if(jcaPath.equalsIgnoreCase(resPath)) {
							 appLicationID = app.getIcsAdapterType().getCode();
						 }
					 }
				 }
			 }
			 }
		 }
		 
		 return appLicationID;
	 }
	 
	 /**
	  * Treats a binding as SOAP 1.2 when it has a child element named binding in the SOAP 1.2 WSDL
	  * binding namespace, written either without or with a trailing slash.
	  */
	 public static boolean isSoap12Binding(TBinding binding) {
		boolean isSoap12Binding =  false;
		try {
			XmlObject[] bindingXml = binding.selectChildren(new QName("http://schemas.xmlsoap.org/wsdl/soap12", "binding"));
	        if (bindingXml != null && bindingXml.length > 0) {
	        	isSoap12Binding = true;
	        } else {        	
	        	bindingXml = binding.selectChildren(new QName("http://schemas.xmlsoap.org/wsdl/soap12/", "binding"));
	        	if (bindingXml != null && bindingXml.length > 0) {
	        		isSoap12Binding = true;
	        	} 
	        }
	    } catch (Exception e) {
	        Diag.ABSTRACTION_API.severe("Failed while figuring out the binding", new Object[]{e});
	    }
	    return isSoap12Binding;
	}
	
	/**
	 * Looks up the binding by name, ignoring case, and delegates to the single-argument check. A
	 * null name is logged and returns false without parsing; a name that matches no binding also
	 * returns false, and parse failures propagate as ICSAbstractionException.
	 */
	public static boolean isSoap12Binding(String wsdlLocation, String wsdlContent, String bindingName) throws ICSAbstractionException {
		boolean isSoap12Binding = false;
		if(bindingName != null) {
			DefinitionsDocument wsdlDefDoc = (DefinitionsDocument)ICSOSBProjectActivationBean.parseResource(wsdlLocation, wsdlContent);
			TDefinitions wsdlobj = wsdlDefDoc.getDefinitions();
			 for (TBinding binding : wsdlobj.getBindingArray()) {
			       if (binding.getName().equalsIgnoreCase(bindingName)) {
			    	   isSoap12Binding = isSoap12Binding(binding);
			    	   break;
			       }
			 }
		} else {
			Diag.ABSTRACTION_API.severe("Invalid arguments to isSoap12Binding utility. \"bindingName\" is null.", new Object[]{});
		}
	    return isSoap12Binding;
	}
}
