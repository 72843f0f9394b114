/*
 * Builds the fault-handling parts of a BPEL process: catch and catch-all handlers, fault-handler
 * blocks, throw and rethrow activities, and an activity that records a fault state against the
 * current milestone. Every node comes from the shared factory in ICSBpelCreationUtils and is
 * returned unattached. The throw overload with a skip condition first builds a plain throw, then
 * adds extra attributes through the design-time process utilities. The fault-recording method
 * picks its output at call time from a feature flag, producing either a tracking extension element
 * or a Java exec activity built by the basic-activities helper.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator;

import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.ICSBpelObjectFactory;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivityOrCompensateContainer;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TCatch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TEmpty;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TFaultHandlers;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TScope;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TThrow;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.Tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import oracle.ics.common.utils.ICSCommonUtils;

public class ICSBpelFaultHandlingActivitiesCreationUtils {
    ICSBpelFaultHandlingActivitiesCreationUtils() {

    }

    public TCatch createCatch(String faultNamespace, String fault, String faultVar, TSequence catchSequence) {
        TCatch catchObj = ICSBpelCreationUtils.factory.createTCatch();
        // The fault name is set only when both the namespace and the local name are present; if
        // either is null the catch has no fault name at all.
        if(faultNamespace != null && fault != null) {
            catchObj.setFaultName(new QName(faultNamespace, fault));
        }
        if(faultVar != null) {
            catchObj.setFaultVariable(faultVar);
        }
        // The sequence is assigned even when null, unlike the fault name and variable above.
        catchObj.setSequence(catchSequence);
        return catchObj;
    }

    /** Creates a TCatch element with the fault specified.
     *
     * @param fault The fault (QName) to catch.
     * @param faultVar The fault variable to associated with this fault catch.
     * @param catchSequence The sequence of activities to invoke if the specified fault name is thrown.
     * @return A catch element with the specified fault, the specified sequence of activities.
     */
    public TCatch createCatch(QName fault, String faultVar, TSequence catchSequence) {
        TCatch catchObj = ICSBpelCreationUtils.factory.createTCatch();
        if(fault != null) {
            catchObj.setFaultName(fault);
        }
        if(faultVar != null) {
            catchObj.setFaultVariable(faultVar);
        }
        catchObj.setSequence(catchSequence);
        return catchObj;
    }

    /**
     * Two overloads fill the same catch-all container, one with a sequence and one with a scope;
     * the caller picks which kind of body the handler gets.
     */
    public TActivityOrCompensateContainer createCatchAll(TSequence catchAllSequence) {
        TActivityOrCompensateContainer catchAll = ICSBpelCreationUtils.factory.createTActivityOrCompensateContainer();
        catchAll.setSequence(catchAllSequence);
        return catchAll;
    }

    public TActivityOrCompensateContainer createCatchAll(TScope catchAllScope) {
        TActivityOrCompensateContainer catchAll = ICSBpelCreationUtils.factory.createTActivityOrCompensateContainer();
        catchAll.setScope(catchAllScope);
        return catchAll;
    }

    /**
     * Returns a fault-handler block that already has a catch-all holding the given sequence; the
     * no-argument version below returns an empty block for callers that add their own handlers.
     */
    public TFaultHandlers createFaultHandlers(TSequence catchAllSequence) {
        TFaultHandlers faultHandlers = ICSBpelCreationUtils.factory.createTFaultHandlers();
        TActivityOrCompensateContainer container = ICSBpelCreationUtils.factory.createTActivityOrCompensateContainer();
        container.setSequence(catchAllSequence);
        faultHandlers.setCatchAll(container);
        return faultHandlers;
    }

    public TFaultHandlers createFaultHandlers() {
        return ICSBpelCreationUtils.factory.createTFaultHandlers();
    }

    /*
    Create a BPEL 'throw' tag
     */
    public TThrow createThrow(String name, String faultVariableName, String namespace, String faultName) {
        TThrow tthrow = ICSBpelCreationUtils.factory.createTThrow();
        tthrow.setName(name);
        if (faultVariableName != null) {
            tthrow.setFaultVariable(faultVariableName);
        }
        // With a null namespace the faultName argument is ignored and the fault becomes
        // remoteFault in the BPEL extension namespace; with a non-null namespace a null faultName
        // makes the QName constructor throw IllegalArgumentException.
        tthrow.setFaultName(namespace == null ?
                            new QName("http://schemas.oracle.com/bpel/extension", "remoteFault") :
                            new QName(namespace, faultName));
        return tthrow;
    }

    public TThrow createThrow(String name, String faultVariableName, String namespace, String faultName, String skipCondition,
                              Map<String, String> nameSpaces)
    {
        // Delegates to the four-argument overload, so the name, fault variable and fault-name
        // defaults are identical; only extra attributes are added here.
        TThrow tthrow = this.createThrow(name, faultVariableName, namespace, faultName);

        //Adding bpelx:skipCondition as an extra attribute of the throw activity
        if(null != skipCondition) {
            // The skip condition travels as a one-entry map keyed by its prefixed attribute name,
            // so it can use the same addNamespaces call as the caller's namespace map; it is added
            // before that map.
            Map<String, String> skipKeyMap = new HashMap<String, String>();
            skipKeyMap.put("bpelx:skipCondition", skipCondition);
            ICSBpelDesignTimeUtils.getProcessUtils().addNamespaces(tthrow.getOtherAttributes(), skipKeyMap);
        }

        if(null != nameSpaces) {
            ICSBpelDesignTimeUtils.getProcessUtils().addNamespaces(tthrow.getOtherAttributes(), nameSpaces);
        }
        return tthrow;
    }

    /*
    Creates a BPEL rethrow activity with a name for it.
     */
    public JAXBElement<TEmpty> createRethrow(final String name) {
        // The rethrow content is the empty-activity type, which only carries a name, so the result
        // is returned as a JAXBElement built by the factory's createRethrow.
        TEmpty rethrow = ICSBpelCreationUtils.factory.createTEmpty();
        rethrow.setName(name);
        return ICSBpelCreationUtils.factory.createRethrow(rethrow);
    }

    /*
    Records the given fault state for the current milestone
     */
    public JAXBElement createUpdateCurrentFaultExec(final String name,
                                                    final String faultState) {
        // The feature flag is read on each call, so one generator run can emit either form
        // depending on the flag at that moment; both forms read the milestone id from
        // ics_tracking_context and record faultState against it.
        if (ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
            List<Tracking.TrackingProperty> trackingProperties = new ArrayList<Tracking.TrackingProperty>();
            // The milestone id is passed as an expression for the runtime to evaluate, while
            // faultState is passed as a fixed value.
            trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithExpression(ICSBpelObjectFactory.TrackingPropertyName.MILESTONE_ID, "$ics_tracking_context/tcontext:tracking_property[@name='rep.milestone.id']/tcontext:value"));
            trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithValue(ICSBpelObjectFactory.TrackingPropertyName.FAULT_STATE, faultState));

            // The inner call builds the tracking object with the update-fault action and the two
            // properties; the outer call turns it into the element that is returned.
            return ICSBpelCreationUtils.factory.createTracking(ICSBpelCreationUtils.factory.createTracking(name, ICSBpelObjectFactory.TrackingAction.UPDATE_FAULT, trackingProperties));
        } else {
            // Builds a Java snippet as text: for faultState "FAILED" it reads milestoneId from the
            // tracking context variable and then calls updateCurrentFault("FAILED", milestoneId);
            // faultState is placed directly inside the string literal.
            StringBuilder content = new StringBuilder();
            content.append("\n")
                    .append("String milestoneId = oracle.soa.common.util.XMLUtil.getNodeValue((org.w3c.dom.Node)getVariableData(\"")
                    .append("ics_tracking_context")
                    .append("\", \"")
                    .append("/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.milestone.id']/tcontext:value")
                    .append("\"));\n")
                    .append("updateCurrentFault(\"")
                    .append(faultState)
                    .append("\", milestoneId);\n");
            // The snippet goes to the basic-activities helper together with the fixed values "1.5"
            // and "java", and that helper wraps it as an exec activity with fault handling.
            return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
        }
    }
}
