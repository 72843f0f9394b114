/*
 * Generates the BPEL that initializes an integration-properties message for one
 * IntegrationPropertiesAction. It first builds an empty XML skeleton of the properties tree and
 * registers a static copy that places it in the action's output variable. It then fills each
 * placeholder leaf with a copy whose target path comes from generateToQuery. For flows with MEP
 * type "MEP07" and orchestration type SCHEDULED_ORC_NEXT_ITERATION, values are fetched at run time
 * through a schedule-parameter service whose partner links addScheduledParamsPartnerLink
 * registers, and each placeholder gets a switch between the stored value and its expression. Other
 * flows read stored values while generating, through a JDBC lookup. In both cases the generated
 * sequence is wrapped in a scope named ora_InitScope and handed to the shared orchestration
 * variables.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.orchestration.IntegrationPropertiesAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivityContainer;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TCopy;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TFaultHandlers;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TInvoke;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TScope;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSMDSUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ics.common.diagnostics.Diag;
import oracle.xml.jaxp.JXDocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stateless apart from the owning activity builder, so one instance can serve any number of
 * actions; each call to addIntegrationPropertiesActivity appends its own scope and variables to
 * the shared generation state.
 */
public class ICSBpelIntegrationPropertiesActivity {

    /**
     * Owning activity builder, used only for its orchCommonVars, which supply the flow definition,
     * project name and version and receive the finished scope and the WSDL imports.
     */
    private ICSBpelActivity addActivities;

    /**
     * Package-private, so instances are created by the activity builder passed in, which must have
     * its orchCommonVars set before addIntegrationPropertiesActivity is called.
     */
    ICSBpelIntegrationPropertiesActivity(final ICSBpelActivity addActivities) {
        this.addActivities = addActivities;
    }

    /**
     * Builds the complete initialization for one action and registers it as side effects on
     * customParam's BPEL variables and on the shared orchestration variables; nothing is returned.
     * The processor must have at least one output, because the first output's message context
     * names the target variable.
     */
    public void addIntegrationPropertiesActivity(final IntegrationPropertiesAction integrationPropertiesAction,
                                                 final ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        final ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        // Only the first output's message-context reference is read, and it serves both to find
        // the context's root element and to look up the BPEL variable that the copies write to.
        final String outputMessageContextName =
            integrationPropertiesAction.getProcessor().getOutput().get(0).getMessageContextRef().getRefUri();
        final ICSFlowMessageContext outputMessageContext =
            ICSProjectModelUtils.getMessageContextUtils().getMessageContext(bpelCommonVars.getIcsFlowDef(),
                                                                            outputMessageContextName);
        final ICSVariable integrationPropVar = bpelCommonVars.getFromVarList(outputMessageContextName);
        final ICSFlowProcessor icsProcessor = integrationPropertiesAction.getProcessor();
        final String ipActivityNamePrefix = integrationPropertiesAction.getId();

        // The root element's namespace is bound to the icsintprop prefix in every generated query,
        // and its name is the first step of every target path.
        final String intePropNamespace = outputMessageContext.getRootElement().getNameSpace();
        final String intePropRootElementName = outputMessageContext.getRootElement().getElementName();
        // Each entry is a slash-separated path below the root element, for example "a/b", and is
        // both an element path in the skeleton and the parameter name looked up in stored values.
        // The list may be null or empty, in which case no per-placeholder copies are generated.
        List<String> placeHolderLst =
            ICSProjectModelUtils.getProcessorUtils().getResourceGrpResourceRoleList(icsProcessor, "exprBuilderProperties");

        customParam.getActivities();
        //Get the ICS Flow
        final ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();

        // Holds only the three copies that fill the schedule-parameter request in the scheduled
        // branch; the per-placeholder copies use lists of their own.
        List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();

        // The skeleton is needed because a BPEL copy to an XPath target expects the target node to
        // exist; the static copy below puts every placeholder element in place before the
        // per-placeholder copies run.
        final Node intePropNode =
            getIntegrationPropertiesInitNode(placeHolderLst, intePropNamespace, intePropRootElementName);
        final TCopy structCopy = ICSBpelCreationUtils.getBasicActivitiesUtils().createDummyCopy();
        structCopy.getFrom().getAny().add(intePropNode);
        structCopy.getTo().setVariable(integrationPropVar.getVarName());
        structCopy.getTo().setPart(integrationPropVar.getPartName());
        // The static assignment is added on every path, including when the placeholder list is
        // empty, so the output variable always holds at least the bare root element.
        bpelCommonVars.addToStaticAssignment(structCopy);

        // Maps the processor's visible variables so the expression builder can resolve references
        // in placeholder expressions; the same map serves every placeholder.
        Map<String, ICSVariable> varNames =
            ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars);

