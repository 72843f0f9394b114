/*
 * Holds one static repository for ICS_AppType resources, built on the ConfigService passed to
 * init. Each init call replaces the held instance, and getInstance returns null before the first
 * init.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.ConfigService;
import com.bea.wli.sb.resources.DefaultResourceRepository;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;

public class ICSApplicationTypeRepository
  extends DefaultResourceRepository<ICSAppType>
{
  private static ICSApplicationTypeRepository SINGLETON;
  
  protected ICSApplicationTypeRepository(ConfigService configService)
  {
    super(ICSApplicationTypeTypeDef.TYPE_ID, configService);
  }
  
  public static synchronized void init(ConfigService configService)
    throws Exception
  {
    SINGLETON = new ICSApplicationTypeRepository(configService);
  }
  
  public static ICSApplicationTypeRepository getInstance()
  {
    return SINGLETON;
  }
}
