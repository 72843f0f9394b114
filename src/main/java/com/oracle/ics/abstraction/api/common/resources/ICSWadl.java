package com.oracle.ics.abstraction.api.common.resources;

/**
 * <p>ICSWadl</p> class extends ICSResource and defines the WADL resource.
 */

public class ICSWadl extends ICSResource {

    private static final long serialVersionUID = 6029037921429852631L;

    public ICSWadl() {
        // Resource type string is "WADL"; this class has no constructor taking a ref and metadata.
        super("WADL");
    }
}
