package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;

/**
 * <p>ICSXml</p> class extends ICSResource and defines the XML resource.
 * <p>All the properties of  ICSXml  are same as ICSResource</p>
 */

public class ICSXml extends ICSResource {

    private static final long serialVersionUID = -5596318157271435344L;

    public ICSXml() {
        // Resource type string is "XML". The two-argument constructor passes no type string of its
        // own.
        super("XML");
    }

    public ICSXml(Ref ref, ResourceMetadata rmd) {
        super(ref, rmd);
    }
}
