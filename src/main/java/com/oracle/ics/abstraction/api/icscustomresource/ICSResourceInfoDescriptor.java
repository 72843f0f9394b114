/*
 * Registers the "ICS_RESINFO" resource type together with its type definition.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.resources.DefaultResourceDescriptor;

public class ICSResourceInfoDescriptor
  extends DefaultResourceDescriptor
{
  public ICSResourceInfoDescriptor()
  {
    super("ICS_RESINFO");
    setTypeDef(new ICSResourceInfoTypeDef());
  }
}
