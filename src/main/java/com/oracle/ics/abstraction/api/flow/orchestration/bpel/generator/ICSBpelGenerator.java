/*
 * Builds the BPEL process for an integration flow by walking its orchestration actions as a
 * visitor. The entry overload for ICSFlowOrchestrationType creates the main process. It registers
 * each application endpoint as a service or reference through addReferences and
 * addReferencesSourceTargets, then adds the user activities through addActivities. addActivities
 * may first prepare scheduled-orchestration resources, then dispatches to the per-action overloads
 * at the end of the class, each of which delegates to a helper from the shared ICSBpelActivity.
 * After the activities, every process in the shared process map gets its libraries and namespaces
 * and is handed with the flow's resources to the SOA archive generator. All steps share state
 * through orchCommonVars, which holds the flow definition, import list, service and reference
 * details and the per-process variables.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.orchestration.CalloutAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ForAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.GlobalTryAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.GlobalVariableAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationGroupingAbstractAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationType;
import com.oracle.ics.abstraction.api.common.resources.orchestration.IntegrationMetadataAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.IntegrationPropertiesAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.InvokeAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.LabelAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.LogAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.MapperAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.NotificationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.PickAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.RaiseErrorAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ReceiveAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ReplyAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ScheduleReceiveAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ScopeAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StageFileAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StitchAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StopAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.SwitchAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ThrowAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.WaitAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.WhileAction;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSApplicationImplUtil;
import com.oracle.ics.abstraction.api.flow.artifact.impl.WSDLBindingBuilder;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.ICSBpelActivity;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.DependentXpathAPIUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.deployment.ICSSoaArchiveGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSWsdlUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationAbstractVisitor;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.icsproject.jaxb.MEPEnumType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Visitor whose overloads each append BPEL for one action kind; the same custom parameter instance
 * travels through all of them and carries the current activity list and per-process variables.
 */
public class ICSBpelGenerator extends ICSOrchestrationAbstractVisitor<ICSBpelGenerationCustomParameter>
{
    /**
     * Shared generation state; the constructor passes it to the activity helpers, so both read and
     * write the same import list, service details and process map.
     */
    private ICSOrchestrationGenerationVariables orchCommonVars = null;
    /**
     * Receives the finished process map and resource lists at the end of the entry visit.
     */
    private ICSSoaArchiveGenerator                  soaArchiveGenerator = null;
    /**
     * Source of the per-action helpers used by every visit overload below.
     */
    private ICSBpelActivity                       addActivities = null;

    public ICSBpelGenerator(ICSOrchestrationGenerationVariables orchCommonVars,
                            ICSSoaArchiveGenerator soaArchiveGenerator) {
        this.orchCommonVars = orchCommonVars;
        // Must come after orchCommonVars is assigned, otherwise the helpers would be built with a
        // null shared state.
        this.addActivities = new ICSBpelActivity(this.orchCommonVars);
        this.soaArchiveGenerator = soaArchiveGenerator;
    }

