/*
 * Binds the trace extension activity, a TExtendedActivityBase holding a list of named properties.
 * The list is created on the first getTraceProperty call, so callers either add to the returned
 * list or replace it through setTraceProperty. Each property is written as one child element whose
 * name, value and expression are attributes.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the extension's trace activity: a list of traceProperty entries, each a name with
 * either a fixed value or an expression evaluated when the activity runs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"traceProperty"})
public class Trace extends TExtendedActivityBase {

    // Children are qualified with the extension namespace; a traceProperty in another namespace is
    // not read into this list.
    @XmlElement(namespace = "http://schemas.oracle.com/bpel/extension")
    protected List<Trace.TraceProperty> traceProperty;

    public List<Trace.TraceProperty> getTraceProperty() {
        if (traceProperty == null) {
            traceProperty = new ArrayList<Trace.TraceProperty>();
        }
        return this.traceProperty;
    }

    // Replaces the list outright. Passing null clears it, and the next getTraceProperty call
    // creates a new empty list.
    public void setTraceProperty(List<Trace.TraceProperty> value) {
        this.traceProperty = value;
    }

    // One property. Nothing here stops both value and expression from being set, or both from
    // being null; each non-null one is written as an attribute.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TraceProperty {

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
