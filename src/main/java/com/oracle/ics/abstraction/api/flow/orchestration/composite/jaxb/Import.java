/*
 * Maps an import element's three attributes to fields that JAXB reads and writes directly, with
 * plain getters and setters around them.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * An import of the composite: &lt;import namespace="..." location="..." importType="wsdl"/&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Import")
public class Import {

    /**
     * Typed anyURI in the schema but held as a plain String; no check is made on the text.
     */
    @XmlAttribute(name = "namespace")
    @XmlSchemaType(name = "anyURI")
    protected String namespace;
    @XmlAttribute(name = "location")
    @XmlSchemaType(name = "anyURI")
    protected String location;
    /**
     * A null value here, as in the other two fields, leaves the attribute out when written.
     */
    @XmlAttribute(name = "importType")
    protected ImportType importType;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String value) {
        this.namespace = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String value) {
        this.location = value;
    }

    public ImportType getImportType() {
        return importType;
    }

    public void setImportType(ImportType value) {
        this.importType = value;
    }
}
