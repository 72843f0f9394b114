package com.oracle.ics.abstraction.api.flow.artifact;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;

/**
 * Contract for loading one artifact type into a flow definition. Instances come from
 * ICSProjectArtifactFactory by type string. update, delete and read take no arguments, so any
 * state they need must live in the instance.
 */
public interface ICSProjectArtifact {

	/**
	 * Create interface gets called for every Create Operation.
	 * ICSFlowDef Object which contains the resource Map and the list of loaded artifacts
	 * 
	 * @param icsFlowDef
	 * @param location
	 * @param icsConectionManagerFacade
	 * @throws ICSAbstractionException
	 */
	public void create(ICSFlowDef icsFlowDef, String location,ICSCommonFacade icsConectionManagerFacade)
			throws ICSAbstractionException;

	/**
	 * Update interface gets called for every Update Operation.
	 *
	 */
	public void update();

	/**
	 * Delete interface gets called for every Delete Operation.
	 *
	 */
	public void delete();

	/**
	 * Read interface gets called for every Read Operation.
	 *
	 */
	public void read();

}
