package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.sb.resources.config.XmlEntryDocument;
import com.bea.wli.sb.resources.config.XsltDependenciesType;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.artifact.ICSProjectArtifact;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Loads an XML file's content into the flow definition through the connection manager facade.
 */
public class ICSProjectXMLArtifactImpl implements ICSProjectArtifact {

	/**
	 * Create interface gets called for every Create Operation.
	 * Loads the XML file at the given location into the flow definition.
	 */
	public void create(ICSFlowDef icsFlowDef, String location,ICSCommonFacade icsConectionManagerFacade)
			throws ICSAbstractionException {
	
		String xmlName = null;
		String xmlContent = null;
		
	
		
		xmlName = ICSUtils.getICSResourceNameFromUrl(location);
		xmlContent  = ICSUtils.getICSResourceContent(location, icsFlowDef.getResourceMap());
		
		// Recorded before loadXML runs, so the path stays in the loaded list even if the load
		// throws.
		icsFlowDef.getLoadedArtifactList().add(ICSUtils.getResourcePathWithoutResourceName(location) + "/"
						+ ICSUtils.getResourceNameAndType(location));
		
			XmlEntryDocument xmlEntryDoc = XmlEntryDocument.Factory.newInstance();
			XmlEntryDocument.XmlEntry xmlEntry = xmlEntryDoc.addNewXmlEntry();
			xmlEntry.setXmlContent(xmlContent);
			// loadXML takes an XsltDependenciesType. It is set to nil so the XML entry declares no
			// references.
			XsltDependenciesType xsltDepType = XsltDependenciesType.Factory
					.newInstance();
			xsltDepType.setNil();
			icsConectionManagerFacade.loadXML(icsFlowDef, location, xmlEntryDoc, xsltDepType);
		

			// Uses the XSL_ADDED key, so XML loads and XSLT loads produce the same log message.
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.XSL_ADDED,
					icsFlowDef.getFlowDefName()+": "+xmlName);
		

		
	}
	/**
	 * Update interface gets called for every Update Operation.
	 *
	 */
	public void update() {

	}

	/**
	 * Delete interface gets called for every Delete Operation.
	 *
	 */
	public void delete() {

	}

	/**
	 * Read interface gets called for every Read Operation.
	 *
	 */
	public void read() {

	}

	
}
