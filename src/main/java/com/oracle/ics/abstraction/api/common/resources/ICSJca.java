/*
 * ICSResource subtype whose only constructor passes the fixed string "JCA" to its parent.
 */
package com.oracle.ics.abstraction.api.common.resources;

public class ICSJca extends ICSResource {

    private static final long serialVersionUID = 953705669782870672L;

    public ICSJca() {
        super("JCA");
    }
}
