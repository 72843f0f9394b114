/*
 * At startup, registers the ICSGenericResource descriptor with the resource manager, then creates
 * the repository singleton. ICSGenericResourceRepository.getInstance returns non-null only after
 * this has run.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.ALSBLifecycleAdapter;

/**
 *  Implementation of ALSBLifecycleAdapter for custom resource ICSGenericResource. 
 */
public class ICSGenericResourceInitializer extends ALSBLifecycleAdapter {
    @Override
    public String getName() {
        return "ICSGenericResource Resource";
    }

    @Override
    public void init() throws Exception {
        resManager().registerResource(new ICSGenericResourceDescriptor());
        ICSGenericResourceRepository.init(configService());
    }
    
}
