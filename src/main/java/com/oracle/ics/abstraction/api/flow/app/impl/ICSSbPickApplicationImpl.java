/*
 * Builds the service bus artifacts for an integration that starts with a pick: a JCA-bound proxy
 * service, an orchestration pipeline that routes on the pick's branches, and a business service
 * that calls the SOA composite over a direct t3 URI. loadProxyService and loadPipeline each parse
 * the same WSDL resource. They take its target namespace and the binding whose port type declares
 * an "execute" operation, so both documents carry the same SOAP binding. Each load method fills a
 * template document through ICSProjectOSBParamsSubstitute and passes it to the facade, which adds
 * it to the session task. The class keeps no state between calls; the ICSFlowDef passed in is the
 * shared object, and loadProxyService writes source flags, endpoint URIs and a security policy
 * onto it.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWsdlFault;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.PickAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.PickReceiveAction;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationType;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectBPELParamSubstitute;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.operation.osb.ICSOSBProjectActivationBean;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;

import org.xmlsoap.schemas.wsdl.DefinitionsDocument;
import org.xmlsoap.schemas.wsdl.TBinding;
import org.xmlsoap.schemas.wsdl.TDefinitions;
import org.xmlsoap.schemas.wsdl.TOperation;
import org.xmlsoap.schemas.wsdl.TPortType;

/**
 * Serves flows whose entry point is a pick; the interface's endpoint-based proxy loader is not
 * supported, and the location-based overload is used instead.
 */
public class ICSSbPickApplicationImpl implements ICSApplicationType {

    /**
     * Key that selects the JCA-bound proxy template in getPStemplate.
     */
    private static final String PS_BINDING = "jca";
    /**
     * Combined with "PS" when the proxy is registered, giving the service name "sourcePS".
     */
    private static final String PS_NAME = "source";
    /**
     * Shared name: the proxy's pipeline reference and the pipeline created in loadPipeline both
     * use it, so the two stay linked only while they agree.
     */
    private static final String PIPELINE_NAME = "orchestrationpipe";
    /**
     * Used as the application type in the JCA endpoint properties and twice as an argument when
     * the public endpoint URL is built.
     */
    private static final String APPLICATION_TYPE = "rest";
    /**
     * WSDL operation whose port type picks the binding; it is also set as the inbound JCA
     * operation and written into the pipeline log data.
     */
    private static final String JCA_OPERATION = "execute";
    /**
     * Work manager assigned to the proxy service.
     */
    private static final String SYNC_WM ="ICS_SYNC_MEP_WM";

    @Override
    public void loadProxyService(ICSFlowDef icsFlowDef,
                                 ICSFlowEndPoint icsFlowEndPoint,
                                 ICSCommonFacade icsConectionManagerFacade,
                                 String ApplicationType,
                                 String name) throws ICSAbstractionException {
        // Always throws an unchecked RuntimeException rather than ICSAbstractionException, so
        // callers catching only the checked type will not handle it.
        throw new RuntimeException("method not available");
    }

