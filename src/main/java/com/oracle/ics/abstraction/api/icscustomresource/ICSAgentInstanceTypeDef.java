/*
 * Type definition for agent instance resources, indexed by code, name and agentDefinitionCode and
 * stored with the .agentinstance extension. It serialises through
 * ICSAgentInstanceValueRepresentation for both persistence and export. getKeyValue maps each key
 * to the matching getter of an ICSAgentInstance. No references or environment values are reported,
 * and the check and validate hooks accept everything. The identity, reference and environment
 * update hooks return null.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.Diagnostics;
import com.bea.wli.config.spi.ResourceTypeDef;
import com.bea.wli.config.spi.ValidationContext;
import com.bea.wli.config.spi.ValueRepresentation;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class ICSAgentInstanceTypeDef extends ResourceTypeDef {

	/**
	 * The id is built from ResourceTypes so that it matches the descriptor and repository
	 * registered for this type.
	 */
	public static final String TYPE_ID = ResourceTypes.ICS_AgentInstance.toString();
	public static final String KEY_CODE = "code";
	public static final String KEY_NAME = "name";
	public static final String KEY_AGENTDEFINITIONCODE = "agentDefinitionCode";

	public ICSAgentInstanceTypeDef() {
		super(TYPE_ID, new String[] {KEY_CODE,KEY_NAME,KEY_AGENTDEFINITIONCODE}, ".agentinstance");
	}

	@Override
	public Object changeIdentity(Ref ref, Ref refer, Object object) {
		return null;
	}

	@Override
	public void checkWellFormed(Ref ref, Object object, Diagnostics diag,
			ValidationContext validation) {
		return;
	}

	@Override
	public Set computeExternalReferences(Ref ref, Object object) {
		// The cast throws ClassCastException for anything but an ICSAgentInstance; any instance
		// yields an empty reference set.
		ICSAgentInstance icsAgentInstance = (ICSAgentInstance)object;
		return Collections.emptySet();
	}

	@Override
	public Object getCopyOf(Ref ref, Object object) {
		// Returns the given instance rather than a copy, after the cast has checked its type.
		ICSResource icsAgentInstance = (ICSAgentInstance)object;
		return icsAgentInstance;
	}

	@Override
	public Collection getEnvValues(Ref ref, Object object) {
		return Collections.emptySet();
	}

	@Override
	public Object getKeyValue(Ref ref, Object objMetadata, String keyName) {
		ICSAgentInstance icsAgentInstance = (ICSAgentInstance)objMetadata;
		// A null keyName throws NullPointerException from the string switch, and an unrecognised
		// key yields null.
		switch( keyName )
		{
		case KEY_CODE:
			return icsAgentInstance.getCode();
		case KEY_NAME:
			return icsAgentInstance.getName();
		case KEY_AGENTDEFINITIONCODE:
			return icsAgentInstance.getAgentDefinitionCode();
		default:
			return null;
		}
	}

	@Override
	public ValueRepresentation getExportedValueRepresentation() {
		return new ICSAgentInstanceValueRepresentation();
	}

	@Override
	public ValueRepresentation getPersistedValueRepresentation() {
		return new ICSAgentInstanceValueRepresentation();
	}

	@Override
	public boolean hasSensitiveInformation(Ref ref, Object object) {
		return false ;
	}

	@Override
	public Object modifyReferences(Ref ref, Object object, Map map)
			throws Exception {
		return null;
	}

	@Override
	public Object setEnvValues(Ref ref, Object object, Collection col) {
		return null;
	}

	@Override
	public void validate(Ref ref, Object object, Diagnostics diag,
			ValidationContext validation) {
		return;
	}

}
