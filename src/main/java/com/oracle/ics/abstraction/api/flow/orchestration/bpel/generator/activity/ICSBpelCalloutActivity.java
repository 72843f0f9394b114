/*
 * Turns a callout action from the flow model into BPEL activities that call a library function
 * from a Java exec. addCalloutActivity walks the processor's resource groups to import generated
 * WSDLs, build one input variable and copy rule per expression-builder resource, and record the
 * output schema location. It then appends tracking, an optional init assign, the exec that calls
 * the function, and closing tracking to the shared activity list, in that order.
 * getReturnTypeFromContent reads the stored library definition to type the call, and
 * importOutputType wraps the output schema in a WSDL so the result variable can be declared
 * against its root element.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.common.resources.Method;
import com.oracle.ics.abstraction.api.common.resources.orchestration.CalloutAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSApplicationImplUtil;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCAPILibraryprocessor;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.xpath.BpelXpathUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.XMLUtils;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Builds the callout activities on behalf of the shared ICSBpelActivity, whose orchestration
 * variables supply the flow definition that resources are resolved against.
 */
public class ICSBpelCalloutActivity {
    /**
     * activity feeder
     */
    private ICSBpelActivity addActivities = null;

    /**
     * final variables
     */
    private final int LIB_NAME_LOCATION = 0;

    /**
     * Constructor
     * @param addActivities
     */
    public ICSBpelCalloutActivity(ICSBpelActivity addActivities) {
        // addCalloutActivity reads orchCommonVars from this object, so it must be set before any
        // callout is generated.
        this.addActivities = addActivities;
    }

