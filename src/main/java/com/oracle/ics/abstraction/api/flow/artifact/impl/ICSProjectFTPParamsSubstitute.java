/*
 * Fills FTP adapter templates, OSB pipeline documents and business-service documents with values
 * taken from an ICSFlowDef and from the source application's JCA adapter configuration.
 * loadAndUpdateFTPArtifactsParams finds the source JCA through getJCADocument and reads its
 * activation properties. It copies them, with the connection settings, into three template JCA
 * resources (read, list files, delete) and then writes each template back as text into the flow's
 * resource map. The remaining static methods edit pipeline and business-service XML at fixed XPath
 * locations, mostly by delegating to ICSOSBArtifactModifier. The tracking and logging setters take
 * the list built by getLogData, which holds version, project code and display name in that order.
 */
package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.resources.jca.JcaEntryHelper;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.ConnectionFactoryType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointActivationType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointInteractionType;
import oracle.integration.platform.blocks.adapter.fw.metadata.NonManagedConnectionType;
import oracle.integration.platform.blocks.adapter.fw.metadata.PropertyType;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.impl.values.XmlStringImpl;

/**
 * Holds only static members and no state between calls, so every method works on the ICSFlowDef or
 * XmlBeans documents passed to it and changes them in place.
 */
public class ICSProjectFTPParamsSubstitute{

    /**
     * Chooses which part of a JCA adapter-config getJCAEndpointInteractionPropertyValue reads
     * properties from. The switch there branches on the constant itself; the text passed to each
     * constant (for example "connection-factory" for CONNECTION_FACTORY) is only what toString
     * returns.
     */
    public enum JCAElementTypeEnum{
      CONNECTION_FACTORY ("connection-factory"),
      ENDPOINT_INTERACTION ("endpoint-interaction"),
      ENDPOINT_ACTIVATION ("endpoint-activation");

      private final String name;
      JCAElementTypeEnum(String value){
        this.name = value;
      }

      public String toString(){
        return name;
      }
    };
 
  /**
   * Entry point for the FTP template update. It takes the application type stored under the
   * "source" key and passes the parsed source JCA on. Any exception, including one caused by
   * getJCADocument returning null, is rethrown wrapped in an ICSAbstractionException.
   */
  public static void loadAndUpdateFTPArtifactsParams(ICSFlowDef icsFlowDef) throws ICSAbstractionException{
      try{
        ICSFlowApplicationType sourceICSApptType = icsFlowDef.getICSAppType().get("source");
        AdapterConfigDocument  sourceJCADoc = getJCADocument(sourceICSApptType,icsFlowDef);
        updateFTPSourceAndListFileRefTemplate(sourceJCADoc,icsFlowDef);
      }
      catch(Exception e){
        throw new ICSAbstractionException(e);
      }
  }

