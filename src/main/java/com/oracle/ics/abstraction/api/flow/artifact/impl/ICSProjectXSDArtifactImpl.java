package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.sb.resources.config.SchemaDependenciesType;
import com.bea.wli.sb.resources.config.SchemaEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.artifact.ICSProjectArtifact;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Loads an XSD file's content into the flow definition as a schema entry through the connection
 * manager facade.
 */
public class ICSProjectXSDArtifactImpl implements ICSProjectArtifact {

	/**
	 * Create interface gets called for every Create Operation.
	 * Loads the XSD file at the given location into the flow definition.
	 */
	public void create(ICSFlowDef icsFlowDef, String xsdLocation, ICSCommonFacade icsConectionManagerFacade)
			throws ICSAbstractionException {
		String xsdName = null;
		String xsdContent = null;
	
		xsdName = ICSUtils.getICSResourceNameFromUrl(xsdLocation);
		// Content comes from the flow's resource map, looked up by the same location string used
		// for the name.
		xsdContent = ICSUtils.getICSResourceContent(xsdLocation, icsFlowDef.getResourceMap());
		// Recorded before loadXSD runs, so the path remains in the loaded list even if the load
		// throws.
		icsFlowDef.getLoadedArtifactList().add(ICSUtils.getResourcePathWithoutResourceName(xsdLocation) 
				+ "/"
						+ ICSUtils.getResourceNameAndType(xsdLocation));
	
					SchemaEntryDocument xsdDoc = SchemaEntryDocument.Factory
							.newInstance();
					SchemaEntryDocument.SchemaEntry xsdEntry = xsdDoc
							.addNewSchemaEntry();
					xsdEntry.setSchema(xsdContent);
					SchemaDependenciesType sdType = SchemaDependenciesType.Factory
							.newInstance();
					// Nil dependencies mean the schema is loaded without declared imports or
					// includes.
					sdType.setNil();
					icsConectionManagerFacade.loadXSD(icsFlowDef, xsdLocation, xsdDoc, sdType);
					// Logged only after loadXSD returns without throwing.
					Diag.ABSTRACTION_API
							.info(AbstractionAPIMessageKeys.XSD_ADDED,
									icsFlowDef.getFlowDefName()+": "+xsdName);
	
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
