/*
 * Holds one static repository for ICS_DVM resources, built on the ConfigService passed to init.
 * Each init call replaces the held instance, and getInstance returns null before the first init.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.ConfigService;
import com.bea.wli.sb.resources.DefaultResourceRepository;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;

public class ICSDVMRepository
  extends DefaultResourceRepository<ICSDvm>
{
  private static ICSDVMRepository SINGLETON;
  
  protected ICSDVMRepository(ConfigService configService)
  {
    super(ICSDVMTypeDef.TYPE_ID, configService);
  }
  
  public static synchronized void init(ConfigService configService)
    throws Exception
  {
    SINGLETON = new ICSDVMRepository(configService);
  }
  
  public static ICSDVMRepository getInstance()
  {
    return SINGLETON;
  }
}