    /**
     * Parses the three FTP template JCA resources and copies the connection factory location and
     * non-managed connection from sourceJCADoc into each of them. It then reads the source's
     * activation-spec properties and writes them into the interaction specs of the templates.
     * Finally it stores each modified template back as text in its ICSJca, so later readers of the
     * resource map see the filled templates.
     */
    private static void updateFTPSourceAndListFileRefTemplate(AdapterConfigDocument sourceJCADoc, ICSFlowDef icsFlowDef) throws ICSAbstractionException{
      try{
          ICSJca sourceJCATemplate = null;
          ICSJca listFileJCATemplate = null;
          ICSJca deleteFileJCATemplate = null;
          String ei_fileNamingConvention = null;
          String ei_fileType = null;
          String ei_physicalDirectory = null;
          String ei_recursive = null;
          String ei_minimumAge = null;
          String ei_maxRaiseSize = null;
          String ei_orderByLastModifiedTime = null;
          String ei_deleteFile = null;
          
          // The three template keys are fixed paths. A key missing from the resource map yields
          // null, and the getContent call then throws; the catch block at the end reports that as
          // an ICSAbstractionException naming all three templates.
          sourceJCATemplate = (ICSJca)icsFlowDef.getResourceMap().get("resources/ftp/filea/ftpsource.jca");
          AdapterConfigDocument sourceJCATemplateDoc = JcaEntryHelper.parse(sourceJCATemplate.getContent());
          
          listFileJCATemplate = (ICSJca)icsFlowDef.getResourceMap().get("resources/ftp/filea/ftplistfiles.jca");
          AdapterConfigDocument listFileJCATemplateDoc = JcaEntryHelper.parse(listFileJCATemplate.getContent());
          deleteFileJCATemplate = (ICSJca)icsFlowDef.getResourceMap().get("resources/ftp/filea/ftpdelete.jca");
          AdapterConfigDocument deleteFileJCATemplateDoc = JcaEntryHelper.parse(deleteFileJCATemplate.getContent());
          
          ConnectionFactoryType outboundJCAConFactory = sourceJCADoc.getAdapterConfig().getConnectionFactory();
          ConnectionFactoryType templateSourceJCADocConFactory = sourceJCATemplateDoc.getAdapterConfig().getConnectionFactory();
          ConnectionFactoryType templateListFileJCADocConFactory = listFileJCATemplateDoc.getAdapterConfig().getConnectionFactory();
          ConnectionFactoryType templateDelFileJCADocConFactory = deleteFileJCATemplateDoc.getAdapterConfig().getConnectionFactory();
          
          // All four connection factories must be present. If any is missing, none of the
          // templates get the new location or connection, and the NullPointerException thrown
          // below is wrapped by the catch block like any other failure.
          if(null != outboundJCAConFactory && null != templateSourceJCADocConFactory && null != templateListFileJCADocConFactory && null != templateDelFileJCADocConFactory){
              templateSourceJCADocConFactory.setLocation(outboundJCAConFactory.getLocation());
              templateListFileJCADocConFactory.setLocation(outboundJCAConFactory.getLocation());
              templateDelFileJCADocConFactory.setLocation(outboundJCAConFactory.getLocation());
              
              // One NonManagedConnection taken from the source document is passed to each of the
              // three template factories, so all templates end up with the same connection
              // properties as the source.
              NonManagedConnectionType nonManagedConnectionType = outboundJCAConFactory.getNonManagedConnection();
              templateSourceJCADocConFactory.setNonManagedConnection(nonManagedConnectionType);
              templateListFileJCADocConFactory.setNonManagedConnection(nonManagedConnectionType);
              templateDelFileJCADocConFactory.setNonManagedConnection(nonManagedConnectionType);
          }
          else{
              throw new NullPointerException("JCA document connection factory is null.");
          }
          
          // Every activation endpoint overwrites the ei_ values, so with several endpoints the
          // last one's properties are used. With no activation endpoints,
          // outboundEndPointPropertyArray stays null and every template loop below skips its
          // updates, leaving the templates' own property values in place.
          EndpointActivationType[] outboundEnpointArray = sourceJCADoc.getAdapterConfig().getEndpointActivationArray();
          PropertyType[] outboundEndPointPropertyArray = null;
          for(EndpointActivationType outboundEndPoint : outboundEnpointArray){
              outboundEndPointPropertyArray = outboundEndPoint.getActivationSpec().getPropertyArray();
              // getPropertyValue returns null for a property the source does not define. That null
              // is later passed to setPropertyValue unchanged rather than skipped.
              ei_fileNamingConvention = getPropertyValue("FileNamingConvention",outboundEndPointPropertyArray);
              ei_recursive = getPropertyValue("Recursive",outboundEndPointPropertyArray);
              ei_physicalDirectory = getPropertyValue("PhysicalDirectory",outboundEndPointPropertyArray);
              ei_minimumAge  = getPropertyValue("MinimumAge",outboundEndPointPropertyArray);
              ei_maxRaiseSize  = getPropertyValue("MaxRaiseSize",outboundEndPointPropertyArray);
              ei_orderByLastModifiedTime  = getPropertyValue("OrderByLastModifiedTime",outboundEndPointPropertyArray);
              ei_deleteFile  = getPropertyValue("DeleteFile",outboundEndPointPropertyArray);
              ei_fileType  = getPropertyValue("FileType",outboundEndPointPropertyArray);
          }

          // In the read template, PhysicalDirectory and FileType come from the source. DeleteFile
          // is always written as "false", whatever the source's DeleteFile says; the delete
          // template below carries the DELETE operation instead.
          EndpointInteractionType[] sourceEnpointArray = sourceJCATemplateDoc.getAdapterConfig().getEndpointInteractionArray();
          for(EndpointInteractionType sourceEndPoint : sourceEnpointArray){
              // Updates happen only when the last activation endpoint had at least one property.
              // With an empty property array, the template keeps its original values.
              if(null != outboundEndPointPropertyArray && outboundEndPointPropertyArray.length > 0){
                  PropertyType[] propertyArray = sourceEndPoint.getInteractionSpec().getPropertyArray();
                  setPropertyValue("PhysicalDirectory", ei_physicalDirectory,propertyArray);
                  setPropertyValue("DeleteFile", "false",propertyArray);
                  setPropertyValue("FileType", ei_fileType,propertyArray);
              }
          }

          EndpointInteractionType[] listFileEnpointArray = listFileJCATemplateDoc.getAdapterConfig().getEndpointInteractionArray();
          for(EndpointInteractionType listEndPoint : listFileEnpointArray){
              // The list and delete templates also require a FileNamingConvention in the source.
              // Without it, both keep their template values even when other properties were found.
              // The naming convention becomes the list operation's IncludeFiles filter.
              if(null != outboundEndPointPropertyArray && outboundEndPointPropertyArray.length > 0 && null != ei_fileNamingConvention){
                  PropertyType[] propertyArray = listEndPoint.getInteractionSpec().getPropertyArray();
                  setPropertyValue("IncludeFiles", ei_fileNamingConvention,propertyArray);
                  setPropertyValue("Recursive", ei_recursive,propertyArray);
                  setPropertyValue("PhysicalDirectory", ei_physicalDirectory,propertyArray);
                  setPropertyValue("MinimumAge", ei_minimumAge,propertyArray);
                  setPropertyValue("MaxRaiseSize", ei_maxRaiseSize,propertyArray);
                  setPropertyValue("OrderByLastModifiedTime", ei_orderByLastModifiedTime,propertyArray);
              }
          }

          // The delete template's target directory is the source's PhysicalDirectory. Type,
          // TargetIsRemote and OpaqueSchema are fixed to DELETE, true and true.
          EndpointInteractionType[] deleteFileEnpointArray = deleteFileJCATemplateDoc.getAdapterConfig().getEndpointInteractionArray();
          for(EndpointInteractionType deleteEndPoint : deleteFileEnpointArray){
              if(null != outboundEndPointPropertyArray && outboundEndPointPropertyArray.length > 0 && null != ei_fileNamingConvention){
                  PropertyType[] propertyArray = deleteEndPoint.getInteractionSpec().getPropertyArray();
                  setPropertyValue("FileType", ei_fileType,propertyArray);
                  setPropertyValue("TargetPhysicalDirectory", ei_physicalDirectory,propertyArray);
                  setPropertyValue("Type", "DELETE",propertyArray);
                  setPropertyValue("TargetIsRemote", "true",propertyArray);
                  setPropertyValue("OpaqueSchema", "true",propertyArray);
              }
          }
          // The documents are serialized back with toString, and the text replaces each ICSJca's
          // content. These null checks always pass here, because a failed parse would already have
          // thrown.
          if(null != sourceJCATemplateDoc){
            sourceJCATemplate.setContent(sourceJCATemplateDoc.toString());
          }
          if(null != listFileJCATemplateDoc){
            listFileJCATemplate.setContent(listFileJCATemplateDoc.toString());
          }
          if(null != deleteFileJCATemplateDoc){
            deleteFileJCATemplate.setContent(deleteFileJCATemplateDoc.toString());
          }
      }
      catch(Exception e){
          throw new ICSAbstractionException("Error in updating the template : resources/ftp/filea/ftpsource.jca or resources/ftp/filea/ftplistfiles.jca or resources/ftp/filea/ftpdelete.jca", e);
      }
  }

