/*
 * Holds the mutable state built up while one BPEL process is generated: declared variables
 * (process-level and per scope), the mapping from flow message contexts to variables, services and
 * references with their partner links, namespace prefixes, generated-name counters, pending
 * static-assign copies, callback activity lists and flags for the kind of process. Most variable
 * lookups go through getFromVarList, which returns the cached variable for a message context or
 * builds one from the flow definition, registering any WSDL or XSD resource it needs with the
 * shared ICSOrchestrationGenerationVariables. The variable list and partner links must be set
 * before anything is added to them. A scope must be opened with addScopedMessageContext and
 * updateCurrentScopeName before scoped additions, and closed with resetUserVarList to return to
 * the parent. Shared message context maps let a child process refer to the instance that owns a
 * context.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator;

import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.common.resources.ICSXsd;
import com.oracle.ics.abstraction.api.common.resources.Method;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TCopy;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TPartnerLink;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TPartnerLinks;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import oracle.ics.common.diagnostics.Diag;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

/**
 * Each instance belongs to one BPEL process; process-wide data such as the flow definition,
 * service details and the import list live in orchCommonVars, which several instances can share.
 */
public class ICSBpelGenerationVariables {

    /**
     * Shared generation state; the two-argument constructor takes the flow definition from it, and
     * the service, reference and import methods below read and update it.
     */
    ICSOrchestrationGenerationVariables orchCommonVars = null;

    private String bpelProcessName = null;
    private ICSFlowDef icsFlowDef = null;

    /**
     * Process-level variable list, null until setVariableList is called; addVariableList and
     * main-scope additions append to it directly.
     */
    private List<TVariable> variableList = null;

    /**
     * Index of every declared variable by name, used to keep names unique; scope resets remove
     * entries from it so the names can be declared again.
     */
    private Map<String, TVariable> variableNamesTVariableMap = new HashMap<String, TVariable>();

    /**
     * Variable lists for nested scopes, keyed by scope name; the main scope is never stored here
     * and uses variableList instead.
     */
    private Map<String, List<TVariable>> variableLists = new HashMap<String, List<TVariable>>();

    /**
     * Cache from message context name to its generated variable and part, filled by getFromVarList
     * and putToVarList and emptied per scope by resetUserVarList.
     */
    private Map<String, ICSVariable> varListMap = new HashMap<String, ICSVariable>();

    /**
     * Message context names used inside each non-main scope, recorded so that their cached
     * variables can be dropped when the scope closes.
     */
    private Map<String, Set<String>> scopedMessageContext = new HashMap<String, Set<String>>();

    /**
     * Scope that receives scoped variable additions; compared case-insensitively against the
     * main-scope marker string.
     */
    private String currentScopeName = null;
    /**
     * Per-application async setting stored as a string, keyed by application name; a missing key
     * reads back as null.
     */
    private Map<String, String> isAppAsync = new HashMap<String, String>();

    /**
     * Names of every service and every reference already added to this process; one set serves
     * both, so a name can be registered only once in either role.
     */
    private Set<String> serviceList = new HashSet<String>();

    /**
     * Container that receives every partner link created by the add methods; it must be set before
     * any service or reference is added.
     */
    private TPartnerLinks partnerLinks = null;

    /**
     * Namespace map keyed by prefix; a second put for the same prefix replaces the earlier
     * namespace.
     */
    private Map<String, String> namespaces = new HashMap<String, String>();

    /**
     * Per-base-name counter used by getNamesforActivities and getMilestoneVarName to produce
     * unique names.
     */
    private Map<String, Integer> names = new HashMap<String, Integer>();

    //Property to check if the flow is async
    private boolean isAsyncFlow = false;

    //Property to check if the flow contains dehydration
    private boolean isDehydrationFlow = false;

    /**
     * Flags describing what has been set up and what kind of process this is; each only changes
     * through its setter.
     */
    private boolean isTracingInitialized = false;

    private boolean isMainBPEL = false;
    private boolean isStageReadForEachBPEL = false;
    private boolean isPreparationBPEL = false;
    private boolean isChildBPEL = false;

    /**
     * Assign activity that receives the pending static copies when finalizeStaticAssigment runs;
     * copies gathered before it is set stay pending.
     */
    private TAssign static_assign;
    /**
     * Pending static copies, created lazily by getStaticAssignmentCopyList and set back to null
     * once they have been moved into static_assign.
     */
    private List<Object> static_assgn_copylist = null;

    /**
     * Callback activity lists are held only for callers to set and read; this class never fills
     * them.
     */
    private List<Object> bpelSuccessCallbackActivities = null;
    private List<Object> bpelFaultCallbackActivities = null;
    private List<Object> bpelTerminatedCallbackActivities = null;

    private String bpelServiceName = null;


    /**
     * Message context names gathered through addScheduleParamMessageContextNames; being a set,
     * duplicates are kept once.
     */
    private Set<String> scheduleParamMessageContextNames = new HashSet<String>();

    public void addScheduleParamMessageContextNames(String scheduleParamMessageContextName){
        scheduleParamMessageContextNames.add(scheduleParamMessageContextName);
    }

    public Set<String> getScheduleParamMessageContextNames(){
        return scheduleParamMessageContextNames;
    }

    /**
     * Variable holding the conversation id, stored and returned as set; null until
     * setConversationIDVariable is called.
     */
    private ICSVariable conversationIDVariable = null;


    /**
     * Maps each shared message context name to the instance that owns it, which may be a parent
     * process or null.
     */
    private Map<String,ICSBpelGenerationVariables> sharedMessageContextNames =
            new HashMap<String,ICSBpelGenerationVariables>();

    /**
     * Conversation id variable names passed down from parent processes; a set, so repeated names
     * collapse.
     */
    private Set<String> parentConversationIdVarNames = new HashSet<String>();

    /**
     * Constructor
     */
    public ICSBpelGenerationVariables() {}

    /**
     * constructor
     *
     * @param bpelProcessName The bpel process name - can be main implementation or sub-process
     * @param orchCommonVars ICSOrchestrationGenerationVariables
     */
    public ICSBpelGenerationVariables(String bpelProcessName,
            ICSOrchestrationGenerationVariables orchCommonVars) {
        // orchCommonVars must be non-null here, because the flow definition is read from it
        // immediately.
        this.bpelProcessName = bpelProcessName;
        this.icsFlowDef = orchCommonVars.getIcsFlowDef();
        this.orchCommonVars = orchCommonVars;
    }


