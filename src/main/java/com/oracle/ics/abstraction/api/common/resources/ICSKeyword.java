package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;

public class ICSKeyword extends ICSResource {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param refObject A Bridge wrapper for configuration Refs
     * @param resourceMetadata A Bridge wrapper for Resource Metadata
     */
    public ICSKeyword (Ref refObject, ResourceMetadata resourceMetadata) {
        super(refObject, resourceMetadata);
    }
    
    /**
     * Constructor
     * @param href a string to set href
     */
    public ICSKeyword (String href) {
        // The href string goes to ICSResource unchanged. The no-arg constructor below relies on
        // ICSResource's own no-arg constructor.
        super(href);
    }
    
    /**
     * Constructor
     */
    public ICSKeyword () {
    	
    }
}