  /**
   * Returns the first resource of type "jca" (case-insensitive) found by walking endpoints, then
   * resource groups, then resources. A "source" role searches the outbound list; any other role
   * searches the inbound list. It returns null when the adapter code is ICS_Messaging_Service or
   * when no jca resource exists. A null application type throws a NullPointerException that is not
   * wrapped.
   */
  private static AdapterConfigDocument getJCADocument(ICSFlowApplicationType flowApplicationType, ICSFlowDef icsFlowDef) throws ICSAbstractionException{
      AdapterConfigDocument jcaDocument = null;
      ICSResource icsResource = null;
      if(null != flowApplicationType){
          try{
            if(!flowApplicationType.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")){
                List<ICSFlowEndPoint> endPointList = flowApplicationType.getRole().equalsIgnoreCase("source")?flowApplicationType.getIcsOutboundList():flowApplicationType.getIcsInboundList();
                for(ICSFlowEndPoint resourceEndPoint : endPointList){
                  List<ICSFlowResourceGroupType> resourceGroupList = resourceEndPoint.getResourceGroup();
                  for(ICSFlowResourceGroupType resourceGroupType : resourceGroupList){
                    List<ICSFlowResource> icsFlowResList = resourceGroupType.getResource();
                    for(ICSFlowResource resource:icsFlowResList){
                      if(resource.getType().equalsIgnoreCase("jca")){
                         // The resource-map key is built from the resource location as its path
                         // without the resource name, a "/", the resource name, then ".jca". A key
                         // that is not in the map gives a null resource, and the resulting
                         // NullPointerException is wrapped with the application type name.
                         icsResource = icsFlowDef.getResourceMap().get(ICSUtils.getResourcePathWithoutResourceName(resource.getLocation())+"/"+ICSUtils.getICSResourceNameFromUrl(resource.getLocation())+"."+"jca");
                         jcaDocument = JcaEntryHelper.parse(icsResource.getContent());
                         return jcaDocument;
                      }
                    }
                  }
                }
            }
          }
          catch(Exception e){
            throw new ICSAbstractionException("Exception while getting JCA document for the flow application type: "+flowApplicationType.getAppTypeName(), e);
          }
      }
      else{
          throw new NullPointerException("ICS flow application type is null.");
      }
      return jcaDocument;
  }

  /**
   * Sets the value on every property whose name matches case-insensitively, so duplicate names are
   * all updated. When nothing matches, the array is left unchanged and no error is raised. A null
   * propertyName throws; a null propertyValue is passed straight to setValue.
   */
  public static void setPropertyValue(String propertyName, String propertyValue, PropertyType[] propertyArray){
      if(null != propertyName){
          if(null != propertyName){
              for(PropertyType property : propertyArray){
                  if(property.getName().equalsIgnoreCase(propertyName)){
                      property.setValue(propertyValue);
                  }
              }
          }
          else{
              throw new NullPointerException("Property value is null.");
          }
      }
      else{
          throw new NullPointerException("Property name is null.");
      }
  }

