/*
 * Declares an application configuration resource with no state of its own; the string constructor
 * ignores its argument.
 */
package com.oracle.ics.abstraction.api.common.resources;

public class ICSAppConfig
        extends ICSResource {

    private static final long serialVersionUID = 7450801584068848169L;

    public ICSAppConfig() {
     
    }
    
    public ICSAppConfig(String str) {
    }

}
