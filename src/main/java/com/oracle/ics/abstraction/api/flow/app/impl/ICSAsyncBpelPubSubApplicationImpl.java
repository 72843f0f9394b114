/*
 * Builds the service-bus artifacts for a flow tied to a pub-sub BPEL composite: an inbound proxy
 * service with its pipeline, and an outbound business service, each an XMLBeans document handed to
 * ICSCommonFacade. Both public entry points test whether the "source" application's adapter code
 * is ICS_Messaging_Service and pass the work to a subscriber or a publisher variant. Proxy loading
 * keeps its pipeline in icsFlowDef.getPipelines() under a name built from the source and target
 * MEPs. Business-service loading rebuilds that name to fetch it, so route-operation updates there
 * only happen after proxy loading has run. Helpers edit WSDL and JCA text held in icsFlowDef's
 * resource map in place, so later readers see the edits.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.resources.jca.JcaEntryHelper;
import com.bea.wli.sb.services.PolicyBindingModeType;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.bea.wli.sb.services.WSPolicyType;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProperty;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationFactory;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationType;
import com.oracle.ics.abstraction.api.flow.artifact.ICSProjectArtifact;
import com.oracle.ics.abstraction.api.flow.artifact.ICSProjectArtifactFactory;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.artifact.impl.WSDLBindingBuilder;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSAsyncBPELUtils;
import com.oracle.ics.abstraction.api.util.ICSAsyncDBUtils;
import com.oracle.ics.abstraction.api.util.ICSSoapUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.ConnectionFactoryType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointActivationType;
import oracle.integration.platform.blocks.adapter.fw.metadata.NonManagedConnectionType;
import oracle.integration.platform.blocks.adapter.fw.metadata.PropertyType;
import oracle.integration.platform.blocks.adapter.fw.metadata.impl.PropertyTypeImpl;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlAnyUriImpl;
import org.apache.xmlbeans.impl.values.XmlStringImpl;
import org.w3c.dom.Node;
import org.xmlsoap.schemas.wsdl.DefinitionsDocument;
import org.xmlsoap.schemas.wsdl.TBinding;
import org.xmlsoap.schemas.wsdl.TDefinitions;
import org.xmlsoap.schemas.wsdl.TOperation;
import org.xmlsoap.schemas.wsdl.TPort;
import org.xmlsoap.schemas.wsdl.TPortType;
import org.xmlsoap.schemas.wsdl.TService;

/**
 * This class a factory Build the OSB resources of ICS Native Application
 * 
 *
 */
public class ICSAsyncBpelPubSubApplicationImpl implements ICSApplicationType {
    /**
     * Pipeline template name used when the flow is not an orchestration, neither side is the
     * messaging adapter and the source MEP is not push-sync. pipeDocName is compared with it
     * later, and the value "soap" also names the template that getPipeLinetemplate loads.
     */
    private static final String JMS_Pipe = "soap";
    /**
     * Work-manager name for proxy or business services whose connection type resolves to "oms";
     * determineProxyServiceWorkManger and determineBusinessServiceWorkManger are the places that
     * pick it, and the publisher proxy also sets it directly for that connection type.
     */
    private static final String OMCS_WM = "ICS_OMCS_ADAPTER_WM";
    /**
     * Default work-manager name: every branch of the two determine...WorkManger methods that does
     * not choose OMCS_WM chooses this one. It is also the last value written when the opposite end
     * of the flow is the messaging adapter, so it overrides any earlier choice in that case.
     */
    private static final String SYNC_WM = "ICS_SYNC_MEP_WM";
    private static final String ASYNC_WM = "ICS_ASYNC_MEP_WM";
    /**
     * Property read through ICSUtils.getICSPropertyV2 with "true" as default. A null or "false"
     * value sends SOAP adapters over HTTP with a "soap" binding; a value Boolean.valueOf reads as
     * true lets the JCA spec property jcaTransportEnabled choose between "jca" and "soap"; any
     * other text changes neither flag.
     */
    private static final String PROP_SOAP_ADAPTER_TRANSPORT = "oracle.ics.use.new.soap.adapter";

    /*
     * (non-Javadoc)
     * @see  com.oracle.ics.abstraction.api.flow.app.ICSApplicationType#loadProxyService
     */
    @Override
    public void loadProxyService(ICSFlowDef icsFlowDef, ICSFlowEndPoint icsFlowEndPoint,
            ICSCommonFacade icsConectionManagerFacade, String applicationType, String applicationTypeId)
            throws ICSAbstractionException {
        //ICS_Messaging_Service
        ICSFlowApplicationType appTypeSource = icsFlowDef.getICSAppType().get("source");
        boolean sourceICSMessagingAdapter = false;
        // Only the source side chooses the path: a source whose adapter code equals
        // ICS_Messaging_Service, in any letter case, gets the subscriber proxy built on the BPEL
        // consumer template, and every other source gets the publisher proxy. The flow definition
        // must carry a "source" entry, since its adapter type is read without a null check.
        if (appTypeSource.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
            //OMCS & BPEL
            sourceICSMessagingAdapter = true;
        }
        if (sourceICSMessagingAdapter) {
            //Need to add subscriber part proxy service
            loadProxyServiceForSubscriber(icsFlowDef, icsFlowEndPoint, icsConectionManagerFacade, applicationType,
                    applicationTypeId);
        } else {
            //adding Publisher parts for proxy service  
            loadProxyServiceForPublisher(icsFlowDef, icsFlowEndPoint, icsConectionManagerFacade, applicationType,
                    applicationTypeId);
        }
    }

