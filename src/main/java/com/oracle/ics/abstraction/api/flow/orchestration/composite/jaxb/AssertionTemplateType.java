/*
 * JAXB-mapped policy assertion template with one required assertion child element plus attributes,
 * all attributes qualified in the policy namespace. Field access means the annotated fields, not
 * the getters, define the XML, and the accessors only read and write those fields.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "assertion-template-type", namespace = "http://schemas.oracle.com/ws/2006/01/policy", propOrder = {
    "assertion"
})
public class AssertionTemplateType {

    // Required child element; with no name given, its element name is the field name "assertion".
    @XmlElement(required = true)
    protected ScenarioAssertionType assertion;
    // Each attribute here is namespace-qualified, so it is written with a prefix bound to the
    // policy namespace rather than unqualified.
    @XmlAttribute(name = "name", namespace = "http://schemas.oracle.com/ws/2006/01/policy", required = true)
    protected String name;
    // The XML attribute is the capitalised "Id" while the field is "id"; the annotation supplies
    // that mapping.
    @XmlAttribute(name = "Id", namespace = "http://schemas.oracle.com/ws/2006/01/policy", required = true)
    protected String id;
    @XmlAttribute(name = "category", namespace = "http://schemas.oracle.com/ws/2006/01/policy", required = true)
    protected String category;
    @XmlAttribute(name = "description", namespace = "http://schemas.oracle.com/ws/2006/01/policy", required = true)
    protected String description;
    // The four version attributes are optional, and a null value leaves its attribute out of the
    // output.
    @XmlAttribute(name = "versionNumber", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected String versionNumber;
    @XmlAttribute(name = "versionComment", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected String versionComment;
    @XmlAttribute(name = "versionCreator", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected String versionCreator;
    // Kept as a plain string, so no date or time format is checked when it is set.
    @XmlAttribute(name = "versionTime", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected String versionTime;

    public ScenarioAssertionType getAssertion() {
        return assertion;
    }

    public void setAssertion(ScenarioAssertionType value) {
        this.assertion = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String value) {
        this.versionNumber = value;
    }

    public String getVersionComment() {
        return versionComment;
    }

    public void setVersionComment(String value) {
        this.versionComment = value;
    }

    public String getVersionCreator() {
        return versionCreator;
    }

    public void setVersionCreator(String value) {
        this.versionCreator = value;
    }

    public String getVersionTime() {
        return versionTime;
    }

    public void setVersionTime(String value) {
        this.versionTime = value;
    }

}
