package com.oracle.ics.abstraction.api.common.resources;

/**
 * One prefix/namespace pair of the common namespace maps of an ICS flow.
 */
public class ICSFlowCommonNamespaceMap {

    private String prefix = null;
    private String namespace = null;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
