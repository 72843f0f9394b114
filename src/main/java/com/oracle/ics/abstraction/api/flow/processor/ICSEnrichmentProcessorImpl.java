/*
 * Builds and wires the enrichment steps of an integration flow, in which an extra application is
 * called to enrich the request or the response. `process` leads to `loadBusinessService`, which
 * scans the enrichment application's inbound endpoints for a JCA resource, chooses a JCA or SOAP
 * binding, and fills a business-service template from the WSDL and JCA content. It then either
 * wires WS callouts into the synchronous pipeline or loads a separate proxy pipeline for
 * asynchronous sources, and finally registers the business service through the facade.
 * `processEnrichmentTransformation` writes enrichment XSL references into the pipelines, while
 * `processPostEnrichment` and `removeEnricmentNodes` prune callouts, transform parameters and
 * shared variables, depending on which enrichments exist. All of them read and change state held
 * by the flow definition: its pipeline documents, looked up by name, and its resource map of WSDL,
 * JCA and XSL content.
 */
package com.oracle.ics.abstraction.api.flow.processor;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.resources.jca.JcaEntryHelper;
import com.bea.wli.sb.services.PolicyBindingModeType;
import com.bea.wli.sb.services.WSPolicyType;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSApplicationImplUtil;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSLoadCommonProxyPipeline;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectXSLArtifactImpl;
import com.oracle.ics.abstraction.api.flow.artifact.impl.WSDLBindingBuilder;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSSoapUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointInteractionType;
import oracle.integration.platform.blocks.adapter.fw.metadata.PropertyType;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlAnyUriImpl;
import org.apache.xmlbeans.impl.values.XmlStringImpl;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlsoap.schemas.wsdl.DefinitionsDocument;
import org.xmlsoap.schemas.wsdl.TBinding;
import org.xmlsoap.schemas.wsdl.TDefinitions;
import org.xmlsoap.schemas.wsdl.TPort;
import org.xmlsoap.schemas.wsdl.TService;

/**
 * 
 * This class implements Enrichment Processor creation
 */
public class ICSEnrichmentProcessorImpl implements ICSProcessor {

    /**
     * Name of the runtime property that picks the SOAP adapter transport. `loadBusinessService`
     * reads it with a default of "true", so an unset property selects the JCA-transport check,
     * while a value of "false" forces SOAP over HTTP.
     */
    private static final String PROP_SOAP_ADAPTER_TRANSPORT = "oracle.ics.use.new.soap.adapter";

    /**
     * Enrichment Processor on activation
     * @param icsFlowDef
     * @param appType
     * @param icsConectionManagerFacade
     * @param application
     * @param businessServiceCount
     * @throws ICSAbstractionException
     */
    public void process(ICSFlowDef icsFlowDef, ICSFlowApplicationType appType, ICSCommonFacade icsConectionManagerFacade, String application,
            int businessServiceCount) throws ICSAbstractionException {
        // Delegates to `processEnrichment`, passing the flow, the enrichment application type, the
        // facade and the business-service slot counter. The counter decides which routed callout
        // slot or response-enrichment pipeline this enrichment fills.
        processEnrichment(icsFlowDef, appType, icsConectionManagerFacade, businessServiceCount);
    }

