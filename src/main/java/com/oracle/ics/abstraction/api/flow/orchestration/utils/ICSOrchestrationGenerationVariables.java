/*
 * Collects the shared state and the fixed names used while BPEL orchestration artifacts are
 * generated for one project and one flow definition. The constructor derives the target namespace
 * from the project code and version and starts the integration-property scope as an empty TScope.
 * Several maps are keyed by BPEL process name: the processes themselves, per-process generation
 * variables and activity lists. Further maps hold WSDL imports, adapter service or reference
 * details, conversation ID variables per message context, and resources keyed by path. Imports and
 * service details keep their first registration, while processes, activities and conversation IDs
 * keep their last.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.utils;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowRootElement;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivity;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TProcess;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A plain mutable holder. Most getters return the live collections, so a caller that changes a
 * returned map, list or set changes this object's state; only getCompositeOnlyResource hands back
 * a copy.
 */
public class ICSOrchestrationGenerationVariables {
    
    public static final String SWITCH_TAG_FOR_INVOKE_RECORD = "switch_litmus_record_invoke";
    public static final String SWITCH_TAG_FOR_RECEIVE_RECORD = "switch_litmus_record_invoke";
    public static final String LITMUS_RECEIVE_RECORD_FLAG = "litmus_receive_record_flag";
    public static final String SWITCH_TAG_FOR_REPLY_RECORD = "switch_litmus_record_invoke";
    public static final String SWITCH_TAG_FOR_TERMINATE_RECORD = "switch_litmus_generate_comp";

    public static final String SWITCH_TAG_FOR_LIMUS_RECORD =
        "switch_activity_for_litmus";

    /**
     * Set only by the constructor. No setter exists, so later calls to setProjectName or
     * setProjectVersion never reach it.
     */
    private String targetNameSpace = null;
    private ICSFlowDef icsFlowDef = null;
    private ICSProject icsProject = null;
    /**
     * Only written through setIsInitialized and read through isIsInitialized; nothing in this
     * class acts on it.
     */
    private boolean isInitialized = false;
    private String defaultBpelProcessName = null;
    /**
     * Seeded from the project code in the constructor, but setProjectName can replace it
     * independently of targetNameSpace and icsProject.
     */
    private String projectName = null;
    private String projectVersion = null;

    private boolean hasStagedFiles = false;

    /**
     * Names passed to addedResource, checked by isResourcesAdded. Because it is a set, adding the
     * same name twice keeps one entry.
     */
    private Set<String> resourcesAdded = new HashSet<String>();

    /**
     * Keyed by BPEL process name. The same name serves as the key in bpelCommonVarsMap and
     * activitiesMap, so one process name ties the three maps together.
     */
    private Map<String, TProcess> bpelProcessMap = new HashMap<String, TProcess>();
    private Map<String, ICSBpelGenerationVariables> bpelCommonVarsMap =
        new HashMap<String, ICSBpelGenerationVariables>();
    /**
     * Maps a WSDL location, with one leading "../" removed, to its namespace. addToImportList
     * keeps the first namespace registered for a location.
     */
    private Map<String, String> importList = new HashMap<String, String>();
    
    /**
     * Activity lists per BPEL process name, held as raw Objects; addActivities replaces any list
     * already stored for that name.
     */
    private Map<String, List<Object>> activitiesMap =
        new HashMap<String, List<Object>>();
    /**
     * Adapter name to its details map. Each stored map also carries an "isService" entry of "true"
     * or "false", added at registration.
     */
    private Map<String, Map<String,String>> serviceMap =
    	new HashMap<String, Map<String,String>>();    
    
    //This List is used to retain the references to all activities for get scheduled parameters activity castings
    private List<TActivity> getScheduledParamActivityList = new ArrayList<TActivity>();
    //This List is used to retain the references to all activities for set scheduled parameters activity castings
    private List<TActivity> setScheduledParamActivityList = new ArrayList<TActivity>();
    
    private boolean hasLoopingActivity = false;

    /**
     * Message context name to conversation ID variable name. Several contexts may point at the
     * same variable, which is why getAllUniqueConvIDsUsed removes duplicates and
     * removeConvIDVarName clears every matching entry.
     */
    private Map<String, String> msgCtxToConvIDMap = new HashMap<String, String>();
    
    /**
     * ICSCustomXPaths does not override equals or hashCode, so this set tells entries apart by
     * object identity. Two descriptors with identical fields are both kept.
     */
    private Set<ICSCustomXPaths> icsCustomXpathsUsed   = new HashSet<ICSCustomXPaths>();
    /**
     * Keyed by ICSResource.getPath(), so a later resource with the same path replaces the earlier
     * one.
     */
    private Map<String, ICSResource> compositeOnlyResource = new HashMap<String, ICSResource>();
    
    /**
     * Replaced by a fresh empty TScope in the constructor, so it is non-null until
     * addIntegrationProperties is given null.
     */
    private TScope integrationPropScope = null;

    /**
     * Describes one custom XPath function: the resources that supply its class, its package, class
     * and function names, its namespace, its arguments and its return type. A readable signature
     * is built once in the constructor and stored as desc.
     */
    public static class ICSCustomXPaths {

        /**
         * Stays null when the shortest constructor is used.
         */
        private List<ICSResource> classBodyResource;
        private List<ICSResource> classResource;
        private String packageName;
        private String className;
        private String functionName;
        private String functionNamespace;
        /**
         * Argument name to type. It must not be null, because the constructor iterates it to build
         * desc.
         */
        private Map<String, String> argList;
        /**
         * Stays null unless the full constructor is called.
         */
        private Set<String> optionalArgs;
        private String returnType;
        private String desc;
        private String detail;
        
