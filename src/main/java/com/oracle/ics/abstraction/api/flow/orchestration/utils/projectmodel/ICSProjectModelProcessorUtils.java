package com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProperty;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.ICSTrackingVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.util.xpath.BpelXpathUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

public class ICSProjectModelProcessorUtils {

  /**
   * Package-private constructor, so only classes in this package can create instances.
   */
  ICSProjectModelProcessorUtils() {

  }

  /**
   * Returns the flow processor by Name.
   *
   * @param icsFlowDef
   * @param processorName
   * @return Flow Processor
   */
  public ICSFlowProcessor getProcessor(ICSFlowDef icsFlowDef, String processorName) {
    for (ICSFlowProcessor icsProcessor : icsFlowDef.getIcsProcessor()) {
      // The == check lets a null processorName match a processor whose name is null. Other names
      // match ignoring case. The first match in list order wins.
      if (processorName == icsProcessor.getName() || (processorName != null &&
                                                      processorName.equalsIgnoreCase(icsProcessor.getName()))) {
        return icsProcessor;
      }
    }
    return null;
  }

  /**
   * Returns the ICSFlowWirepoint of type WIREPOINT_TYPE_OUTPUT by wirepoint name
   * @param icsProcessor
   * @param wirePointName
   * @return
   */
  public ICSFlowWirepoint getWirePoint(ICSFlowProcessor icsProcessor,
                                       String wirePointName) {
    // Only output wirepoints are searched, and names match ignoring case. A null name gives null.
    if (wirePointName != null) {    
    for (ICSFlowWirepoint wirePoint : icsProcessor.getOutput()) {
      if (wirePointName.equalsIgnoreCase(wirePoint.getName())) {
        return wirePoint;
      }
    }
    }
    return null;
  }

  /**
   * Returns an array of bpel variable names for a given processor (input, output and resources)
   * @param icsFlowDef
   * @param processorName
   * @param bpelCommonVars
   * @return Map of variables
   */
  public Map<String, ICSVariable> getVariableNamesforProcessor(ICSFlowDef icsFlowDef,
                                                               String processorName,
                                                               ICSBpelGenerationVariables bpelCommonVars) {
    // Null, not an empty map, is returned when no processor has that name.
    ICSFlowProcessor icsProcessor = getProcessor(icsFlowDef, processorName);
    if (icsProcessor != null) {
      return getVariableNamesforProcessor(icsProcessor, bpelCommonVars);
    }
    return null;
  }
  /**
   * Returns an array of bpel variable names for a given processor (input, output and resources)
   * @param icsProcessor
   * @param bpelCommonVars
   * @return Map of variables
   */
  public Map<String, ICSVariable>
  getVariableNamesforProcessor(ICSFlowProcessor icsProcessor, ICSBpelGenerationVariables bpelCommonVars) {
    return getVariableNamesforProcessor(icsProcessor,bpelCommonVars,true);
  }

