/*
 * Edits WSDL and adapter JCA XML that is held as resources of an ICSFlowDef. The WSDL helpers
 * parse a content string and read either the target namespace or the first binding name. The JCA
 * updaters first find a resource in the flow definition's resource map by comparing
 * ICSUtils.getResourceNameAndType results, ignoring case. They then parse its content with
 * JcaEntryHelper, change the connection factory or activation spec in memory, and write the
 * serialized document back with setContent, so callers see the change through the same ICSFlowDef.
 * XML parse failures are wrapped in ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.util;

import com.bea.wli.sb.resources.jca.JcaEntryHelper;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;

import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.ConnectionFactoryType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointActivationType;
import oracle.integration.platform.blocks.adapter.fw.metadata.PropertyType;

import org.apache.xmlbeans.XmlException;
import org.xmlsoap.schemas.wsdl.DefinitionsDocument;
import org.xmlsoap.schemas.wsdl.TBinding;
import org.xmlsoap.schemas.wsdl.TDefinitions;

public class ICSPubSubHelperUtil {

	/**
	 * Fetch NameSpace from WSDL content
	 * @param wsdlContent
	 * @return nameSpace
	 * @throws ICSAbstractionException
	 */
	public static String getWSDLNameSpace(String wsdlContent) throws ICSAbstractionException {
		String wsdlNameSpace = null;
		DefinitionsDocument wsdlDefDoc = null;
		TDefinitions wsdlobj = null;
		try {
			wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
			wsdlobj = wsdlDefDoc.getDefinitions();
			wsdlNameSpace = wsdlobj.getTargetNamespace();
		} catch (XmlException e) {
			throw new ICSAbstractionException(e);
		}
		return wsdlNameSpace;
	}

	/**
	 * Fetch the name of the first binding from WSDL content
	 * @param wsdlContent
	 * @return wsdlBinding
	 * @throws ICSAbstractionException
	 */
	public static String getWSDLBinding(String wsdlContent) throws ICSAbstractionException {
		String wsdlBinding = null;
		TDefinitions wsdlobj = null;
		try {
			DefinitionsDocument wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
			wsdlobj = wsdlDefDoc.getDefinitions();
			TBinding[] bindingArray = wsdlobj.getBindingArray();
			// The loop breaks after its first pass, so only the first binding's name is returned;
			// if there are no bindings the body never runs and the result stays null.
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
	 * Add a property to the activation spec of every endpoint in the consumer JCA
	 * @param icsFlowDef
	 * @param resourceName
	 * @throws ICSAbstractionException
	 */
	public static void updateConsumerJCAWithProperty(ICSFlowDef icsFlowDef, String resourceName, String propertyKey,
			String proertyValue) throws ICSAbstractionException {
		// getJCACotent appends ".jca" itself, so resourceName is passed without the extension; it
		// returns null when nothing matches.
		ICSJca jca = getJCACotent(icsFlowDef, resourceName);
		String jcaContent = jca.getContent();
		AdapterConfigDocument jcaDoc = null;
		try {
			jcaDoc = JcaEntryHelper.parse(jcaContent);
		} catch (XmlException e) {
			throw new ICSAbstractionException(e);
		}
		EndpointActivationType[] endPointArray = jcaDoc.getAdapterConfig().getEndpointActivationArray();
		// A new property is appended to every endpoint activation without checking for an existing
		// one of the same name, so calling this twice with the same key leaves two entries.
		for (EndpointActivationType endPoint : endPointArray) {
			PropertyType p = endPoint.getActivationSpec().addNewProperty();
			p.setName(propertyKey);
			p.setValue(proertyValue);

		}
		// The edits live only in the parsed jcaDoc; without writing the serialized text back to
		// the resource they would be lost.
		jca.setContent(jcaDoc.toString());
	}

	/**
	 * Update the ClientID on consumer Activation Spec for FactoryProperties Field
	 * @param omsJcaLocation
	 * @param icsFlowDef
	 * @throws ICSAbstractionException
	 */
	public static void updateConsumerJCAWithClientID(String omsJcaLocation, ICSFlowDef icsFlowDef)
			throws ICSAbstractionException {
		String jcaName = omsJcaLocation;
		ICSResource res = null;
		// Takes the first key whose name-and-type matches; if several match, the map's iteration
		// order decides which resource is edited.
		for (String key : icsFlowDef.getResourceMap().keySet()) {
			if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(jcaName))) {
				res = icsFlowDef.getResourceMap().get(key);
				break;
			}
		}
		// A missing resource or empty content stops the update before any parsing.
		if (res == null || res.getContent() == null) {
			throw new ICSAbstractionException(
					"Unavailable to read the internal " + omsJcaLocation + " .jca file");
		}
		AdapterConfigDocument jcaDoc = null;
		String factoryPropertyValue = null;
		try {
			jcaDoc = JcaEntryHelper.parse(res.getContent());
			// /adapter-config/connection-factory/non-managed-connection

			ConnectionFactoryType conFactory = jcaDoc.getAdapterConfig().getConnectionFactory();

			if (conFactory != null) {
				// Once a connection factory is present, its non-managed-connection element is read
				// without a null check.
				PropertyType[] propertyArray = conFactory.getNonManagedConnection().getPropertyArray();
				for (PropertyType property : propertyArray) {
					if (property.getName().equalsIgnoreCase("FactoryProperties")) {
						factoryPropertyValue = property.getValue();
						String flowCode = icsFlowDef.getProjectCode();
						String flowMajorVersion = ICSUtils
								.getMajorVersion(icsFlowDef.getProjectVersion());
						String flowId = flowCode + "v" + flowMajorVersion;

						// With project code ABC and a major version of 01 this builds
						// "ClientID=ics_ABCv01_{node};", keeping the text {node} literally.
						String uuid = "ClientID=ics_" + flowId + "_{node};";
						// The ClientID is appended straight onto the existing value with no
						// separator added, and each call appends it again.
						factoryPropertyValue = factoryPropertyValue + uuid;
						property.setValue(factoryPropertyValue);
					}
				}
			}
		} catch (XmlException e) {
			throw new ICSAbstractionException(e);
		}
		if (jcaDoc != null) {
			res.setContent(jcaDoc.toString());
		}
	}
	
	/**
	 * Fetch Specific ICSJCA object from flowDef Map
	 * @param icsFlowDef
	 * @param resourceName
	 * @return
	 * @throws ICSAbstractionException
	 */
	public static ICSJca getJCACotent(ICSFlowDef icsFlowDef, String resourceName)
			throws ICSAbstractionException {
		ICSResource res = null;
		ICSJca jca = null;
		for (String key : icsFlowDef.getResourceMap().keySet()) {
			// The ".jca" suffix is added before the comparison, so the match is on the bare
			// resource name plus that type.
			if (!ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(resourceName + ".jca"))) {
				continue;
			}
			res = icsFlowDef.getResourceMap().get(key);
			// A key can match yet map to null; that case throws instead of returning null.
			if (res == null) {
				throw new ICSAbstractionException(
						"Unable to find the resource " + resourceName);
			}
			if (!(res instanceof ICSJca)) {
				throw new ICSAbstractionException(resourceName + " not an instanceof ICSJca");
			}
			jca = (ICSJca) res;
			break;

		}
		// Returns null when no key matches, so callers must handle a missing JCA.
		return jca;
	}

	/**
	 * Update the connection factory location of the JCA with the OMS or JMS topic location
	 * 
	 * @param icsFlowDef
	 * @throws ICSAbstractionException
	 */
	public static void updateJcaWithTopicLocation(ICSFlowDef icsFlowDef, String omsJcaLocation)
			throws ICSAbstractionException {
		String jcaName = omsJcaLocation;
		ICSResource res = null;
		// The messaging system is resolved from the flow before the resource lookup and decides
		// the new location below.
		String jmsOrOms = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
		for (String key : icsFlowDef.getResourceMap().keySet()) {
			if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(jcaName))) {
				res = icsFlowDef.getResourceMap().get(key);
				break;
			}
		}
		if (res == null || res.getContent() == null) {
			throw new ICSAbstractionException(
					"Unavailable to read the internal " + omsJcaLocation + " .jca file");
		}
		AdapterConfigDocument jcaDoc = null;
		try {
			jcaDoc = JcaEntryHelper.parse(res.getContent());
			// OMS gets the fixed location "eis/omcs/Topic" and JMS gets the configured topic
			// connection factory; any other value leaves the location unchanged, though the
			// content is still reserialized.
			if (jmsOrOms.equalsIgnoreCase("OMS")) {
				jcaDoc.getAdapterConfig().getConnectionFactory().setLocation("eis/omcs/Topic");
			} else if (jmsOrOms.equalsIgnoreCase("JMS")) {
				jcaDoc.getAdapterConfig().getConnectionFactory().setLocation(ICSUtils.getJMSTopicConnectionFactory());
			}
		} catch (XmlException e) {
			throw new ICSAbstractionException(e);
		}
		if (jcaDoc != null) {
			res.setContent(jcaDoc.toString());
		}
	}

	/**
	 * Set the IsTopic property of the JCA connection factory to true
	 * @param jca
	 * @param icsFlowDef
	 * @throws ICSAbstractionException
	 */
	public static void updateJCAWithTopic(String jca, ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		String jcaName = jca;
		ICSResource res = null;
		for (String key : icsFlowDef.getResourceMap().keySet()) {
			if (ICSUtils.getResourceNameAndType(key).equalsIgnoreCase(ICSUtils.getResourceNameAndType(jcaName))) {
				res = icsFlowDef.getResourceMap().get(key);
				break;
			}
		}
		if (res == null || res.getContent() == null) {
			throw new ICSAbstractionException(
					"Unavailable to read the internal " + jca + " .jca file");
		}
		AdapterConfigDocument jcaDoc = null;
		try {
			jcaDoc = JcaEntryHelper.parse(res.getContent());
			// /adapter-config/connection-factory/non-managed-connection

			ConnectionFactoryType conFactory = jcaDoc.getAdapterConfig().getConnectionFactory();

			if (conFactory != null) {
				PropertyType[] propertyArray = conFactory.getNonManagedConnection().getPropertyArray();
				for (PropertyType property : propertyArray) {
					// Every property named IsTopic, ignoring case, is set to "true"; if none
					// exists, nothing is added.
					if (property.getName().equalsIgnoreCase("IsTopic")) {
						property.setValue("true");
					}
				}
			}
		} catch (XmlException e) {
			throw new ICSAbstractionException(e);
		}
		if (jcaDoc != null) {
			res.setContent(jcaDoc.toString());
		}
	}

	

}
