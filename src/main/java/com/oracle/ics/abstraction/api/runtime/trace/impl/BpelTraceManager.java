/*
 * Applies trace settings to the BPEL runtime through JMX, running each change as the server kernel
 * identity. A global change maps one TraceType to two soa-infra configuration attribute values,
 * one for the activity stream and one for payload tracing, and sets both on one configuration
 * MBean. A per-integration change finds the composite MBeans for a project name and revision, sets
 * two composite properties to on or off, then saves each composite. No state is kept between
 * calls; a malformed object name or a failure wrapped by the privileged call is rethrown as
 * ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.runtime.trace.impl;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.runtime.trace.RuntimeTraceManager;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Set;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import oracle.soa.jmx.federation.JMXFederationHelper;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

/**
 * The implementation of the trace for BPEL runtime engine
 */
public class BpelTraceManager implements RuntimeTraceManager {

    /**
     * The capitalised pair are attribute names on the soa-infra configuration MBean, used by the
     * global update; the lower-case pair below are property names passed to each composite's
     * setProperty operation.
     */
    private static final String ACTIVITY_STREAM_SOA_INFRA_POLICY_NAME = "ActivityStreamPolicy";
    private static final String TRACE_PAYLOAD_SOA_INFRA_POLICY_NAME = "PayloadTracePolicy";
    private static final String ACTIVITY_STREAM_COMPOSITE_POLICY_NAME = "activityStreamPolicy";
    private static final String TRACE_PAYLOAD_POLICY_COMPOSITE_NAME = "payloadTracePolicy";
    
    /**
     * "on" and "off" are written at both levels; "composite" is written only at the global level.
     */
    private static final String PROPERTY_VALUE_ON = "on";
    private static final String PROPERTY_VALUE_OFF = "off";
    private static final String PROPERTY_VALUE_COMPOSITE = "composite";

    
    /**
     * Converts the generalized TraceType object to the actual value that is 
     * set in soa-infra for activityStreamPolicy attribute
     * @param traceType the generalized TraceType
     * @return value that is set in soa-infra for activityStreamPolicy attribute
     */
    private String getGlobalActivityStreamPolicyValue(TraceType traceType){
        String globalActivityStreamPolicyValue;        
        // INTEGRATION_LEVEL gives "composite", GLOBAL_TRACING_OFF gives "off", and both ON
        // variants give "on"; a null traceType throws NullPointerException at this switch.
        switch (traceType) {
            case INTEGRATION_LEVEL:
                globalActivityStreamPolicyValue = PROPERTY_VALUE_COMPOSITE;
                break;
            case GLOBAL_TRACING_OFF:
                globalActivityStreamPolicyValue = PROPERTY_VALUE_OFF;
                break;
            case GLOBAL_TRACING_ON: 
                globalActivityStreamPolicyValue = PROPERTY_VALUE_ON;
                break;
            case GLOBAL_TRACING_ON_WITH_PAYLOAD:
                //we always keep the activityStreamPolicy value to ON when the Global tracing is ON.
                globalActivityStreamPolicyValue = PROPERTY_VALUE_ON;
                break;
            // No current enum constant reaches this branch, but Java needs it so the local
            // variable is definitely assigned before the return.
            default: //by default we take the deployment descriptor setting
                globalActivityStreamPolicyValue = PROPERTY_VALUE_COMPOSITE;
                break;
        }
        return globalActivityStreamPolicyValue;
    }

    /**
     * Converts the generalized TraceType object to the actual value that is 
     * set in soa-infra for payloadTracePolicy attribute
     * @param traceType the generalized TraceType
     * @return value that is set in soa-infra for payloadTracePolicy attribute
     */
    private String getGlobalTracePayloadPolicyValue(TraceType traceType){
        String globalActivityStreamPolicyValue;        
        // This mapping differs from the activity stream one only for GLOBAL_TRACING_ON, which
        // gives "off". So GLOBAL_TRACING_ON yields the pair on/off, GLOBAL_TRACING_ON_WITH_PAYLOAD
        // yields on/on, and GLOBAL_TRACING_OFF yields off/off.
        switch (traceType) {
            case INTEGRATION_LEVEL:
                globalActivityStreamPolicyValue = PROPERTY_VALUE_COMPOSITE;
                break;
            case GLOBAL_TRACING_OFF:
                globalActivityStreamPolicyValue = PROPERTY_VALUE_OFF;
                break;
            case GLOBAL_TRACING_ON: 
                globalActivityStreamPolicyValue = PROPERTY_VALUE_OFF;
                break;
            case GLOBAL_TRACING_ON_WITH_PAYLOAD:
                globalActivityStreamPolicyValue = PROPERTY_VALUE_ON;
                break;
            default: //by default we take the deployment descriptor setting
                globalActivityStreamPolicyValue = PROPERTY_VALUE_COMPOSITE;
                break;
        }
        return globalActivityStreamPolicyValue;
    }
    
