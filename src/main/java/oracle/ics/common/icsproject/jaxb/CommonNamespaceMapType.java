/*
 * One entry of CommonNamespaceMapsType's list, read from two attributes that stay null when
 * missing.
 */
package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * One prefix/namespace pair.
 */
public class CommonNamespaceMapType {

    @XmlAttribute
    protected String prefix;

    @XmlAttribute
    protected String namespace;

    public String getPrefix() {
        return prefix;
    }

    public String getNamespace() {
        return namespace;
    }
}
