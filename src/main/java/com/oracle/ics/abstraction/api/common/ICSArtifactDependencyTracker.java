/*
 * Builds dependency descriptors for integration artifacts (JCA adapter configurations, XML
 * schemas, WSDLs and WADLs) by finding the other files each document points to. Each referenced
 * location is recorded together with a ref made of the owning Ref's full name, a slash, and the
 * resource name that ICSUtils.getICSResourceNameFromUrl derives from the location. Every tracker
 * is static and independent: it creates a fresh XMLBeans dependency object through its Factory and
 * appends one entry per reference found. For JCA files, the entries chosen depend on the adapter
 * type, and the SOAP branch calls checkOnPremise, which parses the raw JCA text again.
 */
package com.oracle.ics.abstraction.api.common;

import com.bea.wli.config.Ref;
import com.bea.wli.sb.resources.config.ImportType;
import com.bea.wli.sb.resources.config.IncludeType;
import com.bea.wli.sb.resources.config.JcaDependenciesType;
import com.bea.wli.sb.resources.config.JcaEntryDocument;
import com.bea.wli.sb.resources.config.JcaTopLinkDependencyType;
import com.bea.wli.sb.resources.config.JcaWsdlDependencyType;
import com.bea.wli.sb.resources.config.SchemaDependenciesType;
import com.bea.wli.sb.resources.config.WadlDependenciesType;
import com.bea.wli.sb.resources.config.WadlImportSchemaType;
import com.bea.wli.sb.resources.config.WsdlDependenciesType;
import com.bea.wli.sb.resources.config.WsdlImportType;
import com.bea.wli.sb.resources.config.WsdlRef;
import com.bea.wli.sb.resources.config.WsdlSchemaRefType;
import com.bea.wli.sb.resources.jca.JcaEntryHelper;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.util.ICSSoapUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Map;

import net.java.dev.wadl.x2009.x02.ApplicationDocument;
import net.java.dev.wadl.x2009.x02.GrammarsDocument;

import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointActivationType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointInteractionType;
import oracle.integration.platform.blocks.adapter.fw.metadata.PropertyType;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.impl.values.XmlAnyUriImpl;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.impl.xb.xsdschema.ImportDocument;
import org.apache.xmlbeans.impl.xb.xsdschema.IncludeDocument;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlsoap.schemas.wsdl.TDefinitions;
import org.xmlsoap.schemas.wsdl.TImport;
import org.xmlsoap.schemas.wsdl.TTypes;

public class ICSArtifactDependencyTracker {