        public static final String XMLNS_ICSX     = "http://schemas.oracle.com/xpath/extension/ics";
        public static final String CLASS_SAR_RESOURCE_PATH       = "SCA-INF/classes/";
        public static final String LIB_SAR_RESOURCE_PATH       = "SCA-INF/lib/";
        public static final String SRC_SAR_RESOURCE_PATH       = "SCA-INF/src/";
        /**
         * Location of the function configuration file inside the archive, under the same root as
         * CLASS_SAR_RESOURCE_PATH.
         */
        public static final String CONFIG_XML_SAR_RESOURCE_PATH  = "SCA-INF/classes/META-INF/ext-soa-xpath-functions-config.xml";
        /**
         * A root element with no children, holding only a version attribute and a default
         * namespace.
         */
        public static final String CONFIG_XML_BASE_CONTENT       = "<soa-xpath-functions version=\"11.1.1\" xmlns=\"http://xmlns.oracle.com/soa/config/xpath\"></soa-xpath-functions>";
       
        /**
         * Delegates with a null classBodyResource, and from there with null optionalArgs.
         */
        public ICSCustomXPaths(List<ICSResource> classResource, 
                               String packageName,
                               String className,
                               String functionName,
                               String functionNamespace,
                               Map<String, String> argList,
                               String returnType,
                               String detail)
        {
            this(null, // classBodyResource
                 classResource,
                 packageName,
                 className,
                 functionName,
                 functionNamespace,
                 argList,
                 returnType,
                 detail);
        }

        /**
         * Delegates to the full constructor with optionalArgs set to null.
         */
        public ICSCustomXPaths(List<ICSResource> classBodyResource, 
                               List<ICSResource> classResource, 
                               String packageName,
                               String className,
                               String functionName,
                               String functionNamespace,
                               Map<String, String> argList,
                               String returnType,
                               String detail)
        {
            this(classBodyResource,
                 classResource,
                 packageName,
                 className,
                 functionName,
                 functionNamespace,
                 argList,
                 null,       // optionalArgs
                 returnType,
                 detail);
        }

        /**
         * Stores every argument as given, with no copying, then builds desc from functionName,
         * argList and returnType.
         */
        public ICSCustomXPaths(List<ICSResource> classBodyResource,
                               List<ICSResource> classResource, 
                               String packageName,
                               String className,
                               String functionName,
                               String functionNamespace,
                               Map<String, String> argList,
                               Set<String> optionalArgs,
                               String returnType,
                               String detail)
        {
            this.classBodyResource = classBodyResource;
            this.classResource = classResource;
            this.packageName = packageName;
            this.className = className;
            this.functionName = functionName;
            this.functionNamespace = functionNamespace;
            this.argList = argList;
            this.optionalArgs = optionalArgs;
            this.returnType = returnType;
            this.detail = detail;

            // For example, functionName "f", arguments a->string then b->int and returnType
            // "boolean" give "f( a<string>, b<int> ) -> <boolean>". An empty argList gives "f(  )
            // -> <boolean>", with two spaces between the parentheses.
            StringBuilder description = new StringBuilder(this.functionName);
            description.append("( ");
            
            // The flag puts ", " only between entries, never before the first one.
            boolean noParamAdded = true;
            // Arguments appear in the map's own iteration order. A LinkedHashMap keeps insertion
            // order, while a HashMap gives no fixed order. A null argList throws
            // NullPointerException here.
            for (Map.Entry<String, String> param : this.argList.entrySet()) {
                if (!noParamAdded) {
                    description.append(", ");
                }
                description.append(param.getKey())
                           .append("<")
                           .append(param.getValue())
                           .append(">");
                noParamAdded = false;
            }
            // A null returnType is appended as the text "null" inside the angle brackets.
            description.append(" ) -> ")
                       .append("<")
                       .append(this.returnType)
                       .append(">");
               
            // desc is fixed at this point. Later changes to the stored argList map show up through
            // getArgList but not in getDesc.
            this.desc = description.toString();
        }
        /*
         * Getters
         */
        public List<ICSResource> getClassBodyResource() {
            return classBodyResource;
        }

        public List<ICSResource> getClassResource() {
            return classResource;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getClassName() {
            return className;
        }

        public String getFunctionName() {
            return functionName;
        }

        public String getFunctionNamespace() {
            return functionNamespace;
        }

        /**
         * Returns the same map passed to the constructor, not a copy.
         */
        public Map<String, String> getArgList() {
            return argList;
        }

        public Set<String> getOptionalArgs() {
            return optionalArgs;
        }

        public String getReturnType() {
            return returnType;
        }

        public String getDesc() {
            return desc;
        }

        public String getDetail() {
            return detail;
        }
    }
    
    /**
     * How the orchestration is triggered and driven. The instance field orchType defaults to
     * ORCHESTRATION until setOrchType is called.
     */
    public static enum IntegrationPatternType {
        
        MAP_MY_DATA,
        
        ORCHESTRATION,
        
        SCHEDULED_ORC,

        SCHEDULED_ORC_PUSH,

        SCHEDULED_ORC_NEXT_ITERATION,

        PICK;
    }

    public static enum VariableType {
        INPUT,
        OUTPUT;
    }
    
