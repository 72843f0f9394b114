/*
 * Holds one static repository for ICS_AppInstance resources, built on the ConfigService passed to
 * init. Each init call replaces the held instance, and getInstance returns null before the first
 * init.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.ConfigService;
import com.bea.wli.sb.resources.DefaultResourceRepository;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;

public class ICSApplicationInstRepository
  extends DefaultResourceRepository<ICSAppInstance>
{
  private static ICSApplicationInstRepository SINGLETON;
  
  protected ICSApplicationInstRepository(ConfigService configService)
  {
    super(ICSApplicationInstTypeDef.TYPE_ID, configService);
  }
  
  public static synchronized void init(ConfigService configService)
    throws Exception
  {
    SINGLETON = new ICSApplicationInstRepository(configService);
  }
  
  public static ICSApplicationInstRepository getInstance()
  {
    return SINGLETON;
  }
}
