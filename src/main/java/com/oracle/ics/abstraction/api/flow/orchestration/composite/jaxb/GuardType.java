/*
 * Holds three optional text elements, resource-match, action-match and constraint-match, written
 * in that order as fixed by propOrder, with the type name placed in its own policy namespace.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "guardType",
        namespace = "http://schemas.oracle.com/ws/2006/01/policy",
        propOrder = {"resourceMatch", "actionMatch", "constraintMatch"}
)
public class GuardType {
    // Each field maps to a child element with a hyphenated name. An absent element leaves the
    // field null, and the getters pass that null through unchanged.
    @XmlElement(
            name = "resource-match"
    )
    protected String resourceMatch;
    @XmlElement(
            name = "action-match"
    )
    protected String actionMatch;
    @XmlElement(
            name = "constraint-match"
    )
    protected String constraintMatch;

    public GuardType() {
    }

    public String getResourceMatch() {
        return this.resourceMatch;
    }

    public void setResourceMatch(String value) {
        this.resourceMatch = value;
    }

    public String getActionMatch() {
        return this.actionMatch;
    }

    public void setActionMatch(String value) {
        this.actionMatch = value;
    }

    public String getConstraintMatch() {
        return this.constraintMatch;
    }

    public void setConstraintMatch(String value) {
        this.constraintMatch = value;
    }
}
