package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import oracle.ics.common.diagnostics.Diag;

/**
 * An adapter type (application type): its content is the adapter's XML description.
 */
public class ICSAppType extends ICSResource {

    private static final long serialVersionUID = 1L;

    public ICSAppType() {
        super(ResourceTypes.ICS_AppType.toString());
    }

    public ICSAppType(Ref ref, ResourceMetadata rmd) {
        super(ref, rmd);
    }

    /**
     * The display name written in the adapter content, or null when there is no content or it
     * names none.
     */
    public String getDisplayName() {
        if (getContent() == null) {
            return null;
        }
        try {
            return ICSUtils.getAppTypeDisplayName(getContent());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.warning("Unable to read the display name of adapter type " + getName(), e);
            return null;
        }
    }

    @Override
    public String getRtype() {
        return ResourceTypes.ICS_AppType.toString();
    }
}
