/*
 * Holds fixed text fragments from activation, import and validation failure messages, grouped
 * under comments naming each error kind. Alongside them are message keys, a category name, a few
 * complete messages, reference-link text and size limits. Most fragments come in pairs named
 * STARTINDEX and ENDINDEX, and some add a MIDDLEINDEX or a second ENDINDEX1, giving text that
 * opens and closes one part of a failure message. The class holds no state and no behaviour: every
 * member is a public static final field, so editing a string changes the text seen by every user
 * of that constant.
 */
package com.oracle.ics.abstraction.api.common;

public final class ICSCategorizationConstant
{
    /**
     * Private and empty; together with the final class this means the class is neither
     * instantiated nor subclassed, and its members are only read statically.
     */
    private ICSCategorizationConstant()
    {
    }
    
    // constants which appears in the CE message.
    public static final String FAILURE_MESSAGE = "FailureMessage";
    /**
     * The keys differ in case: subCategory starts lower-case and IntegrationName starts
     * upper-case. String keys are case-sensitive, so each spelling must be kept exactly.
     */
    public static final String SUB_CATEGORY = "subCategory";
    public static final String INTEGRATION_NAME = "IntegrationName";
    
    //ERROR 1: Operation in CPI and process are not the same
    //constants which appear in above error message
    public static final String INVALID_QNAME_STARTINDEX = "Unable to find selected operation";
    /**
     * The same value, "in WSDL definition", is also held by INVALID_PORT_TYPE_ENDINDEX1,
     * INVALID_PORT_NAME_ENDINDEX1 and INVALID_SERVICE_WSDL_ENDINDEX. On its own it does not tell
     * those errors apart.
     */
    public static final String INVALID_QNAME_ENDINDEX = "in WSDL definition";
    public static final String QNAME_MATCH = "Failed to generate the orchestration artifacts";
    /**
     * The escaped quotes mean the text carries literal double quotes around null.
     */
    public static final String QNAME_FAILURE_CAUSE = "local part cannot be \"null\" when creating a QName";
    
    /**
     * Ends in a trailing space, so any text appended to it follows after that space.
     */
    public static final String CATEGORIZATION_EXCEPTION = "Exception while categorizing the activation failure in ";
    
    //ERROR 2: XML Namesplace for WSDL and Schema are not same
    public static final String INVALID_CONNECTOR_STARTINDEX = "java.lang.RuntimeException: The reference";
    public static final String INVALID_CONNECTOR_ENDINDEX = "in the XML Schema reference";
    
    //ERROR 3: Unhandled error
    public static final String UN_HANDLED_ERROR_CATEGORY = "OIC_ACTIVATION_UN_HANDLED_ERROR";
    /**
     * This fragment ends with a space and the end fragment begins with one. In "...metadata for X
     * connection", the text between them is just X, without surrounding spaces.
     */
    public static final String CONNECTION_METADATA_STARTINDEX = "oracle.tip.tools.adapters.cloud.api.CloudAdapterException: Please refresh the metadata for ";
    public static final String CONNECTION_METADATA_ENDINDEX = " connection";
    
    //ERROR 4: Input to transformation associated in invoke/switch is wrong
    public static final String XPATH_EXPRESSION = "IllegalStateException: xpath expression ";
    /**
     * Padded with a space on both sides, while XPATH_EXPRESSION ends in one. The expression sits
     * between the two and the place where it was specified follows this fragment.
     */
    public static final String STR_SPECIFIED = " specified in ";
    
    //ERROR 5: There is something wrong in the environment
    public static final String INVALID_ARGS_STARTINDEX = "exception was:";
    public static final String INVALID_ARGS_ENDINDEX = "Check the detailed root cause";
    
    public static final String PROJECT_CODE = "ProjectCode";
    //xml constants which are to be customized
    public static final String PROJECT_VERSION = "ProjectVersion";
    public static final String MESSAGE_CONTEXT = "$messagecontext_";
    
    //ERROR 6: Transormations in the integration are incorrect
    public static final String INVALID_XPATH_BOOLEAN_STARTINDEX = "XML parsing failed";
    public static final String INVALID_XPATH_BOOLEAN_ENDINDEX = "boolean expression";
    
    //ERROR 7: SOAP Interface Erros,Cannot find port type
    public static final String INVALID_PORT_TYPE_STARTINDEX = "find selected port type";
    public static final String INVALID_PORT_TYPE_ENDINDEX = "for the operation";
    public static final String INVALID_PORT_TYPE_ENDINDEX1 = "in WSDL definition";
    
    //SOAP Interface Error, cannot find Port name
    public static final String INVALID_PORT_NAME_STARTINDEX = "find selected port";
    public static final String INVALID_PORT_NAME_ENDINDEX = "for service";
    public static final String INVALID_PORT_NAME_ENDINDEX1 = "in WSDL definition";
    
