/*
 * Looks up the request or response map processor of a flow by its role. When the flow's response
 * XSL processor map holds exactly two entries, the response lookup first translates the given
 * reference through that map. With routing also enabled, a processor must then match by name as
 * well as by role.
 */
package com.oracle.ics.abstraction.api.flow.processor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;

public class ICSTransformationProcessorImpl {


    private static final String DELIMITER = "/";

    public ICSFlowProcessor getRequestProcessor(ICSFlowDef icsFlowDef,String processorreference )  throws ICSAbstractionException {
        ICSFlowProcessor reqProcessor = null;
        // The reference is used as is. It only matters when routing is enabled and the response
        // XSL map has exactly two entries.
        reqProcessor = getProcessor(icsFlowDef, "transformer:request-map",processorreference);
        return reqProcessor;
    }
   
    public ICSFlowProcessor getResponseProcessor(ICSFlowDef icsFlowDef,String processorreference )  throws ICSAbstractionException {
        ICSFlowProcessor resProcessor = null;
        // When the map has exactly two entries, the reference is a key whose value is the
        // processor name.
        if(icsFlowDef.getResponseXslProcessor().size() == 2){
         resProcessor = getProcessor(icsFlowDef, "transformer:response-map",icsFlowDef.getResponseXslProcessor().get(processorreference));
        }
        else{
        resProcessor = getProcessor(icsFlowDef, "transformer:response-map",processorreference);
        }
        return resProcessor;
    }
    
    private ICSFlowProcessor getProcessor(ICSFlowDef icsFlowDef, String app,String processorreference) {
        ICSFlowProcessor proc = null;
        for (ICSFlowProcessor processor : icsFlowDef.getIcsProcessor()) {
            // Content-based routers are never returned, whatever their role.
            if (!"contentBasedRouter".equalsIgnoreCase(processor.getType()))
            {
            if(icsFlowDef.isRoutingEnabled() && icsFlowDef.getResponseXslProcessor().size() == 2){
                // Role and name are compared case-insensitively; other cases match on role alone.
                if (processor.getRole().equalsIgnoreCase(app) && processor.getName().equalsIgnoreCase(processorreference) )
                    proc = processor;
                
            }
            else{
            if (processor.getRole().equalsIgnoreCase(app)) {
                proc = processor;
            }
        }
        }
        }

        // The last matching processor wins, and the result is null when none matches.
        return proc;
    }


}
