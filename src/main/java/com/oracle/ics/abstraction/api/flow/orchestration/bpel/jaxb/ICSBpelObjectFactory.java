/*
 * Adds hand-written builders to the generated JAXB ObjectFactory for Oracle BPEL extension
 * elements: exec, dehydrate and rethrow (declared as substitutes for extensibleAssign), plus trace
 * and tracking. The nested enums hold the exact strings that end up in the XML, and every builder
 * reads them through toString(). Trace and tracking XML is built in stages. First, create each
 * property with one of the create*Property methods. Then pass the list of properties to
 * createTrace(String, List) or createTracking(...). Finally, wrap the result with the
 * single-argument overload to get a JAXBElement that JAXB can marshal as a standalone element.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.namespace.QName;

public class ICSBpelObjectFactory extends com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.ObjectFactory {

    private final static QName _Exec_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "exec");
    private final static QName _Dehydrate_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "dehydrate");
    private final static QName _Rethrow_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "rethrow");
    private final static QName _Trace_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "trace");
    private final static QName _Tracking_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "tracking");

    /**
     * Trace types written as the value of the traceType trace property.
     */
    public enum TraceType {

        /**
         * The XML string differs from the constant name; for example, USER_LOGGING_ALWAYS writes
         * USER_LOGGING_FORCE. Use toString(), not name(), when a raw value is needed.
         */
        ACTIVITY_STREAM("ACT_STREAM"),
        TRACE_PAYLOAD("PAYLOAD_TRACE"),
        USER_LOGGING_ALWAYS("USER_LOGGING_FORCE"),
        USER_LOGGING_TRACE_ONLY("USER_LOGGING"),
        UNCONDITIONAL_LOG("ACT_STREAM_UNCONDITIONAL");

        private String type;

        TraceType(String type) {
            this.type = type;
        }

        /**
         * Lets a caller pass TraceType.ACTIVITY_STREAM.toString() to
         * createTracePropertyWithValue(TracePropertyName.TRACE_TYPE, ...) and get a property named
         * traceType with value ACT_STREAM.
         */
        public String toString() {
            return type;
        }
    }

    /**
     * Names of the trace properties.
     */
    public enum TracePropertyName {

        /**
         * IS_BEFORE and IS_AFTER are written as beginActivity and endActivity, not under their
         * constant names.
         */
        TRACE_TYPE("traceType"),
        OPERATION("operation"),
        ACTION_ID("actionID"),
        ACTION_NAME("actionName"),
        ACTION_TYPE("actionType"),
        LOCATION("location"),
        IS_BEFORE("beginActivity"),
        IS_AFTER("endActivity"),
        VARIABLE("variable"),
        PART("part"),
        DETAILS("details");

        private String name;

        TracePropertyName(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Names of the tracking properties.
     */
    public enum TrackingPropertyName {

        /**
         * These names are dotted keys; for example, MILESTONE_ID is written as rep.milestone.id.
         */
        MILESTONE_ID("rep.milestone.id"),
        CUSTOM_PROP_4("rep.cust.prop.4"),
        STATE("rep.state"),
        REPORT_ERROR("rep.error"),
        UPDATE_TRACKING_CONTEXT("rep.update.context"),
        FAULT_STATE("rep.fault.state");

        private String name;

        TrackingPropertyName(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    public enum TrackingAction {

        /**
         * Used only by the three-argument createTracking, which writes updateFault into the
         * tracking action.
         */
        UPDATE_FAULT("updateFault");

        private String action;

        TrackingAction(String action) {
            this.action = action;
        }

        public String toString() {
            return action;
        }
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Exec }{@code >}
     */
    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "exec", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "extensibleAssign")
    public JAXBElement<Exec> createExec(Exec value) {
        // A null scope marks a global element. The substitution head in the annotation lets exec
        // appear wherever extensibleAssign is allowed, such as in an assign's list.
        return new JAXBElement<Exec>(_Exec_QNAME, Exec.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TEmpty }{@code >}
     */
    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "dehydrate", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "extensibleAssign")
    public JAXBElement<TEmpty> createDehydrate(TEmpty value) {
        // Dehydrate and rethrow both carry TEmpty, so only the QName chosen here tells them apart
        // in the output. Pick the matching factory method.
        return new JAXBElement<TEmpty>(_Dehydrate_QNAME, TEmpty.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TEmpty }{@code >}
     */
    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "rethrow", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "extensibleAssign")
    public JAXBElement<TEmpty> createRethrow(TEmpty value) {
        return new JAXBElement<TEmpty>(_Rethrow_QNAME, TEmpty.class, null, value);
    }

    /**
     * Create an instance of Trace property
     */
    public Trace.TraceProperty createTraceProperty(TracePropertyName traceProp) {

        // Only the name is set, and it comes from traceProp.toString(), so a null traceProp throws
        // NullPointerException here.
        Trace.TraceProperty traceProperty = new Trace.TraceProperty();
        traceProperty.setName(traceProp.toString());

        return traceProperty;
    }

    /**
     * Create an instance of Trace property with value
     */
    public Trace.TraceProperty createTracePropertyWithValue(TracePropertyName traceProp, String value) {

        Trace.TraceProperty traceProperty = new Trace.TraceProperty();
        traceProperty.setName(traceProp.toString());
        // Only the literal value is set. The expression is left as a new TraceProperty holds it;
        // use the expression variant for a computed value.
        traceProperty.setValue(value);

        return traceProperty;
    }

    /**
     * Create an instance of Trace property with expression
     */
    public Trace.TraceProperty createTracePropertyWithExpression(TracePropertyName traceProp, String expression) {

        Trace.TraceProperty traceProperty = new Trace.TraceProperty();
        traceProperty.setName(traceProp.toString());
        traceProperty.setExpression(expression);

        return traceProperty;
    }

    /**
     * Create an instance of Trace
     */
    public Trace createTrace(String name, List<Trace.TraceProperty> traceProperty) {

        // Returns a bare Trace, not an element. Overload resolution picks this method for (String,
        // List) arguments and the JAXBElement one for a single Trace argument.
        Trace trace = new Trace();
        trace.setName(name);
        trace.setTraceProperty(traceProperty);

        return trace;
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Trace }{@code >}
     */
    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "trace")
    public JAXBElement<Trace> createTrace(Trace value) {
        // Wrap the Trace from the two-argument createTrace here before marshalling it as a
        // top-level trace element.
        return new JAXBElement<Trace>(_Trace_QNAME, Trace.class, null, value);
    }

    /**
     * Create an instance of Tracking property
     */
    public Tracking.TrackingProperty createTrackingProperty(TrackingPropertyName trackingProp) {

        // Same pattern as createTraceProperty, but with tracking names; for example, STATE is
        // written as rep.state.
        Tracking.TrackingProperty trackingProperty = new Tracking.TrackingProperty();
        trackingProperty.setName(trackingProp.toString());

        return trackingProperty;
    }

    /**
     * Create an instance of Tracking property with value
     */
    public Tracking.TrackingProperty createTrackingPropertyWithValue(TrackingPropertyName trackingProp, String value) {

        Tracking.TrackingProperty trackingProperty = new Tracking.TrackingProperty();
        trackingProperty.setName(trackingProp.toString());
        trackingProperty.setValue(value);

        return trackingProperty;
    }

    /**
     * Create an instance of Tracking property with expression
     */
    public Tracking.TrackingProperty createTrackingPropertyWithExpression(TrackingPropertyName trackingProp, String expression) {

        Tracking.TrackingProperty trackingProperty = new Tracking.TrackingProperty();
        trackingProperty.setName(trackingProp.toString());
        trackingProperty.setExpression(expression);

        return trackingProperty;
    }

    /**
     * Create an instance of Tracking
     */
    public Tracking createTracking(String name, List<Tracking.TrackingProperty> trackingProperty) {

        Tracking tracking = new Tracking();
        tracking.setName(name);
        tracking.setTrackingProperty(trackingProperty);

        return tracking;
    }

    /**
     * Create an instance of Tracking with an action
     */
    public Tracking createTracking(String name, TrackingAction action, List<Tracking.TrackingProperty> trackingProperty) {

        Tracking tracking = new Tracking();
        tracking.setName(name);
        // action.toString() is called directly, so a null action throws NullPointerException; use
        // the two-argument overload when there is no action.
        tracking.setAction(action.toString());
        tracking.setTrackingProperty(trackingProperty);

        return tracking;
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Tracking }{@code >}
     */
    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "tracking")
    public JAXBElement<Tracking> createTracking(Tracking value) {
        // Tags the Tracking value with the tracking QName so it marshals as a tracking element in
        // the extension namespace.
        return new JAXBElement<Tracking>(_Tracking_QNAME, Tracking.class, null, value);
    }
}
