/*
 * At lifecycle startup, registers the schedule resource type and then creates the repository
 * singleton used through getInstance.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.ALSBLifecycleAdapter;

public class ICSScheduleInitializer
  extends ALSBLifecycleAdapter
{
  public void init()
    throws Exception
  {
    resManager().registerResource(new ICSScheduleDescriptor());
    ICSScheduleRepository.init(configService());
  }
  
  public String getName()
  {
    return "ICSSchedule Resource";
  }
}