    /**
     * An inner (non-static) class, so each instance needs an enclosing
     * ICSOrchestrationGenerationVariables, created for example as outer.new BpelVariables(). It
     * records a variable's name, its part, whether it is a wrapper and whether it is input or
     * output.
     */
    public class BpelVariables {
        private String varName;
        private String partName;
        private boolean isWrapperVariable;
        private VariableType varType;
        
        public BpelVariables() {
            super();
        }

        public void setVarName(String varName) {
            this.varName = varName;
        }

        public String getVarName() {
            return varName;
        }

        public void setPartName(String partName) {
            this.partName = partName;
        }

        public String getPartName() {
            return partName;
        }

        public void setIsWrapperVariable(boolean isWrapperVariable) {
            this.isWrapperVariable = isWrapperVariable;
        }

        /**
         * Reads the flag set by setIsWrapperVariable; it is false until that setter is called.
         */
        public boolean isIsWrapperVariable() {
            return isWrapperVariable;
        }

        public void setVarType(VariableType varType) {
            this.varType = varType;
        }

        public VariableType getVarType() {
            return varType;
        }
    }
    /**
     * Starts as ORCHESTRATION, so a generator that never calls setOrchType is treated as a plain
     * orchestration.
     */
    private IntegrationPatternType orchType = IntegrationPatternType.ORCHESTRATION;    
    /**
     * Tag strings naming activity kinds. RAISE_NEW_ERROR_TAG holds the same value as THROW_TAG, so
     * both name one tag.
     */
    public static final String RECEIVE_TAG = "receive";
    public static final String ASSIGN_TAG = "transformer";
    public static final String INVOKE_TAG = "invoke";
    public static final String REPLY_TAG = "reply";
    public static final String SWITCH_TAG = "router";
    public static final String STITCH_TAG = "stitch";
    public static final String CASE_TAG = "route";
    public static final String TERMINATE_TAG = "stop";
    public static final String ASSIGNMENT_TAG = "assignment";
    public static final String LABEL_TAG = "label";
    public static final String WHILE_TAG = "while";
    public static final String FOR_TAG = "for";
    public static final String SCOPE_TAG = "try";
    public static final String GLOBAL_TRY_TAG = "globalTry";
    public static final String CATCH_TAG = "catch";
    public static final String CATCHALL_TAG = "catchAll";
    public static final String FAULT_TAG = "fault";
    public static final String SCHEDULE_RECEIVE_TAG = "scheduleReceive";
    public static final String STAGE_FILE_TAG = "stageFile";
    public static final String NOTIFICATION_TAG = "notification";
    public static final String NOTIFICATION_VARIABLE_TAG = "notification_var";
    public static final String CALLOUT_TAG = "callout";
    public static final String WAIT_TAG = "wait";
    public static final String ERROR_HOSPITAL_TAG = "ehStop";
    public static final String THROW_TAG = "throw";
    public static final String LOG_TAG = "activityStreamLogger";
    public static final String RAISE_NEW_ERROR_TAG = "throw";
    public static final String PICK_TAG = "pick";
    public static final String PICK_RECEIVE_TAG = "pickReceive";
    
    public static final String UNDEFINED = "UNDEFINED";
    public static final String STANDARD_ACTIVITY_NAME_PREFIX = "ora";
    /**
     * Begins with STANDARD_ACTIVITY_NAME_PREFIX followed by an underscore.
     */
    public static final String MAIN_SCOPE_NAME = "ora_MAIN__ORACLE__SCOPE";

    public static final String ICS_API_NS_PREFIX = "icsapi";
    /**
     * The constructor appends "<code>_<version>" to this value. Code "ABC" and version
     * "01.00.0000" give TARGET_NAMESPACE + "ABC_01.00.0000".
     */
    public static final String TARGET_NAMESPACE = "http://xmlns.oracle.com/ICSOrchestration/";
    public static final String ORCH_FAULT_NAMESPACE = "http://xmlns.oracle.com/ICSOrchestration/fault";
    public static final String WSDL_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/";
    public static final String TARGET_APPLICATION_OBJECT = "TargetApplicationObject";
    public static final String REQUEST = "request";
    public static final String RESPONSE = "response";
    public static final String ASYNC_CALLBACK = "delayed";
    public static final String ASYNC_FIRE_FORGET = "none";
    public static final String EXP_BUILDER_PROPERTIES = "exprBuilderProperties";
    
    /**
     * Prefix shared by the internal variable names below, which are built by concatenation. For
     * example, MILESTONEID is "ics_api_internal_milestoneid" and FLOWID is
     * "ics_api_internal_flowId".
     */
    public static final String ICS_INTERNAL            = "ics_api_internal_";
    public static final String ICS_TRACKING_CONTEXT    = "ics_tracking_context";
    public static final String ICS_INSIGHT_CONTEXT     = "InsightMilestoneTracking";
    public static final String MILESTONEID             = ICS_INTERNAL + "milestoneid";
    public static final String ISTERMINATED            = ICS_INTERNAL + "isTerminated";
    public static final String ISNONRECOVERABLE        = ICS_INTERNAL + "isNonRecoverableFault";
    public static final String SHOULD_DELETE_STAGE_FILES   = ICS_INTERNAL + "shouldDeleteStageFiles";
    public static final String REP_FLOW_INST_NAME      = ICS_INTERNAL + "rep_flow_inst_name";
    public static final String FLOWID                  = ICS_INTERNAL + "flowId";
    public static final String INSTANCEID              = ICS_INTERNAL + "instanceId";
    public static final String PROJNAME                = ICS_INTERNAL + "projname";
    public static final String PROJVER                 = ICS_INTERNAL + "projver";
    public static final String VARIABLE                = ICS_INTERNAL + "variable";
    public static final String CALLOUT_PARAM           = ICS_INTERNAL + "jx_param";
    public static final String CALLOUT_RETURN          = ICS_INTERNAL + "jx_ret_value";
    
