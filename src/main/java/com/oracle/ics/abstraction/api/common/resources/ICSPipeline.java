/*
 * ICSResource subtype built either with the fixed string "Pipeline" or from a configuration Ref
 * and its ResourceMetadata, both handed straight to the parent constructor.
 */
package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;

public class ICSPipeline extends ICSResource {

    private static final long serialVersionUID = 4750879584068848169L;

    public ICSPipeline() {
        super("Pipeline");
    }

    public ICSPipeline(Ref ref, ResourceMetadata rmd) {
        super(ref, rmd);
    }
}