        // Every assign, invoke and switch generated below is appended to this one sequence in
        // placeholder-list order, and that order is the run-time order.
        TSequence intePropSequence =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence("ora_InitScopeSequence", null);

        //Generate the Fault Handler Code
        final TFaultHandlers faultHandlers =
            ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createFaultHandlers();

        // Both string checks are null-guarded, so a flow without a MEP type or orchestration type
        // takes the else branch.
        if (bpelCommonVars.getIcsFlowDef().getMepType() !=null && bpelCommonVars.getIcsFlowDef().getMepType().equals("MEP07")
            && bpelCommonVars.getIcsFlowDef().getOrchType() !=null && bpelCommonVars.getIcsFlowDef().getOrchType().toString().equals("SCHEDULED_ORC_NEXT_ITERATION")) {
            if (placeHolderLst != null && !placeHolderLst.isEmpty()) {
                // The partner links and WSDL import are registered only when there are
                // placeholders to fetch; with an empty list the scope is still created, holding an
                // empty sequence.
                addScheduledParamsPartnerLink(bpelCommonVars, addActivities.orchCommonVars);

                // Request and response variables for the schedule-parameter invoke are declared
                // with fixed names, which the copies, switch conditions and value expressions
                // below refer to as literal strings.
                TVariable intePropInternalVar =
                    ICSBpelCreationUtils.getVariableUtils().createVariable("ics_api_internal_getIntegrationPropRequestMessage",
                                                                           "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter",
                                                                           "getRequestMessage");
                bpelCommonVars.addVariableList(intePropInternalVar);

                TVariable intePropInternalOpVar =
                    ICSBpelCreationUtils.getVariableUtils().createVariable("ics_api_internal_getIntegrationPropResponseMessage",
                                                                           "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter",
                                                                           "getResponseMessage");
                bpelCommonVars.addVariableList(intePropInternalOpVar);

                // The project name is wrapped in single quotes so that the copy treats it as an
                // XPath string literal; for a project named X the from-expression is 'X'.
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'" +
                                                                                                                addActivities.orchCommonVars.getProjectName() +
                                                                                                                "'", "ics_api_internal_getIntegrationPropRequestMessage",
                                                                                                                "payload",
                                                                                                                "/schedparam:ScheduleParamKey/schedparam:flowCode"),
                                                          copyLists);

                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'" +
                                                                                                                addActivities.orchCommonVars.getProjectVersion() +
                                                                                                                "'", "ics_api_internal_getIntegrationPropRequestMessage",
                                                                                                                "payload",
                                                                                                                "/schedparam:ScheduleParamKey/schedparam:flowVersion"),
                                                          copyLists);

                // The schedule name is the constant 'ora_ip', the same name the else branch passes
                // to the JDBC lookup, so both paths read the same stored parameter set.
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'ora_ip'",
                                                                                                                "ics_api_internal_getIntegrationPropRequestMessage",
                                                                                                                "payload",
                                                                                                                "/schedparam:ScheduleParamKey/schedparam:scheduleName"),
                                                          copyLists);

                TAssign assignGetScheduleParamInput =
                    ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(ipActivityNamePrefix +
                                                                                "_Assign_IntegrationPropertiesInputParam",
                                                                                copyLists);
                // The request assign must precede the invoke in the sequence so that the request
                // is filled before the service is called.
                intePropSequence.getActivity().add(assignGetScheduleParamInput);

                // Calls the process operation on the GetSchedParamDRef partner link registered
                // above, reading the request variable and writing the response variable that the
                // switches below test.
                TInvoke getScheduleParamInvoke =
                    ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(ipActivityNamePrefix +
                                                                                "_GetIntePropertiesParam",
                                                                                "ics_api_internal_getIntegrationPropRequestMessage",
                                                                                "ics_api_internal_getIntegrationPropResponseMessage",
                                                                                "GetSchedParamDRef", "process",
                                                                                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter",
                                                                                "GetPortType");
                intePropSequence.getActivity().add(getScheduleParamInvoke);

                // One switch is produced per placeholder; duplicate entries in the list yield
                // duplicate switches writing the same target.
                for (String propParamName : placeHolderLst) {
                    final List<Object> copyList = ICSBpelGenerationVariables.createCopyList();

                    TSwitch initIntePropSwitch =
                        ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(ipActivityNamePrefix +
                                                                                        "_Switch_" +
                                                                                        propParamName);


                    // The case is taken only when exactly one ScheduleParam in the response has
                    // this paramName; no match or several matches fall through to the otherwise
                    // branch.
                    String foundInDBCond =
                        "((ora:countNodes('ics_api_internal_getIntegrationPropResponseMessage', 'payload', '/schedparam:ScheduleParamsCollection/schedparam:ScheduleParam[schedparam:paramName=\"" +
                        propParamName +
                        "\"]') = 1))";

                    TSwitch.Case foundInDBCase =
                        ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(foundInDBCond);

                    List<Object> copyListDB = ICSBpelGenerationVariables.createCopyList();
                    final Map<String, String> namespaces = new HashMap<String, String>();
                    // Selects the paramValue whose sibling paramName text equals the placeholder,
                    // for example paramName "a/b" selects the value stored under "a/b".
                    // Placeholder text is inserted between double quotes unescaped.
                    final String fromExpr =
                        "bpws:getVariableData('ics_api_internal_getIntegrationPropResponseMessage', 'payload', '/schedparam:ScheduleParamsCollection/schedparam:ScheduleParam/schedparam:paramValue[../schedparam:paramName/text()=\"" +
                        propParamName +
                        "\"]')";
                    // Binds the icsintprop prefix used in toQuery to the properties namespace for
                    // this copy.
                    namespaces.put("icsintprop", intePropNamespace);
                    // Case and otherwise branches write to the same target path, so whichever runs
                    // fills the same skeleton element.
                    final String toQuery = generateToQuery(intePropRootElementName, propParamName);

                    final List<String> dbResultCopy =
                        ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fromExpr, integrationPropVar, toQuery);
                    ICSBpelGenerationVariables.addToCopyList(dbResultCopy, namespaces, copyListDB);

                    foundInDBCase.setAssign(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(ipActivityNamePrefix +
                                                                                                        "_Assign_" +
                                                                                                        propParamName +
                                                                                                        "_fromDB",
                                                                                                        copyListDB));

                    // The otherwise branch is a sequence wrapped in an activity container, because
                    // the switch's otherwise slot takes a container rather than a bare assign.
                    TSequence notFoundInDBSeq =
                        ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(ipActivityNamePrefix +
                                                                                       "_Assign_" +
                                                                                       propParamName +
                                                                                       "_fromExpression",
                                                                                       null);


                    // The same namespaces map is passed to the expression builder, so whatever
                    // prefixes it records travel with the copy below.
                    String variablePlaceHolderExpr =
                        ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor,
                                                                                         "exprBuilderProperties",
                                                                                         propParamName, icsFlowDef,
                                                                                         varNames, namespaces);
                    // Putting the prefix again after the expression-builder call keeps icsintprop
                    // mapped to the properties namespace whatever that call put into the map.
                    namespaces.put("icsintprop", intePropNamespace);

                    List<String> copy =
                        ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(variablePlaceHolderExpr,
                                                                               integrationPropVar, toQuery);
                    ICSBpelGenerationVariables.addToCopyList(copy, namespaces, copyList);
                    // The generated name is appended to the action id, so assign names stay tied
                    // to this action, for example an id of ip1 and a generated name N give ip1_N.
                    String name = bpelCommonVars.getNamesforActivities("integrationProp");
                    TAssign assign =
                        ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(ipActivityNamePrefix + "_" + name,
                                                                                    copyList);


                    notFoundInDBSeq.getActivity().add(assign);

                    if (foundInDBCase != null && notFoundInDBSeq != null) {
                        TActivityContainer notFoundInDBCase =
                            ICSBpelCreationUtils.getBranchingActivitiesUtils().createActivityContainer(notFoundInDBSeq);
                        initIntePropSwitch.getCase().add(foundInDBCase);
                        initIntePropSwitch.setOtherwise(notFoundInDBCase);
                    }

                    // The switch is appended after the invoke and after any earlier placeholder's
                    // switch, keeping list order at run time.
                    intePropSequence.getActivity().add(initIntePropSwitch);
                }
            }

            TScope initIntegrationPropertiesSeqScope =
                ICSBpelCreationUtils.getBasicActivitiesUtils().createScope("ora_InitScope", intePropSequence,
                                                                           faultHandlers);
            // Registers the scope with the shared orchestration variables; this is the only output
            // of the branch besides the variables, references and static copy already added.
            addActivities.orchCommonVars.addIntegrationProperties(initIntegrationPropertiesSeqScope);
        } else {
            //Get the map of placeholder/expression
            if (placeHolderLst != null && !placeHolderLst.isEmpty()) {
                for (String propParamName : placeHolderLst) {
                    final Map<String, String> namespaces = new HashMap<String, String>();
                    final List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
                    String variablePlaceHolderExpr = null;
                    // Stored parameters are read at generation time for the flow's project code
                    // and major version under the schedule name ora_ip; the lookup runs once per
                    // placeholder and returns a map from parameter name to stored value.
                    Map<String, String> integPropMap =
                        ICSJDBCUtils.getScheduleParameter(icsFlowDef.getProjectCode(), icsFlowDef.getMajorVersion(),
                                                          "ora_ip");
                    // A stored value wins over the expression. It is wrapped in double quotes to
                    // become an XPath string literal, so a stored 10 yields the expression "10"
                    // and the copy writes the text 10.
                    if (!integPropMap.isEmpty() && integPropMap.keySet().contains(propParamName)) {
                        variablePlaceHolderExpr = "\"" + integPropMap.get(propParamName) + "\"";
                    } else {
                        // Without a stored value the placeholder's expression-builder expression
                        // is used, resolved against the processor's variables.
                        variablePlaceHolderExpr =
                                ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor,
                                                                                                 "exprBuilderProperties",
                                                                                                 propParamName, icsFlowDef,
                                                                                                 varNames, namespaces);
                    }
                    // Added after the expression is obtained so the prefix is present whichever
                    // way the value was chosen.
                    namespaces.put("icsintprop", intePropNamespace);
                    final String toQuery = generateToQuery(intePropRootElementName, propParamName);

                    List<String> copy =
                        ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(variablePlaceHolderExpr,
                                                                               integrationPropVar, toQuery);
                    ICSBpelGenerationVariables.addToCopyList(copy, namespaces, copyList);
                    String name = bpelCommonVars.getNamesforActivities("integrationProp");
                    TAssign assign =
                        ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(ipActivityNamePrefix + "_" + name,
                                                                                    copyList);
                    // Each assign is a direct child of the sequence, one per placeholder, with no
                    // run-time switch in this branch.
                    intePropSequence.getActivity().add(assign);
                }
            }

            // Wrapped the same way as in the scheduled branch, so both paths hand an identically
            // named scope with the same fault handlers to the orchestration variables.
            TScope initIntegrationPropertiesSeqScope =
                ICSBpelCreationUtils.getBasicActivitiesUtils().createScope("ora_InitScope", intePropSequence,
                                                                           faultHandlers);
            addActivities.orchCommonVars.addIntegrationProperties(initIntegrationPropertiesSeqScope);
        }
    }

    /**
     * Builds an element tree from slash-separated paths, sharing common prefixes, and returns its
     * root. For root R and paths "a/b" and "a/c", the result is R containing one a element holding
     * b and c. Every element is created in the given namespace and has no text.
     */
    private Node getIntegrationPropertiesInitNode(final List<String> elementToExpressionList,
                                                  final String namespace,
                                                  final String rootElementName) throws ICSAbstractionException {

        // Keys are full paths from the root such as "R/a/b", so an element name reused under
        // different parents gives separate elements while repeated paths reuse the same one.
        Map<String, Element> elementCache = new HashMap<String, Element>();
        try {
            // Builds the DOM with the parser factory this code imports, giving an empty document
            // to grow the tree in.
            DocumentBuilderFactory docFactory = new JXDocumentBuilderFactory();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            Element intePropElement = doc.createElementNS(namespace, rootElementName);
            doc.appendChild(intePropElement);

            // Seeding the cache with the root name makes the root the parent of every first path
            // step.
            elementCache.put(rootElementName, intePropElement);

            //Create all the tree structure for placeholders
            String basePath;
            // A null list makes this loop throw, and the catch below turns that into an
            // ICSAbstractionException.
            for (String elementToExpression : elementToExpressionList) {
                basePath = rootElementName;

                String[] elementNameArr = elementToExpression.split("/");
                for (String elemName : elementNameArr) {

                    // Parents are looked up by basePath, which is always already cached because
                    // each step either finds or creates its element before basePath advances.
                    String currentElemPath = basePath + "/" + elemName;

                    if (!elementCache.containsKey(currentElemPath)) {
                        Element elem = doc.createElementNS(namespace, elemName);
                        elementCache.get(basePath).appendChild(elem);
                        elementCache.put(currentElemPath, elem);
                    }
                    basePath = currentElemPath;
                }
            }
            // The cache only holds references into doc, so clearing it leaves the tree intact.
            elementCache.clear();

            // The document is serialized into a StringWriter without an XML declaration; the
            // returned value is still the DOM root element, not the string.
            DOMSource source = new DOMSource(doc);
            StreamResult sresult = new StreamResult(new StringWriter());
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(source, sresult);

            // Returns the root element of the built document, which the caller adds as the content
            // of the static copy's from part.
            return doc.getDocumentElement();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Integration properties structure creation failed", new Object[] { e });
            throw new ICSAbstractionException("Integration properties structure creation failed", e);
        }
    }

    /**
     * Registers the get and set schedule parameter references and their WSDL import.
     *
     * @param bpelCommonVars
     * @param orchCommonVars
     * @throws ICSAbstractionException
     */
    private void addScheduledParamsPartnerLink(final ICSBpelGenerationVariables bpelCommonVars,
                                               final ICSOrchestrationGenerationVariables orchCommonVars) throws ICSAbstractionException {
        // Each reference is described by a string map whose keys the BPEL variables read when
        // emitting partner links; both references point to the same WSDL and namespace and differ
        // in port type, names and binding.
        Map<String, String> referenceDetails = new HashMap<String, String>();
        String inInterface =
            "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter#wsdl.interface(GetPortType)";
        referenceDetails.put("wsdlLocation",
                             "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPScheduleParameter.wsdl");
        referenceDetails.put("wsdlNameSpace",
                             "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter");
        referenceDetails.put("wsdlInterface", inInterface);
        referenceDetails.put("partnerLinkName", "GetSchedParamDRef");
        referenceDetails.put("partnerLinkTypeName", "GetPartnerType");
        referenceDetails.put("portTypeNameSpace",
                             "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter");
        referenceDetails.put("portType", "GetPortType");
        referenceDetails.put("partnerRole", "GetPortType");
        // The revision of the shared scheduled-flow artifact is read once and used in both target
        // URIs, so both bindings address the same revision.
        String revision = ICSMDSUtils.getRevisionOfArtifact("sca_ScheduledOrchFlow");
        // The target URI is the partition followed directly by ScheduledOrchFlow, then the
        // revision after an exclamation mark and then the binding name.
        referenceDetails.put("targetURI",
                             "soadirect:/" + ICSUtils.getPartition()+ "ScheduledOrchFlow!" + revision + "/getscheduleparameterDirectBinding");
        // GetSchedParamDRef is the partner-link name that the invoke in
        // addIntegrationPropertiesActivity uses.
        bpelCommonVars.addReference("GetSchedParamDRef", referenceDetails);
        orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPScheduleParameter.wsdl",
                                       "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter");

        //Set schedule parameter reference
        referenceDetails = new HashMap<String, String>();
        inInterface =
            "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter#wsdl.interface(SetPortType)";
        referenceDetails.put("wsdlLocation",
                             "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPScheduleParameter.wsdl");
        referenceDetails.put("wsdlNameSpace",
                             "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter");
        referenceDetails.put("wsdlInterface", inInterface);
        referenceDetails.put("partnerLinkName", "SetSchedParamDRef");
        referenceDetails.put("partnerLinkTypeName", "SetPartnerType");
        referenceDetails.put("portTypeNameSpace",
                             "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter");
        referenceDetails.put("portType", "SetPortType");
        referenceDetails.put("partnerRole", "SetPortType");
        referenceDetails.put("targetURI",
                             "soadirect:/" + ICSUtils.getPartition()+ "ScheduledOrchFlow!" + revision + "/setscheduleparameterDirectBinding");
        bpelCommonVars.addReference("SetSchedParamDRef", referenceDetails);
        orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPScheduleParameter.wsdl",
                                       "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter");
    }


    /**
     * Turns a root name and a slash-separated placeholder into a prefixed XPath for the target of
     * a copy. For root IntegrationProperties and placeholder "a/b", the result is
     * /icsintprop:IntegrationProperties/icsintprop:a/icsintprop:b, matching the skeleton path
     * built by getIntegrationPropertiesInitNode.
     */
    private String generateToQuery(final String intePropRootElementName, final String propParamName) {
        final StringBuilder toQuery = new StringBuilder("/icsintprop:");
        toQuery.append(intePropRootElementName);

        final int baseLength = toQuery.length();

        toQuery.setLength(baseLength);
        // Each slash-separated step becomes one prefixed step, so an empty step, from a doubled
        // slash, yields a bare icsintprop: step.
        String[] elementSteps = propParamName.split("/");
        for (String elementStep : elementSteps) {
            toQuery.append("/icsintprop:").append(elementStep);
        }
        return toQuery.toString();
    }
}
