/*
 * Supplies the BPEL-specific values and document edits that a publish/subscribe flow builder
 * requests through the ICSPubSubHelper contract. The calls fall into three groups: fixed values
 * such as WSDL paths, namespace, binding names and the binding id; templates loaded for the flow
 * (the bpelProducerPubSub business service and the bpelConsumer proxy service); and update hooks.
 * The JCA, JMS, non-managed mode and diagnostic hooks do nothing, and the JCA location getters
 * return null. The producer is addressed through a SOA direct t3 URI set in
 * updateBusinessServiceSOAPBinding. The only document edits are the publisher work manager, that
 * URI and WSDL references.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.ICSPubSubHelper;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.util.ICSAsyncBPELUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

/**
 * 
 * This class provides details of BPEL specific implementation details. 
 *
 */
public class ICSBPELPubSubHelper implements ICSPubSubHelper {

    @Override
    public void loadTopicService(ICSFlowDef icsFlowDef) 
               throws ICSAbstractionException {
        // This deploys the same PubSub composite that ICSAsyncBpelApplicationImpl deploys; no
        // topic-specific resource is created here.
        ICSAsyncBPELUtils bpelUtils = new ICSAsyncBPELUtils();
        // Deploy the PubSub BPEL composite
        bpelUtils.deployBPELComposite();
    }

    @Override
    public void updateSubscriberJCA(ICSFlowDef icsFlowDef) 
                throws ICSAbstractionException {
    }

    @Override
    public void updateNonManagedMode(ICSFlowDef icsFlowDef,
                                     ProxyServiceEntryDocument proxyServDoc)
            throws ICSAbstractionException {
    }

    @Override
    public void updateProxyServiceWorkManager(ProxyServiceEntryDocument proxyServDoc, 
                                              boolean isPublisher)
                                              throws ICSAbstractionException {
        // Only publisher proxies get a work manager; for a subscriber the document is left
        // unchanged.
        if(isPublisher){
            // Set the value as ICS_SYNC_MEP_WM
            ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(proxyServDoc, 
            "ICS_SYNC_MEP_WM");
        }
    }
    
    @Override
    public String getJcaLocationForSubscriber() throws ICSAbstractionException {
        // Null means the BPEL subscriber has no JCA file, so callers must handle a null location.
        return null;
    }
    
    @Override
    public String getWsdlLocationForSubscriber() 
                     throws ICSAbstractionException {
        // This is a relative resource path that includes the .WSDL extension; it names the same
        // Consumer-concrete WSDL that ICSAsyncBpelApplicationImpl references without an extension.
        String bpelWsdlLocation = "resources/bpel/Consumer-concrete.WSDL";
        return bpelWsdlLocation;
    }

    @Override
    public void updateJmsReceiveThread(ProxyServiceEntryDocument proxyServDoc)
                                       throws ICSAbstractionException {
    }

    @Override
    public String getJcaLocationForProducer() throws ICSAbstractionException {
        return null;
    }

    @Override
    public String getWsdlLocationForProducer() 
                     throws ICSAbstractionException {
        // The producer here uses the one-to-many WSDL, whereas the async BPEL application uses a
        // one-to-one producer.
        String omsWsdlLocation = "resources/bpel/OneToManyProducer-concrete.WSDL";
        return omsWsdlLocation;
    }

    @Override
    public void updateBusinessServiceWorkManager(
            BusinessServiceEntryDocument bussServDoc, boolean isPublisher)
            throws ICSAbstractionException {
            //Do nothing
    }

    @Override
    public void updateJCAWithTopic(ICSFlowDef icsFlowDef) 
    throws ICSAbstractionException {
        //Do Nothing
    }

    @Override
    public void updatePublisherJCA(ICSFlowDef icsFlowDef)
                                   throws ICSAbstractionException {
        // Do nothing
    }

    @Override
    public void updateNonManagedMode(ICSFlowDef icsFlowDef, 
                                     BusinessServiceEntryDocument bussServDoc)
                                     throws ICSAbstractionException {
        // Do nothing
    }

