/*
 * Represents an agent definition resource with an agent type and a lock date. Its path cannot be
 * set and is derived from the resource name under Resources/AgentDefinition/. A static helper
 * pulls the text between an XML element's opening and closing tags using a regular expression
 * built from the element name.
 */
package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ICSAgentDefinition
        extends ICSResource {

    public ICSAgentDefinition() {
        super(ResourceTypes.ICS_AgentDefinition.toString());
    }

    private static final long serialVersionUID = 6029037921429852631L;
    private Date locked;
    
    private String path;
    
    public void setLocked(Date locked) {
        this.locked = locked;
    }
    
    public Date getLocked() {
        return this.locked;
    }
    
        private AgentType agentType;


        public ICSAgentDefinition(Ref ref, ResourceMetadata rmd) {
            super(ref, rmd);
        }

        @Override
        public void setPath(String path) throws ICSAbstractionException {

            // Always throws, so callers must rely on the path that getPath derives.
            throw new ICSAbstractionException("Method Not Supported");
        }

        @Override
        public String getPath() {
           // The path field is not assigned anywhere in this class, so the derived form applies:
           // name "A1" gives "Resources/AgentDefinition/A1".
           if(path == null){
            return "Resources/AgentDefinition/"+this.getName();
           }
            return path;
        }
       
        /**
         * Returns the first match's inner text. It returns an empty string when the XML or the
         * node name is null or empty, or when no match is found.
         */
        public static String getValueForNode(String xmlString, String node)
        {        
            if(xmlString != null && !xmlString.isEmpty())
            {
                if(node != null && !node.isEmpty())
                {
                    final Pattern pattern = Pattern.compile(buildXmlNode(node));
                    final Matcher matcher = pattern.matcher(xmlString);
                    // The greedy (.*) spans from the first opening tag to the last closing tag on
                    // the same line. Because "." does not match line breaks, a value spread over
                    // several lines is not found.
                    if(matcher.find())
                    {
                        return matcher.group(1);
                    }
                    else
                        return "";
                }
            }
            return "";
        }

    private static String buildXmlNode(String node) {
        StringBuilder xmlNode = new StringBuilder();
        // The node name is inserted as-is, so it must be a plain element name without regex
        // metacharacters. For example, "code" builds <code>(.*)</code>.
        xmlNode = xmlNode.append("<").append(node).append(">").append("(.*)").append("</").append(node).append(">");

        return xmlNode.toString();
    }

    public static enum AgentType {
        ADAPTER_AGENT, EXECUTION_AGENT;

        public String toString() {
            return super.toString();
        }


    }

    public void setAgentType(AgentType agentType) {
        this.agentType = agentType;
    }

    public AgentType getAgentType() {
        return agentType;
    }

    public String getRtype() {
        return ResourceTypes.ICS_AgentDefinition.toString();
    }

}