    /**
     * Names of internal variables for conversation, trace and payload IDs and their enable flags.
     * Each is ICS_INTERNAL followed by a fixed suffix.
     */
    public static final String ICS_CONVERSATION_ID_VAR          = ICS_INTERNAL + "ConverstationID";
    public static final String ICS_GLOBAL_TRACE_ID_VAR   		= ICS_INTERNAL + "GlobalTraceID";
    public static final String ICS_GLOBAL_PAYLOAD_ID_VAR 		= ICS_INTERNAL + "GlobalPayloadID";
    public static final String ICS_TRACE_ID_VAR					= ICS_INTERNAL + "TraceID";
    public static final String ICS_QUERY_EXP_VAR				= ICS_INTERNAL + "QueryExpression";
    public static final String ICS_QUERY_RESLT_VAR				= ICS_INTERNAL + "QueryResults";
    public static final String ICS_PAYLOAD_ID_VAR				= ICS_INTERNAL + "PayloadID";
    public static final String ICS_TRACE_VAR					= ICS_INTERNAL + "isTraceEnableID";
    public static final String ICS_PAYLOAD_VAR					= ICS_INTERNAL + "isPayloadEnableID";
    public static final String ICS_GlobalFlagControl_VAR		= ICS_INTERNAL + "GlobalFlagControl";
    public static final String ICS_ActivityStartTime_VAR		= ICS_INTERNAL + "ActivityStartTime";
    
    
    public static final String DOWNGRADE_DOP_PROPERTY               = "dopDowngrade";
    public static final String ANYTYPE_ELEM_NAMESPACE               = "http://xmlns.oracle.com/ICS/AnyType";
    public static final String ANYTYPE_ELEM_NAME                    = "anyType";
    /**
     * Internal variable names used with the scheduled-orchestration interface constants that
     * follow.
     */
    public static final String SO_TEMP_VARIABLE                 = ICS_INTERNAL + "SOtempVariable";
    public static final String SO_ESS_REQ_EXEC_CTX_VARIABLE     = ICS_INTERNAL + "SOessReqExecCtx";
    public static final String SO_ESS_REQ_ID_VARIABLE           = ICS_INTERNAL + "SOessRequestId";
    public static final String SO_SCHEDULE_NAME_VARIABLE        = ICS_INTERNAL + "scheduleName";
    public static final String SO_INPUT_VARIABLE                = ICS_INTERNAL + "SOinputVariable";
    public static final String SO_OUTPUT_VARIABLE               = ICS_INTERNAL + "SOoutputVariable";
    
    /**
     * Message part, namespaces, message types, operations, partner links and port types for the
     * standard, resume and pull interfaces. Several operations share the name "process", so they
     * are told apart by port type and partner link rather than by operation.
     */
    public static final String SO_VARIABLE_PART                 = "payload";
    public static final String SO_WSDL_NAMESPACE                = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface";
    public static final String SO_RESUME_WSDL_NAMESPACE         = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPResumeExecution";
    public static final String SO_SERVICE_CALLBACK_OPERATION    = "processResponse";
    public static final String SO_REQUEST_MESSAGE_TYPE          = "requestMessage";
    public static final String SO_CALLBACK_MESSAGE_TYPE         = "callbackMessage";
    public static final String SO_SERVICE_REQUEST_OPERATION     = "process";
    public static final String SO_SERVICE_RESUME_OPERATION      = "process";
    public static final String SO_SERVICE_PARTNERLINK           = "OrchestrationDService";
    public static final String SO_SERVICE_PARALLEL_PARTNERLINK  = "ParallelDService";
    public static final String SO_SERVICE_RESUME_PARTNERLINK    = "ResumeDService";
    public static final String SO_SERVICE_REQUEST_PORTTYPE      = "requestPortType";
    public static final String SO_SERVICE_CALLBACK_PORTTYPE     = "callbackPortType";
    public static final String SO_SERVICE_RESUME_PORTTYPE       = "ResumeExecutionPortType";
    public static final String SO_WSDL_LOCATION                 = "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPStandardInterface.wsdl";
    public static final String SO_RESUME_WSDL_LOCATION          = "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPResumeExecution.wsdl";
    public static final String SO_DRIVER_PARTNER_LINK           = "DriverDRef";
    public static final String SO_WRITE_APPEND_PLINK            = "SyncPartnerType";
    public static final String SO_PULL_WSDL_LOCATION            = "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPCommonPullInterface.wsdl";
    public static final String SO_PULL_WSDL_NAMESPACE           = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPCommonPullInterface";
    public static final String SO_PULL_REQUEST_MESSAGE_TYPE               = "PullRequestMessage";
    public static final String SO_PULL_RESPONSE_MESSAGE_TYPE              = "PullResponseMessage";
    public static final String SO_PULL_SERVICE_PARTNER_LINK          			= "PreparationDService";
    public static final String SO_PULL_SERVICE_OPERATION         			= "process";
    public static final String SO_PULL_SERVICE_PORTTYPE              		= "pullPortType";
    
