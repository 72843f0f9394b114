package com.oracle.ics.abstraction.api.common.resources;

/**
 * A wire of an ICS flow design: from a source wirepoint to a target wirepoint, by refUri.
 */
public class ICSFlowWire {

    private String source = null;
    private String target = null;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