    //SOAP Interface is using invalid or unavailable schema
    public static final String INVALID_SCHEMA_STARTINDEX = "IllegalStateException:";
    public static final String INVALID_SCHEMA_ENDINDEX = "is not defined";
    
    //SOAP Interface is using invalid or unavailable schema for variable
    public static final String INVALID_SCHEMA_VARIABLE_STARTINDEX = "WSDL messageType";
    public static final String INVALID_SCHEMA_VARIABLE_ENDINDEX = "of variable";
    
    //ERROR 8: SOAP Interface is using invalid service/binding
    public static final String INVALID_SERVICE_WSDL_STARTINDEX = "find selected service";
    public static final String INVALID_SERVICE_WSDL_ENDINDEX = "in WSDL definition";
    
    //ERROR 9: Dynamic value as input to transformation is invalid XPATH property
    public static final String INVALID_XPATH_ELEMENT_STARTINDEX = "IllegalStateException: query";
    /**
     * Three fragments split the text. The query lies between the start and middle fragments, and
     * the failing step lies between the middle and end fragments.
     */
    public static final String INVALID_XPATH_MIDDLEINDEX = "is invalid, because step";
    public static final String INVALID_XPATH_ENDINDEX = "is not valid";
    
    //ERROR 10: unresolved xpath function
    public static final String INVALID_XPATH_FUNCTION_STARTINDEX = "could not resolve xpath function \"";
    public static final String INVALID_XPATH_FUNCTION_ENDINDEX = "\", because missing xpath function";
    
    //ERROR 11: Accuracy of metadata information
    public static final String EVENT_SUBSCRIPTION = "CASDK-0008: Max Limit reached for business event subscription for Contact created";
    /**
     * A readable sentence for logs that goes with EVENT_SUBSCRIPTION. Unlike EVENT_SUBSCRIPTION,
     * it has no leading code.
     */
    public static final String EVENT_SUBSCRIPTION_LOG = "Max Limit reached for business event subscription for Contact created, "
            + "please delete some of some of these subscriptions in the Service Cloud application and retry the activation";
    
    /**
     * Only a code and a colon; the detail text follows it.
     */
    public static final String WSDL_EXCEPTION_STARTINDEX  = "CASDK-0003:";
    public static final String WSDL_EXCEPTION_ENDINDEX = "required are accurate";
    
    //ERROR 12: Invalid Lookup Reference
    public static final String INVALID_LOOKUP_STARTINDEX = "Unable to locate DVM";
    public static final String INVALID_LOOKUP_ENDINDEX = "The Exception is";
    
    /**
     * A second, shorter pair for the same lookup error. "failed:" is a very general fragment and
     * occurs in many failure texts, so on its own it is weak evidence.
     */
    public static final String INVALID_LOOKUP_STARTINDEX1 = "failed:";
    public static final String INVALID_LOOKUP_ENDINDEX1 = "does not exist";
    
    //ERROR:13 Invalid XML Schema
    public static final String INVALID_XSD_VARIABLE_STARTINDEX = "processor cannot find the element";
    /**
     * Three fragments again: the element name lies before the middle fragment, and the list of
     * schemas lies between the middle and end fragments.
     */
    public static final String INVALID_XSD_VARIABLE_MIDDLEINDEX = "in the following schemas:";
    public static final String INVALID_XSD_VARIABLE_ENDINDEX = "The XSD element on which";
    
    //ERROR14:
    public static final String RESOURCE_UNAVAILABLE_STARTINDEX = "com.oracle.ics.activation.IntegrationFlowProcessingException:";
    public static final String RESOURCE_UNAVAILABLE_ENDINDEX = "resource not available";
    public static final String ACTIVATION_INPROGRESS_STARTINDEX = "Activation service";
    public static final String ACTIVATION_INPROGRESS_ENDINDEX = "try again later";
    
    //ERROR 15 Duplicate schema variables
    public static final String DUPLICATE_SCHEMA_STARTINDEX = "Global Type declaration";
    public static final String DUPLICATE_SCHEMA_ENDINDEX = "There are at least two of them";
    
    //ERROR:16
    public static final String INVALID_JS_STARTINDEX = "\"require\" is not defined";
    /**
     * "This error contained an exception" is also the value of INVALID_QUANTFIED_ENDINDEX and
     * INVALID_ASSIGNMENT_ENDINDEX, and it begins RUNTIME_FAILURE_INDICATOR.
     */
    public static final String INVALID_JS_ENDINDEX = "This error contained an exception";
    
    //ERROR:17
    public static final String INVALID_HCM_CATALOG_URL_STARTINDEX = "Failed to get HCM ATOM";
    public static final String INVALID_HCM_CATALOG_URL_ENDINDEX = "Service is running";
    
