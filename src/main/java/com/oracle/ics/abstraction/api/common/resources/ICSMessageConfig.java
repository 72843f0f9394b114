/*
 * ICSResource subtype that adds only a serialization version and relies on the default
 * constructor.
 */
package com.oracle.ics.abstraction.api.common.resources;

public class ICSMessageConfig extends ICSResource {

    private static final long serialVersionUID = 4750879584063348169L;

}
