package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the extension's tracking activity: a list of trackingProperty entries, each a name with
 * either a fixed value or an expression evaluated when the activity runs.
 * The action names what the tracking step does (e.g. updateFault); absent for a plain update.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"trackingProperty"})
public class Tracking extends TExtendedActivityBase {

    @XmlElement(namespace = "http://schemas.oracle.com/bpel/extension")
    protected List<Tracking.TrackingProperty> trackingProperty;
    @XmlAttribute(name = "action")
    protected String action;

    public List<Tracking.TrackingProperty> getTrackingProperty() {
        if (trackingProperty == null) {
            trackingProperty = new ArrayList<Tracking.TrackingProperty>();
        }
        return this.trackingProperty;
    }

    public void setTrackingProperty(List<Tracking.TrackingProperty> value) {
        this.trackingProperty = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TrackingProperty {

        @XmlAttribute(name = "name", required = true)
        protected String name;
        @XmlAttribute(name = "value")
        protected String value;
        @XmlAttribute(name = "expression")
        protected String expression;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getExpression() {
            return expression;
        }

        public void setExpression(String value) {
            this.expression = value;
        }
    }
}