    //ERROR:18
    public static final String CPI_AGENT_TIMEOUT_STARTINDEX = "No response received within";
    public static final String CPI_AGENT_TIMEOUT_ENDINDEX = "Agent Monitoring page";
    
    //ERROR:19
    public static final String AUTH_FAILURE_STARTINDEX = "Authentication Failure";
    public static final String AUTH_FAILURE_ENDINDEX = "provided are valid";
    public static final String INVALID_ENDPOINT_URL_STARTINDEX = "integration with the endpoint URL";
    public static final String INVALID_ENDPOINT_URL_ENDINDEX = "Please check if the Event Catalog";
    
    //ERROR:20
    public static final String EM_SERVICE_UNAVAILABLE_STARTINDEX = "Verify if Event Manager";
    public static final String EM_SERVICE_UNAVAILABLE_ENDINDEX = "Suite Adapter guide";
    
    //Error 21:Invalid XSD Schema
    public static final String INVALID_XSD_FOR_NS_STARTINDEX ="found for target namespace";
    public static final String INVALID_XSD_FOR_NS_ENDINDEX = "and output element process";
    public static final String INVALID_XSD_EXCEPTION_STARTINDEX = "Can not build schema";
    /**
     * Contains the start fragment after "[Cause=", so text holding this end fragment holds the
     * start text at least twice.
     */
    public static final String INVALID_XSD_EXCEPTION_ENDINDEX = "[Cause=Can not build schema";
    
    //Invalid quantified expression formed
    public static final String INVALID_QUANTIFIED_STARTINDEX = "the exception reported was: SyntaxError:";
    public static final String INVALID_QUANTFIED_ENDINDEX = "This error contained an exception";
    
    //Error 22: Invalid closing tag
    public static final String INVALID_CLOSING_TAG_STARTINDEX = "com.oracle.ics.activation.IntegrationFlowProcessingException:";
    /**
     * An end fragment taken from a stack frame line ("at ..."), so it matches the first frame of
     * that package after the message.
     */
    public static final String INVALID_CLOSING_TAG_ENDINDEX = "at com.oracle.ics.abstraction.api";
    
    //Error 23:Missing XML namespace in WSDL
    public static final String MISSING_ELEMENT_STARTINDEX = "weblogic.wsee.wsdl.WsdlException";
    public static final String MISSING_ELEMENT_ENDINDEX = "at weblogic.wsee.wsdl.WsdlReader.getMustAttribute";
    public static final String MISSING_ATTRIBUTE_STARTINDEX = "Must attribute";
    /**
     * Used with MISSING_ATTRIBUTE_STARTINDEX. By their names, the attribute name lies between the
     * two fragments and the element name follows this one.
     */
    public static final String MISSING_ATTRIBUTE_MIDDLEINDEX = "not found in element";
    
    
    //Error 24:Invalid inbound agent detact for adaptor
    public static final String INVALID_INBOUND_AGENT_STARTINDEX = "Using SOAP adapter";
    public static final String INVALID_INBOUND_AGENT_ENDINDEX = "is not supported";
    
    //Error 25
    public static final String INVALID_ASSIGNMENT_STARTINDEX = "the exception reported was:";
    /**
     * Its start partner, "the exception reported was:", is a prefix of
     * INVALID_QUANTIFIED_STARTINDEX, and both pairs share this end fragment. Text for the
     * quantified case therefore also contains this whole pair.
     */
    public static final String INVALID_ASSIGNMENT_ENDINDEX = "This error contained an exception";
    
    //Error 25:Connectivity Exception 
    public static final String CONNECTIVITY_EXCEPTION_STARTINDEX = "WSDLException: faultCode=PARSER_ERROR:";
    /**
     * Begins with lower-case "caused by:", and string matching is case-sensitive.
     */
    public static final String CONNECTIVITY_EXCEPTION_ENDINDEX = "caused by: java.net.ConnectException";
    
    //Error 26
    public static final String UNEXPECTED_ELEMENT_EXCEPTION_STARTINDEX = "org.xml.sax.SAXParseException";
    public static final String UNEXPECTED_ELEMENT_EXCEPTION_ENDINDEX = "at org.apache.xmlbeans.impl.piccolo.xml.Piccolo";
    
    //Error 27: polling error
    public static final String POLLING_TIMEOUT_EXCEPTION = "Invoked activation service for activation. Activation service didn't respond with the generation status " +
                                                               "even after polling for 9 mins. Hence updated activation status as FAILED because of timeout";
    
    //Error 28: Refresh of JCA and WSDL failed at a connection and activity
    public static final String CONNECTION_ACTIVITY_NAME = "Refresh JCA and WSDL failed during activation at the connection: ";
    /**
     * CONNECTION_ACTIVITY_NAME ends in ": " and this fragment has no leading space. In
     * "...connection: C and activity", the text between them is "C " with a trailing space.
     */
    public static final String ACTIVITY_STRING = "and activity";
    
