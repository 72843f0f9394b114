/*
 * Keeps one shared repository for "ICS_Schedule" resources, using the configuration service given
 * to init.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.ConfigService;
import com.bea.wli.sb.resources.DefaultResourceRepository;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;

public class ICSScheduleRepository
  extends DefaultResourceRepository<ICSSchedule>
{
  private static ICSScheduleRepository SINGLETON;
  
  public ICSScheduleRepository(ConfigService configService)
  {
    super("ICS_Schedule", configService);
  }
  
  public static synchronized void init(ConfigService configService)
    throws Exception
  {
    // A second init call replaces the earlier repository.
    SINGLETON = new ICSScheduleRepository(configService);
  }
  
  public static ICSScheduleRepository getInstance()
  {
    // Returns null until init has run.
    return SINGLETON;
  }
}
