/*
 * Supplies the JMS side of publish/subscribe setup: fixed paths to the consumer and producer JCA
 * and WSDL resources, the "jca" binding key, work-manager names and binding names, plus steps that
 * edit JCA files and service-bus proxy and business service documents through ICSPubSubHelperUtil
 * and ICSProjectOSBParamsSubstitute. Subscriber methods work on jms_Consumer.jca and publisher
 * methods on jms_Producer.jca. Three methods resolve the endpoint URI named in a JCA file and look
 * it up by JNDI, throwing ICSAbstractionException when the lookup fails. The class holds no
 * fields, so each call depends only on its arguments.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.ICSPubSubHelper;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.util.ICSPubSubHelperUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

public class ICSJMSPubSubHelper implements ICSPubSubHelper {
    @Override
    public void loadTopicService(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        // A fresh ICSJMSApplicationImpl is built on every call rather than kept in a field.
        ICSJMSApplicationImpl icsJMSAppImplType = new ICSJMSApplicationImpl();
        icsJMSAppImplType.loadJMSTopicService(icsFlowDef);
    }

    @Override
    public void updateSubscriberJCA(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        String omsWsdlLocation = null;
        String omsJcaLocation = null;
        String jcaLocation = null;
        String wsdlLocation = null;
        String wsdlContent = null;
        String wsdlBindingName = null;
        boolean jcaExists = true;
        String binding = "jca";
        String jcaOperation = "Consume_Message";

        omsWsdlLocation = "resources/jms/jmsConsumer-concrete.wsdl";
        omsJcaLocation = "resources/jms/jms_Consumer.jca";

        jcaLocation = icsFlowDef.getFlowDefName() + "/Resources/resources/jms/jms_Consumer.jca";
        wsdlLocation = omsWsdlLocation;
        // Reads the consumer WSDL text from the flow's resource map, keyed by the relative path
        // "resources/jms/jmsConsumer-concrete.wsdl".
        wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());

        ICSPubSubHelperUtil.getWSDLNameSpace(wsdlContent);
        // The binding name is taken from the WSDL text itself, not from the fixed value that
        // getConsumerWSDLBindingName returns.
        wsdlBindingName = ICSPubSubHelperUtil.getWSDLBinding(wsdlContent);
        ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName);

        // durable subscriber id is built from the project code and the major version
        String durableSubscriberID = icsFlowDef.getProjectCode() + icsFlowDef.getMajorVersion();
        // The two values are joined with no separator, so project code ABC with major version 2
        // gives ABC2; that ID is written as the DurableSubscriber property of the jms_Consumer
        // JCA.
        ICSPubSubHelperUtil.updateConsumerJCAWithProperty(icsFlowDef, "jms_Consumer", "DurableSubscriber",
                                                          durableSubscriberID);
        // Client ID and then topic location are written into the same consumer JCA before its
        // endpoint is read below, so the lookup sees the edited file.
        ICSPubSubHelperUtil.updateConsumerJCAWithClientID(omsJcaLocation, icsFlowDef);
        ICSPubSubHelperUtil.updateJcaWithTopicLocation(icsFlowDef, omsJcaLocation);

        jcaLocation = omsJcaLocation;
        // The endpoint URI is read from the consumer JCA after the edits above, so the check
        // targets the connection pool that file names.
        String jcaEndpointLocation = ICSUtils.getEndPointUrifromJca(omsJcaLocation, icsFlowDef);

        boolean isManaged = ICSUtils.jndilookup(jcaEndpointLocation);

        // A false lookup ends the method with an exception naming the endpoint, so callers cannot
        // go on with a consumer whose connection pool is absent.
        if (!isManaged) {
            throw new ICSAbstractionException(jcaEndpointLocation +
                                              " Outbound Connection Pool was not found. Please contact administrator.");
        }
    }

    @Override
    public void updateNonManagedMode(ICSFlowDef icsFlowDef, ProxyServiceEntryDocument proxyServDoc) throws ICSAbstractionException {
        String omsJcaLocation = null;
        String jcaEndpointLocation = null;
        boolean isManaged = true;


        omsJcaLocation = "resources/jms/jms_Consumer.jca";
        jcaEndpointLocation = ICSUtils.getEndPointUrifromJca(omsJcaLocation, icsFlowDef);

        isManaged = ICSUtils.jndilookup(jcaEndpointLocation);

        if (!isManaged) {
            throw new ICSAbstractionException(jcaEndpointLocation +
                                              " Outbound Connection Pool was not found. Please contact administrator.");
        }
        ICSProjectOSBParamsSubstitute.setNonManagedMode(proxyServDoc, "managed");
    }

    @Override
    public void updateProxyServiceWorkManager(ProxyServiceEntryDocument proxyServDoc,
                                              boolean isPublisher) throws ICSAbstractionException {
        // Publisher proxies run on ICS_SYNC_MEP_WM, while subscriber proxies run on the internal
        // subscriber work manager.
        if (isPublisher) {
            ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(proxyServDoc, "ICS_SYNC_MEP_WM");
        } else {
            ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(proxyServDoc, "ICS_OMCS_INTERNAL_SUB_WM");
        }
    }

    @Override
    public String getJcaLocationForSubscriber() throws ICSAbstractionException {
        String omsJcaLocation = null;
        omsJcaLocation = "resources/jms/jms_Consumer.jca";
        return omsJcaLocation;
    }

    @Override
    public String getWsdlLocationForSubscriber() throws ICSAbstractionException {
        String omsWsdlLocation = null;
        omsWsdlLocation = "resources/jms/jmsConsumer-concrete.wsdl";
        return omsWsdlLocation;
    }

    @Override
    public void updateJmsReceiveThread(ProxyServiceEntryDocument proxyServDoc) throws ICSAbstractionException {
        // The receive-thread count is fetched as a string, with "20" passed alongside the property
        // key, and is written into the proxy document as it stands.
        String jmsReceiveThreads =
            ICSUtils.getICSPropertyV2("oracle.ics.adapter.jms.receive.threads", "20");
        ICSProjectOSBParamsSubstitute.setReceiveThreads(proxyServDoc, jmsReceiveThreads);
    }

    @Override
    public String getJcaLocationForProducer() throws ICSAbstractionException {
        String omsJcaLocation = null;

        omsJcaLocation = "resources/jms/jms_Producer.jca";
        return omsJcaLocation;
    }

    @Override
    public String getWsdlLocationForProducer() throws ICSAbstractionException {
        String omsWsdlLocation = null;

        omsWsdlLocation = "resources/jms/jmsProducer-concrete.wsdl";
        return omsWsdlLocation;
    }

    @Override
    public void updateBusinessServiceWorkManager(BusinessServiceEntryDocument bussServDoc,
                                                 boolean iSPublisher) throws ICSAbstractionException {
        // Every business service gets the internal publisher work manager; the flag does not
        // change the name set.
        ICSProjectOSBParamsSubstitute.setBusinessServiceWorkManager(bussServDoc, "ICS_OMCS_INTERNAL_PUB_WM");
    }

    @Override
    public void updateJCAWithTopic(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        String omsJcaLocation = null;

        omsJcaLocation = "resources/jms/jms_Consumer.jca";
        // Writes topic details into the consumer JCA, the same file that updateSubscriberJCA
        // edits.
        ICSPubSubHelperUtil.updateJCAWithTopic(omsJcaLocation, icsFlowDef);
    }

    @Override
    public void updatePublisherJCA(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        String omsJcaLocation = null;

        omsJcaLocation = "resources/jms/jms_Producer.jca";
        // Publisher flows get the topic location in the producer JCA, mirroring the consumer edit
        // in updateSubscriberJCA.
        ICSPubSubHelperUtil.updateJcaWithTopicLocation(icsFlowDef, omsJcaLocation);
    }

    @Override
    public void updateNonManagedMode(ICSFlowDef icsFlowDef, BusinessServiceEntryDocument bussServDoc) throws ICSAbstractionException {
        String omsJcaLocation = null;
        String jcaEndpointLocation = null;
        boolean isManaged = true;
        omsJcaLocation = "resources/jms/jms_Producer.jca";

        // Uses the producer JCA's endpoint, so this overload checks the publisher's outbound pool
        // rather than the subscriber's.
        jcaEndpointLocation = ICSUtils.getEndPointUrifromJca(omsJcaLocation, icsFlowDef);

        isManaged = ICSUtils.jndilookup(jcaEndpointLocation);

        // When the lookup fails the method throws here, so the business service document is
        // changed only after a successful lookup.
        if (!isManaged) {
            throw new ICSAbstractionException(jcaEndpointLocation +
                                              " Outbound Connection Pool was not found. Please contact administrator.");
        }

        if (isManaged) {
            ICSProjectOSBParamsSubstitute.setNonManagedMode(bussServDoc, "managed");
        } else {
            ICSProjectOSBParamsSubstitute.setNonManagedMode(bussServDoc, "non-managed");
        }
    }

    @Override
    public String getJcaFileLocationForProducer(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        String jcaFile = null;
        // The path carries no ".jca" extension; for a flow named MyFlow it yields
        // "MyFlow/Resources/resources/jms/jms_Producer".
        jcaFile = icsFlowDef.getFlowDefName() + "/Resources/resources/jms/jms_Producer";
        return jcaFile;
    }

    @Override
    public String getBinding() throws ICSAbstractionException {
        String binding = null;
        binding = "jca";
        return binding;
    }

    @Override
    public BusinessServiceEntryDocument getBusinessServiceDocument(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        // The business service template is selected with the same "jca" key that getBinding
        // returns.
        BusinessServiceEntryDocument bsDoc = ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, "jca");
        return bsDoc;
    }

    @Override
    public String getWSDLNameSpace() throws ICSAbstractionException {
        String nameSpace = null;
        // The namespace is a fixed constant, not read from the WSDL content.
        nameSpace = "http://xmlns.oracle.com/cloud/adapter/oms/cloudadapter";
        return nameSpace;
    }

    @Override
    public String getWSDLBindingName() throws ICSAbstractionException {
        // Producer binding name; the consumer counterpart below differs only by its "Con" prefix.
        return "cloudadapterPortType-binding";
    }

    @Override
    public boolean isWSDLBinding12() throws ICSAbstractionException {
        // Reports the producer binding as not SOAP 1.2, a fixed answer with no WSDL check.
        return false;
    }

    @Override
    public void updateDiagnosticBusinessService(ICSFlowDef icsFlowDef, BusinessServiceEntryDocument bussServDoc) throws ICSAbstractionException {
        // Diagnostic values are set from the flow's project code, major version and MEP type
        // before the tracing choice below.
        ICSProjectOSBParamsSubstitute.setDiagnosticsValuesMEP03BS(bussServDoc, icsFlowDef.getProjectCode(),
                                                                  icsFlowDef.getMajorVersion(), icsFlowDef.getMepType());
        // With tracing on, a logger labelled for pre-mapping publication on operation
        // "Produce_Message" is configured; with tracing off, the tracing logger is removed from
        // the document.
        if (icsFlowDef.getTracingEnabled()) {
            ICSProjectOSBParamsSubstitute.setDiagnosticsValuesJCABS(bussServDoc, "Message Published to ICS(preMapping)",
                                                                    "Produce_Message");
        } else {
            ICSProjectOSBParamsSubstitute.removeTracingLogger(bussServDoc);
        }
    }

    @Override
    public void updateBusinessServiceSOAPBinding(BusinessServiceEntryDocument bussServDoc, String wsdlBindingName,
                                                 String wsdlNameSpace, boolean isWsdlBinding12,
                                                 String wsdlName) throws ICSAbstractionException {
        // Hands all binding details to ICSProjectOSBParamsSubstitute unchanged; the proxy-side
        // method below does the same for a proxy document.
        ICSProjectOSBParamsSubstitute.setSOAPBinding(bussServDoc, wsdlBindingName, wsdlNameSpace, isWsdlBinding12,
                                                     wsdlName);
    }

    @Override
    public ProxyServiceEntryDocument getProxyServiceDocument(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        // The proxy template is likewise selected by the "jca" key.
        return ICSOSBMSProjectHandler.getPStemplate(icsFlowDef, "jca");
    }

    @Override
    public void updateProxyServiceSOAPBinding(ProxyServiceEntryDocument proxyServDoc, String wsdlBindingName,
                                              String wsdlNameSpace, boolean isWsdlBinding12,
                                              String wsdlName) throws ICSAbstractionException {
        ICSProjectOSBParamsSubstitute.setSOAPBinding(proxyServDoc, wsdlBindingName, wsdlNameSpace, isWsdlBinding12,
                                                     wsdlName);
    }


    @Override
    public String getConsumerWSDLBindingName() throws ICSAbstractionException {
        // Consumer binding name, used for the subscriber side in place of the producer name above.
        return "ConcloudadapterPortType-binding";
    }

    @Override
    public boolean isConsumerWSDLBinding12() throws ICSAbstractionException {
        // Like isWSDLBinding12, this reports the consumer binding as not SOAP 1.2 without
        // inspecting any WSDL.
        return false;
    }

}
