/*
 * Picks the ICSApplicationType implementation that will load proxy and business services for one
 * endpoint protocol. The protocol string is compared case-insensitively against a fixed set of
 * names. Only the push-Async branch reads the flow definition: it uses the flow's internal
 * messaging system to choose among three implementations, whose keys match those used by
 * ICSPubSubHelperFactory.
 */
package com.oracle.ics.abstraction.api.flow.app;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSAsyncBpelApplicationImpl;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSFTPApplicationImpl;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSJMSApplicationImpl;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSJcaApplicationImpl;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSOMSApplicationImpl;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSSbApplicationImpl;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSSbPickApplicationImpl;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSWebServiceApplicationImpl;
import com.oracle.ics.abstraction.api.util.ICSUtils;

public class ICSApplicationFactory {
    /**
     * Returns a new instance on every call, or null when no branch matches, so callers must check
     * the result. A null protocol throws NullPointerException at the first comparison.
     */
    public static ICSApplicationType getICSApplicationType(String protocol, ICSFlowDef icsFlowDef) throws ICSAbstractionException{
        ICSApplicationType icsAppType = null;
        if(protocol.equalsIgnoreCase("rest")) {
            icsAppType = new ICSWebServiceApplicationImpl();
        } else if(protocol.equalsIgnoreCase("JCA")){
            icsAppType = new ICSJcaApplicationImpl();
        } else if(protocol.equalsIgnoreCase("soap")){
            // Shares its implementation with rest, so "SOAP" and "REST" both yield
            // ICSWebServiceApplicationImpl.
            icsAppType = new ICSWebServiceApplicationImpl();
        } else if(protocol.equalsIgnoreCase("push-Async")){
            // Asynchronous push flows are backed by the flow's internal messaging system
            String jmsOrOms = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
            // If the computed system is none of OMS, JMS or bpel, icsAppType stays null; a null
            // result throws NullPointerException here.
            if(jmsOrOms.equalsIgnoreCase("OMS")) {
                icsAppType = new ICSOMSApplicationImpl();
            } else if(jmsOrOms.equalsIgnoreCase("JMS")){
                icsAppType = new ICSJMSApplicationImpl();
            } else if (jmsOrOms.equalsIgnoreCase("bpel")){
                icsAppType = new ICSAsyncBpelApplicationImpl();
            }
        } else if (protocol.equalsIgnoreCase("FTP")) {
            icsAppType = new ICSFTPApplicationImpl();
        } else if(protocol.equalsIgnoreCase("sb")){
            icsAppType = new ICSSbApplicationImpl();
        } else if (protocol.equalsIgnoreCase("sb-Pick")) {
            icsAppType = new ICSSbPickApplicationImpl();
        }
        return icsAppType;
    }
}
