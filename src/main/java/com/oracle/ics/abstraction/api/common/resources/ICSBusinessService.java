/*
 * Represents a business service resource with no state of its own. It passes either the fixed
 * "BusinessService" type string or an existing reference and metadata to the parent.
 */
package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;

public class ICSBusinessService extends ICSResource {

	private static final long serialVersionUID = 7450879500068848169L;

	public ICSBusinessService(){
		super("BusinessService");
	}
	
	public ICSBusinessService( Ref ref, ResourceMetadata rmd ){
		super( ref, rmd );
	}
}
