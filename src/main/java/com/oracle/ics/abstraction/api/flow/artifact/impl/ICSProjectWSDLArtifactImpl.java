package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.sb.resources.config.WsdlDependenciesType;
import com.bea.wli.sb.resources.config.WsdlEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.artifact.ICSProjectArtifact;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Loads a WSDL file's content, taken from the flow's resource map, into the flow definition
 * through the connection manager facade.
 */
public class ICSProjectWSDLArtifactImpl implements ICSProjectArtifact {

	/**
	 * Based on file artifact type wsdl this method invokes and loads WSDL file
	 * into OSB
	 *
	 * @param icsFlowDef
	 * @param wsdlLocation
	 * @param icsConectionManagerFacade
	 * @throws ICSAbstractionException
	 */
	public void create(ICSFlowDef icsFlowDef, String wsdlLocation, ICSCommonFacade icsConectionManagerFacade)
			throws ICSAbstractionException {
		String wsdlName = null;
		String wsdlContent = null;
		// The full location is logged first, so it is recorded even if the name or content lookup
		// fails.
		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.WSDL_FULL_LOC,wsdlLocation);

			wsdlName = ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
			wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());

			// Recorded before loadWsdl runs, so the path remains in the loaded list even when the
			// load throws.
			icsFlowDef.getLoadedArtifactList().add(ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/"
						+ ICSUtils.getResourceNameAndType(wsdlLocation));
			WsdlEntryDocument wsdlEntryDoc = WsdlEntryDocument.Factory.newInstance();
			WsdlEntryDocument.WsdlEntry wsdlEntry = wsdlEntryDoc.addNewWsdlEntry();
			wsdlEntry.setWsdl(wsdlContent);
			WsdlDependenciesType wsdlDepType = WsdlDependenciesType.Factory.newInstance();
			// Nil dependencies mean the WSDL entry declares no references to other resources.
			wsdlDepType.setNil();
			icsConectionManagerFacade.loadWsdl(icsFlowDef, wsdlLocation, wsdlEntryDoc, wsdlDepType);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.WSDL_ADDED, wsdlName);
		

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
