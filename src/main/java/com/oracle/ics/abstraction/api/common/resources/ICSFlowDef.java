/*
 * Turns an integration project's XML into an in-memory flow model and also holds many
 * flow-generation settings that other code sets and reads. The constructor, or a direct call to
 * constructICSFlowDef, unmarshals the XML with one shared JAXB context. It then copies the
 * applications, processors, wires, message contexts and common namespace maps into the package's
 * ICSFlow* objects and, for orchestration projects, builds the orchestration model and runs a
 * milestone collector over it. Router output resources fill routingPropMap,
 * routingMilestoneNamesMap and propfileCount under shared "expressionN" keys. Getters hand out the
 * live lists and maps, so callers that change them change this object.
 */
package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationType;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.impl.ICSFlowMilestoneCollectorCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.impl.ICSOrchestrationFlowMilestoneCollector;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.icsproject.jaxb.AdapterType;
import oracle.ics.common.icsproject.jaxb.ApplicationType;
import oracle.ics.common.icsproject.jaxb.CommonNamespaceMapType;
import oracle.ics.common.icsproject.jaxb.CommonNamespaceMapsType;
import oracle.ics.common.icsproject.jaxb.EndpointRoleEnumType;
import oracle.ics.common.icsproject.jaxb.EndpointType;
import oracle.ics.common.icsproject.jaxb.ForType;
import oracle.ics.common.icsproject.jaxb.ICSFlowDefType;
import oracle.ics.common.icsproject.jaxb.ICSOrchestrationDefType;
import oracle.ics.common.icsproject.jaxb.ICSProjectType;
import oracle.ics.common.icsproject.jaxb.MEPEnumType;
import oracle.ics.common.icsproject.jaxb.MessageContextType;
import oracle.ics.common.icsproject.jaxb.ProcessorType;
import oracle.ics.common.icsproject.jaxb.PropertyType;
import oracle.ics.common.icsproject.jaxb.ReferenceType;
import oracle.ics.common.icsproject.jaxb.ResourceGroupType;
import oracle.ics.common.icsproject.jaxb.ResourceType;
import oracle.ics.common.icsproject.jaxb.RootElementType;
import oracle.ics.common.icsproject.jaxb.TrackingVariableGroupType;
import oracle.ics.common.icsproject.jaxb.TrackingVariableType;
import oracle.ics.common.icsproject.jaxb.WhileType;
import oracle.ics.common.icsproject.jaxb.WireType;
import oracle.ics.common.icsproject.jaxb.WirepointType;
import oracle.ics.common.icsproject.jaxb.WsdlFaultType;
import oracle.ics.common.icsproject.jaxb.WsdlMessageType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSFlowDef extends ICSResource {

    private static final long serialVersionUID = 1L;
    private String flowDefName = null;
    private boolean tracingEnabled = false;
    private boolean activityStreamEnabled = false;
    private String displayName = null;
    private String projectCode = null;
    private String sourceEndpointURI = null;
    private String projectVersion = null;
    private String sourceBindingName = null;
    private String projectDescription = null;
    private boolean routingEnabled = false;
    private boolean syncRouting=false;
    /**
     * Only the setter changes this flag; none of the parsing methods here touch it.
     */
    private boolean secondtargetExists = false;
    /**
     * Holds every project resource under a "path/nameAndType" key. getResource builds that key
     * from a resource URL, and processProcessor looks up router expression files by cutting the
     * first three characters off a resource location. The constructor stores the caller's map
     * itself, not a copy.
     */
    private Map<String, ICSResource> resourceMap =
        new HashMap<String, ICSResource>();
    /**
     * Holds each application under its role string. processApplicationType adds a numeric suffix
     * to repeated source, target and esresponse1 roles. Any other repeated role overwrites the
     * earlier entry.
     */
    private Map<String, ICSFlowApplicationType> icsAppType =
        new HashMap<String, ICSFlowApplicationType>();
    /**
     * processProcessor appends to this list in document order and skips autoResubmission
     * processors. A second parse appends again rather than replacing the list.
     */
    private List<ICSFlowProcessor> icsProcessor = new ArrayList<ICSFlowProcessor>();
    private List<ICSFlowWire> icsWire = new ArrayList<ICSFlowWire>();
    private List<ICSFlowMessageContext> icsMessageContext = new ArrayList<ICSFlowMessageContext>();

	private ICSFlowCommonNamespaceMaps icsCommonNamespaceMaps = new ICSFlowCommonNamespaceMaps();

    /**
     * Set by processOrchestration only for orchestration projects; otherwise it stays null unless
     * a caller uses the setter.
     */
    private ICSFlowOrchestrationType icsFlowOrchestration; 
    
    private List<String> loadedArtifactList = new ArrayList<String>();
    private Map<String, PipelineEntryDocument> pipelines =
        new HashMap<String, PipelineEntryDocument>();

    /**
     * Insertion-ordered, so code that iterates it sees entries in the order they were put.
     */
    private Map<String, String> orchestrationMap = new LinkedHashMap<String, String>();
    private Map<String, String> processNameToExpressionMap = new LinkedHashMap<String, String>();
    private Map<String, String> processNameToElementMap = new LinkedHashMap<String, String>();
    /**
     * Built once when the class loads and shared by every instance. If creation failed, this is
     * null and jaxbFileReader then fails with a NullPointerException, which its catch blocks do
     * not handle.
     */
    private static final JAXBContext jaxbContext = initJAXBContext();
    private String majorVersion = null;
    private boolean sourceRest;
    /**
     * Counts router expression resources. processProcessor adds one for each resource it finds in
     * an output wirepoint's resource groups.
     */
    private int propfileCount =0;
    /**
     * Maps "expression1", "expression2", ... to the resource found for each output wirepoint
     * resource. The linked map keeps the numbering order, and a failed lookup stores a null value
     * under its key.
     */
    private  Map<String, ICSResource>  routingPropMap = new LinkedHashMap<String, ICSResource>();    
    private Map<String,String> processorApps = new HashMap<String, String>();
     private Map<String,String> targetOpsMap = new HashMap<String, String>();  
    private Map<String,String> responseXslProcessor = new HashMap<String, String>(); 
    private Map<String,String> targetEnrichmentsMap = new HashMap<String, String>();
    /**
     * Uses the same "expressionN" keys as routingPropMap. A value is "O" plus the second
     * underscore-separated part of the output wirepoint name, and names without an underscore add
     * no entry.
     */
    private Map<String, String> routingMilestoneNamesMap =
        new LinkedHashMap<String, String>();
    private Map<String, String> targetEnrichmentsProcessorMap = new HashMap<String, String>();
    private Map<String, String> businessServiceRefAppIdMap = new HashMap<String, String>();
    /**
     * Package-private and only changed through its setter.
     */
    int targetAppCount =0;
    /**
     * processApplicationType keeps a local counter of the same name, so parsing never updates this
     * field; only the setter does.
     */
    int enrichmentAppCount=0;
    private boolean sourceEnrichmentExists  = false;
    private boolean firstTargetEnrichmentExists  = false;
    private boolean secondTargetEnrichmentExists  = false;
    /**
     * Starts empty. The constructor replaces it with the project's unique ID.
     */
    private String uniqueID = "";
    /**
     * Defaults to "template". The constructor replaces it only when the project has a non-null
     * model type.
     */
    private String modelType = "template";
    /**
     * Defaults to MAP_MY_DATA until a caller sets another pattern.
     */
    private ICSOrchestrationGenerationVariables.IntegrationPatternType orchType = ICSOrchestrationGenerationVariables.IntegrationPatternType.MAP_MY_DATA;
    /**
     * Each entry is one library given as a list of strings, appended by addCalloutLibrary in call
     * order.
     */
    private List<List<String>> calloutLibraries = new ArrayList<List<String>>();
    private Map<String, String> onewayTargetsMap = new HashMap<String, String>();
    private String icsEndPointURL = null;
    
    public void setSecondTargetExists(boolean secondtargetExists) {
        this.secondtargetExists = secondtargetExists;
    }

    public boolean isSecondTargetExists() {
        return secondtargetExists;
    }
    
    /**
     * Not set by any parsing step here; only the setter fills it.
     */
    private String securityPolicy=null;
    
    public void setSecurityPolicy(String securityPolicy) {
        this.securityPolicy = securityPolicy;
    }

    public String getSecurityPolicy() {
        return securityPolicy;
    }
     
    public void setSyncRouting(boolean syncRouting) {
        this.syncRouting = syncRouting;
    }

    public boolean isSyncRouting() {
        return syncRouting;
    }
    
    public void setBusinessServiceRefAppIdMap(Map<String, String> businessServiceRefAppIdMap) {
        this.businessServiceRefAppIdMap = businessServiceRefAppIdMap;
    }

    public Map<String, String> getBusinessServiceRefAppIdMap() {
        return businessServiceRefAppIdMap;
    }
    
    public void setEnrichmentAppCount(int enrichmentAppCount) {
        this.enrichmentAppCount = enrichmentAppCount;
    }

    public int getEnrichmentAppCount() {
        return enrichmentAppCount;
    }
    
  

    public void setTargetEnrichmentsProcessorMap(Map<String, String> targetEnrichmentsProcessorMap) {
        this.targetEnrichmentsProcessorMap = targetEnrichmentsProcessorMap;
    }

    public Map<String, String> getTargetEnrichmentsProcessorMap() {
        return targetEnrichmentsProcessorMap;
    }
    
    public void setSourceEnrichmentExists(boolean sourceEnrichmentExists) {
        this.sourceEnrichmentExists = sourceEnrichmentExists;
    }

    public void setOrchestrationMap(Map<String, String> orchestrationMap) {
        this.orchestrationMap = orchestrationMap;
    }

    public Map<String, String> getOrchestrationMap() {
        return orchestrationMap;
    }

    public void setProcessNameToExpressionMap(Map<String, String> processNameToExpressionMap) {
        this.processNameToExpressionMap = processNameToExpressionMap;
    }

    public Map<String, String> getProcessNameToExpressionMap() {
        return processNameToExpressionMap;
    }

    public void setProcessNameToElementMap(Map<String, String> processNameToElementMap) {
        this.processNameToElementMap = processNameToElementMap;
    }

    public Map<String, String> getProcessNameToElementMap() {
        return processNameToElementMap;
    }
    
    public boolean isSourceEnrichmentExists() {
        return sourceEnrichmentExists;
    }
    
    public void setFirstTargetEnrichmentExists(boolean firstTargetEnrichmentExists) {
        this.firstTargetEnrichmentExists = firstTargetEnrichmentExists;
    }

    public boolean isFirstTargetEnrichmentExists() {
        return firstTargetEnrichmentExists;
    }

    public void setSecondTargetEnrichmentExists(boolean secondTargetEnrichmentExists) {
        this.secondTargetEnrichmentExists = secondTargetEnrichmentExists;
    }

    public boolean isSecondTargetEnrichmentExists() {
        return secondTargetEnrichmentExists;
    }

    public void setTargetAppCount(int targetAppCount) {
        this.targetAppCount = targetAppCount;
    }

    public int getTargetAppCount() {
        return targetAppCount;
    }
    
    public void setTargetEnrichmentsMap(Map<String, String> targetEnrichmentsMap) {
        this.targetEnrichmentsMap = targetEnrichmentsMap;
    }

    public Map<String, String> getTargetEnrichmentsMap() {
        return targetEnrichmentsMap;
    }
    
    
    public void setResponseXslProcessor(Map<String, String> responseXslProcessor) {
        this.responseXslProcessor = responseXslProcessor;
    }

    public Map<String, String> getResponseXslProcessor() {
        return responseXslProcessor;
    }
     public void setTargetOpsMap(Map<String, String> targetOpsMap) {
            this.targetOpsMap = targetOpsMap;
        }

        public Map<String, String> getTargetOpsMap() {
            return targetOpsMap;
        }
    
    
    public void setRoutingPropMap(Map<String, ICSResource> routingPropMap) {
        this.routingPropMap = routingPropMap;
    }

    public Map<String, ICSResource> getRoutingPropMap() {
        return routingPropMap;
    }
    
    public void setPropfileCount(int propfileCount) {
        this.propfileCount = propfileCount;
    }

    public int getPropfileCount() {
        return propfileCount;
    }
    
    public void setSourceRest(boolean sourceRest) {
        this.sourceRest = sourceRest;
    }

    public boolean isSourceRest() {
        return sourceRest;
    }
    
    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getUniqueID() {
        return uniqueID;
    }
    
    public String getModelType() {
        return modelType;
    }
    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    
    /**
     * Initialize JAXBContext
     */
    private static JAXBContext initJAXBContext() {
        // Runs once from the static field initializer. Any exception is logged at severe level and
        // null is returned, so a bad context does not stop the class from loading; the failure
        // only shows when parsing is first tried.
        JAXBContext jaxbContext = null;
        try {
            jaxbContext =
                    JAXBContext.newInstance(ICSProjectType.class);
        } catch (Exception jaxbException) {
            Diag.ABSTRACTION_API.severe(jaxbException.getMessage(), new Object[0]);
        }
        return jaxbContext;
    }

    public ICSFlowDef() {}

    /**
     * resourceMap must be assigned before constructICSFlowDef runs, because processProcessor looks
     * router expression resources up in it. Unique ID, model type and MEP come from the ICSProject
     * wrapper, and everything else comes from the parsed XML content.
     */
    public ICSFlowDef(ICSProject icsProj, Map<String, ICSResource> resourceMap, String projectName) throws ICSAbstractionException {
        this.resourceMap = resourceMap;
        setUniqueID(icsProj.getUniqueID());
        if(icsProj.getModelType() != null) {
            setModelType(icsProj.getModelType());
        }
        // A project without a MEP is recorded as the string form of ICSProject.MEPType.UNDEFINED,
        // so getMepType never returns null after this constructor.
        setMepType(icsProj.getMepType() == null ? ICSProject.MEPType.UNDEFINED.toString() : icsProj.getMepType() );
        constructICSFlowDef(icsProj.getContent(),projectName);
    }

    public boolean getTracingEnabled() {
        return tracingEnabled;
    }

    public void setTracingEnabled(boolean tracingEnabled) {
        this.tracingEnabled = tracingEnabled;
    }

    public void setActivityStreamEnabled(boolean activityStreamEnabled) {
        this.activityStreamEnabled = activityStreamEnabled;
    }

    public boolean getActivityStreamEnabled() {
        return activityStreamEnabled;
    }

    public void setRoutingEnabled(boolean routingEnabled) {
        this.routingEnabled = routingEnabled;
    }

    public boolean isRoutingEnabled() {
        return routingEnabled;
    }

    public void setRoutingMilestoneNamesMap(Map<String, String> routingMilestoneNamesMap) {
        this.routingMilestoneNamesMap = routingMilestoneNamesMap;
    }

    public Map<String, String> getRoutingMilestoneNamesMap() {
        return routingMilestoneNamesMap;
    }

    public String getFlowDefName() {
        return flowDefName;
    }

    public void setFlowDefName(String flowDefName) {
        this.flowDefName = flowDefName;
    }

    public void setSourceBindingName(String sourceBindingName) {
        this.sourceBindingName = sourceBindingName;
    }

    public String getSourceBindingName() {
        return sourceBindingName;
    }

    public void setSourceEndpointURI(String sourceEndpointURI) {
        this.sourceEndpointURI = sourceEndpointURI;
    }

    public String getSourceEndpointURI() {
        return sourceEndpointURI;
    }
    
    public void setIcsEndPointURL(String icsEndPointURL) {
        this.icsEndPointURL = icsEndPointURL;
    }

    public String getIcsEndPointURL() {
        return icsEndPointURL;
    }

    public void setICSAppType(Map<String, ICSFlowApplicationType> appType) {
        this.icsAppType = appType;
    }

    public Map<String, ICSFlowApplicationType> getICSAppType() {
        return this.icsAppType;
    }

    public void setIcsMessageContext(List<ICSFlowMessageContext> icsMessageContext) {
        this.icsMessageContext = icsMessageContext;
    }

    public List<ICSFlowMessageContext> getIcsMessageContext() {
        return icsMessageContext;
    }
    
    public void setIcsCommonNamespaceMaps(ICSFlowCommonNamespaceMaps icsCommonNamespaceMaps) {
        this.icsCommonNamespaceMaps = icsCommonNamespaceMaps;
    }

    public ICSFlowCommonNamespaceMaps getIcsCommonNamespaceMap() {
        return this.icsCommonNamespaceMaps;
    }

    public void setIcsProcessor(List<ICSFlowProcessor> icsProcessor) {
        this.icsProcessor = icsProcessor;
    }

    public List<ICSFlowProcessor> getIcsProcessor() {
        return icsProcessor;
    }
    
    public void setIcsFlowOrchestration(ICSFlowOrchestrationType icsFlowOrchestration) {
        this.icsFlowOrchestration = icsFlowOrchestration;
    }

    public ICSFlowOrchestrationType getIcsFlowOrchestration() {
        return icsFlowOrchestration;
    }
    
    /**
     * Cache of parsed dependent XPath API values, keyed by a string built from the MD5 digest of
     * the raw value. Processors that list the same value share one parsed object.
     */
    private Map<String, ICSFlowDependentXPathAPI> dependentXPathAPIs = new HashMap<String, ICSFlowDependentXPathAPI>();
    /**
     * Returns the cached object for an identical value or parses and caches a new one. The value
     * is hashed with the platform default charset. On any failure it returns null and caches
     * nothing, so a later call with the same value parses again.
     */
    private ICSFlowDependentXPathAPI addDependentXPathAPI(String dependentXPathAPIsValue) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(dependentXPathAPIsValue.getBytes());
            String key = new String(messageDigest.digest());
            
            ICSFlowDependentXPathAPI dependentXpathApi = null;
            if (dependentXPathAPIs.containsKey(key)) {
                dependentXpathApi = dependentXPathAPIs.get(key);   
            } else {
                dependentXpathApi = ICSFlowDependentXPathAPI.getICSFlowDependentXPathAPIFromValueString(dependentXPathAPIsValue);
                dependentXPathAPIs.put(key, dependentXpathApi);
            }
            
            return dependentXpathApi;
        } catch (Exception e) {
            // An ICSAbstractionException that already carries the DEPENDENT_XPATH_API_ERRROR code
            // is not logged here. Every other failure is logged with that key before null is
            // returned.
            if (!(e instanceof ICSAbstractionException && AbstractionAPIMessageKeys.DEPENDENT_XPATH_API_ERRROR.toString().equals(((ICSAbstractionException) e).getErrorCode()))) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DEPENDENT_XPATH_API_ERRROR, e);                            
            }
            
            return null;
        }
    }
    /**
     * Returns a new list, so changing it does not change the cache. Its order follows the HashMap,
     * not the order the values were added.
     */
    public List<ICSFlowDependentXPathAPI> getDependentXPathAPIs() {
        return new ArrayList<ICSFlowDependentXPathAPI>(dependentXPathAPIs.values());
    }
    
    public void setResourceMap(Map<String, ICSResource> resourceMap) {
        this.resourceMap = resourceMap;
    }

    public Map<String, ICSResource> getResourceMap() {
        return resourceMap;
    }
    
    /**
     * Rebuilds the map key as the resource path, a slash, then the name-and-type part, both worked
     * out by ICSUtils. Returns null when no resource has that key. A failure while working out the
     * key is rethrown as a new exception whose message is only the name plus "resource not
     * available".
     */
    public ICSResource getResource(String resourceName) throws ICSAbstractionException {
        ICSResource resource = null;
        try {
            String resourceNameFromURL =
                ICSUtils.getResourcePathWithoutResourceName(resourceName) +
                "/" + ICSUtils.getResourceNameAndType(resourceName);
            resource = resourceMap.get(resourceNameFromURL);
        } catch (ICSAbstractionException e) {
            throw new ICSAbstractionException(resourceName +
                                              " resource not available");
        }
        return resource;
    }


    public void setIcsWire(List<ICSFlowWire> icsWire) {
        this.icsWire = icsWire;
    }

    public List<ICSFlowWire> getIcsWire() {
        return icsWire;
    }
    

    public void setLoadedArtifactList(List<String> loadedArtifactList) {
        this.loadedArtifactList = loadedArtifactList;
    }

    public List<String> getLoadedArtifactList() {
        return loadedArtifactList;
    }

    public void setPipelines(Map<String, PipelineEntryDocument> pipelines) {
        this.pipelines = pipelines;
    }

    public Map<String, PipelineEntryDocument> getPipelines() {
        return pipelines;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }
    public String getProjectVersion() {
        return projectVersion;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }
    
    public void setMajorVersion(String majorVersion) {
        this.majorVersion = majorVersion;
    }

    public String getMajorVersion() {
        return majorVersion;
    }
    
    /**
     * A null description falls back to "productVersion:" followed by ICSCommonUtils.getVersion(),
     * so callers never get null here.
     */
    public String getProjectDescription() {
        if(projectDescription == null){
            return "productVersion:"+ICSCommonUtils.getVersion();
        }
        return projectDescription;
    }
    
    public void setProcessorApps(Map<String, String> processorApps) {
                this.processorApps = processorApps;
            }

    public Map<String, String> getProcessorApps() {
            return processorApps;
        }
    
    public void setProjectDescription(String projectDescription) {
        this.projectDescription = projectDescription;
    }

    /**
     * The order of steps matters. setFlowDefName runs before processMessageContext because each
     * message context copies flowDefName as its name, and orchestration runs last and only for
     * orchestration projects. Lists and maps are appended to rather than cleared, so parsing twice
     * into one object adds duplicate processors, wires and message contexts.
     */
    public void constructICSFlowDef(String icsProjXMl,String projectName)  throws ICSAbstractionException {
        ICSProjectType icsProj = jaxbFileReader(icsProjXMl);
        // Outside internal compute the display name gets a fixed prefix. A project named "Orders"
        // becomes "oracleinternalicsOrders", while inside internal compute it stays "Orders".
        if (!ICSCommonUtils.isInternalCompute()){
          setDisplayName("oracleinternalics" + icsProj.getProjectName());
        } else {
          setDisplayName(icsProj.getProjectName());
        }
        setProjectCode(icsProj.getProjectCode());
        setProjectVersion(icsProj.getProjectVersion());
        setProjectDescription(icsProj.getProjectDescription());
        // The major version is derived by ICSUtils from the full project version, so it is set
        // only after the project version is read.
        setMajorVersion(ICSUtils.getMajorVersion(icsProj.getProjectVersion()));
        setFlowDefName(projectName);
        ICSFlowDefType flowDef = icsProj.getIcsflow();
        processApplicationType(flowDef, icsProj);
        processProcessor(flowDef);
        processWire(flowDef);
        processMessageContext(flowDef);
        processCommonNamespaceMaps(flowDef);
        if (ICSUtils.isOrchestration(icsProj))
            processOrchestration(flowDef);
    }


    
    /**
     * Unmarshals the whole project XML from a string through a StAX reader from
     * ICSCommonUtils.getXMLInputFactory(). JAXB and stream errors are logged and rethrown as
     * ICSAbstractionException, and any other runtime failure passes through unchanged.
     */
    public ICSProjectType jaxbFileReader(String icsProjectXML)
        throws ICSAbstractionException {
        ICSProjectType icsProject = null;
        StringReader stringReader =
            new StringReader(icsProjectXML);
        try {
            XMLInputFactory xmlInputObj =ICSCommonUtils.getXMLInputFactory();
            XMLStreamReader xsr =
                xmlInputObj.createXMLStreamReader(stringReader);
            // A new Unmarshaller is made on every call, because the JAXBContext is safe to share
            // across threads and an Unmarshaller is not.
            Unmarshaller unMarshell = jaxbContext.createUnmarshaller();
            // Unmarshalling with an explicit declared type binds the root to ICSProjectType
            // whatever the root element's name is.
            JAXBElement<ICSProjectType> obj = unMarshell.unmarshal(xsr, ICSProjectType.class);
             icsProject = obj.getValue();
        } catch (JAXBException je) {
            Diag.ABSTRACTION_API.severe(je.getMessage(), new Object[0]);
            throw new ICSAbstractionException(je);
        } catch (XMLStreamException se) {
            Diag.ABSTRACTION_API.severe(se.getMessage(), new Object[0]);
            throw new ICSAbstractionException(se);
        }
        return icsProject;
    }

    /**
     * Converts every application into an ICSFlowApplicationType and stores it in icsAppType, keyed
     * by role. Repeated source, target and esresponse1 roles get a numeric suffix. Any exception
     * is logged and rethrown as ICSAbstractionException.
     */
    public void processApplicationType(ICSFlowDefType flowDef,ICSProjectType icsProj) throws ICSAbstractionException {
        try {
            int sourceCount=0;
            int targetCount=0;
            // This local counter shadows the enrichmentAppCount field and starts at 1, not 0. The
            // first esresponse1 application is stored as "esresponse1", the second as
            // "esresponse12", then "esresponse13".
            int enrichmentAppCount=1;
            for (ApplicationType appType : flowDef.getApplication()) {
                ICSFlowApplicationType icsAppTypeIns =
                    new ICSFlowApplicationType();
                icsAppTypeIns.setAppTypeName(appType.getName());
                
                // Any role beginning with "esrequest" sets the flag. This method never sets it
                // back to false.
                if(appType.getRole().value().startsWith("esrequest")){
                    setSourceEnrichmentExists(true);
                   
                }               
              
                icsAppTypeIns.setRole(appType.getRole().value());

                icsAppTypeIns.setSubRole(appType.getSubRole());
                if(appType.getMep() != null){
                    // fire-and-forget becomes push-async only when the project has no model type
                    // or the model type is "template". Every other MEP, or fire-and-forget in
                    // other model types, is copied unchanged. An application without a MEP gets
                    // none.
                    if (appType.getMep().value().equalsIgnoreCase("fire-and-forget") && (icsProj.getModelType()==null || icsProj.getModelType().value().equalsIgnoreCase("template") )) {
                        icsAppTypeIns.setMep("push-async");
                    }
                    else {
                    icsAppTypeIns.setMep(appType.getMep().value());
                    }
                }

                // Every application must have an adapter with a type. If one is missing the copy
                // fails, and the outer catch rethrows the failure.
                AdapterType adapterType = appType.getAdapter();
                ICSAdapterType icsAdapterType = new ICSAdapterType();
                icsAdapterType.setCode(adapterType.getCode());
                icsAdapterType.setDescription(adapterType.getDescription());
                icsAdapterType.setName(adapterType.getName());
                icsAdapterType.setType(adapterType.getType().value());

                for (PropertyType propTyp : adapterType.getProperty()) {
                    ICSFlowProperty icsprop = new ICSFlowProperty();
                    icsprop.setName(propTyp.getName());
                    icsprop.setValue(propTyp.getValue());
                    icsAdapterType.getIcsEndPointProperty().add(icsprop);
                }
                icsAppTypeIns.setIcsAdapterType(icsAdapterType);

                for (EndpointType inbound : appType.getInbound()) {
                    ICSFlowEndPoint icsInbound = new ICSFlowEndPoint();
                    icsInbound.setName(inbound.getName());

                    if (inbound.getRole() != null)
                        icsInbound.setRole(inbound.getRole().value());
                    if (inbound.getSubRole() != null)
                        icsInbound.setSubrole(inbound.getSubRole());

                    // Unlike the outbound fields below, the inbound binding is not null-checked.
                    // An inbound endpoint without one throws, and the outer catch rethrows it.
                    icsInbound.setBinding(inbound.getBinding().value());
                    icsInbound.setServiceName(inbound.getServiceName());
                    icsInbound.setServiceDescription(inbound.getServiceDescription());
                    icsInbound.setPortType(inbound.getPortType());
                    icsInbound.setOperation(inbound.getOperation());

                    // Inbound resource groups keep their role and subrole. Each resource in them
                    // must have a type, or the copy fails.
                    for (ResourceGroupType resGroup : inbound.getResourceGroup()) {
                        ICSFlowResourceGroupType icsresourceGrp =new ICSFlowResourceGroupType();
                        icsresourceGrp.setRole(resGroup.getRole());
                        icsresourceGrp.setSubrole(resGroup.getSubRole());

                        for (ResourceType resType : resGroup.getResource()) {
                            ICSFlowResource res = new ICSFlowResource();
                            res.setName(resType.getName());
                            res.setType(resType.getType().value());
                            res.setLocation(resType.getLocation());
                            res.setExtenalLocation(resType.getExternalLocation());
                            res.setRole(resType.getRole());
                            res.setSubrole(resType.getSubRole());
                            icsresourceGrp.getResource().add(res);
                        }

                        for (PropertyType propTyp : resGroup.getProperty()) {
                            ICSFlowProperty icsprop = new ICSFlowProperty();
                            icsprop.setName(propTyp.getName());
                            icsprop.setValue(propTyp.getValue());
                            icsresourceGrp.getIcsEndPointProperty().add(icsprop);
                        }
                        icsInbound.getResourceGroup().add(icsresourceGrp);
                    }

                    for (WirepointType inputWirepoint : inbound.getInput()) {
                        ICSFlowWirepoint icsInput = new ICSFlowWirepoint();
                        icsInput.setName(inputWirepoint.getName());
                        
                        if(inputWirepoint.getRole() != null)
                        icsInput.setRole(inputWirepoint.getRole().value());
                        if(inputWirepoint.getSubRole() != null)
                        icsInput.setSubrole(inputWirepoint.getSubRole());
                        ReferenceType refType =inputWirepoint.getMessageContextRef();
                        if (refType != null) {
                            ICSFlowResourceRef resourceRef = new ICSFlowResourceRef();
                            resourceRef.setRefUri(refType.getRefUri());
                            icsInput.setMessageContextRef(resourceRef);
                        }

                        for (PropertyType property : inputWirepoint.getProperty()) {
                            ICSFlowProperty icsProperty = new ICSFlowProperty();
                            icsProperty.setName(property.getName());
                            icsProperty.setValue(property.getValue());
                            icsInput.getProperty().add(icsProperty);
                        }
                        icsInbound.getInput().add(icsInput);
                    }

                    for (WirepointType outputWirepoint : inbound.getOutput()) {
                        ICSFlowWirepoint icsOutput =new ICSFlowWirepoint();
                        icsOutput.setName(outputWirepoint.getName());
                        if (outputWirepoint.getRole() != null)
                            icsOutput.setRole(outputWirepoint.getRole().value());
                        // Unlike the other wirepoint copies, the subrole is copied even when it is
                        // null.
                        icsOutput.setSubrole(outputWirepoint.getSubRole());

                        ReferenceType refType =outputWirepoint.getMessageContextRef();
                        if (refType != null) {
                            ICSFlowResourceRef resourceRef =new ICSFlowResourceRef();
                            resourceRef.setRefUri(refType.getRefUri());
                            icsOutput.setMessageContextRef(resourceRef);
                        }

                        for (PropertyType property : outputWirepoint.getProperty()) {
                            ICSFlowProperty icsProperty = new ICSFlowProperty();
                            icsProperty.setName(property.getName());
                            icsProperty.setValue(property.getValue());
                            icsOutput.getProperty().add(icsProperty);
                        }
                        icsInbound.getOutput().add(icsOutput);
                    }

                    for (PropertyType property : inbound.getProperty()) {
                        ICSFlowProperty icsProperty = new ICSFlowProperty();
                        icsProperty.setName(property.getName());
                        icsProperty.setValue(property.getValue());
                        icsInbound.getIcsEndPointProperty().add(icsProperty);
                    }

                    icsAppTypeIns.getIcsInboundList().add(icsInbound);
                }


                for (EndpointType outbound : appType.getOutbound()) {

                    ICSFlowEndPoint icsOutbound = new ICSFlowEndPoint();
                    icsOutbound.setName(outbound.getName());

                    if (outbound.getRole() != null)
                        icsOutbound.setRole(outbound.getRole().value());
                    if (outbound.getSubRole() != null)
                        icsOutbound.setSubrole(outbound.getSubRole());
                    // Each outbound field is copied only when present, so absent ones keep
                    // whatever ICSFlowEndPoint starts with instead of being set to null.
                    if (outbound.getBinding() != null)
                        icsOutbound.setBinding(outbound.getBinding().value());
                    if (outbound.getServiceName() != null)
                        icsOutbound.setServiceName(outbound.getServiceName());
                    if (outbound.getServiceDescription() != null)
                        icsOutbound.setServiceDescription(outbound.getServiceDescription());
                    if (outbound.getPortType() != null)
                        icsOutbound.setPortType(outbound.getPortType());
                    if (outbound.getOperation() != null)
                        icsOutbound.setOperation(outbound.getOperation());

                    // Unlike the inbound copy, the outbound group itself gets no role or subrole;
                    // only its resources and properties are copied.
                    for (ResourceGroupType resGroup : outbound.getResourceGroup()) {
                        ICSFlowResourceGroupType icsresourceGrp = new ICSFlowResourceGroupType();

                        for (ResourceType resType : resGroup.getResource()) {
                            ICSFlowResource res = new ICSFlowResource();
                            res.setName(resType.getName());
                            res.setType(resType.getType().value());
                            res.setLocation(resType.getLocation());
                            res.setExtenalLocation(resType.getExternalLocation());
                            res.setRole(resType.getRole());
                            res.setSubrole(resType.getSubRole());
                            icsresourceGrp.getResource().add(res);
                        }

                        for (PropertyType propTyp : resGroup.getProperty()) {
                            ICSFlowProperty icsprop=new ICSFlowProperty();
                            icsprop.setName(propTyp.getName());
                            icsprop.setValue(propTyp.getValue());
                            icsresourceGrp.getIcsEndPointProperty().add(icsprop);
                        }
                        icsOutbound.getResourceGroup().add(icsresourceGrp);
                    }

                    for (WirepointType inputWirepoint : outbound.getInput()) {
                        ICSFlowWirepoint icsInput = new ICSFlowWirepoint();
                        icsInput.setName(inputWirepoint.getName());
                        if (inputWirepoint.getRole() != null)
                            icsInput.setRole(inputWirepoint.getRole().value());
                        icsInput.setSubrole(inputWirepoint.getSubRole());

                        ReferenceType refType =inputWirepoint.getMessageContextRef();
                        if (refType != null) {
                            ICSFlowResourceRef resourceRef =new ICSFlowResourceRef();
                            resourceRef.setRefUri(refType.getRefUri());
                            icsInput.setMessageContextRef(resourceRef);
                        }

                        for (PropertyType property :inputWirepoint.getProperty()) {
                            ICSFlowProperty icsProperty = new ICSFlowProperty();
                            icsProperty.setName(property.getName());
                            icsProperty.setValue(property.getValue());
                            icsInput.getProperty().add(icsProperty);
                        }
                        icsOutbound.getInput().add(icsInput);
                    }

                    for (WirepointType outputWirepoint : outbound.getOutput()) {
                        ICSFlowWirepoint icsOutput =new ICSFlowWirepoint();
                        icsOutput.setName(outputWirepoint.getName());
                        if (outputWirepoint.getRole() != null)
                            icsOutput.setRole(outputWirepoint.getRole().value());
                        if (outputWirepoint.getSubRole() != null)
                            icsOutput.setSubrole(outputWirepoint.getSubRole());

                        ReferenceType refType= outputWirepoint.getMessageContextRef();
                        if (refType != null) {
                            ICSFlowResourceRef resourceRef =new ICSFlowResourceRef();
                            resourceRef.setRefUri(refType.getRefUri());
                            icsOutput.setMessageContextRef(resourceRef);
                        }

                        for (PropertyType property : outputWirepoint.getProperty()) {
                            ICSFlowProperty icsProperty = new ICSFlowProperty();
                            icsProperty.setName(property.getName());
                            icsProperty.setValue(property.getValue());
                            icsOutput.getProperty().add(icsProperty);
                        }
                        icsOutbound.getOutput().add(icsOutput);
                    }

                    for (PropertyType property : outbound.getProperty()) {
                        ICSFlowProperty icsProperty = new ICSFlowProperty();
                        icsProperty.setName(property.getName());
                        icsProperty.setValue(property.getValue());
                        icsOutbound.getIcsEndPointProperty().add(icsProperty);
                    }
                    icsAppTypeIns.getIcsOutboundList().add(icsOutbound);
                }
                                    
                // The roles compared here are checked without regard to case, but the stored key
                // uses the role string as read. With three sources the keys are "source",
                // "source1" and "source2".
                if(icsAppTypeIns.getRole().equalsIgnoreCase("source"))
                   { 
                     if(sourceCount > 0){
                         icsAppType.put(icsAppTypeIns.getRole()+sourceCount,icsAppTypeIns);
                        sourceCount ++ ;
                        }
                    else{
                        icsAppType.put(icsAppTypeIns.getRole(), icsAppTypeIns);
                        sourceCount++;
                      }
                    }
                else if(icsAppTypeIns.getRole().equalsIgnoreCase("target")){
                    // later targets are keyed with their position in the flow
                    if(targetCount > 0){
                        icsAppType.put(icsAppTypeIns.getRole() + targetCount,icsAppTypeIns);
                        targetCount++;
                    }
                    else {
                        icsAppType.put(icsAppTypeIns.getRole(), icsAppTypeIns);
                        targetCount++;
                    }
                }
                
                else if(icsAppTypeIns.getRole().equalsIgnoreCase("esresponse1")){
                        if(enrichmentAppCount > 1){
                            icsAppType.put(icsAppTypeIns.getRole()+enrichmentAppCount,icsAppTypeIns);
                           enrichmentAppCount ++ ;
                           }
                       else{
                           icsAppType.put(icsAppTypeIns.getRole(), icsAppTypeIns);
                           enrichmentAppCount++;
                         }
                }

                else {  
                   // Any other role is stored under its own string, so a second application with
                   // the same role replaces the first.
                   icsAppType.put(icsAppTypeIns.getRole(), icsAppTypeIns); 
                }

            }
        } catch (Exception e) {
            // Logged and rethrown, so callers never go on with a partly filled icsAppType.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                        new Object[] { e });
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Copies each processor except autoResubmission ones, which are dropped completely. The order
     * counter is declared outside the loop, so expression numbers keep rising across all
     * processors. Unlike processApplicationType, this method has no catch, so a missing required
     * value throws straight to the caller.
     */
    public void processProcessor(ICSFlowDefType flowDef) {
        int order =1;
        for (ProcessorType processor : flowDef.getProcessor()) {
             if (!"autoResubmission".equalsIgnoreCase(processor.getType().value())) {
            ICSFlowProcessor icsFlowProcessor = new ICSFlowProcessor();
            icsFlowProcessor.setName(processor.getName());
            icsFlowProcessor.setType(processor.getType().value());
            icsFlowProcessor.setProcessorName(processor.getProcessorName());

            if (processor.getResourceRef() != null) {
                for (ReferenceType refType : processor.getResourceRef()) {
                    ICSFlowResource flowResource = new ICSFlowResource();
                    flowResource.setRefUri(refType.getRefUri());
                    flowResource.setRole(refType.getRole());
                    flowResource.setSubrole(refType.getSubRole());
                    icsFlowProcessor.getResourceRef().add(flowResource);
                }
            }

            // A content-based router turns routing on for the whole flow and does not copy its own
            // role or subrole. Every other processor type must have a role, or getRole().value()
            // throws.
            if ("contentBasedRouter".equalsIgnoreCase(processor.getType().value())) {
                setRoutingEnabled(true);
                for (ApplicationType appType : flowDef.getApplication()) {
                    // Sync routing needs a source application with a push-sync MEP and no
                    // orchestration section. The first match ends the search. A source application
                    // without a MEP does not match.
                    if (appType.getRole().value().equalsIgnoreCase("source") && appType.getMep() != null
                            && appType.getMep().value().equalsIgnoreCase("push-sync") && flowDef.getOrchestration() == null) {
                        setSyncRouting(true);
                        break;
                    }
                }
            } else {
                icsFlowProcessor.setRole(processor.getRole().value());
                icsFlowProcessor.setSubrole(processor.getSubRole());
            }

            // Processor-level resource groups copy name and role but not subrole. Each resource
            // must have a type.
            for (ResourceGroupType resGroup : processor.getResourceGroup()) {

                ICSFlowResourceGroupType icsResGrp =new ICSFlowResourceGroupType();
                icsResGrp.setRole(resGroup.getRole());
                icsResGrp.setName(resGroup.getName());
                icsFlowProcessor.getResourceGroup().add(icsResGrp);

                for (ResourceType res : resGroup.getResource()) {
                    ICSFlowResource icsRes = new ICSFlowResource();
                    icsRes.setName(res.getName());
                    icsRes.setType(res.getType().value());
                    icsRes.setLocation(res.getLocation());
                    icsRes.setExtenalLocation(res.getExternalLocation());
                    icsRes.setRole(res.getRole());
                    icsResGrp.getResource().add(icsRes);
                }
            }

            // Only messageTracker processors keep their tracking variable group. Tracking groups
            // on other processor types are ignored.
            if ("messageTracker".equalsIgnoreCase(processor.getType().value())) {
                TrackingVariableGroupType trackingGroup =processor.getTrackingVariableGroup();
                if (trackingGroup != null) {

                    ICSTrackingVariableGroup icsTrackingGroup=new ICSTrackingVariableGroup();
                    List<ICSTrackingVariable> icsTrackingvaribleList = new ArrayList<ICSTrackingVariable>();

                    for (TrackingVariableType variableType : trackingGroup.getTrackingVariable()) {
                        ICSTrackingVariable icsTrackingvarible =new ICSTrackingVariable();
                        icsTrackingvarible.setName(variableType.getName());
                        icsTrackingvarible.setPrimary(variableType.isPrimary());
                        if(variableType.getXpath() != null)
                        icsTrackingvarible.setXpath(variableType.getXpath());
                        
                        ReferenceType refType = variableType.getMessageContextRef();
                        if (refType != null) {
                            ICSFlowResourceRef ref =new ICSFlowResourceRef();
                            ref.setRefUri(refType.getRefUri());
                            icsTrackingvarible.setMessageContextRef(ref);
                        }
                        
                        // When a tracking variable has an output, that output must carry a message
                        // context reference, because its URI is read without a null check.
                        if (variableType.getOutput() != null) {
                            ICSFlowResourceRef ref = new ICSFlowResourceRef();
                            ref.setRefUri(variableType.getOutput().getMessageContextRef().getRefUri());
                            icsTrackingvarible.setOutputMessageContextRef(ref);
                        }
                            
                        icsTrackingvaribleList.add(icsTrackingvarible);
                    }
                    icsTrackingGroup.settrackingVariables(icsTrackingvaribleList);
                    icsFlowProcessor.setTrackingVariableGroup(icsTrackingGroup);
                }
            }


            for (WirepointType inputWirepoint : processor.getInput()) {
                ICSFlowWirepoint icsInput = new ICSFlowWirepoint();
                icsInput.setName(inputWirepoint.getName());
                
                if(inputWirepoint.getRole() !=null)
                icsInput.setRole(inputWirepoint.getRole().value());
                if(inputWirepoint.getSubRole() !=null)
                icsInput.setSubrole(inputWirepoint.getSubRole());

                ReferenceType refType =inputWirepoint.getMessageContextRef();
                if (refType != null) {
                    ICSFlowResourceRef resourceRef =new ICSFlowResourceRef();
                    resourceRef.setRefUri(refType.getRefUri());
                    icsInput.setMessageContextRef(resourceRef);
                }

                for (PropertyType property : inputWirepoint.getProperty()) {
                    ICSFlowProperty icsProperty = new ICSFlowProperty();
                    icsProperty.setName(property.getName());
                    icsProperty.setValue(property.getValue());
                    icsInput.getProperty().add(icsProperty);
                }
                icsFlowProcessor.getInput().add(icsInput);
            }

            for (WirepointType outputWirepoint : processor.getOutput()) {
                ICSFlowWirepoint icsOutput = new ICSFlowWirepoint();
                icsOutput.setName(outputWirepoint.getName());
                icsOutput.setSubrole(outputWirepoint.getSubRole());
                if(outputWirepoint.getRole() !=null)
                    icsOutput.setRole(outputWirepoint.getRole().value());
                ReferenceType refType =outputWirepoint.getMessageContextRef();
                if (refType != null) {
                    ICSFlowResourceRef resourceRef =new ICSFlowResourceRef();
                    resourceRef.setRefUri(refType.getRefUri());
                    icsOutput.setMessageContextRef(resourceRef);
                }

                for (PropertyType property : outputWirepoint.getProperty()) {
                    ICSFlowProperty icsProperty = new ICSFlowProperty();
                    icsProperty.setName(property.getName());
                    icsProperty.setValue(property.getValue());
                    icsOutput.getProperty().add(icsProperty);
                }
                
                // This runs for any processor whose output wirepoints hold resource groups, not
                // only routers. Each resource adds one routing expression and raises order by one.
                for (ResourceGroupType resGroup : outputWirepoint.getResourceGroup()) {
                    ICSFlowResourceGroupType icsResGrp = new ICSFlowResourceGroupType();
                    icsResGrp.setName(resGroup.getName());
                    icsOutput.getResourceGroup().add(icsResGrp);
                    for (ResourceType res : resGroup.getResource()) {
                        ICSFlowResource icsRes = new ICSFlowResource();
                        icsRes.setName(res.getName());
                        icsRes.setLocation(res.getLocation());
                        icsRes.setExtenalLocation(res.getExternalLocation());
                            
                        // The lookup key drops the first three characters of the location; for
                        // instance "../routing/e1.xml" becomes "routing/e1.xml". A location
                        // shorter than three characters throws, and a missing resource stores
                        // null.
                        ICSResource icsResource =   getResourceMap().get(res.getLocation().substring(3, res.getLocation().length()));
                       // Keys follow order. If the first output holds two resources and the next
                       // output holds one, the keys are "expression1", "expression2" and
                       // "expression3".
                       routingPropMap.put("expression"+order, icsResource);
                       processMilestoneNames("expression"+order,icsOutput.getName());
                       propfileCount++;
                        icsResGrp.getResource().add(icsRes);  
                        order++; 
                    }
                }                           
                icsFlowProcessor.getOutput().add(icsOutput);
            }

            for (PropertyType property : processor.getProperty()) {
                ICSFlowProperty icsProperty = new ICSFlowProperty();
                icsProperty.setName(property.getName());
                icsProperty.setValue(property.getValue());
                icsFlowProcessor.getProperty().add(icsProperty);

                // The value is split on commas without trimming, so "a, b" yields "a" and " b".
                // The leading space makes " b" a different cache key from "b".
                if ("dependent-xpath-apis".equalsIgnoreCase(property.getName())) {
                    String[] dependentLibraries = property.getValue().split(",");
                    for (String dependentLibrary : dependentLibraries) {
                        addDependentXPathAPI(dependentLibrary);
                    }
                }
            }

            icsProcessor.add(icsFlowProcessor);
            setPropfileCount(propfileCount);
            setRoutingPropMap(routingPropMap);
            setRoutingMilestoneNamesMap(routingMilestoneNamesMap);
                }
        }
    }

    /**
     * Copies each wire's source and target as plain strings, in document order, and appends them
     * to icsWire.
     */
    public void processWire(ICSFlowDefType flowDef) {
        for (WireType wire : flowDef.getWire()) {
            ICSFlowWire icsFlowWire = new ICSFlowWire();
            icsFlowWire.setSource(wire.getSource());
            icsFlowWire.setTarget(wire.getTarget());
            icsWire.add(icsFlowWire);
        }
    }

    /**
     * Every message context gets the flow definition name as its name, so flowDefName must already
     * be set. Reference, root element, WSDL message and fault are copied only when present.
     */
    public void processMessageContext(ICSFlowDefType flowDef) {
        for (MessageContextType msgContext : flowDef.getMessageContext()) {
            ICSFlowMessageContext icsMsgContext =new ICSFlowMessageContext();
            icsMsgContext.setName(flowDefName);
            icsMsgContext.setMessageContextName(msgContext.getName());

            ReferenceType reference = msgContext.getResourceRef();
            if (reference != null) {
                ICSFlowResourceRef icsResource = new ICSFlowResourceRef();
                icsResource.setRefUri(reference.getRefUri());
                icsMsgContext.setResourceRef(icsResource);
            }

            RootElementType root = msgContext.getRootElement();
            if (root != null) {
                ICSFlowRootElement icsRroot = new ICSFlowRootElement();
                icsRroot.setElementName(root.getElementName());
                icsRroot.setNameSpace(root.getNamespace());
                icsMsgContext.setRootElement(icsRroot);
            }

            for (PropertyType property : msgContext.getProperty()) {
                ICSFlowProperty icsProperty = new ICSFlowProperty();
                icsProperty.setName(property.getName());
                icsProperty.setValue(property.getValue());
                icsMsgContext.getProperty().add(icsProperty);
            }

            WsdlMessageType wsdlMessage = msgContext.getWsdlMessage();
            if (wsdlMessage != null) {
                ICSFlowWsdlMessage icsWsdlMessage = new ICSFlowWsdlMessage();
                icsWsdlMessage.setMessagename(wsdlMessage.getMessageName());
                icsWsdlMessage.setNamespace(wsdlMessage.getNamespace());
                icsWsdlMessage.setPartName(wsdlMessage.getPartName());
                icsMsgContext.setWsdlMessage(icsWsdlMessage);
            }

            WsdlFaultType fault = msgContext.getWsdlFault();
            if (fault != null) {
                ICSFlowWsdlFault icsFault = new ICSFlowWsdlFault();
                icsFault.setFaultName(fault.getFaultName());
                icsFault.setFaultNamespace(fault.getNamespace());
                icsMsgContext.setWsdlFault(icsFault);
            }
            icsMessageContext.add(icsMsgContext);
        }
    }

    /**
        * Process the common-namespace-maps section in the project xml
        * @param flowDef - flowDef
        */
       private void processCommonNamespaceMaps(ICSFlowDefType flowDef) {
           CommonNamespaceMapsType commonNamespaceMaps = flowDef.getCommonNamespaceMaps();
           icsCommonNamespaceMaps = new ICSFlowCommonNamespaceMaps();
           if (commonNamespaceMaps != null) {
               List<CommonNamespaceMapType> commonNamespaceMapList = commonNamespaceMaps.getCommonNamespaceMap();
               if(commonNamespaceMapList != null && !commonNamespaceMapList.isEmpty()) {

                   for (CommonNamespaceMapType commonNamespaceMap : commonNamespaceMapList) {
                       ICSFlowCommonNamespaceMap icsCommonNamespaceMap = new ICSFlowCommonNamespaceMap();
                       icsCommonNamespaceMap.setPrefix(commonNamespaceMap.getPrefix());
                       icsCommonNamespaceMap.setNamespace(commonNamespaceMap.getNamespace());
                       icsCommonNamespaceMaps.addCommonNamespaceMap(icsCommonNamespaceMap);
                   }
               }

           }
       }
       
    /**
     * Keeps only the second underscore-separated part of the name. "output_3" maps to "O3",
     * "a_b_c" maps to "Ob", and a name with no underscore adds nothing.
     */
    private void processMilestoneNames(String expOrder,String outputName){
    String[] outs= outputName.split("_");
            if(outs.length > 1) {
                routingMilestoneNamesMap.put(expOrder,"O" + outs[1]);
            }
        }
    
    
    private void addCallbacksToOrchMap (List<ApplicationType> appTypes, String appRefUri, String refUri) {
        String[] refName = appRefUri.split("/");
        String appName = refName[0];
        String inboundName = null;
        if(refName.length >= 2) {
            inboundName = refName[1];
        }
        
        for (ApplicationType appType : appTypes) {
            if (appName.equalsIgnoreCase(appType.getName()) && MEPEnumType.PUSH_ASYNC.equals(appType.getMep())) {
                for(EndpointType in : appType.getInbound()) {
                    if (in.getName() == inboundName || (in.getName() != null && in.getName().equalsIgnoreCase(inboundName))) {
                        if(in.getRole().equals(EndpointRoleEnumType.RESPONSE_CALLBACK)) {
                            orchestrationMap.put("sourceResponseCallback", orchestrationMap.get(refUri));                         
                        }else if(in.getRole().equals(EndpointRoleEnumType.FAULT_CALLBACK)) {
                            orchestrationMap.put("sourceFaultCallback", orchestrationMap.get(refUri));
                        }
                        return;
                    }             
                }                                            
                return;
            }
        } 
    }
    
    /**
     * Walks the nested for and while nodes depth-first and maps each node's refUri to its id in
     * the given map; a later node with the same refUri overwrites the earlier id. Other node types
     * are skipped, and their children are not searched, so a loop inside any other node type is
     * not found.
     */
    public void processLoopOrchestrationRec(List<Object> obj, Map<String,String> childs) {
        for (Object childObj : obj) {
            if(childObj instanceof ForType) {
                ForType forChildObj = (ForType)childObj;
                childs.put(forChildObj.getRefUri(), forChildObj.getId());
                List<Object> listOfRouterInvokesObjs = forChildObj.getTransformerOrInvokeOrTry();
                processLoopOrchestrationRec(listOfRouterInvokesObjs, childs);

            } 
            if(childObj instanceof WhileType) {
                WhileType whileChildObj = (WhileType)childObj;
                childs.put(whileChildObj.getRefUri(), whileChildObj.getId());
                List<Object> listOfRouterInvokesObjs = whileChildObj.getTransformerOrInvokeOrTry();
                processLoopOrchestrationRec(listOfRouterInvokesObjs, childs);

            }
        }
    }

     
     public void printFields(Object rootObj) throws Exception {
         Class<?> rootObjClass = rootObj.getClass();
         Field[] fields = rootObjClass.getDeclaredFields();
         for (Field field : fields) {
             field.getName();
             field.get(rootObj);         
         }
     }
     /**
      * The orchestration model is built from this flow definition and stored before milestone
      * collection starts, so it stays set even if collection fails. A collection failure is logged
      * at severe level and not rethrown, so parsing still finishes.
      */
     public void processOrchestration(ICSFlowDefType flowDef) {
    	ICSOrchestrationDefType orchTypeDef = flowDef.getOrchestration();
    	ICSFlowOrchestrationType icsFlowOrchestration = new ICSFlowOrchestrationType(this, orchTypeDef);
    	setIcsFlowOrchestration(icsFlowOrchestration);
    	try {
	    	// Collect flow milestones
	        ICSFlowMilestoneCollectorCustomParameter flowMilestoneCustomParam = new ICSFlowMilestoneCollectorCustomParameter();
	    	flowMilestoneCustomParam.setIcsFlowDef(this);
	    	ICSOrchestrationFlowMilestoneCollector flowMilestoneCollector = new ICSOrchestrationFlowMilestoneCollector();
	    	// The collector gets this flow definition through its custom parameter, so whatever it
	    	// records goes onto this object.
	    	icsFlowOrchestration.visit(flowMilestoneCollector, flowMilestoneCustomParam);
    	} catch (ICSAbstractionException e) {
    		Diag.ABSTRACTION_API.severe("Flow Milestone collection for the orchestration failed", e);
    	}
     }
     
    public ICSOrchestrationGenerationVariables.IntegrationPatternType getOrchType() {
        return orchType;
    }

    
    public void setOrchType(ICSOrchestrationGenerationVariables.IntegrationPatternType orchType) {
        this.orchType = orchType;
    }

    /**
     * Get the list of custom libraries referred in the orchestration project
     * @return the callout library list
     */
	public List<List<String>> getCalloutLibraries() {
		return calloutLibraries;
	}

	/**
	 * Add a library to the library callout list
	 * @param library
	 */
	public void addCalloutLibrary(List<String> library) {
		this.calloutLibraries.add(library);
	}

	/**
	 * Sets the map to store the information corresponding to one way targets
	 * @param onewayTargetsMap
	 */
	public void setOnewayTargetsMap(Map<String, String> onewayTargetsMap) {
		this.onewayTargetsMap = onewayTargetsMap;		
	}
	
	/**
	 * Gets the map to store the information corresponding to one way targets
	 * @return onewayTargetsMap
	 */
    public Map<String, String> getOnewayTargetsMap() {
        return onewayTargetsMap;
    }

    
    private boolean isLitmusActivation = false;
    public void setIsLitmusActivation(boolean isLitmusActivation) {
        this.isLitmusActivation = isLitmusActivation;
    }

    public boolean isIsLitmusActivation() {
        return isLitmusActivation;
    }
    
    private boolean isLitmusEnabled = false;
         public void setIsLitmusEnabled(boolean isLitmusEnabled) {
            this.isLitmusEnabled = isLitmusEnabled;
        }

        public boolean isLitmusEnabled() {
            return isLitmusEnabled;
        }
        
    /**
     * Set by the constructor to the project's MEP or, when that is absent, to the UNDEFINED
     * string; null only when the no-argument constructor is used and no setter is called.
     */
    private String mepType;
    public void setMepType(String mepType) {
        this.mepType = mepType;
    }
    public String getMepType() {
        return mepType;
    }
}
