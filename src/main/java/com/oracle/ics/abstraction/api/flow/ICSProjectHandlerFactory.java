package com.oracle.ics.abstraction.api.flow;

import com.oracle.ics.abstraction.api.flow.activation.handler.ICSBPELMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;

/**
 * Factory class for generating {@link com.oracle.ics.abstraction.api.flow.ICSProjectHandler}
 * 
 *
 */
public class ICSProjectHandlerFactory {

    /**
     * @param technology "OSB" or "BPEL", compared ignoring case
     * @return the matching project handler, or null for any other technology
     */
    public static ICSProjectHandler getProjectHandler(String technology)
    {   
        ICSProjectHandler projHandler = null;
        // A null technology throws NullPointerException here. Any value other than OSB or BPEL, in
        // any letter case, gives a null handler, so callers must check the result.
        if ( technology.equalsIgnoreCase("OSB") )
            projHandler = new ICSOSBMSProjectHandler();
        else if ( technology.equalsIgnoreCase("BPEL") )
            projHandler = new ICSBPELMSProjectHandler();

        return projHandler;
    }
}