    /**
     * Namespaces for the tracking and milestone contexts, plus the three flow state labels.
     */
    public static final String TRACKING_CONTEXT_NS                   = "http://xmlns.oracle.com/ics/tracking/ics_tracking_context.xsd";
    public static final String INSIGHT_CONTEXT_NS                    = "http://xmlns.oracle.com/procmon";
    public static final String FLOW_INPRGESS_STATE                   = "ProcessInitiated";
    public static final String FLOW_COMPLTED_STATE                   = "ProcessCompleted";
    public static final String FLOW_REQ_RECVED_STATE                 = "RequestReceived";
    /**
     * More internal variable names on the ICS_INTERNAL prefix, for custom properties, callback
     * headers, parent and child contexts, and error details.
     */
    public static final String CUSTOM_PROP                       = ICS_INTERNAL + "customProperty";
    public static final String CALLBACK_MESSAGE_ID          			= ICS_INTERNAL + "msgID";
    public static final String CALLBACK_REPLY_TO          				= ICS_INTERNAL + "replyTo";
    public static final String SO_PULL_CUSTOM_HEADER         			= ICS_INTERNAL + "customHeader";
    public static final String PARENT_CONTEXT         				    = ICS_INTERNAL + "parentContext";
    public static final String CHILD_CONTEXT         				    = ICS_INTERNAL + "childContext";
	public static final String ERROR_ENDPOINT            				= ICS_INTERNAL + "errorEndpoint";
	public static final String ERROR_LOC            					= ICS_INTERNAL + "errorLocation";
	public static final String ERROR_TYPE            					= ICS_INTERNAL + "errorType";
	public static final String INVOKE_PAYLOAD            				= ICS_INTERNAL + "invokePayload";
	public static final String FLOW_TYPE            				    = ICS_INTERNAL + "flowtype";
	public static final String ERROR_ACTION_NAME                        = ICS_INTERNAL + "ErrorActionName";
  
    // Scheduler wsdl details
    public static final String SO_PUSH_WSDL_LOCATION            = "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPSchedulerInterface.wsdl";
    /**
     * The push interface reuses the "process" operation name and is told apart by its port type.
     */
    public static final String SO_PUSH_WSDL_NAMESPACE           = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPSchedulerInterface";
    public static final String SO_PUSH_REQUEST_MESSAGE_TYPE              = "SchedulerRequestMessage";
    public static final String SO_PUSH_SERVICE_OPERATION         			= "process";
    public static final String SO_PUSH_SERVICE_PORTTYPE              		= "schedulerPortType";
  
    // Pull tracking wsdl details
    public static final String SO_PULL_TRACKING_WSDL_LOCATION             = "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPPullTrackingInterface.wsdl";
    /**
     * Namespace, message type, operation, port type and partner link for pull tracking; the
     * message type name matches SO_CALLBACK_MESSAGE_TYPE_REQUEST.
     */
    public static final String SO_PULL_TRACKING_WSDL_NAMESPACE            = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPPullTrackingInterface";
    public static final String SO_PULL_TRACKING_REQUEST_MESSAGE_TYPE      = "requestMessage";
    public static final String SO_PULL_TRACKING_REFERENCE_OPERATION       = "process";
    public static final String SO_PULL_TRACKING_REFERENCE_PORTTYPE        = "pullTrackingPortType";
    public static final String SO_PULL_TRACKING_REFERENCE_PLINK           = "PullTrackingDRef";

    // Worker callback wsdl details
    public static final String SO_CALLBACK_WSDL_LOCATION             = "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPWorkerCallbackInterface.wsdl";
    /**
     * The request and callback port types and message types here have the same values as the
     * standard interface's, but they sit under a different namespace and partner link.
     */
    public static final String SO_CALLBACK_WSDL_NAMESPACE            = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPWorkerCallbackInterface";
    public static final String SO_CALLBACK_MESSAGE_TYPE_REQUEST      = "requestMessage";
    public static final String SO_CALLBACK_MESSAGE_TYPE_CALLBACK     = "callbackMessage";
    public static final String SO_CALLBACK_SERVICE_REQUEST_OPERATION = "process";
    public static final String SO_CALLBACK_SERVICE_PARTNERLINK       = "CallbackWkrDRef";
    public static final String SO_CALLBACK_SERVICE_REQUEST_PORTTYPE  = "requestPortType";
    public static final String SO_CALLBACK_SERVICE_CALLBACK_PORTTYPE = "callbackPortType";
    
    // Variable used as sub root for parallel for each
    public static final String SO_PARALLEL_FOR_EACH_VFS_SUBROOT_VARIABLE = ICS_INTERNAL + "parallelForEachVfsSubroot";
    
    /*
     * Get Scheduled Parameter Web Service Details
     */
    public static final String SO_GET_SCHED_PARAM_PARTNERLINK_NAME         =  "GetSchedParamDRef";
    /**
     * The request and response variables for reading scheduled parameters and for reading
     * integration properties are separate internal variables. They share this port type and these
     * message types.
     */
    public static final String SO_GET_SCHED_PARAM_PORT_TYPE                =  "GetPortType";
    public static final String SO_GET_SCHED_PARAM_INPUT_VARIABLE		   =  ICS_INTERNAL+ "getScheduleParamRequestMessage";
    public static final String SO_GET_INTE_PROP_INPUT_VARIABLE			   =  ICS_INTERNAL+ "getIntegrationPropRequestMessage";
    public static final String SO_GET_SCHED_PARAM_MESSAGE_TYPE_REQUEST     =  "getRequestMessage";
    public static final String SO_GET_SCHED_PARAM_OUTPUT_VARIABLE          =  ICS_INTERNAL+ "getScheduleParamResponseMessage";
    public static final String SO_GET_INTE_PROP_OUTPUT_VARIABLE            =  ICS_INTERNAL+ "getIntegrationPropResponseMessage";
    public static final String SO_GET_SCHED_PARAM_MESSAGE_TYPE_RESPONSE    =  "getResponseMessage";
    
