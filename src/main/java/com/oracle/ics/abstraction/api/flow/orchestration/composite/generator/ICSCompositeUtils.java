/*
 * Builds the JAXB object tree of an SCA composite document and writes it to an XML file.
 * createComposite makes the root element and declares the xs and ui namespace prefixes on it. The
 * service, reference, component, property, wire and import builders each return a fresh object
 * that nothing here attaches to the composite, so the caller must add it. Service and reference
 * builders share one pattern: set the name, store the WSDL location as a ui:wsdlLocation extra
 * attribute, wrap a WSDLInterface through the factory, then add zero or more bindings.
 * createCompositeFile marshals the finished tree, and the ObjectFactory instance is the only state
 * the methods share.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.generator;

import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.BPELImplementation;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Callback;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Component;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.ComponentType;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Composite;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.DirectBinding;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Import;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.ImportType;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.JCABinding;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.ObjectFactory;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Property;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Reference;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.SCAMode;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.SCAState;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Service;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.WSDLInterface;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.WebServiceBinding;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Wire;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.WireURI;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import oracle.ics.common.diagnostics.Diag;

public class ICSCompositeUtils {

    /**
     * Joined with ":" and a short name, for example "xmlns" + ":" + "xs" gives "xmlns:xs", which
     * createComposite uses as the whole local part of an extra-attribute QName.
     */
    private static final String XMLNAMESPACE = "xmlns";

    private static final String XS_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

    private static final String UI_NAMESPACE =
        "http://xmlns.oracle.com/soa/designer/";

    /**
     * Written as the value of the "Timeout" property on every reference built by
     * getDirectBindingReference; it is held as a string because Property values are strings here.
     */
    private static final String DIRECT_BINDING_TIMEOUT = "600";

    /**
     * Package-private and used by every builder in this class; createCompositeFile also uses it to
     * wrap the composite as the root element.
     */
    ObjectFactory factory = new ObjectFactory();

    /**
     * Returns a new Import holding the type, location and namespace exactly as given; nothing here
     * adds it to a composite, so the caller must do that.
     */
    public com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Import addImport(ImportType importType,
                                                                                             String location,
                                                                                             String nameSpace) {
        com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Import importNew =
            factory.createImport();
        importNew.setImportType(importType);
        importNew.setLocation(location);
        importNew.setNamespace(nameSpace);
        return importNew;
    }

    /**
     * Sets the five given values on a new Composite and declares the xs and ui prefixes; the ui
     * declaration is what the "ui:wsdlLocation" attributes added by the service and reference
     * builders resolve against.
     */
    public Composite createComposite(String compositeName,
                                     String compositeRevision,
                                     String compositeLabel, SCAMode mode,
                                     SCAState state) {

        Composite composite = factory.createComposite();
        composite.setName(compositeName);
        composite.setRevision(compositeRevision);
        composite.setLabel(compositeLabel);
        composite.setMode(mode);
        composite.setState(state);
        // The single-argument QName constructor takes the whole string as its local part with no
        // namespace URI, so the extra attribute is keyed by the literal name "xmlns:xs".
        composite.getOtherAttributes().put(new QName(XMLNAMESPACE + ":" + "xs"),
                                            XS_NAMESPACE);
        composite.getOtherAttributes().put(new QName(XMLNAMESPACE + ":" + "ui"),
                                            UI_NAMESPACE);
        return composite;
    }

    /**
     * Service with a WSDL interface and no binding element; unlike the direct and web-service
     * variants, a null callbackInterface is skipped here instead of being passed to the setter.
     */
    public Service getWSDLBindingService(
    									String serviceName, String wsdlLocation,
    									String wsdlInterface,
                                        String callbackInterface) {

        Service service = factory.createService();
        service.setName(serviceName);
        // QName.valueOf on a string that does not start with a brace yields a QName whose local
        // part is the literal "ui:wsdlLocation", so the prefix means something only through the
        // xmlns:ui declaration from createComposite.
        service.getOtherAttributes().put(QName.valueOf("ui:wsdlLocation"),
                                         wsdlLocation);

        WSDLInterface serviceInterface = factory.createWSDLInterface();
        serviceInterface.setInterface(wsdlInterface);
        
        if(callbackInterface != null)
            serviceInterface.setCallbackInterface(callbackInterface);
       
        service.setInterface(factory.createInterfaceWsdl(serviceInterface));

        return service;
    }
    
    /**
     * Same service shape as getWSDLBindingService plus one direct binding; the callback interface
     * is set even when null, and the DirectBinding gets no address, connection factory or
     * properties, unlike the one built by getDirectBindingReference.
     */
    public Service getDirectBindingService(
            String serviceName, String wsdlLocation,
            String wsdlInterface,
            String callbackInterface) {

      Service service = factory.createService();
      service.setName(serviceName);
      service.getOtherAttributes().put(QName.valueOf("ui:wsdlLocation"),
                                       wsdlLocation);

      WSDLInterface serviceInterface = factory.createWSDLInterface();
      serviceInterface.setInterface(wsdlInterface);
	      
      serviceInterface.setCallbackInterface(callbackInterface);
	       
      service.setInterface(factory.createInterfaceWsdl(serviceInterface));
      
      DirectBinding binding = factory.createDirectBinding();
      
      // Every binding kind goes into the same binding list, each wrapped by its own factory
      // element method, here createBindingDirect.
      service.getBinding().add(factory.createBindingDirect(binding));

      return service;
    }

    /**
     * Service whose request side is a web-service binding on requestEndpointPort, with a separate
     * callback binding on callbackEndpointPort only when a distinct callback interface exists;
     * neither binding gets a location, only a port.
     */
    public Service getWSBindingService(String serviceName, String wsdlLocation,
    								   String wsdlInterface, String callbackInterface,
    								   String requestEndpointPort, String callbackEndpointPort) {
        
    	WebServiceBinding binding = null;
    	
    	Service service = factory.createService();
        service.setName(serviceName);
        service.getOtherAttributes().put(QName.valueOf("ui:wsdlLocation"),
                                         wsdlLocation);

        WSDLInterface serviceInterface = factory.createWSDLInterface();
        serviceInterface.setInterface(wsdlInterface);
        
        serviceInterface.setCallbackInterface(callbackInterface);
       
        service.setInterface(factory.createInterfaceWsdl(serviceInterface));
                
        //Creating the wsbinding for request endpoint
        
        //Adding binding
        binding = factory.createWebServiceBinding();
        //Adding the port
        binding.setPort(requestEndpointPort);
        //Adding the bindingWS to the service
        service.getBinding().add(factory.createBindingWs(binding));
        
        
        // The callback is added only for a non-null callback interface that differs, ignoring
        // case, from the request interface: wsdlInterface "a:Svc" with callbackInterface "A:SVC"
        // gives just the request binding, while callbackInterface "a:SvcCallback" also adds a
        // callback bound to callbackEndpointPort.
        if(callbackInterface != null && !callbackInterface.equalsIgnoreCase(wsdlInterface)){
        	
        	// A new binding object is needed here; reusing the request binding would put
        	// callbackEndpointPort on the request side too, since both entries would be the same
        	// instance.
        	binding = factory.createWebServiceBinding();
        	binding.setPort(callbackEndpointPort);
        	
        	Callback callback = factory.createCallback();
        	callback.getBinding().add(factory.createBindingWs(binding));
        	
        	service.getCallback().add(callback);
        	
        }
        
        return service;
    }

    /**
     * Returns a property
     * @param propertyName
     * @param propertyValue
     * @param type      -- QName that indicates the data type of the property
     * @return
     */
    public Property getProperty(String propertyName, String propertyValue,
                                String type) {
        Property property = factory.createProperty();
        property.setName(propertyName);
        property.setValue(propertyValue);
        // The type string is parsed by QName.valueOf, so "{namespace}local" gives a namespaced
        // type and a plain "string" gives a local name with no namespace.
        property.setType(QName.valueOf(type));
        // Every property built by this method is single-valued.
        property.setMany(false);
        return property;
    }

    /**
     * Returns a Component
     * <component name = "componentName" version="1.0" >
     * <implementation.bpel src="const basePath/files"/>
     * </component>
     * @param componentVersion
     * @param bpelLocation  -- relative file location
     * @return
     */
    public Component getBpelComponent(String componentName,
                                      String componentVersion,
                                      String bpelLocation, 
                                      ComponentType compType) {

        // The component gets a BPEL implementation whose src is bpelLocation as given, plus the
        // caller's component type, which getComponentType can supply as an empty one.
        Component bpelComponent = factory.createComponent();
        bpelComponent.setName(componentName);
        bpelComponent.setVersion(componentVersion);

        BPELImplementation impl = factory.createBPELImplementation();
        impl.setSrc(bpelLocation);

        bpelComponent.setImplementation(factory.createImplementationBpel(impl));
        bpelComponent.setComponentType(compType);

        return bpelComponent;
    }

    /**
     * Sets the reference.
     * <reference name="..." ui:wsdlLocation="...">
     *     <interface.wsdl interface="..." callbackInterface="..."/>
     * </reference>
     * @param refName
     * @param location
     * @param serviceInterface
     * @param callbackInterface
     * @return
     */
    public Reference getWSDLBindingReference(String refName, String location,
                                        String serviceInterface,
                                        String callbackInterface) {

        // Reference with a WSDL interface and no binding; a null callbackInterface leaves the
        // callback attribute unset.
        Reference reference = factory.createReference();
        reference.setName(refName);
        reference.getOtherAttributes().put(QName.valueOf("ui:wsdlLocation"),
                                           location);

        WSDLInterface wsdlInterface = factory.createWSDLInterface();
        wsdlInterface.setInterface(serviceInterface);

        if (callbackInterface != null) {
            wsdlInterface.setCallbackInterface(callbackInterface);
        }
        reference.setInterface(factory.createInterfaceWsdl(wsdlInterface));
        return reference;
    }

    /**
     * Reference with a direct binding carrying the address, connection factory and local-JNDI
     * flag, plus properties in this order: java.naming.provider.url with propertyValue, Timeout
     * with the fixed value, then throwOnError only when throwOnErrorFlag is non-null;
     * callbackInterface is set even when null.
     */
    public Reference getDirectBindingReference(String refName, String location,
                                               String serviceInterface,
                                               String callbackInterface, 
                                               String bindingAddress,
                                               String connFactory, boolean isJNDIProvider,
                                               String propertyValue,
                                               String throwOnErrorFlag) {

        Reference reference = factory.createReference();
        reference.setName(refName);
        reference.getOtherAttributes().put(QName.valueOf("ui:wsdlLocation"),
                                           location);

        WSDLInterface wsdlInterface = factory.createWSDLInterface();
        wsdlInterface.setInterface(serviceInterface);
        wsdlInterface.setCallbackInterface(callbackInterface);
        reference.setInterface(factory.createInterfaceWsdl(wsdlInterface));

        DirectBinding dBinding = factory.createDirectBinding();
        dBinding.setAddress(bindingAddress);
        dBinding.setConnectionFactory(connFactory);
        dBinding.setUseLocalJNDIProvider(isJNDIProvider);
        
        Property prop = factory.createProperty();
        prop.setName("java.naming.provider.url");
        prop.setValue(propertyValue);
        
        Property timeoutProp = factory.createProperty();
        timeoutProp.setName("Timeout");
        timeoutProp.setValue(DIRECT_BINDING_TIMEOUT);
        
        dBinding.getProperty().add(prop);
        dBinding.getProperty().add(timeoutProp);
        
        // A null flag omits the property, leaving exactly two properties; any non-null string,
        // including "false", adds it with that text as its value.
        if(throwOnErrorFlag != null) {
          Property throw_prop = factory.createProperty();
          throw_prop.setName("throwOnError");
          throw_prop.setValue(throwOnErrorFlag);
          dBinding.getProperty().add(throw_prop);
        }
            
        reference.getBinding().add(factory.createBindingDirect(dBinding));

        return reference;
    }

    /**
     * <reference name="..." ui:wsdlLocation="...">
     <interface.wsdl interface="..."/>
     <binding.jca config="..." operation="..."/>
     </reference>
     * @param refName
     * @param wsdlLocation
     * @param serviceInterface
     * @param jcaLocation
     * @param jcaOperation
     * @return
     */
    public Reference getJCABindingReference (String refName, String wsdlLocation,
                                             String serviceInterface, String jcaLocation, String jcaOperation) {
        
        Reference reference = factory.createReference();
        reference = factory.createReference();
        reference.setName(refName);
        reference.getOtherAttributes().put(QName.valueOf("ui:wsdlLocation"),
                                           wsdlLocation);
        
        WSDLInterface wsdlInterface = factory.createWSDLInterface();
        wsdlInterface.setInterface(serviceInterface);

        reference.setInterface(factory.createInterfaceWsdl(wsdlInterface));
        
        // The JCA binding names the adapter configuration location and the operation; the
        // interface above has no callback.
        JCABinding jBinding = factory.createJCABinding();
        jBinding.setConfig(jcaLocation);
        jBinding.setOperation(jcaOperation);
        reference.getBinding().add(factory.createBindingJca(jBinding));
              
        return reference;
    }
    
    /**
     * <wire>
     <source.uri>CheckCreditQuality/Client</source.uri>
     <target.uri>CreditPortfolioService</target.uri>
     </wire>
     * @param sourceURI
     * @param targetURI
     * @return
     */
    public Wire getWire(String sourceURI, String targetURI) {
        
        // Each URI string is stored as given in a WireURI and then wrapped by the factory's source
        // or target element method; for example "Comp/Client" to "Service" wires that component
        // reference to that name.
        Wire wire = factory.createWire();
        
        WireURI source = factory.createWireURI();
        source.setValue(sourceURI);
        wire.setSource(factory.createSourceUri(source));
        
        WireURI target = factory.createWireURI();
        target.setValue(targetURI);
        wire.setTarget(factory.createTargetUri(target));
        
        return wire;
    }

    /**
     * Writes the composite to a file at the given path
     * @param composite
     * @param path
     */
    public void createCompositeFile(Composite composite, String path) {
        try {
            // A new JAXBContext is built from the jaxb package name on every call, so each class
            // the composite tree uses must be reachable from that package's context; the output is
            // indented and written to the file at path.
            JAXBContext jc =
                JAXBContext.newInstance("com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb");
            Marshaller m = jc.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            File XMLfile = new File(path);
            // The factory's one-argument createComposite wraps the composite as the document's
            // root element before marshalling.
            m.marshal(factory.createComposite(composite), XMLfile);

        } catch (JAXBException e) {
            // A JAXBException is logged as a warning and rethrown unchecked, so the caller learns
            // that the file was not written.
            Diag.ABSTRACTION_API.warning("Couldnt marshal the composite to a file",
                                         new Object[]{e});
            throw new IllegalStateException("Couldnt marshal the composite to a file", e);
        }
    }
    
    	/**
    	 * Returns a fresh, empty ComponentType on each call, suitable as the compType argument of
    	 * getBpelComponent.
    	 */
    	public ComponentType getComponentType(){
         	return factory.createComponentType();
    	}
    	/**
    	 
    	    <reference name="..." ui:wsdlLocation="...">
    	            <interface.wsdl interface="..."/>
    	            <binding.ws location="..." port="..."/>
    	            <callback>
    	               <binding.ws location="..." port="..."/>
    	             </callback>
    	           </reference>
    	       
    	     * @param refName
    	     * @param wsdlLocation
    	     * @param serviceInterface
    	     * @param port - port of the binding, also used for the callback
    	     * @param location - location of the binding, also used for the callback
    	     * @return
    	     */
    	    public Reference getWSDLBindingReference (String refName, String wsdlLocation,
    	                                         String serviceInterface, String port, String location) {
    	                                         
    	                                         // This overload of getWSDLBindingReference is chosen
    	                                         // by its parameters: it takes a port and location
    	                                         // instead of a callback interface and adds a
    	                                         // web-service binding plus a callback.
    	                                         Reference reference = factory.createReference();
    	                                         
    	                                         reference.setName(refName);
    	                                         reference.getOtherAttributes().put(QName.valueOf("ui:wsdlLocation"),
    	                                                                            wsdlLocation);
    	                                         
    	                                         WSDLInterface wsdlInterface = factory.createWSDLInterface();
    	                                         wsdlInterface.setInterface(serviceInterface);

    	                                         reference.setInterface(factory.createInterfaceWsdl(wsdlInterface));
    	                                         
    	                                         WebServiceBinding wsBinding = factory.createWebServiceBinding();
    	                                         wsBinding.setPort(port);
    	                                         wsBinding.setLocation(location);
    	                                         
    	                                         Callback callback = factory.createCallback();
    	                                         // The same WebServiceBinding instance goes under
    	                                         // both the reference and its callback, so the
    	                                         // callback always repeats the request port and
    	                                         // location, and any later change to that object
    	                                         // shows in both places.
    	                                         reference.getBinding().add(factory.createBindingWs(wsBinding));
    	                                         callback.getBinding().add(factory.createBindingWs(wsBinding));
    	                                         
    	                                         reference.getCallback().add(callback);
    	                                         
    	                                         return reference;
    	                                     }
    	    
    	    /**
    	     * <service name="..." ui:wsdlLocation="...">
    	    <interface.wsdl interface="..."/>
    	    <binding.jca config="..." operation="..."/>
    	    </service>

    	     */
    	    
    	    public Service getJCABindingService(String serviceName, String wsdlLocation,
    		                                    String wsdlInterface, String jcaLocation,
    		                                    String operation) {


    		    // Service-side counterpart of getJCABindingReference: name, ui:wsdlLocation, a
    		    // WSDL interface without callback, and one JCA binding holding the operation and
    		    // configuration location.
    		    Service service = factory.createService();
    		   
    		    WSDLInterface serviceInterface = factory.createWSDLInterface();
    		    
    		    JCABinding jBinding = factory.createJCABinding();

    		    service.setName(serviceName);
    		    service.getOtherAttributes().put(QName.valueOf("ui:wsdlLocation"),
    		                                     wsdlLocation);

    		   
    		    serviceInterface.setInterface(wsdlInterface);       
    		    service.setInterface(factory.createInterfaceWsdl(serviceInterface));


    		    jBinding.setOperation(operation);
    		    jBinding.setConfig(jcaLocation);
    		    
    		    service.getBinding().add(factory.createBindingJca(jBinding));

    		    return service;
    		}
}