    public void loadProxyService(ICSFlowDef icsFlowDef, String wsdlLocation, String jcaLocation,
                                 ICSCommonFacade icsConectionManagerFacade, String name)
        throws ICSAbstractionException {

        // Project-relative WSDL reference in the form "<flowDefName>/Resources/<resource
        // path>/<resource name>".
        String wsdlName = icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation)
            + "/" + ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
        String wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());

        String wsdlNameSpace = getWSDLNameSpace(wsdlLocation, wsdlContent);
        // Null when no port type has an operation named "execute" (case-insensitive) or no binding
        // uses that port type.
        String wsdlBindingName  = getWSDLBinding(wsdlLocation, wsdlContent,
                                                 JCA_OPERATION);
        boolean isWsdlBinding12 =
                        ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName );

        // setting location of wsdl
        ProxyServiceEntryDocument proxyServDoc =
            ICSOSBMSProjectHandler.getPStemplate(icsFlowDef, PS_BINDING);
        ICSProjectOSBParamsSubstitute.setSOAPBinding(proxyServDoc, wsdlBindingName, wsdlNameSpace,
                                                     isWsdlBinding12, wsdlName);
        ICSProjectOSBParamsSubstitute.setPipeLineRef(icsFlowDef, proxyServDoc, this.PIPELINE_NAME);
        String jcaEndPoint = ICSUtils.getEndPointUrifromJca(jcaLocation,icsFlowDef);
        if (jcaEndPoint == null) {
            throw new ICSAbstractionException("unable to get the JCA Endpoint URI from the resource: " +
                                              ICSUtils.getResourceNameAndType(jcaLocation));
        }

        ICSProjectOSBParamsSubstitute.setEndPointURIValue(proxyServDoc, "jca://" + jcaEndPoint);
        // Same "<flowDefName>/Resources/<path>/<name>" shape as the WSDL reference, applied to the
        // JCA file.
        String jcaRef =
            icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(jcaLocation) +
            "/" + ICSUtils.getICSResourceNameFromUrl(jcaLocation);
        ICSProjectOSBParamsSubstitute.setJCAFileLocation(icsFlowDef, proxyServDoc, jcaRef);
        ICSProjectOSBParamsSubstitute.setInboundJCAOperation(proxyServDoc, JCA_OPERATION);
        // The version segment is "v" plus the major version; a major version of 1 gives "v1". The
        // full project version, litmus flag and MEP type are passed along with it.
        ICSProjectOSBParamsSubstitute.setJcaEndPointProperties(proxyServDoc,
                                                               icsFlowDef.getProjectCode(),
                                                               this.APPLICATION_TYPE,
                                                               "v" +
                                                               ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()),
                                                               icsFlowDef.getDisplayName(),
                                                               icsFlowDef.getProjectVersion(),
                                                               icsFlowDef.isLitmusEnabled(),
                                                               icsFlowDef.getMepType());

        // When the endpoint name resolves through JNDI, the proxy is switched to managed mode;
        // otherwise the template's mode is left as it is.
        boolean isManagedJcaProxy=ICSUtils.jndilookup(jcaEndPoint);
        if(isManagedJcaProxy){
            ICSProjectOSBParamsSubstitute.setNonManagedMode(proxyServDoc, "managed");
        }

        //set the identity domain value in proxyservice only when existing
        String domainId = ICSUtils.getIdentityDomainForEvents();
        if(domainId!=null)
        {
            ICSProjectOSBParamsSubstitute.setJcaEndPointIdentityDomainID(proxyServDoc, domainId);
        }

        // Removes the subscription, single-poll-cycle, receive-thread and distributed-connection
        // properties from the template before it is registered.
        ICSProjectOSBParamsSubstitute.deleteSubscriptionEndPointProprtyproxyServDoc(proxyServDoc);
        ICSProjectOSBParamsSubstitute.deleteSinglePollCycle(proxyServDoc);
        ICSProjectOSBParamsSubstitute.deleteReceiveThreads(proxyServDoc);
        ICSProjectOSBParamsSubstitute.deleteDistributedConnectionEveryMember(proxyServDoc);


        // Relative metadata path; project code ORDERS with major version 1 gives
        // "integration/flowapi/rest/ORDERS/v1/metadata".
        String adapterEndpointURI =
            "integration/flowapi/rest/" + icsFlowDef.getProjectCode() + "/" +
            "v" + ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()) + "/metadata";
        // "metadata" is appended directly to the URL returned for the REST application type,
        // project code and major version.
        String endpointUrl = ICSUtils.getICSEndpointURL(this.APPLICATION_TYPE, this.APPLICATION_TYPE,
                                                             icsFlowDef.getProjectCode(), ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()),
                                                             true) + "metadata";


        // Marks the flow def as a REST source and stores both endpoint forms on it for later use
        // of the same flow def.
        icsFlowDef.setSourceRest(true);
        icsFlowDef.setSourceEndpointURI(adapterEndpointURI);
        icsFlowDef.setIcsEndPointURL(endpointUrl);

        ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(proxyServDoc, SYNC_WM);
        ICSWebServiceApplicationImpl.deleteOnPremise(proxyServDoc);

        ICSProjectOSBParamsSubstitute.updatePSDescription(proxyServDoc, "ICS_INTEG_ENTRY");

        //get security policy from the JCA resource
        String securityPolicy= ICSWebServiceApplicationImpl.getSecurityPolicyinJca(icsFlowDef,jcaLocation);
        // Labeled block. A policy found in the JCA resource is applied only if some
        // application-type key equals "source" ignoring case; the labeled break stops at the first
        // such key. With no such key, the flow def's policy is left untouched.
        sourceCheck:
        if (securityPolicy != null) {
            Map<String,ICSFlowApplicationType> applicationTypes = icsFlowDef.getICSAppType();
            Set<String> appsKeySet = applicationTypes.keySet();
            for (String app : appsKeySet) {
                if (app.equalsIgnoreCase("source")) {
                    icsFlowDef.setSecurityPolicy(securityPolicy);
                    break sourceCheck;
                }
            }
        } else {
            // With no policy in the JCA resource, the username-token-over-SSL service policy is
            // used.
            icsFlowDef.setSecurityPolicy("oracle/wss_username_token_over_ssl_service_policy");
        }




        // Registers the proxy under the name "sourcePS".
        icsConectionManagerFacade.createProxyService(PS_NAME + "PS", proxyServDoc);

        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + PS_NAME + " proxy service added to session task",
                                  new Object[0]);


    }

    /**
     * Builds the orchestration pipeline for the first pick in the flow. It shares the proxy's WSDL
     * binding and adds a routing table for that pick, positional log data, and SOAP fault handling
     * built from the pick branches' faults.
     */
    public void loadPipeline(ICSFlowDef icsFlowDef, String wsdlLocation, String jcaLocation,
                             ICSCommonFacade icsConectionManagerFacade, String name)
        throws ICSAbstractionException {

        String wsdlName = icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation)
            + "/" + ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
        String wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());

        String wsdlNameSpace = getWSDLNameSpace(wsdlLocation, wsdlContent);
        String wsdlBindingName  = getWSDLBinding(wsdlLocation, wsdlContent,
                                                 JCA_OPERATION);
        boolean isWsdlBinding12 =
                        ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName );


        List<PickAction> pickActions =
            ICSProjectModelUtils.getOrchestrationUtils().returnContainingActions(icsFlowDef.getIcsFlowOrchestration().getChildActions(),
                                                                                 PickAction.class);

        // Only the first pick found is used; if the orchestration contains none, get(0) throws
        // IndexOutOfBoundsException.
        PickAction pick = pickActions.get(0);

        PipelineEntryDocument orchestrationPipeDoc =
            ICSOSBMSProjectHandler.getPipeLinetemplate(icsFlowDef, "orchestration");

        // Uses the same WSDL reference, namespace and binding as the proxy, so the pipeline
        // accepts the messages the proxy forwards.
        ICSProjectOSBParamsSubstitute.setSOAPBinding(orchestrationPipeDoc, wsdlBindingName, wsdlNameSpace,
                                                     isWsdlBinding12, wsdlName);
        ICSProjectBPELParamSubstitute.addRoutingTableForPick(icsFlowDef, orchestrationPipeDoc, pick);

        // Log data is a positional list of project version, code, display name, operation,
        // pipeline name, pick id, pipeline name again and the PICK action type, so the entries
        // must keep this order.
        List<String> logData = new ArrayList<String>();
        logData.add(icsFlowDef.getProjectVersion());
        logData.add(icsFlowDef.getProjectCode());
        logData.add(icsFlowDef.getDisplayName());
        logData.add(JCA_OPERATION);
        logData.add(name); // Pipeline specific name
        logData.add(pick.getId());
        logData.add(name);
        logData.add(ICSFlowOrchestrationAction.Type.PICK.getActionType());
        ICSProjectBPELParamSubstitute.addLogging(orchestrationPipeDoc, logData, false);
        ICSProjectBPELParamSubstitute.setSbLogMessage(orchestrationPipeDoc, logData, false, true);
        // Drops the template's fault-variable creation before the fault code and SOAP fault
        // payload are rewritten for the binding's SOAP version.
        ICSProjectBPELParamSubstitute.removePipelineFaultVariableCreation(orchestrationPipeDoc);

        // Faults declared by the pick branches; each one gets its own fault code in the pipeline.
        List<ICSFlowWsdlFault> wsdlFaults = this.getAllWsdlFaults(icsFlowDef, pick);
        ICSProjectBPELParamSubstitute.replaceFaultCodeServer(wsdlFaults, orchestrationPipeDoc, isWsdlBinding12);
        ICSProjectBPELParamSubstitute.replaceSoapFaultPayload(orchestrationPipeDoc,  isWsdlBinding12);

        // Registered under PIPELINE_NAME, the same name the proxy references.
        icsConectionManagerFacade.createPipelineService(PIPELINE_NAME, orchestrationPipeDoc);

        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + "/" + PIPELINE_NAME + " Pipeline added to session task",
                                  new Object[0]);
    }

    /**
     * Builds the business service that calls the SOA composite directly. It uses the endpoint's
     * WSDL (the "_RT" variant when present and flagged), and binds by the endpoint's operation
     * rather than "execute".
     */
    @Override
    public void loadBusinessService(ICSFlowDef icsFlowDef, ICSFlowEndPoint icsFlowEndPoint,
                                    ICSCommonFacade icsConectionManagerFacade, String ApplicationType,
                                    String name, String application) throws ICSAbstractionException {

        BusinessServiceEntryDocument sourceBusServDoc =
            ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, false, "orchestration");

        String wsdlNameSpace = null;
        String wsdlLocation = null;
        String wsdlBindingName = null;
        boolean isWsdlBinding12 = false;
        // Looks for a WSDL resource with no role. The break leaves only the inner loop, so a
        // matching WSDL in a later resource group replaces an earlier match. If no group has one,
        // wsdlLocation and the binding values stay null.
        for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()) {
            for (ICSFlowResource resource : resourceGrp.getResource()) {
                if (resource.getType().equalsIgnoreCase("wsdl")) {
                    if (resource.getRole() == null) {
                        wsdlLocation = resource.getLocation();
                        String wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
                        wsdlNameSpace = ICSApplicationImplUtil.getWSDLNameSpace(wsdlLocation, wsdlContent);
                        wsdlBindingName  = ICSApplicationImplUtil.getWSDLBinding(wsdlLocation, wsdlContent,
                                                                                 icsFlowEndPoint.getOperation());
                        isWsdlBinding12 =
                                        ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName);

                        break;
                    }
                }

            }

        }

        // setting location of wsdl
        String wsdlName = icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
            ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
        // Candidate runtime WSDL key; path "p", name "svc" and type "wsdl" give "p/svc_RT.wsdl".
        String newwsdlLocation = ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
            ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT." + ICSUtils.getResourceType(wsdlLocation);
        // The "_RT" reference is used only when that key is in the resource map and the JCA RT
        // flag is set for the WSDL; otherwise the plain reference is kept.
        if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation) && ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
            wsdlName = icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
                ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT";

        }

        UrlUtil urlutil=new UrlUtil();
        String managedPort=Integer.toString(urlutil.getManagedServerHttpPort());
        String partnerlinkame=name;
        String soaDirectURI= "t3://localhost:"+managedPort+"/"+ (ICSUtils.getPartition())+icsFlowDef.getProjectCode()+"!"+icsFlowDef.getProjectVersion()+"/"+partnerlinkame;
        ICSProjectOSBParamsSubstitute.setSoaDirectURI(sourceBusServDoc, soaDirectURI);
        ICSProjectOSBParamsSubstitute.setSOAPBinding(sourceBusServDoc, wsdlBindingName, wsdlNameSpace, isWsdlBinding12,
                                                     wsdlName);

        // The service name is the application argument plus "BS".
        String businessServiceName = application + "BS";
        icsConectionManagerFacade.createBusinessService(businessServiceName, sourceBusServDoc);
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + "/" + businessServiceName + " Business service added to session task",
                                  new Object[0]);

    }

    /**
     * Parses the WSDL content and returns its definitions' targetNamespace; parse failures are
     * rewrapped in a new ICSAbstractionException.
     */
    private String getWSDLNameSpace(String wsdlLocation, String wsdlContent) throws ICSAbstractionException {

        String wsdlNameSpace = null;
        DefinitionsDocument wsdlDefDoc = null;
        TDefinitions wsdlobj = null;

        try {

            wsdlDefDoc =
                    (DefinitionsDocument)ICSOSBProjectActivationBean.parseResource(wsdlLocation, wsdlContent);
            wsdlobj = wsdlDefDoc.getDefinitions();
            wsdlNameSpace = wsdlobj.getTargetNamespace();

            return wsdlNameSpace;

        } catch (ICSAbstractionException e) {
            throw new ICSAbstractionException(e);

        }
    }

    /**
     * Returns the name of the binding whose type's local part matches the name of a port type
     * declaring the given operation, compared without case. The namespace of the binding type is
     * ignored.
     */
    private String getWSDLBinding(String wsdlPath, String wsdlContent, String operation) throws ICSAbstractionException {

        String wsdlBinding = null;
        TDefinitions wsdlobj = null;
        DefinitionsDocument wsdlDefDoc = null;
        try {
            wsdlDefDoc =
                    (DefinitionsDocument)ICSOSBProjectActivationBean.parseResource(wsdlPath, wsdlContent);
            wsdlobj = wsdlDefDoc.getDefinitions();

            String operationMatchingPortType = null;
            // The break leaves only the operation loop, so when several port types declare the
            // operation, the last one found wins.
            for (TPortType portType : wsdlobj.getPortTypeArray()) {
                for (TOperation portTypeOperation : portType.getOperationArray()) {
                    if (portTypeOperation.getName().equalsIgnoreCase(operation)) {
                        operationMatchingPortType = portType.getName();
                        break;
                    }
                }
            }
            for (TBinding binding : wsdlobj.getBindingArray()) {
                // If no port type matched, the name is null and equalsIgnoreCase returns false for
                // every binding, so the method returns null.
                if (binding.getType().getLocalPart().equalsIgnoreCase(operationMatchingPortType)) {
                    wsdlBinding = binding.getName();
                    break;
                }
            }
            return wsdlBinding;

        } catch (ICSAbstractionException e) {
            throw new ICSAbstractionException(e);

        }
    }

    /**
     * Collects a name and namespace for each fault input of every pick branch. It prefers the WSDL
     * fault held in the referenced message context and falls back to the input's subrole and the
     * WSDL target namespace.
     */
    private List<ICSFlowWsdlFault> getAllWsdlFaults(ICSFlowDef icsFlowDef, PickAction pickAction) {

        List<ICSFlowWsdlFault> wsdlFaults = new ArrayList<ICSFlowWsdlFault>();

        List<PickReceiveAction> pickReceiveActions = pickAction.getPickReceiveActions();
        for (PickReceiveAction pickReceiveAction : pickReceiveActions) {
            ICSFlowApplicationType application = pickReceiveAction.getApplication();
            // Only the first outbound of each branch's application is inspected; a branch with no
            // outbound makes get(0) throw.
            for (ICSFlowWirepoint input : application.getIcsOutboundList().get(0).getInput()) {
                if ("fault".equalsIgnoreCase(input.getRole())) {
                    String faultName = null;
                    String faultNamespace = null;
                    String messageContextName = input.getMessageContextRef().getRefUri();
                    if (messageContextName != null) {
                        ICSFlowMessageContext faultMessageCtnxt =
                            ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, messageContextName);
                        if (faultMessageCtnxt != null) {
                            ICSFlowWsdlFault wsdlFault = faultMessageCtnxt.getWsdlFault();
                            if (wsdlFault != null) {
                                faultName = wsdlFault.getFaultName();
                                faultNamespace = wsdlFault.getFaultNamespace();
                            }
                        }
                    }
                    // The fallback also applies when the message context gave only one of the two
                    // values, so the pair always comes from a single source.
                    if (faultName == null || faultNamespace == null) {
                        faultName = input.getSubrole();
                        faultNamespace =
                                ICSBpelArtifactGenerationUtils.getWSDLResourceUtils().getTargetNamespace(icsFlowDef,
                                                                                                         input.getMessageContextRef().getRefUri());
                    }

                    // A fault missing either value after the fallback is skipped rather than added
                    // with a null part.
                    if (faultName != null && faultNamespace != null) {
                        ICSFlowWsdlFault wsdlFault = new ICSFlowWsdlFault(faultName, faultNamespace);
                        wsdlFaults.add(wsdlFault);
                    }
                }
            }
        }
        return wsdlFaults;
    }
}