    public ICSOrchestrationGenerationVariables getOrchCommonVars(){
        return orchCommonVars;
    }


    /**
     * returns  Bpel Process Name
     *
     * @return String bpelProcessName
     */
    public String getBpelProcessname() {
        return this.bpelProcessName;
    }

    /**
     * returns Flow Definition
     *
     * @return ICSFlowDef
     */
    public ICSFlowDef getIcsFlowDef() {
        return this.icsFlowDef;
    }

    /**
     * Checks if a variable with a specific name already exists
     *
     * @param varName Name of the variable to be searched
     * @return boolean True, if the variable exists, else False
     */
    public boolean isVariablePresent(String varName) {

        // Only variables that went through the name index count, so a variable placed straight
        // into a list by addUserVarList is not seen here.
        if (variableNamesTVariableMap.containsKey(varName)){
            return true;
        } else{
            return false;
        }
    }

    /**
     * Sets the Variable List
     *
     * @param variableList List of all the Variables
     */
    public void setVariableList(List<TVariable> variableList) {
        // The list is kept by reference, so later additions through this class show up in the
        // caller's list and the reverse.
        this.variableList = variableList;
    }

    /**
     * Adds the Variable list
     *
     * @param variable Variable to be added to the variable list
     */
    public void addVariableList(TVariable variable) {
        // Adds nothing when the name is already indexed; for example a second variable named "x"
        // is silently ignored and the first stays in place.
        if ( !isVariablePresent(variable.getName())) {
            variableList.add(variable);
            variableNamesTVariableMap.put(variable.getName(), variable);
        }

    }

    /**
     * adds the variables to the user variable list
     *
     * @param variable variable to be added
     */
    public void addVariableListScoped(TVariable variable) {
        // Unlike addVariableList, no duplicate check is made, so a variable with an existing name
        // is still appended and replaces the indexed entry.
        String scopeName = currentScopeName;
        if (!"ora_MAIN__ORACLE__SCOPE".equalsIgnoreCase(scopeName)) {
            if (!variableLists.containsKey(scopeName)) {
                variableLists.put(scopeName, new ArrayList<TVariable>());
            }
        }
        // Main-scope variables go to the process-level list, other scopes to their own list,
        // created on first use; with no current scope the variable is only indexed by name.
        if ("ora_MAIN__ORACLE__SCOPE".equalsIgnoreCase(scopeName)) {
            variableList.add(variable);
        } else if (scopeName != null) {
            variableLists.get(scopeName).add(variable);
        }

        // Indexed in every case, which lets isVariablePresent and getTVariableForVariableName find
        // scoped variables until resetUserVarList removes them.
        variableNamesTVariableMap.put(variable.getName(),variable);
    }


    /**
     * retrieves the variable list based on scope name
     *
     * @param scopeName name of scope
     * @return List of Variables
     */
    public List<TVariable> getVariableList(String scopeName) {
        // For an unknown non-main scope this returns null, not an empty list.
        if ("ora_MAIN__ORACLE__SCOPE".equalsIgnoreCase(scopeName)) {
            return this.variableList;
        } else {
            return this.variableLists.get(scopeName);
        }

    }

    /**
     * adds the applicable of async property for application for a delivery method.
     *
     * @param key Application Name
     * @param value Property in String
     */
    public void putToAppAsync(String key, String value) {
        this.isAppAsync.put(key, value);
    }

    /**
     * gets the async property stored for an application.
     *
     * @param key Application Name
     * @return the stored property, or null if none is stored
     */
    public String isAppAsync(String key) {
        return this.isAppAsync.get(key);
    }

    /**
     * adds a service
     *
     * @param adapterName Adapter Name
     */
    public void addService(String adapterName) {
        // Requires orchCommonVars to already hold details for the adapter, since the partner link
        // is built from them; a name already registered or without details is ignored.
        if (!containsServiceOrReference(adapterName) &&
                getOrchCommonVars().containsServiceOrReferenceDetails(adapterName)) {
            serviceList.add(adapterName);
            addPartnerLink(adapterName);
        }
    }

    /**
     * adds a service with a given partner link
     *
     * @param adapterName Adpater Name
     * @param partnerLink Partner Link
     */
    public void addService(String adapterName, TPartnerLink partnerLink) {
        // Same checks as the single-argument form, but the given partner link is added as is
        // instead of one built from the stored details.
        if (!containsServiceOrReference(adapterName) &&
                getOrchCommonVars().containsServiceOrReferenceDetails(adapterName)) {
            serviceList.add(adapterName);
            addPartnerLink(partnerLink);
        }
    }

    /**
     * Overloading the Method to handle Custom Service Details
     *
     * @param adapterName Name of the Service
     * @param serviceDetails Service Details
     */
    public void addService(String adapterName, Map<String, String> serviceDetails) {
        // Registers the caller's details with orchCommonVars first, so no earlier details are
        // needed; the partner link is built from the same details map.
        if (!containsServiceOrReference(adapterName)) {
            serviceList.add(adapterName);
            getOrchCommonVars().addService(adapterName, serviceDetails);
            addPartnerLink(serviceDetails);
        }
    }

    /**
     * Registers the details and adds the supplied partner link, ignoring a name already in
     * serviceList.
     */
    public void addService(String adapterName, Map<String, String> serviceDetails, TPartnerLink partnerLink) {
        if (!containsServiceOrReference(adapterName)) {
            serviceList.add(adapterName);
            getOrchCommonVars().addService(adapterName, serviceDetails);
            addPartnerLink(partnerLink);
        }
    }


    /**
     * adds a reference
     *
     * @param adapterName Adapter Name
     */
    public void addReference(String adapterName) {
        // Shares serviceList with the service methods, so a name added as a service is skipped
        // here as well.
        if (!containsServiceOrReference(adapterName) &&
                getOrchCommonVars().containsServiceOrReferenceDetails(adapterName)) {
            serviceList.add(adapterName);
            addPartnerLink(adapterName);
        }
    }


