/*
 * Wires the fault-role processors of a synchronous flow into that flow's OSB pipeline template.
 * The pipeline is chosen by joining the source and target MEPs, and two fault case nodes are
 * located: one in the error pipeline and one in the RouteErrorHandler pipeline. The first fault
 * fills the template case in place through ICSProjectOSBParamsSubstitute. Each later fault fills a
 * copy of the document and splices the copied case into both pipelines. If no fault processor is
 * found, both business-error nodes are removed so the template keeps no unfilled fault branch.
 */
package com.oracle.ics.abstraction.api.flow.processor;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import javax.xml.soap.SOAPException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.w3c.dom.Node;

public class ICSSyncSourceFaultProcessorImpl extends ICSFlowErrorUtils implements ICSSourceFaultProcessor{

    @Override
    public void process(ICSFlowDef icsFlowDef, ICSCommonFacade icsConectionManagerFacade) throws ICSAbstractionException, SOAPException {

        String xslName = null;
        // Counts handled faults starting at 1, so only the first fault takes the in-place
        // substitution branch.
        int faultCount = 1;
        Boolean faultsExits = false;
        String errorCond = null;
        String soapCdata = null;
        String icsFault = null;

        ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
        ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
        // The pipeline key is "<sourceMep>_<targetMep>", so a push-sync source with a sync target
        // looks up "push-sync_sync".
        String pipeName = sourceApp.getMep() + "_" + targetApp.getMep();
        PipelineEntryDocument pipelineEntry = icsFlowDef.getPipelines().get(pipeName);

        // The case and its parent ifThenElse are located by a fixed action id in the error
        // pipeline; the two Route paths below do the same in the RouteErrorHandler pipeline.
        String xformLocCase = "*:pipelineEntry/*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case";
        String xformLocIf = "*:pipelineEntry/*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']";
        String xformRouteLocCase = "*:pipelineEntry/*:router/*:pipeline[@name='RouteErrorHandler']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case";
        String xformRouteLocIf = "*:pipelineEntry/*:router/*:pipeline[@name='RouteErrorHandler']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']";

        // Indexing [0] requires the template to contain all four nodes; these originals stay the
        // insertion anchors for every later fault.
        org.w3c.dom.Node nodeIfThen = pipelineEntry.selectPath(xformLocIf)[0].getDomNode();
        org.w3c.dom.Node nodeCase = pipelineEntry.selectPath(xformLocCase)[0].getDomNode();

        org.w3c.dom.Node routeNodeIfThen = pipelineEntry.selectPath(xformRouteLocIf)[0].getDomNode();
        org.w3c.dom.Node routeNodeCase = pipelineEntry.selectPath(xformRouteLocCase)[0].getDomNode();

        for (ICSFlowProcessor processor : icsFlowDef.getIcsProcessor()) {
            // Message trackers and content-based routers are skipped even when their role mentions
            // a fault.
            if (!processor.getType().equalsIgnoreCase("messageTracker") && !processor.getType().equalsIgnoreCase("contentBasedRouter"))
                if (processor.getRole().contains("fault")) {
                    ICSFlowWirepoint wirePointInput = null;
                    ICSFlowWirepoint wirePointOutput = null;
                    // Only the first input and first output wirepoint are used; their message
                    // context refs name the target fault received and the source fault returned.
                    if (null != processor.getInput() && processor.getInput().size() > 0) {
                        wirePointInput = processor.getInput().get(0);
                    }
                    if (null != processor.getOutput() && processor.getOutput().size() > 0) {
                        wirePointOutput = processor.getOutput().get(0);
                    }
                    if (wirePointInput != null && wirePointInput.getMessageContextRef() != null && wirePointOutput !=
                        null && wirePointOutput.getMessageContextRef() != null) {
                        String inputMsgCtxRef = wirePointInput.getMessageContextRef().getRefUri();
                        String outputMsgCtxRef = wirePointOutput.getMessageContextRef().getRefUri();
                        String trgFaultName = getTargetFaultName(icsFlowDef, inputMsgCtxRef);
                        String srcFaultName = getSourceFaultName(icsFlowDef, outputMsgCtxRef);
                        // The generic SOAP adapter always forces SOAP-style condition and fault
                        // text. Other adapters decide this through checkSoapAdapterAndProperty.
                        if (targetApp.getIcsAdapterType().getCode().equals("Generic Web Service (SOAP)")) {
                            errorCond = ICSFlowErrorUtils.constructErrorCondition(trgFaultName, true);
                            soapCdata = constructSOAPFault(icsFlowDef, srcFaultName, true);
                            icsFault = getICSFaultString(true);
                        } else {
                            errorCond =
                                    ICSFlowErrorUtils.constructErrorCondition(trgFaultName, ICSUtils.checkSoapAdapterAndProperty(targetApp));
                            soapCdata = constructSOAPFault(icsFlowDef, srcFaultName, ICSUtils.checkSoapAdapterAndProperty(targetApp));
                            icsFault = getICSFaultString(ICSUtils.checkSoapAdapterAndProperty(targetApp));
                        }

                        xslName = processor.getResourceGroup().get(0).getResource().get(0).getLocation();
                        // The XSL reference is rebuilt as "<flowDefName>/Resources/<resource
                        // path>/<resource name>" from the processor's first resource location.
                        xslName =
                                icsFlowDef.getFlowDefName() + "/Resources/" + ICSUtils.getResourcePathWithoutResourceName(xslName) + "/" +
                                ICSUtils.getICSResourceNameFromUrl(xslName);
                        // Additional faults get a copy of the fault case inserted before the original one
                        if (faultCount > 1) {
                            // Two separate copies are taken because each copied case node is moved
                            // into the live document. Each copy already carries the first fault's
                            // substituted values, which the steps below overwrite.
                            PipelineEntryDocument pipelineEntryTemp = (PipelineEntryDocument)pipelineEntry.copy();

                            PipelineEntryDocument pipelineRouteEntryTemp = (PipelineEntryDocument)pipelineEntry.copy();

                            XmlAnyTypeImpl xmlObjXform =
                                (XmlAnyTypeImpl)pipelineEntryTemp.selectPath(xformLocCase + "//*:insert//*:xsltTransform//@ref")[0];
                            xmlObjXform.setStringValue(xslName);
                            XmlAnyTypeImpl xmlObjCond =
                                (XmlAnyTypeImpl)pipelineEntryTemp.selectPath(xformLocCase + "//*:condition/*:xqueryText")[0];
                            xmlObjCond.setStringValue(errorCond);
                            XmlAnyTypeImpl xmlObjSoap =
                                (XmlAnyTypeImpl)pipelineEntryTemp.selectPath(xformLocCase + "//*:replace//*:expr/*:xqueryText")[0];
                            xmlObjSoap.setStringValue(soapCdata);

                            org.w3c.dom.Node nodecase2 = pipelineEntryTemp.selectPath(xformLocCase)[0].getDomNode();
                            // The copy is inserted before the original case, which is always the
                            // anchor. Faults A, B and C therefore end up in the order B, C, A,
                            // with the first fault's case last.
                            nodeIfThen.insertBefore(nodecase2, nodeCase);

                            // Repeats the same three substitutions on the RouteErrorHandler case
                            // so both pipelines carry identical fault branches.
                            XmlAnyTypeImpl xmlObjRouteXform =
                                (XmlAnyTypeImpl)pipelineRouteEntryTemp.selectPath(xformRouteLocCase + "//*:insert//*:xsltTransform//@ref")[0];
                            xmlObjRouteXform.setStringValue(xslName);
                            XmlAnyTypeImpl xmlObjRouteCond =
                                (XmlAnyTypeImpl)pipelineRouteEntryTemp.selectPath(xformRouteLocCase + "//*:condition/*:xqueryText")[0];
                            xmlObjRouteCond.setStringValue(errorCond);
                            XmlAnyTypeImpl xmlObjRouteSoap =
                                (XmlAnyTypeImpl)pipelineRouteEntryTemp.selectPath(xformRouteLocCase + "//*:replace//*:expr/*:xqueryText")[0];
                            xmlObjRouteSoap.setStringValue(soapCdata);

                            org.w3c.dom.Node routenodecase2 = pipelineRouteEntryTemp.selectPath(xformRouteLocCase)[0].getDomNode();
                            routeNodeIfThen.insertBefore(routenodecase2, routeNodeCase);

                        } else {

                            // The first fault overwrites the template case directly, including the
                            // ICS fault expression.
                            ICSProjectOSBParamsSubstitute.setErrorHandlerXSL(pipelineEntry, xslName);
                            ICSProjectOSBParamsSubstitute.setErrorCondition(pipelineEntry, errorCond);
                            ICSProjectOSBParamsSubstitute.setSOAPfault(pipelineEntry, soapCdata);
                            ICSProjectOSBParamsSubstitute.setICSfaultExpr(pipelineEntry, icsFault);
                        }
                        faultsExits = true;
                        faultCount++;

                    } else {
                        // A fault processor without both message context refs aborts the whole
                        // process after logging the flow code.
                        Diag.ABSTRACTION_API.severe("InputMessageContextRef or OutputMessageContextRef is null" + "in SyncSourceFaultProcessor" + icsFlowDef.getCode());
                        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSPROJECT_NOT_EXIST"),
                                                          AbstractionAPIMessageKeys.ICSPROJECT_NOT_EXIST.toString());
                    }
                }

        }
        // With no fault processor handled, the business-error branches are removed from both the
        // error pipeline and the route pipeline.
        if (!faultsExits) {

            ICSProjectOSBParamsSubstitute.removePipeLineBusinessErrorNode(pipelineEntry);

            ICSProjectOSBParamsSubstitute.removePipeLineRouteBusinessErrorNode(pipelineEntry);
        }
    }
}
