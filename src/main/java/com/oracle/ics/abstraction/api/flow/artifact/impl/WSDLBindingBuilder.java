/*
 * Adds binding, schema and SOAP action content to WSDL documents held in a flow definition's
 * resource map, parsing them with XmlBeans. For a JCA adapter file, updateBinding finds the WSDL
 * it names, prefers its _RT variant when flagged, and collects port type names across that WSDL
 * and its imports. It then feeds the matching port type, operation and JCA transport into the
 * inherited builder before buildInit. updateWSDlBinding does the same for a plain WSDL with the
 * SOAP HTTP transport, or strips faults from existing bindings. Other methods insert the tracking
 * or Insight schema once, or rewrite soapAction values in place.
 */
package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointActivationType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointInteractionType;

import org.apache.xmlbeans.XmlAnyURI;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyUriImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlsoap.schemas.wsdl.DefinitionsDocument;
import org.xmlsoap.schemas.wsdl.TBinding;
import org.xmlsoap.schemas.wsdl.TBindingOperation;
import org.xmlsoap.schemas.wsdl.TBindingOperationFault;
import org.xmlsoap.schemas.wsdl.TDefinitions;
import org.xmlsoap.schemas.wsdl.TImport;
import org.xmlsoap.schemas.wsdl.TOperation;
import org.xmlsoap.schemas.wsdl.TPortType;
import org.xmlsoap.schemas.wsdl.TTypes;

public class WSDLBindingBuilder extends WsdlBuilder {

    /**
     * Transport URI handed to the builder for bindings derived from a JCA file; updateWSDlBinding
     * uses the SOAP HTTP URI instead.
     */
    private final static String JCA_TRANSPORT = "http://www.bea.com/wli/sb/transports/jca";
    
    
    /**
     * Returns a one-entry map from the resolved WSDL path to its serialized content. A WSDL that
     * already has a binding is returned as parsed; otherwise builder settings are made from the
     * JCA and buildInit runs first. Parse and lookup failures propagate unwrapped, since the
     * method declares Exception.
     */
    public Map<String,String>  updateBinding(String jca ,  ICSFlowDef icsFlowDef) throws Exception {
        String dependentWsdl = null;
        String resourcePath=null;
        Map<String, String> contentMap = new HashMap<>();
        AdapterConfigDocument adapterConfig = null;
        adapterConfig = AdapterConfigDocument.Factory.parse(ICSUtils.getICSResourceContent(jca, icsFlowDef.getResourceMap()));
       
        //Assumption is that every JCA will have a dependency(or import) of a wsdl link
        //which will be the source for the TBinding element that we are interested in 
        //here.
        
        dependentWsdl = ICSUtils.getResourcePathWithoutResourceName(jca) + "/" + getWsdlDependecy(adapterConfig);
        
        //Get new wsdl location
        String newwsdlLocation = ICSUtils.getResourcePathWithoutResourceName(jca) + "/" + 
                ICSUtils.getICSResourceNameFromUrl(dependentWsdl) + "_RT." + ICSUtils.getResourceType(
                        dependentWsdl);
                
                // The _RT copy replaces the WSDL only when both hold: the copy is a key in the
                // resource map and isJCARTFlagPresent is true for the original; for example, with
                // a JCA in dir and helpers yielding name Foo and type wsdl, dir/Foo.wsdl becomes
                // dir/Foo_RT.wsdl.
                if(icsFlowDef.getResourceMap().containsKey(newwsdlLocation) && ICSUtils.isJCARTFlagPresent(dependentWsdl, 
                        icsFlowDef.getResourceMap())){
                    dependentWsdl = newwsdlLocation;
                }
                DefinitionsDocument wsdlDefDoc = null;
        TDefinitions wsdlob = null;
        
        // Every import found below is resolved against this JCA directory, at every depth, not
        // against the directory of the importing WSDL.
        resourcePath =ICSUtils.getResourcePathWithoutResourceName(jca);
        wsdlDefDoc =  DefinitionsDocument.Factory.parse(
                ICSUtils.getICSResourceContent(dependentWsdl , icsFlowDef.getResourceMap()));
        
        wsdlob = wsdlDefDoc.getDefinitions();
        
        // This early exit leaves all builder settings untouched.
        if(checkBindingExists(wsdlob)){
             contentMap.put(dependentWsdl,wsdlDefDoc.toString());
     return contentMap;        
        }
        else{
        
        Map<TDefinitions, List<String>> wsdlMap = new HashMap<TDefinitions,List<String>>();
        // Fills wsdlMap so that each parsed definitions object maps to its own port type names
        // plus those of its direct imports.
        calculateWSDLDependencies(resourcePath,wsdlob,icsFlowDef,wsdlMap);
        // Every builder setting must be in place before buildInit runs, so these calls must stay
        // ahead of it.
        // Only this WSDL's content is returned, so only its entry is searched: it lists its own
        // port types and those of its direct imports.
        setPortTypeMap(getPortType(adapterConfig,  Collections.singletonMap(wsdlob, wsdlMap.get(wsdlob))));
        setTransportURI(JCA_TRANSPORT);
        buildInit();
        
        // Serialized only after buildInit, so the text reflects the parsed objects as they stand
        // after that call.
        contentMap.put(dependentWsdl,wsdlDefDoc.toString());
        return contentMap;
        }
    }
    