    /**
     * Requires stored details like the single-argument form, but adds the given partner link
     * unchanged.
     */
    public void addReference(String adapterName, TPartnerLink partnerLink) {
        if (!containsServiceOrReference(adapterName) &&
            getOrchCommonVars().containsServiceOrReferenceDetails(adapterName)) {
            serviceList.add(adapterName);
            addPartnerLink(partnerLink);
        }
    }

    /**
     * Overloading the Method to handle Custom Refernce Details
     *
     * @param adapterName Name of the Service
     * @param referenceDetails Refrence Details
     */
    public void addReference(String adapterName, Map<String, String> referenceDetails) {
        // Registers the reference details with orchCommonVars and then builds the partner link
        // from the same map.
        if (!containsServiceOrReference(adapterName)) {
            serviceList.add(adapterName);
            getOrchCommonVars().addReference(adapterName, referenceDetails);
            addPartnerLink(referenceDetails);
        }
    }

    /**
     * Registers the reference details but uses the caller's partner link rather than building one.
     */
    public void addReference(String adapterName, Map<String, String> referenceDetails, TPartnerLink partnerLink) {
        if (!containsServiceOrReference(adapterName)) {
            serviceList.add(adapterName);
            getOrchCommonVars().addReference(adapterName, referenceDetails);
            addPartnerLink(partnerLink);
        }
    }

    /***
     * Adds a Service or Reference
     *
     * @param adapterName Name of the Adapter
     * @param details Adapter Details
     * @param isService Indicates whether the Adapter has to be added as a service
     */
    public void addServiceOrReference(String adapterName, Map<String, String> details,
            boolean isService) {
        // isService only decides how orchCommonVars stores the details; the local bookkeeping and
        // partner link handling are the same for both roles.
        if (!containsServiceOrReference(adapterName)) {
            serviceList.add(adapterName);
            getOrchCommonVars().addServiceOrReference(adapterName, details, isService);
            addPartnerLink(details);
        }
    }

    /**
     * Variant that adds the supplied partner link instead of deriving one from details.
     */
    public void addServiceOrReference(String adapterName, Map<String, String> details,
    boolean isService, TPartnerLink partnerLink) {
        if (!containsServiceOrReference(adapterName)) {
            serviceList.add(adapterName);
            getOrchCommonVars().addServiceOrReference(adapterName, details, isService);
            addPartnerLink(partnerLink);
        }
    }

        /**
     * Gets the Service/Reference Details
     *
     * @param adapterName Adapter Name
     * @return Adapter Details
     */
    public Map<String, String> getServiceOrReferenceDetails(String adapterName) {
        // Returns null for any adapter not added to this process, even when orchCommonVars holds
        // details for it.
        if (containsServiceOrReference(adapterName))
            return getOrchCommonVars().getServiceOrReferenceDetails(adapterName);

        return null;
    }

    /**
     * gets the service list
     *
     * @return service list
     */
    public Set<String> getServiceOrReferenceList() {
        return this.serviceList;
    }


    /**
     * checks if a service/reference is already present
     *
     * @param adapterName Adapter Name
     * @return true if service/reference already present, else return false
     */
    public boolean containsServiceOrReference(String adapterName) {
        // Covers services and references alike, because both are stored in serviceList.
        return this.serviceList.contains(adapterName);
    }

    /**
     * sets Partner Links
     *
     * @param partnerLinks Partner Links to be set
     */
    public void setPartnerLinks(TPartnerLinks partnerLinks) {
        this.partnerLinks = partnerLinks;
    }

    /**
     * adds partner link based on adapter name
     *
     * @param adapterName adapter name
     */
    public void addPartnerLink(String adapterName) {
        // No registration check is made here; the details map must exist, because the next call
        // reads keys from it.
        Map<String,String> details = orchCommonVars.getServiceOrReferenceDetails(adapterName);

        addPartnerLink(details);
    }

    /**
     * adds a partner link
     *
     * @param details details of adapter
     */
    public void addPartnerLink(Map<String,String> details){
        // Reads the partnerLinkName, portTypeNameSpace, partnerLinkTypeName, myRole and
        // partnerRole keys; a missing key is passed on as null.
        addPartnerLink(ICSBpelCreationUtils.getProcessUtils().createPartnerLink(details.get("partnerLinkName"),
                                                details.get("portTypeNameSpace"),
                                                details.get("partnerLinkTypeName"),
                                                details.get("myRole"),
                                                details.get("partnerRole")));
    }

    /**
     * Appends without checking for duplicates; uniqueness depends on callers going through the
     * serviceList checks above.
     */
    public void addPartnerLink(TPartnerLink partnerLink) {
        // Requires setPartnerLinks to have been called, since partnerLinks starts as null.
        this.partnerLinks.getPartnerLink().add(partnerLink);
    }


    /**
     * adds namespace to the namespace map
     *
     * @param key Namespace Prefix
     * @param value Namespace
     */
    public void putToNamespaces(String key, String value) {
        namespaces.put(key, value);
    }

    /**
     * gets namespace based on a key
     *
     * @param key Namespace Prefix
     * @return Namespace
     */
    public String getFromNamespaces(String key) {
        return namespaces.get(key);
    }

    /**
     * returns namespace map
     *
     * @return namespace map
     */
    public Map<String, String> getNamespaces() {
        return namespaces;
    }


    /**
     * stores variables at a Bpel Process Level to the variable list
     *
     * @param messageContextName Message Context Name
     * @param variable Variable
     * @param part partName
     */
    public void putToVarList(String messageContextName, TVariable variable, String part) {
        ICSVariable icsVariable = new ICSVariable(variable, part);
        putToVarList(messageContextName, icsVariable);
    }

    /**
     * stores variables at a Bpel Process Level to the variable list
     *
     * @param messageContextName Message Context Name
     * @param icsVariable ICSVariable
     */
    public void putToVarList(String messageContextName, ICSVariable icsVariable) {
        varListMap.put(messageContextName, icsVariable);

    }

