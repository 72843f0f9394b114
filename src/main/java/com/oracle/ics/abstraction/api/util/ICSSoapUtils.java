/*
 * Reads and rewrites JCA adapter configurations held in an ICS project so that SOAP adapters carry
 * the property jcaTransportEnabled set to true. checkJcaForNewSoap and updateJcaForNewSoap walk
 * the project's resource map and keep entries whose type is jca and whose value is an ICSJca. They
 * parse each one with JcaEntryHelper and pass the AdapterConfigDocument to the property helpers,
 * which search the interaction and activation specs of every endpoint, ignoring case. Updates edit
 * the parsed document in place and store its text back into the ICSJca, so the caller's project
 * itself changes. removeIgnoreResponseTimeStamp edits a business service's OWSM policy metadata
 * instead.
 */
package com.oracle.ics.abstraction.api.util;

import com.bea.wli.sb.resources.jca.JcaEntryHelper;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.util.Map;

import javax.xml.namespace.QName;

import oracle.integration.platform.blocks.adapter.fw.metadata.ActivationSpecType;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointActivationType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointInteractionType;
import oracle.integration.platform.blocks.adapter.fw.metadata.InteractionSpecType;
import oracle.integration.platform.blocks.adapter.fw.metadata.PropertyType;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class ICSSoapUtils {



	/**
	 * Checks whether a SOAP adapter jca of the project has the new SOAP transport flag enabled
	 * @return boolean
	 *
	 */
	public static boolean checkJcaForNewSoap(ICSProject icsProj) throws ICSAbstractionException {

		// Stays false when the project holds no jca resources, so an empty resource map yields
		// false.
		boolean isNewSOAPAdapter = false;
		String jcaContent="";

		for (Map.Entry<String, ICSResource> entryMap : icsProj.getResourceMap().entrySet()) {
			String extension;
			String resourcePath =entryMap.getKey();
			extension = ICSUtils.getResourceType(resourcePath);
			// Entries are filtered first by the type derived from the map key and then by the
			// value's class, and either mismatch skips the entry silently.
			if (!"jca".equalsIgnoreCase(extension))
			{
				continue;
			}
			ICSResource jcaResource = entryMap.getValue();
			if(!(jcaResource instanceof ICSJca)){
				continue;
			}
			ICSJca jca = (ICSJca) jcaResource;
			jcaContent = jca.getContent();
			// Null content aborts the whole scan with an exception rather than skipping that one
			// resource.
			if (jcaContent==null)
				throw new ICSAbstractionException(jca.getName()+" content is empty");
			AdapterConfigDocument jcaDoc = null;
			try {
				jcaDoc = JcaEntryHelper.parse(jcaContent);
				// The adapter name is compared ignoring case, so SOAP and soap both count, and
				// other adapters are parsed but never checked.
				if (jcaDoc.getAdapterConfig().getAdapter().equalsIgnoreCase("soap")) {
					isNewSOAPAdapter = isNewSoapFlagEnabled(jcaDoc);
					// Stops at the first SOAP jca with the flag on, so a single match makes the
					// whole project report true.
					if(isNewSOAPAdapter) {
						break;
					}
				}
			} catch (XmlException e) {
				throw new ICSAbstractionException("error parsing the jca doc",e);
			}
		}
		return isNewSOAPAdapter;
	}
	/**
	 * Enables the new SOAP transport flag in every SOAP adapter jca of the project that does not have it enabled
	 *
	 */
	public static ICSProject updateJcaForNewSoap(ICSProject icsProj) throws ICSAbstractionException {
		boolean isNewSOAPAdapter = false;
		String jcaContent="";
		AdapterConfigDocument jcaDoc=null;
		for (Map.Entry<String, ICSResource> entryMap : icsProj.getResourceMap().entrySet()) {
			String extension;
			String resourcePath = entryMap.getKey();
			extension = ICSUtils.getResourceType(resourcePath);
			if (!"jca".equalsIgnoreCase(extension))
			{
				continue;
			}
			ICSResource jcaResource = entryMap.getValue();
			if(!(jcaResource instanceof ICSJca)){
				continue;
			}
			ICSJca jca = (ICSJca) jcaResource;
			jcaContent = jca.getContent();
			if (jcaContent==null)
				throw new ICSAbstractionException(jca.getName()+" content is empty");
			
			try{
				jcaDoc = JcaEntryHelper.parse(jcaContent);
				// The flag is tested before the adapter type, so a jca that already has
				// jcaTransportEnabled=true is left untouched, and so is any non-SOAP jca.
				isNewSOAPAdapter = isNewSoapFlagEnabled(jcaDoc);
				if(!isNewSOAPAdapter){
					if (jcaDoc.getAdapterConfig().getAdapter().equalsIgnoreCase("soap"))
					{
					jcaDoc =addNewSOAPJcaSpecProperty(jcaDoc,"jcaTransportEnabled");
					// Only modified documents are serialised back, so content is rewritten just
					// for SOAP jcas that lacked the flag.
					jca.setContent(jcaDoc.toString());
					}
				}
			} catch (XmlException e) {
				throw new ICSAbstractionException("error parsing the jca doc",e);
			}
		}
		// Returns the same project instance it was given, now holding the rewritten jca contents.
		return icsProj;
	}

	public static boolean isNewSoapFlagEnabled(AdapterConfigDocument jcaDoc) {
		boolean isNewSoapEnabled =false;
		isNewSoapEnabled = checkJcaSpecProperty(jcaDoc,"jcaTransportEnabled","true");

		return isNewSoapEnabled;
	}

	/**
	 * Checks the value of a jca property
	 */
	public static boolean checkJcaSpecProperty(AdapterConfigDocument adapterConfig, String specProperty, String specValue) {
		boolean isPropExists = false;
		// A match in either the interaction or the activation endpoints sets the result. Example:
		// an activation spec holding jcaTransportEnabled=TRUE returns true for specValue true,
		// because both name and value comparisons ignore case.
		EndpointInteractionType[] endPointArray = adapterConfig.getAdapterConfig().getEndpointInteractionArray();
		for (EndpointInteractionType endPoint : endPointArray) {

			InteractionSpecType inSpec = endPoint.getInteractionSpec();
			PropertyType[] propinSpec = inSpec.getPropertyArray();
			for (PropertyType prop : propinSpec) {
				if (prop.getName().equalsIgnoreCase(specProperty)
						&& prop.getValue().equalsIgnoreCase(specValue)) {
					isPropExists = true;
					// The break leaves only the inner property loop, and the outer loops keep
					// running but never reset the result to false.
					break;
				}
			}

		}
		EndpointActivationType[] endPointActArray = adapterConfig.getAdapterConfig().getEndpointActivationArray();
		for (EndpointActivationType endPointAct : endPointActArray) {

			ActivationSpecType actSpec = endPointAct.getActivationSpec();
			PropertyType[] propactSpec = actSpec.getPropertyArray();
			for (PropertyType prop : propactSpec) {
				if (prop.getName().equalsIgnoreCase(specProperty)
						&& prop.getValue().equalsIgnoreCase(specValue)) {
					isPropExists = true;
					break;
				}
			}

		}
		return isPropExists;
	}

	/*
	 * Checks the value of the jca non managed property
	 */

	public static boolean checkJcaNonManagedProperty(AdapterConfigDocument adapterConfig,
			String property, String value) {
		boolean isPropExists = false;
		// Only the properties of the connection factory's non-managed connection are searched,
		// with name and value matched ignoring case.
		PropertyType[] propArray = adapterConfig.getAdapterConfig().getConnectionFactory()
				.getNonManagedConnection().getPropertyArray();

		for (PropertyType prop : propArray) {
			if (prop.getName().equalsIgnoreCase(property)
					&& prop.getValue().equalsIgnoreCase(value)) {
				isPropExists = true;
				break;
			}
		}

		return isPropExists;
	} 
	/**
	 * Sets the given spec property to true in the JCA document, adding it where it is missing
	 * @param adapterConfig
	 * @return AdapterConfigDocument
	 */
	public static AdapterConfigDocument addNewSOAPJcaSpecProperty(AdapterConfigDocument adapterConfig,String specProperty){
		boolean newjcaTransportFound=false;
		EndpointInteractionType[] endPointArray = adapterConfig.getAdapterConfig().getEndpointInteractionArray();
		for (EndpointInteractionType endPoint : endPointArray) {
			InteractionSpecType inSpec = endPoint.getInteractionSpec();
			// Endpoints without a spec are skipped, so nothing is added for them.
			if (inSpec != null) {
				// Reset for each spec so that every spec lacking the property gets its own copy.
				newjcaTransportFound = false;
				PropertyType[] propArray = inSpec.getPropertyArray();
				for (PropertyType prop : propArray) {
					if (prop.getName().equalsIgnoreCase(specProperty)) {
						// An existing property with that name in any case keeps its name and has
						// its value forced to true, and only the first such property in a spec is
						// changed.
						prop.setValue("true");
						newjcaTransportFound = true;
						break;
					}
				}
				if (!newjcaTransportFound) {
					// A missing property is appended as a new element at the end of the spec's
					// property list.
					PropertyType propNew = inSpec.addNewProperty();
					propNew.setName(specProperty);
					propNew.setValue("true");
				}
			}
		}
		EndpointActivationType[] endPointActArray = adapterConfig.getAdapterConfig()
				.getEndpointActivationArray();

		for (EndpointActivationType endPointAct : endPointActArray) {
			ActivationSpecType actSpec = endPointAct.getActivationSpec();
			if (actSpec != null) {
				newjcaTransportFound = false;
				PropertyType[] propArray = actSpec.getPropertyArray();
				for (PropertyType prop : propArray) {
					if (prop.getName().equalsIgnoreCase(specProperty)) {
						prop.setValue("true");
						newjcaTransportFound = true;
						break;
					}
				}
				if (!newjcaTransportFound) {
					PropertyType propNew = actSpec.addNewProperty();
					propNew.setName(specProperty);
					propNew.setValue("true");
				}
			}
		}
		// Returns the same document object it was given, modified in place.
		return adapterConfig;
	}

	/**
	 * Expects at least one PolicyReference under wsm-assembly/policySet; with none, indexing the
	 * selectPath result throws ArrayIndexOutOfBoundsException. The wildcard prefixes in the path
	 * match any namespace.
	 */
	public static void removeIgnoreResponseTimeStamp(BusinessServiceEntryDocument bussServDoc) {

		/**
		 * Removes the OverrideProperty element at index 1 from the first policy reference
		 */
		XmlComplexContentImpl xmlPolicyRefObj = (XmlComplexContentImpl) bussServDoc
		.getBusinessServiceEntry().getCoreEntry().getWsPolicy().getOwsmPolicyMetadata()
		.selectPath("*:wsm-assembly/*:policySet/*:PolicyReference")[0];

		QName timeStampNode = new QName("http://schemas.oracle.com/ws/2006/01/policy", "OverrideProperty");

		// The index counts from zero among children with this name, so the second OverrideProperty
		// under the first PolicyReference is the one deleted.
		xmlPolicyRefObj.get_store().remove_element(timeStampNode, 1);
	}


}