    /**
     * Appends every activity for one callout to customParam's activity list and registers the
     * variables, imports and API library it needs on the shared generation variables; the order of
     * the appended activities is the order they run in the generated process.
     */
    public void addCalloutActivity(CalloutAction calloutAction,
                                   ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {

        String actionId = calloutAction.getId();
        ICSFlowProcessor flowProcessor = calloutAction.getProcessor();
        List<Object> activities = customParam.getActivities();
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();

        ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
        String actionName = calloutAction.getName();
        // The action id prefixes every activity name built below, which keeps names from different
        // callouts in one process apart.
        String activityNamePrefix = actionId;
        List<String> inputs = new ArrayList<String>();
        Map<String, String> inputParamsMap = new HashMap<String, String>();
        String outputVarLocation = null;
        // Collects one copy rule per expression-builder resource; the list feeds the InitParams
        // assign, which is only created if at least one input was built.
        List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
        // Base name for the generated activities, taken from the action name, or "callout" when
        // the name is null or empty.
        String name = bpelCommonVars.getNamesforActivities((actionName != null &&
                                                            !actionName.isEmpty()) ? actionName :
                                                           "callout");

        for (ICSFlowResourceGroupType resGrp :
             flowProcessor.getResourceGroup()) {
            //Add generated WSDLs to the import list
            String role = resGrp.getRole();
            // Only WSDL resources that carry no role of their own are imported; their namespace is
            // read from the content found in the flow definition's resource map.
            if (role != null && role.equals("generatedArtifacts")) {
                for (ICSFlowResource resource : resGrp.getResource()) {
                    String wsdlLocation = null;
                    String wsdlContent = null;
                    String wsdlNameSpace = null;
                    if (role != null && resource.getType().equalsIgnoreCase("wsdl") &&
                        resource.getRole() == null) {
                        wsdlLocation = resource.getLocation();
                        wsdlContent =
                                ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
                        wsdlNameSpace =
                                ICSApplicationImplUtil.getWSDLNameSpace(wsdlLocation,
                                                                        wsdlContent);

                        bpelCommonVars.getOrchCommonVars().addToImportList(wsdlLocation,
                                                                           wsdlNameSpace);
                    }
                }
            }
            // Each resource in this group is one function argument: it gets its own BPEL variable,
            // a copy rule filling it from an XPath expression, and an entry in the method's
            // parameter-type map.
            if (role != null && role.equals("exprBuilderProperties")) {
                for (ICSFlowResource resource : resGrp.getResource()) {
                    Map<String, ICSVariable> varList = new HashMap<String, ICSVariable>();
                    String inputMsgContextName = null;
                    // Expression arguments need the processor's resource references to find their
                    // source variables, so an empty or null list is logged as severe and aborts
                    // generation; the check only runs when this group holds at least one resource.
                    if (flowProcessor.getResourceRef() == null ||
                        flowProcessor.getResourceRef().size() == 0) {
                        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NULL);
                        throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                                                                                             .getString(AbstractionAPIMessageKeys.RESOURCE_NULL.toString()),
                                                          AbstractionAPIMessageKeys.RESOURCE_NULL.toString());
                    }
                    // Secondary sources go into varList under their subrole so the expression can
                    // refer to them; the primary source names the input message context, and if
                    // several are primary the last one wins.
                    for (ICSFlowResource resourceRef :
                         flowProcessor.getResourceRef()) {
                        if ("secondary-source".equalsIgnoreCase(resourceRef.getRole())) {
                            varList.put(resourceRef.getSubrole(),
                                        bpelCommonVars.getFromVarList(resourceRef.getRefUri()));
                        } else if ("primary-source".equalsIgnoreCase(resourceRef.getRole())) {
                            inputMsgContextName =
                                    resourceRef.getRefUri();
                        }
                    }
                    Properties paramProperties =
                        ICSBpelArtifactGenerationUtils.getPropertiesResourceUtils().getProperties(resource.getLocation(),
                                                                                                  icsFlowDef);
                    // The declared variable type comes from the resource's properties file and is
                    // also recorded by resource role, which becomes the method's input parameter
                    // map.
                    String variableType =
                        paramProperties.getProperty("VariableType");
                    inputParamsMap.put(resource.getRole(), variableType);
                    String elementName =
                        paramProperties.getProperty("TextExpression");
                    String variableName =
                        bpelCommonVars.getNamesforActivities("ics_api_internal_jx_param");
                    TVariable variable = null;
                    // Three cases: a type with a namespace declares an element-based variable
                    // named by TextExpression; a type without a namespace declares a variable of
                    // that trimmed type; a missing or blank type falls back to a string variable.
                    if (variableType != null &&
                        !variableType.trim().equals("")) {
                        String inputVarNameSpace =
                            paramProperties.getProperty("VariableTypeNamespace");
                        if (inputVarNameSpace != null &&
                            !inputVarNameSpace.isEmpty()) {
                            variable =
                                    ICSBpelCreationUtils.getVariableUtils().createVariableWithElement(variableName,
                                                                                                      inputVarNameSpace,
                                                                                                      elementName);
                        } else {
                            variable =
                                    ICSBpelCreationUtils.getVariableUtils().createVariableWithType(variableName,
                                                                                                   null,
                                                                                                   variableType.trim());
                        }
                    } else {
                        variable =
                                ICSBpelCreationUtils.getVariableUtils().createVariableWithType(variableName,
                                                                                               ICSBpelSimpleVariableType.STRING);
                    }
                    // Inputs keep the order of the resources, which fixes the param1, param2
                    // numbering in the exec body below.
                    inputs.add(variableName);
                    // "input" and "output" are set after the reference loop, so they overwrite any
                    // secondary source that used those subroles.
                    varList.put("input",
                                bpelCommonVars.getFromVarList(inputMsgContextName));
                    varList.put("output", new ICSVariable(variable));

                    // Fault-retrieval activities are added once per expression resource, ahead of
                    // every tracking activity appended later.
                    ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix,
                                                                                              bpelCommonVars,
                                                                                              activities,
                                                                                              flowProcessor);
                    Map<String, String> namespace =
                        new HashMap<String, String>();
                    // Translates the stored expression into an XPath over the variables in varList
                    // and fills the namespace map as a side effect; only the first returned
                    // expression is used, as the copy source into the new variable.
                    String[] xpath =
                        BpelXpathUtils.getBpelGetVariableXpathExpression(resource.getLocation(),
                                                                         icsFlowDef,
                                                                         varList,
                                                                         namespace);
                    List<String> copy =
                        ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(xpath[0],
                                                                               variableName);
                    ICSBpelGenerationVariables.addToCopyList(copy, namespace,
                                                             copyLists);

                    bpelCommonVars.addVariableList(variable);
                }
            }


