/*
 * Holds one shared repository for "ICS_PROPERTIES" resources, backed by the configuration service
 * passed to init.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.ConfigService;
import com.bea.wli.sb.resources.DefaultResourceRepository;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;

public class ICSPropertiesRepository
  extends DefaultResourceRepository<ICSProperties>
{
  private static ICSPropertiesRepository SINGLETON;
  
  protected ICSPropertiesRepository(ConfigService configService)
  {
    super("ICS_PROPERTIES", configService);
  }
  
  public static synchronized void init(ConfigService configService)
    throws Exception
  {
    // Each call replaces any earlier instance.
    SINGLETON = new ICSPropertiesRepository(configService);
  }
  
  public static ICSPropertiesRepository getInstance()
  {
    // Returns null until init has run.
    return SINGLETON;
  }
}
