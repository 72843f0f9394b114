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
 * The JMS application implementation class
 */
public class ICSJMSApplicationImpl implements ICSApplicationType {

	/**
	 * Artifact base names without extensions; JCA paths used for lookup are "resources/jms/" +
	 * name + ".jca", and paths set in documents are flowDefName + DELIM + RESOURCES + DELIM +
	 * "resources/jms/" + name.
	 */
	private static final String JMS_BS = "jmsProducer";
	private static final String JMS_PROXY = "jmsConsumer";
	private static final String JMS_PRODUCER_JCA = "jms_Producer";
	private static final String JMS_PRODUCER_WSDL = "jmsProducer-concrete";
	private static final String JMS_CONSUMER_JCA = "jms_Consumer";
	private static final String JMS_CONSUMER_WSDL = "jmsConsumer-concrete";
	private static final String DELIM = "/";
	private static final String RESOURCES = "Resources";

	/**
	 * Creates the flow's queue, points the producer JCA at it and at the queue connection factory,
	 * then fills the "jmsProducer" business service template and registers it with the facade as
	 * "jmsPublishBS".
	 */
	@Override
	public void loadBusinessService(ICSFlowDef icsFlowDef,
			ICSFlowEndPoint icsFlowEndPoint,
			ICSCommonFacade icsConectionManagerFacade,
			String applicationType, String srcAppTypeID,
			String application) throws ICSAbstractionException {

		ICSJMSQueueCreatorImpl jmsImpl = ICSJMSQueueCreatorImpl.getInstance();
		// Project code "ORDERS" and major version "01" give "icsJMSQueueORDERS01";
		// loadProxyService builds the consumer name with the same formula, so both ends reference
		// one queue.
		String omsQueueName = "icsJMSQueue"+icsFlowDef.getProjectCode()+icsFlowDef.getMajorVersion();
		jmsImpl.createQueue(omsQueueName);
		
		//Update PUB JCA content with Queue Name
		updateProducerJCAWithQueueName(icsFlowDef,
	    		 JMS_PRODUCER_JCA, omsQueueName);
				
		//Update PUB JCA content with Queue Connection Factory Location
		updateJcaWithConnectionFactoryLocation(icsFlowDef,
				"resources/jms/"+JMS_PRODUCER_JCA+".jca");

		// The template is fetched after both JCA updates, and the endpoint URI below is read from
		// the same producer JCA resource those updates rewrote.
		BusinessServiceEntryDocument bussServDoc = ICSOSBMSProjectHandler.getBStemplate(icsFlowDef,
				JMS_BS);
		
		// No ".jca" extension here, unlike the lookup paths passed to the update and endpoint
		// helpers.
		String jmsProdjcaFile = icsFlowDef.getFlowDefName()+DELIM+RESOURCES+DELIM+
				"resources/jms/"+JMS_PRODUCER_JCA;
		
		ICSProjectOSBParamsSubstitute.setJCAFileLocation(icsFlowDef, bussServDoc, jmsProdjcaFile);
		//set JMS PUB WSDL	
		String jmsProdConcrete = icsFlowDef.getFlowDefName()+DELIM+RESOURCES+DELIM+
				"resources/jms/"+JMS_PRODUCER_WSDL;
		
		ICSProjectOSBParamsSubstitute.setWSDLRef(bussServDoc, jmsProdConcrete);
		
		String jcaEndpointLocation = ICSUtils.getEndPointUrifromJca("resources/jms/"+JMS_PRODUCER_JCA+".jca"
				,icsFlowDef );
		
		String jcaEndPoint = "jca://"+jcaEndpointLocation;
		
		ICSProjectOSBParamsSubstitute.setAdapterJndi(bussServDoc,
				jcaEndPoint);

		// The service name is the same literal for every flow definition.
		icsConectionManagerFacade.createBusinessService("jmsPublishBS",
				bussServDoc);

		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()
				+ ": OMSPubBS Business service added to session task");

	}

	/**
	 * Builds the consumer side: rewrites the consumer JCA, fills the "jmsConsumer" proxy template
	 * and registers it as "jmsSubscibePS", then builds a pipeline named after the source and
	 * target MEPs and stores it in the flow definition.
	 */
	@Override
	public void loadProxyService(ICSFlowDef icsFlowDef,
			ICSFlowEndPoint icsFlowEndPoint,
			ICSCommonFacade icsConectionManagerFacade, String applicationType,
			String applicationTypeId) throws ICSAbstractionException {

		ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get(
				"source");
		
		ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get(
						"target");
		
		// Source MEP "push-async" and target MEP "push-async" give "push-async_push-async"; the
		// name selects the pipeline template and forms the pipeline invoke path.
		String pipeName = sourceApp.getMep()+"_"+targetApp.getMep();
		
		

		String targetName = icsFlowDef.getICSAppType().get(
				"target").getIcsAdapterType().getCode();
		String targetIntAppName = ICSUtils
				.getAppNameFromAplicationInstanceId(targetName);

		ProxyServiceEntryDocument proxyServDoc = ICSOSBMSProjectHandler
				.getPStemplate(icsFlowDef,
						JMS_PROXY);
		
		// The queue name is derived exactly as in loadBusinessService, so this consumer reads the
		// queue the producer writes.
		String queueName = "icsJMSQueue"+icsFlowDef.getProjectCode()+icsFlowDef.getMajorVersion();		
		updateConsumerJCAWithQueueName(icsFlowDef, JMS_CONSUMER_JCA, queueName);
		//Update JCA content with Queue Connection Factory Location
		updateJcaWithConnectionFactoryLocation(icsFlowDef,
				"resources/jms/"+JMS_CONSUMER_JCA+".jca");
		//General Substitute params
		
		String jmsConsjcaFile = icsFlowDef.getFlowDefName()+DELIM+RESOURCES+DELIM+
				"resources/jms/"+JMS_CONSUMER_JCA;
		ICSProjectOSBParamsSubstitute.setJCAFileLocation(icsFlowDef, proxyServDoc, jmsConsjcaFile);
		
		String jmsConsConcrete = icsFlowDef.getFlowDefName()+DELIM+RESOURCES+DELIM+
				"resources/jms/"+JMS_CONSUMER_WSDL;		
		ICSProjectOSBParamsSubstitute.setWSDLRef(proxyServDoc, jmsConsConcrete);
		
		String jcaEndpointLocation = ICSUtils.getEndPointUrifromJca("resources/jms/"+JMS_CONSUMER_JCA+".jca"
				,icsFlowDef );
		String jcaEndPoint = "jca://"+jcaEndpointLocation;
		ICSProjectOSBParamsSubstitute.setAdapterJndi(proxyServDoc,
				jcaEndPoint);

		String jmsReceiveThreads = null;
		
		// Receive thread count comes from this property, with "20" passed as the fallback value.
		jmsReceiveThreads = ICSCommonUtils
				.getPropertyValue(
						"oracle.ics.adapter.jms.receive.threads",
						"20");
		ICSProjectOSBParamsSubstitute.setReceiveThreads(proxyServDoc,
				jmsReceiveThreads);

		// Substitute PipeLineInvoke Name

		ICSProjectOSBParamsSubstitute.setPipeLineInvoke(proxyServDoc,
				icsFlowDef.getFlowDefName()+"/" + pipeName + "pipe");
		
		// Substitute the message flow ID and version
		ICSProjectOSBParamsSubstitute.setFlowName(proxyServDoc, icsFlowDef.getProjectCode(),
				icsFlowDef.getMajorVersion(),icsFlowDef.getMepType());

		icsConectionManagerFacade.createProxyService("jmsSubscibePS",
				proxyServDoc);

		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName()+": "+ "jmsSubscibePS"
				+ " Proxy service added to session task");

		PipelineEntryDocument pipelineDoc = ICSOSBMSProjectHandler
				.getPipeLinetemplate(icsFlowDef, pipeName);

		// Log data entries are added in this order: project version, project code, display name,
		// endpoint operation.
		List<String> logData = new ArrayList<String>();
		logData.add(icsFlowDef.getProjectVersion());
		logData.add(icsFlowDef.getProjectCode());
		logData.add(icsFlowDef.getDisplayName());
		logData.add(icsFlowEndPoint.getOperation());
		// Substitute Report Activity
		ICSProjectOSBParamsSubstitute.setLogMessage(icsFlowDef, pipelineDoc,
				logData,pipeName);

		ICSProjectOSBParamsSubstitute.setAsyncReportMessage(icsFlowDef,
				pipelineDoc, pipeName);

		// The pipeline references the same consumer concrete WSDL as the proxy service.
		ICSProjectOSBParamsSubstitute.setWSDLRef(pipelineDoc,
				jmsConsConcrete);

		String callbackInboundName = null;
		String faultsInboundName = null;
		String callbackOperation = null;
		String faultoperation = null;

		// Roles match case-insensitively; when several endpoints share a role the last one wins,
		// and with no match the variables stay null.
		for (ICSFlowEndPoint inbound : sourceApp.getIcsInboundList()) {
			if (inbound.getRole().equalsIgnoreCase("response-callback")) {
				callbackInboundName = inbound.getName();
				callbackOperation = inbound.getOperation();
				} else if (inbound.getRole().equalsIgnoreCase(
						"fault-callback")) {
					faultsInboundName = inbound.getName();
					faultoperation = inbound.getOperation();
				}
			}
		
		String tarInboundName = null;

		
		// The target must have at least one inbound endpoint; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		ICSFlowEndPoint inbound = targetApp.getIcsInboundList().get(0);
		tarInboundName = inbound.getName();
		

				if (pipeName.equals("push-async_push-async")) {
					String routeBSRefValue = icsFlowDef.getFlowDefName()+ DELIM + "Request"
							+ "PS";
					ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(
							pipelineDoc, routeBSRefValue, icsFlowDef);
					

				} else {
					ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(
							pipelineDoc, icsFlowDef.getFlowDefName()+DELIM + "RequestPS",
							icsFlowDef);

			}

		// Keyed by pipe name, so a second call for the same MEP pair replaces the earlier
		// document.
		icsFlowDef.getPipelines().put(pipeName, pipelineDoc);
		Diag.ABSTRACTION_API.info(icsFlowDef.getFlowDefName() + ": " + pipeName
				+ " pipeline service added in map");

	}
	/**
	 * Dots are stripped from the name first ("q.1.0" becomes "q10"); each interaction spec
	 * property named DestinationName (any case) gets the name, and the re-serialized XML replaces
	 * the ICSJca content in place.
	 */
	public void updateProducerJCAWithQueueName(ICSFlowDef icsFlowDef,String resourceName, String queueName) throws ICSAbstractionException {
		queueName = queueName.replace(".", "");
		String jcaContent = null;
	    ICSJca jca = getJCACotent(icsFlowDef,resourceName);
        jcaContent = jca.getContent();

		AdapterConfigDocument jcaDoc = null;
		try {
			jcaDoc = JcaEntryHelper.parse(jcaContent);
		} catch (XmlException e) {
			throw new ICSAbstractionException(e)
					.classify(ICSExceptionType.SYSTEM);
		}
		// Only endpoint interactions are walked, which is what separates this from the consumer
		// variant that walks activation specs.
		EndpointInteractionType[] enpointArray = jcaDoc.getAdapterConfig()
				.getEndpointInteractionArray();

		for (EndpointInteractionType endPoint : enpointArray) {
			PropertyType[] propertyArray = endPoint.getInteractionSpec()
					.getPropertyArray();
			for (PropertyType property : propertyArray) {
				if (property.getName().equalsIgnoreCase("DestinationName")) {
					property.setValue(queueName);
				}
			}
		}

		jca.setContent(jcaDoc.toString());

	}
	/**
	 * Same steps as the producer variant, applied to activation specs, the consumer endpoint form.
	 */
	public void updateConsumerJCAWithQueueName(ICSFlowDef icsFlowDef,String resourceName, String queueName) throws ICSAbstractionException 
	{
		queueName = queueName.replace(".", "");
		String jcaContent = null;
	    ICSJca jca = getJCACotent(icsFlowDef, resourceName);
        jcaContent = jca.getContent();

		AdapterConfigDocument jcaDoc = null;
		try {
			jcaDoc = JcaEntryHelper.parse(jcaContent);
		} catch (XmlException e) {
			throw new ICSAbstractionException(e)
					.classify(ICSExceptionType.SYSTEM);
		}
		EndpointActivationType[] endPointArray = jcaDoc.getAdapterConfig()
				.getEndpointActivationArray();
		for (EndpointActivationType endPoint : endPointArray) {
			PropertyType[] propertyArray = endPoint.getActivationSpec()
					.getPropertyArray();
			for (PropertyType property : propertyArray) {
				if (property.getName().equalsIgnoreCase("DestinationName")) {
					property.setValue(queueName);
				}
			}
		}

		jca.setContent(jcaDoc.toString());	
	}
	
	/**
	 * Finds the first resource whose name-and-type matches the given path (comparing
	 * ICSUtils.getResourceNameAndType of both, ignoring case), sets the connection factory
	 * location to the configured JMS queue connection factory, and writes the XML back into that
	 * resource.
	 */
	private void updateJcaWithConnectionFactoryLocation(ICSFlowDef icsFlowDef,
			String omsJcaLocation) throws ICSAbstractionException {
		String jcaName = omsJcaLocation;
		ICSResource res = null;

		for (String key : icsFlowDef.getResourceMap().keySet()) {
			if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(
					ICSUtils.getResourceNameAndType(jcaName))) {
				res = icsFlowDef.getResourceMap().get(key);
				break;

			}
		}

		String jcaContent = null;
		// A missing resource and a resource without content both end in the same exception.
		if (res != null && res.getContent() != null) {
			jcaContent = res.getContent();
		} else {
			throw new ICSAbstractionException(
					"Unavailable to read the internal " + omsJcaLocation
							+ " .jca file");
		}

		AdapterConfigDocument jcaDoc = null;
		try {
			jcaDoc = JcaEntryHelper.parse(jcaContent);
			// Parsing and the location update share one try block, so any XmlException becomes a
			// SYSTEM-classified ICSAbstractionException and the resource content is left
			// unchanged.
			jcaDoc.getAdapterConfig()
					.getConnectionFactory()
					.setLocation(
							ICSUtils
									.getJMSQueueConnectionFactory());
		} catch (XmlException e) {
			throw new ICSAbstractionException(e)
					.classify(ICSExceptionType.SYSTEM);
		}

		if (jcaDoc != null) {
			res.setContent(jcaDoc.toString());

		}

	}
	
	/**
	 * Get the current jca cotent based on jca file name
	 * 
	 * @param icsFlowDef
	 * @param resourceName
	 * @return
	 * @throws ICSAbstractionException
	 */
	public ICSJca getJCACotent(ICSFlowDef icsFlowDef, String resourceName) throws ICSAbstractionException {
		// ".jca" is appended to the name before matching; the first matching key ends the search.
		// No match returns null, while a match mapped to null or to a non-ICSJca resource throws.
		ICSJca jca = null;
		for (String key : icsFlowDef.getResourceMap().keySet()) {
			if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(
					ICSUtils.getResourceNameAndType(resourceName+".jca"))) {
				ICSResource res = icsFlowDef.getResourceMap().get(key);
				if (res != null) {
					if (res instanceof ICSJca) {
						jca = (ICSJca) res;
					} else {
						throw new ICSAbstractionException(resourceName
								+ " not an instanceof ICSJca");
					}
				} else {
					throw new ICSAbstractionException(
							"Unable to find the resource " + resourceName);
				}
				break;
			}
		}
		return jca;
	}
	
	/**
	 * Locates the named JCA resource the same way as updateJcaWithConnectionFactoryLocation,
	 * throwing when it is absent or empty. A document without a connection factory or non-managed
	 * connection passes through untouched, and the content is still re-serialized and stored back.
	 */
	public void updateJCAWithURLInfo(String jca,ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		String jcaName = jca+".jca";
		ICSResource res = null;

		for (String key : icsFlowDef.getResourceMap().keySet()) {
			if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(
					ICSUtils.getResourceNameAndType(jcaName))) {
				res = icsFlowDef.getResourceMap().get(key);
				break;

			}
		}

		String jcaContent = null;
		if (res != null && res.getContent() != null) {
			jcaContent = res.getContent();
		} else {
			throw new ICSAbstractionException(
					"Unavailable to read the internal " + jca + " .jca file");
		}

		AdapterConfigDocument jcaDoc = null;
		try {
			jcaDoc = JcaEntryHelper.parse(jcaContent);
			ConnectionFactoryType conFactory = jcaDoc.getAdapterConfig()
					.getConnectionFactory();
			if (conFactory != null) {
				NonManagedConnectionType nonManagedConnection = conFactory
						.getNonManagedConnection();
				if (nonManagedConnection != null) {
					PropertyType[] propertyArray = conFactory
							.getNonManagedConnection().getPropertyArray();
					// Only properties named FactoryProperties, compared ignoring case, are
					// visited.
					for (PropertyType property : propertyArray) {
						if (property.getName().equalsIgnoreCase(
								"FactoryProperties")) {
							String jcaUrl = property.getValue();
							property.setValue(jcaUrl);
						}
					}
				}
			}
		} catch (XmlException e) {
			throw new ICSAbstractionException(e)
					.classify(ICSExceptionType.SYSTEM);
		}

		if (jcaDoc != null) {
			res.setContent(jcaDoc.toString());

		}

	}
	public String updateJcaUrl(String jcaUrl) throws ICSAbstractionException {

		return jcaUrl;
	
	}
	
	/**
	 * Sets up a JMS topic for the flow. If the source adapter is not the messaging service, the
	 * topic is named after this flow and written into the producer JCA. Otherwise the flow
	 * subscribes: the topic is named after the publisher project read from the source endpoint
	 * properties and written into the consumer JCA.
	 */
	public void loadJMSTopicService(ICSFlowDef icsFlowDef) throws ICSAbstractionException{
		
		ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get(
				"source");
		ICSJMSTopicCreatorImpl topicCreation = ICSJMSTopicCreatorImpl.getInstance();
		String jmsTopicName = "icsJMSTopic"+icsFlowDef.getProjectCode()+icsFlowDef.getMajorVersion();	
		
		// The adapter code is compared with "ICS_Messaging_Service" ignoring case.
		if (!sourceApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
			
			topicCreation.createTopic(jmsTopicName);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.ICS_MESSAGING_SERVICE_TOPIC_CREATION, icsFlowDef.getFlowDefName(), jmsTopicName);
			// The queue-name helper is reused for topics; it only sets DestinationName, so it
			// works for either destination kind.
			updateProducerJCAWithQueueName(icsFlowDef, "jms_Producer", jmsTopicName);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.ICS_MESSAGING_SERVICE_UPDATED_JCA, icsFlowDef.getFlowDefName(), jmsTopicName);
			updateJCAWithURLInfo("jms_Producer", icsFlowDef);			
		}
		else {
			String mep03TopicName = null;
			String mep08SubscriptionName = null; 
			mep08SubscriptionName = icsFlowDef.getProjectCode() + icsFlowDef.getMajorVersion();
			String mep03Code = null ;  //Code will be the code of icssource project from where subscriber will be selected			
			String mep03Version = null ; //Version will be the version of icssource project from where subscriber will be selected
			List<ICSFlowProperty> mep03CodeVersion = sourceApp.getIcsAdapterType().getIcsEndPointProperty(); 
			
			// Property names match ignoring case; if a property is absent its variable stays null,
			// and a repeated name keeps the last value.
			for (ICSFlowProperty property : mep03CodeVersion) {
				if (property.getName().equalsIgnoreCase("adapter:PublisherProjectCode")) {
					mep03Code = property.getValue();
				}
				if (property.getName().equalsIgnoreCase("adapter:PublisherProjectMajorVersion")) {
					mep03Version = property.getValue();
				}
			}
			
			
			String mep03UniqueId = null;

			
			ICSProject icsRes = (ICSProject) ICSPersistenceManagerFactory
					.getPersistenceManagerV2().read(mep03Code, mep03Version,
							"ICSUser");
			if (icsRes != null) {
				if (icsRes instanceof ICSProject) {
					mep03UniqueId = icsRes.getUniqueID();
				}
			}
			// The publisher version is reduced through ICSUtils.getMajorVersion, matching the
			// code-plus-major-version pattern the publisher flow used for its own topic name.
			mep03Version = ICSUtils.getMajorVersion(mep03Version);
			mep03TopicName = "icsJMSTopic"+mep03Code+mep03Version;
			// The publisher's topic is created from the subscriber side too, so the subscriber can
			// be set up with the same createTopic call the publisher flow makes.
			topicCreation.createTopic(mep03TopicName);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.ICS_MESSAGING_SERVICE_TOPIC_CREATION, icsFlowDef.getFlowDefName(), mep03TopicName);			
			// The subscriber's consumer JCA gets the publisher's topic name as its
			// DestinationName, so it listens on the publisher's destination rather than one of its
			// own.
			updateConsumerJCAWithQueueName(icsFlowDef, "jms_Consumer", mep03TopicName);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.ICS_MESSAGING_SERVICE_UPDATED_JCA, icsFlowDef.getFlowDefName(), mep03TopicName);			
			updateJCAWithURLInfo("jms_Consumer", icsFlowDef);
		
		}
	}
}