    /**
     * This method generates the Main flow BPEL and adds the activities defined in the flow.
     */
    @Override
    public void visit(ICSFlowOrchestrationType orchestrationType, ICSBpelGenerationCustomParameter customParam) throws
                                                                                                                ICSAbstractionException {
        ICSFlowDef icsFlowDef = orchCommonVars.getIcsFlowDef();

        // The project name serves both as the BPEL process name and as the key for the default
        // process's variables.
        String bpelProcessName = orchCommonVars.getProjectName();
        com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TProcess bpelProcess =
            ICSBpelDesignTimeUtils.getProcessUtils().createBpelProcess(bpelProcessName, orchCommonVars);
        orchCommonVars.setDefaultBpelProcessName(bpelProcessName);

        // Per-process variables are looked up by process name; flagging them as main and storing
        // them in customParam lets every later overload reach them without another lookup.
        ICSBpelGenerationVariables bpelCommonVars = orchCommonVars.getBpelCommonVars(bpelProcessName);
        bpelCommonVars.setIsMainBPEL(true);
        customParam.setBpelCommonVars(bpelCommonVars);

        com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TPartnerLinks partnerlinks =
            ICSBpelCreationUtils.getProcessUtils().createPartnerLinks();
        // The empty partner link container is kept in the process variables and is also attached
        // to the process further down, so entries added later show up in the generated process.
        bpelCommonVars.setPartnerLinks(partnerlinks);

        //Each application endpoint is registered as a BPEL service or reference (partner link)
        addReferences(icsFlowDef, bpelCommonVars);

        // The variables element and the top-level sequence are created before activities are added
        // so the overloads have a place to append to.
        com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariables variables =
            ICSBpelCreationUtils.getVariableUtils().createVariables();

        com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence mainSequence =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence("ora_MAIN__ORACLE__SCOPE",
                                                                           null);
        // The process-level variable list is registered under the main scope name and that scope
        // is made current, so variables declared while no inner scope is open go into this list.
        bpelCommonVars.addUserVarList("ora_MAIN__ORACLE__SCOPE", variables.getVariable());
        bpelCommonVars.updateCurrentScopeName("ora_MAIN__ORACLE__SCOPE");
        bpelProcess.setPartnerLinks(partnerlinks);
        bpelProcess.setVariables(variables);
        bpelProcess.setSequence(mainSequence);

        // The sequence's activity list is handed to customParam so overloads append directly into
        // the main sequence; a null parent list marks the top level.
        List<Object> activities = bpelProcess.getSequence().getActivity();
        customParam.setActivities(activities);
        customParam.setParentActivities(null);

        // Runs only after partner links, variables and the main scope exist, since the activity
        // helpers rely on all three.
        addActivities(orchestrationType, customParam);

        // Fault handlers are added after the activities, so they see the variables and partner
        // links the activities registered.
        ICSBpelDesignTimeUtils.getProcessUtils().addBpelProcessFaultHandlers(icsFlowDef, bpelProcess, bpelCommonVars);
        // The map may hold more than the main process; each entry's own variables are fetched by
        // its key, and bpelCommonVars no longer points at the main process after this loop.
        for (Map.Entry<String, com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TProcess> entry :
             orchCommonVars.getBpelProcessMap().entrySet()) {

            bpelCommonVars = orchCommonVars.getBpelCommonVars(entry.getKey());
            // Per process, the dependent XPath libraries are collected first, then imported, then
            // namespaces are added, and the static assignment is finalized last.
            DependentXpathAPIUtils.addDependentXPathAPILibrary(bpelCommonVars);
            ICSBpelDesignTimeUtils.getProcessUtils().importUsedAPILibraries(bpelCommonVars);
            ICSBpelDesignTimeUtils.getProcessUtils().addRequiredNamespaces(bpelCommonVars);
            ICSBpelDesignTimeUtils.getProcessUtils().addNamespaces(entry.getValue().getOtherAttributes(),
                                                                   bpelCommonVars.getNamespaces());
            bpelCommonVars.finalizeStaticAssigment();
        }
        // Flow-wide XPath handling runs only after every process has been finalized in the loop
        // above.
        DependentXpathAPIUtils.processDependentXPathApis(orchCommonVars);
        ICSBpelDesignTimeUtils.getProcessUtils().addCustomXpaths(orchCommonVars);

        // The archive gets the process map plus two resource sets: those filtered from the flow's
        // resource map and those meant only for the composite.
        soaArchiveGenerator.setBpelProcessMap(orchCommonVars.getBpelProcessMap());
        List<ICSResource> resourceList =
                    ICSBpelDesignTimeUtils.getProcessUtils().addFilteredResourcesListFromResourceMap(icsFlowDef.getResourceMap());
        soaArchiveGenerator.addResources(resourceList);
        soaArchiveGenerator.addResources(orchCommonVars.getCompositeOnlyResource());

    } // visit

