/*
 * Loads a properties-format resource from the flow's resource map by location, decoding its text
 * as UTF-8. It returns either one property's value or the whole set. Any failure while loading or
 * parsing is wrapped in ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.ByteArrayInputStream;
import java.util.Properties;

public class ICSBpelArtifactGenerationPropertiesResourceUtils {

    ICSBpelArtifactGenerationPropertiesResourceUtils() {
    }

    public String getPropertyValue(String location,ICSFlowDef icsFlowDef, String propertyName) throws ICSAbstractionException {
        String propertyValue = "";
        Properties p = new Properties();
        try {
            String inpStr = ICSUtils.getICSResourceContent(location,icsFlowDef.getResourceMap());
            p.load(new ByteArrayInputStream(inpStr.getBytes("UTF-8")));
            // A name missing from the resource yields null, not the empty default set above.
            propertyValue = p.getProperty(propertyName);
            return propertyValue;
        } catch (Exception e) {
          throw new ICSAbstractionException(e);  
        }
    }

    /**
     * Builds a new Properties object on each call; nothing is cached between calls.
     */
    public Properties getProperties(String location,ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        Properties p = new Properties();
        try {
            String inpStr = ICSUtils.getICSResourceContent(location,icsFlowDef.getResourceMap());
            p.load(new ByteArrayInputStream(inpStr.getBytes("UTF-8")));
            return p;
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }

    }

}