    /**
     * Gets the variable associated with a message context name from the VarList Map,
     * creating it from the flow's message contexts if not yet present
     *
     * @param messageContextName name of the message context to be searched
     * @return Variable
     */
    public ICSVariable getFromVarList(String messageContextName) {
        // messageContextName must be non-null when no cached variable exists, because it is
        // compared against each flow message context.
        ICSVariable var = varListMap.get(messageContextName);
        if (var == null) {
            // Only the first flow message context whose name matches case-insensitively is used;
            // if none matches, null is returned and nothing is cached.
            for (ICSFlowMessageContext msgContext:icsFlowDef.getIcsMessageContext()) {
                if (messageContextName.equalsIgnoreCase(msgContext.getMessageContextName())) {
                    // SOAP header document root elements get a generated internal variable name;
                    // every other context falls through to createVariables, which uses the context
                    // name.
                    var = createVariablesForCustomHeaders(msgContext);
                    if(null==var){
                       Diag.ABSTRACTION_API.trace("no variables created for custom headers, so creating variables of message type", new Object[0]);
                       var = createVariables(msgContext);
                    }
                    // createVariables can return null, for example for a resource type other than
                    // wsdl or xsd; the null is returned and nothing is cached, so the next call
                    // tries again.
                    if (var != null) {
                        Diag.ABSTRACTION_API.trace("putotvarlist messagecontext and variables ", new Object[] {
                                                       msgContext.getMessageContextName(),
                                                       var.getVarName(), var.getPartName() });
                        // The variable is declared at process level through the duplicate-checked
                        // add and cached under the context's own spelling of the name, which can
                        // differ in case from the argument.
                        addVariableList(var.getTVariable());
                        putToVarList(msgContext.getMessageContextName(), var);
                    }
                    break;
                }
            }
        }

        return var;
    }
    /**
     * Returns a new element-based variable only when the root element name is one of the four SOAP
     * document names, otherwise null; nothing is registered here.
     */
    public ICSVariable createVariablesForCustomHeaders( ICSFlowMessageContext msgContext){



              List<String> customhdrDocs = Arrays.asList("InboundSOAPRequestDocument",
                                                                   "OutboundSOAPRequestDocument",
                                                                   "OutboundSOAPResponseDocument",
                                                                   "InboundSOAPResponseDocument");
              String varName = null;
              if(customhdrDocs.contains(msgContext.getRootElement().getElementName())){
                // Each call uses a fresh counter value, for example ics_api_internal_variable
                // first and ics_api_internal_variable1 on the second call.
                varName = getNamesforActivities("ics_api_internal_variable");
                TVariable variable = ICSBpelCreationUtils.getVariableUtils().createVariableWithElement(varName,
                                                                                                       msgContext.getRootElement().getNameSpace(),
                                                                                                       msgContext.getRootElement().getElementName());
                return new ICSVariable(variable);
                }
                return null;
     }