    /**
     * In this method, the inbound and outbound endpoints of all applications are added as BPEL
     * services or references, one-way targets are recorded and the asynchronous mode of each
     * application is set. The consolidated wsdl of a pick processor is updated as well.
     */
    private void addReferences(ICSFlowDef icsFlowDef, ICSBpelGenerationVariables bpelCommonVars) throws
                                                                                                 ICSAbstractionException {
        // Any exception in this method, including an ICSAbstractionException from a callee, is
        // logged and rethrown wrapped under the partner-link error key.
        try {
            String addName = "";
            String appName = "";

            ICSFlowApplicationType icsAppType = null;
            Map<String, ICSFlowApplicationType> targets = icsFlowDef.getICSAppType();
            Map<String, String> onewayTargetsMap = new HashMap<String, String>();
            // Applications are handled in sorted key order, so the registrations and the one-way
            // map are built in the same order on every run.
            List<String> targetList = new ArrayList<String>(targets.keySet());
            Collections.sort(targetList);
            for (String target : targetList) {
                icsAppType = icsFlowDef.getICSAppType().get(target);
                appName = icsAppType.getAppTypeName();
                // The short name is the lower-cased adapter type name plus the application type
                // name from index 11 on; for example adapter "REST" and name "abcdefghijkORDERS"
                // give "restORDERS". A name shorter than 11 characters throws here and ends in the
                // wrapped error.
                addName =
                        icsAppType.getIcsAdapterType().getName().toLowerCase() + appName.substring(11);
                // A target counts as one-way when its first inbound endpoint has no output
                // wirepoints; this reads index 0, so a target with no inbound endpoints throws.
                if ("target".equalsIgnoreCase(icsAppType.getRole())) {
                    List<ICSFlowWirepoint> outputs =
                        icsAppType.getIcsInboundList().get(0).getOutput();
                    if (outputs.size() > 0) {
                        onewayTargetsMap.put(target, "false");
                    } else {
                        onewayTargetsMap.put(target, "true");

                    }
                    // The same map object is set each time a target is seen, so it ends up holding
                    // every target handled so far.
                    icsFlowDef.setOnewayTargetsMap(onewayTargetsMap);
                }

                // Outbound endpoints are registered as services (myRole), with no target name.
                for (ICSFlowEndPoint outbound : icsAppType.getIcsOutboundList()) {
                    addReferencesSourceTargets(outbound, icsFlowDef, appName, addName, null, true);
                }

                // Inbound endpoints become references: without a role the application key is the
                // target name, the two callback roles use fixed names, and any other role is
                // skipped.
                for (ICSFlowEndPoint inbound : icsAppType.getIcsInboundList()) {
                    if (inbound.getRole() == null) {
                        addReferencesSourceTargets(inbound, icsFlowDef, appName, addName, target, false);
                    } else if ("response-callback".equalsIgnoreCase(inbound.getRole())) {
                        // call it response-callback
                        addReferencesSourceTargets(inbound, icsFlowDef, appName, addName,
                                                   "sourceResponseCallback", false);
                    } else if ("fault-callback".equalsIgnoreCase(inbound.getRole())) {
                        // call it fault-callback
                        addReferencesSourceTargets(inbound, icsFlowDef, appName, addName,
                                                   "sourceFaultCallback", false);
                    }
                }
                // Only push-async and fire-and-forget applications affect the async settings
                // below; other MEPs leave them unchanged.
                if (("push-async".equalsIgnoreCase(icsAppType.getMep())) ||
                    (MEPEnumType.FIRE_AND_FORGET.value().equalsIgnoreCase(icsAppType.getMep()))) {
                    if ("source".equalsIgnoreCase(icsAppType.getRole())) {
                        bpelCommonVars.setIsAsyncFlow(true);
                    } else if ("target".equalsIgnoreCase(icsAppType.getRole())) {
                        // Only one-way targets are flagged; the lookup key is built as in
                        // addReferencesSourceTargets (short name, "_", endpoint name) from the
                        // first inbound endpoint, so it finds the details stored there.
                        String isTargetOneWay = onewayTargetsMap.get(target);
                        if ("true".equalsIgnoreCase(isTargetOneWay)) {

                            String adapterName =
                                addName + "_" + icsAppType.getIcsInboundList().get(0).getName();
                            Map<String, String> details = orchCommonVars.getServiceOrReferenceDetails(adapterName);
                            // When no details were registered under that name, nothing is flagged.
                            if (null != details) {
                                details.put("AsyncInvoke", "true");
                            }

                        }
                    }

                    // An application with both inbound and outbound endpoints is recorded as
                    // "delayed"; with either list empty it is "none".
                    bpelCommonVars.putToAppAsync(addName,
                                                 ((!icsAppType.getIcsInboundList().isEmpty()) &&
                                                  (!icsAppType.getIcsOutboundList().isEmpty())) ?
                                                 "delayed" :
                                                 "none");
                }
            }
            // check if it is pick-orchestration and if yes, then handle processor as well
            List<ICSFlowProcessor> pickProcessors =
                ICSProjectModelUtils.getProcessorUtils().getProcessorsByType(icsFlowDef,
                                                                             "pick");

            // Only the first pick processor, if any, has its consolidated wsdl rebuilt; any others
            // are ignored.
            if ((null != pickProcessors) && (!pickProcessors.isEmpty())) {
                // only the first pick processor is used; its consolidated wsdl is updated
                ICSFlowProcessor pickProcessor = pickProcessors.get(0);
                String consolidatedWsdlLocation =
                    ICSProjectModelUtils.getResourceUtils().getResourceLocation(pickProcessor,
                                                                                "wsdl");
                addReferencesProcessor(icsFlowDef, consolidatedWsdlLocation);
            }

        } catch (Exception e) {
            // The message is logged with the cause's text, and the exception thrown carries the
            // localized text and the cause.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_TO_ADD_PARTNERLINK_ORCHESTARTION, e.getMessage());
            String toCustomize =
                AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.UNABLE_TO_ADD_PARTNERLINK_ORCHESTARTION.toString());
            throw new ICSAbstractionException(toCustomize, e, AbstractionAPIMessageKeys.UNABLE_TO_ADD_PARTNERLINK_ORCHESTARTION.toString());

        }
    }
	
	/**
     * This method updates the binding of the consolidated wsdl [wsdl with all messages] and
     * stores the updated content.
     * @param icsFlowDef
     * @param wsdlLocation
     * @throws ICSAbstractionException
     */
    private void addReferencesProcessor(ICSFlowDef icsFlowDef, String wsdlLocation) throws ICSAbstractionException {

        // The binding is rebuilt from the flow definition and the new text is written back under
        // the same location.
        WSDLBindingBuilder bindingBuilder = new WSDLBindingBuilder();
        String wsdlContent = bindingBuilder.updateWSDlBinding(wsdlLocation, icsFlowDef);

        ICSApplicationImplUtil.updateSourceWSDlWithContent(wsdlLocation, icsFlowDef, wsdlContent);

    } // addReferencesProcessor()

    /**
     * Registers at most one or two wsdls of an endpoint, depending on whether the application
     * requires a role.
     */
    private void addReferencesSourceTargets(ICSFlowEndPoint icsFlowEndPoint, ICSFlowDef icsFlowDef, String appName,
                                            String adapterName, String targetPSName,
                                            boolean isService) throws ICSAbstractionException {
        // Limits how many wsdls are handled. With a required role, the first wsdl of either kind
        // sets this flag and the next one ends the method once handled. With no role, the first
        // role-less wsdl is registered and the method returns at once. For example, with role R
        // and resources [role-less A, R-wsdl B], A is imported, then B is registered and the
        // method returns.
        boolean processedAllWsdls = false;
        String wsdlLocation = null;
        String wsdlContent = null;
        String wsdlNameSpace = null;
        String wsdlPortType = null;
        String inInterface = null;
        String targetURI = null;
        // A null role means the application needs none; only then can role-less wsdls reach the
        // registration branch below.
        String role = ICSProjectModelUtils.getApplicationUtils().getRequiredRole(icsFlowDef, appName);
        for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()) {
            for (ICSFlowResource resource : resourceGrp.getResource()) {
                /**
                 * If the application requires a role, wsdls without a role are only added to the
                 * import list; the partner link is added for the wsdl matching the role.
                 */
                if ((role != null) && resource.getType().equalsIgnoreCase("wsdl") &&
                    (resource.getRole() == null)) {
                    // Role-less wsdls under a required role are only imported, with their
                    // namespace read from the stored content; no partner link is made for them.
                    wsdlLocation = resource.getLocation();
                    wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
                    wsdlNameSpace = ICSApplicationImplUtil.getWSDLNameSpace(wsdlLocation, wsdlContent);
                    // Adding resource to import list [partner links are import statements]
                    orchCommonVars.addToImportList(wsdlLocation.substring(3),
                                                   wsdlNameSpace);
                    // stop once a further wsdl has been processed
                    if (processedAllWsdls) {
                        return;
                    } else {
                        processedAllWsdls = true;
                    }
                } else if ((resource.getType().equalsIgnoreCase("wsdl")) &&
                           (role == resource.getRole() ||
                            (role != null && role.equalsIgnoreCase(resource.getRole())))) {
                    // partner link name is adapter name + endpoint name
                    adapterName = adapterName + "_" + icsFlowEndPoint.getName();
                    // Unlike the import-only branch, the content comes from rebuilding the
                    // binding, so namespace and port type come from the updated wsdl.
                    wsdlLocation = resource.getLocation();
                    WSDLBindingBuilder bindingBuilder = new WSDLBindingBuilder();
                    wsdlContent = bindingBuilder.updateWSDlBinding(wsdlLocation, icsFlowDef);

                    wsdlNameSpace = ICSApplicationImplUtil.getWSDLNameSpace(wsdlLocation, wsdlContent);
                    // Adding resource to import list [partner links are import statements]
                    orchCommonVars.addToImportList(wsdlLocation.substring(3),
                                                   wsdlNameSpace);

                    // Without a required role, the port type is chosen by the endpoint's
                    // operation; otherwise it is looked up by the fixed name "SynchRead".
                    if (role == null) {
                        // Without a role, the port type is taken from the endpoint operation
                        wsdlPortType =
                                ICSApplicationImplUtil.getWSDLPortType(wsdlContent, icsFlowEndPoint.getOperation());
                    } else {
                        wsdlPortType =
                                ICSApplicationImplUtil.getWSDLPortType(wsdlContent, "SynchRead");
                    }

                    // The interface string joins namespace and port type; for example "urn:ns" and
                    // "Svc" give "urn:ns#wsdl.interface(Svc)".
                    inInterface = wsdlNameSpace + "#wsdl.interface(" + wsdlPortType +
                                  ")";

                    // The partner link and its link type share the adapter name, and the callback
                    // interface equals the main interface. Services store the port type as myRole
                    // and references as partnerRole.
                    Map<String, String> details = new HashMap<String, String>();
                    details.put("wsdlLocation", wsdlLocation);
                    details.put("wsdlNameSpace", wsdlNameSpace);
                    details.put("wsdlInterface", inInterface);
                    details.put("callbackInterface", inInterface);
                    details.put("partnerLinkName", adapterName);
                    details.put("partnerLinkTypeName", adapterName);
                    details.put("portTypeNameSpace", wsdlNameSpace);
                    details.put("portType", wsdlPortType);
                    if (isService) {
                        details.put("myRole", wsdlPortType);
                    } else {
                        details.put("partnerRole", wsdlPortType);
                    }

                    // References also get a target URI
                    if (!isService) {
                        /*
                         * Scheduled pull FTP applications use the DRead proxy
                         */
                        if (ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef) &&
                            ICSProjectModelUtils.getApplicationUtils().isFTPPullApplication(icsFlowEndPoint)) {
                            // For scheduled pull flows with an FTP pull endpoint, the URI uses the
                            // major version and a DRead proxy suffix: code P and major version M
                            // give "sb:/P_M_DReadProxy".
                            targetURI =
                                    "sb:/" +
                                    icsFlowDef.getProjectCode() + "_" +
                                    icsFlowDef.getMajorVersion() + "_DReadProxy";
                        } else {
                           // Otherwise the URI joins code, project version and target name with
                           // "PS"; code P, version V and "sourceResponseCallback" give
                           // "sb:/P_V_sourceResponseCallbackPS".
                           targetURI =
                               "sb:/" + icsFlowDef.getProjectCode() + "_" +
                                icsFlowDef.getProjectVersion() + "_" +
                                targetPSName + "PS";
                        }
                        details.put("targetURI", targetURI);
                    }

                    // Stored under the adapter name; addReferences later looks up this same key to
                    // add the AsyncInvoke flag.
                    orchCommonVars.addServiceOrReference(adapterName, details, isService);
                    /**
                     * Updating the source wsdl with the partner link type
                     */
                    ICSApplicationImplUtil.updateSourceWSDlWithContent(wsdlLocation, icsFlowDef,
                                                                       ICSWsdlUtils.updatePartnerLinkType(wsdlContent,
                                                                                                          details.get("partnerLinkTypeName"),
                                                                                                          details.get("portType"),
                                                                                                          details.get("portTypeNameSpace")));
                    // stop once a further wsdl has been processed
                    if ((role != null) && !processedAllWsdls) {
                        processedAllWsdls = true;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * This method is used to add activities defined by the user to the BPEL process. The activities
     * are added by invoking <code>visit</code> method in {@link ICSOrchestrationAbstractVisitor}
     * @throws ICSAbstractionException
     */
    private void addActivities(ICSFlowOrchestrationType orchestrationType,
                               ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Shared flow definition and project are read once; the scheduled-orchestration steps
        // below may change their type fields.
        ICSFlowDef icsFlowDef = orchCommonVars.getIcsFlowDef();
        ICSProject icsProj = orchCommonVars.getICSProject();
        try {
            // Adding the xsd imports wsdl once
            if (!orchCommonVars.isResourcesAdded("xsd_imports.wsdl")) {
                ICSBpelArtifactGenerationUtils.getResourceUtils().addResources(orchCommonVars,
                                                                               "xsd_imports.wsdl");
                orchCommonVars.addedResource("xsd_imports.wsdl");
            }
            // Scheduled orchestrations get their resources and the schedule element import before
            // any activity is generated.
            if (ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledOrchestration(icsFlowDef)) {
                ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().addScheduledOrcResources(orchCommonVars);
                orchCommonVars.addToImportList("resources/scheduledOrc/ScheduleElement.wsdl",
                                               "http://xmlns.oracle.com/ICSOrchestration/ScheduleElement");
                String pullReferenceAppName =
                    ICSProjectModelUtils.getApplicationUtils().getPullReferenceApplicationName(icsProj);

                // A non-empty pull reference application name means a scheduled pull flow, which
                // gets a preparation BPEL built from the child actions with this visitor;
                // otherwise the flow is typed as scheduled push.
                if ((null != pullReferenceAppName) && (!pullReferenceAppName.isEmpty())) {

                    ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().createPreparationBpel(orchestrationType.getChildActions(),
                                                                                                  pullReferenceAppName,
                                                                                                  orchCommonVars,
                                                                                                  this);

                } else {
                    // If there is no reference asyn application[pull] and still scheduled
                    // orchestration then it is a scheduled push orchestration
                    addPushRefToSchReceive(icsFlowDef, icsProj);
                }
            }


            // The upcast makes Java pick the base visitor's grouping overload, which walks the
            // child actions; passing orchestrationType directly would select the entry overload
            // and rebuild the process endlessly.
            ICSFlowOrchestrationGroupingAbstractAction orchestrationGroupingAction = orchestrationType;
            visit(orchestrationGroupingAction, customParam);

        } catch (Exception e) {

            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ARTIFACT_GENERATION_FAILED);
            // The failure is logged in every case; an ICSAbstractionException with a non-empty
            // error code is rethrown unchanged so its specific code survives, and anything else is
            // wrapped under the generic generation-failed key.
            if ((e instanceof ICSAbstractionException) &&
                ((((ICSAbstractionException)e).getErrorCode() != null) &&
                 (!((ICSAbstractionException)e).getErrorCode().isEmpty()))) {
                throw (ICSAbstractionException)e;
            } else {
                String toCustomize =
                    AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.ARTIFACT_GENERATION_FAILED.toString());
                throw new ICSAbstractionException(toCustomize, e, AbstractionAPIMessageKeys.ARTIFACT_GENERATION_FAILED.toString());
            }
        }
    } // addActivities()

    /**
     * This method sets scheduled orchestration as push orchestration, or as scheduled_orc_next_iteration
     * if it is a next iteration scheduled orchestration
     * @param icsFlowDef
     * @param icsProj
     */
    private void addPushRefToSchReceive(ICSFlowDef icsFlowDef, ICSProject icsProj) {
        // The flow definition, the project and the shared variables each hold the orchestration
        // type; all three are set together so they agree.
        icsFlowDef.setOrchType(ICSOrchestrationGenerationVariables.IntegrationPatternType.SCHEDULED_ORC_PUSH);
        icsProj.setSo_type("scheduled_push");
        orchCommonVars.setOrchType(ICSOrchestrationGenerationVariables.IntegrationPatternType.SCHEDULED_ORC_PUSH);
        // A next-iteration scheduled flow overrides the push type just set, again in all three
        // places.
        if (ICSProjectModelUtils.getOrchestrationUtils().isNextIterationScheduledOrchestration(icsFlowDef)) {
            icsFlowDef.setOrchType(ICSOrchestrationGenerationVariables.IntegrationPatternType.SCHEDULED_ORC_NEXT_ITERATION);
            icsProj.setSo_type("scheduled_orc_next_iteration");
            orchCommonVars.setOrchType(ICSOrchestrationGenerationVariables.IntegrationPatternType.SCHEDULED_ORC_NEXT_ITERATION);
        }
    }

    //Additional actions are overridden here only to add the respective action's BPEL
    @Override
    public void visit(ReceiveAction receiveAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Each overload below appends one action's BPEL via the matching helper. Those that also
        // pass this visitor let the helper visit nested child actions through these same
        // overloads.
        addActivities.getReceiveActivities().addReceiveActivity(receiveAction, customParam);
    } // visit()

    @Override
    public void visit(ScheduleReceiveAction scheduleReceiveAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Schedule receive shares the receive helper with plain receive and pick.
        addActivities.getReceiveActivities().addScheduleReceiveActivity(scheduleReceiveAction, customParam);
    } // visit()

    @Override
    public void visit(MapperAction mapperAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Mapper actions become assign activities; label and stitch actions further down use the
        // same assign helper.
        addActivities.getAssignActivities().addAssignActivity(mapperAction, customParam);
    } // visit()

    @Override
    public void visit(InvokeAction invokeAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        addActivities.getInvokeActivities().addInvokeActivity(invokeAction, customParam);
    } // visit()

    @Override
    public void visit(ReplyAction replyAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        addActivities.getReplyActivities().addReplyActivity(replyAction, customParam);
    } // visit()

    @Override
    public void visit(SwitchAction switchAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Passing the visitor lets each switch branch generate its nested actions through these
        // overloads.
        addActivities.getBranchingActivities().addSwitchActivity(switchAction, this, customParam);
    } // visit()
	
    @Override
    public void visit(StopAction stopAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Stop is handled by the reply helper, as is raise-error further down.
        addActivities.getReplyActivities().addStopActivity(stopAction, customParam);
    } // visit()

    @Override
    public void visit(LabelAction labelAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        addActivities.getAssignActivities().addLabelActivity(labelAction, customParam);
    } // visit()

    @Override
    public void visit(ForAction forAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // For and while both go through the looping helper, and each receives the visitor so the
        // loop body is generated recursively.
        addActivities.getLoopingActivities().addForEachActivity(forAction, this, customParam);
    } // visit()

    @Override
    public void visit(WhileAction whileAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        addActivities.getLoopingActivities().addWhileActivity(whileAction, this, customParam);
    } // visit()

    @Override
    public void visit(ScopeAction scopeAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Scopes and the global try both use the scope helper; the visitor lets their contents and
        // handlers be visited.
        addActivities.getScopeActivities().addScopeActivity(scopeAction, this, customParam);
    } // visit()

    @Override
    public void visit(StageFileAction stageFileAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Stage-file actions may hold nested actions, hence the visitor is passed.
        addActivities.getStageFileActivities().addStageFileActivity(stageFileAction, this, customParam);
    } // visit()

    @Override
    public void visit(CalloutAction calloutAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Callouts, waits, notifications and logs further down add a single activity each and need
        // no visitor.
        addActivities.getCalloutActivites().addCalloutActivity(calloutAction, customParam);
    } // visit()

    @Override
    public void visit(GlobalTryAction globalTryAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        addActivities.getScopeActivities().addGlobalTryActivity(globalTryAction, this, customParam);
    } // visit()

    @Override
    public void visit(WaitAction waitAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        addActivities.getWaitActivities().addWaitActivity(waitAction, customParam);
    } // visit()

    @Override
    public void visit(RaiseErrorAction errorHospitalAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Raise-error goes to the reply helper, while throw uses a separate raise-new-error
        // helper.
        addActivities.getReplyActivities().addRaiseErrorActivity(errorHospitalAction, customParam);
    } // visit()

    @Override
    public void visit(NotificationAction notificationAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        addActivities.getNotificationActivities().addNotificationActivity(notificationAction, customParam);
    } // visit()

    @Override
    public void visit(LogAction logAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        addActivities.getLogActivities().addLogActivity(logAction, customParam);
    } // visit()

    @Override
    public void visit(StitchAction stitchAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        addActivities.getAssignActivities().addStitchActivity(stitchAction, customParam);
    } // visit()

    @Override
    public void visit(ThrowAction throwAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Throw actions are kept apart from raise-error and handled by their own helper.
        addActivities.getRaiseNewErrorActivities().addRaiseNewErrorActivity(throwAction, customParam);
    } // visit()

    @Override
    public void visit(PickAction pickAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Pick shares the receive helper but passes the visitor so each branch's actions are
        // generated.
        addActivities.getReceiveActivities().addPickActivity(pickAction, this, customParam);
    } // visit()

    @Override
    public void visit(GlobalVariableAction globalVariableAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Global variables go through their own helper with the shared custom parameter, like the
        // other single-activity actions.
        addActivities.getGlobalVariableActivities().addGlobalVariableActivity(globalVariableAction, customParam);
    } // visit()

    @Override
    public void visit(IntegrationMetadataAction integrationMetadataAction,
                      ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Integration metadata and integration properties each use a dedicated helper and add no
        // nested actions.
        addActivities.getIntegrationActivities().addIntegrationMetadataActivity(integrationMetadataAction, customParam);	
    } // visit()

    @Override
    public void visit(IntegrationPropertiesAction integrationPropertiesAction,ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
		addActivities.getIntegrationPropertiesActivities().addIntegrationPropertiesActivity(integrationPropertiesAction, customParam);
    } // visit()

}
