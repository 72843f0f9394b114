/*
 * At lifecycle startup, registers the properties resource type and then creates the repository
 * singleton reached through getInstance.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.ALSBLifecycleAdapter;

public class ICSPropertiesInitializer
  extends ALSBLifecycleAdapter
{
  public String getName()
  {
    return "ICSProperties Resource";
  }
  
  public void init()
    throws Exception
  {
    resManager().registerResource(new ICSPropertiesDescriptor());
    ICSPropertiesRepository.init(configService());
  }
}