    private static final String PROP_SOAP_ADAPTER_TRANSPORT = "oracle.ics.use.new.soap.adapter";
    /**
     * Returns null when jcaEntry is null or its string form is empty. An XmlException inside the
     * try ends the work, and whatever has been added so far is returned. One WSDL entry is always
     * created before any adapter-specific entries.
     */
    public static JcaDependenciesType jcaDependencyTracker(JcaEntryDocument.JcaEntry jcaEntry,
                                                     Ref ref,Map<String, ICSResource> icsResource,String jcaLocation) {
    JcaDependenciesType calculatejcaDependencies = JcaDependenciesType.Factory.newInstance();
    if(jcaEntry != null && !jcaEntry.toString().isEmpty()){
    String jca = jcaEntry.getJca();
    try {
          AdapterConfigDocument jcaDoc = JcaEntryHelper.parse(jca);
          Node domNode = jcaDoc.getAdapterConfig().getDomNode();
          NamedNodeMap attr = domNode.getAttributes();
          // The rtWsdlLocation attribute is read from the DOM because it is preferred only when a
          // matching resource sits next to the JCA file in the icsResource map.
          Node rtWsdlLocationNone = attr.getNamedItem("rtWsdlLocation");
          JcaWsdlDependencyType jcaImpType = calculatejcaDependencies.addNewWsdlRef();
          String wsdlLocation = null;
          if(rtWsdlLocationNone != null){
              wsdlLocation = rtWsdlLocationNone.getNodeValue();
              try {
                  // The candidate key is the JCA file's folder, a slash, and the name and type
                  // that ICSUtils derives from rtWsdlLocation. The key must match the map's keys
                  // exactly.
                  String newwsdlLocation = ICSUtils.getResourcePathWithoutResourceName(jcaLocation) + "/" +
                  ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "." + ICSUtils.getResourceType(wsdlLocation);
                  if (!icsResource.containsKey(newwsdlLocation)) {
                      // If no resource matches the key, or if ICSUtils throws, the adapter
                      // config's own wsdlLocation is used instead.
                      wsdlLocation = jcaDoc.getAdapterConfig().getWsdlLocation();
                  } 
               } catch (ICSAbstractionException e) {
                   wsdlLocation = jcaDoc.getAdapterConfig().getWsdlLocation();
               }
          }else {
              wsdlLocation = jcaDoc.getAdapterConfig().getWsdlLocation();
          }
          String locationFormat = ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
            // For example, a ref full name of "P/Q" and a resource name of "svc" give the ref
            // "P/Q/svc".
            String wsdlRef = ref.getFullName() + "/" + locationFormat;
            jcaImpType.setWsdlLocation(wsdlLocation);
            jcaImpType.setRef(wsdlRef);
              // This is a case-sensitive substring test, while the other adapter checks compare
              // whole names and ignore case.
              if(jcaDoc.getAdapterConfig().getAdapter().contains("database")){
                  // Every activation-spec property named MappingsMetaDataURL, in any letter case,
                  // adds its own TopLink entry, because this loop has no break.
                  for (EndpointActivationType endpointActType : jcaDoc.getAdapterConfig().getEndpointActivationArray()) {
                      for(PropertyType propType : endpointActType.getActivationSpec().getPropertyArray()){
                          if(propType.getName().equalsIgnoreCase("MappingsMetaDataURL")){
                              String metadataURL = propType.getValue();
                              String toplinkFile = ICSUtils.getICSResourceNameFromUrl(metadataURL);
                                String toplinkRef  = ref.getFullName() + "/" + toplinkFile;
                                JcaTopLinkDependencyType jcaToplinkImpType =calculatejcaDependencies.addNewToplinkRef();
                                jcaToplinkImpType.setToplinkFile(toplinkFile);
                              jcaToplinkImpType.setRef(toplinkRef);
                          }
                      }
                  }
                  // The break allows at most one TopLink entry per interaction spec, namely the
                  // first matching property.
                  for (EndpointInteractionType endpointInterType : jcaDoc.getAdapterConfig().getEndpointInteractionArray()){      
                      for(PropertyType propType : endpointInterType.getInteractionSpec().getPropertyArray()){
                          if(propType.getName().equalsIgnoreCase("MappingsMetaDataURL")){
                              String metadataURL = propType.getValue();
                              String toplinkFile = ICSUtils.getICSResourceNameFromUrl(metadataURL);
                                String toplinkRef  = ref.getFullName() + "/" + toplinkFile;
                                JcaTopLinkDependencyType jcaToplinkImpType = calculatejcaDependencies.addNewToplinkRef();
                                jcaToplinkImpType.setToplinkFile(toplinkFile);
                              jcaToplinkImpType.setRef(toplinkRef);
                              break;
                          }
                      }
                  }
              }
              // For these adapters, each targetWSDLURL property of the non-managed connection is
              // recorded as an enterprise WSDL dependency with no further checks.
              if(jcaDoc.getAdapterConfig().getAdapter().equalsIgnoreCase("salesforce") ||
                  jcaDoc.getAdapterConfig().getAdapter().equalsIgnoreCase("siebel")){
              for(PropertyType propType : jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().getPropertyArray()){
                  if(propType.getName().equalsIgnoreCase("targetWSDLURL")){
                      String entWsdlLoc = propType.getValue();
                      String entWsdllocationFormat = ICSUtils.getICSResourceNameFromUrl(entWsdlLoc);
                      String entwsdlRef = ref.getFullName() + "/" + entWsdllocationFormat;
                      JcaWsdlDependencyType jcaEntImpType = calculatejcaDependencies.addNewEnterpriseWsdlRef();
                    jcaEntImpType.setWsdlLocation(entWsdlLoc);
                    jcaEntImpType.setRef(entwsdlRef);
                  }
              }
              } 
              if (jcaDoc.getAdapterConfig().getAdapter().equalsIgnoreCase("soap")) {
                  for (PropertyType propType : jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().getPropertyArray()) {
                      if (propType.getName().equalsIgnoreCase("targetWSDLURL")) {
                          String entWsdlLoc = propType.getValue();
                          if (entWsdlLoc.contains(".wsdl") && !entWsdlLoc.startsWith("http://") &&
                              !entWsdlLoc.startsWith("https://")) {
                              boolean onPremise = false;
                              boolean newSoapGuiFlag = false;
                              // The entry is recorded only if the jcaTransportEnabled spec
                              // property is "true" or the endpoint is marked on-premise.
                              newSoapGuiFlag =
                                  ICSSoapUtils.checkJcaSpecProperty(jcaDoc, "jcaTransportEnabled","true");
                              try {
                                  // If parsing fails here, onPremise stays false, so the decision
                                  // then rests on the transport flag alone.
                                  onPremise = checkOnPremise(jca);
                              } catch (ICSAbstractionException e) {
                              }
                              if (newSoapGuiFlag || onPremise) {
                                  String entWsdllocationFormat =
                                      ICSUtils.getICSResourceNameFromUrl(entWsdlLoc);
                                  String entwsdlRef =
                                      ref.getFullName() + "/" + entWsdllocationFormat;
                                  JcaWsdlDependencyType jcaEntImpType =
                                      calculatejcaDependencies.addNewEnterpriseWsdlRef();
                                  jcaEntImpType.setWsdlLocation(entWsdlLoc);
                                  jcaEntImpType.setRef(entwsdlRef);
                              }
                          }
                      }
                  }
              }

      } catch (XmlException e) {
      }
      } else { calculatejcaDependencies = null;}
    return calculatejcaDependencies;
    }

