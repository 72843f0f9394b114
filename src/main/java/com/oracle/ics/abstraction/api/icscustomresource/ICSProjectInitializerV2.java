package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.ALSBLifecycleAdapter;

public class ICSProjectInitializerV2 extends ALSBLifecycleAdapter {

    /*
     * Get ICS Project Resource name
     */
    @Override
    public String getName() {
        return "ICS Project Resource";
    }

    /*
     * Register ICS Project resource type with its resource descriptor
     */
    @Override
    public void init() throws Exception {
        resManager().registerResource(new ICSProjectResourceDescriptorV2());
        ICSProjectRepositoryV2.init(configService());
    }

}