    //runtime failues
    public static final String RUNTIME_FAILURE_INDICATOR = "This error contained an exception thrown by the underlying process loader module";
    public static final String RUNTIME_FAILURE_CONST = "Error while loading the process.";
    
    
    //validation failure
    public static final String ERROR_CAUSE = "ErrorCause";
    public static final String FAILED_METHOD_API_STARTINDEX = "Validation of api library with code:";
    public static final String FAILED_METHOD_API_STARTINDEX_SIGNARTURE = "Validation of method Signature of api library with code:";
    /**
     * Note the space before the colon in "version :"; the text must match that spacing exactly.
     */
    public static final String FAILED_METHOD_API_MIDDLEINDEX = "and version :";
    /**
     * Follows the version in the same message. The method name comes after this fragment.
     */
    public static final String FAILED_METHOD_API_LASTINDEX = "failed for the method :";
    
    public static final String CUSTOMER_CONNECT = "Oracle Cloud Customer Connect";
    public static final String ORACLE_EBUSINESS_SUITE_ADAPTER = "Using the Oracle E-Business Suite Adapter with Oracle Integration";
    public static final String ORACLE_TROUBLESHOOT_INTEGRATION_ACTIVATION_URL = "https://docs.oracle.com/en/cloud/paas/integration-cloud/integrations-user/troubleshooting-integration-activations.html";
    public static final String TROUBLESHOOT_LINK = "Troubleshoot Integration Activations";
    /**
     * A key name, like ProjectCode and ErrorCause, not a message fragment.
     */
    public static final String UNIQUE_ID = "UniqueId";
    
  //Error 29: OPA cloud registration
    public static final String OPA_CLOUD_REGISTRATION_STARTINDEX = "Cannot find resource for operation";
    public static final String OPA_CLOUD_REGISTRATION_ENDINDEX = "at oracle.cloud.connectivity.services";
    
    //Error 30 : Extra text appeared in Soap web service schema element
    public static final String INVALID_XPATH_UNEXPECTED_ELEMENT_STARTINDEX = "class org.jaxen.saxpath.XPathSyntaxException:";
    /**
     * Begins with a colon and a space, so the text before it ends right after the expression that
     * failed to parse.
     */
    public static final String INVALID_XPATH_UNEXPECTED_ELEMENT_ENDINDEX = ": Unexpected";
    
    //Constants which decide the size of the error attributes in CategorizationError
    public static final int CATEGORIZATION_ERROR_FIELD_SIZE = 3900;
    public static final int CATEGORIZATION_ERROR_FIELD_SHORT_SUMMARY_SIZE = 1990;
    public static final int CATEGORIZATION_ERROR_CAUSE_SIZE = 2000;
    
    public static final String CATEGORIZER_TYPE_IMPORT = "import";
    public static final String CATEGORIZER_TYPE_ACTIVATION = "activation";
    
    public static final String SHORT_SUMMARY_STARTINDEX = "cannot be activated.";
    /**
     * Contains HTML bold tags, so the summary it bounds comes from HTML text. The extra spaces
     * after the equals sign do not belong to the value.
     */
    public static final String SHORT_SUMMARY_ENDINDEX =   "<b>How to fix</b>";
    
    // Error 32: Invalid service reference for process associated to activity
    public static final String INVALID_BUSINESS_SERVICE_STARTINDEX = "com.bea.wli.config.component.NotFoundException:";
    /**
     * Only two brackets, so this end fragment matches the first "[[" after the start fragment,
     * wherever it appears.
     */
    public static final String INVALID_BUSINESS_SERVICE_ENDINDEX = "[[";
    
    //Error 33:Invalid WSDL on importing
    public static final String INVALID_WSDL_ELEMENT_STARTINDEX = "Failed to build the schema model for:";
    public static final String INVALID_WSDL_ELEMENT_ENDINDEX = "schema location:";
    /**
     * A second end fragment for the same start, for messages without a schema location part.
     */
    public static final String INVALID_WSDL_ELEMENT_ENDINDEX1 = "[Cause=";
    public static final String INVALID_STORAGE_ERROR_STARTINDEX = "com.oracle.ics.activation.exception.IllegalProjectStateException:";
    /**
     * The start fragment names the exception class; by their names, the text between is the
     * storage state detail.
     */
    public static final String INVALID_STORAGE_ERROR_ENDINDEX = "deactivation operation at a later time";
    
    // Error 35: Invalid Service Connection Endpoint
    public static final String INVALID_CONNECTION_ENDPOINT_STARTINDEX = "Failed to located the service endpoint";
    public static final String INVALID_CONNECTION_ENDPOINT_ENDINDEX = "Please contact the administrator";
}