    @Override
    public void updateGlobalTraceFlag(final TraceType traceType) throws ICSAbstractionException {

        try {
            final ObjectName soaInfraConfigMBean =
                            new ObjectName("oracle.as.soainfra.config:name=soa-infra,type=SoaInfraConfig,Application=soa-infra");
            // The kernel identity is obtained through doPrivileged; the MBean calls in the action
            // below then run as that identity through doAs.
            AuthenticatedSubject kernelId = (AuthenticatedSubject) AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
            PrivilegedExceptionAction<Object> action = new PrivilegedExceptionAction<Object>() {
                public Object run() throws Exception {
                    MBeanServer mbeanServer = JMXFederationHelper.getFederatedMBeanServer();
                    // set activityStreamPolicy
                    Attribute att = new Attribute(ACTIVITY_STREAM_SOA_INFRA_POLICY_NAME, getGlobalActivityStreamPolicyValue(traceType));
                    // The two attributes are written one after the other; if the payload write
                    // fails, this code does not undo the activity stream value already set.
                    mbeanServer.setAttribute(soaInfraConfigMBean, att);
                    // set payloadTracePolicy
                    att = new Attribute(TRACE_PAYLOAD_SOA_INFRA_POLICY_NAME, getGlobalTracePayloadPolicyValue(traceType));
                    mbeanServer.setAttribute(soaInfraConfigMBean, att);
                    return null;
                }
            };
            // doAs declares PrivilegedActionException, which wraps checked exceptions thrown from
            // run; the catch rewraps it as ICSAbstractionException.
            kernelId.doAs(kernelId, action);
        } catch (final MalformedObjectNameException | PrivilegedActionException e) {
            throw new ICSAbstractionException("Unable to set the soa infra policy", e);
        }
    }

    
    /**
     * Converts the boolean value to the BPEL Setting value
     * @param isEnabled whether the setting is enabled
     * @return BPEL setting value- ON or OFF
     */
    private String getIntegrationPolicyValue(boolean isEnabled){
        String integrationPolicyValue;        
        // true maps to "on" and false to "off"; composites never receive "composite".
        if (isEnabled) {
            integrationPolicyValue = PROPERTY_VALUE_ON;
        } else {
            integrationPolicyValue = PROPERTY_VALUE_OFF;
        }
        return integrationPolicyValue;
    }
    
    @Override
    public void updateIntegrationTraceFlag(final String projectName, final String projectVersion, final boolean isActivityStreamEnabled,
        final boolean isTracePayloadEnabled) throws ICSAbstractionException {

        try {
            // The name and version are inserted as given, the name inside quotes; the trailing
            // ",*" makes this a pattern, so MBeans carrying further key properties still match.
            final ObjectName compositeObjectNamePattern =
                new ObjectName("oracle.soa.config:j2eeType=SCAComposite,Application=soa-infra,name=\"" + projectName + "\",revision=" +
                    projectVersion + ",*");

            // A second pattern for the same revision matches a composite whose name is the project
            // name plus a fixed suffix; it receives the same settings.
            final ObjectName litmusCompositeObjectNamePattern =
                new ObjectName("oracle.soa.config:j2eeType=SCAComposite,Application=soa-infra,name=\"" + projectName + "_ORCL_LTPB" +"\",revision=" +
                    projectVersion + ",*");
            
            AuthenticatedSubject kernelId = (AuthenticatedSubject) AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
            PrivilegedExceptionAction<Object> action = new PrivilegedExceptionAction<Object>() {
                public Object run() throws Exception {
                    MBeanServer mbeanServer = JMXFederationHelper.getFederatedMBeanServer();

                    // queryNames returns an empty set when nothing matches, so an unknown project
                    // or version changes nothing and raises no error; the Set also collapses a
                    // name matched by both patterns.
                    Set<ObjectName> compositeObjectNames = mbeanServer.queryNames(compositeObjectNamePattern, null);
                    compositeObjectNames.addAll(mbeanServer.queryNames(litmusCompositeObjectNamePattern, null));

                    // Both properties are set before save, so one save persists both; a failure
                    // partway through the loop leaves earlier composites already saved.
                    for (ObjectName compositeObjectName : compositeObjectNames) {

                        // set activityStreamPolicy through the setProperty operation
                        mbeanServer.invoke(compositeObjectName, "setProperty",
                                           new Object[] { ACTIVITY_STREAM_COMPOSITE_POLICY_NAME, getIntegrationPolicyValue(isActivityStreamEnabled) },
                                           new String[] { "java.lang.String", "java.lang.String" });
                        // set payloadTracePolicy through the setProperty operation
                        mbeanServer.invoke(compositeObjectName, "setProperty",
                                           new Object[] { TRACE_PAYLOAD_POLICY_COMPOSITE_NAME, getIntegrationPolicyValue(isTracePayloadEnabled) },
                                           new String[] { "java.lang.String", "java.lang.String" });

                        // persist the property values
                        mbeanServer.invoke(compositeObjectName, "save", new Object[] {}, new String[] {});
                    }

                    return null;
                }
            };
            // As in the global update, wrapped failures from run are rethrown as
            // ICSAbstractionException.
            kernelId.doAs(kernelId, action);
        } catch (final MalformedObjectNameException | PrivilegedActionException e) {
            throw new ICSAbstractionException("Unable to set the composite policy", e);
        }
    }
}