    /**
     * Picks the port type and operation from the JCA's first endpoint interaction, or from its
     * first activation when there is no interaction, and stores them as the builder's JCA name and
     * operation. It then looks for that name in the port name lists. Returns a one-entry map from
     * the first definitions whose list holds the name, an empty map when nothing matches or the
     * name is null, and null when the JCA has neither interactions nor activations.
     */
    protected Map<TDefinitions,String> getPortType(AdapterConfigDocument adapterConfig ,  Map<TDefinitions ,List<String>> wsdlMap){
            Map<TDefinitions, String> resultMap = new HashMap<TDefinitions, String>();
            String name  = null;
            AdapterConfigType config = adapterConfig.getAdapterConfig();
            EndpointInteractionType[] endpointInteractionArray = config.getEndpointInteractionArray();

            // Only the first interaction is used; activations are read only when there is no interaction
            if(endpointInteractionArray.length > 0){
                EndpointInteractionType interaction = endpointInteractionArray[0];
                name = interaction.getPortType();
                
                // A null port type leaves the JCA name and operation unset, and the search below
                // then cannot match.
                if(name!=null){
                     setJcaOperation(interaction.getOperation());
                     setJcaName(name);//From JCA 
                }
            }
            else{
                EndpointActivationType[] endpointActivationArray = config.getEndpointActivationArray();
                if(endpointActivationArray.length == 0){
                    // Here null, unlike the empty map of a failed match, means nothing was read
                    // from the JCA and no builder setting was made.
                    return null;
                }
                EndpointActivationType activation = endpointActivationArray[0];
                name = activation.getPortType();
                
                if(name!=null){
                     setJcaOperation(activation.getOperation());
                     setJcaName(name);//From JCA 
                }
            }        
               
             for (Map.Entry<TDefinitions, List<String>> port : wsdlMap.entrySet()) {
                List<String> ports  =   port.getValue();
                 for (String portName : ports) {
                    // The first matching entry also becomes the abstract port type; later entries
                    // are not examined.
                    if (name != null && name.equals(portName)) {
                        setAbstractPortType(portName);
                        resultMap.put(port.getKey(), portName);
                        return resultMap;
                    }
               }
            }
             return resultMap;
    }   
      