  /**
   * Matches names case-insensitively, so "deletefile" finds "DeleteFile". When several properties
   * match, the last one's value is returned; when none match, the result is null.
   */
  private static String getPropertyValue(String propertyName, PropertyType[] propertyArray){
      String propertyValue = null;
      if(null != propertyName){
          for(PropertyType property : propertyArray){
              if(property.getName().equalsIgnoreCase(propertyName)){
                  propertyValue = property.getValue();
              }
          }
      }
      else{
          throw new NullPointerException("Property name is null.");
      }
      return propertyValue;
  }

  /**
   * Parses the JCA resource stored under flowDefResourceMapKey and reads one property from the
   * element kind chosen by jcaElementType. For the two endpoint kinds, every endpoint is scanned
   * and the result is the lookup from the last endpoint, which is null if that endpoint lacks the
   * property. Only XmlException is wrapped; a missing resource throws a NullPointerException
   * directly.
   */
  public static String getJCAEndpointInteractionPropertyValue(String flowDefResourceMapKey, String propertyName,JCAElementTypeEnum jcaElementType, ICSFlowDef icsFlowDef) throws ICSAbstractionException{
    String propertyValue = null;
    ICSJca icsJCATemplate = (ICSJca)icsFlowDef.getResourceMap().get(flowDefResourceMapKey);
    if(null != icsJCATemplate){
        try{
            AdapterConfigDocument jcaTemplateDoc = JcaEntryHelper.parse(icsJCATemplate.getContent());
            switch(jcaElementType){
              case CONNECTION_FACTORY:
                ConnectionFactoryType conFactory = jcaTemplateDoc.getAdapterConfig().getConnectionFactory();
                // When the document has no connection factory, the method returns null instead of
                // failing.
                if(conFactory != null){
                  PropertyType[] propertyArray = conFactory.getNonManagedConnection().getPropertyArray();
                  propertyValue = getPropertyValue(propertyName,propertyArray);
                }
                break;
              case ENDPOINT_INTERACTION:
                EndpointInteractionType[] enpointIArray = jcaTemplateDoc.getAdapterConfig().getEndpointInteractionArray();
                // propertyValue is overwritten on each pass, so a match in an earlier endpoint is
                // lost if a later endpoint does not define the property.
                for(EndpointInteractionType endPoint : enpointIArray){
                  PropertyType[] propertyArray = endPoint.getInteractionSpec().getPropertyArray();
                  propertyValue = getPropertyValue(propertyName,propertyArray);
                }
                break;
              case ENDPOINT_ACTIVATION:
                EndpointActivationType[] enpointAArray = jcaTemplateDoc.getAdapterConfig().getEndpointActivationArray();
                for(EndpointActivationType endPoint : enpointAArray){
                  PropertyType[] propertyArray = endPoint.getActivationSpec().getPropertyArray();
                  propertyValue = getPropertyValue(propertyName,propertyArray);
                }
                break;
              default:
              break;
            }
        }
        catch(XmlException e){
          throw new ICSAbstractionException("Error while getting property value from JCA document for the property name: "+propertyName, e);
        }
    }
    else{
        throw new NullPointerException("Error while getting the ICAJca object for the file location : "+flowDefResourceMapKey);
    }
    return propertyValue;
  }

  /**
   * Replaces every occurrence using String.replaceAll. sText is therefore treated as a regular
   * expression, and "$" or "\" in rText are read as replacement syntax. Content that is null or
   * empty throws rather than returning unchanged.
   */
  private static String replaceText(String content, String sText, String rText){
      if(null != sText){
          if(null != rText){
              if(null != content && !content.isEmpty()){
                content = content.replaceAll(sText, rText);
              }
              else{
                throw new NullPointerException("Content is null or empty.");
              }
          }
          else{
            throw new NullPointerException("Replacable text is null.");
          }
      }
      else{
          throw new NullPointerException("Searchable text is null.");
      }
      return content;
  }