    /**
     * Sets the enrichment XSLTs in the pipelines
     * @param icsFlowDef
     * @throws ICSAbstractionException
     */
    public void processEnrichmentTransformation(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        // Nothing is done unless the application-type map holds more than two entries. Keys such
        // as "esresponse1" or "esrequest1" sit beside "source" and "target" only when an
        // enrichment application is part of the flow.
        if (icsFlowDef.getICSAppType().size() > 2) {
            // The "source" entry is expected to exist, because `getMep()` is called on it for
            // every processor with an enrichment role.
            ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
            // check for flows containing enrichment
            int sequenceCount = 0;
            // `sequenceCount` lives outside this loop, so it counts matches across all processors.
            // With two target enrichments, the first matching processor in `getIcsProcessor()`
            // order is written into the first case branch and the second into `case[2]`.
            for (ICSFlowProcessor flowProcessor : icsFlowDef.getIcsProcessor()) {
                String targetXslLocation = null;
                String xslName = null;
                // The role is compared ignoring case. A processor whose role is null, or any other
                // value, is skipped without error.
                if (flowProcessor.getRole() != null && flowProcessor.getRole().equalsIgnoreCase("transformer:esresponse1-request-map")) {
                    // Only the first resource of the first resource group is read. An empty group
                    // list or resource list throws `IndexOutOfBoundsException` here.
                    targetXslLocation = flowProcessor.getResourceGroup().get(0).getResource().get(0)
                            .getLocation();
                    // The XSL reference is the flow name, then "/Resources/", then the resource
                    // path and then the resource name. For example, if the helpers yield
                    // "maps/resp" and "enrich" for flow "F", the reference is
                    // "F/Resources/maps/resp/enrich".
                    xslName = icsFlowDef.getFlowDefName() + "/Resources/"
                            + ICSUtils.getResourcePathWithoutResourceName(targetXslLocation) + "/"
                            + ICSUtils.getICSResourceNameFromUrl(targetXslLocation);
                    // A push-sync source keeps every step in one pipeline, keyed as the source
                    // MEP, an underscore and the target MEP. The response enrichment XSL therefore
                    // goes into that single document, for example "push-sync_push-sync".
                    if (sourceApp.getMep().equals("push-sync")) {
                        ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
                        String pipeName = sourceApp.getMep() + "_" + targetApp.getMep();
                        // A null result here, when no pipeline has the combined MEP name, would
                        // fail inside the substitution helper.
                        PipelineEntryDocument pipeDoc = icsFlowDef.getPipelines().get(pipeName);
                        // With routing, each target has its own case branch in the router, so the
                        // XSL must go into the branch of the target whose enrichment this
                        // processor implements.
                        if (icsFlowDef.isRoutingEnabled()) {
                            // Each processor-app value is a target sequence key. It maps to an
                            // enrichment application name, and that name maps to a processor name,
                            // which is compared with the current processor ignoring case.
                            for (String targetApplicationSequence : icsFlowDef.getProcessorApps().values()) {
                                String targetEnrchmntName = icsFlowDef.getTargetEnrichmentsMap().get(targetApplicationSequence);
                                String processor = icsFlowDef.getTargetEnrichmentsProcessorMap().get(targetEnrchmntName);
                                if (flowProcessor.getName().equalsIgnoreCase(processor)) {
                                    // This location comes from the same first resource as
                                    // `targetXslLocation`, so `xslEnrchmntName` equals `xslName`
                                    // for this processor.
                                    String targetEnrchmntXslLocation = flowProcessor.getResourceGroup().get(0)
                                            .getResource().get(0).getLocation();
                                    String xslEnrchmntName = icsFlowDef.getFlowDefName() + "/Resources/"
                                            + ICSUtils.getResourcePathWithoutResourceName(targetEnrchmntXslLocation) + "/"
                                            + ICSUtils.getICSResourceNameFromUrl(targetEnrchmntXslLocation);

                                    // Two target enrichments: the order of matches decides the
                                    // branch. A third match would fall through both inner tests
                                    // and only raise the counter.
                                    if (icsFlowDef.getTargetEnrichmentsMap().size() == 2) {
                                        if (sequenceCount == 0) {
                                            pipeDoc.getPipelineEntry().toString();
                                            // The path has no position predicate on the case step,
                                            // in contrast with the `case[2]` path used for the
                                            // second target.
                                            String xslRefPath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout//*:replace/*:expr/*:xsltTransform/*:resource/@ref";
                                            // Replaces the `@ref` of the XSLT resource inside the
                                            // response transform's WS callout of the matched
                                            // branch.
                                            ICSProjectOSBParamsSubstitute.setTargetEnrichmentResponseXSL(pipeDoc, xslEnrchmntName, xslRefPath);
                                        } else if (sequenceCount == 1) {
                                            String xslRefPath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout//*:replace/*:expr/*:xsltTransform/*:resource/@ref";
                                            ICSProjectOSBParamsSubstitute.setTargetEnrichmentResponseXSL(pipeDoc, xslEnrchmntName, xslRefPath);
                                        }
                                        // The counter rises only in the two-enrichment branch.
                                        // When just one target enrichment exists, the branch is
                                        // chosen from the first/second flags instead.
                                        sequenceCount++;
                                    } else if (icsFlowDef.getTargetEnrichmentsMap().size() == 1) {
                                        // only enrichment to first target has exists
                                        if (icsFlowDef.isFirstTargetEnrichmentExists()) {
                                            // The first-target flag is tested before the second.
                                            // If both flags were set, only the first branch would
                                            // receive the XSL.
                                            String xslRefPath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout//*:replace/*:expr/*:xsltTransform/*:resource/@ref";
                                            ICSProjectOSBParamsSubstitute.setTargetEnrichmentResponseXSL(pipeDoc, xslEnrchmntName, xslRefPath);
                                        } else if (icsFlowDef.isSecondTargetEnrichmentExists()) {
                                            String xslRefPath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout//*:replace/*:expr/*:xsltTransform/*:resource/@ref";
                                            ICSProjectOSBParamsSubstitute.setTargetEnrichmentResponseXSL(pipeDoc, xslEnrchmntName, xslRefPath);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Without routing there is one response enrichment callout, so the
                            // helper locates it itself and needs only the XSL name.
                            ICSProjectOSBParamsSubstitute.setEnrichmentResponseXSL(pipeDoc, xslName);
                        }
                    } else if (icsFlowDef.isRoutingEnabled() && sourceApp.getMep().equals("push-async")) {
                        // source App is an Async mep and has response enrichment
                        if ((icsFlowDef.getTargetAppCount() == 2) && (icsFlowDef.getTargetEnrichmentsMap().size() == 2)) {
                            // The match test below does not depend on `i`. A matching processor's
                            // XSL is therefore written into both "RespEnrichmenttarget1" and
                            // "RespEnrichmenttarget2", once per matching sequence.
                            for (int i = 1; i <= 2; i++) {
                                PipelineEntryDocument pipeResEnDoc = icsFlowDef.getPipelines()
                                        .get("RespEnrichmenttarget" + i);
                                for (String targetApplicationSequence : icsFlowDef.getProcessorApps().values()) {
                                    String targetEnrchmntName = icsFlowDef.getTargetEnrichmentsMap().get(targetApplicationSequence);
                                    String processor = icsFlowDef.getTargetEnrichmentsProcessorMap().get(targetEnrchmntName);
                                    if (flowProcessor.getName().equalsIgnoreCase(processor)) {
                                        String targetEnrchmntXslLocation = flowProcessor.getResourceGroup().get(0)
                                                .getResource().get(0).getLocation();
                                        String xslEnrchmntName = icsFlowDef.getFlowDefName() + "/Resources/"
                                                + ICSUtils.getResourcePathWithoutResourceName(targetEnrchmntXslLocation) + "/"
                                                + ICSUtils.getICSResourceNameFromUrl(targetEnrchmntXslLocation);
                                        pipeResEnDoc.getPipelineEntry().toString();
                                        // The index argument is always 1 in these calls, whatever
                                        // the target number.
                                        ICSProjectOSBParamsSubstitute.setTargetRouteRequestXSL(pipeResEnDoc, xslEnrchmntName, 1, icsFlowDef);
                                    }
                                }
                            }

                        } else if ((icsFlowDef.getTargetAppCount() == 2) && (icsFlowDef.getTargetEnrichmentsMap().size() == 1)) {
                            // `enrichmentValue` limits the write to the first match across both
                            // passes of `i`, so the single enrichment's XSL lands in exactly one
                            // pipeline.
                            boolean enrichmentValue = false;
                            for (int i = 1; i <= 2; i++) {
                                for (String targetApplicationSequence : icsFlowDef.getProcessorApps().values()) {
                                    String targetEnrchmntName = icsFlowDef.getTargetEnrichmentsMap().get(targetApplicationSequence);
                                    String processor = icsFlowDef.getTargetEnrichmentsProcessorMap().get(targetEnrchmntName);
                                    if (flowProcessor.getName().equalsIgnoreCase(processor)) {
                                        String targetEnrchmntXslLocation = flowProcessor.getResourceGroup().get(0)
                                                .getResource().get(0).getLocation();
                                        String xslEnrchmntName = icsFlowDef.getFlowDefName() + "/Resources/"
                                                + ICSUtils.getResourcePathWithoutResourceName(targetEnrchmntXslLocation) + "/"
                                                + ICSUtils.getICSResourceNameFromUrl(targetEnrchmntXslLocation);
                                        // The first-target flag wins. The pipeline is chosen by
                                        // which flag is set, not by the loop variable `i`.
                                        if (icsFlowDef.isFirstTargetEnrichmentExists() && !enrichmentValue) {
                                            PipelineEntryDocument pipeResEnDoc = icsFlowDef.getPipelines()
                                                    .get("RespEnrichmenttarget1");
                                            ICSProjectOSBParamsSubstitute.setTargetRouteRequestXSL(pipeResEnDoc, xslEnrchmntName, 1, icsFlowDef);
                                            enrichmentValue = true;
                                        } else if (icsFlowDef.isSecondTargetEnrichmentExists() && !enrichmentValue) {
                                            PipelineEntryDocument pipeResEnDoc = icsFlowDef.getPipelines()
                                                    .get("RespEnrichmenttarget2");
                                            ICSProjectOSBParamsSubstitute.setTargetRouteRequestXSL(pipeResEnDoc, xslEnrchmntName, 1, icsFlowDef);
                                            enrichmentValue = true;
                                        }
                                    }
                                }
                            }
                        } else if (icsFlowDef.getTargetAppCount() == 1 && icsFlowDef.getTargetEnrichmentsMap().size() == 1) {
                            // One routed target with one enrichment uses "RespEnrichmenttarget1"
                            // and the XSL name computed from this processor. Other combinations of
                            // target count and enrichment count write nothing.
                            PipelineEntryDocument pipeResEnDoc = icsFlowDef.getPipelines()
                                    .get("RespEnrichmenttarget1");
                            ICSProjectOSBParamsSubstitute.setTargetRouteRequestXSL(pipeResEnDoc, xslName, 1, icsFlowDef);
                        }
                    } else {// source App is an Async mep and has response enrichment

                        // This branch is reached for non-push-sync sources when routing is off,
                        // and for routed sources whose MEP is neither push-sync nor push-async.
                        // All of them use the single "RespEnrichment" pipeline.
                        PipelineEntryDocument pipeResEnDoc = icsFlowDef.getPipelines().get("RespEnrichment");
                        ICSProjectOSBParamsSubstitute.setTargetRouteRequestXSL(pipeResEnDoc, xslName, 1, icsFlowDef);

                    }
                } else if (flowProcessor.getRole() != null && flowProcessor.getRole().equalsIgnoreCase("transformer:esrequest1-request-map")) {
                    // Request enrichment reads the same first resource as the response case and
                    // builds the XSL name the same way.
                    targetXslLocation = flowProcessor.getResourceGroup().get(0).getResource().get(0)
                            .getLocation();
                    xslName = icsFlowDef.getFlowDefName() + "/Resources/"
                            + ICSUtils.getResourcePathWithoutResourceName(targetXslLocation) + "/"
                            + ICSUtils.getICSResourceNameFromUrl(targetXslLocation);
                    // For a push-sync source the request enrichment transform sits in the combined
                    // pipeline. For other sources it sits in the separate "ReqEnrichment"
                    // pipeline, at index 1 of the route transform.
                    if (sourceApp.getMep().equals("push-sync")) {
                        ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
                        String pipeName = sourceApp.getMep() + "_" + targetApp.getMep();
                        PipelineEntryDocument pipeDoc = icsFlowDef.getPipelines().get(pipeName);
                        ICSProjectOSBParamsSubstitute.setEnrichmentRequestXSL(pipeDoc, xslName);
                    } else {
                        PipelineEntryDocument pipeReqEnDoc = icsFlowDef.getPipelines().get("ReqEnrichment");
                        ICSProjectOSBParamsSubstitute.setTargetRouteRequestXSL(pipeReqEnDoc, xslName, 1, icsFlowDef);
                    }
                }
            }
        }
    }

    /**
     * Prunes template nodes that no enrichment uses, once the enrichment flags are known. The
     * push-sync branch works on the single combined pipeline. The asynchronous branch rewires
     * business-service references between the "Request", "ReqEnrichment", "RespEnrichment…" and
     * "…Response" pipelines. Each branch matches one combination of source, first-target and
     * second-target enrichment.
     */
    public void processPostEnrichment(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        Boolean sourceEnrichmentExist = false;
        Boolean firsttargetEnrichmentExist = false;
        Boolean secondtargetEnrichmentExist = false;

        // Both "source" and "target" entries must exist. The combined pipeline name built below
        // selects `pipeDoc` for every branch.
        ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
        ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
        String pipeName = sourceApp.getMep() + "_" + targetApp.getMep();
        PipelineEntryDocument pipeDoc = icsFlowDef.getPipelines().get(pipeName);

        Map<String, ICSFlowApplicationType> applicationMap = icsFlowDef.getICSAppType();
        // The keys are copied and sorted. The flags below only move from false to true, so the
        // sort does not change the result.
        List<String> targetList = new ArrayList<String>(applicationMap.keySet());
        Collections.sort(targetList);
        // check for flows containing enrichment
        if (icsFlowDef.getICSAppType().size() > 2) {
            // With more than one target app, both target flags come from the enrichment map size
            // or the flow's first/second flags, for every key. With a single target, only an
            // "esresponse1" key sets the first flag. Source enrichment is set by an "esrequest1"
            // key in either case.
            for (String app : targetList) {
                // Example: two targets and a target enrichment map of size 2 set both target flags
                // on the first key, whatever its name.
                if (icsFlowDef.getTargetAppCount() > 1) {
                    if (icsFlowDef.getTargetEnrichmentsMap().size() == 2) {
                        firsttargetEnrichmentExist = true;
                        secondtargetEnrichmentExist = true;
                    } else {
                        if (icsFlowDef.isFirstTargetEnrichmentExists()) {
                            firsttargetEnrichmentExist = true;
                        }
                        if (icsFlowDef.isSecondTargetEnrichmentExists()) {
                            secondtargetEnrichmentExist = true;
                        }
                    }
                } else if (app.equalsIgnoreCase("esresponse1")) {
                    firsttargetEnrichmentExist = true;
                }
                if (app.equalsIgnoreCase("esrequest1")) {
                    sourceEnrichmentExist = true;
                }
            }
        }

        // A push-sync source keeps request enrichment, routing and response enrichment callouts in
        // one pipeline, so pruning happens only in `pipeDoc`.
        if (sourceApp.getMep().equals("push-sync")) {
            // Without a request enrichment, the assign node that feeds the request enrichment is
            // dropped first. Later steps then run on the pruned document.
            if (!sourceEnrichmentExist) { // no source enrichment
                ICSProjectOSBParamsSubstitute.removeEnrichmentRequestAssignNode(pipeDoc);
            }
            if (sourceEnrichmentExist) {
                // Source enrichment only, with no target enrichment: every response-enrichment
                // callout and its transform parameters are removed. The early return then skips
                // the combination chain below.
                if (icsFlowDef.getTargetEnrichmentsMap().size() == 0) {

                    // only source enrichment is exists

                    ICSProjectOSBParamsSubstitute.removeEnrichmentResponseWsCallout(pipeDoc);
                    // With several targets there is a second response callout and a second
                    // target's transform parameter to remove.
                    if (icsFlowDef.getTargetAppCount() > 1) {
                        ICSProjectOSBParamsSubstitute.removeSecondEnrichmentResponseWsCallout(pipeDoc); // remove second ws callout node
                        ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParamOfSecondTarget(pipeDoc, 2);
                    }
                    ICSProjectOSBParamsSubstitute.removeEnrichmentRouteAssignNode(pipeDoc, icsFlowDef); // remove assign node
                    // Routed flows carry per-target callouts and parameters, so the first-target
                    // callout is removed. Unrouted flows remove the shared response transform
                    // parameter instead.
                    if (icsFlowDef.isRoutingEnabled()) {
                        ICSProjectOSBParamsSubstitute.removeFirstEnrichmentResponseWsCallout(pipeDoc); // remove first ws callout node
                        ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParamOfFirstTarget(pipeDoc, 2);
                    } else {
                        ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParam(pipeDoc, 2, icsFlowDef);

                    }
                    // Returning here keeps the later branch for "source enrichment and no target
                    // enrichment" from running a second set of removals on the same document.
                    return;
                }
            } else { // no source enrichment
                // The early exit below covers only the case of no enrichment and more than one
                // target. A single target with no enrichment falls through to the last branch of
                // the chain below.
                if (!sourceEnrichmentExist) {
                    if (icsFlowDef.getTargetEnrichmentsMap().size() == 0) {
                        // no enrichment at all
                        if (icsFlowDef.getTargetAppCount() > 1) {
                            // The order is: response callouts, assign node, first-target
                            // parameters, second-target callout and parameters, route parameter
                            // and request callout. Each call works on the document left by the one
                            // before.
                            ICSProjectOSBParamsSubstitute.removeEnrichmentResponseWsCallout(pipeDoc);
                            ICSProjectOSBParamsSubstitute.removeFirstEnrichmentResponseWsCallout(pipeDoc); // remove first ws callout node

                            ICSProjectOSBParamsSubstitute.removeEnrichmentRouteAssignNode(pipeDoc, icsFlowDef); // remove assign node
                            ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParamsOfFirstTarget(pipeDoc);
                            if (icsFlowDef.getTargetAppCount() > 1) {
                                ICSProjectOSBParamsSubstitute.removeSecondEnrichmentResponseWsCallout(pipeDoc);
                                ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParamsOfSecondTarget(pipeDoc);
                            }
                            // Index 0 of the route transform parameters is removed, since no
                            // request enrichment result exists to pass on.
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(pipeDoc, 0, icsFlowDef);
                            ICSProjectOSBParamsSubstitute.removeEnrichmentRequestWsCallout(pipeDoc);
                            // Returning avoids the later "no source, no first target" branch,
                            // which would run further removals on the already pruned document.
                            return;
                        }
                    }
                }
            }
            // The branches below are mutually exclusive by flag combination. A source enrichment
            // combined with no target enrichment never reaches here, because it returned above.
            if (sourceEnrichmentExist && firsttargetEnrichmentExist && secondtargetEnrichmentExist) {

                // Both enrichment is exist

                ICSProjectOSBParamsSubstitute.removeEnrichmentResponseWsCallout(pipeDoc);
            } else if (sourceEnrichmentExist && firsttargetEnrichmentExist && !secondtargetEnrichmentExist) {
                // Enrichment1 is exist
                if (icsFlowDef.getTargetAppCount() > 1) {

                    // With several targets, the generic response callout is removed. The second
                    // target's callout and parameter go only when the routing property map has
                    // more than one entry.
                    ICSProjectOSBParamsSubstitute.removeEnrichmentResponseWsCallout(pipeDoc);
                    if (icsFlowDef.getRoutingPropMap().size() > 1) {

                        ICSProjectOSBParamsSubstitute.removeSecondEnrichmentResponseWsCallout(pipeDoc);
                        ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParamOfSecondTarget(pipeDoc, 2);
                    }
                } else if (icsFlowDef.getTargetAppCount() == 1 && icsFlowDef.isRoutingEnabled()) {
                    // A single routed target uses the first-target callout, so the generic one is
                    // removed.
                    ICSProjectOSBParamsSubstitute.removeEnrichmentResponseWsCallout(pipeDoc);
                }
            } else if (sourceEnrichmentExist && !firsttargetEnrichmentExist && !secondtargetEnrichmentExist) {
                // source enrichment exists and no other enrichment's exist

                ICSProjectOSBParamsSubstitute.removeEnrichmentResponseWsCallout(pipeDoc);
                ICSProjectOSBParamsSubstitute.removeFirstEnrichmentResponseWsCallout(pipeDoc);
                ICSProjectOSBParamsSubstitute.removeSecondEnrichmentResponseWsCallout(pipeDoc);
                ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParam(pipeDoc, 2, icsFlowDef);// remove xformation section
                ICSProjectOSBParamsSubstitute.removeEnrichmentRouteAssignNode(pipeDoc, icsFlowDef);

            } else if (sourceEnrichmentExist && !firsttargetEnrichmentExist && secondtargetEnrichmentExist) {
                // Only the second target is enriched, so the first-target and generic response
                // callouts and the first target's parameter are removed.
                ICSProjectOSBParamsSubstitute.removeFirstEnrichmentResponseWsCallout(pipeDoc);
                ICSProjectOSBParamsSubstitute.removeEnrichmentResponseWsCallout(pipeDoc);
                ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParamOfFirstTarget(pipeDoc, 2);// remove xformation

                ICSProjectOSBParamsSubstitute.removeEnrichmentRouteAssignNode(pipeDoc, icsFlowDef);
            } else if (!sourceEnrichmentExist && firsttargetEnrichmentExist && secondtargetEnrichmentExist) {
                // No request enrichment: its callout and its parameters are removed. The route
                // transform parameter at index 0 is then updated with the literal "$body", so
                // routing uses the message body directly.
                ICSProjectOSBParamsSubstitute.removeEnrichmentRequestWsCallout(pipeDoc);
                ICSProjectOSBParamsSubstitute.removeEnrichmentResponseWsCallout(pipeDoc);
                ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParam(pipeDoc, 1, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeSecondResponseSCCalloutXformEnrichmentParam(pipeDoc, 1);
                ICSProjectOSBParamsSubstitute.removeFirstResponseSCCalloutXformEnrichmentParam(pipeDoc, 1);
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(pipeDoc, 0, icsFlowDef);
                ICSProjectOSBParamsSubstitute.updateRouteXformEnrichmentParam(pipeDoc, "$body", icsFlowDef);
            } else if (!sourceEnrichmentExist && firsttargetEnrichmentExist && !secondtargetEnrichmentExist) {
                // Only the first target is enriched. The request callout and the response
                // parameter at index 1 are removed, plus the second target's callout and parameter
                // when several targets exist.
                ICSProjectOSBParamsSubstitute.removeEnrichmentRequestWsCallout(pipeDoc);
                ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParam(pipeDoc, 1, icsFlowDef);
                if (icsFlowDef.getTargetAppCount() > 1) {
                    ICSProjectOSBParamsSubstitute.removeSecondEnrichmentResponseWsCallout(pipeDoc);
                    ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParamOfSecondTarget(pipeDoc, 1);

                }
                // Routed flows keep the first-target callout and drop the generic one. Unrouted
                // flows keep the generic callout and remove only its service-callout parameter.
                if (icsFlowDef.isRoutingEnabled()) {
                    ICSProjectOSBParamsSubstitute.removeEnrichmentResponseWsCallout(pipeDoc);
                    ICSProjectOSBParamsSubstitute.removeFirstResponseSCCalloutXformEnrichmentParam(pipeDoc, 1);
                } else {
                    ICSProjectOSBParamsSubstitute.removeResponseSCCalloutXformEnrichmentParam(pipeDoc, 1);
                }

                // As in the two-target case, the route parameter at index 0 is removed, and
                // "$body" is then set as the route transform input.
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(pipeDoc, 0, icsFlowDef);
                ICSProjectOSBParamsSubstitute.updateRouteXformEnrichmentParam(pipeDoc, "$body", icsFlowDef);
            } else if (!sourceEnrichmentExist && !firsttargetEnrichmentExist) {
                // Reached when neither the source nor the first target is enriched, including the
                // case where only the second target is enriched with a single target app.
                ICSProjectOSBParamsSubstitute.removeFirstEnrichmentResponseWsCallout(pipeDoc);
                ICSProjectOSBParamsSubstitute.removeEnrichmentRequestWsCallout(pipeDoc);
                ICSProjectOSBParamsSubstitute.removeEnrichmentResponseWsCallout(pipeDoc);
                ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParam(pipeDoc, 1, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParamOfFirstTarget(pipeDoc, 1);
                ICSProjectOSBParamsSubstitute.removeSecondResponseSCCalloutXformEnrichmentParam(pipeDoc, 1);
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(pipeDoc, 0, icsFlowDef);
            }
        } else {
            // With async source

            if (sourceEnrichmentExist && !firsttargetEnrichmentExist && !secondtargetEnrichmentExist) {

                // change business service ref in assign node of enrichment pipeline
                ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName() + "/ReqEnrichmentPS", icsFlowDef);
                // Source enrichment only (asynchronous). The main pipeline routes to
                // "<flow>/ReqEnrichmentPS" and "ReqEnrichment" responds to "<flow>/RequestPS", so
                // the request enrichment is chained in front of "Request".
                PipelineEntryDocument reqEnPipeDoc = icsFlowDef.getPipelines().get("ReqEnrichment");
                ICSProjectOSBParamsSubstitute.setResponseBSRef(reqEnPipeDoc, icsFlowDef.getFlowDefName() + "/RequestPS");
                // Called three times with index 0. Each call acts on the document left by the one
                // before, so three removals are made at the front position.
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);
                // Two shared-variable removals at position 2, again applied one after the other.
                ICSProjectOSBParamsSubstitute.removeSharedVariable(reqEnPipeDoc, 2);
                ICSProjectOSBParamsSubstitute.removeSharedVariable(reqEnPipeDoc, 2);
                PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");
                // Only unrouted "Request" pipelines have their route parameters at positions 0 and
                // 1 removed. Routed ones keep them.
                if (!icsFlowDef.isRoutingEnabled()) {
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 1, icsFlowDef);
                }
                ICSProjectOSBParamsSubstitute.removeSharedVariable(reqPipeDoc, 3);
                // Unless the target is also push-async, the response side is rewired. For
                // async-to-async flows only the response transform of "Request" is updated.
                if (!pipeName.equalsIgnoreCase("push-async_push-async")) {
                    if (!icsFlowDef.isRoutingEnabled()) {
                        ICSProjectOSBParamsSubstitute.setResponseBSRef(reqPipeDoc, icsFlowDef.getFlowDefName() + "/ResponsePS");
                    }
                    PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("Response");
                    // If a "Response" pipeline exists, its enrichment parameter and shared
                    // variable are removed. If it does not and routing is off, the publish node of
                    // "Request" is removed instead.
                    if (resPipeDoc != null) {
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 2, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeSharedVariable(resPipeDoc, 3);
                    } else if (!icsFlowDef.isRoutingEnabled()) {
                        ICSProjectOSBParamsSubstitute.removePublishNode(reqPipeDoc);
                    }
                    // Per-target response pipelines are optional, so each is checked for null
                    // before its parameter at index 2 is removed.
                    PipelineEntryDocument resPipeDoc1 = icsFlowDef.getPipelines().get("target1Response");
                    if (resPipeDoc1 != null) {
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc1, 2, icsFlowDef);
                    }
                    PipelineEntryDocument resPipeDoc2 = icsFlowDef.getPipelines().get("target2Response");
                    if (resPipeDoc2 != null) {
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc2, 2, icsFlowDef);
                    }
                } else if (pipeName.equalsIgnoreCase("push-async_push-async")) {
                    ICSProjectOSBParamsSubstitute.updateResponseTranform(reqPipeDoc);
                }
            } else if (sourceEnrichmentExist && firsttargetEnrichmentExist && !secondtargetEnrichmentExist
                    && sourceApp.getMep().equals("push-async")) {
                // change business service ref in assign node of enrichment pipeline
                if (!icsFlowDef.isRoutingEnabled()) {
                    // Main routes to the request enrichment proxy, and "Request" responds to
                    // "<flow>/RespEnrichmentPS", which inserts the response enrichment pipeline
                    // after the request.
                    ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName() + "/ReqEnrichmentPS", icsFlowDef);
                    PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");
                    ICSProjectOSBParamsSubstitute.setResponseBSRef(reqPipeDoc, icsFlowDef.getFlowDefName() + "/RespEnrichmentPS");
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 1, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeSharedVariable(reqPipeDoc, 3);

                    PipelineEntryDocument reqEnPipeDoc = icsFlowDef.getPipelines().get("ReqEnrichment");
                    ICSProjectOSBParamsSubstitute.setResponseBSRef(reqEnPipeDoc, icsFlowDef.getFlowDefName() + "/RequestPS");
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeSharedVariable(reqEnPipeDoc, 2);
                    ICSProjectOSBParamsSubstitute.removeSharedVariable(reqEnPipeDoc, 2);

                    // If "Response" is missing, the response enrichment pipeline's publish node is
                    // removed, because there is nothing to publish to. The parameter at index 2 is
                    // removed in both cases.
                    PipelineEntryDocument resEnPipeDoc = icsFlowDef.getPipelines().get("RespEnrichment");
                    PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("Response");
                    if (resPipeDoc != null) {
                        ICSProjectOSBParamsSubstitute.setResponseBSRef(resEnPipeDoc, icsFlowDef.getFlowDefName() + "/ResponsePS");
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 2, icsFlowDef);
                    } else {
                        ICSProjectOSBParamsSubstitute.removePublishNode(resEnPipeDoc);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 2, icsFlowDef);
                    }
                } else {
                    // change business service ref in assign node of enrichment pipeline
                    ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName() + "/ReqEnrichmentPS", icsFlowDef);

                    // Routed branch: `reqPipeDoc` must exist, since it is used without a null
                    // check.
                    PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");
                    if (icsFlowDef.isRoutingEnabled()) {
                        reqPipeDoc.getPipelineEntry().toString();

                        // The first target's response goes to "<flow>/RespEnrichmenttarget1PS",
                        // the per-target response enrichment proxy.
                        ICSProjectOSBParamsSubstitute.setResponseRoutingFirstTargetBSRef(reqPipeDoc, icsFlowDef.getFlowDefName()
                                + "/RespEnrichmenttarget1PS");
                        PipelineEntryDocument reqEnPipeDoc = icsFlowDef.getPipelines().get("ReqEnrichment");
                        ICSProjectOSBParamsSubstitute.setResponseBSRef(reqEnPipeDoc, icsFlowDef.getFlowDefName() + "/RequestPS");
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);
                        // The per-target enrichment pipeline for target 1 is rewired below.
                        PipelineEntryDocument resEnPipeDoc = icsFlowDef.getPipelines().get("RespEnrichmenttarget1");
                        // A single target with the first enrichment chains to "Response".
                        // Otherwise the existence of "target2Response" decides between rewiring to
                        // "<flow>/target1ResponsePS" and removing the publish node.
                        if (icsFlowDef.getTargetAppCount() == 1 && icsFlowDef.isFirstTargetEnrichmentExists()) {

                            PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("Response");
                            if (resPipeDoc != null) {
                                ICSProjectOSBParamsSubstitute.setResponseBSRef(resEnPipeDoc, icsFlowDef.getFlowDefName()
                                        + "/ResponsePS");
                                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 2, icsFlowDef);
                            }
                        } else {
                            PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("target1Response");
                            PipelineEntryDocument resPipeDoc2 = icsFlowDef.getPipelines().get("target2Response");
                            if (resPipeDoc2 != null) {
                                ICSProjectOSBParamsSubstitute.setResponseBSRef(resEnPipeDoc, icsFlowDef.getFlowDefName()
                                        + "/target1ResponsePS");
                                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 2, icsFlowDef);
                                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc2, 2, icsFlowDef);
                            } else {
                                ICSProjectOSBParamsSubstitute.removePublishNode(resEnPipeDoc);
                                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 2, icsFlowDef);
                            }
                        }
                    } else {
                        // Unrouted variant: the same chain as the unrouted branch above, built
                        // through "RespEnrichmentPS" and "ResponsePS".
                        ICSProjectOSBParamsSubstitute.setResponseBSRef(reqPipeDoc, icsFlowDef.getFlowDefName() + "/RespEnrichmentPS");
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 1, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeSharedVariable(reqPipeDoc, 3);
                        PipelineEntryDocument reqEnPipeDoc = icsFlowDef.getPipelines().get("ReqEnrichment");
                        ICSProjectOSBParamsSubstitute.setResponseBSRef(reqEnPipeDoc, icsFlowDef.getFlowDefName() + "/RequestPS");
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeSharedVariable(reqEnPipeDoc, 2);
                        ICSProjectOSBParamsSubstitute.removeSharedVariable(reqEnPipeDoc, 2);

                        PipelineEntryDocument resEnPipeDoc = icsFlowDef.getPipelines().get("RespEnrichment");
                        PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("Response");
                        if (resPipeDoc != null) {
                            ICSProjectOSBParamsSubstitute.setResponseBSRef(resEnPipeDoc, icsFlowDef.getFlowDefName() + "/ResponsePS");
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 2, icsFlowDef);
                        } else {
                            ICSProjectOSBParamsSubstitute.removePublishNode(resEnPipeDoc);
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 2, icsFlowDef);
                        }
                    }
                }
            } else if (!sourceEnrichmentExist && !firsttargetEnrichmentExist && secondtargetEnrichmentExist
                    && sourceApp.getMep().equals("push-async")) {
                // change business service ref in assign node of enrichment pipeline
                ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName() + "/RequestPS", icsFlowDef);

                PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");
                if (icsFlowDef.isRoutingEnabled()) {
                    reqPipeDoc.getPipelineEntry().toString();

                    // Target 1 responds directly to its response pipeline, while target 2 goes
                    // through "<flow>/RespEnrichmenttarget2PS".
                    ICSProjectOSBParamsSubstitute.setResponseRoutingFirstTargetBSRef(reqPipeDoc, icsFlowDef.getFlowDefName()
                            + "/target1ResponsePS");
                    // Both per-target enrichment parameters at index 0 of "Request" are removed,
                    // since the request is not enriched.
                    ICSProjectOSBParamsSubstitute.removeRouteXformFirstTargetEnrichmentParam(reqPipeDoc, 0);
                    ICSProjectOSBParamsSubstitute.removeRouteXformSecondTargetEnrichmentParam(reqPipeDoc, 0);
                    ICSProjectOSBParamsSubstitute.setResponseRoutingSecondTargetBSRef(reqPipeDoc, icsFlowDef.getFlowDefName()
                            + "/RespEnrichmenttarget2PS");

                    PipelineEntryDocument resEnPipeDoc = icsFlowDef.getPipelines().get("RespEnrichmenttarget2");
                    PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("target1Response");
                    PipelineEntryDocument resPipeDoc2 = icsFlowDef.getPipelines().get("target2Response");
                    // When "target1Response" exists, the target 2 enrichment responds to
                    // "<flow>/target2ResponsePS". Two removals at index 1 are made on it, one on
                    // each response pipeline. `resPipeDoc2` must also exist on this path.
                    if (resPipeDoc != null) {
                        ICSProjectOSBParamsSubstitute.setResponseBSRef(resEnPipeDoc, icsFlowDef.getFlowDefName()
                                + "/target2ResponsePS");
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 1, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 1, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc2, 1, icsFlowDef);

                    } else {

                        // Without per-target response pipelines, the enrichment pipeline's publish
                        // node is removed and its parameter at index 2 is dropped.
                        ICSProjectOSBParamsSubstitute.removePublishNode(resEnPipeDoc);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 2, icsFlowDef);

                    }
                }
            } else if (!sourceEnrichmentExist && firsttargetEnrichmentExist && !secondtargetEnrichmentExist
                    && sourceApp.getMep().equals("push-async")) {
                // Only the first target is enriched. The unrouted case chains Request,
                // RespEnrichment and Response, removing three route parameters at index 0 and one
                // shared variable at position 1 from "Request".
                if (!icsFlowDef.isRoutingEnabled()) {
                    // change business service ref in assign node of enrichment pipeline
                    ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName() + "/RequestPS", icsFlowDef);
                    PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");
                    ICSProjectOSBParamsSubstitute.setResponseBSRef(reqPipeDoc, icsFlowDef.getFlowDefName() + "/RespEnrichmentPS");
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeSharedVariable(reqPipeDoc, 1);

                    // "RespEnrichment" responds to "<flow>/ResponsePS". It loses two parameters at
                    // index 1 and its shared variable at position 1.
                    PipelineEntryDocument resEnPipeDoc = icsFlowDef.getPipelines().get("RespEnrichment");
                    ICSProjectOSBParamsSubstitute.setResponseBSRef(resEnPipeDoc, icsFlowDef.getFlowDefName() + "/ResponsePS");
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 1, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 1, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeSharedVariable(resEnPipeDoc, 1);

                    // A missing "Response" pipeline leads to removing the publish node of
                    // "RespEnrichment" instead.
                    PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("Response");
                    if (resPipeDoc != null) {
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeSharedVariable(resPipeDoc, 1);
                    } else {
                        ICSProjectOSBParamsSubstitute.removePublishNode(resEnPipeDoc);
                    }
                } else {
                    // change business service ref in assign node of enrichment pipeline
                    ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName() + "/RequestPS", icsFlowDef);

                    PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");
                    if (icsFlowDef.isRoutingEnabled()) {
                        reqPipeDoc.getPipelineEntry().toString();

                        ICSProjectOSBParamsSubstitute.setResponseRoutingFirstTargetBSRef(reqPipeDoc, icsFlowDef.getFlowDefName()
                                + "/RespEnrichmenttarget1PS");
                        // With two targets, target 2 responds straight to
                        // "<flow>/target2ResponsePS" and both request parameters go. With one
                        // target, only the first-target parameter is removed.
                        if (icsFlowDef.getTargetAppCount() == 2) {
                            ICSProjectOSBParamsSubstitute.removeRouteXformFirstTargetEnrichmentParam(reqPipeDoc, 0);
                            ICSProjectOSBParamsSubstitute.removeRouteXformSecondTargetEnrichmentParam(reqPipeDoc, 0);

                            ICSProjectOSBParamsSubstitute.setResponseRoutingSecondTargetBSRef(reqPipeDoc,
                                    icsFlowDef.getFlowDefName() + "/target2ResponsePS");
                        } else {
                            ICSProjectOSBParamsSubstitute.removeRouteXformFirstTargetEnrichmentParam(reqPipeDoc, 0);

                        }

                        PipelineEntryDocument resEnPipeDoc = icsFlowDef.getPipelines().get("RespEnrichmenttarget1");
                        PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("target1Response");
                        PipelineEntryDocument resPipeDoc2 = icsFlowDef.getPipelines().get("target2Response");
                        // When "target1Response" exists, each of the three pipelines loses two
                        // parameters at index 1. `resPipeDoc2` must also be present here.
                        if (resPipeDoc != null) {
                            ICSProjectOSBParamsSubstitute.setResponseBSRef(resEnPipeDoc, icsFlowDef.getFlowDefName()
                                    + "/target1ResponsePS");
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 1, icsFlowDef);
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 1, icsFlowDef);
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc2, 1, icsFlowDef);
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc2, 1, icsFlowDef);

                        } else {

                            // Fallback to the single "Response" pipeline. It is passed on without
                            // a null check, so it is expected to exist when no "target1Response"
                            // does.
                            resPipeDoc = icsFlowDef.getPipelines().get("Response");
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                            ICSProjectOSBParamsSubstitute.removePublishNode(resEnPipeDoc);
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 1, icsFlowDef);
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 1, icsFlowDef);

                        }
                    }
                }
            } else if (!sourceEnrichmentExist && firsttargetEnrichmentExist && secondtargetEnrichmentExist
                    && sourceApp.getMep().equals("push-async")) {
                // change business service ref in assign node of enrichment pipeline
                ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName() + "/RequestPS", icsFlowDef);

                // Both targets are enriched, without request enrichment. Each target's response is
                // sent to its own "RespEnrichmenttarget<n>PS".
                PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");
                if (icsFlowDef.isRoutingEnabled()) {
                    reqPipeDoc.getPipelineEntry().toString();

                    ICSProjectOSBParamsSubstitute.setResponseRoutingFirstTargetBSRef(reqPipeDoc, icsFlowDef.getFlowDefName()
                            + "/RespEnrichmenttarget1PS");
                    ICSProjectOSBParamsSubstitute.removeRouteXformFirstTargetEnrichmentParam(reqPipeDoc, 0);
                    ICSProjectOSBParamsSubstitute.removeRouteXformSecondTargetEnrichmentParam(reqPipeDoc, 0);

                    ICSProjectOSBParamsSubstitute.setResponseRoutingSecondTargetBSRef(reqPipeDoc, icsFlowDef.getFlowDefName()
                            + "/RespEnrichmenttarget2PS");

                    PipelineEntryDocument resEnPipeDoc = icsFlowDef.getPipelines().get("RespEnrichmenttarget1");
                    PipelineEntryDocument resEnPipeDoc2 = icsFlowDef.getPipelines().get("RespEnrichmenttarget2");
                    PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("target1Response");
                    PipelineEntryDocument resPipeDoc2 = icsFlowDef.getPipelines().get("target2Response");
                    // Each per-target enrichment pipeline responds to its matching
                    // "target<n>ResponsePS" and loses two parameters at index 1. Each response
                    // pipeline loses one.
                    if (resPipeDoc != null) {
                        ICSProjectOSBParamsSubstitute.setResponseBSRef(resEnPipeDoc, icsFlowDef.getFlowDefName()
                                + "/target1ResponsePS");
                        ICSProjectOSBParamsSubstitute.setResponseBSRef(resEnPipeDoc2, icsFlowDef.getFlowDefName()
                                + "/target2ResponsePS");
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 1, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 1, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc2, 1, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc2, 1, icsFlowDef);

                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc2, 1, icsFlowDef);

                    } else {

                        // Without per-target response pipelines, only the target 1 enrichment
                        // pipeline is pruned. `resEnPipeDoc2` is left as it is.
                        ICSProjectOSBParamsSubstitute.removePublishNode(resEnPipeDoc);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 2, icsFlowDef);
                    }
                }
            } else if (sourceEnrichmentExist && !firsttargetEnrichmentExist && secondtargetEnrichmentExist
                    && sourceApp.getMep().equals("push-async")) {
                // change business service ref in assign node of enrichment pipeline
                ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName() + "/ReqEnrichmentPS", icsFlowDef);

                // Source and second-target enrichment. Main routes to the request enrichment
                // proxy, and only routed flows are rewired further.
                PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");
                if (icsFlowDef.isRoutingEnabled()) {
                    reqPipeDoc.getPipelineEntry().toString();

                    // Target 2 responds through its enrichment pipeline, while target 1 goes
                    // directly to "<flow>/target1ResponsePS".
                    ICSProjectOSBParamsSubstitute.setResponseRoutingSecondTargetBSRef(reqPipeDoc, icsFlowDef.getFlowDefName()
                            + "/RespEnrichmenttarget2PS");
                    ICSProjectOSBParamsSubstitute.setResponseRoutingFirstTargetBSRef(reqPipeDoc, icsFlowDef.getFlowDefName()
                            + "/target1ResponsePS");

                    // "ReqEnrichment" forwards to "<flow>/RequestPS" and loses three parameters at
                    // index 0. Its shared variables are left in place, unlike the source-only
                    // branch.
                    PipelineEntryDocument reqEnPipeDoc = icsFlowDef.getPipelines().get("ReqEnrichment");
                    ICSProjectOSBParamsSubstitute.setResponseBSRef(reqEnPipeDoc, icsFlowDef.getFlowDefName() + "/RequestPS");
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnPipeDoc, 0, icsFlowDef);

                    PipelineEntryDocument resEnPipeDoc = icsFlowDef.getPipelines().get("RespEnrichmenttarget2");
                    PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("target1Response");
                    PipelineEntryDocument resPipeDoc2 = icsFlowDef.getPipelines().get("target2Response");
                    // The target 2 enrichment pipeline responds to "<flow>/target2ResponsePS" when
                    // per-target response pipelines exist. Otherwise its publish node is removed.
                    if (resPipeDoc != null) {
                        ICSProjectOSBParamsSubstitute.setResponseBSRef(resEnPipeDoc, icsFlowDef.getFlowDefName()
                                + "/target2ResponsePS");
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 2, icsFlowDef);

                    } else {
                        ICSProjectOSBParamsSubstitute.removePublishNode(resEnPipeDoc);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 2, icsFlowDef);
                    }
                }

            } else if (!sourceEnrichmentExist && firsttargetEnrichmentExist && secondtargetEnrichmentExist
                    && !pipeName.equalsIgnoreCase("push-async_push-async")) {
                // change business service ref in assign node of enrichment pipeline
                ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName() + "/RequestPS", icsFlowDef);

                PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");
                ICSProjectOSBParamsSubstitute.setResponseBSRef(reqPipeDoc, icsFlowDef.getFlowDefName() + "/RespEnrichmentPS");
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);

                PipelineEntryDocument resEnPipeDoc = icsFlowDef.getPipelines().get("RespEnrichment");
                ICSProjectOSBParamsSubstitute.setResponseBSRef(resEnPipeDoc, icsFlowDef.getFlowDefName() + "/ResponsePS");
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 1, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 1, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeSharedVariable(resEnPipeDoc, 1);

                PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("Response");
                if (resPipeDoc != null) {
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeSharedVariable(resPipeDoc, 1);
                } else {
                    ICSProjectOSBParamsSubstitute.removePublishNode(resEnPipeDoc);
                }

            } else if (!sourceEnrichmentExist && firsttargetEnrichmentExist && !secondtargetEnrichmentExist
                    && !pipeName.equalsIgnoreCase("push-async_push-sync")) {
                if (!icsFlowDef.isRoutingEnabled()) {
                    // change business service ref in assign node of enrichment pipeline
                    ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName() + "/RequestPS", icsFlowDef);
                    PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");
                    ICSProjectOSBParamsSubstitute.setResponseBSRef(reqPipeDoc, icsFlowDef.getFlowDefName() + "/RespEnrichmentPS");
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeSharedVariable(reqPipeDoc, 1);

                    PipelineEntryDocument resEnPipeDoc = icsFlowDef.getPipelines().get("RespEnrichment");
                    ICSProjectOSBParamsSubstitute.setResponseBSRef(resEnPipeDoc, icsFlowDef.getFlowDefName() + "/ResponsePS");
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 1, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnPipeDoc, 1, icsFlowDef);
                    ICSProjectOSBParamsSubstitute.removeSharedVariable(resEnPipeDoc, 1);

                    PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("Response");
                    if (resPipeDoc != null) {
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeSharedVariable(resPipeDoc, 1);
                    } else {
                        ICSProjectOSBParamsSubstitute.removePublishNode(resEnPipeDoc);
                    }
                }
            } else if (!sourceEnrichmentExist && !firsttargetEnrichmentExist && secondtargetEnrichmentExist
                    && !pipeName.equalsIgnoreCase("push-async_push-async")) {
                // Unrouted flows, or flows without exactly two targets, use the single "Response"
                // pipeline. Routed two-target flows clean both "target1Response" and
                // "target2Response".
                if (!icsFlowDef.isRoutingEnabled() || icsFlowDef.getTargetAppCount() != 2) {

                    PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("Response");
                    if (resPipeDoc != null) {
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                        ICSProjectOSBParamsSubstitute.removeSharedVariable(resPipeDoc, 1);
                    }
                } else {
                    for (int i = 1; i <= 2; i++) {
                        PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("target" + i + "Response");
                        if (resPipeDoc != null) {
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                            ICSProjectOSBParamsSubstitute.removeSharedVariable(resPipeDoc, 1);
                        }
                    }

                }
            } else if (!sourceEnrichmentExist && !firsttargetEnrichmentExist && !secondtargetEnrichmentExist) {
                // No enrichment at all: only push-async sources are cleaned here. Other sources
                // leave the documents as they are.
                if (sourceApp.getMep().equals("push-async")) {

                    if (icsFlowDef.isRoutingEnabled()) {
                        // A routed push-async flow with one target changes nothing here. Only the
                        // two-target layout has per-target parameters to remove.
                        if (icsFlowDef.getTargetAppCount() == 2) {

                            PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");

                            ICSProjectOSBParamsSubstitute.removeRouteXformFirstTargetEnrichmentParam(reqPipeDoc, 0);
                            ICSProjectOSBParamsSubstitute.removeRouteXformSecondTargetEnrichmentParam(reqPipeDoc, 0);

                            for (int i = 1; i <= 2; i++) {
                                PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("target" + i
                                        + "Response");
                                if (resPipeDoc != null) {
                                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                                    ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                                    ICSProjectOSBParamsSubstitute.removeSharedVariable(resPipeDoc, 1);
                                }
                            }

                        }
                    } else {
                        PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("Response");
                        if (resPipeDoc != null) {
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                            ICSProjectOSBParamsSubstitute.removeSharedVariable(resPipeDoc, 1);
                        }
                    }

                }
            } else if (sourceEnrichmentExist && firsttargetEnrichmentExist && secondtargetEnrichmentExist
                    && sourceApp.getMep().equals("push-async")) {

                // All three enrichments with a push-async source. Main routes to the request
                // enrichment proxy, whose pipeline loses three parameters at index 0 and two
                // shared variables at position 2.
                ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName() + "/ReqEnrichmentPS", icsFlowDef);

                PipelineEntryDocument reqEnrPipeDoc = icsFlowDef.getPipelines().get("ReqEnrichment");
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnrPipeDoc, 0, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnrPipeDoc, 0, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqEnrPipeDoc, 0, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeSharedVariable(reqEnrPipeDoc, 2);
                ICSProjectOSBParamsSubstitute.removeSharedVariable(reqEnrPipeDoc, 2);

                PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");
                // Routed two-target flows send each target's response through
                // "<flow>/RespEnrichmenttarget<i>PS". For `i` = 2 this gives
                // "<flow>/RespEnrichmenttarget2PS" on the second-target reference.
                if (icsFlowDef.isRoutingEnabled() && icsFlowDef.getTargetAppCount() == 2) {
                    for (int i = 1; i <= 2; i++) {
                        if (icsFlowDef.getTargetAppCount() == 2 && i == 1) {
                            ICSProjectOSBParamsSubstitute.setResponseRoutingFirstTargetBSRef(reqPipeDoc, icsFlowDef.getFlowDefName()
                                    + "/RespEnrichment" + "target" + i + "PS");
                        } else if (icsFlowDef.getTargetAppCount() == 2 && i == 2) {
                            ICSProjectOSBParamsSubstitute.setResponseRoutingSecondTargetBSRef(reqPipeDoc, icsFlowDef.getFlowDefName()
                                    + "/RespEnrichment" + "target" + i + "PS");
                        }
                        if (icsFlowDef.getTargetAppCount() == 1) {
                            ICSProjectOSBParamsSubstitute.setResponseRoutingFirstTargetBSRef(reqPipeDoc, icsFlowDef.getFlowDefName()
                                    + "/RespEnrichment" + "target" + i + "PS");
                        }
                        PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("target" + i + "Response");
                        PipelineEntryDocument resEnrPipeDoc = icsFlowDef.getPipelines()
                                .get("RespEnrichmenttarget" + i);
                        // Each enrichment pipeline is pointed at its target's response pipeline
                        // only when that response pipeline exists.
                        if (resPipeDoc != null) {
                            ICSProjectOSBParamsSubstitute.setResponseBSRef(resEnrPipeDoc, icsFlowDef.getFlowDefName() + "/" + "target" + i
                                    + "ResponsePS");
                            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resEnrPipeDoc, 2, icsFlowDef);
                        }

                    }
                    // "ReqEnrichment" then forwards to "<flow>/RequestPS", completing the chain
                    // main, ReqEnrichment, Request.
                    PipelineEntryDocument reqEnPipeDoc = icsFlowDef.getPipelines().get("ReqEnrichment");
                    ICSProjectOSBParamsSubstitute.setResponseBSRef(reqEnPipeDoc, icsFlowDef.getFlowDefName() + "/RequestPS");
                } else {
                    // Otherwise a single chain is built: Request, then RespEnrichment, then
                    // Response when a "Response" pipeline exists.
                    ICSProjectOSBParamsSubstitute.setResponseBSRef(reqPipeDoc, icsFlowDef.getFlowDefName() + "/RespEnrichmentPS");
                    PipelineEntryDocument reqEnPipeDoc = icsFlowDef.getPipelines().get("ReqEnrichment");
                    ICSProjectOSBParamsSubstitute.setResponseBSRef(reqEnPipeDoc, icsFlowDef.getFlowDefName() + "/RequestPS");
                    PipelineEntryDocument resEnPipeDoc = icsFlowDef.getPipelines().get("RespEnrichment");
                    PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("Response");
                    if (resPipeDoc != null) {
                        ICSProjectOSBParamsSubstitute.setResponseBSRef(resEnPipeDoc, icsFlowDef.getFlowDefName()
                                + "/ResponsePS");
                    }
                }
            }

        }

    }

    /**
     * Remove Enrichment Nodes
     * @param icsFlowDef
     * @throws ICSAbstractionException
     */
    public void removeEnricmentNodes(ICSFlowDef icsFlowDef) throws ICSAbstractionException {

        // Removes all enrichment nodes from the templates of a flow that has no enrichment. The
        // pipelines pruned depend on the combined source_target MEP name, and only three names are
        // handled.
        ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
        ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
        String pipeName = sourceApp.getMep() + "_" + targetApp.getMep();
        PipelineEntryDocument pipeDoc = icsFlowDef.getPipelines().get(pipeName);

        // Synchronous on both sides: every enrichment callout goes, along with response parameters
        // at index 1 (removed twice) and the route parameter at index 0.
        if (pipeName.equalsIgnoreCase("push-sync_push-sync")) {

            ICSProjectOSBParamsSubstitute.removeEnrichmentResponseWsCallout(pipeDoc);
            ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParam(pipeDoc, 1, icsFlowDef);
            ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParam(pipeDoc, 1, icsFlowDef);
            ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(pipeDoc, 0, icsFlowDef);
            // The first-target response callout exists only in routed templates.
            if (icsFlowDef.isRoutingEnabled()) {
                ICSProjectOSBParamsSubstitute.removeFirstEnrichmentResponseWsCallout(pipeDoc);
            }
            ICSProjectOSBParamsSubstitute.removeEnrichmentRequestWsCallout(pipeDoc);
            ICSTransformationProcessorImpl processsImpl = new ICSTransformationProcessorImpl();
            // The response processor's XSLT is inspected, because a map that declares no
            // parameters needs one more transform parameter removed.
            ICSFlowProcessor flowProcessor = processsImpl.getResponseProcessor(icsFlowDef, "");
            String xslLocation = null;
            int xslParamsCount = 0;
            if (flowProcessor != null) {
                for (ICSFlowResourceGroupType resourceGrp : flowProcessor.getResourceGroup()) {
                    for (ICSFlowResource resources : resourceGrp.getResource()) {
                        // Every XSLT resource of every group is checked, so two parameterless
                        // XSLTs would trigger two removals at index 0.
                        if (resources.getType().equalsIgnoreCase("xslt")) {
                            xslLocation = resources.getLocation();
                            // The XSL content comes from the flow's resource map, and
                            // `readXslParams` counts the parameters declared in it.
                            String xslContent = ICSUtils.getICSResourceContent(xslLocation, icsFlowDef.getResourceMap());
                            ICSProjectXSLArtifactImpl xslArtifactImpl = new ICSProjectXSLArtifactImpl();
                            xslParamsCount = xslArtifactImpl.readXslParams(xslContent);
                            if (xslParamsCount == 0) {
                                ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParam(pipeDoc, 0, icsFlowDef);
                            }
                        }
                    }
                }
            }
        }
        // Plain `if` rather than `else if`, but the combined name cannot equal both values, so at
        // most one block runs.
        if (pipeName.equalsIgnoreCase("push-async_push-sync")) {
            PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");
            // Unrouted requests lose three route parameters at index 0. Routed ones lose only the
            // first-target parameter, and only when no source enrichment exists.
            if (!icsFlowDef.isRoutingEnabled()) {
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
            } else {
                if (!icsFlowDef.isSourceEnrichmentExists()) {
                    ICSProjectOSBParamsSubstitute.removeRouteXformFirstTargetEnrichmentParam(reqPipeDoc, 0);
                }
            }
            // When the source has inbound endpoints, "Request" responds to "<flow>/ResponsePS"
            // unless routing is on. "Response" then loses two parameters at index 1, so it must
            // exist on this path.
            if (sourceApp.getIcsInboundList().size() > 0) {
                if (!icsFlowDef.isRoutingEnabled()) {
                    ICSProjectOSBParamsSubstitute.setResponseBSRef(reqPipeDoc, icsFlowDef.getFlowDefName() + "/ResponsePS");
                }
                PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("Response");
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(resPipeDoc, 1, icsFlowDef);
            }
        } else if (pipeName.equalsIgnoreCase("push-async_push-async")) {
            PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");
            // Async-to-async without routing also drops the response assign in "Request". With
            // routing, a dedicated helper removes the routed parameters.
            if (!icsFlowDef.isRoutingEnabled()) {
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
                ICSProjectOSBParamsSubstitute.removeResponseAssign(reqPipeDoc);

            } else {
                ICSProjectOSBParamsSubstitute.removeAsyncAsyncRouteXformEnrichmentParam(reqPipeDoc, 0, icsFlowDef);
            }
        }
    }

    /**
     * Enrichment Processor on activation
     * @param icsFlowDef
     * @param appType
     * @param icsConectionManagerFacade
     * @param businessServiceCount
     * @throws ICSAbstractionException
     */
    private void processEnrichment(ICSFlowDef icsFlowDef, ICSFlowApplicationType appType, ICSCommonFacade icsConectionManagerFacade,
            int businessServiceCount) throws ICSAbstractionException {
        // Enrichment processing consists only of building and registering the business service,
        // plus the pipeline wiring done inside it.
        loadBusinessService(icsFlowDef, appType, icsConectionManagerFacade, businessServiceCount);

    }

    /**
     * Builds the business service for one enrichment application. It picks the binding from the
     * JCA and SOAP-adapter settings, fills the template from the WSDL and JCA content, wires
     * pipelines, and registers the service as `appTypeID` + endpoint name + "BS".
     */
    private void loadBusinessService(ICSFlowDef icsFlowDef, ICSFlowApplicationType appType, ICSCommonFacade icsConectionManagerFacade,
            int businessServiceCount) throws ICSAbstractionException {
        BusinessServiceEntryDocument bussServDoc = null;
        ICSFlowEndPoint appFlowEndPoint = null;
        boolean jcaExists = false;
        String jcaFile = null;
        String jcaLocation = null;
        String binding = null;
        String soapAdapterTransport = null;
        // `appTypeID` is derived from the adapter type code. It prefixes the business-service name
        // and every reference to it built below.
        String appTypeID = ICSUtils.getAppNameFromAplicationInstanceId(appType.getIcsAdapterType().getCode());
        ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
        ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
        String pipeName = sourceApp.getMep() + "_" + targetApp.getMep();
        PipelineEntryDocument pipeDoc = icsFlowDef.getPipelines().get(pipeName);
        // All inbound endpoints are scanned, and the last one becomes `appFlowEndPoint`, with
        // `binding` reset to that endpoint's binding. At least one endpoint is needed, because
        // `appFlowEndPoint` is dereferenced later.
        for (ICSFlowEndPoint icsFlowEndPoint : appType.getIcsInboundList()) {
            appFlowEndPoint = icsFlowEndPoint;
            binding = icsFlowEndPoint.getBinding();
            for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()) {
                for (ICSFlowResource resource : resourceGrp.getResource()) {
                    // A JCA resource forces `binding` to "jca" and records its location and
                    // reference name. A later endpoint without JCA would reset `binding`, while
                    // `jcaExists` and `jcaLocation` stay set.
                    if (resource.getType().equalsIgnoreCase("jca")) {
                        binding = "jca";
                        jcaLocation = resource.getLocation();
                        jcaExists = true;
                        jcaFile = icsFlowDef.getFlowDefName() + "/Resources/"
                                + ICSUtils.getResourcePathWithoutResourceName(resource.getLocation()) + "/"
                                + ICSUtils.getICSResourceNameFromUrl(resource.getLocation());
                        // The WSDL rebuilt from this JCA is written back into the resource map
                        // before the WSDL is read below, so the namespace and binding come from
                        // the updated content.
                        updateWSDLWithBinding(resource.getLocation(), icsFlowDef);
                    }
                }
            }
        }
        // These flags start false and are set only when a JCA resource exists. For non-JCA
        // endpoints the template choice therefore depends only on the endpoint's own binding.
        boolean soapAdapter = false, checkOnPremise = false, soapOnHTTP = false, newSoapGuiFlag = false;
        if (jcaExists) {
            soapAdapter = ICSUtils.checkSoapAdapter(appType);
            // `ICSUtils.isOnPremise` is used for the binding choice. The JCA branch further down
            // uses this class's own `isOnPremise`, which reads the first endpoint interaction's
            // attribute.
            checkOnPremise = ICSUtils.isOnPremise(jcaLocation, icsFlowDef);
            if (soapAdapter) {
                // A default of "true" means an unset property leads to the JCA check below, not to
                // SOAP over HTTP.
                soapAdapterTransport = ICSCommonUtils.getPropertyValue(PROP_SOAP_ADAPTER_TRANSPORT, Boolean.TRUE.toString());
                if (soapAdapterTransport == null || soapAdapterTransport.equalsIgnoreCase("false")) {
                    soapOnHTTP = true;
                } else {
                    // `Boolean.valueOf` is true only for "true", ignoring case. Any other value,
                    // such as "yes", neither sets `soapOnHTTP` nor parses the JCA.
                    if (Boolean.valueOf(soapAdapterTransport)) {
                        String jcaContent = ICSUtils.getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
                        AdapterConfigDocument adapterConfig = null;
                        try {
                            adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
                            // `newSoapGuiFlag` is true when the JCA spec property
                            // "jcaTransportEnabled" equals "true". Only then does the SOAP adapter
                            // keep the JCA binding.
                            newSoapGuiFlag = ICSSoapUtils
                                    .checkJcaSpecProperty(adapterConfig, "jcaTransportEnabled", "true");
                        } catch (XmlException e) {
                            throw new ICSAbstractionException(e);
                        }
                    }
                }
            }
        }
        // Decision: SOAP over HTTP in the cloud becomes "soap". A SOAP adapter with the transport
        // property true becomes "jca" when the JCA enables the transport, and "soap" with
        // `soapOnHTTP` set otherwise. Example: property unset and no "jcaTransportEnabled" gives
        // "soap".
        if (soapOnHTTP && !checkOnPremise) {
            binding = "soap";
        } else if (soapAdapter && Boolean.valueOf(soapAdapterTransport)) {
            if (newSoapGuiFlag) {
                binding = "jca";
            } else {
                binding = "soap";
                soapOnHTTP = true;
            }
        }
        // Only the cloud SOAP-over-HTTP case with a JCA uses the security-aware SOAP template. Its
        // policy is then either filled from the JCA security properties or replaced by an empty
        // policy.
        if (soapOnHTTP && jcaExists && !checkOnPremise) {
            boolean securityEnabled = false;
            securityEnabled = securityEnabledinJca(icsFlowDef, jcaLocation);
            bussServDoc = ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, securityEnabled, "soap");
            if (securityEnabled) {
                updateBSwithSecurity(bussServDoc, icsFlowDef, jcaLocation);
            } else {
                removeSecurityInBusinessService(bussServDoc);

            }
            binding = "soap";
        } else {
            // `binding` must be non-null here. SOAP bindings get the SOAP template without
            // security, and all others get the template for their binding name.
            if (binding.equalsIgnoreCase("soap")) {
                bussServDoc = ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, false, binding);
            }
            else {
                bussServDoc = ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, binding);
            }
        }

        String wsdlLocation = null;
        String wsdlNameSpace = null;
        String wsdlEndPoint = null;
        String wsdlBindingName = null;
        boolean isWsdlBinding12 = false;
        // The WSDL of the last inbound endpoint is read. The break below leaves only the resource
        // loop, so a WSDL in a later resource group would be read again and would replace these
        // values.
        for (ICSFlowResourceGroupType resourceGrp : appFlowEndPoint.getResourceGroup()) {
            for (ICSFlowResource resource : resourceGrp.getResource()) {
                if (resource.getType().equalsIgnoreCase("wsdl")) {
                    wsdlLocation = resource.getLocation();
                    if (soapAdapter) {
                        // For SOAP adapters, the source WSDL's binding is rewritten in the
                        // resource map before its content is read below.
                        updateSourceWSDlWithBinding(wsdlLocation, icsFlowDef);
                    }
                    if (soapAdapter && jcaExists) {
                        // A non-empty SOAP action taken from the JCA is written into the WSDL, so
                        // the business service uses the action the adapter was configured with.
                        String soapAction = ICSUtils.getSOAPActionfromJca(jcaLocation, icsFlowDef);
                        if (soapAction != null && soapAction.length() > 0) {
                            WSDLBindingBuilder updateSoapAcn = new WSDLBindingBuilder();
                            updateSoapAcn.updateSOAPActionFromJCA(wsdlLocation, icsFlowDef, soapAction);
                        }
                    }
                    String rtWsdlLoaction = null;
                    String wsdlContent = null;
                    // The runtime variant is the same path and name with "_RT" before the
                    // extension. For example, helpers giving "res/wsdl", "svc" and "wsdl" produce
                    // "res/wsdl/svc_RT.wsdl".
                    String newwsdlLocation = ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/"
                                    + ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT."
                                    + ICSUtils.getResourceType(wsdlLocation);
                    // The runtime WSDL is used only when its key exists in the resource map and
                    // the JCA runtime flag is present for the original WSDL.
                    if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation)
                            && ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
                        rtWsdlLoaction = wsdlLocation.replace(ICSUtils.getResourceNameAndType(wsdlLocation),
                                ICSUtils.getResourceNameAndType(newwsdlLocation));
                        wsdlContent = ICSUtils.getICSResourceContent(rtWsdlLoaction, icsFlowDef.getResourceMap());
                    } else {
                        wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
                    }
                    // Namespace, first binding name and SOAP 1.2 detection all come from the same
                    // content, so they describe the runtime WSDL whenever it was chosen.
                    wsdlNameSpace = getWSDLNameSpace(wsdlContent);
                    wsdlBindingName = getWSDLBinding(wsdlContent);
                    isWsdlBinding12 = ICSApplicationImplUtil.isSoap12Binding(rtWsdlLoaction != null ? rtWsdlLoaction : wsdlLocation,
                            wsdlContent, wsdlBindingName);
                    if (!jcaExists) {
                        // With a JCA, the endpoint address comes from the JCA's "endpointURL"
                        // property in the SOAP branch, so the WSDL service address is read only
                        // without one.
                        wsdlEndPoint = getWSDLEndPoint(wsdlContent);
                    }
                    break;
                }
            }
        }
        // `wsdlLocation` stays null if no WSDL resource was found, and the helpers then receive
        // null.
        String wsdlName = icsFlowDef.getFlowDefName() + "/Resources/"
                + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/"
                + ICSUtils.getICSResourceNameFromUrl(wsdlLocation);

        String newwsdlLocation = ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/"
                        + ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT."
                        + ICSUtils.getResourceType(wsdlLocation);
        // The same runtime test as above appends "_RT" to the reference, keeping the business
        // service's WSDL reference in line with the content that was read.
        if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation)
                && ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
            wsdlName = icsFlowDef.getFlowDefName() + "/Resources/"
                            + ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/"
                            + ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT";
        }
        // Binding name, namespace, SOAP version and WSDL reference are applied for every binding
        // type.
        ICSProjectOSBParamsSubstitute.setSOAPBinding(bussServDoc, wsdlBindingName, wsdlNameSpace, isWsdlBinding12, wsdlName);

        // JCA businesses services use a fixed adapter JNDI name, the JCA file reference, the
        // endpoint operation and endpoint properties keyed by project code, version and
        // `appTypeID` plus endpoint name.
        if (binding.equalsIgnoreCase("jca")) {
            ICSProjectOSBParamsSubstitute.setAdapterJndi(bussServDoc, "jca://cloud/CloudAdapter");
            ICSProjectOSBParamsSubstitute.setJCAFileLocation(icsFlowDef, bussServDoc, jcaFile);
            ICSProjectOSBParamsSubstitute.setOutboundJCAOperationProperties(bussServDoc, appFlowEndPoint.getOperation());
            ICSProjectOSBParamsSubstitute.setJcaEndPointProperties(bussServDoc, icsFlowDef.getProjectCode(), appTypeID
                    + appFlowEndPoint.getName(), icsFlowDef.getProjectVersion(), icsFlowDef.isLitmusEnabled(), icsFlowDef.getMepType());
            // Cached connection settings are removed from the template before diagnostics and
            // on-premise properties are set.
            ICSUtils.removeCacheConnections(bussServDoc);
            String role = appType.getRole();
            String location = null;
            // A null role marks a target invocation. A role other than the two enrichment roles
            // leaves `location` null for the diagnostics helper.
            if (role != null) {
                if (role.equalsIgnoreCase("esrequest1")) {
                    location = "Request Enrichment App";
                } else if (role.equalsIgnoreCase("esresponse1")) {
                    location = "Response Enrichment App";
                }

            } else {
                location = "Target App Invocation";
            }
            ICSProjectOSBParamsSubstitute.setDiagnosticsValuesJCABS(bussServDoc, location, appFlowEndPoint.getOperation());
            // On-premise JCAs get the on-premise flag and the agent name. Cloud ones have the
            // redirect and agent endpoint properties deleted from the template.
            if (isOnPremise(jcaLocation, icsFlowDef)) {
                ICSProjectOSBParamsSubstitute.setOnPremiseProperties(bussServDoc, "true");
                ICSProjectOSBParamsSubstitute.setAgentPropertyName(bussServDoc, ICSUtils.getAgentName(icsFlowDef, jcaLocation));

            } else {
                deleteOnPremise(bussServDoc);
            }

        }
        // A soap binding takes its address from the JCA endpointURL property when a JCA exists,
        // and from the WSDL otherwise.
        if (binding.equalsIgnoreCase("soap")) {
            if (jcaExists) {
                wsdlEndPoint = getendpointURL(icsFlowDef, jcaLocation);
            }
            // `wsdlEndPoint` is null if the JCA has no "endpointURL" property.
            ICSProjectOSBParamsSubstitute.setEndPointURIValue(bussServDoc, wsdlEndPoint);
        }
        // Synchronous sources call the enrichment through WS callouts in the combined pipeline.
        // `getRole()` is dereferenced here without the null check used above, so this path needs a
        // role.
        if (sourceApp.getMep().equals("push-sync")) {
            if (appType.getRole().contains("esresponse")) {
                if (icsFlowDef.isRoutingEnabled()) {

                    // For each target sequence, the enrichment application name is compared with
                    // this application type's name, ignoring case, to find the routed slot this
                    // service fills.
                    for (String targetApplicationSequence : icsFlowDef.getProcessorApps().values()) {
                        String targetEnrchmntName = icsFlowDef.getTargetEnrichmentsMap().get(targetApplicationSequence);
                        if (appType.getAppTypeName().equalsIgnoreCase(targetEnrchmntName)) {
                            // With two target enrichments, the slot comes from
                            // `businessServiceCount`. The increment changes only this method's
                            // copy of the counter, so it affects later matches in this loop and
                            // not the caller.
                            if (icsFlowDef.getTargetEnrichmentsMap().size() == 2) {
                                ICSProjectOSBParamsSubstitute.setRoutingResponseWSCalloutOperation(pipeDoc, appFlowEndPoint.getOperation(),
                                        businessServiceCount);
                                ICSProjectOSBParamsSubstitute.setEnrichmentRouteResponseBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName()
                                        + "/" + appTypeID + appFlowEndPoint.getName() + "BS",
                                        businessServiceCount);
                                businessServiceCount = businessServiceCount + 1;
                            } else if (icsFlowDef.getTargetEnrichmentsMap().size() == 1) {
                                // only first target has enrichment
                                if (icsFlowDef.isFirstTargetEnrichmentExists()) {
                                    // With one target enrichment, the slot is fixed: 1 for the
                                    // first target and 2 for the second, chosen by the flow's
                                    // flags.
                                    ICSProjectOSBParamsSubstitute.setRoutingResponseWSCalloutOperation(pipeDoc, appFlowEndPoint.getOperation(), 1);
                                    ICSProjectOSBParamsSubstitute.setEnrichmentRouteResponseBusinessServiceRef(pipeDoc,
                                            icsFlowDef.getFlowDefName() + "/" + appTypeID + appFlowEndPoint.getName()
                                                    + "BS", 1);

                                } else if (icsFlowDef.isSecondTargetEnrichmentExists()) {
                                    ICSProjectOSBParamsSubstitute.setRoutingResponseWSCalloutOperation(pipeDoc, appFlowEndPoint.getOperation(), 2);
                                    ICSProjectOSBParamsSubstitute.setEnrichmentRouteResponseBusinessServiceRef(pipeDoc,
                                            icsFlowDef.getFlowDefName() + "/" + appTypeID + appFlowEndPoint.getName()
                                                    + "BS", 2);

                                }
                            }
                        }
                    }

                } else {
                    // Without routing there is one response callout. Its operation and
                    // business-service reference "<flow>/<appTypeID><endpoint>BS" are set.
                    ICSProjectOSBParamsSubstitute.setResponseWSCalloutOperation(pipeDoc, appFlowEndPoint.getOperation());
                    ICSProjectOSBParamsSubstitute.setEnrichmentResponseBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName()
                            + "/" + appTypeID + appFlowEndPoint.getName() + "BS");
                }

            } else {
                // Any role not containing "esresponse" is treated as request enrichment.
                ICSProjectOSBParamsSubstitute.setRequestWSCalloutOperation(pipeDoc, appFlowEndPoint.getOperation());
                ICSProjectOSBParamsSubstitute.setEnrichmentRequestBusinessServiceRef(pipeDoc, icsFlowDef.getFlowDefName()
                        + "/" + appTypeID + appFlowEndPoint.getName() + "BS");
            }
            // The enrichment log message is written only for synchronous sources.
            processLogForEnrichment(icsFlowDef, appFlowEndPoint);
        } else {
            // Asynchronous sources get a proxy pipeline of their own instead of a callout. These
            // calls use the first inbound endpoint's name and operation, while the business
            // service is named after the last one.
            if (icsFlowDef.isRoutingEnabled() && appType.getRole().contains("esresponse")
                    && sourceApp.getMep().equals("push-async")) {

                for (String targetApplicationSequence : icsFlowDef.getProcessorApps().values()) {
                    String targetEnrchmntName = icsFlowDef.getTargetEnrichmentsMap().get(targetApplicationSequence);
                    if (appType.getAppTypeName().equalsIgnoreCase(targetEnrchmntName)) {
                        if (icsFlowDef.getTargetEnrichmentsMap().size() == 2) {
                            // With two target enrichments, the pipeline name carries the counter,
                            // for example a count of 2 gives "RespEnrichmenttarget2".
                            ICSLoadCommonProxyPipeline.process(icsFlowDef, icsConectionManagerFacade, "RespEnrichmenttarget"
                                    + businessServiceCount,
                                    appTypeID + appType.getIcsInboundList().get(0).getName(), appType.getIcsInboundList().get(0).getOperation());

                        } else if (icsFlowDef.getTargetEnrichmentsMap().size() == 1) {
                            // only first target has enrichment
                            if (icsFlowDef.isFirstTargetEnrichmentExists()) {
                                ICSLoadCommonProxyPipeline.process(icsFlowDef, icsConectionManagerFacade,
                                        "RespEnrichmenttarget1", appTypeID + appType.getIcsInboundList().get(0).getName(),
                                        appType.getIcsInboundList().get(0).getOperation());

                            } else if (icsFlowDef.isSecondTargetEnrichmentExists()) {
                                ICSLoadCommonProxyPipeline.process(icsFlowDef, icsConectionManagerFacade,
                                        "RespEnrichmenttarget2", appTypeID + appType.getIcsInboundList().get(0).getName(),
                                        appType.getIcsInboundList().get(0).getOperation());

                            }
                        }
                    }
                }

            } else if (appType.getRole().equals("esresponse1")) {

                // An exact "esresponse1" role without routing loads the single "RespEnrichment"
                // pipeline. Every other role loads "ReqEnrichment".
                ICSLoadCommonProxyPipeline.process(icsFlowDef, icsConectionManagerFacade, "RespEnrichment", appTypeID
                        + appType.getIcsInboundList().get(0).getName(), appType.getIcsInboundList().get(0).getOperation());

            } else {
                ICSLoadCommonProxyPipeline.process(icsFlowDef, icsConectionManagerFacade, "ReqEnrichment", appTypeID
                        + appType.getIcsInboundList().get(0).getName(), appType.getIcsInboundList().get(0).getOperation());
            }
        }
        // A SOAP adapter that ends up with a SOAP binding has the template's default proxy server
        // setting removed.
        if (soapAdapter && binding.equalsIgnoreCase("soap")) {
            ICSUtils.removeDefaultProxyServer(bussServDoc);
        }
        // Registered as `appTypeID` + endpoint name + "BS", the same name that the "<flow>/…BS"
        // references above point to.
        icsConectionManagerFacade.createBusinessService(appTypeID + appFlowEndPoint.getName() + "BS", bussServDoc);
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": enrichmentPoint " + appTypeID + "BS Business service added to session task");
    }

    /**
     * Regenerates WSDLs from the given JCA and stores the results in the resource map. Each
     * returned key is reduced to path plus name and type, then matched against the map keys
     * ignoring case, and only `ICSWsdl` entries are updated. Any exception, including a null map,
     * is wrapped in `ICSAbstractionException`.
     */
    protected void updateWSDLWithBinding(String jcaName, ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        WSDLBindingBuilder bindingBuilder = new WSDLBindingBuilder();
        Map<String, String> content1 = null;
        try {
            content1 = bindingBuilder.updateBinding(jcaName, icsFlowDef);
            for (Map.Entry<String, String> entryMap : content1.entrySet()) {
                String keyName = entryMap.getKey();
                String resourceNameFromURL = ICSUtils.getResourcePathWithoutResourceName(keyName)
                        + "/" + ICSUtils.getResourceNameAndType(keyName);
                for (String res : icsFlowDef.getResourceMap().keySet()) {
                    // The break stops at the first matching WSDL entry. A matching key whose
                    // resource is not a WSDL is skipped, and the search goes on.
                    if (res.equalsIgnoreCase(resourceNameFromURL)) {
                        ICSResource resour = icsFlowDef.getResourceMap().get(res);
                        if (resour instanceof ICSWsdl) {
                            ICSWsdl wsdl = (ICSWsdl) resour;
                            wsdl.setContent(entryMap.getValue());
                            break;
                        }

                    }
                }
            }
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }

    }

    /**
     * Returns the WSDL's `targetNamespace`, or null when the attribute is absent. Unparseable
     * content is wrapped in `ICSAbstractionException`.
     */
    protected String getWSDLNameSpace(String wsdlContent) throws ICSAbstractionException {
        String wsdlns = null;
        DefinitionsDocument wsdlDefDoc = null;
        TDefinitions wsdlobj = null;
        try {
            wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
            wsdlobj = wsdlDefDoc.getDefinitions();
            wsdlns = wsdlobj.getTargetNamespace();
        } catch (XmlException e) {
            throw new ICSAbstractionException(e);
        }
        return wsdlns;
    }

    /**
     * Returns the name of the first binding in document order, or null when the WSDL declares
     * none. Parse errors are wrapped.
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
            for (TBinding bindinArray : bindingArray) {
                wsdlBinding = bindinArray.getName();
                break;
            }
        } catch (XmlException e) {
            throw new ICSAbstractionException(e);
        }
        return wsdlBinding;
    }

    /**
     * Reads the endpoint address of the first port of the first service. Later services and ports
     * are ignored even when the first service has no port.
     */
    protected String getWSDLEndPoint(String wsdlContent) throws ICSAbstractionException {
        String wsdlEndPoint = null;
        TDefinitions wsdlobj = null;
        TService[] serviceArray = null;
        TService seriveArray;
        TPort[] portArray;
        TPort port = null;
        try {
            DefinitionsDocument wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
            wsdlobj = wsdlDefDoc.getDefinitions();
            serviceArray = wsdlobj.getServiceArray();
            for (TService service : serviceArray) {
                seriveArray = service;
                portArray = service.getPortArray();
                for (TPort item : portArray) {
                    port = item;
                    break;
                }
                break;
            }
            // Requires a service with a port whose address has a location; otherwise an
            // ICSAbstractionException is thrown. The cast expects the attribute to be typed as
            // anyURI.
            XmlObject[] locations = port == null ? new XmlObject[0] : port.selectPath("*:address/@location");
            if (locations.length == 0) {
                throw new XmlException("No port address location found in the WSDL service");
            }
            // The first matching location attribute is used.
            XmlAnyUriImpl nsxmlvalue = (XmlAnyUriImpl) locations[0];
            wsdlEndPoint = nsxmlvalue.getStringValue();
        } catch (XmlException e) {
            throw new ICSAbstractionException(e);
        }
        return wsdlEndPoint;
    }

    /**
     * Reads the "onpremise" attribute of the JCA's first endpoint interaction. A missing attribute
     * yields false, and a JCA with no interactions yields true.
     */
    protected boolean isOnPremise(String jcaLocation, ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        boolean onpremise = true;
        String jcaContent = ICSUtils.getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
        AdapterConfigDocument adapterConfig = null;
        try {
            adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
        } catch (XmlException e) {
            throw new ICSAbstractionException(e);
        }
        NamedNodeMap nm;
        Node node;
        // only the first endpoint interaction is checked
        for (EndpointInteractionType endPoint : adapterConfig.getAdapterConfig().getEndpointInteractionArray()) {
            nm = endPoint.getDomNode().getAttributes();
            // Retrieve and process the onpremise attribute
            node = nm.getNamedItem("onpremise");
            if (node == null) {
                onpremise = false;
            } else {
                // `parseBoolean` is true only for "true" ignoring case. Any other attribute value
                // means cloud.
                onpremise = Boolean.parseBoolean(node.getNodeValue());
            }
            break;
        }
        return onpremise;
    }

    /**
     * Deletes the "jca.cloud.redirect" and "agent" endpoint properties from the first
     * dynamic-endpoint-properties container. Each `selectPath` result is indexed at 0, so both
     * properties and the container must exist, and both properties must be direct children of that
     * container for `removeChild` to succeed.
     */
    public static void deleteOnPremise(BusinessServiceEntryDocument bussServDoc) {
        XmlObject xmlObj = bussServDoc.getBusinessServiceEntry().getEndpointConfig().getProviderSpecific();
        XmlAnyTypeImpl xmlObjXform = (XmlAnyTypeImpl) xmlObj.selectPath("//*:dynamic-endpoint-properties")[0];
        Node redirectNode = xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='jca.cloud.redirect']")[0]
                .getDomNode();
        xmlObjXform.getDomNode().removeChild(redirectNode);
        Node agentNode = xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='agent']")[0]
                .getDomNode();
        xmlObjXform.getDomNode().removeChild(agentNode);
    }

    /**
     * The log data is positional: project version, project code, display name and endpoint
     * operation, in that order. It goes into the combined source_target pipeline.
     */
    private void processLogForEnrichment(ICSFlowDef icsFlowDef, ICSFlowEndPoint icsFlowEndPoint) {

        ICSFlowApplicationType sourAppType = icsFlowDef.getICSAppType().get("source");

        ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
        String pipeName = sourAppType.getMep() + "_" + targetApp.getMep();
        PipelineEntryDocument pipeDoc = icsFlowDef.getPipelines().get(pipeName);
        List<String> logData = new ArrayList<String>();
        logData.add(icsFlowDef.getProjectVersion());
        logData.add(icsFlowDef.getProjectCode());
        logData.add(icsFlowDef.getDisplayName());
        logData.add(icsFlowEndPoint.getOperation());
        ICSProjectOSBParamsSubstitute.setEnrichMentLogMessage(icsFlowDef, pipeDoc, logData, pipeName);
    }

    /**
     * @param icsFlowDef
     * @param jcaFileName
     * @return whether the JCA security property is set to something other than none
     * @throws ICSAbstractionException
     */
    public boolean securityEnabledinJca(ICSFlowDef icsFlowDef, String jcaFileName) throws ICSAbstractionException {
        // Parses the JCA and reads the first non-managed connection property named "security",
        // ignoring case. Any value other than "none" means security is on. A JCA without that
        // property yields false.
        boolean securityEnabled = false;
        ICSJca icsJca = new ICSJca();
        icsJca.setContent(ICSUtils.getICSResourceContent(jcaFileName, icsFlowDef.getResourceMap()));
        AdapterConfigDocument jcaDoc = null;
        try {
            jcaDoc = JcaEntryHelper.parse(icsJca.getContent());
        } catch (XmlException e) {
            throw new ICSAbstractionException(e);
        }
        for (PropertyType property : jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().getPropertyArray()) {
            if (property.getName().equalsIgnoreCase("security")) {
                String securityValue = property.getValue();
                if (securityValue.equalsIgnoreCase("none")) {
                    securityEnabled = false;
                } else {
                    securityEnabled = true;
                }
                break;
            }
        }
        return securityEnabled;
    }

    /**
     * @param bussServDoc
     * @param icsFlowDef
     * @param jcaFileName
     * @throws ICSAbstractionException
     */
    public void updateBSwithSecurity(BusinessServiceEntryDocument bussServDoc, ICSFlowDef icsFlowDef, String jcaFileName)
            throws ICSAbstractionException {
        // Copies the JCA security settings into the template's policy metadata. The first
        // `PolicyReference` URI receives the security policy, the first override value receives
        // the "csfkey" value, and for the two username-token policies the second override value
        // can be set to ignore response timestamps.
        XmlObject xmlTimestampObj = null;
        boolean isRespIgnoreTimeStampSet = false;
        // Both paths are indexed at 0, so the template must contain a policy reference and an
        // override property.
        XmlObject xmlSecurityObj = bussServDoc.getBusinessServiceEntry().getCoreEntry().getWsPolicy().getOwsmPolicyMetadata()
                .selectPath("*:wsm-assembly/*:policySet/*:PolicyReference/@URI")[0];
        XmlObject xmlCSFKeyObj = bussServDoc.getBusinessServiceEntry().getCoreEntry().getWsPolicy().getOwsmPolicyMetadata()
                .selectPath("*:wsm-assembly/*:policySet/*:PolicyReference/*:OverrideProperty/@*:value")[0];
        String updatedValue = null;
        String csfKey = null;
        ICSJca icsJca = new ICSJca();
        icsJca.setContent(ICSUtils.getICSResourceContent(jcaFileName, icsFlowDef.getResourceMap()));
        AdapterConfigDocument jcaDoc = null;
        try {
            jcaDoc = JcaEntryHelper.parse(icsJca.getContent());
        } catch (XmlException e) {
            throw new ICSAbstractionException(e);
        }
        // The loop does not stop at the first match. If several "security" or "csfkey" properties
        // exist, the last one supplies the value applied after the loop.
        for (PropertyType property : jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().getPropertyArray()) {
            if (property.getName().equalsIgnoreCase("security")) {

                updatedValue = property.getValue();
                // Only these two policy URIs keep the timestamp override. Every other security
                // value removes the ignore-response-timestamp setting from the template.
                if (updatedValue.equalsIgnoreCase("oracle/wss_username_token_over_ssl_client_policy")
                        || updatedValue.equalsIgnoreCase("oracle/wss_username_token_over_ssl_notimestamp_client_policy")) {
                    isRespIgnoreTimeStampSet = ICSSoapUtils.checkJcaNonManagedProperty(jcaDoc, "ignoreTimestampInResponse",
                            "true");
                    if (isRespIgnoreTimeStampSet) {
                        xmlTimestampObj = bussServDoc.getBusinessServiceEntry().getCoreEntry().getWsPolicy().getOwsmPolicyMetadata()
                                .selectPath("*:wsm-assembly/*:policySet/*:PolicyReference/*:OverrideProperty/@*:value")[1];
                        if (xmlTimestampObj != null) {
                            updateXmlObject(xmlTimestampObj, "true");
                        }
                    }
                } else {
                    ICSSoapUtils.removeIgnoreResponseTimeStamp(bussServDoc);
                }
            }
            if (property.getName().equalsIgnoreCase("csfkey")) {
                csfKey = property.getValue();
            }
        }
        // The policy URI and CSF key are written only when the JCA supplied them, so the
        // template's own values stay otherwise.
        if (updatedValue != null) {
            updateXmlObject(xmlSecurityObj, updatedValue);

        }
        if (csfKey != null) {
            updateXmlObject(xmlCSFKeyObj, csfKey);

        }
    }

    /**
     * @param xmlObj
     * @param value
     */
    public void updateXmlObject(XmlObject xmlObj, String value) {
        // Only `XmlAnyTypeImpl` and `XmlStringImpl` nodes are updated. Any other implementation
        // type is left unchanged without an error.
        if (xmlObj instanceof XmlAnyTypeImpl) {
            XmlAnyTypeImpl xmlAnyImpl = ((XmlAnyTypeImpl) xmlObj);
            xmlAnyImpl.setStringValue(value);
        } else if (xmlObj instanceof XmlStringImpl) {
            XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObj;
            xmlStringImpl.setStringValue(value);
        }
    }

    /**
     * Replaces the whole WS-policy element with a new one in no-policies binding mode, so any
     * policy metadata from the template is dropped.
     */
    public void removeSecurityInBusinessService(BusinessServiceEntryDocument businessServDoc) {
        WSPolicyType wsPolicyType = WSPolicyType.Factory.newInstance();
        wsPolicyType.setBindingMode(PolicyBindingModeType.NO_POLICIES);
        businessServDoc.getBusinessServiceEntry().getCoreEntry().setWsPolicy(wsPolicyType);
    }

    /**
     * Returns the value of the first non-managed connection property named "endpointURL", ignoring
     * case, or null when the JCA has none. Parse errors are wrapped.
     */
    public String getendpointURL(ICSFlowDef icsFlowDef, String jcaFileName) throws ICSAbstractionException {
        String endPointURL = null;
        ICSJca icsJca = new ICSJca();
        icsJca.setContent(ICSUtils.getICSResourceContent(jcaFileName, icsFlowDef.getResourceMap()));
        AdapterConfigDocument jcaDoc = null;
        try {
            jcaDoc = JcaEntryHelper.parse(icsJca.getContent());
        } catch (XmlException e) {
            throw new ICSAbstractionException(e);
        }
        for (PropertyType property : jcaDoc.getAdapterConfig().getConnectionFactory().getNonManagedConnection().getPropertyArray()) {
            if (property.getName().equalsIgnoreCase("endpointURL")) {
                endPointURL = property.getValue();
                break;
            }
        }
        return endPointURL;
    }

    /**
     * Rewrites the binding of the source WSDL and stores the result in the resource map. When the
     * runtime "_RT" variant applies, that variant is rewritten instead.
     */
    protected void updateSourceWSDlWithBinding(String wsdlLocation, ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        WSDLBindingBuilder bindingBuilder = new WSDLBindingBuilder();
        String newwsdlLocation = ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/"
                        + ICSUtils.getICSResourceNameFromUrl(wsdlLocation) + "_RT."
                        + ICSUtils.getResourceType(wsdlLocation);
        if (icsFlowDef.getResourceMap().containsKey(newwsdlLocation)
                && ICSUtils.isJCARTFlagPresent(wsdlLocation, icsFlowDef.getResourceMap())) {
            wsdlLocation = wsdlLocation.replace(ICSUtils.getResourceNameAndType(wsdlLocation),
                    ICSUtils.getResourceNameAndType(newwsdlLocation));
        }
        String content = bindingBuilder.updateWSDlBinding(wsdlLocation, icsFlowDef);
        // The key is normalized to path plus name and type, then matched ignoring case. Only the
        // first matching resource gets the new content, whatever its resource type.
        wsdlLocation = ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/"
                + ICSUtils.getResourceNameAndType(wsdlLocation);
        for (String res : icsFlowDef.getResourceMap().keySet()) {
            if (res.equalsIgnoreCase(wsdlLocation)) {
                ICSResource resource = icsFlowDef.getResourceMap().get(res);
                resource.setContent(content);
                break;
            }
        }
    }
}
