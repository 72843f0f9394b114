// Stand-in for the service bus's ref helpers: refs of the built-in resource types, named by type id.
package com.bea.wli.sb.util;

import com.bea.wli.config.Ref;

public final class Refs {
    /** The folder that holds the proxy-server resources. */
    public static final Ref SYSTEM_PROXY_SERVER_FOLDER = Ref.makeFolderRef(Ref.makeProjectRef("System"), "Proxy Servers");

    private Refs() {
    }

    public static Ref makeXmlSchemaRef(Ref parent, String name) {
        return Ref.makeResourceRef("XMLSchema", parent, name);
    }

    public static Ref makeWsdlRef(Ref parent, String name) {
        return Ref.makeResourceRef("WSDL", parent, name);
    }

    public static Ref makeXmlRef(Ref parent, String name) {
        return Ref.makeResourceRef("XML", parent, name);
    }

    public static Ref makeWadlRef(Ref parent, String name) {
        return Ref.makeResourceRef("WADL", parent, name);
    }

    public static Ref makeXsltRef(Ref parent, String name) {
        return Ref.makeResourceRef("XSLT", parent, name);
    }

    public static Ref makeJcaRef(Ref parent, String name) {
        return Ref.makeResourceRef("JCA", parent, name);
    }

    public static Ref makeDvmRef(Ref parent, String name) {
        return Ref.makeResourceRef("DVM", parent, name);
    }

    public static Ref makeServiceAccountRef(Ref parent, String name) {
        return Ref.makeResourceRef("ServiceAccount", parent, name);
    }
}