    /*
     * Set Scheduled Parameter Web Service Details
     */
    public static final String SO_SET_SCHED_PARAM_PARTNERLINK_NAME         =  "SetSchedParamDRef";
    /**
     * Counterparts to the get-parameter constants; only the partner link, port type and "set"
     * message types differ.
     */
    public static final String SO_SET_SCHED_PARAM_PORT_TYPE                =  "SetPortType";
    public static final String SO_SET_SCHED_PARAM_INPUT_VARIABLE           =  ICS_INTERNAL+ "setScheduleParamRequestMessage";
    public static final String SO_SET_SCHED_PARAM_MESSAGE_TYPE_REQUEST     =  "setRequestMessage";
    public static final String SO_SET_SCHED_PARAM_OUTPUT_VARIABLE          =  ICS_INTERNAL+ "setScheduleParamResponseMessage";
    public static final String SO_SET_SCHED_PARAM_MESSAGE_TYPE_RESPONSE    =  "setResponseMessage";
    
    /*
     * Sched Param Common details
     */
    public static final String SO_SCHED_PARAM_WSDL_LOCATION           = "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPScheduleParameter.wsdl";
    /**
     * Namespace that goes with SO_SCHED_PARAM_WSDL_LOCATION; both the get and set services use it.
     */
    public static final String SO_SCHED_PARAM_WSDL_NAMESPACE          = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter";
    public static final String SO_SCHED_PARAM_LOCAL_VAR         	  = ICS_INTERNAL + "scheduleParameters"; //Variable structure that persists all scheduled parameters
    public static final String SO_SCHED_PARAM_DB_VAR  				  = ICS_INTERNAL + "dbScheduleParameters"; //Variable used to store scheduled parameter values from database
    
    /**
     * Root element names for custom SOAP header documents on inbound request and response and on
     * outbound request and response.
     */
    public static final String CUSTOMHEADER_RECEIVE_ELEMENT     = "InboundSOAPRequestDocument";
    public static final String CUSTOMHEADER_REPLY_ELEMENT       = "InboundSOAPResponseDocument";
    public static final String CUSTOMHEADER_INVOKE_IP_ELEMENT       = "OutboundSOAPRequestDocument";
    public static final String CUSTOMHEADER_INVOKE_OP_ELEMENT       = "OutboundSOAPResponseDocument";

    /**
     * RECEIVE_OR_REPLY and RECEIVE_OR_REPLY_WRAPPER differ only by the "Wrapper" suffix; INTE_PROP
     * is a separate key.
     */
    public static final String RECEIVE_OR_REPLY = "receiveOrReply";
    public static final String RECEIVE_OR_REPLY_WRAPPER = "receiveOrReplyWrapper";
    public static final String INTE_PROP = "integrationProp";
    
    // ICS Fault details
    public static final String INTEGRATION_FAULTS_ELEMENT_NAME             = "faults";
    public static final String INTEGRATION_FAULTS_ELEMENT_NAMESPACE        = "http://www.oracle.com/2014/03/ics/fault";
    /**
     * Built once when the class loads, so every instance of this class refers to the same
     * ICSFlowMessageContext object. Its root element is the faults element in the faults
     * namespace, and its first and last arguments are the same name.
     */
    public static final ICSFlowMessageContext INTEGRATION_FAULTS_MSG_CNTXT = 
    		new ICSFlowMessageContext("integrationFaultMessageContext", 
                                      null, 
                                      new ICSFlowRootElement(INTEGRATION_FAULTS_ELEMENT_NAME, 
                                                             INTEGRATION_FAULTS_ELEMENT_NAMESPACE), 
                                      null, 
                                      null, 
                                      null,
                                      "integrationFaultMessageContext");
    /**
     * RuntimeFaultMessage and runtimeFault share one namespace value.
     */
    public static final String RUNTIME_FAULT_MESSAGE_NAME                  = "RuntimeFaultMessage";
    public static final String RUNTIME_FAULT_MESSAGE_NAMESPACE             = "http://schemas.oracle.com/bpel/extension";
    public static final String RUNTIME_FAULT_NAME                          = "runtimeFault";
    public static final String RUNTIME_FAULT_NAMESPACE                     = "http://schemas.oracle.com/bpel/extension";
    
    /**
     * icsProj must not be null because its code and version are read at once. icsFlowDef is stored
     * as given with no check. Project name and version start as the project's code and version.
     */
    public ICSOrchestrationGenerationVariables(ICSProject icsProj, ICSFlowDef icsFlowDef) {
        super();
        this.targetNameSpace = TARGET_NAMESPACE + icsProj.getCode() + "_"
            + icsProj.getVersion();
        this.projectName = icsProj.getCode();
        this.projectVersion = icsProj.getVersion();
        this.icsProject = icsProj;
        this.icsFlowDef = icsFlowDef;
        // A fresh scope per instance, so getIntegrationPropScope returns a usable object even if
        // addIntegrationProperties is never called.
        this.integrationPropScope = new TScope();
        
    }
    
