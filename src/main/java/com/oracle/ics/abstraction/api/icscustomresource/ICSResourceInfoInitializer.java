/*
 * At lifecycle startup, registers the resource-info type and then creates the repository singleton
 * returned by getInstance.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.ALSBLifecycleAdapter;

public class ICSResourceInfoInitializer
  extends ALSBLifecycleAdapter
{
  public String getName()
  {
    return "ICSResource Info Initializer";
  }
  
  public void init()
    throws Exception
  {
    resManager().registerResource(new ICSResourceInfoDescriptor());
    ICSResourceInfoRepository.init(configService());
  }
}
