/*
 * Wires an integration flow to the internal messaging service by building Service Bus business
 * services, proxy services and pipelines from templates and pointing their JCA adapter files at a
 * per-flow queue or topic. The producer side creates the queue, writes its name and the service
 * URL into the producer JCA resource, then points a business service template at that JCA and its
 * WSDL. The consumer side rebuilds the same queue name from the flow definition, patches the
 * consumer JCA the same way, and builds a proxy service plus a pipeline that is stored in the
 * flow's pipeline map. The topic variant either creates the flow's own topic for the producer JCA
 * or reuses a publisher project's topic for the consumer JCA. Every JCA change is made by parsing
 * the resource text, editing properties in place and writing the serialized document back into the
 * same resource object.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.resources.jca.JcaEntryHelper;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProperty;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationType;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.ConnectionFactoryType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointActivationType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointInteractionType;
import oracle.integration.platform.blocks.adapter.fw.metadata.NonManagedConnectionType;
import oracle.integration.platform.blocks.adapter.fw.metadata.PropertyType;

import org.apache.xmlbeans.XmlException;

/**
 * Stateless apart from constants, so one instance can serve any number of flows; shared state
 * lives in the ICSFlowDef resource map and in the queue-creator singleton.
 */
public class ICSOMSApplicationImpl  implements ICSApplicationType {
    
    /**
     * Template names looked up through ICSOSBMSProjectHandler; the business service is the
     * producer side and the proxy service is the consumer side.
     */
    private static final String OMS_BS = "omsProducer";
    private static final String OMS_PROXY = "omsConsumer";
    /**
     * JCA and WSDL base names inside the flow's resources; the JCA names get ".jca" appended
     * wherever a resource is looked up.
     */
    private static final String OMS_PRODUCER_JCA = "oms_Producer";
    private static final String OMS_PRODUCER_WSDL = "omsProducer-concrete";
    private static final String OMS_CONSUMER_JCA = "oms_Consumer";
    private static final String OMS_CONSUMER_WSDL = "omsConsumer-concrete";
    private static final String DELIM = "/";
    /**
     * Path segments used to build "<flowName>/Resources/resources/oms/<name>" references.
     */
    private static final String RESOURCES = "Resources";
    /**
     * Inbound endpoint roles, compared case-insensitively, that mark the source application's
     * callback response and fault endpoints.
     */
    private static final String CALLBACKRESPONSE = "response-callback";
    private static final String CALLBACKFAULT = "fault-callback";
    
    public ICSOMSApplicationImpl() {
        super();
    }
    
    /**
     * Producer side: queue creation and both JCA patches run before the template is filled, so the
     * JCA resource already holds the queue name and URL when the business service is registered.
     */
    @Override
    public void loadBusinessService(ICSFlowDef icsFlowDef, 
            ICSFlowEndPoint icsFlowEndPoint, 
            ICSCommonFacade icsConectionManagerFacade, 
            String applicationType, 
            String srcAppTypeID, 
            String application) throws ICSAbstractionException{
        
        //Create a new queue in OMS-MS for the current flow
        ICSOMSQueueCreatorImpl queueCreation = 
        ICSOMSQueueCreatorImpl.getInstance();
        // The name concatenates project code, major version and unique id with no separator, e.g.
        // code "ORD", version "01", id "A1" gives "icsOMSQueueORD01A1"; loadProxyService rebuilds
        // the identical string so both sides share one queue.
        String omsQueueName = "icsOMSQueue" + icsFlowDef.getProjectCode() + icsFlowDef.getMajorVersion() + icsFlowDef.getUniqueID();
        // The name is passed here unchanged, while the JCA update below removes any dots from it
        // before storing it.
        queueCreation.createQueue(omsQueueName);
               
        //Update the JCA with the earlier created queue name. 
        updateProducerJCAWithQueueName(icsFlowDef, OMS_PRODUCER_JCA, omsQueueName);
        
        //Updates the OMS URL in the JCA. 
        updateJCAWithURLInfo(OMS_PRODUCER_JCA, icsFlowDef);
        
        //Gets the Business service template
        BusinessServiceEntryDocument bussServDoc = 
           ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, OMS_BS);
        // If tracing enabled, add the diagnostics tag values
        if (icsFlowDef.getTracingEnabled()){
            // Only with tracing on are diagnostic values written into the business service;
            // otherwise the template's own values stay.
            ICSProjectOSBParamsSubstitute.setDiagnosticsValuesOMSBS(bussServDoc,
                                                               icsFlowDef.getProjectCode(), icsFlowDef.getMajorVersion(),
                                                               "Message Enque(preMapping)", "Produce_Message",
                                                               icsFlowDef.getMepType());
        }
        //Sets the JCA file location in the BS
        String omsProdjcaFile = icsFlowDef.getFlowDefName() + DELIM + RESOURCES + DELIM + 
            "resources/oms/" + OMS_PRODUCER_JCA;
        
