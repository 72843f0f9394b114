/*
 * Type definition for ICS_AgentDefinition resources, indexed by name and code and stored with the
 * .agentdefinition extension. getKeyValue reads those two keys off an ICSAgentDefinition, and one
 * value representation class serves both the persisted and exported forms. References and
 * environment values always come back empty, and validation reports nothing. The copy hook returns
 * the object it was given.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.Diagnostics;
import com.bea.wli.config.spi.ResourceTypeDef;
import com.bea.wli.config.spi.ValidationContext;
import com.bea.wli.config.spi.ValueRepresentation;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class ICSAgentDefinitionTypeDef  extends ResourceTypeDef {
	public static final String TYPE_ID = "ICS_AgentDefinition";
	public static final String KEY_NAME = "name";
	public static final String KEY_CODE = "code";

	public ICSAgentDefinitionTypeDef() {
		super(TYPE_ID, new String[] {KEY_NAME,KEY_CODE}, ".agentdefinition");
	}

	@Override
	public void checkWellFormed(Ref ref, Object object, Diagnostics diag,
			ValidationContext validation) {
	}

	@Override
	public Set computeExternalReferences(Ref ref, Object object) {
		// The cast only checks the type: a non-ICSAgentDefinition throws ClassCastException, and
		// otherwise no references are reported.
		ICSAgentDefinition icsAgentDefinition = (ICSAgentDefinition)object;
		return Collections.emptySet();
	}

	@Override
	public Object getCopyOf(Ref ref, Object object) {
		ICSAgentDefinition icsAgentDefinition = (ICSAgentDefinition)object;
		// Returns the same instance rather than a copy, so the caller and the framework share it.
		return icsAgentDefinition;
	}

	@Override
	public Collection getEnvValues(Ref ref, Object object) {
		return Collections.emptySet();
	}

	@Override
	public Object getKeyValue(Ref ref, Object objMetadata, String keyName) {
		ICSAgentDefinition icsAgentDefinition = (ICSAgentDefinition)objMetadata;
		// A null keyName throws NullPointerException from the string switch; any key other than
		// name or code yields null.
		switch( keyName )
		{
		case KEY_NAME:
			return icsAgentDefinition.getName();
		case KEY_CODE:
			return icsAgentDefinition.getCode();
		default:
			return null;
		}
	}

	@Override
	public ValueRepresentation getExportedValueRepresentation() {
		return new ICSAgentDefinitionValueRepresentation();
	}

	@Override
	public ValueRepresentation getPersistedValueRepresentation() {
		return new ICSAgentDefinitionValueRepresentation();
	}

	@Override
	public boolean hasSensitiveInformation(Ref ref, Object object) {
		return false ;
	}

	@Override
	public Object modifyReferences(Ref ref, Object object, Map map)
			throws Exception {
		// Returns null, as do setEnvValues and changeIdentity below.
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

	@Override
	public Object changeIdentity(Ref ref, Ref refer, Object object) {
		return null;
	}
}
