package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

/**
 * DVM Resource API class
 * 
 * Use this class to represent existence of a DVM within ICS
 */
public class ICSDvm extends ICSResource {

    private static final long serialVersionUID = 1L;

    private String path;
    private boolean isDeployedInMDS = Boolean.FALSE;
    
    public ICSDvm(){
        super("DVM");
    }

    /**
     * Always throws. The path is therefore never set through this class, and getPath builds it
     * from the name.
     */
    public void setPath(String path) throws ICSAbstractionException {
        throw new ICSAbstractionException("Not Supported");
    }

    public String getPath() {
        // For example, the name "Orders" gives "tenant/resources/dvms/Orders".
        if (path == null)
            return "tenant/resources/dvms/"+getName();
        return path;
    }
    
    public ICSDvm(Ref ref, ResourceMetadata rmd) {
        super(ref, rmd);
    }

    public boolean getIsDeployedInMDS() {
        return isDeployedInMDS;
    }

    public void setIsDeployedInMDS(boolean isDeployedInMDS) {
        this.isDeployedInMDS = isDeployedInMDS;
    }

    /**
     * For example, "Orders" gives "oramds:/apps/ICS/DVM/Orders.dvm". A null or empty name gives
     * the folder alone.
     */
    public String getOraMDSPath() {
        if(getName() != null && !getName().isEmpty())
            return "oramds:/apps/ICS/DVM/" + getName() + ".dvm";
        else
            return "oramds:/apps/ICS/DVM/";
    }

    @Override
    public String getRtype() {
        return ResourceTypes.ICS_DVM.toString();
    }
}
