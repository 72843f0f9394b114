package com.oracle.ics.abstraction.api.flow.artifact.impl;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;
import java.util.List;

import javax.xml.namespace.QName;
import oracle.ics.common.utils.ICSCommonUtils;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.w3c.dom.Node;

/**
 * Static helpers that edit OSB pipeline and endpoint configuration documents: they remove
 * transforms, set logging and fault expressions, and write endpoint properties for proxy and
 * business services.
 */
public class ICSProjectOSBParamsSubstitute {

    /**
     * selectPath(...)[0] needs at least one response-stage actions element. With none, the array
     * is empty and indexing it throws. remove_element(..., 0) drops only the first transform-stage
     * replace child of that element.
     */
    public static void removeAsyncResponseTransform(PipelineEntryDocument pipeDoc){
        XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
                .getRouter().selectPath("*:pipeline[@type='response']/*:stage/*:actions")[0];

        QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/stages/transform/config","replace");
        xmlObj.get_store().remove_element(pipelineErrorNode, 0);

    }

    /**
     * Only pipe names with a "soap", "push-async_push-sync" or "push-async_push-async" prefix
     * change the document; any other name leaves it untouched. The two push-async prefixes differ
     * after their common start, so the order of the else-if branches does not decide which one
     * matches.
     */
    public static void setLogMessage(ICSFlowDef icsFlowDef,PipelineEntryDocument pipeDoc, List<String> logData, String pipename){
        if(pipename!=null && pipename.startsWith("soap")) {
            //request
            String xpathOutboundTransform="*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc,xpathOutboundTransform, logData);

            //response
            String xpathResponseTransform="*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc,xpathResponseTransform, logData);

            //fault
            String xpathFaultStage="*:router/*:pipeline[@type='error']/*:stage/*:actions";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc,xpathFaultStage, logData);

            //trace
            String xpathTrace="*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
            // Both trace flags sit in assign actions inside the outbound transform, keyed by
            // varName, and index 0 is passed for each, so the two paths must stay distinct.
            ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc,xpathTrace, logData,0);

