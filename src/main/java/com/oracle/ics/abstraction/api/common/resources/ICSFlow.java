/*
 * Flow resource whose path cannot be set: setPath always throws ICSAbstractionException, and
 * getPath builds "Resources/" plus the resource name, so a flow named Orders yields
 * "Resources/Orders".
 */
package com.oracle.ics.abstraction.api.common.resources;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

public class ICSFlow extends ICSResource {
    
    
    private static final long serialVersionUID = 953705669212870672L;
    private String path;

    
    @Override
    public void setPath(String path) throws ICSAbstractionException {
        throw new ICSAbstractionException("Not Supported");
    }

    
    @Override
    public String getPath() {
        // folders are not considered, the path is hardcoded under Resources
        if (path == null)
            return "Resources/"+getName();
        return path;
        
    }
    
}
