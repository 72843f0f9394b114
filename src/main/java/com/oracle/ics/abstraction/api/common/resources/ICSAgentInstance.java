/*
 * Represents an agent instance resource that keeps its code, name, description, version, lock
 * owner and lock date in its own fields. It overrides the inherited accessors, so these values are
 * read and written here. It links to an agent definition by that definition's code, and it carries
 * an agent type and a last-updated date. Its path cannot be set and is derived from the name held
 * in this class.
 */
package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.util.Date;

public class ICSAgentInstance
        extends ICSResource {
    
    private static final long serialVersionUID = 1L;
    
    private String code;
    
    private String name;
    
    private String description;
    
    private String agentDefinitionCode;
    
    private Date locked;
    
    private String lockedBy;
    
    private String path;
    
    private String version;
    
    private Date lastUpdatedDate;
    
    /**
     * Uses the parent's no-argument constructor, so unlike the other resources here no resource
     * type string is passed up.
     */
    public ICSAgentInstance() {
          
      }
    

    public ICSAgentInstance(Ref ref, ResourceMetadata rmd) {
          super(ref, rmd);
      }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setAgentDefinitionCode(String agentDefinitionCode) {
        this.agentDefinitionCode = agentDefinitionCode;
    }

    public String getAgentDefinitionCode() {
        return agentDefinitionCode;
    }

    public void setLocked(Date locked) {
        this.locked = locked;
    }

    public Date getLocked() {
        return locked;
    }

    @Override
    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }

    @Override
    public String getLockedBy() {
        return lockedBy;
    }

    @Override
    public void setPath(String path) throws ICSAbstractionException {

        // Always throws; getPath derives the path instead.
        throw new ICSAbstractionException("Method Not Supported");
    }

    @Override
    public String getPath() {
       // Uses the overridden getName, so the local name drives the path: "agentX" gives
       // "Resources/AgentInstance/agentX". A null name gives "Resources/AgentInstance/null"
       // through string concatenation.
       if(path == null){
        return "Resources/AgentInstance/"+this.getName();
       }
        return path;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getVersion() {
        return version;
    }
    
    private AgentType agentType;

    /**
     * This is a separate type from ICSAgentDefinition.AgentType even though the constants are the
     * same, so values must be converted by name between the two.
     */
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
        return ResourceTypes.ICS_AgentInstance.toString();
    }

}
