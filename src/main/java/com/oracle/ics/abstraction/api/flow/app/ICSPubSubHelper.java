/*
 * Declares what an internal messaging backend supplies for publish/subscribe flows;
 * ICSPubSubHelperFactory chooses the implementation. The methods fall into three groups: updates
 * driven by the flow definition (topic service, subscriber and publisher JCA), edits to Service
 * Bus proxy or business service entry documents, and getters for locations, binding names,
 * namespace and flags. The String and boolean results of those getters have the same types as the
 * wsdlLocation, bindingLocalName and in12Spec parameters of the two SOAP binding update methods.
 */
package com.oracle.ics.abstraction.api.flow.app;

import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

public interface ICSPubSubHelper {
    void loadTopicService(ICSFlowDef flowDef) throws ICSAbstractionException;
    void updateSubscriberJCA(ICSFlowDef flowDef) throws ICSAbstractionException;
    /**
     * Overloaded on document type, so the compile-time type of the second argument decides whether
     * the proxy or the business variant runs.
     */
    void updateNonManagedMode(ICSFlowDef flowDef, ProxyServiceEntryDocument proxyService) throws ICSAbstractionException;
    void updateNonManagedMode(ICSFlowDef flowDef, BusinessServiceEntryDocument businessService) throws ICSAbstractionException;
    /**
     * onOff is a plain flag; updateBusinessServiceWorkManager takes the same boolean for business
     * services.
     */
    void updateProxyServiceWorkManager(ProxyServiceEntryDocument proxyService,boolean onOff) throws ICSAbstractionException;
    String  getJcaLocationForSubscriber() throws ICSAbstractionException;
    String  getWsdlLocationForSubscriber() throws ICSAbstractionException;
    void updateJmsReceiveThread(ProxyServiceEntryDocument proxyService) throws ICSAbstractionException;
    String getJcaLocationForProducer() throws ICSAbstractionException;
    /**
     * Unlike getJcaLocationForProducer, this variant needs the flow definition to compute its
     * result.
     */
    String getJcaFileLocationForProducer(ICSFlowDef flowDef) throws ICSAbstractionException;
    String getWsdlLocationForProducer() throws ICSAbstractionException;
    void updateBusinessServiceWorkManager(BusinessServiceEntryDocument businessService,boolean onOff) throws ICSAbstractionException;
    void updateJCAWithTopic(ICSFlowDef flowDef) throws ICSAbstractionException;
    void updatePublisherJCA(ICSFlowDef flowDef) throws ICSAbstractionException;
    String getBinding() throws ICSAbstractionException;
    /**
     * These two getters produce document types that the update methods in this interface accept as
     * arguments.
     */
    BusinessServiceEntryDocument getBusinessServiceDocument(ICSFlowDef flowDef) throws ICSAbstractionException;
    ProxyServiceEntryDocument getProxyServiceDocument(ICSFlowDef flowDef) throws ICSAbstractionException;
    String getWSDLNameSpace() throws ICSAbstractionException;
    String getWSDLBindingName() throws ICSAbstractionException ;
    boolean isWSDLBinding12() throws ICSAbstractionException ;
    String getConsumerWSDLBindingName() throws ICSAbstractionException;
    boolean isConsumerWSDLBinding12() throws ICSAbstractionException;
    void updateDiagnosticBusinessService(ICSFlowDef flowDef, BusinessServiceEntryDocument businessService) throws ICSAbstractionException;
    /**
     * xquery travels as a string with the binding details; the proxy and business variants differ
     * only in the document type.
     */
    void updateBusinessServiceSOAPBinding(BusinessServiceEntryDocument businessService, String wsdlLocation, String bindingLocalName, boolean in12Spec, String xquery) throws ICSAbstractionException;
    void updateProxyServiceSOAPBinding(ProxyServiceEntryDocument proxyService, String wsdlLocation, String bindingLocalName, boolean in12Spec, String xquery) throws ICSAbstractionException;
}