    /**
     * The variable is named after the message context itself.
     */
    public ICSVariable createVariables( ICSFlowMessageContext msgContext){
                return createVariables(msgContext, msgContext.getMessageContextName());
    }
    /**
     * Three cases are handled: a complete WSDL message description, a root element without a
     * resource, and a root element backed by a wsdl or xsd resource; the result is not registered
     * or cached here.
     */
    public ICSVariable createVariables(ICSFlowMessageContext msgContext,
                        String varName){
            ICSVariable var = null;
          // A WSDL message counts as complete only when message name, namespace and part name are
          // all set; otherwise the root element path below is taken.
          if (msgContext.getWsdlMessage() != null &&
              msgContext.getWsdlMessage().getMessagename() !=
              null &&
              msgContext.getWsdlMessage().getNamespace() !=
              null &&
              msgContext.getWsdlMessage().getPartName() !=
              null) {
              // When the message comes from a WSDL resource, that resource is added to the import
              // list once, with its target namespace; the variable itself needs only the message
              // fields.
              if(null!= msgContext.getResourceRef()){
                   String reference = msgContext.getResourceRef().getRefUri();
                   String resourceType =
                       ICSProjectModelUtils.getResourceUtils().getResourceType(icsFlowDef,
                                                                               reference);
                   String resourceLocation =
                       ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsFlowDef,
                                                                                   reference);
                   if ("wsdl".equalsIgnoreCase(resourceType)) {
                       // The import list key is the resource location with its first three
                       // characters removed; the same form is used for every import check in this
                       // method.
                       if(!orchCommonVars.isImported(resourceLocation.substring(3))){
                           String targetNamespace = ICSBpelArtifactGenerationUtils.getWSDLResourceUtils().getTargetNamespace(icsFlowDef,
                                       reference, "invoke");
                           orchCommonVars.addToImportList(resourceLocation.substring(3),
                                                       targetNamespace);
                       }

                   }

              }
              // Built from the WSDL message namespace and name, with the part name kept in the
              // ICSVariable for later reference.
              TVariable variable =
            ICSBpelCreationUtils.getVariableUtils().createVariable(varName,
                                                                   msgContext.getWsdlMessage().getNamespace(),
                                                                   msgContext.getWsdlMessage().getMessagename());
              var = new ICSVariable(variable,
                                                      msgContext.getWsdlMessage().getPartName());
              }
           else {
            // Without a resource reference no imports are needed; a root element in the XML Schema
            // namespace is treated as a type, any other as an element.
            if(null== msgContext.getResourceRef()){
                 TVariable variable = null;
                  if("http://www.w3.org/2001/XMLSchema".equalsIgnoreCase(msgContext.getRootElement().getNameSpace()))
                      variable =  ICSBpelCreationUtils.getVariableUtils().createVariableWithType( varName,
                                                                                                  msgContext.getRootElement().getNameSpace(),
                                                                                                  msgContext.getRootElement().getElementName());
                  else
                      variable = ICSBpelCreationUtils.getVariableUtils().createVariableWithElement(varName,
                                                                                                     msgContext.getRootElement().getNameSpace(),
                                                                                                     msgContext.getRootElement().getElementName());
                   return new ICSVariable(variable);

               }
               // With a resource reference, the branch depends on the resource type stored in the
               // flow definition for that reference.
               String reference = msgContext.getResourceRef().getRefUri();
               String resourceType =
                   ICSProjectModelUtils.getResourceUtils().getResourceType(icsFlowDef,
                                                                           reference);
               String resourceLocation =
                   ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsFlowDef,
                                                                               reference);
               if ("wsdl".equalsIgnoreCase(resourceType)) {
                   // look up the WSDL message type (namespace, message name, part) for the root element
                   String[] messageType =
                      ICSBpelArtifactGenerationUtils.getWSDLResourceUtils().getMessageTypeByElementName(icsFlowDef,
                                                                                                        resourceLocation,
                                                                                                        msgContext.getRootElement().getElementName());
                   // When the WSDL declares a message for the root element, the variable uses that
                   // message and part, and the WSDL is imported under the message namespace.
                   if(messageType!=null){
                       if(!orchCommonVars.isImported(resourceLocation.substring(3))){
                           orchCommonVars.addToImportList(resourceLocation.substring(3),
                                                       messageType[0]);
                       }
                       TVariable variable =
                         ICSBpelCreationUtils.getVariableUtils().createVariable(varName,
                                                                                messageType[0],
                                                                                messageType[1]);
                       return new ICSVariable(variable, messageType[2]);
                   }
                   else{
                        // Without a matching message, the WSDL is still imported, keyed with the
                        // root element namespace, and an element-based variable is used.
                        if(!orchCommonVars.isImported(resourceLocation.substring(3))){
                            orchCommonVars.addToImportList(resourceLocation.substring(3),
                                                      msgContext.getRootElement().getNameSpace());
                        }
                   TVariable variable =
                            ICSBpelCreationUtils.getVariableUtils().createVariableWithElement(varName,
                                                                                              msgContext.getRootElement().getNameSpace(),
                                                                                              msgContext.getRootElement().getElementName());
                   return new ICSVariable(variable);
                   }
               }
               else
               if ("xsd".equalsIgnoreCase(resourceType)) {
                            // An XSD is imported once with a null namespace, and its schema is
                            // also added to the shared xsd_imports.wsdl resource so that a process
                            // can reference it through that WSDL.
                            if(!orchCommonVars.isImported(resourceLocation.substring(3))){
                                        orchCommonVars.addToImportList(resourceLocation.substring(3),
                                                             null);
                              // add a schema import for this XSD to the xsd_imports.wsdl resource
                              ICSWsdl wsdl = (ICSWsdl)icsFlowDef.getResourceMap().get("resources/xsd_imports.wsdl");
                              // Any failure in the lookup, parse or edit is printed and swallowed,
                              // so variable creation goes on whether or not the import was
                              // written.
                              try {
                             // The XSD is looked up by the same shortened location used as the
                             // import key, and its target namespace becomes the import namespace.
                             ICSXsd xsd = (ICSXsd)icsFlowDef.getResourceMap().get(resourceLocation.substring(3));
                             String targetNamespace = ICSBpelDesignTimeUtils.getNodeUtils().getTargetNamespace(xsd);
                            XmlObject wsdlObject = XmlObject.Factory.parse(wsdl.getContent());

                             // The namespace wildcard matches the types element under definitions
                             // whatever its prefix; when no types element is found, the content is
                             // rewritten without change.
                             XmlObject[] xmlObject = wsdlObject.selectPath("*:definitions/*:types");

                             if (xmlObject.length > 0) {

                                     XmlCursor cur = xmlObject[0].newCursor();
                                     // Moving to the end token makes the new schema element the
                                     // last child of types; each beginElement leaves the cursor
                                     // inside the element it creates, so import is nested in
                                     // schema.
                                     cur.toEndToken();
                                     cur.beginElement(new QName("http://www.w3.org/2001/XMLSchema", "schema"));
                                     cur.beginElement(new QName("http://www.w3.org/2001/XMLSchema", "import"));
                                     // The schemaLocation is made relative by prefixing "./" to
                                     // the location with its first thirteen characters removed.
                                     cur.insertAttributeWithValue("schemaLocation", "./" + resourceLocation.substring(13));
                                     cur.insertAttributeWithValue("namespace", targetNamespace);
                                     cur.dispose();
                             }
                             // The WSDL resource content is replaced with the serialized edited
                             // document, so each XSD added later is appended after the earlier
                             // ones.
                             wsdl.setContent(wsdlObject.toString());
                            }
                            catch(Exception e){
                               e.printStackTrace();
                           }
                         // Whether or not the edit succeeded, xsd_imports.wsdl itself is added to
                         // the import list, but only the first time.
                         if(!orchCommonVars.isImported("resources/xsd_imports.wsdl")){
                            //add xsd import wsdl to resource Imports only once.
                            orchCommonVars.addToImportList("resources/xsd_imports.wsdl",
                                                       "http://xmlns.oracle.com/ICSOrchestration/XSDImportElement");
                         }

                            }
                            // XSD-backed contexts always get an element-based variable with no
                            // part name.
                            TVariable variable =
                              ICSBpelCreationUtils.getVariableUtils().createVariableWithElement(varName,
                                                                                                msgContext.getRootElement().getNameSpace(),
                                                                                                msgContext.getRootElement().getElementName());
                            return new ICSVariable(variable);

               }
              }
         // Reached only with the null from the start, which happens when the resource type is
         // neither wsdl nor xsd; the complete-WSDL case returns its variable here too.
         return var;
    }

    /**
     * The null check never fails in practice because varListMap is initialized at declaration and
     * never reassigned.
     */
    public boolean isMessageContextAlreadyPresentInVarListMap(String messageContextName){
        return (varListMap != null && varListMap.containsKey(messageContextName));
    }

    public Map<String, ICSVariable> getVarList(){
        return varListMap;
    }

    /**
     * adds a scoped Message Context Name
     *
     * @param scopeName Scope Name
     */
    public void addScopedMessageContext(String scopeName) {
        // Replaces any set already recorded for this scope, so reopening a scope starts with no
        // tracked contexts.
        this.scopedMessageContext.put(scopeName, new HashSet<String>());
    }

    /**
     * adds a used message context to the current scope's message context set
     *
     * @param messageContextName Message Context Name
     */
    public void putToUserVarList(String messageContextName, String varName) {
        // Requires addScopedMessageContext to have run for the current non-main scope, otherwise
        // the lookup yields null; main-scope contexts are not tracked because they never go out of
        // scope.
        if (!"ora_MAIN__ORACLE__SCOPE".equalsIgnoreCase(currentScopeName)) {
            scopedMessageContext.get(currentScopeName).add(messageContextName);
        }
    }

    /**
     * adds the 'out of scope' variables to the variable list during the scope activity generation
     *
     * @param scopeName scope for which the variables are being added
     * @param varList List of Variables
     */
    public void addUserVarList(String scopeName, List<TVariable> varList) {
        // Replaces the whole list for the scope instead of merging, and the variables are not
        // added to the name index.
        if (!"ora_MAIN__ORACLE__SCOPE".equalsIgnoreCase(scopeName)) {
            variableLists.put(scopeName, varList);
        } else {
            this.variableList = varList;
        }
    }

    /**
     * Resets the variable list for the scope which will go "out of scope" once the control moves to parent scope.
     * This Method is to attach the context back to the parent scope
     *
     * @param scopeName scope to be reset
     * @param parentScopeName parent scope
     */
    public void resetUserVarList(String scopeName, String parentScopeName) {
        // Each message context tracked for the scope is removed from the cache along with its
        // variable name, so a later getFromVarList in the parent builds and declares a fresh
        // variable.
        if (this.scopedMessageContext.containsKey(scopeName)) {
            ICSVariable scopedVar = null;
            for (String scopedMessageContextName : scopedMessageContext.get(scopeName)) {
                // Only the cache and the name index are cleared; the scope's own variable list in
                // variableLists is left as it is.
                scopedVar = varListMap.remove(scopedMessageContextName);
                if(scopedVar != null && scopedVar.getVarName() != null){
                    variableNamesTVariableMap.remove(scopedVar.getVarName());
                }
            }
        }
        // The parent becomes current even when the closing scope was never tracked.
        this.currentScopeName = parentScopeName;
    }

    /**
     * gets the currrent scope name
     *
     * @return Current Scope Name
     */
    public String getCurrentScopeName() {
        return currentScopeName;
    }

    /**
     * updates the scope name
     *
     * @param scopeName Scope Name
     */
    public void updateCurrentScopeName(String scopeName) {
        this.currentScopeName = scopeName;
    }


    /**
     * Generates names for activities
     *
     * @param name Activity Name
     * @return Activity Name
     */
    public String getNamesforActivities(String name) {

        // The first request for a name returns it unchanged and stores 0; later ones add the
        // incremented count, for example "assign", "assign1", "assign2".
        if (!names.containsKey(name)) {
            names.put(name, 0);
            return name;
        }
        // The counter is stored before it is read back, so the suffix equals the number of earlier
        // requests for the same base name.
        names.put(name, names.get(name) + 1);
        return name + "" + names.get(name);
    }

    /**
     * generates variable name for milestone activity
     *
     * @param name variable name
     * @return Variable Name
     */
    public String getMilestoneVarName(String name) {
        // Always returns the name unchanged; an unseen name is seeded with 1, so a later
        // getNamesforActivities for it continues with name2 and never returns the bare name.
        if (!names.containsKey(name)) {
            names.put(name, 1);
            return name;
        }
        return name;
    }


    /**
     * sets Async Property os Flow
     *
     * @param isAsyncFlow boolean - true if flow is Async, else false
     */
    public void setIsAsyncFlow(boolean isAsyncFlow) {
        this.isAsyncFlow = isAsyncFlow;
    }

    /**
     * checks if flow is async
     *
     * @return boolean - true if flow is async, else false
     */
    public boolean isIsAsyncFlow() {
        return isAsyncFlow;
    }

    public void setIsTracingInitialized(boolean isTracingInitialized ){
        this.isTracingInitialized = isTracingInitialized;
    }
    public boolean isIsTracingInitialized(){
        return isTracingInitialized;
    }

    public void setIsMainBPEL(boolean isMainBPEL) {
        this.isMainBPEL = isMainBPEL;
    }

    public boolean isMainBPEL(){
        return this.isMainBPEL;
    }

    public void setIsStageReadForEachBPEL(boolean isStageReadForEachBPEL) {
        this.isStageReadForEachBPEL = isStageReadForEachBPEL;
    }

    public boolean isIsStageReadForEachBPEL() {
        return isStageReadForEachBPEL;
    }

    public void setIsChildBPEL( boolean isChildBPEL){
        this.isChildBPEL = isChildBPEL;
    }

    public boolean isChildBPEL(){
        return this.isChildBPEL;
    }

    public void setIsPreparationBPEL( boolean isPreparationBPEL){
        this.isPreparationBPEL = isPreparationBPEL;
    }

    public boolean isIsPreparationBPEL(){
        return this.isPreparationBPEL;
    }


    public void setDehydrationFlow( boolean isDehydrationFlow){
        this.isDehydrationFlow = isDehydrationFlow;
    }

    public boolean isDehydrationFlow(){
        return this.isDehydrationFlow;
    }


    /**
     * Copy lists hold two kinds of entries: a plain List of strings, or a Map.Entry pairing such a
     * list with its namespace map.
     */
    public static List<Object> createCopyList(){
       return new ArrayList<>();
    }

    public static void addToCopyList(List<String>  copy, List<Object> copyList){
       copyList.add(copy);
    }

    /**
     * When called from a looping construct the copy goes to the process-wide static assignment
     * instead of the given list, which is then left unchanged.
     */
    public static void addToCopyList(List<String>  copy, List<Object> copyList,boolean calledFromLooping,ICSBpelGenerationVariables bpelCommonVars){
          if (calledFromLooping) {
              bpelCommonVars.addToStaticAssignment(copy);
          } else {
              copyList.add(copy);
          }
    }

    /**
     * The namespace map is copied, so later changes to the caller's map do not affect the stored
     * entry.
     */
    public static void addToCopyList(List<String>  copy, Map<String,String> namespaces, List<Object> copyList){
         copyList.add(new AbstractMap.SimpleEntry(copy, new HashMap<>(namespaces)));
    }

    /**
     * Same routing as the three-argument form; the static assignment receives a copy of the
     * namespaces as well.
     */
    public static void addToCopyList(List<String>  copy, Map<String,String> namespaces,List<Object> copyList,boolean calledFromLooping,ICSBpelGenerationVariables bpelCommonVars){
       if(calledFromLooping) {
           bpelCommonVars.addToStaticAssignment(copy , new HashMap<>(namespaces));
       } else {
           copyList.add(new AbstractMap.SimpleEntry(copy, new HashMap<>(namespaces)));
       }
    }

    /**
     * Returns null for any other entry type, such as a TCopy added directly to the static copy
     * list.
     */
    public static List<String> getCopyFromCopyListEntry(Object copyListEntry){
        List<String> copy = null;
        if(copyListEntry instanceof List) {
            copy = (List<String>)copyListEntry;
        } else if (copyListEntry instanceof Map.Entry){
            Map.Entry<List<String> ,Map<String,String>> entry = (Map.Entry<List<String> ,Map<String,String>>)copyListEntry;
            copy = entry.getKey();
        }
        return copy;
    }

    /**
     * Plain list entries carry no namespaces, so null is returned for them.
     */
    public static Map<String,String> getNamespacesFromCopyListEntry(Object copyListEntry){
        Map<String,String> namespaces = null;
        if(copyListEntry  instanceof Map.Entry){
            Map.Entry<List<String> ,Map<String,String>> entry = (Map.Entry<List<String>, Map<String, String>>)copyListEntry;
            namespaces =  entry.getValue();
        }
        return namespaces;
    }

    public void setStaticAssignment(TAssign staticAssign){
          this.static_assign = staticAssign;
    }
    /**
     * Lazily creates the pending list, so it is never null for callers, including after
     * finalizeStaticAssigment has cleared it.
     */
    public List<Object> getStaticAssignmentCopyList(){
        if(this.static_assgn_copylist == null){
            this.static_assgn_copylist = new ArrayList<Object>();
        }
        return this.static_assgn_copylist ;
    }

    /**
     * Entry creation is left to the basic activities utility, which receives the pending list.
     */
    public void addToStaticAssignment(List<String>  copy){
        ICSBpelCreationUtils.getBasicActivitiesUtils().addEntryToCopyList(copy,getStaticAssignmentCopyList());
    }

    public void addToStaticAssignment(List<String>  copy , Map<String,String> namespaces){
        ICSBpelCreationUtils.getBasicActivitiesUtils().addEntryToCopyList(copy,namespaces ,getStaticAssignmentCopyList());
    }

    /**
     * TCopy objects are appended directly, so the pending list can mix TCopy with the plain entry
     * kinds.
     */
    public void addToStaticAssignment(TCopy copy){
        getStaticAssignmentCopyList().add(copy);
    }

    /**
     * Moves all pending copies into the static assign activity and starts a new pending list;
     * without a static assign nothing moves and the copies stay pending.
     */
    public void finalizeStaticAssigment(){

        if(this.static_assign != null){
            static_assign.getCopyOrExtensibleAssignOrAny().addAll(getStaticAssignmentCopyList());
            // Clearing the reference stops the same copies from being appended again on a later
            // call.
            this.static_assgn_copylist = null;
        }

    }


    public void setBpelServiceName(String bpelServiceName){
        this.bpelServiceName = bpelServiceName;
    }

    public String getBpelServiceName(){
        return this.bpelServiceName;
    }


    public void setBpelSuccessCallbackActivities (List<Object> bpelSuccessCallbackActivities){
        this.bpelSuccessCallbackActivities = bpelSuccessCallbackActivities;
    }

    public List<Object> getBpelSuccessCallbackActivities (){
        return this.bpelSuccessCallbackActivities;
    }

    public void setBpelFaultCallbackActivities (List<Object> bpelFaultCallbackActivities){
        this.bpelFaultCallbackActivities =bpelFaultCallbackActivities;
    }

    public List<Object> getBpelFaultCallbackActivities(){
        return this.bpelFaultCallbackActivities;
    }

    public void setBpelTerminatedCallbackActivities(List<Object> bpelTerminatedCallbackActivities){
        this.bpelTerminatedCallbackActivities = bpelTerminatedCallbackActivities;
    }

    public List<Object> getBpelTerminatedCallbackActivities(){
        return this.bpelTerminatedCallbackActivities;
    }

    /**
     * Plain cache lookup: unlike getFromVarList, it never creates a variable and returns null for
     * an unknown context.
     */
    public ICSVariable getICSVariableForMessageContext( String messageContext){
        return this.varListMap.get(messageContext);
    }

    public TVariable getTVariableForVariableName ( String variableName ){
        return this.variableNamesTVariableMap.get(variableName);
    }

    public void setConversationIDVariable(ICSVariable conversationIDVariable) {
        this.conversationIDVariable = conversationIDVariable;
    }

    public ICSVariable getConversationIDVariable() {
        return conversationIDVariable;
    }

    /**
     * Used API libraries keyed by code and version, each holding the methods gathered for it.
     */
    private Map<String, APILibrary> apiLibraries = new HashMap<>();

    public Map<String, APILibrary> getUsedAPILibraries() {
        return apiLibraries;
    }

    /**
     * A null library is ignored; a first library for a key is stored as given, and later ones only
     * contribute a method to it.
     */
    public void addUsedAPILibrary(APILibrary library) {
        if (library != null) {
            // For example code "LIB" and version "1.0" give the key "LIB:1.0"; another version of
            // the same code gets its own entry.
            String key = library.getCode() + ":" + library.getVersion();
            Diag.ABSTRACTION_API.trace("key: " + key, new Object[0]);
            if (apiLibraries.containsKey(key)) {
                APILibrary existingLibrary = apiLibraries.get(key);
                // Only the first method of the incoming library is merged, so it must list at
                // least one method whenever its key already exists.
                Method newMethod = library.getMethods().get(0);
                Diag.ABSTRACTION_API.trace("MethodName: " + newMethod.getMethodName(), new Object[0]);
                boolean doesTheNewMethodExists = Boolean.FALSE;
                for(Method method: existingLibrary.getMethods()){
                    if(method.getMethodName().equals(newMethod.getMethodName())){
                        doesTheNewMethodExists = Boolean.TRUE;
                        break;
                    }
                }
                Diag.ABSTRACTION_API.trace("doesTheNewMethodExists : "+doesTheNewMethodExists, new Object[0]);
                // Method names are compared exactly; a name that is already present is not added
                // again.
                if(!doesTheNewMethodExists){
                    existingLibrary.getMethods().add(newMethod);
                }
            } else {
                // The library object itself is stored, so methods merged later are added to the
                // caller's method list.
                apiLibraries.put(key, library);
            }
        }
    }

    /**
     * Makes sure xsd_imports.wsdl is imported, then declares an element variable of the fixed
     * anyType element through the duplicate-checked add; the returned ICSVariable has no part.
     */
    public ICSVariable createVariableWithAnyTypeElement(String variableName){
        if(!orchCommonVars.isImported("resources/xsd_imports.wsdl")){
                    //add xsd import wsdl to resource Imports only once.
                    orchCommonVars.addToImportList("resources/xsd_imports.wsdl",
                                               "http://xmlns.oracle.com/ICSOrchestration/XSDImportElement");
                 }
        TVariable variable = ICSBpelCreationUtils.getVariableUtils().createVariableWithElement(variableName, "http://xmlns.oracle.com/ICS/AnyType",
                                                                                                                              "anyType");
        this.addVariableList(variable);
        return new ICSVariable(variable);
    }

    /**
     * True only for a variable declared with the exact namespace and local name used by
     * createVariableWithAnyTypeElement; null input or a variable without an element yields false.
     */
    public static boolean isAnyTypeVariable(ICSVariable variable){
        if(variable != null){
            TVariable var = variable.getTVariable();
            // Variables declared with a message type or schema type have no element, which ends
            // the check with false.
            QName element = var.getElement();
            if(element != null){
                String namespaceURI = element.getNamespaceURI();
                String localPart = element.getLocalPart();
                if("http://xmlns.oracle.com/ICS/AnyType".equals(namespaceURI) && "anyType".equals(localPart)){
                    return true;
                }
            }
        }
        return false;
    }

    // Duplicates an ICSVariable and registers it for the given message context if not already present.
    public ICSVariable duplicateICSVariable(String messageContextName, ICSVariable oldVariable) {
        // The duplicate is returned even when the context is already mapped, in which case it is
        // neither declared nor cached.
        ICSVariable duplicateICSVariable = oldVariable.clone(this);
        if (!this.isMessageContextAlreadyPresentInVarListMap(messageContextName)) {
            this.addVariableList(duplicateICSVariable.getTVariable());
            this.putToVarList(messageContextName, duplicateICSVariable);
        }
        return duplicateICSVariable;
    }
    /**
     * With a null parent, or one that does not map the name, the name is mapped to the given
     * parent; otherwise the parent's mapping is copied, so chains of processes all point at the
     * same owner.
     */
    public void addSharedMessageContextName(String sharedMessageContextName,
                                            ICSBpelGenerationVariables parentBpelCommonVars)
    {
        // If the parent already maps this shared message context, reuse the parent's mapping;
        // otherwise map it to the given parent BPEL common variables.
        if (parentBpelCommonVars != null &&
            parentBpelCommonVars.isSharedMessageContextNamePresent(sharedMessageContextName))
        {
            this.sharedMessageContextNames.put(sharedMessageContextName,
                                               parentBpelCommonVars.getBpelCommonVarsForSharedMessageContextName(sharedMessageContextName));
        }
        else
        {
            this.sharedMessageContextNames.put(sharedMessageContextName, parentBpelCommonVars);
        }
    }

    /**
     * Applies the same resolution to each name, so every name is resolved through the same parent
     * independently.
     */
    public void addSharedMessageContextNames(Set<String> sharedMessageContextNames,
                                             ICSBpelGenerationVariables parentBpelCommonVars)
    {
        for (String sharedMessageContextName: sharedMessageContextNames)
        {
            this.addSharedMessageContextName(sharedMessageContextName, parentBpelCommonVars);
        }
    }

    /**
     * A name mapped to a null owner still counts as present.
     */
    public boolean isSharedMessageContextNamePresent(String sharedMessageContextName)
    {
        return this.sharedMessageContextNames.containsKey(sharedMessageContextName);
    }

    /**
     * Returns null both for an unknown name and for a name mapped to null;
     * isSharedMessageContextNamePresent tells them apart.
     */
    public ICSBpelGenerationVariables getBpelCommonVarsForSharedMessageContextName(String sharedMessageContextName)
    {
        return this.sharedMessageContextNames.get(sharedMessageContextName);
    }


    /**
     * The live map is returned, so changes made through it affect this instance.
     */
    public Map<String,ICSBpelGenerationVariables> getSharedMessageContextNamesMap(){
        return this.sharedMessageContextNames;
    }

    /**
     * Used to create a set of sharedMessageContextNames for each bpelCommonVars.
     */
    public Map<ICSBpelGenerationVariables, Set<String>> getBpelCommonVarsToSharedMessageContextNameMap()
    {
        // Inverts the shared name map, grouping names by owning instance; since this class does
        // not override equals, owners are grouped by identity, and names with a null owner share
        // one group.
        Map<ICSBpelGenerationVariables, Set<String>> bpelCommonVarsToSharedMessageContextNamesMap =
            new HashMap<ICSBpelGenerationVariables, Set<String>>();

        for (Map.Entry<String,ICSBpelGenerationVariables> sharedMessageContextNameEntry:
            this.sharedMessageContextNames.entrySet())
        {
            String sharedMessageContextName = sharedMessageContextNameEntry.getKey();
            ICSBpelGenerationVariables bpelCommonVars = sharedMessageContextNameEntry.getValue();
            // The first name seen for an owner creates its set, and later names for that owner are
            // added to the same set.
            if (bpelCommonVarsToSharedMessageContextNamesMap.containsKey(bpelCommonVars))
            {
                bpelCommonVarsToSharedMessageContextNamesMap.get(bpelCommonVars).add(sharedMessageContextName);
            }
            else
            {
                Set<String> sharedMessageContextNameSet = new HashSet<String>();
                sharedMessageContextNameSet.add(sharedMessageContextName);
                bpelCommonVarsToSharedMessageContextNamesMap.put(bpelCommonVars, sharedMessageContextNameSet);
            }
        }

        return bpelCommonVarsToSharedMessageContextNamesMap;
    }

    /**
     * Stored in a set, so adding a name already present has no effect.
     */
    public void addParentConversationIdVarName(String parentConversationIdVarName)
    {
        this.parentConversationIdVarNames.add(parentConversationIdVarName);
    }

    public void addParentConversationIdVarNames(Set<String> parentConversationIdVarNames)
    {
        this.parentConversationIdVarNames.addAll(parentConversationIdVarNames);
    }

    public Set<String> getParentConversationIdVarNames()
    {
        return this.parentConversationIdVarNames;
    }

}
