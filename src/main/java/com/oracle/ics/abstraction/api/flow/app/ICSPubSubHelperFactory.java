/*
 * Maps an internal messaging system name to a new ICSPubSubHelper, using the same OMS, JMS and
 * bpel keys that ICSApplicationFactory checks for push-Async flows.
 */
package com.oracle.ics.abstraction.api.flow.app;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSBPELPubSubHelper;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSJMSPubSubHelper;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSOMSPubSubHelper;

public class ICSPubSubHelperFactory {
    /**
     * The match ignores case, so "jms" gives ICSJMSPubSubHelper. Any other name returns null, and
     * a null name throws NullPointerException.
     */
    public static ICSPubSubHelper getPubSubHelper(String internalMessaging) throws ICSAbstractionException{
        ICSPubSubHelper pubSubHelper = null;
        if(internalMessaging.equalsIgnoreCase("OMS")) {
            pubSubHelper = new ICSOMSPubSubHelper();
        } else if (internalMessaging .equalsIgnoreCase("JMS")){
            pubSubHelper = new ICSJMSPubSubHelper();
        } else if (internalMessaging.equalsIgnoreCase("bpel")){
            pubSubHelper = new ICSBPELPubSubHelper();
        }
        return pubSubHelper;
    }
}