    /**
     * Adds one import entry per xsd:import and one include entry per xsd:include. schema and ref
     * must not be null.
     */
    public static SchemaDependenciesType xsdDependencyTracker(SchemaDocument.Schema schema, Ref ref) {
        SchemaDependenciesType calculateXsdDependencies =
            SchemaDependenciesType.Factory.newInstance();
        if (schema.getImportArray().length > 0) {
            for (ImportDocument.Import impor : schema.getImportArray()) {
                ImportType impTyp = calculateXsdDependencies.addNewImport();
                String ns = impor.getNamespace();
                String schLoc = impor.getSchemaLocation();
                // The entry has already been added above, so an import that has only a namespace
                // still leaves an entry with no fields set.
                if (schLoc != null) {
                    String xsdNameFormat = ICSUtils.getICSResourceNameFromUrl(schLoc);
                    String xsdRef = ref.getFullName() + "/" + xsdNameFormat;
                    impTyp.setNamespace(ns);
                    impTyp.setSchemaLocation(schLoc);
                    impTyp.setRef(xsdRef);
                }
            }
        }
        if (schema.getIncludeArray().length > 0) {
            for (IncludeDocument.Include include : schema.getIncludeArray()) {
                IncludeType incType = calculateXsdDependencies.addNewInclude();
                String schLoc = include.getSchemaLocation();
                if (schLoc != null) {
                    String xsdNameFormat = ICSUtils.getICSResourceNameFromUrl(schLoc);
                    String xsdRef = ref.getFullName() + "/" + xsdNameFormat;
                    incType.setSchemaLocation(schLoc);
                    incType.setRef(xsdRef);
                }
            }
        }
        if (schema.getImportArray().length < 0 && schema.getIncludeArray().length < 0) {
            calculateXsdDependencies = null;
        }
        return calculateXsdDependencies;
    }
    
    /**
     * Records wsdl:import elements as import entries, each with its location, namespace and a
     * nested WsdlRef. Schema imports and includes found inside wsdl:types become schemaRef
     * entries.
     */
    public static WsdlDependenciesType wsdlDependencyTracker(TDefinitions wsdlobj, Ref ref) throws ICSAbstractionException {
        WsdlDependenciesType calculateXsdDependencies =
        WsdlDependenciesType.Factory.newInstance();
        TImport[] wsdlImportArray=wsdlobj.getImportArray();
           if(wsdlImportArray.length > 0){
              for (TImport wsdlImport : wsdlImportArray) {
                  WsdlImportType wsdlImpType = calculateXsdDependencies.addNewImport();
                  wsdlImpType.setLocation(wsdlImport.getLocation());
                  wsdlImpType.setNamespace(wsdlImport.getNamespace());
                  String location = wsdlImport.getLocation();
                  String locationFormat = ICSUtils.getICSResourceNameFromUrl(location);
                  String wsdlRefLocation = ref.getFullName() + "/" + locationFormat;
                  WsdlRef wsdlref = WsdlRef.Factory.newInstance();
                  wsdlref.setRef(wsdlRefLocation);
                  wsdlImpType.setWsdl(wsdlref);
            }
          }  
          TTypes[] wsdltypesArray = wsdlobj.getTypesArray();
          if (wsdltypesArray.length > 0) {
                for (TTypes wsdltypes : wsdltypesArray) {
                    Object[] xmlObjectsImport =
                        wsdltypes.selectPath("*:schema/*:import");
                    for (int i = 0; i < xmlObjectsImport.length; i++) {
                        XmlComplexContentImpl xmlImpObj =
                            (XmlComplexContentImpl)xmlObjectsImport[i];
                        NamedNodeMap nm =
                            xmlImpObj.getDomNode().getAttributes();
                        Node nodeNs = nm.getNamedItem("namespace");
                        Node nodeSch = nm.getNamedItem("schemaLocation");

                        // Only imports that have both attributes are recorded. Their values are
                        // then read again through selectPath as typed anyURI values.
                        if (nodeNs != null && nodeSch != null) {
                            XmlAnyUriImpl nsxmlvalue =
                                (XmlAnyUriImpl)xmlImpObj.selectPath("@namespace")[0];
                            String namespace = nsxmlvalue.getStringValue();
                            XmlAnyUriImpl locxmlvalue =
                                (XmlAnyUriImpl)xmlImpObj.selectPath("@schemaLocation")[0];
                            String location = locxmlvalue.getStringValue();
                            String locationFormat =
                                ICSUtils.getICSResourceNameFromUrl(location);
                            String xsdRef =
                                ref.getFullName() + "/" + locationFormat;
                            WsdlSchemaRefType wsdlImpType =
                                calculateXsdDependencies.addNewSchemaRef();
                            wsdlImpType.setSchemaLocation(location);
                            wsdlImpType.setNamespace(namespace);
                            wsdlImpType.setRef(xsdRef);
                        }
                    }
                    // The loop runs once per include element and takes the schemaLocation value at
                    // the same position in the separately queried attribute list. Include entries
                    // carry a location and a ref but no namespace.
                    int includeLength =
                        wsdltypes.selectPath("*:schema/*:include").length;
                    Object[] xmlObjectsIncludeSchemaLocation =
                        wsdltypes.selectPath("*:schema/*:include/@schemaLocation");
                    for (int i = 0; i < includeLength; i++) {
                        if (xmlObjectsIncludeSchemaLocation.length > 0) {
                            XmlAnyUriImpl locxmlvalue =
                                (XmlAnyUriImpl)xmlObjectsIncludeSchemaLocation[i];
                            String location = locxmlvalue.getStringValue();
                            String locationFormat =
                                ICSUtils.getICSResourceNameFromUrl(location);
                            String xsdRef =
                                ref.getFullName() + "/" + locationFormat;
                            WsdlSchemaRefType wsdlImpType =
                                calculateXsdDependencies.addNewSchemaRef();
                            wsdlImpType.setSchemaLocation(location);
                            wsdlImpType.setRef(xsdRef);
                        }
                    }
                }
          }
        if(wsdlImportArray.length < 0 && wsdltypesArray.length < 0){
            calculateXsdDependencies = null;
        }
        return calculateXsdDependencies;
    }
    