            String xpathTrace_payload="*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc,xpathTrace_payload, logData,0);


        } else if(pipename.startsWith("push-async_push-sync")) {
            boolean bFault = false;

            //Response Stage Log
            String xPathresponsexform="*:router/*:pipeline[@type='response']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathresponsexform, logData);

            //Error Stage Log
            String xPatherrorxform = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPatherrorxform, logData);

            String xpathRequestPipeline = "*:router/*:pipeline[@type='request']";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathRequestPipeline, logData);

            // bFault is set when any processor role contains "fault", but nothing in this method
            // reads it afterwards.
            for (ICSFlowProcessor processor: icsFlowDef.getIcsProcessor()) {
                if(processor.getRole()!= null && processor.getRole().contains("fault")) {
                    bFault = true;
                }
            }

        } else if(pipename.startsWith("push-async_push-async")) {
            ICSFlowApplicationType appTypeTarget = (ICSFlowApplicationType) icsFlowDef.getICSAppType().get("target");
            ICSFlowApplicationType appTypeSource = (ICSFlowApplicationType) icsFlowDef.getICSAppType().get("source");

            boolean isPubOrSubPipeline=false;
            // A messaging-service adapter on either side (code compared case-insensitively) counts
            // as a publish or subscribe pipeline. Both the source and target entries must be
            // present in getICSAppType(), since each is dereferenced before the check.
            if("ICS_Messaging_Service".equalsIgnoreCase(appTypeSource.getIcsAdapterType().getCode()) ||
            "ICS_Messaging_Service".equalsIgnoreCase(appTypeTarget.getIcsAdapterType().getCode())){
                isPubOrSubPipeline = true;
            }

            if(isPubOrSubPipeline){
                //for pub and sub pipeline
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, logData);
            } else{
                //Fire and Forget 2
                String xPathFireAndForget2Xform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log[./*:message/text() = '[ICS Activity Stream Logging]']/*:expr/*:xqueryText";
                // These log actions are told apart only by their exact message text, so editing
                // those texts in the template stops them being matched.
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathFireAndForget2Xform, logData);

                String xPathFireAndForget2Xform_trace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log[./*:message/text() = '[ICS Tracing Enabled]']/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathFireAndForget2Xform_trace, logData);
            }




        }


    }

    /**
     * The error pipeline and the RouteErrorHandler pipeline both hold an ifThenElse with the same
     * action id. Each is written with the same condition so the two fault paths stay consistent.
     * The descendant step (//) lets the condition sit at any depth under the case.
     */
    public static void setErrorCondition(PipelineEntryDocument pipeDoc,String errorCondition) {

        //error pipeline condition
        String srvcRefPath="*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case//*:condition/*:xqueryText";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,srvcRefPath,errorCondition, 0);

        //Route error handler condition
        String srvcRouteRefPath="*:router/*:pipeline[@name='RouteErrorHandler']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case//*:condition/*:xqueryText";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,srvcRouteRefPath,errorCondition, 0);
    }

    /**
     * The async template uses a different ifThenElse action id from the sync one in
     * setErrorCondition, so the two setters cannot be swapped.
     */
    public static void setAsyncErrorCondition(PipelineEntryDocument pipeDoc,String errorCondition) {

        //Async condition
        String srvcRefPath="*:router/*:pipeline[@type='error']/*:stage[@name='faults']//*:ifThenElse[./*:id='_ActionId-af052d0.N5a5031f5.3.14c2c5d4d54.N8000']/*:case//*:condition/*:xqueryText";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,srvcRefPath,errorCondition, 0);
    }

    /**
     * The value is written into the replace expression under the same ifThenElse as
     * setErrorCondition, in both error-handling pipelines.
     */
    public static void setSOAPfault(PipelineEntryDocument pipeDoc,String soapCdata) {

        //error pipeline fault
        String srvcRefPath="*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case//*:replace//*:expr/*:xqueryText";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,srvcRefPath,soapCdata, 0);

        //route error handler
        String srvcRouteRefPath="*:router/*:pipeline[@name='RouteErrorHandler']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case//*:replace//*:expr/*:xqueryText";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,srvcRouteRefPath,soapCdata, 0);


    }

    /**
     * Only the first matching assign expression in each pipeline is rewritten. store_text replaces
     * that node's text content. Each lookup throws if its path matches nothing.
     */
    public static void setICSfaultExpr(PipelineEntryDocument pipeDoc,String icsFaultString) {

        //error pipeline fault
        XmlComplexContentImpl xmlObj = (XmlComplexContentImpl)pipeDoc.getPipelineEntry()
                .getRouter().selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case/*:actions/*:assign/*:expr/*:xqueryText")[0];

        xmlObj.get_store().store_text(icsFaultString);

        //route error handler
        XmlComplexContentImpl xmlObjroute = (XmlComplexContentImpl)pipeDoc.getPipelineEntry()
                .getRouter().selectPath("*:pipeline[@name='RouteErrorHandler']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case/*:actions/*:assign/*:expr/*:xqueryText")[0];

        xmlObjroute.get_store().store_text(icsFaultString);

    }

    /**
     * This path is evaluated from the pipeline entry rather than the router, which is why it
     * begins with *:router.
     */
    public static void setAsyncICSfaultExpr(PipelineEntryDocument pipeDoc,String icsFaultString) {

        //Async fault
        XmlComplexContentImpl xmlObj = (XmlComplexContentImpl)pipeDoc.getPipelineEntry()
                .selectPath("*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.N5a5031f5.3.14c2c5d4d54.N8000']/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='ICSFault']/*:expr/*:xqueryText")[0];

        xmlObj.get_store().store_text(icsFaultString);
    }
    /**
     * Each value goes into the endpoint property whose name matches. flow.isLitmusEnabled is
     * written only when the Litmus feature flag is on, as the string "true" or "false". Otherwise,
     * whatever the template holds is kept. Unlike the business-service overload, flowversion is
     * stored here as given, and flow.display.name is also set.
     */
    public static void setJcaEndPointProperties(ProxyServiceEntryDocument psDoc, String flowcode, String sourcename, String flowversion, String displayName, String flowCompleteVersion, boolean isLitmusEnabled, String flowMep) {


        String flowCodeXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.name']/*:value";

        String sourceNameXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='source.name']/*:value";

        String versionXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.version']/*:value";

        String flowDisplayNameXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.display.name']/*:value";

        String completeVersionXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.complete.version']/*:value";

        String isLitmusEnabledXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.isLitmusEnabled']/*:value";
        String flowMepXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.mep']/*:value";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, flowCodeXpath, flowcode);
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, sourceNameXpath, sourcename);
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, versionXpath, flowversion);
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, flowDisplayNameXpath, displayName);
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, completeVersionXpath, flowCompleteVersion);
        if(ICSCommonUtils.isOracleLitmusFeatureWithAdaptersEnabled())
            ICSOSBArtifactModifier.updatePSTemplate(psDoc, isLitmusEnabledXpath, String.valueOf(isLitmusEnabled));
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, flowMepXpath, flowMep);

    }

    public static void setJcaEndPointIdentityDomainID(ProxyServiceEntryDocument psDoc, String identityDomainID) {


        String identityDomainIDXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='identity.domain.name']/*:value";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, identityDomainIDXpath, identityDomainID);
    }

    /**
     * flow.version receives "v" followed by the major version of flowversion. For example, a major
     * version of 2 gives "v2". flow.complete.version keeps the full string.
     */
    public static void setJcaEndPointProperties(BusinessServiceEntryDocument bsDoc, String flowname, String sourcename,String flowversion, boolean isLitmusEnabled, String flowMep)  {
        String majorVersion="v" + ICSUtils.getMajorVersion(flowversion);
        String flowNameXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.name']/*:value";

        String sourceNameXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='source.name']/*:value";

        String versionXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.version']/*:value";

        String completeVersionXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.complete.version']/*:value";


        String isLitmusEnabledXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.isLitmusEnabled']/*:value";
        String flowMepXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.mep']/*:value";

        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, flowNameXpath, flowname);
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, sourceNameXpath, sourcename);
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, versionXpath, majorVersion);
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, completeVersionXpath, flowversion);
        if(ICSCommonUtils.isOracleLitmusFeatureWithAdaptersEnabled())
            ICSOSBArtifactModifier.updateBSTemplate(bsDoc, isLitmusEnabledXpath, String.valueOf(isLitmusEnabled));
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, flowMepXpath, flowMep);

    }

    /**
     * Removes the ics.flow.logger, flow.operation and flow.location properties. Each must exist
     * and be a direct child of the first dynamic-endpoint-properties element. A missing property
     * makes its lookup throw, and a property found under another such element makes removeChild
     * throw a DOMException. Earlier removals stay done when a later one fails.
     */
    public static void removeTracingLogger(BusinessServiceEntryDocument bussServDoc) throws ICSAbstractionException {

        XmlObject xmlObj= bussServDoc.getBusinessServiceEntry().getEndpointConfig().getProviderSpecific();
        XmlAnyTypeImpl xmlObjXform = (XmlAnyTypeImpl) xmlObj.selectPath("//*:dynamic-endpoint-properties")[0];

        //remove tracing logger
        Node redirectNode = xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='ics.flow.logger']")[0].getDomNode();
        xmlObjXform.getDomNode().removeChild(redirectNode);

        //clean up flow.operation and flow.location
        Node operationNode = xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.operation']")[0].getDomNode();
        xmlObjXform.getDomNode().removeChild(operationNode);

        Node locationNode = xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.location']")[0].getDomNode();
        xmlObjXform.getDomNode().removeChild(locationNode);
    }

    /**
     * The on-premise value is stored in the jca.cloud.redirect property.
     */
    public static void setOnPremiseProperties(BusinessServiceEntryDocument bsDoc, String onPremise) {
        String onePremiseXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='jca.cloud.redirect']/*:value";
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, onePremiseXpath, onPremise);
    }

    public static void setOnPremiseProperties(ProxyServiceEntryDocument psDoc, String onPremise) {
        String onePremiseXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='jca.cloud.redirect']/*:value";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, onePremiseXpath, onPremise);
    }

    public static void setAgentPropertyName(BusinessServiceEntryDocument bsDoc,String name) {
        String onePremiseXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='agent']/*:value";
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, onePremiseXpath, name);
    }

    public static void setAgentPropertyName(ProxyServiceEntryDocument psDoc,String name) {
        String onePremiseXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='agent']/*:value";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, onePremiseXpath, name);
    }

    /**
     * The work manager name becomes the dispatch-policy value of the proxy service.
     */
    public static void setProxyServiceWorkManager(ProxyServiceEntryDocument psDoc,String wmName) {
        String psXpath="*:endpointConfig/*:provider-specific/*:dispatch-policy";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, psXpath, wmName);
    }

    public static void setBusinessServiceWorkManager(BusinessServiceEntryDocument bsDoc,String wmName) {

        String psXpath="*:endpointConfig/*:provider-specific/*:dispatch-policy";
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, psXpath, wmName);
    }

    /**
     * connType is written to connection-mode as given. The method name does not limit which mode
     * can be set.
     */
    public static void setNonManagedMode(BusinessServiceEntryDocument bsDoc,String connType) {

        String xPath = "*:endpointConfig/*:provider-specific/*:connection-mode";
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, xPath, connType);
    }

    public static void setNonManagedMode(ProxyServiceEntryDocument psDoc,String connType) {

        String xPath="*:endpointConfig/*:provider-specific/*:connection-mode";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, xPath, connType);
    }

    /**
     * With sync routing, the route inside the first ifThenElse case loses its response transform.
     * The second case is edited only when a second target exists. Otherwise, the route sits
     * directly under the route-node actions. The QName uses the routing config namespace, not the
     * transform namespace used in removeAsyncResponseTransform.
     */
    public static void removeResponseTransform(PipelineEntryDocument pipeDoc, ICSFlowDef icsFlowDef){
        if(icsFlowDef.isSyncRouting()) {

            XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
                    .getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route")[0];

            QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/stages/routing/config","responseTransform");
            xmlObj.get_store().remove_element(pipelineErrorNode, 0);

            //if there is a second target
            if(icsFlowDef.isSecondTargetExists()) {
                XmlComplexContentImpl xmlObj1 = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
                        .getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route")[0];

                xmlObj1.get_store().remove_element(pipelineErrorNode, 0);
            }
        } else {
            XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
                    .getRouter().selectPath("*:flow/*:route-node/*:actions/*:route")[0];

            QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/stages/routing/config","responseTransform");
            xmlObj.get_store().remove_element(pipelineErrorNode, 0);
        }


    }

    /**
     * Handles only the first case's route. removeResponseTransformOfSecondTargetForMep02 handles
     * case[2], so each target can be edited on its own.
     */
    public static void removeResponseTransformOfFirstTargetForMep02(PipelineEntryDocument pipeDoc){
        XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
                .getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route")[0];

        QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/stages/routing/config","responseTransform");
        xmlObj.get_store().remove_element(pipelineErrorNode, 0);
    }

    /**
     * case[2] is the second case of the ifThenElse. If the template has only one case, the lookup
     * throws.
     */
    public static void removeResponseTransformOfSecondTargetForMep02(PipelineEntryDocument pipeDoc){
        XmlComplexContentImpl xmlObj1 = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
                .getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route")[0];

        QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/stages/routing/config","responseTransform");
        xmlObj1.get_store().remove_element(pipelineErrorNode, 0);
    }


}
