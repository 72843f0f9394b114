/*
 * Startup hook that registers ICSDVMTypeDescriptor and then creates the repository singleton, so
 * ICSDVMRepository.getInstance() returns null until init has run.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.ALSBLifecycleAdapter;

public class ICSDVMInstInitializer  extends ALSBLifecycleAdapter
{
  @Override
  public String getName()
  {
    return "ICSDVM Resource";
  }
  
  @Override
  public void init()
    throws Exception
  {
    resManager().registerResource(new ICSDVMTypeDescriptor());
    ICSDVMRepository.init(configService());
  }
}