     /**
      * Returns the JCA's wsdlLocation as written; updateBinding prefixes it with the JCA's
      * directory.
      */
     public String getWsdlDependecy(AdapterConfigDocument adapterConfig) {
         String location = null;
         location = adapterConfig.getAdapterConfig().getWsdlLocation();
         return location;
     }
    
     
     /**
      * Walks wsdl:import elements depth first, parsing each imported WSDL from the resource map,
      * and returns the same map it was given after adding entries to it. A parse or lookup failure
      * in any import is rethrown wrapped in a new ICSAbstractionException.
      */
     public Map<TDefinitions, List<String>>  calculateWSDLDependencies(String resourcePath,TDefinitions wsdlobj , ICSFlowDef icsFlowDef ,Map<TDefinitions, List<String>> wsdls) throws ICSAbstractionException{
            DefinitionsDocument     wsdlDefDoc = null;
            TDefinitions wsdlTDefobj = null;
            // One list per call: direct imports' port names are appended first, in import order,
            // then this WSDL's own, so for A importing B with port type PB and owning PA, A's list
            // is [PB, PA].
            List<String> portNames = new ArrayList<String>();
            
            if(wsdlobj.getImportArray().length > 0){
            for(TImport wsdlImport : wsdlobj.getImportArray()){
                String wsdlLocation =wsdlImport.getLocation();
                
                try {
                    wsdlDefDoc =  DefinitionsDocument.Factory.parse(
                            ICSUtils.getICSResourceContent(resourcePath+"/"+wsdlLocation , icsFlowDef.getResourceMap()));
                    wsdlTDefobj = wsdlDefDoc.getDefinitions();
                    
                    for(TPortType port : wsdlTDefobj.getPortTypeArray() ){
                      portNames.add(port.getName());
                      
                    }
                    
                    // This entry briefly points the import at the caller's list; the recursive
                    // call below replaces it with a list built for the import itself.
                    wsdls.put(wsdlTDefobj ,  portNames);

                    calculateWSDLDependencies(resourcePath ,wsdlTDefobj , icsFlowDef ,wsdls);
                
                } catch (XmlException | ICSAbstractionException e) {
                    throw new ICSAbstractionException(e);
                }
            }
            }
            
           for(TPortType port : wsdlobj.getPortTypeArray() ){
              portNames.add(port.getName());
           }
            // Stored last, after all imports, so the caller's own entry holds the complete list.
            wsdls.put(wsdlobj ,  portNames);
            return wsdls;
        }
     
    /**
     * Returns WSDL content with binding information, working only once per ICSWsdl resource: when
     * its flag is already set, the stored content is returned unparsed. Otherwise existing
     * bindings have their faults removed, or a binding is built with the SOAP HTTP transport, and
     * the flag is set before the re-serialized document is returned.
     */
    public String updateWSDlBinding(String wsdlLocation, ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        /* If the WSDL has no binding yet, one is built from its port type and
         operation using the soap:HTTP transportURI (for http Webservices).
         */    
        

      String wsdlContent = null;
      boolean bindingInfoAdded = false;
        
      ICSResource resource = icsFlowDef.getResource(wsdlLocation);
      // Content and flag are read only for ICSWsdl resources; for other types both keep their
      // initial values.
      if (resource instanceof ICSWsdl) {
        bindingInfoAdded = ((ICSWsdl)resource).isIsBindingInformationAdded();
        wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation,icsFlowDef.getResourceMap());                  
      }
        
      if (!bindingInfoAdded) {
          DefinitionsDocument     wsdlDefDoc = null;
          try {
              wsdlDefDoc =  DefinitionsDocument.Factory.parse(wsdlContent);
          } catch (XmlException e) {
              throw new ICSAbstractionException(e);
          }
          
          
          
          TDefinitions wsdlobj = wsdlDefDoc.getDefinitions();
          if(this.checkBindingExists(wsdlobj)){
              
              this.removeBindingFaultExists(wsdlobj);
                 }
          else{
                Map<TDefinitions ,  String> wsdls = new HashMap<TDefinitions ,   String>(); 
                String portTyeName  =  null;
                String operationName = null;
                    // Both loops keep overwriting, so the last port type and, of all operations
                    // seen, the last one win: port types P1 with operations a, b and P2 with c
                    // give P2 and c, while an operation-less P2 gives P2 and b.
                    for(TPortType port : wsdlobj.getPortTypeArray() ){
                        portTyeName = port.getName();

               for(TOperation operat : port.getOperationArray()){
                        operationName = operat.getName();
                }
              }
            wsdls.put(wsdlobj ,  portTyeName);
            setPortTypeMap(wsdls); //specifies WSDL with portype resides
            setTransportURI("http://schemas.xmlsoap.org/soap/http"); //since not working from JCA , Web service is built with Http
            // With no JCA here, the WSDL's own port type serves as abstract port type, JCA name
            // and port type map value alike.
            setAbstractPortType(portTyeName);
            setJcaName(portTyeName);
            setJcaOperation(operationName);
                      
              try {
                  buildInit();
              } catch (Exception e) {
                  throw new ICSAbstractionException (e);
              }
          }
          ((ICSWsdl)resource).setIsBindingInformationAdded(true);
          // Serialized after any fault removal or build, so the returned text carries the parsed
          // objects as they stand after those steps.
          wsdlContent = wsdlDefDoc.toString();
      } 

