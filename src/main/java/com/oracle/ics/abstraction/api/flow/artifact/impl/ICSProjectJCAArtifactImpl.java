package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.sb.resources.config.JcaDependenciesType;
import com.bea.wli.sb.resources.config.JcaEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.artifact.ICSProjectArtifact;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Loads a JCA file's content into the flow definition through the connection manager facade.
 * update, delete and read do nothing.
 */
public class ICSProjectJCAArtifactImpl implements ICSProjectArtifact {

	/**
	 * Create interface gets called for every Create Operation.
	 * Loads the JCA file at the given location into the flow definition.
	 */

	public void create(ICSFlowDef icsFlowDef, String jcaLocation,
			ICSCommonFacade icsConectionManagerFacade)
			throws ICSAbstractionException {

		String jcaName = null;
		String jcaContent = null;

		jcaName = ICSUtils.getICSResourceNameFromUrl(jcaLocation);
		// Content is looked up in the flow's resource map using the same location string that
		// names the artifact.
		jcaContent = ICSUtils.getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
		// Recorded before loadJCA runs, so the path stays in the loaded list even if the load
		// throws.
		icsFlowDef.getLoadedArtifactList().add(ICSUtils.getResourcePathWithoutResourceName(jcaLocation) + "/"
						+ ICSUtils.getResourceNameAndType(jcaLocation));
		
			JcaEntryDocument jcaEntryDoc = JcaEntryDocument.Factory
					.newInstance();
			JcaEntryDocument.JcaEntry jcaEntry = jcaEntryDoc.addNewJcaEntry();
			jcaEntry.setJca(jcaContent);
			JcaDependenciesType jcaDepType = JcaDependenciesType.Factory
					.newInstance();
			// Nil dependencies mean the JCA entry is handed over with no declared references to
			// other resources.
			jcaDepType.setNil();
			icsConectionManagerFacade.loadJCA(icsFlowDef, jcaLocation, jcaEntryDoc, jcaDepType);
		
			
			
			// Logged only after loadJCA returns, because a failed load throws past this line.
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.JCA_SERVCE_ADDED,
					icsFlowDef.getFlowDefName()+": "+jcaName);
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