    /**
     * This method will for each inbound resource object to loadArtifacts
     * and loadProxyServices method.
     * Source is of OSRA Type Adapter connection type
     *
     * @param icsFlowDef - use this method to retrieve ICS Flow resource object.
     * @param icsFlowEndPoint - use this to get resource group list for loading 
     *                          required artifacts
     * @param icsConectionManagerFacade - session attributes
     * @param applicationType - source
     * @param applicationTypeId - source app
     * @throws ICSAbstractionException
     */
    private void loadProxyServiceForPublisher(ICSFlowDef icsFlowDef, ICSFlowEndPoint icsFlowEndPoint,
            ICSCommonFacade icsConectionManagerFacade, String applicationType, String applicationTypeId)
            throws ICSAbstractionException {
        // appType is the entry for the caller's role, normally "source", while appTypeTarget
        // always comes from the fixed "target" key and may be null; the messaging-target check
        // further down tests it for null before reading its adapter code.
        ICSFlowApplicationType appType = icsFlowDef.getICSAppType().get(applicationType);
        ICSFlowApplicationType appTypeTarget = icsFlowDef.getICSAppType().get("target");
        ICSFlowApplicationType appTypeSource = icsFlowDef.getICSAppType().get("source");
        boolean sourceICSMessagingAdapter = false;
        boolean targetICSMessagingAdapter = false;

        // With a messaging-adapter source the factory is asked for the "push-Async" application
        // type, and the instanceof tests decide whether the OMS or the JMS topic service is
        // loaded; either way that happens before any part of this proxy is built.
        if (appTypeSource.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
            sourceICSMessagingAdapter = true;
            ICSApplicationType icsOMSAppType = ICSApplicationFactory.getICSApplicationType("push-Async", icsFlowDef);
            if (icsOMSAppType instanceof ICSOMSApplicationImpl) {
                ICSOMSApplicationImpl icsOMSAppImplType = (ICSOMSApplicationImpl) icsOMSAppType;
                icsOMSAppImplType.loadOMSTopicService(icsFlowDef);
            }
            if (icsOMSAppType instanceof ICSJMSApplicationImpl) {
                ICSJMSApplicationImpl icsJMSAppImplType = (ICSJMSApplicationImpl) icsOMSAppType;
                icsJMSAppImplType.loadJMSTopicService(icsFlowDef);
            }
            Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + applicationType +
                " artifacts added to session task");
        }
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + applicationType + icsFlowEndPoint.getBinding() +
            " artifacts added to session task");
        // These hold what the resource scan finds; each stays null or false when no matching
        // resource exists, and the messaging-adapter block below can overwrite all of them with
        // the internal consumer resources.
        String wsdlLocation = null, wsdlNameSpace = null, wsdlBindingName = null;
        boolean isWsdlBinding12 = false;
        String jcaLocation = null, jcaOperation = null;
        Boolean jcaExists = false;
        String soapAdapterTransport = null;

        // binding starts as the endpoint's declared value; a JCA resource turns it into "jca", and
        // the SOAP transport checks below can turn it into "soap" again.
        String binding = icsFlowEndPoint.getBinding();
        boolean isManaged = false;
        // The break after the first role-less WSDL leaves only the inner loop: JCA resources
        // listed before that WSDL in the same group are recorded, those after it are skipped, and
        // later groups are still scanned, so a WSDL or JCA in a later group overwrites earlier
        // values.
        for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()) {
            for (ICSFlowResource resource : resourceGrp.getResource()) {
                // Only a WSDL whose role is null is read here; a WSDL with any role falls through
                // to the JCA test and is otherwise ignored.
                if (resource.getType().equalsIgnoreCase("wsdl") && (resource.getRole() == null)) {
                    wsdlLocation = resource.getLocation();
                    if (applicationType.equalsIgnoreCase("source")) { 
                        // For the source role the WSDL binding is rewritten in the resource map
                        // first, and updateSourceWSDlWithBinding picks the plain or _RT copy by
                        // the same rule used just below, so the content read here already carries
                        // that rewrite.
                        updateSourceWSDlWithBinding(wsdlLocation, icsFlowDef); 
                    } 
                    String rtWsdlLoaction = null;
                    String wsdlContent = null;
                    // Name of the runtime copy, built from the path, resource name and type that
                    // ICSUtils extracts; when those are "resources/app", "Svc" and "wsdl" the
                    // result is "resources/app/Svc_RT.wsdl".
                    String newwsdlLocation =
                        ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
                        ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT." +
                        ICSUtils.getResourceType(wsdlLocation);
                    // The _RT copy is used only when the map holds it and
                    // ICSUtils.isJCARTFlagPresent accepts the original; its location is made by
                    // replacing the name-and-type part of the original, e.g. "Svc.wsdl" becomes
                    // "Svc_RT.wsdl" while the rest of the given path is kept.
                    if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation) &&
                        ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
                        rtWsdlLoaction =
                                wsdlLocation.replace(ICSUtils.getResourceNameAndType(wsdlLocation), ICSUtils.getResourceNameAndType(newwsdlLocation));
                        wsdlContent =
                                ICSUtils.getICSResourceContent(rtWsdlLoaction, icsFlowDef.getResourceMap());
                    } else {
                        wsdlContent =
                                ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
                    }
                    wsdlNameSpace = getWSDLNameSpace(wsdlContent);
                    // The binding picked is the one whose port type declares the endpoint's
                    // operation, matched without regard to case; getWSDLBinding(String, String)
                    // returns null when no port type has that operation.
                    wsdlBindingName = getWSDLBinding(wsdlContent, icsFlowEndPoint.getOperation());
                    // The SOAP 1.2 test gets the location the content was actually read from,
                    // which is the _RT one when it was chosen above.
                    isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding((rtWsdlLoaction != null)? rtWsdlLoaction : wsdlLocation, wsdlContent, wsdlBindingName);
                    break;
                } else if (resource.getType().equalsIgnoreCase("jca")) {
                    binding = "jca";
                    jcaLocation = resource.getLocation();
                    jcaOperation = icsFlowEndPoint.getOperation();
                    jcaExists = true;
                }

            }
        }

        boolean soapOnHTTP = false;
        boolean soapBinding = false;
        boolean newSoapGuiFlag = false;
        // SOAP adapters need a second decision. The transport property defaults to "true". Null or
        // "false" sets soapOnHTTP; a value Boolean.valueOf reads as true parses the JCA and reads
        // its jcaTransportEnabled spec property; any other text, such as "yes", leaves both flags
        // false. A malformed JCA is only parsed, and so only fails, on the "true" path.
        if (jcaExists == true) {
            soapBinding = ICSUtils.checkSoapAdapter(appTypeSource);
            
            if (soapBinding) {
            soapAdapterTransport = ICSUtils.getICSPropertyV2(PROP_SOAP_ADAPTER_TRANSPORT, Boolean.TRUE.toString());
            if ((soapAdapterTransport == null) || (soapAdapterTransport.equalsIgnoreCase("false"))) {
               soapOnHTTP = true;
            } else {
                if (Boolean.valueOf(soapAdapterTransport)) {
                    String jcaContent =
                        ICSUtils.getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
                    AdapterConfigDocument adapterConfig = null;
                    try {
                        adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);

                        // newSoapGuiFlag is true only when the JCA's spec property
                        // jcaTransportEnabled holds "true"; a missing property or any other value
                        // leaves it false, which later means a "soap" binding.
                        newSoapGuiFlag =
                                ICSSoapUtils.checkJcaSpecProperty(adapterConfig, "jcaTransportEnabled",
                                                                  "true");
                    } catch (XmlException e) {
                        throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
                    }
                } 
            } }
        }

        // Final binding choice, traced: property "false" gives "soap"; property "true" with
        // jcaTransportEnabled "true" gives "jca", without it "soap"; property "yes" fires neither
        // branch, so the binding from the resource scan stays. Non-SOAP adapters skip both
        // branches because soapBinding is false.
        if (soapOnHTTP) {
            binding = "soap";
        } else if (soapBinding && Boolean.valueOf(soapAdapterTransport)) {
            if (newSoapGuiFlag) {
                binding = "jca";
            } else {
                binding = "soap";
            }
        }
        String omsJcaLocation = null;
        String omsWsdlLocation = null;
        // A messaging-adapter source replaces the scanned WSDL and JCA with the internal consumer
        // resources of whichever system ICSUtils.calculateInternalMessagingSystem names; a result
        // other than "OMS" or "JMS" changes nothing in this block.
        if (sourceICSMessagingAdapter) {
            String jmsOrOms = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
            if (jmsOrOms.equalsIgnoreCase("OMS")) {
                omsWsdlLocation = "resources/oms/omsConsumer-concrete.wsdl";
                omsJcaLocation = "resources/oms/oms_Consumer.jca";
                // jcaLocation briefly holds a flow-qualified path; after the JCA edits it is reset
                // to the relative omsJcaLocation, which is the form given to the endpoint lookup
                // and the later resource-map reads.
                jcaLocation = icsFlowDef.getFlowDefName() + "/Resources/resources/oms/oms_Consumer.jca";
                wsdlLocation = omsWsdlLocation;
                String wsdlContent =
                    ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
                wsdlNameSpace = getWSDLNameSpace(wsdlContent);
                // The internal consumer WSDL uses the one-argument getWSDLBinding, so its first
                // binding is taken rather than one matched by operation.
                wsdlBindingName = getWSDLBinding(wsdlContent);
                isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName);
                jcaExists = true;
                binding = "jca";
                jcaOperation = "Consume_Message";
                //Update JCA with required properties
                String durableSubscriberID =
                    icsFlowDef.getProjectCode() + icsFlowDef.getMajorVersion();
                //oms_Consumer
                updateConsumerJCAWithProperty(icsFlowDef, "oms_Consumer", "DurableSubscriber",
                                              durableSubscriberID);
                // OMS only: a message selector on JMSCorrelationID is added with the server-name
                // placeholder kept as literal text. The client ID and topic-location edits that
                // follow are written back into the resource map before the endpoint below is read
                // from the same JCA.
                updateConsumerJCAWithProperty(icsFlowDef, "oms_Consumer", "MessageSelector",
                                              "JMSCorrelationID='${weblogic.Name}'");
                updateConsumerJCAWithClientID(omsJcaLocation, icsFlowDef);

                //update topic connection factory location
                updateJcaWithTopicLocation(icsFlowDef, omsJcaLocation);
                jcaLocation = omsJcaLocation;
                String jcaEndpointLocation = ICSUtils.getEndPointUrifromJca(omsJcaLocation, icsFlowDef);
                // For OMS a failed JNDI lookup is tolerated: isManaged stays false and the proxy
                // is later set to non-managed mode, with its single-poll-cycle setting removed.
                isManaged = ICSUtils.jndilookup(jcaEndpointLocation);
            } else if (jmsOrOms.equalsIgnoreCase("JMS")) {
                omsWsdlLocation = "resources/jms/jmsConsumer-concrete.wsdl";
                omsJcaLocation = "resources/jms/jms_Consumer.jca";
                jcaLocation = icsFlowDef.getFlowDefName() + "/Resources/resources/jms/jms_Consumer.jca";

                wsdlLocation = omsWsdlLocation;
                String wsdlContent =
                    ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
                wsdlNameSpace = getWSDLNameSpace(wsdlContent);
                wsdlBindingName = getWSDLBinding(wsdlContent);
                isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName);
                jcaExists = true;
                binding = "jca";
                jcaOperation = "Consume_Message";
                //Update JCA with required properties
                String durableSubscriberID =
                    icsFlowDef.getProjectCode() + icsFlowDef.getMajorVersion();
                //jms_Consumer
                updateConsumerJCAWithProperty(icsFlowDef, "jms_Consumer", "DurableSubscriber",
                                              durableSubscriberID);
                updateConsumerJCAWithClientID(omsJcaLocation, icsFlowDef);

                //update topic connection factory location
                updateJcaWithTopicLocation(icsFlowDef, omsJcaLocation);
                jcaLocation = omsJcaLocation;
                String jcaEndpointLocation = ICSUtils.getEndPointUrifromJca(omsJcaLocation, icsFlowDef);
                isManaged = ICSUtils.jndilookup(jcaEndpointLocation);
                // JMS, unlike OMS, requires the outbound connection pool to be bound in JNDI and
                // stops the build with an ICSAbstractionException naming the endpoint when it is
                // not.
                if (isManaged == false) {
                    throw new ICSAbstractionException(jcaEndpointLocation +
                                                      " Outbound Connection Pool was not found. Please contact administrator.");
                }
            }

        }

        // WSDL reference for the proxy, flow-qualified and without extension: for flow "F", when
        // ICSUtils returns path "resources/oms" and name "omsConsumer-concrete", the result is
        // "F/Resources/resources/oms/omsConsumer-concrete".
        String wsdlName =
            icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
            "/" + ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
        String newwsdlLocation =
            ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
            ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT." + ICSUtils.getResourceType(wsdlLocation);
        // When the _RT copy is in use the reference gets the same "_RT" suffix, so the proxy and
        // pipeline point at the runtime WSDL whose content was read above.
        if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation) &&
            ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
            wsdlName =
                    icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
                    "/" + ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT";
        }


        String pipeDocName = null;
        // targetICSMessagingAdapter is set only when a "target" entry exists; it later forces
        // SYNC_WM on the proxy and sends the async pipeline route to RequestPS.
        if (appTypeTarget != null && appTypeTarget.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
            targetICSMessagingAdapter = true;
        }
        // A model type of "freeform", in any case, marks an orchestration flow, which gets the
        // fixed "orchestration" pipeline and skips the MEP-specific pipeline edits below.
        boolean isOrchestration =
            ((icsFlowDef.getModelType() != null) && icsFlowDef.getModelType().equalsIgnoreCase("freeform"));
        if (isOrchestration) {
            pipeDocName = "orchestration";
        } else {

            // Non-orchestration naming, traced: source MEP "push-sync", or a messaging adapter on
            // either side, gives "<appType MEP>_<target MEP>", e.g. "push-async_push-sync";
            // anything else gives "soap". The first case reads appTypeTarget's MEP, so it needs a
            // "target" entry.
            if (appTypeSource.getMep().equalsIgnoreCase("push-sync") || targetICSMessagingAdapter
                || sourceICSMessagingAdapter) {
                pipeDocName = appType.getMep() + "_" + appTypeTarget.getMep();
            } else {
                pipeDocName = JMS_Pipe;
            }
        }
        // The proxy template depends on the final binding value, so every binding decision above
        // has to be complete before this call.
        ProxyServiceEntryDocument proxyServDoc =
            ICSOSBMSProjectHandler.getPStemplate(icsFlowDef, binding);
        // The same binding name, namespace, SOAP-version flag and WSDL reference are applied to
        // the pipeline later, keeping proxy and pipeline on one WSDL binding. The pipeline
        // reference gets a "pipe" suffix, e.g. "push-async_push-asyncpipe".
        ICSProjectOSBParamsSubstitute.setSOAPBinding(proxyServDoc, wsdlBindingName, wsdlNameSpace,
                                                     isWsdlBinding12, wsdlName);
        ICSProjectOSBParamsSubstitute.setPipeLineRef(icsFlowDef, proxyServDoc, pipeDocName + "pipe");
        boolean isSinglePollCycleDeletedForJMS = false;
        // Only a messaging-adapter source sets the managed mode here; non-managed mode also drops
        // the single-poll-cycle setting from the template.
        if (sourceICSMessagingAdapter) {
            if (isManaged) {
                ICSProjectOSBParamsSubstitute.setNonManagedMode(proxyServDoc, "managed");
            } else {
                ICSProjectOSBParamsSubstitute.setNonManagedMode(proxyServDoc, "non-managed");
                ICSProjectOSBParamsSubstitute.deleteSinglePollCycle(proxyServDoc);
                isSinglePollCycleDeletedForJMS = true;
            }
        }
        String sourceName = null;
        String domainId = null;
        String endpointUrl = null, adapterEndpointURI = null;
        // JCA-bound proxies take their endpoint, JCA file, inbound operation and endpoint
        // properties from the JCA; any other binding takes the plain SOAP branch further down.
        if (binding.equalsIgnoreCase("jca")) {
            String jcaEndPoint = ICSUtils.getEndPointUrifromJca(jcaLocation, icsFlowDef);
            if (jcaEndPoint == null) {
                throw new ICSAbstractionException("unable to get the JCA Endpoint URI from the resource: " +
                                                  ICSUtils.getResourceNameAndType(jcaLocation));
            } else {
                ICSProjectOSBParamsSubstitute.setEndPointURIValue(proxyServDoc,
                                                                  "jca://" + jcaEndPoint);
            }
            // JCA file reference in the same flow-qualified, extension-less form as the WSDL
            // reference above.
            String jcaRef =
                icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(jcaLocation) +
                "/" + ICSUtils.getICSResourceNameFromUrl(jcaLocation);
            ICSProjectOSBParamsSubstitute.setJCAFileLocation(icsFlowDef, proxyServDoc, jcaRef);
            ICSProjectOSBParamsSubstitute.setInboundJCAOperation(proxyServDoc, jcaOperation);
            //update JcaEndpointProperties
            ICSFlowApplicationType sourceAppType =
                icsFlowDef.getICSAppType().get("source");
            // sourceName is the literal adapter code for the messaging adapter and otherwise the
            // connection type ICSUtils maps the code to; a code with no mapping is logged as
            // severe and aborts the build.
            String appCode = sourceAppType.getIcsAdapterType().getCode();
            if (appCode.equalsIgnoreCase("ICS_Messaging_Service")) {
                sourceName = "ICS_Messaging_Service";
            } else {

                sourceName = ICSUtils.getConnectionType(appCode);
            }
            if (sourceName == null) {
                Diag.ABSTRACTION_API.severe("Application instance connection not found with code : " +
                        appCode);
                throw new ICSAbstractionException("Application instance connection not found with code : " +
                        appCode);
            } else {
                // The version is passed twice: once as "v" plus the major version, e.g. "v1", and
                // once as the full project version, together with the litmus flag and MEP type of
                // the flow.
                ICSProjectOSBParamsSubstitute.setJcaEndPointProperties(proxyServDoc,
                                                                       icsFlowDef.getProjectCode(),
                                                                       sourceName,
                                                                       "v" +
                                                                       ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()),
                                                                       icsFlowDef.getDisplayName(),
                                                                       icsFlowDef.getProjectVersion(),

                                                                       icsFlowDef.isLitmusEnabled(),
                                                                       icsFlowDef.getMepType());
            }
            // For other sources, except connection type "oms", a JNDI hit on the endpoint switches
            // the proxy to managed mode; a miss leaves whatever mode the template carries.
            if (sourceICSMessagingAdapter == false && !sourceName.equalsIgnoreCase("oms")) {
                boolean isManagedJcaProxy = ICSUtils.jndilookup(jcaEndPoint);
                if (isManagedJcaProxy) {
                    ICSProjectOSBParamsSubstitute.setNonManagedMode(proxyServDoc, "managed");
                }
            }

            // On internal compute the tenant ID is used and a failure to read it is only logged;
            // elsewhere the identity domain for events is used. A null result leaves the
            // template's identity-domain property untouched.
            if (ICSCommonUtils.isInternalCompute()) {
                try {
                    domainId = ICSUtils.getTenantID();
                } catch (Exception e) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_TO_RETRIVE_TENANT_ID);
                }
            } else {
                domainId = ICSUtils.getIdentityDomainForEvents();
            }
            if (domainId != null) {
                ICSProjectOSBParamsSubstitute.setJcaEndPointIdentityDomainID(proxyServDoc, domainId);
            }
            // Messaging-adapter sources keep the subscription and receive-thread settings: receive
            // threads are "1" for OMS, which also loses the DistributedConnectionEveryMember
            // property, and for JMS come from a property defaulting to "20". Other sources have
            // subscription, single-poll-cycle, receive-thread and distributed-connection settings
            // all removed from the template.
            if (sourceICSMessagingAdapter) {
                //update JCA Subscription Endpoint properties
                ICSProjectOSBParamsSubstitute.setJcaSubscriptionEndPointProperties(proxyServDoc, "false");
                //receive threads: 1 for OMS, configurable for JMS
                String jmsReceiveThreads = null;
                String jmsOrOms = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
                if (jmsOrOms.equalsIgnoreCase("OMS")) {
                    jmsReceiveThreads = "1";
                    //delete DistributedConnectionEveryMember property
                    ICSProjectOSBParamsSubstitute.deleteDistributedConnectionEveryMember(proxyServDoc);
                } else if (jmsOrOms.equalsIgnoreCase("JMS")) {
                    jmsReceiveThreads =
                            ICSUtils.getICSPropertyV2("oracle.ics.adapter.jms.receive.threads", "20");
                }
                ICSProjectOSBParamsSubstitute.setReceiveThreads(proxyServDoc, jmsReceiveThreads);
            } else {
                ICSProjectOSBParamsSubstitute.deleteSubscriptionEndPointProprtyproxyServDoc(proxyServDoc);
                //delete singlePoll cycle
                ICSProjectOSBParamsSubstitute.deleteSinglePollCycle(proxyServDoc);
                //delete ReceiveThreads
                ICSProjectOSBParamsSubstitute.deleteReceiveThreads(proxyServDoc);
                //delete DistributedConnectionEveryMember
                ICSProjectOSBParamsSubstitute.deleteDistributedConnectionEveryMember(proxyServDoc);
            }

            endpointUrl = null;
            adapterEndpointURI = null;
            // Endpoint addresses by connection type. A name starting with "rest" in any case, or
            // "ebusiness", gets the flowapi form: for "rest", project "ORDERS" and major "1" the
            // URI is "integration/flowapi/rest/ORDERS/v1/metadata", "metadata" is appended to the
            // URL too, and the flow is flagged as REST-sourced. Others get
            // "integration/flowsvc/<name>/ORDERS/v1/".
            if (sourceName.toLowerCase().startsWith("rest") ||
                sourceName.equalsIgnoreCase("ebusiness")) {
                endpointUrl =
                        ICSUtils.getICSEndpointURL("rest", sourceName, icsFlowDef.getProjectCode(),
                                                   ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()),
                                                   true);
                endpointUrl = endpointUrl + "metadata";
                adapterEndpointURI =
                        "integration/flowapi/" + sourceName + "/" + icsFlowDef.getProjectCode() + "/" +
                        "v" + ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()) + "/" +
                        "metadata";
                icsFlowDef.setSourceRest(true);
            } else {
                endpointUrl =
                        ICSUtils.getICSEndpointURL("soap", sourceName, icsFlowDef.getProjectCode(),
                                                   ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()),
                                                   true);
                adapterEndpointURI =
                        "integration/flowsvc/" + sourceName + "/" + icsFlowDef.getProjectCode() + "/" +
                        "v" + ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()) + "/";
            }
            icsFlowDef.setSourceEndpointURI(adapterEndpointURI);
            icsFlowDef.setIcsEndPointURL(endpointUrl);
            // Both values are stored on the flow definition first, then overwritten with empty
            // strings for a messaging-adapter source, so such a flow ends up with no source
            // endpoint URI or URL.
            if(sourceICSMessagingAdapter){
                 icsFlowDef.setSourceEndpointURI("");
                 icsFlowDef.setIcsEndPointURL("");
            }
            // Connection type "oms" gets OMCS_WM here; determineProxyServiceWorkManger below sets
            // the same value again for this case, and also blanks the endpoint values.
            if (sourceName.equalsIgnoreCase("oms")) {
                ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(proxyServDoc, OMCS_WM);

            }
        } else {
            ICSFlowApplicationType sourceAppType =
                icsFlowDef.getICSAppType().get("source");

            String appCode = sourceAppType.getIcsAdapterType().getCode();
            if (appCode.equalsIgnoreCase("ICS_Messaging_Service")) {
                sourceName = "ICS_Messaging_Service";
            } else {

                sourceName = ICSUtils.getConnectionType(appCode);
            }
            endpointUrl =
                    ICSUtils.getICSEndpointURL("soap", sourceName, icsFlowDef.getProjectCode(),
                                               ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()),
                                               true);
            // Non-JCA proxies use a fixed "soap" segment in the endpoint URI whatever the
            // connection type, e.g. "integration/flowsvc/soap/ORDERS/v1/"; sourceName only feeds
            // the endpoint URL and the work-manager choice on this path.
            String endpointURI =
                "integration/flowsvc/" + "soap" + "/" +
                icsFlowDef.getProjectCode() + "/" + "v" +
                ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion()) + "/";
            ICSProjectOSBParamsSubstitute.setEndPointURIValue(proxyServDoc, endpointURI);

            icsFlowDef.setSourceEndpointURI(endpointURI);
            icsFlowDef.setIcsEndPointURL(endpointUrl);
        }


        // SOAP over HTTP: the JCA's security property decides between copying it into the proxy's
        // policy reference and replacing the proxy's web-service policy with one that has no
        // policies.
        if (soapOnHTTP) {
            boolean securityEnabled = false;
            securityEnabled = securityEnabledinJca(icsFlowDef, jcaLocation);
            if (securityEnabled) {
                updatePSwithSecurity(proxyServDoc, icsFlowDef, jcaLocation);
            } else {
                removeSecurityInProxyService(proxyServDoc);
            }

        }

        // Work-manager writes are ordered so the last one wins: determineProxyServiceWorkManger
        // sets OMCS_WM or SYNC_WM, a messaging-adapter source then gets ICS_OMCS_INTERNAL_SUB_WM
        // for OMS or JMS, and a messaging-adapter target finally gets SYNC_WM.
        determineProxyServiceWorkManger(icsFlowDef, proxyServDoc, appType.getMep(), jcaExists, sourceName);
        if (sourceICSMessagingAdapter) {
            String jmsOrOms = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
            if (jmsOrOms.equalsIgnoreCase("OMS")) {
                ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(proxyServDoc,
                                                                         "ICS_OMCS_INTERNAL_SUB_WM");
            } else if (jmsOrOms.equalsIgnoreCase("JMS")) {
                ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(proxyServDoc,
                                                                         "ICS_OMCS_INTERNAL_SUB_WM");
            }
        }
        if (targetICSMessagingAdapter) {
            ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(proxyServDoc, SYNC_WM);
        }

        // On-premise handling covers non-messaging sources whose JCA ICSUtils.isOnPremise reports
        // as on-premise: a SOAP adapter there stops the build with NO_AGENTINBOUND_SOAP, others
        // get the on-premise flag and the agent name. Cloud JCA proxies instead lose the redirect
        // and agent endpoint properties, but only when the binding stayed "jca" and SOAP over HTTP
        // is off.
        if (!sourceICSMessagingAdapter && jcaExists && ICSUtils.isOnPremise(jcaLocation, icsFlowDef)) {
            if (soapBinding) {
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("NO_AGENTINBOUND_SOAP"),
                                                  AbstractionAPIMessageKeys.NO_AGENTINBOUND_SOAP.toString());
            } else {
                ICSProjectOSBParamsSubstitute.setOnPremiseProperties(proxyServDoc, "true");
                ICSProjectOSBParamsSubstitute.setAgentPropertyName(proxyServDoc, ICSUtils.getAgentName(icsFlowDef,
                                                                                                       jcaLocation));
            }
        } else {
            if (!soapOnHTTP && jcaExists && binding.equalsIgnoreCase("jca")) {
                deleteOnPremise(proxyServDoc);
            }
        }

        // The proxy is registered as "<applicationTypeId>PS" before the pipeline is built; the
        // pipeline is only kept in the flow's pipeline map, keyed by pipeDocName, at the end of
        // this method.
        icsConectionManagerFacade.createProxyService(applicationTypeId + "PS", proxyServDoc);
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + applicationType + " " + applicationTypeId +
            "PS proxy service added to session task");
        //create pipe line tenmplate 
        PipelineEntryDocument pipeDoc =
            ICSOSBMSProjectHandler.getPipeLinetemplate(icsFlowDef, pipeDocName);

        // Log data is positional: project version, project code, display name, then the endpoint
        // operation, or "Consume_Message" for a messaging-adapter source.
        List<String> logData = new ArrayList<String>();
        logData.add(icsFlowDef.getProjectVersion());
        logData.add(icsFlowDef.getProjectCode());
        logData.add(icsFlowDef.getDisplayName());
        if (!sourceICSMessagingAdapter) {
            logData.add(icsFlowEndPoint.getOperation());
        } else {
            logData.add("Consume_Message");
        }

        if (targetICSMessagingAdapter) {
            pipeDoc.getPipelineEntry().toString();
        }

        //update wsdl ref , bindings
        ICSProjectOSBParamsSubstitute.setSOAPBinding(pipeDoc, wsdlBindingName, wsdlNameSpace, isWsdlBinding12,
                                                     wsdlName);

        // Get OMS or JMS value
        String jmsOrOms = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);

        // Only non-orchestration flows whose caller MEP is push-Async, in any case, get the async
        // pipeline edits; for "push-async_push-async" and "push-async_push-sync" the log and async
        // report messages are set, and a messaging-adapter target also loses the compression and
        // dequeue nodes.
        if (appType.getMep().equalsIgnoreCase("push-Async") && !isOrchestration) {
            if (!pipeDocName.equalsIgnoreCase(JMS_Pipe)) {
            }
            if (pipeDocName.equalsIgnoreCase("push-async_push-async")) {
                ICSProjectOSBParamsSubstitute.setLogMessage(icsFlowDef, pipeDoc, logData, pipeDocName);
                ICSProjectOSBParamsSubstitute.setAsyncReportMessage(icsFlowDef, pipeDoc, pipeDocName);

                if (appTypeTarget.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
                    ICSProjectOSBParamsSubstitute.removeCompressionDequeueNodes(pipeDoc);
                }
            }
            if (pipeDocName.equalsIgnoreCase("push-async_push-sync")) {
                ICSProjectOSBParamsSubstitute.setLogMessage(icsFlowDef, pipeDoc, logData, pipeDocName);
                ICSProjectOSBParamsSubstitute.setAsyncReportMessage(icsFlowDef, pipeDoc, pipeDocName);

                if (appTypeTarget.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
                    ICSProjectOSBParamsSubstitute.removeCompressionDequeueNodes(pipeDoc);

                }

            }
            //update Routed Business Service Ref
            if (appTypeTarget.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service") ||
                sourceICSMessagingAdapter) {
                // With a messaging adapter on either side the pipeline routes to
                // "<flow>/RequestPS"; this path reads the target's first inbound endpoint, so the
                // "target" entry needs at least one.
                String tarInboundName = null;
                ICSFlowEndPoint inbound =
                    appTypeTarget.getIcsInboundList().get(0);
                tarInboundName = inbound.getName();
                ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc,
                                                                         icsFlowDef.getFlowDefName() +
                                                                         "/" + "RequestPS", icsFlowDef);
            } else {
                // Otherwise the route goes to "<flow>/OMSPublishBS" or "<flow>/JMSPublishBS" by
                // the internal messaging system, and the log and async report messages are set for
                // the chosen pipeline name, which also covers the "soap" pipeline.
                ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc,
                                                                         icsFlowDef.getFlowDefName() +
                                                                         "/" +
                                                                         jmsOrOms + "PublishBS", icsFlowDef);
                //update log messages and report messages for pipe line
                ICSProjectOSBParamsSubstitute.setLogMessage(icsFlowDef, pipeDoc, logData, pipeDocName);
                ICSProjectOSBParamsSubstitute.setAsyncReportMessage(icsFlowDef, pipeDoc, pipeDocName);
            }
        } else { // other than push-async
            // Other MEPs and orchestrations take this branch; the target's first inbound endpoint
            // is read only when a "target" entry exists, and inbound stays null otherwise.
            String tarInboundName = null;
            ICSFlowEndPoint inbound =
                appTypeTarget != null ? appTypeTarget.getIcsInboundList().get(0) :
                null;
            tarInboundName = inbound != null ? inbound.getName() : null;
            if (!isOrchestration) { //if !orchestration

                // With routing enabled the default route and response replace are removed and
                // routing cases are built by processRoutingCase; without it the flow is marked as
                // having no second target and the routing cases are removed while the route itself
                // is kept.
                if (icsFlowDef.isRoutingEnabled()) {
                    ICSProjectOSBParamsSubstitute.removeRoute(pipeDoc);
                    ICSProjectOSBParamsSubstitute.removeResponsepipeReplace(pipeDoc);
                    ICSProjectOSBParamsSubstitute.processRoutingCase(icsFlowDef, pipeDoc, false);
                } else {
                    icsFlowDef.setSecondTargetExists(false);
                    ICSProjectOSBParamsSubstitute.removeRoutingCases(pipeDoc);
                }
                ICSProjectOSBParamsSubstitute.setSyncLogMessage(icsFlowDef, pipeDoc, logData);
                ICSProjectOSBParamsSubstitute.setReportMessage(icsFlowDef, pipeDoc, pipeDocName);
                // route for targets
                Map<String, ICSFlowApplicationType> targets =
                    icsFlowDef.getICSAppType();
                icsFlowDef.getProcessorApps();
                // Route cases get business-service references by index over the sorted app-type
                // keys, counting only entries whose role contains "target": for keys "source",
                // "target", "target1" with only the last two so marked, "target" gets index 0 and
                // "target1" index 1. Each reference is "<flow>/<app name><inbound name>BS", the
                // same shape business-service loading registers.
                int index = 0;
                List<String> targetList = new ArrayList<String>(targets.keySet());
                Collections.sort(targetList);
                for (String target : targetList) {
                    appTypeTarget =
                            icsFlowDef.getICSAppType().get(target);
                    if (appTypeTarget != null && appTypeTarget.getRole().contains("target")) {
                        inbound =
                                appTypeTarget.getIcsInboundList().get(0);
                        tarInboundName = inbound.getName();
                        ICSProjectOSBParamsSubstitute.setRouteCasesBusinessServiceRef(pipeDoc,
                                                                                      icsFlowDef.getFlowDefName() +
                                                                                      "/" +
                                                                                      ICSUtils.getAppNameFromAplicationInstanceId(appTypeTarget.getIcsAdapterType().getCode()) +
                                                                                      tarInboundName +
                                                                                      "BS",
                                                                                      index,
                                                                                      icsFlowDef);
                        index++;
                    }
                }
            }


        }
        // The pipeline is handed on through the flow definition rather than the facade;
        // business-service loading looks it up under this same name.
        icsFlowDef.getPipelines().put(pipeDocName, pipeDoc);
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + applicationType + " " + binding +
                                  " pipeline service added in map");
    }

    /**
     * This method will for each inbound resource object to loadArtifacts
     * and loadProxyServices method.
     * Source is of Native OSRA Type connection type
     *
     * @param icsFlowDef - use this method to retrieve ICS Flow resource object.
     * @param icsFlowEndPoint - use this to get resource group list for loading 
     *                          required artifacts
     * @param icsConectionManagerFacade - session attributes
     * @param applicationType - source
     * @param applicationTypeId - source app
     * @throws ICSAbstractionException
     */
    private void loadProxyServiceForSubscriber(ICSFlowDef icsFlowDef, ICSFlowEndPoint icsFlowEndPoint,
            ICSCommonFacade icsConectionManagerFacade, String applicationType, String applicationTypeId)
            throws ICSAbstractionException {
        // The resource scan, binding decision and messaging-resource setup below follow the
        // publisher variant step for step, including the inner-loop break and the order of the JCA
        // edits; the proxy built afterwards differs, coming from the fixed "bpelConsumer"
        // template.
        ICSFlowApplicationType appType = icsFlowDef.getICSAppType().get(applicationType);
        ICSFlowApplicationType appTypeTarget = icsFlowDef.getICSAppType().get("target");
        ICSFlowApplicationType appTypeSource = icsFlowDef.getICSAppType().get("source");
        boolean sourceICSMessagingAdapter = false;
        boolean targetICSMessagingAdapter = false;
        if (appTypeSource.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
            sourceICSMessagingAdapter = true;
            ICSApplicationType icsOMSAppType = ICSApplicationFactory.getICSApplicationType("push-Async", icsFlowDef);

            if (icsOMSAppType instanceof ICSOMSApplicationImpl) {
                ICSOMSApplicationImpl icsOMSAppImplType = (ICSOMSApplicationImpl) icsOMSAppType;
                icsOMSAppImplType.loadOMSTopicService(icsFlowDef);
            }
            if (icsOMSAppType instanceof ICSJMSApplicationImpl) {
                ICSJMSApplicationImpl icsJMSAppImplType = (ICSJMSApplicationImpl) icsOMSAppType;
                icsJMSAppImplType.loadJMSTopicService(icsFlowDef);
            }
            Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + applicationType +
                " artifacts added to session task");
        }
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + applicationType + icsFlowEndPoint.getBinding() +
            " artifacts added to session task");
        String wsdlLocation = null, wsdlNameSpace = null, wsdlBindingName = null;
        boolean isWsdlBinding12 = false;
        String jcaLocation = null, jcaOperation = null;
        Boolean jcaExists = false;
        String soapAdapterTransport = null;

        String binding = icsFlowEndPoint.getBinding();
        boolean isManaged = false;
        for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()) {
            for (ICSFlowResource resource : resourceGrp.getResource()) {
                if (resource.getType().equalsIgnoreCase("wsdl") && (resource.getRole() == null)) {
                    wsdlLocation = resource.getLocation();
                    if (applicationType.equalsIgnoreCase("source")) { 
                        updateSourceWSDlWithBinding(wsdlLocation, icsFlowDef); 
                    }
                    String rtWsdlLoaction = null;
                    String wsdlContent = null;
                    String newwsdlLocation =
                        ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
                        ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT." +
                        ICSUtils.getResourceType(wsdlLocation);
                    if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation) &&
                        ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
                        rtWsdlLoaction =
                                wsdlLocation.replace(ICSUtils.getResourceNameAndType(wsdlLocation), ICSUtils.getResourceNameAndType(newwsdlLocation));
                        wsdlContent =
                                ICSUtils.getICSResourceContent(rtWsdlLoaction, icsFlowDef.getResourceMap());
                    } else {
                        wsdlContent =
                                ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
                    }
                    wsdlNameSpace = getWSDLNameSpace(wsdlContent);
                    wsdlBindingName = getWSDLBinding(wsdlContent, icsFlowEndPoint.getOperation());
                    isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding((rtWsdlLoaction != null)? rtWsdlLoaction : wsdlLocation, wsdlContent, wsdlBindingName);
                    break;
                } else if (resource.getType().equalsIgnoreCase("jca")) {
                    binding = "jca";
                    jcaLocation = resource.getLocation();
                    jcaOperation = icsFlowEndPoint.getOperation();
                    jcaExists = true;
                }

            }
        }

        boolean soapOnHTTP = false;
        boolean soapBinding = false;
        boolean newSoapGuiFlag = false;
        if (jcaExists == true) {
            soapBinding = ICSUtils.checkSoapAdapter(appTypeSource);
            if (soapBinding) {
            soapAdapterTransport = ICSUtils.getICSPropertyV2(PROP_SOAP_ADAPTER_TRANSPORT, Boolean.TRUE.toString());

            if ((soapAdapterTransport == null) || (soapAdapterTransport.equalsIgnoreCase("false"))) {
                soapOnHTTP = true;
            } else {
                if (Boolean.valueOf(soapAdapterTransport)) {
                    String jcaContent =
                        ICSUtils.getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
                    AdapterConfigDocument adapterConfig = null;
                    try {
                        adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);

                        newSoapGuiFlag =
                                ICSSoapUtils.checkJcaSpecProperty(adapterConfig, "jcaTransportEnabled",
                                                                  "true");
                    } catch (XmlException e) {
                        throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
                    }
                } 
            } }
        }

        if (soapOnHTTP) {
            binding = "soap";
        } else if (soapBinding && Boolean.valueOf(soapAdapterTransport)) {
            if (newSoapGuiFlag) {
                binding = "jca";
            } else {
                binding = "soap";
            }
        }
        String omsJcaLocation = null;
        String omsWsdlLocation = null;
        // The lasting effect of this block is the edited consumer JCA in the resource map: durable
        // subscriber, the OMS-only message selector, client ID and the topic connection-factory
        // location.
        if (sourceICSMessagingAdapter) {
            String jmsOrOms = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
            if (jmsOrOms.equalsIgnoreCase("OMS")) {
                omsWsdlLocation = "resources/oms/omsConsumer-concrete.wsdl";
                omsJcaLocation = "resources/oms/oms_Consumer.jca";
                jcaLocation = icsFlowDef.getFlowDefName() + "/Resources/resources/oms/oms_Consumer.jca";
                wsdlLocation = omsWsdlLocation;
                String wsdlContent =
                    ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
                wsdlNameSpace = getWSDLNameSpace(wsdlContent);
                wsdlBindingName = getWSDLBinding(wsdlContent);
                isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName);
                jcaExists = true;
                binding = "jca";
                jcaOperation = "Consume_Message";
                //Update JCA with required properties
                String durableSubscriberID =
                    icsFlowDef.getProjectCode() + icsFlowDef.getMajorVersion();
                //oms_Consumer
                updateConsumerJCAWithProperty(icsFlowDef, "oms_Consumer", "DurableSubscriber",
                                              durableSubscriberID);
                updateConsumerJCAWithProperty(icsFlowDef, "oms_Consumer", "MessageSelector",
                                              "JMSCorrelationID='${weblogic.Name}'");
                updateConsumerJCAWithClientID(omsJcaLocation, icsFlowDef);

                //update topic connection factory location
                updateJcaWithTopicLocation(icsFlowDef, omsJcaLocation);
                jcaLocation = omsJcaLocation;
                String jcaEndpointLocation = ICSUtils.getEndPointUrifromJca(omsJcaLocation, icsFlowDef);
                isManaged = ICSUtils.jndilookup(jcaEndpointLocation);
            } else if (jmsOrOms.equalsIgnoreCase("JMS")) {
                omsWsdlLocation = "resources/jms/jmsConsumer-concrete.wsdl";
                omsJcaLocation = "resources/jms/jms_Consumer.jca";
                jcaLocation = icsFlowDef.getFlowDefName() + "/Resources/resources/jms/jms_Consumer.jca";

                wsdlLocation = omsWsdlLocation;
                String wsdlContent =
                    ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
                wsdlNameSpace = getWSDLNameSpace(wsdlContent);
                wsdlBindingName = getWSDLBinding(wsdlContent);
                isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName);
                jcaExists = true;
                binding = "jca";
                jcaOperation = "Consume_Message";
                //Update JCA with required properties
                String durableSubscriberID =
                    icsFlowDef.getProjectCode() + icsFlowDef.getMajorVersion();
                //jms_Consumer
                updateConsumerJCAWithProperty(icsFlowDef, "jms_Consumer", "DurableSubscriber",
                                              durableSubscriberID);
                updateConsumerJCAWithClientID(omsJcaLocation, icsFlowDef);

                //update topic connection factory location
                updateJcaWithTopicLocation(icsFlowDef, omsJcaLocation);
                jcaLocation = omsJcaLocation;
                String jcaEndpointLocation = ICSUtils.getEndPointUrifromJca(omsJcaLocation, icsFlowDef);
                isManaged = ICSUtils.jndilookup(jcaEndpointLocation);
                // As on the publisher side, a JMS connection pool missing from JNDI stops the
                // build here.
                if (isManaged == false) {
                    throw new ICSAbstractionException(jcaEndpointLocation +
                                                      " Outbound Connection Pool was not found. Please contact administrator.");
                }
            }

        }

        String wsdlName =
            icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
            "/" + ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
        String newwsdlLocation =
            ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
            ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT." + ICSUtils.getResourceType(wsdlLocation);
        if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation) &&
            ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
            wsdlName =
                    icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
                    "/" + ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT";

        } 

        // Reached from loadProxyService, the source here is the messaging adapter, so outside
        // orchestration the name is always "<appType MEP>_<target MEP>" and a "target" entry is
        // required.
        String pipeDocName = null;
        if (appTypeTarget != null && appTypeTarget.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
            targetICSMessagingAdapter = true;
        }
        boolean isOrchestration =
            ((icsFlowDef.getModelType() != null) && icsFlowDef.getModelType().equalsIgnoreCase("freeform"));
        if (isOrchestration) {
            pipeDocName = "orchestration";
        } else {

            if (appTypeSource.getMep().equalsIgnoreCase("push-sync") || targetICSMessagingAdapter ||
                sourceICSMessagingAdapter) {
                pipeDocName = appType.getMep() + "_" + appTypeTarget.getMep();
            } else {
                pipeDocName = JMS_Pipe;
            }
        }
        // The subscriber proxy always uses the "bpelConsumer" template, whatever binding was
        // chosen above, and is pointed at the BPEL consumer WSDL under the flow's resources/bpel
        // folder.
        ProxyServiceEntryDocument proxyServDoc =
            ICSOSBMSProjectHandler.getPStemplate(icsFlowDef, "bpelConsumer");
        //Update WSDL reference in proxy service            
        String BPEL_CONSUMER_WSDL = "Consumer-concrete";
        String jmsConsConcrete =
            icsFlowDef.getFlowDefName() + "/Resources/resources/bpel/" + BPEL_CONSUMER_WSDL;
        ICSProjectOSBParamsSubstitute.setWSDLRef(proxyServDoc, jmsConsConcrete);

        //Update the SOA DIRECT endpoint 
        String endPointURI =
            icsFlowDef.getProjectCode() + "_" + icsFlowDef.getProjectVersion() +
            "_SubscriberPS";
        // The adapter JNDI name is "<project code>_<project version>_SubscriberPS", e.g.
        // "ORDERS_2_SubscriberPS"; the same string becomes the flow's source endpoint URI and is
        // stored in the database below.
        ICSProjectOSBParamsSubstitute.setAdapterJndi(proxyServDoc, endPointURI);
        // The pipeline is invoked as "<flow>/<pipeline name>pipe" and referenced as "<pipeline
        // name>pipe", the same names the pipeline map and publisher side use.
        ICSProjectOSBParamsSubstitute.setPipeLineInvoke(proxyServDoc,
                                                        icsFlowDef.getFlowDefName() + "/" +
                                                        pipeDocName + "pipe");
        icsFlowDef.setSourceEndpointURI(endPointURI);

        //update Pipeline Ref
        ICSProjectOSBParamsSubstitute.setPipeLineRef(icsFlowDef, proxyServDoc, pipeDocName + "pipe");

        //store the subscriber target URL for the publisher flow
        String mep03Code = null;
        // The publisher code and major version come from the source adapter's endpoint properties
        // adapter:PublisherProjectCode and adapter:PublisherProjectMajorVersion, matched in any
        // case; the last match wins, either stays null if absent, and both go to
        // ICSAsyncDBUtils.insertPUBSUBTargetURL as they are.
        String mep03Version = null;
        if(appTypeSource != null){
            List<ICSFlowProperty> icsFlowPropetyList =  appTypeSource.getIcsAdapterType().getIcsEndPointProperty();
            for(ICSFlowProperty property : icsFlowPropetyList){
                if(property.getName().equalsIgnoreCase("adapter:PublisherProjectCode")) {
                    mep03Code = property.getValue();
                }
                if(property.getName().equalsIgnoreCase("adapter:PublisherProjectMajorVersion")) {
                    mep03Version = property.getValue();
                }
            }
            ICSAsyncDBUtils.insertPUBSUBTargetURL(icsFlowDef.getProjectCode(),icsFlowDef.getProjectVersion(),endPointURI,mep03Code,mep03Version);
        }
        String sourceName = null;

        // SOAP-over-HTTP security is handled as on the publisher side, but edits this BPEL
        // consumer proxy.
        if (soapOnHTTP) {
            boolean securityEnabled = false;
            securityEnabled = securityEnabledinJca(icsFlowDef, jcaLocation);
            if (securityEnabled) {
                updatePSwithSecurity(proxyServDoc, icsFlowDef, jcaLocation);
            } else {
                removeSecurityInProxyService(proxyServDoc);
            }

        }
        // setting work manager
        if (sourceICSMessagingAdapter) {
            // Work manager: ICS_OMCS_INTERNAL_SUB_WM for a messaging-adapter source on OMS or JMS,
            // then SYNC_WM when the target is the messaging adapter too;
            // determineProxyServiceWorkManger is not called on this path.
            String jmsOrOms = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
            if (jmsOrOms.equalsIgnoreCase("OMS")) {
                ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(proxyServDoc,
                                                                         "ICS_OMCS_INTERNAL_SUB_WM");
            } else if (jmsOrOms.equalsIgnoreCase("JMS")) {
                ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(proxyServDoc,
                                                                         "ICS_OMCS_INTERNAL_SUB_WM");
            }
        }
        if (targetICSMessagingAdapter) {
            ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(proxyServDoc, SYNC_WM);
        }

        // Because the source here is the messaging adapter, the on-premise test is skipped and
        // only the else branch can apply, removing the redirect and agent properties from the
        // consumer proxy when the binding is "jca" and SOAP over HTTP is off.
        if (!sourceICSMessagingAdapter && jcaExists && ICSUtils.isOnPremise(jcaLocation, icsFlowDef)) {
            if (soapBinding) {
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("NO_AGENTINBOUND_SOAP"),
                                                  AbstractionAPIMessageKeys.NO_AGENTINBOUND_SOAP.toString());
            } else {
                ICSProjectOSBParamsSubstitute.setOnPremiseProperties(proxyServDoc, "true");
                ICSProjectOSBParamsSubstitute.setAgentPropertyName(proxyServDoc, ICSUtils.getAgentName(icsFlowDef,
                                                                                                       jcaLocation));
            }
        } else {
            if (!soapOnHTTP && jcaExists && binding.equalsIgnoreCase("jca")) {
                deleteOnPremise(proxyServDoc);
            }
        }

        // Registered as "<applicationTypeId>PS", like the publisher proxy, before the pipeline is
        // fetched and edited.
        icsConectionManagerFacade.createProxyService(applicationTypeId + "PS", proxyServDoc);
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + applicationType + " " + applicationTypeId +
            "PS proxy service added to session task");
        //create pipe line tenmplate 
        PipelineEntryDocument pipeDoc =
            ICSOSBMSProjectHandler.getPipeLinetemplate(icsFlowDef, "bpel_"+pipeDocName);

        // The pipeline just fetched comes from the "bpel_"-prefixed template, e.g.
        // "bpel_push-async_push-async", but it is stored under the unprefixed name at the end so
        // business-service loading finds it by the MEP pair.
        List<String> logData = new ArrayList<String>();
        logData.add(icsFlowDef.getProjectVersion());
        logData.add(icsFlowDef.getProjectCode());
        logData.add(icsFlowDef.getDisplayName());
        if (!sourceICSMessagingAdapter) {
            logData.add(icsFlowEndPoint.getOperation());
        } else {
            logData.add("Consume_Message");
        }

        if (targetICSMessagingAdapter) { // push -sync
            pipeDoc.getPipelineEntry().toString();
        }
        
        //update wsdl ref 
         ICSProjectOSBParamsSubstitute.setWSDLRef(pipeDoc, jmsConsConcrete);
        
        // Get OMS or JMS value
        String jmsOrOms = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
        
        // The pipeline gets the consumer WSDL reference instead of a SOAP binding, then the same
        // MEP-specific edits as on the publisher side; in the push-Async branch the
        // messaging-adapter source means the route always goes to "<flow>/RequestPS".
        if (appType.getMep().equalsIgnoreCase("push-Async") && !isOrchestration) {
            if (!pipeDocName.equalsIgnoreCase(JMS_Pipe)) {
            }
                if (pipeDocName.equalsIgnoreCase("push-async_push-async")){
                    ICSProjectOSBParamsSubstitute.setLogMessage(icsFlowDef, pipeDoc, logData,pipeDocName);
                    ICSProjectOSBParamsSubstitute.setAsyncReportMessage( icsFlowDef,pipeDoc , pipeDocName);

                    if(appTypeTarget.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")){
                        ICSProjectOSBParamsSubstitute.removeCompressionDequeueNodes(pipeDoc);
                    }
                }
                if(pipeDocName.equalsIgnoreCase("push-async_push-sync")){
                    ICSProjectOSBParamsSubstitute.setLogMessage(icsFlowDef, pipeDoc, logData,pipeDocName);
                    ICSProjectOSBParamsSubstitute.setAsyncReportMessage( icsFlowDef,pipeDoc , pipeDocName);

                    if(appTypeTarget.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")){
                        ICSProjectOSBParamsSubstitute.removeCompressionDequeueNodes(pipeDoc);
                        
                    }

                }
            //update Routed Business Service Ref
            if(appTypeTarget.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service") || sourceICSMessagingAdapter) {
                    String tarInboundName = null;
                    ICSFlowEndPoint inbound  = appTypeTarget.getIcsInboundList().get(0);
                    tarInboundName = inbound.getName();
                    ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc,icsFlowDef.getFlowDefName() + "/" +"RequestPS",icsFlowDef);
                }
            else {
                ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc,icsFlowDef.getFlowDefName() + "/" + jmsOrOms+"PublishBS",icsFlowDef);
                //update log messages and report messages for pipe line
                ICSProjectOSBParamsSubstitute.setLogMessage(icsFlowDef, pipeDoc, logData,pipeDocName);
                ICSProjectOSBParamsSubstitute.setAsyncReportMessage( icsFlowDef,pipeDoc , pipeDocName);            
            }
        }
        else{ // other than push-async
            String tarInboundName = null;
            ICSFlowEndPoint inbound  = (appTypeTarget != null) ? appTypeTarget.getIcsInboundList().get(0): null;
            tarInboundName = (inbound != null) ? inbound.getName() : null;
            if(!isOrchestration){ //if !orchestration
                    
                if(icsFlowDef.isRoutingEnabled()) {
                    ICSProjectOSBParamsSubstitute.removeRoute(pipeDoc);
                    ICSProjectOSBParamsSubstitute.removeResponsepipeReplace(pipeDoc);
                    ICSProjectOSBParamsSubstitute.processRoutingCase(icsFlowDef,pipeDoc,false);
                } else {
                    icsFlowDef.setSecondTargetExists(false);
                    ICSProjectOSBParamsSubstitute.removeRoutingCases(pipeDoc);
                }
                ICSProjectOSBParamsSubstitute.setSyncLogMessage(icsFlowDef, pipeDoc, logData);
                ICSProjectOSBParamsSubstitute.setReportMessage(icsFlowDef, pipeDoc, pipeDocName);
                // route for targets
                Map<String, ICSFlowApplicationType> targets =  icsFlowDef.getICSAppType();
                icsFlowDef.getProcessorApps();
                // Same sorted-key indexing of route cases as on the publisher side, so both
                // variants number the targets the same way.
                int index=0;
                List<String> targetList=new ArrayList<String>(targets.keySet());
                Collections.sort(targetList);
                for(String target: targetList){
                    appTypeTarget = icsFlowDef.getICSAppType().get(target);
                    if(appTypeTarget != null && appTypeTarget.getRole().contains("target")) {
                        inbound  = appTypeTarget.getIcsInboundList().get(0);
                        tarInboundName = inbound.getName();
                        ICSProjectOSBParamsSubstitute.setRouteCasesBusinessServiceRef(pipeDoc,icsFlowDef.getFlowDefName() + "/" + ICSUtils.getAppNameFromAplicationInstanceId(appTypeTarget.getIcsAdapterType().getCode())+tarInboundName+"BS",index,icsFlowDef);
                        index++;
                    }
                }
            }
        }

        XmlObject currentpipeDoc = (XmlObject)pipeDoc;
        String pipeLineTostring = currentpipeDoc.toString();
        
        // Stored under the unprefixed MEP-pair name, where loadBusinessServiceForSubscriber looks
        // for it when setting route operations.
        icsFlowDef.getPipelines().put(pipeDocName, pipeDoc);
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + applicationType + " " + binding +
                                  " pipeline service added in map");
    }

    /**
     * This method will for each inbound resource object 
     * to loadArtifacts and loadBusinessService method.
     * Target in OSRA Type Adapter connection type
     *
     * @param icsFlowDef - use this method to retrieve ICS Flow resource object.
     * @param icsFlowEndPoint - use this to get resource group list for 
     *                             loading required artifacts
     * @param icsConectionManagerFacade - session attributes
     * @param applicationType - target
     * @param applicationTypeId - target app
     * @throws ICSAbstractionException*/

    @Override
    public void loadBusinessService(final ICSFlowDef icsFlowDef, ICSFlowEndPoint icsFlowEndPoint,
                                    ICSCommonFacade icsConectionManagerFacade, String applicationType,
                                    String applicationTypeId, String application) throws ICSAbstractionException {
        // Every call first deploys the BPEL composite through ICSAsyncBPELUtils, before either
        // variant builds anything. Unlike the proxy entry point, a missing "source" entry is
        // tolerated here and leads to the publisher variant.
        ICSAsyncBPELUtils bpelUtils = new ICSAsyncBPELUtils();
        bpelUtils.deployBPELComposite();
        ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
        boolean sourceICSMessagingAdapter = false;
        boolean targetICSMessagingAdapter = false;
        if ((sourceApp != null) && sourceApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
            sourceICSMessagingAdapter = true;
        }
        if (sourceICSMessagingAdapter) {
            //Need to add subscriber part business service
            loadBusinessServiceForSubscriber(icsFlowDef, icsFlowEndPoint, icsConectionManagerFacade,
                                             applicationType, applicationTypeId, application);
        } else {

            loadBusinessServiceForPublisher(icsFlowDef, icsFlowEndPoint, icsConectionManagerFacade,
                                            applicationType, applicationTypeId, application);
        }

    }

    /**
     * This method will for each inbound resource object 
     * to loadArtifacts and loadBusinessService method.
     * Target in OSRA Type Adapter connection type
     *
     * @param icsFlowDef - use this method to retrieve ICS Flow resource object.
     * @param icsFlowEndPoint - use this to get resource group list for 
     *                             loading required artifacts
     * @param icsConectionManagerFacade - session attributes
     * @param applicationType - target
     * @param applicationTypeId - target app
     * @throws ICSAbstractionException*/
    private void loadBusinessServiceForPublisher(final ICSFlowDef icsFlowDef,
                                                 ICSFlowEndPoint icsFlowEndPoint,
                                                 ICSCommonFacade icsConectionManagerFacade,
                                                 String applicationType, String applicationTypeId,
                                                 String application) throws ICSAbstractionException {
        // Only a target whose adapter code is ICS_Messaging_Service yields a business service
        // here; for any other target the method scans for a JCA, rewrites the related WSDL binding
        // in the resource map and returns without registering a service.
        BusinessServiceEntryDocument bussServDoc = null;
        String binding = icsFlowEndPoint.getBinding();
        ICSFlowApplicationType appType = icsFlowDef.getICSAppType().get(applicationType);
        ICSFlowApplicationType flowApplications = null;
        String pipeDocName = null;
        ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
        ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get(applicationType);
        boolean sourceICSMessagingAdapter = false;
        boolean targetICSMessagingAdapter = false;
        if ((sourceApp != null) && sourceApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
            sourceICSMessagingAdapter = true;
        }
        if (targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
            targetICSMessagingAdapter = true;
        }

        boolean isOrchestration =
            ((icsFlowDef.getModelType() != null) && icsFlowDef.getModelType().equalsIgnoreCase("freeform"));
        // The pipeline name is rebuilt as on the proxy side: "orchestration" plus the application
        // argument, or "<source MEP>_<target MEP>" from whichever side applicationType names;
        // "target1" pairs with the source like "target", and any other role leaves the name null.
        if (isOrchestration) {
            pipeDocName = "orchestration" + application;
        } else {
            if (applicationType.equals("source")) {
                flowApplications = icsFlowDef.getICSAppType().get("target");
                pipeDocName = appType.getMep() + "_" + flowApplications.getMep();
            } else if (applicationType.equals("target") || applicationType.equals("target1")) {
                flowApplications = icsFlowDef.getICSAppType().get("source");
                pipeDocName = flowApplications.getMep() + "_" + appType.getMep();
            }
        }
        PipelineEntryDocument pipeDoc =
            icsFlowDef.getPipelines().get(pipeDocName);
        boolean jcaExists = false;
        String jcaFile = null;
        String jcaLocation = null;
        // The located JCA's path is passed to updateWSDLWithBinding, which writes the WSDL
        // contents that WSDLBindingBuilder derives from it back into the resource map.
        if (targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service") == false) {
            // the first JCA resource of any group is used
            resourceGroups:
            for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()) {
                for (ICSFlowResource resource : resourceGrp.getResource()) {
                    if (resource.getType().equalsIgnoreCase("jca")) {
                        binding = "jca";
                        jcaLocation = resource.getLocation();
                        jcaExists = true;
                        jcaFile =
                                icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(resource.getLocation()) +
                                "/" + ICSUtils.getICSResourceNameFromUrl(resource.getLocation());

                        updateWSDLWithBinding(resource.getLocation(), icsFlowDef);
                        break resourceGroups;
                    }
                }
            }
        }
        //Adding OMS topic
        if (!isOrchestration) {
            // A push-Async source publishing to the messaging adapter loads the OMS or JMS topic
            // service, chosen by the factory as on the proxy side, before the business service is
            // created.
            if (sourceApp != null && sourceApp.getMep().equalsIgnoreCase("push-Async")
                && targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
                ICSApplicationType icsOMSAppType =
                    ICSApplicationFactory.getICSApplicationType("push-Async", icsFlowDef);

                if (icsOMSAppType instanceof ICSOMSApplicationImpl) {
                    ICSOMSApplicationImpl icsOMSAppImplType =
                        (ICSOMSApplicationImpl)icsOMSAppType;
                    icsOMSAppImplType.loadOMSTopicService(icsFlowDef);
                }
                if (icsOMSAppType instanceof ICSJMSApplicationImpl) {
                    ICSJMSApplicationImpl icsJMSAppImplType =
                        (ICSJMSApplicationImpl)icsOMSAppType;
                    icsJMSAppImplType.loadJMSTopicService(icsFlowDef);
                }
                Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + applicationType + " " +
                    binding + " artifacts added to session task");
            }

        }
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + applicationType + " " + binding +
            " artifacts added to session task");
        //create corresponding business service

        if (targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
            // The messaging-adapter target is served by the pub-sub composite: the
            // "bpelProducerPubSub" template is pointed at the OneToManyProducer-concrete WSDL and
            // given a direct URI to the composite's publisher service on this server.
            bussServDoc =
                    ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, "bpelProducerPubSub");
            
            String bpelProdConcrete =
                    icsFlowDef.getFlowDefName() + "/Resources/resources/bpel/OneToManyProducer-concrete";
            
            ICSProjectOSBParamsSubstitute.setWSDLRef(bussServDoc, bpelProdConcrete);
            
            UrlUtil urlutil = new UrlUtil();
            // The port comes from UrlUtil's managed-server HTTP port and the version from the
            // static artifact "sca_PubSubComposite", so the URI follows whatever composite
            // revision ICSAsyncBPELUtils reports.
            String managedServerPort = Integer.toString(urlutil.getManagedServerHttpPort());
            String version = ICSAsyncBPELUtils.getStaticArtifactVersion("sca_PubSubComposite");
            
            String URI =
                "t3://localhost:" + managedServerPort + "/" + ICSUtils.getPartition() + "PubSubComposite!" + version +
                "/OneToManyPublisherDirectService";
            
            ICSProjectOSBParamsSubstitute.setSoaDirectURI(bussServDoc, URI);
            
            // Registered as "<applicationTypeId><endpoint name>BS", e.g. "target" and "Create"
            // give "targetCreateBS", and the method returns right after.
            icsConectionManagerFacade.createBusinessService(applicationTypeId + icsFlowEndPoint.getName() +
                    "BS", bussServDoc);
            Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + applicationType + " " +
                applicationTypeId + "BS Business service added to session task");
            return;
        }

    }

    /**
     * This method will for each inbound resource object 
     * to loadArtifacts and loadBusinessService method.
     * Target in Native OSRA Type Adapter connection type
     *
     * @param icsFlowDef - use this method to retrieve ICS Flow resource object.
     * @param icsFlowEndPoint - use this to get resource group list for 
     *                             loading required artifacts
     * @param icsConectionManagerFacade - session attributes
     * @param applicationType - target
     * @param applicationTypeId - target app
     * @throws ICSAbstractionException*/
    private void loadBusinessServiceForSubscriber(final ICSFlowDef icsFlowDef,
                                                  ICSFlowEndPoint icsFlowEndPoint,
                                                  ICSCommonFacade icsConectionManagerFacade,
                                                  String applicationType, String applicationTypeId,
                                                  String application) throws ICSAbstractionException {
        // Reached when the source is the messaging adapter; the target may be any adapter,
        // including the messaging adapter itself, and this method configures and registers the
        // full business service.
        BusinessServiceEntryDocument bussServDoc = null;
        boolean checkOnPremise = false;
        String binding = icsFlowEndPoint.getBinding();
        String targetAdapterType = null;
        ICSFlowApplicationType appType = icsFlowDef.getICSAppType().get(applicationType);
        ICSFlowApplicationType flowApplications = null;
        String pipeDocName = null;
        ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
        ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get(applicationType);
        String soapAdapterTransport = null;

        String pipeName =
            (sourceApp == null ? "scheduledOrc" : sourceApp.getMep()) + "_" + targetApp.getMep();
        boolean sourceICSMessagingAdapter = false;
        boolean targetICSMessagingAdapter = false;
        if ((sourceApp != null) && sourceApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
            sourceICSMessagingAdapter = true;
        }
        if (targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
            targetICSMessagingAdapter = true;
        }
        boolean isOrchestration =
            ((icsFlowDef.getModelType() != null) && icsFlowDef.getModelType().equalsIgnoreCase("freeform"));
        // Pipeline name rule as in loadBusinessServiceForPublisher; the result must equal the
        // proxy side's map key for the route-operation updates below to find the pipeline.
        if (isOrchestration) {
            pipeDocName = "orchestration" + application;
        } else {
            if (applicationType.equals("source")) {
                flowApplications = icsFlowDef.getICSAppType().get("target");
                pipeDocName = appType.getMep() + "_" + flowApplications.getMep();
            } else if (applicationType.equals("target") || applicationType.equals("target1")) {
                flowApplications = icsFlowDef.getICSAppType().get("source");
                pipeDocName = flowApplications.getMep() + "_" + appType.getMep();
            }
        }
        PipelineEntryDocument pipeDoc =
            icsFlowDef.getPipelines().get(pipeDocName);
        boolean jcaExists = false;
        String jcaFile = null;
        String jcaLocation = null;
        // Same first-JCA scan as the publisher variant; messaging-adapter targets skip it and get
        // the internal producer JCA further down.
        if (targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service") == false) {
            // the first JCA resource of any group is used
            resourceGroups:
            for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()) {
                for (ICSFlowResource resource : resourceGrp.getResource()) {
                    if (resource.getType().equalsIgnoreCase("jca")) {
                        binding = "jca";
                        jcaLocation = resource.getLocation();
                        jcaExists = true;
                        jcaFile =
                                icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(resource.getLocation()) +
                                "/" + ICSUtils.getICSResourceNameFromUrl(resource.getLocation());

                        updateWSDLWithBinding(resource.getLocation(), icsFlowDef);
                        break resourceGroups;
                    }
                }
            }
        }
        //Adding OMS topic
        if (!isOrchestration) {
            if (sourceApp != null && sourceApp.getMep().equalsIgnoreCase("push-Async")
                && targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
                ICSApplicationType icsOMSAppType =
                    ICSApplicationFactory.getICSApplicationType("push-Async", icsFlowDef);

                if (icsOMSAppType instanceof ICSOMSApplicationImpl) {
                    ICSOMSApplicationImpl icsOMSAppImplType =
                        (ICSOMSApplicationImpl)icsOMSAppType;
                    icsOMSAppImplType.loadOMSTopicService(icsFlowDef);
                }
                if (icsOMSAppType instanceof ICSJMSApplicationImpl) {
                    ICSJMSApplicationImpl icsJMSAppImplType =
                        (ICSJMSApplicationImpl)icsOMSAppType;
                    icsJMSAppImplType.loadJMSTopicService(icsFlowDef);
                }
                Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + applicationType + " " +
                    binding + " artifacts added to session task");
            }

        }
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + applicationType + " " + binding +
            " artifacts added to session task");
        //create corresponding business service
        if (targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {

            binding = "jca";
            jcaExists = true;

        }

        boolean soapOnHTTP = false;
        boolean soapAdapter = false;
        
        boolean newSoapGuiFlag = false;
        
        boolean isRespIgnoreTimeStampSet = false;
        
        AdapterConfigDocument adapterConfig = null;
        
        // SOAP decision for a non-messaging target, calling checkSoapAdapter on the target's app
        // type. Unlike the proxy side, the JCA is parsed as soon as the adapter is SOAP, so a
        // malformed JCA fails even when the transport property is "false".
        if (jcaExists) {
            if (targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service") == false) {
        soapAdapter = ICSUtils.checkSoapAdapter(appType);
                checkOnPremise = ICSUtils.isOnPremise(jcaLocation, icsFlowDef);
        if (soapAdapter) {
            String jcaContent =
                ICSUtils.getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
            try {
                adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
            } catch (XmlException e) {
                throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
            }
            soapAdapterTransport = ICSUtils.getICSPropertyV2(PROP_SOAP_ADAPTER_TRANSPORT, Boolean.TRUE.toString());

            if ((soapAdapterTransport == null) || (soapAdapterTransport.equalsIgnoreCase("false"))) {
                soapOnHTTP = true;
            } else {
                if (Boolean.valueOf(soapAdapterTransport)) {
                    newSoapGuiFlag =
                            ICSSoapUtils.checkJcaSpecProperty(adapterConfig, "jcaTransportEnabled",
                                                              "true");
                } 

            }
        }
            }
        }
        
        // On-premise targets are not moved to "soap" by SOAP over HTTP: with property "false" and
        // an on-premise JCA neither branch fires, because Boolean.valueOf("false") is false, so
        // the binding stays "jca" from the scan.
        if (soapOnHTTP && !checkOnPremise) {
            binding = "soap";
        } else if (soapAdapter && Boolean.valueOf(soapAdapterTransport)) {
            if (newSoapGuiFlag) {
                binding = "jca";
            } else {
                binding = "soap";
            }
        }


        // Template choice, traced: role "target" without a JCA gets the non-secure template for
        // its binding; a cloud SOAP JCA for a non-messaging target gets the secure or plain SOAP
        // template by the JCA security property, whose policies are then filled in or removed;
        // other SOAP cases get the non-secure SOAP template, the rest the plain template for the
        // binding.
        if (applicationType.equalsIgnoreCase("target") && !jcaExists) {
            bussServDoc =
                    ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, false,
                                                                                       binding);
        } else {
            if (binding.equalsIgnoreCase("soap") && jcaExists && !checkOnPremise) {
                if (targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service") ==
                    false) {
                    boolean securityEnabled = false;
                    securityEnabled = securityEnabledinJca(icsFlowDef, jcaLocation);
                    bussServDoc =
                            ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, securityEnabled,
                                                                                               "soap");
                    if (securityEnabled) {
                        updateBSwithSecurity(bussServDoc, icsFlowDef, jcaLocation);
                    } else {
                        removeSecurityInBusinessService(bussServDoc);
                    }
                    binding = "soap";
                } else {
                    bussServDoc =
                            ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, binding);


                }


            } else {
                if (binding.equalsIgnoreCase("soap")) {
                    bussServDoc =
                            ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, false,
                                                                                               binding);
                } else {
                    bussServDoc =
                            ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, binding);
                }
            }
        }

        // Unlike the proxy scan, any WSDL counts here whatever its role, and the break leaves only
        // the inner loop, so a WSDL in a later group replaces the values found earlier.
        String wsdlLocation = null, wsdlNameSpace = null, wsdlEndPoint = null, wsdlBindingName =
            null;
        boolean isWsdlBinding12 = false;
        if (targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service") == false) {
            //endpoint in wsdl
            for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()) {
                for (ICSFlowResource resource : resourceGrp.getResource()) {
                    if (resource.getType().equalsIgnoreCase("wsdl")) {
                        wsdlLocation = resource.getLocation();
                        // The binding rewrite runs for SOAP over HTTP or when the transport
                        // property reads as true; Boolean.valueOf on null is false, so adapters
                        // that never read the property skip it.
                        if ((soapOnHTTP) || (Boolean.valueOf(soapAdapterTransport))) {
                            updateSourceWSDlWithBinding(wsdlLocation, icsFlowDef);
                        }
                        
                        // A non-empty SOAP action found in the JCA is written into the WSDL
                        // through WSDLBindingBuilder before the content is read below.
                        if (soapAdapter && jcaExists) {
                            String soapAction =
                                ICSUtils.getSOAPActionfromJca(jcaLocation, icsFlowDef);
                            if (soapAction != null && soapAction.length() > 0) {
                                WSDLBindingBuilder updateSoapAcn = new WSDLBindingBuilder();
                                updateSoapAcn.updateSOAPActionFromJCA(wsdlLocation, icsFlowDef,
                                                                      soapAction);
                            }
                        }
    

                        String newwsdlLocation =
                            ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
                            ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT." +
                            ICSUtils.getResourceType(wsdlLocation);
                        String rtWsdlLoaction = null;
                        String wsdlContent = null;
                        if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation) &&
                            ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
                            rtWsdlLoaction =
                                    wsdlLocation.replace(ICSUtils.getResourceNameAndType(wsdlLocation), ICSUtils.getResourceNameAndType(newwsdlLocation));
                            wsdlContent =
                                    ICSUtils.getICSResourceContent(rtWsdlLoaction, icsFlowDef.getResourceMap());
                        } else {
                            wsdlContent =
                                    ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());

                        }
                        wsdlNameSpace = getWSDLNameSpace(wsdlContent);
                        wsdlBindingName =
                                getWSDLBinding(wsdlContent, icsFlowEndPoint.getOperation());
                        isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding((rtWsdlLoaction != null)? rtWsdlLoaction : wsdlLocation, wsdlContent, wsdlBindingName);
                        // The WSDL address is used only without a JCA. With a JCA, a "soap"
                        // binding later takes the JCA's endpointURL instead.
                        if (!jcaExists) {
                            wsdlEndPoint = getWSDLEndPoint(wsdlContent);
                        }
                        break;
                    }
                }
            }

        }
        //logic for OMS
        String jmsOrOms = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
        String omsWsdlLocation = null;
        String omsJcaLocation = null;
        // A messaging-adapter target gets the internal producer WSDL and JCA, jcaFile without
        // extension, and soapOnHTTP reset to false. jcaExists is already true for this target, so
        // the WSDL endpoint address is not read.
        if (targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {

            if (jmsOrOms.equalsIgnoreCase("OMS")) {
                omsWsdlLocation = "resources/oms/omsProducer-concrete.wsdl";
                omsJcaLocation = "resources/oms/oms_Producer.jca";
                jcaFile = icsFlowDef.getFlowDefName() + "/Resources/resources/oms/oms_Producer";

                wsdlLocation = omsWsdlLocation;
                String wsdlContent =
                    ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
                wsdlNameSpace = getWSDLNameSpace(wsdlContent);
                wsdlBindingName = getWSDLBinding(wsdlContent);
                isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName);
                if (!jcaExists) {
                    wsdlEndPoint = getWSDLEndPoint(wsdlContent);
                }
                jcaLocation = omsJcaLocation;
                //update topic connection factory location
                updateJcaWithTopicLocation(icsFlowDef, omsJcaLocation);
                soapOnHTTP = false;
                String jcaEndpointLocation =
                    ICSUtils.getEndPointUrifromJca(omsJcaLocation, icsFlowDef);
                // OMS accepts either outcome of the JNDI lookup and sets managed or non-managed
                // mode to match; tracing then either adds "Produce_Message" diagnostics or removes
                // the tracing logger.
                boolean isManaged = ICSUtils.jndilookup(jcaEndpointLocation);
                if (isManaged) {
                    ICSProjectOSBParamsSubstitute.setNonManagedMode(bussServDoc, "managed");
                } else {
                    ICSProjectOSBParamsSubstitute.setNonManagedMode(bussServDoc, "non-managed");
                }
                if (icsFlowDef.getTracingEnabled()) {
                    ICSProjectOSBParamsSubstitute.setDiagnosticsValuesJCABS(bussServDoc,
                                                                            "Message Published to ICS(preMapping)",
                                                                            "Produce_Message");
                } else {
                    ICSProjectOSBParamsSubstitute.removeTracingLogger(bussServDoc);

                }

            } else if (jmsOrOms.equalsIgnoreCase("JMS")) {
                omsWsdlLocation = "resources/jms/jmsProducer-concrete.wsdl";
                omsJcaLocation = "resources/jms/jms_Producer.jca";
                jcaFile = icsFlowDef.getFlowDefName() + "/Resources/resources/jms/jms_Producer";

                wsdlLocation = omsWsdlLocation;
                String wsdlContent =
                    ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
                wsdlNameSpace = getWSDLNameSpace(wsdlContent);
                wsdlBindingName = getWSDLBinding(wsdlContent);
                isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName);
                if (!jcaExists) {
                    wsdlEndPoint = getWSDLEndPoint(wsdlContent);
                }
                jcaLocation = omsJcaLocation;
                //update topic connection factory location
                updateJcaWithTopicLocation(icsFlowDef, omsJcaLocation);
                soapOnHTTP = false;
                String jcaEndpointLocation =
                    ICSUtils.getEndPointUrifromJca(omsJcaLocation, icsFlowDef);
                boolean isManaged = ICSUtils.jndilookup(jcaEndpointLocation);
                // JMS stops the build when the pool is not in JNDI, so past this check the
                // business service is set to managed mode; it also gets MEP diagnostics built from
                // project code, major version and MEP type.
                if (isManaged == false) {
                    throw new ICSAbstractionException(jcaEndpointLocation +
                                                      " Outbound Connection Pool was not found. Please contact administrator.");
                }
                
                if (isManaged) {
                    ICSProjectOSBParamsSubstitute.setNonManagedMode(bussServDoc, "managed");
                } else {
                    ICSProjectOSBParamsSubstitute.setNonManagedMode(bussServDoc, "non-managed");
                }
                
                //update diagnostics
                ICSProjectOSBParamsSubstitute.setDiagnosticsValuesMEP03BS(bussServDoc,
                                                                          icsFlowDef.getProjectCode(),
                                                                          icsFlowDef.getMajorVersion(),
                                                                          icsFlowDef.getMepType());
                if (icsFlowDef.getTracingEnabled()) {
                    ICSProjectOSBParamsSubstitute.setDiagnosticsValuesJCABS(bussServDoc,
                                                                            "Message Published to ICS(preMapping)",
                                                                            "Produce_Message");
                } else {
                    ICSProjectOSBParamsSubstitute.removeTracingLogger(bussServDoc);

                }
            }

        }

        // With a messaging-adapter source the internal system's consumer JCA is marked as a topic;
        // updateJCAWithTopic finds it by name and type only, so the folder in the location does
        // not matter.
        if (sourceICSMessagingAdapter) {
            //check JMS or OMS
            if (jmsOrOms.equalsIgnoreCase("OMS")) {
                omsJcaLocation = "resources/oms/oms_Consumer.jca";
                updateJCAWithTopic(omsJcaLocation, icsFlowDef);
            } else if (jmsOrOms.equalsIgnoreCase("JMS")) {
                omsJcaLocation = "resources/jms/jms_Consumer.jca";
                updateJCAWithTopic(omsJcaLocation, icsFlowDef);
            }
        }


        // The business service uses the same flow-qualified WSDL reference rule, including the _RT
        // suffix, as the proxy side.
        String wsdlName =
            icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
            "/" + ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
        String newwsdlLocation =
            ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
            ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT." + ICSUtils.getResourceType(wsdlLocation);
        if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation) &&
            ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
            wsdlName =
                    icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) +
                    "/" + ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT";

        } 

        //update wsdl binding
        ICSProjectOSBParamsSubstitute.setSOAPBinding(bussServDoc, wsdlBindingName, wsdlNameSpace,
                                                     isWsdlBinding12, wsdlName);


        if (binding.equalsIgnoreCase("jca")) {
            String jcaEndPoint = ICSUtils.getEndPointUrifromJca(jcaLocation, icsFlowDef);
            if (jcaEndPoint == null) {
                throw new ICSAbstractionException("unable to get the JCA Endpoint URI from the resource: " +
                                                  ICSUtils.getResourceNameAndType(jcaLocation));
            } else {
                ICSProjectOSBParamsSubstitute.setAdapterJndi(bussServDoc,
                                                             "jca://" + jcaEndPoint);
            }

            if (targetICSMessagingAdapter == false) {

                String targetName = null;
                String appCode = targetApp.getIcsAdapterType().getCode();

                targetName = ICSUtils.getConnectionType(appCode);

                if (targetName != null && !targetName.equalsIgnoreCase("oms")) {
                    boolean isManagedJcaBusinessService = false;
                    isManagedJcaBusinessService = ICSUtils.jndilookup(jcaEndPoint);
                    if (isManagedJcaBusinessService) {
                        ICSProjectOSBParamsSubstitute.setNonManagedMode(bussServDoc, "managed");
                    }
                }
            }

            // Non-messaging targets get the endpoint's operation, endpoint properties named
            // "<applicationTypeId><endpoint name>" and removal of cached connections; with tracing
            // on, the diagnostics location follows the endpoint role.
            ICSProjectOSBParamsSubstitute.setJCAFileLocation(icsFlowDef, bussServDoc, jcaFile);
            if (targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service") ==
                false) {
                ICSProjectOSBParamsSubstitute.setOutboundJCAOperationProperties(bussServDoc,
                                                                                icsFlowEndPoint.getOperation());
                ICSProjectOSBParamsSubstitute.setJcaEndPointProperties(bussServDoc,
                                                                       icsFlowDef.getProjectCode(),
                                                                       applicationTypeId +
                                                                       icsFlowEndPoint.getName(),
                                                                       icsFlowDef.getProjectVersion(),
                                                                       icsFlowDef.isLitmusEnabled(),
                                                                       icsFlowDef.getMepType());
                ICSUtils.removeCacheConnections(bussServDoc);
                
                // tracing
                if (!icsFlowDef.getTracingEnabled()) {
                    ICSProjectOSBParamsSubstitute.removeTracingLogger(bussServDoc);
                }else{
                    if(targetICSMessagingAdapter == false){
                        String location = null;
                        // Role mapping: null gives "Target App Invocation", "response-callback"
                        // gives "Source App Callback", "fault-callback" gives "Source App Callback
                        // fault"; any other role passes a null location with the operation.
                        String role = icsFlowEndPoint.getRole();
                        if (role != null) {
                            if(role.equals("response-callback")){
                                location = "Source App Callback";
                            }else if(role.equals("fault-callback")){
                                location = "Source App Callback fault";
                            }
                        }else{
                            location = "Target App Invocation";
                        }
                        ICSProjectOSBParamsSubstitute.setDiagnosticsValuesJCABS(bussServDoc, location,
                                                                                icsFlowEndPoint.getOperation());
                    }
                }
            } else {
                // Messaging-adapter targets publish through the "Produce_Message" operation, and
                // their producer JCA is marked as a topic in the resource map.
                ICSProjectOSBParamsSubstitute.setOutboundJCAOperationProperties(bussServDoc,
                                                                                "Produce_Message");
                updateJCAWithTopic(jcaLocation, icsFlowDef);
            }

            // Roles starting with "target", such as "target1", get the on-premise flag and agent
            // name when the JCA is on-premise, and otherwise lose the redirect and agent
            // properties.
            if (applicationType.startsWith("target")) {
                if (ICSUtils.isOnPremise(jcaLocation, icsFlowDef)) {
                    ICSProjectOSBParamsSubstitute.setOnPremiseProperties(bussServDoc, "true");
                    ICSProjectOSBParamsSubstitute.setAgentPropertyName(bussServDoc,
                                                                       ICSUtils.getAgentName(icsFlowDef,
                                                                                             jcaLocation));
                } else {
                    deleteOnPremise(bussServDoc);
                }
            }
        }
        if (binding.equalsIgnoreCase("soap")) {
            // With a JCA, the SOAP endpoint is the JCA's first endpointURL property, or null when
            // there is none. Without a JCA, the WSDL address is kept.
            if (jcaExists) {
                wsdlEndPoint = getendpointURL(icsFlowDef, jcaLocation);
            }
            ICSProjectOSBParamsSubstitute.setEndPointURIValue(bussServDoc, wsdlEndPoint);
        }
        // For push-sync sources the route operations of the stored pipeline are set from the
        // flow's target operations under keys "target" and "target1"; a missing pipeline or
        // operation skips that update only.
        if (!isOrchestration && sourceApp != null && sourceApp.getMep().equalsIgnoreCase("push-sync")) {
            Map<String, String> targetOpsMap = icsFlowDef.getTargetOpsMap();
            if (pipeDoc != null && targetOpsMap.get("target") != null) {
                ICSProjectOSBParamsSubstitute.setRouteOperation(pipeDoc,
                                                                targetOpsMap.get("target"),
                                                                icsFlowDef);
            }
            if (pipeDoc != null && targetOpsMap.get("target1") != null) {
                ICSProjectOSBParamsSubstitute.setRouteOperationOfSecondTarget(pipeDoc,
                                                                               targetOpsMap.get("target1"),
                                                                               icsFlowDef);
            }
        }
        //update WM
        if (!applicationType.equalsIgnoreCase("source")) {
            determineBusinessServiceWorkManger(icsFlowDef, bussServDoc, jcaExists);
        }

        if (targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
            if (jmsOrOms.equalsIgnoreCase("OMS")) {
                ICSProjectOSBParamsSubstitute.setBusinessServiceWorkManager(bussServDoc,
                                                                            "ICS_OMCS_INTERNAL_PUB_WM");
            }else if (jmsOrOms.equalsIgnoreCase("JMS")) {
                ICSProjectOSBParamsSubstitute.setBusinessServiceWorkManager(bussServDoc,
                                                                            "ICS_OMCS_INTERNAL_PUB_WM");
            }
        }
       if(sourceICSMessagingAdapter){
          ICSProjectOSBParamsSubstitute.setBusinessServiceWorkManager(bussServDoc, SYNC_WM);
        }

        // Remove default Proxy Server from BS if Soap Adapter Http
        if (soapAdapter && binding.equalsIgnoreCase("soap")) {
            ICSUtils.removeDefaultProxyServer(bussServDoc);
        }
        

        // Registered as "<applicationTypeId><endpoint name>BS", the name shape the pipeline's
        // route-case references are built from.
        icsConectionManagerFacade.createBusinessService(applicationTypeId + icsFlowEndPoint.getName() +
                "BS", bussServDoc);
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + applicationType + " " +
            applicationTypeId + "BS Business service added to session task");
    }

    /**
     * This method will for each s resource object to loadArtifacts
     * @param icsFlowDef - use this method to retrieve ICS Flow resource object.
     * @param icsFlowEndPoint - use this to get resource group list for loading required artifacts
     * @param icsConectionManagerFacade - session attributes
     * @param applicationType - target/source
     * @throws ICSAbstractionException
     */
    private void loadArtifacts(ICSFlowDef icsFlowDef, ICSFlowEndPoint icsFlowEndPoint,
                               ICSCommonFacade icsConectionManagerFacade, String applicationType) throws ICSAbstractionException {
        String resourceLocation = null;
        String type = null;
        // Each resource of each group is created through the artifact factory for its type unless
        // its name and type already appear in the flow's loaded-artifact list; a null location
        // stops the pass with an exception. This method does not add to that list itself.
        for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()) {
            for (ICSFlowResource resource : resourceGrp.getResource()) {
                type = resource.getType(); //WSDL, JCA
                resourceLocation = resource.getLocation();
                if (resourceLocation == null) {
                    throw new ICSAbstractionException(type + " Location is invalid or null");
                }

                // The check uses only the name and type, so two resources with the same file name
                // in different folders count as already loaded after the first.
                if (!icsFlowDef.getLoadedArtifactList().contains(ICSUtils.getResourceNameAndType(resourceLocation))) {

                    ICSProjectArtifact icsResourceArtifact =
                        ICSProjectArtifactFactory.getICSProjectArtifactType(type);
                    icsResourceArtifact.create(icsFlowDef, resourceLocation, icsConectionManagerFacade);
                }
            }
        }
    }

    /**
     * This method will return the WSDl targetNamepacse.
     * @param - WSDL string content
     * @return - WSDL targetNamepacse
     */
    protected String getWSDLNameSpace(String wsdlContent) throws ICSAbstractionException {
        String wsdlNameSpace = null;
        DefinitionsDocument wsdlDefDoc = null;
        TDefinitions wsdlobj = null;
        try {
            // The whole WSDL is parsed on each call; the definitions' targetNamespace is returned,
            // null when the attribute is absent, and a parse failure becomes a SYSTEM-classified
            // ICSAbstractionException.
            wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
            wsdlobj = wsdlDefDoc.getDefinitions();
            wsdlNameSpace = wsdlobj.getTargetNamespace();
        } catch (XmlException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return wsdlNameSpace;
    }

    /**
     * This method will return the WSDl Endpoint address .
     * @param - WSDL string content
     * @return - WSDL Endpoint address
     */
    protected String getWSDLEndPoint(String wsdlContent) throws ICSAbstractionException {
        String wsdlEndPoint = null;
        DefinitionsDocument wsdlDefDoc = null;
        TDefinitions wsdlobj = null;
        TService service = null;
        TPort port = null;
        TService[] serviceArray = null;
        TPort[] portArray = null;

        try {
            wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
            wsdlobj = wsdlDefDoc.getDefinitions();
            serviceArray = wsdlobj.getServiceArray();
            // only the first port of the first service is used
            for (TService tService : serviceArray) {
                service = tService;
                portArray = service.getPortArray();
                for (TPort tPort : portArray) {
                    port = tPort;
                    break;
                }
                break;
            }
            // The path matches an address element in any namespace, so SOAP 1.1 and 1.2 addresses
            // both work; no service, port or address raises an XmlException that becomes a SYSTEM
            // error, and the location value is read through the anyURI implementation type.
            final XmlObject[] x = port == null ? new XmlObject[0] : port.selectPath("*:address/@location");
            if (x.length == 0) {
                throw new XmlException("No port address location found in the WSDL service");
            }
            XmlAnyUriImpl addressValue = (XmlAnyUriImpl)x[0];
            wsdlEndPoint = addressValue.getStringValue();
        } catch (XmlException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return wsdlEndPoint;
    }

    /**
     * This method will return the WSDL Binding Name.
     * @param - WSDL string content
     * @return - WSDL Binding Name
     */
    protected String getWSDLBinding(String wsdlContent) throws ICSAbstractionException {
        String wsdlBinding = null;
        DefinitionsDocument wsdlDefDoc = null;
        TDefinitions wsdlobj = null;
        TBinding[] bindingArray = null;
        try {
            wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
            wsdlobj = wsdlDefDoc.getDefinitions();
            bindingArray = wsdlobj.getBindingArray();
            // Returns the first binding's name in document order, or null when the WSDL declares
            // no binding.
            for (TBinding tBinding : bindingArray) {
                wsdlBinding = tBinding.getName();
                break;
            }
        } catch (XmlException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return wsdlBinding;

    }
    /**
     * This method will return the WSDL Binding Name matching the operation.
     * @param - WSDL string content
     * @return - WSDL Binding Name matching the operation.
     */
    protected String getWSDLBinding(String wsdlContent, String operation) throws ICSAbstractionException {
        String wsdlBinding = null;
        DefinitionsDocument wsdlDefDoc = null;
        TDefinitions wsdlobj = null;
        try {
            wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
            wsdlobj = wsdlDefDoc.getDefinitions();
            String operationMatchingPortType = null;
            TPortType[] portType = wsdlobj.getPortTypeArray();
            // The break leaves only the operation loop, so when several port types declare the
            // operation the last one wins. Example: port types A with "create" and B with
            // "update", operation "UPDATE", select "B".
            for (TPortType tportType : portType) {
                TOperation[] operationArray = tportType.getOperationArray();
                for (TOperation toperation : operationArray) {
                    if(toperation.getName().equalsIgnoreCase(operation)){
                    operationMatchingPortType = tportType.getName();
                    break;
                    }
                }
            }
            TBinding[] bindingArray = wsdlobj.getBindingArray();
            for (TBinding tBinding : bindingArray) {
                
                // Then the first binding whose type's local part equals that port-type name,
                // ignoring case, is returned. With no matching operation the port-type name stays
                // null, equalsIgnoreCase(null) is false for every binding, and the result is null.
                if(tBinding.getType().getLocalPart().equalsIgnoreCase(operationMatchingPortType)){
                wsdlBinding = tBinding.getName();
                break;
                }
            }
          
        } catch (XmlException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return wsdlBinding;

    }


    /**
     * Retrieves content of  WSDL file  from resourceMap , 
     * updates  transformed wsdl content and sets updated wsdl content.
     * 
     * @param jcaName
     * @param icsFlowDef
     * @throws ICSAbstractionException 
     */
    protected void updateWSDLWithBinding(String jcaName, ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        WSDLBindingBuilder _bindingBuilder = new WSDLBindingBuilder();
        Map<String,String> content = null;
        try {
            // WSDLBindingBuilder returns new contents keyed by resource location; each key is
            // normalised to path plus name-and-type and compared without case to the resource-map
            // keys, and only the first matching ICSWsdl gets the content. Keys with no such
            // resource are skipped.
            content = _bindingBuilder.updateBinding(jcaName,icsFlowDef);
            //check for instance of
            for (Map.Entry<String, String> entryMap : content.entrySet()) {
                String keyName = entryMap.getKey();
                String resourceNameFromURL =
                    ICSUtils.getResourcePathWithoutResourceName(keyName) + "/" +
                    ICSUtils.getResourceNameAndType(keyName);
                for (String res : icsFlowDef.getResourceMap().keySet()) {
                    if (res.equalsIgnoreCase(resourceNameFromURL)) {
                        ICSResource icsResource =
                            icsFlowDef.getResourceMap().get(res);
                        if (icsResource instanceof ICSWsdl) {
                            ICSWsdl wsdl = (ICSWsdl)icsResource;
                            wsdl.setContent(entryMap.getValue());
                            break;
                        }
                    }
                }
            }
        } catch (ICSAbstractionException abstractionException) {
            // ICSAbstractionExceptions are rewrapped keeping their own type; anything else,
            // including runtime exceptions from the builder, becomes a SYSTEM exception.
            throw new ICSAbstractionException(abstractionException).classify(abstractionException.getExceptionType());
            } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**Updates source adapter wsdl file  & puts the resource data into icsFlowDef
     * @param wsdlLocation name
     * @param icsFlowDef
     */
    protected void updateSourceWSDlWithBinding(String wsdlLocation,
                                               ICSFlowDef icsFlowDef) throws ICSAbstractionException{
        WSDLBindingBuilder bindingBuilder = new WSDLBindingBuilder();
        String newwsdlLocation =
            ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
            ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT." + ICSUtils.getResourceType(wsdlLocation);
        // Switches to the _RT copy under the same rule the callers use, so the rewrite lands on
        // the copy they read right afterwards.
        if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation) &&
            ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
            wsdlLocation =
                    wsdlLocation.replace(ICSUtils.getResourceNameAndType(wsdlLocation), ICSUtils.getResourceNameAndType(newwsdlLocation));
        }

        // The builder's output is stored on the first resource-map key equal to the normalised
        // location, ignoring case, whatever the resource type; with no such key nothing is stored.
        String content = bindingBuilder.updateWSDlBinding(wsdlLocation ,icsFlowDef);
         wsdlLocation =
            ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" +
            ICSUtils.getResourceNameAndType(wsdlLocation);
        for (String res : icsFlowDef.getResourceMap().keySet()) {
            if (res.equalsIgnoreCase(wsdlLocation)) {
                ICSResource resource =
                    icsFlowDef.getResourceMap().get(res);
                resource.setContent(content);
                break;
            }
        }
    }


    /**
     * Delete non-agent properties from business service configuration file  
     *
     * @param - BusinessServiceEntryDocument
     *
     */
    public static void deleteOnPremise(BusinessServiceEntryDocument bussServDoc) {
        final XmlObject xml =
            bussServDoc.getBusinessServiceEntry().getEndpointConfig().getProviderSpecific();
        // The provider-specific config must contain a dynamic-endpoint-properties element holding
        // both the jca.cloud.redirect and agent properties; an empty selection fails on the [0]
        // index.
        XmlAnyTypeImpl xmlObjXform =
            (XmlAnyTypeImpl)xml.selectPath("//*:dynamic-endpoint-properties")[0];
        Node redirectNode =
            xml.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='jca.cloud.redirect']")[0].getDomNode();
        xmlObjXform.getDomNode().removeChild(redirectNode);
        Node agentNode =
            xml.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='agent']")[0].getDomNode();
        xmlObjXform.getDomNode().removeChild(agentNode);
    }

    /**
    * Delete non-agent properties from proxy service configuration file  
    *
    * @param - ProxyServiceEntryDocument
    *
    */
    public static void deleteOnPremise(ProxyServiceEntryDocument psDoc) {
        final XmlObject xml =
            psDoc.getProxyServiceEntry().getEndpointConfig().getProviderSpecific();
        // Same removal on a proxy's provider-specific config, so the proxy template must carry
        // both properties too.
        XmlAnyTypeImpl xmlObjXform =
            (XmlAnyTypeImpl)xml.selectPath("//*:dynamic-endpoint-properties")[0];
        Node redirectNode =
            xml.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='jca.cloud.redirect']")[0].getDomNode();
        xmlObjXform.getDomNode().removeChild(redirectNode);
        Node agentNode =
            xml.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='agent']")[0].getDomNode();
        xmlObjXform.getDomNode().removeChild(agentNode);
    }

    /**
     * set work manager for proxy service
     *
     * @param icsFlowDef, psDoc, mep, jcaExists, sourceName
     */
    private void determineProxyServiceWorkManger(ICSFlowDef icsFlowDef,
                                                 ProxyServiceEntryDocument psDoc, String mep,
                                                 Boolean jcaExists, String sourceName) {
        // Only a JCA source whose connection type is "oms" gets OMCS_WM, and it also blanks the
        // flow's source endpoint URI and URL; every other combination of MEP and binding sets
        // SYNC_WM.
        if (jcaExists && sourceName != null) {
            if (sourceName.equalsIgnoreCase("oms")) {
                ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(psDoc, OMCS_WM);
                icsFlowDef.setSourceEndpointURI("");
                icsFlowDef.setIcsEndPointURL("");
            } else if (mep.equalsIgnoreCase("push-sync")) {
                ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(psDoc, SYNC_WM);
            } else {
                ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(psDoc, SYNC_WM);
            }
        } else if (mep.equalsIgnoreCase("push-sync")) {
            ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(psDoc, SYNC_WM);
        } else {
            ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(psDoc, SYNC_WM);
        }
    }

    /**
     * set work manager for business service
     *
     * @param icsFlowDef, bsDoc, jcaExists
     */
    private void determineBusinessServiceWorkManger(ICSFlowDef icsFlowDef,
                                                    BusinessServiceEntryDocument bsDoc,
                                                    Boolean jcaExists) throws ICSAbstractionException {
        ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
      ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
        // Reads the fixed "target" entry even when building "target1", and needs it whenever
        // jcaExists is true. With a JCA, connection type "oms" gives OMCS_WM, an unknown type sets
        // nothing, and all other cases set SYNC_WM.
        if (jcaExists) {
            String appCode = targetApp.getIcsAdapterType().getCode();
            String adapterType = ICSUtils.getConnectionType(appCode);
            if (adapterType != null) {
                if (adapterType.equalsIgnoreCase("oms")) {
                    ICSProjectOSBParamsSubstitute.setBusinessServiceWorkManager(bsDoc, OMCS_WM);
                } else if ((sourceApp != null) && sourceApp.getMep().equalsIgnoreCase("push-sync")) {
                    ICSProjectOSBParamsSubstitute.setBusinessServiceWorkManager(bsDoc, SYNC_WM);
                } else {
                    ICSProjectOSBParamsSubstitute.setBusinessServiceWorkManager(bsDoc, SYNC_WM);
                }
            }
        } else if ((sourceApp != null) && sourceApp.getMep().equalsIgnoreCase("push-sync")) {
            ICSProjectOSBParamsSubstitute.setBusinessServiceWorkManager(bsDoc, SYNC_WM);
        } else {
            ICSProjectOSBParamsSubstitute.setBusinessServiceWorkManager(bsDoc, SYNC_WM);
        }
    }

    /**
     * Method gets the endPoint URL from JCA File
     * @param jcaLocation - JcaFile
     * @param icsFlowDef
     * @return
     * @throws ICSAbstractionException
     */
    public String getEndPointUrifromJca(String jcaLocation,
                                        ICSFlowDef icsFlowDef) throws ICSAbstractionException{
        String jcaEndpointUri = null;
        final String jcaContent =
            ICSUtils.getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
        AdapterConfigDocument adapterConfig = null;
        try {
            adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
        } catch (XmlException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        // Returns the JCA connection factory's location, or null when the adapter config has no
        // connection factory; parse errors become SYSTEM exceptions.
        if (adapterConfig != null) {
            ConnectionFactoryType connFactory =
                adapterConfig.getAdapterConfig().getConnectionFactory();
            if (connFactory != null) {
                jcaEndpointUri = connFactory.getLocation();
            }
        }
        return jcaEndpointUri;
    }


    /*
     * This method updates JCA with property IsTopic as true, 
     * because for Bus. Service topic name is requires in jca to
     * publish the data on topic 
     * */
    public void updateJCAWithTopic(String jca,
                                            ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        String jcaName = jca;
        ICSResource res = null;

        // Lookup by name and type alone: the first map key whose file name matches, ignoring case
        // and folder, is edited, so the folder part of jca does not matter.
        for (String key : icsFlowDef.getResourceMap().keySet()) {
            if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(jcaName))) {
                res = icsFlowDef.getResourceMap().get(key);
                break;
            }
        }

        if (res != null && res.getContent() != null) {
            AdapterConfigDocument jcaDoc = null;
            
            try {
                jcaDoc = JcaEntryHelper.parse(res.getContent());
                ConnectionFactoryType conFactory = jcaDoc.getAdapterConfig().getConnectionFactory();
                if(conFactory != null){
                    PropertyType[] propertyArray = conFactory.getNonManagedConnection().getPropertyArray();
                    // Existing IsTopic properties are set to "true"; none is added when absent.
                    // The non-managed connection is read without a null check, so a JCA with a
                    // connection factory must also have one.
                    for (PropertyType property : propertyArray) {
                        if (property.getName().equalsIgnoreCase("IsTopic")) {
                            property.setValue("true");
                        }
                        
                    }

                }
            } catch (XmlException e) {
                throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
            }
            if (null != jcaDoc) {
                res.setContent(jcaDoc.toString()); //jca updated to resource map
            }
        } else {
            // A missing resource or one without content is reported with the given location in the
            // message.
            throw new ICSAbstractionException("Unavailable to read the internal " + jca + " .jca file");
        }
    }

    /**
     * This method adds the given property to every activation spec of the consumer JCA.
     * @param icsFlowDef
     * @param resourceName
     * @param propertyKey
     * @param proertyValue
     * @throws ICSAbstractionException
     */
    public void updateConsumerJCAWithProperty(ICSFlowDef icsFlowDef,
                                                       String resourceName, String propertyKey,
                                                       String proertyValue) throws ICSAbstractionException {
        // resourceName is a bare name such as "oms_Consumer"; getJCACotent appends ".jca" and
        // matches on name and type. The JCA must exist, since the lookup result is used without a
        // null check.
        ICSJca jca = getJCACotent(icsFlowDef, resourceName);
        String jcaContent = jca.getContent();
        AdapterConfigDocument jcaDoc = null;
        try {
            jcaDoc = JcaEntryHelper.parse(jcaContent);
        } catch (XmlException e) {
            throw new ICSAbstractionException(e);
        }
        EndpointActivationType[] endPointArray =jcaDoc.getAdapterConfig().getEndpointActivationArray();
        // A new property is appended to every endpoint activation's spec without checking for an
        // existing one, so two calls with the same key add it twice. Parse errors are rethrown
        // without a SYSTEM classification.
        for (EndpointActivationType endPoint : endPointArray) {
            PropertyType p = (PropertyType) endPoint.getActivationSpec().addNewProperty();
            p.setName(propertyKey);
            p.setValue(proertyValue);
        }
        // The serialised document replaces the ICSJca's content, so later readers of the resource
        // map see the added properties.
        jca.setContent(jcaDoc.toString());
    }

    /**
     * This method tries to locate a a given ICSJca file name from icsFlowDef
     * object
     * @param icsFlowDef
     * @param resourceName
     * @return
     * @throws ICSAbstractionException
     */
    public ICSJca getJCACotent(ICSFlowDef icsFlowDef,
                                        String resourceName) throws ICSAbstractionException {
        ICSJca jca = null;
        // First map key whose name and type match resourceName plus ".jca"; null when nothing
        // matches, and an exception when the match maps to null or is not an ICSJca.
        for (String key : icsFlowDef.getResourceMap().keySet()) {
            if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(resourceName +
                                                                                               ".jca"))) {
                ICSResource res = icsFlowDef.getResourceMap().get(key);
                if (res == null) {
                    throw new ICSAbstractionException("Unable to find the resource " + resourceName);
                }
                if (!(res instanceof ICSJca)) {
                    throw new ICSAbstractionException(resourceName + " not an instanceof ICSJca");
                }
                jca = (ICSJca)res;
                break;
            }
        }
        return jca;
    }


    /*
     * This method adds the Client Id to the consumer JCA 
     * file due to the Durable Subscriber UniqueID
     * */
    public void updateConsumerJCAWithClientID(String omsJcaLocation,
                                              ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        String jcaName = omsJcaLocation;
        ICSResource res = null;

        for (String key : icsFlowDef.getResourceMap().keySet()) {
            if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(jcaName))) {
                res = icsFlowDef.getResourceMap().get(key);
                break;
            }
        }


        if (res != null && res.getContent() != null) {
            AdapterConfigDocument jcaDoc = null;
            String factoryPropertyValue = null;
            try {
                jcaDoc = JcaEntryHelper.parse(res.getContent());
                ConnectionFactoryType conFactory =
                    jcaDoc.getAdapterConfig().getConnectionFactory();
                if (conFactory != null) {
                    PropertyType[] propertyArray =
                        conFactory.getNonManagedConnection().getPropertyArray();
                    for (PropertyType property : propertyArray) {
                        // The client ID is appended to FactoryProperties: code "ORDERS", major "1"
                        // and value "A=b;" give "A=b;ClientID=ics_ORDERSv1_{node};", with the
                        // {node} placeholder kept literal. Each call appends another ClientID
                        // entry.
                        if (property.getName().equalsIgnoreCase("FactoryProperties")) {
                            factoryPropertyValue = property.getValue();
                            String flowCode = icsFlowDef.getProjectCode();
                            String flowMajorVersion =
                                ICSUtils.getMajorVersion(icsFlowDef.getProjectVersion());
                            String flowId = flowCode + "v" + flowMajorVersion;
                            String uuid ="ClientID=ics_" + flowId + "_{node};";
                            factoryPropertyValue = factoryPropertyValue +uuid;
                            property.setValue(factoryPropertyValue);
                        }

                    }
                }
            } catch (XmlException e) {
                throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
            }
            if (null != jcaDoc) {
                res.setContent(jcaDoc.toString()); // jca updated to resource map
            }
        } else {
            throw new ICSAbstractionException("Unavailable to read the internal " + omsJcaLocation + " .jca file");
        }

    }
    /*
     * This method marks the JCA as topic, switches it to the non-transacted
     * XA connection factory and drops the csf properties
     * */
    public void updateJMSJCAForNonManaged(String omsJcaLocation,
                                              ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        String jcaName = omsJcaLocation;
        ICSResource res = null;

        for (String key : icsFlowDef.getResourceMap().keySet()) {
            if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(jcaName))) {
                res = icsFlowDef.getResourceMap().get(key);
                break;
            }
        }


        if (res != null && res.getContent() != null) {
            AdapterConfigDocument jcaDoc = null;
            String factoryPropertyValue = null;
            try {
                jcaDoc = JcaEntryHelper.parse(res.getContent());
                ConnectionFactoryType conFactory =
                    jcaDoc.getAdapterConfig().getConnectionFactory();
                if (conFactory != null) {
                    PropertyType[] propertyArray =
                        conFactory.getNonManagedConnection().getPropertyArray();
                    List<PropertyType> newPropertyList = new ArrayList<PropertyType>();
                    // Existing IsTopic, ConnectionFactoryLocation and IsTransacted properties are
                    // rewritten in place and none is added when missing; csfkey and csfMap are
                    // left out of the rebuilt array, while the other properties keep their order.
                    for (PropertyType property : propertyArray) {
                        if (property.getName().equalsIgnoreCase("IsTopic")) {
                            property.setValue("true");
                        }
                        if (property.getName().equalsIgnoreCase("ConnectionFactoryLocation")) {
                            property.setValue("weblogic.jms.XAConnectionFactory");
                        }
                        if (property.getName().equalsIgnoreCase("IsTransacted")) {
                            property.setValue("false");
                        }
                        if (!property.getName().equalsIgnoreCase("csfkey") && !property.getName().equalsIgnoreCase("csfMap")) {
                            newPropertyList.add(property);
                        }
                    }
                    // The property array is replaced with the kept properties in a
                    // PropertyTypeImpl array, which relies on the parsed properties being that
                    // implementation type.
                    conFactory.getNonManagedConnection().setPropertyArray(newPropertyList.<PropertyType>toArray(new PropertyTypeImpl[newPropertyList.size()]));                    
                }
            } catch (XmlException e) {
                throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
            }
            if (null != jcaDoc) {
                res.setContent(jcaDoc.toString()); // jca updated to resource map
            }
        } else {
            throw new ICSAbstractionException("Unavailable to read the internal " + omsJcaLocation + " .jca file");
        }

    }
    
    //For OMS or JMS depending on setting.
    public void updateJcaWithTopicLocation(ICSFlowDef icsFlowDef,
                                           String omsJcaLocation) throws ICSAbstractionException {
        String jcaName = omsJcaLocation;
        ICSResource res = null;
        // Get OMS or JMS value
        String jmsOrOms = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
        // Lookup by file name and type as in updateJCAWithTopic. OMS gets the fixed
        // "eis/omcs/Topic" location, JMS whatever ICSUtils.getJMSTopicConnectionFactory returns;
        // any other system keeps the location but still reserialises the content.
        for (String key : icsFlowDef.getResourceMap().keySet()) {
            if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(jcaName))) {
                res = icsFlowDef.getResourceMap().get(key);
                break;
            }
        }
        if (res != null && res.getContent() != null) {
            AdapterConfigDocument jcaDoc = null;
            try {
                jcaDoc = JcaEntryHelper.parse(res.getContent());
                if (jmsOrOms.equalsIgnoreCase("OMS")) {
                    jcaDoc.getAdapterConfig().getConnectionFactory().setLocation("eis/omcs/Topic");
                } else if (jmsOrOms.equalsIgnoreCase("JMS")) {
                    jcaDoc.getAdapterConfig().getConnectionFactory().setLocation(ICSUtils.getJMSTopicConnectionFactory());
                }

            } catch (XmlException e) {
                throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
            }
            if (null != jcaDoc) {
                res.setContent(jcaDoc.toString()); // jca updated to resource map
            }
        } else {
            throw new ICSAbstractionException("Unavailable to read the internal " + omsJcaLocation + " .jca file");
        }

    }
    /**
     * Method to get load security filed in jca and return true and false based on security value.
     * @param icsFlowDef
     * @param jcaFileName
     * @return
     * @throws ICSAbstractionException
     */
    public boolean securityEnabledinJca(ICSFlowDef icsFlowDef,
                                        String jcaFileName) throws ICSAbstractionException {

        ICSJca icsJca = new ICSJca();
        //get Jca Content from resource map
        icsJca.setContent(ICSUtils.getICSResourceContent(jcaFileName, icsFlowDef.getResourceMap()));
        
        AdapterConfigDocument jcaDoc = null;
        try {
            jcaDoc = JcaEntryHelper.parse(icsJca.getContent());
        } catch (XmlException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        PropertyType[] propertyArray =
            jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().getPropertyArray();

        // The first property named security decides: "none" in any case gives false, any other
        // value true; with no such property the result is false. The JCA must have a connection
        // factory with a non-managed connection.
        for (PropertyType property : propertyArray) {
            if (property.getName().equalsIgnoreCase("security")) {

                String securityValue = property.getValue();
                if (securityValue.equalsIgnoreCase("none")) {
                    return false;
                } else {
                    return true;
                }

            }
        }
        return false;
    }


    /**
     * Dynamic replace on business service's JCA file
     * updated wsdl security file.
     *
     * @param - bussServDoc
     * @param - icsFlowDef
     * @throws ICSAbstractionException
     */
    public void updateBSwithSecurity(BusinessServiceEntryDocument bussServDoc,
                                               ICSFlowDef icsFlowDef,
                                               String jcaFileName) throws ICSAbstractionException {

        boolean isRespIgnoreTimeStampSet = false;
        // The template's first policy URI and first override value are selected before the JCA is
        // read; the template must hold both, or the [0] index fails.
        XmlObject xmlSecurityObj =
            bussServDoc.getBusinessServiceEntry().getCoreEntry().getWsPolicy().getOwsmPolicyMetadata().selectPath("*:wsm-assembly/*:policySet/*:PolicyReference/@URI")[0];
        XmlObject xmlCSFKeyObj =
            bussServDoc.getBusinessServiceEntry().getCoreEntry().getWsPolicy().getOwsmPolicyMetadata().selectPath("*:wsm-assembly/*:policySet/*:PolicyReference/*:OverrideProperty/@*:value")[0];

        String updatedValue = null;
        String csfKey = null;
        ICSJca icsJca = new ICSJca();
        //get Jca Content from resource map
        icsJca.setContent(ICSUtils.getICSResourceContent(jcaFileName, icsFlowDef.getResourceMap()));
        
        AdapterConfigDocument jcaDoc = null;
        try {
            jcaDoc = JcaEntryHelper.parse(icsJca.getContent());
        } catch (XmlException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        PropertyType[] propertyArray =
            jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().getPropertyArray();
        for (PropertyType property : propertyArray) {

            if (property.getName().equalsIgnoreCase("security")) {
                updatedValue = property.getValue();
                // For the two username-token-over-SSL client policies, a JCA with
                // ignoreTimestampInResponse "true" sets the second override value to "true", so
                // the template needs that second override; any other security value removes the
                // ignore-response-timestamp setting from the business service.
                if (updatedValue.equalsIgnoreCase("oracle/wss_username_token_over_ssl_client_policy") ||
                    updatedValue.equalsIgnoreCase("oracle/wss_username_token_over_ssl_notimestamp_client_policy")) {
                    isRespIgnoreTimeStampSet = ICSSoapUtils.checkJcaNonManagedProperty(jcaDoc, 
                                                                               "ignoreTimestampInResponse", 
                                                                               "true");
                    if(isRespIgnoreTimeStampSet) {
                        XmlObject xmlTimestampObj =
                                bussServDoc.getBusinessServiceEntry().getCoreEntry().getWsPolicy().getOwsmPolicyMetadata().selectPath("*:wsm-assembly/*:policySet/*:PolicyReference/*:OverrideProperty/@*:value")[1];
                        if (xmlTimestampObj != null) {
                            updateXmlObject(xmlTimestampObj, "true");

                        }
                        
                    }
                    
                } else {
                    ICSSoapUtils.removeIgnoreResponseTimeStamp(bussServDoc);
                }
            }
            // csfkey feeds the first override value; when the security or csfkey property is
            // absent the matching template value is left as it was.
            if (property.getName().equalsIgnoreCase("csfkey")) {

                csfKey = property.getValue();
            }
        }


        if (updatedValue != null) {
            updateXmlObject(xmlSecurityObj, updatedValue);
        }

        if (csfKey != null) {
            //update csf key
            updateXmlObject(xmlCSFKeyObj, csfKey);
        }
    }


    /**
     * Sets the wsm policy of the proxy service from the security property of the JCA file
     *
     * @param - ProxyServiceEntryDocument
     *
     */

    public void updatePSwithSecurity(ProxyServiceEntryDocument proxyServDoc,
                                               ICSFlowDef icsFlowDef,
                                               String jcaFileName) throws ICSAbstractionException{
        XmlObject xmlSecurityObj =
            proxyServDoc.getProxyServiceEntry().getCoreEntry().getWsPolicy().getOwsmPolicyMetadata().selectPath("*:wsm-assembly/*:policySet/*:PolicyReference/@URI")[0];

        String updatedValue = null;
        ICSJca icsJca = new ICSJca();
        //get Jca Content from resource map
        icsJca.setContent(ICSUtils.getICSResourceContent(jcaFileName, icsFlowDef.getResourceMap()));
        
        AdapterConfigDocument jcaDoc = null;
        try {
            jcaDoc = JcaEntryHelper.parse(icsJca.getContent());
        } catch (XmlException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        PropertyType[] propertyArray =
            jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().getPropertyArray();
        // Only the policy URI is copied from the JCA security property, the last such property if
        // several exist; the proxy template must contain that URI for the [0] index above.
        for (PropertyType property : propertyArray) {

            if (property.getName().equalsIgnoreCase("security")) {
                updatedValue = property.getValue();
            }
        }

        if (updatedValue != null) {
            updateXmlObject(xmlSecurityObj, updatedValue);
        }

    }
    public void updateXmlObject(XmlObject xmlObj, String value) {
        // Only values backed by XmlAnyTypeImpl or XmlStringImpl are written; an object of any
        // other type is left unchanged without an error.
        if (xmlObj instanceof XmlAnyTypeImpl) {
            XmlAnyTypeImpl xmlAnyImpl = ((XmlAnyTypeImpl)xmlObj);
            xmlAnyImpl.setStringValue(value);
        } else if (xmlObj instanceof XmlStringImpl) {
            XmlStringImpl xmlStringImpl = ((XmlStringImpl)xmlObj);
            xmlStringImpl.setStringValue(value);
        }

    }


    /**
     * Remove wsm policy  from proxy service configuration file 
     *
     * @param - ProxyServiceEntryDocument
     *
     */
    public void removeSecurityInProxyService(ProxyServiceEntryDocument proxyServDoc){
        // A fresh WSPolicyType with NO_POLICIES replaces the whole ws-policy element, so any
        // policy metadata the template carried is dropped rather than edited.
        WSPolicyType wsPolicyType = WSPolicyType.Factory.newInstance();
        wsPolicyType.setBindingMode(PolicyBindingModeType.NO_POLICIES);
        proxyServDoc.getProxyServiceEntry().getCoreEntry().setWsPolicy(wsPolicyType);
    }

    /**
    * Remove wsm policy  from business service configuration file 
    *
    * @param - BusinessServiceEntryDocument
    *
    */
    public void removeSecurityInBusinessService(BusinessServiceEntryDocument businessServDoc){
        // Same replacement for a business service; the subscriber business-service path uses it
        // when the JCA security property is absent or "none".
        WSPolicyType wsPolicyType = WSPolicyType.Factory.newInstance();
        wsPolicyType.setBindingMode(PolicyBindingModeType.NO_POLICIES);
        businessServDoc.getBusinessServiceEntry().getCoreEntry().setWsPolicy(wsPolicyType);
    }


    /**
     * This method will get the JCA string content from the resource map matching fileName
     * Get endpointURL value from the JCA file and return it
     * @param icsFlowDef
     * @param jcaFileName
     * @return
     * @throws ICSAbstractionException
     */
    public String getendpointURL(ICSFlowDef icsFlowDef, String jcaFileName) throws ICSAbstractionException {
        String endPointURL = null;
        ICSJca icsJca = new ICSJca();
        //get Jca Content from resource map
        icsJca.setContent(ICSUtils.getICSResourceContent(jcaFileName, icsFlowDef.getResourceMap()));
        
        AdapterConfigDocument jcaDoc = null;
        try {
            jcaDoc = JcaEntryHelper.parse(icsJca.getContent());
        } catch (XmlException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        PropertyType[] propertyArray =
            jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().getPropertyArray();

        // Returns the first endpointURL property of the non-managed connection, matched in any
        // case, or null when there is none.
        for (PropertyType property : propertyArray) {

            if (property.getName().equalsIgnoreCase("endpointURL")) {

                endPointURL = property.getValue();
                break;
            }
        }
        return endPointURL;
    }


    /**
     * This method will return the IsTopic property value of the JCA resource, or null
     * @return
     */
    private String getManangedProperty(ICSFlowDef icsFlowDef, ICSFlowResource res) throws ICSAbstractionException{
        AdapterConfigDocument jcaDoc = null;
        try {
            // Returns the first IsTopic property value as text; a missing connection factory,
            // non-managed connection or property gives null, and content that does not parse gives
            // a SYSTEM exception.
            String resContent =
                ICSUtils.getICSResourceContent(res.getLocation(),  icsFlowDef.getResourceMap());
            jcaDoc = JcaEntryHelper.parse(resContent);
            ConnectionFactoryType conFactory =
                jcaDoc.getAdapterConfig().getConnectionFactory();
            if (conFactory != null) {
                NonManagedConnectionType nonManaged =
                    conFactory.getNonManagedConnection();
                if (nonManaged != null) {
                    PropertyType[] propertyArray =
                        nonManaged.getPropertyArray();
                    for (PropertyType property : propertyArray) {
                        if (property.getName().equalsIgnoreCase("IsTopic")) {
                            return property.getValue();
                        }

                    }
                }

            }
        } catch (XmlException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return null;
    }
    /**
     * This method will return TRUE if a source JCA resource has IsTopic set to true
     * @return
     */
    private boolean isSourceOmcsAdapterWithTopic(ICSFlowDef icsFlowDef, String applicationType,
                                                 ICSFlowEndPoint icsFlowEndPoint) throws ICSAbstractionException{
        boolean isTopic = false;
        // Only the "source" role is checked; any JCA resource, typed "JCA" in any case, whose
        // IsTopic reads "true" makes the result true. The break leaves only the inner loop, so
        // later groups are still parsed, but the result cannot return to false.
        if ("source".equalsIgnoreCase(applicationType)) {
            List<ICSFlowResourceGroupType> resoureList = icsFlowEndPoint.getResourceGroup();
            for (ICSFlowResourceGroupType resource : resoureList) {
                List<ICSFlowResource> resList = resource.getResource();
                for (ICSFlowResource res : resList) {
                    if ("JCA".equalsIgnoreCase(res.getType())) {
                        String prop = getManangedProperty(icsFlowDef, res);
                        if ("true".equalsIgnoreCase(prop)){
                            isTopic = true;
                            break;
                        }
                    }
                }
            }
        }
        return isTopic;
    }
    
}