  /**
   * Returns an array of bpel variable names for a given processor (input, resources and output, if specified)
   * @param icsProcessor
   * @param bpelCommonVars
   * @param withOutput
   * @return Map of variables, or null if the processor is null.
   */
  public Map<String, ICSVariable>
  getVariableNamesforProcessor(ICSFlowProcessor icsProcessor, ICSBpelGenerationVariables bpelCommonVars,boolean withOutput ) {
    // Keys are "output", "input" and the subrole of each secondary source, or of every resource
    // for stitch processors. A non-null processor always gets a map, possibly empty.
    Map<String, ICSVariable> varList=new HashMap<String, ICSVariable>();
    if (icsProcessor != null) {
      
      String inputMsgContext = null;
      // The first input wirepoint gives the default input context. A "primary-source" resource in
      // the loop below replaces it.
      if(icsProcessor.getInput().size()>0) { 
      inputMsgContext =
              icsProcessor.getInput().get(0).getMessageContextRef().getRefUri();
      }
      // Only the first output wirepoint is used.
      if(withOutput && icsProcessor.getOutput().size()>0) {      
        varList.put("output",bpelCommonVars.getFromVarList(icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri()));
      }
      for (ICSFlowResource resourceRef : icsProcessor.getResourceRef()) {
        
        
        // The "stitch" type match is case-sensitive. For stitch processors every resource is added
        // by subrole whatever its role, so the primary-source and variableDef branches never apply
        // to them.
        if ("stitch".equals(icsProcessor.getType()))
        {
            //Add all variables as parameters
            varList.put(resourceRef.getSubrole(),bpelCommonVars.getFromVarList(resourceRef.getRefUri()));
        }        
        else if ("secondary-source".equalsIgnoreCase(resourceRef.getRole())) {
          varList.put(resourceRef.getSubrole(),bpelCommonVars.getFromVarList(resourceRef.getRefUri()));
        }
        else if ("primary-source".equalsIgnoreCase(resourceRef.getRole())) {
          inputMsgContext =  resourceRef.getRefUri();
        }
        else if(withOutput && "variableDef".equalsIgnoreCase(resourceRef.getRole())){
          ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();
          String refUri = resourceRef.getRefUri();
          ICSFlowProcessor defProcessor = ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, refUri);
          String outputMessageContext = defProcessor.getOutput().get(0).getMessageContextRef().getRefUri();
          varList.put("output",bpelCommonVars.getFromVarList(outputMessageContext ));
        }
      }
      
      // "input" is put after the loop so the primary-source override takes effect. It would also
      // replace a secondary source whose subrole is "input".
      if(inputMsgContext !=null) {
        varList.put("input",bpelCommonVars.getFromVarList(inputMsgContext));
      }
      return varList;
    }//end if of processor!=null
    return null;
  }

  /**
   * Returns the operation type of the processor, for the entire flow definition.
   *
   * @param icsFlowDef
   * @param processorName, Name of processor
   * @return
   */
  public String getOperationForProcessor(ICSFlowDef icsFlowDef, String processorName) {
    return getPropertyOfProcessor(icsFlowDef, processorName, "operation");
  }

  /**
   * Returns the operatioj type of the processor.
   *
   * @param icsProcessor
   * @return
   */
  public String getOperationForProcessor(ICSFlowProcessor icsProcessor) {
    return getPropertyOfProcessor(icsProcessor, "operation");
  }

  /**
   * Returns the chunk for Staging flat File Read.
   *
   * @param icsFlowDef
   * @param processorName
   * @return chunkedRead(true/false)
   */
  public boolean getChunkForStageFileRead(ICSFlowDef icsFlowDef, String processorName) {
    // A missing "chunk" property, or any value other than "true" ignoring case, gives false.
    return Boolean.parseBoolean(getPropertyOfProcessor(icsFlowDef, processorName, "chunk"));
  }

  /**
   * Returns the chunk for Staging flat File read.
   *
   * @param icsProcessor
   * @return
   */
  public boolean getChunkForStageFileRead(ICSFlowProcessor icsProcessor) {
    return Boolean.parseBoolean(getPropertyOfProcessor(icsProcessor, "chunk"));
  }

  /**
   * Returns the property of a processor based on the flow definition.
   *
   * @param icsFlowDef
   * @param processorName
   * @param propertyName
   * @return Requested Property
   */
  public String getPropertyOfProcessor(ICSFlowDef icsFlowDef, String processorName,
                                       String propertyName) {
    // A null property name returns null without looking up the processor.
    if (propertyName != null) {
      ICSFlowProcessor icsProcessor = getProcessor(icsFlowDef, processorName);
      if (icsProcessor != null) {
        return getPropertyOfProcessor(icsProcessor, propertyName);
      }
    }
    return null;
  }

  /**
   * Returns the property of a processor.
   *
   * @param icsProcessor
   * @param propertyName
   * @return
   */
  public String getPropertyOfProcessor(ICSFlowProcessor icsProcessor, String propertyName) {
    if (propertyName != null && icsProcessor != null) {
      for (ICSFlowProperty property : icsProcessor.getProperty()) {
        // Property names match ignoring case, and the first match is returned. A missing property
        // gives null, which the boolean getters read as false.
        if (propertyName.equalsIgnoreCase(property.getName())) {
          return property.getValue();
        }
      }
    }
    return null;
  }

  /**
   * Method constructs xpath expression for the processor resource based on the Role and subrole
   * @param icsProcessor
   * @param resourceGroupRole, Can be Variable or variableDef. Cannot be NULL.
   * @param resourceRole, Cannot be NULL.
   * @param icsFlowDef, Cannot be NULL.
   * @param varNames, Usually retrieved via getVariableNamesforProcessor. Cannot be NULL.
   * @param namespaces namespaces converion , This prefix is passed as parameter to avoid the issue
   *     with ambiguous prefix and to improve performance the namespace prefixes qnames will not be looked up in
   *     the xsd instead it will be looked up in the configured namespace collection
   *     sent in as an argument to this method
   * @throws ICSAbstractionException
   * @return xpath expression in Bpelstring.
   */
  public String getExpBuilderExpression(ICSFlowProcessor icsProcessor, String resourceGroupRole,
                                        String resourceRole, ICSFlowDef icsFlowDef,
                                        Map<String, ICSVariable> varNames, Map<String, String> namespaces) throws ICSAbstractionException {
    try {
        String propLocation =
            ICSProjectModelUtils.getResourceUtils().getResourceLocationByRole(icsProcessor,
                                                                              resourceGroupRole,resourceRole);
        // No resource at that group role and role gives null rather than an error.
        if (propLocation == null) {
          return null;
        }
        String[] expression = BpelXpathUtils.getBpelGetVariableXpathExpression(propLocation,
                                                                                  icsFlowDef,
                                                                                  varNames,
                                                                                  namespaces);
          // Only the first element of the returned expression array is used.
          return expression[0];
    } catch (ICSAbstractionException e) {
    String actionName = null;
    // The message label is the processor's display name when it is non-empty, otherwise its name.
    // It is null when the processor is null.
    if(null != icsProcessor && null !=icsProcessor.getProcessorName() && !icsProcessor.getProcessorName().isEmpty()){
      actionName = icsProcessor.getProcessorName();
    }else if(null != icsProcessor){//Fall back to the processor name
      actionName = icsProcessor.getName();
    }
    
    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_READING_PROPERTY,new Object[]{actionName,resourceRole});
    String[] params = { actionName };
    // The error is logged as severe before being rethrown. The original exception is kept as the
    // cause.
    throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.ERROR_PROCESSING_PROCESSOR.toString())).format(params),e, AbstractionAPIMessageKeys.ERROR_PROCESSING_PROCESSOR.toString());
  }
  }

  /**
   * Returns list of Roles of Resources grouped by Resource Group
   * @param icsProcessor
   * @param resourceGroupRole
   * @return List of roles of resources.
   */
  public List<String> getResourceGrpResourceRoleList(ICSFlowProcessor icsProcessor,
                                                     String resourceGroupRole) {
    // The result is empty, never null, for a null processor or when no group matches.
    List<String> roleList = new ArrayList<String>();
    if (icsProcessor != null) {
      for (ICSFlowResourceGroupType resourceGrp : icsProcessor.getResourceGroup()) {
        // resourceGroupRole must not be null. Group roles match ignoring case. Roles from every
        // matching group are added, so duplicates can occur.
        if (resourceGroupRole.equalsIgnoreCase(resourceGrp.getRole())) {
          for (ICSFlowResource resource : resourceGrp.getResource()) {
            roleList.add(resource.getRole());
          }
        }
      }
    }
    return roleList;
  }

  /**
   * Returns list of flow processors based on the type of processor.
   *
   * @param icsFlowDef
   * @param type
   * @return List of ICSFlowProcessor with corresponding type.
   */
  public List<ICSFlowProcessor> getProcessorsByType(ICSFlowDef icsFlowDef, String type) {
    List<ICSFlowProcessor> processors = new ArrayList<ICSFlowProcessor>();
    List<ICSFlowProcessor> list = icsFlowDef.getIcsProcessor();
    for (ICSFlowProcessor processor : list) {
      String procType = processor.getType();
      // As in getProcessor, a null type matches processors whose type is null. Otherwise types
      // match ignoring case.
      if ((type == procType) || (type != null && type.equalsIgnoreCase(procType))) {
        processors.add(processor);
      }
    }
    return processors;
  }

  /**
   * Returns the primary tracking element name.
   *
   * @param icsFlowDef
   * @return Primary Tracking Variable
   */
  public String getPrimaryTrackingElement(ICSFlowDef icsFlowDef) {
    String elementName = null;
    for (ICSFlowProcessor processor : icsFlowDef.getIcsProcessor()) {
      // The loop does not break, so the last primary variable across all messageTracker processors
      // wins. It returns null if there is none.
      if ("messageTracker".equalsIgnoreCase(processor.getType())) {
        for (ICSTrackingVariable trackingVarble :
             processor.getTrackingVariableGroup().gettrackingVariables()) {
          if (trackingVarble.isPrimary()) {
            elementName = trackingVarble.getName();
          }
        }
      }
    }
    return elementName;
  }


  /**
   * Returns the message context referenced by the processor for the given subrole ("/" for the primary source).
   * @param icsProcessor
   * @param subRole
   * @return Message context name, or null if none matches.
   */
  public String getMessageContextforSubRole(ICSFlowProcessor icsProcessor, String subRole) {
    // A subrole of "/" selects the primary source. Any other value selects the secondary source
    // with that exact subrole.
    if (icsProcessor != null && subRole != null) {
      String parentVariableMsgContext = null;
      // When resource refs exist, input wirepoints are never consulted, even if no resource
      // matches.
      if (icsProcessor.getResourceRef().size() > 0) {
        for (ICSFlowResource resourceRef : icsProcessor.getResourceRef()) {
          // The first matching resource in list order wins.
          if ("/".equals(subRole) && "primary-source".equalsIgnoreCase(resourceRef.getRole())) {
            parentVariableMsgContext = resourceRef.getRefUri();
            break;
          } else if ("secondary-source".equalsIgnoreCase(resourceRef.getRole()) &&
            subRole.equals(resourceRef.getSubrole())) {
            parentVariableMsgContext = resourceRef.getRefUri();
            break;
          }
        }
      }
      else if(icsProcessor.getInput().size() > 0){
        if("/".equals(subRole)) {
          parentVariableMsgContext = 
            icsProcessor.getInput().get(0).getMessageContextRef().getRefUri();
        }
      }
      return parentVariableMsgContext;
    }
    return null;
  }

  /**
   * Return processors based on filters
   * @param icsFlowDef
   * @param filters Map containing filters. Key is filter type ("name", "type", "role", "subRole") and value is filter value.
   * @return Filtered Processors.
   */
  public List<ICSFlowProcessor> getProcessors(ICSFlowDef icsFlowDef, Map<String,Object> filters) {
        // Filters are combined with AND, and an absent key means no filter on that field. Unlike
        // getProcessor, matches are case-sensitive. Values must be Strings or the cast fails. An
        // empty map returns all processors.
        List<ICSFlowProcessor> filteredProcessors = new ArrayList<ICSFlowProcessor>(); 
        String name_filter = (String)filters.get("name");
        String type_filter = (String)filters.get("type");
        String role_filter = (String)filters.get("role");
        String subRole_filter = (String)filters.get("subRole");
        
        List<ICSFlowProcessor> allProcessors = icsFlowDef.getIcsProcessor();
        for (ICSFlowProcessor processor : allProcessors) {
            boolean partOfResult=true;
            if(partOfResult && name_filter != null && !name_filter.equals(processor.getName())) {
                partOfResult=false;
            }
            if(partOfResult && type_filter != null && !type_filter.equals(processor.getType())) {
                partOfResult=false;
            }
            if(partOfResult && role_filter != null && !role_filter.equals(processor.getRole())) {
                partOfResult=false;
            }
            if(partOfResult && subRole_filter != null && !subRole_filter.equals(processor.getSubrole())) {
                partOfResult=false;
            }    
            if(partOfResult){
                filteredProcessors.add(processor);
            }
        }
        return filteredProcessors;
    }

