/*
 * Type definition for API_LIBRARY resources: it names the indexed key fields and the .apilibrary
 * file extension and reads key values off an APILibrary. It also supplies one byte format for both
 * persisting and exporting. The validation hooks do nothing, and no references are reported. The
 * copy hook returns the object unchanged, while the environment, reference and identity change
 * hooks return null.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.Diagnostics;
import com.bea.wli.config.spi.ResourceTypeDef;
import com.bea.wli.config.spi.ValidationContext;
import com.bea.wli.config.spi.ValueRepresentation;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class APILibraryTypeDef extends ResourceTypeDef {
	public static final String TYPE_ID = "API_LIBRARY";
	public static final String KEY_NAME = "name";
	public static final String KEY_CODE = "code";
	public static final String KEY_VERSION = "version";
	public static final String KEY_APILIBRARYTYPE = "apilibrarytype";
	public static final String KEY_METHODTYPES="methodTypes";

	public APILibraryTypeDef(){
		// The key list holds four names; methodTypes is answered by getKeyValue but is not listed
		// here.
		super (TYPE_ID, new String[] {KEY_NAME,KEY_CODE,KEY_VERSION,KEY_APILIBRARYTYPE}, ".apilibrary");
	}

	@Override
	public ValueRepresentation getExportedValueRepresentation() {
		return new APILibraryValueRepresentation();
	}

	@Override
	public void checkWellFormed(Ref ref, Object object, Diagnostics diagnostics,
			ValidationContext validationContext) {
	}

	@Override
	public Set computeExternalReferences(Ref ref, Object object) {
		final Set references = new HashSet<>();
		return references;
	}

	@Override
	public Object getCopyOf(Ref ref, Object object) {
		// The same instance comes back rather than a copy, so callers share one APILibrary; a
		// non-APILibrary argument throws ClassCastException.
		APILibrary abiLibrary = (APILibrary)object;
		return abiLibrary;
	}

	@Override
	public Collection getEnvValues(Ref ref, Object object) {
		return null;
	}

	@Override
	public Object getKeyValue(Ref ref, Object object, String keyName) {
		APILibrary abiLibrary = (APILibrary)object;
		// A null keyName throws NullPointerException from the string switch, and an unknown key
		// yields null.
		switch(keyName){
		case KEY_NAME:
			return abiLibrary.getName();
		case KEY_CODE:
			return abiLibrary.getCode();
		case KEY_VERSION:
			return abiLibrary.getVersion();
		case KEY_APILIBRARYTYPE:
			// The type is reported as its toString text, so a null type throws
			// NullPointerException.
			return abiLibrary.getType().toString();
		case KEY_METHODTYPES:
			return abiLibrary.getMethodTypes();
		default :
			return null;
		}
	}

	@Override
	public ValueRepresentation getPersistedValueRepresentation() {
		return new APILibraryValueRepresentation();
	}

	@Override
	public boolean hasSensitiveInformation(Ref ref, Object object) {
		return false;
	}

	@Override
	public Object modifyReferences(Ref ref, Object object, Map map)
			throws Exception {
		return null;
	}

	@Override
	public Object setEnvValues(Ref ref, Object object, Collection collection) {
		return null;
	}

	@Override
	public void validate(Ref ref, Object object, Diagnostics diagnostics,
			ValidationContext validationContext) {
	}

	@Override
	public Object changeIdentity(Ref ref, Ref refer, Object object) {
		return null;
	}
}
