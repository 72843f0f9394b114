/*
 * Registers the "ICS_Schedule" resource type together with its type definition.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.resources.DefaultResourceDescriptor;

public class ICSScheduleDescriptor
  extends DefaultResourceDescriptor
{
  public ICSScheduleDescriptor()
  {
    super("ICS_Schedule");
    setTypeDef(new ICSScheduleTypeDef());
  }
}
