/*
 * Descriptor that registers the API_LIBRARY resource type with its type definition.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.resources.DefaultResourceDescriptor;

public class APILibraryDescriptor extends DefaultResourceDescriptor {

	public APILibraryDescriptor() {
		super("API_LIBRARY");
		setTypeDef(new APILibraryTypeDef());
	}

}