        // The location is the flow-relative path of the producer JCA without the ".jca" suffix.
        ICSProjectOSBParamsSubstitute.setJCAFileLocation(icsFlowDef, bussServDoc, omsProdjcaFile);
        
        //Sets the WSDL reference in the BS
        String omsProdConcrete = icsFlowDef.getFlowDefName() + DELIM + RESOURCES + DELIM + 
            "resources/oms/" + OMS_PRODUCER_WSDL;
        ICSProjectOSBParamsSubstitute.setWSDLRef(bussServDoc, omsProdConcrete);
        
        // Gets the jndi name from the jca file
        String jcaEndpointLocation  = ICSUtils.getEndPointUrifromJca("resources/oms/" + OMS_PRODUCER_JCA + ".jca",icsFlowDef);
        String jcaEndPoint = "jca://" + jcaEndpointLocation;
        ICSProjectOSBParamsSubstitute.setAdapterJndi(bussServDoc, jcaEndPoint);
        
        // A successful lookup selects "managed" mode; otherwise the service runs "non-managed" and
        // relies on the connection properties patched into the JCA.
        boolean isManaged = ICSUtils.jndilookup(jcaEndpointLocation);
        if(isManaged){
            ICSProjectOSBParamsSubstitute.setNonManagedMode(bussServDoc,"managed");
        }else{
            ICSProjectOSBParamsSubstitute.setNonManagedMode(bussServDoc,"non-managed");
        }
        
