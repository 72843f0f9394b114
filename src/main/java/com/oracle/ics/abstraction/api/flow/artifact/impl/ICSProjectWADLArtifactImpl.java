package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.sb.resources.config.WadlDependenciesType;
import com.bea.wli.sb.resources.config.WadlEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.artifact.ICSProjectArtifact;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Loads a WADL file's content into the flow definition. The factory matches the type "wadl"
 * case-insensitively.
 */
public class ICSProjectWADLArtifactImpl implements ICSProjectArtifact {

	/**
	 * Based on file artifact type wadl this method invokes and loads WADL file
	 * into OSB
	 *
	 * @param icsFlowDef
	 * @param wadlLocation
	 * @param icsConectionManagerFacade
	 * @throws ICSAbstractionException
	 */
	public void create(ICSFlowDef icsFlowDef, String wadlLocation, ICSCommonFacade icsConectionManagerFacade)
			throws ICSAbstractionException {
		String wadlName = null;
		String wadlContent = null;
		// The full location is logged before any lookup, so it appears even when reading the
		// content fails.
		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.WADL_FULL_LOC, wadlLocation);

		
			wadlName = ICSUtils.getICSResourceNameFromUrl(wadlLocation);
			wadlContent = ICSUtils.getICSResourceContent(wadlLocation, icsFlowDef.getResourceMap());

			// Added to the loaded list before loadWadl runs, so the path stays listed if the load
			// throws.
			icsFlowDef.getLoadedArtifactList().add(ICSUtils.getResourcePathWithoutResourceName(wadlLocation) + "/"
						+ ICSUtils.getResourceNameAndType(wadlLocation));
			WadlEntryDocument wadlEntryDoc = WadlEntryDocument.Factory.newInstance();
			WadlEntryDocument.WadlEntry wadlEntry = wadlEntryDoc.addNewWadlEntry();
			wadlEntry.setWadl(wadlContent);
			WadlDependenciesType wadlDepType = WadlDependenciesType.Factory.newInstance();
			// Nil dependencies mean the WADL is handed over without declared references to other
			// resources.
			wadlDepType.setNil();
			icsConectionManagerFacade.loadWadl(icsFlowDef, wadlLocation, wadlEntryDoc, wadlDepType);
			// Logged only after loadWadl returns successfully.
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.WADL_ADDED, icsFlowDef.getFlowDefName()+": "+wadlName);
	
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
