/*
 * Keeps one shared repository for "ICS_RESINFO" resources, built over the configuration service
 * handed to init.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.ConfigService;
import com.bea.wli.sb.resources.DefaultResourceRepository;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;

public class ICSResourceInfoRepository
  extends DefaultResourceRepository<ICSResourceInfo>
{
  private static ICSResourceInfoRepository SINGLETON;
  
  protected ICSResourceInfoRepository(ConfigService configService)
  {
    super("ICS_RESINFO", configService);
  }
  
  public static synchronized void init(ConfigService configService)
    throws Exception
  {
    // Calling init again replaces the previous instance.
    SINGLETON = new ICSResourceInfoRepository(configService);
  }
  
  public static ICSResourceInfoRepository getInstance()
  {
    // Null until init has been called.
    return SINGLETON;
  }
}