        // Registered under the fixed name "omsPublishBS", so each flow gets one such business
        // service.
        icsConectionManagerFacade.createBusinessService("omsPublishBS", bussServDoc);
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()+": omsPublishBS Business service added to session task");
    }
    
    /**
     * Consumer side: assumes the flow definition holds both "source" and "target" application
     * types and that the target has at least one inbound endpoint.
     */
    @Override
    public void loadProxyService(ICSFlowDef icsFlowDef, 
            ICSFlowEndPoint icsFlowEndPoint, 
            ICSCommonFacade icsConectionManagerFacade, 
            String applicationType, 
            String applicationTypeId) throws ICSAbstractionException {
        
        ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
        ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
        // Built from the two message exchange patterns, e.g. "push-async" and "push-async" give
        // "push-async_push-async"; the same string selects the pipeline template, forms the invoke
        // reference and keys the pipeline map.
        String pipeName = sourceApp.getMep() +"_" + targetApp.getMep();
        String targetName = icsFlowDef.getICSAppType().get("target").getIcsAdapterType().getCode();
        String targetInstanceName = ICSUtils.getAppNameFromAplicationInstanceId(targetName);
        
        //Gets the Proxy service template
        ProxyServiceEntryDocument proxyServDoc = 
           ICSOSBMSProjectHandler.getPStemplate(icsFlowDef,OMS_PROXY);
          
        // Must match the name built in loadBusinessService, so the proxy consumes from the queue
        // the business service produces to.
        String queueName = "icsOMSQueue" + icsFlowDef.getProjectCode() + icsFlowDef.getMajorVersion() + icsFlowDef.getUniqueID();
        
        //Update the JCA with the earlier created queue name. 
        updateConsumerJCAWithQueueName(icsFlowDef,OMS_CONSUMER_JCA,queueName);
        
        //Updates the OMS URL in the JCA. 
        updateJCAWithURLInfo(OMS_CONSUMER_JCA, icsFlowDef);
        
        //Sets the JCA file location in the PS
        String omsConsjcaFile = icsFlowDef.getFlowDefName() + DELIM + RESOURCES + DELIM + 
              "resources/oms/" + OMS_CONSUMER_JCA;
        ICSProjectOSBParamsSubstitute.setJCAFileLocation(icsFlowDef,proxyServDoc, omsConsjcaFile);
        
        //Sets the WSDL reference in the PS
        String omsConsConcrete = icsFlowDef.getFlowDefName() + DELIM + RESOURCES + DELIM + 
            "resources/oms/" + OMS_CONSUMER_WSDL;
        ICSProjectOSBParamsSubstitute.setWSDLRef(proxyServDoc, omsConsConcrete);
        
        // Gets the jndi name from the jca file
        String jcaEndpointLocation  = ICSUtils.getEndPointUrifromJca("resources/oms/" + OMS_CONSUMER_JCA + ".jca",icsFlowDef);
        String jcaEndPoint = "jca://" + jcaEndpointLocation;
        ICSProjectOSBParamsSubstitute.setAdapterJndi(proxyServDoc, jcaEndPoint);
        boolean isManaged = ICSUtils.jndilookup(jcaEndpointLocation);
        if(isManaged){
            ICSProjectOSBParamsSubstitute.setNonManagedMode(proxyServDoc,"managed");
        }else{
            ICSProjectOSBParamsSubstitute.setNonManagedMode(proxyServDoc,"non-managed");
        }
        
        // Points the proxy at "<flowName>/<pipeName>pipe", e.g.
        // "MyFlow/push-async_push-asyncpipe".
        ICSProjectOSBParamsSubstitute.setPipeLineInvoke(proxyServDoc,icsFlowDef.getFlowDefName()+ DELIM +  pipeName + "pipe");
        boolean isTrailMode =false;
        // In a trial installation the receive thread count is forced to "1"; otherwise the
        // template's value is kept.
        isTrailMode = ICSCommonUtils.isTrialVersion();
        if(isTrailMode){
          String jmsReceiveThreadsTrailVersion = "1";
          ICSProjectOSBParamsSubstitute.setReceiveThreads(proxyServDoc,jmsReceiveThreadsTrailVersion);
        } 
        
         // Writes project code, major version and exchange pattern into the proxy as its flow
         // name.
         ICSProjectOSBParamsSubstitute.setFlowName(proxyServDoc, icsFlowDef.getProjectCode(), icsFlowDef.getMajorVersion(), icsFlowDef.getMepType()); 
        
        icsConectionManagerFacade.createProxyService("omsSubscribePS", proxyServDoc);
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()+": omsSubscribePS Proxy service added to session task");
        
        // The pipeline template is chosen by the same pipeName used for the proxy's invoke
        // reference.
        PipelineEntryDocument pipelineDoc = ICSOSBMSProjectHandler.getPipeLinetemplate(icsFlowDef, pipeName);
        
        // Order matters: version, code, display name, then the endpoint operation.
        List<String> logData = new ArrayList<String>();
        logData.add(icsFlowDef.getProjectVersion());
        logData.add(icsFlowDef.getProjectCode());
        logData.add(icsFlowDef.getDisplayName());
        logData.add(icsFlowEndPoint.getOperation());
        ICSProjectOSBParamsSubstitute.setLogMessage(icsFlowDef, pipelineDoc, logData, pipeName);
        // Async report message setup uses the same pipeline document and name as the log message.
        ICSProjectOSBParamsSubstitute.setAsyncReportMessage(icsFlowDef, pipelineDoc, pipeName);

        // The pipeline shares the consumer's concrete WSDL reference with the proxy service.
        ICSProjectOSBParamsSubstitute.setWSDLRef(pipelineDoc, omsConsConcrete);
        String callbackInboundName = null; 
        String faultsInboundName = null;
        String callbackOperation = null;
        String faultoperation = null;
        // Scans every source inbound endpoint; if several carry the same role, the last one wins.
        for (ICSFlowEndPoint inbound : sourceApp.getIcsInboundList()) {
            if (inbound.getRole().equalsIgnoreCase(CALLBACKRESPONSE)) {
               callbackInboundName = inbound.getName();
               callbackOperation = inbound.getOperation();
            }
            if (inbound.getRole().equalsIgnoreCase(CALLBACKFAULT)) {
              faultsInboundName = inbound.getName();
              faultoperation = inbound.getOperation();
            }
        }
        
        String tarInboundName = null;
            // Only the first target inbound is read; an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            ICSFlowEndPoint inbound = targetApp.getIcsInboundList().get(0);
            tarInboundName = inbound.getName();
            // Both branches route the pipeline to "<flowName>/RequestPS", e.g. "MyFlow/RequestPS".
            if(pipeName.equals("push-async_push-async")){
                ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipelineDoc, icsFlowDef.getFlowDefName() + DELIM + "Request" + "PS",icsFlowDef);
                
            }else{
                ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipelineDoc, icsFlowDef.getFlowDefName() + DELIM + "RequestPS",icsFlowDef);
            }
        
        // Stored under pipeName, so a later put for the same name replaces this document.
        icsFlowDef.getPipelines().put(pipeName, pipelineDoc);
        Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()+ ": " +pipeName+ " pipeline service added in map");
    
    }
    
    /**
     * Updates the JCA with newly created queue name.
     * @param icsFlowDef
     * @param resourceName
     * @param queueName
     * @throws ICSAbstractionException
     */
    public void updateProducerJCAWithQueueName(ICSFlowDef icsFlowDef, String resourceName, String queueName) throws ICSAbstractionException {
        
        // Dots are removed from the name before it is written, e.g. "icsOMSQueueORD1.0A1" becomes
        // "icsOMSQueueORD10A1".
        queueName = queueName.replace(".", "");
        ICSJca jca = getJCACotent(icsFlowDef, resourceName);
        String jcaContent = jca.getContent();
        AdapterConfigDocument jcaDoc = null;
        try {
            // A parse failure is rethrown as a SYSTEM-classified abstraction exception and the
            // resource content is left unchanged.
            jcaDoc = (AdapterConfigDocument)JcaEntryHelper.parse(jcaContent);
        } catch (XmlException e) {
            throw (new ICSAbstractionException(e)).classify(ICSExceptionType.SYSTEM);
        } 
        
        // Producer JCAs keep DestinationName under endpoint-interaction specs; every matching
        // property in every interaction is overwritten.
        EndpointInteractionType[] enpointArray = jcaDoc.getAdapterConfig().getEndpointInteractionArray();
        
        for (EndpointInteractionType endPoint : enpointArray) {
            PropertyType[] propertyArray = endPoint.getInteractionSpec().getPropertyArray();
            
            for (PropertyType property : propertyArray) {
                //If the property is DestinationName, update the value with queue name.
                if(property.getName().equalsIgnoreCase("DestinationName")){
                    property.setValue(queueName);
                }
            }
        }
        // Edits are made on the parsed document, so only this write-back makes them visible in the
        // flow's resource.
        jca.setContent(jcaDoc.toString());
    }
    
    /**
     * Updates the JCA with newly created queue name.
     * @param icsFlowDef
     * @param resourceName
     * @param queueName
     * @throws ICSAbstractionException
     */
    public void updateConsumerJCAWithQueueName(ICSFlowDef icsFlowDef, String resourceName, String queueName) throws ICSAbstractionException {
        
        // Same dot removal as the producer variant, so both JCAs carry the same destination name.
        queueName = queueName.replace(".", "");
        ICSJca jca = getJCACotent(icsFlowDef, resourceName);
        String jcaContent = jca.getContent();
        AdapterConfigDocument jcaDoc = null;
        try {
            jcaDoc = (AdapterConfigDocument) JcaEntryHelper.parse(jcaContent);
        } catch (XmlException e) {
            throw (new ICSAbstractionException(e)).classify(ICSExceptionType.SYSTEM);
        } 
        
        // Consumer JCAs keep DestinationName under endpoint-activation specs instead of
        // interaction specs.
        EndpointActivationType[] endPointArray = jcaDoc.getAdapterConfig().getEndpointActivationArray();
        
        for (EndpointActivationType endPoint : endPointArray) {
            PropertyType[] propertyArray = endPoint.getActivationSpec().getPropertyArray();
            
            for (PropertyType property : propertyArray) {
                //If the property is DestinationName, update the value with queue name.
                if(property.getName().equalsIgnoreCase("DestinationName")){
                    property.setValue(queueName);
                }
            }
        }
        jca.setContent(jcaDoc.toString());
    }
    
    /**
     * Get the ICSJCA object for the current flow.
     * @param icsFlowDef
     * @param resourceName
     * @return
     * @throws ICSAbstractionException
     */
    public ICSJca getJCACotent(ICSFlowDef icsFlowDef, String resourceName) throws ICSAbstractionException {
        // The first resource key whose name-and-type matches "<resourceName>.jca"
        // case-insensitively wins; if no key matches, null is returned.
        ICSJca jca = null;
        for (String key : icsFlowDef.getResourceMap().keySet())	{
            if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(resourceName + ".jca"))) {
               ICSResource res = icsFlowDef.getResourceMap().get(key);
               if (res == null) {
                             throw new ICSAbstractionException("Unable to find the resource " + resourceName);
               } else if (!(res instanceof ICSJca)) {
                             throw new ICSAbstractionException(resourceName + " not an instanceof ICSJca");
               }
                jca = (ICSJca) res;
                break;
            }   
        }
        return jca;
    }
    
    /**
     * Locates the JCA resource the same way as getJCACotent but throws when it is missing or has
     * no content, then replaces the URL token in the non-managed connection's FactoryProperties.
     */
    public void updateJCAWithURLInfo(String jca, ICSFlowDef icsFlowDef) throws ICSAbstractionException{
           String jcaName = jca + ".jca";
           ICSResource res = null;
           // Matching is case-insensitive on the name-and-type form, so keys differing only in
           // case or path prefix can match.
           for (String key : icsFlowDef.getResourceMap().keySet())	{
               if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(jcaName))) {
                  res = icsFlowDef.getResourceMap().get(key);
                   break;
               }     
           }
           // A missing resource or null content falls through to the exception at the end instead
           // of returning quietly.
           if ( null != res  && null !=  res.getContent()) { 
           AdapterConfigDocument jcaDoc = null;
           try {
               jcaDoc = (AdapterConfigDocument)JcaEntryHelper.parse(res.getContent());
               // With no connection factory or no non-managed connection the document is still
               // written back, just unchanged.
               ConnectionFactoryType conFactory = jcaDoc.getAdapterConfig().getConnectionFactory();
               if(null!=conFactory){
               NonManagedConnectionType nonManagedConnection = conFactory.getNonManagedConnection();
               if(null!=nonManagedConnection){
                // Only the FactoryProperties property is rewritten; all other connection
                // properties are kept as they are.
                PropertyType[] propertyArray = conFactory.getNonManagedConnection().getPropertyArray();     
                for (PropertyType property : propertyArray) {
                    if(property.getName().equalsIgnoreCase("FactoryProperties")){
                        String jcaUrl = property.getValue();
                        // Each matching property gets the placeholder replaced by the current
                        // service URL.
                        jcaUrl = updateJcaUrl(jcaUrl);
                        property.setValue(jcaUrl);
                    }
                    
                }
               }
               }
           } catch (XmlException e) {
                throw (new ICSAbstractionException(e)).classify(ICSExceptionType.SYSTEM);
           } 
           // Writes the serialized document back into the same resource object held in the flow's
           // resource map.
           if (null != jcaDoc) {
               res.setContent(jcaDoc.toString());
           }
           }else{
               // Also reached when the resource is found but its content is null.
               throw new ICSAbstractionException("Unavailable to read the internal " + jca +" .jca file");
               
           }
         
    }
    
    /**
     * Every occurrence of the literal "ICSOMSURL" is replaced, e.g. "url=ICSOMSURL;t=5" becomes
     * "url=<serviceUrl>;t=5"; a value without the token is returned unchanged.
     */
    public String updateJcaUrl(String jcaUrl)throws ICSAbstractionException{
        String omsurl = ICSOMSQueueCreatorImpl.getInstance().getOmsUrl();
        // The URL comes from the queue-creator singleton even when a topic is being configured.
        jcaUrl = jcaUrl.replace("ICSOMSURL", omsurl);
        return jcaUrl;
    }
    
    /**
     * Chooses the side by the source adapter code: any code other than "ICS_Messaging_Service"
     * sets up a producer topic; that code sets up a consumer of a publisher's topic.
     */
    public void loadOMSTopicService(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        
        ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
        // A new topic creator is built for each call with the flow definition, unlike the shared
        // queue creator.
        ICSOMSTopicCreatorImpl topicCreation = new ICSOMSTopicCreatorImpl(icsFlowDef);
        String omsTopicName =
            "icsOMSTopic" + icsFlowDef.getProjectCode() + icsFlowDef.getMajorVersion() + icsFlowDef.getUniqueID();
        
        //Publisher flows use their own topic; subscriber flows use the publisher's topic.
        if (!sourceApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
           
            // Topic name follows the queue pattern: code, major version and unique id of this
            // flow, e.g. "icsOMSTopicORD01A1".
            topicCreation.createTopic(omsTopicName);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.ICS_MESSAGING_SERVICE_TOPIC_CREATION,
                                      new Object[]{icsFlowDef.getFlowDefName(),
                                                   omsTopicName});
            
            // The topic name goes into the producer JCA's DestinationName through the queue-name
            // method, with the same dot removal.
            updateProducerJCAWithQueueName(icsFlowDef, OMS_PRODUCER_JCA, omsTopicName);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.ICS_MESSAGING_SERVICE_UPDATED_JCA,
                                      new Object[]{icsFlowDef.getFlowDefName(),
                                                   omsTopicName});
                
            // The URL placeholder is patched only after the destination name is set, both on the
            // producer JCA.
            updateJCAWithURLInfo(OMS_PRODUCER_JCA, icsFlowDef);
        } else {
            String mep03TopicName = null;
            String mep08SubscriptionName = null;
            
            mep08SubscriptionName = icsFlowDef.getProjectCode() + icsFlowDef.getMajorVersion();
            String mep03Code = null;
            String mep03Version = null;
            // Publisher code and major version are read from the source adapter's endpoint
            // properties; if a property appears twice, the later value wins, and if absent the
            // value stays null.
            List<ICSFlowProperty> mep03CodeVersion = sourceApp.getIcsAdapterType().getIcsEndPointProperty();
            for(ICSFlowProperty property:mep03CodeVersion){
                if(property.getName().equalsIgnoreCase("adapter:PublisherProjectCode")){
                  mep03Code =property.getValue();
                }
                if(property.getName().equalsIgnoreCase("adapter:PublisherProjectMajorVersion")){
                  mep03Version = property.getValue();
                }
            }
            //Retrieve the UniqueId of the publisher project from ICSProject
            String mep03UniqueId = null;
            // The publisher project is read with the version exactly as found in the properties,
            // before any conversion.
            ICSProject icsRes = (ICSProject)ICSPersistenceManagerFactory.getPersistenceManagerV2().read(mep03Code,mep03Version, "ICSUser");
            if(null != icsRes && icsRes instanceof ICSProject){
               mep03UniqueId =  icsRes.getUniqueID();
                
            } else {
                throw new ICSAbstractionException("Unable to find the publisher project " + mep03Code + " " + mep03Version);
            }
            // The version is converted only after the lookup, and the converted value is what goes
            // into the topic name.
            mep03Version = ICSUtils.getMajorVersion(mep03Version);
            // The publisher project must exist, so the name always ends in its stored unique id.
            // For example, "icsOMSTopicPUB01X7".
            mep03TopicName = "icsOMSTopic" + mep03Code + mep03Version+ mep03UniqueId;
            // The publisher's topic is created here by the subscriber flow as well, using the
            // publisher's code, version and unique id rather than this flow's.
            topicCreation.createTopic(mep03TopicName); 
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.ICS_MESSAGING_SERVICE_TOPIC_CREATION,
                                      new Object[]{icsFlowDef.getFlowDefName(),
                                                   mep03TopicName});
            // The consumer JCA receives the publisher's topic name, with dots removed like every
            // other destination name.
            updateConsumerJCAWithQueueName(icsFlowDef,OMS_CONSUMER_JCA,mep03TopicName);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.ICS_MESSAGING_SERVICE_UPDATED_JCA,
                                      new Object[]{icsFlowDef.getFlowDefName(),
                                                   mep03TopicName});                        
            // As on the producer side, the URL placeholder in the consumer JCA is replaced after
            // the destination name is written.
            updateJCAWithURLInfo(OMS_CONSUMER_JCA, icsFlowDef);    
        }
    }
    
    
    
}
