/*
 * Maps the root Policy element. @XmlRootElement lets it be marshalled or unmarshalled on its own,
 * while the empty type name makes its schema type anonymous. To the content it inherits from
 * OperatorContentType it adds a name, an ID attribute, a block of descriptive and version
 * attributes in a separate policy namespace, a list-valued attachTo, two pipeline flags and a
 * catch-all attribute map. Most getters return stored values unchanged. The two flag getters
 * differ: they turn an absent attribute into true.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = ""
)
@XmlRootElement(
        name = "Policy",
        namespace = "http://schemas.xmlsoap.org/ws/2004/09/policy"
)
public class Policy extends OperatorContentType {
    @XmlAttribute(
            name = "Name"
    )
    @XmlSchemaType(
            name = "anyURI"
    )
    protected String name;
    @XmlAttribute(
            name = "Id",
            namespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"
    )
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(
            name = "ID"
    )
    protected String id;
    @XmlAttribute(
            name = "description",
            namespace = "http://schemas.oracle.com/ws/2006/01/policy"
    )
    protected String description;
    @XmlAttribute(
            name = "category",
            namespace = "http://schemas.oracle.com/ws/2006/01/policy"
    )
    protected String category;
    @XmlAttribute(
            name = "status",
            namespace = "http://schemas.oracle.com/ws/2006/01/policy"
    )
    protected String status;
    @XmlAttribute(
            name = "versionNumber",
            namespace = "http://schemas.oracle.com/ws/2006/01/policy"
    )
    protected String versionNumber;
    @XmlAttribute(
            name = "versionComment",
            namespace = "http://schemas.oracle.com/ws/2006/01/policy"
    )
    protected String versionComment;
    @XmlAttribute(
            name = "versionCreator",
            namespace = "http://schemas.oracle.com/ws/2006/01/policy"
    )
    protected String versionCreator;
    /**
     * The version time is kept as raw text, and nothing here parses or checks its format.
     */
    @XmlAttribute(
            name = "versionTime",
            namespace = "http://schemas.oracle.com/ws/2006/01/policy"
    )
    protected String versionTime;
    /**
     * A List<String> on an attribute is written as one whitespace-separated value, so entries must
     * not contain spaces. For example, attachTo="a b" unmarshals to two entries.
     */
    @XmlAttribute(
            name = "attachTo",
            namespace = "http://schemas.oracle.com/ws/2006/01/policy"
    )
    protected List<String> attachTo;
    /**
     * The Boolean wrapper lets an absent attribute be told apart from false, and isPipeline below
     * maps that absence to true.
     */
    @XmlAttribute(
            name = "Pipeline",
            namespace = "http://schemas.oracle.com/ws/2006/01/policy"
    )
    protected Boolean pipeline;
    @XmlAttribute(
            name = "local-optimization",
            namespace = "http://schemas.oracle.com/ws/2006/01/policy"
    )
    protected String localOptimization;
    @XmlAttribute(
            name = "reversePipeline",
            namespace = "http://schemas.oracle.com/ws/2006/01/policy"
    )
    protected Boolean reversePipeline;
    /**
     * Attributes not claimed by a field above land here by qualified name. The map exists from
     * construction, and the getter returns it live.
     */
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap();

    public Policy() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public String getVersionNumber() {
        return this.versionNumber;
    }

    public void setVersionNumber(String value) {
        this.versionNumber = value;
    }

    public String getVersionComment() {
        return this.versionComment;
    }

    public void setVersionComment(String value) {
        this.versionComment = value;
    }

    public String getVersionCreator() {
        return this.versionCreator;
    }

    public void setVersionCreator(String value) {
        this.versionCreator = value;
    }

    public String getVersionTime() {
        return this.versionTime;
    }

    public void setVersionTime(String value) {
        this.versionTime = value;
    }

    /**
     * Creates the list on the first call. There is no setter, so callers add entries to the
     * returned list.
     */
    public List<String> getAttachTo() {
        if(this.attachTo == null) {
            this.attachTo = new ArrayList();
        }

        return this.attachTo;
    }

    /**
     * Returns the stored flag, or true when the attribute was absent or set to null.
     * setPipeline(null) followed by isPipeline() yields true, while setPipeline(false) yields
     * false.
     */
    public boolean isPipeline() {
        return this.pipeline == null ?  true : this.pipeline.booleanValue();
    }

    public void setPipeline(Boolean value) {
        this.pipeline = value;
    }

    public String getLocalOptimization() {
        return this.localOptimization;
    }

    public void setLocalOptimization(String value) {
        this.localOptimization = value;
    }

    /**
     * Uses the same defaulting as isPipeline: a null reversePipeline reads as true, so only an
     * explicit false turns it off.
     */
    public boolean isReversePipeline() {
        return this.reversePipeline == null ?  true : this.reversePipeline.booleanValue();
    }

    public void setReversePipeline(Boolean value) {
        this.reversePipeline = value;
    }

    public Map<QName, String> getOtherAttributes() {
        return this.otherAttributes;
    }
}