  /**
   * Writes the tracking data into the trackingfields assignment of the response pipeline. Only the
   * first XPath match is updated, and a template without that node makes the [0] access throw
   * ArrayIndexOutOfBoundsException.
   */
  public static void setListPipelineTrackingData(ICSFlowDef icsFlowDef,PipelineEntryDocument pipeDoc){

      XmlObject[] tempXMLObj = null;
      XmlObject xmlObj = null;
      
      List<String > logData = getLogData(icsFlowDef);
      //Updating Response Pipeline-Track Stage
      tempXMLObj = pipeDoc.getPipelineEntry().getRouter(). 
                         selectPath("*:pipeline[@type='response']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText");
      xmlObj = tempXMLObj[0];
      ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc,xmlObj,logData);

  }
  
  /**
   * Writes the same tracking data into five trackingfields expressions: the when and else branches
   * of Stage2-Track-M1, and three error-pipeline stages. Each error stage also has its
   * ERROR_ENDPOINT placeholder replaced. Stage1-Track-E1 and Track-Source-Error get the source
   * adapter code; Track-Target-Error gets the target adapter code. Each XPath must match at least
   * once, or the [0] access throws.
   */
  public static void setWorkerPipelineTrackingData(ICSFlowDef icsFlowDef,PipelineEntryDocument pipeDoc){
      
      XmlObject[] tempXMLObj = null;
      XmlObject xmlObj = null;
      String adapterCode = null;
      
      List<String > logData = getLogData(icsFlowDef);
                        
      //Updating Request Pipeline-Track Stage- WHEN 
      tempXMLObj = pipeDoc.getPipelineEntry().getRouter(). 
                         selectPath("*:pipeline[@type='request']/*:stage[@name='Stage2-Track-M1']/*:actions/*:ifThenElse/*:case/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText");
      xmlObj = tempXMLObj[0];
      ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc,xmlObj,logData);
      
      //Updating Request Pipeline-Track Stage- ELSE
      tempXMLObj = pipeDoc.getPipelineEntry().getRouter(). 
                         selectPath("*:pipeline[@type='request']/*:stage[@name='Stage2-Track-M1']/*:actions/*:ifThenElse/*:default/*:assign[@varName='trackingfields']/*:expr/*:xqueryText");
      xmlObj = tempXMLObj[0];
      ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc,xmlObj,logData);
      
      //Updating ERROR Pipeline-Track Stage-E1
      tempXMLObj = pipeDoc.getPipelineEntry().getRouter(). 
                         selectPath("*:pipeline[@type='error']/*:stage[@name='Stage1-Track-E1']/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText");
      xmlObj = tempXMLObj[0];
      ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc,xmlObj,logData);
      // updateErrorEndpoint runs after updatePipeLineTemplateReportAction on the same node, so the
      // placeholder is replaced in the text that call leaves behind.
      adapterCode = icsFlowDef.getICSAppType().get("source").getIcsAdapterType().getCode();
      updateErrorEndpoint(pipeDoc, xmlObj, adapterCode);
      
      //Updating ERROR Pipeline-Track Stage-SE
      tempXMLObj = pipeDoc.getPipelineEntry().getRouter(). 
                         selectPath("*:pipeline[@type='error']/*:stage[@name='Track-Source-Error']/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText");
      xmlObj = tempXMLObj[0];
      ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc,xmlObj,logData);
      adapterCode = icsFlowDef.getICSAppType().get("source").getIcsAdapterType().getCode();
      updateErrorEndpoint(pipeDoc, xmlObj, adapterCode);
      
      
      //Updating ERROR Pipeline-Track Stage-TE
      tempXMLObj = pipeDoc.getPipelineEntry().getRouter(). 
                         selectPath("*:pipeline[@type='error']/*:stage[@name='Track-Target-Error']/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText");
      xmlObj = tempXMLObj[0];
      ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc,xmlObj,logData);
      // The target-error stage records the target application's adapter code.
      adapterCode = icsFlowDef.getICSAppType().get("target").getIcsAdapterType().getCode();
      updateErrorEndpoint(pipeDoc, xmlObj, adapterCode);
  }
  
  /**
   * Replaces every ERROR_ENDPOINT in the node's text with errorEndpoint; for example, "x
   * ERROR_ENDPOINT y" with code "FTP" becomes "x FTP y". Only XmlAnyTypeImpl and XmlStringImpl
   * nodes are handled; any other node type is left unchanged without error. Because replaceAll is
   * used, "$" or "\" in the adapter code would be read as replacement syntax.
   */
  private static void updateErrorEndpoint(PipelineEntryDocument ped, XmlObject xmlObjOpr, String errorEndpoint){
      XmlAnyTypeImpl xmlAnyImpl = null;
      XmlStringImpl xmlStringImpl = null;
      
      if(xmlObjOpr instanceof XmlAnyTypeImpl){
         xmlAnyImpl = (XmlAnyTypeImpl)(xmlObjOpr);
         String orig= xmlAnyImpl.getStringValue();
         orig = orig.replaceAll("ERROR_ENDPOINT", errorEndpoint);
         xmlAnyImpl.setStringValue(orig);
     }else if(xmlObjOpr instanceof XmlStringImpl){
         xmlStringImpl = (XmlStringImpl)(xmlObjOpr);
         String orig= xmlStringImpl.getStringValue();
         orig = orig.replaceAll("ERROR_ENDPOINT", errorEndpoint);
         xmlStringImpl.setStringValue(orig);
      }
  }
  
  /* Method to create the List of Data to be embeded in the pipeline */
  public static List<String> getLogData(ICSFlowDef icsFlowDef){
      // A new list is built on each call, so callers may change it without affecting other
      // pipelines. No value is checked for null.
      List<String> logData = new ArrayList<String>();
      logData.add(icsFlowDef.getProjectVersion()); //index [0]
      logData.add(icsFlowDef.getProjectCode());  //index [1]
      logData.add(icsFlowDef.getDisplayName()); //index [2]
      return logData;
  }
  
  /* Method to set the log messages for List pipelines */
  public static void setListingLogMessage(ICSFlowDef icsFlowDef, PipelineEntryDocument listPipeDoc,
                                   List<String> logData){
      // With tracing off, the trace actions and then the assign actions are removed from the
      // request pipeline's actions, using index 0 in both calls. With tracing on, the request
      // pipeline's log actions are set to level "info" and given logData.
      if(!icsFlowDef.getTracingEnabled()){
          String xPathReqPipexformTrace = "*:pipeline[@type='request']/*:stage/*:actions";
          //Remove trace actions
          ICSOSBArtifactModifier.removeTraceLevel(listPipeDoc, xPathReqPipexformTrace, 0);
          //Remove assign actions
          ICSOSBArtifactModifier.removeAssign(listPipeDoc, xPathReqPipexformTrace, 0);
      }else{
          //##################Receive Stage-LOG#########################
          String xPathLogxformTrace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:log";
          ICSOSBArtifactModifier.updateTraceLevel(listPipeDoc, xPathLogxformTrace,
                      "info", logData, 0);
      }
      

  }
  
  /* Method to set the log messages for Worker pipelines */
  public static void setWorkerLogMessage(ICSFlowDef icsFlowDef,PipelineEntryDocument workerPipeDoc,
                                   List<String> logData){
      // Unlike the listing pipeline, the worker pipeline keeps its assign actions when tracing is
      // off. Only trace actions are removed, from the request pipeline and from the
      // Stage1-Track-E1 error stage. With tracing on, log actions in both the request and error
      // pipelines are updated.
      if(!icsFlowDef.getTracingEnabled()){
          String xPathReqPipexformTrace = "*:pipeline[@type='request']/*:stage/*:actions";
          //Remove trace actions
          ICSOSBArtifactModifier.removeTraceLevel(workerPipeDoc, xPathReqPipexformTrace, 0);
          String xPathErrorPipexformTrace = "*:pipeline[@type='error']/*:stage[@name='Stage1-Track-E1']/*:actions";
          //Remove trace actions
          ICSOSBArtifactModifier.removeTraceLevel(workerPipeDoc, xPathErrorPipexformTrace, 0);
      }else{
          //##################Request Pipeline-CONTENT#########################
          String xPathLogxformTrace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:log";
          ICSOSBArtifactModifier.updateTraceLevel(workerPipeDoc, xPathLogxformTrace,
                      "info", logData, 0);
          //##################ERROR Pipeline-CONTENT#########################
          String xPathErrorLogxformTrace = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:log";
          ICSOSBArtifactModifier.updateTraceLevel(workerPipeDoc, xPathErrorLogxformTrace,
                      "info", logData, 0);
      }

  }
  
  /**
   * Points the route node's target service reference at recoveryRef.
   */
  public static void setRecoveryService(PipelineEntryDocument recoveryPipeDoc, String recoveryRef){
      String xPath = "*:router/*:flow/*:route-node/*:actions/*:route/*:service/@ref";
      ICSOSBArtifactModifier.updatePipeLineTemplate(recoveryPipeDoc, xPath, recoveryRef, 0);
  }
  
  /**
   * Writes wsdlFile into the business service's WSDL binding reference attribute.
   */
  public static void setWSDLFileLocation(BusinessServiceEntryDocument bsDoc, String wsdlFile){
      String xPath = "*:coreEntry/*:binding/*:wsdl/@ref";
      ICSOSBArtifactModifier.updateBSTemplate(bsDoc, xPath, wsdlFile);
  }
  
  /**
   * Writes managedServerPort into the endpoint URI value node of the business service.
   */
  public static void setManagedServerPort(BusinessServiceEntryDocument bsDoc, String managedServerPort){
      String xPath = "*:endpointConfig/*:URI/*:value";
      ICSOSBArtifactModifier.updateBSTemplate(bsDoc, xPath, managedServerPort);
  }
  
  /**
   * Replaces every MANAGED_PORT in the recovery WSDL content with port. For example,
   * "host:MANAGED_PORT/x" with port "8001" becomes "host:8001/x". The parameter is reused to hold
   * the new content before it is stored. A missing resource or empty content throws.
   */
  public static void updateRecoveryWsdl(ICSFlowDef icsFlowDef, String port){
      ICSWsdl ftpRecoveryWsdl = (ICSWsdl)icsFlowDef.getResourceMap().get("resources/ftp/filea/FileARecovery.WSDL");
      port = replaceText(ftpRecoveryWsdl.getContent(), "MANAGED_PORT", port);
      ftpRecoveryWsdl.setContent(port);
  }
  
  //Method to see if the DeleteFile property is true in the Source JCA document
  public static boolean isDeleteFile(ICSFlowDef icsFlowDef) throws ICSAbstractionException{
      boolean isDelete = false;
      try{
      ICSFlowApplicationType sourceICSApptType = icsFlowDef.getICSAppType().get("source");
      AdapterConfigDocument  sourceJCADoc = getJCADocument(sourceICSApptType,icsFlowDef);

      EndpointActivationType[] outboundEnpointArray = sourceJCADoc.getAdapterConfig().getEndpointActivationArray();
      PropertyType[] outboundEndPointPropertyArray = null;
      String ei_deleteFile = null;
      for(EndpointActivationType outboundEndPoint : outboundEnpointArray){
          outboundEndPointPropertyArray = outboundEndPoint.getActivationSpec().getPropertyArray();
          ei_deleteFile  = getPropertyValue("DeleteFile",outboundEndPointPropertyArray);
          if("true".equalsIgnoreCase(ei_deleteFile)){
             isDelete = true;
          }
      }      
      }catch(Exception ex){
          throw new ICSAbstractionException(ex);
      }
      return isDelete;
  }
  
  /**
   * Removes the stage element at position index from the first node matching xpath, identifying
   * stages by the pipeline config namespace. The cast requires that node to be an
   * XmlComplexContentImpl, and an XPath with no match throws on the [0] access.
   */
  public static void removeDeleteStage(PipelineEntryDocument pipeDoc, String xpath, int index){
      //Get the node holding the stages using XPath
      XmlComplexContentImpl xmlObj =
		       (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath(xpath)[0];
      QName stageNode = new QName("http://www.bea.com/wli/sb/pipeline/config", "stage");
      xmlObj.get_store().remove_element(stageNode, index);
  }
  
  /**
   * Fills the worker pipeline with service references, base directories and operation names at
   * fixed XPath locations. The directories are written into XQuery text, so they are wrapped in
   * double quotes to form string literals; for example, /in becomes "/in". Service references and
   * operation names are written as given.
   */
  public static void setWorkerPipeLineProperties(PipelineEntryDocument workerPipeDoc, String sourceBS, String targetBS,
                                          String sourcePath,String targetPath, String srcOperation, String targetOperation,
                                          String deleteBS){
      //Steps to get the XPath references
      //Getting the source BS Configuration, using the location of the source BS as an XPath reference
      String sourceBSXpath = "*:router/*:pipeline/*:stage[@name='Stage3-Read']/*:actions/*:wsCallout/*:service/@ref";
      //Getting the target BS Configuration
      String targetBSXpath = "*:router/*:flow/*:route-node/*:actions/*:route/*:service/@ref";
      //Getting the delete/Post Processing BS Configuration
      String deleteBSXpath = "*:router/*:pipeline/*:stage[@name='Stage1-Delete']/*:actions/*:wsCallout/*:service/@ref";
      String sourcePathXpath = "*:router/*:pipeline/*:stage/*:actions/*:assign[@varName='sourceBaseDirectory']/*:expr/*:xqueryText";
      String targetPathXpath = "*:router/*:pipeline/*:stage/*:actions/*:assign[@varName='targetBaseDirectory']/*:expr/*:xqueryText";
      // This XPath is not limited to the Stage3-Read stage, so it reaches any wsCallout operation
      // in a request or response pipeline stage.
      String sourceOperationXpath = "*:router/*:pipeline/*:stage/*:actions/*:wsCallout/*:operation";
      String targetOperatioinXpath = "*:router/*:flow/*:route-node/*:actions/*:route/*:operation";
      //Update the source BS information
      ICSOSBArtifactModifier.updatePipeLineTemplate(workerPipeDoc, sourceBSXpath, sourceBS, 0);
      //Delete BS
      ICSOSBArtifactModifier.updatePipeLineTemplate(workerPipeDoc, deleteBSXpath, deleteBS, 0);
      //Updating the target BS
      ICSOSBArtifactModifier.updatePipeLineTemplate(workerPipeDoc, targetBSXpath, targetBS, 0);
      //Updating the target Path
      ICSOSBArtifactModifier.updatePipeLineTemplate(workerPipeDoc, targetPathXpath, "\""+targetPath+"\"", 0);
      //Updating the source Path
      ICSOSBArtifactModifier.updatePipeLineTemplate(workerPipeDoc, sourcePathXpath, "\""+sourcePath+"\"", 0);
      //Updating the source operation
      ICSOSBArtifactModifier.updatePipeLineTemplate(workerPipeDoc, sourceOperationXpath, srcOperation, 0);
      //Updating the target operation
      ICSOSBArtifactModifier.updatePipeLineTemplate(workerPipeDoc, targetOperatioinXpath, targetOperation, 0);
      
  }
  
  /**
   * Writes the FTP read business service's operation name and five of its outbound spec
   * properties. Each spec property is selected by its name element, such as AsAttachment or
   * DeleteFile, so the template must already contain a property with that name.
   */
  public static void setFTPSourceJcaOutBoundProperties(BusinessServiceEntryDocument ftpSourceBusServDoc,
                                                       String physicalDirectory,
                                                       String fileType,
                                                       String asAttachment,
                                                       String deleteFile,
                                                       String fileName, String operation){
      String attachmentXpath =  "*:endpointConfig/*:provider-specific/*:outbound-properties"+
                                "/*:operation-properties/*:spec-properties/*:property[*:name='AsAttachment']/*:value";
      String deleteFileXpath =  "*:endpointConfig/*:provider-specific/*:outbound-properties"+
                                "/*:operation-properties/*:spec-properties/*:property[*:name='DeleteFile']/*:value";
      String dirXpath        =  "*:endpointConfig/*:provider-specific/*:outbound-properties"+
                                "/*:operation-properties/*:spec-properties/*:property[*:name='PhysicalDirectory']/*:value";
      String fileNameXpath   =  "*:endpointConfig/*:provider-specific/*:outbound-properties"+
                                "/*:operation-properties/*:spec-properties/*:property[*:name='FileName']/*:value";
      String fileTypeXpath   =  "*:endpointConfig/*:provider-specific/*:outbound-properties"+
                                "/*:operation-properties/*:spec-properties/*:property[*:name='FileType']/*:value";
      String operationXpath =   "*:endpointConfig/*:provider-specific/*:outbound-properties"+
                                "/*:operation-properties/*:operation-name";
      ICSOSBArtifactModifier.updateBSTemplate(ftpSourceBusServDoc, operationXpath, operation);
      ICSOSBArtifactModifier.updateBSTemplate(ftpSourceBusServDoc, attachmentXpath, asAttachment);
      ICSOSBArtifactModifier.updateBSTemplate(ftpSourceBusServDoc, deleteFileXpath, deleteFile);
      ICSOSBArtifactModifier.updateBSTemplate(ftpSourceBusServDoc, dirXpath, physicalDirectory);
      ICSOSBArtifactModifier.updateBSTemplate(ftpSourceBusServDoc, fileNameXpath, fileName);
      ICSOSBArtifactModifier.updateBSTemplate(ftpSourceBusServDoc, fileTypeXpath, fileType);
  }
  
  /**
   * Writes the FTP write business service's operation name and its Append, FileNamingConvention,
   * PhysicalDirectory and FileType spec properties. Each property is selected by name, so the
   * template must already contain it.
   */
  public static void setFTPTargetJcaOutBoundProperties(BusinessServiceEntryDocument ftpTargetBusServDoc,
                                                       String physicalDirectory, String fileType,
                                                       String append,
                                                       String fileNamingConvention, String operation){
      
      String appendXpath =  "*:endpointConfig/*:provider-specific/*:outbound-properties"+
                                "/*:operation-properties/*:spec-properties/*:property[*:name='Append']/*:value";
      String fileNamingXpath =  "*:endpointConfig/*:provider-specific/*:outbound-properties"+
                                "/*:operation-properties/*:spec-properties/*:property[*:name='FileNamingConvention']/*:value";
      String dirXpath        =  "*:endpointConfig/*:provider-specific/*:outbound-properties"+
                                "/*:operation-properties/*:spec-properties/*:property[*:name='PhysicalDirectory']/*:value";
      String fileTypeXpath     =  "*:endpointConfig/*:provider-specific/*:outbound-properties"+
                                "/*:operation-properties/*:spec-properties/*:property[*:name='FileType']/*:value";
      String operationXpath       =   "*:endpointConfig/*:provider-specific/*:outbound-properties"+
                                "/*:operation-properties/*:operation-name";
      ICSOSBArtifactModifier.updateBSTemplate(ftpTargetBusServDoc, operationXpath, operation);
      ICSOSBArtifactModifier.updateBSTemplate(ftpTargetBusServDoc, appendXpath, append);
      ICSOSBArtifactModifier.updateBSTemplate(ftpTargetBusServDoc, fileNamingXpath, fileNamingConvention);
      ICSOSBArtifactModifier.updateBSTemplate(ftpTargetBusServDoc, dirXpath, physicalDirectory);
      ICSOSBArtifactModifier.updateBSTemplate(ftpTargetBusServDoc, fileTypeXpath, fileType);
  }
  
  /**
   * Writes flow identity into the business service's dynamic endpoint properties. flow.version
   * receives "v" followed by ICSUtils.getMajorVersion of the project version, so a major version
   * of "1" gives "v1". flow.complete.version receives the full project version unchanged.
   */
  public static void setDynamicEndpointProperties(BusinessServiceEntryDocument ftpBusServDoc, ICSFlowDef icsFlowDef){
      String flowNameXPath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties"+
                                "/*:endpoint-property[*:name='flow.name']/*:value";
      String flowVersionXPath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties"+
                                "/*:endpoint-property[*:name='flow.version']/*:value";
      String displayNameXPath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties"+
                                "/*:endpoint-property[*:name='flow.display.name']/*:value";
       String flowCompleteVersionXPath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties"+
                                "/*:endpoint-property[*:name='flow.complete.version']/*:value";
       String flowMepXPath =  "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties"+
                                "/*:endpoint-property[*:name='flow.mep']/*:value";
      ICSOSBArtifactModifier.updateBSTemplate(ftpBusServDoc, flowNameXPath, icsFlowDef.getProjectCode());
      ICSOSBArtifactModifier.updateBSTemplate(ftpBusServDoc, flowVersionXPath, "v"+ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()));
      ICSOSBArtifactModifier.updateBSTemplate(ftpBusServDoc, displayNameXPath, icsFlowDef.getDisplayName());
      ICSOSBArtifactModifier.updateBSTemplate(ftpBusServDoc, flowCompleteVersionXPath, icsFlowDef.getProjectVersion());
      ICSOSBArtifactModifier.updateBSTemplate(ftpBusServDoc, flowMepXPath, icsFlowDef.getMepType());
  }
}