    @Override
    public String getJcaFileLocationForProducer(ICSFlowDef icsFlowDef) 
                   throws ICSAbstractionException {
           // No JCA for SoaDirect Invocation
          return null;
    }

    @Override
    public String getBinding() throws ICSAbstractionException {
       // This is the binding identifier that callers get for this helper.
       return "bpel";
    }

    @Override
    public BusinessServiceEntryDocument getBusinessServiceDocument(ICSFlowDef icsFlowDef)
                                                            throws ICSAbstractionException {
        BusinessServiceEntryDocument bsDoc = ICSOSBMSProjectHandler.
        getBStemplate(icsFlowDef, "bpelProducerPubSub");
        return bsDoc;
    }

    @Override
    public String getWSDLNameSpace() throws ICSAbstractionException {
        // This namespace pairs with the binding name returned by getWSDLBindingName.
        return "http://xmlns.oracle.com/ics/pubsub/bpel/soap";
    }

    @Override
    public String getWSDLBindingName() throws ICSAbstractionException {
        // This binding port belongs to the namespace above, and isWSDLBinding12 reports it as SOAP
        // 1.2.
        String wsdlBinding = "OneToManyPublisherDirectServiceDirectBindingPort12";
        return wsdlBinding;
    }

    @Override
    public boolean isWSDLBinding12() throws ICSAbstractionException {
       return true;
    }

    @Override
    public void updateDiagnosticBusinessService(ICSFlowDef icsFlowDef,
                                BusinessServiceEntryDocument bussServDoc)
                                throws ICSAbstractionException {
     //Do Nothing
    }

    /**
     * Of the parameters, only wsdlName is read; the binding name, namespace and 1.2 flag do not
     * affect the document.
     */
    @Override
    public void updateBusinessServiceSOAPBinding(BusinessServiceEntryDocument bussServDoc,
                                                 String wsdlBindingName, String wsdlNameSpace,
                                                 boolean isWsdlBinding12,
                                                 String wsdlName)
    throws ICSAbstractionException {
        // Add the URL of the published Async Integration
        UrlUtil urlutil = new UrlUtil();
        String managedServerPort = Integer.toString(urlutil.getManagedServerHttpPort());
        String version = ICSAsyncBPELUtils.getStaticArtifactVersion("sca_PubSubComposite");
        String URI = "t3://localhost:"+managedServerPort+"/"+ICSUtils.getPartition()+"PubSubComposite!"+version+"/OneToManyPublisherDirectService";
        ICSProjectOSBParamsSubstitute.setSoaDirectURI(bussServDoc, URI);
        //Update WSDL
        ICSProjectOSBParamsSubstitute.setWSDLRef(bussServDoc, wsdlName);
    }

    @Override
    public ProxyServiceEntryDocument getProxyServiceDocument(ICSFlowDef icsFlowDef) 
    throws ICSAbstractionException {
        // This is the same bpelConsumer template that the async BPEL application loads for its
        // SubscriberPS proxy.
        ProxyServiceEntryDocument proxyServDoc = ICSOSBMSProjectHandler.getPStemplate(icsFlowDef, "bpelConsumer");
        return proxyServDoc;
    }

    @Override
    public void updateProxyServiceSOAPBinding(ProxyServiceEntryDocument proxyServDoc, 
                                              String wsdlBindingName, String wsdlNameSpace, 
                                              boolean isWsdlBinding12, String wsdlName)
                                              throws ICSAbstractionException {
          //Update WSDL
          ICSProjectOSBParamsSubstitute.setWSDLRef(proxyServDoc, wsdlName);
    }

    @Override
    public String getConsumerWSDLBindingName() throws ICSAbstractionException {
        // This consumer binding name is reported as SOAP 1.2 by isConsumerWSDLBinding12.
        String bindingName = "SubscriberDirectBinding1.2";
        return bindingName;
    }
    
    @Override
    public boolean isConsumerWSDLBinding12() throws ICSAbstractionException {
       return true;
    }  
}
