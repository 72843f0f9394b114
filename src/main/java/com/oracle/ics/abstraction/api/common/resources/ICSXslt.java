package com.oracle.ics.abstraction.api.common.resources;

/**
 * <p>ICSXslt</p> class extends ICSResource and defines the XSLT resource.
 * <p>All the properties of  ICSXslt  are same as ICSResource</p>
 */

public class ICSXslt extends ICSResource {
	private static final long serialVersionUID = 7450879584068848169L;

	public ICSXslt() {
        // Resource type string is "XSLT".
        super("XSLT");
    }

}