    /**
     * Replaces the current scope outright and does not merge it with the earlier one, including
     * the empty scope set by the constructor.
     */
    public void addIntegrationProperties(TScope tScope) {
    	this.integrationPropScope = tScope;
    }
    
    public TScope getIntegrationPropScope() {
    	return this.integrationPropScope;
    }

    public String getTargetNameSpace() {
        return targetNameSpace;
    }

    public ICSFlowDef getIcsFlowDef() {
        return icsFlowDef;
    }
    
    public ICSProject getICSProject() {
        return icsProject;
    }

    public void setIsInitialized(boolean isInitialized) {
        this.isInitialized = isInitialized;
    }

    public boolean isIsInitialized() {
        return isInitialized;
    }

    public void setDefaultBpelProcessName(String defaultBpelProcessName) {
        this.defaultBpelProcessName = defaultBpelProcessName;
    }

    public String getDefaultBpelProcessName() {
        return defaultBpelProcessName;
    }

    /**
     * Changes only the stored name. targetNameSpace keeps the value computed in the constructor.
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public void setOrchType(IntegrationPatternType orchType) {
        this.orchType = orchType;
    }

    public IntegrationPatternType getOrchType() {
        return orchType;
    }

    /**
     * Only stored here; readers call hasStagedFiles to decide on staged-file handling.
     */
    public void setHasStagedFiles(boolean hasStagedFiles) {
        this.hasStagedFiles = hasStagedFiles;
    }
    
    public boolean hasStagedFiles() {
        return hasStagedFiles;
    }

    public void setHasLoopingActivity(boolean hasLoopingActivity) {
        this.hasLoopingActivity = hasLoopingActivity;
    }
    
    public boolean hasLoopingActivity() {
        return hasLoopingActivity;
    }

    /**
     * Records a resource name so that later isResourcesAdded calls for the same name return true.
     */
    public void addedResource(String resourceName) {
        resourcesAdded.add(resourceName);
    }
    
    public boolean isResourcesAdded(String resourceName) {
        return resourcesAdded.contains(resourceName);
    }

    /**
     * A second call with the same name replaces the stored TProcess.
     */
    public void addBpelProcess(String bpelProcessName, TProcess bpelProcess) {
        bpelProcessMap.put(bpelProcessName, bpelProcess);
    }

    public Map<String, TProcess> getBpelProcessMap() {
        return bpelProcessMap;
    }

    /**
     * Returns null for a name that was never added.
     */
    public TProcess getBpelProcess(String bpelProcessName) {
        return bpelProcessMap.get(bpelProcessName);
    }

    public boolean hasBpelProcess(String bpelProcessName) {
        return bpelProcessMap.containsKey(bpelProcessName);
    }

    /**
     * Returns null unless addBpelCommonVars was called with this name.
     */
    public ICSBpelGenerationVariables getBpelCommonVars(String bpelProcessName) {
        return bpelCommonVarsMap.get(bpelProcessName);
    }

    public Map<String, ICSBpelGenerationVariables> getBpelCommonVarsMap() {
        return bpelCommonVarsMap;
    }

    public void addBpelCommonVars(String bpelProcessName,
                                  ICSBpelGenerationVariables bpelCommonVars) {
        bpelCommonVarsMap.put(bpelProcessName, bpelCommonVars);
    }
    
    /**
     * Removes at most one leading "../" so the lookup uses the key form addToImportList stores.
     * "../a.wsdl" and "a.wsdl" match, but "../../a.wsdl" is looked up as "../a.wsdl". A null
     * location throws NullPointerException.
     */
    public boolean isImported(String wsdlLocation) {
        if (wsdlLocation.startsWith("../")) {
            wsdlLocation = wsdlLocation.substring(3);
        }
        return importList.containsKey(wsdlLocation);
    }

    /**
     * Applies the same "../" trimming as isImported. If the location is already present, the new
     * namespace is ignored, so the first registration wins.
     */
    public void addToImportList(String wsdlLocation, String namespace) {
        if (wsdlLocation.startsWith("../")) {
            wsdlLocation = wsdlLocation.substring(3);
        }
        
        if (!importList.containsKey(wsdlLocation)) {
            importList.put(wsdlLocation, namespace);
        }
    }

    public Map<String, String> getImportList() {
        return importList;
    }
    
    /**
     * Returns null for a process with no stored activity list.
     */
    public List<Object> getActivities(String bpelProcessName) {
        return activitiesMap.get(bpelProcessName);
    }

    public Map<String, List<Object>> getActivitiesMap() {
        return activitiesMap;
    }

    /**
     * Replaces any list already stored for the name, without appending to it.
     */
    public void addActivities(String bpelProcessName,
                              List<Object> activities) {
        activitiesMap.put(bpelProcessName, activities);
    }
    
    /**
     * Registers only when the adapter name is new. In that case it writes "isService"="true" into
     * the caller's own map and stores that same map. If the name already exists, the call does
     * nothing and the given map is left unchanged.
     */
    public void addService(String adapterName, Map<String,String> serviceDetails) {
        
        Map<String,String>  sDetail = null;
        if (!containsServiceOrReferenceDetails(adapterName)) {
        	sDetail = serviceDetails;
        	sDetail.put("isService", "true");
        	serviceMap.put(adapterName,sDetail);
        }
    }
    
    /**
     * Mirror of addService that writes "isService"="false". A name already registered as a service
     * stays a service.
     */
    public void addReference(String adapterName, Map<String,String> referenceDetails) {
        
        Map<String,String> rDetails = null;
    	if (!containsServiceOrReferenceDetails(adapterName)) {
    		rDetails = referenceDetails;
    		rDetails.put("isService", "false");
    		serviceMap.put(adapterName,rDetails);
    	}
    }
    