/**
 * Return map of all bpel and eb variables
 * @param flowDef
 * @return
 */
public Map<String,String> getBPELToEBVariableMap(ICSFlowDef flowDef) {
    // This is the reverse of getVariableNamesforProcessor without the output and variableDef
    // handling. Keys are message-context ref URIs and values are "input" or a subrole. A later
    // processor replaces an earlier entry for the same URI. The map is empty when flowDef is null.
    Map<String,String> bpelToEbVariableMap=new HashMap<String, String>();
    if(null!=flowDef){
        List<ICSFlowProcessor> processorsList = flowDef.getIcsProcessor();
        for (ICSFlowProcessor icsProcessor : processorsList) {            
            String inputMsgContext = null;
            if(icsProcessor.getInput().size()>0) { 
            inputMsgContext =
                    icsProcessor.getInput().get(0).getMessageContextRef().getRefUri();
            }           
            for (ICSFlowResource resourceRef : icsProcessor.getResourceRef()) {
              
              
              if ("stitch".equals(icsProcessor.getType()))
              {
                //Add all variables as parameters
                bpelToEbVariableMap.put(resourceRef.getRefUri(),resourceRef.getSubrole());
              }        
              else if ("secondary-source".equalsIgnoreCase(resourceRef.getRole())) {
                bpelToEbVariableMap.put(resourceRef.getRefUri(),resourceRef.getSubrole());
              }
              else if ("primary-source".equalsIgnoreCase(resourceRef.getRole())) {
                inputMsgContext =  resourceRef.getRefUri();
              }
            }
            if(inputMsgContext !=null) {
                // "input" is put last, so it replaces a subrole mapping for the same URI within
                // this processor.
                bpelToEbVariableMap.put(inputMsgContext,"input");
            }
        }//end for loop processors
    }
    return bpelToEbVariableMap;
}


}