            // A group without a role holds the output schema; its first resource's location is
            // taken, and a later role-less group replaces an earlier one.
            if (role == null) {
                outputVarLocation =
                        resGrp.getResource().get(0).getLocation();
            }

        }
        String functionPath =
            ICSProjectModelUtils.getProcessorUtils().getOperationForProcessor(flowProcessor);
        // The operation path must have at least four slash-separated segments, read as library,
        // version, file and function; for "lib/1.0/f.js/add" the library is "lib", the version
        // "1.0", the file "f.js" and the function "add".
        String[] funcTokens = functionPath.split("/");
        String libName = funcTokens[0];
        String libVersion = funcTokens[1];
        String fileName = funcTokens[2];
        String functionName = funcTokens[3];
        Method libraryMethod = new Method();
        libraryMethod.setMethodName(functionName);
        libraryMethod.setJarFileName(fileName);
        libraryMethod.setInputParamsMap(inputParamsMap);
        //activites

        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix,
                                                                        calloutAction,
                                                                        activities,
                                                                        bpelCommonVars);
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix,
                                                                                      activities,
                                                                                      calloutAction);

        //Track Process Initiated :
        ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix,
                                                                      activities,
                                                                      "ProcessInitiated",
                                                                      customParam,
                                                                      bpelCommonVars,
                                                                      false);

        //BPEL assign activity
        if (inputs.size() > 0) {
            // With prefix "a1" and name "callout" the assign is named "a1_callout_InitParams"; it
            // runs all collected copies before the exec reads the parameter variables.
            TAssign assign =
                ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                            "_" +
                                                                            name +
                                                                            "_InitParams",
                                                                            copyLists);
            activities.add(assign);
        }

        //create exec activity for callout action
        //content is the java exec body that calls the javascript function

        StringBuilder content = new StringBuilder();
        // The library and method are registered as used with the ORCHESTRATION classification,
        // keyed by the code and version parsed from the operation path.
        APILibrary library=new APILibrary();
        library.setCode(libName);
        library.setVersion(libVersion);
        libraryMethod.addClassification(Method.APIClassification.ORCHESTRATION.toString());
        library.getMethods().add(libraryMethod);
        bpelCommonVars.addUsedAPILibrary(library);
        //apend content exec activity
        String outputVariable =
            bpelCommonVars.getNamesforActivities("ics_api_internal_jx_ret_value");
        // Resolved before the exec body is built because the class literal in exec.call comes from
        // it; "Object" is used whenever the library definition cannot give a type.
        String returnType = getReturnTypeFromContent(libName, libVersion, functionName);
        int count = 1;
        StringBuilder inputParams = new StringBuilder();
        content.append("\n");

        // With inputs ["v1","v2"] this emits "Object param1 = getVariableData(\"v1\");" and the
        // same for param2, leaving inputParams as "param1,param2," until the trailing comma is
        // cut.
        for (String input : inputs) {
            content.append("Object param" + count + " = getVariableData(\"" +
                           input + "\");\n");
            inputParams.append("param" + count + ",");
            count++;
        }
        content.append("com.collaxa.cube.engine.IScriptScope exec = createJsExecScope();\n");
        if (inputs.size() > 0) {
            // Removing the last comma gives "param1,param2", so the call reads exec.call("add",
            // Integer.class, param1,param2) when the return type is Integer.
            inputParams =
                    inputParams.deleteCharAt(inputParams.lastIndexOf(","));
            content.append("Object result = exec.call(\"" + functionName +
                           "\", " + returnType + ".class, " + inputParams +
                           ");\n");
        } else {
            content.append("Object result = exec.call(\"" + functionName +
                           "\", " + returnType + ".class);\n");
        }
        content.append("setVariableData(\"" + outputVariable +
                       "\", result);\n");

        String actionType =
            ICSFlowOrchestrationAction.Type.CALLOUT.getActionType();
        //Tracking capability for Callout Action.
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec((activityNamePrefix +
                                                                              "_" +
                                                                              name +
                                                                              "_FunctionCallActivityStream_begins"),
                                                                             icsFlowDef,
                                                                             actionType,
                                                                             actionName,
                                                                             actionId,
                                                                             ("Function Call Operation Begins for " +
                                                                              flowProcessor.getProcessorName()),
                                                                             activities,
                                                                             actionType);

        ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec((activityNamePrefix +
                                                                       "_" +
                                                                       name +
                                                                       "functionBegins"),
                                                                      icsFlowDef,
                                                                      ("Function Call Operation Begins for " +
                                                                       flowProcessor.getProcessorName()),
                                                                      actionType,
                                                                      actionName,
                                                                      actionId,
                                                                      ICSFlowOrchestrationAction.Type.CALLOUT.getActionType(),
                                                                      outputVariable,
                                                                      null,
                                                                      activities);

        // The exec runs the generated Java body at version "1.5"; its name follows the same
        // prefix_name pattern as the assign, ending in "_Callout".
        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createExec((activityNamePrefix +
                                                                                  "_" +
                                                                                  name +
                                                                                  "_Callout"),
                                                                                 "1.5",
                                                                                 "java",
                                                                                 content.toString()));

        //Trace Record For Function Call end
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec((activityNamePrefix +
                                                                              "_" +
                                                                              name +
                                                                              "_FunctionCallActivityStream_ends"),
                                                                             icsFlowDef,
                                                                             "Function Call",
                                                                             actionName,
                                                                             actionId,
                                                                             ("Function Call Operation Completed for " +
                                                                              flowProcessor.getProcessorName()),
                                                                             activities,
                                                                             "Function Call");

        ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec((activityNamePrefix +
                                                                       "_" +
                                                                       name +
                                                                       "functionEnds"),
                                                                      icsFlowDef,
                                                                      ("Function Call Operation Begins for " +
                                                                       flowProcessor.getProcessorName()),
                                                                      "Function Call",
                                                                      actionName,
                                                                      actionId,
                                                                      "Function Call",
                                                                      outputVariable,
                                                                      null,
                                                                      activities);


        //create output variable
        if (outputVarLocation == null || outputVarLocation.isEmpty()) {
            return;
        }

        importOutputType(icsFlowDef, outputVarLocation, bpelCommonVars);

        Map<String, String[]> outputVarList =
            new HashMap<String, String[]>();
        outputVarList.put("input",
                          new String[] { outputVariable, null });
        ICSFlowMessageContext msgContext = null;
        // Only the processor's first output is consulted, and its message context is found by name
        // among the flow definition's message contexts.
        String msgContextName =
            flowProcessor.getOutput().get(0).getMessageContextRef().getRefUri();
        for (ICSFlowMessageContext temp :
             icsFlowDef.getIcsMessageContext()) {
            if (msgContextName.equals(temp.getMessageContextName())) {
                msgContext = temp;
                break;
            }
        }
        // The result variable is typed by the root element of that message context, and
        // registering it under the context name lets later actions find it through getFromVarList.
        TVariable variable =
            ICSBpelCreationUtils.getVariableUtils().createVariableWithElement(outputVariable,
                                                                              msgContext.getRootElement().getNameSpace(),
                                                                              msgContext.getRootElement().getElementName());

        bpelCommonVars.addVariableList(variable);

        bpelCommonVars.putToVarList(msgContext.getMessageContextName(),
                                    variable, null);
    }


    /**
     * Makes the output schema importable by BPEL: it reads the schema's targetNamespace, builds a
     * WSDL whose types section imports the schema under that namespace, and registers the WSDL as
     * a composite-only resource plus an import.
     */
    private void importOutputType(ICSFlowDef icsFlowDef,
                                  String outputVarLocation,
                                  ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {

        //Get the targetNamespace from outputVarLocation wsdl
        String namespace = null;

        XmlObject xsdDefDoc = null;
        try {
            xsdDefDoc =
                    XmlObject.Factory.parse(ICSUtils.getICSResourceContent(outputVarLocation,
                                                                           icsFlowDef.getResourceMap()));
        } catch (XmlException ex) {
            // A schema that does not parse is logged as severe and surfaces as an
            // IllegalArgumentException that carries the XmlException as its cause, not as an
            // ICSAbstractionException.
            Diag.ABSTRACTION_API.severe("Not able to parse the output schema " +
                                        outputVarLocation);
            throw new IllegalArgumentException("Not able to parse the output schema " +
                                               outputVarLocation, ex);
        }

        // The query matches a schema element in any namespace and reads its targetNamespace from
        // the first match; a document with no match throws on the [0] index.
        XmlCursor nsCursor =
            xsdDefDoc.execQuery("*:schema/@targetNamespace")[0].newCursor();
        nsCursor.toFirstAttribute();
        namespace = nsCursor.getTextValue();
        nsCursor.dispose();

        // The schemaLocation is relative ("./" plus the schema's name and type), so the wrapper
        // WSDL only resolves when it sits in the same folder as the schema, which the path below
        // ensures.
        String content =
            "<wsdl:definitions targetNamespace=\"" + namespace +
            "\" xmlns:s=\"http://www.w3.org/2001/XMLSchema\" xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\">\n" +
            "  <wsdl:types>\n" + "  <s:schema>\n" +
            "    <s:import namespace=\"" + namespace +
            "\" schemaLocation=\"./" +
            ICSUtils.getResourceNameAndType(outputVarLocation) + "\"/>\n" +
            "  </s:schema>\n" + " </wsdl:types>\n" + "</wsdl:definitions>";
        ICSResource outputWsdl = new ICSWsdl();
        outputWsdl.setContent(content);
        // The WSDL is placed beside the schema, named after the schema resource with a ".wsdl"
        // extension.
        outputWsdl.setPath(ICSUtils.getResourcePathWithoutResourceName(outputVarLocation) +
                           "/" +
                           ICSUtils.getICSResourceNameFromUrl(outputVarLocation) +
                           ".wsdl");
        bpelCommonVars.getOrchCommonVars().addToCompositeOnlyResource(outputWsdl);
        bpelCommonVars.getOrchCommonVars().addToImportList(outputWsdl.getPath(),
                                             namespace);
    }

    /**
     * Maps a library type name to a Java wrapper class name by case-sensitive substring checks in
     * a fixed order: "xsd:boolean" gives "Boolean", "integer" gives "Integer" through the "int"
     * check, and "long" or "String" give "Object"; a null argument throws NullPointerException.
     */
    private String getReturnType(String returnType) {

        if (returnType.contains("boolean")) {
            returnType = "Boolean";
        } else if (returnType.contains("string")) {
            returnType = "String";
        } else if (returnType.contains("int") ||
                   returnType.contains("integer"))
            returnType = "Integer";
        else if (returnType.contains("float")) {
            returnType = "Float";
        } else if (returnType.contains("double")) {
            returnType = "Double";
        } else
            returnType = "Object";
        return returnType;

    }

    /**
     * Looks up the named method in the stored library definition and returns the wrapper class
     * name of its output type; a missing library, unparsable content or unmatched method all yield
     * "Object".
     */
    private String getReturnTypeFromContent(String libName, String libVersion,
                                            String methodName) {
        String content = null;
        String returnType = null;
        String strObject = "Object";
        try {
            APILibrary apiLibrary =
                ICSJDBCAPILibraryprocessor.readAPILibrary(libName, libVersion,
                                                          null);
            // A library that is not stored falls back to Object without parsing anything.
            if (apiLibrary == null) {
                return strObject;
            }
            content = apiLibrary.getContent();
            DocumentBuilderFactory factory =
                XMLUtils.getInstance().getDocumentBuilderFactory();
            DocumentBuilder builder;
            builder = factory.newDocumentBuilder();
            Document doc =
                builder.parse(new InputSource(new StringReader(content)));
            // Searches every source element's api entries for one whose first name child has text
            // equal to methodName; an api without a name is treated as having an empty name.
            NodeList nodeList = doc.getElementsByTagName("source");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element)node;
                    NodeList apiLists = e.getElementsByTagName("api");
                    Node temp = null;
                    for (int j = 0; j < apiLists.getLength(); j++) {
                        Element api = (Element)apiLists.item(j);
                        temp = api.getElementsByTagName("name").item(0);
                        String name =
                            temp != null ? temp.getTextContent() : "";
                        if (name.equals(methodName)) {
                            //extract the return type here
                            NodeList childNodes =
                                api.getElementsByTagName("outputParameters").item(0).getChildNodes();
                            for (int l = 0; l < childNodes.getLength(); l++) {
                                if (childNodes.item(l).getNodeType() ==
                                    Node.ELEMENT_NODE) {
                                    Element apiElement =
                                        (Element)childNodes.item(l);
                                    Node typeNode =
                                        apiElement.getElementsByTagName("type").item(0);
                                    returnType = typeNode.getTextContent();
                                }
                            }
                        }
                    }
                }
            }
            // If no api matched, returnType is still null here, getReturnType throws, and the
            // catch below returns Object.
            returnType = getReturnType(returnType);
        } catch (Exception ex) {
            // Every failure, including parsing and lookup errors, is logged as severe and replaced
            // by the default Object type, so generation continues.
            Diag.ABSTRACTION_API.severe("Not able to get the proper return type and setting the default type for JS method " +
                                        methodName);
            returnType = strObject;
        }

        return returnType;
    }

}
