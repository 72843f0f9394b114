/*
 * Builds the descriptor for the V2 project resource type, keyed by ICSProjectTypeDefV2.TYPE_ID,
 * and binds a new ICSProjectTypeDefV2 to it.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.resources.DefaultResourceDescriptor;

/* ICS Project resource type descriptor */
public class ICSProjectResourceDescriptorV2 extends DefaultResourceDescriptor {

	public ICSProjectResourceDescriptorV2() {
		super(ICSProjectTypeDefV2.TYPE_ID);
		
		/* Initialize ProjectTypeDefinition */
        setTypeDef(new ICSProjectTypeDefV2());
	}

}
