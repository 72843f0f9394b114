/*
 * Startup hook that registers the ICS_AppInstance resource descriptor and then creates the
 * repository singleton, so ICSApplicationInstRepository.getInstance() returns null until init has
 * run.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.ALSBLifecycleAdapter;

public class ICSApplicationInstInitializer extends ALSBLifecycleAdapter
{
    @Override
    public String getName()
    {
        return "ICSAppInstance Resource";
    }

    @Override
    public void init() throws Exception
    {
        resManager().registerResource(new ICSAppInstanceDescriptor());
        ICSApplicationInstRepository.init(configService());
    }
}