        return wsdlContent;
    }

  /**
 * Adds the tracking schema to the source WSDL; returns null if it is already there
 */
public String updateSourceWSDLwithTrckingSchema(String wsdlLocation,ICSFlowDef icsFlowDef) throws ICSAbstractionException {
         DefinitionsDocument     wsdlDefDoc = null;
         try {
             wsdlDefDoc =  DefinitionsDocument.Factory.parse(
                 ICSUtils.getICSResourceContent(wsdlLocation , icsFlowDef.getResourceMap()));
         }catch (XmlException | ICSAbstractionException e){
             throw new ICSAbstractionException (e);
         }
          TDefinitions wsdlobj = wsdlDefDoc.getDefinitions();
            
            if(wsdlobj.getTypesArray().length >0){
        for(TTypes wsdltypes : wsdlobj.getTypesArray()){
            
            // A schema child with any namespace prefix is checked, and the namespace comparison
            // ignores case, so one match in any types element is enough to return null.
            int importLength = wsdltypes.selectPath("*:schema/@targetNamespace").length;
            for(int i =0;i< importLength ; i++){
                if(wsdltypes.selectPath("*:schema/@targetNamespace").length > 0){
                    XmlAnyUriImpl nsxmlvalue = (XmlAnyUriImpl)wsdltypes.selectPath("*:schema/@targetNamespace")[i];
                    String namespace = nsxmlvalue.getStringValue();
                    if(namespace.equalsIgnoreCase("http://xmlns.oracle.com/ics/tracking/ics_tracking_context.xsd")){
                        // Returning null rather than content marks that nothing was changed.
                        return null;
                        
                    }
                }
            }
            
          }
        }
        
              try {
                 
                  String tracking_schmea  ="<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"\n" + 
                  "            xmlns=\"http://xmlns.oracle.com/ics/tracking/ics_tracking_context.xsd\"\n" + 
                  "            targetNamespace=\"http://xmlns.oracle.com/ics/tracking/ics_tracking_context.xsd\"\n" + 
                  "            elementFormDefault=\"qualified\">\n" + 
                  "  <xs:element name=\"ics_tracking_context\">\n" + 
                  "    <xs:annotation>\n" + 
                  "      <xs:documentation>ICS Tracking Context Schema</xs:documentation>\n" + 
                  "    </xs:annotation>\n" + 
                  "    <xs:complexType>\n" + 
                  "      <xs:sequence>\n" + 
                  "        <xs:element name=\"tracking_property\" type=\"TrackingPropertyType\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>\n" + 
                  "      </xs:sequence>\n" + 
                  "    </xs:complexType>\n" + 
                  "  </xs:element>\n" + 
                  "  \n" + 
                  "  <xs:complexType name=\"TrackingPropertyType\">\n" + 
                  "    <xs:sequence>\n" + 
                  "      <xs:element name=\"name\" type=\"xs:string\"/>\n" + 
                  "      <xs:element name=\"value\" type=\"xs:string\"/>\n" + 
                  "    </xs:sequence>\n" + 
                  "  </xs:complexType>\n" + 
                  "  \n" + 
                  "</xs:schema>";
                  XmlObject xmlobjectSchema = XmlObject.Factory.parse(tracking_schmea);
                  TTypes[] impo = wsdlobj.getTypesArray();
                  // A WSDL with no types element gets a new empty one, so the schema has a parent
                  // to be appended to.
                  if (impo.length == 0) {
                      impo = new TTypes[] { wsdlobj.addNewTypes() };
                  }
                  Document doc = (Document)xmlobjectSchema.getDomNode();
                  Element eElement = doc.getDocumentElement();
                  Node schema_node = (Node)eElement;
                  // The schema root belongs to a separate DOM document, so it is deep-copied into
                  // the WSDL's document with importNode before being appended; DOM rejects a
                  // direct append across documents.
                  impo[0].getDomNode().appendChild(impo[0].getDomNode().getOwnerDocument().importNode(schema_node,true));
              } catch (XmlException e) {
                  throw new ICSAbstractionException (e);
              }
       
      
        return wsdlDefDoc.toString();
    }
    
    
    /**
     * Follows the same steps as the tracking schema method, for the Insight context schema.
     * Returns null when a schema with the Insight target namespace already exists in any types
     * element; otherwise appends the schema to the first types element and returns the serialized
     * WSDL.
     */
    public String updateSourceWSDLWithInsightSchema(String wsdlLocation, ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        DefinitionsDocument     wsdlDefDoc = null;
      
        try {
            wsdlDefDoc =  DefinitionsDocument.Factory.parse(
                ICSUtils.getICSResourceContent(wsdlLocation , icsFlowDef.getResourceMap()));
       
            
        }catch(Exception e){
          // Only the message of a parse or lookup failure is carried into the new exception.
          throw new  ICSAbstractionException(e.getMessage());
        }
        TDefinitions wsdlobj = wsdlDefDoc.getDefinitions();
        if(wsdlobj.getTypesArray().length >0){
            for(TTypes wsdltypes : wsdlobj.getTypesArray()){
                XmlAnyURI[] nsxmlschemaList = (XmlAnyURI[])wsdltypes.selectPath("*:schema/@targetNamespace");
                int importLength = nsxmlschemaList.length;
                for(int i =0;i< importLength ; i++){
                    XmlAnyUriImpl nsxmlvalue = (XmlAnyUriImpl)nsxmlschemaList[i];
                    String namespace = nsxmlvalue.getStringValue();
                    
                    if(namespace.equalsIgnoreCase("http://xmlns.oracle.com/procmon")){
                        
                     return null;
                        
                    }
                }
            }
          }
        
        
            try {
               
                 String insight_schema = "<xs:schema targetNamespace=\"http://xmlns.oracle.com/procmon\" elementFormDefault=\"qualified\" " + 
                 "xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://xmlns.oracle.com/procmon\">\n" + 
                 "      <xs:element name=\"ics_insight_context\">\n" + 
                 "        <xs:annotation>\n" + 
                 "          <xs:documentation>Insight Context Schema</xs:documentation>\n" + 
                 "        </xs:annotation>\n" + 
                 "        <xs:complexType>\n" + 
                 "          <xs:sequence>\n" + 
                 "            <xs:element name=\"insight_property\" type=\"InsightPropertyType\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>\n" + 
                 "          </xs:sequence>\n" + 
                 "        </xs:complexType>\n" + 
                 "      </xs:element>\n" + 
                 "      <xs:complexType name=\"InsightPropertyType\">\n" + 
                 "        <xs:sequence>\n" + 
                 "          <xs:element name=\"name\" type=\"xs:string\"/>\n" + 
                 "          <xs:element name=\"value\" type=\"xs:string\"/>\n" + 
                 "        </xs:sequence>\n" + 
                 "      </xs:complexType>\n" + 
                 "    </xs:schema>";
                
                XmlObject xmlobjectSchema = XmlObject.Factory.parse(insight_schema);
                TTypes[] impo = wsdlobj.getTypesArray();
                if (impo.length == 0) {
                    impo = new TTypes[] { wsdlobj.addNewTypes() };
                }
              
                Document doc = (Document)xmlobjectSchema.getDomNode();
                
                Element eElement = doc.getDocumentElement();
                
                Node schema_node = (Node)eElement;
               
                impo[0].getDomNode().appendChild(impo[0].getDomNode().getOwnerDocument().importNode(schema_node,true));
    
            } catch (XmlException e) {
              
                throw new ICSAbstractionException (e);
            
            
            }
      
        return wsdlDefDoc.toString();
    }
    
    
    /**
     * Sets the first soapAction attribute found under each binding operation to the given value.
     * Writes the serialized result back into the flow resource whose key matches the location,
     * ignoring case. With no binding, or no matching key, the resource map is left unchanged.
     */
    public void updateSOAPActionFromJCA(String wsdlLocation,ICSFlowDef icsFlowDef, String soapAction) throws ICSAbstractionException {
         DefinitionsDocument     wsdlDefDoc = null;
         try {
             wsdlDefDoc =  DefinitionsDocument.Factory.parse(
                 ICSUtils.getICSResourceContent(wsdlLocation , icsFlowDef.getResourceMap()));
         }catch (XmlException | ICSAbstractionException e){
              throw new ICSAbstractionException (e);
         }
          TDefinitions wsdlobj = wsdlDefDoc.getDefinitions();
             
             if(this.checkBindingExists(wsdlobj)){
                 TBinding [] wsdlBinding =  wsdlobj.getBindingArray();
                for(TBinding binding : wsdlBinding){
                   TBindingOperation [] binOperations =  binding.getOperationArray();
                    for(TBindingOperation binOper : binOperations){
                       // Binding operations whose child operation element carries no soapAction
                       // attribute are left as they are.
                       XmlObject[] soapActionAttrs = binOper.selectPath("*:operation/@soapAction");
                       if (soapActionAttrs.length > 0) {
                        XmlAnyUriImpl soapActionCon = (XmlAnyUriImpl) soapActionAttrs[0];
                        // The attribute is edited in place on the parsed document, so the
                        // serialization below picks it up.
                        soapActionCon.setStringValue(soapAction);
                       }
                   
                    }
                 }
                     
                String updatedCon = wsdlDefDoc.toString();
                 // The location is rebuilt from its directory plus name and type before keys are
                 // matched.
                 wsdlLocation = ICSUtils.getResourcePathWithoutResourceName(wsdlLocation)+"/"+ICSUtils.getResourceNameAndType(wsdlLocation);
                 for(String res : icsFlowDef.getResourceMap().keySet()){
                   // The first case-insensitive match wins; for example, the resource key
                   // a/Svc.WSDL matches the location a/svc.wsdl.
                   if(res.equalsIgnoreCase(wsdlLocation)){
                       ICSResource resource = icsFlowDef.getResourceMap().get(res);
                       resource.setContent(updatedCon);
                       break;
                   }
                 }
             }
       
    }
    
    
    /**
     * True when the definitions hold at least one binding element, whatever its content.
     */
    public boolean checkBindingExists(TDefinitions wsdlobj){
        boolean bindingExists  = false;
        TBinding[] bindingArray = wsdlobj.getBindingArray();
        if (bindingArray.length > 0) {
         bindingExists = true;
        }
   return bindingExists;
    }

    
    /**
     * Strips every fault child from every binding operation, keeping the operations and bindings
     * themselves.
     */
    public void removeBindingFaultExists(TDefinitions wsdlobj){
        TBinding[] bindingArray = wsdlobj.getBindingArray();
        if (bindingArray != null && bindingArray.length > 0) {
         for (TBinding binding : bindingArray) { 
             TBindingOperation[] bindingOperationArray = binding.getOperationArray();
             if (bindingOperationArray != null && bindingOperationArray.length > 0) {
                 for (TBindingOperation bindingOperation : bindingOperationArray) {
                     TBindingOperationFault[] bindingOperationFaultArray = bindingOperation.getFaultArray();
                     if(bindingOperationFaultArray != null && bindingOperationFaultArray.length >0){
                         
                         for(int i=0;i<bindingOperationFaultArray.length;i++){
                            
                             // Each pass removes the current first fault, so the count taken
                             // before the loop deletes them all: three faults mean three passes,
                             // each deleting what is then element zero.
                             bindingOperation.selectPath("*:fault")[0].newCursor().removeXml();
                            
                         }
                         
                     }
                 }
             }
         }
    }
   

  }
}