    /**
     * Combines addService and addReference, with the flag choosing the "isService" value. It has
     * the same first-registration-wins rule and changes the caller's map in the same way.
     */
    public void addServiceOrReference(String adapterName, Map<String,String> details, boolean isService) {
    	
    	if (!containsServiceOrReferenceDetails(adapterName)) {
    		if (isService) {
    			details.put("isService", "true");
    		}  else {
    			details.put("isService", "false");
    		}
    		
    		serviceMap.put(adapterName, details);
    	}
    }

    /**
     * The returned map includes the "isService" entry added at registration. It is null for
     * unknown adapters.
     */
    public Map<String, String> getServiceOrReferenceDetails(String adapterName) {
        return serviceMap.get(adapterName);
    }

    public Map<String, Map<String,String>> getServiceOrReferenceDetailsMap() {
        return serviceMap;
    }

    public boolean containsServiceOrReferenceDetails(String adapterName) {
        return serviceMap.containsKey(adapterName);
    }

    
    /**
     * Activities appear in the order they were added, and duplicates are kept because this is a
     * list.
     */
    public List<TActivity> getGetScheduledParamActivityList()  {
        return getScheduledParamActivityList;
    }

    public void addGetScheduledParamActivity(TActivity activity) {
        getScheduledParamActivityList.add(activity);
    }
    
    public List<TActivity> getSetScheduledParamActivityList()  {
        return setScheduledParamActivityList;
    }

    public void addSetScheduledParamActivity(TActivity activity) {
        setScheduledParamActivityList.add(activity);
    }

    /**
     * Overwrites any variable name already recorded for the context.
     */
    public void addMsgCtxConvID(String messageContextName,
                                String conversationIDVar) {
        msgCtxToConvIDMap.put(messageContextName, conversationIDVar);
    }

    public String getMsgCtxConvID(String messageContextName) {
        return msgCtxToConvIDMap.get(messageContextName);
    }

    public boolean containsMsgCtxConvID(String messageContextName) {
        return msgCtxToConvIDMap.containsKey(messageContextName);
    }

    /**
     * Collects each distinct variable name once, then sorts the list in natural String order.
     * Contexts c1->"v_b", c2->"v_a", c3->"v_b" give ["v_a", "v_b"]. An empty map gives an empty
     * list.
     */
    public List<String> getAllUniqueConvIDsUsed() {
        List<String> uniqueConIDList = new ArrayList<String>();
        for (String convIDVarName : msgCtxToConvIDMap.values()) {
            if (!uniqueConIDList.contains(convIDVarName)) {
                uniqueConIDList.add(convIDVarName);
            }
        }

        if (uniqueConIDList.size() > 0) {
            // The subList covers the whole list, so sorting it sorts the list itself.
            Collections.sort(uniqueConIDList.subList(0, uniqueConIDList.size()));
        }

        return uniqueConIDList;
    }

    /**
     * removeAll with a singleton removes every entry whose value matches, which drops that
     * variable from all contexts. With c1->"v", c2->"v", c3->"w", removing "v" leaves only c3.
     */
    public void removeConvIDVarName(String conversationIDVar) {
        msgCtxToConvIDMap.values().removeAll(Collections.singleton(conversationIDVar));
    }
    
    /**
     * Empties the set so the next generation starts with no recorded custom functions.
     */
    public void resetIcsCustomXpathsUsed() {
        icsCustomXpathsUsed.clear();
    }
    
    public Set<ICSCustomXPaths> getIcsCustomXpathsUsed() {
        return icsCustomXpathsUsed;
    }
    
    /**
     * Adding the same object again has no effect, but an equal-looking separate descriptor is
     * kept.
     */
    public void addIcsCustomXpathUsed(ICSCustomXPaths icsCustomXpath) {
        icsCustomXpathsUsed.add(icsCustomXpath);
    }

    /**
     * Returns a new list, so changes to it do not affect the stored resources. The order follows
     * HashMap iteration, not the order of addition.
     */
    public List<ICSResource> getCompositeOnlyResource() {
        return new ArrayList<ICSResource>(compositeOnlyResource.values());
    }
    
    /**
     * Null is ignored. A resource whose path is already present replaces the stored one.
     */
    public void addToCompositeOnlyResource(ICSResource icsResource) {
        if (icsResource != null) {
            compositeOnlyResource.put(icsResource.getPath(), icsResource);
        }
    }
    
    /**
     * Adds each resource through the single-resource overload, so null elements are skipped. A
     * null or empty list does nothing.
     */
    public void addToCompositeOnlyResource(List<ICSResource> icsResources) {
        if (icsResources != null && !icsResources.isEmpty()) {
            for (ICSResource icsResource : icsResources) {
                addToCompositeOnlyResource(icsResource);            
            }
        }
    }

    /**
     * Checks by path only, so a different object with the same path counts as present. A null
     * argument throws NullPointerException, unlike addToCompositeOnlyResource.
     */
    public boolean containsCompositeOnlyResource(ICSResource icsResource) {
        return compositeOnlyResource.containsKey(icsResource.getPath());
    }
    
    /**
     * Removes whatever resource is stored under this resource's path, even if it is a different
     * object.
     */
    public void removeFromCompositeOnlyResource(ICSResource icsResource) {
        compositeOnlyResource.remove(icsResource.getPath());
    }

}
