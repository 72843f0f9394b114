/*
 * Startup hook that registers the ICS_AppType resource descriptor and then creates the repository
 * singleton, so ICSApplicationTypeRepository.getInstance() returns null until init has run.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.ALSBLifecycleAdapter;

public class ICSApplicationTypeInitializer extends ALSBLifecycleAdapter
{
  @Override
  public String getName()
  {
    return "ICSAppType Resource";
  }
  
  @Override
  public void init()
    throws Exception
  {
    resManager().registerResource(new ICSAppTypeDescriptor());
    ICSApplicationTypeRepository.init(configService());
  }
}