    /**
     * Reads the xsd:import elements under the WADL grammars. When there are no grammars the count
     * is zero, and an empty dependency object is returned rather than null.
     */
    public static WadlDependenciesType wadlDependencyTracker(ApplicationDocument wadDoc, Ref ref) {
        WadlDependenciesType calculateXsdDependencies =
                            WadlDependenciesType.Factory.newInstance();
        GrammarsDocument.Grammars grammars = wadDoc.getApplication().getGrammars();
        int importSize = (grammars != null) ? grammars.selectPath("*:schema/*:import").length : 0;
        for (int i=0; i < importSize; i++) {
            // Namespace and location are read from the attributes of the same import element.
            // Imports without a schemaLocation are skipped.
            NamedNodeMap nm =
                grammars.selectPath("*:schema/*:import")[i].getDomNode().getAttributes();
            Node nodeNs = nm.getNamedItem("namespace");
            Node nodeSch = nm.getNamedItem("schemaLocation");
            if (nodeSch == null) {
                continue;
            }
            // The namespace is optional and is set on the entry only when the attribute is
            // present.
            String namespace = (nodeNs != null) ? nodeNs.getNodeValue() : null;
            String location = nodeSch.getNodeValue();
            String locationFormat =
                ICSUtils.getICSResourceNameFromUrl(location);
            String xsdRef =
                ref.getFullName() + "/" + locationFormat;
            WadlImportSchemaType wadlImpType =
                calculateXsdDependencies.addNewImportSchema();
            if (namespace != null) {
                wadlImpType.setNamespace(namespace);
            }
            wadlImpType.setSchemaLocation(location);
            wadlImpType.setRef(xsdRef);
        }
        return calculateXsdDependencies;
    }

    /**
     * The JCA text is parsed independently of the caller's parsed copy, and a parse failure is
     * wrapped in ICSAbstractionException. The method returns false when there are no endpoint
     * interactions or when the first one has no onpremise attribute. Boolean.parseBoolean accepts
     * "true" in any letter case, so "TRUE" gives true and "yes" gives false.
     */
    public static boolean checkOnPremise(String jcaContent) throws ICSAbstractionException {
        boolean onpremise = false;
        AdapterConfigDocument adapterConfig = null;
        try {
            adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
        } catch (XmlException e) {
            throw new ICSAbstractionException(e);
        }
        EndpointInteractionType[] endPointArray = adapterConfig.getAdapterConfig().getEndpointInteractionArray();

        // only the first endpoint interaction decides the on-premise flag
        for(EndpointInteractionType endPoint : endPointArray){
            NamedNodeMap nm = endPoint.getDomNode().getAttributes();
            Node node = nm.getNamedItem("onpremise");
            if(node == null){
                onpremise = false;
            }
            else{
                onpremise = Boolean.parseBoolean(node.getNodeValue());
            }
            break;
        }

        return onpremise;
    }
}
